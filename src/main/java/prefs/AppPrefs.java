/*
 * A static wrapper over the default SharedPreferences. init must run before any get or put,
 * because every method reads the static prefs field, which stays null until then. Writes use
 * apply, so the in-memory value changes at once and the disk write follows in the background.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The app's settings and counters, kept in the default SharedPreferences so that the settings
 * screen and the code read the same values.
 */
public class AppPrefs {
   /**
    * One instance shared by all callers; each call to init replaces it.
    */
   private static SharedPreferences prefs;

   public static void init(Context context) {
      prefs = PreferenceManager.getDefaultSharedPreferences(context);
   }

   /**
    * Returns defValue when the key is absent. A key stored under another type makes
    * SharedPreferences throw ClassCastException.
    */
   public static int getInt(String key, int defValue) {
      return prefs.getInt(key, defValue);
   }

   public static void putInt(String key, int value) {
      // Because apply updates memory first, a read straight after sees the new value: putInt("In",
      // 2) then getInt("In", 0) gives 2.
      prefs.edit().putInt(key, value).apply();
   }

   public static long getLong(String key, long defValue) {
      return prefs.getLong(key, defValue);
   }

   public static void putLong(String key, long value) {
      prefs.edit().putLong(key, value).apply();
   }

   public static boolean getBoolean(String key, boolean defValue) {
      return prefs.getBoolean(key, defValue);
   }

   public static void putBoolean(String key, boolean value) {
      prefs.edit().putBoolean(key, value).apply();
   }

   public static String getString(String key, String defValue) {
      return prefs.getString(key, defValue);
   }
}
