/*
 * Reads and writes gong rows through the helper. insert upserts one day's count, query fetches one
 * day or null, queryAll lists all days newest first, and getTotalMerit sums every count.
 */
package database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteOpenHelper;

import com.draromex.education.db.entity.GongData;

import java.util.ArrayList;
import java.util.List;

public class GongDao {

    private final SQLiteOpenHelper helper;

    GongDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public GongData query(long date) {
        // The date goes in as a bound string argument; the column's INTEGER affinity converts it,
        // so it matches the stored number.
        List<GongData> list = read("SELECT date, count FROM gong WHERE date = ?", String.valueOf(date));
        return list.isEmpty() ? null : list.get(0);
    }

    public List<GongData> queryAll() {
        return read("SELECT date, count FROM gong ORDER BY date DESC");
    }

    public long getTotalMerit() {
        // SUM of no rows is NULL, which reads as 0.
        return DatabaseUtils.longForQuery(helper.getReadableDatabase(), "SELECT SUM(count) FROM gong", null);
    }

    public void insert(GongData data) {
        // OR REPLACE swaps out any row with the same date, so writing count 5 and then 7 for one
        // day leaves 7, not 12.
        helper.getWritableDatabase().execSQL("INSERT OR REPLACE INTO gong (date, count) VALUES (?, ?)", new Object[]{data.date, data.count});
    }

    private List<GongData> read(String sql, String... args) {
        List<GongData> list = new ArrayList<>();
        // try-with-resources closes the cursor even if a read throws.
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                GongData data = new GongData();
                data.date = cursor.getLong(0);
                data.count = cursor.getInt(1);
                list.add(data);
            }
        }
        return list;
    }
}
