/*
 * Shows a choice dialog for match events: a grid of five fixed event labels that toggle on tap, a
 * match/custom mode switch, two eight-person contest buttons and a count stepper. initUI finds the
 * views, fills the shared list of label maps and attaches the grid adapter, and regUIEvent then
 * wires the handlers to those views, so it must run after initUI. Grid taps flip each map's
 * "isSelect" flag in place. The confirm button reports each selected label and then any chosen
 * contest label through CallBack.Is_check, clears the flags and dismisses. The stepper reports
 * every count change through CallBack.Is_num.
 */
package com.zalteno.yudian.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlania.library.view.FilterButton;
import com.zalteno.yudian.AppContext;
import com.zalteno.yudian.R;
import com.zalteno.yudian.adapter.ChooseSubjectAdapter;
import com.zalteno.yudian.base.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class PeixunDialog extends BaseDialog implements
		android.view.View.OnClickListener {

	private ChooseSubjectAdapter adapter;
	private FilterButton button;
	private GridView gridView;
	private RadioButton ra_dialog_nanba;
	private RadioButton ra_dialog_nvba;
	private TextView tv_title_dialog_choosesubject;
	private RadioGroup rg_dialog_choose, rg_bisai;
	private LinearLayout ll_zidingyi;
	private RadioButton ra_dialog_bisai, ra_dialog_zidingyi;
	private RadioButton rb_man_double, rb_man_single, rb_woman_double,
			rb_woman_single, rb_man_woman_double;
	/**
	 * Label of the eight-person contest picked with the two contest buttons; while it is empty,
	 * confirm sends no contest label.
	 */
	private String string = "";
	/**
	 * Passed as the type argument of Is_num; nothing in this class assigns it, so it stays "".
	 */
	private String selectType = "";
	/**
	 * Count shown by the stepper; it starts at 1, cannot go below 1, and has no upper bound.
	 */
	private int typeNum = 1;
	/**
	 * "1" while match mode is picked and "2" for custom mode, set by the two mode buttons.
	 */
	private String where = "1";
	private HashMap<String, String> hashMap;
	private CallBack callBack;
	private Activity activity;
	/**
	 * Backing list shared with the grid adapter; grid taps and the confirm button change these
	 * maps in place, so the adapter sees each change.
	 */
	private ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
	/**
	 * Array order fixes the grid positions, from 男双 at position 0 to 混双 at position 4.
	 */
	private String[] subject = { "男双", "男单", "女双", "女单", "混双" };

	public PeixunDialog(Activity context, CallBack callBack) {
		super(context);
		this.callBack = callBack;
		activity = context;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initUI() {
		button = (FilterButton) findViewById(R.id.btn_choosesubject_sure);
		gridView = (GridView) findViewById(R.id.gv_choosesubject);
		ra_dialog_nanba = (RadioButton) findViewById(R.id.ra_dialog_nanba);
		ra_dialog_nvba = (RadioButton) findViewById(R.id.ra_dialog_nvba);
		tv_title_dialog_choosesubject = (TextView) findViewById(R.id.tv_title_dialog_choosesubject);
		ll_zidingyi = (LinearLayout) findViewById(R.id.ll_zidingyi);
		rg_dialog_choose = (RadioGroup) findViewById(R.id.rg_dialog_choose);
		rg_bisai = (RadioGroup) findViewById(R.id.rg_bisai);
		ra_dialog_bisai = (RadioButton) findViewById(R.id.ra_dialog_bisai);
		ra_dialog_zidingyi = (RadioButton) findViewById(R.id.ra_dialog_zidingyi);
		// The starting layout matches where = "1": match mode is checked, its group is shown and
		// the custom panel is hidden.
		tv_title_dialog_choosesubject.setVisibility(View.GONE);
		rg_dialog_choose.setVisibility(View.VISIBLE);
		ll_zidingyi.setVisibility(View.GONE);
		rg_bisai.setVisibility(View.VISIBLE);
		ra_dialog_bisai.setChecked(true);
		// Fills arrayList before the adapter is built at the end of initUI, so all five entries
		// are in place when the grid gets its adapter.
		setSubject();
		final ImageView iv_dialog_num_min = (ImageView) findViewById(R.id.iv_dialog_num_min);
		final ImageView iv_dialog_num_add = (ImageView) findViewById(R.id.iv_dialog_num_add);
		final TextView tv_dialog_type_num = (TextView) findViewById(R.id.tv_dialog_type_num);
		iv_dialog_num_min.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For example, at 2 a tap lowers the count to 1 and reports it; at 1 a tap only
				// shows the toast and sends no callback.
				if (typeNum > 1) {
					typeNum--;
					tv_dialog_type_num.setText(typeNum + "");
					callBack.Is_num(typeNum, selectType);
				} else {
					Toast.makeText(activity, "数量不能小于1", 0).show();
				}

			}
		});
		// 添加
		iv_dialog_num_add.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count is raised first, so Is_num receives the new value: a tap at 3 reports
				// 4.
				typeNum++;
				callBack.Is_num(typeNum, selectType);
				tv_dialog_type_num.setText(typeNum + "");

			}
		});

		adapter = new ChooseSubjectAdapter(getContext(), arrayList);
		gridView.setAdapter(adapter);

	}

	/**
	 * Adds one map per label, with "isSelect" set to "0" (unselected); a selected entry holds "1".
	 * Each call appends five more maps.
	 */
	private void setSubject() {
		for (int i = 0; i < subject.length; i++) {
			hashMap = new HashMap<>();
			hashMap.put("subject", subject[i]);
			hashMap.put("isSelect", "0");
			arrayList.add(hashMap);
		}
	}

	@Override
	public void regUIEvent() {

		ra_dialog_bisai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				where = "1";
				ll_zidingyi.setVisibility(View.GONE);
				rg_bisai.setVisibility(View.VISIBLE);

			}
		});

		ra_dialog_zidingyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				where = "2";
				ll_zidingyi.setVisibility(View.VISIBLE);
				rg_bisai.setVisibility(View.GONE);

			}
		});

		ra_dialog_nanba.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each contest button overwrites the same field, so only the last one tapped is
				// reported on confirm.
				string = "男双八人对抗赛";// 男女双八人对抗赛
			}
		});
		ra_dialog_nvba.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				string = "女双八人对抗赛";// 男女双八人对抗赛
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择的列别
				for (int i = 0; i < arrayList.size(); i++) {
					// Each selected entry makes its own Is_check call with type "2", in grid
					// order; with 男单 and 混双 selected, 男单 is sent first.
					if ("1".equals(arrayList.get(i).get("isSelect"))) {
						callBack.Is_check(arrayList.get(i).get("subject"), "2");
						AppContext.LogInfo("sssss------------>",
								arrayList + "");
					}
				}
				// The contest label is sent after all grid labels, with an empty type so the
				// receiver can tell it apart.
				if (!"".equals(string)) {
					callBack.Is_check(string, "");
				}

				// Clears every selection so the grid starts unselected if the dialog is shown
				// again; the contest label in string is kept.
				for (int i = 0; i < arrayList.size(); i++) {
					if ("1".equals(arrayList.get(i).get("isSelect"))) {
						arrayList.get(i).put("isSelect", "0");
					}
				}

				dismiss();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The item is the same map object that is held in arrayList, so this toggle also
				// changes the list that confirm reads.
				HashMap<String, String> map = (HashMap<String, String>) parent
						.getItemAtPosition(position);
				if ("0".equals(map.get("isSelect"))) {
					map.put("isSelect", "1");
				} else {
					map.put("isSelect", "0");
				}
				adapter.notifyDataSetChanged();

			}
		});
	}

	@Override
	public int getContentView() {
		return R.layout.dialog_choose_subject;
	}

	/**
	 * Receives the dialog's results: Is_check takes a picked label and its type, and Is_num takes
	 * the stepper count.
	 */
	public interface CallBack {
		public void Is_check(String string, String type);

		public void Is_num(int string, String type);
	}
}
