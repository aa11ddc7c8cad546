/*
 * Static wrapper over the settings preference file for consent, whether permissions still need
 * asking, and the chosen sound. init must run before any getter.
 */
package store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public class SettingsStore {

    private static final Random random = new Random();
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean isAgreed() {
        return preferences.getBoolean("agreed", false);
    }

    public static void setAgreed(boolean agreed) {
        preferences.edit().putBoolean("agreed", agreed).apply();
    }

    public static boolean isPermissionRequired() {
        // Defaults to true, so a fresh install treats permissions as still to be requested.
        return preferences.getBoolean("permission_required", true);
    }

    public static void setPermissionRequired(boolean required) {
        preferences.edit().putBoolean("permission_required", required).apply();
    }

    /** 0 to 9, or -1 (the default): a random one on each knock. */
    public static int getSoundIndex() {
        return preferences.getInt("sound_index", -1);
    }

    public static void setSoundIndex(int index) {
        preferences.edit().putInt("sound_index", index).apply();
    }

    public static int randomSoundIndex() {
        int index = getSoundIndex();
        // With no sound chosen, each call draws anew from 0 to 9. A chosen index, for example 4,
        // is returned unchanged.
        return index == -1 ? random.nextInt(10) : index;
    }
}
