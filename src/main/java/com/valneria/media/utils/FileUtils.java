/*
 * Saves a bitmap as a full-quality JPEG under the external storage directory, creating its parent
 * folders first. Write errors are printed, not thrown.
 */
package com.valneria.media.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * Writes the bitmap as JPEG to the external storage directory + path (e.g. "/123.jpg").
     */
    public static void saveBitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory() + path);
        // The path is appended as plain text, so it must begin with a separator. Its parent
        // folders are created before the stream opens.
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
