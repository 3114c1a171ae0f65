/*
 * Two callbacks, each passed an int request code by its caller.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

public interface PermissionCallback {
   void openSettings(int requestCode);

   void proceedAfterPermission(int requestCode);
}
