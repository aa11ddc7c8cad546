/*
 * Builds a form for feedback text and an optional contact, sends them with the stored device id
 * through addFeedback, and closes on success. The loading dialog covers the request. The
 * subscription lives in the base class's disposable set, so leaving the screen early drops the
 * response.
 */
package com.draromex.utillib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import api.ApiClient;
import config.DeviceInfoUtils;

public class FeedbackActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText content = new EditText(this);
        content.setHint("请输入反馈内容");
        EditText contact = new EditText(this);
        contact.setHint("联系方式（选填）");
        Button submit = new Button(this);
        submit.setText("提交");
        // Both inputs are trimmed before submit, so text made only of spaces counts as empty.
        submit.setOnClickListener(view -> submit(content.getText().toString().trim(), contact.getText().toString().trim()));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(content);
        layout.addView(contact);
        layout.addView(submit);
        setContentView(layout);
    }

    private void submit(String content, String contact) {
        if (content.isEmpty()) {
            showToast("请输入反馈内容");
            return;
        }
        showLoading();
        // The activity finishes only after a server reply. On error the form stays filled, so the
        // user can press submit again.
        compositeDisposable.add(ApiClient.call(api -> api.addFeedback(DeviceInfoUtils.getDeviceId(), content, contact)).subscribe(o -> {
            hideLoading();
            showToast("感谢您的反馈！");
            finish();
        }, e -> {
            hideLoading();
            showToast("网络连接错误，请重试！");
        }));
    }
}
