// Stand-in for the ad SDK's privacy config (not served): what the ads may use.
package com.bytedance.msdk.api.v2;

public abstract class GMPrivacyConfig {

    public abstract boolean isCanUsePhoneState();

    public abstract boolean isCanUseWriteExternal();

    public abstract boolean isCanUseLocation();
}
