package stubs.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Device stand-in (not part of the app): the phone's media store (MediaStore's "media" provider), which Robolectric's
 * device lacks. Each inserted picture is a file in the Pictures directory and a row whose "_data" is that file's path,
 * as Android's media store keeps it; the row's URI opens the file. The console registers it, so the gallery's and the
 * camera's pictures (the console's "picture") are kept where the app looks them up.
 */
public class MediaStoreStandIn extends ContentProvider {
  private final List<ContentValues> rows = new ArrayList<>();

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    pictures.mkdirs();
    ContentValues row = new ContentValues(values);
    row.put(MediaStore.MediaColumns._ID, rows.size() + 1);
    row.put(MediaStore.MediaColumns.DATA, new File(pictures, "IMG_" + (rows.size() + 1) + ".jpg").getPath());
    rows.add(row);
    return ContentUris.withAppendedId(uri, rows.size());
  }

  /** A picture's row, with the columns asked for (all it has if none). */
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    ContentValues row = row(uri);
    String[] columns = projection != null ? projection : row.keySet().toArray(new String[0]);
    MatrixCursor cursor = new MatrixCursor(columns);
    MatrixCursor.RowBuilder values = cursor.newRow();
    for (String column : columns) values.add(row.get(column));
    return cursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    row(uri).putAll(values);
    return 1;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return new File(row(uri).getAsString(MediaStore.MediaColumns.DATA)).delete() ? 1 : 0;
  }

  @Override
  public String getType(Uri uri) {
    return "image/jpeg";
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    return ParcelFileDescriptor.open(new File(row(uri).getAsString(MediaStore.MediaColumns.DATA)), ParcelFileDescriptor.parseMode(mode));
  }

  private ContentValues row(Uri uri) {
    return rows.get((int) ContentUris.parseId(uri) - 1);
  }
}
