// Stand-in for the ad SDK's ads (not served): a grey placeholder view that loads at once.
package com.bytedance.msdk.api.v2.ad.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class GMBannerAd {

    private final TextView view;

    public GMBannerAd(Context context, String adUnitId) {
        view = new TextView(context);
        view.setText("广告：" + adUnitId);
        view.setBackgroundColor(0xFFBDBDBD);
    }

    public void loadAd(Runnable onLoaded) {
        new Handler(Looper.getMainLooper()).post(onLoaded);
    }

    public View getBannerView() {
        return view;
    }

    public void destroy() {
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }
}
