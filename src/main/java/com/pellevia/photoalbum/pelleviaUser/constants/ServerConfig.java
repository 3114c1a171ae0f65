package com.pellevia.photoalbum.pelleviaUser.constants;

/**
 * The host and the API base URL are fixed when the class loads.
 */
public final class ServerConfig {
    public static final ServerConfig instance = new ServerConfig();
    private static String host;
    private static String baseUrl;

    public final String getBaseUrl() {
        return baseUrl;
    }

    public final String getHost() {
        return host;
    }


    private ServerConfig() {
    }

    static {
        host = "albums.example";
        // The base URL is built from host, so host must be assigned before this line.
        baseUrl = "https://" + host + "/api/v16/studio-user/STUDIO_ID/";
    }
}
