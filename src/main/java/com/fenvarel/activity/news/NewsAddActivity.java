/*
 * Lets a user write and submit a news item. A category spinner is filled from stored types, or,
 * when none are stored, from types created and fetched on a worker thread. The rich-text editor's
 * long-press menu offers select-all, cut, copy, paste and picture insertion, and the send button
 * is handled by AddMsgClk. A picture comes from the camera or the gallery and FileUploadTask
 * uploads it as a multipart POST; the reply is parsed into a URL that is inserted at the
 * remembered cursor position, with an ImageSpan that shows the bitmap. Worker threads report back
 * through Handlers by message code (837 for categories loaded, 291 for news saved), and with no
 * network the news fields are serialized into an OfflineContent record instead of being sent.
 */
package com.fenvarel.activity.news;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.format.DateFormat;
import android.text.style.ImageSpan;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.fenvarel.activity.email.ProcessingPictures;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.AllTypes;
import com.fenvarel.model.NewsModel;
import com.fenvarel.model.NewsType;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.offline.OfflineContent;
import com.fenvarel.module.news.NewsModule;
import com.fenvarel.module.offline.OfflineContentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;
import com.fenvarel.views.NetTools;

import hu.scythe.droidwriter.DroidWriterEditText;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.UUID;

import utils.map.sort.SerializableInterface;

/**
 * tvset, tvback and initBottom are not declared in this class and are inherited from BaseActivity.
 * The state of the flow lives in fields shared by the UI thread, worker threads and
 * FileUploadTask.
 */
public class NewsAddActivity extends BaseActivity {
	private String MYTAG = "news.NewsAddActivity.java";
	private  NewsModel newsModel = null;
	private  NewsModule newsModule = null;
	Context context;
	UserModel  userModel = null;
	UserModule userModule = null;
	/**
	 * Holds the last addNews result. Once its return_codeint is 1, AddMsgClk refuses to submit the
	 * same news again.
	 */
	WorkDetialsModule.ReturnMsg return_msg = null;
	private DroidWriterEditText content;
	private Button send;
	private String[] types;
	private ArrayAdapter arrayAdapter;
	/**
	 * Category list shared by the spinner and its listener. Spinner position i is list position i,
	 * because types is built from this list in the same order.
	 */
	private ArrayList<AllTypes> typeList;
	private CustomProgress customProgress;

	boolean fromwx = false;
	private ImageView userimg;
	public static final String EXTRA_FILE_CHOOSER = "file_chooser";
	private  ProcessingPictures pictures;
	/**
	 * Bitmap shown inline for the picture being uploaded. onActivityResult sets it and
	 * onPostExecute reads it later, so a second picture picked before the first upload ends
	 * replaces it.
	 */
	private  Bitmap roBitmap ;
	/**
	 * Camera file name. showDialog sets it, and onActivityResult reuses it to find the captured
	 * file.
	 */
	private  String name = "";
	private  String filepath = "";
	private static final int REQUEST_CODE=2;
 
    private ClipboardManager clipboardManager;
    /**
     * Cursor offset captured when 插入图片 is chosen; the uploaded picture's URL is inserted at this
     * offset.
     */
    private int index;
    // 最近一次上传的响应码
    private int res;
 
