/*
 * Bottom-sheet date picker made of three WheelViews for year, month and day, inside a plain Dialog
 * that slides in and out with animations. Wheel indexes map straight to values: year = START_YEAR
 * + index, month = index (Calendar's zero-based month), and day = index + 1. Changing the year or
 * month wheel rebuilds the day wheel so it has the right number of days. The confirm button builds
 * a Date from the three indexes, passes it to the listener set by setOnTimeSelectListener, then
 * runs the slide-out dismissal; the cancel button only dismisses.
 */
package com.zalteno.yudian.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zalteno.yudian.R;
import com.zalteno.yudian.pickerview.utils.PickerViewAnimateUtil;
import com.zalteno.yudian.view.ArrayWheelAdapter;
import com.zalteno.yudian.view.OnWheelChangedListener;
import com.zalteno.yudian.view.WheelView;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器：从底部弹出的年、月、日三个滚轮，点“确定”回调选中的日期
 */
public class TimePickerView {

    /**
     * 选择器类型，目前只有年月日
     */
    public enum Type {
        YEAR_MONTH_DAY
    }

    /**
     * Both bounds are inclusive: 2100 - 1900 + 1 = 201 year items, and index 0 is 1900.
     */
    private static final int START_YEAR = 1900, END_YEAR = 2100;

    private Context context;
    private Dialog dialog;
    private View contentContainer;
    private WheelView wv_year, wv_month, wv_day;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
        // Inflated with a null parent, so the root's layout params are not applied; the window
        // size is set explicitly below instead.
        contentContainer = LayoutInflater.from(context).inflate(R.layout.pickerview_time, null);
        dialog = new Dialog(context, R.style.my_dialog_style);
        dialog.setContentView(contentContainer);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        wv_year = (WheelView) contentContainer.findViewById(R.id.wv_picker_year);
        wv_month = (WheelView) contentContainer.findViewById(R.id.wv_picker_month);
        wv_day = (WheelView) contentContainer.findViewById(R.id.wv_picker_day);

        String[] years = new String[END_YEAR - START_YEAR + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = (START_YEAR + i) + "年";
        }
        wv_year.setViewAdapter(new ArrayWheelAdapter<String>(context, years));
        String[] months = new String[12];
        for (int i = 0; i < months.length; i++) {
            months[i] = (i + 1) + "月";
        }
        wv_month.setViewAdapter(new ArrayWheelAdapter<String>(context, months));
        // Must run after the year and month adapters are set, because it reads both of those
        // wheels.
        setDays();

        // 年、月变了，日的个数跟着变
        OnWheelChangedListener dateChanged = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                setDays();
            }
        };
        // Only year and month are watched; a change on the day wheel needs no rebuild.
        wv_year.addChangingListener(dateChanged);
        wv_month.addChangingListener(dateChanged);

        contentContainer.findViewById(R.id.btn_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentContainer.findViewById(R.id.btn_picker_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // clear() drops the current time fields, so the result is midnight of the chosen
                // day and does not carry today's hour and minutes.
                calendar.clear();
                // Example: year index 124, month index 1 and day index 28 give 2024, February
                // (Calendar month 1), the 29th.
                calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(),
                        wv_day.getCurrentItem() + 1);
                timeSelectListener.onTimeSelect(calendar.getTime());
                dismiss();
            }
        });
    }

    /**
     * 按选中的年月重设日的滚轮（28～31天）
     */
    private void setDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Day 1 of the chosen month is set so that getActualMaximum reports that month's length:
        // February 2023 gives 28, February 2024 gives 29, April gives 30.
        calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
        String[] days = new String[calendar.getActualMaximum(Calendar.DAY_OF_MONTH)];
        for (int i = 0; i < days.length; i++) {
            days[i] = (i + 1) + "日";
        }
        wv_day.setViewAdapter(new ArrayWheelAdapter<String>(context, days));
    }

    /**
     * 设置选中的日期
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Inverse of the confirm mapping: year 2000 becomes index 100, Calendar's zero-based month
        // is used as it is, and day 15 becomes index 14.
        wv_year.setCurrentItem(calendar.get(Calendar.YEAR) - START_YEAR);
        wv_month.setCurrentItem(calendar.get(Calendar.MONTH));
        wv_day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
    }

    /**
     * 设置滚轮是否循环
     */
    public void setCyclic(boolean cyclic) {
        wv_year.setCyclic(cyclic);
        wv_month.setCyclic(cyclic);
        wv_day.setCyclic(cyclic);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    /**
     * 从底部滑入显示
     */
    public void show() {
        // The dialog is shown first so the content view is attached before its slide-in animation
        // starts.
        dialog.show();
        contentContainer.startAnimation(AnimationUtils.loadAnimation(context,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
    }

    /**
     * 滑出底部后关闭
     */
    public void dismiss() {
        // Slide-out toward the bottom edge; the dialog stays open until this animation ends.
        Animation outAnim = AnimationUtils.loadAnimation(context,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting moves the dismissal to the next message on the view's thread, after the
                // animation callback has returned.
                contentContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentContainer.startAnimation(outAnim);
    }

    /**
     * Receives the picked date set to midnight, from the confirm button's click.
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
