/*
 * Shows a list of strings on the inherited wheel and maps the wheel's index back to text. setData
 * builds the adapter and keeps the same list, which getSelect then reads at getCurrentItem(), so
 * setData must run before getSelect or setSelected. pickedDay combines a year, a month and a day
 * picker into a day that exists in that month.
 */
package com.zalteno.yudian.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;
import java.util.List;

/**
 * 文字滚动选择器（如年、月、日），基于 WheelView；设置数据后默认选中中间一项
 */
public class PickerView extends WheelView {

    private List<String> dataList;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> datas) {
        dataList = datas;
        setViewAdapter(new ArrayWheelAdapter<String>(getContext(), datas.toArray(new String[datas.size()])));
        // Starts in the middle, for example index 6 of 12 entries; an empty list leaves the index
        // as it was, because setCurrentItem returns at count 0.
        setCurrentItem(datas.size() / 2);
    }

    /**
     * 选中第 selected 项
     */
    public void setSelected(int selected) {
        setCurrentItem(selected);
    }

    /**
     * 当前选中的文字
     */
    public String getSelect() {
        return dataList.get(getCurrentItem());
    }

    /**
     * 年、月、日三个选择器选中的日（两位），超过当月天数时取当月最后一天
     */
    public static String pickedDay(PickerView year, PickerView month, PickerView day) {
        Calendar calendar = Calendar.getInstance();
        // Clearing first leaves the time fields at zero, and day 1 keeps the month from rolling
        // over before its length is read.
        calendar.clear();
        // Calendar months start at 0, hence the -1.
        calendar.set(Integer.parseInt(year.getSelect().substring(0, 4)), Integer.parseInt(month.getSelect().substring(0, 2)) - 1, 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        String d = day.getSelect().substring(0, 2);
        // For example, day "31" in a month of 30 days gives "30".
        return Integer.parseInt(d) > maxDay ? String.valueOf(maxDay) : d;
    }
}
