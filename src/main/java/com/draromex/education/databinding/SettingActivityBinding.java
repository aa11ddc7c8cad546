/*
 * Inflates setting_activity and keeps typed references to its toolbar, the row text views and the
 * ad container, so the settings screen can wire them without its own lookups.
 */
package com.draromex.education.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.chenwei.muyu.R;

public final class SettingActivityBinding {

    private final View rootView;
    /**
     * This is the platform android.widget.Toolbar, not the AppCompat one, so the layout must use
     * that class for the lookup to succeed.
     */
    public final Toolbar toolbar;
    public final TextView tvXieyi;
    public final TextView tvYinsi;
    public final TextView tvContact;
    public final TextView tvAbout;
    public final TextView tvClear;
    public final FrameLayout layoutAd;

    private SettingActivityBinding(View rootView) {
        this.rootView = rootView;
        toolbar = rootView.findViewById(R.id.toolbar);
        tvXieyi = rootView.findViewById(R.id.tvXieyi);
        tvYinsi = rootView.findViewById(R.id.tvYinsi);
        tvContact = rootView.findViewById(R.id.tvContact);
        tvAbout = rootView.findViewById(R.id.tvAbout);
        tvClear = rootView.findViewById(R.id.tvClear);
        layoutAd = rootView.findViewById(R.id.layoutAd);
    }

    public static SettingActivityBinding inflate(LayoutInflater inflater) {
        // No parent is passed, so the root is not attached here; the caller must attach it, for
        // example with setContentView.
        return new SettingActivityBinding(inflater.inflate(R.layout.setting_activity, null));
    }

    public View getRoot() {
        return rootView;
    }
}
