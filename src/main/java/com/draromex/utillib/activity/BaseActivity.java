/*
 * Shared base for the app's screens. It owns a CompositeDisposable that subclasses add Rx
 * subscriptions to, plus one loading dialog. Its permission flow first shows a non-cancelable
 * dialog explaining each item, then asks the system, then runs a stored callback. onDestroy
 * disposes every subscription and dismisses the dialog.
 */
package com.draromex.utillib.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import permission.PermissionItem;

public class BaseActivity extends AppCompatActivity {

    protected CompositeDisposable compositeDisposable = new CompositeDisposable();
    private ProgressDialog loadingDialog;
    private Runnable onPermissionsAnswered;

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops pending network callbacks from touching views or
        // finishing an activity that is already destroyed.
        compositeDisposable.dispose();
        hideLoading();
        super.onDestroy();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        // Each call replaces the field, so only the latest dialog can be hidden. setLoadingText
        // requires showLoading to have run first.
        loadingDialog = ProgressDialog.show(this, null, "加载中…");
    }

    public void setLoadingText(String text) {
        loadingDialog.setMessage(text);
    }

    public void hideLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    /** callback runs once the system has answered. */
    public void requestPermissionItems(List<PermissionItem> items, Runnable callback) {
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        String[] permissions = new String[items.size()];
        for (int i = 0; i < permissions.length; i++) {
            PermissionItem item = items.get(i);
            permissions[i] = item.permission;
            TextView view = new TextView(this);
            view.setText(item.name + "\n" + item.description);
            view.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
            list.addView(view);
        }
        // Only one callback is kept, so a second request made before the first answer replaces it.
        onPermissionsAnswered = callback;
        new AlertDialog.Builder(this).setTitle("权限申请").setView(list).setCancelable(false)
                .setPositiveButton("继续", (dialog, which) -> requestPermissions(permissions, 1))
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        onPermissionsAnswered.run();
    }
}
