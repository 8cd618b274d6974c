// Stand-in for the maker's support library: a form field checked by Form.
package com.lorlania.library.view.et;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 表单输入框
 * <p/>
 * The form key of the field is its android:tag. By default a field is checked, must not be empty
 * and has no pattern.
 */
public class FormEditText extends EditText {

    /**
     * 正则表达式，为null时不检查格式
     */
    String regStr;
    /**
     * 是否忽略：忽略时不检查也不提交
     */
    boolean ignore;
    /**
     * 是否可以为空
     */
    boolean nullable;
    /**
     * 为空时的提示
     */
    String nullTips;

    public FormEditText(Context context) {
        super(context);
    }

    public FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRegStr(String regStr) {
        this.regStr = regStr;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public void setNullTips(String nullTips) {
        this.nullTips = nullTips;
    }
}
