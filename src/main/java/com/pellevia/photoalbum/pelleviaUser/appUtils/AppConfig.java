package com.pellevia.photoalbum.pelleviaUser.appUtils;

/**
 * Singleton holder for the app's numeric configuration version.
 */
public final class AppConfig {
  public static int version = 21;
  /** Image type of the page thumbnails, the same number as version. */
  public static int pageStatus = version;
  public static final AppConfig instance = new AppConfig();

  private AppConfig() {}

  public final int getVersion() {
    return version;
  }

  /**
   * The page status a completed album is opened with as a book: download type 2.
   */
  public static final class PageStatus {
    private static final int BOOK = 2;

    private PageStatus() {}

    public static int getBook() {
      return BOOK;
    }

    public static int getStatus() {
      return BOOK;
    }
  }
}
