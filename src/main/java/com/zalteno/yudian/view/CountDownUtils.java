/*
 * CountDownTimer that drives a verification-code button. Each tick disables the button and shows
 * the remaining whole seconds followed by tickText; when the timer finishes, the button is enabled
 * again and shows finishText. The constructor swaps null texts for default wording, so the
 * callbacks never see null.
 */
package com.zalteno.yudian.view;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复可点
 */
public class CountDownUtils extends CountDownTimer {

    private TextView textView;
    /**
     * 计时中秒数后面的文字，为null时用“秒后重新获取”
     */
    private String tickText;
    /**
     * 结束后按钮的文字，为null时用“重新获取验证码”
     */
    private String finishText;

    /**
     * @param millisInFuture    总时长（毫秒）
     * @param countDownInterval 刷新间隔（毫秒）
     * @param textView          获取验证码按钮
     * @param tickText          计时中秒数后面的文字，可为null
     * @param finishText        结束后的文字，可为null
     */
    public CountDownUtils(long millisInFuture, long countDownInterval, TextView textView,
                          String tickText, String finishText) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.tickText = tickText == null ? "秒后重新获取" : tickText;
        this.finishText = finishText == null ? "重新获取验证码" : finishText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The button is disabled again on every tick. The count rounds up: 59001 ms left shows 60,
        // and 59000 ms shows 59.
        textView.setEnabled(false);
        // 向上取整，从60开始数
        textView.setText((millisUntilFinished + 999) / 1000 + tickText);
    }

    @Override
    public void onFinish() {
        textView.setEnabled(true);
        textView.setText(finishText);
    }
}
