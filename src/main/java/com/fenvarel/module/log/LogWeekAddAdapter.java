/*
 * Backs a list of editable plan rows. Each row shows a name and editable content, two buttons that
 * link the row to a personal month plan or a department week plan, and a delete icon. Typed text
 * goes back into the shared list through a TextWatcher that reads the row index from a view tag.
 * Both plan buttons need startDate to be set first. Their lookups run on ThreadPoolUtils, and
 * results reach the UI through handler: the month lookup by a posted Runnable, and the week lookup
 * by message 1 with its data left in monthList. Callers read the edited rows back with getList.
 */
package com.fenvarel.module.log;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.log.DialogAdapter;
import com.fenvarel.activity.log.LogsMainActivity;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.cache.util.ThreadPoolUtils;
import com.fenvarel.model.DepartMonthkLogModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.ScrollableEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class LogWeekAddAdapter extends BaseAdapter {

	private String TAG = "UiAdapter";
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<LogModel> list;
	/**
	 * Working reference to one list entry. The text watcher and the month button reassign it, and
	 * the week dialog writes its pick onto whatever entry it holds at that moment.
	 */
	private LogModel logModel;
	
	private LogModule logModule;
	private UserModule userModule;
	private UserModel userModel;
	/**
	 * Holder of the row that getView bound most recently; the dialogs update its addMonth or
	 * addWeek text directly before notifyDataSetChanged rebinds the rows.
	 */
	private ViewHolder holder;
	/**
	 * Start of the chosen period, expected as dash-separated year-month-day text, since its second
	 * field is sent as the month.
	 */
	private String startDate;
	private String endDate;
	/**
	 * Filled by the week lookup on a pool thread and read by handler when message 1 arrives, so it
	 * is assigned before that message is sent.
	 */
	private ArrayList<DepartMonthkLogModel> monthList;
	public LogWeekAddAdapter(Context c,ArrayList<LogModel> list){
		this.context=c;
		this.list=list;
		mInflater = LayoutInflater.from(c);
		logModel=new LogModel();
		holder=new ViewHolder();
		logModule=new LogModule(c);
		userModel=new UserModel();
		userModule=new UserModule(context);
		userModel=userModule.getlocalUser();
	}
	public void setStartDate(String start){
		this.startDate=start;
	}
	
	public void setEndDate(String end){
		this.endDate=end;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The watcher below is attached only when a view is first inflated, so a reused view keeps
		// its original watcher and finds its current row only through the line tag.
		holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_list_log_week_add, null);
			
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.content = (ScrollableEditText) convertView.findViewById(R.id.et_content);
			holder.line=(TextView) convertView.findViewById(R.id.tv_line);
			holder.addMonth=(TextView) convertView.findViewById(R.id.tv_add_month);
			holder.addWeek=(TextView) convertView.findViewById(R.id.tv_add_week);
			holder.deleteImage=(ImageView) convertView.findViewById(R.id.delete_image);
			

			// This tag is the only link from the watcher to a list index, and it is refreshed on
			// every reuse below.
			holder.line.setTag(position);//标记上下行
			
			holder.content.addTextChangedListener(new CustTextWatch(holder) {
				public void afterTextChanged(Editable s,ViewHolder holder) {
					int p = (Integer) holder.line.getTag();//用的是holder
					// list.set puts the same, now updated, object back at index p.
					if (p <= list.size()) {
						logModel = list.get(p);
						logModel.setLogcontent(s.toString());
						list.set(p, logModel);
					}
				}
			});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// This must run before the setText calls further down, because setting the content
			// fires the watcher, which writes that same text back to the entry at the tagged
			// index.
			holder.line.setTag(position);//标记上下行
		}
	
	
		holder.addMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NullUtil.isNull(startDate)){
					 Toast.makeText(context, "请先选择日期", Toast.LENGTH_SHORT).show(); 
				}else{
					logModel = list.get(position);
					final LogModel target = logModel;
					// For a start date in yyyy-MM-dd form the second dash-separated field is the
					// month; a start date with no dash throws ArrayIndexOutOfBoundsException here.
					final String month=startDate.split("-")[1];
					// This network call runs on the thread pool, like the week lookup below, and
					// the dialog is shown back on the handler's thread.
					ThreadPoolUtils.execute(new Runnable() {
						@Override
						public void run() {
							final ArrayList<LogModel> result=logModule.getMonthDetailListByNet(userModel.getUserID(), month, "");
							handler.post(new Runnable() {
								@Override
								public void run() {
									// Restores logModel to this row's entry, because other
									// callbacks can reassign the field during the lookup;
									// addMonthLog then captures it as the dialog's target.
									logModel = target;
									addMonthLog(result);
								}
							});
						}
					});
					// Runs right after the task is queued, not after the lookup, and puts the
					// row's own entry back at its index.
					list.set(position, logModel);
				}

			}
		});
		
		holder.addWeek.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same precondition as the month button, checked without NullUtil; endDate is
				// passed as it stands without a check.
				if(startDate!=null && !startDate.equals("")){
					ThreadPoolUtils.execute(new Runnable() {
						
						@Override
						public void run() {
							Message message=new Message();
							// The department id is sent as text, and the result is handed over
							// through the monthList field rather than in the message.
							monthList=logModule.getDepartWeekDetail(startDate, endDate, String.valueOf(userModel.getDepartID()));
							message.what=1;
							handler.sendMessage(message);
						}
					});
				}else{
					Toast.makeText(context, "请先选择日期", 0).show();
				}
				
			}
		});
		
		holder.deleteImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first row can never be deleted; a toast is shown instead. position was fixed
				// when this listener was attached, and notifyDataSetChanged rebinds rows so their
				// listeners get current positions.
				if(position!=0){
					list.remove(position);
					LogWeekAddAdapter.this.notifyDataSetChanged();
				}else{
					Toast.makeText(context, "工作计划不能为空", 0).show();
				}
				
			}
		});

		// Every field is rebound on each call, since recycled views still show the previous row's
		// values.
		holder.name.setText(list.get(position).getName());
		holder.content.setText(list.get(position).getLogcontent());
		holder.addMonth.setText(list.get(position).getPersonMonthTitle());
		holder.addWeek.setText(list.get(position).getDeptWeekTitle());
		// Both branches set visibility explicitly, because a recycled view keeps whatever the
		// static LogsMainActivity.hasDepartWeek flag gave it last time.
		if(!LogsMainActivity.hasDepartWeek){
			TextView week = (TextView) convertView.findViewById(R.id.tv_add_week_0);
			week.setVisibility(View.GONE);
			TextView weekText=(TextView) convertView.findViewById(R.id.tv_add_week);
			weekText.setVisibility(View.GONE);
		}else{
			TextView week = (TextView) convertView.findViewById(R.id.tv_add_week_0);
			week.setVisibility(View.VISIBLE);
			TextView weekText=(TextView) convertView.findViewById(R.id.tv_add_week);
			weekText.setVisibility(View.VISIBLE);
		}
	
		return convertView;
	}
	
	
	/**
	 * 添加月计划对话框
	 */
	private void addMonthLog(ArrayList<LogModel> Loglist) {
		final LogModel target = logModel;
		// Shows the personal month plans in a dialog. Picking one copies its content and id onto
		// the row logModel held when the dialog opened, and closes the dialog. An empty list
		// shows spaceLayout instead.
		View view2 = LayoutInflater.from(context).inflate(
				R.layout.dialog_layout, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view2);
		TextView title=(TextView) view2.findViewById(R.id.title_text);
		title.setText("个人月计划");
		LinearLayout space=(LinearLayout) view2.findViewById(R.id.spaceLayout);
		// An empty result still opens the dialog, with spaceLayout shown in place of list items.
		if(Loglist.size()==0){
			space.setVisibility(View.VISIBLE);
		}else {
			space.setVisibility(View.GONE);
		}
		final ListView itemListView=(ListView) view2.findViewById(R.id.item_listview);
		DialogAdapter dialogAdapter=new DialogAdapter(context, Loglist);
		itemListView.setAdapter(dialogAdapter);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setView(view2, 0, 0, 0, 0);
		alertDialog.show();
		// The window is resized after show(): width wraps its content, and height comes from the
		// adddayloghieght dimension, cut to whole pixels by the int cast.
		WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT; // 设置自定义大小
		layoutParams.height = (int) context.getResources().getDimension(R.dimen.adddayloghieght);
		alertDialog.getWindow().setAttributes(layoutParams);
		
		itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogModel selectItem = (LogModel)itemListView.getItemAtPosition(position);
				target.setPersonMonthTitle(selectItem.getLogcontent());
				target.setMonthId( String.valueOf(selectItem.getId()));
				// holder belongs to the row getView bound last; notifyDataSetChanged then redraws
				// every visible row from its own entry.
				holder.addMonth.setText(selectItem.getLogcontent());
				notifyDataSetChanged();
				alertDialog.dismiss();
			}
		});
		

		Button cancleBtn = (Button) view2.findViewById(R.id.cancle);
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

	}
	
	//部门周计划
	private void addWeekLog(ArrayList<LogModel> weeklist) {
		// Works like addMonthLog for department week plans, but sets the week title and week id on
		// the logModel field as it stands when an item is clicked.
		View view2 = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view2);
		
		final ListView itemListView=(ListView) view2.findViewById(R.id.item_listview);
		DialogAdapter dialogAdapter=new DialogAdapter(context, weeklist);
		itemListView.setAdapter(dialogAdapter);
		TextView title=(TextView) view2.findViewById(R.id.title_text);
		title.setText("部门周计划");
		LinearLayout space=(LinearLayout) view2.findViewById(R.id.spaceLayout);
		if(weeklist.size()==0){
			space.setVisibility(View.VISIBLE);
		}else {
			space.setVisibility(View.GONE);
		}
		
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setView(view2, 0, 0, 0, 0);
		alertDialog.show();
		WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT; // 设置自定义大小
		layoutParams.height = (int) context.getResources().getDimension(R.dimen.adddayloghieght);
		alertDialog.getWindow().setAttributes(layoutParams);
		
		itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogModel selectItem = (LogModel)itemListView.getItemAtPosition(position); 
				logModel.setDeptWeekTitle(selectItem.getLogcontent());
				logModel.setWeekId(String.valueOf(selectItem.getId()));;
				alertDialog.dismiss();
				holder.addWeek.setText(selectItem.getLogcontent());
				notifyDataSetChanged();
			}
		});

		Button cancleBtn = (Button) view2.findViewById(R.id.cancle);
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

	}
	
	private Handler handler=new Handler(){
		// Created without a Looper, so it delivers on the thread that constructed the adapter;
		// only message 1, sent by the week button, does any work.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ArrayList<LogModel> Loglist=new ArrayList<LogModel>();
			// Copies each department entry into a LogModel, passing start and end through
			// logModule.getYMDay; a non-numeric id makes Integer.parseInt throw
			// NumberFormatException, and an empty monthList still opens an empty dialog.
			for (int i = 0; i < monthList.size(); i++) {
				LogModel model=new LogModel();
				DepartMonthkLogModel mmodel=monthList.get(i);
				model.setId(Integer.parseInt(mmodel.getId()));
				model.setLogcontent(mmodel.getLogcontent());
				model.setStarttime(logModule.getYMDay(mmodel.getLogstartime()));
				model.setEndtime(logModule.getYMDay(mmodel.getLogendtime()));
				Loglist.add(model);
			}
			addWeekLog(Loglist);
			
				break;

			default:
				break;
			}
		};
	};
	
	
	/**
	 * Binds a TextWatcher to one ViewHolder so the subclass can read that holder's current tag on
	 * each edit; only afterTextChanged does any work.
	 */
	private abstract class CustTextWatch implements TextWatcher {
		private ViewHolder mViewHolder;

		public CustTextWatch(ViewHolder holder) {
			super();
			mViewHolder = holder;
		}

		@Override
		public void afterTextChanged(Editable s) {
			afterTextChanged(s, mViewHolder);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public abstract void afterTextChanged(Editable s, ViewHolder holder);
	} 

	/**
	 * The tag on line holds the row's current list index for the content watcher.
	 */
	private final class ViewHolder {
		private TextView name;
		private ImageView deleteImage;
		private ScrollableEditText content;
		private TextView addMonth;
		private TextView addWeek;
		private TextView line;  
	}
	public ArrayList<LogModel> getList() {
		return list;
	}


	/**
	 * Parses yyyy-MM-dd text in the default time zone into epoch milliseconds; text that does not
	 * parse is logged and yields 0.
	 */
	public long getDateLong(String time) {
		long newtime = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			newtime = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newtime;
	}
	
}
