package com.androidquery.util;

import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;

public class DefautImageLoader implements IImageLoad {

    @Override
    public void image(ImageView imageview, String uri) {
        AQUtility.getImageLoader().image(uri, imageview);
    }

    @Override
    public void image(ImageView imageview, String uri, int width, int height) {
        ImageSize targetSize = new ImageSize(width, height);
        AQUtility.getImageLoader().image(uri, imageview, targetSize);
    }

    @Override
    public void image(ImageView imageview, @DrawableRes int resId) {
        String uri = "drawable://" + resId;
        image(imageview, uri);
    }

    @Override
    public void image(ImageView imageview, @DrawableRes int resId, int width, int height) {
        String uri = "drawable://" + resId;
        image(imageview, uri, width, height);
    }

    @Override
    public void image(ImageView imageview, File file) {
        // A null file is ignored, so the view keeps whatever image it had.
        if (file != null)
            image(imageview, "file://" + file.getAbsolutePath());
    }

    @Override
    public void image(ImageView imageview, File file, int width, int height) {
        if (file != null) {
            image(imageview, "file://" + file.getAbsolutePath(), width, height);
        }
    }

    @Override
    public void image(ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
