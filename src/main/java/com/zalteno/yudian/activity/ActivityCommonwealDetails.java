/*
 * Shows one welfare item, picked by the "id" intent extra, and lets the user comment on it and
 * enroll in it. initUI binds the views, reads the id, keeps WebView links inside the page and sets
 * up the comment adapter and the enrollment dialog. It then starts the detail and comment
 * requests. The detail response fills the header and loads the body URL. It then shows either an
 * address block or an enroll button, depending on "type". Posting a reply resets page to 1 and
 * reloads the comment list, and the dialog's callback sends the enrollment request.
 */
package com.zalteno.yudian.activity;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.FilterButton;
import com.lorlania.library.view.MyGridView;
import com.lorlania.library.view.MyListView;
import com.squareup.picasso.Picasso;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.TrainingCommentListViewAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.dialog.EnrollWelfareDialog;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 作用: 公益详情
 */
public class ActivityCommonwealDetails extends MyBaseActivity {
    private FilterButton btn_commonweal_detail_send, fb_wel_enroll;
    private MyListView list_commonweal_detail_comment;
    private ImageView iv_commonweal_detail_img;
    private TextView tv_commonweal_detail_title, tv_commonweal_detail_nick,
            tv_commonweal_detail_time, tv_wel_address, tv_wel_address_people,
            tv_wel_address_phone, tv_wel_address_youbian;
    private MyGridView mgv_commonweal_detail_fab_list;
    private MyGridView mgv_commonweal_detail_at_list;
    private WebView wv_commonweal_detail_content;
    private EditText et_commonweal_detail_reply;
    /**
     * Sent as "id" by every request here and passed on to the comment-detail screen. It stays ""
     * when the intent carries no "id" extra.
     */
    private String id = "";
    private ArrayList<HashMap<String, String>> likedData = new ArrayList<>();
    private ArrayList<HashMap<String, String>> atData = new ArrayList<>();
    /**
     * Backing list for commentData's adapter. Each entry holds string fields plus two nested
     * lists: "comment", built by getChild, and "atmember", built by getAtMember.
     */
    private ArrayList<HashMap<String, Object>> commentData = new ArrayList<>();
    private ArrayList<HashMap<String, String>> addressData = new ArrayList<>();
    private TrainingCommentListViewAdapter commentAdapter;
    /**
     * Page number sent with the comment request. When it is 1, the response replaces commentData
     * instead of adding to it.
     */
    private int page = 1;
    /**
     * Built once in initUI and shown by the enroll button. Its callback hands the entered name and
     * mobile to CommonwealEnroll.
     */
    private EnrollWelfareDialog dialog;

