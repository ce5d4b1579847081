/*
 * Lets the user add "extra work" entries (work type "3") to one day's log and submit them.
 * onCreate reads the log date and the selected user from the launching intent. It seeds a list
 * with one blank entry and binds that list to a LogDayAddAdapter, which the add* button methods
 * extend. addDayclk validates the rows. With a network connection it submits them on a worker
 * thread and reports back through the shared handler and returnModel. Without one it serializes a
 * JSON payload into an OfflineContent record saved locally. Each path ends in a dialog that opens
 * another log activity.
 */
package com.fenvarel.activity.log;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.offline.OfflineContent;
import com.fenvarel.module.log.LogDayAddAdapter;
import com.fenvarel.module.log.LogModel;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.offline.OfflineContentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.NetTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import utils.map.sort.SerializableInterface;

//添加额外工作
public class LogSameDayAddActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private LogDayAddAdapter adapter;
	private ListView listView;
	/**
	 * Rows shown in the list view; the add* methods append to it and then notify the adapter.
	 */
	private ArrayList<LogModel> list;
	private TextView logdate;
	private Context context;
	private UserModel userModel;
	private UserModule userModule;
	private LogModel logModel;
	private ReturnModel returnModel;
	private LogModule logModule;
	private ProgressDialog proDialog;
	/**
	 * Log date passed in as the "logtime" extra; it is shown in logdate and forwarded again by
	 * setDialog.
	 */
	private String logtime = "";
	/**
	 * Defaults to 1 when the launching intent has no "selectedUserid" extra.
	 */
	private int selectedUserid=0;
	
	/**
	 * Count of type-"3" rows; initVariate sets it to 1 for the seed row, and addMainPlan recounts
	 * it before use.
	 */
	private int Mainwork=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_sameday_add);
		initBottom();
		setTitle("添加额外工作");
		tvset.setVisibility(View.GONE);
		// Back returns to LogDayPersonalMainActivity with an "action" extra and closes this
		// screen.
		tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("action", "action");
				intent.setClass(LogSameDayAddActivity.this, LogDayPersonalMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		Intent intent = getIntent();
		logtime=intent.getStringExtra("logtime");
		
		selectedUserid=intent.getIntExtra("selectedUserid", 1);
		// initVariate must run before initView, because initView hands the list built there to the
		// adapter.
		initVariate();
		initView();
	}

	private void initVariate() {
		context = this;
		userModel=new UserModel();
		logModel=new LogModel();
		userModule=new UserModule(context);
		userModel=userModule.getlocalUser();
		logModule=new LogModule(context);
		list = new ArrayList<LogModel>();
		// The seed row has no start time set, unlike rows appended later, which copy the date
		// shown in logdate.
		LogModel uiModel = new LogModel();
		uiModel.setName("额外工作:");
		uiModel.setWorkType("3");
		uiModel.setUserid(userModel.getUserID());
		list.add(uiModel);
		Mainwork++;
	}

	private void initView() {

		listView = (ListView) findViewById(R.id.lv_demo);
		logdate = (TextView) findViewById(R.id.logdateEt);
		logdate.setText(logtime);
		// Starts a background query for the week's titles; its result message is ignored by the
		// handler (see below).
		getCurrentWeekTitle(logtime);
		adapter = new LogDayAddAdapter(this, list,logdate.getText().toString());
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	/**
	 * 添加额外工作,最多两条
	 * 
	 * @param v
	 */
	public void addMainPlan(View v) {
		// A row counts as complete only when its end time, weight and content are all non-empty.
		int count=0;
		Mainwork=0;
		for (int i = 0; i < list.size(); i++) {
			LogModel logModel =new LogModel();
			logModel=list.get(i);
			if(!logModel.getEndtime().equals("")&&!logModel.getWorkweight().equals("")
					&&!logModel.getLogcontent().equals("")){
				count++;
			};
			if(list.get(i).getWorkType().equals("3")){
				Mainwork++;
			}
			
		
		}

		// Adding is allowed only when every existing row is complete; for example, 2 rows with 1
		// complete gives count 1 < 2 and shows the toast.
		if (count>=list.size()) {

			// Caps type-"3" rows at two: with 1 such row a row is appended, and with 2 the call
			// does nothing and shows no message.
			if (Mainwork<2){
				LogModel uiModel = new LogModel();
				uiModel.setName("额外工作:");
				uiModel.setWorkType("3");
				uiModel.setUserid(userModel.getUserID());
				uiModel.setStarttime(logdate.getText().toString());
				list.add(uiModel);
				adapter.notifyDataSetChanged();
				Mainwork++;
			}
		} else {
			Toast.makeText(context, "请填写完数据再添加新内容", Toast.LENGTH_SHORT).show();

		}

	}

	
	/**
	 * 添加额外工作
	 * 
	 * @param v
	 */
	public void addsubPlan(View v) {
		// Same completeness check as addMainPlan, but with no cap on the number of rows.
		int count=0;
		for (int i = 0; i < list.size(); i++) {
			LogModel logModel =new LogModel();
			logModel=list.get(i);
			if(!logModel.getEndtime().equals("")&&!logModel.getWorkweight().equals("")
					&&!logModel.getLogcontent().equals("")){
				count++;
			}


		}

		if (count>=list.size()) {

			LogModel uiModel = new LogModel();
			uiModel.setName("额外工作:");
			uiModel.setWorkType("3");
			uiModel.setUserid(userModel.getUserID());
			uiModel.setStarttime(logdate.getText().toString());
			list.add(uiModel);
			adapter.notifyDataSetChanged();

		} else {
			Toast.makeText(context, "请填写完数据再添加新内容", Toast.LENGTH_SHORT).show();

		}

	}
	/**
	 * 添加额外工作
	 * 
	 * @param v
	 */
	public void addnormalPlan(View v) {
		// Same completeness check and append as addsubPlan; only the order of setters differs.
		int count=0;
		for (int i = 0; i < list.size(); i++) {
			LogModel logModel =new LogModel();
			logModel=list.get(i);
			if(!logModel.getEndtime().equals("")&&!logModel.getWorkweight().equals("")
					&&!logModel.getLogcontent().equals("")){
				count++;
			}


		}

		if (count>=list.size()) {
			LogModel uiModel = new LogModel();
			uiModel.setName("额外工作:");
			uiModel.setWorkType("3");
			uiModel.setStarttime(logdate.getText().toString());
			uiModel.setUserid(userModel.getUserID());
			list.add(uiModel);
			adapter.notifyDataSetChanged();

		} else {
			Toast.makeText(context, "请填写完数据再添加新内容", Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * Rows taken from the adapter at submit time; the worker thread in addDayclk reads this field.
	 */
	ArrayList<LogModel> addlist = new ArrayList<LogModel>();

	/**
	 * 完成新建计划,有网络时调用接口传数据,否则保存为离线内容
	 * 
	 * @param v
	 */
	public void addDayclk(View v) {
		// Sums the weights to check that at least one positive weight exists; "40" and "60" give
		// 100, while "" or "abc" throw NumberFormatException, which shows a toast and aborts.
		int weightS = 0;
		addlist = adapter.getList();
		for (int i = 0; i < addlist.size(); i++) {
			try {
				weightS += Integer.valueOf(addlist.get(i).getWorkweight());
			} catch (NumberFormatException e) {
				Toast.makeText(context, "请填写正确的权重", Toast.LENGTH_SHORT).show();
				return;
			}
			// 结束时间不得早于日志日期
			if (adapter.getDateLong(addlist.get(i).getEndtime()) < adapter.getDateLong(logdate.getText()
					.toString())) {
				Toast.makeText(context, "结束日期不得小于起始时间,请重新选择时间", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		if (weightS>0) {
				
				// Online rows are sent by logModule on a thread; offline rows go into the local
				// queue instead.
				if (NetTools.isNetworkConnected(context)) {
					// Cancelable progress dialog; the handler dismisses it when the result message
					// arrives.
					proDialog = ProgressDialog.show(this, "连接中..", "提交...", true, true);
					
					new Thread() {

						public void run() {
							// Runs off the UI thread, so the result is stored in the returnModel
							// field and only a message code crosses back. Code 1 maps to what=1,
							// and any other code maps to what=2.
							returnModel = new ReturnModel();
							// 按日发布新建计划
							returnModel = logModule.addLogDayWork2(addlist,logdate.getText().toString());
							Message msg = new Message();
							if (returnModel.getCode()== 1) {

								msg.what = 1;
							} else {

								msg.what = 2;
							}

							handler.sendMessage(msg);
						};
					}.start();
					
				} else {
					
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
					// Builds the JSON array by string concatenation from list, not addlist. Every
					// element but the last ends with "},", so two rows give "[{...},{...}]" and an
					// empty list gives "[]".
					String logjson = "[";
					HashMap<String, String> mapParams = new HashMap<String, String>();
					mapParams.put("i", "AddNewLog");//添加日志
					for (int i = 0; i < list.size(); i++) {
						LogModel logModel = list.get(i);
						if (i == list.size() - 1) {
							// An empty or "null" parent id is written as a bare JSON null. Any
							// other value goes through Integer.valueOf, so it must be numeric.
							if (logModel.getParentid().equals("")
									|| logModel.getParentid().equals("null")) {
								// Double quotes in content and title are escaped to \" before
								// HTMLString, so they do not end the JSON string. Starttime always
								// comes from logdate rather than the row.
								logjson += "{\"Userid\":\"" + logModel.getUserid()
										+ "\",\"Logcontent\":\""
										+ logModule.HTMLString(logModel.getLogcontent().replace("\"", "\\\"")) + "\","
										+ "\"Starttime\":\""
										+logdate.getText().toString() + "\","
										+ "\"Endtime\":\"" + logModel.getEndtime() + "\","
										+ "\"Parentid\":" + null + ","
										+ "\"Workweight\":\"" + logModel.getWorkweight() + "\","
										+ "\"Worktype\":\"" + logModel.getWorkType() + "\","
										+"\"Title\":\""+logModule.HTMLString(logModel.getTitle().replace("\"", "\\\""))+"\",\"Tid\":\""+logModel.getPid()+"\"}";

							} else {
								logjson += "{\"Userid\":\"" + logModel.getUserid()
										+ "\",\"Logcontent\":\""
										+ logModule.HTMLString(logModel.getLogcontent().replace("\"", "\\\"")) + "\","
										+ "\"Starttime\":\""
										+ logdate.getText().toString() + "\","
										+ "\"Endtime\":\"" + logModel.getEndtime() + "\","
										+ "\"Parentid\":" + Integer.valueOf(logModel.getParentid()) + ","
										+ "\"Workweight\":\"" + logModel.getWorkweight() + "\","
										+ "\"Worktype\":\"" + logModel.getWorkType() + "\","
										+"\"Title\":\""+logModule.HTMLString(logModel.getTitle().replace("\"", "\\\""))+"\",\"Tid\":\""+logModel.getPid()+"\"}";
							}
						} else {
							if (logModel.getParentid().equals("")
									|| logModel.getParentid().equals("null")) {
								logjson += "{\"Userid\":\"" + logModel.getUserid()
										+ "\",\"Logcontent\":\""
										+ logModule.HTMLString(logModel.getLogcontent().replace("\"", "\\\"")) + "\","
										+ "\"Starttime\":\""
										+ logdate.getText().toString() + "\","
										+ "\"Endtime\":\"" + logModel.getEndtime() + "\","
										+ "\"Parentid\":" + null + ","
										+ "\"Workweight\":\"" + logModel.getWorkweight() + "\","
										+ "\"Worktype\":\"" + logModel.getWorkType() + "\","
										+"\"Title\":\""+logModule.HTMLString(logModel.getTitle().replace("\"", "\\\""))+"\",\"Tid\":\""+logModel.getPid()+"\"},";
								
							} else {
								logjson += "{\"Userid\":\"" + logModel.getUserid()
										+ "\",\"Logcontent\":\""
										+ logModule.HTMLString(logModel.getLogcontent().replace("\"", "\\\"")) + "\","
										+ "\"Starttime\":\""
										+ logdate.getText().toString() + "\","
										+ "\"Endtime\":\"" + logModel.getEndtime() + "\","
										+ "\"Parentid\":" + Integer.valueOf(logModel.getParentid()) + ","
										+ "\"Workweight\":\"" + logModel.getWorkweight() + "\","
										+ "\"Worktype\":\"" + logModel.getWorkType() + "\","
										+"\"Title\":\""+logModule.HTMLString(logModel.getTitle().replace("\"", "\\\""))+"\",\"Tid\":\""+logModel.getPid()+"\"},";
							}
						}

					}
					
					logjson += "]";
					util.logE("添加离线日志334==", logjson.toString()+"");
					mapParams.put("LogJson", logjson);// 日志json
					mapParams.put("Departid", String.valueOf(userModel.getDepartID()));
					mapParams.put("Username", userModel.getTureName());
					mapParams.put("Userid", String.valueOf(userModel.getUserID()));
					mapParams.put("Starttime", logdate.getText().toString());
					// The whole parameter map, including the JSON and user fields, is serialized
					// to bytes and stored as the record's content.
					byte[] bytes = SerializableInterface.serialize(mapParams);
					OfflineContent offnew = new OfflineContent();
					// The record is stored with state 0, type 66 and the current time as add time,
					// with an empty update time.
					offnew.setState(0);
					offnew.setUserid(userModel.getUserID());
					offnew.setType(66);
					offnew.setContent(bytes);
					SimpleDateFormat getsd=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
					
					offnew.setAddTime(getsd.format(new Date()));
					offnew.setUpdatetime("");
					OfflineContentModule localmodule = new OfflineContentModule(
							this);
					localmodule.save(offnew);
					// Tells the user the plan was saved locally, then returns to the personal log
					// screen.
					setoffDialog();
					
				
				}

			
			
		} else {
			// Reached when the weights sum to zero or less.
			Toast.makeText(context, "当日工作的权重之和必选等于100%,请重新设置权重", Toast.LENGTH_LONG).show();

		}
	}



	/**
	 * Runs on the main thread, so it can safely touch dialogs and toasts after the worker threads
	 * finish. Only codes 1 and 2 are handled; the 4 and 5 sent by getCurrentWeekTitle fall to
	 * default and do nothing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:
				// Success: shows the server message, then the success dialog, whose button opens
				// the conclusion screen.
				Toast.makeText(context, returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				setDialog();
				proDialog.dismiss();
				break;
			case 2:
				// Failure: closes the progress dialog and shows the server's message, leaving the
				// user on this screen to retry.
				proDialog.dismiss();
				Toast.makeText(context, returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
				
			default:
				break;

			}
		}

	};
	void setoffDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发布提示");
		builder.setMessage("当前无网络,本日日计划添加至本地,待有网络之后将上传该日计划.");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent=new Intent();
				// Passes the local user's id, not selectedUserid, when returning to the personal
				// log screen.
				intent.putExtra("selectedUserid", userModel.getUserID());
				intent.putExtra("action", "action");
				intent.setClass(LogSameDayAddActivity.this, LogDayPersonalMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		Dialog  dialog = builder.create();
		dialog.show();
	}
	void setDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发布提示");
		builder.setMessage("添加日计划成功");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent=new Intent();
				
				// Forwards the selected user and the original log date to
				// LogDayConclusionActivity.
				intent.putExtra("selectedUserid", selectedUserid);
				intent.putExtra("starttime", logtime);
				intent.setClass(LogSameDayAddActivity.this, LogDayConclusionActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		Dialog  dialog = builder.create();
		dialog.show();
	
	}
	
	/**
	 * 根据指定日期查询当周的题目
	 * @param data
	 */
	private void getCurrentWeekTitle(final String data){
		// Runs the network query on its own thread. It posts 4 when the week list is non-empty and
		// 5 otherwise.
		new Thread(){
			@Override
			public void run() {
				ArrayList<LogModel>  weelList=logModule.getCurrentWeekListByNet(data);
				Message msg=new Message();
				if (weelList.size() > 0) {
					msg.what=4;
				}else {
					msg.what=5;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
}
