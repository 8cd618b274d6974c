// Stand-in for the maker's support library: text input helper.
package com.lorlania.library.toolkit;

import android.widget.EditText;

/**
 * 文本工具
 */
public class TextUtil {

    /**
     * 检查是否有输入: false when the text, with leading and trailing whitespace removed, is empty.
     */
    public static boolean checkIsInput(EditText editText) {
        return editText.getText().toString().trim().length() > 0;
    }
}
