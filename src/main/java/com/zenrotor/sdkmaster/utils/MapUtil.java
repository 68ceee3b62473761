/*
 * Flattens an object's instance fields, inherited ones included, into a TreeMap of prefixed string
 * values, so keys come back in alphabetical order.
 */
package com.zenrotor.sdkmaster.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 把参数对象展开成表单字段：每个非空字段成为 "<小写类名>-<字段名>" = String.valueOf(值)，
 * 如 Mem -> mem-username；static、transient 字段跳过。
 */
public class MapUtil {

    public static Map<String, String> format(Object obj) {
        Map<String, String> map = new TreeMap<>();
        if (obj == null) {
            return map;
        }
        // The prefix comes from the runtime class, so fields inherited from a superclass carry the
        // subclass's name too.
        String prefix = obj.getClass().getSimpleName().toLowerCase(Locale.ROOT) + "-";
        for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(obj);
                    String key = prefix + field.getName();
                    // The walk starts at the subclass, so on a shared field name the subclass's
                    // non-null value wins; a null there lets the superclass's value through.
                    if (value != null && !map.containsKey(key)) {
                        map.put(key, String.valueOf(value));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }
}
