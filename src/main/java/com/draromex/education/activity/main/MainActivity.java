/*
 * A wooden-fish tap counter: each tap replays a fade-out tip, plays one of ten sounds, and raises
 * a pending count shown on top of the saved totals. Pending taps are folded into today's database
 * record on pause or when a tap lands on a new day. On resume an interstitial is loaded (shown at
 * most once) and a version check runs once. An update either opens the app market or downloads an
 * APK into the cache dir, checks that it carries this app's package name and signatures, and hands
 * it to the installer. Back must be pressed twice within two seconds to exit.
 */
package com.draromex.education.activity.main;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.chenwei.muyu.R;
import com.google.gson.JsonObject;
import com.draromex.education.activity.SettingActivity;
import com.draromex.education.activity.other.HistoryActivity;
import com.draromex.education.activity.other.MusicActivity;
import com.draromex.education.databinding.MainActivityBinding;
import com.draromex.education.db.entity.GongData;
import com.draromex.utillib.activity.BaseActivity;
import com.draromex.utillib.ad.AdManager;
import com.draromex.utillib.dialog.VersionDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import store.SettingsStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import api.ApiClient;
import api.ApiService;
import database.AppDatabase;
import database.GongDao;
import download.DownloadListener;
import download.DownloadManager;
import download.DownloadTask;

public class MainActivity extends BaseActivity {

    private MainActivityBinding binding;
    private SoundPool soundPool;
    private List<Integer> soundIds;
    private Animation tipAnimation;
    private GongDao gongDao;
    /**
     * Holds the day key as local-midnight millis in date, with count holding the taps already
     * folded in.
     */
    private GongData todayRecord;
    /**
     * The total from the database plus any counts flushed since, excluding pendingCount.
     */
    private long totalMerit;
    /**
     * Taps not yet added to todayRecord or totalMerit; the display always adds it to both.
     */
    private int pendingCount;
    /**
     * Stays true after the first interstitial is shown, so later loads on resume do not show
     * another in this activity instance.
     */
    private boolean adShown;
    private boolean updateChecked;
    /**
     * Starts at 0, so the first back press is always more than 2000 ms later and shows the toast.
     */
    private long lastBackPressTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = MainActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        DownloadManager.init(this);

        gongDao = AppDatabase.getInstance(this).getDatabase().getGongDao();

        tipAnimation = AnimationUtils.loadAnimation(this, R.anim.main_tip);
        tipAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                binding.tvTip.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                binding.tvTip.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        binding.ivSetting.setOnClickListener(this::openSettings);
        binding.ivHistory.setOnClickListener(this::openHistory);
        binding.ivMusic.setOnClickListener(this::openMusic);
        binding.ivMuyu.setOnClickListener(this::onKnockClick);

        // Start of today, used as the key of today's record
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long dateInMillis = calendar.getTimeInMillis();
        // The query returns null when the day has no row, and then a fresh record keyed by today's
        // midnight is used.
        todayRecord = gongDao.query(dateInMillis);
        if (todayRecord == null) {
            todayRecord = new GongData();
            todayRecord.date = dateInMillis;
        }
        totalMerit = gongDao.getTotalMerit();
        // pendingCount is still 0 here, so the text shows the stored totals.
        binding.tvGongde.setText("功德：" + (totalMerit + pendingCount) + "  |  " + "今日：" + (todayRecord.count + pendingCount));

        soundPool = new SoundPool.Builder().setMaxStreams(10).build();
        soundPool.load(this, R.raw.m_1, 1);

