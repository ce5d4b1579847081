/*
 * Drives the personal settings screen: it shows the signed-in user's profile, server address and
 * app version, and lets the user change the avatar, reminder and notification settings, screen
 * lock, cache and session. An avatar change runs camera or gallery, then onActivityResult, then
 * FileUploadTask (a multipart POST), then updateFace on a worker thread, then handler message 1,
 * then setupViews, which reloads the picture with Glide. The upload steps share the fields name,
 * filePath, fileuploadpath and res, so filePath must be set before a FileUploadTask is
 * constructed. The version check runs on a worker thread that fills versionmap and posts message 9
 * to checkhandler, which shows a dialog chosen by the reply's flag. Settings are kept through
 * SystemConfig, NullUtil and SharedPreferences.
 */
package com.fenvarel.activity.sysconfig;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenvarel.activity.bussiness.FenXiaoActivity;
import com.fenvarel.activity.email.ProcessingPictures;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.log.LogDayWorkLidailyDialog;
import com.fenvarel.activity.safe.SetPassWordActivity;
import com.fenvarel.activity.system.AboutUsActivity;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.OfflineMapActivity;
import com.fenvarel.activity.system.UpdatePasswordActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.users.LoginActivity;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.contact.ContactModule;
import com.fenvarel.module.sysconfig.SystemConfig;
import com.fenvarel.module.update.UpdateManager;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.util.FileUtil;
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
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * 系统配置Activity
 */
public class ConfigActivity extends BaseActivity{

	/**
	 * Tag text printed when the go-to-login button is pressed.
	 */
	private String MYTAG = "sysconfig.ConfigActivity.java";
	private TextView tvUpate = null;
	private CheckBox cBox = null;
	private Spinner  spfzSpinner = null;//频率
	/**
	 * Fully qualified class name that clk_conf opens by reflection after saving; onCreate replaces
	 * it with the "returnact" extra when one is given.
	 */
	private String returnString = "com.fenvarel.activity.users.LoginActivity";
	private SystemConfig sysConfig;
	/**
	 * Built during field initialisation with this activity, before onCreate runs; handler message
	 * 17 uses it to show its update dialog.
	 */
	private UpdateManager um = new UpdateManager(this);
	private String defaultDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "AGetCity" + File.separator  + "GetCity" + File.separator;        
	private String apkname = "GetCity.apk";
	private CheckBox safecBox = null;
	/**
	 * Locally stored signed-in user; onCreate and onStart reload it, and initView, setupViews,
	 * updateFace and the upload result all read its id, so it must be loaded before initView runs.
	 */
	private UserModel user = null;
	private UserModule userm = null;
	private Context context;
	private TextView tvversionno;
	private TextView tvsystemurl;
	private TextView tvsystemno;
	private SharedPreferences loginPreferences;
	private TextView custime,statime,yuangongdate,kehudate,stdistance;
	private String[] lablename;
	private ProcessingPictures pictures;
	private Bitmap bitmap;
	private Bitmap roBitmap;
	private RelativeLayout msgsafe2,distancelyout,rela_bosshui,rl_invite_others;
	private RelativeLayout staffdistance,updatepassword;
	private LogDayWorkLidailyDialog dialog;
	private RelativeLayout cacheclean;
	private ImageView userimg,updatepersonal;
	private String url;
	private int[] time;
	private NullUtil nullUtil;
	private yjconfig config;
	private CheckBox distanceCheckbox = null;
	private RelativeLayout customlyout,customtime,stafftime;
	private ContactModule contactModule;
    /**
     * Directory that camera photos are written to; it stays empty until onCreate builds it from
     * the SD path, so photo names are joined to it only after onCreate.
     */
    private String rootPath = "";

	/**
	 * Built on the main thread, so messages posted by the worker in updateFace are handled there
	 * and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				// What 0 is sent by updateFace when the server's return code is not 1.
				case 0:
					Toast.makeText(ConfigActivity.this, "暂无新版本更新!", Toast.LENGTH_LONG).show();
					break;
				case 1:
					// What 1 follows a successful face update, when fileuploadpath holds the
					// server path of the new avatar.
					setupViews(fileuploadpath);
					break;
				case 2:
                    userimg.setBackgroundResource(R.drawable.headericon);
					break;
				case 3:
					userimg.setImageBitmap(bitmap);
					break;
				case 17:
					um.showUpdateDialog();
					break;
				default:

					break;
			}
		}

	};
	/**
	 * Handles the single message 9 that checkversion's worker sends once versionmap is filled; the
	 * flag in that map picks the dialog text and buttons.
	 */
	private Handler checkhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 9:

					// The unboxing cast assumes the map holds an Integer under "flag"; flag 0 ends
					// with a short toast and no dialog.
					int flagcode = (Integer)versionmap.get("flag");
					if(flagcode==0){
                        Toast.makeText(context, "暂无更新", Toast.LENGTH_SHORT).show();
						return ;
					}

