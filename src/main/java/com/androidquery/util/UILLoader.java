/*
 * Wraps Universal Image Loader as a process-wide singleton. The first getInstance call stores the
 * context and configures the shared ImageLoader with a frequency-limited memory cache and an LRU
 * disk cache in the given directory. Later calls return the same instance and ignore their
 * arguments. Display options are built from an ImageID's three drawables, with the placeholder as
 * fallback. Every image overload ends in displayImage. getInstance must run before any image or
 * option call, since those read the static context and loader.
 */
package com.androidquery.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lorlania.aq.R;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.ImageID;

import java.io.File;
import java.io.IOException;

public class UILLoader {
    static Context context;
    private static ImageLoader imageLoader;
    private static UILLoader instance;
    private ImageID defaultImageID = new ImageID(R.drawable.image_placeholder, R.drawable.image_placeholder, R.drawable.image_placeholder);

    private UILLoader() {

    }

    public static UILLoader getInstance(Context c, String cacheDir) {
        // Only the first call initializes; on later calls c and cacheDir go unused.
        if (instance == null) {
            context = c;
            instance = new UILLoader();
            imageLoader = ImageLoader.getInstance();
            initImageLoader(c, cacheDir);
        }
        return instance;
    }

    private static void initImageLoader(Context context, String cacheDir) {
        // 1024 * 1024 * 2 is 2,097,152 bytes for memory, and the disk limit is 25 times that,
        // 52,428,800 bytes.
        int cache = 1024 * 1024 * 2;
        // Decoded bitmaps kept in memory are capped at 480x800, and three threads share the work.
        // LIFO order starts the newest request first, which suits fast scrolling lists. The
        // downloader uses a 5 s connect timeout and a 30 s read timeout.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800).threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new UsingFreqLimitedMemoryCache(cache))
                .memoryCacheSize(cache)
                .diskCacheSize(cache * 25).tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(createDiskCache(cacheDir, cache * 25))
                .imageDownloader(
                        new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
                .writeDebugLogs().build();
        // Initialize ImageLoader with configuration.
        imageLoader.init(config);
    }

    private static DiskCache createDiskCache(String cacheDir, long maxSize) {
        try {
            // Cached files are named by the MD5 of the image URI, matching the generator set on
            // the builder.
            return new LruDiskCache(new File(cacheDir), new Md5FileNameGenerator(), maxSize);
        } catch (IOException e) {
            // Null lets the builder create its default size-limited disk cache.
            return null;
        }
    }

    public ImageLoader getULObject() {
        return imageLoader;
    }

    public void clearCache() {
        // The loader is null only if getInstance has never run.
        if (getULObject() != null) {
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
        }
    }

    /**
     * The drawables are loaded through the static context on every call. EXACTLY scales the
     * decoded image to the target size. RGB_565 uses 2 bytes per pixel instead of 4.
     * considerExifParams rotates images by their EXIF orientation.
     */
    private DisplayImageOptions.Builder getImageBuilder(ImageID imageID) {
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(context.getResources().getDrawable(imageID.getEmptyUriId())) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(context.getResources().getDrawable(imageID.getFailId())) // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnLoading(context.getResources().getDrawable(imageID.getLoadingId())) // 设置图片在下载期间显示的图片
                .resetViewBeforeLoading(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true);
    }

    public DisplayImageOptions getOption(ImageID imageID) {
        // A null ImageID falls back to the placeholder drawable for the empty, failed and loading
        // states.
        ImageID objkID = imageID == null ? defaultImageID : imageID;
        DisplayImageOptions options = getImageBuilder(objkID)
                .displayer(new FadeInBitmapDisplayer(300)) // 是否图片加载好后渐入的动画时间
                .build(); // 构建完成
        return options;
    }

    public DisplayImageOptions getDefaultOption() {
        DisplayImageOptions options = getOption(defaultImageID);
        return options;
    }

    public void image(String uri, ImageView imageView) {
        image(uri, imageView, null);
    }

    public void image(String uri, ImageView imageView, ImageSize targetSize) {
        image(uri, imageView, getDefaultOption(), targetSize, null, null);
    }

    public void image(String uri, ImageView iv, ImageSize targetSize, DisplayImageOptions options) {
        image(uri, iv, options, targetSize, null, null);
    }

    public void image(String uri, ImageView imageView, DisplayImageOptions options, ImageSize targetSize, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        DisplayImageOptions options1 = options;
        // A null options argument gets the default options, so every display has placeholders and
        // the fade-in.
        if (options == null) {
            options1 = getDefaultOption();
        }
        imageLoader.displayImage(uri, new ImageViewAware(imageView), options1, targetSize, listener, progressListener);
    }
}
