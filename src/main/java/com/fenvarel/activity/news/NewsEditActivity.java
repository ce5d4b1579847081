/*
 * Lets the user edit an existing news item. On creation it loads the item and the list of news
 * types on background threads, and two handlers fill the title, rich-text body and type spinner on
 * the UI thread as each result arrives. The content field's context menu offers clipboard actions
 * and image insertion: a captured or picked picture is scaled, FileUploadTask uploads it as a
 * multipart POST, and the server path it returns is inserted at the saved cursor position under an
 * ImageSpan. AddMsgClk copies the edited fields into newsModel and sends the update on a
 * background thread, which reports back through handlder. The fields index, filePath, roBitmap and
 * downpath carry state from the menu through the activity result to the upload task, so those
 * steps must run in that order.
 */
package com.fenvarel.activity.news;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.fenvarel.model.NewsModel;
import com.fenvarel.model.NewsType;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.news.NewsModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.UUID;

public class NewsEditActivity extends BaseActivity{
	private String MYTAG="news.NewsEditActivity.java";
    Context context;
    /**
     * Holds the values sent to the server: the item id and user for loading, the edited fields for
     * the update, and the type chosen in the spinner.
     */
    NewsModel newsModel=null;
    NewsModule newsModule = null;
	UserModel userModel = null;
    UserModule userModule = null;
    /**
     * The news item as loaded from the server; bindData reads its fields and AddMsgClk copies its
     * sort value into the update, so both rely on the load having returned an item.
     */
    private NewsModel news;
    /**
     * Result of the last update; once its return code is 1, further presses of the send button
     * only show a toast.
     */
    WorkDetialsModule.ReturnMsg return_msg = null;
    HashMap<String,String> hashmapMessage=null;
    private Button send;
    String itemid;
    EditText etMsgDepartment;
    EditText etMsgName;
    DroidWriterEditText etMsgContent;

    /**
     * HTTP status of the last upload, reset to 0 when each upload starts and checked in
     * onPostExecute; only 200 lets the server answer in downpath be parsed.
     */
    private int res=0;
 	public static final String EXTRA_FILE_CHOOSER ="file_chooser";

    private CustomProgress customProgress;
    private Spinner spinner;
	private String[] types;

