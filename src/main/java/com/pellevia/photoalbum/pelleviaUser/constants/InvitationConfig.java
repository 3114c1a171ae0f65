/*
 * Holds invitation and media settings in static fields behind a single instance, set once by the
 * static initializer. Media and album-photo URLs come from system properties with fixed defaults;
 * the two flags can be changed at run time.
 */
package com.pellevia.photoalbum.pelleviaUser.constants;

public final class InvitationConfig {
    /**
     * All fields are static, so every caller shares the same values whichever reference it uses.
     */
    public static final InvitationConfig instance = new InvitationConfig();

    private static String invitationImagesPath;
    private static String invitationNamePath;
    private static boolean invitationEnabled;
    private static String imageBaseUrl;
    private static String albumPhotosUrl;

    /**
     * Defaults to false until setInvitationShown is called.
     */
    private static boolean invitationShown;

    public final boolean getInvitationEnabled() {
        return invitationEnabled;
    }

    public final void setInvitationShown(boolean bs) {
        invitationShown = bs;
    }

    public final String getInvitationImagesPath() {
        return invitationImagesPath;
    }

    public final String getInvitationNamePath() {
        return invitationNamePath;
    }

    public final String getImageBaseUrl() {
        return imageBaseUrl;
    }

    public final boolean getInvitationShown() {
        return invitationShown;
    }

    public final void setInvitationEnabled(boolean bs) {
        invitationEnabled = bs;
    }

    public final String getAlbumPhotosUrl() {
        return albumPhotosUrl;
    }


    private InvitationConfig() {
    }

    static {
        invitationImagesPath = "invitaionImages";
        invitationNamePath = "invitationName";
        // -Dpellevia.media=http://127.0.0.1:PORT/media/ points the media URLs at the stand-in server.
        imageBaseUrl = System.getProperty("pellevia.media", "https://media.example/");
        // Starts true; setInvitationEnabled changes it for all callers.
        invitationEnabled = true;
        String baseUrl = "https://" + ServerConfig.instance.getHost() + "/storage/images/profile/";
        // Read separately from ServerConfig's host; the property's value is used as given, and the
        // result has no trailing slash, unlike imageBaseUrl.
        albumPhotosUrl = System.getProperty("pellevia.server", "http://albums.example") + "/storage/images/albumPhotos";
        String aboutUsUrl = "https://" + ServerConfig.instance.getHost() + "/api/v16/app/about-us";
    }
}
