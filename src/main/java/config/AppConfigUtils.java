/*
 * Fetches per-market app config, using the market name from resources, and caches its
 * feedback_list flag in a static field before calling onReady. The Disposable reaches the caller
 * through onSubscribe, so the caller can dispose it with its other work.
 */
package config;

import android.content.Context;

import com.chenwei.muyu.R;

import api.ApiClient;
import io.reactivex.disposables.Disposable;

public class AppConfigUtils {

    public interface PermissionCallback {
        void onReady();

        void onSubscribe(Disposable d);
    }

    private static boolean feedbackListEnabled;

    /** onReady runs on failure too. */
    public static void checkConfig(Context context, PermissionCallback callback) {
        callback.onSubscribe(ApiClient.call(api -> api.getAppConfig(context.getString(R.string.market_name))).subscribe(o -> {
            feedbackListEnabled = o.getAsJsonObject("data").get("feedback_list").getAsBoolean();
            callback.onReady();
        }, e -> callback.onReady()));
    }

    public static boolean isFeedbackListEnabled() {
        return feedbackListEnabled;
    }
}