	private static final String CHARSET = "utf-8";
	private static final int REQUEST_CODE = 2;
	@SuppressLint("SdCardPath")
	private static final String TAG = "uploadFile";
	private static final int TIME_OUT = 10 * 1000;
	private ImageView userimg;
	private Bitmap roBitmap;
	private ProcessingPictures pictures;
	/**
	 * Cursor position in the content field, taken when the insert-image item is chosen; the
	 * uploaded image's URL and span are placed there.
	 */
	private int index;
	private ClipboardManager clipboardManager;
	/**
	 * Set after select-all and cleared after copy or cut; it decides whether cut and copy appear
	 * in the next context menu.
	 */
	private boolean isselectall =false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_edit_news);
		setTitle("新闻修改");
		initBottom();
		tvset.setVisibility(View.GONE);
		// Back returns to the news list by starting NewsMainActivity and finishing this screen.
		tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(NewsEditActivity.this, NewsMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		context = this;
		// The id of the item to edit; it is later passed to Integer.valueOf, so it must be a
		// numeric string.
		itemid=this.getIntent().getStringExtra("itemid");
        userModel = new UserModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		
		newsModel = new NewsModel();
		newsModule=new NewsModule(context,userModel);
    	return_msg = new WorkDetialsModule.ReturnMsg();
    	hashmapMessage=new HashMap<String, String>();
    	send=(Button)findViewById(R.id.button1);
    	// Types and the news item load on separate threads, so either can arrive first; handler1
    	// and bindData each try to select the item's type, and whichever runs second succeeds.
    	getNewsType();

	    etMsgContent=(DroidWriterEditText)findViewById(R.id.etMsgContent);
	    GetMsgData();
		registerForContextMenu(etMsgContent);
	}
	
	@Override  
    public void onCreateContextMenu(ContextMenu menu, View v,  
            ContextMenu.ContextMenuInfo menuInfo) {  
		
		
    	menu.setHeaderTitle("选择操作");  

        clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);  
    	String select ="";
         //声明ClipData  
         ClipData cd;  
         // Paste is offered only when the clipboard holds a plain-text clip whose first item has
         // non-blank text; with no clip or another MIME type, select stays empty.
         if(!clipboardManager.hasPrimaryClip()){
            
             select = "";  
         }else{
             //MIMETYPE的类型:1.text/plain的纯文本，2,text/html的html文本形式  
             if(clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)){  
                 cd = clipboardManager.getPrimaryClip();  
                      
                 //从数据集中获取（粘贴）第一条文本数据  
                 ClipData.Item item = cd.getItemAt(0);         
                 select = item.getText().toString();          
             }            
         } 
         // Select-all is offered only when the field already has text.
         if(etMsgContent.getText().toString().length()!=0){
         	menu.add(0,android.R.id.selectAll,0,"全选");
         }

         if(isselectall){
         	menu.add(0,android.R.id.cut,0,"剪切"); 
         	menu.add(0,android.R.id.copy,0,"复制"); 
         	
         }
         if(select.trim().length()>0){
        	 menu.add(0,android.R.id.paste,0,"粘贴"); 	
         }	

         
         // Id 4 has no platform meaning; onContextItemSelected matches every item by its title
         // rather than its id.
         menu.add(0,4,0,"插入图片"); 
    	super.onCreateContextMenu(menu, v, menuInfo);  
	
	}


    @Override  
    public boolean onContextItemSelected(MenuItem item) {  
    	// Items are matched by their displayed titles, so these strings must stay equal to those
    	// in onCreateContextMenu; each clipboard action is forwarded to the field's own text menu
    	// handling.
    	if(item.getTitle().equals("全选")){
    		etMsgContent.onTextContextMenuItem(android.R.id.selectAll);
    		isselectall=true;
    	}
    	
    	if(item.getTitle().equals("复制")){
    		etMsgContent.onTextContextMenuItem(android.R.id.copy);
    		isselectall=false;
    	}
    
    	if(item.getTitle().equals("粘贴")){
    		etMsgContent.onTextContextMenuItem(android.R.id.paste);
    	}

    	if(item.getTitle().equals("剪切")){
    		etMsgContent.onTextContextMenuItem(android.R.id.cut);
    		isselectall=false;
    	}

    	if(item.getTitle().equals("插入图片")){
    		index=etMsgContent.getSelectionStart();//获取光标所在位置
    		showDialog();//选择插入图片的方式
    	}
        return true;  
    }

	/*
	 *   弹出选取图片的对话框
	 */
	private void showDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("添加新闻图片");

		//    指定下拉列表的显示数据
		final String[] cities = {"立即拍照","从本地相册选取"};
		//    设置一个下拉的列表选择项
		builder.setItems(cities, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// which is 0 for taking a photo and 1 for the album; adding 1 maps them to cases 1
				// and 2.
				switch (which + 1) {

					case 1:
						// The photo file is named from the current date and time and kept in name,
						// so onActivityResult can find the camera's output at the same path.
						name=DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))+".jpg";
						File file =new File("/mnt/sdcard/fenvarel/"+name);
						if(!file.exists()){
							File file2 = file.getParentFile();
							file2.mkdirs();

						}
						Intent it=new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
						// Request code 1 marks a camera result in onActivityResult.
						startActivityForResult(it, 1);
						dialog.dismiss();
						break;
					case 2:

						selectPicFromLocal();
						break;
				}

			}
		});
		//       依据建造器构建一个对话框
		Dialog dialog = builder.create();

		dialog.show();
	}

	public void selectPicFromLocal(){
		Intent intent;
		// Below API 19 a generic content picker filtered to image types is used, from 19 on the
		// media store's image picker; both return under request code 3.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 3);
	}

	private String name="";
	private String filePath="";//还原后的文件路径
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		pictures=new ProcessingPictures(userimg);
		ContentResolver resolver=this.getContentResolver();
		switch (requestCode) {
			case 1:
				// The photo is reloaded, rotated by its stored orientation, compressed, and
				// written back over the same path at JPEG quality 30. It is then scaled to 300x300
				// for the inline preview before the file is uploaded.
				if (resultCode == Activity.RESULT_OK) {
					/**
					 * 获得图片，并压缩
					 */

					File picture = new File("/mnt/sdcard/fenvarel/"+name);
					Bitmap bitmap=pictures.getimage("/mnt/sdcard/fenvarel/"+name);
					int degree = pictures.
							readPictureDegree(picture.getAbsolutePath());
					roBitmap= pictures.rotaingImageView(degree, bitmap);
					roBitmap=pictures.compressImage(roBitmap);
					/**
					 * 保存图片到SD卡
					 */
					File path = new File("/mnt/sdcard/fenvarel/");
					path.mkdirs(); // 创建文件夹
					String filenamePath = "/mnt/sdcard/fenvarel/" + name;
					FileOutputStream fileoutput = null;
					try {
						fileoutput = new FileOutputStream(filenamePath);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					roBitmap.compress(Bitmap.CompressFormat.JPEG, 30, fileoutput);
					//缩放图片
					roBitmap = resizeImage(roBitmap, 300, 300);

					/**
					 * 图片上传到服务器
					 */
					this.filePath=filenamePath;
					// FileUploadTask reads filePath when it is constructed, so the field must be
					// set before the task is created.
					if (!(filePath == null) && !filePath.equals("")) {
						FileUploadTask fileuploadtask = new FileUploadTask();
						fileuploadtask.execute();
					}
				}
				break;
			case 3:
				// A cancelled pick returns no data and is ignored.
				if (data == null) {
					return;
				}else {
					Uri originalUri = data.getData();
					Bitmap originalBitmap = null;
					try {
						originalBitmap = BitmapFactory
								.decodeStream(resolver
										.openInputStream(originalUri));
						// The picked image is decoded only for the 300x300 preview; the upload
						// sends the original file at the path the media store reports.
						roBitmap = originalBitmap == null ? null : this.resizeImage(originalBitmap, 300, 300);

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					if (!(roBitmap == null)) {
						// The file system path comes from the media store's DATA column; with no
						// row or no such column the path is null, and a not-found toast is shown
						// instead of uploading.
						Cursor cursor = this.getContentResolver().query(originalUri, null, null, null, null);
						if (cursor != null) {
							boolean hasRow = cursor.moveToFirst();
							int columnint = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
							String filePath = hasRow && columnint >= 0 ? cursor.getString(columnint) : null;
							cursor.close();
							if (filePath == null || filePath.equals("null")) {
								Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();

							} else {
								// Assigns the field that the local variable of the same name
								// shadows, because FileUploadTask reads the field.
								this.filePath=filePath;
								if(!(filePath == null)&&!filePath.equals("")){
									FileUploadTask fileuploadtask=new FileUploadTask();
									// Execute the task
									fileuploadtask.execute();
								}
							}


						}
					}else{
						Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
					}

				}

				break;
		}
	}

	/**
	 * 对图片进行缩放
	 */
	private Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Each axis is scaled on its own to exactly w by h, so the aspect ratio is not kept: a
		// 600x400 bitmap gets factors 0.5 and 0.75 and becomes 300x300.
		float scanleWidth = (float) w / width;
		float scanleHeight = (float) h / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scanleWidth, scanleHeight);
		Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);
		return b2;
	}

	//获取新闻类型

	private void getNewsType() {
		new Thread() {
			public void run() {

				typeList = new ArrayList<NewsType>();
				// The user's own type list is tried first, and the general list is used only when
				// that one is empty.
				typeList=newsModule.getTypenameNew(userModel.getUserID());

				if(typeList.size()<=0){
					typeList=newsModule.getTypename();
				}

				// what stays 0 when both lists are empty, and handler1 then does nothing.
				Message message = new Message();
				if(typeList.size()>0){
					message.what = 837;
				}
				handler1.sendMessage(message);
			}
		}.start();
	}

	Handler handler1 = new Handler(){

		public void handleMessage(Message msg) {

			if(msg.what==837){

				// Names are built in list order, so spinner positions match the typeList indexes
				// the listener below uses.
				types=new String[typeList.size()];
				for(int i=0;i<typeList.size();i++){
					types[i]=String.valueOf(typeList.get(i).getDictionname());
				}
				  Spinner spinner = (Spinner) findViewById(R.id.spinner1);
					arrayAdapter = new ArrayAdapter(NewsEditActivity.this,
							android.R.layout.simple_spinner_item, types);
					arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner.setAdapter(arrayAdapter);
					// If bindData has already stored the item's type name, its position is
					// selected here; otherwise bindData selects it once the item arrives.
					if(typename!=null){
						for(int i=0;i<types.length;i++){
							if(typename.equals(types[i])){
								spinner.setSelection(i);
							}
						}
					}
					spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				  		@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1,
												   int arg2, long arg3) {
							// A selection copies that type's name and id into newsModel, which
							// AddMsgClk then sends.
							newsModel.setNtypename(typeList.get(arg2).getDictionname());
							newsModel.setNtype(typeList.get(arg2).getItemid());
					 	}
						@Override
						public void onNothingSelected(AdapterView<?> arg0){
							arg0.dispatchWindowVisibilityChanged(View.INVISIBLE);
					 	}
					});
					  spinner.setVisibility(View.VISIBLE);
			}

		}

	};
	private ArrayList<NewsType> typeList;

	private String typename;
	private ArrayAdapter arrayAdapter;
	
	Handler handlder= new Handler(){
		
		public void handleMessage(Message msg){
			try{
				// 289 means the news loaded, 291 the update succeeded, 292 it failed; any other
				// code, including 0 from a failed load, is ignored.
				if(msg.what== 289){
                  
					bindData();
             }
				else
					if(msg.what== 291){
                  
                         setDialog();
						send.setClickable(true);
					}
				else if(msg.what== 292){
					send.setClickable(true);
                         Toast.makeText(NewsEditActivity.this, "修改新闻失败", Toast.LENGTH_SHORT).show();
 					}
			
			 }
			catch(Exception e){
				util.logE(MYTAG+"err", "log===="+e);
			
			}
			
			}

		
	};

	public void AddMsgClk(View v){
		// After one successful update the button no longer sends anything.
		if(return_msg.return_codeint==1){
			 Toast.makeText(this, "新闻已修改", Toast.LENGTH_SHORT).show();
		}else{
			// The button stays unclickable until handlder receives 291 or 292, or until the empty
			// check below fails, so taps made meanwhile send nothing.
			send.setClickable(false);


		   final String etMsgNameString=((EditText)findViewById(R.id.etMsgName)).getText().toString();
		   // The body is read as HTML, so formatting and inserted image URLs are kept.
		   final String etMsgContent=((DroidWriterEditText)findViewById(R.id.etMsgContent)).getHtmlString().toString();
		   // The update is refused only when both title and body are blank; one filled field is
		   // enough.
		   if(etMsgNameString.trim().length() == 0&& etMsgContent.trim().length() == 0 )  {
				Toast.makeText(this, "标题和内容不能为空", Toast.LENGTH_SHORT).show();
				send.setClickable(true);
			}
		   else{
			 userModel = userModule.getlocalUser();
				customProgress = CustomProgress.show(this,"提交更新中...",true,null);
				new Thread(){
					public void run(){
						
						
                   Message msg = new Message();
                try{
                	// Besides the edited fields, the loaded item's sort value is carried over
                	// unchanged.
                	newsModel.setItemid(Integer.valueOf(itemid));
                    newsModel.setUserid(userModel.getUserID());
                    newsModel.setTitle(etMsgNameString);
                    newsModel.setContent(etMsgContent);
                    newsModel.setRegusername(userModel.getTureName());
                    newsModel.setRedepartname(userModel.getDepartname());
                    newsModel.setNsort(news.getNsort());
			        // The registration time is sent as month-day hour:minute text, without a year.
			        SimpleDateFormat b=new SimpleDateFormat("MM-dd HH:mm");
			        util.logD(MYTAG+"time", b.format(new Date()));
			        newsModel.setRegtime(b.format(new Date()));
			        
			        return_msg = newsModule.updateNews(context,newsModel);
				
			        // A return code of 1 becomes 291; any other code, or an exception, becomes
			        // 292.
			        if (return_msg.return_codeint==1 )
			    	{   
							msg.what= 291;
                               
			    	}		
			        else{  msg.what = 292;}
                 }
                catch(Exception e){
            	 util.logE(MYTAG+"err","log======"+e);
            	 msg.what = 292;
				}
                customProgress.dismiss();
                handlder.sendMessage(msg);


					}
				}.start();
				
			}
			
		
		}
			
	}
	
	/**
	 * Shown after a successful update; confirming returns to the news list and closes this screen.
	 */
	void setDialog(){
		AlertDialog.Builder builderx = new AlertDialog.Builder(this);
      	builderx.setTitle("发布提示");
      	builderx.setMessage("修改新闻成功");
      	builderx.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						Intent intent=new Intent();
						intent.setClass(NewsEditActivity.this, NewsMainActivity.class);
						startActivity(intent);
          
						finish();
						
						
					}
				});
      	
      	Dialog dialog=builderx.create();
		dialog.show();  
		
	}
	
	
	
	
	/**
	 * Fills the title and the HTML body from the loaded item and keeps its type name for handler1.
	 */
	void bindData(){
		  if(news!=null){

           etMsgName=(EditText)findViewById(R.id.etMsgName);
          
           etMsgContent= (DroidWriterEditText) findViewById(R.id.etMsgContent);
           Spinner spinner= (Spinner) findViewById(R.id.spinner1);
          
            //绑定数据
            String title=(String) news.getTitle();
            String content=(String) news.getContent();
             typename=(String) news.getNtypename();
          
           util.logD(MYTAG+"type", typename);
            etMsgName.setText(title);
            
            etMsgContent.setTextHTML(content);
			// If handler1 has filled types, selects the position whose name equals the saved type
			// name; otherwise handler1 selects it once types is filled.
			for(int i=0;types!=null&&i<types.length;i++){
				if(typename.equals(types[i])){
					util.logD(MYTAG+"i", " "+i);
					spinner.setSelection(i);
					
					}
			}
		  }
		  
	}
	
	/**
	 * Loads the item for the current user on a background thread; a null result sends code 0,
	 * which handlder ignores, so the fields stay empty.
	 */
	void GetMsgData(){
		userModel = userModule.getlocalUser();
		customProgress = CustomProgress.show(this,"连接中...请稍后...",true,null);
		new Thread() {
			public void run() {

		newsModel.setItemid(Integer.valueOf(itemid));
        newsModel.setUserid(userModel.getUserID());
	    
	    news = new NewsModel();
		news = newsModule.getNews(context,newsModel);
		Message message = new Message();
		 if (news != null )
         {
				message.what = 289;        
				util.logD(MYTAG+"message.what", " "+message.what);
         }
		else{message.what = 0;}
		
		customProgress.dismiss();
		handlder.sendMessage(message);
			} 
        }.start();
        
	}

  /**
   * file and totalSize are fixed from filePath when the task is constructed, not when it executes.
   */
  class FileUploadTask extends AsyncTask<Object, Integer, String> {
		  private ProgressDialog dialog = null;

		  File file = new File(filePath);
		  long totalSize= file.length();

		  @Override
		  protected void onPreExecute() {
			  // 进度条，在上传文件时慢慢的显示
			
			  dialog = new ProgressDialog(NewsEditActivity.this);
			  dialog.setTitle("正在上传...");
			  // Progress text shows kilobytes sent over the total, using integer division; for
			  // example, 153600 bytes shows as 150k.
			  dialog.setMessage("0k"+"/"+totalSize/1024+"k");
			  dialog.setIndeterminate(false);// 设置为true时为划动的动画
			  dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			  dialog.setProgress(0);
			  dialog.setCanceledOnTouchOutside(false);
			  dialog.show();
		  }
		  @Override
		  protected String doInBackground(Object... params) {
		    
			  long load = 0;
			  res = 0;
			  String result = null;
			  // A random UUID serves as the multipart boundary that separates the file part from
			  // the rest of the body.
			  String BOUNDARY =  UUID.randomUUID().toString();// 边界标识
			  String PREFIX = "--", LINE_END = "\r\n";
			  String CONTENT_TYPE = "multipart/form-data";

			  try {
				  yjconfig configString=new yjconfig(NewsEditActivity.this);
				  String mainpath=configString.getURL();

	      		                  // The upload handler sits beside the configured page: the page
	      		                  // path is cut back to its base and tel/uploadHandler.ashx is
	      		                  // appended.
	      		                  mainpath=mainpath.replace("/tel/phonenew.aspx", "/");
				  URL url = new URL(mainpath+"tel/uploadHandler.ashx");
				  HttpURLConnection conn=(HttpURLConnection) url.openConnection();
				  conn.setReadTimeout(TIME_OUT);  
				  conn.setConnectTimeout(TIME_OUT);  
	              conn.setDoInput(true);  //允许输入流  
	              conn.setDoOutput(true); //允许输出流  
	              conn.setUseCaches(false);  //不允许使用缓存  
	              conn.setRequestMethod("POST");  //请求方式  
				  conn.setRequestProperty("Charset", CHARSET); //设置编码
	              conn.setRequestProperty("connection", "keep-alive"); //保存服务器连接  

				  conn.setRequestProperty(
						  "Content-Type",
						  CONTENT_TYPE + ";boundary="+ BOUNDARY);
				  
				  if (file != null) {
					  /** * 当文件不为空，把文件包装并且上传 */
	                    DataOutputStream dos = new DataOutputStream(  
					  conn.getOutputStream());
					  // The part header names the form field file and gives the file's own name,
					  // then a blank line comes before the raw bytes.
					  StringBuffer sb = new StringBuffer();
					  sb.append(PREFIX);
					  sb.append(BOUNDARY);
					  sb.append(LINE_END);
					  /** * 这里重点注意： * name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件 * filename是文件的名字，包含后缀名的 比如:abc.png */
					  sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""
							  + file.getName() + "\"" + LINE_END);
					  sb.append("Content-Type: application/octet-stream; charset="
							  + CHARSET + LINE_END);
					  sb.append(LINE_END);
					  dos.write(sb.toString().getBytes());
					  InputStream is = new FileInputStream(file);
					  byte[] bytes = new byte[1024];
					  int len = 0;
					  while ((len = is.read(bytes)) != -1) { 
						  load += len;
						  System.out.println(MYTAG+ "上传文件++++len" + len);
						  System.out.println(MYTAG+ "上传文件++++length" + load);
						  dos.write(bytes, 0, len);
						  // The percentage is computed in long before narrowing to int; for
						  // example, 51200 of 204800 bytes gives 25.
						  int progress=(int)(load*100/totalSize);
						  System.out.println(MYTAG+"progress*****"+progress);
						  System.out.println(MYTAG+"totalSize*****"+totalSize);
						  publishProgress(progress, (int)load);
					  }
					  is.close();
					  // The body ends with a line break and the closing boundary, which is the
					  // boundary with two trailing dashes.
					  dos.write(LINE_END.getBytes());
					  byte[] end_data = (PREFIX + BOUNDARY + PREFIX
							  + LINE_END).getBytes();
					  dos.write(end_data);
					  dos.flush();
					  /** * 获取响应码 200=成功 当响应成功，获取响应的流 */ 

 					  res = conn.getResponseCode();
					  
					  util.logE(MYTAG+TAG, "response code:" + res);  					  
					  util.logE(MYTAG+TAG, "request success");  
				                       // On 200 the whole response body is joined without line
				                       // breaks into downpath for onPostExecute, while result
				                       // stays null.
				                       if (res == 200) {                        
					                   
					              InputStream input = conn.getInputStream();  
					              StringBuffer sb1 = new StringBuffer();  
					              BufferedReader br=new BufferedReader(new InputStreamReader(input,"utf-8"));
					                 for(; ; ){
					                	 String data=br.readLine();
					                	 if(data==null)
					                		 break;
					                	 sb1.append(data);
					                	 
					                 }				                 
					               downpath=sb1.toString();
					              util.logE(MYTAG+TAG, "result : " + result);  
					                       }  	
					  
				  }
			      
			  }catch (MalformedURLException e) {  
	              e.printStackTrace();  
	          } catch (IOException e) {  
	              e.printStackTrace();  
	          }  
			
			
			return result;
			
		  }
	  
	     @Override
	     protected void onProgressUpdate(Integer... values) {
	      dialog.setProgress(values[0]);
		  dialog.setMessage(values[1]/1024+"k"+"/"+totalSize/1024+"k");

	     }  
	 
	 
	  @Override
	  protected void onPostExecute(String result) {
		 // The response is split on commas into entries and each entry on the pipe character into
		 // fields; paths keeps only the last entry's fields, and its third field (c in a|b|c) is
		 // taken as the server-relative image path.
		 try{if(res==200){
		     Toast.makeText(NewsEditActivity.this, "上传成功!", Toast.LENGTH_LONG).show();
		     yjconfig configString=new yjconfig(NewsEditActivity.this);
		     //解析
		     String split2 = ",";
	         int i= -1 ;   //计数  
	         StringTokenizer st2=new StringTokenizer(downpath,split2);
	         String strpath[]=new String[st2.countTokens()];
	         String[] paths = null;
	         while (st2.hasMoreTokens()) {
	        	 i++;   //循环次数+1  
	        	strpath[i]=st2.nextToken();
	        	String split = "|";
		        StringTokenizer st = new StringTokenizer(strpath[i],split);
		        paths=new String[st.countTokens()];      
		        int j=-1;
		        while(st.hasMoreTokens()){
		               j++;
		               paths[j]=st.nextToken();
		        	 System.out.println(MYTAG+"paths[]"+j+"ddddd"+paths[j]);
		        	
		         }	}
			 	 
	         String downpaths = "";
	         // The image URL is the configured base with the page path removed, plus that relative
	         // path with any commas dropped.
	         downpaths=configString.getURL().replace("/tel/phonenew.aspx", "");


	         downpaths=	downpaths+paths[2].replace(",", "");
	         
	         // The URL text is inserted at the saved cursor and then covered by an ImageSpan whose
	         // source is that URL, so the field shows the 300x300 bitmap while the span carries
	         // the URL.
	         Spannable ss=  etMsgContent.getText().insert(index,downpaths);//在光标所在位置插入文字
	         //插入的是图片的路径
	        
	         Drawable drawable =  new BitmapDrawable(roBitmap);//将Bitmap转换成Drawable
	         drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	         ImageSpan span = new ImageSpan(drawable, downpaths, ImageSpan.ALIGN_BASELINE);//用ImageSpan进行包装
	         int endlenth=index+downpaths.length();
	         ss.setSpan(span, index, endlenth, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		     
		
		}else Toast.makeText(NewsEditActivity.this, "上传失败!",Toast.LENGTH_LONG).show();}
	     catch(Exception e){ 
	    	  try {
					dialog.dismiss();
			  }
		
			  catch(Exception e2){
				  
			  }}finally{
		     // The progress dialog is dismissed in every case, including when parsing throws.
		     try {
		      dialog.dismiss();
			  }
		
		  catch(Exception e){
		     }
	
	}
	  
	  }
	}

	private String downpath="";
}
