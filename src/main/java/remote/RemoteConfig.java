/*
 * Fetches the remote config and stores its permission_mode in a static field. onFetched runs on
 * success and on failure alike; a failed fetch leaves the previous value, which starts at 0.
 */
package remote;

import api.ApiClient;
import api.ApiService;
import io.reactivex.disposables.Disposable;

public class RemoteConfig {

    public interface ConfigCallback {
        void onFetched();

        void onSubscribe(Disposable d);
    }

    /** 1 asks for permissions and shows ads at startup. */
    public static int permissionMode;

    public static void fetch(ConfigCallback callback) {
        callback.onSubscribe(ApiClient.call(ApiService::getRemoteConfig).subscribe(o -> {
            permissionMode = o.getAsJsonObject("data").get("permission_mode").getAsInt();
            callback.onFetched();
        }, e -> callback.onFetched()));
    }
}
