/*
 * Immutable record of one pre-designed album, holding seventeen values that are set once through
 * the constructor and read back through getters. Equality, hashing and the text form all cover the
 * same seventeen fields, in the same order. Two instances built from the same values are therefore
 * interchangeable as map keys or set members. Adding or removing a field means updating the
 * constructor, getters, equals, hashCode and toString together. String fields may be null, and
 * equals and hashCode both treat null as an ordinary value rather than failing.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class PreDesignedAlbum {
    private final int pdAlbumId;
    private final int pdAlbumEventId;
    private final String pdAlbumStudioId;
    private final int pdAlbumType;
    private final String pdAlbumDate;
    private final String pdAlbumName;
    private final int pdAlbumCoverImageId;
    private final String pdAlbumEventType;
    private final int pdAlbumLastUpdatedAt;
    private final String pdAlbumStudioName;
    private final String pdAlbumStudioDistrict;
    private final String pdAlbumStudioLogo;
    private final int pdAlbumStatus;
    private final int pdAlbumVisibleStatus;
    private final int pdAlbumDeletedStatus;
    private final int pdAlbumIsDemoOrNot;
    private final long pdAlbumSize;

    /**
     * Takes the values in field-declaration order and stores them without checks, so null strings,
     * zero ids or negative sizes pass straight through. Many neighbouring parameters share a type,
     * so a swapped argument still compiles; callers must keep the argument order aligned with this
     * list.
     */
    public PreDesignedAlbum(int pdAlbumId, int pdAlbumEventId, String pdAlbumStudioId, int pdAlbumType, String pdAlbumDate, String pdAlbumName, int pdAlbumCoverImageId, String pdAlbumEventType, int pdAlbumLastUpdatedAt, String pdAlbumStudioName, String pdAlbumStudioDistrict, String pdAlbumStudioLogo, int pdAlbumStatus, int pdAlbumVisibleStatus, int pdAlbumDeletedStatus, int pdAlbumIsDemoOrNot, long pdAlbumSize) {
        this.pdAlbumId = pdAlbumId;
        this.pdAlbumEventId = pdAlbumEventId;
        this.pdAlbumStudioId = pdAlbumStudioId;
        this.pdAlbumType = pdAlbumType;
        this.pdAlbumDate = pdAlbumDate;
        this.pdAlbumName = pdAlbumName;
        this.pdAlbumCoverImageId = pdAlbumCoverImageId;
        this.pdAlbumEventType = pdAlbumEventType;
        this.pdAlbumLastUpdatedAt = pdAlbumLastUpdatedAt;
        this.pdAlbumStudioName = pdAlbumStudioName;
        this.pdAlbumStudioDistrict = pdAlbumStudioDistrict;
        this.pdAlbumStudioLogo = pdAlbumStudioLogo;
        this.pdAlbumStatus = pdAlbumStatus;
        this.pdAlbumVisibleStatus = pdAlbumVisibleStatus;
        this.pdAlbumDeletedStatus = pdAlbumDeletedStatus;
        this.pdAlbumIsDemoOrNot = pdAlbumIsDemoOrNot;
        this.pdAlbumSize = pdAlbumSize;
    }

    public final int getPdAlbumCoverImageId() {
        return this.pdAlbumCoverImageId;
    }

    public final String getPdAlbumDate() {
        return this.pdAlbumDate;
    }

    public final int getPdAlbumDeletedStatus() {
        return this.pdAlbumDeletedStatus;
    }

    public final int getPdAlbumEventId() {
        return this.pdAlbumEventId;
    }

    public final String getPdAlbumEventType() {
        return this.pdAlbumEventType;
    }

    public final int getPdAlbumId() {
        return this.pdAlbumId;
    }

    public final int getPdAlbumIsDemoOrNot() {
        return this.pdAlbumIsDemoOrNot;
    }

    public final int getPdAlbumLastUpdatedAt() {
        return this.pdAlbumLastUpdatedAt;
    }

    public final String getPdAlbumName() {
        return this.pdAlbumName;
    }

    public final long getPdAlbumSize() {
        return this.pdAlbumSize;
    }

    public final int getPdAlbumStatus() {
        return this.pdAlbumStatus;
    }

    public final String getPdAlbumStudioDistrict() {
        return this.pdAlbumStudioDistrict;
    }

    public final String getPdAlbumStudioId() {
        return this.pdAlbumStudioId;
    }

    public final String getPdAlbumStudioLogo() {
        return this.pdAlbumStudioLogo;
    }

    public final String getPdAlbumStudioName() {
        return this.pdAlbumStudioName;
    }

    public final int getPdAlbumType() {
        return this.pdAlbumType;
    }

    public final int getPdAlbumVisibleStatus() {
        return this.pdAlbumVisibleStatus;
    }

    /**
     * Returns true at once for the same reference. Otherwise the other object must be a
     * PreDesignedAlbum whose every field matches, with the ints and the long compared by value and
     * the strings through a null-safe comparison.
     */
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PreDesignedAlbum) {
                PreDesignedAlbum preDesignedAlbum = (PreDesignedAlbum) other;
                // Intrinsics.areEqual counts two nulls as equal and a null against a non-null as
                // different. An album with no studio logo therefore equals another with no logo,
                // but not one whose logo is an empty string.
                if (this.pdAlbumId == preDesignedAlbum.pdAlbumId && this.pdAlbumEventId == preDesignedAlbum.pdAlbumEventId && Intrinsics.areEqual((Object) this.pdAlbumStudioId, (Object) preDesignedAlbum.pdAlbumStudioId) && this.pdAlbumType == preDesignedAlbum.pdAlbumType && Intrinsics.areEqual((Object) this.pdAlbumDate, (Object) preDesignedAlbum.pdAlbumDate) && Intrinsics.areEqual((Object) this.pdAlbumName, (Object) preDesignedAlbum.pdAlbumName) && this.pdAlbumCoverImageId == preDesignedAlbum.pdAlbumCoverImageId && Intrinsics.areEqual((Object) this.pdAlbumEventType, (Object) preDesignedAlbum.pdAlbumEventType) && this.pdAlbumLastUpdatedAt == preDesignedAlbum.pdAlbumLastUpdatedAt && Intrinsics.areEqual((Object) this.pdAlbumStudioName, (Object) preDesignedAlbum.pdAlbumStudioName) && Intrinsics.areEqual((Object) this.pdAlbumStudioDistrict, (Object) preDesignedAlbum.pdAlbumStudioDistrict) && Intrinsics.areEqual((Object) this.pdAlbumStudioLogo, (Object) preDesignedAlbum.pdAlbumStudioLogo) && this.pdAlbumStatus == preDesignedAlbum.pdAlbumStatus && this.pdAlbumVisibleStatus == preDesignedAlbum.pdAlbumVisibleStatus && this.pdAlbumDeletedStatus == preDesignedAlbum.pdAlbumDeletedStatus && this.pdAlbumIsDemoOrNot == preDesignedAlbum.pdAlbumIsDemoOrNot && this.pdAlbumSize == preDesignedAlbum.pdAlbumSize) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Builds the hash as a 31-multiplier chain over the fields in the same order as equals, so
     * equal albums always hash alike. Each null string contributes 0 instead of throwing.
     */
    @Override
    public int hashCode() {
        int hashCode;
        int hashCode2;
        int hashCode3;
        int hashCode4;
        int hashCode5;
        int hashCode6;
        // Example: id 1 and event id 2 give (1*31 + 2)*31 = 1023 before the studio id hash is
        // added.
        int i = ((this.pdAlbumId * 31) + this.pdAlbumEventId) * 31;
        String str = this.pdAlbumStudioId;
        // i2 starts at 0 and is overwritten only when the studio logo is non-null, which gives the
        // logo the same null-as-0 rule as the earlier branches.
        int i2 = 0;
        if (str != null) {
            hashCode = str.hashCode();
        } else {
            hashCode = 0;
        }
        int i3 = (((i + hashCode) * 31) + this.pdAlbumType) * 31;
        String str2 = this.pdAlbumDate;
        if (str2 != null) {
            hashCode2 = str2.hashCode();
        } else {
            hashCode2 = 0;
        }
        int i4 = (i3 + hashCode2) * 31;
        String str3 = this.pdAlbumName;
        if (str3 != null) {
            hashCode3 = str3.hashCode();
        } else {
            hashCode3 = 0;
        }
        int i5 = (((i4 + hashCode3) * 31) + this.pdAlbumCoverImageId) * 31;
        String str4 = this.pdAlbumEventType;
        if (str4 != null) {
            hashCode4 = str4.hashCode();
        } else {
            hashCode4 = 0;
        }
        int i6 = (((i5 + hashCode4) * 31) + this.pdAlbumLastUpdatedAt) * 31;
        String str5 = this.pdAlbumStudioName;
        if (str5 != null) {
            hashCode5 = str5.hashCode();
        } else {
            hashCode5 = 0;
        }
        int i7 = (i6 + hashCode5) * 31;
        String str6 = this.pdAlbumStudioDistrict;
        if (str6 != null) {
            hashCode6 = str6.hashCode();
        } else {
            hashCode6 = 0;
        }
        int i8 = (i7 + hashCode6) * 31;
        String str7 = this.pdAlbumStudioLogo;
        if (str7 != null) {
            i2 = str7.hashCode();
        }
        // Intermediate products may overflow int and wrap around; that is harmless for a hash and
        // keeps the result deterministic.
        int i9 = (((((((((i8 + i2) * 31) + this.pdAlbumStatus) * 31) + this.pdAlbumVisibleStatus) * 31) + this.pdAlbumDeletedStatus) * 31) + this.pdAlbumIsDemoOrNot) * 31;
        long size = this.pdAlbumSize;
        // The long size is folded to an int by XORing its high 32 bits into its low 32 bits. For a
        // size of 4294967301 (high part 1, low part 5) that adds 1 ^ 5 = 4.
        return i9 + ((int) (size ^ (size >>> 32)));
    }

    /**
     * Lists every field as name=value for logs, with null strings printed as the text null. The
     * label at the front reads PreDesignedAlbums, so log searches need that spelling.
     */
    @Override
    public String toString() {
        return "PreDesignedAlbums(pdAlbumId=" + this.pdAlbumId + ", pdAlbumEventId=" + this.pdAlbumEventId + ", pdAlbumStudioId=" + this.pdAlbumStudioId + ", pdAlbumType=" + this.pdAlbumType + ", pdAlbumDate=" + this.pdAlbumDate + ", pdAlbumName=" + this.pdAlbumName + ", pdAlbumCoverImageId=" + this.pdAlbumCoverImageId + ", pdAlbumEventType=" + this.pdAlbumEventType + ", pdAlbumLastUpdatedAt=" + this.pdAlbumLastUpdatedAt + ", pdAlbumStudioName=" + this.pdAlbumStudioName + ", pdAlbumStudioDistrict=" + this.pdAlbumStudioDistrict + ", pdAlbumStudioLogo=" + this.pdAlbumStudioLogo + ", pdAlbumStatus=" + this.pdAlbumStatus + ", pdAlbumVisibleStatus=" + this.pdAlbumVisibleStatus + ", pdAlbumDeletedStatus=" + this.pdAlbumDeletedStatus + ", pdAlbumIsDemoOrNot=" + this.pdAlbumIsDemoOrNot + ", pdAlbumSize=" + this.pdAlbumSize + ")";
    }
}
