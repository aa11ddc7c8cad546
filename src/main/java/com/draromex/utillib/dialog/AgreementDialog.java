/*
 * Builds a non-cancelable consent dialog whose two buttons call onAgree or onDisagree. The
 * package-private constructor lets subclasses reuse it with other text.
 */
package com.draromex.utillib.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class AgreementDialog {

    public interface Callback {
        void onAgree();

        void onDisagree();
    }

    private final AlertDialog.Builder builder;

    public AgreementDialog(Context context, Callback callback) {
        this(context, callback, "欢迎使用", "请阅读并同意《用户协议》和《隐私政策》，全文见“设置”。");
    }

    AgreementDialog(Context context, Callback callback, String title, String message) {
        // Because it is not cancelable, back presses and outside taps don't close it, so only a
        // button press does.
        builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> callback.onAgree())
                .setNegativeButton("不同意", (dialog, which) -> callback.onDisagree());
    }

    public void show() {
        builder.show();
    }
}
