/*
 * Creates download tasks that all post their callbacks to the main looper. It keeps every task, so
 * release can cancel them all at once and forget them. init must run before getInstance returns
 * anything but null.
 */
package download;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager {

    private static DownloadManager instance;
    private final Handler mainHandler;
    private final List<DownloadTask> tasks = new ArrayList<>();

    private DownloadManager(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public static void init(Context context) {
        instance = new DownloadManager(context);
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    public DownloadTask newTask(String url) {
        DownloadTask task = new DownloadTask(url, mainHandler);
        tasks.add(task);
        return task;
    }

    public void release() {
        for (DownloadTask task : tasks) task.cancel();
        tasks.clear();
    }
}
