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
        return new PreferenceSetting(context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE));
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
            SharedPreferences.Editor editor = preferences.edit();
            for (Map.Entry<String, String> entry : valueMap.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
            editor.apply();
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
            SharedPreferences.Editor editor = preferences.edit();
            for (Map.Entry<String, Float> entry : valueMap.entrySet()) {
                editor.putFloat(entry.getKey(), entry.getValue());
            }
            editor.apply();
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
            SharedPreferences.Editor editor = preferences.edit();
            for (Map.Entry<String, Integer> entry : valueMap.entrySet()) {
                editor.putInt(entry.getKey(), entry.getValue());
            }
            editor.apply();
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
            SharedPreferences.Editor editor = preferences.edit();
            for (Map.Entry<String, Boolean> entry : valueMap.entrySet()) {
                editor.putBoolean(entry.getKey(), entry.getValue());
            }
            editor.apply();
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
            SharedPreferences.Editor editor = preferences.edit();
            for (Map.Entry<String, Long> entry : valueMap.entrySet()) {
                editor.putLong(entry.getKey(), entry.getValue());
            }
            editor.apply();
        }

        /**
         * Null when nothing is stored under the key.
         */
        @Override
        @SuppressWarnings("unchecked")
        public <T> T readObject(String key) throws IOException, ClassNotFoundException {
            String text = preferences.getString(key, null);
            if (text == null) {
                return null;
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)))) {
                return (T) in.readObject();
            }
        }

        @Override
        public void writeObject(String key, Object value) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(value);
            }
            setString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        }

        @Override
        public void deleteObject(String key) {
            remove(key);
        }

        @Override
        public void remove(String key) {
            preferences.edit().remove(key).apply();
        }
    }
}
