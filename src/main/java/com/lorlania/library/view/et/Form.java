// Stand-in for the maker's support library: a layout that checks its FormEditText fields and collects their values.
package com.lorlania.library.view.et;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 表单
 * <p/>
 * validation checks the FormEditText fields inside it in layout order and stops at the first
 * error.
 */
public class Form extends LinearLayout {

    public interface Validation {
        /**
         * 验证失败
         */
        void onError(String msg, FormEditText et);

        /**
         * 验证成功，params为表单key和输入内容
         */
        void onSucess(HashMap<String, Object> params);
    }

    public Form(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public Form(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * 验证表单. Ignored fields are skipped and left out of the map. An empty field that is not
     * nullable, or a non-empty field not matching its pattern, goes to onError; otherwise every
     * checked field's tag maps to its trimmed text and the map goes to onSucess.
     */
    public void validation(Validation validation) {
        List<FormEditText> fields = new ArrayList<FormEditText>();
        findFields(this, fields);
        HashMap<String, Object> params = new HashMap<String, Object>();
        for (FormEditText field : fields) {
            if (field.ignore) {
                continue;
            }
            String text = field.getText().toString().trim();
            if (text.length() == 0) {
                if (!field.nullable) {
                    String tips = field.nullTips != null ? field.nullTips : name(field) + "不能为空";
                    validation.onError(tips, field);
                    return;
                }
            } else if (field.regStr != null && !Pattern.matches(field.regStr, text)) {
                validation.onError(name(field) + "格式不正确", field);
                return;
            }
            params.put(String.valueOf(field.getTag()), text);
        }
        validation.onSucess(params);
    }

    private void findFields(ViewGroup group, List<FormEditText> fields) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof FormEditText) {
                fields.add((FormEditText) child);
            } else if (child instanceof ViewGroup) {
                findFields((ViewGroup) child, fields);
            }
        }
    }

    /**
     * The field's hint names it in messages; without a hint it is "输入内容".
     */
    private String name(FormEditText field) {
        CharSequence hint = field.getHint();
        return hint != null && hint.length() > 0 ? hint.toString() : "输入内容";
    }
}
