package com.androidquery.recycleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.androidquery.util.AQUtility;

/**
 * Adds image setters to the base helper; each one returns this for chaining.
 */
public class ExtendsHelper extends BaseAdapterHelper {
    public ExtendsHelper(Context context, View itemView) {
        super(context, itemView);
    }

    /**
     * Will set the image of an ImageView from a resource id.
     *
     * @param viewId     The view id.
     * @param imageResId The image resource id.
     * @return The BaseAdapterHelper for chaining.
     */
    public ExtendsHelper image(int viewId, @DrawableRes int imageResId) {
        View view = retrieveView(viewId);
        if (view != null) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(imageResId);
            } else if (view instanceof ImageButton) {
                ((ImageButton) view).setImageResource(imageResId);
            }
        }

        return this;
    }

    /**
     * Will set a Drawable to an ImageView.
     *
     * @param viewId   The view id.
     * @param drawable The image drawable.
     * @return The BaseAdapterHelper for chaining.
     */
    public ExtendsHelper image(int viewId, Drawable drawable) {
        View view = retrieveView(viewId);
        if (view != null) {
            // The drawable is applied only to an ImageView; any other view is left untouched.
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(drawable);
            }
        }

        return this;
    }

    /**
     * @param viewId   The view id.
     * @param imageUrl 网络图片地址
     * @return
     */
    public ExtendsHelper image(int viewId, String imageUrl) {
        View view = retrieveView(viewId);
        // Only an ImageView target is loaded; the url goes to the loader as given, including null
        // or empty.
        if (view != null && view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            AQUtility.getImageLoader().image(imageUrl, imageView);
        }
        return this;
    }

    /**
     * Sets a bitmap to an ImageView.
     *
     * @param viewId The view id.
     * @param bitmap The bitmap.
     * @return The BaseAdapterHelper for chaining.
     */
    public ExtendsHelper image(int viewId, Bitmap bitmap) {
        // Throws ClassCastException unless the id names an ImageView. A null bitmap clears the
        // image.
        ImageView view = (ImageView) retrieveView(viewId);
        if (view != null) {
            view.setImageBitmap(bitmap);
        }
        return this;
    }

}
