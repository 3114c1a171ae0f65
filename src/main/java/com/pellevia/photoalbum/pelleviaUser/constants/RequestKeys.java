/*
 * Holds the key names used for request parameters and stored values, as static strings set by
 * field initializers and read through getters or, for the public ones, directly. Several fields
 * share one string under different names, so keys such as email, phone_number, password, device_id
 * and last_updated_at can be reached more than one way. The single instance and its Companion
 * alias share all state.
 */
package com.pellevia.photoalbum.pelleviaUser.constants;

public final class RequestKeys {
    /**
     * Created before the string fields below are assigned, which is harmless because the
     * constructor reads none of them and the getters read the fields at call time.
     */
    public static final RequestKeys instance = new RequestKeys();
    public static final RequestKeys Companion = instance;


    /**
     * Private fields are reachable only through their getters.
     */
    private static String userId = "user_id";
    private static String appId = "app_id";
    /**
     * Same string as password; getPasswordKey and getPassword both return "password".
     */
    private static String passwordKey = "password";
    /**
     * Same string as lastUpdatedAtValue and lastUpdatedAt, so any of the three reads
     * "last_updated_at".
     */
    public static String lastUpdatedAtKey = "last_updated_at";
    public static String otp = "otp";
    public static String albumId = "album_id";
    private static String randomEventId = "pellevia_event_random_id";
    /**
     * Same value as the private deviceId, returned by getDeviceIdKey and getDeviceId.
     */
    public static String deviceIdKey = "device_id";
    public static String userDetails = "userDetails";
    public static String lastUpdatedAtValue = "last_updated_at";
    private static String deviceId = "device_id";
    private static String deviceManufacturer = "device_manufacturer";
    private static String deviceModelName = "device_model_name";
    private static String androidVersion = "android_version";
    /**
     * Same string as phoneNumber below.
     */
    public static String phoneNumberKey = "phone_number";
    /**
     * Same string as the private emailAddress, so getEmailKey and getEmailAddress agree.
     */
    public static String emailKey = "email";
    public static String otpSignature = "otp_signature";
    public static String nameKey = "name";
    public static String username = "username";
    /**
     * Public and non-final, like the other public keys: reassigning one changes what its getter
     * returns for every caller, but not the private twin that shares its value.
     */
    public static String password = "password";
    public static String scope = "scope";
    public static String clientId = "client_id";
    /**
     * The address-part keys from street to pincode are private and read only through their
     * getters.
     */
    private static String street = "street";
    private static String locality = "locality";
    private static String city = "city";
    private static String district = "district";
    private static String state = "state";
    private static String country = "country";
    private static String pincode = "pincode";
    public static String clientSecret = "client_secret";
    public static String grantType = "grant_type";
    private static String refreshToken = "refresh_token";
    public static String appVersion = "app_version";
    private static String emailAddress = "email";
    public static String phoneNumber = "phone_number";
    private static String profileImageUrl = "profile_image_url";
    /**
     * Used as written, in camel case unlike the snake-case keys around it.
     */
    public static String isPhoneNumber = "isPhoneNumber";
    private static String sendSms = "send_sms";
    public static String trueCallerSms = "true_caller_sms";
    // Same field name as the album list reply carries (album_moved_status)
    public static String albumMovedStatus = "album_moved_status";
    // The key PdAlbumUpdateWorker reads its last-updated value under (lastUpdatedAtValue)
    public static String lastUpdatedAt = "last_updated_at";


    private RequestKeys() {
    }

    public final String getRefreshToken() {
        return refreshToken;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final String getAndroidVersion() {
        return androidVersion;
    }

    public final String getEmailKey() {
        return emailKey;
    }

    public final String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public final String getDeviceModelName() {
        return deviceModelName;
    }

    public final String getPhoneNumberKey() {
        return phoneNumberKey;
    }

    public final String getScope() {
        return scope;
    }

    public final String getSendSms() {
        return sendSms;
    }

    public final String getUserDetails() {
        return userDetails;
    }
    public final String getTrueCallerSms() {
        return trueCallerSms;
    }

    public final String getUsername() {
        return username;
    }

    public final String getAppVersion() {
        return appVersion;
    }

    public final String getEmailAddress() {
        return emailAddress;
    }

    public final String getGrantType() {
        return grantType;
    }

    public final String getOtpSignature() {
        return otpSignature;
    }

    public final String getIsPhoneNumber() {
        return isPhoneNumber;
    }

    public final String getAlbumId() {
        return albumId;
    }

    public final String getRandomEventId() {
        return randomEventId;
    }

    public final String getAppId() {
        return appId;
    }

    public final String getCity() {
        return city;
    }

    public final String getClientId() {
        return clientId;
    }

    public final String getClientSecret() {
        return clientSecret;
    }

    public final String getCountry() {
        return country;
    }

    public final String getDeviceIdKey() {
        return deviceIdKey;
    }

    public final String getDistrict() {
        return district;
    }

    public final String getLastUpdatedAtKey() {
        return lastUpdatedAtKey;
    }

    public final String getLocality() {
        return locality;
    }

    public final String getOtp() {
        return otp;
    }

    public final String getPasswordKey() {
        return passwordKey;
    }

    public final String getPincode() {
        return pincode;
    }

    public final String getStreet() {
        return street;
    }

    public final String getState() {
        return state;
    }

    public final String getUserId() {
        return userId;
    }

    /**
     * Returns the same string as getLastUpdatedAtKey.
     */
    public final String getLastUpdatedAtValue() {
        return lastUpdatedAtValue;
    }

    public final String getNameKey() {
        return nameKey;
    }

    public final String getPassword() {
        return password;
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }

    public final String getProfileImageUrl() {
        return profileImageUrl;
    }
}
