/*
 * Lets the user post an attendance sign-in: it shows the current location and a live clock, takes
 * camera photos that are uploaded right away, and sends a sign-in of the kind named in the
 * launching intent. signIn runs on a background thread and posts its result to handler. On
 * success, handler reports the GPS position and closes the screen. On failure, it caches the
 * sign-in in a local table through SignModule. Cached entries from the same day within 200 metres
 * are listed and can be re-sent. A re-send overwrites the shared location, note and photo-path
 * fields, and handler puts them back on failure. isAdd and isClear tell handler which of these
 * paths it is completing.
 */
package com.fenvarel.activity.sign;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DigitalClock;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.fenvarel.activity.email.ProcessingPictures;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.ScrollviewGridView;
import com.fenvarel.activity.view.ScrollviewListView;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.map.MapModel;
import com.fenvarel.module.map.MapModule;
import com.fenvarel.module.map.SignModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.NetTools;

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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 签到
 */
public class SignPostActivity extends BaseActivity {

    private Context context;
    private ImageView img;
    private TextView add_name;
    private DigitalClock tv_clock;
    private TextView tv_sign_in;
    private TextView tv_store_sign;
    private EditText et_note;
    private LinearLayout ll_change_location;
    private ImageView iv_show_img;
    private ScrollviewGridView picShow;
    /**
     * Data for the photo grid. initData adds the "add picture" tile (flag true), and uploaded
     * photos are inserted before it, so that tile stays the last item.
     */
    private List<HashMap<String, Object>> filelist;
    private AddfileAdapter mAdapter;
    private String remark = "";
    private String cameraPicname;
    private String filePath = "";
    /**
     * Entry for the most recent photo, built in onActivityResult. FileUploadTask.onPostExecute
     * adds it to filelist only after a 200 response.
     */
    private HashMap<String, Object> map;
    /**
     * HTTP status of the latest upload. doInBackground writes it on a worker thread and
     * onPostExecute reads it on the main thread.
     */
    private int res = 0;
    private int code = 1;
    private ProgressDialog dialog;
    private StringBuffer lastfilepath;
    private UserModule userModule;
    private TextView tc_time;

