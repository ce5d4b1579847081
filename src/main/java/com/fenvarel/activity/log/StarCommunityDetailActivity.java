/*
 * Displays one person's star record with its praise list and comment thread, and lets the current
 * user praise the record or add a comment. onCreate binds the views, reads the person's details
 * from intent extras, fills the header, then loads the comments on a worker thread. Each network
 * call runs on a plain Thread and sends a Message whose what code one of two Handlers turns into
 * view updates on the main thread. A successful comment sends code 2, which reruns the list load
 * so the new comment appears. A successful praise (code 11) updates the count and the names on
 * screen without reloading.
 */
package com.fenvarel.activity.log;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.ScrollviewListView;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.model.CommentBean;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.contact.ContactModule;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.log.StarWMListAdapter;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Worker threads write generalsTypes and bitmap, and the main thread reads them after the matching
 * Handler message arrives.
 */
public class StarCommunityDetailActivity extends BaseActivity {

    private ImageView spaceImg;
    private TextView spaceText;
    private Bitmap bitmap;
    private LinearLayout spaceLayout;
    private ContactModule contactModule;
    /**
     * Holds the comment rows returned by getCommunityList. Each initBind replaces the whole list,
     * and bindData hands it to a new adapter.
     */
    private ArrayList<CommentBean> generalsTypes;
    private StarWMListAdapter staradapter;//列表
    //回复评论
    private RelativeLayout mNewsReplyEditLayout;
    private EditText mNewsReplyEditText;
    private Button newsReplyPost;
    private boolean keyboardShow;
    private LinearLayout writelayout;
    private ProgressDialog proDialog;
    /**
     * Overwritten from the moreid and moretype extras in onCreate. commenttype also picks weekly
     * ("W") or monthly ("Y") praise and is returned to the caller on back.
     */
    private String commentid = "";
    private String commenttype = "";
    private UserModel user = null;//当前用户
    private UserModule userModule = null;
    public ImageView imghead;
    public TextView username, userdepart, userposition, userstarnum, userpraisenum;
    public LinearLayout userpinlun, userpraise;
    public ScrollviewListView pinlunlist;
    public TextView dianzanperson;
    private LogModule logModule;
    /**
     * The header values come from intent extras and may hold the literal text "null". showInfo
     * removes it, or turns it into 0 for counts, before display.
     */
    private String morepic = "";//人员图片
    private String morename = "";
    private String moredepartment = "";
    private String morepost = "";
    private String morestar = "";
    private String morepraisenum = "";
    private String morepraiselist = "";
    private LinearLayout dianzanpersonlin;
    private ImageView imvBigFace;
    private String commcontent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YJApplication.getInstance().addActivity(this);
        setContentView(R.layout.star_comunity_detail);
        initBottom();
        this.setTitle("评论详情");
        // Back returns result code 1 with commenttype in the "data" extra, then finishes.
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("data", commenttype);
                setResult(1, intent);
                finish();
            }
        });
        tvset.setVisibility(View.GONE);
        // initView must run before showInfo, initBind and the listener setup below, because all of
        // them use the view fields it assigns.
        initView();
        userModule = new UserModule(this);
        user = new UserModel();
        // The fresh UserModel is replaced by the locally stored user. Its ID and true name are
        // used for praising, commenting and the praiser list.
        user = userModule.getlocalUser();
        contactModule = new ContactModule(this);
        logModule = new LogModule(this);
        /*初始话弹出评论框事件*/
        NewsDetailOnClickListener newsDetailOnClickListener = new NewsDetailOnClickListener();

        // The extras are read before showInfo and initBind because both depend on them.
        Intent intent = getIntent();
        commentid = intent.getStringExtra("moreid");
        commenttype = intent.getStringExtra("moretype");
        morepic = intent.getStringExtra("morepic");
        morename = intent.getStringExtra("morename");
        moredepartment = intent.getStringExtra("moredepartment");
        morepost = intent.getStringExtra("morepost");
        morestar = intent.getStringExtra("morestar");
        morepraisenum = intent.getStringExtra("morepraisenum");
        morepraiselist = intent.getStringExtra("morepraiselist");
        showInfo();
        initBind();
        newsReplyPost.setOnClickListener(newsDetailOnClickListener);//回复
        userpinlun.setOnClickListener(newsDetailOnClickListener);//评论
        userpraise.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user ID is concatenated with "" so that whatever getUserID returns is sent
                // as a string.
                oraiseClick(commentid, user.getUserID()+ "", commenttype);
            }
        });//赞

    }
    /*赞数*/
    private void oraiseClick(final String id, final String userid, final String type) {
        proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true, true);
        new Thread() {
            public void run() {
                ReturnModel model = new ReturnModel();
                // Type "W" calls the weekly praise request and "Y" the monthly one; any other type
                // skips both and keeps the default ReturnModel.
                if ("W".endsWith(type)) {
                    model = logModule.submitSpraiseWeek(id, userid);
                } else if ("Y".endsWith(type)) {
                    model = logModule.submitSpraiseMonth(id, userid);
                }
                Message message = new Message();
                if (model.getCode() == 1) {
                    message.what = 11;
                    message.obj = model.getMessage();
                } else {
                    message.what = 10;
                    message.obj = model.getMessage();
                }
                handler.sendMessage(message);
                proDialog.dismiss();
            }
        }.start();
    }

    /**
     * Loads the comment list for commenttype and commentid off the main thread. Code 1 shows and
     * binds the list, and code 0 swaps in the empty placeholder. The handler dismisses the dialog
     * opened here in both cases, and code 2 reruns this method after a comment is added.
     */
    void initBind() {
        proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true, true);
        new Thread() {
            public void run() {
                generalsTypes = logModule.getCommunityList(commenttype, commentid);
                Message message = new Message();
                if (generalsTypes.size() > 0) {
                    message.what = 1;
                } else {
                    message.what = 0;
                }
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Builds a new adapter over the current generalsTypes on every call instead of updating the
     * old one. type is passed through to the adapter.
     */
    public void bindData(String type) {
        try {
            staradapter = new StarWMListAdapter(StarCommunityDetailActivity.this, generalsTypes, type);
            pinlunlist.setAdapter(staradapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*显示头像与基本信息*/
    private String url = "";

    /**
     * Fills the header from the extras. If a picture name is given, the photo downloads on a
     * worker thread and arrives through bitmapHandler; otherwise the department placeholder image
     * is set.
     */
    public void showInfo() {
        try {
            if (morepic.length() > 0) {
                yjconfig yjc = new yjconfig(this);
                ImageLoader imageLoader = new ImageLoader(this);
                // The config URL loses its "/tel/phonenew.aspx" path, then gets "/" and the
                // trimmed picture name, UTF-8 URL-encoded with spaces as %20 and slashes kept.
                url = yjc.getURL().replace("/tel/phonenew.aspx", "") + "/" + URLEncoder.encode(morepic.trim(), "UTF-8").replace("+", "%20").replace("%2F", "/");
                new Thread() {
                    public void run() {
                        // The "?a=1" suffix is used only for this thumbnail fetch; the enlarged
                        // view in initView loads the bare url.
                        bitmap = contactModule.getBitmap(url + "?a=1");
                        Message message = new Message();
                        if (bitmap != null) {
                            message.what = 1;
                        } else {
                            message.what = 2;
                        }
                        bitmapHandler.sendMessage(message);
                    }
                }.start();
            } else {
                imghead.setImageResource(R.drawable.deparment_contact);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each text field has any literal "null" removed. For example, a department of "null"
        // becomes empty after trimming and shows blank.
        if (morename.trim().length() > 0) {
            username.setText(morename.replace("null", ""));
        } else {
            username.setText("");
        }
        if (moredepartment.replace("null", "").trim().length() > 0) {
            userdepart.setText(moredepartment.replace("null", ""));
        } else {
            userdepart.setText("");
        }
        if (morepost.replace("null", "").trim().length() > 0) {
            userposition.setText(morepost.replace("null", ""));
        } else {
            userposition.setText("");
        }
        // Counts map "null" to 0 instead of removing it. A star extra of "null" shows 星星(0), and
        // an empty one also falls back to 星星(0).
        if (morestar.trim().length() > 0) {
            userstarnum.setText("星星(" + morestar.replace("null", "0") + ")");
        } else {
            userstarnum.setText("星星(0)");
        }
        if (morepraisenum.trim().length() > 0) {
            userpraisenum.setText("赞(" + morepraisenum.replace("null", "0") + ")");
        } else {
            userpraisenum.setText("赞(0)");
        }
        // With no praisers the whole praiser row is hidden; a successful praise in handler shows
        // it again.
        if (morepraiselist.replace("null", "").trim().length() > 0) {
            dianzanperson.setText(morepraiselist.replace("null", ""));
        } else {
            dianzanpersonlin.setVisibility(View.GONE);
            dianzanperson.setText("");
        }
    }

    /**
     * Only code 1 sets the downloaded bitmap. Code 2, a failed download, leaves whatever image the
     * layout already holds.
     */
    Handler bitmapHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    imghead.setImageBitmap(bitmap);
                    break;
            }
        }
    };

    private void initView() {
        imghead = (ImageView) findViewById(R.id.item_head);// 头像
        username = (TextView) findViewById(R.id.item_username);// 用户名
        userdepart = (TextView) findViewById(R.id.item_depart);// 部门
        userposition = (TextView) findViewById(R.id.item_position);// 职位
        userstarnum = (TextView) findViewById(R.id.item_star_num);// 星数
        userpraisenum = (TextView) findViewById(R.id.item_praise_num);// 赞数
        userpraise = (LinearLayout) findViewById(R.id.item_praise);// 赞
        userpinlun = (LinearLayout) findViewById(R.id.item_pinglun);// 评论
        dianzanperson = (TextView) findViewById(R.id.dianzanperson);// 赞人员和评论
        pinlunlist = (ScrollviewListView) findViewById(R.id.lvlist);

        spaceLayout = (LinearLayout) findViewById(R.id.spaceLayout);
        spaceImg = (ImageView) findViewById(R.id.spaceImg);
        spaceText = (TextView) findViewById(R.id.spaceText);

        mNewsReplyEditLayout = (RelativeLayout) findViewById(R.id.news_reply_edit_layout);
        mNewsReplyEditText = (EditText) findViewById(R.id.news_reply_edittext);
        newsReplyPost = (Button) findViewById(R.id.news_reply_post);
        writelayout = (LinearLayout) findViewById(R.id.writelayout);
        dianzanpersonlin = (LinearLayout) findViewById(R.id.dianzanpersonlin);
        imvBigFace = (ImageView) findViewById(R.id.con_imv_BigFace);
        // Tapping the avatar shows the full-size overlay loaded from url, and tapping the overlay
        // hides it again. url stays empty when no picture name was given.
        imghead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    imvBigFace.setVisibility(View.VISIBLE);
                    ImageLoader imageLoader = new ImageLoader(StarCommunityDetailActivity.this);
                    imageLoader.DisplayImage(url, imvBigFace, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imvBigFace.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imvBigFace.setVisibility(View.GONE);
                    }
                });
            }

        });
    }

    /**
     * Message codes: 0 empty list, 1 list loaded, 2 comment added (reload), 3 comment failed, 10
     * praise failed, 11 praise succeeded.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    proDialog.dismiss();
                    pinlunlist.setVisibility(View.GONE);
                    spaceText.setVisibility(View.VISIBLE);
                    spaceImg.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    pinlunlist.setVisibility(View.VISIBLE);
                    spaceText.setVisibility(View.GONE);
                    spaceImg.setVisibility(View.GONE);
                    bindData(commenttype);
                    proDialog.dismiss();
                    break;
                case 2:
                    // After a successful comment the list is fetched again. initBind opens a new
                    // progress dialog for that fetch.
                    initBind();
                    break;
                case 3:
                    // A failed comment only hides the input area and dismisses the dialog; the
                    // text is not sent again.
                    writelayout.setVisibility(View.GONE);
                    proDialog.dismiss();
                    break;
                case 10:
                    Toast.makeText(StarCommunityDetailActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
                case 11:
                    // The count is computed from the original extra, not from the displayed text.
                    // "5" becomes 6, while a non-numeric value such as "null" makes parseInt throw
                    // and leaves numb at 0.
                    int numb = 0;
                    try {
                        numb = Integer.parseInt(morepraisenum.trim());
                        numb++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    userpraisenum.setText("赞(" + numb + ")");
                    String praisers = morepraiselist.replace("null", "");
                    // The current user's true name is put in front of the praisers: "Li,Wang"
                    // becomes "<name>,Li,Wang", and with no praisers it is the name alone.
                    dianzanperson.setText(praisers.trim().length() > 0 ? user.getTureName() + "," + praisers : user.getTureName());
                    dianzanpersonlin.setVisibility(View.VISIBLE);
                    Toast.makeText(StarCommunityDetailActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /********************************************** 添加评论 ***************************************************/

    private void addStarComment(final String id, final String userid, final String content, final String commentType) {
        proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true, true);
        new Thread() {
            public void run() {
                boolean flag = logModule.addStarComment(id, userid, content, commentType);
                Message message = new Message();
                if (flag) {
                    message.what = 2;
                } else {
                    message.what = 3;
                }
                handler.sendMessage(message);
                proDialog.dismiss();
            }
        }.start();

    }

    /*评论*/
    private class NewsDetailOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // 显示或者隐藏输入法
            InputMethodManager m = (InputMethodManager) mNewsReplyEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            switch (view.getId()) {
                case R.id.news_reply_post: // 发送评论
                    mNewsReplyEditText.requestFocus();
                    commcontent = mNewsReplyEditText.getText().toString();
                    // Only an exactly empty string is rejected; text made only of spaces is sent.
                    if (commcontent.equals("")) {
                        Toast.makeText(StarCommunityDetailActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    addStarComment(commentid, user.getUserID() + "", commcontent, commenttype);
                    // The input area is hidden as soon as the request starts, before it finishes.
                    writelayout.setVisibility(View.GONE);
                    break;
                case R.id.item_pinglun: //评论数
                    // Opening the reply area clears earlier text, shows the area and focuses the
                    // field before the keyboard is toggled.
                    mNewsReplyEditText.setText("");
                    writelayout.setVisibility(View.VISIBLE);
                    mNewsReplyEditText.requestFocus();
                    // toggleSoftInput with HIDE_IMPLICIT_ONLY flips the soft keyboard's current
                    // state while the reply field has focus.
                    m.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    break;
                default:
                    break;
            }
        }
    }


}
