// Stand-in for SharedPreferencesHelper of the OSChina common module (net.oschina.common), which is not served.
package net.oschina.common.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Keeps an object's fields in the preferences named after its class, one JSON value per field.
 */
public final class SharedPreferencesHelper {

    /**
     * Replaces what was stored for the object's class. Null fields are left out. Returns whether
     * the preferences were written.
     */
    public static boolean save(Context context, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(object.getClass().getName(),
                Context.MODE_PRIVATE).edit().clear();
        Gson gson = new Gson();
        for (Field field : object.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            try {
                Object value = field.get(object);
                if (value != null) {
                    editor.putString(field.getName(), gson.toJson(value));
                }
            } catch (IllegalAccessException e) {
                return false;
            }
        }
        return editor.commit();
    }

    public static void remove(Context context, Class<?> clazz) {
        context.getSharedPreferences(clazz.getName(), Context.MODE_PRIVATE).edit().clear().commit();
    }
}
