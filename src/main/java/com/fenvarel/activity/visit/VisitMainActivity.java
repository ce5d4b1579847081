/*
 * Shows the visit records of the customer whose id is in YJApplication.Customerid, and links to
 * that customer's other screens. onCreate starts GetRoleTask, whose result goes through
 * roleHandler to justRole, which builds the add menu and the list's context menu. initView and
 * initBind then load the list on a worker thread, which hands off to handler and bindData on the
 * main thread. Pulling down at the top of the list reloads from the network through mHandler.
 * Calls and SMS are logged afterwards as communication records. A new header picture from the
 * camera or gallery is uploaded by FileUploadTask, and updateCustom saves the returned path as the
 * customer's note4.
 */
package com.fenvarel.activity.visit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.telephony.SmsManager;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.communicationrecord.CommRecordAddActivity;
import com.fenvarel.activity.communicationrecord.CommunicationRecordActivity;
import com.fenvarel.activity.custom.CustomAddActivity;
import com.fenvarel.activity.custom.CustomDetailActivity;
import com.fenvarel.activity.custom.CustomLinkManActivity;
import com.fenvarel.activity.custom.CustomMainActivity;
import com.fenvarel.activity.email.ProcessingPictures;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.log.LogDayWorkLidailyDialog;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.transaction.TransactionAddActivity;
import com.fenvarel.activity.transaction.TransactionRecordActivity;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.communicationrecord.CommunicationRecordModule;
import com.fenvarel.model.crm.CRMVisiteRole;
import com.fenvarel.model.crm.RoleMedule;
import com.fenvarel.module.custom.CustomModel;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.visit.VisitModel;
import com.fenvarel.module.visit.VisitModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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