					LogDayWorkLidailyDialog.Builder builder = new LogDayWorkLidailyDialog.Builder(context);
					builder.setTitle("警告");
					// Flag 1 only warns and closes; -1 offers to open the map's "url" in a browser
					// or to carry on; -2 offers the same download or sends the user to
					// LoginActivity.
					switch (flagcode){
						case 1:
							builder.setMessage("当前服务器版本较低，请联系供应商（继续使用可能出现异常）");
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							break;
						case -1:
							builder.setMessage("当前程序版本较低，请更新程序（继续使用可能会出现异常）");
							builder.setPositiveButton("去升级", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Uri uri = Uri.parse(versionmap.get("url").toString());
									Intent it = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(it);
								}
							});
							builder.setNegativeButton("暂不升级", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							break;
						case -2:
							builder.setMessage("当前程序异常，请尝试更新程序");
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Uri uri = Uri.parse(versionmap.get("url").toString());
									Intent it = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(it);
								}
							});
							builder.setNegativeButton("暂不升级", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent i = new Intent(context,LoginActivity.class);
									startActivity(i);
									dialog.dismiss();
								}
							});
							break;
					}

                    LogDayWorkLidailyDialog alertDialog = builder.create();
					// Not cancelable, so back presses and outside taps cannot close the warning;
					// only its buttons do.
					alertDialog.setCancelable(false);
					alertDialog.show();
					break;

			}
		}

	};

	/**
	 * Moves the user to the home screen, cancels notification 100001 and ends the process; a
	 * failure while cancelling is only logged, so the exit still happens.
	 */
	public void doExit() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
		try {
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(100001);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		System.exit(0);
		this.finish();
	}

	/**
	 * Registers the activity with the application's list, then loads the local user before
	 * initView, because initView reads the user's role and id to decide which rows are shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_sysconfig_config_new);
		this.context = this;
        this.rootPath = FileUtil.getSdPath() + "fenvarel" + File.separator;
        initBottom();
		setTitle("我的");

		//获得 用户信息
		userm = new UserModule(this);
		user = this.userm.getlocalUser();

		initView();

		loginPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);

		// The stored server address is shown without its endpoint suffix, so a value ending in
		// "/tel/phonenew.aspx" shows only the part before it.
		String urlString = loginPreferences.getString("urlString", "");

		tvsystemurl.setText(urlString.replace("/tel/phonenew.aspx", ""));

		String systemno = loginPreferences.getString("systemno", "");
		tvsystemno.setText(systemno);

		 contactModule = new ContactModule(this);

		config = new yjconfig(this);

		ContactsModel ucontact = new ContactsModel();

		// Loads the avatar from the contact record's fup_files path; config must already exist
		// here because setupViews builds the image URL from it.
		this.setupViews(this.userm.getUserByItemid(String.valueOf(this.user.getUserID())).fup_files);

		// Without a "returnact" extra getStringExtra gives null, isEmpty then throws, and the
		// catch falls back to the login activity, so returnString always ends up non-null.
		try {
			returnString = getIntent().getStringExtra("returnact");

			if (returnString.isEmpty() || returnString.equals(null)) {
				returnString = "com.fenvarel.activity.users.LoginActivity";
			}

		} catch (Exception e) {
			returnString = "com.fenvarel.activity.users.LoginActivity";
		}

		try {
			tvset.setBackgroundDrawable(new BitmapDrawable());
		}
		catch(Exception error) {
			error.printStackTrace();
		}

	}

	/**
	 * Reads the integer "beta" from the application meta-data, leaving 0 when the package lookup
	 * fails by name, and combines it with the user's role and id to set row visibility.
	 */
	private void initView() {
        int beta = 0;

        tvset.setVisibility(View.GONE);
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            beta = appInfo.metaData.getInt("beta");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Trace of the rules below: role 5, user id 1, beta 0 keeps both the invite and companion
        // rows visible; role 5, user id 7, beta 0 hides both; beta 1 hides the invite row and
        // shows the companion row.
        rl_invite_others = (RelativeLayout)this.findViewById(R.id.rl_invite_others);
        if(beta==1){
            rl_invite_others.setVisibility(View.GONE);
        }
		rela_bosshui = (RelativeLayout)this.findViewById(R.id.rela_bosshui);
		tvversionno = (TextView) findViewById(R.id.tvversionno);
		tvversionno.setText(this.getVersion());

		tvsystemurl = (TextView) findViewById(R.id.tvsystemurl);
		tvsystemno = (TextView) findViewById(R.id.tvsystemno);

        userimg = (ImageView) findViewById(R.id.config_userimg);
        userimg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
        
        cacheclean = (RelativeLayout) findViewById(R.id.cacheclear);
        cacheclean.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clearCacheNew();
            }
        });

        if(user.getURoleid()!=5){
            rl_invite_others.setVisibility(View.GONE);
        }

		if(user.getUserID()!=1&&beta!=1){
			rela_bosshui.setVisibility(View.GONE);
            rl_invite_others.setVisibility(View.GONE);
		}else{
			rela_bosshui.setVisibility(View.VISIBLE);
		}

	}

    @Override
    protected void onResume() {
        super.onResume();
        setButtonSelected(R.id.btu5);
    }

    /**
     * Returns the "DefineVersionNo" string from the application meta-data, or an empty string when
     * any step of the lookup throws.
     */
    public String getVersion() {
		String version = "";
		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			version = appInfo.metaData.getString("DefineVersionNo");
		} catch (Exception e) {
			version = "";
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * Finishes after starting the target, so back does not return to this screen.
	 */
	public void clkaboutus(View v) {
		Intent intent = new Intent();
		intent.setClass(this, AboutUsActivity.class);
		startActivity(intent);
		this.finish();
	}

	public void clkofflinemap(View v) {
		Intent intent = new Intent();
		intent.setClass(this, OfflineMapActivity.class);
		startActivity(intent);
		this.finish();
	}

	/**
	 * Reuses the check-update label's click handler; tvUpate is bound in initUI during onStart, so
	 * this works only after the first onStart.
	 */
	public void clkupdaterl(View v) {
		this.tvUpate.performClick();
	}
	/**
	 * Starts the companion app by explicit component and custom action when its package is found;
	 * otherwise asks whether to open the download page in a browser.
	 */
	public void bosshui(View view){
        if(isAppInstalled(context,"com.fenvarel.bosshui")){
            Intent intent_bosshui = new Intent();
            ComponentName comp_bosshui =
                    new ComponentName("com.fenvarel.bosshui",
                            "com.easemob.chatuidemo.activity.SplashActivity");
            intent_bosshui.setComponent(comp_bosshui);
            intent_bosshui.setAction("com.bosssystem.myaction");
            startActivity(intent_bosshui);
        }else{
            new LogDayWorkLidailyDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("您还没有安装BOSS荟应用，是否打开浏览器下载？")
                    .setPositiveButton("去下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Uri uri = Uri.parse("http://downloads.example/app/index.aspx");
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * 检查App是否安装，安装返回true ，否则返回false
     * @param context
     * @param packageName
     * @return
     */
    private boolean isAppInstalled(Context context,String packageName){
        // A null or empty package name is reported as not installed without a lookup; otherwise
        // the package manager's NameNotFoundException is what marks a package as absent.
        boolean isInstalled =false;
        if(packageName==null || "".equals(packageName))
            return isInstalled;
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            isInstalled =true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled =false;
        }
        return isInstalled;
    }

	public void cloudstore(View view){

        Intent intent = new Intent(this,FenXiaoActivity.class);
        startActivity(intent);
    }

	/**
	 * Both invite entries open the same activity; this one passes type 1, while clkinvite2 passes
	 * type 2 and sets the beta flag.
	 */
	public void clkinvite(View v){
        Intent intent = new Intent(this,InviteOthersActivity.class);
        intent.putExtra("type",1);
        startActivity(intent);
	}

	public void clkinvite2(View v){
		Intent intent = new Intent(this,InviteOthersActivity.class);
		intent.putExtra("type",2);
		intent.putExtra("isbeta",true);
		startActivity(intent);
	}

	/**
	 * Runs on every start, so returning from another screen rebinds all settings views and reloads
	 * the user, which shows edits made elsewhere.
	 */
	@Override
	public void onStart() {
		super.onStart();
		initUI();

		userm = new UserModule(this);
		user = this.userm.getlocalUser();
		ContactsModel ucontact = userm.getUserByItemid(String.valueOf(user.getUserID()));

		if(!this.user.getTureName().equals(null)&&!this.user.getTureName().equals("null")){
			TextView tvLoginUser = (TextView)this.findViewById(R.id.tvUserinfo);
			tvLoginUser.setText(this.user.getTureName());
		}

		TextView userdepart =(TextView) findViewById(R.id.userDepart);
		TextView userposition =(TextView) findViewById(R.id.userposition);
		TextView userphone =(TextView) findViewById(R.id.userphone);


		// Every "null" substring is removed, so a stored "null" displays as an empty field.
		userdepart.setText(this.user.getDepartname().replace("null", ""));
		userposition.setText(ucontact.rolename.replace("null", ""));
		userphone.setText(ucontact.telphone.replace("null", ""));
	}

	/**
	 * Offers camera, gallery or cancel in a dialog; the dialog field is assigned at the end of
	 * this method, before any item can be tapped, and each item uses it to dismiss.
	 */
	private void showDialog() {
        LogDayWorkLidailyDialog.Builder builder = new LogDayWorkLidailyDialog.Builder(context);

        View contentview = getLayoutInflater().inflate(R.layout.chooseitem_layout, null);
        TextView item1 = (TextView) contentview.findViewById(R.id.item1);
        item1.setText("拍照上传附件");
        item1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The file name is also kept in a static application field, because
				// onActivityResult reads it back from there; the parent folder is created so the
				// camera can write the file, and request code 1 routes the result to the photo
				// branch.
				name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                YJApplication.picNameTemp = name;
				File myPath = new File(rootPath + name);
				if (!myPath.exists()) {
					File path = myPath.getParentFile();
					path.mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(myPath));
				// 告诉 新建Activity 用 startActivityForResult
				startActivityForResult(intent, 1);
				dialog.dismiss();
			}
		});
        TextView item2 = (TextView) contentview.findViewById(R.id.item2);
        item2.setText("相册选择附件");
        item2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 selectPicFromLocal();
				dialog.dismiss();
			}
		});

        TextView item3 = (TextView) contentview.findViewById(R.id.item3);
        item3.setText("取消");
        item3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		builder.setContentView(contentview);
		builder.setIsShowLine(false);
		builder.setIsShowTitle(false);
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	/**
	 * Dispatches on request code: 1 is a camera photo saved to a file, 2 a thumbnail returned
	 * inline, 3 a gallery pick; only 1 and 3 start an upload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// The helper is rebuilt for each result, and a failure here is ignored.
			pictures = new ProcessingPictures(userimg);
		} catch (Exception e) {

		}

		switch (requestCode) {
			case 1:// 拍照上传
				if (resultCode == RESULT_OK) {
					try {
						// Re-reads the name saved before the camera started, loads the photo
						// through ProcessingPictures and writes it back as a JPEG at quality 100
						// to the same path, which becomes filePath for the upload task.
						name = YJApplication.picNameTemp;

						File file = new File(rootPath + name);
						this.roBitmap = pictures.getimage(rootPath + name);
						File appDir = new File(rootPath);
						if (!appDir.exists()) {
							appDir.mkdirs();
						}
						this.fileName = rootPath + name;
						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(fileName);
						} catch (FileNotFoundException e) {

							e.printStackTrace();
						}
						roBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						filePath = fileName;
						File f = new File(filePath);
						if (filePath != null && !filePath.equals("")) {
							// 开启子线程上传附件
							FileUploadTask fileuploadtask = new FileUploadTask();
							fileuploadtask.execute();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Cleared whatever the result, so a later camera result cannot reuse an old name.
				YJApplication.picNameTemp = "";
				break;
			case 2:// 相机拍照
				// Shows the bitmap from the "data" extra directly; nothing is uploaded for this
				// code.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					Drawable drawable = new BitmapDrawable(photo);
					userimg.setImageDrawable(drawable);

				}
				break;
			case 3:// 调用本地
				if (data != null) {
					Uri selectedImage = data.getData();
					// Resolves the picked content URI to a file path through the MediaStore DATA
					// column; an empty cursor or a missing column gives null and the not-found
					// toast.
					Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
					if (cursor != null) {
						boolean hasRow = cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						String picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
						cursor.close();
						if (picturePath != null && !picturePath.equals("null")) {
							// Size in whole kilobytes by integer division, so 250,000 bytes gives
							// 244; FileUtil.saveImageFile returns the path to upload, and an empty
							// string means it failed.
							int imagesize = (int) (((new File(picturePath).length()) / 1024) );
							filePath = FileUtil.saveImageFile(picturePath, imagesize);
							if (filePath.equals("")) {
								Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT).show();
							} else {
								if (picturePath != null && !picturePath.equals("")) {
									// 开启子线程上传附件
									FileUploadTask fileuploadtask = new FileUploadTask();
									fileuploadtask.execute();
								}
							}
						} else {
							Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					} else {
						// With no cursor the URI's own path is taken as the file path, and it is
						// uploaded only if that file exists.
						File file = new File(selectedImage.getPath());
						filePath = selectedImage.getPath();
						if (!file.exists()) {
							Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						} else {
							if (selectedImage.getPath() != null && !selectedImage.getPath().equals("")) {
								// 开启子线程上传附件
								FileUploadTask fileuploadtask = new FileUploadTask();
								fileuploadtask.execute();
							}
						}
					}
				}
				break;
			default:
				break;
		}
	}

	public void selectPicFromLocal() {
		Intent intent;
		if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
		} else {
            intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}

		startActivityForResult(intent, 3);
	}

	/**
	 * Sends the uploaded path to the server off the main thread; return code 1 posts message 1 so
	 * the handler reloads the avatar, and anything else posts 0. It reads fileuploadpath, so it
	 * must run after a successful upload.
	 */
	@SuppressWarnings("deprecation")
	private void updateFace() {

		try {
			new Thread() {
				@Override
				public void run() {
					WorkDetialsModule.ReturnMsg retrunMsg = new WorkDetialsModule.ReturnMsg();
					retrunMsg = contactModule.updateFaceImg(String.valueOf(user.getUserID()), fileuploadpath);

					android.os.Message msg = new android.os.Message();

					if (retrunMsg.return_codeint == 1) {
						msg.what = 1;
					}
					else {
						msg.what = 0;
					}

					handler.sendMessage(msg);
				}

			}.start();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds the reminder rows; it must run before the rest of initUI because it creates nullUtil,
	 * which initUI then reads for the notification mode.
	 */
	private void initCareUI(){

		distanceCheckbox = (CheckBox)findViewById(R.id.distance_employee);
		customtime = (RelativeLayout)findViewById(R.id.customtime);
		stafftime = (RelativeLayout)findViewById(R.id.stafftime);
		staffdistance = (RelativeLayout)findViewById(R.id.staffdistance);
		customlyout = (RelativeLayout)findViewById(R.id.customlayout);
		distancelyout = (RelativeLayout)findViewById(R.id.dstancelayout);
		custime  =  (TextView)findViewById(R.id.cutime);
		statime = (TextView)findViewById(R.id.sttime);
		yuangongdate = (TextView)findViewById(R.id.yuangongdate);
		kehudate  = (TextView)findViewById(R.id.kehudate);
		stdistance = (TextView)findViewById(R.id.stdistance);
		msgsafe2 = (RelativeLayout)findViewById(R.id.msgsafe2);


		nullUtil = new NullUtil(this);
		nullUtil.getWarnEmployeeBirthday();
		// 员工生日提醒行始终隐藏
		boolean warnEmployeeBirthday=false;
		if(warnEmployeeBirthday){
			stafftime.setVisibility(View.VISIBLE);
		}else{
			stafftime.setVisibility(View.GONE);
		}
		// A stored time of 0 means off, 1 means same day, and n above 1 shows n-1 days ahead, so 4
		// shows three days ahead; the on/off flag is written back to match.
		int staday =nullUtil.getWarnEmployeeBirthtime();
		if(staday==0){
			yuangongdate.setText("关闭");
			nullUtil.putWarnEmployeeBirthday(false);
		}else if(staday==1){
			nullUtil.putWarnEmployeeBirthday(true);
			yuangongdate.setText("当天提醒");
		}else{
			nullUtil.putWarnEmployeeBirthday(true);
			yuangongdate.setText("提前"+(staday-1)+"天");
		}

		msgsafe2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				showTimeDialog(yuangongdate,"warnEmployeeBirthtime");
			}
		});

		// The "ishave" flag in the "isHaveCus" preferences decides whether the customer reminder
		// and distance rows appear; when it is false they and the divider are hidden.
		SharedPreferences  iscus= this.getSharedPreferences("isHaveCus", MODE_PRIVATE);
		boolean ishavecus = iscus.getBoolean("ishave", false);
		if(ishavecus){
			customlyout.setVisibility(View.VISIBLE);
			distancelyout.setVisibility(View.VISIBLE);
			customtime.setVisibility(View.VISIBLE);
			staffdistance.setVisibility(View.GONE);
			boolean warnCustomerBirthday = nullUtil.getWarnCustomerBirthday();
			if(warnCustomerBirthday){
				customtime.setVisibility(View.VISIBLE);
			}else{
				customtime.setVisibility(View.GONE);
			}
			boolean warnEmployeeDistance = nullUtil.getWarnEmployeeDistance();
			distanceCheckbox.setChecked(warnEmployeeDistance);
			// Customer time uses the same meanings for 0 and 1; above 1 the stored number itself
			// follows the prefix.
			int cusday = nullUtil.getWarnCustomerBirthtime();
			if(cusday==0){
				kehudate.setText("关闭");
				nullUtil.putWarnCustomerBirthday(false);
			}else if(cusday==1){
				nullUtil.putWarnCustomerBirthday(true);
				kehudate.setText("当天提醒");
			}else{
				nullUtil.putWarnCustomerBirthday(true);
				kehudate.setText("提前"+cusday+"天");
			}

			// Only stores the distance warning setting; the distance row stays hidden in both
			// branches.
			distanceCheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						nullUtil.putWarnEmployeeDistance(true);
						staffdistance.setVisibility(View.GONE);
					}else{
						nullUtil.putWarnEmployeeDistance(false);
						staffdistance.setVisibility(View.GONE);
					}

				}
			});

			customlyout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showTimeDialog(kehudate,"warnCustomerBirthtime");
				}
			});

			stdistance.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

		}else{
			distancelyout.setVisibility(View.GONE);
			customlyout.setVisibility(View.GONE);
			customtime.setVisibility(View.GONE);
			staffdistance.setVisibility(View.GONE);
			findViewById(R.id.customline).setVisibility(View.GONE);
		}

	}

	/**
	 * Labels and time values are parallel arrays, so the chosen index maps straight to its stored
	 * value (index 4 stores 4), and the list always opens with the first item checked rather than
	 * the saved one. The title key selects which NullUtil setter runs; any other key only changes
	 * the label.
	 */
	private void showTimeDialog(final TextView tv,final String title){
		lablename = new String[]{"关闭","当天提醒","提前1天","提前2天","提前3天","提前4天","提前5天","提前6天","提前7天"};
		time = new int[]{0,1,2,3,4,5,6,7,8};
		new AlertDialog.Builder(ConfigActivity.this)
			.setTitle("选择提醒时间")
			.setSingleChoiceItems(lablename, 0, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											int id = time[which];
											tv.setText(lablename[which]);
											nullUtil = new NullUtil(ConfigActivity.this);
	
										if("warnCustomerBirthtime".equals(title)){
												nullUtil.putWarnCustomerBirthtime(id);
										}else if("warnEmployeeBirthtime".equals(title)){
												nullUtil.putWarnEmployeeBirthtime(id);
										}
										dialog.cancel();
									}
								}).show();
	}


	/**
	 * Builds the avatar URL from the configured server, but whether it loads depends on the
	 * contact's stored fup_files rather than on img.
	 */
	protected void setupViews(String img) {

		ImageLoader imageLoader = new ImageLoader(this);
		Boolean  havedefaultimg= false;
		try{
			// The image path is URL-encoded with its slashes kept, so "a/b.jpg" stays as is. The
			// base is the server address without the endpoint suffix.
			url = config.getURL().replace("/tel/phonenew.aspx", "")+"/"+URLEncoder.encode(img, "UTF-8").replace("%2F", "/");//后台定义的图片的地址
		}catch(UnsupportedEncodingException   e){
			e.printStackTrace();
		}
		// A stored path of five characters or fewer leaves the image view unchanged. After an
		// upload, userm.updateImg runs in onPostExecute on the main thread before handler message
		// 1 is processed, so this lookup sees the new path.
		ContactsModel ucontactl = this.userm.getUserByItemid(String.valueOf(this.user.getUserID()));

		if (ucontactl.fup_files.length()>5) {
			// Glide is given the application context, so the request is not tied to this
			// activity's lifecycle, and it loads an 80 by 80 centre-cropped image.
			Glide.with(getApplicationContext())
					.load(url+"?a=100")
					.override(80,80)
					.centerCrop()
					.into(userimg);
		}
	}

	/**
	 * initCareUI runs first because it sets nullUtil. When launched with "setpwd", the "ischecked"
	 * extra (default true) is saved as the screen lock before the config is read again below.
	 */
	void initUI() {
		initCareUI();
		cBox = (CheckBox) findViewById(R.id.cbautologin);

		sysConfig = new SystemConfig(this);
		sysConfig = sysConfig.getlocalConfig();
		try {
			boolean iffromset = getIntent().getBooleanExtra("setpwd", false);
			if (iffromset) {
				boolean checkedenter = getIntent().getBooleanExtra("ischecked", true);
				sysConfig.screenlock = checkedenter;
                sysConfig.setlocalConfig(sysConfig);
				cBox.setChecked(checkedenter);
			}
		}
		catch (Exception e) {

		}

        sysConfig = new SystemConfig(this);
		sysConfig = sysConfig.getlocalConfig();
		// An id above 0 means a stored config row exists; only then is the lock checkbox set from
		// it.
		if (sysConfig.id > 0) {
			if (sysConfig.screenlock == true) {
				cBox.setChecked(true);
			}
			int fzq=sysConfig.messageFrz;
			if (fzq > 0) {
				int interval = fzq / 5000;
			}
		}
		// Unchecking turns the lock off and saves at once; checking does not enable it but opens
		// SetPassWordActivity with this class as the return target, and the lock is set only
		// through the setpwd extras handled above.
		safecBox = (CheckBox) findViewById(R.id.cbsafe);
		safecBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Boolean  havedefaultimg= false;
				Boolean isChecked = safecBox.isChecked();
				if (isChecked == false) {
					sysConfig.screenlock = false;
					sysConfig.setlocalConfig(sysConfig);
				}
				if (isChecked) {
					Intent intent = new Intent();
					intent.setClass(ConfigActivity.this, SetPassWordActivity.class);
					intent.putExtra("return", "com.fenvarel.activity.sysconfig.ConfigActivity");
					startActivity(intent);
				}

			}
		});
		final CheckBox cbzdts = (CheckBox) findViewById(R.id.cbzdts);
		final CheckBox cbsyts = (CheckBox) findViewById(R.id.cbsyts);

		// Stored mode 1 checks the first box and 2 the second; any other value checks the second
		// and saves message type 1.
		int hawa=nullUtil.getHaveWarn();
		if(hawa==1){
			cbzdts.setChecked(true);
			Log.i("====",""+cbzdts);


		}else if(hawa==2){
			cbsyts.setChecked(true);
			Log.i("====",""+cbsyts);

		}else{
			cbzdts.setChecked(false);
			cbsyts.setChecked(true);
			sysConfig.msgtype=1;
            sysConfig.setlocalConfig(sysConfig);
			Log.i("====","+else");

		}


		// The two boxes act as one choice: each click leaves exactly one checked, saving type and
		// mode 1 with vibration for the first box, or 2 with sound for the second.
		cbzdts.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(cbzdts.isChecked()){
					cbsyts.setChecked(false);
					sysConfig.msgtype=1;
					sysConfig.setlocalConfig(sysConfig);
					nullUtil.putHaveWarn(1);
					nullUtil.setNoticeByVibrate();
				}else{
					cbsyts.setChecked(true);
					sysConfig.msgtype=2;
					sysConfig.setlocalConfig(sysConfig);
					nullUtil.putHaveWarn(2);
					nullUtil.setNoticeBySound();
				}

			}
		});
		cbsyts.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(cbsyts.isChecked()){
					sysConfig.msgtype=2;
					sysConfig.setlocalConfig(sysConfig);
					cbzdts.setChecked(false);
					nullUtil.putHaveWarn(2);
					nullUtil.setNoticeBySound();
				}else{
					sysConfig.msgtype=1;
					sysConfig.setlocalConfig(sysConfig);
					cbzdts.setChecked(true);
					nullUtil.putHaveWarn(1);
					nullUtil.setNoticeByVibrate();
				}
			}
		});
		TextView tvAbout = (TextView) findViewById(R.id.tvabout);
		tvAbout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ConfigActivity.this, AboutUsActivity.class);
				startActivity(intent);
				ConfigActivity.this.finish();
			}
		});

		updatepassword = (RelativeLayout) findViewById(R.id.set_updatepassword);
		updatepassword.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConfigActivity.this, UpdatePasswordActivity.class);
				startActivity(intent);
			}
		});
		//个人信息
		updatepersonal = (ImageView) findViewById(R.id.set_updatepersonal);
		updatepersonal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                 Intent intent = new Intent(ConfigActivity.this, ModifyPersonalUserActivity.class);
				 intent.putExtra("userid",user.getUserID());
				 startActivity(intent);
			}
		});

		// Stops with a toast when there is no network; otherwise it clears two application flags
		// and starts a thread that only calls checkversion, which starts its own worker.
		tvUpate = (TextView) findViewById(R.id.tvcheckupdate);
		tvUpate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (util.isNetworkAvailable(ConfigActivity.this) == false) {
					Toast.makeText(ConfigActivity.this, "检测失败，请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}
				YJApplication.clkvideo = false;
				YJApplication.clkim = false;
				Thread thread = new Thread() {
					@Override
					public void run() {
						checkversion();
					}
				};
				thread.start();
			}

		});

		tvback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
                intent.setClass(ConfigActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		Button butlogout = (Button) findViewById(R.id.butlogout);

		Button buttologin = (Button) findViewById(R.id.but_tologin);
		buttologin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println(MYTAG + "=====");
				Intent intent1 = new Intent();
				intent1.setClass(ConfigActivity.this, LoginActivity.class);
				startActivity(intent1);
			}
		});
		// Shows an exit confirmation. The traffic block reads the app's UID from the "mobile_rtx"
		// preferences, where -1 means none was stored, and any exception there is ignored so the
		// dialog still appears.
		butlogout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                LogDayWorkLidailyDialog.Builder builder = new LogDayWorkLidailyDialog.Builder(ConfigActivity.this);
				builder.setTitle("系统提示");
				SharedPreferences sp = getSharedPreferences("mobile_rtx", MODE_PRIVATE);
				// 获取软件安装以来,下载使用了多少流量
				try {
					int UID = sp.getInt("YETUID", -1);
					if (UID != -1) {
						long RX = TrafficStats.getUidRxBytes(UID) - sp.getLong("MOBILERX", 0);
						long TX = TrafficStats.getUidTxBytes(UID) - sp.getLong("MOBILTTX", 0);
						long total = RX + TX;
						// Bytes to megabytes: 3,145,728 received plus sent since the stored
						// baselines gives 3.0. The monthly figure uses a baseline stored under the
						// current yyyyMM key.
						double temp = total / (1024 * 1024.0);
						/*** 返回一串yyyyMM时间数字 ***/
						SimpleDateFormat sf = new SimpleDateFormat("yyyyMM");
						double tempMonth = (TrafficStats.getUidRxBytes(UID) + TrafficStats.getUidTxBytes(UID) - sp.getLong(sf.format(new Date()), 0)) / (1024 * 1024.0);
						if (temp > 0 && tempMonth > 0) {
							DecimalFormat df = new DecimalFormat("###.###");
							String tmp_allTotal = df.format(temp);
							String result = "您本次使用 软件的流量为" + tmp_allTotal + "MB!";
						}
					}
				}
				catch (Exception e) {
				}

				builder.setMessage("为了能够及时了解工作动态，满足实时办公需要，退出以后仍能接收系统消息。");

				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming sends the user to the home screen and ends the process.
						Intent i = new Intent(Intent.ACTION_MAIN);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.addCategory(Intent.CATEGORY_HOME);
						startActivity(i);
						System.exit(0);
						ConfigActivity.this.finish();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.create().show();
			}
		});
	}
	
	/**
	 * Appends a header entry with value 5000 and no id, then eight entries for 5 to 40 seconds, so
	 * i = 15 adds "15秒" with value "15000" and id "15". Each call appends again, so calling it
	 * twice duplicates the list.
	 */
	void bindSpinner() {
		HashMap<String, String> maps1 = new HashMap<String, String>();
		maps1.put("name", "选择频率间隔");
		maps1.put("values", "5000");
		maps1.put("id", "");
		hashMaps.add(maps1);

		for (int i = 5; i < 41;) {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("name", String.valueOf(i) + "秒");
			maps.put("values", String.valueOf(i * 1000));
			maps.put("id", String.valueOf(i));
			hashMaps.add(maps);
			i += 5;
		}
	}

	void bindData() {
	}

	ArrayList<HashMap<String, String>> hashMaps = new ArrayList<HashMap<String, String>>();

	/**
	 * Saves a fixed message frequency of 5000 and the lock state taken from cBox, closes the
	 * config store, then opens returnString by reflection; an unknown class name is only logged
	 * and no screen opens.
	 */
	@SuppressLint("ShowToast")
	public void clk_conf(View v) {
		int fzq = 5000;
		boolean defaultLock = false;

		int islock = 0;
		if (cBox.isChecked()) {
			islock = 1;
		}
        SystemConfig sysConfig = new SystemConfig(this);
		sysConfig = sysConfig.getlocalConfig();
		sysConfig.messageFrz = fzq;
		sysConfig.screenlock = (islock > 0) ? true : defaultLock;
		sysConfig.setlocalConfig(sysConfig);
		sysConfig.close();
		Toast.makeText(this, "修改成功", Toast.LENGTH_LONG).show();
		try {
			if (returnString.length() > 0) {
				Intent intent = new Intent();
				intent.setClass(this, Class.forName(returnString));
				startActivity(intent);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes a fixed external folder and the internal cache, clears stored system messages, then
	 * returns to the login screen.
	 */
	private void clearCache() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定清空BOSS管理系统的缓存数据？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String filepath = "/mnt/sdcard/fenvarel/";

				DataCleanManager.cleanCustomCache(filepath);
				DataCleanManager.cleanInternalCache(getApplicationContext());
				SystemMessageModule chatModule = new SystemMessageModule(ConfigActivity.this);
				chatModule.clearAll();
				Toast.makeText(ConfigActivity.this, "清理完毕", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(ConfigActivity.this, LoginActivity.class));
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();

	}
    /**
     * Used by the cache row; clears application data through DataCleanManager, then opens the
     * login screen and finishes this one.
     */
    private void clearCacheNew() {
        LogDayWorkLidailyDialog.Builder builder = new LogDayWorkLidailyDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定清空BOSS管理系统的缓存数据？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DataCleanManager.cleanApplicationData(ConfigActivity.this);
                Toast.makeText(ConfigActivity.this, "清理完毕", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(ConfigActivity.this, LoginActivity.class));
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

	/**
	 * Confirming ends the application through YJApplication.exit; cancelling only closes the
	 * dialog.
	 */
	public void showCheckDialog(String message) {
		new AlertDialog.Builder(this).setTitle("系统提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				YJApplication.exit();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Written by the worker in checkversion and read on the main thread by checkhandler, which
	 * reads "url" only for flags -1 and -2.
	 */
	private HashMap<String, Object> versionmap;
	/**
	 * The server check runs on a worker thread, and message 9 is posted after the call returns, so
	 * the handler sees the filled map.
	 */
	private void checkversion(){
		Thread thread = new Thread(){
			@Override
			public void run() {
				versionmap=new UserModule(context).checkversion();
				checkhandler.sendEmptyMessage(9);
			}
		};
		thread.start();
	}

	private String name = "";
	private String fileName = "";
	/**
	 * HTTP status of the last upload, -1 after an I/O failure, and reset to 0 after a handled
	 * success; onPostExecute branches on it.
	 */
	private int res = 0;
	private String filePath = "";
	/**
	 * Server path of the uploaded avatar, parsed from the upload reply and read by updateFace.
	 */
	private String fileuploadpath = "";
	/**
	 * Read timeout in milliseconds, 50 seconds; the connect timeout is set separately to 10
	 * seconds.
	 */
	private int TIME_OUT = 50000;
	private String CHARSET = "UTF-8";

    /**
     * Its file and totalSize are taken from filePath when the task object is created, so filePath
     * must be assigned before new FileUploadTask(); totalSize is in bytes.
     */
    class FileUploadTask extends AsyncTask<Object, Integer, String> {
		private ProgressDialog dialog = null;

		File file = new File(filePath);
        long totalSize = file.length();
        int progress = 0;
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(ConfigActivity.this);
			dialog.setTitle("正在上传...");
            // Shows kilobytes by integer division, so a 204,800-byte file reads "0k/200k".
            dialog.setMessage("0k/"+totalSize/1024+"k");
			dialog.setIndeterminate(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setProgress(0);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

        @Override
        protected String doInBackground(Object... params) {
            String results = null;
            // A random boundary is unlikely to appear inside the image bytes, where it would end
            // the part early.
            String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
            String PREFIX = "--", LINE_END = "\r\n";
            String CONTENT_TYPE = "multipart/form-data"; // 内容类型
            long length = 0;

            try {
                yjconfig config = new yjconfig(ConfigActivity.this);
                // The upload handler is on the same server: the endpoint suffix becomes "/" and
                // "tel/uploadHandler.ashx" is appended.
                String UPLOAD_SERVER = config.getURL()
                        .replace("/tel/phonenew.aspx", "/");// 接收图片
                URL url = new URL(UPLOAD_SERVER + "tel/uploadHandler.ashx");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(TIME_OUT);
                conn.setConnectTimeout(10000); // 超时时间
                conn.setDoInput(true); // 允许输入流
                conn.setDoOutput(true); // 允许输出流
                conn.setUseCaches(false); // 不允许使用缓存
                conn.setRequestMethod("POST"); // 请求方式

				conn.setRequestProperty("Charset", CHARSET);
                conn.setRequestProperty("connection", "keep-alive");

                conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

                if (file != null) {
                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                    StringBuffer sb = new StringBuffer();
                    // One multipart part: the boundary line, a disposition naming field "file"
                    // with the file's name, a content type line, then a blank line before the raw
                    // bytes.
                    sb.append(PREFIX);
                    sb.append(BOUNDARY);
                    sb.append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""
                            + file.getName() + "\"" + LINE_END);
                    sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END);
                    sb.append(LINE_END);
                    dos.write(sb.toString().getBytes());
                    InputStream is = new FileInputStream(file);
                    byte[] bytes = new byte[1024];
                    int len = 0;
                    while ((len = is.read(bytes)) != -1) {
                        length += len;
                        dos.write(bytes, 0, len);
                        // Percent of bytes sent, so 51,200 of 204,800 gives 25; both the percent
                        // and the byte count go to onProgressUpdate.
                        progress = (int) ((length * 100) / totalSize);
                        publishProgress(progress, (int) length);
                    }
                    is.close();
                    dos.write(LINE_END.getBytes());
                    // The closing boundary adds "--" after the boundary to end the body.
                    byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
                    dos.write(end_data);
                    dos.flush();

                    // Only status 200 has its body read; any other status stays in res for
                    // onPostExecute.
                    res = conn.getResponseCode();
                    if (res == 200) {
                        InputStream input = conn.getInputStream();
                        StringBuffer sb1 = new StringBuffer();
                        //字符流
                        BufferedReader br = new BufferedReader(new InputStreamReader(input, CHARSET));
                        String data = null;
                        while ((data = br.readLine()) != null) {
                            sb1.append(data);
                        }
                        fileuploadpath = sb1.toString();
                        // Keeps the text after the last "|" and drops the final character, so a
                        // body of "ok|up/a.jpg;" gives "up/a.jpg". With no "|" only the last
                        // character is dropped. An empty body is reported as a failed upload.
                        if (fileuploadpath.length() == 0) throw new IOException("empty reply");
                        fileuploadpath = fileuploadpath.substring(fileuploadpath.lastIndexOf("|") + 1, fileuploadpath.length() - 1);
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                res = -1;
                e.printStackTrace();
            }
            // Always null; onPostExecute relies on res and progress instead.
            return results;
        }

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the main thread; values hold the percent then the bytes, so (25, 51200)
			// shows "50k/200k" for a 200k file.
			dialog.setProgress(values[0]);
			dialog.setMessage(values[1]/1024+"k/"+totalSize/1024+"k");
		}

		/**
		 * Status 200 shows success, starts the server face update and saves the path locally.
		 * Otherwise a progress of 0 means nothing was sent and shows the failure toast, while
		 * partial progress shows the timeout toast. The progress dialog is dismissed in the
		 * finally block.
		 */
		@Override
		protected void onPostExecute(String result) {
            try {
                try {
                    //更新用户头像
                    if (res == 200) {
                        Toast.makeText(ConfigActivity.this, "上传成功!", Toast.LENGTH_LONG).show();
                        updateFace();
                        userm.updateImg(fileuploadpath, user.getUserID());

                        res = 0;
                    } else if (progress == 0) {
                        Toast.makeText(context, "上传失败!", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        Toast.makeText(context, "连接超时", Toast.LENGTH_LONG)
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

		}

	}

}
