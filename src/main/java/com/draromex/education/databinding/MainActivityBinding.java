/*
 * Inflates the main_activity layout and looks up its views once, exposing them as fields so the
 * screen code needs no findViewById calls of its own.
 */
package com.draromex.education.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chenwei.muyu.R;

public final class MainActivityBinding {

    private final View rootView;
    public final TextView tvTip;
    public final TextView tvGongde;
    /**
     * Although named like images, these three are looked up as TextView. The layout's views with
     * these ids must therefore be TextViews or subclasses, or the assignment throws a
     * ClassCastException.
     */
    public final TextView ivSetting;
    public final TextView ivHistory;
    public final TextView ivMusic;
    public final ImageView ivMuyu;

    private MainActivityBinding(View rootView) {
        this.rootView = rootView;
        tvTip = rootView.findViewById(R.id.tvTip);
        tvGongde = rootView.findViewById(R.id.tvGongde);
        ivSetting = rootView.findViewById(R.id.ivSetting);
        ivHistory = rootView.findViewById(R.id.ivHistory);
        ivMusic = rootView.findViewById(R.id.ivMusic);
        ivMuyu = rootView.findViewById(R.id.ivMuyu);
    }

    public static MainActivityBinding inflate(LayoutInflater inflater) {
        return new MainActivityBinding(inflater.inflate(R.layout.main_activity, null));
    }

    public View getRoot() {
        return rootView;
    }
}
