/*
 * Wraps one private SharedPreferences file as a string key/value store. getTextData returns "" for
 * a missing key, so callers treat an empty string as not saved. saveTextData writes one key and
 * commits it at once.
 */
package com.welsano.prayer.times.salah;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreData {
    private SharedPreferences appSharedPrefs;
    /**
     * The Editor for editing the preferences.
     */
     private SharedPreferences.Editor prefsEditor;
     private static final String APP_SHARED_PREFS = "com.test.title_preferences"; //  Name of the file -.xml


     public StoreData(Context context) {
          this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
          this.prefsEditor = appSharedPrefs.edit();
     }

     public String getTextData(String title) {
          return appSharedPrefs.getString(title, "");
     }
     public void saveTextData(String title, String text) {
          prefsEditor.putString(title, text);
          // commit writes synchronously, so the value is on disk before the call returns.
          prefsEditor.commit();
     }
}
