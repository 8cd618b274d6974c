/*
 * Main tab screen. initView lays out four tab buttons, each mapped to an activity, selects the
 * home tab, records itself once in CacheActivity's list and then asks the server whether a newer
 * version exists. onClick moves the selected state between tab buttons. dispatchKeyEvent turns the
 * back key into a two-press move to the background.
 */
package com.zalteno.yudian;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalteno.yudian.activity.ActivityClub;
import com.zalteno.yudian.activity.ActivityHomePage;
import com.zalteno.yudian.activity.ActivityLeagueMatch;
import com.zalteno.yudian.activity.ActivityMy;
import com.zalteno.yudian.base.MyBaseTabActivity;
import com.zalteno.yudian.updata.Banben;
import com.zalteno.yudian.utills.CacheActivity;
import com.zalteno.yudian.utills.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class MainActivity extends MyBaseTabActivity {
private long oldTime=0;
		private AQuery aq;
	
		@Override
		public void initView() {
			setContentView(R.layout.activity_main);
			aq = new AQuery(this);
			addTabButtonById(R.id.btn_index_tab,
					ActivityHomePage.class); 
			addTabButtonById(R.id.btn_home_club,
					ActivityClub.class); 
			addTabButtonById(R.id.btn_home_macth,
					ActivityLeagueMatch.class); 
			addTabButtonById(R.id.btn_my_tab,
					ActivityMy.class); 
			// Calling onClick directly selects the first tab at start, through the same
			// deselect-and-switch path as a user tap.
			onClick(findViewById(R.id.btn_index_tab));
			
			if (!CacheActivity.activityList.contains(this))
				CacheActivity.addActivity(this);
			
			version();
		}
		
		@Override
		public void onClick(View v) {
			// The null check covers the case where no tab is current yet.
			if (getCurrent() != null)
				getCurrent().getTabButton().setSelected(false);
			setTabByView(v);
			v.setSelected(true);
			
		}
		private Banben mUpdateManager;
		public void version() {
			    HashMap<String,Object> params=new HashMap<String, Object>();
		        // Sends the installed versionCode as "code"; the JSON reply is handled in the
		        // callback below.
		        params.put("code", getVersion(this));
		        AppContext.LogInfo("版本更新参数", params.toString());
		        aq.ajax(StringUtils.APP_URL+"Index/version", params, JSONObject.class, new AjaxCallback<JSONObject>(){
		            @Override
		            public void callback(String url, JSONObject object, AjaxStatus status) {
		                // 请求失败时没有返回数据
		                if (object == null) {
		                    return;
		                }
		                 AppContext.LogInfo("版本更新检查接口", object.toString());
		                // A result of "0" passes the update fields in "data" to Banben, "1" shows
		                // nothing, and any other value shows the server's "msg" as a toast.
		                if ("0".equals(object.optString("result"))){
		                    JSONObject jsonObject=object.optJSONObject("data");
		        	       mUpdateManager = new Banben(MainActivity.this);
						// 检测软件更新
						mUpdateManager.checkUpdateInfo(jsonObject.optString("android_path"), jsonObject.optString("message"),jsonObject.optString("version"),jsonObject.optString("forced"));
				 }else if("1".equals(object.optString("result"))){
				 	// result 为 1 时不提示
				 }else{
				        toastShort(object.optString("msg"));
				}
			}
			},  -1);

		
	
	}
		  @Override
			public boolean dispatchKeyEvent(KeyEvent event) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
				long newTime=System.currentTimeMillis();
				// oldTime starts at 0, so the first press always shows the toast. For example,
				// presses at 10,000 ms and 11,500 ms differ by 1,500, which is under 2,000, so the
				// second press sends the task to the back.
				if(newTime-oldTime<2000){
					// 两次按键间隔不超过2秒
					moveTaskToBack(true);
					
				}else{
					//再按一次
					Toast.makeText(getApplicationContext(), "再按一次返回桌面", Toast.LENGTH_SHORT).show();
					oldTime=newTime;//记录当前时间点
				}
				//不向下继续传递返回
				return true;
			}
			// 其他事件交给父类处理
			return super.dispatchKeyEvent(event);
	}

		  /**
		   * Falls back to 1 when the package's own info cannot be read.
		   */
		  public int getVersion(Context context) {
	            int versionCode = 1;
	            try {
	                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	                versionCode = pi.versionCode;
	            }catch (PackageManager.NameNotFoundException e) {
	                e.printStackTrace();
	            }
	            return versionCode;
	        }
	    }
