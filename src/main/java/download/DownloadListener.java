/*
 * Callbacks for one DownloadTask, which posts each of them through the main-thread Handler.
 * current and total are byte counts.
 */
package download;

public abstract class DownloadListener {

    protected abstract void onStarted(DownloadTask task, int current, int total);

    protected abstract void onProgress(DownloadTask task, int current, int total);

    protected abstract void onPaused(DownloadTask task, int current, int total);

    protected abstract void onCompleted(DownloadTask task);

    protected abstract void onCancelled(DownloadTask task);

    protected abstract void onFailed(DownloadTask task, Throwable e);
}
