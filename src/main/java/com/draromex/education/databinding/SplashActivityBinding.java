/*
 * Wraps the splash_activity layout, whose root view must itself be a FrameLayout. That root is
 * cast and serves as both the ad container and the value getRoot returns.
 */
package com.draromex.education.databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.chenwei.muyu.R;

public final class SplashActivityBinding {

    public final FrameLayout layoutAd;

    private SplashActivityBinding(FrameLayout layoutAd) {
        this.layoutAd = layoutAd;
    }

    public static SplashActivityBinding inflate(LayoutInflater inflater) {
        return new SplashActivityBinding((FrameLayout) inflater.inflate(R.layout.splash_activity, null));
    }

    public FrameLayout getRoot() {
        return layoutAd;
    }
}
