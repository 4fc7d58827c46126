/*
 * Looks up the file path behind a content Uri by querying its _data column, and writes error log
 * entries under one fixed tag.
 */
package app.serial;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * Content resolver lookups for DatabaseBackup's import, and the shared error log line.
 */
public class ContentHelper {

    /**
     * The file path in the _data column of the row the uri (narrowed by selection) points at, or
     * null when the provider has no such row.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Only the _data column is requested. A null cursor or an empty result leaves the
            // method to return null.
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } finally {
            // Closing in finally releases the cursor even when getColumnIndexOrThrow throws for a
            // missing column.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static void logError(String event, Throwable error) {
        Log.e("K-Analizör", event, error);
    }
}
