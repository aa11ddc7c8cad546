/*
 * Lists feedback sent from this device with any replies, and places a button for writing new
 * feedback as the list's header. The list is fetched in onResume, so returning from
 * FeedbackActivity reloads it and shows the new entry.
 */
package com.draromex.utillib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import api.ApiClient;
import config.DeviceInfoUtils;

public class FeedbackListActivity extends BaseActivity {

    private ArrayAdapter<String> adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedbackListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button add = new Button(this);
        add.setText("我要反馈");
        add.setOnClickListener(view -> FeedbackActivity.start(this));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = new ListView(this);
        list.addHeaderView(add);
        list.setAdapter(adapter);
        setContentView(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        compositeDisposable.add(ApiClient.call(api -> api.getFeedbackList(DeviceInfoUtils.getDeviceId())).subscribe(o -> {
            // Clearing inside the success callback keeps the old rows on screen when a reload
            // fails.
            adapter.clear();
            for (JsonElement element : o.getAsJsonArray("data")) {
                JsonObject item = element.getAsJsonObject();
                JsonElement reply = item.get("reply");
                // A reply that is JSON null adds nothing. Otherwise it goes on a second line, so
                // content A with reply B shows A, then 回复：B.
                adapter.add(item.get("content").getAsString() + (reply.isJsonNull() ? "" : "\n回复：" + reply.getAsString()));
            }
        }, e -> showToast("网络连接错误，请重试！")));
    }
}