public class VisitMainActivity extends BaseActivity implements
				OnItemClickListener, OnScrollListener {

	/**
	 * Prefix for every log tag written by this activity; the methods append their own suffix to
	 * it.
	 */
	private String MYTAG = "visit.VisitMainActivity";

	private VisitAdapter adapter;

	private View moreview;

	private ListView listView;
	private RadioButton more;

	private Context context;

	private TextView companyName;

	private String itemid;
	/**
	 * Sent as the Charset request header and in the Content-Type line of the uploaded file part.
	 */
	private String CHARSET = "UTF-8";

	private ImageView contacts_backimg = null;
	/**
	 * Starts at 200 and takes the response code an upload reads, or -1 when the upload fails with
	 * an exception, so onPostExecute sees 200 only after a successful exchange.
	 */
	private int res = 200;
	/**
	 * Read timeout in milliseconds for the picture upload; the connect timeout is set separately
	 * to 10000.
	 */
	private int TIME_OUT = 60000;

	WorkDetialsModule.ReturnMsg return_msg = null;
	private yjconfig config = null;

	private CustomProgress customProgress;
	/**
	 * User id of the local user, read once in onCreate and passed as the author of each
	 * communication record added after a call or SMS.
	 */
	private int Userid;
	private UserModel user;

	private UserModule userModule;

	private VisitModule visiteModule;

	private ImageView addcontacts;

	/**
	 * Replaced by each worker-thread load, from the database or the network; adapters are always
	 * built from whatever list it holds at that moment.
	 */
	private ArrayList<VisitModel> visiteList;

	private RoleMedule roleMedule;
	/**
	 * Static role record filled by GetRoleTask; justRole and the context menu check its P1, P2 and
	 * P3 flags for the value 1.
	 */
	private static CRMVisiteRole crmVisiteRole;

	private List<String> groups;

	private View popwindow;

	private PopupWindow popup;

	/**
	 * Receives the result of setListViewUpdate on the main thread. Code 291 means at least one
	 * record was loaded. Any other code still binds the empty adapter and also shows the
	 * empty-state text and image (0 is View.VISIBLE).
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 291) {

                bindData();

			} else {

                bindData();

				spaceTextTV.setVisibility(0);
				spaceImg.setVisibility(0);

			}
		}
	};

    /**
     * Main-thread side of GetRoleTask. Code 273 means a role record arrived and justRole builds
     * the menus from it. Code 0 shows a no-permission toast. Exceptions from justRole are only
     * logged, so a failure there leaves the menus unset.
     */
    private Handler roleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 273:
                    try {
                        justRole();
                    } catch (Exception e) {
                        util.logE(MYTAG + "err", "log=====" + e);
                    }
                    break;

                case 0: {
                    Toast.makeText(VisitMainActivity.this, "您没有操作权限！", Toast.LENGTH_LONG).show();
                }
                break;
            }

            // Runs for every code, so the loading header is hidden once the role result is
            // handled.
            moreview.findViewById(R.id.item_root).setVisibility(View.GONE);
        }
    };


	/**
	 * Builds the add menu from crmVisiteRole. k becomes 1 when P1 is 1 and rises by one when P2 is
	 * 1. With P1=0 and P2=1, k is 1 and the list gains the add-visit entry; with both 0, k stays 0
	 * and no popup is wired. The four other entries are always added, and the cancel entry is
	 * added only when k is above 0.
	 */
	private void justRole(){
		groups=new ArrayList<String>();
        int k = 0;
		// An exception here, for example from a null role, is only logged. k keeps whatever value
		// it reached before the exception.
		try{
			
			if(crmVisiteRole.getP1()==1){
				k = 1;
			}
            if(crmVisiteRole.getP2()==1) {
                groups.add("添加拜访");
                k++;
            }
			groups.add("添加沟通");
			groups.add("添加交易");
			groups.add("添加客户");
			groups.add("返回客户");
		}catch(Exception e){
			util.logE(MYTAG + "err", "log=="+e);
		}

		// The popup is only built and attached to tvset when at least one role flag allowed it;
		// otherwise tvset just gets an empty background drawable.
		if(k > 0){
			util.logD(MYTAG+"k"," "+k);
			// The cancel entry goes last and matches none of the label checks below, so tapping it
			// only dismisses the popup.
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

					Object itemAtPosition = adapterView.getItemAtPosition(position);
					String order = String.valueOf(itemAtPosition);
					
					// Each branch compares the tapped label with the literal text added to groups
					// above, so a label changed in one place must be changed in the other. Each
					// match opens its screen and finishes this activity.
					if(String.valueOf(adapterView.getItemAtPosition(position)).equals("添加拜访")){
						showIntent.setClass(VisitMainActivity.this,
								VisitAddActivity.class);
						startActivity(showIntent);
						finish();
					}
					if(String.valueOf(adapterView.getItemAtPosition(position)).equals("添加沟通")){
						showIntent.setClass(VisitMainActivity.this,
								CommRecordAddActivity.class);
						startActivity(showIntent);
						finish();
					}
					if(String.valueOf(adapterView.getItemAtPosition(position)).equals("添加交易")){
						showIntent.setClass(VisitMainActivity.this,
								TransactionAddActivity.class);
						startActivity(showIntent);
						finish();
					}
					if(String.valueOf(adapterView.getItemAtPosition(position)).equals("添加客户")){
						showIntent.setClass(VisitMainActivity.this,
								CustomAddActivity.class);
						startActivity(showIntent);
						finish();
					}if(String.valueOf(adapterView.getItemAtPosition(position)).equals("返回客户")){
						showIntent.setClass(VisitMainActivity.this,
								CustomMainActivity.class);
						startActivity(showIntent);
						finish();
					}
					// Reached for every entry, including cancel, so the popup closes whichever
					// item was chosen.
					if (popupWindow != null) {  
	                    popupWindow.dismiss();  
	                }  
				}
			});
		}else{
			tvset.setBackgroundDrawable(new BitmapDrawable());
		}
		
		// The header title is always set, but items appear only for allowed actions: id 0 when P2
		// is 1 and id 1 when P3 is 1. These ids are the ones onContextItemSelected switches on.
		listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("拜访记录");
				if(crmVisiteRole.getP2()==1){
					menu.add(0, 0, 0, "查看详情");  
				}
				if(crmVisiteRole.getP3()==1){
					menu.add(0, 1, 0, "修改记录"); 
				}
				
			}

		});
	}

    /**
     * Handles the pull-to-refresh load from onScrollStateChanged and the result of adding a
     * communication record. Code 1 rebuilds the adapter from the current visiteList. Code 0, which
     * is also what an unset Message carries, refreshes the old adapter and shows the empty-state
     * views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
	        switch (msg.what) {
	        case 0:
		        adapter.notifyDataSetChanged();
		        spaceTextTV.setVisibility(0);
				spaceImg.setVisibility(0);
		        break;
	        case 1:
				// A new adapter is created instead of notifying the old one, because the worker
				// thread replaced visiteList with a new list object.
				try {
					adapter = new VisitAdapter(VisitMainActivity.this.context,
							visiteList);
			        listView.setAdapter(adapter);
			        adapter.notifyDataSetChanged();
				} catch (Exception e) {
					util.logE(MYTAG + "err", "log=====" + e);
				}
				break;
	        default:
		        break;
	        }

            // Hides the loading header whatever the message code was.
            moreview.findViewById(R.id.item_root).setVisibility(View.GONE);
        }
    };

	/**
	 * Index of the first visible row, kept up to date by onScroll and read by onScrollStateChanged
	 * to detect the top of the list.
	 */
	private int firstItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers the activity with the application object, which keeps its own list of
		// activities.
		YJApplication.getInstance().addActivity(this);

		this.setContentView(R.layout.activity_visite_main);

		companyName = (TextView) findViewById(R.id.customer_company);
		companyName.setText(YJApplication.Customername);
		
		// Set from the intent here, but showDialog overwrites it with the camera file name before
		// a photo is taken.
		name = getIntent().getStringExtra("name");
		context = VisitMainActivity.this;
		
		userModule = new UserModule(this);
		user = new UserModel();
		// The local user must be loaded before the modules below, because VisitModule and
		// CustomModule are constructed with it.
		user = userModule.getlocalUser();
		Userid = user.getUserID();
		visiteModule = new VisitModule(this,user);
		clientModel = new CustomModel();
		
		config = new yjconfig(this);
		clientModel = new CustomModel();
		clientMedule = new CustomModule(this, user);

		// The role table is created before GetRoleTask starts, which reads roles through the same
		// RoleMedule.
		roleMedule=new RoleMedule(this);
		roleMedule.CreateTable();
		crmVisiteRole=new CRMVisiteRole();
		
		// The task's message is handled on the main thread only after onCreate returns. By then
		// initView has set listView and moreview, which justRole and roleHandler use.
		GetRoleTask getRoleTask=new GetRoleTask();
		getRoleTask.execute();
		
		this.setTitle("拜访记录");
		this.initBottom();

		// Back goes to the customer detail screen, passing the customer name and an "activity"
		// marker, and finishes this screen.
		tvback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("name", YJApplication.Customername);
				intent.putExtra("activity", "activity");
				intent.setClass(VisitMainActivity.this, CustomDetailActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		// The visit table must exist before setListViewUpdate reads from the database.
		visiteModule.createTable();

		initView();

		initBind();

		// The add button always opens the add-visit screen, without checking the role flags used
		// by the popup menu.
		addcontacts.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent showIntent = new Intent();
				showIntent.setClass(VisitMainActivity.this,
						VisitAddActivity.class);
				startActivity(showIntent);
				finish();				
			}
		});
		

	}

    /**
     * Looks up the views and attaches this activity as item-click and scroll listener. bindData
     * later replaces the item-click listener.
     */
    private void initView() {
		listView = (ListView) findViewById(R.id.listviewVisit);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);

		more = (RadioButton) findViewById(R.id.note);

		// moreview is the loading header. It is inflated hidden here and added to the list in
		// bindData or on refresh, at most once.
		moreview = getLayoutInflater().inflate(R.layout.load, null);
		moreview.findViewById(R.id.item_root).setVisibility(View.GONE);

		contacts_backimg = (ImageView) findViewById(R.id.contacts_backimg);
		spaceTextTV =(TextView) findViewById(R.id.spaceText);
		spaceImg =(ImageView) findViewById(R.id.spaceImg);
		addcontacts =(ImageView) findViewById(R.id.add_contacts);
	}

    /**
     * Shows the loading dialog before starting the load; the worker thread in setListViewUpdate
     * dismisses it.
     */
    void initBind() {
		customProgress = CustomProgress.show(this, "加载中...", true, null);
		setListViewUpdate();
	}

	/**
	 * Binds the header picture, then loads visits off the main thread and reports to handler with
	 * code 291 for a non-empty list and 0 for an empty one.
	 */
	public void setListViewUpdate() {
		bindContangImg();

		new Thread() {
			@Override
			public void run() {
				visiteList = new ArrayList<VisitModel>();
				visiteModule = new VisitModule(context,user);
				// When Updatenews is false the local database is tried first and the network is
				// used only if it returned nothing. When it is true the network is always used.
				if (!YJApplication.Updatenews) {
					// 本地
					visiteList = visiteModule
							.getvisiteListfromDatabase(Integer
									.valueOf(YJApplication.Customerid));
					util.logD(MYTAG + "getvisiteListfromDatabase()",
							"getvisiteListfromDatabase()");
					if (visiteList.isEmpty()) {
						util.logD(MYTAG + "getvisiteListfromDatabase().isEmpty()",
								"getvisiteListfromDatabase().isEmpty()");

						visiteList = visiteModule
								.getvisiteListfromNet(Integer
										.valueOf(YJApplication.Customerid));
					}
				} else {
					visiteList = visiteModule
							.getvisiteListfromNet(Integer
									.valueOf(YJApplication.Customerid));
					util.logD(MYTAG + "getvisiteListfromNet",
							"getvisiteListfromNet");
				}

				// The adapter is only constructed here; bindData attaches it to the list on the
				// main thread.
				adapter = new VisitAdapter(context,
						visiteList);

				Message message = new Message();
				if (visiteList.size() > 0) {
					message.what = 291;
				} else
					message.what = 0;
				customProgress.dismiss();
				handler.sendMessage(message);

			}

        }.start();

	}

	private CustomModel clientModel;
	private CustomModule clientMedule;

	/**
	 * Loads the current customer from the local database and shows its note4 image as the header
	 * background. Any failure, such as a missing customer, is printed and leaves the image
	 * unchanged.
	 */
	private void bindContangImg() {
		// 从本地获取客户信息
		try {
			clientModel = clientMedule.getCustomFromDatabase(String
					.valueOf(YJApplication.Customerid));
			ImageLoader imgloader = new ImageLoader(this);
			try {
				// The image URL is the service URL with "/tel/phonenew.aspx" removed, plus "/" and
				// the encoded note4. For "base/tel/phonenew.aspx" and "a b.jpg" this gives
				// "base/a%20b.jpg". The "/" that URLEncoder encodes as "%2F" is put back, so a
				// note4 containing folders keeps them.
				String url = config.getURL().replace("/tel/phonenew.aspx", "")
						+ "/"
						+ URLEncoder.encode(clientModel.getNote4(), "UTF-8").replace("+", "%20").replace("%2F", "/");
				imgloader.DisplayImageAsbg(url, contacts_backimg, false);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Attaches the adapter prepared by setListViewUpdate and sets the click handler that opens a
	 * record's detail screen.
	 */
	private void bindData() {// 跟新adapter
		moreview.findViewById(R.id.item_root).setVisibility(View.GONE);
		// Checking the header count keeps moreview from being added twice when the list is bound
		// again.
		if (listView.getHeaderViewsCount() == 0) {
			listView.addHeaderView(moreview);
		}

		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int id,
					long postion) {
				
				// getItemAtPosition on the ListView accounts for the header row, so position 1
				// maps to the first visit record.
				VisitModel visitModel = (VisitModel) listView.getItemAtPosition(id);
				String itemid = String.valueOf(visitModel.getItemid());
				
				Intent showIntent= new Intent();
				showIntent.putExtra("itemid",itemid);
				showIntent.putExtra("cutomername", visitModel.getCustomername());
				showIntent.setClass(VisitMainActivity.this, VisitDetailActivity.class);
				startActivity(showIntent);
				finish();
			}
		});

	}

	/**
	 * Intentionally empty: bindData installs the item-click listener that is actually used.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i,
			long l) {

	}

	/**
	 * Handles the context menu items built in justRole: id 0 opens the detail screen and id 1 the
	 * edit screen. Both pass the visit's id and customer name, then finish this activity.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo mInfo = (AdapterContextMenuInfo) item
				.getMenuInfo();

		VisitModel selectItem = (VisitModel) listView
				.getItemAtPosition(mInfo.position);
		itemid = String.valueOf(selectItem.getItemid());
		String cutomername = selectItem.getCustomername();
		switch (item.getItemId()) {
		case 0:
			Intent showIntent = new Intent();

			showIntent.putExtra("itemid", itemid);
			showIntent.putExtra("cutomername", cutomername);

			showIntent.setClass(this, VisitDetailActivity.class);
			startActivity(showIntent);
			finish();

			break;
		case 1:
			showIntent = new Intent();
			showIntent.putExtra("itemid", itemid);
			showIntent.putExtra("cutomername", cutomername);
			showIntent.setClass(this, VisitEditActivity.class);
			startActivity(showIntent);
			finish();

			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Acts as pull-to-refresh. When scrolling stops with row 0 at the top, the loading header is
	 * shown and the visits are fetched again from the network, always bypassing the database. The
	 * result goes to mHandler with code 1 for a non-empty list and 0 for an empty one.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (firstItem == 0 && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			moreview.setVisibility(View.VISIBLE);
			moreview.findViewById(R.id.item_root).setVisibility(View.VISIBLE);

			new Thread() {
				public void run() {
					user = userModule.getlocalUser();
					visiteList = visiteModule
							.getvisiteListfromNet(Integer
									.valueOf(YJApplication.Customerid));
					if (listView.getHeaderViewsCount() == 0) {
						listView.addHeaderView(moreview);
					}
					Message msg = new Message();
					if (visiteList.size() > 0)
						msg.what = 1;
					else
						msg.what = 0;
					mHandler.sendMessage(msg);
				}

			}.start();

		}

	}

	/**
	 * Keeps the first visible index so that onScrollStateChanged, which gets no position, can tell
	 * whether the list is at the top.
	 */
	@Override
	public void onScroll(AbsListView arg0, int firstItem, int arg2, int arg3) {
		this.firstItem = firstItem;
	}

	public void VisitClk(View v) {

	}

	/**
	 * Opens the contacts screen for the current customer with the same extras the detail screen
	 * gets, and finishes this activity.
	 */
	public void linkmanClk(View v) {

		Intent intent = new Intent();
		intent.putExtra("name", YJApplication.Customername);
		intent.putExtra("activity", "activity");
		intent.setClass(this, CustomLinkManActivity.class);
		startActivity(intent);
		finish();
		
	}

	/**
	 * Shows the drop-down that leads to communication records or transactions.
	 */
	public void moreClk(View v) {
		
		showSelectSearchStyle();
	}
	public void showSelectSearchStyle() {
		popwindow = getLayoutInflater().inflate(R.layout.select_search_window,
				null);
		// Width and height come from dimension resources. The drop-down is centred under the
		// `more` button: with a 300px popup and a 100px button, the x offset is -(150-50) = -100.
		popup = new PopupWindow(popwindow,
				(int) getResources().getDimension(R.dimen.mailselectfilewidth),
				(int) getResources().getDimension(R.dimen.searchselectfilehieght));

		// Focusable and outside-touchable, together with the background drawable, let a touch
		// outside the popup close it.
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.update();
		popup.setBackgroundDrawable(new BitmapDrawable());
		// 设置对齐方式
		popup.showAsDropDown(more, -(popup.getWidth() / 2 - more.getWidth() / 2), 5);
		((TextView) popwindow.findViewById(R.id.search_custom)).setText("沟通记录");
		
		((TextView) popwindow.findViewById(R.id.search_custom))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the communication records for the current customer and finishes
						// this activity before dismissing the popup.
						Intent intent = new Intent();
						intent.putExtra("name", YJApplication.Customername);
						intent.setClass(VisitMainActivity.this,
								CommunicationRecordActivity.class);
						startActivity(intent);
						finish();
						popup.dismiss();
					}
				});
		((TextView) popwindow.findViewById(R.id.search_contact))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(VisitMainActivity.this,
								TransactionRecordActivity.class);
						startActivity(intent);
						finish();
						
						popup.dismiss();
					}
				});		
		((TextView) popwindow.findViewById(R.id.search_fazhanren))
				.setOnClickListener(new OnClickListener() {

					// The third entry only closes the popup.
					@Override
					public void onClick(View v) {
						popup.dismiss();
					}
				});


	}

	/**
	 * Opens the customer detail screen. Unlike the back button, it also passes the customer id as
	 * "itemid".
	 */
	public void DetailClk(View v) {

		Intent intent = new Intent();
		intent.putExtra("name", YJApplication.Customername);
		intent.putExtra("activity", "activity");
		intent.putExtra("itemid", String.valueOf(YJApplication.Customerid));
		intent.setClass(this, CustomDetailActivity.class);
		startActivity(intent);
		finish();
		
	}
	/**
	 * Both entry points share showContacts: 0 means place a call and 1 means compose an SMS.
	 */
	public void PhoneCall(View v) {
		int ismessage = 0;
		showContacts(ismessage);
		
	}
	public void MessageCall(View v) {

		int ismessage = 1;
		showContacts(ismessage);
		
	}

	private ArrayList<HashMap<String, String>> usHashMaps;
	private ListView list2;
	private SimpleAdapter adapter2;

	String callRecordText;

	String smsRecordText;

	private CommunicationRecordModule cRecordModule;

	HashMap<String, String> map = new HashMap<String, String>();

	/**
	 * Lists the contacts from YJApplication.customList in a dialog. Tapping one either opens an
	 * SMS composer or dials the number. In both cases a communication record describing the action
	 * is added afterwards on a worker thread, and mHandler receives code 1 when the server returns
	 * code "1".
	 */
	private void showContacts(final int ismessage) {
		LogDayWorkLidailyDialog.Builder builder = new LogDayWorkLidailyDialog.Builder(
				context);

		final Dialog dialog = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(
				R.layout.show_cantacts_dialog, null);

		list2 = (ListView) view.findViewById(R.id.list);

		usHashMaps = new ArrayList<HashMap<String, String>>();
		// Each contact becomes one map whose keys match the from-array of the SimpleAdapter below,
		// so its name, phone and position fill the row's three text views.
		for (int i = 0; i < YJApplication.customList.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", YJApplication.customList.get(i).getCname());
			map.put("phone", YJApplication.customList.get(i).getCphone());
			map.put("position", YJApplication.customList.get(i).getCposition());
			usHashMaps.add(map);
		}
		adapter2 = new SimpleAdapter(this, usHashMaps,
				R.layout.show_con_dialog_item, new String[] { "name", "phone",
						"position" }, new int[] { R.id.con_name,
						R.id.con_phone, R.id.con_position });
		list2.setAdapter(adapter2);

		list2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView view1 = (TextView) view.findViewById(R.id.con_name);
				TextView con_phone = (TextView) view
						.findViewById(R.id.con_phone);
				// The number is read from the tapped row's text view, not from the list data.
				String telphone = con_phone.getText().toString();

				if (ismessage == 1) {

					View view2 = LayoutInflater.from(VisitMainActivity.this)
							.inflate(R.layout.alertdialogmsg, null);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							VisitMainActivity.this);
					builder.setView(view2);

					final EditText tvSMSBody = (EditText) view2
							.findViewById(R.id.etName);
					final EditText tvMobile = (EditText) view2
							.findViewById(R.id.editText1);
					// Uses the row's number if it has one, otherwise the customer's phone. Any
					// exception is ignored and leaves the mobile field empty.
					try {
						if (telphone.length() > 0) {
							tvMobile.setText(telphone);
						} else {
							tvMobile.setText(YJApplication.customModel
									.getPhone());
						}

					} catch (Exception e) {

					}

					// 短信发送状态
					String SENT_SMS_ACTION = "SENT_SMS_ACTION";
					// Status broadcast for sent messages. The receiver only reacts to RESULT_OK
					// and shows a success toast; other result codes show nothing.
					Intent sentIntent = new Intent(SENT_SMS_ACTION);
					final PendingIntent sentPI = PendingIntent
							.getBroadcast(VisitMainActivity.this, 0,
									sentIntent, 0);
					registerReceiver(new BroadcastReceiver() {
						public void onReceive(Context _context, Intent _intent) {
							switch (getResultCode()) {
							case Activity.RESULT_OK:
								Toast.makeText(VisitMainActivity.this, "短信发送成功",
										Toast.LENGTH_SHORT).show();
								break;

							default:
								break;
							}
						}
					}, new IntentFilter(SENT_SMS_ACTION));

					// 对方收到提示
					String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
					// Delivery broadcast. Its receiver is registered but does nothing.
					Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
					final PendingIntent deliverPI = PendingIntent.getBroadcast(
							VisitMainActivity.this, 0, deliverIntent, 0);
					registerReceiver(new BroadcastReceiver() {
						public void onReceive(Context _context, Intent _intent) {
						}
					}, new IntentFilter(DELIVERED_SMS_ACTION));

					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									try {
										// Both the number and the body must be non-blank after
										// trimming; otherwise only a toast is shown and nothing is
										// sent or recorded.
										if (tvMobile.getText().toString()
												.trim().length() != 0
												&& tvSMSBody.getText()
														.toString().trim()
														.length() != 0) {
											String content = String
													.valueOf(tvSMSBody
															.getText());
											SmsManager smsManager = SmsManager
													.getDefault();
											// divideMessage splits text longer than one SMS into
											// parts. Each part is sent to the same number with the
											// same sent and delivered intents, so the sent
											// receiver can fire once per part.
											List<String> divideContents = smsManager
													.divideMessage(content);
											for (String text : divideContents) {
												smsManager
														.sendTextMessage(
																tvMobile.getText()
																		.toString(),
																null,
																text,
																sentPI,
																deliverPI);
											}

											// The record text combines the number and the full,
											// undivided content.
											smsRecordText = "发短信给"
													+ tvMobile.getText()
													+ "短信内容" + content;

											// 发短信后添加沟通记录
											new Thread() {
												@Override
												public void run() {
													cRecordModule = new CommunicationRecordModule(
															VisitMainActivity.this);
													map = cRecordModule
															.addCommRecord2(
																	Userid,
																	Integer.valueOf(YJApplication.Customerid),
																	smsRecordText,
																	"0",
																	"",
																	"");
													// what stays 0 unless the server map has code "1".
													// mHandler then either rebuilds the visit adapter
													// (1) or shows the empty-state views (0).
													Message message = new Message();
													if (map.get("code")
															.equals("1")) {
														message.what = 1;
													}
													customProgress.dismiss();
													mHandler.sendMessage(message);
												}
											}.start();
										} else {
											Toast.makeText(
													VisitMainActivity.this,
													"手机号或短信内容不能为空",
													Toast.LENGTH_SHORT).show();
										}

									} catch (Exception e) {
										e.printStackTrace();
									}

								}

							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									return;

								}
							});
					AlertDialog alertDialog = builder.create();
					alertDialog.setCanceledOnTouchOutside(true);
					alertDialog.setView(view2, 0, 0, 0, 0);

					alertDialog.show();

					// The contacts dialog closes once the SMS dialog is on screen.
					dialog.dismiss();
				} else if (ismessage == 0) {
					
					// 打电话
					callRecordText = "打电话给" + telphone;

					
					// A non-blank row number is dialled directly; otherwise the customer's phone
					// from clientModel is used.
					if (telphone.trim().length() != 0) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + telphone));
						startActivity(intent);
						// 打电话后添加沟通记录
						new Thread() {
							@Override
							public void run() {
								cRecordModule = new CommunicationRecordModule(
										VisitMainActivity.this);
								map = cRecordModule.addCommRecord2(Userid,
										Integer.valueOf(YJApplication.Customerid),
										callRecordText, "0", "", "");
								Message message = new Message();
								if (map.get("code").equals("1")) {
									message.what = 1;
								}
								customProgress.dismiss();
								mHandler.sendMessage(message);

							}
						}.start();
					} else {
						// Fallback for a contact row without a number.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + clientModel.getPhone()));
						startActivity(intent);
						// 打电话后添加沟通记录
						new Thread() {
							@Override
							public void run() {
								cRecordModule = new CommunicationRecordModule(
										VisitMainActivity.this);
								map = cRecordModule.addCommRecord2(Userid,
										Integer.valueOf(YJApplication.Customerid),
										callRecordText, "0", "", "");
								Message message = new Message();
								if (map.get("code").equals("1")) {
									message.what = 1;
								}
								customProgress.dismiss();
								mHandler.sendMessage(message);

							}
						}.start();
					}
					
					dialog.dismiss();
				}
			}
		});

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		//把主布局加入到dialog里
		dialog.setContentView(view);
	}
	private String name;
	private ProcessingPictures pictures;
	private TextView spaceTextTV;
	private ImageView spaceImg;
	/**
	 * Lets the user replace the header picture with a new photo or one from the gallery.
	 */
	public void canChange(View v) {
		showDialog();

	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("修改头像");
		String[] items = new String[] { "立即拍照", "从本地相册选取" };
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Adding 1 turns the item index into the request choice: the first item takes a
				// photo and the second picks from the gallery.
				switch (which + 1) {
				case 1:
					// The timestamped name is kept in the `name` field, so onActivityResult
					// request 1 can reopen the same file the camera wrote.
					name = new DateFormat().format("yyyyMMdd_hhmmss",
							Calendar.getInstance(Locale.CHINA))
							+ ".jpg";
					File file = new File("/mnt/sdcard/fenvarel/" + name);
					// 判断文件夹是否存在,如果不存在则创建文件夹
					if (!file.exists()) {
						File path = file.getParentFile();
						path.mkdirs();
					}
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(file));
					// Request code 1 is handled in onActivityResult as a camera result.
					startActivityForResult(intent, 1);
					break;
				case 2:
					selectPicFromLocal();
					break;
				}
			}

		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Below API level 19 a generic image chooser is used; from 19 up the picker reads the external
	 * media store. Either way the result comes back as request code 2.
	 */
	public void selectPicFromLocal() {
		Intent intent;
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {

			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ProcessingPictures is created for the header image view on every result, before the
		// request code is checked.
		pictures = new ProcessingPictures(contacts_backimg);
		switch (requestCode) {
		case 1:
			// Only a successful capture is processed. The photo is loaded, rotated by the degree
			// read from the file, written back over the same path as JPEG at quality 100, then
			// uploaded.
			if (resultCode == RESULT_OK) {
				File picture = new File("/mnt/sdcard/fenvarel/" + name);
				Bitmap bitmap = pictures.getimage("/mnt/sdcard/fenvarel/" + name);

				int degree = pictures.readPictureDegree(picture
						.getAbsolutePath());
				Bitmap roBitmap = pictures
						.rotaingImageView(degree, bitmap);

				FileOutputStream b = null;
				new File("/mnt/sdcard/fenvarel/").mkdirs();
				String fileName = "/mnt/sdcard/fenvarel/" + name;
				try {
					b = new FileOutputStream(fileName);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				roBitmap
						.compress(Bitmap.CompressFormat.JPEG, 100, b);

				// filePath must be set before the task is created, because FileUploadTask reads it
				// in its field initializers.
				filePath = fileName;
				File fileUp = new File(filePath);
				if(filePath!=null&&!filePath.equals("")){
					FileUploadTask fileuploadtask=new FileUploadTask();
					fileuploadtask.execute();
				}
			}
			break;
		case 2:
			if (data != null) {
				Uri uri = data.getData();
				String picturePath;
				// A content resolver query turns the picked URI into a file path through the DATA
				// column.
				Cursor cursor = getContentResolver().query(uri, null, null,
						null, null);
				if (cursor != null) {
					boolean hasRow = cursor.moveToFirst();
					int idx = cursor
							.getColumnIndex(ImageColumns.DATA);
					// With no row or no DATA column the path stays null, and the toast below
					// reports that no picture was found.
					picturePath = hasRow && idx >= 0 ? cursor.getString(idx) : null;
					cursor.close();
					if (picturePath == null
							|| picturePath.equals("null")) 
					{
						Toast toast = Toast.makeText(
								this, 
								"找不到图片", 
								Toast.LENGTH_SHORT);
						toast.setGravity(
								Gravity.CENTER,
								0, 0);
						toast.show();
						break;
					}
					filePath = picturePath;
				} else {	
					// With no cursor, the URI's path is used directly as the file path, and the
					// existence check decides between the toast and the upload.
					File file = new File(
							uri.getPath());
					filePath = uri.getPath();
					if (!file.exists()) 
					{
						Toast toast = Toast
								.makeText(this,
										"找不到图片",
										Toast.LENGTH_SHORT);
						toast.setGravity(
								Gravity.CENTER,
								0, 0);
						toast.show();
						break;
					}
					picturePath = uri.getPath();
				}
				
				// Here filePath was already set in the branch above, and the task built next reads
				// it as its source.
				if(picturePath!=null&&!picturePath.equals("")){
					FileUploadTask fileuploadtask=new FileUploadTask();
					fileuploadtask.execute();	
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the file at filePath as one multipart part and shows a progress dialog. The response
	 * code goes into res; for a 200 response, the returned text is parsed into fileuploadpath.
	 * onPostExecute then reports success or failure and, on success, calls updateCustom.
	 */
	class FileUploadTask extends AsyncTask<Object, Integer, String> {
		private ProgressDialog dialog = null;
		/**
		 * Both are fixed when the task is constructed, so later changes to filePath do not affect
		 * a running upload.
		 */
		File file = new File(filePath);
		long totalSize = file.length();

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(VisitMainActivity.this);
			dialog.setTitle("正在上传...");
			// The initial message shows 0k against the total size in whole kilobytes, for example
			// 0k/250k for a 256000-byte file.
			dialog.setMessage(0 + "k" + "/" + (totalSize / 1024) + "k");// 设置对话框所显示的信息
			dialog.setIndeterminate(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setProgress(0);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			String results = null;
			// A random boundary per request keeps the separator from matching the bytes of the
			// file.
			String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
			String PREFIX = "--";
			String LINE_END = "\r\n";
			String CONTENT_TYPE = "multipart/form-data"; // 内容类型

			try {
				yjconfig config = new yjconfig(VisitMainActivity.this);
				// The upload endpoint is built from the service URL: "/tel/phonenew.aspx" is
				// replaced by "/" and "tel/uploadHandler.ashx" is appended.
				String UPLOAD_SERVER = config.getURL().replace("/tel/phonenew.aspx", "/");
				URL url = new URL(UPLOAD_SERVER + "tel/uploadHandler.ashx");

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setReadTimeout(TIME_OUT);
				conn.setConnectTimeout(10000);
				conn.setDoInput(true); // 允许输入流
				conn.setDoOutput(true); // 允许输出流
				conn.setUseCaches(false);
				conn.setRequestMethod("POST"); // 请求方式
				conn.setRequestProperty("Charset", CHARSET); // 设置编码
				conn.setRequestProperty("connection", "keep-alive");
				conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

				if (file != null) {
					DataOutputStream dos = new DataOutputStream(conn
							.getOutputStream());

					// Part header: the boundary line, the form field named "file" with the local
					// file name, a content type, and the blank line that must precede the data.
					StringBuffer sb = new StringBuffer();
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);

					sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""
							+ file.getName() + "\"" + LINE_END);
					sb.append("Content-Type: application/octet-stream; charset="
							+ CHARSET + LINE_END);
					sb.append("" + LINE_END);
					
					dos.write(sb.toString().getBytes());

					InputStream is = new FileInputStream(file);

					byte[] bytes = new byte[1024];

					int len = 0;

					long length = 0;

					// Copies the file in blocks of up to 1024 bytes, adding each count to length
					// and publishing the progress percentage together with the bytes sent so far.
					while ((len = is.read(bytes)) != -1) {
						length += len;

						System.out.println("上传文件++++len" + len);
						System.out.println("上传文件++++length" + length);
						dos.write(bytes, 0, len);

						// Percent computed in long arithmetic: 512000 of 1024000 bytes gives
						// 51200000 / 1024000 = 50.
						int progress = (int) (((long) length * 100)
								/ (long) totalSize);
						System.out.println("progress*****" + progress);
						System.out.println("totalSize*****" + totalSize);

						publishProgress(progress, (int) (length));

					}
					is.close();

					// The data is followed by CRLF and the closing boundary, which has "--" on
					// both sides.
					dos.write(LINE_END.getBytes());

					byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
							.getBytes();

					dos.write(end_data);

					dos.flush();

					// getResponseCode waits for the server's answer after the body is flushed; its
					// value decides what onPostExecute shows.
					res = conn.getResponseCode();
					util.logE(MYTAG, "response code:" + res);
					util.logE(MYTAG, "request success");

					// The body is read one byte at a time and each byte is cast to a char, so only
					// single-byte text comes through unchanged.
					if (res == 200) {
						InputStream input = conn.getInputStream();
						StringBuffer sb1 = new StringBuffer();
						int ss;
						while ((ss = input.read()) != -1) {
							sb1.append((char) ss);
						}

						fileuploadpath = sb1.toString();

						// Keeps the text after the last "|" and drops the final character;
						// "x|abc!" becomes "abc". Without a "|", only the last character is
						// removed. An empty body leaves the path empty.
						if (fileuploadpath.length() > 0)
						fileuploadpath = fileuploadpath.substring(fileuploadpath
								.lastIndexOf("|")+1, fileuploadpath.length()-1);

					}

				}

			} catch (MalformedURLException e) {
				// -1 marks an exception, so onPostExecute reports failure.
				res = -1;
				e.printStackTrace();
			} catch (IOException e) {
				res = -1;
				e.printStackTrace();
			}

			// Always null; onPostExecute decides from the res field instead of this result.
			return results;

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// 中间结果显示
			dialog.setProgress(values[0]);
			// Bytes sent are shown in kilobytes: 300000 of 1024000 bytes reads 292k/1000k.
			dialog.setMessage(values[1] / 1024 + "k" + "/" + (totalSize / 1024)
					+ "k");
		}

		/**
		 * Shows success only for response code 200 and then stores the new path through
		 * updateCustom. The progress dialog is dismissed in finally, so it closes even if the
		 * toast or the update throws.
		 */
		@Override
		protected void onPostExecute(String result) {

			try {
				if (res == 200)

				{

					Toast.makeText(VisitMainActivity.this, "上传成功!",
							Toast.LENGTH_LONG).show();
					updateCustom();
				} else {
					Toast.makeText(VisitMainActivity.this, "上传失败!",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				
			} finally {
				try
				{
					dialog.dismiss();
				}
				catch(Exception e){
					
				}
			}

		}
	}

	/**
	 * Server-side path of the last upload, set by FileUploadTask; updateCustom does nothing while
	 * it is empty.
	 */
	private String fileuploadpath = "";

	/**
	 * Local path of the picture to upload, set in onActivityResult and read when FileUploadTask is
	 * constructed.
	 */
	private String filePath = "";

	/**
	 * When an upload returned a path, a worker thread writes it as note4 on the current customer:
	 * first to the server with the customer's reguserid, then to the local database. It then posts
	 * code 256 so the header image is reloaded.
	 */
	void updateCustom() {
		try {
			if (fileuploadpath.length() > 0) {
				new Thread() {
					@Override
					public void run() {

						return_msg = new WorkDetialsModule.ReturnMsg();

						// The id is taken from the application state, not from clientModel, so the
						// update targets the customer shown on this screen.
						clientModel.setItemid(Integer
								.valueOf(YJApplication.Customerid));

						clientModel.setNote4(fileuploadpath);

						return_msg = clientMedule
								.updateClient(clientModel.getReguserid(),
										clientModel);

						clientMedule.updateNote4(fileuploadpath, clientModel.getItemid());

						Message msg = new Message();
						msg.what = 256;
						mybindupdateCustom.sendMessage(msg);
					}
				}.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Code 256 reloads the header background from the new path, building the URL the same way as
	 * bindContangImg. Any other code shows the empty-state views.
	 */
	Handler mybindupdateCustom = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 256) {
				ImageLoader imgloader = new ImageLoader(
						VisitMainActivity.this);
				String url;
				try {
					
					url = config.getURL().replace(
							"/tel/phonenew.aspx", "")
							+ "/"
							+ URLEncoder.encode(
									fileuploadpath, "UTF-8").replace("+", "%20").replace("%2F", "/");
					imgloader.DisplayImageAsbg(url,
							contacts_backimg, false);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {

				spaceTextTV.setVisibility(0);
				spaceImg.setVisibility(0);

			}
		}
	};
	/**
	 * Turns a "/Date(millis+0800)/" string into "yyyy-MM-dd" in the device's default time zone by
	 * stripping the wrapper and parsing the millisecond count. Input that does not parse, such as
	 * "abc", is printed and returns "".
	 */
	public String GetdateString(String s) {
		String date = "";
		try {
			String stime = s.replace("/Date(", "").replace("+0800)/", "");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			date = sdf.format(new Date(Long.parseLong(stime)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	/*
	 * 获取拜访权限
	 */
	private class GetRoleTask extends AsyncTask<Void, Void, CRMVisiteRole> {  
		/**
		 * Fetches the visit role for the local user. Instead of using onPostExecute, it posts to
		 * roleHandler: 273 when a role came back and 0 when it was null. An exception is printed
		 * and posts nothing, so no toast or menu follows.
		 */
		@Override  
		protected CRMVisiteRole doInBackground(Void... arg0) {
			util.logE(MYTAG, "ssss");
			try{

				crmVisiteRole =roleMedule.getVisiteRoleFromNet(user.getUserID());

				Message msg = new Message();
				if (crmVisiteRole != null)
					msg.what = 273;
				else
					msg.what = 0;
				// The message is sent from the background thread, but roleHandler was created on
				// the main thread, so justRole and the toast run there.
				roleHandler.sendMessage(msg);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// The returned role is the same object already stored in the static field, so
			// onPostExecute has nothing to add.
			return  crmVisiteRole;  
		}  

		@Override  
		protected void onPostExecute(CRMVisiteRole result) { 
			super.onPostExecute(result);
			
		}          
	}

}