    private LinearLayout ll_address;

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        // Views must be bound first, because every later step in initUI uses them.
        findId();
        // The id has to be read before CommonwealInfo and CommonwealComment run, since both put it
        // in their parameters.
        getIntentId();
        wv_commonweal_detail_content.setWebViewClient(new WebViewClient() {
            // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                wv_commonweal_detail_content.loadUrl(url);
                return true;
            }
        });
        // The adapter is given the commentData list itself. The callbacks change that list in
        // place and then call notifyDataSetChanged, so commentData must never be reassigned.
        commentAdapter = new TrainingCommentListViewAdapter(commentData, this);
        list_commonweal_detail_comment.setAdapter(commentAdapter);
        dialog = new EnrollWelfareDialog(this, new EnrollWelfareDialog.CallBack() {
            @Override
            public void name(String name, String mobile) {
                // The dialog reports (name, mobile), but CommonwealEnroll takes them in the order
                // (mobile, name). The arguments are swapped here on purpose.
                CommonwealEnroll(mobile, name);
            }
        });
        // Both requests are asynchronous and start together, so their responses may arrive in
        // either order.
        CommonwealInfo();
        CommonwealComment();
    }

    private void findId() {
        list_commonweal_detail_comment = (MyListView) viewId(R.id.list_commonweal_detail_comment);            //评论
        iv_commonweal_detail_img = (ImageView) viewId(R.id.iv_commonweal_detail_img);                //附图
        tv_commonweal_detail_title = (TextView) viewId(R.id.tv_commonweal_detail_title);                 //标题
        tv_commonweal_detail_nick = (TextView) viewId(R.id.tv_commonweal_detail_nick);                 //执行者
        tv_commonweal_detail_time = (TextView) viewId(R.id.tv_commonweal_detail_time);                 //执行时间
        wv_commonweal_detail_content = (WebView) viewId(R.id.wv_commonweal_detail_content);                   //详情
        btn_commonweal_detail_send = (FilterButton) viewId(R.id.btn_commonweal_detail_send);                             //评论按钮
        et_commonweal_detail_reply = (EditText) viewId(R.id.et_commonweal_detail_reply);                   //评论内容

        tv_wel_address = (TextView) viewId(R.id.tv_wel_address);                   //收件地址
        ll_address = (LinearLayout) viewId(R.id.ll_address);                       //收件地址
        tv_wel_address_people = (TextView) viewId(R.id.tv_wel_address_people);                   //收件人
        tv_wel_address_phone = (TextView) viewId(R.id.tv_wel_address_phone);                   //联系电话
        tv_wel_address_youbian = (TextView) viewId(R.id.tv_wel_address_youbian);                   //邮编
        fb_wel_enroll = (FilterButton) viewId(R.id.fb_wel_enroll);         //我要报名



    }

    @Override
    public void regUIEvent() {

        btn_commonweal_detail_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty reply text is refused with a toast, and focus goes back to the input. Any
                // other text is posted.
                if ("".equals(etString(et_commonweal_detail_reply))) {
                    toastShort("请输入评论内容!");
                    et_commonweal_detail_reply.requestFocus();
                } else {
                    CommonwealReply();
                }
            }
        });

        //我要报名
        fb_wel_enroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });

        /**
         * 进入评论详情
         */
        list_commonweal_detail_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as an index into commentData. The comment
                // screen gets the item id, the row's "pid" and type "1".
                activity(intent(ActivityCommentDetails.class)
                        .putExtra("id", ActivityCommonwealDetails.this.id)
                        .putExtra("pid", commentData.get(position).get("pid") + "")
                        .putExtra("type", "1"));
            }
        });

    }

    private void getIntentId() {
        // A missing extra leaves id at "" and only shows a toast. The requests that follow still
        // run.
        if (getIntent().getStringExtra("id") != null) {
            id = getIntent().getStringExtra("id");
        } else {
            toastShort("公益Id错误");
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_commonweal_detail;
    }

    /**
     * 公益详情
     */
    private void CommonwealInfo() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("login_id", aq.getString("login_id"));
        AppContext.LogInfo("---提交的参数-----", params + "");
        showProgressDialog("正在获取数据…", true);
        aq.ajax(StringUtils.APP_URL + "Welfare/CommonwealInfo", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("公益详情--------", object + "");
                dimissProgressDialog();
                if (object != null) {
                    // The server reports success as result "0". Any other value shows the server's
                    // "msg" text.
                    if ("0".equals(object.optString("result"))) {
                        //  成功
                        JSONObject data = object.optJSONObject("data");
                        // optString returns "" for a missing key, so the image is loaded only when
                        // "image" holds non-empty text.
                        if (data.optString("image") != null && !"".equals(data.optString("image"))) {
                            Picasso.with(ActivityCommonwealDetails.this).load(data.optString("image")).into(iv_commonweal_detail_img);
                        }
                        tv_commonweal_detail_title.setText(data.optString("subject"));
                        tv_commonweal_detail_nick.setText(data.optString("author") + "");
                        tv_commonweal_detail_time.setText(data.optString("endtime"));
                        // Loads the body page. Because of the WebViewClient set in initUI, links
                        // inside it also open in this WebView.
                        wv_commonweal_detail_content.loadUrl(data.optString("url"));


                        // Type "1" shows the recipient address block, filled from the "address"
                        // array.
                        if ("1".equals(data.optString("type"))) {
                            ll_address.setVisibility(View.VISIBLE);
                            JSONArray address = data.optJSONArray("address");

                            // Entries are read by fixed position: 0 is the address, 1 the
                            // recipient, 2 the phone and 3 the postcode, each shown as "key:val".
                            // A missing entry shows as empty text. The body does not
                            // use i, so every pass writes the same text.
                            for (int i = 0; address != null && i < address.length(); i++) {        //地址
                                tv_wel_address.setText(addressText(address, 0));
                                tv_wel_address_people.setText(addressText(address, 1));
                                tv_wel_address_phone.setText(addressText(address, 2));
                                tv_wel_address_youbian.setText(addressText(address, 3));
                            }
                        }


                        // Type "0" shows the enroll button instead. For any type other than "0" or
                        // "1", neither branch runs.
                        if ("0".equals(data.optString("type"))) {
                            fb_wel_enroll.setVisibility(View.VISIBLE);

                            // When the server says the user has already enrolled, the button
                            // becomes unclickable and says so. Otherwise it stays clickable with
                            // the sign-up text.
                            if ("1".equals(data.optString("enroll"))) {   //1已报名,0未报名
                                fb_wel_enroll.setClickable(false);
                                fb_wel_enroll.setText("您已报名");
                            } else {
                                fb_wel_enroll.setClickable(true);
                                fb_wel_enroll.setText("我要报名");
                            }
                        }


                    } else {
                        toastShort(object.optString("msg"));
                    }
                } else {
                    toastShort(getString(R.string.FailtoGetData));
                }
            }
        });
    }

    /**
     * 公益评论列表
     */
    private void CommonwealComment() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("page", page);
        AppContext.LogInfo("---提交的参数-----", params + "");
        showProgressDialog("正在获取数据…", true);
        aq.ajax(StringUtils.APP_URL + "Welfare/CommonwealComment", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("公益评论列表--------", object + "");
                dimissProgressDialog();
                if (object != null) {
                    if ("0".equals(object.optString("result"))) {
                        //  成功
                        if (commentData != null && page == 1) {
                            commentData.clear();
                        }
                        JSONArray data = object.optJSONArray("data");
                        // A null or empty "data" array adds nothing and shows a "no comments"
                        // toast.
                        if (data != null && data.length() != 0) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject json = data.optJSONObject(i);
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("position", json.optString("position"));    //楼层

                                hashMap.put("nickname", json.optString("nickname"));    //昵称
                                hashMap.put("avatar", json.optString("avatar"));        //头像
                                hashMap.put("pid", json.optString("pid"));           //评论id
                                hashMap.put("puid", json.optString("puid"));         //评论者id
                                hashMap.put("message", json.optString("message"));      //评论内容
                                hashMap.put("time", json.optString("time"));            //评论时间
                                // Nested replies and @-mentions are stored as lists in the same
                                // map, so the adapter can read them from the row.
                                hashMap.put("comment", getChild(json.optJSONArray("comment")));  //回复内容
                                hashMap.put("atmember", getAtMember(json.optJSONArray("atmember")));    //@
                                commentData.add(hashMap);

                            }
                            commentAdapter.notifyDataSetChanged();
                        } else {
                            toastShort("暂无评论!");
                        }
                    } else {
                        toastShort(object.optString("msg"));
                    }
                } else {
                    toastShort(getString(R.string.FailtoGetData));
                }
            }
        });
    }

    /**
     * Turns a comment's reply array into a list of maps. Each map has time, nickname, message,
     * puid and that reply's own @-list. A null array gives an empty list, and a two-element array
     * gives two maps in the same order.
     */
    private Object getChild(JSONArray array) {
        ArrayList<HashMap<String, Object>> childData = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);

            HashMap<String, Object> hashmap = new HashMap<>();
            hashmap.put("time", json.optString("time"));        //评论时间
            hashmap.put("nickname", json.optString("nickname"));        //昵称
            hashmap.put("message", json.optString("message"));    //评论内容
            hashmap.put("puid", json.optString("puid"));            //用户id
            hashmap.put("atmember", getAtMember(json.optJSONArray("atmember")));    //@
            childData.add(hashmap);
        }
        return childData;
    }

    /**
     * Turns an @-mention array into a list of uid/nickname maps. For example,
     * [{"uid":"7","nickname":"a"}] becomes one map, {uid=7, nickname=a}. A null array gives an
     * empty list.
     */
    private ArrayList<HashMap<String, String>> getAtMember(JSONArray atmember) {
        ArrayList<HashMap<String, String>> atMemberList = new ArrayList<>();
        for (int j = 0; atmember != null && j < atmember.length(); j++) {
            JSONObject jsonObj = atmember.optJSONObject(j);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("uid", jsonObj.optString("uid"));
            hashMap.put("nickname", jsonObj.optString("nickname"));
            atMemberList.add(hashMap);
        }
        return atMemberList;
    }

    /**
     * Formats one address entry as "key:val", so {"key":"a","val":"b"} gives "a:b". optJSONObject
     * returns null for an out-of-range index or a non-object entry, and that case gives "".
     */
    private String addressText(JSONArray address, int index) {
        JSONObject item = address.optJSONObject(index);
        return item == null ? "" : item.optString("key") + ":" + item.optString("val");
    }

    /**
     * 公益活动评论
     */
    private void CommonwealReply() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("login_id", aq.getString("login_id"));
        params.put("id", id);
        // The message is read from the input box again here, after the click handler has checked
        // it.
        params.put("message", etString(et_commonweal_detail_reply));
        params.put("uid", "");
        AppContext.LogInfo("---提交的参数-----", params + "");
        showProgressDialog("正在获取数据…", true);
        aq.ajax(StringUtils.APP_URL + "Welfare/CommonwealReply", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("公益活动评论--------", object + "");
                dimissProgressDialog();
                if (object != null) {
                    if ("0".equals(object.optString("result"))) {   //  评论成功
                        toastShort(object.optString("msg"));
                        // After a successful post, the input is cleared and the soft keyboard
                        // toggled away before the list is reloaded.
                        et_commonweal_detail_reply.setText("");
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        // Resetting to page 1 makes CommonwealComment clear and rebuild
                        // commentData, so the new comment appears in a fresh list.
                        page = 1;
                        CommonwealComment();
                    } else {
                        toastShort(object.optString("msg"));
                    }
                } else {
                    toastShort(getString(R.string.FailtoGetData));
                }
            }
        });
    }

    /**
     * Posts the enrollment with the logged-in user's id and the name and mobile from the dialog.
     * The server's "msg" is shown on both success and failure.
     */
    private void CommonwealEnroll(String mobile, String name) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("login_id", aq.getString("login_id"));
        params.put("id", id);
        params.put("mobile", mobile);
        params.put("name", name);
        AppContext.LogInfo("---提交的参数-----", params + "");
        showProgressDialog("正在获取数据…", true);
        aq.ajax(StringUtils.APP_URL + "Welfare/CommonwealEnroll", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("公益活动报名--------", object + "");
                dimissProgressDialog();
                if (object != null) {
                    if ("0".equals(object.optString("result"))) {   //  成功
                        toastShort(object.optString("msg"));

                    } else {
                        toastShort(object.optString("msg"));
                    }
                } else {
                    toastShort(getString(R.string.FailtoGetData));
                }
            }
        });


    }
}
