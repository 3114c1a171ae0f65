/*
 * Holds one album image as an immutable value: image and album ids, name, image and extension
 * strings, original and thumbnail URL strings, two int flags, a list order and a long size. The
 * constructor rejects null for all five strings through the Kotlin runtime check, so every string
 * getter returns non-null. equals and hashCode cover all eleven fields in the same order, so two
 * instances are equal only when every field matches, and equal instances always hash alike.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class AlbumImages2 implements com.pellevia.photoalbum.pelleviaUser.view.fragment.Product {

    private final int imageId;
    private final int albumId;
    private final String name;
    private final String image;
    private final String imageExtension;
    private final String originalUrl;
    private final String thumbUrl;
    private final int thumb;
    private final int original;
    private final int listOrder;
    private final long imageSize;

    /**
     * Arguments are stored unchanged. All five null checks run before any field is assigned, so a
     * null string fails before any field is set.
     */
    public AlbumImages2(int imageId, int albumId, String name, String image, String imageExtension, String originalUrl, String thumbUrl, int thumb, int original, int listOrder, long imageSize) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(image, "image");
        Intrinsics.checkParameterIsNotNull(imageExtension, "imageExtension");
        Intrinsics.checkParameterIsNotNull(originalUrl, "originalUrl");
        Intrinsics.checkParameterIsNotNull(thumbUrl, "thumbUrl");
        this.imageId = imageId;
        this.albumId = albumId;
        this.name = name;
        this.image = image;
        this.imageExtension = imageExtension;
        this.originalUrl = originalUrl;
        this.thumbUrl = thumbUrl;
        this.thumb = thumb;
        this.original = original;
        this.listOrder = listOrder;
        this.imageSize = imageSize;
    }

    public final int getAlbumId() {
        return this.albumId;
    }

    public final String getImage() {
        return this.image;
    }

    public final String getImageExtension() {
        return this.imageExtension;
    }

    public final String getName() {
        return this.name;
    }

    public final String getOriginalUrl() {
        return this.originalUrl;
    }

    public final String getThumbUrl() {
        return this.thumbUrl;
    }

    public final int getImageId() {
        return this.imageId;
    }

    public final int getThumb() {
        return this.thumb;
    }

    public final int getOriginal() {
        return this.original;
    }

    public final int getListOrder() {
        return this.listOrder;
    }

    public final long getImageSize() {
        return this.imageSize;
    }

    @Override
    public boolean equals(Object other) {
        // Identity returns true at once. Otherwise the other object must be an AlbumImages2 that
        // matches on every field, with strings compared through Intrinsics.areEqual, which also
        // treats two nulls as equal.
        if (this != other) {
            if (other instanceof AlbumImages2) {
                AlbumImages2 that = (AlbumImages2)other;
                if (this.imageId == that.imageId && this.albumId == that.albumId && Intrinsics.areEqual(this.name, that.name) && Intrinsics.areEqual(this.image, that.image) && Intrinsics.areEqual(this.imageExtension, that.imageExtension) && Intrinsics.areEqual(this.originalUrl, that.originalUrl) && Intrinsics.areEqual(this.thumbUrl, that.thumbUrl) && this.thumb == that.thumb && this.original == that.original && this.listOrder == that.listOrder && this.imageSize == that.imageSize) {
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
        // Builds the hash as a running total: each step adds the next field's hash and multiplies
        // by 31, and int overflow simply wraps around. The null branches add 0, but the
        // constructor never lets these strings be null.
        int seed = (this.imageId * 31 + this.albumId) * 31;
        String value = this.name;
        int result = (seed + (value != null ? value.hashCode() : 0)) * 31;
        value = this.image;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.imageExtension;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.originalUrl;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.thumbUrl;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        int number = this.thumb;
        result = (result + number) * 31;
        number = this.original;
        result = (result + number) * 31;
        number = this.listOrder;
        result = (result + number) * 31;
        long size = this.imageSize;
        // Folds the 64-bit size into 32 bits by XOR of its high and low halves. A size of 5 gives
        // 5, and 4294967297, whose high and low halves are both 1, gives 0.
        int sizeHash = (int)(size ^ size >>> 32);
        return result + sizeHash;
    }

    @Override
    public String toString() {
        // The text begins with AlbumImages( and lists every field in declaration order.
        return "AlbumImages(imageId=" + this.imageId + ", albumId=" + this.albumId + ", name=" + this.name + ", image=" + this.image + ", imageExtension=" + this.imageExtension + ", originalUrl=" + this.originalUrl + ", thumbUrl=" + this.thumbUrl + ", thumb=" + this.thumb + ", original=" + this.original + ", listOrder=" + this.listOrder + ", imageSize=" + this.imageSize + ")";
    }
}
