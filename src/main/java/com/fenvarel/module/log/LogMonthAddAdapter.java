/*
 * Builds the editable rows of a personal monthly plan list over the caller's list of LogModel
 * items, and writes typed content back into that list so getList returns the edits. Each row can
 * also link a department monthly plan. Tapping its label fetches the department's plans for the
 * month of startDate on a pool thread. The handler then turns them into LogModel items and
 * addMonthLog shows them in a pick dialog. setStartDate must be called before that tap, or a toast
 * asks for a date.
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
import com.fenvarel.cache.util.ThreadPoolUtils;
import com.fenvarel.model.DepartMonthkLogModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.ScrollableEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class LogMonthAddAdapter extends BaseAdapter{

	private String TAG = "UiAdapter";
	private ArrayList<LogModel> list;
	private LayoutInflater mInflater;
	private Context context;
	private ViewHolder holder;
	/**
	 * Shared scratch model: the text watcher assigns to it the row it last edited, and addMonthLog
	 * writes the chosen department plan onto whatever it holds at that moment.
	 */
	private LogModel logModel;
	private LogModule logModule;
	private UserModel userModel;
	private UserModule userModule;
	private String startDate; //开始月的时间
	private String endDate; //结束月的时间
	/**
	 * Filled by the pool task in the add-month click and read by the handler's case 1, so the
	 * handler message orders the write before the read.
	 */
	private ArrayList<DepartMonthkLogModel> monthList;

	public LogMonthAddAdapter(Context c, ArrayList<LogModel> list) {
		context = c;
		this.list = list;
		mInflater = LayoutInflater.from(c);
		logModel = new LogModel();
		holder = new ViewHolder();
		logModule = new LogModule(c);
		userModel = new UserModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser(); // 取出登录人信息
	}

	public void setStartDate(String start){
		startDate = start;
	}

	public void setEndDate(String end){
		endDate = end;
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
		holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_list_log_month_add, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.content = (ScrollableEditText) convertView.findViewById(R.id.et_content);
			holder.line = (TextView) convertView.findViewById(R.id.tv_line);
			holder.addMonth = (TextView) convertView.findViewById(R.id.tv_add_month);
			holder.deleteImage = (ImageView) convertView.findViewById(R.id.delete_image);
			// The row position rides on the line view's tag and the watcher reads it at each edit,
			// so a recycled row writes to the item it now shows rather than the one it was
			// inflated for.
			holder.line.setTag(position);
			holder.content.addTextChangedListener(new CustTextWatch(holder) {
				@Override
				public void afterTextChanged(Editable s, ViewHolder holder) {
					int p = (Integer) holder.line.getTag();
					// Guards against a stale tag after a deletion has shortened the list.
					if (p < list.size()) {
						logModel = list.get(p);
						logModel.setLogcontent(s.toString());
						list.set(p, logModel);
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// The tag is moved before the setText calls below because setText fires the watcher;
			// with the old tag the new row's content would be written into the old item.
			holder.line.setTag(position);
		}

		holder.addMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(startDate == null || startDate.equals("")){
					Toast.makeText(context,"请先选择日期",Toast.LENGTH_SHORT).show();
				}else{
					ThreadPoolUtils.execute(new Runnable() {
						@Override
						public void run() {
							Message message = new Message();
							// startDate is split on "-", with the first part taken as year and the
							// second as month; a value without "-" throws inside the pool task, no
							// message is sent and no dialog appears.
							String year = startDate.split("-")[0];
							String month = startDate.split("-")[1];
							monthList = logModule.getDepartMonthDetail(year,month,String.valueOf(userModel.getDepartID()));
							message.what = 1;
							handler.sendMessage(message);
						}
					});
				}
			}
		});

		// 删除工作计划
		holder.deleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The first row is kept so the plan list never becomes empty; removing shifts
				// later positions, and the refresh rebinds them.
				if (position != 0) {
					list.remove(position);
					notifyDataSetChanged();
				} else {
					Toast.makeText(context, "工作计划不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		holder.name.setText(list.get(position).getName());// 个人月计划标题
		holder.content.setText(list.get(position).getLogcontent());// 个人月计划内容
		holder.addMonth.setText(list.get(position).getPersonMonthTitle()); // 部门月计划标题

		// A static flag on the main activity decides whether the department plan label and its
		// caption are shown, applied on every bind because rows are recycled.
		if(LogsMainActivity.hasDepartMonth == false){ // 没有部门月计划
			TextView tv0 = (TextView) convertView.findViewById(R.id.tv_add_month_0);
			tv0.setVisibility(View.GONE);
			TextView tv1 = (TextView) convertView.findViewById(R.id.tv_add_month);
			tv1.setVisibility(View.GONE);
		}else{
			TextView tv0 = (TextView) convertView.findViewById(R.id.tv_add_month_0);
			tv0.setVisibility(View.VISIBLE);
			TextView tv1 = (TextView) convertView.findViewById(R.id.tv_add_month);
			tv1.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private final class ViewHolder {
		private TextView name;
		private ScrollableEditText content;
		private TextView line;
		private TextView addMonth;
		private ImageView deleteImage;
	}

	/**
	 * Shows a dialog listing the given plans, or the space layout when the list is empty. Picking
	 * one sets its content as the department plan title and its id as month id on the logModel
	 * field. It also puts the content on the holder field's month label, refreshes and closes the
	 * dialog.
	 */
	private void addMonthLog(ArrayList<LogModel> Loglist) {

		View view2 = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view2);
		TextView titledialog = (TextView) view2.findViewById(R.id.title_text);
		titledialog.setText("个人月计划");
		LinearLayout space = (LinearLayout) view2.findViewById(R.id.spaceLayout);
		if (Loglist.size() == 0) {
			space.setVisibility(View.VISIBLE);
		} else {
			space.setVisibility(View.GONE);
		}
		final ListView itemListView = (ListView) view2.findViewById(R.id.item_listview);
		DialogAdapter dialogAdapter = new DialogAdapter(context, Loglist);
		itemListView.setAdapter(dialogAdapter);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setView(view2, 0, 0, 0, 0);
		alertDialog.show();

		// The window size is set after show(): width wraps content and height comes from a
		// dimension resource.
		WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = (int) context.getResources().getDimension(R.dimen.adddayloghieght);
		alertDialog.getWindow().setAttributes(layoutParams);
		itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				LogModel selectItem = (LogModel) itemListView.getItemAtPosition(arg2);
				logModel.setPersonMonthTitle(selectItem.getLogcontent());
				logModel.setMonthId(String.valueOf(selectItem.getId()));
				holder.addMonth.setText(selectItem.getLogcontent());
				notifyDataSetChanged();
				alertDialog.dismiss();
			}
		});
		Button cancleBtn = (Button) view2.findViewById(R.id.cancle);
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Wraps TextWatcher so the afterTextChanged callback receives the holder captured when the
	 * watcher was created; the other two callbacks do nothing.
	 */
	private abstract class CustTextWatch implements TextWatcher {
		private ViewHolder mViewHolder;

		public CustTextWatch(ViewHolder holder) {
			mViewHolder = holder;
		}

		public abstract void afterTextChanged(Editable s, ViewHolder holder);

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// We don't need to worry about this method
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// We don't need to worry about this method
		}

		@Override
		public void afterTextChanged(Editable s) {
			afterTextChanged(s, mViewHolder);
		}
	}

	/**
	 * Bound to the Looper of the thread that builds the adapter, so the dialog is created there
	 * rather than on the pool thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 :
					ArrayList<LogModel> Loglist = new ArrayList<LogModel>();
					for (int i = 0; i < monthList.size(); i++) {
						LogModel model = new LogModel();
						DepartMonthkLogModel mmodel = monthList.get(i);
						// Department plan ids arrive as strings and are parsed to int; a
						// non-numeric id throws NumberFormatException here.
						model.setId(Integer.parseInt(mmodel.getId()));
						model.setLogcontent(mmodel.getLogcontent());
						Loglist.add(model);
					}

					addMonthLog(Loglist);

					break;

				default :
					break;
			}
		}
	};

	/**
	 * Returns the same list the adapter edits, not a copy.
	 */
	public ArrayList<LogModel> getList() {
		return list;
	}

	//将时间转换为时间戳
	public long  getDateLong(String time){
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
