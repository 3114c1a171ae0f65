/*
 * Two media helpers. One stores a bitmap in the shared image collection and returns its content
 * URI; the other resolves a content URI to a file path through the _data column.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;

public final class ImageUtils {
    public static final ImageUtils instance = new ImageUtils();

    private ImageUtils() {
    }

    public final Uri saveImageToGallery(Context mContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage stores the bitmap with the fixed title Title and no description. It returns
        // null on failure, and this method then returns null too.
        String path = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), inImage, "Title", (String) null);
        Uri uri = path == null ? null : Uri.parse(path);
        return uri;
    }

    public final String getRealPathFromURI(Uri uri, Context context) {
        Cursor cursor = null;
        try {
            // The cursor is closed on both paths.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            // Any failure ends in the catch and yields an empty string, so callers must check for
            // it. Failures include a null cursor, no rows (moveToFirst returns false and getString
            // then throws) and a missing _data column (index -1).
            cursor.moveToFirst();
            String string = cursor.getString(cursor.getColumnIndex("_data"));
            return string;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
