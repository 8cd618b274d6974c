/*
 * Builds the forum post screen, where the user enters a title and body, may pick a cover image,
 * and appends image, extra text and video blocks to a container layout, plus users to mention.
 * Picked images come back through onActivityResult: the cover path is kept locally, while a
 * content image is uploaded first by toGetImagUrl and added to the container only once the server
 * returns its URL. On publish, getStickerAddContent walks the container's children by their tag
 * and builds a JSON array that starts with the body text. It sends that array to one of two
 * endpoints, chosen by the "where" extra. A successful publish raises a refresh flag on
 * ActivityClubdetailComment and closes the screen.
 */
package com.zalteno.yudian.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlania.library.toolkit.TextUtil;
import com.lorlania.library.view.FilterButton;
import com.lorlania.library.view.MyGridView;
import com.dorneno.library.utils.PictureUtil;
import com.dorneno.library.view.ImageSelectorActivity;
import com.loopj.android.http.RequestParams;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.ReleaseForumAtUserGridViewAdapter;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.utills.HttpRequest;
import com.zalteno.yudian.utills.ImageUtill;
import com.zalteno.yudian.utills.StringUtils;
import com.zalteno.yudian.view.PublicDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**发布帖子
 * */
@SuppressLint("InflateParams")
public class ActivityPublishArticles extends MyBaseActivity{
	private ReleaseForumAtUserGridViewAdapter gridViewAdapter;
	private ImageView iv_forum_pic;
	private EditText et_release_forum_title,et_release_forum_content;
	private LinearLayout ll_release_forum_container;
	private MyGridView gridView_at_forum_user;
	/**
	 * Rebuilt on each publish attempt: element 0 is the main body text, followed by one object per
	 * non-empty block in container order; its toString() becomes the content request parameter.
	 */
	private ArrayList<JSONObject> contentData;
	/**
	 * Users returned by the user list screen; replaced as a whole on each result and shown by the
	 * mention grid adapter.
	 */
	private ArrayList<HashMap<String,String>> checkedUserData;
	private PublicDialog addVideoDalog;
	/**
	 * Both image pickers launch the selector with identical arguments, so this flag is what tells
	 * onActivityResult whether the picked image is the cover (true) or a content block (false).
	 */
	private boolean isTitleImg=true;
	/**
	 * Local cover path; it stays empty until a cover is picked, and both publish requests try to
	 * compress it.
	 */
	private String titleImagePath="";
	private String clubId="";
	/**
	 * Request code for the user list screen, matched in onActivityResult.
	 */
	private final int GET_USER=25;
	
	/**
	 * checkedUserUid holds picked uids joined by commas, e.g. uids 7 and 9 give "7,9"; where equal
	 * to "1" sends to the club endpoint and anything else to the general one; cid is read only
	 * when where is non-empty.
	 */
	private String checkedUserUid="",where="",cid="";
	@Override
	public int getLayout() {
		return R.layout.activity_publisharticles;
	}

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		findId();
		getIntentId();
		// The lists must exist before any click handler or activity result touches them.
		contentData=new ArrayList<JSONObject>();
		checkedUserData=new ArrayList<HashMap<String,String>>();
		setTitle("发布帖子");
	}
/**获取传值*/
	private void getIntentId(){
		if (getIntent().getStringExtra("club_id")!=null) {
			clubId=getIntent().getStringExtra("club_id");
		}
		if (getIntent().getStringExtra("where")!=null) {
			where=getIntent().getStringExtra("where");
		}
		// where defaults to empty, so cid stays empty unless a where extra arrives; with where set
		// but no cid extra, cid becomes null.
		if (!where.equals("")) {
			cid=getIntent().getStringExtra("cid");
		}
	}
	
	private void findId() {
		iv_forum_pic=(ImageView) viewId(R.id.iv_forum_pic);
		et_release_forum_title=(EditText) viewId(R.id.et_release_forum_title);
		et_release_forum_content=(EditText) viewId(R.id.et_release_forum_content);
		ll_release_forum_container=(LinearLayout) viewId(R.id.ll_release_forum_container);
		gridView_at_forum_user=(MyGridView) viewId(R.id.gridView_at_forum_user);
	}

	@Override
	public void regUIEvent() {
		aq.id(R.id.iv_forum_pic).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageSelectorActivity.start(ActivityPublishArticles.this, 1, 2, true, false, false);
				isTitleImg=true;
			}
		});
		showRightTextView("发布", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Title is checked before body; the first empty field takes focus and nothing is
				// sent.
				if (!TextUtil.checkIsInput(et_release_forum_title)) {
					toastShort("帖子标题不能为空");
					et_release_forum_title.requestFocus();
				}else if (!TextUtil.checkIsInput(et_release_forum_content)) {
					toastShort("帖子内容不能为空");
					et_release_forum_content.requestFocus();
				}else {
					getStickerAddContent();
				}
			}
		});
		aq.id(R.id.tv_upload_pic_content).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Content images first ask for camera and storage permission; only on grant is the
				// picker opened and the flag cleared, so the result is treated as a content block.
				Acp.getInstance(ActivityPublishArticles.this).request(new AcpOptions.Builder()
	            .setPermissions( Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
	            .build(),
	    new AcpListener() {
	        @Override
	        public void onGranted() {
				ImageSelectorActivity.start(ActivityPublishArticles.this, 1, 2, true, false, false);
				isTitleImg=false;
	        }

	        @Override
	        public void onDenied(List<String> permissions) {
	            toastShort("权限拒绝");
	        }
	    });
			}
		});
		aq.id(R.id.tv_upload_video_content).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAddVideoDialog();
			}
		});
		
		aq.id(R.id.tv_at_user_content).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The user list screen is opened with the tag release_forum and answers under
				// GET_USER.
				startActivityForResult(intent(ActivityUserList.class).putExtra("userlist_tag", "release_forum"),GET_USER);
			}
		});
	}
