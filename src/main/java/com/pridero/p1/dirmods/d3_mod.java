/*
 * Shows a vocabulary lesson list and enforces a daily study-time budget. After the base class
 * loads data, it builds one lesson row per directory entry. Each row gets its progress from JSON
 * in the k3_mod preferences and its word count from groupCount.p, the library name comes from
 * dc.db, and the rows are bound to a RecyclerView. Unless "s1" is registered, a 15-minute ("s2")
 * or 5-minute budget is kept in the "voca_counter" preferences and shown on a circular view, and
 * app.isLocked blocks opening lessons once it is spent. Study-page results update the remaining
 * time and that lesson's progress, and the average progress is written back to the k3_mod
 * preferences.
 */
package com.pridero.p1.dirmods;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.pridero.p1.R;
import com.pridero.p1.app;
import com.pridero.p1.basicclass.DirBasicClass;
import com.pridero.p1.canshu;
import com.pridero.p1.loadDirP;
import com.pridero.p1.shellmods.k3_mod;
import com.pridero.zcw.adapter.VocaAdapter;
import com.pridero.zcw.domain.VocaLessonBean;
import com.pridero.zcw.domain.d3_voc_count;
import com.pridero.zcw.domain.dcLessDataBean;
import com.pridero.zcw.domain.dcLessDataBean.dcLessBean;
import com.pridero.zcw.domain.k3ProgressBean;
import com.pridero.zcw.ui.view.CircleProgressView;
import com.pridero.zcw.ui.view.TypicalDialog;
import com.pridero.zcw.utils.FileUtils;
import com.pridero.zcw.utils.TimeUtils;
import com.pridero.zcw.utils.VocaLessonComparator;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class d3_mod extends DirBasicClass implements
		VocaAdapter.OnRecyclerViewItemClickListener, OnClickListener {
	private CircleProgressView cpv_prog;
	private RecyclerView rv_vocs;
	private VocaAdapter adapter;
	private TextView tv_voc_lib_name;
	private List<VocaLessonBean> mData;
	/**
	 * Budgets are in seconds, since they are formatted by getMMssTimeBySecond; 5 * 60 = 300.
	 */
	private long totalTime5 = 5 * 60;// 5分钟
	/**
	 * Remaining seconds of the 5-minute budget; -1 until initView or a study-page result sets it.
	 */
	private long currTime5 = -1;
	private long totalTime15 = 15 * 60;// 15分钟
	private long currTime15 = -1;

	/**
	 * Called order matters: initView creates tv_voc_lib_name, which initData writes, and initData
	 * builds mData, which adapterData, CheckUnitVipStatus's icon updates and logLastLesInfo read.
	 */
	@Override
	protected void LoadDataOK() {
		// 加装数据成功后调用
		super.LoadDataOK();
		setContentView(R.layout.d3_activity);
		// 赋值全局下载进度
		Down_Bar = (RelativeLayout) findViewById(R.id.rl_download_bar);
		initView();
		initData();
		adapterData();
		CheckUnitVipStatus();
		logLastLesInfo();
	}

	/**
	 * Finds the first lesson whose string id equals uid. The style goes to the VIP icon for
	 * icon_NOVIP/icon_VIP, or to the download icon for icon_DOWN/icon_NODOWN; any other style
	 * changes nothing.
	 */
	private void updateVipInfo(int uid, int iconStyle) {
		if (mData.size() != 0) {
			for (VocaLessonBean lesson : mData) {
				if (String.valueOf(uid).equals(lesson.getId())) {
					if (iconStyle == DirBasicClass.icon_NOVIP
							|| iconStyle == DirBasicClass.icon_VIP) {
						lesson.setIconVip(iconStyle);
					}
					if (iconStyle == DirBasicClass.icon_DOWN
							|| iconStyle == DirBasicClass.icon_NODOWN) {

						lesson.setIconDown(iconStyle);
					}
					break;
				}
			}
		}
	}

	@Override
	protected void setUnitDownIcon(int uid, int style, boolean refresh) {
		super.setUnitDownIcon(uid, style, refresh);
		// Mirrors the base class's icon change into the list beans so the adapter draws it on the
		// next refresh.
		updateVipInfo(uid, style);
		// refresh lets callers skip the list refresh.
		if (refresh) {
			UI_Reload();// 刷新标识
		}
	}

	@Override
	protected void UI_Reload() {
		super.UI_Reload();
		// adapter is null until adapterData has run, so reloads that come earlier are skipped.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	private void adapterData() {
		adapter = new VocaAdapter(this, mData);
		rv_vocs.setAdapter(adapter);
		adapter.setOnRecyclerViewItemClickListener(this);
		// Posted so the scroll runs after the RecyclerView is laid out; it shows the last row of
		// the sorted list.
		rv_vocs.post(new Runnable() {
			@Override
			public void run() {
				rv_vocs.scrollToPosition(adapter.getItemCount() - 1);
			}
		});
	}

	private void initData() {
		mData = new ArrayList<>();
		Gson gson = new Gson();
		for (loadDirP.Dinfo dinfo : Dir_p.DirArray) {
			VocaLessonBean lesBean = new VocaLessonBean();
			lesBean.setId(dinfo.kid);
			mData.add(lesBean);
			// Progress is read from the k3_mod preferences under NowCid + "progJsonString" + kid;
			// for example, NowCid 3 and kid "12" give "3progJsonString12". An empty string means
			// nothing is saved, and the bean keeps its default progress.
			SharedPreferences k3Sp = getSharedPreferences(
					k3_mod.class.getName(), Context.MODE_PRIVATE);
			String jsonProgress = k3Sp.getString(NowCid + "progJsonString"
					+ dinfo.kid, "");
			Log.i("progJsonString", jsonProgress);
			if (jsonProgress.length() != 0) {
				k3ProgressBean k3ProgressBean = gson.fromJson(jsonProgress,
						k3ProgressBean.class);
				float prog = k3ProgressBean.getProg();
				lesBean.setProgress(prog);
			}
		}
		// Sorting happens after progress is set, so the comparator can see every field filled in
		// so far; counts are added later without changing the order.
		Collections.sort(mData, new VocaLessonComparator());

		// 获取class名字
		String cPath = canshu.CheckFilePath("/home/dblist", NowSdPath);
		String jsonStr = FileUtils.getStringByPath(cPath + "/dc.db");
		Log.i("nextLesId", jsonStr);
		dcLessDataBean dcLessDataBean = gson.fromJson(jsonStr,
				dcLessDataBean.class);
		List<dcLessBean> knList = dcLessDataBean.getKn();
		// The kn entry whose id matches NowCid as a string names the library; with no match, the
		// title is left as the layout has it.
		for (dcLessBean lessBean : knList) {
			if (String.valueOf(NowCid).equals(lessBean.getId())) {
				tv_voc_lib_name.setText(lessBean.getName());
				break;
			}
		}

		// groupCount.p sits under /<first entry of NowClass>/mod/. Each lesson takes the count of
		// the first entry with an equal uid, parsed as an int, and lessons with no match keep the
		// default count.
		String cid = NowClass.get(0);
		String relativePath = "/" + cid + "/mod/";
		String groupCountPath = canshu.CheckFilePath(relativePath + "groupCount.p",
				NowSdPath);
		String jsonString = FileUtils.getStringByPath(groupCountPath);

		d3_voc_count d3_voc_count = gson.fromJson(jsonString,
				d3_voc_count.class);
		for (VocaLessonBean lessonBean : mData) {
			String id = lessonBean.getId();
			for (d3_voc_count.d3VocBean vocBean : d3_voc_count.getArray()) {
				if (id.equals(vocBean.getUid())) {
					lessonBean.setCount(Integer.parseInt(vocBean.getCount()));
					break;
				}
			}

		}

	}

	private void initView() {

		cpv_prog = new CircleProgressView(this);
		LayoutParams progLp = new LayoutParams(canshu.dip2px(this, 35),
				canshu.dip2px(this, 35));// 正方型
		progLp.setMargins(0, canshu.dip2px(this, 10), canshu.dip2px(this, 10),
				0);
		progLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		progLp.addRule(RelativeLayout.CENTER_VERTICAL);
		cpv_prog.setLayoutParams(progLp);

		// s1 is treated as the full version: no budget, and the timer view is hidden.
		boolean isS1 = canshu.checkifreg("s1", NowSdPath);
		boolean isS2 = canshu.checkifreg("s2", NowSdPath);
		Log.i("payInfo", "isS1=" + isS1 + ";isS2=" + isS2);
		if (isS1) {
			// 全版本
			app.isLocked = false;
			cpv_prog.setVisibility(View.GONE);

		} else {
			SharedPreferences sp = getSharedPreferences("voca_counter",
					MODE_PRIVATE);
			// previousDay holds the day of month of the last visit; -1 means no visit has been
			// recorded yet.
			int previousDay = sp.getInt("previousDay", -1);

			// 日期变化时重置当天剩余学习时间
			if (isS2) {// 体验版

				// Marks the s2 budget as granted, so initPurchaseInfo only hands out its one-time
				// full budget when s2 was not yet registered here.
				sp.edit().putBoolean("isPaid", true).commit();
				// The budget is reset to the full 900 seconds on a first visit or when the day of
				// month differs from the stored one.
				if (previousDay == -1) {
					currTime15 = totalTime15;
					sp.edit().putLong("currTime15", totalTime15).commit();
				} else {
					Calendar calendar = Calendar.getInstance();
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					if (day != previousDay) {
						currTime15 = totalTime15;
						sp.edit().putLong("currTime15", totalTime15).commit();
					}
				}

				// A missing key yields the sentinel -100, which gives a full budget and unlocks.
				// Stored values above the total are clamped, and zero or negative values lock.
				currTime15 = sp.getLong("currTime15", -100);
				if (currTime15 > totalTime15) {
					currTime15 = totalTime15;
				}

				if (currTime15 == -100) {
					currTime15 = totalTime15;
					sp.edit().putLong("currTime15", totalTime15).commit();
					app.isLocked = false;
				} else if (currTime15 <= 0) {
					currTime15 = 0;
					app.isLocked = true;
				} else {
					app.isLocked = false;
				}

				// A lock lasts while less than 24 hours have passed since previousTime. Without a
				// stored previousTime, today's time with hours and minutes subtracted (about
				// midnight) is used. Once 24 hours have passed, previousTime is cleared and the
				// budget refilled.
				if (app.isLocked) {
					long previousTime = sp.getLong("previousTime", -1);
					long currentTime = System.currentTimeMillis();
					if (previousTime == -1) {
						Calendar calendar = Calendar.getInstance();
						int hour_of_day = calendar.get(Calendar.HOUR_OF_DAY);
						int minute = calendar.get(Calendar.MINUTE);
						calendar.add(Calendar.HOUR_OF_DAY, -hour_of_day);
						calendar.add(Calendar.MINUTE, -minute);
						previousTime = calendar.getTime().getTime();
					}
					if (currentTime >= previousTime) {
						long timeSpan = currentTime - previousTime;
						// 24 * 60 * 60 * 1000 = 86,400,000 ms in one day.
						long oneDaySpan = 24 * 60 * 60 * 1000;
						long timeDistance = oneDaySpan - timeSpan;
						if (timeDistance > 0) {
							app.isLocked = true;
						} else {
							Editor editor = sp.edit();
							editor.putLong("previousTime", -1);
							editor.putLong("currTime15", totalTime15);
							editor.commit();
							currTime15 = totalTime15;
							app.isLocked = false;
						}
					}
				}

				String time = TimeUtils.getMMssTimeBySecond(currTime15);
				// Percentage used, for example 600 seconds left gives 100 * (900 - 600) / 900 =
				// 33.3, shown as 33.
				float prog = 100.0F * (totalTime15 - currTime15) / totalTime15;
				cpv_prog.setContentText(time);
				cpv_prog.setProgress((int) prog);
				Log.i("twoTime", "totalTime15=" + totalTime15 + ";currTime15="
						+ currTime15);
			} else {// 单版本

				// Same reset rules as the s2 branch, with a 300-second budget and -110 as the
				// missing-key sentinel.
				if (previousDay == -1) {
					currTime5 = totalTime5;
					sp.edit().putLong("currTime5", totalTime5).commit();
				} else {
					Calendar calendar = Calendar.getInstance();
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					if (day != previousDay) {
						currTime5 = totalTime5;
						sp.edit().putLong("currTime5", totalTime5).commit();
					}
				}
				currTime5 = sp.getLong("currTime5", -110);
				if (currTime5 > totalTime5) {
					currTime5 = totalTime5;
				}

				if (currTime5 == -110) {
					currTime5 = totalTime5;
					sp.edit().putLong("currTime5", totalTime5).commit();
					app.isLocked = false;
				} else if (currTime5 <= 0) {
					currTime5 = 0;
					app.isLocked = true;
				} else {
					app.isLocked = false;
				}

				if (app.isLocked) {
					long currentTime = System.currentTimeMillis();
					long previousTime = sp.getLong("previousTime", -1);
					if (previousTime == -1) {
						Calendar calendar = Calendar.getInstance();
						int hour_of_day = calendar.get(Calendar.HOUR_OF_DAY);
						int minute = calendar.get(Calendar.MINUTE);
						calendar.add(Calendar.HOUR_OF_DAY, -hour_of_day);
						calendar.add(Calendar.MINUTE, -minute);
						previousTime = calendar.getTime().getTime();
					}
					if (currentTime >= previousTime) {
						long timeSpan = currentTime - previousTime;
						long oneDaySpan = 24 * 60 * 60 * 1000;
						long timeDistance = oneDaySpan - timeSpan;
						if (timeDistance > 0) {
							app.isLocked = true;
						} else {
							Editor editor = sp.edit();
							editor.putLong("previousTime", -1);
							editor.putLong("currTime5", totalTime5);
							editor.commit();
							currTime5 = totalTime5;
							app.isLocked = false;
						}
					}
				}
				String time = TimeUtils.getMMssTimeBySecond(currTime5);
				// For example, 120 seconds left gives 100 * (300 - 120) / 300 = 60.
				float prog = 100.0F * (totalTime5 - currTime5) / totalTime5;
				cpv_prog.setContentText(time);
				cpv_prog.setProgress((int) prog);
				Log.i("twoTime", "totalTime5=" + totalTime5 + ";currTime5="
						+ currTime5);
			}
			// Today's day of month is stored only after the check above, so the next visit
			// compares against this one.
			Calendar calendar = Calendar.getInstance();
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			sp.edit().putInt("previousDay", day).commit();
		}

		RelativeLayout rl_tab = (RelativeLayout) findViewById(R.id.rl_tab);
		RelativeLayout.LayoutParams tabPLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, canshu.dip2px(this, 70));
		rl_tab.setLayoutParams(tabPLp);

		LinearLayout ll_down = (LinearLayout) findViewById(R.id.ll_down);
		RelativeLayout.LayoutParams downLLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		downLLp.setMargins(0, canshu.dip2px(this, 33), 0, 0);
		downLLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		ll_down.setLayoutParams(downLLp);

		ImageView iv_left_tab = (ImageView) findViewById(R.id.iv_left_tab);
		LayoutParams tabLp = new LayoutParams(canshu.dip2px(this, 50),
				canshu.dip2px(this, 50));
		iv_left_tab.setLayoutParams(tabLp);
		iv_left_tab.setOnClickListener(this);

		ImageView iv_down = (ImageView) findViewById(R.id.iv_down);
		LinearLayout.LayoutParams downLp = new LinearLayout.LayoutParams(
				canshu.dip2px(this, 15), canshu.dip2px(this, 12));
		iv_down.setLayoutParams(downLp);
		iv_down.setVisibility(View.GONE);// 屏蔽下载

		rv_vocs = (RecyclerView) findViewById(R.id.rv_vocs);
		LinearLayoutManager llManager = new LinearLayoutManager(this);
		llManager.setOrientation(LinearLayoutManager.VERTICAL);
		rv_vocs.setLayoutManager(llManager);

		// The circle is added to the tab from code, so it exists even when the s1 branch hides it.
		rl_tab.addView(cpv_prog);
		rl_tab.setOnClickListener(this);

		cpv_prog.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Tapping the remaining-time circle opens the payment card.
				CheckPayCard3(null);
			}
		});

		tv_voc_lib_name = (TextView) findViewById(R.id.tv_voc_lib_name);
	}

	/**
	 * Runs when the payment UI closes, so a newly registered version takes effect without
	 * reopening the screen.
	 */
	protected void PayClose() {
		super.PayClose();
		initPurchaseInfo();
	}

	private void initPurchaseInfo() {

		boolean isS1 = canshu.checkifreg("s1", NowSdPath);
		boolean isS2 = canshu.checkifreg("s2", NowSdPath);
		Log.i("payInfo", "isS1=" + isS1 + ";isS2=" + isS2);
		if (isS1) {
			// 全版本
			app.isLocked = false;
			cpv_prog.setVisibility(View.GONE);
		} else if (isS2) {
			SharedPreferences sp = getSharedPreferences("voca_counter",
					MODE_PRIVATE);
			boolean isPaid = sp.getBoolean("isPaid", false);
			// Only the first time s2 is seen here: the full 900 seconds are granted, the screen
			// unlocks, and the circle shows 15:00 at 0%. Later calls change nothing for s2.
			if (!isPaid) {
				app.isLocked = false;
				currTime15 = totalTime15;
				Editor edit = sp.edit();
				edit.putLong("currTime15", totalTime15);
				edit.putBoolean("isPaid", true);
				edit.commit();
				String time = TimeUtils.getMMssTimeBySecond(currTime15);
				float prog = 100.0F * (totalTime15 - currTime15) / totalTime15;
				cpv_prog.setContentText(time);
				cpv_prog.setProgress((int) prog);
			}
		}
	}

	/**
	 * pos indexes mData, which backs the adapter; lesson ids must parse as ints.
	 */
	public void onRecyclerViewItemClick(int pos) {
		if (!app.isLocked) {
			String kid = mData.get(pos).getId();
			LoadStudyPage(Integer.parseInt(kid));

		} else {
			SharedPreferences sp = getSharedPreferences("voca_counter",
					MODE_PRIVATE);
			long previousTime = sp.getLong("previousTime", -1);
			long currentTime = System.currentTimeMillis();

			// The dialog with the time to wait appears only when a previousTime is stored, lies in
			// the past and is less than a day old; otherwise a locked tap only logs.
			if (previousTime != -1) {
				if (currentTime > previousTime) {
					long timeSpan = currentTime - previousTime;
					long oneDaySpan = 24 * 60 * 60 * 1000;
					long timeDistance = oneDaySpan - timeSpan;
					if (timeDistance > 0) {
						Log.i("previousTime", TimeUtils
								.getHourOrMinuteByMillSecond(timeDistance));
						String info = TimeUtils
								.getHourOrMinuteByMillSecond(timeDistance);
						popupDialog(info);
					}

				}
			}

			Log.i("previousTime", "previousTime=" + previousTime
					+ ",currentTime=" + currentTime);
		}

	}

	private void popupDialog(String info) {
		final TypicalDialog dialog = new TypicalDialog(this, R.style.k1_dialog);
		dialog.setTitle("每日5分钟");
		dialog.setContent("太棒了，已完成今日5分钟学习，" + info + "后开始新的学习。");
		dialog.setConfirmText("好的");
		dialog.setCancelText("获取更多时间");
		// Confirm only closes the dialog; cancel closes it and opens the payment card.
		dialog.setOnConfirmClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnCancelClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CheckPayCard3(null);
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// rl_tab also routes its clicks here, but it matches no case, so only the back image has
		// an effect.
		switch (v.getId()) {
		case R.id.iv_left_tab:
			finish();
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("DirBasicClass", "d3 onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// Only the study page's request with result 100, 110 or 111 reaches here. data is
		// dereferenced without a null check, so these results must carry an Intent.
		if (requestCode == const_STUDY_PAGE && (resultCode == 100 || resultCode == 110 || resultCode == 111)) {
			boolean isS1 = canshu.checkifreg("s1", NowSdPath);
			boolean isS2 = canshu.checkifreg("s2", NowSdPath);
			if (isS1) {
				// 全版本
				app.isLocked = false;
				cpv_prog.setVisibility(View.GONE);
			} else if (isS2) {
				// The study page returns the remaining seconds. If the extra is missing, the
				// current value is kept, and negative values are shown as 0:00 at 100% used.
				currTime15 = data.getLongExtra("currTime15", currTime15);
				if (currTime15 < 0) {
					currTime15 = 0L;
				}
				String time = TimeUtils.getMMssTimeBySecond(currTime15);
				float prog = 100.0F * (totalTime15 - currTime15) / totalTime15;
				cpv_prog.setContentText(time);
				cpv_prog.setProgress((int) prog);
			} else {
				currTime5 = data.getLongExtra("currTime5", currTime5);
				if (currTime5 < 0) {
					currTime5 = 0L;
				}
				String time = TimeUtils.getMMssTimeBySecond(currTime5);
				float prog = 100.0F * (totalTime5 - currTime5) / totalTime5;
				cpv_prog.setContentText(time);
				cpv_prog.setProgress((int) prog);
			}
			// The uid extra names the lesson whose progress is re-read, using the same preference
			// key as initData; only that row's value changes before the refresh.
			String checkId = data.getStringExtra("uid");
			Log.i("checkId", checkId + "");
			SharedPreferences k3Sp = getSharedPreferences(
					k3_mod.class.getName(), MODE_PRIVATE);
			for (VocaLessonBean lesson : mData) {
				if (lesson.getId().equals(checkId)) {
					String jsonProgress = k3Sp.getString(NowCid
							+ "progJsonString" + checkId, "");
					if (jsonProgress.length() != 0) {
						Gson gson = new Gson();
						k3ProgressBean k3ProgressBean = gson.fromJson(
								jsonProgress, k3ProgressBean.class);
						float prog = k3ProgressBean.getProg();
						lesson.setProgress(prog);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
					break;
				}
			}
			// Recomputes the average now that one lesson's progress may have changed.
			logLastLesInfo();

		}
		// Result 121 is passed on to this screen's caller with the same data, and the screen
		// closes, whatever the requestCode.
		if (resultCode == 121) {
			setResult(resultCode, data);
			finish();
		}

	}

	/**
	 * Averages progress over all lessons and stores it with NowCid and itemType 10 in the k3_mod
	 * preferences. For example, lessons at 0, 50 and 100 store 50. An empty mData divides 0 by 0
	 * and stores NaN.
	 */
	private void logLastLesInfo() {
		SharedPreferences k3Sp = getSharedPreferences(k3_mod.class.getName(),
				MODE_PRIVATE);
		float totalProg = 0.f;
		for (VocaLessonBean lesson : mData) {
			float prog = lesson.getProgress();
			totalProg += prog;
		}
		totalProg /= mData.size();
		k3Sp.edit().putFloat("totalProg", totalProg)
				.putInt("mCurrentCid", NowCid).putInt("itemType", 10).commit();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Regaining focus redraws rows so progress saved while another screen was in front becomes
		// visible.
		if (adapter != null && hasFocus) {
			// 更新列表内容进度
			adapter.notifyDataSetChanged();
		}
	}
}
