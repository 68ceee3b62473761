/*
 * Loads an image file from the app's assets and wraps it in a BitmapDrawable built with the app's
 * resources.
 */
package com.zenrotor.sdkmaster.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从 assets 读取图片
 */
public class ResourceLoader {

    private ResourceLoader() {
    }

    /**
     * assets 下的图片做成 BitmapDrawable。调用方直接 setBounds，所以缺图是打包错误，直接抛出
     */
    public static Drawable getBitmapDrawableFromAssets(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                // decodeStream returns null when the data is not a decodable image. Throwing here
                // means callers never receive a null drawable.
                throw new IllegalStateException("asset is not an image: " + name);
            }
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            // A missing asset is rethrown unchecked, keeping the IOException as the cause.
            throw new IllegalStateException("asset missing: " + name, e);
        } finally {
            // The stream is closed on success and on failure alike. A failing close is ignored so
            // it cannot replace the result or the first exception.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
