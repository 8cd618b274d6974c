/*
 * Shows a paged list of comments for one match and lets the user post a new comment to it. initUI
 * requests page 1 through MatchComment and binds the shared commentData list to the adapter.
 * Pull-down reloads from page 1, and pull-up moves to the next page and appends to the list. Each
 * response entry becomes a HashMap, with nested replies built by getChild and mentioned members by
 * getAtMember. Sending goes through MatchReply, which on success clears the input and reloads page
 * 1. Tapping a row opens ActivityCommentDetails for that comment.
 */
package com.zalteno.yudian.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.FilterButton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.activity.ActivityCommentDetails;
import com.zalteno.yudian.activity.ActivityNormalMatchDetails;
import com.zalteno.yudian.adapter.TrainingCommentListViewAdapter;
import com.zalteno.yudian.base.MyBaseFragment;
import com.zalteno.yudian.utills.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suppresses the lint check for fragments without a public no-argument constructor, since this one
 * receives the FragmentManager and match id through its constructor.
 */
@SuppressLint("ValidFragment")
public class FragmentMatchDetailsComment extends MyBaseFragment {
    private String match_id="";
    private PullToRefreshListView prlv_match_details_comment;
    private EditText et_match_detail_reply;
    private FilterButton btn_match_detail_send;
    /**
     * One-based page number sent with each list request; pull-up raises it before the request, and
     * a failed load rolls it back.
     */
    private int page=1;
    private AQuery aq;
    /**
     * Backing list shared by the adapter and the request callback. Each entry holds string fields
     * plus a "comment" list of replies and an "atmember" list of mentions.
     */
    private ArrayList<HashMap<String,Object>> commentData=new ArrayList<>();
    private TrainingCommentListViewAdapter commentAdapter;
    public FragmentMatchDetailsComment(FragmentManager fm,String id) {
        super(fm);
        this.match_id=id;
    }

    @Override
    public int setContentView() {
        return R.layout.fragment_match_details_comment;
    }

    @Override
    public void initUI() {
        aq=new AQuery(getActivity());
        prlv_match_details_comment = viewId(R.id.prlv_match_details_comment);
        et_match_detail_reply = viewId(R.id.et_match_detail_reply);
        btn_match_detail_send = viewId(R.id.btn_match_detail_send);
        // BOTH enables pull-down and pull-up, which map to the two callbacks registered in
        // regUIEvent.
        prlv_match_details_comment.setMode(PullToRefreshBase.Mode.BOTH);
        prlv_match_details_comment.getRefreshableView().setDivider(null);
        prlv_match_details_comment.getRefreshableView().setDividerHeight(10);
        // The request is asynchronous, and AQuery delivers its callback later on the main thread,
        // so commentAdapter is assigned before the callback uses it.
        MatchComment();
        commentAdapter=new TrainingCommentListViewAdapter(commentData,getActivity());
        prlv_match_details_comment.setAdapter(commentAdapter);
    }

