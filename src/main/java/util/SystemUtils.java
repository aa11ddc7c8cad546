/*
 * Static Android helpers: a connectivity check, the total size and recursive deletion of a file
 * tree, and the screen width. getDirSize (through sizeOf) and deleteFile walk a tree the same way:
 * recurse while listFiles returns an array, and treat null as a plain file.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.util.Locale;

public class SystemUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** For example "512B", "2.0KB" or "1.5MB". */
    public static String getDirSize(File dir) {
        long size = sizeOf(dir);
        if (size < 1024) return size + "B";
        // With 2048 bytes, the size is not below 1048576, so 2048 / 1024f gives "2.0KB". Locale.US
        // keeps the decimal point a dot.
        return size < 1048576 ? String.format(Locale.US, "%.1fKB", size / 1024f) : String.format(Locale.US, "%.1fMB", size / 1048576f);
    }

    private static long sizeOf(File file) {
        File[] files = file.listFiles();
        // listFiles returns null for a plain file, so its length counts; an empty folder returns
        // an empty array and adds 0.
        if (files == null) return file.length();
        long size = 0;
        for (File child : files) size += sizeOf(child);
        return size;
    }

    public static void deleteFile(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            // Children are deleted first because a folder can only be removed once it is empty.
            for (File child : files) deleteFile(child);
        }
        file.delete();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
