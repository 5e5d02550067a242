package com.mivotro.newton.utils;

import com.mivotro.newton.log.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public final class JSONHelper {

    private static final String TAG = JSONHelper.class.getSimpleName();

    /**
     * Never throws on bad input: any parse failure is logged and null is returned, so callers must
     * check for null.
     */
    public static <T> T toObject(final String JSONObjectStr, final Class<T> clazz) {
        T result = null;
        try {
            result = new Gson().fromJson(JSONObjectStr, clazz);
        } catch (Exception e) {
            Logger.e (TAG, "toObject()", e);
        }
        return result;
    }

    /**
     * Same contract as toObject: a malformed or unparsable string gives null, not an exception.
     */
    public static <T> List<T> toList(final String JSONArrayStr) {
        List<T> array = null;
        try {
            final Type type = new TypeToken<List<T>>(){}.getType();
            array = new Gson().fromJson(JSONArrayStr, type);
        } catch (Exception e) {
            Logger.e (TAG, "toList()", e);
        }
        return array;
    }

    /**
     * Also returns null instead of throwing when parsing fails.
     */
    public static <T> T [] toArray(final String JSONArrayStr) {
        T [] array = null;
        try {
            final Type type = new TypeToken<T[]>(){}.getType();
            array = new Gson().fromJson(JSONArrayStr, type);
        } catch (Exception e) {
            Logger.e(TAG, "toArray()", e);
        }
        return array;
    }
}
