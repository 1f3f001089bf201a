/*
 * Holds a private SharedPreferences file and a new SettingsHelper as public fields, both set when
 * constructed.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.SettingsHelper;

public class PreferenceStore {

    public final SettingsHelper helper;
    public SharedPreferences preferences;

    public PreferenceStore(Context context) {
        // Mode 0 equals Context.MODE_PRIVATE, the private file mode.
        this.preferences = context.getSharedPreferences("odt_storage", 0);
        this.helper = new SettingsHelper();
    }


}
