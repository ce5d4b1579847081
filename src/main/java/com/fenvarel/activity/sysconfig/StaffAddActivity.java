/*
 * Shows a form for adding a customer record, loads two category lists from the server for its
 * spinners, and submits the filled-in form. On create, a background thread fetches the industry
 * list and posts to `handler`, which fills the industry spinner and then starts a second thread
 * for customer types, whose result `handler2` puts into the type spinner. Those spinner listeners,
 * the sex radio group and the submit method all write into the shared `clientModel`. `AddMsgClk`
 * validates the fields on the UI thread, then sends the model from a worker thread and reports
 * back through `handlder`, which opens a success dialog that returns to the user list.
 */
package com.fenvarel.activity.sysconfig;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.custom.CustomModel;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.custom.IndustryModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 客户添加
 * 
 */
public class StaffAddActivity extends BaseActivity {

	/**
	 * Prefix joined to every log tag written from this screen.
	 */
	private String MYTAG = "custom.CustomAddActivity.java";
	/**
	 * Single customer object that collects the chosen industry and type from the spinner listeners
	 * and the field values at submit time; it is reused across repeated submits.
	 */
	private CustomModel clientModel = null;
	private CustomModule clientMedule = null;
	private RadioGroup sex;
	Context context;// 上下文
	UserModel userModel = null;// 用户对象
	UserModule userModule = null;// 用户操作部件
	WorkDetialsModule.ReturnMsg return_msg = null;
	private CustomProgress customProgress;// 进度显示
	EditText edtbirthday = null;
	private EditText starttime;
	private Spinner spinner;
	private ArrayAdapter arrayAdapter;
	private Spinner typespinner;
	/**
	 * Sex code stored on the customer: "1" for the male button, "2" for the female one; it stays
	 * "1" if the radio group is never changed.
	 */
	private String sexnum = "1";
	private ArrayList<IndustryModel> typeList;

	private ArrayAdapter<String> arrayAdapter2;
	private ArrayList<IndustryModel> ctypeList;

	private String[] types;

