/*
 * Shows the contact people of the customer whose id is held in YJApplication.Customerid, and lets
 * the user add, view, edit, text, call and photograph them. Lists are fetched on worker threads,
 * and the results reach the UI through message codes posted to handler, which rebinds listView and
 * toggles the empty-state views. Tapping a row stores it in selectItem and opens a popup whose
 * buttons route through mListener. Camera shots come back through onActivityResult, which rotates
 * the image, rewrites it to filePath and starts a FileUploadTask; isconimg and currentid tell
 * onPostExecute whether the upload is the customer background or a contact photo. A role lookup
 * started in onCreate decides whether the top-right menu is built.
 */
package com.fenvarel.activity.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.communicationrecord.CommunicationRecordActivity;
import com.fenvarel.activity.email.ProcessingPictures;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.log.LogDayWorkLidailyDialog;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.transaction.TransactionAddActivity;
import com.fenvarel.activity.transaction.TransactionRecordActivity;
import com.fenvarel.activity.visit.VisitMainActivity;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.crm.CRMCustomerRole;
import com.fenvarel.model.crm.RoleMedule;
import com.fenvarel.module.custom.CustomDetailAdapter;
import com.fenvarel.module.custom.CustomModel;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public class CustomAddFromContactsActivity extends BaseActivity implements OnItemClickListener {
	/**
	 * Prefix added to the log tags in Edit and in the upload task.
	 */
	private String MYTAG = "custom.CustomDetailNewActivity.java";
	private CustomModel clientModel;
	private TextView companyName;
	private ListView listView;
	private ImageView addcontacts; 
	private ProgressDialog proDialog;
	private ArrayList<CustomModel> customList;
	private CustomDetailAdapter customAdapter;
	private CustomModel customModel;
	private CustomModule clientMedule;
	private Context context;
	private UserModule userModule=null;
	private UserModel user=null;
	/**
	 * The contact on the row tapped last; every popup button in mListener acts on this object.
	 */
	CustomModel selectItem;
	private ImageView contacts_backimg = null;
	
	/**
	 * HTTP status of the last upload. It starts at 200, is overwritten by getResponseCode, and is
	 * set to -1 on an IOException; onPostExecute only reports success when it is 200.
	 */
	private int res = 200;
	/**
	 * Path of the rotated photo to upload. It must be set before a FileUploadTask is created,
	 * because that task's field initializer reads it.
	 */
	private String filePath = "";
	/**
	 * Relative image path parsed from the upload reply; it is later joined to the service URL to
	 * display the image and is saved on the server.
	 */
	private String fileuploadpath = "";
	private yjconfig config = null;
	
	/**
	 * Read timeout in milliseconds, so 50000 is 50 seconds; the connect timeout is set separately
	 * to 10000.
	 */
	int TIME_OUT = 50000;
	String CHARSET = "UTF-8";
	String TAG = "CustomDetail";
	WorkDetialsModule.ReturnMsg return_msg = null;
	/**
	 * The string "0" means the customer id already in YJApplication.Customerid is used; any other
	 * value comes from a notification intent and replaces that global in getClientDetailThread.
	 */
	String itemid ="0";
	String activity = "";
	
	/**
	 * The intent's name extra, handed on unchanged to the edit, visit and detail screens.
	 */
	private String name;
	/**
	 * Timestamped file name of the contact photo being taken; set by the popup head button or the
	 * detail dialog's image, and read back in cases 2 and 3 of onActivityResult.
	 */
	private String name2 = "";
	private String bgName = "";
	private CRMCustomerRole crmCustomerRole;
	private RoleMedule roleMedule;
	private List<String> groups;
	
	private CustomPopupWindow mPopupWindow;
	/**
	 * List position of the tapped row. The loading view is added as a header, so position 0 is the
	 * header and the first contact is position 1.
	 */
	int positonTag=0;
	private ImageView spaceImg;
	private TextView spaceTextTV;
	/**
	 * Shared click handler for the five buttons of the row popup; each branch acts on selectItem,
	 * and the popup is dismissed after any button.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_comment:
				sendMessage(selectItem);
				break;
			case R.id.btn_share:
				call(selectItem);
				break;
			case R.id.btn_copy:
				// Position 1 is the first contact after the header; editing it here is refused
				// with a toast that points to the customer edit screen.
				if (positonTag>1) {
					EditContactsDialog(selectItem);	
				}else {
					Toast.makeText(context, "请到客户修改页面,修改默认联系人", 500).show();
				}
				
				break;
			case R.id.detail:
				detailContactsDialog(selectItem);	
				
				break;
			case R.id.btn_head:	
				// Remembers which contact the photo belongs to, so the upload task can attach the
				// uploaded path to this contact id.
				currentid = selectItem.getCid();
				DateFormat df = new DateFormat(); 					
				// Name follows yyyyMMdd_hhmmss plus ".jpg", so each shot taken in a different
				// second gets its own file under the fenvarel folder.
				name2 = df.format("yyyyMMdd_hhmmss",
					Calendar.getInstance(Locale.CHINA)).toString();
				name2 += ".jpg"; /* 照相的照片存储路径以及名字的设置 */ 		    
				File outFile = new File("/mnt/sdcard/fenvarel/"+ name2); 
				
				/* 判断文件存储路径是否存在 */
			if (!outFile.exists()) {
					File file = outFile.getParentFile();
					file.mkdirs();
				}
			
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
			// Request code 2 selects the contact-photo branch of onActivityResult, which uploads
			// the image and later refreshes the list.
			startActivityForResult(intent, 2);
			default:
				break;
			}
			// 关闭popupwindow
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		// Registers this screen with the application's activity list.
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_custom_link_man);
		setTitle("客户联系人");
		initBottom();//底部
		// The back control always opens CustomMainActivity and finishes this screen rather than
		// returning to the caller.
		tvback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();  
				intent.setClass(CustomAddFromContactsActivity.this, CustomMainActivity.class);  
				startActivity(intent);  
				finish();
			}
		});
		
		context = this;
		userModule=new UserModule(this);
		// The locally stored user is needed both by CustomModule and by the role lookup, which
		// reads its user id.
		user=userModule.getlocalUser();
		customList = new ArrayList<CustomModel>();
		companyName = (TextView)findViewById(R.id.customer_company);
		companyName.setText(YJApplication.Customername);

		customModel = new CustomModel();
		clientModel = new CustomModel();
		clientMedule = new CustomModule(context,user);
		// Starts with an adapter over the empty list; the handler replaces it with a new adapter
		// whenever contacts arrive.
		customAdapter = new CustomDetailAdapter(customList, context);
		
		crmCustomerRole=new CRMCustomerRole();
		roleMedule=new RoleMedule(context);
		config=new yjconfig(this);
		selectItem=new CustomModel();
		Intent intParent = getIntent();
		itemid= intParent.getStringExtra("itemid");
		name= intParent.getStringExtra("name");	
		// The activity extra must be present, since equals is called on it below without a null
		// check.
		activity = intParent.getStringExtra("activity");
		// Views and listeners must exist before the worker threads start, because the handler
		// touches listView, spaceTextTV and spaceImg when messages arrive.
		initView();
		
		// Only a notification launch keeps the intent's itemid; every other launch resets it to
		// "0" so the global customer id is used.
		if (activity.equals("notification"))
			itemid=intParent.getStringExtra("itemid");
		else
		 itemid="0";
		clientModel.setName(YJApplication.Customername);
		
		contacts_backimg = (ImageView)findViewById(R.id.contacts_backimg);
		// Two background loads run in parallel: the role lookup, which may build the menu, and the
		// customer and contacts load, which shows proDialog until the handler dismisses it.
		getRoleToVisitFromDatabase();
		getClientDetailThread();
		
		if (activity.equals("notification")) {
			String title= intParent.getStringExtra("title");
			itemid= intParent.getStringExtra("itemid");
		try {
			// Marks the matching system message by setting status 0 and type 6 for the numeric
			// itemid; a non-numeric itemid or any failure is only printed.
			SystemMessageModel sysmsgModel = new SystemMessageModel();  
			SystemMessageModule sysmsgModule = new SystemMessageModule(this);
			sysmsgModel.status = 0;
			sysmsgModel.itemid = Integer.valueOf(itemid);
			sysmsgModel.type = 6;
			sysmsgModule.updateStatus(this, sysmsgModel);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Shows the reminder dialog with the title extra from the notification.
			setNoticeDialog(title);
		}
		// Anchor button for the search-style popup opened by VisitClk.
		more = (RadioButton) findViewById(R.id.moreread);
	}
	private ListView list;
	private ArrayList<HashMap<String, String>> usHashMaps; 
	private SimpleAdapter adapter;
	private int firstItem;
	private View moreview;
	/**
	 * Finds the list and empty-state views, adds the loading header, and wires row taps, the add
	 * button and pull-to-refresh at the top of the list.
	 */
	private void initView() {
		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
        moreview = getLayoutInflater().inflate(R.layout.load,null);
		listView = (ListView) findViewById(R.id.contacts_list);
		
		// 设置加载提示框
        if(listView.getHeaderViewsCount()==0){
			listView.addHeaderView(moreview);
		}
		
		addcontacts = (ImageView) findViewById(R.id.add_contacts);
		
		listView.setOnItemClickListener(new OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				positonTag = position;
				// getItemAtPosition accounts for the header, so this returns the adapter's contact
				// for that row.
				selectItem = (CustomModel) listView.getItemAtPosition(position);
				mPopupWindow = new CustomPopupWindow(
						CustomAddFromContactsActivity.this,
						R.layout.custom_pop);
				int popupWidth = mPopupWindow.getWidth(); // 获取弹出窗体的宽
				int popupHeight = mPopupWindow.getHeight();
				DisplayMetrics dm = getResources().getDisplayMetrics(); // 获取屏幕宽度
				int screenWidth = dm.widthPixels;
				
				// Centers the popup horizontally on screen; with a 1080 px screen and a 600 px
				// popup, xoff1 is (1080-600)/2 = 240.
				int xoff1 = (screenWidth - popupWidth) / 2;
				// Negative y offset lifts the popup above its drop-down spot; with a 300 px popup
				// and a 120 px row, it moves up 300+60 = 360 px, so its bottom sits over the row's
				// middle.
				int tvheight = popupHeight+ view.getHeight()/2;// 计算下移位移量
				mPopupWindow.showAsDropDown(view, xoff1, -tvheight);
				View mView = mPopupWindow.getView();
				Button mComment = (Button) mView.findViewById(R.id.btn_comment);
				Button mShare = (Button) mView.findViewById(R.id.btn_share);
				Button mCopy = (Button) mView.findViewById(R.id.btn_copy);
				Button mdetail = (Button) mView.findViewById(R.id.detail);
				Button mhead = (Button) mView.findViewById(R.id.btn_head);
				
				// The popup is rebuilt on each tap, so its buttons are rewired each time to the
				// shared mListener.
				mComment.setOnClickListener(mListener);
				mShare.setOnClickListener(mListener);
				mCopy.setOnClickListener(mListener);
				mdetail.setOnClickListener(mListener);
				mhead.setOnClickListener(mListener);
			}
		});

		addcontacts.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addContactsDialog();

			}
		});
		//查看更多
		listView.setOnScrollListener(new  OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// Refresh fires only when the list is idle and the first visible item is the
				// header, i.e. the user has scrolled to the top.
				if ((firstItem==0)&&(scrollState==SCROLL_STATE_IDLE)){
					// Visibility 0 is View.VISIBLE, so the header shows as a loading indicator
					// while the reload runs.
					moreview.setVisibility(0);
					moreview.findViewById(R.id.item_root).setVisibility(0);
					new Thread(){
						@Override
						public void run() {
							// Replaces customList on the worker thread; code 1110 is posted only
							// for a non-empty list, otherwise what stays 0, which handleMessage
							// passes to its default case.
							customList = clientMedule.getMoreContactsList(Integer
									.valueOf(YJApplication.Customerid));
							Message message = new Message();
							if (customList.size() > 0)
								message.what = 1110;
							handler.sendMessage(message);
						};
					}.start();
				}
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Records the first visible position for the idle check above.
				firstItem = firstVisibleItem;
			}
		
		});
	
		
	}

	/**
	 * Runs on the main thread and applies results posted by the worker threads: 1 after a
	 * successful add, 2 after a failed add, 3 and 4 after an edit or reload, 1110 after a load
	 * with contacts, 1105 when the initial load finds none.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Publishes the current list on the application object before rebinding; each
				// success branch does the same.
				YJApplication.customList = customList;
				customAdapter = new CustomDetailAdapter(customList, context);
				listView.setAdapter(customAdapter);
				proDialog.dismiss();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;
			// The empty-state views are shown and then hidden again, so the net effect of code 2
			// is that both are hidden.
			case 2:
				proDialog.dismiss();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;
			case 3:
				YJApplication.customList = customList;
				customAdapter = new CustomDetailAdapter(customList, context);
				listView.setAdapter(customAdapter);
				proDialog.dismiss();
				break;
			case 4:
				YJApplication.customList = customList;
				customAdapter = new CustomDetailAdapter(customList, context);
				listView.setAdapter(customAdapter);
				proDialog.dismiss();
				// Code 4 also covers a reload that returned no contacts, which is the case where
				// the empty-state views appear.
				if (customList.size()==0) {
					spaceTextTV.setVisibility(View.VISIBLE);
					spaceImg.setVisibility(View.VISIBLE);
				}
				break;
				
			case 1110:
				YJApplication.customList = customList;
				// bindData hides the loading header, rebinds the list and loads the customer
				// background image.
				bindData();	
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				proDialog.dismiss();
				break;
				
			case 1105:
				proDialog.dismiss();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;						

			default:
				break;
			}
		}

	};
	
	/**
	 * Collects a new contact into the shared customModel field; the same object is reused on each
	 * opening, and its sex is reset to "1" each time.
	 */
	private void addContactsDialog() {
		View view2 = LayoutInflater.from(context).inflate(
				R.layout.activity_custom_contacts_add, null);
		Builder builder = new AlertDialog.Builder(context);
		builder.setView(view2);
		
		TextView title = (TextView) view2.findViewById(R.id.title_text);
		title.setText("添加联系人");
		final EditText nameEt = (EditText) view2.findViewById(R.id.name);
		final EditText postion =(EditText)  view2.findViewById(R.id.position);
		final EditText  tel= (EditText)  view2.findViewById(R.id.tel);
		final EditText telphone = (EditText) view2.findViewById(R.id.telphone);
		RadioGroup sex = (RadioGroup) view2.findViewById(R.id.sex);
		final RadioButton male = (RadioButton) view2.findViewById(R.id.male);
		final RadioButton female = (RadioButton) view2.findViewById(R.id.female);
		
		final EditText hobby =(EditText)  view2.findViewById(R.id.hobby);
		final EditText address = (EditText)  view2.findViewById(R.id.address);
		final EditText birth = (EditText)  view2.findViewById(R.id.birth);
		
		customModel.setCsex("1"); //默认是 男
		
		 // The radio choice is written into customModel at once: "1" for the male button, "2" for
		 // the female one.
		 sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			 
		@Override
	    public void onCheckedChanged(RadioGroup group, int checkedId) {
	            if(male.getId() == checkedId){
	            	customModel.setCsex("1");
	            }else if(female.getId() == checkedId){
	            	customModel.setCsex("2");
	            }
	       
	    }
		 });
		 
		 
		
		// Both focus and click open the date picker, so the field gets a date whether it is
		// reached by keyboard or by touch.
		birth.setOnFocusChangeListener(new OnFocusChangeListener() {
                   public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                        	Calendar calendar = Calendar.getInstance();
        			        new DatePickerDialog(CustomAddFromContactsActivity.this, new OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker view,
										int year, int monthOfYear, int dayOfMonth) {
										// monthOfYear counts from 0, hence the +1; month index 2
										// and day 5 give "year-3-5", with no zero padding.
										birth.setText(year + "-" +  (monthOfYear+1) + "-" + dayOfMonth);
								}
        			        },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get (Calendar.DAY_OF_MONTH) ).show();
                        }
                   }
             });

		
		birth.setOnClickListener(new OnClickListener() {
			//生日日期弹出框
			@Override
			public void onClick(View v) {
		        Calendar calendar = Calendar.getInstance();
		        new DatePickerDialog(CustomAddFromContactsActivity.this, new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view,
							int year, int monthOfYear, int dayOfMonth) {
							birth.setText(year + "-" +  (monthOfYear+1) + "-" + dayOfMonth);
					}
		        },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get (Calendar.DAY_OF_MONTH) ).show();

			}
		});
		
		
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		// Setting the view again with zero spacing makes the custom layout fill the dialog without
		// the default inner padding.
		alertDialog.setView(view2, 0, 0, 0, 0);
		alertDialog.show();

		Button cancleBtn = (Button) view2.findViewById(R.id.cancle);
		cancleBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				alertDialog.dismiss();
				
			}
		});
		Button okBtn = (Button) view2.findViewById(R.id.ok);
		okBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				// All text fields are copied into customModel before validation, so a rejected
				// attempt still leaves the typed values on the object.
				customModel.setCname(nameEt.getText().toString());
				customModel.setCposition(postion.getText().toString());
				customModel.setCphone(telphone.getText().toString());
				customModel.setChomeaddress(address.getText().toString());
				customModel.setCinterest(hobby.getText().toString());
				customModel.setCbirthday(birth.getText().toString());
				customModel.setCtel(tel.getText().toString());
					// Checks run in order: name, position, at least one of mobile or landline,
					// then the mobile format; the first failure shows a toast and nothing is sent.
					if (customModel.getCname().equals("")) {
				Toast.makeText(view2.getContext(), "请填写联系人姓名",500).show();		
				}else{
				  if (customModel.getCposition().equals("")) {
						Toast.makeText(view2.getContext(), "请填写联系人职务",500).show();
					}else{
				     if (customModel.getCphone().equals("")&&customModel.getCtel().equals("")) {
						Toast.makeText(view2.getContext(), "请填写联系人电话或手机号",500).show();
				     }else{ 
			          	 // A mobile number, when given, must also match isMobileNO. A landline
			          	 // alone is accepted.
			          	 if(!customModel.getCphone().equals("") && !isMobileNO(customModel.getCphone())) {
			          		 Toast.makeText(view2.getContext(), "请填写正确的手机号", 0).show(); 
			          	 }
				   
				   else{
				
			        	// Network work runs off the main thread: the add is followed by a fresh
			        	// fetch, and code 1 is posted only if the add succeeded and the list is
			        	// non-empty.
			        	new Thread() {

							@Override
							public void run() {
								boolean result = clientMedule.addMoreContacts(
										customModel,
										Integer.valueOf(YJApplication.Customerid));

								customList = clientMedule.getMoreContactsList(Integer
										.valueOf(YJApplication.Customerid));

								Message message = new Message();
								if (result && customList.size() > 0) {
									message.what = 1;

								} else {
									message.what = 2;
									// Toast只能在主线程中显示
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(context, "请检查网络，再试一次", 500)
													.show();
										}
									});
								}

								handler.sendMessage(message);
							}

						}.start();

						// The dialog closes right after the thread starts, without waiting for its
						// result.
						alertDialog.dismiss();	
			        	
			        	}
				   }
					}
				}

			}
		});

	}
	
	/**
	 * Lists all contacts in a dialog; ismessage 1 turns a tap into a prefilled SMS dialog, and 0
	 * turns it into a direct call.
	 */
	private void showContacts(final int ismessage){
		final Dialog dialog= new AlertDialog.Builder(context).create();
		View view = LayoutInflater.from(context).inflate(R.layout.show_cantacts_dialog, null);
		list=(ListView) view.findViewById(R.id.list);
		 // Each map holds a contact's name, mobile and position, keyed to match the from array of
		 // the SimpleAdapter below.
		 usHashMaps=new  ArrayList<HashMap<String,String>>();
		for (int i = 0; i < customList.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", customList.get(i).getCname());
			map.put("phone", customList.get(i).getCphone());
			map.put("position",  customList.get(i).getCposition());
			usHashMaps.add(map);
		}
		adapter = new SimpleAdapter(
				context, usHashMaps,
				R.layout.show_con_dialog_item,
				new String[] { "name", "phone", "position" }, new int[] {
						R.id.con_name, R.id.con_phone, R.id.con_position });	
		list.setAdapter(adapter);
		 list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView view1 = (TextView) view.findViewById(R.id.con_name);
				TextView con_phone = (TextView) view.findViewById(R.id.con_phone);
				// The number is read from the tapped row's phone text view rather than from
				// customList.
				String telphone=con_phone.getText().toString();
				//短信点击
				if (ismessage==1) {
				    	View view2 = LayoutInflater.from(CustomAddFromContactsActivity.this).inflate(
						R.layout.alertdialogmsg, null);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(
							CustomAddFromContactsActivity.this);
				builder.setView(view2);
				final EditText tvSMSBody = (EditText)view2.findViewById(R.id.etName);   
				final EditText tvMobile = (EditText)view2.findViewById(R.id.editText1); 
					try {
					// An empty row number falls back to the phone of YJApplication.customModel;
					// any exception while filling the field is ignored.
					if (telphone.length()>0) {
						tvMobile.setText(telphone);
					}else {
						tvMobile.setText(YJApplication.customModel.getPhone());
					}
					} catch (Exception e) {
				    }
				
				 // The sent PendingIntent broadcasts SENT_SMS_ACTION, and the receiver registered
				 // here toasts success when the result code is RESULT_OK; a new receiver is
				 // registered on each tap.
				 String SENT_SMS_ACTION = "SENT_SMS_ACTION"; Intent sentIntent = new 
				    		Intent(SENT_SMS_ACTION); final PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, 0); 
				    		context.registerReceiver(new BroadcastReceiver(){ 
				    			@Override public void onReceive(Context _context, Intent _intent) {
				    				switch(getResultCode()){
				    				case Activity.RESULT_OK: 
				    				Toast.makeText(context, "短信发送成功", Toast.LENGTH_SHORT).show();
				    				break;
				    				} 
				    			}
				    			}, new IntentFilter(SENT_SMS_ACTION)); 
				    		
				    	    String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION"; 
				    	    Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION); 
				    	    // The delivery broadcast is registered with a receiver whose onReceive
				    	    // does nothing.
				    	    final PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0, deliverIntent, 0);
				    	    context.registerReceiver(new BroadcastReceiver(){ @Override
				    	    	public void onReceive(Context _context, Intent _intent) 
				    	    	{
				    	    	}
				    	    }, new IntentFilter(DELIVERED_SMS_ACTION));
				    	    
				    	    builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											try {
												// Both the number and the message body must be
												// non-blank after trimming before anything is sent.
												if (tvMobile.getText().toString().trim().length()==0 || tvSMSBody.getText().toString().trim().length()==0) {
													Toast.makeText(context, "手机号或短信内容不能为空",
															Toast.LENGTH_SHORT).show();
												}else {
												    String content = String.valueOf(tvSMSBody.getText());  
												    //将短信内容拆分  
												    SmsManager smsManager = SmsManager.getDefault();  
												    // divideMessage splits long text into parts within
												    // the SMS size limit; each part is sent separately
												    // with the same sent and delivery intents.
												    List<String> divideContents = smsManager.divideMessage(content);  
												    for (String  text : divideContents) {  
												        smsManager.sendTextMessage(tvMobile.getText().toString(), null, 
												                        text, sentPI, deliverPI);  
												    	}
												}
												} catch (Exception e) {
													e.printStackTrace();
												}
										}
									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {

										}
									});
							AlertDialog alertDialog = builder.create();
							alertDialog.setCanceledOnTouchOutside(true);
							alertDialog.setView(view2, 0, 0, 0, 0);
							alertDialog.show();
							// The contact list dialog closes once the SMS dialog is shown.
							dialog.dismiss();
				
				
				}else if (ismessage==0) {
					//拨打电话
					
					if (telphone.trim().length()!=0) {
						
					// ACTION_CALL dials immediately without the dialer's confirmation step; when
					// the row has no number, the customer's phone from clientModel is dialed.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ telphone));  
			        startActivity(intent);  
					}else {
				    Intent intent = new Intent(Intent.ACTION_CALL,  
				            Uri.parse("tel:" + clientModel.getPhone()));  
					 startActivity(intent);  
					}
					
					dialog.dismiss();
				}	
				
			}
			});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	    // The content view is set after show, replacing the AlertDialog's default layout with the
	    // inflated list.
	    dialog.setContentView(view);
	}
	
	/**
	 * Read-only view of one contact; it also sets currentid, so a photo taken by tapping its image
	 * is uploaded for this contact.
	 */
	private void detailContactsDialog(final CustomModel model) {
		View view2 = LayoutInflater.from(context).inflate(
				R.layout.activity_custom_contacts_detail, null);
		Builder builder = new AlertDialog.Builder(context);
		builder.setView(view2);
		TextView title = (TextView) view2.findViewById(R.id.title_text);
		title.setText("查看联系人");
		final TextView nameEt = (TextView) view2.findViewById(R.id.name);
		final TextView postion =(TextView)  view2.findViewById(R.id.position);
		final TextView telphone = (TextView) view2.findViewById(R.id.telphone);
		final TextView sex = (TextView) view2.findViewById(R.id.sex);
		final TextView ison = (TextView) view2.findViewById(R.id.ison);
		final TextView birthday =(TextView)  view2.findViewById(R.id.birthday);
		final TextView interest=(TextView)  view2.findViewById(R.id.interest);
		final TextView address =(TextView)  view2.findViewById(R.id.address);
		imgface=(ImageView)view2.findViewById(R.id.imgface);
		final TextView tel =(TextView)  view2.findViewById(R.id.tel);
		
		birthday.setText(model.getCbirthday());
		// The replace calls strip the literal text "null" that stands in for missing values.
		interest.setText(model.getCinterest().replace("null", ""));
		address.setText(model.getChomeaddress());
		telphone.setText(model.getCphone());
		tel.setText(model.getCtel());
		currentid = model.getCid(); 
		
		try {
			ProcessingPictures pictures=new ProcessingPictures();
			// Loads the contact image only when the server returns a non-blank path; any exception
			// in this block is only logged.
			String imgpath=clientMedule.getConimg( model.getCid());
			if (imgpath.trim().length()>0) {
				
			 ImageLoader imgloader = new ImageLoader(context);
			 yjconfig  config = new yjconfig(context);
			 try {
			 String url=config.getURL();
			 // The image base is the configured service URL with "/tel/phonenew.aspx" removed. The
			 // relative path is URL-encoded with its "/" kept and spaces as %20.
			 url=url.replace("/tel/phonenew.aspx", "");
			 	String URL = url+ "/" + URLEncoder.encode(imgpath, "UTF-8").replace("+", "%20").replace("%2F", "/");	
			    // The image is requested twice: ImageLoader sets it as a background, and the
			    // bitmap fetched by getBitmap is set as the image content.
			    imgloader.DisplayImageAsbg(URL, imgface, false);
			    Bitmap bitmap=clientMedule.getBitmap(URL);
			    imgface.setImageBitmap(bitmap);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			}
		} catch (Exception e) {
			util.logE("", e.toString());
		}
		nameEt.setText(model.getCname().replace("null", ""));
		postion.setText(model.getCposition().replace("null", ""));
		tel.setText(model.getCtel().replace("null", ""));
		// Sex "1" shows the first label and any other value the second; state "0" shows the first
		// status label and any other value the second.
		if (model.getCsex().equals("1")) {
			sex.setText("男");
		}else{
			sex.setText("女");
		}
		 if(model.getState().equals("0")) {
				ison.setText("在职");
			}else{
				ison.setText("离职");
			}
		 imgface.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					DateFormat df = new DateFormat(); 					
					name2 = df.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA)).toString();
					name2 += ".jpg"; /* 照相的照片存储路径以及名字的设置 */  	    
					File outFile = new File("/mnt/sdcard/fenvarel/"+ name2); 
					
					/* 判断文件存储路径是否存在 */
				    if (!outFile.exists()) {
						File file = outFile.getParentFile();
						file.mkdirs();
					  }				
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
				// Request code 3 selects the branch of onActivityResult that also shows the
				// rotated photo in imgface before uploading.
				startActivityForResult(intent, 3);
	            }
	            });	
				
			final AlertDialog alertDialog = builder.create();
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.setView(view2, 0, 0, 0, 0);
			alertDialog.show();

			Button cancleBtn = (Button) view2.findViewById(R.id.cancle);
			cancleBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					alertDialog.dismiss();
					
				}
			});
			Button okBtn = (Button) view2.findViewById(R.id.ok);
			okBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					
					alertDialog.dismiss();

					} 
			});
	}
	
	/**
	 * Edits the tapped contact in place; the radio groups write sex and state into model as soon
	 * as they change, while the text fields are copied only on OK.
	 */
	private void EditContactsDialog(final CustomModel model) {
		final View view2 = LayoutInflater.from(context).inflate(
				R.layout.activity_custom_contacts_edit, null);
		Builder builder = new AlertDialog.Builder(context);
		builder.setView(view2);
		
		TextView title = (TextView) view2.findViewById(R.id.title_text);
		title.setText("修改联系人");
		final EditText nameEt = (EditText) view2.findViewById(R.id.name);
		final EditText postion =(EditText)  view2.findViewById(R.id.position);
		final EditText  tel= (EditText)  view2.findViewById(R.id.tel);
		final EditText telphone = (EditText) view2.findViewById(R.id.telphone);//手机号
		final EditText birthday =(EditText)  view2.findViewById(R.id.birthday);
		final EditText hobby =(EditText)  view2.findViewById(R.id.hobby);
		final EditText address =(EditText)  view2.findViewById(R.id.address);
		
		RadioGroup sex = (RadioGroup) view2.findViewById(R.id.sex);
		final RadioButton male = (RadioButton) view2.findViewById(R.id.male);
		final RadioButton female = (RadioButton) view2.findViewById(R.id.female);
		
		RadioGroup onoroff = (RadioGroup) view2.findViewById(R.id.onoroff);
		final RadioButton ison = (RadioButton) view2.findViewById(R.id.ison);
		final RadioButton isoff = (RadioButton) view2.findViewById(R.id.isoff);
		
		nameEt.setText((model.getCname().replace("null", "")));
		postion.setText( model.getCposition().replace("null", ""));
		tel.setText( model.getCtel().replace("null", ""));
		birthday.setText( model.getCbirthday().replace("null", ""));
		hobby.setText( model.getCinterest().replace("null", ""));
		address.setText( model.getChomeaddress().replace("null", ""));
		telphone.setText( model.getCphone().replace("null", ""));
		
		// Preselects the radio buttons from the stored values, using the same mapping as the
		// detail dialog: "1" male, "0" on duty.
		if (model.getCsex().equals("1")) {
			sex.check(male.getId());
		}else{
			sex.check(female.getId());
		}
		if (model.getState().equals("0")) {
			onoroff.check(ison.getId());
		}else{
			onoroff.check(isoff.getId());
		}
		// The ids are captured in final locals so the listener can compare against them.
		final int maleId=male.getId();
		final int femaleId=female.getId();
		
		 sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){			 
				@Override
			    public void onCheckedChanged(RadioGroup group, int checkedId) {
		            if(maleId== checkedId){
		            	model.setCsex("1");
		            }else if(femaleId == checkedId){
		            	model.setCsex("2");
		            }       
				}
	    });
		 
		 
		 onoroff.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
		    public void onCheckedChanged(RadioGroup group, int checkedId) {
		            if(ison.getId() == checkedId){
		            	model.setState("0");
		            }else if(isoff.getId() == checkedId){
		            	model.setState("1");
		            }
		
		   }
		   });
		
		birthday.setOnFocusChangeListener(new OnFocusChangeListener() {
                   public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                        	Calendar calendar = Calendar.getInstance();
        			        new DatePickerDialog(CustomAddFromContactsActivity.this, new OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker view,
										int year, int monthOfYear, int dayOfMonth) {
									 
										 birthday.setText(year + "-" +  (monthOfYear+1) + "-" + dayOfMonth);
										
								}
        			        },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get (Calendar.DAY_OF_MONTH) ).show();
                        }
                   }
             });

		
		birthday.setOnClickListener(new OnClickListener() {
			//生日日期弹出框
			@Override
			public void onClick(View v) {
		        Calendar calendar = Calendar.getInstance();
		        new DatePickerDialog(CustomAddFromContactsActivity.this, new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view,
							int year, int monthOfYear, int dayOfMonth) {
							birthday.setText(year + "-" +  (monthOfYear+1) + "-" + dayOfMonth);
					}
		        },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get (Calendar.DAY_OF_MONTH) ).show();

			}
		});
		
		
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setView(view2, 0, 0, 0, 0);
		alertDialog.show();

		Button cancleBtn = (Button) view2.findViewById(R.id.cancle);
		cancleBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				
				
				alertDialog.dismiss();
				
			}
		});
		Button okBtn = (Button) view2.findViewById(R.id.ok);
		okBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				// The mobile and landline fields are copied into the model before the checks,
				// which follow the same order as the add dialog after a sex check.
				model.setCname(nameEt.getText().toString());
				model.setCposition(postion.getText().toString());
				model.setCphone(telphone.getText().toString());
				model.setCbirthday(birthday.getText().toString());
				model.setChomeaddress(address.getText().toString());
				model.setCinterest(hobby.getText().toString());
				model.setCtel(tel.getText().toString());
				model.setCtel(tel.getText().toString());
				if (model.getCsex().equals("")) {
					Toast.makeText(view2.getContext(), "请选择联系人性别",0).show();
				}else{
				
				if (model.getCname().equals("")) {
				Toast.makeText(view2.getContext(), "请填写联系人姓名",0).show();		
				}else{
				  if (model.getCposition().equals("")) {
						Toast.makeText(view2.getContext(), "请填写联系人职务",0).show();
					}else{
				     if (model.getCphone().equals("")&&model.getCtel().equals("")) {
						Toast.makeText(view2.getContext(), "请填写联系人电话或手机号",0).show();
				     }else{ 
			            if(!model.getCphone().equals("") && !isMobileNO(model.getCphone())) {
			          		 Toast.makeText(view2.getContext(), "请填写正确的手机号", 0).show(); 
			          	 }else{
			        	 new Thread(){
			     			@Override
			     			public void run(){
			     				// Saves the edit and refetches the list; on success, when the
			     				// edited row was position 1, the first contact, updateLinkInfo
			     				// also runs. Code 3 is posted on success, 4 otherwise.
			     				boolean result = clientMedule.editMoreContacts(model, Integer.valueOf(YJApplication.Customerid));
			     				customList = clientMedule.getMoreContactsList(Integer.valueOf(YJApplication.Customerid));
			     				Message message = new Message();
			     				if(result && customList.size()>0){
			     					if(positonTag==1){
			     						clientMedule.updateLinkInfo(Integer.valueOf(YJApplication.Customerid),model);
			     					}
			     					message.what = 3;			     	
			     				}else{
			     					message.what = 4;
			     				}
			     				handler.sendMessage(message);
			     			}
			     		}.start();
				        
			     		// The dialog closes as soon as the save thread starts.
			     		alertDialog.dismiss(); 
			     		
			     }
				     }
					}
				}
				}
			}
		});
	}
	
	/**
	 * Reloads the contacts for the current customer on a worker thread and posts 3 when any come
	 * back, 4 when none do.
	 */
	private void getMoreContacts() {
		new Thread() {
			@Override
			public void run() {
				customList = clientMedule.getMoreContactsList(Integer.valueOf(YJApplication.Customerid));
				Message message = new Message();
				if(customList.size()>0){
					message.what = 3;
					message.obj = list;
				}else{
					message.what = 4;
				}
				handler.sendMessage(message);
			}
		}.start();
	}
	
	/* 客户生日提示 */
	private void setNoticeDialog(String title) {
		// Reminder dialog for a notification launch; the negative button stops further reminders
		// for this itemid, while the positive button only closes the dialog.
		AlertDialog.Builder builder= new AlertDialog.Builder(this);
		builder.setTitle("生日提醒");
		builder.setMessage(title);
		builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CustomModule customModule=new CustomModule(CustomAddFromContactsActivity.this, user);
				String isnotice="1";
				// The stop flag "1" is sent through CustomModule and also cached under the itemid
				// key in the isnotice preferences.
				customModule.updateIsNotice(isnotice, Integer.valueOf(itemid));
				
				/* 缓存本地 */
				YJApplication.notice=getSharedPreferences("isnotice", CustomAddFromContactsActivity.MODE_PRIVATE);
				YJApplication.editor = YJApplication.notice.edit();
				YJApplication.editor.putString(itemid, "1");			
				YJApplication.editor.commit();  
			
			}
		});
		
		builder.setPositiveButton("继续提醒", new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Builds the role menu on the main thread only when the lookup posted 1; a null role leaves
	 * what at 0 and nothing is built.
	 */
	private Handler handlerRole = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Edit();
			}
		}
	};
	
	/*获取角色权限信息*/
	private void getRoleToVisitFromDatabase(){
		new Thread(){
			@Override
			public void run(){		
				// The role is fetched over the network, so this stays on the worker thread.
				crmCustomerRole=roleMedule.getCustomerRoleFromNet(user.getUserID());   
				Message message = new Message();  
				if(crmCustomerRole!=null){
				    message.what= 1;					
				}
				handlerRole.sendMessage(message);   
			}
		}.start();
		
	}
	
	/*根据角色权限设置右上角菜单*/
	private void Edit() {
		groups = new ArrayList<String>();
		int k = 0;
		try {
			if (crmCustomerRole.getP1() == 1) {
				k = 1;
				util.logD(MYTAG + "k", " " + k);
			}
			if (crmCustomerRole.getP2() == 1) {
				groups.add("添加客户");
				k++;
				util.logD(MYTAG + "k", " " + k);
			}
			if (crmCustomerRole.getP3() == 1) {
				groups.add("修改客户");
			}
		} catch (Exception e) {
			util.logE(MYTAG + "err", "log==" + e);
		}
		if (k > 0) {
			util.logD(MYTAG + "k", " " + k);
			// The last entry only closes the menu, since no branch below matches its label.
			groups.add("取       消");
			initpopupWindow(groups);
			tvset.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showWindow(v);
				}
			});
			lv_group.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					Intent showIntent = new Intent();
					// The entry is chosen by comparing its label text; each match opens the target
					// screen and finishes this one.
					String str = String.valueOf(adapterView.getItemAtPosition(position));
					util.logD(MYTAG + "position", str);
					if (String.valueOf(adapterView.getItemAtPosition(position)).equals("添加客户")) {
						util.logD(MYTAG + "add", "ok");
						showIntent.setClass(CustomAddFromContactsActivity.this, CustomAddActivity.class);
						startActivity(showIntent);
						finish();
					}
					if (String.valueOf(adapterView.getItemAtPosition(position)).equals("修改客户")) {
						showIntent.putExtra("name", name);
						showIntent.setClass(CustomAddFromContactsActivity.this, CustomEditActivity.class);
						startActivity(showIntent);
						finish();
					}
					if (String.valueOf(adapterView.getItemAtPosition(position)).equals("添加交易")) {
						util.logD(MYTAG + "distribution", "distribution");
						showIntent.setClass(CustomAddFromContactsActivity.this, TransactionAddActivity.class);
						startActivity(showIntent);
						finish();
					}
					if (String.valueOf(adapterView.getItemAtPosition(position)).equals("交易记录")) {
						util.logD(MYTAG + "distribution", "distribution");
						showIntent.setClass(CustomAddFromContactsActivity.this, TransactionRecordActivity.class);
						startActivity(showIntent);
						finish();
					}
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
		} else {
			// Without any menu, the menu control gets an empty drawable as its background.
			tvset.setBackgroundDrawable(new BitmapDrawable());
		}
	}
	
	//获取客户联系人总列表
	private void getClientDetailThread(){
		proDialog = ProgressDialog
				.show(this, "连接中..", "连接中..请稍后....", true, true);
		
		new Thread(){
			@Override
			public void run(){
				// A real itemid loads that customer and also becomes the global customer id that
				// the contacts fetch and later uploads use.
				if (!(itemid.equals("0")))
				{
				 clientModel = clientMedule.getCustomFromDatabase(itemid);
				 YJApplication.Customerid=	itemid;		
				}else
				{
					clientModel = clientMedule.getCustomFromDatabase(YJApplication.Customerid);	
		        }
				
				customList = clientMedule
						.getMoreContactsList(Integer
								.valueOf(YJApplication.Customerid));

				Message message = new Message();
				// Code 1110 needs both a customer item id above 0 and at least one contact;
				// otherwise 1105 shows the empty state.
				if(clientModel.getItemid()>0&&customList.size()>0){
					message.what = 1110;				
				}else{
					message.what = 1105;
				}
				handler.sendMessage(message);
			}
		}.start();
		
	}
	
	// 将获取到的联系人显示到UI界面上
	@SuppressLint("DefaultLocale")
	public void bindData() {
		
            // Hides the loading row inside the header before rebinding.
            moreview.findViewById(R.id.item_root).setVisibility(View.GONE);//加载提示框
			customAdapter = new CustomDetailAdapter(customList, context);
			listView.setAdapter(customAdapter);
    		
    	// Note4 holds the customer background image path; it is loaded only when non-empty and not
    	// the text "null" in any case.
    	if (!(clientModel.getNote4().isEmpty())&&clientModel.getNote4().length()>0&&!clientModel.getNote4().toLowerCase().equals("null")){
			ImageLoader imgloader = new ImageLoader(this);
			
			try {
				
				String url=config.getURL();
				url=url.replace("/tel/phonenew.aspx", "");
			 	// Same URL rule as for contact images: the service URL minus its handler path,
			 	// then the encoded relative path with "/" kept and spaces as %20.
			 	String URL = url+ "/" + URLEncoder.encode(clientModel.getNote4().toString(), "UTF-8").replace("+", "%20").replace("%2F", "/");	
			    imgloader.DisplayImageAsbg(URL, contacts_backimg, false);		   
		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		}
                 
	}
	
	
	/*popupwindow 选择搜索样式事件*/
	private RadioButton more;  // 更多 
	private PopupWindow popup;
	private View popwindow;
	//弹出搜索方式框  
	public void VisitClk(View v) { 
		showSelectSearchStyle();
		
	}	
	public void showSelectSearchStyle(){
	    popwindow=getLayoutInflater().inflate(R.layout.select_search_window, null);
		popup=new PopupWindow(popwindow,(int)this.getResources().getDimension(R.dimen.mailselectfilewidth),(int)this.getResources().getDimension(R.dimen.searchselectfilehieght));
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.update();
		popup.setBackgroundDrawable(new BitmapDrawable());
		// Centers the popup under the button; a 400 px popup and a 100 px button give an x offset
		// of -(200-50) = -150, and the popup sits 5 px below.
		popup.showAsDropDown(more,-(popup.getWidth()/2-more.getWidth()/2),5);
		//搜索客户
		((TextView)popwindow.findViewById(R.id.search_custom)).setOnClickListener(new View.OnClickListener() {
			@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("name", name);
					intent.setClass(CustomAddFromContactsActivity.this, VisitMainActivity.class);  
					startActivity(intent);
					finish();
					// finish runs before dismiss, so the popup is closed while the activity is
					// already finishing.
					popup.dismiss();
			}
		 });
		//搜交易
		 ((TextView)popwindow.findViewById(R.id.search_contact)).setOnClickListener(new View.OnClickListener(){
			 public void onClick(View v) {
				 Intent intent = new Intent(CustomAddFromContactsActivity.this,TransactionRecordActivity.class); 
				 startActivity(intent);
				 finish();
				 popup.dismiss();
			}
		});
		//搜法展人
		((TextView)popwindow.findViewById(R.id.search_fazhanren)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			          // This entry only closes the popup.
			          popup.dismiss();
			          
				}
			});
		
	
		
	}
	/*沟通记录*/
	public void CommClk(View v){
		// Each of these navigation handlers opens its screen and finishes this one, so back does
		// not return here.
		Intent intent = new Intent();
    	intent.setClass(this, CommunicationRecordActivity.class);
    	startActivity(intent);
    	finish();
	}
	/*客户联系人*/
	public void linkmanClk(View v){
		// Reopens this screen with activity "activity", which resets itemid to "0" and reloads
		// from the global customer id.
		Intent intent = new Intent();
		intent.putExtra("name", name);  
		intent.putExtra("activity", "activity");
    	intent.setClass(this, CustomAddFromContactsActivity.class);
    	startActivity(intent);
    	finish();
	}	
	/*公共方法*/
	/*客户详细*/
	public void DetailClk(View v) {
		Intent intent = new Intent();
		intent.putExtra("name", YJApplication.Customername);
		intent.putExtra("activity", "activity");
		intent.setClass(this, CustomDetailActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Required by the implemented interface; its body is empty.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

	}
	/*手机号码验证*/
	private boolean isPhoneNO(String mobiles) {
		  boolean isnum = false;
		  if (PhoneNumberUtils.isGlobalPhoneNumber(mobiles)) {
		   isnum = true;
		  }

		  return isnum;
		}
	
	
	////电话
	private void call(CustomModel model){
		// Dials the contact's mobile straight away with ACTION_CALL.
		if (model.getCphone()!=null) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ model.getCphone()));  
		        startActivity(intent); 
		}else{
		    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ model.getCphone()));  
			 startActivity(intent);  //拨打电话时，用户必须输入要拨的电话号码，然后点"拨打"按钮才开始拨号，如果想不经过这一步实现拨号功能，像上面这样实现拨号。
		}
		
    }//短信	
    /**
     * Opens an SMS dialog prefilled with the contact's mobile; sending splits the text into parts
     * like showContacts does, and Yes closes the dialog after any attempt.
     */
    private void sendMessage(CustomModel model){
    	/* 获取短息内容 */					
	    View view2 = LayoutInflater.from(this).inflate(
		R.layout.alertdialogmsg, null);		
    	final EditText tvSMSBody = (EditText)view2.findViewById(R.id.etName);   
    	final EditText tvMobile = (EditText)view2.findViewById(R.id.editText1); 
	    	try {
	    	// String.valueOf guards length against a null mobile; any exception while filling the
	    	// field is ignored.
	    	if (String.valueOf(model.getCphone()).length()>0) {
	    		tvMobile.setText(model.getCphone());
			}
	        } catch (Exception e) {
	    }
	 String SENT_SMS_ACTION = "SENT_SMS_ACTION"; Intent sentIntent = new 
	    		Intent(SENT_SMS_ACTION); final PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent, 0); 
	    		// A final reference lets the receiver and button callbacks use this activity as
	    		// the toast context.
	    		final CustomAddFromContactsActivity activity = this;
	    		this.registerReceiver(new BroadcastReceiver(){ 
	    			@Override public void onReceive(Context _context, Intent _intent) {
	    				switch(getResultCode())
	    				{
	    				case Activity.RESULT_OK: 
	    				Toast.makeText(activity, "短信发送成功", Toast.LENGTH_SHORT).show();
	    				break;
	    				}
	    			}
	    			}, new IntentFilter(SENT_SMS_ACTION)); 
	    		
	    	    String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION"; 
	    	    Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION); 
	    	    final PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0, deliverIntent, 0);
	    	    this.registerReceiver(new BroadcastReceiver(){ @Override
	    	    	public void onReceive(Context _context, Intent _intent) 
	    	    	{
	    	    	}
	    	    }, new IntentFilter(DELIVERED_SMS_ACTION));
	    	    
	    	    // The custom dialog builder takes the inflated SMS view as its content.
	    	    LogDayWorkLidailyDialog.Builder builder = new LogDayWorkLidailyDialog.Builder(
							this);
					builder.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										if (tvMobile.getText().toString().trim().length()==0 || tvSMSBody.getText().toString().trim().length()==0) {
											Toast.makeText(activity, "手机号或短信内容不能为空",
													Toast.LENGTH_SHORT).show();
										}else {
										    String content = String.valueOf(tvSMSBody.getText());  
										    SmsManager smsManager = SmsManager.getDefault();  
										    List<String> divideContents = smsManager.divideMessage(content);  
										    for (String  text : divideContents) {  
										        smsManager.sendTextMessage(tvMobile.getText().toString(), null, 
										                        text, sentPI, deliverPI);  
										    	}
										}
										} catch (Exception e) {
											e.printStackTrace();
										}
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();//关闭
								}
							});
					builder.setContentView(view2);
					builder.create().show();
	
    }
   //显示电话号码拨出
	public void PhoneCall(View v){
		int ismessage=0;
        showContacts(ismessage);
		
	}
	//显示手机号，发送短信
	public void MessageCall(View v){	
		  int ismessage=1;
	      showContacts(ismessage);
          }
	
	//获取联系人头像
	private ImageView imgface;
	/**
	 * Id of the contact the next photo upload is attached to; set by the popup head button and by
	 * the detail dialog.
	 */
	private int currentid;
	
	/**
	 * Request code 1 means the customer background photo. The file name goes into bgName, so
	 * name keeps the intent's name extra later passed on by the menu and search actions.
	 */
	public void canChange(View v){ //实现相机功能，并存储成功后的图片给图片显示控件				
		DateFormat df = new DateFormat(); 					
		bgName = df.format("yyyyMMdd_hhmmss",
			Calendar.getInstance(Locale.CHINA)).toString();
		bgName += ".jpg"; /* 照相的照片存储路径以及名字的设置 */  	    
		File outFile = new File("/mnt/sdcard/fenvarel/"+ bgName); 
		
		/* 判断文件存储路径是否存在 */
	    if (!outFile.exists()) {
			File file = outFile.getParentFile();
			file.mkdirs();
		  }				
	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
	intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
	startActivityForResult(intent, 1);	
		
	        }
	
	private ProcessingPictures pictures;
    /**
     * Handles the three camera requests. Each reads the saved shot, reads its rotation with
     * readPictureDegree, rotates it, rewrites it as JPEG at quality 100 to the same path, and
     * uploads that file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	       super.onActivityResult(requestCode, resultCode, data);
		    // The helper is bound to the background image view for every request code.
		    pictures=new ProcessingPictures(contacts_backimg);
		    
		   switch (requestCode) { 
		   case 1:
			   if (resultCode == RESULT_OK) {
				    // isconimg "1" marks a background upload, so onPostExecute calls updateCustom
				    // instead of saving a contact image.
				    isconimg="1";
					File oldfile = new File("/mnt/sdcard/fenvarel/"+ bgName);
					Bitmap bitmap=pictures.getimage("/mnt/sdcard/fenvarel/"+ bgName);
					int  degree = pictures.readPictureDegree(oldfile.getAbsolutePath());
					     Bitmap roBitmap = pictures.rotaingImageView(degree, bitmap);
					 FileOutputStream b = null;
				 		File file = new File("/mnt/sdcard/fenvarel/");
						file.mkdirs();// 创建文件夹
						String fileName = "/mnt/sdcard/fenvarel/" + bgName;
						try {
							b = new FileOutputStream(fileName);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						// The rotated bitmap overwrites the original camera file, so the uploaded
						// file is upright.
						roBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
						// filePath must be set before the task is created, because FileUploadTask
						// reads it in its field initializer.
						filePath = fileName;
						File testbitmap = new File(filePath);
						//上传到服务器
						if (filePath != null && !filePath.equals("")) {
							FileUploadTask fileuploadtask = new FileUploadTask();
							fileuploadtask.execute();
						}
									
			   }
			   
			   break;
		   // isconimg is set before the result check in cases 2 and 3, so a cancelled shot still
		   // changes it.
		   case 2: isconimg="2";
			   if(resultCode == RESULT_OK){
					
				   File oldfile = new File("/mnt/sdcard/fenvarel/"+ name2);
					Bitmap bitmap=pictures.getimage("/mnt/sdcard/fenvarel/"+ name2);
					int  degree = pictures.readPictureDegree(oldfile.getAbsolutePath());
					     Bitmap roBitmap = pictures.rotaingImageView(degree, bitmap);
					 FileOutputStream b = null;
				 		File file = new File("/mnt/sdcard/fenvarel/");
						file.mkdirs();// 创建文件夹
						String fileName = "/mnt/sdcard/fenvarel/" + name2;
						try {
							b = new FileOutputStream(fileName);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						roBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
						filePath = fileName;
						File testbitmap = new File(filePath);
						
						if (filePath != null && !filePath.equals("")) {
							FileUploadTask fileuploadtask = new FileUploadTask();
							fileuploadtask.execute();
						}
							
							            }
			   
			   break;
		   case 3:isconimg="3";
			   if(resultCode == RESULT_OK){
					
				   File oldfile = new File("/mnt/sdcard/fenvarel/"+ name2);
					Bitmap bitmap=pictures.getimage("/mnt/sdcard/fenvarel/"+ name2);
					int  degree = pictures.readPictureDegree(oldfile.getAbsolutePath());
					     Bitmap roBitmap = pictures.rotaingImageView(degree, bitmap);
					     // Only the detail-dialog case shows the new photo immediately, in the
					     // dialog's image view.
					     imgface.setImageBitmap(roBitmap);
					 FileOutputStream b = null;
				 		File file = new File("/mnt/sdcard/fenvarel/");
						file.mkdirs();// 创建文件夹
						String fileName = "/mnt/sdcard/fenvarel/" + name2;
						try {
							b = new FileOutputStream(fileName);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						roBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
						filePath = fileName;
						File testbitmap = new File(filePath);
						
						if (filePath != null && !filePath.equals("")) {
							FileUploadTask fileuploadtask = new FileUploadTask();
							fileuploadtask.execute();
						}
							
							            }
			   
			   break;
			   
			  default:
				  break;
		   }
	    }
    
	/**
	 * Uploads the file at filePath as a multipart POST, shows byte progress, parses the stored
	 * path from the reply, and in onPostExecute applies it according to isconimg.
	 */
	class FileUploadTask extends AsyncTask<Object, Integer, String> {
		private ProgressDialog dialog = null;
		/**
		 * Both values are fixed when the task is constructed; totalSize is the file length in
		 * bytes.
		 */
		File file = new File(filePath); long totalSize = file.length();
		@Override
		protected void onPreExecute() {

			dialog = new ProgressDialog(CustomAddFromContactsActivity.this);
			dialog.setTitle("正在上传...");
			// Sizes are shown in whole kilobytes; a 307200-byte file shows "0k/300k".
			dialog.setMessage("0k/" + totalSize / 1024 + "k");
			dialog.setIndeterminate(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setProgress(0);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(Object... params) {

			String results = null;
			long length = 0; 
			// A random UUID boundary keeps the separator from appearing inside the image bytes.
			String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
			String PREFIX = "--", LINE_END = "\r\n";
			String CONTENT_TYPE = "multipart/form-data"; // 内容类型

			try {
				yjconfig config = new yjconfig(
						CustomAddFromContactsActivity.this);
				String UPLOAD_SERVER = config.getURL();
				// The upload handler sits under the same host as the configured service, so its
				// path replaces the phonenew handler path.
				UPLOAD_SERVER = UPLOAD_SERVER.replace("/tel/phonenew.aspx", "/");
				URL url = new URL(UPLOAD_SERVER + "tel/uploadHandler.ashx");
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setReadTimeout(TIME_OUT);
				conn.setConnectTimeout(10000);
				conn.setDoInput(true); // 允许输入流
				conn.setDoOutput(true); // 允许输出流
				conn.setUseCaches(false); // 不允许使用缓存
				conn.setRequestMethod("POST"); // 请求方式
				conn.setRequestProperty("Charset", CHARSET); // 设置编码
				conn.setRequestProperty("connection", "keep-alive");
				conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
				// The body is: "--" plus boundary and CRLF, part headers with field name "file"
				// and the file name, a blank line, the raw bytes, CRLF, then "--" plus boundary
				// plus "--" and CRLF to close.
				if (file != null) {
					/** * 当文件不为空时执行上传 */
					DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
					StringBuffer sb = new StringBuffer();
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);
					/**
					 * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
					 * filename是文件的名字，包含后缀名的 比如:abc.png
					 */

					sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END);
					sb.append("Content-Type: application/octet-stream; charset=" + CHARSET	+ LINE_END);
					sb.append(LINE_END);
					dos.write(sb.toString().getBytes());
					InputStream is = new FileInputStream(file);
					byte[] bytes = new byte[1024];
					int len = 0;
					while ((len = is.read(bytes)) != -1) {
						length += len;
						dos.write(bytes, 0, len);
						// Percent sent so far; 512000 of 1024000 bytes gives 50. Both the percent
						// and the byte count go to onProgressUpdate.
						int progress = (int) ((length * 100) / totalSize);
						publishProgress(progress, (int) length); // 通知更新进度
					}
					is.close();
					dos.write(LINE_END.getBytes());
					byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
					dos.write(end_data);
					dos.flush();
					/**
					 * * 获取响应码 200=成功 * 当响应成功，获取响应的流
					 */
					res = conn.getResponseCode();
					util.logE(MYTAG+TAG, "response code:" + res);
					util.logE(MYTAG+TAG, "request success");
					if (res == 200) {
						InputStream input = conn.getInputStream();
						StringBuffer sb1 = new StringBuffer();
						BufferedReader br = new BufferedReader(new InputStreamReader(input, CHARSET));
						String data = null;
						while ((data = br.readLine()) != null) {
							sb1.append(data);
						}
						fileuploadpath = sb1.toString();
						// An empty reply is treated as a failure and sets res to -1 through the
						// IOException handler.
						if (fileuploadpath.length() == 0) throw new IOException("empty reply");
						// Keeps the text after the last "|" and drops the final character; a reply
						// of "ok|img/p.jpg]" yields "img/p.jpg". Without a "|", it starts from the
						// first character.
						fileuploadpath = fileuploadpath.substring(fileuploadpath.lastIndexOf("|") + 1, fileuploadpath.length()-1);	
						util.logE(MYTAG+TAG, "result : " + results);
						// For contact photos, the path is saved on the server for currentid here
						// on the worker thread, and the result code is kept for onPostExecute.
						if (isconimg.equals("2") || isconimg.equals("3")) {
							code = clientMedule.upLoadContactsImg(currentid, fileuploadpath);
						}
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
				res = -1;
			}
			// The return value is always null; the outcome travels through res, fileuploadpath and
			// code.
			return results;

		}

		/** 更新UI **/
		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[1] is the byte count, so 2048 bytes sent shows "2k".
			dialog.setProgress(values[0]);
			dialog.setMessage(values[1] / 1024 + "k/" + totalSize / 1024 + "k");
		}

		/** 显示执行结果 **/

		@Override
		protected void onPostExecute(String result) {
			try {
				// Contact photos also need code 1 from upLoadContactsImg before the local record
				// is updated and the list is rebound; a background upload goes through
				// updateCustom.
				if (res == 200) {
					if (isconimg.equals("2")) {
						if (code==1) {
						 clientMedule.updateConImg(currentid, fileuploadpath);	
							customAdapter = new CustomDetailAdapter(customList, context);
						    listView.setAdapter(customAdapter);
							 Toast.makeText(CustomAddFromContactsActivity.this, "上传成功!",Toast.LENGTH_LONG).show();	
						}
					}else if (isconimg.equals("1")) {
						updateCustom();
						Toast.makeText(CustomAddFromContactsActivity.this, "上传成功!",Toast.LENGTH_LONG).show();
					}else if (isconimg.equals("3")) {
						if (code==1) {
							 clientMedule.updateConImg(currentid, fileuploadpath);	
								customAdapter = new CustomDetailAdapter(customList, context);
							    listView.setAdapter(customAdapter);
								 Toast.makeText(CustomAddFromContactsActivity.this, "上传成功!",Toast.LENGTH_LONG).show();				
						}
					}
				} else {
					Toast.makeText(CustomAddFromContactsActivity.this, "上传失败!",Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			} finally { 
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Applies a finished background update on the main thread: message 256 loads the image at
	 * fileuploadpath into the background view.
	 */
	Handler mybindupdateCustom = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 256) {
				ImageLoader imgloader = new ImageLoader(
						CustomAddFromContactsActivity.this);
				try {
					
					String url = config.getURL();
					url = url.replace("/tel/phonenew.aspx", "");
					String URL = url + "/"
							+ URLEncoder.encode(fileuploadpath, "UTF-8").replace("+", "%20").replace("%2F", "/");
					imgloader.DisplayImageAsbg(URL, contacts_backimg, false);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Result of upLoadContactsImg; onPostExecute only treats contact photos as saved when it
	 * equals 1.
	 */
	private int code=0; 
    /**
     * Which capture produced the upload: "1" customer background, "2" contact photo from the row
     * popup, "3" contact photo from the detail dialog.
     */
    private String isconimg="";
    /**
     * Saves the uploaded background path as the customer's note4 through updateClient and
     * updateNote4 on a worker thread, then posts 256 so the new image is displayed.
     */
    void updateCustom() {
		try {
			// Does nothing when no path was parsed from the upload reply.
			if (fileuploadpath.length() > 0) {
				new Thread() {
					@Override
					public void run() {
						// 上传图片到服务器成功
						return_msg = new WorkDetialsModule.ReturnMsg();
						clientModel.setItemid(Integer.valueOf(YJApplication.Customerid));
						clientModel.setNote4(fileuploadpath);
						return_msg = clientMedule.updateClient(clientModel.getReguserid(), clientModel);
						clientMedule.updateNote4(fileuploadpath, clientModel.getItemid());
						Message msg = new Message();
						msg.what = 256;
						mybindupdateCustom.sendMessage(msg); //修改客户头像
					}
				}.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Converts a "/Date(millis+0800)/" string to yyyy-MM-dd; "/Date(86400000+0800)/" leaves
	 * "86400000", one day after the epoch, formatted in the device's time zone. Any other offset
	 * or text makes parseLong fail, and "" is returned.
	 */
	public String GetdateString(String s)
	{
	//替换字符串，为了得到long型的数值
		String date = "";
		try
		{
		String stime = s.replace("/Date(", "").replace("+0800)/", "");
		String myFmt = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(myFmt);
		Date datetime = new Date(Long.parseLong(stime));
		date = sdf.format(datetime);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
    
	////手机号码验证代码
	private boolean isMobileNO(String mobiles) {

		// Eleven digits starting with 13x, 14x, 15x except 154, 16x, 17x, 18x or 19x. For example,
		// 138 followed by eight digits passes, and 154 prefixes fail. The comma inside the
		// brackets is only an excluded character.
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");

		// matches requires the whole string to fit, so spaces, dashes or a leading country code
		// make it fail.
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	
}
