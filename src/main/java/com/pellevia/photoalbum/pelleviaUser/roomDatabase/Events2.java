/*
 * Holds one event as an immutable value of nineteen fields: an event id and name, a cover image
 * id, a type, a random id string, an int passcode, a url, a lastUpdatedAt long, five studio
 * strings, and six trailing int fields. The constructor null-checks all eight string fields before
 * any assignment. equals and hashCode each walk all nineteen fields in declaration order, so two
 * events that differ in any one of them are unequal, and equal events always hash alike. toString
 * prints the same fields for logging.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class Events2 {
    private final int eventId;
    private final String eventName;
    private final int coverImageId;
    private final int eventType;
    private final String randomId;
    private final int passcode;
    private final String url;
    private final long lastUpdatedAt;
    private final String eventStudioId;
    private final String studioName;
    private final String studioCity;
    private final String studioDistrict;
    private final String studioLogo;
    private final int eventRequiredForShare;
    private final int totalViewCount;
    private final int alreadyViewedCount;
    private final int eventDownloadedAfterOrBeforeLogin;
    private final int eventVisibleStatus;
    private final int eventDeleteStatus;

    /**
     * Parameter order matches field order. All eight string parameters are checked before the
     * first assignment, so a null eventName, randomId, url or studio string fails before any field
     * is set.
     */
    public Events2(int eventId, String eventName, int coverImageId, int eventType, String randomId, int passcode, String url, long lastUpdatedAt, String eventStudioId, String studioName, String studioCity, String studioDistrict, String studioLogo, int eventRequiredForShare, int totalViewCount, int alreadyViewedCount, int eventDownloadedAfterOrBeforeLogin, int eventVisibleStatus, int eventDeleteStatus) {
        Intrinsics.checkParameterIsNotNull(eventName, "eventName");
        Intrinsics.checkParameterIsNotNull(randomId, "randomId");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(eventStudioId, "eventStudioId");
        Intrinsics.checkParameterIsNotNull(studioName, "studioName");
        Intrinsics.checkParameterIsNotNull(studioCity, "studioCity");
        Intrinsics.checkParameterIsNotNull(studioDistrict, "studioDistrict");
        Intrinsics.checkParameterIsNotNull(studioLogo, "studioLogo");
        this.eventId = eventId;
        this.eventName = eventName;
        this.coverImageId = coverImageId;
        this.eventType = eventType;
        this.randomId = randomId;
        this.passcode = passcode;
        this.url = url;
        this.lastUpdatedAt = lastUpdatedAt;
        this.eventStudioId = eventStudioId;
        this.studioName = studioName;
        this.studioCity = studioCity;
        this.studioDistrict = studioDistrict;
        this.studioLogo = studioLogo;
        this.eventRequiredForShare = eventRequiredForShare;
        this.totalViewCount = totalViewCount;
        this.alreadyViewedCount = alreadyViewedCount;
        this.eventDownloadedAfterOrBeforeLogin = eventDownloadedAfterOrBeforeLogin;
        this.eventVisibleStatus = eventVisibleStatus;
        this.eventDeleteStatus = eventDeleteStatus;
    }

    public final int getAlreadyViewedCount() {
        return this.alreadyViewedCount;
    }

    public final int getCoverImageId() {
        return this.coverImageId;
    }

    public final int getEventDeleteStatus() {
        return this.eventDeleteStatus;
    }

    public final int getEventDownloadedAfterOrBeforeLogin() {
        return this.eventDownloadedAfterOrBeforeLogin;
    }

    public final int getEventId() {
        return this.eventId;
    }

    public final String getEventName() {
        return this.eventName;
    }

    public final String getEventStudioId() {
        return this.eventStudioId;
    }

    public final int getEventType() {
        return this.eventType;
    }

    public final int getEventVisibleStatus() {
        return this.eventVisibleStatus;
    }

    public final int getEventRequiredForShare() {
        return this.eventRequiredForShare;
    }

    public final long getLastUpdatedAt() {
        return this.lastUpdatedAt;
    }

    public final int getPasscode() {
        return this.passcode;
    }

    public final String getRandomId() {
        return this.randomId;
    }

    public final String getStudioCity() {
        return this.studioCity;
    }

    public final String getStudioDistrict() {
        return this.studioDistrict;
    }

    public final String getStudioLogo() {
        return this.studioLogo;
    }

    public final String getStudioName() {
        return this.studioName;
    }

    public final int getTotalViewCount() {
        return this.totalViewCount;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public boolean equals(Object other) {
        // Identity returns true at once. Otherwise the other object must be an Events2 matching on
        // all nineteen fields, so two events that differ only in a view counter compare unequal.
        if (this != other) {
            if (other instanceof Events2) {
                Events2 that = (Events2)other;
                if (this.eventId == that.eventId && Intrinsics.areEqual(this.eventName, that.eventName) && this.coverImageId == that.coverImageId && this.eventType == that.eventType && Intrinsics.areEqual(this.randomId, that.randomId) && this.passcode == that.passcode && Intrinsics.areEqual(this.url, that.url) && this.lastUpdatedAt == that.lastUpdatedAt && Intrinsics.areEqual(this.eventStudioId, that.eventStudioId) && Intrinsics.areEqual(this.studioName, that.studioName) && Intrinsics.areEqual(this.studioCity, that.studioCity) && Intrinsics.areEqual(this.studioDistrict, that.studioDistrict) && Intrinsics.areEqual(this.studioLogo, that.studioLogo) && this.eventRequiredForShare == that.eventRequiredForShare && this.totalViewCount == that.totalViewCount  && this.alreadyViewedCount == that.alreadyViewedCount && this.eventDownloadedAfterOrBeforeLogin == that.eventDownloadedAfterOrBeforeLogin && this.eventVisibleStatus == that.eventVisibleStatus && this.eventDeleteStatus == that.eventDeleteStatus) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Each step follows result = result * 31 + next field hash, starting from eventId * 31 plus
     * the eventName hash. A field added to equals must also be added here, or equal events could
     * hash differently.
     */
    @Override
    public int hashCode() {
        // Starting hash with eventId multiplied by a prime number
        int seed = this.eventId * 31;

        // Adding eventName hash value
        String value = this.eventName;
        // Every string field is non-null by the constructor check, so the 0 branch of each of
        // these ternaries is not taken for a constructed object.
        int result = seed + (value != null ? value.hashCode() : 0);

        // Multiplying by 31 and adding coverImageId
        result = result * 31 + this.coverImageId;

        // Multiplying by 31 and adding eventType
        result = result * 31 + this.eventType;

        // Adding randomId hash value
        value = this.randomId;
        result = result * 31 + (value != null ? value.hashCode() : 0);

        // Multiplying by 31 and adding passcode
        result = result * 31 + this.passcode;

        // Adding url hash value
        value = this.url;
        result = result * 31 + (value != null ? value.hashCode() : 0);

        // Handling long value hash with bitwise operations
        long longValue = this.lastUpdatedAt;
        // For example, lastUpdatedAt 4294967297 has high and low halves both equal to 1, so the
        // XOR gives 4294967296, whose low 32 bits are 0, and 0 is added here.
        result = result * 31 + (int)(longValue ^ (longValue >>> 32));

        // Adding eventStudioId hash value
        value = this.eventStudioId;
        result = result * 31 + (value != null ? value.hashCode() : 0);

        // Adding studioName hash value
        value = this.studioName;
        result = result * 31 + (value != null ? value.hashCode() : 0);

        // Adding studioCity hash value
        value = this.studioCity;
        result = result * 31 + (value != null ? value.hashCode() : 0);

        // Adding studioDistrict hash value
        value = this.studioDistrict;
        result = result * 31 + (value != null ? value.hashCode() : 0);

        // Adding studioLogo hash value
        value = this.studioLogo;
        result = result * 31 + (value != null ? value.hashCode() : 0);

        // Multiplying by 31 and adding eventRequiredForShare
        result = result * 31 + this.eventRequiredForShare;

        // Multiplying by 31 and adding totalViewCount
        result = result * 31 + this.totalViewCount;

        // Multiplying by 31 and adding alreadyViewedCount
        result = result * 31 + this.alreadyViewedCount;

        // Multiplying by 31 and adding eventDownloadedAfterOrBeforeLogin
        result = result * 31 + this.eventDownloadedAfterOrBeforeLogin;

        // Multiplying by 31 and adding eventVisibleStatus
        result = result * 31 + this.eventVisibleStatus;

        // Multiplying by 31 and adding eventDeleteStatus
        result = result * 31 + this.eventDeleteStatus;

        // The multiplications overflow and wrap around in int arithmetic, so the returned hash may
        // be negative.
        return result;
    }


    @Override
    public String toString() {
        // Prints every field in declaration order, under the label Events(.
        return "Events(eventId=" + this.eventId + ", eventName=" + this.eventName + ", coverImageId=" + this.coverImageId + ", eventType=" + this.eventType + ", randomId=" + this.randomId + ", passcode=" + this.passcode + ", url=" + this.url + ", lastUpdatedAt=" + this.lastUpdatedAt + ", eventStudioId=" + this.eventStudioId + ", studioName=" + this.studioName + ", studioCity=" + this.studioCity + ", studioDistrict=" + this.studioDistrict + ", studioLogo=" + this.studioLogo + ", eventrequiredForShare=" + this.eventRequiredForShare + ", totalViewCount=" + this.totalViewCount + ", alreadyViewedCount=" + this.alreadyViewedCount + ", eventDownloadedAfterOrBeforeLogin=" + this.eventDownloadedAfterOrBeforeLogin + ", eventVisibleStatus=" + this.eventVisibleStatus + ", eventDeleteStatus=" + this.eventDeleteStatus + ")";
    }
}