/**获取动态添加的内容*/
	private void getStickerAddContent(){
		// Cleared first so that repeated publish taps do not pile up blocks from earlier attempts.
		contentData.clear();
		JSONObject jsonText=new JSONObject();
		try {
			jsonText.put("text", etString(et_release_forum_content));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		contentData.add(jsonText);
		// Children are read in display order, so the JSON array keeps the on-screen order;
		// children without a tag are skipped.
		for (int i = 0; i < ll_release_forum_container.getChildCount(); i++) {
			View addItemLayout = ll_release_forum_container.getChildAt(i);
			if (addItemLayout.getTag()!=null) {
				String tag=(String)addItemLayout.getTag();
				switch (tag) {
				case "img":
					// Image blocks carry the server URL on their delete icon's tag, set in
					// toAddContentForum; an empty URL drops the block.
					String imgUrl = (String)addItemLayout.findViewById(R.id.iv_forum_bg_delete).getTag();
					if (!"".equals(imgUrl)) {
						JSONObject jsonImg=new JSONObject();
						try {
							jsonImg.put("image", imgUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						contentData.add(jsonImg);
					}
					break;
				case "text":

					// Empty extra text boxes, such as an unused one added after an image, are left
					// out.
					String text = getEditTextString((EditText)addItemLayout.findViewById(R.id.et_release_forum_addtext));
					
					JSONObject jsonTextII=new JSONObject();
					if (!"".equals(text)) {
						try {
							jsonTextII.put("text", text);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						contentData.add(jsonTextII);
					}
					
					break;
				case "video":
					// The video link is trimmed before the emptiness check.
					String videoText=((TextView)addItemLayout.findViewById(R.id.tv_release_forum_video)).getText().toString().trim();
					if (!"".equals(videoText)) {
						JSONObject jsonVideo=new JSONObject();
						try {
							jsonVideo.put("video", videoText);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						contentData.add(jsonVideo);
					}
					break;
				}
			}
		}
		// Example: body "hi" with one image and one video gives
		// [{"text":"hi"},{"image":url},{"video":link}], sent to Club/ClubForumPost when where is
		// "1", otherwise to Forum/ForumPost.
		if (where.equals("1")) {
			toReleaseForum();
		}else {
			toForumPost();
		}
	}
	
/**显示添加视频对话框*/
	@SuppressLint("InflateParams")
	private void showAddVideoDialog(){
		addVideoDalog = new PublicDialog(ActivityPublishArticles.this,new PublicDialog.InitDialogUi() {
			@SuppressLint("CutPasteId")
			@Override
			public void setDialogUi(View view) {
				View dialog_view= view;
				((TextView)dialog_view.findViewById(R.id.dialog_video_title)).setText("添加视频");
				final EditText editext=((EditText)dialog_view.findViewById(R.id.dialog_jhr_et));
				editext.setHint("请输入视频地址");

				final FilterButton sure=(FilterButton) dialog_view.findViewById(R.id.btn_dialog_add_video_sure);
				sure.setText("确定");
				sure.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!TextUtil.checkIsInput(editext)) {
							toastShort("原文网址不能为空");
							editext.requestFocus();
						}else if(!getEditTextString(editext).contains("http://")&&!getEditTextString(editext).contains("https://")){
							toastShort("请输入正确的视频网址！");
							editext.requestFocus();
						}else {
							// A valid link becomes a video block at the end of the container, and
							// then the dialog closes.
							toAddVideoInForumContent(getEditTextString(editext));
							addVideoDalog.dismiss();
						}
					}
				});
				FilterButton cancle=(FilterButton) dialog_view.findViewById(R.id.btn_dialog_add_video_cancle);
				cancle.setText("取消");
				cancle.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						addVideoDalog.dismiss();
					}
				});
			}
		}).builder(R.layout.dialog_add_video,R.id.dialog_add_video_bg, 0.9,false);
		addVideoDalog.show();
	}
