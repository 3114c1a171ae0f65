package com.pellevia.photoalbum.pelleviaUser.appUtils;

/**
 * Singleton holder for the app's numeric configuration version.
 */
public final class AppConfig {
  private static int version = 21;
  public static final AppConfig instance = new AppConfig();

  private AppConfig() {}

  public final int getVersion() {
    return version;
  }
}
