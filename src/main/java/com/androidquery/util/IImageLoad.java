/*
 * Contract for showing an image in an ImageView from a URI, drawable resource id, file or bitmap,
 * with optional target width and height for all but the bitmap.
 */
package com.androidquery.util;

import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import java.io.File;

public interface IImageLoad {

    void image(ImageView imageview, String uri);

    void image(ImageView imageview, String uri, int width, int height);

    void image(ImageView imageview, @DrawableRes int resId);

    void image(ImageView imageview, @DrawableRes int resId, int width, int height);

    void image(ImageView imageview, File file);

    void image(ImageView imageview, File file, int width, int height);

    void image(ImageView imageview, Bitmap bitmap);
}
