/*
 * Holds one predesigned album image as an immutable value of eleven fields: image and album ids,
 * name, image and extension strings, a status int, original and thumbnail URL strings, two int
 * flags and a long size. Only the name, image and extension strings are null-checked, so the two
 * URLs may be null; AlbumDao's insertPredesignedAlbumImage and insertEventAlbumImage pass null for
 * them. equals and hashCode handle null URLs without failing and cover every field.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class PreDesignedAlbumImages {
    private final int pdAlbumImagesId;
    private final int pdAlbumId;
    private final String pdAlbumImagesName;
    private final String pdAlbumImagesImage;
    private final String pdAlbumImagesExtension;
    private final int pdAlbumImagesStatus;
    private final String pdAlbumImagesOriginalUrl;
    private final String pdAlbumImagesThumbUrl;
    private final int pdAlbumImagesThumb;
    private final int pdAlbumImagesOriginal;
    private final long pdAlbumImagesSize;

    /**
     * The URL parameters skip the null check. Null from insertEventAlbumImage and empty strings
     * from insertEventAlbumImageFromRemote are both accepted and stored as given.
     */
    public PreDesignedAlbumImages(int pdAlbumImagesId, int pdAlbumId, String pdAlbumImagesName, String pdAlbumImagesImage, String pdAlbumImagesExtension, int pdAlbumImagesStatus, String pdAlbumImagesOriginalUrl, String pdAlbumImagesThumbUrl, int pdAlbumImagesThumb, int pdAlbumImagesOriginal, long pdAlbumImagesSize) {
        Intrinsics.checkParameterIsNotNull(pdAlbumImagesName, "pdAlbumImagesName");
        Intrinsics.checkParameterIsNotNull(pdAlbumImagesImage, "pdAlbumImagesImage");
        Intrinsics.checkParameterIsNotNull(pdAlbumImagesExtension, "pdAlbumImagesExtension");
        this.pdAlbumImagesId = pdAlbumImagesId;
        this.pdAlbumId = pdAlbumId;
        this.pdAlbumImagesName = pdAlbumImagesName;
        this.pdAlbumImagesImage = pdAlbumImagesImage;
        this.pdAlbumImagesExtension = pdAlbumImagesExtension;
        this.pdAlbumImagesStatus = pdAlbumImagesStatus;
        this.pdAlbumImagesOriginalUrl = pdAlbumImagesOriginalUrl;
        this.pdAlbumImagesThumbUrl = pdAlbumImagesThumbUrl;
        this.pdAlbumImagesThumb = pdAlbumImagesThumb;
        this.pdAlbumImagesOriginal = pdAlbumImagesOriginal;
        this.pdAlbumImagesSize = pdAlbumImagesSize;
    }

    public final int getPdAlbumId() {
        return this.pdAlbumId;
    }

    public final String getPdAlbumImagesExtension() {
        return this.pdAlbumImagesExtension;
    }

    public final int getPdAlbumImagesId() {
        return this.pdAlbumImagesId;
    }

    public final String getPdAlbumImagesImage() {
        return this.pdAlbumImagesImage;
    }

    public final String getPdAlbumImagesName() {
        return this.pdAlbumImagesName;
    }

    public final int getPdAlbumImagesOriginal() {
        return this.pdAlbumImagesOriginal;
    }

    public final String getPdAlbumImagesOriginalUrl() {
        return this.pdAlbumImagesOriginalUrl;
    }

    public final long getPdAlbumImagesSize() {
        return this.pdAlbumImagesSize;
    }

    public final int getPdAlbumImagesStatus() {
        return this.pdAlbumImagesStatus;
    }

    public final int getPdAlbumImagesThumb() {
        return this.pdAlbumImagesThumb;
    }

    public final String getPdAlbumImagesThumbUrl() {
        return this.pdAlbumImagesThumbUrl;
    }

    @Override
    public boolean equals(Object other) {
        // Strings are compared through Intrinsics.areEqual, which accepts null on either side. Two
        // rows with null URLs can still be equal, while a null URL never equals an empty one.
        if (this != other) {
            if (other instanceof PreDesignedAlbumImages) {
                PreDesignedAlbumImages that = (PreDesignedAlbumImages)other;
                if (this.pdAlbumImagesId == that.pdAlbumImagesId && this.pdAlbumId == that.pdAlbumId && Intrinsics.areEqual(this.pdAlbumImagesName, that.pdAlbumImagesName) && Intrinsics.areEqual(this.pdAlbumImagesImage, that.pdAlbumImagesImage) && Intrinsics.areEqual(this.pdAlbumImagesExtension, that.pdAlbumImagesExtension) && this.pdAlbumImagesStatus == that.pdAlbumImagesStatus && Intrinsics.areEqual(this.pdAlbumImagesOriginalUrl, that.pdAlbumImagesOriginalUrl) && Intrinsics.areEqual(this.pdAlbumImagesThumbUrl, that.pdAlbumImagesThumbUrl) && this.pdAlbumImagesThumb == that.pdAlbumImagesThumb && this.pdAlbumImagesOriginal == that.pdAlbumImagesOriginal && this.pdAlbumImagesSize == that.pdAlbumImagesSize) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Null URLs add 0, and so does an empty string, whose hashCode is 0. A null-URL row and an
        // empty-URL row with otherwise equal fields therefore hash the same yet are not equal.
        int seed = (this.pdAlbumImagesId * 31 + this.pdAlbumId) * 31;
        String value = this.pdAlbumImagesName;
        int result = (seed + (value != null ? value.hashCode() : 0)) * 31;
        value = this.pdAlbumImagesImage;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.pdAlbumImagesExtension;
        // Status is added straight after the extension term with no multiply in between, and the
        // next line multiplies first, keeping one factor of 31 per field.
        result = (result + (value != null ? value.hashCode() : 0)) * 31 + this.pdAlbumImagesStatus;
        value = this.pdAlbumImagesOriginalUrl;
        result = result * 31 + (value != null ? value.hashCode() : 0);
        value = this.pdAlbumImagesThumbUrl;
        // The thumbnail URL hash and the thumb flag are added one factor of 31 apart.
        result = (result * 31 + (value != null ? value.hashCode() : 0)) * 31 + this.pdAlbumImagesThumb;
        // The original flag is added, then the result is multiplied once more so that the size
        // term is added last.
        result = (result * 31 + this.pdAlbumImagesOriginal) * 31;
        long size = this.pdAlbumImagesSize;
        // A size of 1024 folds to 1024, since its high half is 0. Only sizes of 4294967296 and
        // above mix the high half in.
        int sizeHash = (int)(size ^ size >>> 32);
        return result + sizeHash;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, with null URLs shown as the text null.
        return "PreDesignedAlbumImages(pdAlbumImagesId=" + this.pdAlbumImagesId + ", pdAlbumId=" + this.pdAlbumId + ", pdAlbumImagesName=" + this.pdAlbumImagesName + ", pdAlbumImagesImage=" + this.pdAlbumImagesImage + ", pdAlbumImagesExtension=" + this.pdAlbumImagesExtension + ", pdAlbumImagesStatus=" + this.pdAlbumImagesStatus + ", pdAlbumImagesOriginalUrl=" + this.pdAlbumImagesOriginalUrl + ", pdAlbumImagesThumbUrl=" + this.pdAlbumImagesThumbUrl + ", pdAlbumImagesThumb=" + this.pdAlbumImagesThumb + ", pdAlbumImagesOriginal=" + this.pdAlbumImagesOriginal + ", pdAlbumImagesSize=" + this.pdAlbumImagesSize + ")";
    }
}
