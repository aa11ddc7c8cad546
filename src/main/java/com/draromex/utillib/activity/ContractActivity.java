/*
 * Opens a text screen for the user agreement or privacy policy by passing a string resource id as
 * the text extra and showing that resource.
 */
package com.draromex.utillib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.chenwei.muyu.R;

public class ContractActivity extends BaseActivity {

    public static void startUserAgreement(Context context) {
        start(context, R.string.user_agreement);
    }

    public static void startPrivacyPolicy(Context context) {
        start(context, R.string.privacy_policy);
    }

    private static void start(Context context, int text) {
        context.startActivity(new Intent(context, ContractActivity.class).putExtra("text", text));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        // The int extra is used as a string resource id. Both starters always set it, and the
        // default 0 is not a resource id.
        view.setText(getIntent().getIntExtra("text", 0));
        setContentView(view);
    }
}
