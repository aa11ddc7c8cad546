/*
 * Shows a single-choice list of a random option plus ten numbered sounds. The row matching the
 * stored sound index is checked, and a new index is saved as soon as a row is tapped.
 */
package com.draromex.education.activity.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.draromex.utillib.activity.BaseActivity;

import store.SettingsStore;

public class MusicActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MusicActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] names = new String[11];
        names[0] = "随机";
        // Rows 1 to 10 are labelled 音效1 to 音效10, matching the sound indexes 0 to 9 that
        // randomSoundIndex can return.
        for (int i = 1; i <= 10; i++) names[i] = "音效" + i;
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // Row i is m_i, sound index i - 1, so row 0 is random, -1.
        list.setItemChecked(SettingsStore.getSoundIndex() + 1, true);
        // Saving happens on tap with no confirm step; for example, tapping row 3 stores 2.
        list.setOnItemClickListener((parent, view, position, id) -> SettingsStore.setSoundIndex(position - 1));
        setContentView(list);
    }
}
