package com.zalteno.yudian.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lorlania.library.view.MyListView;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.LeagueAdapter;
import com.zalteno.yudian.base.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dialog that lists clubs through an adapter and sends a tap on a row to join or enrollBack,
 * depending on that club's join flag. setData must be called after initUI has bound the list, and
 * each call replaces any earlier adapter.
 */
public class LeagueDialog extends BaseDialog {
    private MyListView lv;
    private LeagueAdapter adapter;
    private TextView tv_remarks_cancel;
    private LeagueDialogCallBack callback;

    public LeagueDialog(Activity ctx, LeagueDialogCallBack callback) {
        super(ctx);
        this.callback = callback;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_baoming;
    }

    @Override
    public void initUI() {
        tv_remarks_cancel = (TextView) findViewById(R.id.tv_remarks_cancel);
        lv = (MyListView) findViewById(R.id.lv_enroll_list);
    }

    /**
     * matchPosition is passed unchanged into every callback so the caller knows which match the
     * list was opened for; position indexes listData.
     */
    public void setData(final ArrayList<HashMap<String, String>> listData, final int matchPosition) {
        adapter = new LeagueAdapter(context, listData, new LeagueAdapter.LeagueCallBack() {
            @Override
            public void enrollBack(int position) {
                HashMap<String, String> hashMap = listData.get(position);
                // Only the exact string "0" picks join; a missing club_join or any other value
                // goes to enrollBack. Example: {"club_join":"1","club_id":"7"} calls
                // enrollBack(matchPosition, "7").
                if ("0".equals(hashMap.get("club_join")))
                    callback.join(matchPosition, hashMap.get("club_id"));
                else
                    callback.enrollBack(matchPosition, hashMap.get("club_id"));
            }
        });
        lv.setAdapter(adapter);
    }

    @Override
    public void regUIEvent() {


        tv_remarks_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface LeagueDialogCallBack {
        void enrollBack(int matchPosition, String clubId);

        void join(int matchPosition, String clubId);
    }
}
