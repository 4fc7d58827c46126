/*
 * Reads and writes single Boolean, Integer and String values in one private SharedPreferences
 * file, named the same in every method. Writes use apply, which updates the in-memory copy at once
 * and saves to disk in the background, so a read right after a write already sees the new value.
 */
package app.currency;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    /**
     * A null value throws when it is unboxed for putBoolean; writeInt behaves the same way.
     */
    public void writeBoolean(Context context, String key, Boolean value) {
        SharedPreferences.Editor readEdit = context.getSharedPreferences("MTSKANALIZOR", Context.MODE_PRIVATE).edit();
        readEdit.putBoolean(key, value);
        readEdit.apply();
    }

    public void writeInt(Context context, String key, Integer value) {
        SharedPreferences.Editor readEdit = context.getSharedPreferences("MTSKANALIZOR", Context.MODE_PRIVATE).edit();
        readEdit.putInt(key, value);
        readEdit.apply();
    }

    public void writeString(Context context, String key, String value) {
        SharedPreferences.Editor readEdit = context.getSharedPreferences("MTSKANALIZOR", Context.MODE_PRIVATE).edit();
        readEdit.putString(key, value);
        readEdit.apply();
    }

    public String readString(Context context, String key) {
        SharedPreferences readPrefs = context.getSharedPreferences("MTSKANALIZOR", Context.MODE_PRIVATE);
        return readPrefs.getString(key, "");
    }

    public Integer readInt(Context context, String key) {
        SharedPreferences readPrefs = context.getSharedPreferences("MTSKANALIZOR", Context.MODE_PRIVATE);
        // -1 stands for a missing key, so a stored -1 cannot be told apart from no entry; a key
        // saved with another type throws ClassCastException.
        return readPrefs.getInt(key, -1);
    }

    public Boolean readBoolean(Context context, String key) {
        SharedPreferences readPrefs = context.getSharedPreferences("MTSKANALIZOR", Context.MODE_PRIVATE);
        return readPrefs.getBoolean(key, false);
    }
}
