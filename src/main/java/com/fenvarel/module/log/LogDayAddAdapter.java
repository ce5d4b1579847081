/*
 * Drives an editable list of daily work-plan rows for the log date given at construction. In each
 * row the user can type a title and content, pick an end date, choose a weight percentage, attach
 * an unfinished item or a week plan from a dialog, or delete the row. Every edit is written
 * straight into the LogModel at that row's index in the caller's list, which getList hands back
 * for saving. Text watchers and the date listener are attached once per inflated view and find
 * their row through the index stored as a tag on positionTV. The spinner, dialog and delete
 * listeners are rebuilt on each bind with the current position, and the dialogs fill the row
 * chosen through the shared logModel field.
 */
package com.fenvarel.module.log;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.log.DialogAdapter;
import com.fenvarel.activity.log.LogsMainActivity;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.ScrollableEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LogDayAddAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<LogModel> list;
	private String TAG = "UiAdapter";
	/**
	 * Shared "current row" for the listeners below. The dialogs write into the row this points to
	 * when they open, so it must be set to the target row before a dialog opens.
	 */
	private LogModel logModel;
	private LogModule logModule;
	private ViewHolder holder;
	private ArrayAdapter adapter = null;
	/**
	 * Labels for the weight spinner. Index i here pairs with spinnerStr[i], so the first entry,
	 * which is not a percentage, maps to "0", and index 3 maps to "40".
	 */
	private static final String[] spinnerText = { "\u8bf7\u9009\u62e9\u6240\u5360\u6743\u91cd", "30%", "35%", "40%",
			"45%", "50%", "55%", "60%", "65%", "70%", "75%", "80%", "85%",
			"90%", "95%", "100%" };
	/**
	 * Values stored as the row's work weight. This array must keep the same length and order as
	 * spinnerText, because the selected spinner index is used to read both.
	 */
	private static final String[] spinnerStr = { "0", "30", "35", "40",
		"45", "50", "55", "60", "65", "70", "75", "80", "85","90", "95", "100" };
	/**
	 * This log date is copied into a row's start time each time that row's title changes.
	 */
	private String LogDate = "";
	private UserModel userModel;
	private UserModule userModule;
	private int test = 0;

	public LogDayAddAdapter(Context c, ArrayList<LogModel> list, String logdate) {
		this.context = c;
		this.list = list;
		mInflater = LayoutInflater.from(c);
		logModel = new LogModel();
		holder = new ViewHolder();
		logModule = new LogModule(c);
		LogDate = logdate;
		userModel = new UserModel();
		userModule = new UserModule(context);
		// The local user is loaded once here. Its id and name are stamped onto rows edited through
		// the title watcher or the unfinished-work dialog.
		userModel = userModule.getlocalUser();

		// A single ArrayAdapter over spinnerText is shared by every row's weight spinner.
		adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item,
				spinnerText);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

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
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder field is replaced on each bind. The listeners never read this field; they use
		// the holder bound to CustTextWatch or the position they captured.
		holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_list_log_day_add,
					null);

			holder.name = (TextView) convertView.findViewById(R.id.MainWorktv);
			holder.enddate = (TextView) convertView
					.findViewById(R.id.endtimeEt);
			holder.mainWork = (EditText) convertView
					.findViewById(R.id.mainworkET);

			holder.workWeight = (Spinner) convertView
					.findViewById(R.id.weightET);
			holder.workContent = (ScrollableEditText) convertView
					.findViewById(R.id.workcontent);
			holder.positionTV = (TextView) convertView
					.findViewById(R.id.pisition);
			holder.addUndone = (TextView) convertView.findViewById(R.id.undone);
			holder.addweekwork = (TextView) convertView
					.findViewById(R.id.addweek);
			holder.weekTitle = (TextView) convertView
					.findViewById(R.id.weekTitle);
			holder.deleteImage = (ImageView) convertView
					.findViewById(R.id.delete_image);
			// The tag carries the row index for the listeners attached below. It is refreshed on
			// recycle so that a reused view edits the row it now shows.
			holder.positionTV.setTag(position);

			holder.enddate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// The row index is read from the sibling positionTV and not captured, because
					// this listener stays attached when the view is recycled for other positions.
					TextView tv1 = (TextView) ((View) v.getParent())
							.findViewById(R.id.pisition);

					final int p = (Integer) tv1.getTag();
					int mYear;
					int mMonth;
					int mDay;
					// The picker opens on today's date.
					final Calendar calendar = Calendar.getInstance();
					mYear = calendar.get(Calendar.YEAR);
					mMonth = calendar.get(Calendar.MONTH);
					mDay = calendar.get(Calendar.DAY_OF_MONTH);
					DatePickerDialog datePickerDialog = new DatePickerDialog(
							context, new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker view,
										final int year, final int monthOfYear,
										final int dayOfMonth) {

									logModel = list.get(p);
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy-MM-dd");
									Date d = new Date();
									try {
										// monthOfYear is zero-based, hence the +1. Parsing and
										// then formatting with yyyy-MM-dd pads the parts, so month
										// index 2 and day 7 become "-03-07". If parsing fails, d
										// keeps the current time and today's date is stored.
										d = sdf.parse(year + "-"
												+ (monthOfYear + 1) + "-"
												+ dayOfMonth);
									} catch (ParseException e) {
										e.printStackTrace();
									}

									logModel
											.setEndtime(sdf.format(d).toString());
									list.set(p, logModel);
									// Rebinding shows the new end date in the row's TextView.
									notifyDataSetChanged();
								}
							}, // 绑定监听器
							mYear, mMonth, mDay);
					datePickerDialog.show();
				}
			});
			// This watcher is attached only when the view is first inflated. The holder is bound
			// to it so that it reads that view's current tag.
			holder.mainWork.addTextChangedListener(new CustTextWatch(holder) {
				@Override
				public void afterTextChanged(Editable s, ViewHolder holder) {

					int p = (Integer) holder.positionTV.getTag();
					// The tag can point past the end of the list after a row is deleted, so
					// out-of-range indexes are ignored and nothing is thrown.
					if (p < list.size()) {
						logModel = list.get(p);
						logModel.setTitle(s.toString());
						// Typing a title also stamps the log date and the local user id on the
						// row.
						logModel.setStarttime(LogDate);
						logModel.setUserid(userModel.getUserID());
						list.set(p, logModel);
					}
				}
			});
			holder.workContent.addTextChangedListener(new CustTextWatch(holder) {
				@Override
				public void afterTextChanged(Editable s, ViewHolder holder) {
					int p = (Integer) holder.positionTV.getTag();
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
			holder.positionTV.setTag(position);
		}

		// The adapter and the selection listener are set on every bind so that the listener's
		// captured position matches the row now shown.
		holder.workWeight.setAdapter(adapter);
		holder.workWeight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position_spinner, long id) {
				logModel = list.get(position);
				// Stores both the percentage value and the spinner index; setSelection restores
				// the index on later binds.
				logModel.setWorkweight(spinnerStr[position_spinner]);
				logModel.setPosition(position_spinner);
				list.set(position, logModel);

			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		holder.addUndone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<LogModel> Undolist = new ArrayList<LogModel>();
				// The target row is put in the shared logModel before the dialog opens, because
				// addUndoDialog takes a snapshot of it as the row to fill.
				logModel = list.get(position);
				Undolist = logModule.getUndoWork();
				addUndoDialog(Undolist);
				// show() returns at once, so this set stores the same, still unchanged object. The
				// chosen item is copied into that object later, in place.
				list.set(position, logModel);
			}
		});
		holder.addweekwork.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<LogModel> WeekList = new ArrayList<LogModel>();
				logModel = list.get(position);
				WeekList = logModule.getlocalWeekWork();
				addWeekWork(WeekList);
				list.set(position, logModel);

			}
		});

		holder.deleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Row 0 can never be deleted, so the list keeps at least one plan. Other rows are
				// removed and the rows after them shift down one index; deleting index 1 of 3
				// leaves indexes 0 and 1.
				if (position != 0) {
					list.remove(position);
					notifyDataSetChanged();
				} else {
					Toast.makeText(context, "\u5de5\u4f5c\u8ba1\u5212\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		// These setText calls fire the text watchers, which write the same values back to this
		// row. The tag must therefore already hold this position, as set above.
		holder.name.setText(list.get(position).getName());
		holder.enddate.setText(list.get(position).getEndtime());
		holder.mainWork.setText(list.get(position).getTitle());
		holder.workContent.setText(list.get(position).getLogcontent());
		System.out.println("\u65e5\u5fd7\u5185\u5bb9\u5728\u8fd9\u91cc--------->>>" + list.get(position).getLogcontent());
		// The text of positionTV shows the row's spinner index, while its tag holds the list
		// index.
		holder.positionTV.setText(String.valueOf(list.get(position)
				.getPosition()));
		holder.weekTitle.setText(list.get(position).getWeekTitle());
		holder.workWeight.setSelection(list.get(position).getPosition());
		// Both branches set visibility explicitly, because a recycled view keeps whatever
		// visibility an earlier bind gave it.
		if (!LogsMainActivity.hasWeight) {

			TextView weitv = (TextView) convertView
					.findViewById(R.id.weightTv);
			weitv.setVisibility(View.GONE);
			Spinner weight = (Spinner) convertView.findViewById(R.id.weightET);
			weight.setVisibility(View.GONE);

		} else {
			TextView weitv = (TextView) convertView
					.findViewById(R.id.weightTv);
			weitv.setVisibility(View.VISIBLE);
			Spinner weight = (Spinner) convertView.findViewById(R.id.weightET);
			weight.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
	/**
	 * Adapts TextWatcher so that subclasses receive the holder of the view the watcher was
	 * attached to. Only afterTextChanged is forwarded; the other two callbacks do nothing.
	 */
	private abstract class CustTextWatch implements TextWatcher {

		private ViewHolder mViewHolder;

		public CustTextWatch(ViewHolder holder) {
			this.mViewHolder = holder;
		}

		@Override
		public void afterTextChanged(Editable s) {
			afterTextChanged(s, mViewHolder);
		}

		public abstract void afterTextChanged(Editable s, ViewHolder holder);

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}

	/**
	 * Caches a row's child views; one instance is stored as each inflated view's tag.
	 */
	private final class ViewHolder {

		private TextView name; // 名称
		private TextView enddate;
		private TextView weekTitle;
		private TextView addUndone;
		private TextView addweekwork;
		private TextView positionTV;
		private ScrollableEditText workContent;
		private EditText mainWork;
		private ImageView deleteImage;
		private Spinner workWeight;
	}

	private void addUndoDialog(ArrayList<LogModel> Loglist) {
		// Takes a snapshot of the target row now, since the shared logModel may point to another
		// row by the time an item is clicked.
		final LogModel rowModel = logModel;
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_layout, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);

		TextView title = (TextView) view.findViewById(R.id.title_text);
		title.setText("\u9009\u62e9\u672a\u5b8c\u6210\u5de5\u4f5c");
		LinearLayout isSpace = (LinearLayout) view
				.findViewById(R.id.spaceLayout);
		// When the list is empty, the spaceLayout placeholder is shown.
		if (Loglist.size() == 0) {
			isSpace.setVisibility(View.VISIBLE);
		} else {
			isSpace.setVisibility(View.GONE);
		}
		final ListView itemListView = (ListView) view
				.findViewById(R.id.item_listview);
		DialogAdapter adapter = new DialogAdapter(context, Loglist);
		itemListView.setAdapter(adapter);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);

		alertDialog.setView(view, 0, 0, 0, 0);
		alertDialog.show();
		// 设置dialog的宽高
		WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();

		p.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// The width wraps the content and the height comes from the adddayloghieght dimension;
		// both are applied to the window after show.
		p.height = (int) context.getResources().getDimension(
				R.dimen.adddayloghieght);
		alertDialog.getWindow().setAttributes(p);
		itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				LogModel selectItem = (LogModel) itemListView
						.getItemAtPosition(arg2);
				logModel = rowModel;
				// Copies the chosen unfinished item into the row: content, start time, parent id,
				// weight and title. The row's end time takes the item's start time and pid takes
				// the item's id, while the user id and name come from the local user. The item
				// itself receives the row's name.
				selectItem.setName(logModel.getName());
				logModel.setUserid(userModel.getUserID());
				logModel.setLogcontent(selectItem.getLogcontent());
				logModel.setStarttime(selectItem.getStarttime());
				logModel.setEndtime(selectItem.getStarttime());
				logModel.setParentid(selectItem.getParentid());
				logModel.setWorkweight(selectItem.getWorkweight());
				logModel.setTitle(selectItem.getTitle());
				logModel.setPid(selectItem.getId());
				logModel.setUsername(userModel.getTureName());
				notifyDataSetChanged();
				alertDialog.dismiss();
			}
		});

		Button cancleBtn = (Button) view.findViewById(R.id.cancle);
		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				alertDialog.dismiss();
			}
		});
	}

	private void addWeekWork(ArrayList<LogModel> Loglist) {
		// Takes the same snapshot as addUndoDialog, so the chosen week plan lands on the row whose
		// button was tapped.
		final LogModel rowModel = logModel;
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_layout, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		final ListView itemListView = (ListView) view
				.findViewById(R.id.item_listview);
		DialogAdapter adapter = new DialogAdapter(context, Loglist);
		itemListView.setAdapter(adapter);
		TextView title = (TextView) view.findViewById(R.id.title_text);
		title.setText("\u9009\u62e9\u5468\u8ba1\u5212");
		LinearLayout isSpace = (LinearLayout) view
				.findViewById(R.id.spaceLayout);
		if (Loglist.size() == 0) {
			isSpace.setVisibility(View.VISIBLE);
		} else {
			isSpace.setVisibility(View.GONE);
		}

		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setView(view, 0, 0, 0, 0);
		alertDialog.show();
		// 设置dialog的宽高
		WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();

		p.width = WindowManager.LayoutParams.WRAP_CONTENT;
		p.height = (int) context.getResources().getDimension(
				R.dimen.adddayloghieght);
		alertDialog.getWindow().setAttributes(p);
		itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				LogModel selectItem = (LogModel) itemListView
						.getItemAtPosition(arg2);

				logModel = rowModel;
				logModel.setWeekTitle(selectItem.getTitle());
				// Links the row to the chosen week plan by storing the plan's id as text in
				// parentid, with its title kept as weekTitle.
				logModel.setParentid(String.valueOf(selectItem.getId()));
				alertDialog.dismiss();
				notifyDataSetChanged();
			}
		});
		Button cancleBtn = (Button) view.findViewById(R.id.cancle);
		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				alertDialog.dismiss();
			}
		});
	}

	/**
	 * 取得整个list集合
	 */
	public ArrayList<LogModel> getList() {
		// Returns the same list instance passed to the constructor, which holds every edit made
		// through the rows.
		return list;
	}

	public long getDateLong(String time) {
		long newtime = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		try {
			// Parses in the device's default time zone and yields the start of that day in epoch
			// milliseconds. If parsing fails, the stack trace is printed and 0 is returned.
			newtime = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newtime;
	}
}
