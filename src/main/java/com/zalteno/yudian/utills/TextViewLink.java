/*
 * TextView subclass with helpers that build styled SpannableStrings. The helpers return the
 * strings but never set them as the view's text, so callers pass the result to setText or append.
 * setColor and setDrawable also keep their string in the msp field.
 */
package com.zalteno.yudian.utills;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class TextViewLink extends TextView {
	SpannableString msp = null;
	public TextViewLink(Context context) {
		super(context);
	}
	public TextViewLink(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setColor(String content) {
		msp = new SpannableString(content);
	}
	/**
	 * Puts an image over the text from index 20 to the end: a 25-character string has indexes 20
	 * to 24 covered, and one of 20 or fewer characters gets an empty span. Bounds starting at
	 * 10,10 make the drawn image 10 pixels smaller each way than its intrinsic size.
	 */
	public SpannableString setDrawable(int drawable,String content) {
		msp = new SpannableString(content);
		Drawable drawables = getResources().getDrawable(drawable);
		drawables.setBounds(10, 10, drawables.getIntrinsicWidth(),
				drawables.getIntrinsicHeight());
		msp.setSpan(new ImageSpan(drawables), Math.min(20, msp.length()), msp.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return msp;
	}
	
	/**
	 * Colors the whole string; color is an ARGB int, not a resource id.
	 */
	public  SpannableString addForeColorSpan(String content, int color) {
		SpannableString spanString = new SpannableString(content);
		ForegroundColorSpan span = new ForegroundColorSpan(color);
		spanString.setSpan(span, 0, content.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}
	/**
	 * Returns a single space carrying the image at its intrinsic size, aligned to the text
	 * baseline.
	 */
	public SpannableString addImageSpan(int drawble, String content) {
		SpannableString spanString = new SpannableString(" ");
		Drawable d = getResources().getDrawable(drawble);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
		spanString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}
}
