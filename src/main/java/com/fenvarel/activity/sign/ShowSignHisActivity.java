/*
 * Shows the sign-in records of a single day. onCreate reads "time" and a "signTypes" filter from
 * the intent; "time" defaults to today as yyyy-MM-dd. getSignInfFromNet then loads that day's list
 * on a worker thread and hands control to the handler. On success, initData keeps the entries
 * whose type name occurs in the filter. It parses each kept entry's attachment string through
 * dealPicUrl into fileMap and inflates one card per entry with its time, note, address and
 * attachment grid. Tapping an image opens a pager over all images of that card; tapping another
 * file opens its downloaded copy when one is present.
 */
package com.fenvarel.activity.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.imageDa.ImagePagerActivity;
import com.fenvarel.activity.view.ScrollviewGridView;
import com.fenvarel.activity.works.AndroidFileDownloadUtil;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.map.SignModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.FileUtil;
import com.fenvarel.util.WPSOpenFile;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class ShowSignHisActivity extends BaseActivity {

    private String time;
    /**
     * Raw list for the day as returned by SignModule; signList1 holds the entries that pass the
     * filter, in display order.
     */
    private ArrayList<Map<String, String>> signList2;
    private ArrayList<Map<String, String>> signList1;
    private SignModule signModule;
    private UserModule userModule;
    private UserModel userModel;
    private CustomProgress customProgress;
    private Context context;
    private LinearLayout llContent;
    private String signTypes;
    // 附件列表,键为带引号的签到序号
    private Map<String, List<HashMap<String, String>>> fileMap;

    /**
     * Bound to the main thread when the activity is constructed, so initData runs on the UI
     * thread. Unlike the empty case (2), a failed load (3) leaves the screen open.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1: {
                    if (customProgress != null) {
                        customProgress.dismiss();
                    }
                    initData();

                    break;
                }

                case 2: {
                    if (customProgress != null) {
                        customProgress.dismiss();
                    }
                    ToastUtils.show(context, "暂无数据");
                    finish();
                    break;
                }

                case 3: {
                    if (customProgress != null) {
                        customProgress.dismiss();
                    }
                    ToastUtils.show(context, "获取数据失败,请稍后重试");
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_sign_his);
        context = this;
        userModule = new UserModule(context);
        userModel = userModule.getlocalUser();
        signModule = new SignModule(context, userModel);
        initBottom();

        tvset.setVisibility(View.GONE);

        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        time = intent.getStringExtra("time");
        // An absent or empty "time" falls back to today; the title below needs at least three
        // dash-separated parts in year-month-day order.
        if (time == null || time.length() == 0) {
            DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
            time = df2.format(System.currentTimeMillis());
        }
        signTypes = intent.getStringExtra("signTypes");

        String[] split = time.split("\\-");
        // Uses the month and day parts as they are, so unpadded values from the calendar screen
        // stay unpadded in the title.
        setTitle(split[1] + "月" + split[2] + "日的签到详情");

        // Without a filter nothing is loaded and no progress dialog appears, since the dialog is
        // created in getSignInfFromNet.
        if (signTypes == null || signTypes.length() == 0) {
            ToastUtils.show(context, "出错了,请退出此页稍后重试");
        } else {
            initView();
            getSignInfFromNet();
        }

    }

    private void initView() {
        llContent = (LinearLayout) findViewById(R.id.ll_content_sign_detail);

    }

    /**
     * A null list from SignModule counts as a failure (3), an empty one as no data (2) and
     * anything else as success (1).
     */
    public void getSignInfFromNet() {
        customProgress = CustomProgress.show(context, "正在获取数据", true, null);
        new Thread(new Runnable() {

            @Override
            public void run() {
                signList2 = signModule.getSignList2(userModel.getUserID(), time,
                        false);
                Message msg = handler.obtainMessage();
                if (signList2 == null) {
                    msg.what = 3;
                } else {
                    if (signList2.size() > 0) {
                        msg.what = 1;
                    } else {
                        msg.what = 2;
                    }
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * fileMap is created here before any dealPicUrl call writes into it; both lists and the map
     * are rebuilt on each call.
     */
    private void initData() {
        signList1 = new ArrayList<Map<String, String>>();
        fileMap = new HashMap<String, List<HashMap<String, String>>>();
        // m counts only kept entries, so the attachment key of a kept entry equals its index in
        // signList1. If entries 0 and 2 of signList2 pass the filter, they get keys for 0 and 1
        // and become cards 0 and 1.
        int m = 0;
        for (int i = 0; i < signList2.size(); i++) {

            // indexOf is a substring test, so a type name matches when it appears anywhere inside
            // signTypes. Customer visit sign-ins are left out even when listed.
            if (signTypes.indexOf(signList2.get(i).get(
                    "signtypename")) != -1&&!signList2.get(i).get(
                            "signtypename").equals("客户拜访签到")) {
                signList1.add(signList2.get(i));
                dealPicUrl(signList2.get(i).get("linkurl"), m);
                m++;
            }

        }
        for (int i = 0; i < signList1.size(); i++) {
            View view = View.inflate(context, R.layout.tracking_system_activity,
                    null);
            TextView sign_in = (TextView) view.findViewById(R.id.sign_in);
            TextView sign_time_am = (TextView) view.findViewById(R.id.sign_time_am);
            TextView sign_location_am = (TextView) view
                    .findViewById(R.id.sign_location_am);
            TextView sign_writea_am = (TextView) view
                    .findViewById(R.id.sign_writea_am);

            ScrollviewGridView addfileGridView = (ScrollviewGridView) view
                    .findViewById(R.id.msgsend_filelist);

            sign_in.setText(signList1.get(i).get("signtypename"));
            String signtime = signList1.get(i).get("signtime");
            // An empty time or note is replaced with placeholder text; the address is shown as
            // received.
            if (signtime.length() == 0) {
                signtime = "未签到";
            }
            sign_time_am.setText(signtime);
            String note = signList1.get(i).get("note");
            if (note.length() == 0) {
                note = "无";
            }
            sign_writea_am.setText(note);
            sign_location_am.setText(signList1.get(i).get("address"));

            // dealPicUrl stores null for an entry without attachments, and that entry's grid is
            // then hidden.
            final List<HashMap<String, String>> hashMaps = fileMap.get("\"" + i
                    + "\"");
            if (hashMaps != null) {
                AddfileAdapter fileAdapter = new AddfileAdapter(hashMaps);
                addfileGridView.setAdapter(fileAdapter);
                addfileGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        if (hashMaps.get(position).get("type")
                                .equals("img")) {
                            // Collects the URLs of image attachments only, and imgIndex becomes
                            // the tapped item's position among them. For types doc, img, img and a
                            // tap on position 2, the list holds two URLs and imgIndex is 1.
                            ArrayList<String> photourls = new ArrayList<String>();
                            int imgIndex = 0;
                            for (int i = 0; i < hashMaps.size(); i++) {
                                if (hashMaps.get(i).get("type")
                                        .equals("img")) {
                                    if (i == position) {
                                        imgIndex = photourls.size();
                                    }
                                    photourls.add(hashMaps.get(i).get("fileurl"));
                                }
                            }
                            imageBrower(imgIndex, photourls);
                        } else {
                            final String urlDownload = hashMaps.get(position).get(
                                    "fileurl");
                            // The local file name is the part of the URL after the last "/",
                            // looked up under MyDownload on external storage; the click acts only
                            // when that file already exists.
                            String newFilename = urlDownload
                                    .substring(urlDownload.lastIndexOf("/") + 1);
                            final String filePath = Environment
                                    .getExternalStorageDirectory().getAbsolutePath()
                                    + "/MyDownload/" + newFilename;
                            final File newfile = new File(Environment
                                    .getExternalStorageDirectory().getAbsolutePath()
                                    + "/MyDownload/" + newFilename);

                            if (newfile.exists()) {
                                WPSOpenFile wpscontrol = new WPSOpenFile();
                                // Files recognised as WPS files go to WPSOpenFile; others get an
                                // intent from AndroidFileDownloadUtil, and any exception while
                                // building or starting it shows a "cannot open" toast.
                                if (wpscontrol.IsWPSFile(newfile)) {
                                    wpscontrol.openFile(ShowSignHisActivity.this,
                                            filePath, false, true);
                                } else {
                                    try {
                                        AndroidFileDownloadUtil downloadUtil = new AndroidFileDownloadUtil();
                                        Intent openIntent = downloadUtil.openFile(Environment
                                                .getExternalStorageDirectory()
                                                .getAbsolutePath()
                                                + "/MyDownload/" + newFilename);
                                        startActivity(openIntent);
                                    } catch (Exception e) {
                                        Toast.makeText(context, "无法打开此类文件", 0).show();
                                    }
                                }
                            }
                        }
                    }
                });
            } else {
                addfileGridView.setVisibility(View.GONE);
            }

            llContent.addView(view);
        }
    }

    /**
     * Shows one thumbnail per attachment; getItem returns null and getItemId returns 0, so callers
     * can rely only on the position.
     */
    private class AddfileAdapter extends BaseAdapter {
        List<HashMap<String, String>> filelist;

        public AddfileAdapter(List<HashMap<String, String>> filelist) {
            this.filelist = filelist;
        }

        @Override
        public int getCount() {
            return filelist.size();

        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = getLayoutInflater().inflate(R.layout.oneimage_item, null);
            ImageView oneimage = (ImageView) view.findViewById(R.id.oneimage);

            if (filelist.get(position).get("type").equals("img")) {

                String Filename = filelist
                        .get(position)
                        .get("fileurl")
                        .substring(
                                filelist.get(position).get("fileurl")
                                        .lastIndexOf("/") + 1);
                File file = new File(
                        Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/MyDownload/" + Filename);
                // A downloaded copy under MyDownload is preferred; otherwise Glide loads the
                // remote URL.
                if (file.exists()) {
                    Glide.with(context)
                            .load(Environment.getExternalStorageDirectory()
                                    .getAbsolutePath()
                                    + "/MyDownload/" + Filename)
                            .into(oneimage);
                } else {
                    try {
                        Glide.with(context)
                                .load(filelist.get(position).get("fileurl"))
                                .into(oneimage);
                    } catch (Exception e) {
                        util.logE("BaseActivity", e + "");
                    }
                }

            } else {
                // For non-images "type" holds the file extension with its dot, such as ".pdf",
                // which FileUtil maps to an icon resource.
                int typeid = FileUtil.getFileLogo(filelist.get(position).get(
                        "type"));
                oneimage.setImageResource(typeid);
            }
            return view;
        }
    }

    /**
     * The pager receives the URL list and the index of the image to show first.
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /**
     * Parses a comma-separated attachment string and stores the resulting list in fileMap under
     * the quoted position. Each item is split on "|": the second part is the file name, the third
     * the relative path, and the first is unused. Each item becomes a map with filename, type and
     * fileurl.
     */
    public void dealPicUrl(String url, int positin) {

        List<HashMap<String, String>> filelist = new ArrayList<HashMap<String, String>>();

        if (url != null && !url.equals("")) {
            final yjconfig config2 = new yjconfig(this);

            String html = url;
            String split3 = ",";
            // StringTokenizer skips empty tokens, so consecutive separators produce no empty
            // items.
            StringTokenizer token1 = new StringTokenizer(html, split3);
            String paths1[] = new String[token1.countTokens()];
            int i = -1;
            try {
                while (token1.hasMoreTokens()) {
                    paths1[++i] = token1.nextToken();

                    String split4 = "|";

                    StringTokenizer token = new StringTokenizer(paths1[i], split4);
                    String paths[] = new String[token.countTokens()];

                    int j = -1;
                    while (token.hasMoreTokens()) {
                        paths[++j] = token.nextToken();

                    }

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("filename", paths[1]);
                    // type runs from the last dot, inclusive, and the comparison is
                    // case-sensitive, so ".JPG" is not treated as an image. A name with no dot
                    // makes substring throw, which is caught below.
                    String type = paths[1].substring(paths[1].lastIndexOf("."));
                    if (type.equals(".jpg") || type.equals(".jpeg")
                            || type.equals(".png") || type.equals(".gif")
                            || type.equals(".bmp")) {
                        map.put("type", "img");
                        // The base is the configured URL with "/tel/phonenew.aspx" replaced by
                        // "/", followed by the relative path. The item "a|b.png|up/b.png" becomes
                        // type "img" with fileurl base plus "up/b.png".
                        map.put("fileurl", config2.getURL()
                                .replace("/tel/phonenew.aspx", "/")
                                + paths[2]);
                    } else {
                        map.put("type", type);
                        map.put("fileurl", config2.getURL()
                                .replace("/tel/phonenew.aspx", "/")
                                + paths[2]);

                    }
                    filelist.add(map);
                }
            } catch (Exception e) {
                util.logE("BaseActivity", e + "");
            }
            fileMap.put("\"" + positin + "\"", filelist);
        } else {
            // Stores null rather than an empty list, which initData reads as no attachments and
            // hides the grid.
            fileMap.put("\"" + positin + "\"", null);
        }
    }

}
