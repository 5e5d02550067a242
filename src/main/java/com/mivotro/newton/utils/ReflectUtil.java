/*
 * Creates a View of the given class by calling its single-Context constructor through reflection,
 * with setAccessible so a non-public constructor also works. Any failure, such as a missing
 * constructor or an exception thrown inside it, is logged and gives null.
 */
package com.mivotro.newton.utils;

import android.content.Context;
import android.view.View;

import com.mivotro.newton.log.Logger;

import java.lang.reflect.Constructor;

/**
 * 说明：反射工具
 */
public final class ReflectUtil {

    private static final String TAG = ReflectUtil.class.getSimpleName();

    private ReflectUtil() {

    }

    public static <K extends View> K newView(Class<K> clazz, Context context) {
        K view = null;
        try {
            String className = clazz.getName();
            Logger.i(TAG, "className = " + className);

            Constructor<K> constructor = clazz.getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);

            view = constructor.newInstance(context);
        } catch (Exception e) {
            Logger.e(TAG, "newView()", e);
        }
        return view;
    }
}
