/*
 * A settings screen that routes its rows to the agreement, privacy, feedback and about pages,
 * empties the app cache directory on request, and shows a banner ad. The banner handle arrives
 * through a load callback and is kept in a field so that onDestroy can release it.
 */
package com.draromex.education.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.draromex.education.databinding.SettingActivityBinding;
import com.draromex.utillib.activity.AboutActivity;
import com.draromex.utillib.activity.BaseActivity;
import com.draromex.utillib.activity.ContractActivity;
import com.draromex.utillib.activity.FeedbackActivity;
import com.draromex.utillib.activity.FeedbackListActivity;
import com.draromex.utillib.ad.AdManager;

import java.io.File;

import config.AppConfigUtils;
import util.SystemUtils;

public class SettingActivity extends BaseActivity {


    private SettingActivityBinding binding;
    private GMBannerAd bannerAd;
    private String bannerTag;

    /**
     * Builds a plain explicit intent with no extras or flags and starts it from the given context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SettingActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);

        binding.toolbar.setNavigationOnClickListener(this::handleBackClick);
        binding.tvXieyi.setOnClickListener(this::openUserAgreement);
        binding.tvYinsi.setOnClickListener(this::openPrivacyPolicy);
        binding.tvContact.setOnClickListener(this::openFeedback);
        binding.tvAbout.setOnClickListener(this::openAbout);
        binding.tvClear.setOnClickListener(this::clearCache);
        loadBannerAd();
    }


    private void handleBackClick(View view) {
        onBackPressed();
    }

    private void openUserAgreement(View view) {
        ContractActivity.startUserAgreement(this);
    }

    private void openPrivacyPolicy(View view) {
        ContractActivity.startPrivacyPolicy(this);
    }

    /**
     * The config flag is read on each tap, so a change to it takes effect without reopening this
     * screen.
     */
    private void openFeedback(View view) {
        if (AppConfigUtils.isFeedbackListEnabled()) {
            FeedbackListActivity.start(this);
        } else {
            FeedbackActivity.start(this);
        }
    }

    private void openAbout(View view) {
        AboutActivity.start(this);
    }

    /**
     * The size is measured before deleting so that the toast reports how much was freed. Only the
     * children of the cache directory are deleted, and the directory itself stays. listFiles
     * returns null when the path cannot be listed, and then nothing is deleted while the earlier
     * size is still shown.
     */
    private void clearCache(View view) {
        File cacheDir = getCacheDir();
        String dirSize = SystemUtils.getDirSize(cacheDir);

        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) SystemUtils.deleteFile(file);
        }

        showToast("释放" + dirSize);
    }


    private void loadBannerAd() {
        // The tag names this screen's banner for AdManager.
        bannerTag = SettingActivity.class.getSimpleName() + "-banner";
        // Example: on a 1080-pixel-wide screen the width is 1046, and the height is 1046 / 300 *
        // 45 = 156.9, which the int cast truncates to 156.
        int width = SystemUtils.getScreenWidth(this) - 34;
        // Banner keeps a 300:45 aspect ratio
        int height = (int) (width / 300f * 45f);
        AdManager.getInstance().loadBanner(this, binding.layoutAd, width, height, bannerTag, new AdManager.BannerListener() {
            @Override
            public void onAdCreated(GMBannerAd ad) {
                // Stored so onDestroy can destroy it; if the ad is never created the field stays
                // null.
                bannerAd = ad;
            }

            @Override
            public void onAdLoaded() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The null check covers an ad that never arrived, and clearing the field afterwards drops
        // the reference.
        if (bannerAd != null) bannerAd.destroy();
        bannerAd = null;
        super.onDestroy();
    }

}
