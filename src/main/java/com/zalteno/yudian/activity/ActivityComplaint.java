/*
 * Lets the user type a complaint about a post and send it to the Forum/ForumComplaints endpoint
 * from the top-right 提交 (submit) button; the post id comes from the "id" intent extra. The
 * server's reply is shown as a short toast.
 */
package com.zalteno.yudian.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 帖子投诉
 * 
 */
public class ActivityComplaint extends MyBaseActivity {

	private EditText et_complaint;// 投诉原因
	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		this.setTitle("帖子投诉");
		et_complaint = (EditText) viewId(R.id.et_complaint);
	}

	@Override
	public void regUIEvent() {
		// The isFastDoubleClick check drops rapid repeat taps so that one tap sends one complaint.
		showRightTextView("提交", new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isFastDoubleClick()){
					ForumComplaints();
				}
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_complaint;
	}
	
	/**
	 * 帖子投诉
	 */
	private void ForumComplaints(){
		HashMap<String, Object>  params=new HashMap<String, Object>();
		// getStringExtra returns null when the caller passed no "id", and the request is still
		// sent.
		params.put("id", getIntent().getStringExtra("id"));
		params.put("login_id",aq.getString("login_id"));
		params.put("content",etString(et_complaint));
		AppContext.LogInfo("---提交的参数-----", params+"");
		// The dialog stays up until the callback dismisses it, which happens before the reply is
		// checked.
		showProgressDialog("正在获取数据…",true);
		aq.ajax(StringUtils.APP_URL+"Forum/ForumComplaints", params, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject object,AjaxStatus status) {
				AppContext.LogInfo("帖子评论查看详情--------", object+"");
				dimissProgressDialog();
				// Both result codes show the server's "msg". A null object, as after a failed
				// request, shows the generic FailtoGetData text.
				if(object!=null){
					if("0".equals(object.optString("result"))){
						toastShort(object.optString("msg"));
					}else{
						toastShort(object.optString("msg"));
					}
				}else{
					toastShort(getString(R.string.FailtoGetData));
				}
			}
		});
	}
}
