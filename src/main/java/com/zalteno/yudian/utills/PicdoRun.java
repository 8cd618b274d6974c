/*
 * Starts a background task as soon as it is constructed and hands the task's result map to a
 * PicdoBack on the main thread. The constructor passes the list, context, callback, key and flag
 * straight to the task, which keeps them as fields. A static helper also turns a bitmap into
 * Base64 JPEG text.
 */
package com.zalteno.yudian.utills;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 异步 图片接口回传
 */
public class PicdoRun {
    private String targetPath = Environment.getExternalStorageDirectory().getPath() + "/TakePhotoCaches/";

    public PicdoRun(ArrayList<String> data, Context context, PicdoBack picdoBack, String key, boolean IsFor) {
        ProgressBarAsyncTask task = new ProgressBarAsyncTask(data, context, picdoBack, key, IsFor);
        task.execute();

    }

    /**
     * AsyncTask with no input and integer progress that returns a map; onPostExecute runs on the
     * main thread after doInBackground finishes.
     */
    public class ProgressBarAsyncTask extends AsyncTask<Void, Integer, HashMap<String, Object>> {

        private Context context;
        private PicdoBack picdoBack;
        private String key;
        private ArrayList<String> dataList;
        private boolean IsFor;

        public ProgressBarAsyncTask(ArrayList<String> data, Context context, PicdoBack picdoBack, String key, boolean IsFor) {
            this.context = context;
            this.key = key;
            this.picdoBack = picdoBack;
            this.dataList = data;
            this.IsFor = IsFor;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            int process = values[0];
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            // picdoBack receives whatever doInBackground returned, null included, and must itself
            // be non-null.
            picdoBack.doback(map);
        }
    }



    /**
     * Callback for a single text result.
     */
    public interface StringAsyncCallBack {
        void callBack(String text);
    }

    /**
     * 图片转base64 文本
     */
    public static String bitmapToBase64(Bitmap bitmap, int bitmapSize) {
        // bitmapSize is the JPEG quality from 0 to 100 passed to compress. A null bitmap or an
        // IOException gives null. The input bitmap is recycled before returning, so callers must
        // not draw it afterwards.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, bitmapSize, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT wraps lines every 76 characters; a 3000-byte JPEG becomes 4000
                // characters plus line breaks.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
            }
        }
        // Recycling happens whether or not encoding succeeded, and is skipped for bitmaps already
        // recycled.
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return result;
    }

}
