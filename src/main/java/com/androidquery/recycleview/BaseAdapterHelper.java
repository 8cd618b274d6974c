package com.androidquery.recycleview;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * View holder whose setters find a child by id, skip it when the view is null and return this for
 * chaining. Lookups are cached per holder, which holds because itemView never changes.
 */
public class BaseAdapterHelper extends RecyclerView.ViewHolder {
    /**
     * Starts at -1 until something assigns it; position() only returns it.
     */
    protected int position=-1;
    private final Context context;
    /**
     * Views indexed with their IDs
     */
    private final SparseArray<View> views;

    public BaseAdapterHelper(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.views = new SparseArray<>();
    }

    public int position(){
        return position;
    }
    /**
     * Will set the text of a TextView.
     *
     * @param viewId    The view id.
     * @param value     The text to put in the text view.
     * @return The BaseAdapterHelper for chaining.
     */
    public BaseAdapterHelper text(int viewId, CharSequence value) {
        View view = retrieveView(viewId);
        if (view != null) {
            if (view instanceof TextView) {
                ((TextView) view).setText(value);
            } else if (view instanceof Button) {
                ((Button) view).setText(value);
            }
        }
        return this;
    }

    /**
     * Sets the background color of a view.
     *
     * @param viewId The view id.
     * @param color  The background color.
     * @return The BaseAdapterHelper for chaining.
     */
    public BaseAdapterHelper bgColor(int viewId, int color) {
        View view = retrieveView(viewId);
        if (view != null) {
            view.setBackgroundColor(color);
        }
        return this;
    }

    public BaseAdapterHelper bgRes(int viewId, int backgroundRes) {
        View view = retrieveView(viewId);
        if (view != null) {
            view.setBackgroundResource(backgroundRes);
        }
        return this;
    }

