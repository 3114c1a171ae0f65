/*
 * Holds preference key names as static strings, assigned in the static initializer and read
 * through getters or several alias methods that return the same string. All state is static, so
 * the single instance and its Companion alias see the same values.
 */
package com.pellevia.photoalbum.pelleviaUser.constants;

public final class PrefKeys {

    public static final PrefKeys instance = new PrefKeys();
    /**
     * Same object as instance, so either reference reads the same keys.
     */
    public static final PrefKeys Companion = instance;

    private static String count;
    private static String firstTime;
    /**
     * Public and non-final, so any code can reassign it and change what the getters and aliases
     * return.
     */
    public static String widthPixels;
    public static String heightPixels;
    private static String widthInCurlView;
    private static String heightInCurlView;
    public static String secretKey;
    private static String isFirstTimeOpenPredesignAfterLogin;
    private static String musicStopped;
    public static String language;


    public final String getFirstTime() {
        return firstTime;
    }

    public final String getHeightInCurlView() {
        return heightInCurlView;
    }

    public final String getHeightPixels() {
        return heightPixels;
    }

    public final String getIsFirstTimeOpenPredesignAfterLogin() {
        return isFirstTimeOpenPredesignAfterLogin;
    }

    public final String getLanguage() {
        return language;
    }

    public final String getSecretKey() {
        return secretKey;
    }

    public final String getCount() {
        return count;
    }

    public final String getWidthInCurlView() {
        return widthInCurlView;
    }

    public final String getWidthPixels() {
        return widthPixels;
    }

    public final String getMusicStopped() {
        return musicStopped;
    }

    /**
     * getMusicStopped, getMusicStoppedKey and musicStoppedKey all return the same string.
     */
    public final String getMusicStoppedKey() {
        return musicStopped;
    }

    public final String musicStoppedKey() {
        return musicStopped;
    }

    /**
     * Alias of getWidthInCurlView; curlViewHeightKey below likewise mirrors getHeightInCurlView.
     */
    public final String curlViewWidthKey() {
        return widthInCurlView;
    }

    public final String curlViewHeightKey() {
        return heightInCurlView;
    }

    // The two display-size keys MainActivity stores (the CurlActivity twin reads them at this point)
    public final String galleryPageKey() {
        return widthPixels;
    }

    /**
     * Returns the height_pixels key, the same as getHeightPixels.
     */
    public final String galleryStateKey() {
        return heightPixels;
    }


    private PrefKeys() {
    }

    static {
        count = "count";
        firstTime = "first_time";
        widthPixels = "width_pixels";
        heightPixels = "height_pixels";
        widthInCurlView = "widthInCurlView";
        heightInCurlView = "heightInCurlView";
        secretKey = "secretKey";
        isFirstTimeOpenPredesignAfterLogin = "isFirstTimeOpenPredesignAfterLogin";
        musicStopped = "musicStopped";
        language = "language";
    }

    // Set when the pre-designed album screen opens, read by MainActivity, removed at logout
    public static final String IS_FIRST_TIME_OPEN_PREDESIGN_AFTER_LOGIN = isFirstTimeOpenPredesignAfterLogin;
    /**
     * The static block above runs first because static initializers run in textual order, so both
     * constants hold the key name; declared above it they would be null.
     */
    public static final String predesignedAlbumKey = isFirstTimeOpenPredesignAfterLogin;
}
