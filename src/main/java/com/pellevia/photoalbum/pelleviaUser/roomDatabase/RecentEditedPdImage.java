/*
 * Immutable triple of image id, album id and image status, with value equality over all three so
 * that sets and maps treat matching entries as duplicates.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

public final class RecentEditedPdImage {
    private final int pdImageId;
    private final int pdAlbumId;
    private final int pdImageStatus;

    public RecentEditedPdImage(int pdImageId, int pdAlbumId, int pdImageStatus) {
        this.pdImageId = pdImageId;
        this.pdAlbumId = pdAlbumId;
        this.pdImageStatus = pdImageStatus;
    }

    public final int getPdAlbumId() {
        return this.pdAlbumId;
    }

    public final int getPdImageId() {
        return this.pdImageId;
    }

    public final int getPdImageStatus() {
        return this.pdImageStatus;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof RecentEditedPdImage) {
                RecentEditedPdImage recentEditedPdImage = (RecentEditedPdImage) other;
                if (this.pdImageId == recentEditedPdImage.pdImageId && this.pdAlbumId == recentEditedPdImage.pdAlbumId && this.pdImageStatus == recentEditedPdImage.pdImageStatus) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Chains the three ints with multiplier 31 in the same order as equals. For image id 2,
        // album id 3 and status 1 that gives (2*31 + 3)*31 + 1 = 2016.
        return (((this.pdImageId * 31) + this.pdAlbumId) * 31) + this.pdImageStatus;
    }

    @Override
    public String toString() {
        // The label reads RecentEditedPdImages, plural, unlike the class name.
        return "RecentEditedPdImages(pdImageId=" + this.pdImageId + ", pdAlbumId=" + this.pdAlbumId + ", pdImageStatus=" + this.pdImageStatus + ")";
    }
}
