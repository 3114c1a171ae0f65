/*
 * Holds one album as an immutable value: album and event ids, name, cover image id, type, a music
 * string, a lastUpdatedAt long, an orientation string, a half-image count, an images-size string
 * and an int album size. The constructor null-checks all four string fields before storing
 * anything. equals, hashCode and toString each cover the full set of eleven fields, so instances
 * that differ in any field, including the timestamp, are not equal, and equal instances always
 * hash alike.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class Albums2 {
    private final int albumId;
    private final int eventId;
    private final String albumName;
    private final int albumCoverImageId;
    private final int albumType;
    private final String music;
    private final long lastUpdatedAt;
    private final String albumOrientationType;
    private final int numberOfHalfImages;
    private final String albumImagesSize;
    private final int albumSize;

    /**
     * Parameter order matches field order. A null albumName, music, albumOrientationType or
     * albumImagesSize fails the check before any field is assigned.
     */
    public Albums2(int albumId, int eventId, String albumName, int albumCoverImageId, int albumType, String music, long lastUpdatedAt, String albumOrientationType, int numberOfHalfImages, String albumImagesSize, int albumSize) {
        Intrinsics.checkParameterIsNotNull(albumName, "albumName");
        Intrinsics.checkParameterIsNotNull(music, "music");
        Intrinsics.checkParameterIsNotNull(albumOrientationType, "albumOrientationType");
        Intrinsics.checkParameterIsNotNull(albumImagesSize, "albumImagesSize");
        this.albumId = albumId;
        this.eventId = eventId;
        this.albumName = albumName;
        this.albumCoverImageId = albumCoverImageId;
        this.albumType = albumType;
        this.music = music;
        this.lastUpdatedAt = lastUpdatedAt;
        this.albumOrientationType = albumOrientationType;
        this.numberOfHalfImages = numberOfHalfImages;
        this.albumImagesSize = albumImagesSize;
        this.albumSize = albumSize;
    }

    public final int getAlbumCoverImageId() {
        return this.albumCoverImageId;
    }

    public final int getAlbumId() {
        return this.albumId;
    }

    public final String getAlbumImagesSize() {
        return this.albumImagesSize;
    }

    public final String getAlbumName() {
        return this.albumName;
    }

    public final String getAlbumOrientationType() {
        return this.albumOrientationType;
    }

    public final int getAlbumSize() {
        return this.albumSize;
    }

    public final int getAlbumType() {
        return this.albumType;
    }

    public final int getEventId() {
        return this.eventId;
    }

    public final long getLastUpdatedAt() {
        return this.lastUpdatedAt;
    }

    public final String getMusic() {
        return this.music;
    }

    public final int getNumberOfHalfImages() {
        return this.numberOfHalfImages;
    }

    @Override
    public boolean equals(Object other) {
        // Same shape as the other row classes: identity first, then a type check, then every
        // field, with strings compared through Intrinsics.areEqual.
        if (this != other) {
            if (other instanceof Albums2) {
                Albums2 that = (Albums2)other;
                if (this.albumId == that.albumId && this.eventId == that.eventId && Intrinsics.areEqual(this.albumName, that.albumName) && this.albumCoverImageId == that.albumCoverImageId && this.albumType == that.albumType && Intrinsics.areEqual(this.music, that.music) && this.lastUpdatedAt == that.lastUpdatedAt && Intrinsics.areEqual(this.albumOrientationType, that.albumOrientationType) && this.numberOfHalfImages == that.numberOfHalfImages && Intrinsics.areEqual(this.albumImagesSize, that.albumImagesSize) && this.albumSize == that.albumSize) {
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
        // Several fields are folded per line here: after the seed, the name hash, the cover image
        // id and the type are added in turn, each followed by a multiply by 31.
        int seed = (this.albumId * 31 + this.eventId) * 31;
        String value = this.albumName;
        int result = (((seed + (value != null ? value.hashCode() : 0)) * 31 + this.albumCoverImageId) * 31 + this.albumType) * 31;
        value = this.music;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        long updatedAt = this.lastUpdatedAt;
        // The long timestamp is folded by XOR of its high and low halves. For lastUpdatedAt
        // 4294967297 both halves are 1, so the term added is 0.
        int updatedAtHash = (int)(updatedAt ^ updatedAt >>> 32);
        result = (result + updatedAtHash) * 31;
        value = this.albumOrientationType;
        // numberOfHalfImages is added with no trailing multiply, and the next line multiplies by
        // 31 before adding the albumImagesSize hash. This keeps exactly one factor of 31 between
        // neighbouring fields.
        result = (result + (value != null ? value.hashCode() : 0)) * 31 + this.numberOfHalfImages;
        value = this.albumImagesSize;
        result = (result * 31 + (value != null ? value.hashCode() : 0)) * 31;
        int size = this.albumSize;
        // albumSize is the last term and is added with no final multiply, so the result may be any
        // int, negative included, after overflow.
        return result + size;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, under the label Albums(.
        return "Albums(albumId=" + this.albumId + ", eventId=" + this.eventId + ", albumName=" + this.albumName + ", albumCoverImageId=" + this.albumCoverImageId + ", albumType=" + this.albumType + ", music=" + this.music + ", lastUpdatedAt=" + this.lastUpdatedAt + ", albumOrientationType=" + this.albumOrientationType + ", numberOfHalfImages=" + this.numberOfHalfImages + ", albumImagesSize=" + this.albumImagesSize + ", albumSize=" + this.albumSize + ")";
    }
}
