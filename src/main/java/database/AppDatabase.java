/*
 * SQLite helper for the muyu.db file, with one gong table keyed by date and exposed through a
 * shared GongDao.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDatabase extends SQLiteOpenHelper {

    private static AppDatabase instance;
    private final Context context;
    /**
     * The DAO keeps this helper, so all its queries go through the same open database.
     */
    private final GongDao gongDao = new GongDao(this);

    private AppDatabase(Context context) {
        super(context, "muyu.db", null, 1);
        this.context = context;
    }

    /** One per Application, as each test has its own. */
    public static synchronized AppDatabase getInstance(Context context) {
        // A new instance is made when the application context differs from the stored one;
        // otherwise every call returns the same object.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public AppDatabase getDatabase() {
        return this;
    }

    public GongDao getGongDao() {
        return gongDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // date is the primary key, so each date holds one row, and insert's OR REPLACE overwrites
        // that day's count.
        db.execSQL("CREATE TABLE gong (date INTEGER PRIMARY KEY, count INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
