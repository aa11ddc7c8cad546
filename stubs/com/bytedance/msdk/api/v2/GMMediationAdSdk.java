// Stand-in for the ad SDK (not served): ready at once; its ads are GMBannerAd placeholders.
package com.bytedance.msdk.api.v2;

import android.content.Context;

public class GMMediationAdSdk {

    public static boolean initialize(Context context, GMPrivacyConfig config) {
        return true;
    }

    public static void updatePrivacyConfig(GMPrivacyConfig config) {
    }
}
