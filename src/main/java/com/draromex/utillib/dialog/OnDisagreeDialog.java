/*
 * Reuses the consent dialog with a warning title and a message saying that refusing again exits.
 */
package com.draromex.utillib.dialog;

import android.content.Context;

public class OnDisagreeDialog extends AgreementDialog {

    public interface Callback extends AgreementDialog.Callback {
    }

    public OnDisagreeDialog(Context context, Callback callback) {
        super(context, callback, "温馨提示", "不同意将无法使用本应用，再次拒绝将退出。");
    }
}
