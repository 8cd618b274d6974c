/*
 * Glide module that puts Glide's disk cache in a yudianImageCache folder, capped at 100 MiB
 * (104857600 bytes). The folder goes under external storage when it is mounted and under the app
 * cache otherwise. Glide calls applyOptions, which stores the chosen folder in a static field that
 * getCachePath reads.
 */
package com.zalteno.yudian.utills;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

/**
 * 自定义名称的路径图片缓存
 */

public class MyGlideMoudle implements GlideModule {

    private String basePath = "/yudianImageCache/";

    //缓存大小字节B   这里默认100M，字节单位
    private int cacheMaxSize = 100 * 1024 * 1024;
    private static String cacheDir;

    //用于返回缓存文件夹
    public static String getCachePath() {
        // Null until Glide has called applyOptions.
        return cacheDir;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //将缓存设置自定义路径
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = Environment.getExternalStorageDirectory().getPath() +basePath;
        } else {
            cacheDir = context.getCacheDir().getPath() +basePath;
        }
        //缓存文件夹
        builder.setDiskCache(new DiskLruCacheFactory(cacheDir, cacheMaxSize));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }

    /**
     * 清理文件缓存
     */
    public static void clearDiskCache(final Context context) {
        // Glide requires disk cache clearing off the main thread, so it runs on a new thread and
        // this method returns before clearing finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }


}
