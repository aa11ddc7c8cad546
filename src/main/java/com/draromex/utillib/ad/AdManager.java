/*
 * Process-wide helper that initializes the ad mediation SDK and handles splash, banner and
 * interstitial ads, splitting each into a load step and a later show step. Load methods store a
 * Runnable in a field, and the matching show method runs or posts it. So loadSplash must come
 * before showSplash, and loadInterstitial before showInterstitial. Delayed steps are posted to a
 * Handler on the main looper.
 */
package com.draromex.utillib.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;

public class AdManager {

    public interface InitListener {
        void onFailed();

        void onSuccess();
    }

    public interface SplashListener {
        void onAdClose();

        void onAdLoaded();
    }

    public interface BannerListener {
        void onAdCreated(GMBannerAd ad);

        void onAdLoaded();
    }

    public interface InterstitialListener {
        void onAdLoaded();

        void onAdClose();
    }

    private static final AdManager instance = new AdManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private Runnable showSplash;
    private GMBannerAd interstitialAd;
    private Runnable showInterstitial;
    private AlertDialog interstitialDialog;

    public static AdManager getInstance() {
        return instance;
    }

    public void init(Context context, GMPrivacyConfig config, InitListener listener) {
        // The application context is kept because preloadAds later builds an ad without an
        // Activity.
        this.context = context.getApplicationContext();
        if (GMMediationAdSdk.initialize(this.context, config)) listener.onSuccess();
        else listener.onFailed();
    }

    public void preloadAds() {
        interstitialAd = new GMBannerAd(context, "interstitial");
        // The loaded callback is empty, so preloading only fills interstitialAd for
        // loadInterstitial to reuse.
        interstitialAd.loadAd(() -> { });
    }

    public void loadSplash(Activity activity, ViewGroup container, SplashListener listener) {
        GMBannerAd ad = new GMBannerAd(activity, "splash");
        showSplash = () -> {
            container.addView(ad.getBannerView());
            // The splash stays 3000 ms, that is 3 seconds, after it is shown. Then the ad is
            // destroyed and onAdClose fires.
            handler.postDelayed(() -> {
                ad.destroy();
                listener.onAdClose();
            }, 3000);
        };
        ad.loadAd(listener::onAdLoaded);
    }

    public void showSplash(Activity activity) {
        showSplash.run();
    }

    public void loadBanner(Activity activity, ViewGroup container, int width, int height, String tag, BannerListener listener) {
        GMBannerAd ad = new GMBannerAd(activity, tag);
        // onAdCreated fires before loading, so the caller gets the ad object before any load
        // result.
        listener.onAdCreated(ad);
        ad.loadAd(() -> {
            // The banner is added to the container only once loaded, sized by the given width and
            // height.
            container.addView(ad.getBannerView(), width, height);
            listener.onAdLoaded();
        });
    }

    public void loadInterstitial(Activity activity, InterstitialListener listener) {
        // Reuses a preloaded ad when one exists; otherwise a new one is built for this activity.
        if (interstitialAd == null) interstitialAd = new GMBannerAd(activity, "interstitial");
        GMBannerAd ad = interstitialAd;
        showInterstitial = () -> {
            ad.destroy();
            interstitialDialog = new AlertDialog.Builder(activity).setView(ad.getBannerView()).setOnDismissListener(dialog -> listener.onAdClose()).show();
        };
        ad.loadAd(listener::onAdLoaded);
    }

    public void showInterstitial(Activity activity, int delaySeconds) {
        // Example: delaySeconds 5 posts the stored Runnable 5000 ms later, and cancelInterstitial
        // removes it if it has not run yet.
        handler.postDelayed(showInterstitial, delaySeconds * 1000L);
    }

    public void cancelInterstitial() {
        handler.removeCallbacks(showInterstitial);
    }

    public void destroyInterstitial() {
        cancelInterstitial();
        if (interstitialDialog != null) interstitialDialog.dismiss();
        // Clearing the field makes the next loadInterstitial build a fresh ad.
        interstitialAd = null;
    }
}