	private String[] types2;
	/**
	 * Created on the main thread with no explicit looper, so results posted here from the submit
	 * thread run on the UI thread, where toasts and dialogs may be shown. Code 291 means the
	 * server accepted the record; any other code, including 0 from a failed or thrown submit,
	 * shows the failure toast.
	 */
	Handler handlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 291) {
				setDialog();

			} else {
				Toast.makeText(StaffAddActivity.this, "添加客户失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Receives the customer-type fetch result; only code 33 (non-empty list) builds the spinner,
	 * while code 30 (empty list) falls to the default branch and leaves the type spinner without
	 * an adapter.
	 */
	private Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 33:
				getCustomType();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Builds the type spinner from `ctypeList`, which must already be filled by the fetch thread;
	 * adapter position i maps to `ctypeList` index i, which is what lets the listener index the
	 * list by the selected position.
	 */
	private void getCustomType() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		for (int i = 0; i < ctypeList.size(); i++) {
			adapter.add(ctypeList.get(i).getDictionname());
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typespinner.setAdapter(adapter);
		typespinner
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Copies both the display name and the item id of the selected type into
						// the customer, so the submitted record carries whatever type is selected
						// at submit time.
						clientModel.setCtype_name(ctypeList.get(arg2)
								.getDictionname());
						clientModel.setCtype(ctypeList.get(arg2).getItemid());
						util.logD(MYTAG + "ntypename", ctypeList.get(arg2)
								.getDictionname());
						util.logD(MYTAG + "ntypeid",
								" " + ctypeList.get(arg2).getTypeid());
					}

					public void onNothingSelected(AdapterView<?> arg0) {
						arg0.dispatchWindowVisibilityChanged(4);
					}
				});
		typespinner.setVisibility(View.VISIBLE);
	}

	/**
	 * Same pattern as the type spinner but using a plain `String` array: `types[i]` and
	 * `typeList.get(i)` share an index, so the selected position picks the matching industry item.
	 */
	private void getIndustryType() {
		types = new String[typeList.size()];
		for (int i = 0; i < typeList.size(); i++) {
			types[i] = String.valueOf(typeList.get(i).getDictionname());
			util.logD(MYTAG + "industryName", types[i]);
		}

		spinner = (Spinner) findViewById(R.id.spinnerIndustry);
		arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, types);
		arrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(arrayAdapter);
		spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Stores the selected industry's name and item id on the customer; it runs on
				// selection events, so the model holds the last selection made.
				clientModel.setIndustry_name(typeList.get(arg2).getDictionname());
				clientModel.setIndustry(typeList.get(arg2).getItemid());
				util.logD(MYTAG + "ntypename", typeList.get(arg2)
						.getDictionname());
				util.logD(MYTAG + "ntypeid", " "
						+ typeList.get(arg2).getTypeid());
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				arg0.dispatchWindowVisibilityChanged(4);
			}
		});
		spinner.setVisibility(View.VISIBLE);
	}

	/*
	 * 
	 * 行业类别
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Code 819 comes from `getIndustryThread` when the industry list is non-empty. Only
			// then is the customer-type fetch started, so if no industries come back, neither
			// spinner is filled and only an error is logged.
			if (msg.what == 819) {
				getIndustryType();
				new Thread() {
					public void run() {
						// 获取客户类别
						ctypeList = new ArrayList<IndustryModel>();
						// Runs off the UI thread because it calls the customer module's fetch; the
						// result is handed back through `handler2` rather than touching the
						// spinner here.
						ctypeList = clientMedule.getCustomtype();
						Message message = new Message();
						if (ctypeList.size() > 0) {
							message.what = 33;
						} else {
							message.what = 30;
						}
						handler2.sendMessage(message);
					}
				}.start();
			} else {
				util.logE(MYTAG + "err", "getIndustryType()");
			}
		};
	};

	/*
	 * 
	 * 当页面创建
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// Registers this activity with the application object before the layout is set.
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_add_clientnew);
		setTitle("客户添加");
		initBottom();
		// `tvset` and `tvback` are bottom-bar views from the base activity, available only after
		// `initBottom()` has run.
		tvset.setVisibility(View.GONE);
		tvback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// 关闭activity界面
				Intent intent = new Intent();
				// Back starts the user list explicitly and finishes this screen, so nothing typed
				// is kept.
				intent.setClass(StaffAddActivity.this, UserListActivity.class);
				startActivity(intent);
				finish();
			}
		});

		edtbirthday = (EditText) findViewById(R.id.tvCbirthday);
		// Opens the date picker when the field gains focus; the click listener below covers taps
		// on a field that already has focus. Both listeners write the same text format.
		edtbirthday.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1 == true) {
					Calendar calendar = Calendar.getInstance();
					new DatePickerDialog(StaffAddActivity.this,
							new DatePickerDialog.OnDateSetListener() {
								public void onDateSet(DatePicker arg0,
										int year, int monthOfYear,
										int dayOfMonth) {
									// The picker's month is zero-based, hence the +1; no zero
									// padding is added, so month index 2 and day 5 give "…-3-5".
									edtbirthday.setText(year + "-"
											+ (monthOfYear + 1) + "-"
											+ dayOfMonth);
								}
							}, calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DAY_OF_MONTH)).show();
				}
			}
		});
		edtbirthday.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Calendar calendar = Calendar.getInstance();
				new DatePickerDialog(StaffAddActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker arg0, int year,
									int monthOfYear, int dayOfMonth) {
								edtbirthday.setText(year + "-"
										+ (monthOfYear + 1) + "-" + dayOfMonth);
							}
						}, calendar.get(Calendar.YEAR), calendar
								.get(Calendar.MONTH), calendar
								.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		starttime = (EditText) findViewById(R.id.tvstarttime);
		// Same pair of focus and click listeners as the birthday field; its text is read straight
		// from this view at submit time and stored as the registration time.
		starttime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1 == true) {
					Calendar calendar = Calendar.getInstance();
					new DatePickerDialog(StaffAddActivity.this,
							new DatePickerDialog.OnDateSetListener() {
								public void onDateSet(DatePicker arg0,
										int year, int monthOfYear,
										int dayOfMonth) {
									starttime.setText(year + "-"
											+ (monthOfYear + 1) + "-"
											+ dayOfMonth);
								}
							}, calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DAY_OF_MONTH)).show();
				}
			}
		});
		starttime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Calendar calendar = Calendar.getInstance();
				new DatePickerDialog(StaffAddActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker arg0, int year,
									int monthOfYear, int dayOfMonth) {
								starttime.setText(year + "-" + (monthOfYear + 1)
										+ "-" + dayOfMonth);
							}
						}, calendar.get(Calendar.YEAR), calendar
								.get(Calendar.MONTH), calendar
								.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		context = this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		// Replaces the empty model built just above with the locally stored user; its user id is
		// needed by the industry fetch and by the submit call.
		userModel = userModule.getlocalUser();
		clientModel = new CustomModel();
		// The customer module is given the local user at construction, so `userModel` must be
		// loaded before this line.
		clientMedule = new CustomModule(context, userModel);
		return_msg = new WorkDetialsModule.ReturnMsg();
		sex = (RadioGroup) findViewById(R.id.sex);
		typespinner = (Spinner) findViewById(R.id.spinnertype);
		// Must run after `clientMedule`, `userModel` and `typespinner` are set, because the fetch
		// thread and the handlers it triggers use all three.
		getIndustryThread();
		// 注册监听
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup noname, int checkedid) {
				// Reads the group's current checked id rather than the callback argument; any id
				// other than the two buttons leaves `sexnum` unchanged.
				switch (noname.getCheckedRadioButtonId()) {
				case R.id.male:
					sexnum = "1";
					break;
				case R.id.female:
					sexnum = "2";
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Fills the type spinner with nine fixed labels and sets no selection listener, so choosing
	 * one of these does not change the customer's type fields.
	 */
	private void initHtTypeSpinner() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapter.add("采购客户");
		adapter.add("供应客户");
		adapter.add("潜在客户");
		adapter.add("准客户");
		adapter.add("已签约客户");
		adapter.add("跟进客户");
		adapter.add("合作客户");
		adapter.add("VIP客户");
		adapter.add("暂停客户");
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typespinner.setAdapter(adapter);
	}

	/**
	 * Fetches industries for the current user off the UI thread and signals the result by code:
	 * 819 when the list is non-empty, 1092 otherwise.
	 */
	private void getIndustryThread() {
		new Thread() {
			public void run() {
				// 获取行业类别
				typeList = new ArrayList<IndustryModel>();
				typeList = clientMedule.getIndustry(userModel.getUserID());
				Message msg = new Message();
				if (typeList.size() > 0) {
					msg.what = 819;
				} else {
					msg.what = 1092;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 手机号验证
	 * 
	 * @param mobiles
	 * @return 验证通过返回true
	 */
	private boolean isMobileNO(String mobiles) {
		// Passes on length alone: any 11-character string, digits or not, is accepted.
		return mobiles.length() == 11 ? true : false;
	}

	/**
	 * 电话验证
	 * 
	 * @param mobiles
	 * @return 验证通过返回true
	 */
	private boolean isPhoneNO(String mobiles) {
		// Same length-only rule as `isMobileNO`; it is used for the company phone field.
		return mobiles.length() == 11 ? true : false;
	}

	/**
	 * 添加客户
	 * 
	 * @param v
	 */
	public void AddMsgClk(View v) {
		// 获取客户信息
		final String name = ((EditText) findViewById(R.id.tvName)).getText()
				.toString();

		// Every field is read here on the UI thread into final locals so the worker thread below
		// can use them without touching the views.
		final String cname = ((EditText) findViewById(R.id.tvCname)).getText()
				.toString();
		final String phone = ((EditText) findViewById(R.id.tvPhone)).getText()
				.toString();
		final String cphone = ((EditText) findViewById(R.id.tvCphone))
				.getText().toString();
		final String cposition = ((EditText) findViewById(R.id.tvCposition))
				.getText().toString();
		final String cpbirthday = ((EditText) findViewById(R.id.tvCbirthday))
				.getText().toString();
		final String cpaddress = ((EditText) findViewById(R.id.tvCaddress))
				.getText().toString();

		/**
		 * 添加初始化数据
		 */
		final String cbusiness = ((EditText) findViewById(R.id.tvbusiness))
				.getText().toString();
		final String cage = ((EditText) findViewById(R.id.tvage)).getText()
				.toString();
		final String cinterest = ((EditText) findViewById(R.id.tvinterest))
				.getText().toString();
		final String cqq = ((EditText) findViewById(R.id.tvqq)).getText()
				.toString();
		final String chomephone = ((EditText) findViewById(R.id.tvChomephone))
				.getText().toString();
		final String introduce = ((EditText) findViewById(R.id.tvintroduce))
				.getText().toString();
		final String email = ((EditText) findViewById(R.id.tvemail)).getText()
				.toString();
		final String qq = ((EditText) findViewById(R.id.tvQq)).getText()
				.toString();
		final String web = ((EditText) findViewById(R.id.tvweb)).getText()
				.toString();
		final String cemail = ((EditText) findViewById(R.id.tvcemail))
				.getText().toString();
		final String chomeaddress = ((EditText) findViewById(R.id.tvcaddress))
				.getText().toString();
		final String cphone2 = ((EditText) findViewById(R.id.tvCphone2))
				.getText().toString();
		final String tvtelPhone = ((EditText) findViewById(R.id.tvtelPhone))
				.getText().toString();
		final String tvpostcode = ((EditText) findViewById(R.id.tvpostcode))
				.getText().toString();
		final String tvfax = ((EditText) findViewById(R.id.tvfax)).getText()
				.toString();

		((EditText) findViewById(R.id.tvstarttime)).getText().toString();

		final String tvcpostcode = ((EditText) findViewById(R.id.tvcpostcode))
				.getText().toString();
		final String tvcdepart = ((EditText) findViewById(R.id.tvdepart))
				.getText().toString();
		final String tvcfax = ((EditText) findViewById(R.id.tvcfax)).getText()
				.toString();
		final String tvchomephone = ((EditText) findViewById(R.id.tvchomephone))
				.getText().toString();
		final String tvcnote = ((EditText) findViewById(R.id.tvcnote))
				.getText().toString();
		// 判读客户信息是否填写完整
		if (name.trim().length() == 0) {
			Toast.makeText(StaffAddActivity.this, "请填写公司名称",
					Toast.LENGTH_SHORT).show();
		} else if (cname.trim().length() == 0) {
			Toast.makeText(StaffAddActivity.this, "请填写联系人姓名",
					Toast.LENGTH_SHORT).show();
		} else if (phone.trim().length() == 0 && cphone.trim().length() == 0
				&& tvtelPhone.trim().length() == 0) {
			// Checks run in order and only the first failing one shows its toast. At least one of
			// the three phone fields must be non-blank; a blank one is never length-checked, but a
			// non-blank one must be exactly 11 characters, since spaces are trimmed only for the
			// blank test.
			Toast.makeText(StaffAddActivity.this, "请填写客户或者公司电话",
					Toast.LENGTH_SHORT).show();
		} else if (phone.trim().length() != 0 && !isPhoneNO(phone)) {
			Toast.makeText(StaffAddActivity.this, "请填写正确的电话号码",
					Toast.LENGTH_SHORT).show();
		} else if (cphone.trim().length() != 0 && !isMobileNO(cphone)) {
			Toast.makeText(StaffAddActivity.this, "请填写正确的手机号",
					Toast.LENGTH_SHORT).show();
		} else if (tvtelPhone.trim().length() != 0 && !isMobileNO(tvtelPhone)) {
			Toast.makeText(StaffAddActivity.this, "请填写正确的手机号",
					Toast.LENGTH_SHORT).show();
		} else {
			// 获取用户信息对象
			userModel = userModule.getlocalUser();
			// 显示进度
			customProgress = CustomProgress.show(StaffAddActivity.this,
					"提交更新中...", true, null);
			// The network submit runs on a worker thread; the UI is updated only through
			// `handlder`.
			new Thread() {
				public void run() {
					// A new `Message` has `what` 0, so if any call below throws, the handler still
					// receives 0 and shows the failure toast.
					Message msg = new Message();
					try {
						// 设置客户信息
						clientModel.setName(name);
						clientModel.setCname(cname);
						// The field read from `tvtelPhone` is stored as the phone, while the one
						// read from `tvPhone` is stored as the tel value further down.
						clientModel.setPhone(tvtelPhone);
						clientModel.setCphone(cphone);
						clientModel.setCposition(cposition);
						clientModel.setCaddress(cpaddress);
						clientModel.setCbirthday(cpbirthday);
						// 客户初始化信息
						clientModel.setCqq(cqq);
						clientModel.setCinterest(cinterest);
						clientModel.setCage(cage);
						clientModel.setCtel(chomephone);
						clientModel.setBusiness(cbusiness);
						clientModel.setCsex(sexnum);
						clientModel.setIntroduce(introduce);
						clientModel.setEmail(email);
						clientModel.setQq(qq);
						clientModel.setLinkurl(web);
						clientModel.setChomeaddress(chomeaddress);
						clientModel.setCemail(cemail);
						clientModel.setCphone2(cphone2);
						clientModel.setTel(phone);
						clientModel.setCfax(tvcfax);
						clientModel.setPostcode(tvpostcode);
						clientModel.setCpostcode(tvcpostcode);
						clientModel.setCemail(cemail);
						clientModel.setCdepartment(tvcdepart);
						clientModel.setChomephone(tvchomephone);
						// Reads the view directly from the worker thread instead of using a copied
						// local as the other fields do.
						clientModel.setCregtime(starttime.getText().toString());

						clientModel.setCnote(tvcnote);
						clientModel.setFax(tvfax);
						// 提交客户信息
						util.logE("添加 566",
								userModel.getUserID() + ","
										+ clientModel.toString());
						// Sends the filled model under the current user's id; only a returned
						// integer code of 1 counts as success.
						return_msg = clientMedule.addClient(
								userModel.getUserID(), clientModel);
						util.logE("添加 568",
								"sdfs" + return_msg.return_code + "<>"
										+ return_msg.return_codeint);
						// 如果添加成功
						if (return_msg.return_codeint == 1) {
							msg.what = 291;
						} else {
							msg.what = 0;
						}
					} catch (Exception e) {
						util.logD(MYTAG + "ere", "log==" + e);
					}
					// 退出进度等待
					customProgress.dismiss();
					// Posted after the progress dialog is closed, so the success dialog or failure
					// toast appears once the spinner is gone.
					handlder.sendMessage(msg);
				}
			}.start();
		}
	}

	/**
	 * 添加成功提示框
	 */
	void setDialog() {
		// Uses the activity saved in `context` in `onCreate`, so the dialog is attached to this
		// screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle("发布提示");
		builder.setMessage("添加客户成功");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new YJApplication();
				// Sets a static flag on the application class before leaving this screen for the
				// user list.
				YJApplication.Updatenews = true;
				// 关闭activity，返回列表页
				Intent intent = new Intent();
				intent.setClass(StaffAddActivity.this, UserListActivity.class);
				startActivity(intent);
				finish();
			}
		});
		Dialog pg = builder.create();
		pg.show();
	}

	/**
	 * Starts a thread whose body does nothing.
	 */
	private void insertDatabaseThread() {
		new Thread() {
			public void run() {

			}
		}.start();
	}

}
