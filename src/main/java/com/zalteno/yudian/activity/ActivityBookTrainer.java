/*
 * Shows a booking form for one coach and submits it. initUI fills the header from the intent
 * extras "name", "sex_post", "address" and "price", and takes the avatar from a static field on
 * ActivityTrainerDetail; regUIEvent wires the buttons. The hour count lives only in the
 * tv_book_buytrainer_num text: the plus and minus handlers read it back, change it, and
 * Calculation multiplies it by the "price" extra. Submitting needs a date picked through time()
 * that is later than today. CoachOrdered then posts the form to Coach/CoachOrdered and closes the
 * screen when the result is "0".
 */
package com.zalteno.yudian.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.CircleImageView;
import com.lorlania.library.view.FilterButton;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.squareup.picasso.Picasso;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.base.MyBaseActivity;
import com.zalteno.yudian.pickerview.view.TimePickerView;
import com.zalteno.yudian.utills.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ActivityBookTrainer extends MyBaseActivity {

	private TextView tv_book_trainer_nick,tv_book_trainer_sex_post,tv_book_trainer_address,
							tv_book_buytrainer_price,tv_book_buytrainer_num,tv_book_trainer_date,
							tv_book_coach_total;
	private CircleImageView civ_book_trainer_avatar;
	private ImageView iv_book_trainer_phone,iv_book_trainer_msg,iv_book_buytrainer_add,
										iv_book_buytrainer_min;
	private RelativeLayout rl_book_select_date;
	private FilterButton fb_book_coach;
	private EditText et_book_coach_input_remarks;
	/**
	 * Scratch copy only: each click re-parses the count from the text view, so the displayed text
	 * is the real state.
	 */
	int num = 0;

	@Override
	public void updateUI(Message msg) {

	}

	@SuppressWarnings("deprecation")
	@Override
	public void initUI() {
		setTitle("预约教练");
		findId();
		// Skips loading only when the static avatar URL equals the empty string; the image is
		// resized to 100x100 before it is set.
		if (!"".equals(ActivityTrainerDetail.avatar)) {
			Picasso.with(ActivityBookTrainer.this).load(ActivityTrainerDetail.avatar).resize(100, 100).into(civ_book_trainer_avatar);
		}
		tv_book_trainer_nick.setText(getIntent().getStringExtra("name"));
		tv_book_trainer_sex_post.setText(getIntent().getStringExtra("sex_post"));
		tv_book_trainer_address.setText(getIntent().getStringExtra("address"));
		tv_book_buytrainer_price.setText(getIntent().getStringExtra("price"));
		// The starting total is the bare unit price, before any change to the count.
		tv_book_coach_total.setText("¥" + getIntent().getStringExtra("price"));
	}

	private void findId() {
		civ_book_trainer_avatar = (CircleImageView) viewId(R.id.civ_book_trainer_avatar);
		tv_book_trainer_nick = (TextView) viewId(R.id.tv_book_trainer_nick);
		tv_book_trainer_sex_post = (TextView) viewId(R.id.tv_book_trainer_sex_post);
		tv_book_trainer_address = (TextView) viewId(R.id.tv_book_trainer_address);
		iv_book_trainer_phone = (ImageView) viewId(R.id.iv_book_trainer_phone);
		iv_book_trainer_msg = (ImageView) viewId(R.id.iv_book_trainer_msg);
		tv_book_buytrainer_price = (TextView) viewId(R.id.tv_book_buytrainer_price);
		rl_book_select_date = (RelativeLayout) viewId(R.id.rl_book_select_date);
		iv_book_buytrainer_add = (ImageView) viewId(R.id.iv_book_buytrainer_add);
		iv_book_buytrainer_min = (ImageView) viewId(R.id.iv_book_buytrainer_min);
		tv_book_buytrainer_num = (TextView) viewId(R.id.tv_book_buytrainer_num);
		et_book_coach_input_remarks = (EditText) viewId(R.id.et_book_coach_input_remarks);
		fb_book_coach = (FilterButton) viewId(R.id.fb_book_coach);
		tv_book_trainer_date = (TextView) viewId(R.id.tv_book_trainer_date);
		tv_book_coach_total = (TextView) viewId(R.id.tv_book_coach_total);
	}

	@Override
	public void regUIEvent() {
		iv_book_trainer_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The base-class double-click guard keeps a burst of taps from starting several
				// call attempts.
				if(!isFastDoubleClick()){
					final Intent intent=new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:"+ActivityTrainerDetail.mobile));
					// CALL_PHONE is requested at runtime; the call intent starts only in
					// onGranted, and a denial just shows a toast.
					Acp.getInstance(ActivityBookTrainer.this).request(new AcpOptions.Builder()
									.setPermissions(Manifest.permission.CALL_PHONE)
									.build(),
							new AcpListener() {
								@Override
								public void onGranted() {
									startActivity(intent);
								}
								@Override
								public void onDenied(List<String> permissions) {
									toastShort("权限拒绝");
								}
							});
				}
			}
		});
		iv_book_trainer_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the coach's
				// number without sending anything.
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
				sendIntent.setData(Uri.parse("smsto:" + ActivityTrainerDetail.mobile));
				startActivity(sendIntent);
			}
		});
		rl_book_select_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// time() builds a new picker on every click, so it always opens on the current
				// date; pvTime exists only after this call, which is why it comes before show().
				time();
				pvTime.show();
			}
		});
		iv_book_buytrainer_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The displayed count is parsed, raised by one and written back; for example "2"
				// becomes "3", and the total is recomputed.
				num = Integer.valueOf(tv_book_buytrainer_num.getText().toString());
				num += 1;
				tv_book_buytrainer_num.setText(String.valueOf(num));
				Calculation();
			}
		});
		iv_book_buytrainer_min.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The floor is a count of 1: at "1" the count is left as is and only a toast is
				// shown, though the total is still recomputed.
				if ("1".equals(tv_book_buytrainer_num.getText().toString())) {
					toastShort("购买课时不能少于1小时!");
					Calculation();
				}else {
					num = Integer.valueOf(tv_book_buytrainer_num.getText().toString());
					num -= 1;
					tv_book_buytrainer_num.setText(String.valueOf(num));
					Calculation();
				}
			}
		});
		fb_book_coach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The placeholder text is compared literally, so it must match the layout's
				// initial text for the no-date check to work.
				if ("点击选择时间".equals(tv_book_trainer_date.getText().toString())) {
					toastShort("请选择预约时间!");
				}else if (getTime(new Date(System.currentTimeMillis())).compareTo(tv_book_trainer_date.getText().toString()) >= 0) {
					toastShort("预约的时间不能是当天!");
				}else {
					if(!isFastDoubleClick()){
						CoachOrdered();
					}
				}
			}
		});
	}

	private void Calculation() {
		// The total is the count times the intent's price, both parsed as doubles; 3 hours at
		// price "80" shows "¥240.0".
		Double total = Double.valueOf(tv_book_buytrainer_num.getText().toString()) * Double.valueOf(getIntent().getStringExtra("price") );
		tv_book_coach_total.setText("¥" + total);
	}

	@Override
	public int getLayout() {
		return R.layout.activity_booktrainer;
	}

	//时间选择器
	private TimePickerView pvTime;
	/**
	 * Builds a year-month-day picker that does not wrap around and can be cancelled; a selection
	 * writes the formatted date into tv_book_trainer_date, which the submit check reads.
	 */
	@SuppressWarnings("deprecation")
	public void time() {
		// 时间选择器
		pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
		pvTime.setTime(new Date());
		pvTime.setCyclic(false);
		pvTime.setCancelable(true);
		// 时间选择后回调
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				tv_book_trainer_date.setText(getTime(date));
			}
		});
	}
	/**
	 * Shared by the picker callback and the today check, so both dates are formatted the same way;
	 * a new formatter is made on each call, using the default locale and time zone.
	 */
	public static String getTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	// 教练的提交
	private void CoachOrdered() {
		// The count and date are sent exactly as displayed text; the coach uid comes from the
		// static field on ActivityTrainerDetail.
		HashMap<String, Object> params = new HashMap<>();
		params.put("login_id", aq.getString("login_id"));
		params.put("uid", ActivityTrainerDetail.uid);
		params.put("num", tv_book_buytrainer_num.getText().toString());
		params.put("remarks", etString(et_book_coach_input_remarks));
		params.put("ordered_time", tv_book_trainer_date.getText().toString());
		AppContext.LogInfo("---提交的参数-----", params + "");

		// The dialog is dismissed at the start of the callback, whatever the outcome.
		showProgressDialog("正在预约...", true);
		aq.ajax(StringUtils.APP_URL + "Coach/CoachOrdered", params,JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,AjaxStatus status) {
						AppContext.LogInfo("用户相册详情--------", object+ "");
						dimissProgressDialog();
						// A null object means the request or JSON parse failed; result "0" shows
						// success and closes the screen, and anything else shows the server's
						// "msg".
						if (object != null) {
							if ("0".equals(object.optString("result"))) {
								toastShort("成功提交预约申请!");
								finish();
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
