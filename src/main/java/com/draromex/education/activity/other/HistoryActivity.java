/*
 * Lists every saved day of merit counts, newest first, as plain text rows, reading the database
 * synchronously while the screen is created.
 */
package com.draromex.education.activity.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.draromex.education.db.entity.GongData;
import com.draromex.utillib.activity.BaseActivity;

import database.AppDatabase;

public class HistoryActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, HistoryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (GongData data : AppDatabase.getInstance(this).getDatabase().getGongDao().queryAll()) {
            // DateFormat.format reads the stored long date as epoch milliseconds and shows it as
            // yyyy-MM-dd, followed by the day's count.
            adapter.add(DateFormat.format("yyyy-MM-dd", data.date) + "    功德：" + data.count);
        }
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        setContentView(list);
    }
}
