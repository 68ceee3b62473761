/*
 * Looks up a resource id by name and type in the calling app's own package, through
 * Resources.getIdentifier.
 */
package com.zenrotor.sdkmaster.utils;

import android.content.Context;

/**
 * 按名字查资源 id（type 如 "layout"、"id"、"drawable"），找不到返回 0
 */
public class MResource {

    private MResource() {
    }

    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