/**添加视频文本到帖子内容*/
	private void toAddVideoInForumContent(String editTextString) {
		final View videolayout = LayoutInflater.from(this).inflate(R.layout.layout_release_add_video, null);
		videolayout.setTag("video");
		TextView videoText=(TextView)videolayout.findViewById(R.id.tv_release_forum_video);
		videoText.setText(editTextString);
		ImageView delete=(ImageView) videolayout.findViewById(R.id.iv_forum_bg_delete);
		
		ll_release_forum_container.addView(videolayout);
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deleting removes only this block; since getStickerAddContent reads the container
				// fresh, removed blocks are never sent.
				ll_release_forum_container.removeView(videolayout);
			}
		});
		
	}
/**添加图片到FORUM的内容上*/
	private void toAddContentForum(String imgUrl,String localImaPath) {
		final View imglayout = LayoutInflater.from(this).inflate(R.layout.layout_release_add_pic, null);
		imglayout.setTag("img");
		ImageView img=(ImageView) imglayout.findViewById(R.id.iv_forum_bg);
		ImageView delete=(ImageView) imglayout.findViewById(R.id.iv_forum_bg_delete);
		// The uploaded URL lives on the delete icon's tag for publishing, while the preview is
		// loaded from the local file path.
		delete.setTag(imgUrl);
		ImageUtill.loadImageByURL(this, localImaPath, img, 300, 200);
		
		ll_release_forum_container.addView(imglayout);
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_release_forum_container.removeView(imglayout);
			}
		});
		// Every image is followed by an empty text box for text after it; deleting the image
		// leaves that text box in place.
		toAddEditextAfterImage();
	}
	
	private void toAddEditextAfterImage(){
		final View textlayout = LayoutInflater.from(this).inflate(R.layout.layout_release_add_editext, null);
		textlayout.setTag("text");
		EditText text=(EditText) textlayout.findViewById(R.id.et_release_forum_addtext);
		ImageView delete=(ImageView) textlayout.findViewById(R.id.iv_forum_bg_delete);
		ll_release_forum_container.addView(textlayout);
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_release_forum_container.removeView(textlayout);
			}
		});
	}
/**
 * 发布俱乐部帖子
 * */
private void toReleaseForum(){
	// Sends the same fields as toForumPost except club_id in place of cid.
	RequestParams params=new RequestParams();
	params.put("login_id", aq.getString("login_id"));
	params.put("subject", getEditTextString(et_release_forum_title));
	params.put("uid", checkedUserUid);
	params.put("club_id", clubId);
	params.put("content", contentData.toString());
	// If compression throws, the exception is only logged and the request goes out without the
	// forum file.
	try {
		params.put("forum", new File(PictureUtil.compressImage(ActivityPublishArticles.this,new File(titleImagePath),StringUtils.targetPath,60,false)));
	} catch (Exception e) {
		e.printStackTrace();
	}
	AppContext.LogInfo("发布俱乐部帖子上传参数--------", params+"");
	HttpRequest.doRequest(StringUtils.APP_URL+"Club/ClubForumPost", params,getProgessDialog("正在提交数据…", false),new HttpRequest.RequestCallback() {
		
		@Override
		public void onSuccess(JSONObject response) {
			AppContext.LogInfo("json--------", response+"");
			dimissProgressDialog();
			if (response!=null) {
				// Result "0" means success: the static forumListRefresh flag is raised and the
				// screen finishes; any other result shows the server msg.
				if ("0".equals(response.optString("result"))) {
					toastShort("发布成功");
					ActivityClubdetailComment.forumListRefresh=true;
					finish();
				}else {
					toastShort(response.optString("msg"));
				}
			}else {
				// A null response shows the generic load failure text and keeps the screen open.
				toastShort(string(R.string.FailtoGetData));
			}
		}
		
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			// Failure shows the msg from the error body and hides the progress dialog.
			toastShort(errorResponse.optString("msg"));
			dimissProgressDialog();
		}
	});
}

/**
 * 发布帖子
 * */
