/*
 * Shows today's sign-in slots for the local user and lets them start a sign-in. onCreate loads the
 * user's allowed sign type names into signTypes on a pool thread, then calls showcl on the UI
 * thread. showcl queries the server on its own thread and posts a result code to handler. Codes 1
 * and 2 rebuild usHashMaps from signModule's records (getSignType), draw one row per map
 * (initSignList), and request a motivational line, which comes back as codes 4 to 6. Tapping an
 * open row opens BaiduMapSignActivity and clears isFirstStart, so onResume reloads the list when
 * the user returns.
 */
package com.fenvarel.activity.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastUtils;

import com.fenvarel.activity.etn.R;
import com.fenvarel.cache.util.ThreadPoolUtils;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.map.SignModule;
import com.fenvarel.module.map.UserSignModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ShowSignTypeActivity extends BaseActivity {
	private TextView tv_show_sign_hist;
	private String signTypes = "";
	private SignModule signModule;
	private ArrayList<HashMap<String, String>> usHashMaps;
	private ArrayList<UserSignModel> usList;
	private Context context;
	private CustomProgress customProgress;
	private LinearLayout llContentSignType;
	/**
	 * One flag per row of usHashMaps, set true only for rows drawn as not yet signed; the row
	 * click listeners read it by index.
	 */
	private boolean[] isNotSign;
	private UserModel userModel;
	private UserModule userModule;
	/**
	 * Stays true until a row opens the map sign screen; while true, onResume skips reloading and
	 * getSignType may reset the day's records.
	 */
	private boolean isFirstStart = true;
	private ImageView iv_back;
	private TextView tv_time_day, tv_time_day_1, tvExcitation;
    private RelativeLayout rl_sign_time_bg;
	/**
	 * Runs on the main thread and takes codes from two workers: 1 to 3 from showcl and 4 to 6 from
	 * getExcitationWordsFromNet. Codes 1 and 2 are handled the same way, so the server list only
	 * matters as null or not null.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (customProgress != null)
					customProgress.dismiss();
				// getSignType must run first because it replaces the usHashMaps field that
				// initSignList then draws.
				getSignType();
				initSignList(usHashMaps);
				DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				getExcitationWordsFromNet(df1.format(System.currentTimeMillis()));
				break;
			case 2:
				if (customProgress != null)
					customProgress.dismiss();
				getSignType();
				initSignList(usHashMaps);
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				getExcitationWordsFromNet(df.format(System.currentTimeMillis()));
				break;
			case 3:
				if (customProgress != null)
					customProgress.dismiss();
				Toast.makeText(context, "网络异常,请检查您的网络", Toast.LENGTH_SHORT)
						.show();
				break;	
			case 4:
				// Code 4 is only posted with a non-empty string in obj.
				tvExcitation.setText(msg.obj.toString());
				break;
			case 5:
				tvExcitation.setText("每一次发奋努力的背后，必有加倍的赏赐!");
				break;
			case 6:// 网络异常
				tvExcitation.setText("每一次发奋努力的背后，必有加倍的赏赐!");
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_sign_type);
		initBottom();
		tvback.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				finish();
			}
		});
		tvset.setVisibility(View.GONE);
		initView();
		// context is set before any row is built; initSignList and the click listeners it creates
		// use it.
		context = this;
		userModule = new UserModule(this);
		userModel = userModule.getlocalUser();
		// Both background loads and the local records depend on this module, built for the locally
		// stored user.
		signModule = new SignModule(this, userModel);
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				// getSignType filters by substring search in signTypes, so the first load starts
				// only once this string is filled. The two fixed names are appended without a
				// separator so substring matching still finds them.
				signTypes = signModule.getSignType(userModel.getUserID());
				signTypes += "客户拜访签到" + "其他签到";
				// showcl shows a progress dialog, so it is posted back to the UI thread; it then
				// starts its own worker.
				runOnUiThread(new Runnable() {
					public void run() {
						showcl();
					}
				});
			}
		});
	}

	/**
	 * onResume also runs straight after onCreate, but isFirstStart is still true then, so the
	 * first load comes only from the thread started in onCreate.
	 */
	protected void onResume() {
		super.onResume();
		// 读取服务器数据
		if (!isFirstStart)
			showcl();
	}

	private void initView() {
		tvExcitation = (TextView) findViewById(R.id.tv_excitation);
		tv_time_day = (TextView) findViewById(R.id.tv_time_day);
		tv_time_day_1 = (TextView) findViewById(R.id.tv_time_day_1);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		llContentSignType = (LinearLayout) findViewById(R.id.ll_content_sign_type);
		rl_sign_time_bg = (RelativeLayout) findViewById(R.id.rl_sign_time_bg);
		tv_show_sign_hist = (TextView) findViewById(R.id.tv_show_sign_hist);
		tv_show_sign_hist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startActivity(new Intent(ShowSignTypeActivity.this,
						CalendarSignHisActivity.class).putExtra("signTypes",
						signTypes));
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		// The month is padded to two digits and the day is not, so month "3" and day "7" give
		// "year.03.7".
		Map<String, String> timeDetail = util.getTimeDetail();
		String month = timeDetail.get("month");
		int monthLen = month.length();
		if (monthLen == 1) {
			month = "0" + month;
		}
		tv_time_day.setText(timeDetail.get("year") + "." + month + "."
				+ timeDetail.get("dayOfMonth"));
		tv_time_day_1.setText(timeDetail.get("dayOfWeek"));
		// A missing or non-numeric hour makes Integer.valueOf throw, and the catch falls back to
		// sign_0, the same image used for hours 0 to 5. An hour outside 0 to 23 matches no range
		// and leaves the background unchanged.
		try {
			Integer hour = Integer.valueOf(timeDetail.get("hour"));
			if (hour >= 0 && hour < 6) {
				rl_sign_time_bg.setBackgroundResource(R.drawable.sign_0);
			}
			if (hour >= 6 && hour < 12) {
				rl_sign_time_bg.setBackgroundResource(R.drawable.sign_morning);
			}
			if (hour >= 12 && hour < 19) {
				rl_sign_time_bg.setBackgroundResource(R.drawable.sign_after_noon);
			}
			if (hour >= 19 && hour < 24) {
				rl_sign_time_bg.setBackgroundResource(R.drawable.sign_night);
			}
		} catch (Exception e) {
			rl_sign_time_bg.setBackgroundResource(R.drawable.sign_0);
		}
	}  

	/**
	 ** 方法说明：获取该用户的签到类型，并存入 usHashMaps
	 */
	public void getSignType() {
		// A new list is built on each call, so rows from an earlier load are dropped and not
		// merged.
		usHashMaps = new ArrayList<HashMap<String, String>>();
		usList = signModule.getSignInfo();
		// Only on the first load: if there are no records, or the first record's signday differs
		// from signModule.GetDay(), the stored records are cleared and rebuilt so the screen shows
		// today's slots.
		if (isFirstStart) {
		if (usList.size() > 0) {
			String signday = usList.get(0).getSignday();

			if (!signday.equals(signModule.GetDay())) {
				signModule.clearDatabase();
				signModule.initSignInfo();
				usList = signModule.getSignInfo();
			}
		} else {
			signModule.clearDatabase();
			signModule.initSignInfo();
			usList = signModule.getSignInfo();
		}
	}
		// The match is a substring search, so a record is kept when its name appears anywhere in
		// signTypes, including the appended "其他签到". "客户拜访签到" is appended too but is excluded by
		// name here.
		for (int i = 0; i < usList.size(); i++) {
			if (signTypes.indexOf(usList.get(i).getSigntypename()) != -1
					&& !usList.get(i).getSigntypename().equals("客户拜访签到")) { // 判断用户sign，是否含有签到类型，包含并且不等于客户拜访签到
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("signtype", String.valueOf(usList.get(i).getSigntype())); // 将签到类型存入到签到类型中
				map.put("signtypename", usList.get(i).getSigntypename());
				map.put("signtime", usList.get(i).getSigntime());
				map.put("sign_day", usList.get(i).getSignday());
				map.put("note", usList.get(i).getSign_note());
				map.put("address", usList.get(i).getSign_address());
				map.put("state", usList.get(i).getSign_state());
				// A value of 0 becomes "未签到", except for the two fixed names, which become "最新签到";
				// 1 is a phone sign-in and 2 a computer sign-in. Any other value leaves "issign"
				// unset.
				if (usList.get(i).getIssign() == 0) {
					if (!usList.get(i).getSigntypename().equals("客户拜访签到")
							&& !usList.get(i).getSigntypename().equals("其他签到")) {
						map.put("issign", "未签到");
					} else {
						map.put("issign", "最新签到");
					}
				} else if (usList.get(i).getIssign() == 1) {
					map.put("issign", "手机签到");
				} else if (usList.get(i).getIssign() == 2) {
					map.put("issign", "电脑签到");
				}

				usHashMaps.add(map);
			}
        }
    }

	/**
	 ** 方法说明：从服务器上获取当天的签到信息
	 */
	public void showcl() {
		// The dialog is dismissed only when the handler receives code 1, 2 or 3.
		customProgress = CustomProgress.show(this, "正在获取签到信息...", true, null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					String currentTime = df.format(new Date());// new
																// Date()为获取当前系统时间
					ArrayList<Map<String, String>> signList2 = signModule.getSignList2(userModel.getUserID(),
								currentTime, true);
					Message message = new Message();
					if (signList2 == null) {
						message.what = 3;
					} else {

						if (signList2.size() > 0) { // 判断数据是否存在
							message.what = 1;
						} else {
							message.what = 2;
						}
					}
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 ** 方法说明：将数据初始化到列表中
	 */
	public void initSignList(final ArrayList<HashMap<String, String>> usHashMaps) {
		// The array is sized to the rows, so each listener's finalI is a valid index, and all
		// flags start false on every rebuild.
		isNotSign = new boolean[usHashMaps.size()];
		for (int i = 0; i < isNotSign.length; i++) {
			isNotSign[i] = false;
		}
		// An empty list keeps any rows already drawn and only shows a toast.
		if (usHashMaps.size() > 0) {
			// Old rows are removed so that a reload from onResume does not append duplicates.
			if (llContentSignType.getChildCount() > 0) {
				llContentSignType.removeAllViews();
			}
			for (int i = 0; i < usHashMaps.size(); i++) {

				View v = View.inflate(context, R.layout.usersign_dialog_item,
						null);
				TextView signtype = (TextView) v.findViewById(R.id.signtype);
				TextView issign = (TextView) v.findViewById(R.id.issign);
				TextView tv_sign_type_name = (TextView) v.findViewById(R.id.tv_sign_type_name);
				TextView sign_note = (TextView) v.findViewById(R.id.sign_note);
                LinearLayout ll_note = (LinearLayout)v.findViewById(R.id.ll_note);
				final String is_sign = usHashMaps.get(i).get("issign");
				final String sign_state = usHashMaps.get(i).get("state");
				final String signtime = usHashMaps.get(i).get("signtime");

				final String sign_address = usHashMaps.get(i).get("address");
				// There are three kinds of row. A "最新签到" row shows its day and time, or its name
				// if the time is empty. A row with a time is drawn as a phone or computer sign-in.
				// Any other row is marked not signed.
				if (is_sign.equals("最新签到")) {
					issign.setText("签到");
					tv_sign_type_name.setBackgroundResource(R.drawable.sign_other);
					if (usHashMaps.get(i).get("signtime").length() > 0) {
						signtype.setText(usHashMaps.get(i).get("sign_day")
								+ " "
								+ usHashMaps.get(i).get("signtime"));
					} else {
						signtype.setText(usHashMaps.get(i).get("signtypename")); // 如果时间长度为0则将最新的以前的签到名称显示出来
					}
					issign.setBackgroundResource(R.drawable.shape_bossmain_layout);
				} else if (signtime.length() > 0) {
					if (is_sign.equals("手机签到")) {
						// A non-empty state is first shown on yellow; the check further down turns
						// "已签到" and "正常" back to the plain gray look. For example, state "正常" is
						// set yellow here and then gray below.
						if (sign_state != null && sign_state.length() > 0) {
							issign.setText(sign_state);
							issign.setBackgroundResource(R.drawable.shape_sign_state_bg_yellow);
							tv_sign_type_name.setBackgroundResource(R.drawable.sign_phone_loate);
						} else {
							issign.setText("已签到");
							issign.setBackgroundResource(R.drawable.shape_sign_state_bg_gray);
							tv_sign_type_name.setBackgroundResource(R.drawable.sign_phone);
						}
						if (usHashMaps.get(i).get("note").toString().length() > 0) {
						     ll_note.setVisibility(View.VISIBLE);
							sign_note.setText(usHashMaps.get(i).get("note"));
						} else {
							 sign_note.setText("");
							 ll_note.setVisibility(View.INVISIBLE);
						}
						// An empty address is replaced by a fixed placeholder text.
						signtype.setText( signtime + " "
							+ (sign_address.length()==0 ? "未获取到地址" : sign_address));
						if ("已签到".equals(sign_state)||"正常".equals(sign_state)) {
							issign.setText("已签到");
							issign.setBackgroundResource(R.drawable.shape_sign_state_bg_gray);
							tv_sign_type_name.setBackgroundResource(R.drawable.sign_phone);
						}
					} else if(is_sign.equals("电脑签到")){
						ll_note.setVisibility(View.INVISIBLE);
						// Unlike the phone branch, the state is not checked for null before its
						// length is read.
						if (sign_state.length() > 0) {
							issign.setText(sign_state);
							issign.setBackgroundResource(R.drawable.shape_sign_state_bg_yellow);
							tv_sign_type_name.setBackgroundResource(R.drawable.sign_computer_late);
						} else {
							issign.setText("已签到");
							issign.setBackgroundResource(R.drawable.shape_sign_state_bg_gray);
							tv_sign_type_name.setBackgroundResource(R.drawable.sign_conputer);
						}
						signtype.setText(
								signtime
								+ " 电脑签到 "
								+ sign_address);
						if (sign_state.equals("已签到")||sign_state.equals("正常")) {
							issign.setText("已签到");
							issign.setBackgroundResource(R.drawable.shape_sign_state_bg_gray);
							tv_sign_type_name.setBackgroundResource(R.drawable.sign_conputer);
						}
					}
					
				} else {
					issign.setText("签到");
					isNotSign[i] = true;
					signtype.setText(usHashMaps.get(i).get("signtypename")); // 如果时间长度为0则将最新的以前的签到名称显示出来
					issign.setBackgroundResource(R.drawable.shape_bossmain_layout);
					tv_sign_type_name.setBackgroundResource(R.drawable.sign_havent);
					ll_note.setVisibility(View.INVISIBLE);
				}
				llContentSignType.addView(v);
				// i is copied to a final local so the anonymous listener can capture it.
				final int finalI = i;
				issign.setOnClickListener(new View.OnClickListener() {

					public void onClick(View view) {
						// Only unsigned rows and "最新签到" rows open the map sign screen; rows
						// already signed ignore taps. Clearing isFirstStart makes onResume reload
						// the list on return without the day reset in getSignType.
						if (isNotSign[finalI] == true) {
							Intent intent = new Intent(context,
									BaiduMapSignActivity.class);
							intent.putExtra("signtypename",
									usHashMaps.get(finalI).get("signtypename"));
							isFirstStart = false;
							startActivity(intent);
						} else {
							if (is_sign.equals("最新签到")) {
								Intent intent = new Intent(context,
										BaiduMapSignActivity.class);
								intent.putExtra("signtypename",
										usHashMaps.get(finalI).get(
												"signtypename"));
								isFirstStart = false;
								startActivity(intent);
							}
						}

					}
				});
			}
		} else {
			ToastUtils.show(context, "获取签到信息异常，稍后再试");
		}
	}
	
	
	   /**
     ** 方法说明：从网络上获取励志名言
     ** 传递参数：String time
     ** 返回值： void
     */
    public void getExcitationWordsFromNet(final String time){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // time is the current moment formatted by the handler; a null result posts 6, an
                // empty one posts 5, and any other text posts 4 with the words in obj.
                String excitationWords =  signModule.getExcitationWords(time);
                Message msg = handler.obtainMessage();
                if (excitationWords == null) {
                    msg.what = 6;
                } else {
                   if (excitationWords.length()>0) {
                       msg.what = 4;
                       msg.obj = excitationWords;
                   } else {
                    msg.what = 5;
                   }
                }
                handler.sendMessage(msg);
            }
        }).start();
        
    }
  
}
