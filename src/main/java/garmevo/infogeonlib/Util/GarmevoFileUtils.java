package garmevo.infogeonlib.Util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class GarmevoFileUtils {

    /**
     * Gives a file path for a picked document. A file uri is its own path. A content uri (what
     * the document picker returns) has no path the app may read, so its bytes are copied into
     * the cache folder under the document's display name and that copy's path is returned.
     * Returns null when the document cannot be read.
     */
    public static String getLocalPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String fileName = "document_" + System.currentTimeMillis();
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                fileName = new File(cursor.getString(0)).getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File copy = new File(context.getCacheDir(), fileName);
        return copy(context, uri, copy) ? copy.getAbsolutePath() : null;
    }

    /** Copies the document's bytes into the target file; false when it cannot be read. */
    public static boolean copy(Context context, Uri uri, File target) {
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