private void toForumPost(){
	// Posts to Forum/ForumPost with cid instead of club_id; success handling matches
	// toReleaseForum, including raising forumListRefresh.
	RequestParams params=new RequestParams();
	params.put("login_id", aq.getString("login_id"));
	params.put("subject", getEditTextString(et_release_forum_title));
	params.put("uid", checkedUserUid);
	params.put("cid", cid);
	params.put("content", contentData.toString());
	try {
		params.put("forum", new File(PictureUtil.compressImage(ActivityPublishArticles.this,new File(titleImagePath),StringUtils.targetPath,60,false)));
	} catch (Exception e) {
		e.printStackTrace();
	}
	AppContext.LogInfo("json--------", params+"");
	HttpRequest.doRequest(StringUtils.APP_URL+"Forum/ForumPost", params,getProgessDialog("正在提交数据…", false),new HttpRequest.RequestCallback() {
		
		@Override
		public void onSuccess(JSONObject response) {
			AppContext.LogInfo("json--------", response+"");
			dimissProgressDialog();
			if (response!=null) {
				if ("0".equals(response.optString("result"))) {
					toastShort("发布成功");
					ActivityClubdetailComment.forumListRefresh=true;
					finish();
				}else {
					toastShort(response.optString("msg"));
				}
			}else {
				toastShort(string(R.string.FailtoGetData));
			}
		}
		
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			toastShort(errorResponse.optString("msg"));
			dimissProgressDialog();
		}
	});
}
	
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Picker results are matched on request code 66 with RESULT_OK; only the first path in
	// outputList is used, even if more come back.
	if ((requestCode== 66)&& (resultCode== RESULT_OK)) {
		List<String> images = (List<String>) data.getSerializableExtra("outputList");
		if (images.size()>0) {
			// A cover image is shown at once and hides the upload prompt layout; a content image
			// appears only after its upload succeeds.
			if (isTitleImg) {
				titleImagePath=images.get(0);
				aq.id(R.id.ll_upload_forum_pic).visibility(View.GONE);
				ImageUtill.loadImageByURL(ActivityPublishArticles.this, titleImagePath, iv_forum_pic, 300, 200);
			}else {
				toGetImagUrl(images.get(0));
			}
		}
	}
	/**获取点选的AT用户名单*/
	if (GET_USER==requestCode&&13==resultCode) {
		// Only result code 13 from the user list is handled; the new list replaces any earlier
		// selection.
		if (data.getSerializableExtra("userData")!=null) {
			ArrayList<HashMap<String,String>> userdate=(ArrayList<HashMap<String, String>>) data.getSerializableExtra("userData");
			checkedUserUid="";
			for (int i = 0; i < userdate.size(); i++) {
				// Each uid gets a trailing comma, then the last comma is cut: uids 3 and 5 give
				// "3,5," and then "3,5".
				checkedUserUid+=userdate.get(i).get("uid")+",";
			}
			// For an empty list the string stays empty, so no trimming is done.
			if (checkedUserUid.length()>1) {
				checkedUserUid=checkedUserUid.substring(0, checkedUserUid.length()-1);
			}
			checkedUserData.clear();
			checkedUserData.addAll(userdate);
			// The grid and its layout are made visible only when at least one user was picked.
			if (!checkedUserData.isEmpty()) {
				gridViewAdapter=new ReleaseForumAtUserGridViewAdapter(checkedUserData, ActivityPublishArticles.this);
				gridView_at_forum_user.setAdapter(gridViewAdapter);
				gridViewAdapter.notifyDataSetChanged();
				aq.id(R.id.ll_at_user_layout).visibility(View.VISIBLE);
			}
		}
	}
	
};
/**
 * 	上传图片获取图片的URL
 * */
private void toGetImagUrl(final String localurl){
	RequestParams params=new RequestParams();
	
	try {
		// The image is compressed into StringUtils.targetPath before upload; a
		// FileNotFoundException is only logged.
		params.put("forum", new File(PictureUtil.compressImage(this,new File(localurl),StringUtils.targetPath,60,false)));
	} catch (FileNotFoundException e) {
		e.printStackTrace();
	}
	AppContext.LogInfo("json--------", params+"");
	HttpRequest.doRequest(StringUtils.APP_URL+"Club/ImagePost", params,getProgessDialog("正在获取图片…", false),new HttpRequest.RequestCallback() {
		
		@Override
		public void onSuccess(JSONObject response) {
			AppContext.LogInfo("json--------", response+"");
			dimissProgressDialog();
			if (response!=null) {
				if ("0".equals(response.optString("result"))) {
					// The returned data.image URL is paired with the local path, so the block
					// stores the remote URL but previews the local file.
					String imgage = response.optJSONObject("data").optString("image");
					toAddContentForum(imgage,localurl);
				}else {
					toastShort(response.optString("msg"));
				}
			}else {
				toastShort(string(R.string.FailtoGetData));
			}
		}
		
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			toastShort(errorResponse.optString("msg"));
			dimissProgressDialog();
		}
	});
}
}
