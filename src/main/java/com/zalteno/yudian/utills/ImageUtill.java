/*
 * Loads images into views with Picasso, sets up a Glide disk cache folder, and reads image bytes
 * from a file or a bitmap from a URL. The three loaders share one rule: an address containing
 * "http" is loaded as a URL and anything else as a local file path, with the noimage resource as
 * placeholder and on error. The other helpers catch their I/O failures, print the trace and return
 * null instead of throwing.
 */
package com.zalteno.yudian.utills;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.squareup.picasso.Picasso;
import com.zalteno.yudian.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtill {

    /**
     * 重设图片分辨率 URL获取图
     */

    public static void loadImageByURL(Context context, String url, ImageView img, int width, int heigth) {
        // Null or empty url shows noimage at once; otherwise the image is scaled to fill width by
        // heigth and the overflow trimmed, so a 400x300 picture resized to 100x100 is scaled to
        // 133x100 and cropped to 100x100.
        if (url == null || "".equals(url)) {
            img.setImageResource(R.mipmap.noimage);
        } else {
            // Any string containing "http" at any position takes the URL branch; every other
            // string is opened as a file.
            if (url.contains("http")) {
                Picasso.with(context)
                        .load(url)
                        .centerCrop()
                        .resize(width, heigth)
                        .placeholder(R.mipmap.noimage)
                        .error(R.mipmap.noimage)
                        .into(img);

            } else {
                Picasso.with(context)
                        .load(new File(url))
                        .centerCrop()
                        .resize(width, heigth)
                        .placeholder(R.mipmap.noimage)
                        .error(R.mipmap.noimage)
                        .into(img);
            }


        }
    }

    /**
     * Same branching with no resize, and a null or empty url leaves the view showing whatever it
     * had before.
     */
    public static void loadImageByURL(Context context, String url, ImageView img) {
        if (url == null || "".equals(url)) {

        } else {
            if (url.contains("http")) {
                Picasso.with(context)
                        .load(url)
                        .centerCrop()
                        .placeholder(R.mipmap.noimage)
                        .error(R.mipmap.noimage)
                        .into(img);

            } else {
                Picasso.with(context)
                        .load(new File(url))
                        .centerCrop()
                        .placeholder(R.mipmap.noimage)
                        .error(R.mipmap.noimage)
                        .into(img);
            }


        }
    }

    /**
     * Like the resizing loader, except that a null or empty url loads the noimage resource through
     * Picasso with the same crop and size, so the fallback is sized like real images.
     */
    public static void loadCircleImageByURL(Context context, String url, ImageView img, int width, int heigth) {
        if (url == null || "".equals(url)) {
            Picasso.with(context)
                    .load(R.mipmap.noimage)
                    .centerCrop()
                    .resize(width, heigth)
                    .placeholder(R.mipmap.noimage)
                    .error(R.mipmap.noimage)
                    .into(img);
        } else {
            if (url.contains("http")) {
                Picasso.with(context)
                        .load(url)
                        .centerCrop()
                        .resize(width, heigth)
                        .placeholder(R.mipmap.noimage)
                        .error(R.mipmap.noimage)
                        .into(img);

            } else {
                Picasso.with(context)
                        .load(new File(url))
                        .centerCrop()
                        .resize(width, heigth)
                        .placeholder(R.mipmap.noimage)
                        .error(R.mipmap.noimage)
                        .into(img);
            }
        }
    }

    /**
     * 创建本地图片缓存
     */

    public static void createImageCache(Context context, String path, int weight) {
        String sdCardStatus = Environment.getExternalStorageState();        //获取SDcard状态
        // weight divides a 100 MiB budget: weight 1 gives 104857600 bytes and weight 4 gives
        // 26214400; a weight of 0 throws ArithmeticException.
        int cacheSize100MegaBytes = 104857600 / weight;
        File cacheDir = null;                                                //创建保存目录
        // With external storage mounted the folder sits under the storage root, otherwise under
        // the app's internal cache; path is appended directly, so it needs a leading separator.
        if (sdCardStatus.equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = Environment.getExternalStorageDirectory();            //保存到SDcard中
            File mPath = new File(cacheDir.getPath() + path);
            // mkdirs also creates missing parent folders; its result is not checked.
            if (!mPath.exists()) {
                mPath.mkdirs();
            }
            new GlideBuilder(context).setDiskCache(new ExternalCacheDiskCacheFactory(context, mPath.getPath(), cacheSize100MegaBytes));
        } else {
            cacheDir = context.getCacheDir();                                //保存到应用目录中
            File mPath = new File(cacheDir.getPath() + path);
            if (!mPath.exists()) {
                mPath.mkdirs();
            }
            new GlideBuilder(context).setDiskCache(new InternalCacheDiskCacheFactory(context, mPath.getPath(), cacheSize100MegaBytes));
        }
    }

    /**
     * 读取图片为byte数组
     */
    public static byte[] getBytes(String filePath) {
        // Holds the whole file in memory; stays null when the file is missing or a read fails.
        byte[] buffer = null;
        File file = null;
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            file = new File(filePath);
            fis = new FileInputStream(file);
            bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            // Each read returns up to 1000 bytes, or -1 at end of file, and only the n bytes read
            // are copied, so a 2500-byte file is copied as 1000, 1000 and 500.
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer;
    }

    /**
     * Blocking HTTP download decoded into a Bitmap; Android forbids network access on the main
     * thread, so this must run on a worker thread. Returns null on I/O failure, out-of-memory, or
     * data that cannot be decoded.
     */
    public static Bitmap getbitmap(String imageUri) {
        Bitmap bitmap = null;
        try {
            // A malformed address throws MalformedURLException, which is an IOException, so it
            // also ends in null.
            URL myFileUrl = new URL(imageUri);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
