/*
 * Looks up this app's resource ids by name for layouts, view ids and drawables; each method passes
 * its own resource type to MResource.getIdByName.
 */
package com.zenrotor.sdkmaster.utils;

import android.content.Context;

/**
 * 按名字查本应用的资源 id
 */
public class RUtils {

    private RUtils() {
    }

    public static int layout(Context context, String name) {
        return MResource.getIdByName(context, "layout", name);
    }

    public static int id(Context context, String name) {
        return MResource.getIdByName(context, "id", name);
    }

    public static int drawable(Context context, String name) {
        return MResource.getIdByName(context, "drawable", name);
    }
}
