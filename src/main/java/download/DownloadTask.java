/*
 * Downloads one URL to savePath on a new background thread. It reports start, progress,
 * completion, cancellation or failure by posting listener calls to the main-thread Handler.
 * setSavePath and setListener must be called before start.
 */
package download;

import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask {

    private final String url;
    private final Handler mainHandler;
    private String savePath;
    private DownloadListener listener;
    /**
     * volatile, so a cancel made on another thread is seen by the download loop.
     */
    private volatile boolean cancelled;

    DownloadTask(String url, Handler mainHandler) {
        this.url = url;
        this.mainHandler = mainHandler;
    }

    public DownloadTask setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        new Thread(this::download).start();
    }

    void cancel() {
        cancelled = true;
    }

    private void download() {
        try {
            URLConnection connection = new URL(url).openConnection();
            // getContentLength gives -1 when the server sends no length, so total can be -1.
            int total = connection.getContentLength();
            mainHandler.post(() -> listener.onStarted(this, 0, total));
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(savePath)) {
                byte[] buffer = new byte[8192];
                int current = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    // Checked after each read, so cancelling takes effect only once the next chunk
                    // arrives.
                    if (cancelled) {
                        mainHandler.post(() -> listener.onCancelled(this));
                        return;
                    }
                    out.write(buffer, 0, n);
                    // A separate final copy is needed because the lambda cannot capture current,
                    // which keeps changing. For example, reads of 8192 and then 100 bytes report
                    // 8192 and then 8292.
                    int done = current += n;
                    mainHandler.post(() -> listener.onProgress(this, done, total));
                }
            }
            mainHandler.post(() -> listener.onCompleted(this));
        } catch (IOException e) {
            mainHandler.post(() -> listener.onFailed(this, e));
        }
    }
}