    private static final int TIME_OUT = 10 * 1000;
    private static final String TAG = "uploadFile";
    private static final String CHARSET = "utf-8";
    private ProcessingPictures pictures;
    private SignModule signModule;
    private UserModel userModel;
    /**
     * Result of the latest signIn call, written on its worker thread before handler is messaged.
     */
    private boolean signSuccessed;
    private int type = 0;
    private int shift = 0;
    private String signType = "";
    private String addressName;
    /**
     * Latitude, from the "la" extra, as used in LatLng(lx, ly). A value of 0 is treated as a
     * failed location fix.
     */
    private double lx;
    /**
     * Longitude, from the "lo" extra.
     */
    private double ly;
    /**
     * Server paths of all uploaded photos joined with no separator. AddfileAdapter.getView
     * rebuilds it, and signIn and the cache writes send it.
     */
    private String lastFilePaths = "";
    private String signtypename;
    private String signtime;
    /**
     * True when the sign-in comes from tv_sign_in. It lets a failed send be cached locally.
     */
    private boolean isAdd = true;
    private ArrayList<String> picList;
    /**
     * True while a cached entry is being re-sent, so a success deletes it from the table.
     */
    private boolean isClear;
    private ScrollviewListView lv_show_sign_store;
    /**
     * Every row read from the local sign-in table at startup. Each row is a map with keys such as
     * time, time_day, la, lo, address_name, note and picurl.
     */
    private ArrayList<Map<String, String>> storeInfFromDB;
    /** The cached entry being re-sent. */
    private Map<String, String> resentSign;
    /**
     * Rows the list shows: cached rows from today within 200 m of the current location, plus rows
     * cached during this visit.
     */
    private ArrayList<Map<String, String>> storeInfFromDB2;
    private ShowStoreAddressAdapter adapterStoreAddress;
    /**
     * Values a re-send overwrites, kept so a failed re-send can restore them.
     */
    private double savedLx;
    private double savedLy;
    private String savedAddressName;
    private String savedFilePaths;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_post);
        context = this;
        userModule = new UserModule(SignPostActivity.this);
        userModel = userModule.getlocalUser();
        // SignModule takes the locally stored user, so getlocalUser must run first.
        signModule = new SignModule(SignPostActivity.this, userModel);

        Intent intent = getIntent();
        addressName = intent.getStringExtra("locationName");
        signtypename = intent.getStringExtra("signtypename");
        // Missing extras default to 0, which the check below treats as a failed fix.
        lx = intent.getDoubleExtra("la", 0);
        ly = intent.getDoubleExtra("lo", 0);

        storeInfFromDB = new ArrayList<>();

        // If the table cannot be created or read, storeInfFromDB stays the empty list made above,
        // and initData shows no cached entries.
        try {
            signModule.createSignInfStoreTable();
            storeInfFromDB = getStoreInfFromDB();
        } catch (Exception e) {
            e.printStackTrace();
        }

        picList = new ArrayList<>();

        // A coordinate of exactly 0 on either axis replaces the address with a prompt to tap and
        // relocate. The coordinates themselves keep their values.
        if (lx == 0 || ly == 0) {
            addressName = "定位失败,请点击重新定位";
        }

        initBottom();
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvset.setVisibility(View.GONE);
        setTitle(signtypename);
        lastfilepath = new StringBuffer("");
        // initView must run first because initData writes into add_name and lv_show_sign_store.
        // mAdapter is created after initData because filelist is created there.
        initView();
        initData();
        mAdapter = new AddfileAdapter(filelist);
        picShow.setAdapter(mAdapter);
    }

    private void initData() {

        filelist = new ArrayList<HashMap<String, Object>>();
        // The permanent "add picture" tile. Its flag of true makes getView draw the add icon with
        // no delete button.
        HashMap<String, Object> hashmap = new HashMap<String, Object>();
        hashmap.put("img", R.drawable.icon_addpic_focused);
        hashmap.put("flag", true);
        filelist.add(hashmap);

        add_name.setText(addressName);
        storeInfFromDB2 = new ArrayList<>();
        // The cache's age is judged from the last row's time_day, a millisecond timestamp stored
        // as text. If that row was saved on an earlier calendar day, for example late yesterday,
        // the whole table and list are cleared. Otherwise each row is filtered by distance.
        if (storeInfFromDB.size() > 0){
            String time_day = storeInfFromDB.get(storeInfFromDB.size() - 1).get("time_day");
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            if (!df.format(System.currentTimeMillis()).equals(df.format(Long.valueOf(time_day)))){
                signModule.clearSignInfStoreTable();
                storeInfFromDB.clear();
            } else {
                for (int i = 0; i < storeInfFromDB.size(); i++) {
                    String la = storeInfFromDB.get(i).get("la");
                    String lo = storeInfFromDB.get(i).get("lo");
                    LatLng latLng1 = new LatLng(Double.valueOf(la), Double.valueOf(lo));
                    // DistanceUtil returns metres. A row saved 150 m from the current position is
                    // listed; one 250 m away is not.
                    if (DistanceUtil.getDistance(latLng1, new LatLng(lx, ly)) < 200) {
                        storeInfFromDB2.add(storeInfFromDB.get(i));
                    }
                }
            }
        }
        adapterStoreAddress = new ShowStoreAddressAdapter(storeInfFromDB2);
        lv_show_sign_store.setAdapter(adapterStoreAddress);
    }

    private void initView() {

        add_name = (TextView) findViewById(R.id.add_name);

        tv_sign_in = (TextView) findViewById(R.id.tv_sign_in);
        tv_store_sign = (TextView) findViewById(R.id.tv_store_sign);

        et_note = (EditText) findViewById(R.id.et_note);

        ll_change_location = (LinearLayout) findViewById(R.id.ll_change_location);

        lv_show_sign_store = (ScrollviewListView) findViewById(R.id.lv_show_sign_store);

        picShow = (ScrollviewGridView) findViewById(R.id.msgsend_filelist);
        picShow.setSelector(new ColorDrawable(0));

        tv_clock = (DigitalClock) findViewById(R.id.tc_time);

        ll_change_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 opens the map to pick a new location. The result is applied in
                // onActivityResult case 1.
                startActivityForResult(new Intent(SignPostActivity.this, BaiduMapSignActivity.class)
                        .putExtra("isRelocate", true).putExtra("addressname", add_name.getText().toString()), 1);
            }
        });

        tv_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The note is read at click time. isAdd is set to true so a failed send is cached.
                remark = et_note.getText().toString();
                isAdd = true;
                signIn();
            }
        });

        tv_store_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Caches the current sign-in without sending it: one row goes into the table
                    // and a matching map goes into the shown list. The clock text is used for both
                    // time and time_in, and it later serves with la and lo as the key for
                    // deleteSignInfStore.
                    signModule.insertStoreInfToAdd(addressName, String.valueOf(lx), String.valueOf(ly),
                            String.valueOf(System.currentTimeMillis()), tv_clock.getText().toString(),
                            et_note.getText().toString(), lastFilePaths, signtypename);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Map<String, String> map = new HashMap<>();
                map.put("time", tv_clock.getText().toString());
                map.put("address_name", addressName);
                map.put("la", String.valueOf(lx));
                map.put("lo", String.valueOf(ly));
                map.put("time_in", tv_clock.getText().toString());
                map.put("note", et_note.getText().toString());
                map.put("picurl", lastFilePaths);
                map.put("type_name", signtypename);
                storeInfFromDB2.add(map);
                adapterStoreAddress.notifyDataSetChanged();
            }
        });

        //选图
        picShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Only the last cell, the add tile, opens the camera. Tapping a photo cell does
                // nothing.
                if (position == filelist.size() - 1) {
                    takePhoto();
                }
            }
        });
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so messages from
     * signIn's worker run on the UI thread. A what of 1 means success and 2 means failure.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    ToastUtils.show(SignPostActivity.this, "签到成功");
                    // isClear is set only when a cached entry was re-sent. After that success, that
                    // entry is removed from the local table and from the list the adapter shows.
                    if (isClear) {
                        signModule.deleteSignInfStore(resentSign.get("time"), resentSign.get("la"), resentSign.get("lo"));
                        storeInfFromDB2.remove(resentSign);
                        adapterStoreAddress.notifyDataSetChanged();
                    }
                    // upNetGPS reads lx and ly on its own thread, so after a re-send it reports
                    // the cached entry's coordinates.
                    upNetGPS();
                    finish();
                    break;
                case 2:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // isAdd is true only for a sign started from tv_sign_in, so only that case is
                    // cached locally on failure. A failed re-send of a cached entry shows a toast
                    // and puts back the values it replaced.
                    if (isAdd) {
                        ToastUtils.show(SignPostActivity.this, "签到失败,正在将签到信息缓存到本地");
                        // Writes the failed sign-in using the current fields, the same way
                        // tv_store_sign does.
                        try {
                            signModule.insertStoreInfToAdd(addressName, String.valueOf(lx), String.valueOf(ly),
                                    String.valueOf(System.currentTimeMillis()), tv_clock.getText().toString(),
                                    et_note.getText().toString(), lastFilePaths, signtypename);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Map<String, String> map = new HashMap<>();
                        map.put("time", tv_clock.getText().toString());
                        map.put("address_name", addressName);
                        map.put("la", String.valueOf(lx));
                        map.put("lo", String.valueOf(ly));
                        map.put("time_in", tv_clock.getText().toString());
                        map.put("note", et_note.getText().toString());
                        map.put("picurl", lastFilePaths);
                        map.put("type_name", signtypename);
                        storeInfFromDB2.add(map);
                        adapterStoreAddress.notifyDataSetChanged();
                    } else {
                        ToastUtils.show(SignPostActivity.this, "签到失败,请稍后重试");
                        isClear = false;
                        // Puts back the location, address and photo paths the re-send replaced.
                        // remark is not among the saved values.
                        lx = savedLx;
                        ly = savedLy;
                        addressName = savedAddressName;
                        lastFilePaths = savedFilePaths;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap;
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // A confirmed relocation replaces the coordinates and address. If the result
                    // is cancelled, the old values are kept.
                    addressName = data.getStringExtra("locationName");
                    lx = data.getDoubleExtra("la", 0);
                    ly = data.getDoubleExtra("lo", 0);
                    add_name.setText(addressName);
                }
                break;
            case 2:
                pictures = new ProcessingPictures();
                if (resultCode == RESULT_OK) {
                    // The file name is read back from the application-wide field that takePhoto
                    // set. The camera wrote the full image to that path through EXTRA_OUTPUT.
                    cameraPicname = YJApplication.picNameTemp;
                    File picture = new File("/mnt/sdcard/fenvarel/" + cameraPicname);
                    bitmap = pictures.getimage("/mnt/sdcard/fenvarel/" + cameraPicname);
                    int degree = pictures.readPictureDegree(picture.getAbsolutePath());
                    // Rotates the decoded bitmap by the photo's stored orientation angle, so the
                    // saved copy is upright.
                    bitmap = pictures.rotaingImageView(degree, bitmap);

                    FileOutputStream fos = null;
                    File dir = new File("/mnt/sdcard/fenvarel/");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    String fileName = "/mnt/sdcard/fenvarel/" + cameraPicname;
                    try {
                        fos = new FileOutputStream(fileName);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Overwrites the camera file as a JPEG at quality 30, so the upload sends the
                    // rotated, recompressed image.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
                    filePath = fileName;
                    if (filePath != null && !filePath.equals("")) {
                        // The upload starts before map is filled in. onPostExecute runs later on
                        // the main thread, after this method has returned, so map is set by the
                        // time it is read.
                        FileUploadTask fileuploadtask = new FileUploadTask();
                        fileuploadtask.execute();
                    }
                    map = new HashMap<String, Object>();
                    map.put("img", bitmap);
                    map.put("filename", fileName);
                    map.put("flag", false);

                }
                // Cleared whatever the result, so a later callback does not reuse the name.
                YJApplication.picNameTemp = "";
                break;
        }
    }

    public void takePhoto() {
        remark = et_note.getText().toString();
        try {
            android.text.format.DateFormat df = new android.text.format.DateFormat();
            // The file name is a local timestamp to the second plus ".jpg", so two photos taken
            // within the same second get the same name.
            cameraPicname = df.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            YJApplication.picNameTemp = cameraPicname;
            File fileCP = new File("/mnt/sdcard/fenvarel/" + cameraPicname);
            if (!fileCP.exists()) {
                File path = fileCP.getParentFile();
                path.mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileCP));
            // Request code 2 routes the capture result to onActivityResult case 2.
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            ToastUtils.show(SignPostActivity.this, "拍照失败");
        }
    }

    /**
     * 签到以及封包通讯
     */

    public void signIn() {
        // The SignModule network calls run off the main thread, and the outcome reaches the UI
        // only through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The six attendance labels (morning, afternoon and evening start and end of work)
                // map to shift 0 through 5 with type 1. Visit and other sign-ins use their own
                // calls. A label that matches none of the eight leaves signSuccessed unchanged.
                if (signtypename.equals("上午上班签到")) {
                    shift = 0;
                    type = 1;
                    signSuccessed = signModule.signup(shift, type, lx, ly, lastFilePaths, addressName, remark);
                }
                if (signtypename.equals("上午下班签到")) {
                    shift = 1;
                    type = 1;
                    signSuccessed = signModule.signup(shift, type, lx, ly, lastFilePaths, addressName, remark);
                }
                if (signtypename.equals("下午上班签到")) {
                    shift = 2;
                    type = 1;
                    signSuccessed = signModule.signup(shift, type, lx, ly, lastFilePaths, addressName, remark);
                }
                if (signtypename.equals("下午下班签到")) {
                    shift = 3;
                    type = 1;
                    signSuccessed = signModule.signup(shift, type, lx, ly, lastFilePaths, addressName, remark);
                }
                if (signtypename.equals("晚上上班签到")) {
                    shift = 4;
                    type = 1;
                    signSuccessed = signModule.signup(shift, type, lx, ly, lastFilePaths, addressName, remark);
                }
                if (signtypename.equals("晚上下班签到")) {
                    shift = 5;
                    type = 1;
                    signSuccessed = signModule.signup(shift, type, lx, ly, lastFilePaths, addressName, remark);
                }
                if (signtypename.equals("客户拜访签到")) {
                    // A visit sign-in does not send remark.
                    signSuccessed = signModule.Visitsignup(lx, ly, lastFilePaths, addressName);
                }
                if (signtypename.equals("其他签到")) {
                    signSuccessed = signModule.Othersignup(lx, ly, lastFilePaths, remark, addressName);
                }
                // Reports the outcome to the main thread: 1 for success, 2 for failure.
                Message msg = handler.obtainMessage();
                if (signSuccessed) {
                    msg.what = 1;
                } else {
                    msg.what = 2;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    public ArrayList<Map<String, String>> getStoreInfFromDB() {
        // Returns the cached rows as maps keyed by column name. initData and the list adapter read
        // the time_day, la, lo, time, address_name, note and picurl keys.
        ArrayList<Map<String, String>> addressStoreFromDB = signModule.getAddressStoreFromDB();
        return addressStoreFromDB;
    }

    /**
     * 上传图片
     */

    class FileUploadTask extends AsyncTask<Object, Integer, String> {
        private ProgressDialog dialog = null;
        /**
         * Initialised when the task is constructed, so it uses the filePath set just before
         * execute. totalSize is in bytes.
         */
        File file = new File(filePath);
        long totalSize = file.length();
        int progress = 0;

        @Override
        protected void onPreExecute() {
            // Resets res so that a failure before any response code is read leaves it at 0.
            res = 0;
            dialog = new ProgressDialog(SignPostActivity.this);
            dialog.setTitle("正在上传...");
            dialog.setMessage("0k/" + totalSize / 1024 + "k");
            dialog.setIndeterminate(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setProgress(0);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Object... params) {
            long length = 0;
            String results = null;
            // A random boundary separates the multipart parts. It appears in the Content-Type
            // header and again as the closing marker.
            final String BOUNDARY = UUID.randomUUID().toString();
            final String PREFIX = "--";
            final String LINE_END = "\r\n";
            try {
                String CONTENT_TYPE = "multipart/form-data";
                yjconfig config = new yjconfig(SignPostActivity.this);
                // Builds the upload endpoint from the configured URL: a base ending in
                // /tel/phonenew.aspx becomes the same base plus /tel/uploadHandler.ashx.
                String UPLOAD_SERVER = config.getURL().replace("/tel/phonenew.aspx", "/");
                URL url = new URL(UPLOAD_SERVER + "tel/uploadHandler.ashx");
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
                if (file != null) {
                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                    // Part header naming the form field "file" and the image's file name, followed
                    // by a blank line before the raw bytes.
                    StringBuffer sb = new StringBuffer();
                    sb.append(PREFIX);
                    sb.append(BOUNDARY);
                    sb.append(LINE_END);

                    sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\""
                            + LINE_END);


                    sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END);
                    sb.append(LINE_END);
                    dos.write(sb.toString().getBytes());

                    InputStream is = new FileInputStream(file);
                    byte[] bytes = new byte[1024];
                    int len = 0;
                    while ((len = is.read(bytes)) != -1) {
                        length += len;
                        dos.write(bytes, 0, len);
                        // Percentage sent so far. For a 51200-byte file, after 25600 bytes it is
                        // 25600*100/51200 = 50.
                        progress = (int) ((length * 100) / totalSize);
                        // values[0] is the percentage and values[1] is the byte count, which
                        // onProgressUpdate shows in kilobytes.
                        publishProgress(progress, (int) length);
                    }

                    is.close();
                    dos.write(LINE_END.getBytes());
                    // The closing boundary is the boundary with "--" before and after it, marking
                    // the end of the body.
                    byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
                    dos.write(end_data);
                    dos.flush();

                    // Reading the response code completes the request after the body is written.
                    res = conn.getResponseCode();
                    if (res == 200) {
                        InputStream input = conn.getInputStream();
                        StringBuffer sb1 = new StringBuffer();
                        BufferedReader br = new BufferedReader(new InputStreamReader(input, "utf-8"));
                        String data;
                        while ((data = br.readLine()) != null) {
                            sb1.append(data);
                        }
                        // The response body is taken as the stored path of the image and added to
                        // picList, which getView joins into lastFilePaths.
                        lastfilepath.append(sb1);
                        picList.add(sb1.toString());
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // results is never assigned, so this returns null. onPostExecute decides its outcome
            // from res and progress instead.
            return results;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            dialog.setProgress(values[0]);
            // Shows progress in whole kilobytes. With 25600 of 51200 bytes sent it reads
            // "25k/50k".
            dialog.setMessage(values[1] / 1024 + "k/" + totalSize / 1024 + "k");
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // res is the activity field set by doInBackground. It is reset in onPreExecute, so
                // it stays 0 if this upload failed before a response code was read.
                if (res == 200) {
                    Toast.makeText(SignPostActivity.this, "上传成功!", Toast.LENGTH_SHORT).show();
                    if (map.get("filename").toString().length() > 0) {
                        // Inserts the photo just before the add tile, so the add tile stays last.
                        filelist.add(filelist.size() - 1, map);
                    }
                    mAdapter.notifyDataSetChanged();
                } else if (progress == 0) {
                    Toast.makeText(SignPostActivity.this, "上传失败!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SignPostActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            } finally {
                try {
                    dialog.dismiss();
                } catch (Exception ex) {

                }
            }

        }
    }

    /**
     * 显示图片
     */
    class AddfileAdapter extends BaseAdapter {
        /**
         * The same list instance as the activity's filelist, so changes there show after
         * notifyDataSetChanged.
         */
        List<HashMap<String, Object>> filelist;

        public AddfileAdapter(List<HashMap<String, Object>> filelist) {
            this.filelist = filelist;
        }

        public int getCount() {
            return filelist.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new view for every call, ignoring convertView.
            View view = getLayoutInflater().inflate(R.layout.oneimage_item, null);
            ImageView delete = (ImageView) view.findViewById(R.id.file_delete);
            delete.setVisibility(View.VISIBLE);
            ImageView oneimage = (ImageView) view.findViewById(R.id.oneimage);
            // A flag of true marks the add tile: it shows the add icon and hides the delete
            // button.
            if ((Boolean) filelist.get(position).get("flag")) {
                oneimage.setImageResource(R.drawable.icon_addpic_focused);
                delete.setVisibility(View.GONE);
            } else {
                Bitmap bitmap = (Bitmap) filelist.get(position).get("img");
                if (bitmap == null) {
                    // With no bitmap, the image is loaded with Glide from the entry's fileurl
                    // string.
                    Glide.with(SignPostActivity.this.context).load((String) filelist.get(position).get("fileurl")).into(oneimage);
                } else {
                    oneimage.setImageBitmap(bitmap);
                }
            }

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the entry at the same position from both the grid data and the
                    // uploaded-path list.
                    filelist.remove(position);
                    picList.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            });
            if (picList.size() >= 0) {
                // Every render rebuilds lastFilePaths by joining picList with no separator.
                // Replies "a.jpg" and "b.jpg" give "a.jpgb.jpg", and signIn sends the string left
                // by the last render.
                lastFilePaths = "";
                for (int i = 0; i < picList.size(); i++) {
                    lastFilePaths += picList.get(i);
                }
            }
            return view;
        }

    }

    private void upNetGPS() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reports only when a network connection exists. Failures are printed and
                    // otherwise ignored.
                    if (NetTools.isNetworkConnected(context)) {
                        MapModel md = new MapModel();
                        md.setUserid(userModel.getUserID());
                        // Converts degrees to integer millionths of a degree: 31.2304 becomes
                        // 31230400.
                        md.setLx((int) (lx * 1000000));
                        md.setLy((int) (ly * 1000000));
                        md.setRegtime(NullUtil.getCurrentDate());
                        MapModule mapModule = new MapModule(context);
                        mapModule.sendMylocation(md);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }) {
        }.start();
    }

    class ShowStoreAddressAdapter extends BaseAdapter {

        /**
         * The same list instance as storeInfFromDB2, so additions and removals made in the
         * activity show after notifyDataSetChanged.
         */
        ArrayList<Map<String, String>> storeInfFromDB;

        public ShowStoreAddressAdapter(ArrayList<Map<String, String>> storeInfFromDB) {
            this.storeInfFromDB = storeInfFromDB;
        }

        @Override
        public int getCount() {
            return storeInfFromDB.size();
        }

        @Override
        public Object getItem(int i) {
            return storeInfFromDB.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View itemView = View.inflate(SignPostActivity.this, R.layout.item_sign_store_show, null);
            TextView tv_time_store = (TextView) itemView.findViewById(R.id.tv_time_store);
            TextView tv_sign_address_store = (TextView) itemView.findViewById(R.id.tv_sign_address_store);
            TextView tv_post = (TextView) itemView.findViewById(R.id.tv_post);
            final CheckBox cbHero = (CheckBox) itemView.findViewById(R.id.cb_hide_hero);

            // Each row shows the clock text saved with the entry and its address.
            tv_time_store.setText(storeInfFromDB.get(i).get("time"));
            tv_sign_address_store.setText(storeInfFromDB.get(i).get("address_name"));
            tv_post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When a cached entry is re-sent, isAdd is false so a failure does not cache
                    // it a second time, and isClear makes a success remove it from the local table.
                    // The cached values overwrite the activity's current location, note and
                    // picture paths before signIn reads them.
                    isClear = true;
                    isAdd = false;
                    // Toggles the row's checkbox on every tap. The button colours below follow its
                    // new checked state.
                    cbHero.performClick();
                    // Saves the current values before they are overwritten, so handler can restore
                    // them if the re-send fails.
                    savedLx = lx;
                    savedLy = ly;
                    savedAddressName = addressName;
                    savedFilePaths = lastFilePaths;
                    // Keeps the exact map object, so handler can delete the entry by its time, la
                    // and lo and remove it from the list on success.
                    resentSign = storeInfFromDB.get(i);
                    lastFilePaths = storeInfFromDB.get(i).get("picurl");
                    remark = storeInfFromDB.get(i).get("note");
                    // la and lo were stored with String.valueOf(double), so they parse back to the
                    // same coordinates.
                    lx = Double.valueOf(storeInfFromDB.get(i).get("la"));
                    ly = Double.valueOf(storeInfFromDB.get(i).get("lo"));
                    addressName = storeInfFromDB.get(i).get("address_name");
                    if (cbHero.isChecked()){
                        tv_post.setBackgroundResource(R.drawable.shape_bossmain_layout_blue_darker);
                        tv_post.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        tv_post.setBackgroundResource(R.drawable.shape_chart_layout);
                        tv_post.setTextColor(getResources().getColor(R.color.color_blue2));
                    }
                    // Sends the cached entry with the overwritten fields. The outcome comes back
                    // through handler with isAdd false and isClear true.
                    signIn();
                }
            });
            return itemView;
        }
    }
}
