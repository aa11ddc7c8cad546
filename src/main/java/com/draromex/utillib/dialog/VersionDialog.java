/*
 * Non-cancelable update prompt whose message is given at show time. Its update and cancel buttons
 * map to onConfirm and onCancel.
 */
package com.draromex.utillib.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class VersionDialog {

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    private final AlertDialog.Builder builder;

    public VersionDialog(Context context, Callback callback) {
        builder = new AlertDialog.Builder(context).setTitle("发现新版本").setCancelable(false)
                .setPositiveButton("更新", (dialog, which) -> callback.onConfirm())
                .setNegativeButton("取消", (dialog, which) -> callback.onCancel());
    }

    public void show(String msg) {
        // The builder is reused, so each show call sets the new message and opens another dialog.
        builder.setMessage(msg).show();
    }
}
