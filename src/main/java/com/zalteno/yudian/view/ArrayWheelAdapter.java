/*
 * Wheel adapter over an array. Each position shows String.valueOf of its element in a centered
 * single-line TextView, and empty slots on the wheel get the same kind of view with no text. A
 * view handed back by the wheel is reused whenever it is a TextView. Observers can register and
 * unregister, but nothing in this class notifies them.
 */
package com.zalteno.yudian.view;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalteno.yudian.R;

/**
 * 数组数据的滚轮适配器，每项显示为居中的文字
 *
 * @param <T> 数组元素类型，显示 String.valueOf(item)
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private Context context;
    private T[] items;
    private DataSetObservable observable = new DataSetObservable();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        TextView textView = getTextView(cachedView);
        // index must be between 0 and length - 1; a null element is shown as the text "null".
        textView.setText(String.valueOf(items[index]));
        return textView;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        TextView textView = getTextView(cachedView);
        textView.setText("");
        return textView;
    }

    private TextView getTextView(View cachedView) {
        // A reused TextView keeps the style it was created with; only its text is replaced.
        if (cachedView instanceof TextView) {
            return (TextView) cachedView;
        }
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // Size is in sp, so the text scales with the user's font size setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(context.getResources().getColor(R.color.gray_dark_text));
        textView.setSingleLine();
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
