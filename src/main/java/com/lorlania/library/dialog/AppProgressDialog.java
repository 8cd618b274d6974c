// Stand-in for the maker's support library: progress dialog shown with the app's own layout.
package com.lorlania.library.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 自定义布局的进度对话框
 * <p/>
 * Shows layoutResId; setMessage writes into its TextView messageViewId, also before the first
 * show.
 */
public class AppProgressDialog extends ProgressDialog {

    private int layoutResId;
    private int messageViewId;
    private TextView tvMessage;
    private CharSequence message;

    public AppProgressDialog(Context context, int layoutResId, int messageViewId) {
        super(context);
        this.layoutResId = layoutResId;
        this.messageViewId = messageViewId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default progress content with the given layout.
        setContentView(layoutResId);
        tvMessage = (TextView) findViewById(messageViewId);
        tvMessage.setText(message);
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
    }
}
