/*
 * Derives the server host and the API base URL once, from the pellevia.server system property.
 */
package com.pellevia.photoalbum.pelleviaUser.constants;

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
        // -Dpellevia.server=http://127.0.0.1:PORT points the app at the stand-in server (stubs/server).
        String server = System.getProperty("pellevia.server", "https://albums.example");
        host = server.substring(server.indexOf("://") + 3);
        baseUrl = server + "/api/v16/studio-user/STUDIO_ID/";
    }
}
