package com.fenvarel.activity.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenvarel.activity.email.ProcessingPictures;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.log.LogDayWorkLidailyDialog;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.CircleImageView;
import com.fenvarel.activity.view.WheelView;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.MyListItem;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.custom.CustomModel;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.FileUtil;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Picker fields (sex, intent, industry, area) route their clicks to onClick below; the photo,
 * company and toolbar controls use their own anonymous listeners.
 */
public class AddCustomActivity extends BaseActivity implements OnClickListener{
	private ScrollView scrollView;
	private CircleImageView custom_photo;
	private EditText edit_name;
	private TextView edit_sex;
	private EditText edit_position;
	private EditText edit_phone;
	private EditText edit_tele;
	private EditText edit_emil;
	private TextView edit_yixiang;
	private EditText edit_hobby;
	private EditText edit_companyname;
	private TextView tv_choose;
	
	private ImageView logo_photo;
	private TextView edit_industry;
	private EditText edit_fax;
	private EditText edit_companytele;
	private TextView edit_area;// 企业所在地区
	private EditText edit_detailed_address;
	private EditText edit_remarks;
	private LinearLayout showselector;
	private TextView cancle, down;
	private WheelView wheelView;
	/**
	 * Last item reported by the wheel; an empty value means the wheel was never scrolled, so the
	 * confirm button falls back to the first item of the current list.
	 */
	private String savechange = "";
	private Bitmap roBitmap;
	/**
	 * Selects the confirm button's branch: 1 sex, 2 intent, 3 industry, 4 province, 6 city;
	 * onClick sets it, and the province step switches it to 6 when cities exist.
	 */
	private int type = -1;
	/**
	 * The first entry is the default shown in the sex field; on save these two texts are sent as
	 * "1" and "2".
	 */
	private String[] sex = {"男", "女"};
	private LogDayWorkLidailyDialog dialog;
    private ProcessingPictures pictures;
    private String rootPath;
    private UserModule userModule;
    private UserModel userModel;
    private CustomModule customModule;
    private CustomModel customModel;
    private CustomProgress customProgress;
    private Context context;
    /**
     * Item id of a company picked from the list; 0 means the company is typed by hand, and in that
     * case save rejects a name already present in compinfo.
     */
    private int compid = 0;
    /**
     * Raw rows from getLoadInfos, replaced wholesale on a worker thread; keys read here include
     * "name", "itemid", "dictionname", "area", "industry", "fax", "tel", "caddress", "cnote" and
     * "logo".
     */
    private ArrayList<HashMap<String, String>> compinfo;
    private ArrayList<HashMap<String, String>> industryinfo;
    private ArrayList<HashMap<String, String>> intentinfo;
    /**
     * Display strings rebuilt from the raw rows by initInfos, in the same order as their source
     * lists.
     */
    private ArrayList<String> compitems;
    private ArrayList<String> industryitems;
    private ArrayList<String> intentitems;
    /**
     * Public and static, so it is shared by every instance and outlives this one; read after
     * request 433 returns, each entry carrying "itemid" and "dictionname", and cleared after a
     * successful add.
     */
    public static ArrayList<HashMap<String, String>> choosedIndustry;
    private DBManager dbm;
    SQLiteDatabase db;