    @Override
    public void regUIEvent() {
        prlv_match_details_comment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing and notifying here empties the list right away while page 1 reloads;
                // the callback clears it again because page is 1.
                page=1;
                commentData.clear();
                commentAdapter.notifyDataSetChanged();
                MatchComment();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: while page 2 is shown, pull-up requests page 3; if the response is
                // null, the callback sets page back to 2.
                page++;
                MatchComment();
            }
        });
        btn_match_detail_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Posting happens only when the text is not empty and isFastDoubleClick returns
               // false.
               if("".equals(etString(et_match_detail_reply))){
                   toastShort("请输入评论内容!");
               }
               else if(!ActivityNormalMatchDetails.isFastDoubleClick()){
                   MatchReply();
               }
            }
        });
        prlv_match_details_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast is unchecked; MatchComment stores pid and puid as Strings. Appending ""
                // makes a missing key arrive as the text "null".
                HashMap<String,String> map= (HashMap<String, String>) parent.getItemAtPosition(position);
                if(!ActivityNormalMatchDetails.isFastDoubleClick()){
                    startActivity(new Intent(getActivity(),ActivityCommentDetails.class).putExtra("id",match_id).putExtra("type","2")
                            .putExtra("pid",map.get("pid")+"").putExtra("puid",map.get("puid")+""));
                }

            }
        });
    }
    /**
     * 隐藏键盘
     * @param et
     */
    public void closeKeyboard(EditText et, Context context)
    {

        // Hides the soft keyboard attached to the window of the given EditText, using flag 0.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    /**
     * 比赛评论列表
     */
    private void MatchComment()
    {
        // The request carries the match id and the current page, and a progress dialog is shown
        // while it runs.
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("id",match_id);
        params.put("page",page);
        AppContext.LogInfo("---提交的参数-----",""+params);
        aq.progress(getProgessDialog("正在加载...", true)).ajax(StringUtils.APP_URL+"Index/MatchComment", params,  JSONObject.class,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        AppContext.LogInfo("比赛评论列表--------",""+object);
                        if (object!=null){
                            // The code treats result "0" as success; any other value shows the
                            // server's msg text.
                            if("0".equals(object.optString("result"))){
                                // On page 1 the list is replaced instead of extended. This covers
                                // both the first load and the reload that follows a posted reply.
                                if(commentData!=null&&page==1)
                                {
                                    commentData.clear();
                                }
                                HashMap<String, Object> hashMap = null;
                                JSONObject json;
                                JSONArray data = object.optJSONArray("data");
                                // An empty or missing data array adds nothing and shows the "no
                                // comments" toast, on any page.
                                if (data!=null&&data.length()!=0) {
                                    for (int i = 0; i < data.length(); i++) {
                                        json = data.optJSONObject(i);
                                        hashMap = new HashMap<String, Object>();
                                        hashMap.put("position",json.optString("position"));
                                        hashMap.put("nickname", json.optString("nickname"));
                                        hashMap.put("avatar", json.optString("avatar"));
                                        hashMap.put("pid", json.optString("pid"));
                                        hashMap.put("puid", json.optString("puid"));
                                        hashMap.put("message", json.optString("message"));
                                        hashMap.put("time", json.optString("time"));
                                        // Replies and mentions are turned into nested lists, so
                                        // the adapter receives plain collections rather than JSON.
                                        hashMap.put("comment",getChild(json.optJSONArray("comment")));
                                        hashMap.put("atmember", getAtMember(json.optJSONArray("atmember")));
                                        commentData.add(hashMap);
                                    }
                                }else{
                                    toastShort("暂无评论!");
                                }

                            }
                            else
                            {
                                toastShort(object.optString("msg"));
                            }
                            // Reached for any non-null response, including an error result, so the
                            // refresh indicator always stops and the list is redrawn.
                            prlv_match_details_comment.onRefreshComplete();
                            commentAdapter.notifyDataSetChanged();
                        }
                        else
                        {
                            // A null object means the request or parse failed. The page is rolled
                            // back so the next pull-up asks for the same page again, and the list
                            // is left as it was.
                            toastShort(getString(R.string.FailtoGetData));
                            if(page>1) page--;
                            prlv_match_details_comment.onRefreshComplete();
                        }
                    }

                });

    }
    /**
     * Returns an empty list, never null, when the array is null or empty. Each reply carries its
     * own mention list.
     */
    private Object getChild(JSONArray comment) {
        JSONObject json;
        ArrayList<HashMap<String, Object>> childData = new ArrayList<>();
        if (comment != null && comment.length() != 0) {
            for (int i = 0; i < comment.length(); i++) {
                json = comment.optJSONObject(i);
                HashMap<String, Object> hashmap = new HashMap<String, Object>();
                hashmap.put("time", json.optString("time"));
                hashmap.put("nickname", json.optString("nickname"));
                hashmap.put("message", json.optString("message"));
                hashmap.put("puid", json.optString("puid"));
                hashmap.put("atmember", getAtMember(json.optJSONArray("atmember")));
                childData.add(hashmap);
            }
        }
        return childData;
    }
    /**
     * The null check inside the loop condition makes a null array yield an empty list.
     */
    private  ArrayList<HashMap<String,String>> getAtMember(JSONArray atmember){
        ArrayList<HashMap<String,String>> atMemberList=new ArrayList<>();
        for(int i=0;atmember!=null&&i<atmember.length();i++){
            JSONObject jsonObj=atmember.optJSONObject(i);
            HashMap<String,String> hashMap=new HashMap<>();
            hashMap.put("uid",jsonObj.optString("uid"));
            hashMap.put("nickname",jsonObj.optString("nickname"));
            atMemberList.add(hashMap);
        }
        return atMemberList;
    }
    /**
     * 比赛评论
     */
    private void MatchReply()
    {
        // pid, puid and uid are sent as empty strings, with the typed message and the match id.
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("login_id",aq.getString("login_id"));
        params.put("id",match_id);
        params.put("message",etString(et_match_detail_reply));
        params.put("pid","");
        params.put("puid","");
        params.put("uid","");
        aq.progress(getProgessDialog("正在加载...", true)).ajax(StringUtils.APP_URL+"Index/MatchReply", params,  JSONObject.class,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        AppContext.LogInfo("比赛评论--------",""+object);
                        if (object!=null){
                            if("0".equals(object.optString("result"))){
                                toastShort(object.optString("msg"));
                                // After a successful post the keyboard is hidden, the input is
                                // cleared, and page 1 is reloaded so the list shows the new
                                // comment.
                                closeKeyboard(et_match_detail_reply,getContext());
                                et_match_detail_reply.setText("");
                                page=1;
                                MatchComment();
                            }else{
                                toastShort(object.optString("msg"));
                            }
                        }
                        else{
                            // On failure the typed text is kept and nothing is reloaded.
                            toastShort(getString(R.string.FailtoGetData));
                        }
                    }
                });
    }
}
