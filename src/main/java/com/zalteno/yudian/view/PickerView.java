package com.zalteno.yudian.view;

import android.content.Context;
import android.util.AttributeSet;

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
}