    /**
     * Province names and items from getProarea, parallel by index; the city pair is refilled by
     * getCity for each province chosen.
     */
    private ArrayList<String> proareaname;
	private List<MyListItem> proarealist;
	private ArrayList<String> cityname;
	private List<MyListItem> citylist;
	/**
	 * Province name held between the province and city steps so the area text becomes
	 * "province-city".
	 */
	private String proarea= "";
	/**
	 * Local file the next FileUploadTask reads; it must be set before the task is constructed,
	 * because the task captures the file and its size in field initializers.
	 */
	private String filePath = "";
	/**
	 * File name of the latest captured or cropped picture, relative to the picture folder.
	 */
	private String name = "";
	private String fileName = "";
	/**
	 * HTTP status of the last upload, -1 after an I/O failure, and reset to 0 after a success is
	 * handled.
	 */
	private int res = 0;
	public static final int REQUEST_CODE1 = 97;
	/**
	 * Read timeout for the upload connection in milliseconds, i.e. 50 seconds.
	 */
	private int TIME_OUT = 50000;
	private String CHARSET = "UTF-8";
	private int which = -1; //1客户头像，2公司logo
	/**
	 * Server-relative path parsed from the upload reply; copied into custompath or logopath on
	 * success.
	 */
	private String fileuploadpath = "";
	/**
	 * Sent on save as the contact photo path and the company logo path; in edit mode both start
	 * from the passed record.
	 */
	private String custompath = "";
	private String logopath = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initValus must run before initViews because the listeners use context, the modules and
		// the lists it creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcustom);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initBottom();
		setTitle("添加客户");
		initValus();
		initViews();
		// Stays on screen until the handler receives the first message from getinfos, whichever
		// code it carries.
		customProgress = CustomProgress.show(this, "数据获取中...", true, null);
		getinfos();
		// Both area loads run on the UI thread and finish before onCreate returns, so the province
		// list and allcity are ready before any click.
		getProarea();
		getAllCitys();
	}
	
	private void initValus(){
		context = this;
		rootPath = FileUtil.getSdPath() + "fenvarel" + File.separator;
		userModule = new UserModule(context);
    	userModel = userModule.getlocalUser();
    	customModule = new CustomModule(context, userModel);
    	customModel = new CustomModel();
    	// Lists start empty so pickers and save checks see size 0 until the fetch reports back.
    	choosedIndustry = new ArrayList<HashMap<String,String>>();
    	compinfo = new ArrayList<HashMap<String, String>>();
    	compitems = new ArrayList<String>();
    	industryinfo = new ArrayList<HashMap<String, String>>();
    	industryitems = new ArrayList<String>();
    	intentinfo = new ArrayList<HashMap<String,String>>();
    	intentitems = new ArrayList<String>();
    	proareaname= new ArrayList<String>();
    	cityname= new ArrayList<String>();
    	Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras may return null when the intent carries no extras; the resulting exception is
		// caught and custombundle stays null, which selects add mode.
		try {
			custombundle = (CustomModel) bundle.getSerializable("customModel");
		} catch (Exception e) {
			
		}
	}
	
	private void initViews(){
		scrollView = (ScrollView) findViewById(R.id.scrollowview);
		custom_photo = (CircleImageView) findViewById(R.id.custom_photo);
		custom_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// which is set before the picture dialog opens so that the result handling and the
				// upload know which image view and path to update.
				which = 1;
				openPictureSelectDialog();
			}
		});
		pictures = new ProcessingPictures(custom_photo);

		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_sex = (TextView) findViewById(R.id.edit_sex);
		// Sex is preset, so the empty-sex check on save only fails if this text is cleared.
		edit_sex.setText(sex[0]);
		edit_sex.setOnClickListener(this);
		edit_position = (EditText) findViewById(R.id.edit_position);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_tele = (EditText) findViewById(R.id.edit_tele);
		edit_emil = (EditText) findViewById(R.id.edit_emil);
		edit_yixiang = (TextView) findViewById(R.id.edit_yixiang);
		edit_yixiang.setOnClickListener(this);
		edit_hobby = (EditText) findViewById(R.id.edit_hobby);
		edit_companyname = (EditText) findViewById(R.id.edit_companyname);
		tv_choose = (TextView) findViewById(R.id.choose);
		tv_choose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCompany();
			}
		});

		logo_photo = (ImageView) findViewById(R.id.logo_photo);
		logo_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				which = 2;
				openPictureSelectDialog();
			}
		});
		edit_industry = (TextView) findViewById(R.id.edit_industry);
		edit_industry.setOnClickListener(this);
		edit_fax = (EditText) findViewById(R.id.edit_fax);
		edit_companytele = (EditText) findViewById(R.id.edit_companytele);
		edit_area = (TextView) findViewById(R.id.edit_area);// 企业所在地区
		edit_area.setOnClickListener(this);
		edit_detailed_address = (EditText) findViewById(R.id.edit_detailed_address);
		edit_remarks = (EditText) findViewById(R.id.edit_remarks);

		showselector = (LinearLayout) findViewById(R.id.showselector);
		cancle = (TextView) findViewById(R.id.btn_cancle);
		down = (TextView) findViewById(R.id.btn_down);
		wheelView = (WheelView) findViewById(R.id.wheelview);
		wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				// Only records the selection; nothing is applied until the confirm button is
				// pressed.
				savechange = item;
			}
		});
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showselector.setVisibility(View.GONE);
				// Clearing here stops a half-made choice from leaking into the next picker opened.
				savechange = "";
			}
		});
		down.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (type) {
				case 1: // 性别
					// An untouched wheel leaves savechange empty, so each branch substitutes item
					// 0 of its own list.
					if(savechange.equals("")) savechange = sex[0];
					edit_sex.setText(savechange);
					break;
				case 2: // 意向
					if(savechange.equals("")) savechange = intentitems.get(0);
					edit_yixiang.setText(savechange);
					break;
				case 3: // 行业
					if(savechange.equals("")) savechange = industryitems.get(0);
					edit_industry.setText(savechange);
					break;
				// Area is a two-step choice: picking a province that has cities reloads the wheel
				// with those cities, sets type to 6 and returns early so the panel stays open.
				// Example: a province with three cities shows those three; picking one then sets
				// the text "Province-City" and that city's id. A province without cities sets its
				// own name and id directly.
				case 4: // 所属地区
					if(savechange.equals("")) savechange = proareaname.get(0);
					String areaid ="";
					// Matches by exact name and keeps the last match if names repeat.
					for(MyListItem item : proarealist)
					{
						if(item.getName().equals(savechange)){
							areaid = item.getAreaid();
						}
					}
					// When no province name matched, areaid stays empty and the text is set
					// without cities being offered.
					if(!areaid.equals("")){
						cityname.clear();
						getCity(areaid);
						if(cityname.size()>0){
							type = 6;
							wheelView.setItems(cityname);
							wheelView.setSeletion(0);
							proarea = savechange;
							savechange = "";
							return;
						} 
					}
					edit_area.setText(savechange);
					customModel.setArea_id(areaid);
					break;
				case 5:
					break;
				case 6:
					// City step: the area id is overwritten with the chosen city's id, replacing
					// any province id.
					if(savechange.equals("")) savechange = cityname.get(0);
					for(MyListItem item : citylist)
					{
						if(item.getName().equals(savechange)){
							customModel.setArea_id( item.getAreaid());
						}
					}
					edit_area.setText(proarea +"-"+savechange);
					proarea = "";
					cityname.clear();
					break;

				default:
					break;
				}
				// Reached by every branch except the province-to-city switch, which keeps the
				// panel open.
				savechange = "";
				showselector.setVisibility(View.GONE);
			}
		});

		tvback.setOnClickListener(new OnClickListener() {
			// 返回按钮
			@Override
			public void onClick(View v) {
				// Back first closes an open picker panel and only finishes the activity when no
				// panel is showing.
				if (showselector.getVisibility() == View.VISIBLE) {
					showselector.setVisibility(View.GONE);
				} else {
					finish();
				}
			}
		});
		tvset.setVisibility(View.GONE);
		tvsend.setVisibility(View.VISIBLE);
		tvsend.setText("保存");
		tvsend.setOnClickListener(new OnClickListener() {
			// 保存按钮
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure, each showing its own toast.
				if (!util.isNetworkAvailable(context)) {
					Toast.makeText(context, "保存失败，请检查网络", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// Blank means empty after removing spaces and newlines only; tabs or other
				// whitespace count as content.
				if (edit_name.getText().toString().replace(" ", "").replace("\n", "").equals("")) {
					Toast.makeText(context, "请填写客户姓名", Toast.LENGTH_SHORT).show();
					return;
				}
				if (edit_sex.getText().toString().replace(" ", "").replace("\n", "").equals("")) {
					Toast.makeText(context, "请填写客户性别", Toast.LENGTH_SHORT).show();
					return;
				}
				if (edit_phone.getText().toString().replace(" ", "").replace("\n", "").equals("")) {
					Toast.makeText(context, "请填写客户手机", Toast.LENGTH_SHORT).show();
					return;
				}
				// Length is counted after stripping spaces and newlines, so "138 0000 0000" passes
				// with 11 characters.
				if(edit_phone.getText().toString().replace(" ", "").replace("\n", "").length()!=11){
					Toast.makeText(context, "请填写正确手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				if (edit_yixiang.getText().toString().replace(" ", "").replace("\n", "").equals("")) {
					Toast.makeText(context, "请填写客户意向", Toast.LENGTH_SHORT).show();
					return;
				}
				if (edit_companyname.getText().toString().replace(" ", "").replace("\n", "").equals("")) {
					Toast.makeText(context, "请填写公司", Toast.LENGTH_SHORT).show();
					return;
				}
				if (edit_industry.getText().toString().replace(" ", "").replace("\n", "").equals("")) {
					Toast.makeText(context, "请填写公司所属行业", Toast.LENGTH_SHORT).show();
					return;
				}
				if (edit_area.getText().toString().replace(" ", "").replace("\n", "").equals("")) {
					Toast.makeText(context, "请填写公司所在地区", Toast.LENGTH_SHORT).show();
					return;
				}
				// An area text without an id, such as one loaded in edit mode, is resolved by
				// substring match over all areas and then provinces, with the last match winning;
				// save continues only when the allcity search found a match.
				if(customModel.getArea_id() ==null ||customModel.getArea_id().equals("")){
					String quhua = edit_area.getText().toString();
					boolean isnull = false;
					for(MyListItem item : allcity)
					{
						if(item.getName().contains(quhua)){
							customModel.setArea_id(item.getAreaid());
							isnull = true;
						}
					}
					if(isnull==false){
						for(MyListItem item : proarealist)
						{
							if(item.getName().contains(quhua)){
								customModel.setArea_id(item.getAreaid());
							}
						}
					}
					
					if(!isnull){
						Toast.makeText(context, "请填写公司所在地区", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// A hand-typed company (compid 0) is rejected when its name exactly equals a
				// listed company, which must be picked instead.
				if (compid == 0) {
					String newname = edit_companyname.getText().toString();
					for (HashMap<String, String> map : compinfo) {
						if (map.get("name").equals(newname)) {
							Toast.makeText(context, "该公司已存在，请直接添加", Toast.LENGTH_SHORT).show();
							return;
						}
					}
				} 
				customModel.setName(edit_name.getText().toString());
				customModel.setCsex(edit_sex.getText().toString());
				// Replaces the sex text with a code: "男" gives "1", "女" gives "2", any other text
				// is sent as typed.
				if(edit_sex.getText().toString().equals("男")) customModel.setCsex("1");
				else if(edit_sex.getText().toString().equals("女")) customModel.setCsex("2");
				customModel.setCphone(edit_phone.getText().toString());
				customModel.setCsource_name(edit_position.getText().toString());
				customModel.setChomephone(edit_tele.getText().toString());
				customModel.setEmail(edit_emil.getText().toString());
				customModel.setIntention(edit_yixiang.getText().toString());
				customModel.setCinterest(edit_hobby.getText().toString());
				customModel.setCname(edit_companyname.getText().toString());
				customModel.setIndustry_name(edit_industry.getText().toString());
				customModel.setFax(edit_fax.getText().toString());
				customModel.setTel(edit_companytele.getText().toString());
				customModel.setArea_name(edit_area.getText().toString());
				customModel.setCaddress(edit_detailed_address.getText().toString());
				customModel.setCnote(edit_remarks.getText().toString());
				customModel.setPhotopath(custompath);
				customModel.setComphotopath(logopath);
				// 0 here tells the server that the company details are new.
				customModel.setCustomerid(compid);
				String nyixiang = edit_yixiang.getText().toString();
				// Looks the intent id up by its display name; with no match the model keeps
				// whatever id it had.
				for(HashMap<String, String> m : intentinfo){
					if(((String)m.get("dictionname")).equals(nyixiang)){
						customModel.setIntent_id(m.get("itemid"));
					}
				}
				// Joins the chosen industry ids with a trailing comma, e.g. ids 3 and 7 give
				// "3,7,".
				StringBuffer industryid = new StringBuffer();
				for(HashMap<String,String> m1: choosedIndustry){
					industryid.append(m1.get("itemid") +",");
				}
				customModel.setIndustry_id(industryid.toString());
				// Dismissed by the handler when doSend or doEdit reports back.
				customProgress = CustomProgress.show(AddCustomActivity.this,
						"提交中...", true, null);
				// Add mode submits a new record; edit mode reuses the record's original industry
				// ids instead of the string built above.
				if(custombundle==null){
					doSend();
				}else{
					customModel.setIndustry_id(custombundle.getIndustry_id());
					doEdit();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// BaseActivity gets the click first, then the picker fields are handled.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.edit_sex:
			// The soft keyboard is hidden so it does not cover the picker panel.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(edit_sex.getWindowToken(), 0);
			type = 1;
			showselector.setVisibility(View.VISIBLE);
			wheelView.setItems(Arrays.asList(sex));
			break;
		case R.id.edit_yixiang:
			// The intent list is empty until the fetch succeeds, so the picker is not opened in
			// that case.
			if(intentitems.size() == 0){
				Toast.makeText(context, "获取数据失败，请检查网络或重启页面", Toast.LENGTH_SHORT).show();;
				return;
			}
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(edit_sex.getWindowToken(), 0);
			type = 2;
			showselector.setVisibility(View.VISIBLE);
			wheelView.setItems(intentitems);
			break;
		case R.id.edit_industry:
			if(industryinfo.size()==0){
				Toast.makeText(context, "无法获取行业数据，请检查网络或重启页面", Toast.LENGTH_SHORT).show();;
				return;
			}
			// Industry uses a separate screen instead of the wheel; its result comes back under
			// request code 433.
			startActivityForResult(new Intent(context,ShowIndustryActivity.class).putExtra("industryinfo",industryinfo), 433);
			break;
		case R.id.edit_area:
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(edit_sex.getWindowToken(), 0);
			type = 4;
			// Reset so a previously held province name does not prefix the new area text.
			proarea = "";
			showselector.setVisibility(View.VISIBLE);
			wheelView.setItems(proareaname);
			break;
		}
		// Runs after every case that breaks, including industry, but not after the early returns.
		wheelView.setSeletion(0);
	}
	
	/**
	 * Passes the company names to ChooseCompanyActivity under request code 0; a reply with result
	 * code 433 and a "name" extra is bound by bindCompData.
	 */
	public void showCompany() {
		if(compitems.size() == 0){
			Toast.makeText(context, "获取企业信息失败，请检查网络或尝试重启页面", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("list", compitems);
		intent.setClass(context, ChooseCompanyActivity.class);
		startActivityForResult(intent, 0);
	}
	
	@SuppressWarnings("static-access")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// The chosen name is either a listed company or "手动添加", which bindCompData treats as
			// switching to hand entry.
			if (resultCode == 433) {
				String name = data.getStringExtra("name");
				bindCompData(name);
			}
			break;
		case 1: // 拍照
			// Recreated so the picture goes into the avatar or logo view chosen by which.
			pictures = new ProcessingPictures(which==1?custom_photo:logo_photo);
			// -1 is Activity.RESULT_OK; a cancelled capture skips the upload but still clears the
			// temporary name.
			if (resultCode == -1) {
				try {
					// The camera wrote to rootPath plus the name stored in the application-wide
					// static when it was launched.
					name = com.fenvarel.activity.system.YJApplication.picNameTemp;
					File picture = new File(rootPath + name);
					// The image is decoded, then written back over the same file as JPEG at
					// quality 100 before the upload starts.
					roBitmap = pictures.getimage(rootPath + name);
					File dirFile = new File(rootPath);
					dirFile.mkdirs();
					fileName = rootPath + name;
					FileOutputStream picOut = null;
					try {
						picOut = new FileOutputStream(fileName);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					roBitmap.compress(Bitmap.CompressFormat.JPEG, 100, picOut);
					filePath = fileName;
					File file = new File(filePath);
					if (filePath != null && !filePath.equals("")) {
						FileUploadTask fileuploadtask = new FileUploadTask();
						fileuploadtask.execute();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Cleared after any camera result so a later capture cannot reuse the name.
			com.fenvarel.activity.system.YJApplication.picNameTemp = "";
			break;
		case 2:
			if (data != null)
				saveBitmap(data);
			break;
		case 3:
		    if (data != null) { 
		    	Uri selectedImage = data.getData();
		        String[] filePathColumn = {MediaStore.Images.Media.DATA};
		        // Queries the whole row and reads the DATA column; picturePath stays null when
		        // there is no row or no such column.
		        Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
		        if (cursor!= null) {
		        	boolean hasRow = cursor.moveToFirst();
		        	int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		        	String picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
		        	cursor.close();
		        	if(picturePath!=null&&!picturePath.equals("null")){
		        		File file = new File(picturePath); 

		        		// Size in kilobytes, passed to FileUtil.saveImageFile, which returns the
		        		// path to upload; an empty result is reported as a missing picture.
		        		int filesize = (int) (file.length()/1024);
		        		filePath = FileUtil.saveImageFile(picturePath,filesize);
		        		if (filePath.equals("")) {
		        			Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT).show();
		        			break;
		        		}
		        		if(picturePath!=null&&!picturePath.equals("")){
		        			FileUploadTask fileuploadtask = new FileUploadTask();
		        			fileuploadtask.execute();
		        		}
		        	}else{
		        		Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
		        		toast.setGravity(Gravity.CENTER, 0, 0);
			            toast.show();
		        	}
		        }else{
		        	// Without a cursor the Uri's own path is taken as the file path and uploaded
		        	// only if that file exists.
		        	File file = new File (selectedImage.getPath());
		        	filePath = selectedImage.getPath();
		        	if(file.exists()){
			        	if(selectedImage.getPath()!=null&&!selectedImage.getPath().equals("")){
			        		FileUploadTask fileuploadtask = new FileUploadTask();
		        			fileuploadtask.execute();
			        	}
		        	}else{
		        		Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
		        		toast.setGravity(Gravity.CENTER, 0, 0);
			            toast.show();
		        	}
		        	
		        }
	        }
			break;
		case 433: // 行业选择
			// Rebuilds the industry text from the chosen names, each followed by a comma, e.g.
			// "A,B,", then fetches the lists again.
			StringBuffer industryid = new StringBuffer();
			for(HashMap<String,String> m1: choosedIndustry){
				industryid.append(m1.get("dictionname")+",");
			}
			edit_industry.setText(industryid.toString());
			getinfos();
			break;
		}
	}

	/**
	 * Asks a crop activity for a 300 by 300 image returned inline in the result data; that result
	 * arrives as request code 2 and is handled by saveBitmap.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 2);
	}

	/**
	 * Writes the returned bitmap as PNG at quality 80 under a timestamp name in the fixed picture
	 * folder, then hands over to setPicToView for rotation and upload.
	 */
	private void saveBitmap(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {

			Bitmap photo = extras.getParcelable("data");
			DateFormat df = new DateFormat();
			name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".png";
			File file = new File("/mnt/sdcard/fenvarel/" + name);
			// The parent folder is created when the target file is absent, so the write below has
			// a directory.
			if (!file.exists()) {
				File fileParent = file.getParentFile();
				fileParent.mkdirs();
			}
			try {
				FileOutputStream out = new FileOutputStream(file);
				photo.compress(Bitmap.CompressFormat.PNG, 80, out);
				out.flush();
				out.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			setPicToView();
		}
	}

	/**
	 * Reloads the saved picture, rotates it by the degree read from the file's metadata, rewrites
	 * it as PNG at quality 100, and uploads it; any exception ends the step without a message.
	 */
	private void setPicToView() {
		pictures = new ProcessingPictures(which==1?custom_photo:logo_photo);
		try {
			File picture = new File("/mnt/sdcard/fenvarel/" + name);
			Bitmap bitmap = pictures.getimage("/mnt/sdcard/fenvarel/" + name);
			int degree = pictures.readPictureDegree(picture.getAbsolutePath());
			Bitmap roBitmap = pictures.rotaingImageView(degree, bitmap);
			File dirFile = new File("/mnt/sdcard/fenvarel/");
			dirFile.mkdirs();
			String fileName = "/mnt/sdcard/fenvarel/" + name;
			FileOutputStream picOut = null;
			try {
				picOut = new FileOutputStream(fileName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			roBitmap.compress(Bitmap.CompressFormat.PNG, 100, picOut);
			filePath = fileName;
			if (filePath != null && !filePath.equals("")) {
				FileUploadTask fileuploadtask = new FileUploadTask();
				fileuploadtask.execute();
			}
		} catch (Exception e) {
		}

	}
	
	/**
	 * Shows an uploaded image by building its server URL; e.g. path "upload/a b.png" becomes the
	 * site root plus "/upload/a%20b.png?a=100", loaded at 80 by 80 and center-cropped into the
	 * view chosen by which.
	 */
	protected void setupViews(String path) {
		try {
			yjconfig yc = new yjconfig(context);
			// Stripping "/tel/phonenew.aspx" from the configured URL gives the site root.
			// The "/" that URLEncoder encodes as %2F is put back, so the stored folders are kept.
			String urlString = yc.getURL().replace("/tel/phonenew.aspx", "");
			// 对路径进行url编码
			String encodepath = urlString + "/"
					+ URLEncoder.encode(path, "UTF-8").replace("+", "%20").replace("%2F", "/");
			// 使用Glide来加载图片
			Glide.with(context).load(encodepath + "?a=100")
					.override(80, 80).centerCrop()
					.into(which==1?custom_photo:logo_photo);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * "手动添加" clears and unlocks every company field and sets compid to 0; any other name copies
	 * that company's row into the fields, locks them and records its item id. A name matching no
	 * row changes nothing.
	 */
	private void bindCompData(String name){
		if(name.equals("手动添加")){
			edit_companyname.setText("");
			edit_companyname.setEnabled(true);
			edit_area.setText("");
			edit_area.setEnabled(true);
			edit_industry.setText("");
			edit_industry.setEnabled(true);
			edit_fax.setText("");
			edit_fax.setEnabled(true);
			edit_companytele.setText("");
			edit_companytele.setEnabled(true);
			edit_detailed_address.setText("");
			edit_detailed_address.setEnabled(true);
			edit_remarks.setText("");
			edit_remarks.setEnabled(true);
			logo_photo.setImageResource(R.drawable.compaylogo);
			compid = 0;
		}else{
			for(HashMap<String, String> map : compinfo){
				if(map.get("name").equals(name)){
					edit_companyname.setText(map.get("name"));
					edit_companyname.setEnabled(false);
					edit_area.setText(map.get("area"));
					edit_area.setEnabled(false);
					edit_industry.setText(map.get("industry"));
					edit_industry.setEnabled(false);
					edit_fax.setText(map.get("fax"));
					edit_fax.setEnabled(false);
					edit_companytele.setText(map.get("tel"));
					edit_companytele.setEnabled(false);
					edit_detailed_address.setText(map.get("caddress"));
					edit_detailed_address.setEnabled(false);
					edit_remarks.setText(map.get("cnote"));
					edit_remarks.setEnabled(false);
					// compid is parsed from the row's "itemid" text.
					compid = Integer.valueOf(map.get("itemid"));
					// A non-empty logo path is turned into a URL the same way as in setupViews; an
					// empty one shows the default logo.
					if(map.get("logo")!=null&&!map.get("logo").equals("")){
					    yjconfig yjConfig = new yjconfig(this);
			    		String path = null;
					    try {
						    path = yjConfig.getURL().replace("/tel/phonenew.aspx", "")+"/"+URLEncoder.encode(map.get("logo"), "UTF-8").replace("+", "%20").replace("%2F", "/");
					    } catch (UnsupportedEncodingException e) {
						    e.printStackTrace();
						    logo_photo.setImageResource(R.drawable.compaylogo);
					    }
					    String imgUrl = path+"?a=100";
					    Glide.with(this)
					    .load(imgUrl)
					    .into(logo_photo);
				    }else{
				        logo_photo.setImageResource(R.drawable.compaylogo);
				    }
				}
			}
		}
	}
	
	/**
	 * Runs the fetch on a worker thread; a non-empty result replaces the three raw lists and posts
	 * 8, an empty one posts 7, and the handler applies either on the UI thread.
	 */
	private void getinfos() {
		new Thread() {
			public void run() {
				HashMap<String, ArrayList<HashMap<String, String>>> map = customModule
						.getLoadInfos();
				Message msg = new Message();
				if (map.size() > 0) {
					compinfo = map.get("company");
					industryinfo = map.get("industry");
					intentinfo = map.get("intent");
					msg.what = 8;
				} else {
					msg.what = 7;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Adds the record on a worker thread; server code 1 posts message 4, anything else posts 5,
	 * both carrying the decoded text for the toast.
	 */
	private void doSend() {
		new Thread() {
			public void run() {
				return_msg = new CustomModule.ReturnMsg0();
				return_msg = customModule.addClientNew(
						String.valueOf(userModel.getUserID()), customModel);
				// 从服务器端解析返回的数据
				String errstr = return_msg.decode(return_msg.return_codeint);
				Message msg = new Message();
				if (return_msg.return_codeint == 1) {
					msg.what = 4;
					msg.obj = errstr;
				} else {
					msg.what = 5;
					msg.obj = errstr;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Loads the provinces as the rows whose parent id is "392"; names are stored as blobs and
	 * decoded as UTF-8. An exception stops the loop silently, keeping only the rows read so far.
	 */
	public void getProarea() {
		dbm = new DBManager(context);
		dbm.openDatabase();
		db = dbm.getDatabase();
		proarealist = new ArrayList<MyListItem>();
		try {
			String sql = "select areaid,areaname from yj_area where parentid = ?";
			Cursor cursor = db.rawQuery(sql, new String[] { "392" });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String areaid = cursor.getString(cursor
						.getColumnIndex("areaid"));
				byte[] outs = cursor.getBlob(cursor.getColumnIndex("areaname"));
				String name = new String(outs, "utf-8");
				MyListItem item = new MyListItem();
				item.setName(name);
				item.setAreaid(areaid);
				proarealist.add(item);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
		}
		dbm.closeDatabase();
		db.close();
		// Names are appended in cursor order so that index i of proareaname matches index i of
		// proarealist.
		for(int i =0; i< proarealist.size();i++){
			proareaname.add(proarealist.get(i).getName());
		}
	}

	/**
	 * Loads the children of the given area id into a fresh citylist and appends their names to
	 * cityname, which the caller clears first.
	 */
	public void getCity(String pcode) {
		dbm = new DBManager(context);
		dbm.openDatabase();
		db = dbm.getDatabase();
		citylist = new ArrayList<MyListItem>();
		try {
			String sql = "select areaid,areaname from yj_area where parentid = ?";
			Cursor cursor = db.rawQuery(sql, new String[] { pcode });
			cursor.moveToFirst();
			util.logE("areaid+name411==", "sa"+cursor.getCount()+";;"+cursor.toString());
			while (!cursor.isAfterLast()) {
				util.logE("areaid+name403==", "asds");
				String areaid = cursor.getString(cursor
						.getColumnIndex("areaid"));
				util.logE("areaid+name405==", "asds");
				byte[] outs = cursor.getBlob(cursor.getColumnIndex("areaname"));
				String name = new String(outs, "utf-8");
				util.logE("areaid+name414==", areaid+";"+ name);
				MyListItem item = new MyListItem();
				item.setName(name);
				item.setAreaid(areaid);
				citylist.add(item);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
		}
		dbm.closeDatabase();
		db.close();
		for(int i =0; i< citylist.size();i++){
			cityname.add(citylist.get(i).getName());
		}
	}
	
	private List<MyListItem> allcity;
	/**
	 * Loads every row of yj_area without a parent filter; save uses this list to resolve an area
	 * id from the area text.
	 */
	private void getAllCitys() {
		dbm = new DBManager(context);
		dbm.openDatabase();
		db = dbm.getDatabase();
		allcity = new ArrayList<MyListItem>();
		try {
			String sql = "select areaid,areaname from yj_area ";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			util.logE("areaid+name411==", "sa"+cursor.getCount()+";;"+cursor.toString());
			while (!cursor.isAfterLast()) {
				util.logE("areaid+name403==", "asds");
				String areaid = cursor.getString(cursor
						.getColumnIndex("areaid"));
				util.logE("areaid+name405==", "asds");
				byte[] outs = cursor.getBlob(cursor.getColumnIndex("areaname"));
				String name = new String(outs, "utf-8");
				util.logE("areaid+name414==", areaid+";"+ name);
				MyListItem item = new MyListItem();
				item.setName(name);
				item.setAreaid(areaid);
				allcity.add(item);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
		}
		dbm.closeDatabase();
		db.close();

	}
	
	/**
	 * Rebuilds the display lists from the raw rows after a successful fetch; an empty intent field
	 * gets the first intent as its default.
	 */
	private void initInfos() {
		compitems.clear();
		intentitems.clear();
		industryitems.clear();
		for (HashMap<String, String> map : compinfo) {
			compitems.add(map.get("name"));
		}
		for (HashMap<String, String> map : intentinfo) {
			intentitems.add(map.get("dictionname"));
		}
		if(intentitems.size() > 0 && edit_yixiang.getText().toString().equals("")){
			edit_yixiang.setText(intentitems.get(0));
		}
		for (HashMap<String, String> map : industryinfo) {
			industryitems.add(map.get("dictionname"));
		}
		// Edit mode binds the record only after the lists are built, so bindData can find the
		// company id in compinfo; since the lists are fetched again after an industry choice, this
		// binding is repeated then.
		if(custombundle != null){
			bindData();	
		}
	}
	
	// 选择图片来源的dialog
	private void openPictureSelectDialog() {
		// Builds a three-item dialog: camera, gallery, cancel; each item dismisses it after
		// acting.
		LogDayWorkLidailyDialog.Builder builder = new LogDayWorkLidailyDialog.Builder(
				context);
		View view = this.getLayoutInflater().inflate(
				R.layout.chooseitem_layout, null);
		TextView takePhoto = (TextView) view.findViewById(R.id.item1);
		takePhoto.setText("拍照上传附件");
		takePhoto.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				DateFormat df = new DateFormat();
				// The timestamp name is saved in the application static so the camera result can
				// find the file; the camera is told to write there through EXTRA_OUTPUT, with
				// request code 1.
				name = df.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA)) + ".jpg";
				YJApplication.picNameTemp = name;
				File file = new File(rootPath + name);
				if (!file.exists()) {
					File fileParent = file.getParentFile();
					fileParent.mkdirs();
				}
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(file));
				startActivityForResult(intent, 1);
				dialog.dismiss();
			}
		});
		TextView selectImg = (TextView) view
				.findViewById(R.id.item2);
		selectImg.setText("相册选择附件");
		selectImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPicFromLocal();
				dialog.dismiss();
			}
		});
		TextView cancel = (TextView) view
				.findViewById(R.id.item3);
		cancel.setText("取消");
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		builder.setContentView(view);
		builder.setIsShowLine(false);
		builder.setIsShowTitle(false);
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Before API 19 a GET_CONTENT intent for images is used, otherwise a PICK on external images;
	 * both answer under request code 3.
	 */
	public void selectPicFromLocal() {
		Intent intent;
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(
					
					Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 3);
	}
	
	@SuppressWarnings("deprecation")
	public void addImage(View v) {
		Intent intent1 = new Intent(
				android.content.Intent.ACTION_PICK, null);
		intent1.setDataAndType(
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent1, 3);
	}
	
	/**
	 * Edits the record on a worker thread; server code 1 posts message 1, anything else posts 11,
	 * both with the decoded text.
	 */
	private void doEdit() {
		new Thread() {
			public void run() {
				return_msg = new CustomModule.ReturnMsg0();
				return_msg = customModule.addEditNew(
						String.valueOf(userModel.getUserID()), customModel);
				// 从服务器端解析返回的数据
				String errstr = return_msg.decode(return_msg.return_codeint);
				Message msg = new Message();
				if (return_msg.return_codeint == 1) {
					msg.what = 1;
					msg.obj = errstr;
				} else {
					msg.what = 11;
					msg.obj = errstr;
				}
				handler.sendMessage(msg);

			}
		}.start();
	}
	
	/**
	 * Edit mode: the company fields, the company chooser and the logo are locked; the contact id
	 * is taken from the record, and the stored photo paths are shown and kept so an unchanged save
	 * resends them.
	 */
	private void bindData() {
		setTitle("编辑客户");
		edit_companyname.setEnabled(false);
		edit_area.setEnabled(false);
		edit_industry.setEnabled(false);
		edit_fax.setEnabled(false);
		edit_companytele.setEnabled(false);
		edit_detailed_address.setEnabled(false);
		edit_remarks.setEnabled(false);
		tv_choose.setBackgroundResource(R.drawable.btn_gray_color);
		tv_choose.setEnabled(false);
		logo_photo.setEnabled(false);
		customModel.setContactid(String.valueOf(custombundle.getItemid()));
		custompath=custombundle.getPhotopath();
		// A path equal to the text "null" is treated like an empty one and shows the default
		// avatar.
		if(custompath.length()>0&&!custompath.equals("null")){
			yjconfig yc = new yjconfig(AddCustomActivity.this);
			String path = null;
			try {
				path = yc.getURL().replace("/tel/phonenew.aspx", "")+"/"+URLEncoder.encode(custompath, "UTF-8").replace("+", "%20").replace("%2F", "/");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				custom_photo.setImageResource(R.drawable.headericon);
			}
			String imgUrl = path+"?a=100";
			Glide.with(AddCustomActivity.this)
	    	.load(imgUrl)
	    	.into(custom_photo);
		}else{
			custom_photo.setImageResource(R.drawable.headericon);
		}
		edit_name.setText(custombundle.getCname());
		edit_sex.setText(custombundle.getCsex());
		edit_position.setText(custombundle.getCposition());
		edit_phone.setText(custombundle.getCphone());
		edit_tele.setText(custombundle.getCtel());
		edit_emil.setText(custombundle.getCemail());
		edit_yixiang.setText(custombundle.getCnote());
		edit_hobby.setText(custombundle.getCinterest());
		edit_companyname.setText(custombundle.getName());
		edit_industry.setText(custombundle.getIndustry_name());
		// For empty company values the hint is blanked and the text is left unset.
		if(custombundle.getFax().equals("")){
			edit_fax.setHint("");
		}else edit_fax.setText(custombundle.getFax());
		if(custombundle.getTel().equals("")){
			edit_companytele.setHint("");
		} else edit_companytele.setText(custombundle.getTel());
		edit_area.setText(custombundle.getArea_name());
		String newname = edit_companyname.getText().toString();
		// compid becomes the id of the listed company whose name equals the record's company name,
		// and stays 0 when none matches.
		for (HashMap<String, String> map : compinfo) {
			if (map.get("name").equals(newname)) {
				compid = Integer.valueOf(map.get("itemid"));
			}
		}
		logopath = custombundle.getComphotopath();
		if(logopath.length()>0&&!logopath.equals("null")){
			yjconfig yc = new yjconfig(AddCustomActivity.this);
			String path = null;
			try {
				path = yc.getURL().replace("/tel/phonenew.aspx", "")+"/"+URLEncoder.encode(logopath, "UTF-8").replace("+", "%20").replace("%2F", "/");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				logo_photo.setImageResource(R.drawable.compaylogo);
			}
			String imgUrl = path+"?a=100";
			Glide.with(AddCustomActivity.this)
	    	.load(imgUrl)
	    	.into(logo_photo);
		}else{
			logo_photo.setImageResource(R.drawable.compaylogo);
		}
		if(custombundle.getComAddress().equals("")){
			edit_detailed_address.setHint("");
		} else edit_detailed_address.setText(custombundle.getComAddress());
		if(custombundle.getIntroduce().equals("")){
			edit_remarks.setHint("");
		}else edit_remarks.setText(custombundle.getIntroduce());
	}
	/**
	 * Record passed in for editing; null selects add mode.
	 */
	CustomModel custombundle;
	CustomModule.ReturnMsg0 return_msg;
	
	/**
	 * Uploads filePath as one multipart "file" part with a horizontal progress dialog; the outcome
	 * is passed through the res, progress and fileuploadpath fields rather than the task result.
	 */
	class FileUploadTask extends AsyncTask<Object, Integer, String> {
		
		private ProgressDialog dialog = null;
		/**
		 * Initialized when the task object is created, so each execute uploads the filePath
		 * current at that moment.
		 */
		File file = new File(filePath); 
		long totalSize = file.length();
		int progress = 0;
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(context);
			dialog.setTitle("正在上传...");
        	// Sizes are shown in whole kilobytes, e.g. a 2500-byte file shows "0k/2k".
        	dialog.setMessage("0k/"+totalSize/1024+"k");
			dialog.setIndeterminate(false);
	        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        dialog.setProgress(0);
	        dialog.setCanceledOnTouchOutside(false);
	        dialog.show();
		}
		
		
		@Override
		protected String doInBackground(Object... params) {
			String result = null;
			// A random boundary keeps the part delimiter from appearing inside the file bytes.
			String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
			String PREFIX = "--", LINE_END = "\r\n";
			String CONTENT_TYPE = "multipart/form-data"; // 内容类型
			long current = 0L;
			try {
				yjconfig yc = new yjconfig(context);
				// The upload URL is the configured URL with "/tel/phonenew.aspx" replaced by "/",
				// then "tel/uploadHandler.ashx" appended.
				String UPLOAD_SERVER = yc.getURL().replace("/tel/phonenew.aspx", "/");
				URL url = new URL(UPLOAD_SERVER + "tel/uploadHandler.ashx");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(TIME_OUT);
				// Connect timeout of 10 seconds, separate from the 50-second read timeout.
				conn.setConnectTimeout(10000);
				conn.setDoInput(true); // 允许输入
				conn.setDoOutput(true); // 允许传输
				conn.setUseCaches(false); // 不允许使用缓存
				conn.setRequestMethod("POST"); // 请求方式
				conn.setRequestProperty("Charset", CHARSET); // 设置编码
				conn.setRequestProperty("connection", "keep-alive");
				conn.setRequestProperty("Content-Type", CONTENT_TYPE
						+ ";boundary=" + BOUNDARY);

				if (file != null) {
					/**
					 * 当文件不为空，把文件包装并且上传
					 */
					DataOutputStream dos = new DataOutputStream(
							conn.getOutputStream());
					// Part header: boundary line, disposition with the local file name, content
					// type, then a blank line before the bytes.
					StringBuffer sb = new StringBuffer();
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);
					/**
					 * filename是文件的名字，包含后缀名
					 */
					sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""
							+ file.getName() + "\"" + LINE_END);
					sb.append("Content-Type: application/octet-stream; charset="
							+ CHARSET + LINE_END);
					sb.append(LINE_END);
					dos.write(sb.toString().getBytes());
					InputStream is = new FileInputStream(file);
					byte[] bytes = new byte[1024];
					int len = 0;
					// Streams in 1 KB chunks and reports a percentage; e.g. with totalSize 2048
					// the first chunk gives (1024 * 100) / 2048 = 50.
					while ((len = is.read(bytes)) != -1) {
						current += len ;
						dos.write(bytes, 0, len);
						progress = (int) ((current * 100) / totalSize);
						publishProgress(new Integer[]{progress,(int)current});
					}
					is.close();
					// The part ends with a line break and the closing boundary, which is the
					// boundary followed by "--".
					dos.write(LINE_END.getBytes());
					byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
							.getBytes();
					dos.write(end_data);
					dos.flush();
					/**
					 * 获取响应码 200=成功 当响应成功，获取响应的流
					 */
					res = conn.getResponseCode();
					if (res  == 200) {
						InputStream input = conn.getInputStream();
						StringBuffer sb1 = new StringBuffer();
						BufferedReader br=new BufferedReader(new InputStreamReader(input,CHARSET));
						String line;
						while((line=br.readLine())!=null){
							sb1.append(line);
						}
						// Reply lines are joined without separators, and an empty reply is turned
						// into an IOException so res becomes -1.
						fileuploadpath = sb1.toString();
						if (fileuploadpath.length() == 0) throw new IOException("empty reply");
						// Keeps the text after the last "|" and drops the final character; e.g.
						// "a|b/c.png#" gives "b/c.png". Without any "|" the text starts at index
						// 0.
						fileuploadpath=fileuploadpath.substring(fileuploadpath.lastIndexOf("|")+1,fileuploadpath.length()-1);
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				res = -1;
				e.printStackTrace();
			}
			// Always null; onPostExecute reads the shared fields instead.
			return result;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is the percentage, values[1] the bytes sent, shown in kilobytes against
			// the total.
			dialog.setProgress(values[0]);
			dialog.setMessage(values[1]/1024+"k/"+totalSize/1024+"k");
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				// Status 200 stores the path for the avatar or logo and shows it; otherwise no
				// progress means the upload failed, and partial progress is reported as a timeout.
				if (res  == 200) {
					Toast.makeText(context, "上传成功!", Toast.LENGTH_LONG).show();
					if(which==1){
						custompath = fileuploadpath;
					}else if(which==2){
						logopath = fileuploadpath;
					}
					setupViews(fileuploadpath);
					// Reset so a later failure is not read as a success.
					res=0;
				}else if(progress==0){
					Toast.makeText(context, "上传失败!", Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(context, "连接超时", Toast.LENGTH_LONG).show();							
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				try {
					// Dismissed in finally so the dialog closes whatever happened above.
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Created on the UI thread and fed by the worker threads; any message first dismisses
	 * customProgress. Codes: 1 edit saved, 4 add saved, 5 and 11 server refusals, 7 fetch failed,
	 * 8 fetch done.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (customProgress != null && customProgress.isShowing())
				customProgress.dismiss();
			switch (msg.what) {
			case 1:
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				// Marks the list screen for reload before closing.
				CustomListActivity.needrefresh = true;
				finish();
				break;
			case 4:
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				// Result code 110 tells the caller a record was added; the static industry choice
				// is cleared so a later screen starts empty.
				setResult(110);
				choosedIndustry.clear();
				finish();
				break;
			case 5:
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 11:
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 7:
				Toast.makeText(context, "数据异常，请检查网络或重启页面", Toast.LENGTH_SHORT).show();
				break;
			case 8:
				// Builds the picker lists on the UI thread from the lists the fetch thread stored.
				initInfos();
				break;
			}
		}
	};
}
