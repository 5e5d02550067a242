/*
 * Stores app settings as key-value pairs in one private SharedPreferences file, reached through
 * the ISetting interface. getInstance wraps the preferences of the application context, so a
 * wrapper made from an activity does not hold on to that activity, and every wrapper works on the
 * same named file. Single writes and batch writes both go through an Editor and apply(), so a
 * value can be read back at once while it reaches disk later. Objects go through Java
 * serialization and Base64 into a string entry.
 */
package com.mivotro.newton.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * 设置的获取：本地的key-value保存在SharedPreferences中
 */
public final class SettingFactory {

    private static final String NAME = "setting";

    private SettingFactory() {
    }

    public static ISetting getInstance(Context context) {
        // Android returns the same SharedPreferences object for the same name within a process, so
        // separate wrappers see each other's writes at once.
        return new PreferenceSetting(context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE));
    }

    /**
     * Lets putAll treat the typed Editor methods alike; each setX(Map) passes the matching method
     * reference.
     */
    private interface Put<V> {
        void put(SharedPreferences.Editor editor, String key, V value);
    }

    /**
     * Each value is written at once with apply(). Objects are stored as Base64 text of their
     * Java serialization.
     */
    private static final class PreferenceSetting implements ISetting {
        private final SharedPreferences preferences;

        PreferenceSetting(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        @Override
        public boolean exist(String key) {
            return preferences.contains(key);
        }

        @Override
        public String getString(String key) {
            // Getters without a default give 0, 0L, false or null for a missing key; a key stored
            // with a different type makes SharedPreferences throw ClassCastException.
            return preferences.getString(key, null);
        }

        @Override
        public String getString(String key, String defaultValue) {
            return preferences.getString(key, defaultValue);
        }

        @Override
        public void setString(String key, String value) {
            preferences.edit().putString(key, value).apply();
        }

        @Override
        public void setString(Map<String, String> valueMap) {
            putAll(valueMap, SharedPreferences.Editor::putString);
        }

        @Override
        public float getFloat(String key) {
            return preferences.getFloat(key, 0f);
        }

        @Override
        public float getFloat(String key, float defaultValue) {
            return preferences.getFloat(key, defaultValue);
        }

        @Override
        public void setFloat(String key, float value) {
            preferences.edit().putFloat(key, value).apply();
        }

        @Override
        public void setFloat(Map<String, Float> valueMap) {
            putAll(valueMap, SharedPreferences.Editor::putFloat);
        }

        @Override
        public int getInt(String key) {
            return preferences.getInt(key, 0);
        }

        @Override
        public int getInt(String key, int defaultValue) {
            return preferences.getInt(key, defaultValue);
        }

        @Override
        public void setInteger(String key, int value) {
            preferences.edit().putInt(key, value).apply();
        }

        @Override
        public void setInteger(Map<String, Integer> valueMap) {
            putAll(valueMap, SharedPreferences.Editor::putInt);
        }

        @Override
        public boolean getBoolean(String key) {
            return preferences.getBoolean(key, false);
        }

        @Override
        public boolean getBoolean(String key, boolean defaultValue) {
            return preferences.getBoolean(key, defaultValue);
        }

        @Override
        public void setBoolean(String key, boolean value) {
            preferences.edit().putBoolean(key, value).apply();
        }

        @Override
        public void setBoolean(Map<String, Boolean> valueMap) {
            putAll(valueMap, SharedPreferences.Editor::putBoolean);
        }

        @Override
        public long getLong(String key) {
            return preferences.getLong(key, 0L);
        }

        @Override
        public long getLong(String key, long defaultValue) {
            return preferences.getLong(key, defaultValue);
        }

        @Override
        public void setLong(String key, long value) {
            preferences.edit().putLong(key, value).apply();
        }

        @Override
        public void setLong(Map<String, Long> valueMap) {
            putAll(valueMap, SharedPreferences.Editor::putLong);
        }

        /**
         * Puts each entry with put and applies them together.
         */
        private <V> void putAll(Map<String, V> valueMap, Put<V> put) {
            // One editor for the whole map, so the entries are applied as one batch; an empty map
            // applies an editor with no changes.
            SharedPreferences.Editor editor = preferences.edit();
            for (Map.Entry<String, V> entry : valueMap.entrySet()) {
                put.put(editor, entry.getKey(), entry.getValue());
            }
            editor.apply();
        }

        /**
         * Null when nothing is stored under the key.
         */
        @Override
        @SuppressWarnings("unchecked")
        public <T> T readObject(String key) throws IOException, ClassNotFoundException {
            // Objects live as ordinary string entries, so exist and remove work on them as on any
            // other key.
            String text = preferences.getString(key, null);
            if (text == null) {
                return null;
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)))) {
                // The cast is unchecked: a stored object of another type fails only where the
                // caller uses the result, with ClassCastException.
                return (T) in.readObject();
            }
        }

        @Override
        public void writeObject(String key, Object value) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Closing the stream before toByteArray flushes its buffered data, so the bytes read
            // afterwards hold the whole stream. value must be Serializable, otherwise writeObject
            // throws NotSerializableException and nothing is stored.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(value);
            }
            // Base64.DEFAULT may insert line breaks; decoding with the same flag in readObject
            // accepts them.
            setString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        }

        @Override
        public void deleteObject(String key) {
            // Removing the string entry is all that deleting an object takes.
            remove(key);
        }

        @Override
        public void remove(String key) {
            preferences.edit().remove(key).apply();
        }
    }
}
