/*
 * Immutable video entry made of an id, an event id, a name and a URL. It is compared and hashed on
 * all four values, so two entries with the same values count as the same video. The name and URL
 * may be null, and both equals and hashCode accept that.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class Video2 {
    private final int videoId;
    private final int videoEventId;
    private final String videoName;
    private final String videoUrl;

    public Video2(int videoId, int videoEventId, String videoName, String videoUrl) {
        this.videoId = videoId;
        this.videoEventId = videoEventId;
        this.videoName = videoName;
        this.videoUrl = videoUrl;
    }

    public final int getVideoEventId() {
        return this.videoEventId;
    }

    public final int getVideoId() {
        return this.videoId;
    }

    public final String getVideoName() {
        return this.videoName;
    }

    public final String getVideoUrl() {
        return this.videoUrl;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Video2) {
                Video2 video2 = (Video2) other;
                // Ids are compared as ints and the name and URL through null-safe equality, so two
                // videos with null URLs and otherwise equal values are equal.
                if (this.videoId == video2.videoId && this.videoEventId == video2.videoEventId && Intrinsics.areEqual((Object) this.videoName, (Object) video2.videoName) && Intrinsics.areEqual((Object) this.videoUrl, (Object) video2.videoUrl)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hashCode;
        int hashCode2;
        // Same 31-multiplier chain in equals order, with null strings counting as 0. Id 1, event 2
        // and both strings null give ((1*31 + 2)*31 + 0)*31 + 0 = 31713.
        int i = ((this.videoId * 31) + this.videoEventId) * 31;
        String str = this.videoName;
        if (str != null) {
            hashCode = str.hashCode();
        } else {
            hashCode = 0;
        }
        int i3 = (i + hashCode) * 31;
        String str2 = this.videoUrl;
        if (str2 != null) {
            hashCode2 = str2.hashCode();
        } else {
            hashCode2 = 0;
        }
        // The URL hash is added last, after the final multiply, which is the same sum as i3 +
        // hashCode2.
        return hashCode2 + i3;
    }

    @Override
    public String toString() {
        // The prefix reads Videos, not Video2.
        return "Videos(videoId=" + this.videoId + ", videoEventId=" + this.videoEventId + ", videoName=" + this.videoName + ", videoUrl=" + this.videoUrl + ")";
    }
}
