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
     * The elements are built as clazz; a type variable would be erased and give maps.
     */
    public static <T> List<T> toList(final String JSONArrayStr, final Class<T> clazz) {
        List<T> array = null;
        try {
            final Type type = TypeToken.getParameterized(List.class, clazz).getType();
            array = new Gson().fromJson(JSONArrayStr, type);
        } catch (Exception e) {
            Logger.e (TAG, "toList()", e);
        }
        return array;
    }

    /**
     * Also returns null instead of throwing when parsing fails. The array is a clazz array, so it
     * can be assigned to a typed array.
     */
    public static <T> T [] toArray(final String JSONArrayStr, final Class<T> clazz) {
        T [] array = null;
        try {
            final Type type = TypeToken.getArray(clazz).getType();
            array = new Gson().fromJson(JSONArrayStr, type);
        } catch (Exception e) {
            Logger.e(TAG, "toArray()", e);
        }
        return array;
    }
}
