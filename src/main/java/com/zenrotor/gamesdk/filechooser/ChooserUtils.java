/*
 * Builds gallery-pick and camera-capture intents and turns their results into file paths.
 * createCameraIntent creates a file path under the directory from getCacheDirectory and stores
 * that path in a static field. getFilePath reads the output Uri from the same camera intent,
 * falling back to that field, or resolves a gallery result Uri through getPathFromUri. The caller
 * must keep the intent it launched and pass it back to getFilePath, because that intent's action
 * decides which branch runs.
 */
package com.zenrotor.gamesdk.filechooser;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * 相册、拍照的Intent和结果文件路径
 */
public class ChooserUtils {

    /**
     * Shared by every caller, and only the latest camera intent's path is kept, so a second
     * createCameraIntent before the first result is read replaces it.
     */
    private static String cameraFilePath;// 最近一次拍照的输出文件

    /**
     * 从相册选图
     */
    public static Intent createGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * 拍照，照片写到缓存目录
     */
    public static Intent createCameraIntent() {
        File dir = new File(getCacheDirectory());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A millisecond timestamp names each capture, as IMG_<millis>.jpg, so two calls within the
        // same millisecond get the same name.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        cameraFilePath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    /**
     * 缓存目录：外部缓存目录，没有时用files目录
     */
    public static String getCacheDirectory() {
        Application app = Utils.getApp();
        File base = app.getExternalCacheDir();
        if (base == null) {
            base = app.getFilesDir();
        }
        return new File(base, "filechooser").getAbsolutePath();
    }

    /**
     * 取得选择结果的文件路径
     *
     * @param pendingIntent 发出的Intent(相册或拍照)
     * @param data          返回的数据
     */
    public static String getFilePath(Context context, Intent pendingIntent, Intent data) {
        if (pendingIntent == null) {
            return null;
        }
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(pendingIntent.getAction())) {
            Uri output = pendingIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null) {
                return output.getPath();
            }
            // Reached only when the intent carries no output Uri, and it depends on
            // createCameraIntent having run earlier in this process.
            return cameraFilePath;
        }
        if (data == null || data.getData() == null) {
            return null;
        }
        return getPathFromUri(context, data.getData());
    }

    private static String getPathFromUri(Context context, Uri uri) {
        // A null scheme, or any scheme other than file or content, falls through to null.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