    public BaseAdapterHelper textColor(int viewId, int textColor) {
        View view = retrieveView(viewId);
        if (view != null) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(textColor);
            } else if (view instanceof Button) {
                ((Button) view).setTextColor(textColor);
            }
        }

        return this;
    }



    /**
     * Add an action to set the alpha of a view. Can be called multiple times.
     */
    public BaseAdapterHelper alpha(int viewId, float value) {
        View view = retrieveView(viewId);
        // setAlpha exists only from API 11. Older devices get a zero-length animation, and
        // setFillAfter keeps its end alpha applied.
        if (Build.VERSION.SDK_INT >= 11) {
            if (view != null) {
                retrieveView(viewId).setAlpha(value);
            }
        } else {
            if (view != null) {
                // Pre-honeycomb hack to set Alpha value
                AlphaAnimation alpha = new AlphaAnimation(value, value);
                alpha.setDuration(0);
                alpha.setFillAfter(true);
                retrieveView(viewId).startAnimation(alpha);
            }
        }
        return this;
    }

    /**
     * Set a view visibility to VISIBLE (true) or GONE (false).
     *
     * @param viewId  The view id.
     * @param visible True for VISIBLE, false for GONE.
     * @return The BaseAdapterHelper for chaining.
     */
    public BaseAdapterHelper visible(int viewId, boolean visible) {
        View view = retrieveView(viewId);
        if (view != null) {
            // false gives GONE, not INVISIBLE, so the view also gives up its layout space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * Add links into a TextView.
     *
     * @param viewId The id of the TextView to linkify.
     * @return The BaseAdapterHelper for chaining.
     */
    public BaseAdapterHelper linkify(int viewId) {
        // The cast throws ClassCastException if the id names a view that is not a TextView; only a
        // missing view is skipped.
        TextView view = (TextView) retrieveView(viewId);
        if (view != null) {
            Linkify.addLinks(view, Linkify.ALL);
        }
        return this;
    }

    /**
     * Sets the progress of a ProgressBar.
     *
     * @param viewId   The view id.
     * @param progress The progress.
     * @return The BaseAdapterHelper for chaining.
     */
    public BaseAdapterHelper progress(int viewId, int progress) {
        // Throws ClassCastException unless the id names a ProgressBar.
        ProgressBar view = (ProgressBar)retrieveView(viewId);
        if (view != null) {
            view.setProgress(progress);
        }
        return this;
    }

    /**
     * Sets the progress and max of a ProgressBar.
     *
     * @param viewId   The view id.
     * @param progress The progress.
     * @param max      The max value of a ProgressBar.
     * @return The BaseAdapterHelper for chaining.
     */
    public BaseAdapterHelper progress(int viewId, int progress, int max) {
        ProgressBar view = (ProgressBar)retrieveView(viewId);
        if (view != null) {
            // Max goes first so progress is clamped to the new range. For example, max 200 with
            // progress 150 keeps 150 rather than cutting it to an older max of 100.
            view.setMax(max);
            view.setProgress(progress);
        }
        return this;
    }


    /**
     * Sets the rating (the number of stars filled) of a RatingBar.
     *
     * @param viewId The view id.
     * @param rating The rating.
     * @return The BaseAdapterHelper for chaining.
     */
    public BaseAdapterHelper rating(int viewId, float rating) {
        // Throws ClassCastException unless the id names a RatingBar.
        RatingBar view = (RatingBar)retrieveView(viewId);
        if (view != null) {
            view.setRating(rating);
        }
        return this;
    }

    /**
     * Sets the rating (the number of stars filled) and max of a RatingBar.
     *
     * @param viewId The view id.
     * @param rating The rating.
     * @param max    The range of the RatingBar to 0...max.
     * @return The BaseAdapterHelper for chaining.
     */
    public BaseAdapterHelper rating(int viewId, float rating, int max) {
        RatingBar view = (RatingBar)retrieveView(viewId);
        if (view != null) {
            // Max goes first because setRating turns stars into progress using the current max and
            // star count.
            view.setMax(max);
            view.setRating(rating);
        }
        return this;
    }

    /**
     * Sets the on click listener of the view.
     *
     * @param viewId   The view id.
     * @param listener The on click listener;
     * @return The BaseAdapterHelper for chaining.
     */
    public BaseAdapterHelper click(int viewId, View.OnClickListener listener) {
        View view = retrieveView(viewId);
        if (view != null) {
            // A null listener removes any click listener already set.
            view.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 设置view的tag值
     * @param tag
     * @return
     */
    public BaseAdapterHelper tag(int viewId, Object tag) {
        View view = retrieveView(viewId);
        if (view != null) {
            view.setTag(tag);
        }
        return this;
    }

    public BaseAdapterHelper tag(int viewId, int key, Object tag) {
        View view = retrieveView(viewId);
        if (view != null) {
            // key must be a resource id declared in the app; View.setTag rejects other keys with
            // IllegalArgumentException.
            view.setTag(key,tag);
        }
        return this;
    }

    /**
     * Sets the checked status of a checkbox.
     *
     * @param viewId  The view id.
     * @param checked The checked status;
     * @return The BaseAdapterHelper for chaining.
     */
    public BaseAdapterHelper checked(int viewId, boolean checked) {
        View view = retrieveView(viewId);
        if (view != null) {
            if (view instanceof CompoundButton) {
                ((CompoundButton) view).setChecked(checked);
            } else if (view instanceof CheckedTextView) {
                ((CheckedTextView) view).setChecked(checked);
            }
        }
        return this;
    }

    /**
     * Sets the adapter of a adapter view.
     *
     * @param viewId  The view id.
     * @param adapter The adapter;
     * @return The BaseAdapterHelper for chaining.
     */
    public BaseAdapterHelper adapter(int viewId, Adapter adapter) {
        // Raw AdapterView cast; any other view type throws ClassCastException.
        AdapterView view = (AdapterView) retrieveView(viewId);
        if (view != null) {
            view.setAdapter(adapter);
        }
        return this;
    }

    /**
     * Retrieves the view we are trying to recycle if it has already been inflated. Escapes exception when view is
     * not
     * found.
     *
     * @param viewId The view id that we are trying to find.
     * @return The view that has been found or null otherwise.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T retrieveView(int viewId) {
        // A missing id is stored as null, and get cannot tell that from an absent key. So
        // findViewById runs again on every call for that id.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: a wrong T fails at the caller's assignment, not here.
        return (T) view;
    }
}