    @SuppressLint("HandlerLeak")
	Handler  handler2 = new Handler(){
    	public void handleMessage(Message msg){
    		if(msg.what==837) {
    			if(typeList.size()>0){
    				types = new String[typeList.size()];
    				for(int i=0;i<typeList.size();i++){
    					types[i]=String.valueOf(typeList.get(i).getTypename());
    					util.logE("类型名称", ""+types[i]);
    				}
    				
    				Spinner spinner = (Spinner) findViewById(R.id.spinner1);
    				//将可选内容与ArrayAdapter连接
    				arrayAdapter= new ArrayAdapter(NewsAddActivity.this, android.R.layout.simple_spinner_item, types);

    				//设置下拉列表的风格     
    				arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    				//将adapter 添加到spinner中
    				spinner.setAdapter(arrayAdapter); 
    				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){  
    					@Override
    					public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) { 
    						// Copies the chosen category's name, item id and parent id into the
    						// news being written. These values go to addNews or into the offline
    						// record.
    						newsModel.setNtypename(typeList.get(position).getTypename());
    						newsModel.setNtype(typeList.get(position).getItemid());
    						util.logE("newsModel118==", typeList.get(position).getItemid()+"==="+typeList.get(position).getTypename());
    						newsModel.setNsort(typeList.get(position).getParentid());
    					}
    					@Override
    					public void onNothingSelected(AdapterView<?> arg0) {
    						arg0.dispatchWindowVisibilityChanged(View.INVISIBLE);
    					}
    				});
    				spinner.setVisibility(View.VISIBLE);

    				customProgress.dismiss();

    			}
    		} else{
    			if(customProgress!=null)
    				customProgress.dismiss();
    			Toast.makeText(NewsAddActivity.this, "获取分类失败，请检查网络或联系管理员", Toast.LENGTH_LONG).show();
    			
    		}
    	}
    };
	
    @SuppressLint("HandlerLeak")
	Handler  handler1 = new Handler(){
    	public void handleMessage(Message msg){
    		if(msg.what == 837){
    			types = new String[typeList.size()];
    			for(int i=0;i<typeList.size();i++){
    				types[i]=String.valueOf(typeList.get(i).getTypename());	
    			}

    			Spinner spinner = (Spinner) findViewById(R.id.spinner1);
    			//将可选内容与ArrayAdapter连接
    			arrayAdapter= new ArrayAdapter(NewsAddActivity.this, android.R.layout.simple_spinner_item, types);

    			//设置下拉列表的风格     
    			arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    			//将adapter 添加到spinner中
    			spinner.setAdapter(arrayAdapter); 
    			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){  
    				@Override
    				public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) { 
    					newsModel.setNtypename(typeList.get(position).getTypename());
    					newsModel.setNtype(typeList.get(position).getItemid());
    					newsModel.setNsort(typeList.get(position).getParentid());
    				}
    				@Override
    				public void onNothingSelected(AdapterView<?> arg0) {
    					arg0.dispatchWindowVisibilityChanged(View.INVISIBLE);
    				}
    			});
    			spinner.setVisibility(View.VISIBLE);

    			
    		} else{
    			Toast.makeText(NewsAddActivity.this, "获取分类失败，请检查网络或联系管理员", Toast.LENGTH_LONG).show();
    			
    		}
    	}
    };
    
	@SuppressLint("HandlerLeak")
	Handler  handlder = new Handler(){  
		public void handleMessage(Message msg){
		
			if(msg.what == 291){
				setDialog(); 
				send.setClickable(true);

			}  else{

				send.setClickable(true);  
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(NewsAddActivity.this, "添加新闻失败！", 0).show();  
			}

		}  
	};   
	  @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	YJApplication.getInstance().addActivity(this);
    	setContentView(R.layout.activity_add_news);
    	setTitle("新闻添加");
    	initBottom();
    	tvset.setVisibility(View.GONE);
    	// Back opens the news list explicitly and finishes this screen instead of relying on the
    	// back stack.
    	tvback.setOnClickListener(new View.OnClickListener(){

    		@Override
    		public void onClick(View arg0) {
    			Intent intent = new Intent();
    			intent.setClass(NewsAddActivity.this, NewsMainActivity.class);
    			startActivity(intent);
    			finish();
    		}
    		
    	});
    	context = this;
    	// Order matters here. newsModel must exist before getNewsType attaches a spinner listener
    	// that writes into it, and userModel must be loaded from local storage before getNewsType
    	// reads its user ID.
    	newsModel = new NewsModel();
    	newsModule = new NewsModule(context, userModel);
    	userModel = new UserModel();
   	    userModule = new UserModule(context);
   		userModel = userModule.getlocalUser();
    	return_msg = new WorkDetialsModule.ReturnMsg();
		content = (DroidWriterEditText)findViewById(R.id.etMsgContent);
		send = (Button)findViewById(R.id.button1);
    	getNewsType();     
    	// Prefills the title and body when the launching intent carries fromwx = 1.
    	intwxdata();
    	//注册上下文菜单
        registerForContextMenu(content);
	    
    }
    
 
	    /**
	     * Rebuilt each time the editor is long-pressed, so the items match the current text,
	     * clipboard and isselectall state. onContextItemSelected dispatches on these exact titles,
	     * so the two methods must stay in sync.
	     */
	    @Override
	    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	 
	        menu.setHeaderTitle("选择操作");
	        /**
	         * 获取剪贴板的内容
	         */
	        clipboardManager=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
	        // Only a plain-text clip counts. Any other clip type leaves selectstr empty and hides
	        // 粘贴.
	        String selectstr = "";
	        /**
	         * 判断剪贴板是否为空
	         */
	        if(!(clipboardManager.hasPrimaryClip())){
	        	selectstr = "";
	        }else if (clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)){ 
	        	ClipData cd = clipboardManager.getPrimaryClip();
	        	ClipData.Item item = cd.getItemAt(0);
	        	selectstr = item.getText().toString();
	        }
	        /**判断弹起的内容框是否全选
	         * 若是 添加相应的菜单项
	         */
	        if(!content.getText().toString().equals("")){
	        	menu.add(0, android.R.id.selectAll, 0, "全选");
	        }
	        // Cut and copy appear only after 全选 was chosen from an earlier menu, since that is the
	        // only place isselectall becomes true.
	        if(isselectall){
	        	menu.add(0, android.R.id.cut, 0, "剪切");
	        	menu.add(0, android.R.id.copy, 0, "复制");
	        }
	        /**
	         * 判断剪贴板的内容是否为空
	         */
	        if(!selectstr.trim().equals("")){
	        	menu.add(0, android.R.id.paste, 0, "粘贴");
	        }
	        // Always shown. Its id 4 plays no part in dispatch; only the title does.
	        menu.add(0, 4, 0, "插入图片");  
	        
	 
	        super.onCreateContextMenu(menu, v, menuInfo);
	    }
	 
	    /**
	     * Matches by title, not item id, so renaming a title in onCreateContextMenu silently
	     * disables its action. Copy and cut clear isselectall, so the next menu hides them again
	     * until 全选 is chosen.
	     */
	    @Override
	    public boolean onContextItemSelected(MenuItem item) {
	        if(item.getTitle().equals("全选")){
	        	content.onTextContextMenuItem(android.R.id.selectAll);
	        	isselectall = true;
	        }
	        if(item.getTitle().equals("复制")){
	        	content.onTextContextMenuItem(android.R.id.copy);
	        	isselectall = false;
	        }
	        if(item.getTitle().equals("粘贴")){
	        	content.onTextContextMenuItem(android.R.id.paste);
	        }
	        if(item.getTitle().equals("剪切")){
	        	content.onTextContextMenuItem(android.R.id.cut);
	        	isselectall = false;
	        }
	        if(item.getTitle().equals("插入图片")){
	        	// The cursor position is captured now because the upload finishes asynchronously,
	        	// long after the menu has closed.
	        	index = content.getSelectionStart();
	            showDialog();		  		
	        }
	        return true;
	    }
	    
	    private void showDialog() {  
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	        builder.setTitle("添加新闻图片");  
	        builder.setItems(new String[] { "立即拍照", "从本地相册选取" }, new DialogInterface.OnClickListener() {  
	            @Override  
	            public void onClick(DialogInterface dialog, int which) {  
	                // which is 0-based. Adding 1 maps the first item to the camera and the second
	                // to the gallery.
	                switch (which + 1) {  
	                case 1:  
	                    new DateFormat();
						// Names the capture after the current time to the second, in
						// yyyyMMdd_hhmmss form plus .jpg. name is kept in a field because
						// onActivityResult needs it to find the file.
						name = DateFormat.format("yyyyMMdd_hhmmss",
								Calendar.getInstance(Locale.CHINA)) + ".jpg";

						File file = new File("/mnt/sdcard/fenvarel/" + name);

						// Creates the fixed directory before the file URI is handed to the camera
						// app, which writes the full-size picture there.
						if (!file.exists()) {
							File path = file.getParentFile();
							path.mkdirs();
						}
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(file));
						// onActivityResult handles request code 1 in its camera branch.
						startActivityForResult(intent, 1);
	                    dialog.dismiss();  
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
		 * Before API 19 a generic image GET_CONTENT chooser is used, and from 19 on the media
		 * store picker. Both report back under request code 3, whose branch resolves a real file
		 * path from the returned URI.
		 */
		public void selectPicFromLocal() {
			Intent intent;
			if (Build.VERSION.SDK_INT < 19) {
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
			} else {
				intent = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}
			startActivityForResult(intent, 3);
		}  
	    
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode,
	    		Intent data) {
	    	
	    	super.onActivityResult(requestCode, resultCode, data);
	    	pictures = new ProcessingPictures(userimg);
	    	ContentResolver resolver = getContentResolver();
	    	// Request codes: 1 is camera capture and 3 is gallery pick. Any other code, and a
	    	// cancelled capture, fall through without effect.
	    	switch (requestCode) {
	    	case 1:
	    		if (resultCode == RESULT_OK) {
					File picture = new File("/mnt/sdcard/fenvarel/" + name);
					Bitmap bitmap = pictures.getimage("/mnt/sdcard/fenvarel/"
							+ name);
					int degree = pictures.readPictureDegree(picture
							.getAbsolutePath());
					roBitmap = pictures.rotaingImageView(degree,
							bitmap);
					// The captured file is loaded and passed through readPictureDegree,
					// rotaingImageView and compressImage. It is then scaled to 300x300 and written
					// back over the same file as JPEG quality 30, so the upload sends this reduced
					// copy and roBitmap holds the same image for inline display.
					roBitmap = pictures.compressImage(roBitmap);
					new File("/mnt/sdcard/fenvarel/").mkdirs();
					FileOutputStream outputStream = null;
					String fileName = "/mnt/sdcard/fenvarel" + "/" + name;
					try {
						outputStream = new FileOutputStream(fileName);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					roBitmap = resizeImage(roBitmap, 300, 300);
					roBitmap.compress(Bitmap.CompressFormat.JPEG, 30,
							outputStream);
					// filePath must be set before FileUploadTask is constructed, because the task
					// reads the file and its size in its field initializers.
					filePath = fileName;

					if (filePath != null && !filePath.equals("")) {
						FileUploadTask fileuploadtask = new FileUploadTask();
						fileuploadtask.execute();
					}
				}
	    		break;
	    	case 3:
	    		// A null result, as from a cancelled picker, does nothing.
	    		if (data == null) {

				} else {

					// 获取图片的URI（原始数据）
					Uri originalUri = data.getData();
					try {
						Bitmap originalBitmap = BitmapFactory
								.decodeStream(resolver
										.openInputStream(originalUri));
						// The decoded picture is scaled to 300x300 only for inline display; the
						// upload below sends the original file at the resolved path.
						roBitmap = originalBitmap == null ? null : resizeImage(originalBitmap, 300,
								300);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					if (roBitmap == null) {
						Toast.makeText(NewsAddActivity.this, "获取图片失败",
								Toast.LENGTH_SHORT).show();
					} else {
						// The content URI is resolved to a file path through the _data column. If
						// the provider has no such column, or the value is null or the text
						// "null", the user is told the picture cannot be found and nothing is
						// uploaded.
						Cursor cursor = getContentResolver().query(originalUri,
								null, null, null, null);
						if (cursor != null) {
							cursor.moveToFirst();
							int selColumnIndex = cursor.getColumnIndex("_data");
							String mSelVideoPath = selColumnIndex < 0 ? null : cursor
									.getString(selColumnIndex);
							cursor.close();
							if (mSelVideoPath == null
									|| mSelVideoPath.equals("null")) {
								Toast toast = Toast.makeText(
										NewsAddActivity.this, "找不到图片",
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							} else {
								filePath = mSelVideoPath;
								if (filePath != null && !filePath.equals("")) {
									FileUploadTask fileuploadtask = new FileUploadTask();
									fileuploadtask.execute();
								}
							}
						}
					}

				}
	    		break;
	    	}
	    }
	    /**
		 * 缩放图片
		 */
		private Bitmap resizeImage(Bitmap bitmap, int w, int h) {
			// Scales width and height independently to exactly w by h, so the aspect ratio is not
			// kept. For example, a 600x400 input gets factors 0.5 and 0.75 and comes out 300x300.
			// Filtering is enabled for smoother scaling.
			Bitmap BitmapOrg = bitmap;
			int width = BitmapOrg.getWidth();
			int height = BitmapOrg.getHeight();
			int newWidth = w;
			int newHeight = h;
			float scanleWidth = ((float) newWidth)/width;
			float scanleHeight = ((float) newHeight)/height;
			Matrix  m = new Matrix();
			m.postScale(scanleWidth, scanleHeight);
			Bitmap resizeBitmap = Bitmap.createBitmap(BitmapOrg,0,0,width,height,m,true);
			return resizeBitmap;
		}

	    /**
	     * Prefills the title and the HTML body when the launching intent carries fromwx = 1. Any
	     * failure here is swallowed and leaves the fields as they were.
	     */
	    void intwxdata()
	    {
	         try{
	           	Intent intwx = getIntent(); 
	        	if(intwx.getIntExtra("fromwx",0)==1)
	        	{
		    		    EditText et = (EditText)findViewById(R.id.etMsgName);
						et.setText(intwx.getStringExtra("title"));
						DroidWriterEditText et1 = (DroidWriterEditText)findViewById(R.id.etMsgContent);
						et1.setTextHTML(intwx.getStringExtra("content"));
						fromwx = true;
				}
	        } catch(Exception e){}
	    }

	    /**
	     * Tries the stored categories for this user and type code 33 first, and binds them at once
	     * on the UI thread. If none are stored, a worker thread calls creatNewType, converts each
	     * NewsType from getTypenameNew into an AllTypes (dictionary name as type name, sortid 0),
	     * and posts to handler2.
	     */
	    private void getNewsType(){
	    	
	    	   
	    	typeList = new ArrayList<AllTypes>();
	    	
	    	typeList = newsModule.getScrollData(String.valueOf(userModel.getUserID()),"33");
	    
			if(typeList.size()>0){
				types = new String[typeList.size()];
				for(int i=0;i<typeList.size();i++){
					types[i]=String.valueOf(typeList.get(i).getTypename());
					
					util.logE("类型名称", ""+types[i]);
				}
				
				Spinner spinner = (Spinner) findViewById(R.id.spinner1);
				//将可选内容与ArrayAdapter连接
				arrayAdapter= new ArrayAdapter(this, android.R.layout.simple_spinner_item, types);

				//设置下拉列表的风格     
				arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				//将adapter 添加到spinner中
				spinner.setAdapter(arrayAdapter); 
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){  
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) { 
						newsModel.setNtypename(typeList.get(position).getTypename());
						newsModel.setNtype(typeList.get(position).getItemid());
						util.logE("newsModel118==", typeList.get(position).getItemid()+"==="+typeList.get(position).getTypename());
						newsModel.setNsort(typeList.get(position).getParentid());
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						arg0.dispatchWindowVisibilityChanged(View.INVISIBLE);
					}
				});
				spinner.setVisibility(View.VISIBLE);

				
			}else{

				customProgress = CustomProgress.show(NewsAddActivity.this, "正在获取新闻分类...",  
						true, null); 
				
	    		// typeList is appended on the worker thread, and handler2 reads it only after the
	    		// message is posted.
	    		new Thread() {
	    			@Override
	    			public void run() {
	    			
	    				newsModule.creatNewType();
	    				for(NewsType item : newsModule.getTypenameNew(userModel.getUserID())){
	    					AllTypes newItem = new AllTypes(); 
	    					newItem.setItemid(item.getItemid());
	    					newItem.setParentid(item.getParentid());
	    					newItem.setSortid(0);
	    					newItem.setTypename(item.getDictionname());
	    					typeList.add(newItem);
	    				}
	    				
	    				// 837 signals at least one category; for 0, handler2 shows the error
	    				// toast.
	    				Message msg = new Message();
	    				if(typeList.size()>0)
	    					msg.what=837;
	    				else
	    					msg.what=0;
	    				handler2.sendMessage(msg);
	    			}
	    			 
	    		}.start();
			} 
		
	    }
	    
	    
	    /**
	     * Click handler for the send button. After a successful add it only reports that the news
	     * is already added. Otherwise it disables send to block double taps, checks that the title
	     * and HTML body are not blank, and copies them and the local user into newsModel. It then
	     * posts the news on a worker thread, or stores it for later when offline.
	     */
	    public void AddMsgClk(View v) {
	    	if(return_msg.return_codeint == 1)
	    	{
	    		Toast.makeText(this, "新闻已添加", Toast.LENGTH_SHORT).show();
	    	}else{
	    		send.setClickable(false);
	    	String  newsTitle = ((EditText)findViewById(R.id.etMsgName)).getText().toString();
	    	// The body is taken as the editor's HTML string, not as its plain text.
	    	String  newsContent = ((DroidWriterEditText)findViewById(R.id.etMsgContent)).getHtmlString().toString();

	    	// Whitespace-only input counts as empty. send is re-enabled before returning because
	    	// it was disabled just above.
	    	if (newsTitle.trim().length() == 0 || newsContent.trim().length()==0) {
				Toast.makeText(NewsAddActivity.this, "标题或内容不能为空",Toast.LENGTH_SHORT).show();
				{
    		send.setClickable(true);  
		}
				return;
			}
	    	
	    	// The local user is reloaded so the author and registering-user IDs match the stored
	    	// account at send time.
	    	userModel = userModule.getlocalUser();
	    	newsModel.setUserid(userModel.getUserID());
      		newsModel.setTitle(newsTitle);  
      		newsModel.setContent(newsContent); 
      		newsModel.setReguserid(userModel.getUserID());
	    	
	    	
	    	if(NetTools.isNetworkConnected(context)){
	    		
	    		customProgress = CustomProgress.show(NewsAddActivity.this, "提交更新中...",  
						true, null);
	    	
			new Thread() {
	  			@Override
	  			public void run() { 
					// A new Message has what 0, so if addNews throws, handlder still receives 0
					// and reports failure.
					Message msg = new Message();
	    			try {
	    				// return_msg is replaced here. A return_codeint of 1 becomes code 291, and
	    				// it also makes later clicks show the already-added notice.
	    				return_msg =  newsModule.addNews(context, newsModel,filepath);
	    				if(return_msg.return_codeint == 1){
	    					msg.what=291;  
	    				}else{
	    					msg.what=0;
	    				}
	    				
	    			} catch(Exception e){
	    				util.logD(MYTAG+"ere", "log=="+e);
	    			}  
	    			customProgress.dismiss();
	    			handlder.sendMessage(msg); 
	            }  
			}.start();
	    	}else{
	    		// Offline path. The fields needed to replay the add later go into a string map:
	    		// key i marks it as a newAdd action, the body is URL-encoded, and the ids are
	    		// stored as decimal strings.
	    		HashMap<String, String> newLocalinfo = new HashMap<String, String>();
	    		newLocalinfo.put("i",  "newAdd");
	    		newLocalinfo.put("title",  newsModel.getTitle());
	    		newLocalinfo.put("content",  URLEncoder.encode(newsModel.getContent()));
	    		newLocalinfo.put("typeid",  String.valueOf(newsModel.getNtype()));
	    		newLocalinfo.put("typename",  newsModel.getNtypename());
	    		newLocalinfo.put("nsort",  String.valueOf(newsModel.getNsort()));
	    		newLocalinfo.put("reguserid", String.valueOf(newsModel.getReguserid()));
	    		newLocalinfo.put("filepath", ""+filepath);
	    		
    			byte[] content = null;  
    			// The map is serialized to bytes and stored in an OfflineContent with state 0, the
    			// user's ID, type 33 (the same code passed to getScrollData), an add time in MM-dd
    			// HH:mm form and an empty update time.
    			content = SerializableInterface.serialize(newLocalinfo);

    			OfflineContent offnew = new OfflineContent();
    			offnew.setState(0);
    			offnew.setUserid(userModel.getUserID());
    			offnew.setType(33);
    			offnew.setContent(content);
    			
    			SimpleDateFormat sd = new SimpleDateFormat("MM-dd HH:mm");
    			offnew.setAddTime(sd.format(new Date()));
    			offnew.setUpdatetime("");
    			// The dialog is shown only after the record is saved.
    			new OfflineContentModule(context).save(offnew);
    			setoffDialog();
	    	}
    		}
		}

	    
	    /**
	     * Confirms the offline save; 确定 opens NewsMainActivity and finishes this screen.
	     */
	    void  setoffDialog(){      
	    	AlertDialog.Builder  builder = new AlertDialog.Builder(context);           
	    	builder.setTitle("提示");  
	    	builder.setMessage("当前无网络,本条新闻添加至本地,待有网络之后将上传该新闻.");   
	    	builder.setPositiveButton("确定",new DialogInterface.OnClickListener() { 
	    		@Override
	    		public void onClick(DialogInterface dialog, int which) {
	    			Intent intent = new Intent();
	    			intent.setClass(NewsAddActivity.this, NewsMainActivity.class);
	    			startActivity(intent);
	    			finish();
	    		}	        
	    	});         
	    	Dialog dialog = builder.create();     

	    	dialog.show();   
	    }     
	    
	    	    
	    /**
	     * Shown by handlder on code 291. Before returning to the list, it sets the Updatenews flag
	     * on a YJApplication object.
	     */
	    void  setDialog(){      
	    	AlertDialog.Builder  builder = new AlertDialog.Builder(context);           
	    	builder.setTitle("发布提示");  
	    	builder.setMessage("添加新闻成功");   
	    	builder.setPositiveButton("确定",new DialogInterface.OnClickListener() { 
	    		@Override
	    		public void onClick(DialogInterface dialog, int which) {
	    			YJApplication Updatenews = new YJApplication();  
	    			Updatenews.Updatenews=true;
	    			Intent intent = new Intent();
	    			intent.setClass(NewsAddActivity.this, NewsMainActivity.class);
	    			startActivity(intent);
	    			finish();
	    		}	        
	    	});         
	    	Dialog dialog = builder.create();     

	    	dialog.show();   
	    }   
	    	    
	    /**
	     * Uploads the file at filePath as one multipart/form-data part named file, and shows byte
	     * progress in a horizontal dialog. onPostExecute gets the outcome from the outer res and
	     * downpath fields, not from the returned string.
	     */
	    class FileUploadTask extends AsyncTask<Object, Integer, String>{

	    	private ProgressDialog dialog = null;
	    	/**
	    	 * Field initializers run when the task is constructed, so file and totalSize reflect
	    	 * filePath at that moment.
	    	 */
	    	File file = new File(filePath);  
	    	long totalSize = file.length();

			@SuppressLint("SdCardPath") 
			private  String TAG = "uploadFile";
			private  static final String CHARSET = "utf-8";
			/**
			 * Used for both the connect and the read timeout, in milliseconds (10 s).
			 */
			private  int TIME_OUT = 10 * 1000; 
	    	@Override
	    	protected void onPreExecute() {
	    		dialog = new ProgressDialog(NewsAddActivity.this);  
	    		dialog.setTitle("正在上传...");  
	    		// totalSize/1024 uses integer division, so a 1500-byte file shows as 1k.
	    		dialog.setMessage("0k/"+(totalSize/1024)+"k"); 
	    		dialog.setIndeterminate(false);  
	    		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
	    		dialog.setProgress(0);  
	    		dialog.setCanceledOnTouchOutside(false);
	    		dialog.show();
	    	
	    		
	    		
	    	}
			@Override
			protected String doInBackground(Object... params) {
				long length = 0;
				// Reset so that a failure before the response code is read leaves res at 0, and
				// onPostExecute reports failure.
				res = 0;
		   		String results = null;
		   		// A random UUID as the boundary makes it very unlikely to appear inside the file
		   		// bytes.
		   		String  BOUNDARY = UUID.randomUUID().toString();
		   		String PREFIX = "--";
		   		String LINE_END = "\r\n";
		   		String CONTENT_TYPE = "multipart/form-data";
		   		try{
		   			
		   			yjconfig userconfig = new yjconfig(NewsAddActivity.this);
		   			// The upload endpoint comes from the configured URL: /tel/phonenew.aspx is
		   			// replaced with / and tel/uploadHandler.ashx is appended, so it shares that
		   			// URL's host and base path.
		   			String UPLOAD_SERVER = userconfig.getURL().replace("/tel/phonenew.aspx", "/");
		   			URL url = new URL(UPLOAD_SERVER+"tel/uploadHandler.ashx");
		   			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		   			conn.setReadTimeout(TIME_OUT);
		   			conn.setConnectTimeout(TIME_OUT);
	   				conn.setDoInput(true);
		   			conn.setDoOutput(true);
		   			conn.setUseCaches(false);
		   			conn.setRequestMethod("POST");
		   			conn.setRequestProperty("Charset", CHARSET);
		   			conn.setRequestProperty("connection", "keep-alive");
		   			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
		   			if(file != null){
		   				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
		   				StringBuffer sb = new StringBuffer();
		   				sb.append(PREFIX);
		   				sb.append(BOUNDARY);
		   				sb.append(LINE_END);
		   				// Part header: the boundary line, a Content-Disposition naming field file
		   				// with the local file name, an octet-stream content type, then the blank
		   				// line that separates headers from data.
		   				sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""+ file.getName()+"\""+LINE_END);
		   				sb.append("Content-Type: application/octet-stream; charset="+CHARSET+LINE_END);
		   				sb.append(LINE_END);
		   				dos.write(sb.toString().getBytes());
		   				InputStream is = new FileInputStream(file);
		   				byte[] bytes = new byte[1024];
		   				int len = 0;
		   				while((len=is.read(bytes))!=-1){
		   					length +=len;
		   					System.out.println(MYTAG+"上传文件++++len"+len);
		   					System.out.println(MYTAG+"上传文件++++length"+length);
		   					dos.write(bytes, 0, len);
		   					
		   					 // Percent of bytes sent. With totalSize 2048, the first 1024-byte
		   					 // chunk gives 1024*100/2048 = 50; multiplying before dividing keeps
		   					 // the integer result from flooring to 0.
		   					 int progress = (int)((length * 100L)/ totalSize);
		   					 System.out.println(MYTAG+"progress*****"+progress);
		   					 System.out.println(MYTAG+"totalSize*****"+totalSize);
		   			        // Sends the percent and the bytes so far; onProgressUpdate uses them
		   			        // for the bar and the k/k message.
		   			        publishProgress(new Integer[] { progress, (int)length });
		   				}
		   				is.close();
		   				// The CRLF ends the file data, and the closing boundary adds a trailing --
		   				// to mark the end of the body.
		   				dos.write(LINE_END.getBytes());
		   				byte[] end_data = (PREFIX+BOUNDARY+PREFIX+LINE_END).getBytes();
		   				dos.write(end_data);
		   				dos.flush();
		   				/**
		   				 * 获取响应码 200=成功
		   				 * 当响应成功时，获取返回的String 数据
		   				 */
		   				res = conn.getResponseCode();
		   				util.logE(MYTAG+TAG, "response code:"+res);
		   				util.logE(MYTAG + TAG, "request success");
		   				// Only a 200 reply is read. Its lines are joined without separators into
		   				// downpath for onPostExecute to parse.
		   				if(res == 200){
		   					InputStream input = conn.getInputStream();
		   					StringBuffer sb1 = new StringBuffer();
		   					BufferedReader br = new BufferedReader(new InputStreamReader(input,CHARSET));
		   					String data;
		   					while ((data=br.readLine())!=null) {
		   						sb1.append(data);
		   					}
		   					downpath=sb1.toString();	
		   					util.logE(MYTAG+TAG, "result : " + results);
		   				}
		   			}

		   		}catch (MalformedURLException e) {  
		   			e.printStackTrace();
		   		} catch (IOException e) {  
		   			e.printStackTrace();  
		   		} 
		   		return results;
			}
	    	
			/**
			 * Runs on the UI thread. values[0] is the percent and values[1] the bytes sent so far.
			 */
			protected void onProgressUpdate(Integer... values) {  
		         // 更新进度  
		         dialog.setProgress(values[0]);  
		         dialog.setMessage((values[1]/1024)+"k"+"/"+totalSize/1024+"k");
		     }  
			
			/**
			 * On a 200 reply, downpath is split on commas and each piece on |. paths ends up
			 * holding the pieces of the last comma-separated piece, and its third element is
			 * appended to the configured URL with /tel/phonenew.aspx removed. For a reply a|b|c,
			 * faceTitle is that base plus c.
			 */
			protected void onPostExecute(String result) {
				try {
					if(res == 200){
						Toast.makeText(NewsAddActivity.this, "上传成功!", Toast.LENGTH_LONG).show();
						yjconfig userconfig = new yjconfig(NewsAddActivity.this);
						String[] temp;
						String[] paths = null;
						String delimiter = ",";
						int i = -1;
						StringTokenizer st = new StringTokenizer(downpath, delimiter);
					    temp = new String[st.countTokens()];	
					    while (st.hasMoreTokens()) {
				    		i++;
					        temp[i] = st.nextToken(); 
					        
					        String delimiterB = "|";
					        int ii = -1;
					        StringTokenizer stb = new StringTokenizer(temp[i], delimiterB);
					        paths = new String[stb.countTokens()];		   
					        while (stb.hasMoreTokens()) {
					        	ii++;
					        	paths[ii] = stb.nextToken(); 
					        	System.out.println(MYTAG+"paths[]"+ii+"ddddd"+paths[ii]+"");
					        } 
					        
					    } 

					    String faceTitle = userconfig.getURL().replace("/tel/phonenew.aspx", "") + paths[2].replace(",", "");
					    // The URL text is inserted at the cursor offset saved when 插入图片 was
					    // chosen. An ImageSpan of roBitmap, whose source is the same URL, then
					    // covers it, so the editor shows the picture where the URL text sits.
					    Spannable ss = content.getText().insert(index,faceTitle);
						Drawable drawable = new BitmapDrawable(roBitmap);
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
								drawable.getIntrinsicHeight());
						ImageSpan span = new ImageSpan(drawable, faceTitle,ImageSpan.ALIGN_BASELINE);
						int endlenth = index+faceTitle.length();
						// EXCLUSIVE_EXCLUSIVE keeps text typed just before or after the picture
						// out of the span.
						ss.setSpan(span, index,endlenth,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}else{
						Toast.makeText(NewsAddActivity.this, "上传失败!", Toast.LENGTH_LONG).show();  
					}
				}catch(Exception e) {
					// An empty reply, or one with fewer than three |-separated pieces, throws
					// above. This catch only dismisses the progress dialog, so no picture is
					// inserted.
					try{
					if(dialog != null) {  
						dialog.dismiss();
					}  
	                } catch(Exception de) { 
	                	
	                }
				}finally{
					// The progress dialog is dismissed on every path, including a non-200 reply.
					try{
						if(dialog != null) {  
							dialog.dismiss();
						}  
		                } catch(Exception df) { 
		                }
				}
			}
	    	 
	    }
 

	/**
	 * Set only by 全选 and cleared by copy or cut; it controls whether the context menu offers cut
	 * and copy.
	 */
	private boolean isselectall = false;
	/**
	 * Local path of the picture to upload. Both picker branches of onActivityResult set it before
	 * creating a FileUploadTask.
	 */
	private String filePath="";
	private String fileuploadpath="";
	private String fileName="";
	private String isreback="0";
	/**
	 * Raw body of the last 200 upload reply, parsed in onPostExecute.
	 */
	private String downpath = ""; 

	
}
