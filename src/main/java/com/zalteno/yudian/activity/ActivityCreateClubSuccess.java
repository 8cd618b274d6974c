/*
 * Shows the success page after a club application and, on tapping the invite row, opens
 * ActivityUserList for the club id from the "clubId" extra. When that list returns result 225,
 * this screen passes result 62 back to its own caller and closes.
 */
package com.zalteno.yudian.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;

public class ActivityCreateClubSuccess extends MyBaseActivity {
    /**
     * Request code that matches the user-list launch in onActivityResult.
     */
    private int GET_USER = 11;
    /**
     * Stays empty when no "clubId" extra was given, and the click handler then shows an error
     * instead of opening the list.
     */
    private String clubId = "";

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        this.setTitle("申请成功");
        findId();
        if (getIntent().getStringExtra("clubId") != null)
            clubId = getIntent().getStringExtra("clubId");
    }

    private void findId() {
    }

    @Override
    public void regUIEvent() {
        aq.id(R.id.rl_to_invide_user).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!"".equals(clubId)) {
                    // Registers this activity with AppContext before the user list is opened.
                    AppContext.getInstance().addActivity(ActivityCreateClubSuccess.this);
                    startActivityForResult(
                            intent(ActivityUserList.class).putExtra("clubId", clubId).putExtra("userlist_tag", "create_club").putExtra("where", "0"),
                            GET_USER);
                } else {
                    toastShort("俱乐部Id错误!");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the user-list request returning 225 closes this screen. Any other result leaves it
        // open.
        if (GET_USER == requestCode && resultCode == 225) {
            setResult(62, intent(ActivityCreateMyClub.class));
            finish();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_createclubsuccess;
    }
}
