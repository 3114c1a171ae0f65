package com.pellevia.photoalbum.pelleviaUser.startup;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AppInitializer {

  // The helper is created once, when the class is loaded.
  static {
    new InitHelper(null);
  }

  public AppInitializer(Context context) {

  }

  /**
   * The marker parameter only separates this public constructor from the private no-argument one;
   * callers pass null.
   */
  public static final class InitHelper {

    private InitHelper() {
    }

    public InitHelper(DefaultConstructorMarker marker) {
      this();
    }
  }
}
