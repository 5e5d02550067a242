/*
 * Interface for settings kept locally as key-value pairs. It has get and set methods for String,
 * float, int, boolean and long values, and reads and writes Serializable objects. Each getter
 * comes with an overload that takes a default value, and each setter with an overload that takes a
 * Map to store several entries in one call.
 */
package com.mivotro.newton.setting;

import java.io.IOException;
import java.util.Map;

/**
 * 获取设置，本地保存的key-value
 */
public interface ISetting
{
    boolean exist(String key);

    //String类型数据的获取和保存

    String getString(String key);

    String getString(String key, String defaultValue);

    void setString(String key, String value);

    /**
     * Each entry of the map is stored under its own key, as with the single-key setter.
     */
    void setString(Map<String, String> valueMap);

    //float类型数据的获取和保存

    float getFloat(String key);

    float getFloat(String key, float defaultValue);

    void setFloat(String key, float value);

    void setFloat(Map<String, Float> valueMap);

    //int类型数据的获取和保存

    int getInt(String key);

    int getInt(String key, int defaultValue);

    void setInteger(String key, int value);

    void setInteger(Map<String, Integer> valueMap);

    //boolean类型数据的获取和保存

    boolean getBoolean(String key);

    boolean getBoolean(String key, boolean defaultValue);

    void setBoolean(String key, boolean value);

    void setBoolean(Map<String, Boolean> valueMap);

    //long类型数据的获取和保存

    long getLong(String key);

    long getLong(String key, long defaultValue);

    void setLong(String key, long value);

    void setLong(Map<String, Long> valueMap);

    //Serializable类型

    <T> T readObject(String key) throws IOException, ClassNotFoundException;

    /**
     * readObject returns a T chosen by the caller. It throws ClassNotFoundException when the
     * stored class cannot be loaded.
     */
    void writeObject(String key, Object value) throws IOException;

    //删除

    void deleteObject(String key);

    /**
     * 删除一项
     */
    void remove(String key);
}
