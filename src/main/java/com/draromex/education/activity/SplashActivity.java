/*
 * A launch screen that runs a one-way startup chain: consent dialog, network check, app-info
 * request, remote config fetch, environment check, optional permission prompt, ad SDK init, splash
 * ad, and finally MainActivity. Each step starts the next from its own callback, and every RxJava
 * subscription is added to compositeDisposable. The initStarted flag is shared by startInit and
 * the connectivity receiver so the chain starts at most once per activity instance. If the network
 * is down at start, the receiver resumes the chain once connectivity returns and consent has been
 * given.
 */
package com.draromex.education.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.chenwei.muyu.R;
import com.google.gson.JsonObject;
import com.draromex.education.activity.main.MainActivity;
import com.draromex.education.databinding.SplashActivityBinding;
import com.draromex.utillib.activity.BaseActivity;
import com.draromex.utillib.ad.AdManager;
import com.draromex.utillib.dialog.AgreementDialog;
import com.draromex.utillib.dialog.OnDisagreeDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import api.ApiService;
import config.AppConfigUtils;
import config.DeviceInfoUtils;
import permission.PermissionItem;
import remote.RemoteConfig;
import store.SettingsStore;
import util.PermissionUtils;
import util.SystemUtils;

public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";
    private SplashActivityBinding binding;
    /**
     * Set to true inside fetchAppInfo and never reset, so later network broadcasts or startInit
     * calls return early.
     */
    private boolean initStarted;

    /**
     * Fires on every connectivity change. It does nothing while the device is offline, before
     * consent is given, or after the chain has already begun.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SystemUtils.isNetworkAvailable(SplashActivity.this)) {
                if (!SettingsStore.isAgreed()) {
                    return;
                }
                if (initStarted) {
                    return;
                }
                showToast("网络可用，正在初始化！");
                fetchAppInfo();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SplashActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        registerReceiver(networkReceiver, filter);

        checkAgreement();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkReceiver);
        // Empties the ad container so the splash ad's views are detached before the activity goes
        // away.
        binding.layoutAd.removeAllViews();
        super.onDestroy();
    }

    /**
     * Left empty so the back key cannot leave the splash screen partway through startup.
     */
    @Override
    public void onBackPressed() {
    }

    private void requestPermissions() {
        // Only a permissionMode of 1 takes the permission and ad path; any other value skips ads
        // entirely and opens the main screen.
        if (RemoteConfig.permissionMode == 1) {
            // The flag is cleared before the prompt, so on later runs where it reads false the
            // flow goes straight to ad init without asking again.
            if (SettingsStore.isPermissionRequired()) {
                SettingsStore.setPermissionRequired(false);
                List<PermissionItem> permissions = new ArrayList<>();
                permissions.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.mipmap.permission_storage, "写入存储", "（可选）用于广告投放及广告监测归因、反作弊"));
                permissions.add(new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION, R.mipmap.permission_location, "大致位置", "（可选）用于广告投放及广告监测归因、反作弊"));
                permissions.add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, R.mipmap.permission_location, "确切位置", "（可选）用于广告投放及广告监测归因、反作弊"));
                // Whatever the user picks, the callback continues to initAdSdk.
                requestPermissionItems(permissions, this::resumeAfterPermissions);
            } else {
                initAdSdk();
            }
        } else {
            goToMain();
        }
    }

    /**
     * Consent takes two steps: declining the first dialog shows a second one, and declining that
     * too closes the app. Either acceptance stores the consent and starts init.
     */
    private void checkAgreement() {
        if (!SettingsStore.isAgreed()) {
            new AgreementDialog(SplashActivity.this, new AgreementDialog.Callback() {
                @Override
                public void onAgree() {
                    SettingsStore.setAgreed(true);
                    startInit();
                }

                @Override
                public void onDisagree() {
                    new OnDisagreeDialog(SplashActivity.this, new OnDisagreeDialog.Callback() {
                        @Override
                        public void onAgree() {
                            SettingsStore.setAgreed(true);
                            startInit();
                        }

                        @Override
                        public void onDisagree() {
                            finish();
                        }
                    }).show();
                }
            }).show();
        } else {
            startInit();
        }
    }

    private void initAdSdk() {
        // A failed init skips ads and opens the main screen. On success, the privacy config is
        // built and then ads are preloaded before the splash ad is requested.
        AdManager.getInstance().init(this, null, new AdManager.InitListener() {
            @Override
            public void onFailed() {
                goToMain();
            }

            @Override
            public void onSuccess() {
                // The grant states are read once and captured in final locals, so the privacy
                // config reports the permissions as they were at init time, not any later changes.
                boolean readPhoneStatePermission = PermissionUtils.isGranted(SplashActivity.this, Manifest.permission.READ_PHONE_STATE);
                boolean writeExternalPermission = PermissionUtils.isGranted(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                boolean fineLocationPermission = PermissionUtils.isGranted(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

                GMMediationAdSdk.updatePrivacyConfig(new GMPrivacyConfig() {
                    @Override
                    public boolean isCanUsePhoneState() {
                        return readPhoneStatePermission;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return writeExternalPermission;
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return fineLocationPermission;
                    }
                });

                AdManager.getInstance().preloadAds();
                showSplashAd();
            }
        });
    }


    private void loadRemoteConfig() {
        // Once the remote config arrives, the environment check runs. Its disposable joins
        // compositeDisposable like the other subscriptions.
        RemoteConfig.fetch(new RemoteConfig.ConfigCallback() {
            @Override
            public void onFetched() {
                checkEnvironment();
            }

            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }
        });
    }

    private void fetchAppInfo() {
        // The flag is set before the request so that a connectivity broadcast arriving mid-request
        // cannot start a second chain.
        initStarted = true;
        ApiClient.getInstance().init(this, "YOUR_API_SECRET", "YOUR_APP_ID");
        // The device id, brand, model, SDK level and a fixed version string are sent; the response
        // body itself is not read.
        ApiClient.getInstance().getRetrofit().create(ApiService.class)
                .getAppInfo(DeviceInfoUtils.getDeviceId(),
                        Build.BRAND,
                        Build.MODEL,
                        Build.VERSION.SDK_INT,
                        "1.00")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onError(Throwable e) {
                        // A failed request still moves on to the remote config fetch, so startup
                        // continues offline-tolerant after showing the error toast.
                        showToast("网络连接错误，请重试！");
                        loadRemoteConfig();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(JsonObject o) {
                        loadRemoteConfig();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void checkEnvironment() {
        // onReady continues into the permission or ad branch.
        AppConfigUtils.checkConfig(this, new AppConfigUtils.PermissionCallback() {
            @Override
            public void onReady() {
                requestPermissions();
            }

            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }
        });
    }

    private void resumeAfterPermissions() {
        initAdSdk();
    }

    /**
     * Without a network this only shows a toast; the receiver restarts the chain when connectivity
     * comes back.
     */
    private void startInit() {
        if (initStarted) {
            return;
        }
        if (SystemUtils.isNetworkAvailable(this)) {
            fetchAppInfo();
        } else {
            Toast.makeText(this, "网络不可用，请先连接网络！", Toast.LENGTH_LONG).show();
        }
    }

    private void showSplashAd() {
        // The ad is shown as soon as it loads, and closing it opens the main screen.
        AdManager.getInstance().loadSplash(this, binding.layoutAd, new AdManager.SplashListener() {
            @Override
            public void onAdClose() {
                goToMain();
            }

            @Override
            public void onAdLoaded() {
                AdManager.getInstance().showSplash(SplashActivity.this);
            }
        });
    }

    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing here keeps the back key on the main screen from returning to the splash.
        finish();
    }

}