        // The list holds ten stream ids at indices 0 to 9, so randomSoundIndex has to stay in that
        // range.
        soundIds = new ArrayList<>();
        soundIds.add(soundPool.load(this, R.raw.m_1, 1));
        soundIds.add(soundPool.load(this, R.raw.m_2, 1));
        soundIds.add(soundPool.load(this, R.raw.m_3, 1));
        soundIds.add(soundPool.load(this, R.raw.m_4, 1));
        soundIds.add(soundPool.load(this, R.raw.m_5, 1));
        soundIds.add(soundPool.load(this, R.raw.m_6, 1));
        soundIds.add(soundPool.load(this, R.raw.m_7, 1));
        soundIds.add(soundPool.load(this, R.raw.m_8, 1));
        soundIds.add(soundPool.load(this, R.raw.m_9, 1));
        soundIds.add(soundPool.load(this, R.raw.m_10, 1));

    }

    @Override
    protected void onDestroy() {
        AdManager.getInstance().destroyInterstitial();
        DownloadManager.getInstance().release();
        soundPool.release();
        super.onDestroy();
    }

    private void openSettings(View view) {
        AdManager.getInstance().cancelInterstitial();
        SettingActivity.start(this);
    }

    private void openHistory(View view) {
        AdManager.getInstance().cancelInterstitial();
        HistoryActivity.start(this);
    }

    private void openMusic(View view) {
        AdManager.getInstance().cancelInterstitial();
        MusicActivity.start(this);
    }

    private void onKnockClick(View view) {
        // Cancelling first lets a fast second tap restart the fade from the beginning.
        if (tipAnimation.hasStarted()) {
            tipAnimation.cancel();
        }
        binding.tvTip.startAnimation(tipAnimation);

        // After midnight the earlier taps are saved to their day, and a new record starts.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: 5 taps pending on day D, then a tap after midnight. Day D's record gets +5 and
        // is saved, a new record is keyed to D+1, and this tap then makes pendingCount 1 on the
        // new day.
        if (calendar.getTimeInMillis() != todayRecord.date) {
            todayRecord.count += pendingCount;
            totalMerit += pendingCount;
            pendingCount = 0;
            gongDao.insert(todayRecord);
            todayRecord = new GongData();
            todayRecord.date = calendar.getTimeInMillis();
        }

        pendingCount++;
        binding.tvGongde.setText("功德：" + (totalMerit + pendingCount) + "  |  " + "今日：" + (todayRecord.count + pendingCount));

        int soundIndex = SettingsStore.randomSoundIndex();
        // Plays at full left and right volume, priority 1, with no loop and normal rate.
        soundPool.play(soundIds.get(soundIndex), 1f, 1f, 1, 0, 1f);
    }

    @Override
    protected void onPause() {
        // Flushing on pause saves taps whenever the screen is left, whether for settings, history,
        // music or the background.
        todayRecord.count += pendingCount;
        totalMerit += pendingCount;
        pendingCount = 0;
        // The record carries the day of the taps, see onKnockClick.
        gongDao.insert(todayRecord);

        if (tipAnimation.hasStarted()) {
            tipAnimation.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A load is requested on every resume, but the adShown flag keeps it to a single showing.
        loadInterstitialAd();
        checkUpdateOnce();
    }

    private void loadInterstitialAd() {
        AdManager.getInstance().loadInterstitial(this, new AdManager.InterstitialListener() {
            @Override
            public void onAdLoaded() {
                if (adShown) return;
                adShown = true;
                AdManager.getInstance().showInterstitial(MainActivity.this, 1);
            }

            @Override
            public void onAdClose() {

            }
        });
    }

    private void checkUpdateOnce() {
        if (updateChecked) return;
        // The flag is set before the request, so a failed check is not retried on later resumes.
        updateChecked = true;
        checkVersion();
    }


    private void checkVersion() {
        ApiClient.getInstance().getVersionRetrofit()
                .create(ApiService.class)
                .checkVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull JsonObject o) {
                        // The dialog appears only when code is 200 and data is non-null; an error
                        // is ignored.
                        if (o.get("code").getAsInt() == 200) {
                            if (!o.get("data").isJsonNull()) {
                                JsonObject data = o.get("data").getAsJsonObject();
                                int isEnforce = data.get("is_enforce").getAsInt();
                                String newVersion = data.get("version").getAsString();
                                String updateContent = data.get("content").getAsString();
                                String downloadUrl = data.get("download_url").getAsString();

                                String msg = "新版本：" + newVersion;
                                msg += "\n类型：" + (isEnforce == 1 ? "强制" : "非强制");
                                msg += "\n更新内容：" + updateContent;

                                new VersionDialog(MainActivity.this, new VersionDialog.Callback() {
                                    @Override
                                    public void onConfirm() {
                                        String brand = Build.BRAND.toLowerCase();
                                        String marketName = getString(R.string.market_name);
                                        // Honor devices use the Huawei app market
                                        if (brand.equals(marketName) || (brand.equals("honor") && marketName.equals("huawei"))) {
                                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            downloadUpdate(downloadUrl, isEnforce);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        // For a forced update (is_enforce 1), cancelling closes
                                        // the screen.
                                        if (isEnforce == 1) {
                                            finish();
                                        }
                                    }
                                }).show(msg);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void downloadUpdate(String downloadUrl, int isEnforce) {
        showLoading();
        // The file name is the text after the last slash, so ".../app.apk" gives "app.apk". With
        // no slash, lastIndexOf returns -1 and the whole URL is used. The file lands in the cache
        // dir, which the settings screen's cache clearing also empties.
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        final String path = new File(getCacheDir(), fileName).getAbsolutePath();
        DownloadManager.getInstance()
                .newTask(downloadUrl)
                .setSavePath(path)
                .setListener(new DownloadListener() {
                    @Override
                    protected void onStarted(DownloadTask task, int current, int total) {

                    }

                    @Override
                    protected void onProgress(DownloadTask task, int current, int total) {
                        // Example: 512 of 2048 bytes gives 512 * 100 / 2048 = 25%.
                        setLoadingText("下载新版本：" + (int) (current * 100f / total) + "%");
                    }

                    @Override
                    protected void onPaused(DownloadTask task, int current, int total) {

                    }

                    @Override
                    protected void onCompleted(DownloadTask task) {
                        hideLoading();
                        File file = new File(path);
                        // The file is checked before installing. On a mismatch it is deleted, and
                        // a forced update also closes the screen.
                        if (!matchesAppSignature(file)) {
                            file.delete();
                            showToast("安装包校验失败，请重试！");
                            if (isEnforce == 1) {
                                finish();
                            }
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The authority must equal the FileProvider declared for this package, and
                        // the read grant lets the installer open the content URI.
                        Uri uri = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".fileprovider", file);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    protected void onCancelled(DownloadTask task) {

                    }

                    @Override
                    protected void onFailed(DownloadTask task, Throwable e) {
                        hideLoading();
                        showToast("网络连接错误，请重试！");
                        if (isEnforce == 1) {
                            finish();
                        }
                    }
                })
                .start();
    }

    @SuppressWarnings("deprecation")
    private boolean matchesAppSignature(File apk) {
        PackageManager pm = getPackageManager();
        // The archive must parse, declare this app's package name and carry signatures.
        // Arrays.equals then needs the same signatures in the same order as the installed app.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        long nowTime = System.currentTimeMillis();
        // Example: a press at 10000 ms shows the toast. A second press at 11500 (1500 ms later)
        // exits, while one at 12500 (2500 ms later) toasts again and resets the time.
        if (nowTime - lastBackPressTime > 2000) {
            showToast("再一次则退出");
            lastBackPressTime = nowTime;
        } else {
            super.onBackPressed();
        }
    }

}
