/*
 * Stores strings in a private SharedPreferences file after XOR-ing their UTF-8 bytes with the
 * cycled key and Base64-encoding the result; get undoes both steps. The same key must be used for
 * save and get, because XOR with a key undoes itself.
 */
package me.solbelio.gullinkambi.Persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.Charset;

/**
 * SharedPreferences的封装：值用key混淆后保存
 */
public class SharedPreferencesTools {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final SharedPreferences mPreferences;
    private final byte[] mKey;

    public SharedPreferencesTools(Context context, String name, String key) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        mKey = key.getBytes(UTF_8);
    }

    public void save(String key, String value) {
        // NO_WRAP keeps the stored text on one line with no line breaks; apply writes the change
        // in the background.
        String stored = Base64.encodeToString(mix(value.getBytes(UTF_8)), Base64.NO_WRAP);
        mPreferences.edit().putString(key, stored).apply();
    }

    /**
     * @return 没有保存过时返回""
     */
    public String get(String key) {
        String stored = mPreferences.getString(key, null);
        if (stored == null) {
            return "";
        }
        // Decodes Base64 first and then XORs with the same key, which restores the bytes written
        // by save.
        return new String(mix(Base64.decode(stored, Base64.NO_WRAP)), UTF_8);
    }

    private byte[] mix(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            // For example, key bytes k0 and k1 over data d0, d1 and d2 give d0^k0, d1^k1 and
            // d2^k0; the array is changed in place and returned.
            data[i] ^= mKey[i % mKey.length];
        }
        return data;
    }
}
