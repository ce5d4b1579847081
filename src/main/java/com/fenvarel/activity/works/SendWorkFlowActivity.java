/*
 * Lets the user fill in and submit a workflow form whose field layout comes from the server.
 * onCreate fetches the form definition on a background thread and posts the outcome to the
 * handler. The handler parses it with MyJson into visible fields (arrayList) and hidden fields
 * (arrayList_false), then builds one widget row per visible field in drawForm. Detail ("odata")
 * entries are edited in AddWorkFlowDetailsActivity and come back as broadcasts to
 * AddDetailsBrocastReceiver, which keeps per-field lists in odatlists. Attachments from the
 * camera, gallery or file chooser are sent by FileUploadTask and collected in filelist. On send,
 * getDate reads every widget, the click handler builds the JSON text, and setDialog2 submits it
 * through WorkFlowModule.sendWorkForm.
 */
package com.fenvarel.activity.works;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fenvarel.activity.email.AddFileShowAdapter;
import com.fenvarel.activity.email.FileChooserActivity;
import com.fenvarel.activity.email.ProcessingPictures;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.log.LogDayWorkLidailyDialog;
import com.fenvarel.activity.sysconfig.ChooseRoleActivity;
import com.fenvarel.activity.sysconfig.ChooseSysUserActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.ScrollviewListView;
import com.fenvarel.activity.workflow.MyWorkflowActivityNewL;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.JsonModel;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.FormModule;
import com.fenvarel.module.works.WorkFlowModule;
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
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SendWorkFlowActivity extends BaseActivity
{

    /**
     * Extra key read from the result intent of the REQUEST_CODE request in onActivityResult; its
     * value is the path of the chosen file.
     */
    public static final String EXTRA_FILE_CHOOSER = "file_chooser";
    public static final int REQUEST_CHOOSE = 4;
    private String titles;
    private String id;
    /**
     * Workflow type passed in the intent. The value "2" shows the next-approver row and blocks
     * sending while nextUserId is still 0.
     */
    private String type;
    private TextView addfile;
    private ScrollviewListView fileListView;
    private LinearLayout test;
    private Button send;
    private LinearLayout layout2;

    private CustomProgress customProgress;
    private UserModule userModule;
    private FormModule formModule;
    /**
     * Result of WorkFlowModule.getWorkForm. An Integer under "code" equal to 1 means success, and
     * "data" then holds the form-definition JSON string that MyJson parses.
     */
    private HashMap<String, Object> datamap;
    private WorkFlowModule workFlowModule;
    /**
     * Fields whose Flag is "true". drawForm sorts this list in place and draws one row per entry,
     * and getDate fills date[i] for each entry i in that same sorted order.
     */
    private ArrayList<JsonModel> arrayList;
    /**
     * Fields whose Flag is anything other than "true". They get no widget, but the send handler
     * appends their Data text to the submitted JSON.
     */
    private ArrayList<JsonModel> arrayList_false;
    private String addfilepath;
    private AddFileShowAdapter mAdapter;
    private Intent fileChooserIntent;
    /**
     * One map per successful upload, with the keys img, filename and downpath. At send time the
     * downpath values are concatenated in list order into addfilepath.
     */
    private List<HashMap<String, Object>> filelist;
    private LinearLayout notelayout;
    private ProcessingPictures pictures;
    private ImageView img;
    private UserModel userModel;
    private EditText title;
    private EditText note;
    /**
     * Reused on every send. It is cleared with setLength(0) first, so a repeated send does not
     * list the same attachments twice.
     */
    private StringBuffer filepath;
    private String currenttime = "";
    private String username;
    private LogDayWorkLidailyDialog dialog;
    /**
     * Values read back from the form by getDate, parallel to arrayList: date[i] belongs to
     * arrayList.get(i).
     */
    private String[] date;
    private static final String TAG = "uploadFile";
    /**
     * Connect and read timeout for the upload connection, in milliseconds (10 * 1000 = 10000).
     */
    private static final int TIME_OUT = 10 * 1000; // 超时时间
    private static final String CHARSET = "utf-8"; // 设置编码
    /**
     * Request code whose RESULT_OK intent carries the chosen path under EXTRA_FILE_CHOOSER.
     */
    private static final int REQUEST_CODE = 2;
    /**
     * Written by the submit thread in setDialog2 and read on the main thread by handler cases 3
     * and 4, which show its message.
     */
    private ReturnModel returnModel;
    /**
     * Ordinal of the current odata field while drawForm runs. It becomes the index i that
     * addSingleTextView uses into odatlists and scrollviewListViews, so the first odata field is
     * 0, the second 1, and so on.
     */
    private int listNum = 0;
    /**
     * Cursor over odatlists while getDate runs. It is advanced exactly once per odata field, so it
     * visits the lists in the same order drawForm created them.
     */
    private int no1 = 0;
    private static final int REQUEST_CODE1 = 5;
    private static final int REQUEST_CODE2 = 6;
    private ArrayList<HashMap<String, String>> intentlist;
    private TextView tv_choose_next;
    private String wftypeid;
    private PopupWindow popup;
    private View popwindow;
    /**
     * Path of the file that the next FileUploadTask sends. Each attachment branch overwrites it
     * before creating the task, because the task reads it in its field initializers.
     */
    private String filePath = "/mnt/sdcard/fenvarel/1397548467129.png";
    /**
     * 0 means no approver has been chosen yet. onActivityResult request 3 sets it from the first
     * entry of YJApplication.choosedPerson.
     */
    private int nextUserId = 0;
    private String nextUserName = "";
    /**
     * Read by bindData and FileDownloadTask. FileDownloadTask overwrites it with the encoded form
     * of its last path segment before connecting.
     */
    private String urlDownload = "";// 文件下载地址
    private TextView uplssee;
    private TextView addfileview;
    private String dirName = "";
    private String newFilename = "";
    private File newfile;
    private Intent openIntent;
    /**
     * Rebuilt on every send. getDate empties it first, so the "".equals(json) test in the send
     * loop knows when to open the object with a brace.
     */
    private String json = "";// 拼装最终的json值
    private RelativeLayout addfilelayout;
    private String starttime = "";
    private String endtime = "";
    private String data = "";
    /**
     * Counts "add" broadcasts received from the detail editor.
     */
    private int num = 0;
    /**
     * HTTP status of the last upload. FileUploadTask writes it and resets it to 0 after handling a
     * 200.
     */
    private int res;
    /**
     * Set to true before each send. It becomes false only when some odata field produced an array
     * longer than the two characters of "[]".
     */
    private boolean isDeatailNull;
    private IntentFilter filter;
    private AddDetailsBrocastReceiver receiver;
    /**
     * File name of the photo being taken. It is set before the camera starts and reused in
     * onActivityResult request 1 to find the picture.
     */
    private String name;
    private LinearLayout addfileshowlay;
    /**
     * Attributes of the odata field drawn last in drawForm. The item-click handler in
     * addSingleTextView forwards Flag, Type, Srot and Value from these fields.
     */
    private String Data;
    private String Flag;
    private String Name;
    private String Type;
    private String Srot ;
    private String Value;
    private LinearLayout ll_choose_next;

    /**
     * Runs on the main thread and receives the results of the worker threads: 1 means the form
     * loaded, 2 means the load failed, 3 means the submit succeeded and 4 means it failed. Every
     * case dismisses customProgress.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    // The order matters here. MyJson must fill arrayList before drawForm reads it,
                    // and ishavenote is only set while drawForm runs through addTextView.
                    MyJson((String) datamap.get("data"));
                    drawForm();
                    // ishavenote holds the value from the last addTextView call, which is true
                    // only when that field was named 备注. In that case the separate note box is
                    // hidden because the form supplies its own note field.
                    if(ishavenote){
                    	notelayout.setVisibility(View.GONE);
                    }else{
                    	notelayout.setVisibility(View.VISIBLE);
                    }
                    customProgress.dismiss();
                    break;
                case 2:
                    customProgress.dismiss();
                    // When the load fails, a missing network swaps the form's scroll view for the
                    // no-network view. Otherwise the form is treated as nonexistent and a toast
                    // says so.
                    if (!util.isNetworkAvailable(SendWorkFlowActivity.this))
                    {
                        findViewById(R.id.no_net1).setVisibility(View.VISIBLE);
                        findViewById(R.id.send_scrollview).setVisibility(View.GONE);
                    }
                    else
                    {
                        Toast.makeText(SendWorkFlowActivity.this, "抱歉,您访问的表单不存在", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 3:
                    customProgress.dismiss();
                    // Success: setDialog shows the server's message, opens the workflow list and
                    // finishes this screen.
                    setDialog();
                    break;
                case 4:
                    customProgress.dismiss();
                    if (!util.isNetworkAvailable(SendWorkFlowActivity.this))
                    {
                        Toast.makeText(SendWorkFlowActivity.this, "数据获取失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // With the network up, a failed submit shows the message the server
                        // returned in returnModel.
                        Toast.makeText(SendWorkFlowActivity.this, returnModel.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Captured once when the activity is created. It supplies the initial hour and minute for the
     * time pickers in addTextView.
     */
    final Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        YJApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_send_workflow);
        initBottom();
        Intent intent = getIntent();
        titles = intent.getStringExtra("title");
        id = intent.getStringExtra("id");
        type = intent.getStringExtra("type");
        wftypeid = intent.getStringExtra("wftypeid");
        // Handed back unchanged to WorkflowFormActivityNew when the back button is pressed.
        intentlist = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra("intentlist");
        setTitle(titles);
        initView();
        if (test.getVisibility() == View.INVISIBLE)
        {
            test.setVisibility(View.VISIBLE);
        }
        userModule = new UserModule(getApplicationContext());
        userModel = new UserModel();
        username = userModel.getTureName();
        // The locally stored user supplies the name for the default title and the user and
        // department IDs sent with the form.
        userModel = userModule.getlocalUser();
        formModule = new FormModule(this);
        workFlowModule = new WorkFlowModule(this);
        getCurrentDate();
        // Default title in the form name-formtitle(yyyy-MM-dd), built from the user's true name,
        // the form title from the intent and today's date.
        title.setText(userModel.getTureName() + "-" + titles + "(" + currenttime + ")");
        fileChooserIntent = new Intent(this, FileChooserActivity.class);
        filepath = new StringBuffer();
        filelist = new ArrayList<HashMap<String, Object>>();
        // Stays visible until handler case 1 or 2 dismisses it.
        customProgress = CustomProgress.show(this, "加载中...", true, null);
        // The form fetch runs off the main thread. Its result reaches the UI only through the
        // handler message.
        new Thread()
        {
            @Override
            public void run()
            {
                datamap = new HashMap<String, Object>();
                Log.i("====", "id---" + id);
                datamap = workFlowModule.getWorkForm(id);
                Message message = new Message();
                try
                {
                    // "code" must be an Integer. A missing key or a value of another type throws,
                    // the catch turns it into what = 2, and the failure path runs.
                    if ((int) (Integer) datamap.get("code") == 1)
                    {
                        message.what = 1;
                    }
                    else
                    {
                        message.what = 2;
                    }
                }
                catch (Exception e)
                {
                    message.what = 2;
                }
                handler.sendMessage(message);
            }
        }.start();
        // Registered here and unregistered in onDestroy. It must be registered before any detail
        // editor can broadcast back.
        regReceiver();

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Empties the static selection lists shared through YJApplication, so the next screen that
        // uses them starts with no selection.
        YJApplication.choosedPerson.clear();
        YJApplication.departments.clear();
        YJApplication.departmentpath.clear();
        unregReceiver();
    }

    private void unregReceiver()
    {
        unregisterReceiver(receiver);
    }

    /**
     * Looks up the fixed views and wires the send, attach, back and next-approver handlers. The
     * dynamic form rows are added later by drawForm.
     */
    private void initView()
    {
        sendScrollVeiw = (ScrollView) findViewById(R.id.send_scrollview);
        sendScrollVeiw.smoothScrollTo(0, 0);

        title = (EditText) findViewById(R.id.ettitle);
        notelayout = (LinearLayout) findViewById(R.id.send_notelayout);
        addfile = (TextView) findViewById(R.id.etemfile);
        img = (ImageView) findViewById(R.id.addfile_img);
        addfileshowlay = (LinearLayout) findViewById(R.id.addfile_layout);
        fileListView = (ScrollviewListView) findViewById(R.id.send_addfileshow);// 添加附件的listview
        addfilelayout = (RelativeLayout) findViewById(R.id.flowdetail_addfile);
        uplssee = (TextView) findViewById(R.id.upload_see);
        addfileview = (TextView) findViewById(R.id.flow_addfilepath);
        note = (EditText) findViewById(R.id.send_etnote);
        send = (Button) findViewById(R.id.send);
        test = (LinearLayout) findViewById(R.id.ll_test);
        send.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checks run in a fixed order: a next approver is required for type "2", then the
                // network must be up, then the trimmed title must be 1 to 90 characters long.
                if(type.equals("2")&&nextUserId==0)
                {
                	Toast.makeText(getApplicationContext(), "请选择下一个审批人", Toast.LENGTH_SHORT).show();
                }
                else if (!util.isNetworkAvailable(SendWorkFlowActivity.this))
                {
                    Toast.makeText(getApplicationContext(), "数据获取失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    int titlelength = title.getText().toString().trim().length();
                    util.logE("标题的长度--->>", titlelength + "");

                    if (titlelength > 90)
                    {
                        Toast.makeText(SendWorkFlowActivity.this, "标题内容过长，请重新输入", Toast.LENGTH_SHORT).show();
                    }
                    else if (titlelength == 0)
                    {
                        Toast.makeText(SendWorkFlowActivity.this, "流程标题不能为空", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // getDate must run first, because it resets json and fills date[], which
                        // the loop below reads.
                        getDate();
                        isDeatailNull = true;
                        // Builds the JSON object by string concatenation. The first field opens it
                        // with "{" and each later field is preceded by ",". An odata value is
                        // inserted as it is, since getDate already made it a JSON array; other
                        // values go through JSONObject.quote for escaping. Example: a text field A
                        // with value x and an odata field B with no details give {"A":"x","B":[]}.
                        for (int i = 0; i < arrayList.size(); i++)
                        {
                            if ("".equals(json))
                            {
                                json = json + "{";
                                if (arrayList.get(i).getType().equals("odata"))
                                {
                                    json = json + "\"" + arrayList.get(i).getValue() + "\":" + date[i];
                                    // A length over 2 means the array is not the empty "[]", so at
                                    // least one detail entry was kept.
                                    if (date[i].length() > 2)
                                    {
                                        isDeatailNull = false;
                                    }
                                }
                                else
                                {
                                    json = json + "\"" + arrayList.get(i).getValue() + "\":" + JSONObject.quote(date[i]);
                                }
                                // Besides serialising, the loop copies the value of the field
                                // named 备注 into the note box, so it is also sent as the note. It
                                // also captures the start and end times for the range check below.
                                if (arrayList.get(i).getName().equals("备注"))
                                {
                                    note.setText(date[i]);
                                }
                                if (arrayList.get(i).getName().equals("开始时间"))
                                {
                                    starttime = date[i];
                                }
                                if (arrayList.get(i).getName().equals("结束时间"))
                                {
                                    endtime = date[i];
                                }
                            }
                            else
                            {
                                json = json + ",";
                                if (arrayList.get(i).getType().equals("odata"))
                                {
                                    json = json + "\"" + arrayList.get(i).getValue() + "\":" + date[i];
                                    if (date[i].length() > 2)
                                    {
                                        isDeatailNull = false;
                                    }
                                }
                                else
                                {
                                    json = json + "\"" + arrayList.get(i).getValue() + "\":" + JSONObject.quote(date[i]);
                                }
                                if (arrayList.get(i).getName().equals("备注"))
                                {
                                    note.setText(date[i]);
                                }
                                if (arrayList.get(i).getName().equals("开始时间"))
                                {
                                    starttime = date[i];
                                }
                                if (arrayList.get(i).getName().equals("结束时间"))
                                {
                                    endtime = date[i];
                                }
                            }
                        }
                        // Hidden fields are appended with their Data text inside double quotes,
                        // with every occurrence of "null" removed. This loop always begins with
                        // ",", so it relies on the visible-field loop having already written the
                        // opening brace.
                        for (int i = 0; i < arrayList_false.size(); i++)
                        {
                            json = json + ",";
                            json = json + "\"" + arrayList_false.get(i).getValue() + "\":\""
                                    + (arrayList_false.get(i).getData()).replace("null", "") + "\"";
                        }

                        json = json + "}";

                        // The attachment paths are joined with no separator, in the order the
                        // uploads completed.
                        filepath.setLength(0);
                        for (int i = 0; i < filelist.size(); i++)
                        {
                            filepath.append(filelist.get(i).get("downpath"));
                        }
                        addfilepath = filepath.toString();
                        // 如果开始时间和结束时间都不为空
                        if (!NullUtil.isNull(starttime) && !NullUtil.isNull(endtime))
                        {
                            // The values are compared as strings. This matches time order because
                            // date fields are filled as zero-padded yyyy-MM-dd HH:mm text; for
                            // example, a value ending in 09 23:00 sorts before one ending in 10
                            // 07:30.
                            int compare = endtime.compareTo(starttime);
                            if (compare < 0)
                            {
                                Toast.makeText(SendWorkFlowActivity.this, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // The form goes to confirmation when some odata field has kept details, or
                        // when the form has no odata fields at all. Only a form whose odata fields
                        // are all empty is refused.
                        if (!isDeatailNull || !(odatlists.size() > 0))
                        {
                            setDialog2();
                        }
                        else
                        {
                            Toast.makeText(SendWorkFlowActivity.this, "详情不能为空", Toast.LENGTH_SHORT).show();
                        }

                    }

                }

            }
        });
        addfile.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The attach label and the separate add-files label both open the same
                // camera/gallery chooser.
                showContactsWindow();
            }
        });
        // 添加附件
        ((TextView) (findViewById(R.id.tv_add_files))).setOnClickListener(new OnClickListener()
        {

			@Override
			public void onClick(View v)
			{
				showContactsWindow();
			}
		});
        tvback.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Back returns to the form list with intentflag and the original intentlist, then
                // finishes this screen.
                Intent intent = new Intent(SendWorkFlowActivity.this, WorkflowFormActivityNew.class);
                intent.putExtra("intentflag", true);
                intent.putExtra("intentlist", intentlist);
                startActivity(intent);
                finish();
            }
        });
        tvset.setVisibility(View.GONE);
        //显示下一个审批人的处理
        ll_choose_next=(LinearLayout) findViewById(R.id.ll_choose_next);
        // The next-approver row exists only for workflow type "2", the same type the send check
        // requires an approver for.
        if(type.equals("2"))
        {
        	ll_choose_next.setVisibility(View.VISIBLE);
        }
        else
        {
        	ll_choose_next.setVisibility(View.GONE);
        }
        tv_choose_next=(TextView) findViewById(R.id.tv_choose_next);
        tv_choose_next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				Intent intent2=new Intent(SendWorkFlowActivity.this, ChooseRoleActivity.class);
				intent2.putExtra("type", 2);
				// Opens a single-selection user picker for this workflow type with request code 3.
				// The choice comes back through YJApplication.choosedPerson, which
				// onActivityResult reads. The list is cleared right after the launch call and
				// before the picker runs, so the picker starts with an empty selection.
				startActivityForResult(new Intent(SendWorkFlowActivity.this, ChooseSysUserActivity.class).putExtra("issingle", true).putExtra("wftypeid", wftypeid), 3);
				YJApplication.choosedPerson.clear();
			}
		});
    }

    /**
     * Asks for confirmation. On confirm, it sends the form from a background thread, using the
     * json and addfilepath that the send click just built, and posts handler code 3 on success or
     * 4 on failure.
     */
    protected void setDialog2()
    {
        LogDayWorkLidailyDialog.Builder builder = new LogDayWorkLidailyDialog.Builder(this);
        builder.setIsShowLine(false);// 是否显示底部横线
        builder.setIsShowTitle(false);// 是否显示标题
        builder.setMessage("确定发起此流程吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                customProgress = CustomProgress.show(SendWorkFlowActivity.this, "加载中...", true, null);
                new Thread()
                {
                    public void run()
                    {
                        returnModel = new ReturnModel();
                        // The argument order is: form id, title, user ID, department ID, note,
                        // form title, field JSON, attachment paths, type, next approver name, and
                        // next approver id as a string ("0" when none was chosen).
                        returnModel = workFlowModule.sendWorkForm(id, title.getText().toString(), userModel.getUserID(),
                                userModel.getDepartID(), note.getText().toString(), titles, json, addfilepath, type,nextUserName,String.valueOf(nextUserId));
                        Message message = new Message();
                        if (returnModel.getCode() == 1)
                        {
                            message.what = 3;
                        }
                        else
                        {
                            message.what = 4;
                        }
                        handler.sendMessage(message);
                    };
                }.start();

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * Runs after a successful submit. It shows the server message, then replaces this screen with
     * the workflow list.
     */
    protected void setDialog()
    {
        Toast.makeText(getApplicationContext(), returnModel.getMessage(), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.setClass(this, MyWorkflowActivityNewL.class);
        startActivity(intent);
        finish();
    }

    /**
     * Sorts the visible fields by JsonModel's own ordering and adds one row per field to
     * mainlayout, chosen by type: spinner, odata, or a text/date input for everything else.
     * getDate and the send loop walk arrayList in this same sorted order, so indexes stay aligned.
     * listNum restarts at 0 so odata ordinals match the new entries in odatlists.
     */
    @SuppressLint("ResourceAsColor")
    private void drawForm()
    {
        layout2 = (LinearLayout) findViewById(R.id.mainlayout);
        layout2.setOrientation(LinearLayout.VERTICAL);
        Collections.sort(arrayList);
        listNum = 0;
        for (int i = 0; i < arrayList.size(); i++)
        {
            if (arrayList.get(i).getType().equals("spinner"))
            {
                addSpinnerView(arrayList.get(i));
            }
            else if (arrayList.get(i).getType().equals("odata"))
            {
                // 记录明细字段的属性，点击已有明细时使用
                Data = arrayList.get(i).getData();
                // These copies are overwritten on every odata field, so after the loop they hold
                // the attributes of the last one.
                Flag = arrayList.get(i).getFlag();
                Type = arrayList.get(i).getType();
                Srot = arrayList.get(i).getSrot();
                Value = arrayList.get(i).getValue();

                addSingleTextView(arrayList.get(i), listNum);

                listNum++;
            }
            else
            {
                addTextView(arrayList.get(i));
            }
        }

    }

    /**
     * Shows the download row only when urlDownload is neither empty nor the text "null". It
     * derives a local target under MyDownload on external storage; for example, a URL ending in
     * files/a.pdf gives the label a.pdf and the target dirName + a.pdf.
     */
    private void bindData()
    {
        if (urlDownload.equals("") || urlDownload.equals("null"))
        {
            addfilelayout.setVisibility(View.GONE);
        }
        else
        {
            addfilelayout.setVisibility(View.VISIBLE);
        }

        dirName = Environment.getExternalStorageDirectory() + "/MyDownload/";
        File f = new File(dirName);
        if (!f.exists())
        {
            f.mkdir();
        }
        newFilename = urlDownload.substring(urlDownload.lastIndexOf("/") + 1);
        addfileview.setText(newFilename);
        newFilename = dirName + newFilename;
        // 服务器要下载的文件
        newfile = new File(newFilename);
        // An already downloaded file is opened at once. Otherwise the user is offered a download,
        // which opens the file when it completes.
        uplssee.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (newfile.exists())
                {
                    AndroidFileDownloadUtil downloadUtil = new AndroidFileDownloadUtil();
                    openIntent = downloadUtil.openFile(newFilename);
                    startActivity(openIntent);
                }
                else
                {
                    showOpenFileDialog();
                }
            }

        });
    }

    /**
     * Confirmation dialog. Only the positive button starts FileDownloadTask.
     */
    private void showOpenFileDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("文件下载");
        builder.setMessage("下载该文件");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                FileDownloadTask filedownloadtask = new FileDownloadTask();
                filedownloadtask.execute();

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

	/**
	 * Downloads urlDownload into newFilename, showing a horizontal progress dialog, and opens the
	 * file when the byte count matches the server's content length.
	 */
	class FileDownloadTask extends AsyncTask<Object, Integer, String>
    {
        private int res;
        private ProgressDialog dialog = null;
        private boolean downsuccess = false;
        int progress = 0;

        @Override
        protected void onPreExecute()
        {
            dialog = new ProgressDialog(SendWorkFlowActivity.this);
            dialog.setTitle("正在下载...");
            dialog.setIndeterminate(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setProgress(0);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Object... params)
        {
            // Only the last path segment is URL-encoded, so a non-ASCII file name becomes
            // percent-encoded while the slashes of the base path stay intact.
            try
            {

                // 对中文编码
                String encodingurl = URLEncoder
                        .encode(urlDownload.substring(urlDownload.lastIndexOf("/") + 1));
                int index = urlDownload.lastIndexOf("/");
                String strurl = urlDownload.substring(0, index + 1);
                urlDownload = strurl + encodingurl;
                // 建立url对象
                URL url = new URL(urlDownload);
                // 得到连接对象
                URLConnection con = url.openConnection();
                // 取得资源的大小
                int contentLength = con.getContentLength();
                // The content length from the response header is the denominator for the
                // percentage and the target for the completeness check after the loop.
                System.out.println("长度 :" + contentLength);
                // 文件输入流
                InputStream is = con.getInputStream();
                // Copies the stream in 1024-byte chunks. After each chunk it publishes the
                // percentage, for example 512 of 2048 bytes gives 25.
                byte[] bs = new byte[1024];
                int len;
                int currentlength = 0;
                // 输出文件
                OutputStream os = new FileOutputStream(newFilename);
                // 按块读取并写入输出文件
                while ((len = is.read(bs)) != -1)
                {
                    os.write(bs, 0, len);
                    currentlength = currentlength + len;
                    progress = (currentlength * 100) / contentLength;
                    // 更新进度条的调用
                    publishProgress(progress, currentlength);

                }
                // Success requires the byte count to equal the reported length. Any exception
                // skips this line, leaving downsuccess false so onPostExecute reports failure.
                if (currentlength == contentLength)
                {
                    downsuccess = true;
                }

                os.close();
                is.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {

            // 进度条
            dialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String result)
        {

            if (downsuccess)
            {
                Toast.makeText(SendWorkFlowActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                dialog.setMessage("下载完成");
                dialog.dismiss();
                AndroidFileDownloadUtil downloadUtil = new AndroidFileDownloadUtil();
                openIntent = downloadUtil.openFile(newFilename);
                startActivity(openIntent);
            }
            else
            {
                dialog.dismiss();
                Toast.makeText(SendWorkFlowActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a dialog with three choices: take a photo, pick from the gallery, or cancel. The
     * dialog is kept in the shared field so the item handlers can dismiss it.
     */
    protected void showContactsWindow()
    {
        LogDayWorkLidailyDialog.Builder builder = new LogDayWorkLidailyDialog.Builder(SendWorkFlowActivity.this);
        View contentview = getLayoutInflater().inflate(R.layout.chooseitem_layout, null);
        TextView item1 = (TextView) contentview.findViewById(R.id.item1);
        item1.setText("拍照上传附件");
        item1.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The name comes from the current time in yyyyMMdd_hhmmss.jpg form, where hh is
                // the 12-hour hour.
                name=DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                File file=new File("/mnt/sdcard/fenvarel/"+name);
                if(!file.exists())
                {
                    File path=file.getParentFile();
                    path.mkdirs();
                }
                // The camera writes the photo to this file. onActivityResult request 1 finds it
                // again through the name field.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));  
                startActivityForResult(intent, 1); 
                dialog.dismiss();
            }
        });
        TextView item2 = (TextView) contentview.findViewById(R.id.item2);
        item2.setText("相册选择附件");
        item2.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                addImage();
                dialog.dismiss();
            }
        });
        TextView item3 = (TextView) contentview.findViewById(R.id.item3);
        item3.setText("取消");
        item3.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        builder.setContentView(contentview);
        builder.setIsShowLine(false);// 是否显示底部横线
        builder.setIsShowTitle(false);// 是否显示标题
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Opens the gallery for images with request code REQUESTCODE_PICK (9). The result is handled
     * by saveBitmap.
     */
    private void addImage()
    {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, REQUESTCODE_PICK);
    }
    public static final int REQUESTCODE_PICK = 9;

    // 解析json数据(第一个表单的解析)
    private void MyJson(String json)
    {
        // Parses the form definition, a JSON array of objects that each need the string keys Name,
        // Type, Value, Sort, Data and Flag. Objects whose Flag is "true" go to arrayList and all
        // others to arrayList_false. A JSONException stops parsing but keeps the entries already
        // added.
        arrayList = new ArrayList<JsonModel>();
        arrayList_false = new ArrayList<JsonModel>();
        JSONTokener tokener = new JSONTokener(json);
        try
        {
            JSONArray array = (JSONArray) tokener.nextValue();
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject object = array.getJSONObject(i);
                if (object.getString("Flag").equals("true"))
                {
                    JsonModel jsonModel = new JsonModel();
                    // 标题名
                    jsonModel.setName(object.getString("Name"));
                    jsonModel.setType(object.getString("Type"));// 类型 text,date,spinner,odata
                    jsonModel.setValue(object.getString("Value"));
                    // The Sort value is stored through setSrot and later used as the view id of
                    // the field's widget.
                    jsonModel.setSrot(object.getString("Sort"));
                    jsonModel.setData(object.getString("Data"));
                    jsonModel.setFlag(object.getString("Flag"));
                    arrayList.add(jsonModel);
                }
                else
                {
                    JsonModel jsonModel = new JsonModel();
                    // 标题名
                    jsonModel.setName(object.getString("Name"));
                    jsonModel.setType(object.getString("Type"));
                    jsonModel.setValue(object.getString("Value"));
                    jsonModel.setSrot(object.getString("Sort"));
                    jsonModel.setData(object.getString("Data"));
                    jsonModel.setFlag(object.getString("Flag"));
                    arrayList_false.add(jsonModel);
                }
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds a row with a label and an EditText. The EditText's view id is the field's Sort value,
     * so getDate can find it again with findViewById; Sort must therefore be an integer string,
     * and a parse failure is caught and skips the row.
     */
    @SuppressLint("ResourceAsColor")
    private void addTextView(JsonModel jsonModel)
    {
        try
        {
            Drawable btnDrawable = getResources().getDrawable(R.color.white);
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp3.setMargins(0, 1, 0, 1);
            lp3.gravity = Gravity.CENTER_VERTICAL;
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setBackgroundDrawable(btnDrawable);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(lp3);

            TextView nametv = new TextView(this);
            nametv.setText(jsonModel.getName() + ":");
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 20, 0, 20);
            nametv.setLayoutParams(layoutParams);
            nametv.setTextColor(Color.BLACK);
            nametv.setTextSize(16);

            final EditText nameet = new EditText(this);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams1.setMargins(20, 20, 5, 20);
            // A field named 姓名 is prefilled with the user's true name. Every other field gets a
            // hint built from its name.
            if(jsonModel.getName().equals("姓名")){
            	nameet.setText(userModel.getTureName());
            }else{
            	nameet.setHint("请输入"+jsonModel.getName());
            }
            // A field named 備注 is shown as a multi-line box starting at the top. The flag set here
            // tells the handler whether to hide the separate note box.
            if(jsonModel.getName().equals("备注")){
            	linearLayout.setGravity(Gravity.TOP);
            	nameet.setMinLines(3);
            	nameet.setGravity(Gravity.START);
            	ishavenote=true;
            }else{
            	ishavenote=false;
            }
            nameet.setId(Integer.valueOf(jsonModel.getSrot()));
            nameet.setTextSize(16);
            nameet.setTextColor(Color.BLACK);
            nameet.setLayoutParams(layoutParams1);
            nameet.setMinimumHeight(60);
            nameet.setBackground(null);
            // Date fields are not focusable, so no keyboard opens. A click shows a date picker,
            // and choosing a date opens the time picker, which produces the text yyyy-MM-dd HH:mm.
            if (jsonModel.getType().equals("date"))
            {
                nameet.setFocusable(false);
                final TimePickerDialog startminute = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener()
                {
                    
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                    {
                        // The time is appended only while the text is shorter than 12 characters,
                        // which means a bare 10-character date. For example, 2024-03-05 becomes
                        // 2024-03-05 08:05, and a second time pick adds nothing.
                        if (nameet.length() < 12)
                        {
                            String ho = String.valueOf(hourOfDay);
                            // Single-digit values are zero-padded, so 8 becomes 08. This keeps the
                            // fixed width that the start/end string comparison relies on.
                            if (ho.length() == 1)
                            {
                                ho = "0" + ho;
                            }
                            String mi = String.valueOf(minute);
                            if (mi.length() == 1)
                            {
                                mi = "0" + mi;
                            }

                            nameet.setText(nameet.getText().toString() + " " + ho + ":" + mi);
                        }
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);

                nameet.setOnFocusChangeListener(new OnFocusChangeListener()
                {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus)
                    {
                        if (hasFocus)
                        {
                            Calendar calendar = Calendar.getInstance();
                            new DatePickerDialog(SendWorkFlowActivity.this, new DatePickerDialog.OnDateSetListener()
                            {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                      int dayOfMonth)
                                {
                                    // DatePicker months are zero-based, so 1 is added: monthOfYear
                                    // 0 becomes "01".
                                    int mont = monthOfYear + 1;
                                    String mo = String.valueOf(mont);
                                    if (mo.length() == 1)
                                    {
                                        mo = "0" + mo;
                                    }
                                    String dao = String.valueOf(dayOfMonth);
                                    if (dao.length() == 1)
                                    {
                                        dao = "0" + dao;
                                    }

                                    nameet.setText(year + "-" + mo + "-" + dao);
                                    startminute.show();
                                }
                            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                    calendar.get(Calendar.DAY_OF_MONTH)).show();
                        }

                    }
                });
                nameet.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Calendar calendar = Calendar.getInstance();
                        new DatePickerDialog(SendWorkFlowActivity.this, new DatePickerDialog.OnDateSetListener()
                        {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth)
                            {
                                int mont = monthOfYear + 1;
                                String mo = String.valueOf(mont);
                                if (mo.length() == 1)
                                {
                                    mo = "0" + mo;
                                }
                                String dao = String.valueOf(dayOfMonth);
                                if (dao.length() == 1)
                                {
                                    dao = "0" + dao;
                                }

                                nameet.setText(year + "-" + mo + "-" + dao);
                                startminute.show();
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });

            }

            linearLayout.addView(nametv);
            linearLayout.addView(nameet);
            layout2.addView(linearLayout);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private boolean ishavenote=false;
    /**
     * Adds an odata block: a tappable header and an inflated list of the detail entries. It
     * appends one list view and one empty list, so the index i passed in must equal the number of
     * odata fields drawn before. drawForm's listNum keeps that true.
     */
    @SuppressLint("ResourceAsColor")
    private void addSingleTextView(final JsonModel jsonModel, final int i)
    {
        try
        {

            Drawable btnDrawable1 = getResources().getDrawable(R.drawable.bgmsgarea);
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp3.setMargins(0, 1, 0, 1);
            lp3.gravity = Gravity.CENTER_VERTICAL;
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setBackgroundResource(R.color.white);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(lp3);

            TextView nametv = new TextView(this);
            nametv.setText(jsonModel.getName()+ "（点击添加详情，可多项）");
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 20, 0, 20);
            nametv.setLayoutParams(layoutParams);
            nametv.setTextColor(Color.BLACK);
            nametv.setTextSize(16);
            nametv.setGravity(Gravity.CENTER_VERTICAL);
            
            View ll = getLayoutInflater().inflate(R.layout.odata_view,
                    null);

            linearLayout.addView(nametv);
            linearLayout.addView(ll);
            layout2.addView(linearLayout);
            nametv.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    try
                    {

                        Intent in = new Intent(SendWorkFlowActivity.this, AddWorkFlowDetailsActivity.class);
                        in.putExtra("tag", "add");
                        in.putExtra("Data",jsonModel.getData() );
                        in.putExtra("Flag", jsonModel.getFlag());
                        in.putExtra("Type", jsonModel.getType());
                        in.putExtra("Srot", jsonModel.getSrot());
                        in.putExtra("Value", jsonModel.getValue());
                        // The index travels as a string, and the receiver turns it back into an
                        // int with Integer.valueOf.
                        in.putExtra("i",  "" + i);
                        startActivity(in);

                    }

                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            });
            ScrollviewListView odataListView = (ScrollviewListView) ll.findViewById(R.id.odata_listview);
            scrollviewListViews.add(odataListView);
            ArrayList<String> odatlist = new ArrayList<String>();
            odatlists.add(odatlist);
            // Tapping an existing entry reopens the editor with tag del_alert, the entry position
            // and its JSON text. Any change comes back as a "del" or "alert" broadcast.
            odataListView.setOnItemClickListener(new OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
                {
                    Intent in = new Intent(SendWorkFlowActivity.this, AddWorkFlowDetailsActivity.class);
                    in.putExtra("tag", "del_alert");
                    in.putExtra("index", arg2);
                    in.putExtra("Data",odatlists.get(i).get(arg2) );
                    in.putExtra("Flag", Flag);
                    in.putExtra("Type", Type);
                    in.putExtra("Srot", Srot);
                    in.putExtra("Value", Value);
                    in.putExtra("i",  "" + i);
                    startActivity(in);

                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds a row with a label and a tappable TextView that shows one choice from the
     * comma-separated Data. The TextView's id is the Sort value, so getDate reads the chosen text
     * from it.
     */
    @SuppressLint("ResourceAsColor")
    private void addSpinnerView(JsonModel jsonModel)
    {
        Drawable btnDrawable1 = getResources().getDrawable(R.drawable.bgmsgarea);
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp3.setMargins(0, 1, 0, 1);
        linearLayout.setLayoutParams(lp3);
        lp3.gravity = Gravity.CENTER_VERTICAL;
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundColor(Color.WHITE);

        TextView nametv = new TextView(this);
        nametv.setText(jsonModel.getName() + ":");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 20, 0, 20);
        nametv.setLayoutParams(layoutParams);
        nametv.setTextColor(Color.BLACK);
        nametv.setTextSize(16);
        linearLayout.addView(nametv, layoutParams);
        // For example, Data "A,B,C" gives the options A, B and C, and A is shown by default.
        final String[] datas = jsonModel.getData().split(",");
        final TextView textView = new TextView(this);
        textView.setId(Integer.valueOf(jsonModel.getSrot()));
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(20, 25, 10, 25);
        textView.setLayoutParams(layoutParams1);
        textView.setBackgroundResource(R.drawable.tv_bgblue);
        textView.setTextColor(Color.WHITE);
        textView.setText(datas[0]);
        textView.setPadding(20, 20, 20, 20);
        textView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                LogDayWorkLidailyDialog.Builder builder = new LogDayWorkLidailyDialog.Builder(SendWorkFlowActivity.this);
                View contentview = getLayoutInflater().inflate(R.layout.chooseitem_layout_show,
                        null);
                LinearLayout linearLayout1 = (LinearLayout) contentview.findViewById(R.id.linerlayout);

                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams1.setMargins(10, 10, 10, 10);
                for (int i = 0; i < datas.length; i++)
                {
                    TextView tv = new TextView(SendWorkFlowActivity.this);
                    final String str = datas[i];

                    tv.setText(datas[i]);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextSize(18);
                    linearLayout1.addView(tv, layoutParams1);
                    tv.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            textView.setText(str);
                            // This is the shared dialog field, which holds this option dialog
                            // while it is open.
                            dialog.dismiss();
                        }
                    });
                    // A one-pixel gray separator goes between options, but not after the last one.
                    if (i != datas.length - 1)
                    {
                        TextView tv1 = new TextView(SendWorkFlowActivity.this);
                        tv1.setText("1");
                        tv1.setHeight(1);
                        tv1.setBackgroundColor(Color.GRAY);
                        linearLayout1.addView(tv1, layoutParams1);
                    }
                }

                builder.setContentView(contentview);
                builder.setIsShowLine(false);// 是否显示底部横线
                builder.setIsShowTitle(false);// 是否显示标题
                dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });
        linearLayout.addView(textView, layoutParams1);
        layout2.addView(linearLayout);

    }

    private HashMap<String,String> odataMap = new HashMap<String,String>();

    
    /**
     * Fills date[] with the current value of each visible field, in arrayList order. For text,
     * date and spinner fields it reads the widget found by the Sort id. For odata fields it builds
     * a JSON array text from that field's kept detail entries.
     */
    private void getDate()
    {
        // json is emptied before each send so the send loop starts a fresh object.
        if (!NullUtil.isNull(json))
        {
            json = "";
        }

        date = new String[arrayList.size()];
        no1 = 0;
        for (int i = 0; i < arrayList.size(); i++)
        {
            if (arrayList.get(i).getType().equals("text")
                    || arrayList.get(i).getType().equals("date"))
            {
                EditText nameet = (EditText) findViewById(Integer.valueOf(arrayList.get(i).getSrot()));
                date[i] = nameet.getText().toString();
            }
            else if (arrayList.get(i).getType().equals("spinner"))
            {
                date[i] = ((TextView) findViewById(Integer.valueOf(arrayList.get(i).getSrot()))).getText().toString();
            }
            else if (arrayList.get(i).getType().equals("odata"))
            {
            	// A field with no details gives "[]", and the cursor still advances so the next
            	// odata field reads its own list.
            	if(odatlists.get(no1).size() == 0){
            		  no1++;
            		  data = "";
            		  date[i] = "[" + data + "]";
            		  continue;
            	}
            	for (int j = 0; j < odatlists.get(no1).size(); j++)
                {	
            		// Each entry is JSON object text such as {"a":"1","b":"2"}. It is split at ","
            		// between quoted pairs (unless the quote is escaped with a backslash), and the
            		// text before the first colon, with quotes and braces removed, gives each key.
            		// The keys are concatenated, here "ab".
            		String[] strs = odatlists.get(no1).get(j).split("(?<!\\\\)\",\"");
            		String names = "";
            		for (int k = 0; k < strs.length; k++) {
            			String name = strs[k].split(":")[0].replace("\"", "").replace("{", "");
            			names = names + name;
					}
            		
            		// The field's Data is a comma-separated list whose items carry the key after
            		// the first "|"; for example "Item|a,Amount|b" gives "ab". Only entries whose
            		// key sequence matches exactly are kept.
            		String[] strs2 = arrayList.get(i).getData().split(",");
            		String names2 = "";
            		for (int k = 0; k < strs2.length; k++) {
            			String name = strs2[k].split("\\|")[1];
            			names2 = names2 + name;
					}
                	if(names.equals(names2)){
                    	// Kept entries are joined with commas, and the first kept one starts the
                    	// string. Two kept entries give [{...},{...}] after wrapping.
                    	if (j != 0 && !"".equals(data))
                        {
                            data = data + "," + odatlists.get(no1).get(j);
                        }
                        else
                        {
                            data = odatlists.get(no1).get(j);
                        }
                    }
				}
            	// The cursor moves to the next odata list. data is then reset, because the
            	// receiver also writes this shared field.
            	no1++;
            	date[i] = "[" + data + "]";
            	data = "";
            }
        }
    }

    // 获取当前日期
    private void getCurrentDate()
    {
        // Today's local date in yyyy-MM-dd form, used in the default title.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        currenttime = df.format(new Date());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Entry for the upload in progress. It is built before FileUploadTask starts, gets its
     * downpath from the task, and is added to filelist only after a 200 response that carried one.
     */
    private HashMap<String, Object> map;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        try
        {
            // ProcessingPictures wraps the hidden image view and supplies getimage for the photo
            // and gallery branches. Errors while creating it are ignored.
            pictures = new ProcessingPictures(img);

        }
        catch (Exception e)
        {
        }
        switch (requestCode)
        {
            case 1:
                // Camera result: the photo is decoded through getimage, written back as a
                // quality-100 JPEG at the same path, and uploaded. filePath is set before the task
                // is built because the task reads it when it is constructed.
                if (resultCode == RESULT_OK)
                {
                    File picture =new File("/mnt/sdcard/fenvarel/"+name);//得到的照相返回的照片
                    Bitmap bitmap= pictures.getimage("/mnt/sdcard/fenvarel/"+name);//照相返回后，
                    //在照相之前先在本地存起来，返回后，再把图片存入指定的路径下
                    //这样再上传到本地
                    File file = new File("/mnt/sdcard/fenvarel/");
                    file.mkdirs();// 创建文件夹
                    String fileName = "/mnt/sdcard/fenvarel/" + name;
                    FileOutputStream b = null;
                    try {
                        b = new FileOutputStream(fileName);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
                    filePath=fileName;                
                    File file2 =new File(filePath);                    
                    map = new HashMap<String, Object>();
                    map.put("img", bitmap);
                    map.put("filename", file2.getName());
                    if(filePath!=null && !filePath.equals(""))
                    {
                        FileUploadTask fileuploadtask = new FileUploadTask();
                        fileuploadtask.execute();
                    }
                }
                // The preview image is hidden whether or not the photo was taken.
                img.setVisibility(View.GONE);
                break;
            case REQUEST_CODE:
                // File chooser result: the chosen path is uploaded, with a generic icon standing
                // in for a thumbnail.
                if (resultCode == RESULT_OK)
                {
                    String pptPath = data.getStringExtra(EXTRA_FILE_CHOOSER);
                    filePath=pptPath;                    
                    File file=new File(filePath);                    
                    map = new HashMap<String, Object>();
                    Bitmap bmp=BitmapFactory.decodeResource(getResources(), R.drawable.image_other);
                    map.put("img", bmp);
                    map.put("filename", file.getName());
                    if(filePath!=null && !filePath.equals(""))
                    {
                    	FileUploadTask fileuploadtask = new FileUploadTask();
                        fileuploadtask.execute();
                    }
                }
                break;
                //此处得到的是单选的联系人或角色回来的结果
            case 3:
            	// Both branches do the same thing: when a person was chosen, the first entry's
            	// name and id become the next approver. The id text must parse as an integer.
            	if(resultCode==455)
            	{
            		if(YJApplication.choosedPerson.size()!=0)
            		{
            			nextUserName=YJApplication.choosedPerson.get(0).get("name");
            			nextUserId=Integer.valueOf(YJApplication.choosedPerson.get(0).get("id"));
            			tv_choose_next.setText(nextUserName);
            		}
            	}
            	else
            	{
            		if(YJApplication.choosedPerson.size()!=0)
            		{
            			nextUserName=YJApplication.choosedPerson.get(0).get("name");
            			nextUserId=Integer.valueOf(YJApplication.choosedPerson.get(0).get("id"));
            			tv_choose_next.setText(nextUserName);
            		}
            	}
            	
            	break;
            case REQUESTCODE_PICK:// 直接从相册获取
                // Gallery result: a missing intent or Uri gives a "file not found" toast instead
                // of an upload.
                if (data != null && data.getData() != null)
                {
                    saveBitmap(data);
                }
                else
                {
                    Toast.makeText(SendWorkFlowActivity.this, "未获取到文件", Toast.LENGTH_SHORT)
                            .show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Turns a gallery Uri into a file path and uploads the file. It first asks the content
     * resolver for the MediaStore DATA column; when no cursor comes back, it treats the Uri's own
     * path as the file path.
     */
    private void saveBitmap(Intent picdata)
    {
        if (picdata == null)
            return;
        Uri selectedImage = picdata.getData();
        String[] filePathColumn =
                {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(selectedImage,
                null, null, null, null);
        if (cursor != null)
        {
            boolean hasRow = cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // The path is read only when a row exists and the DATA column is present; otherwise it
            // is null and the not-found toast is shown.
            String picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
            if (picturePath != null && !picturePath.equals("null"))
            {
                long filelength=new File(picturePath).length();
                // The size is passed in kilobytes, for example 307200 bytes gives 300. The
                // returned path is what gets uploaded, and an empty result is treated as a missing
                // image.
                int filesize = (int) (filelength / 1024);
                filePath=FileUtil.saveImageFile(picturePath,filesize );
                if(filePath.equals(""))
                {
                	Toast.makeText(SendWorkFlowActivity.this, "找不到图片", Toast.LENGTH_SHORT).show();                	
                }
                else
                {
	                File file=new File(filePath);                    
	                map = new HashMap<String, Object>();
	                map.put("img", pictures.getimage(filePath));
	                map.put("filename", file.getName());
	                if(picturePath!=null && !picturePath.equals(""))
	                {
	                    FileUploadTask fileuploadtask = new FileUploadTask();
	                    fileuploadtask.execute();
                 }

               }
            }
            else
            {
                Toast toast = Toast.makeText(SendWorkFlowActivity.this, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
        else
        {
            // With no cursor, for example for a plain file Uri, the Uri path is used directly, and
            // the file must exist before uploading.
            File file = new File(selectedImage.getPath());
            filePath=selectedImage.getPath();
            if (!file.exists())
            {
                Toast toast = Toast.makeText(SendWorkFlowActivity.this, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }
            else
            {
                if(selectedImage.getPath()!=null && !selectedImage.getPath().equals(""))
                {
                    map = new HashMap<String, Object>();
                    map.put("img", pictures.getimage(filePath));
                    map.put("filename", file.getName());
                    FileUploadTask fileuploadtask = new FileUploadTask();
                    fileuploadtask.execute();
                }

            }

        }
    }

    // 解析json数据(第二个表单的解析)
    private void ParseJsonData(String datajson, int num)
    {
        // Reads the first num elements of the array as objects and adds one empty JsonModel per
        // element to dataarrayList. Fewer than num elements raises a JSONException, which is
        // caught and ends the loop.
        dataarrayList = new ArrayList<JsonModel>();

        JSONTokener tokener = new JSONTokener(datajson);
        try
        {
            JSONArray array = (JSONArray) tokener.nextValue();
            for (int i = 0; i < num; i++)
            {

                JSONObject object = array.getJSONObject(i);
                JsonModel jsonModel = new JsonModel();
                dataarrayList.add(jsonModel);
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private ArrayList<JsonModel> dataarrayList;
    /**
     * scrollviewListViews and odatlists are parallel lists indexed by odata ordinal. Entry i holds
     * the list view and the entry texts of the i-th odata field.
     */
    private ArrayList<ScrollviewListView> scrollviewListViews = new ArrayList<ScrollviewListView>();
    private ArrayList<String> odatlist = new ArrayList<String>();
    private ArrayList<ArrayList<String>> odatlists = new ArrayList<ArrayList<String>>();

    // 详情表单
    private void drowDetailsFrom(int num)
    {
        // Points layout2 at mainlayout and appends one summary row for detail number num.
        layout2 = (LinearLayout) findViewById(R.id.mainlayout);
        layout2.setOrientation(LinearLayout.VERTICAL);
        addDetailsDataView(num);
    }

    // 详情的数据添加
    private void addDetailsDataView(int num)
    {
        // Adds a row with the label 详情 followed by num and a gray prompt text. No click handler is
        // attached here.
        try
        {
            Drawable btnDrawable = getResources().getDrawable(R.drawable.bgmsgarea);
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp3.setMargins(0, 5, 0, 5);
            lp3.gravity = Gravity.CENTER_VERTICAL;
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setBackgroundDrawable(btnDrawable);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(lp3);
            linearLayout.setPadding(5, 5, 5, 5);

            TextView nametv = new TextView(this);
            nametv.setText("详情" + num);// 设置名称
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(5, 0, 5, 0);
            nametv.setLayoutParams(layoutParams);
            nametv.setTextColor(Color.rgb(78, 125, 176));
            nametv.setTextSize(16);
            nametv.setGravity(Gravity.CENTER);

            TextView nametv1 = new TextView(this);
            nametv1.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams1.setMargins(10, 0, 5, 0);
            nametv1.setLayoutParams(layoutParams1);
            nametv1.setTextSize(16);
            nametv1.setText("点击查看详情 >");
            nametv1.setTextColor(Color.GRAY);
            nametv1.setMinimumHeight(60);
            nametv1.setBackgroundResource(R.drawable.inputframe);
            linearLayout.addView(nametv);
            linearLayout.addView(nametv1);
            layout2.addView(linearLayout);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Sends the file at filePath as a multipart POST to the server's upload handler and stores the
     * response body in map as downpath. onPostExecute adds map to filelist after a 200.
     */
    class FileUploadTask extends AsyncTask<Object, Integer, String>
    {
        private ProgressDialog dialog = null;
        /**
         * Field initializers run when the task is constructed on the main thread, so filePath must
         * already point at the new file. A missing file gives a totalSize of 0.
         */
        File file = new File(filePath);
        long totalSize = file.length();
        int progress = 0;

    	@Override
        protected void onPreExecute()
        {
            dialog = new ProgressDialog(SendWorkFlowActivity.this);
            dialog.setTitle("正在上传...");
            // The initial message is in kilobytes; for example a 307200-byte file shows 0k/300k.
            dialog.setMessage("0k/" + totalSize / 1024 + "k");
    		dialog.setIndeterminate(false);
    		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    		dialog.setProgress(0);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Object... params)
        {
            long length = 0;
            String results = null;
            // A fresh random boundary per request separates the parts of the multipart body.
            String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
            String PREFIX = "--", LINE_END = "\r\n";
            String CONTENT_TYPE = "multipart/form-data"; // 内容类型
            try
            {

                yjconfig config = new yjconfig(SendWorkFlowActivity.this);
                // The upload URL comes from the configured URL with "/tel/phonenew.aspx" replaced
                // by "/", followed by tel/uploadHandler.ashx. A base ending in /tel/phonenew.aspx
                // therefore becomes one ending in /tel/uploadHandler.ashx.
                String UPLOAD_SERVER = config.getURL().replace("/tel/phonenew.aspx", "/");
                URL url = new URL(UPLOAD_SERVER + "tel/uploadHandler.ashx");// 上传路径
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(TIME_OUT);
                conn.setConnectTimeout(TIME_OUT);
                conn.setDoInput(true); // 允许输入流
                conn.setDoOutput(true); // 允许输出流
                conn.setUseCaches(false); // 不允许使用缓存
                conn.setRequestMethod("POST"); // 请求方式
                conn.setRequestProperty("Charset", CHARSET); // 设置编码
                conn.setRequestProperty("connection", "keep-alive");
                conn.setRequestProperty("Content-Type", CONTENT_TYPE
                        + ";boundary=" + BOUNDARY);
                if (file != null)
                {
                    /** * 当文件不为空，把文件包装并且上传 */
                    DataOutputStream dos = new DataOutputStream(
                            conn.getOutputStream());
                    // The body is: --boundary CRLF, a Content-Disposition line naming the form
                    // field file and the file name, a Content-Type line, a blank line, the raw
                    // bytes, CRLF, and finally --boundary-- CRLF. The field name file is the key
                    // the server reads.
                    StringBuffer sb = new StringBuffer();
                    sb.append(PREFIX);
                    sb.append(BOUNDARY);
                    sb.append(LINE_END);
                    /**
                     * 这里重点注意： name里面的值为服务端需要的key 只有这个key 才可以得到对应的文件
                     * filename是文件的名字，包含后缀名的 比如:abc.png
                     */
                    sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END);
                    sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END);
                    sb.append(LINE_END);
                    dos.write(sb.toString().getBytes());
                    InputStream is = new FileInputStream(file);
                    byte[] bytes = new byte[1024];
                    int len = 0;
                    while ((len = is.read(bytes)) != -1)
                    {
                    	length+=len;
                    	dos.write(bytes, 0, len);
                    	// The percentage uses long arithmetic; for example 1024 of 4096 bytes
                    	// gives 25. The byte count is also published so the message can show the
                    	// kilobytes sent.
                    	progress=(int) (length * 100/totalSize);
                        publishProgress(progress,(int)length);
                    }
                    is.close();
                    dos.write(LINE_END.getBytes());
                    byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
                            .getBytes();
                    dos.write(end_data);
                    dos.flush();

                    // Reading the response code completes the request. The status goes into the
                    // activity's res field, where onPostExecute checks it.
                    res = conn.getResponseCode();
                    if(res==200)
                    {
                        InputStream input = conn.getInputStream();
                        StringBuffer sb1 = new StringBuffer();
                        BufferedReader br=new BufferedReader(new InputStreamReader(input, "utf-8"));
                        String data;
                        while((data=br.readLine())!=null)
                        {
                            sb1.append(data);
                        }

                        // The response lines are joined with no newlines, and the result becomes
                        // this attachment's downpath for the submit.
                        map.put("downpath", sb1.toString());

                    }

                }
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // Always returns null. The outcome travels through res, progress and map.
            return results;
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {

            // 进度条
            dialog.setProgress(values[0]);
            // For example, 2048 bytes sent of 4096 shows 2k/4k.
            dialog.setMessage(values[1] / 1024 + "k/" + totalSize / 1024 + "k");
        }

        @Override
        protected void onPostExecute(String result)
        {

            try
            {
                // On a 200, the map is added only if a downpath was stored, and the list adapter
                // is rebuilt over all of filelist. res is reset to 0 so a later task does not see
                // a stale 200.
                if (res == 200)
                {
                    Toast.makeText(SendWorkFlowActivity.this, "上传成功!", Toast.LENGTH_LONG).show();
                    addfile.setText("选择附件");
                    if (map.get("downpath") != null)
                    {
                        filelist.add(map);
                    }
                    addfileshowlay.setVisibility(View.VISIBLE);
                    mAdapter = new AddFileShowAdapter(SendWorkFlowActivity.this, filelist);
                    fileListView.setAdapter(mAdapter);
                    res = 0;
                }
                else if (progress == 0)
                {
                    Toast.makeText(SendWorkFlowActivity.this, "上传失败!", Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(SendWorkFlowActivity.this, "连接超时", Toast.LENGTH_LONG).show();
                }
               
            }
            
            catch (Exception e)
            {
                try
                {
                    dialog.dismiss();
                }
                catch (Exception ee)
                {

                }
            }
            finally
            {
                // The progress dialog is dismissed in every outcome, including when the result
                // handling itself throws.
                try
                {
                    dialog.dismiss();
                }
                catch (Exception ee)
                {

                }
            }
        }
    }
    
    private ScrollView sendScrollVeiw;

    /**
     * Listens only for AddWorkFlowDetailsActivity.Action_AddDetails, the broadcast the detail
     * editor sends back.
     */
    private void regReceiver()
    {
        receiver = new AddDetailsBrocastReceiver();
        filter = new IntentFilter(AddWorkFlowDetailsActivity.Action_AddDetails);
        registerReceiver(receiver, filter);
    }

    // 按Sort字段的数值排序
    static class sortComparator implements Comparator
    {
        /**
         * Orders fields by the numeric value of Sort, so "10" comes after "9", whereas a string
         * comparison would place it first. A non-numeric Sort throws NumberFormatException.
         */
        @Override
        public int compare(Object lhs, Object rhs)
        {
            JsonModel p1 = (JsonModel) lhs;
            JsonModel p2 = (JsonModel) rhs;
            return Integer.valueOf(p1.getSrot()).compareTo(Integer.valueOf(p2.getSrot()));
        }
    }
    
    /**
     * Applies detail-editor results to odatlists and refreshes the matching list view. The extras
     * are jsonchild (the entry's JSON text), i (the odata ordinal as a string), action (add, del
     * or alert), and del_index or alert_index for the last two actions.
     */
    public class AddDetailsBrocastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(AddWorkFlowDetailsActivity.Action_AddDetails))
            {

                // Writes the shared data field, which getDate also uses. getDate resets it for
                // every odata field before building that field's array.
                data = intent.getStringExtra("jsonchild");
                int i = Integer.valueOf(intent.getStringExtra("i"));
                if (intent.getStringExtra("action").equals("add"))
                {
                    // Both branches append the entry and attach a new OdataAdapter over the same
                    // list, so the list view shows the updated entries.
                    if (odatlists.get(i).size() == 0)
                    {
                        HashMap<String, String> odataMap = new HashMap<String, String>();
                        odatlists.get(i).add(data);

                        OdataAdapter odataAdapter = new OdataAdapter(SendWorkFlowActivity.this, odatlists.get(i));

                        scrollviewListViews.get(i).setAdapter(odataAdapter);
                    }
                    else
                    {
                        odatlists.get(i).add(data);
                        OdataAdapter odataAdapter = new OdataAdapter(SendWorkFlowActivity.this, odatlists.get(i));

                        scrollviewListViews.get(i).setAdapter(odataAdapter);
                    }

                    // Only additions are counted; deletions and edits leave num unchanged.
                    num++;
                }
                else if (intent.getStringExtra("action").equals("del"))
                {
                	// The index is the entry's position in the list, the same position the
                	// item-click handler sent to the editor as "index".
                	int del_index = intent.getIntExtra("del_index", -1);
                    odatlists.get(i).remove(del_index);
                    OdataAdapter odataAdapter = new OdataAdapter(SendWorkFlowActivity.this, odatlists.get(i));
                    scrollviewListViews.get(i).setAdapter(odataAdapter);
                }
                else if (intent.getStringExtra("action").equals("alert"))
                {
                	int alert_index = intent.getIntExtra("alert_index", -1);
                    // An edit replaces the entry in place, so its position and the order of
                    // entries in the submitted array stay the same.
                    odatlists.get(i).set(alert_index, data);
                    OdataAdapter odataAdapter = new OdataAdapter(SendWorkFlowActivity.this, odatlists.get(i));
                    scrollviewListViews.get(i).setAdapter(odataAdapter);
                }
                
                
            }

        }

    }
    
}
