/*
 * Shared base for screens that use a common header, a top-right popup menu and a bottom navigation
 * bar. onCreate prepares the configuration module and the userInfo preferences. A subclass then
 * sets its layout and calls initBottom to bind whichever header and bar views exist. It can build
 * a popup menu with initpopupWindow or one of the log-menu helpers, then show it with showWindow.
 * Bottom-bar taps replace the current screen: the target is started and this activity finishes.
 * btu0 instead opens a menu of saved analysis pages.
 */
package com.fenvarel.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvarel.activity.contacts.ContactsMainActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.log.LogAddActivity;
import com.fenvarel.activity.log.LogDayWorkLidailyActivity;
import com.fenvarel.activity.log.LogDaysMainActivity;
import com.fenvarel.activity.log.LogMonthPersonalMainActivityNew;
import com.fenvarel.activity.log.LogMonthsMainActivity;
import com.fenvarel.activity.log.LogWeekPersonalMainActivityNew;
import com.fenvarel.activity.log.LogWeeksMainActivity;
import com.fenvarel.activity.message.MessageListActivity;
import com.fenvarel.activity.sysconfig.ConfigActivity;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.SysMessageActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.morewindow.MoreWindow;
import com.fenvarel.adapter.GroupAdapter;
import com.fenvarel.module.sysconfig.ConfigModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面基类: 顶部标题栏(返回、标题、右侧菜单按钮、文字按钮)、右上角弹出菜单和底部导航栏
 * (btu0 量化工具, btu1 系统消息, btu2 企业公告, btu3 通讯录, btu4 首页, btu5 我的)
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * All six stay null until initBottom runs, and any whose view is absent from the layout
     * remains null.
     */
    public Button but0 = null;// 量化工具
    public Button but1 = null;// 系统消息
    public Button but2 = null;// 通知
    public Button but3 = null;// 通讯录
    public Button but4 = null;// 首页
    public Button but5 = null;// 我的
    public ImageView tvback;
    public ImageView tvset;
    public TextView tvsend;
    /**
     * Created by initpopupWindow; showWindow and the menu listeners use it, so it must be built
     * first.
     */
    public PopupWindow popupWindow;
    public ListView lv_group;
    public ConfigModule config;
    public SharedPreferences loginPreferences;
    private MoreWindow moreWindow;
    /**
     * Loaded on the first btu0 tap and then reused for the life of this activity.
     */
    private ArrayList<String> lianghua;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so subclasses can use config and loginPreferences once their
        // own onCreate has called super.
        config = new ConfigModule(this);
        loginPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /**
     * 绑定顶部栏和底部导航栏, 须在setContentView之后调用
     */
    public void initBottom() {
        // The order matches but0 to but5; a layout may include only some of these buttons.
        int[] ids = { R.id.btu0, R.id.btu1, R.id.btu2, R.id.btu3, R.id.btu4, R.id.btu5 };
        Button[] buts = new Button[6];
        for (int i = 0; i < ids.length; i++) {
            buts[i] = (Button) findViewById(ids[i]);
            if (buts[i] != null) {
                buts[i].setOnClickListener(this);
            }
        }
        but0 = buts[0];
        but1 = buts[1];
        but2 = buts[2];
        but3 = buts[3];
        but4 = buts[4];
        but5 = buts[5];
        // 量化工具: 登录时取得的分析页面(MenuCheckModule.getLianghua), 有时才显示
        if (but0 != null && readLianghua().size() > 0) {
            but0.setVisibility(View.VISIBLE);
        }
        tvback = (ImageView) findViewById(R.id.head_left);
        tvset = (ImageView) findViewById(R.id.head_right);
        tvsend = (TextView) findViewById(R.id.head_send);
        if (tvback != null) {
            // The back image simply finishes the screen.
            tvback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /** 底部导航栏中当前界面对应的按钮显示为选中 */
    public void setButtonSelected(int viewId) {
        Button[] buts = { but0, but1, but2, but3, but4, but5 };
        for (Button but : buts) {
            if (but != null) {
                // Selection goes by view id, so only the button whose id equals viewId ends up
                // selected and the others are cleared.
                but.setSelected(but.getId() == viewId);
            }
        }
    }

    /** 顶部栏标题 */
    public void setTitle(String title) {
        TextView tv = (TextView) findViewById(R.id.head_title);
        if (tv != null) {
            tv.setText(title);
        }
        // Also updates the activity's own title.
        super.setTitle(title);
    }

    public void onClick(View view) {
        Intent intent = new Intent();
        int id = view.getId();
        if (id == R.id.btu0) {// 量化工具
            if (lianghua == null) {
                lianghua = readLianghua();
            }
            // With no saved pages the tap does nothing.
            if (lianghua.size() > 0) {
                moreWindow = new MoreWindow(this, lianghua);
                moreWindow.init();
                moreWindow.showMoreWindow(view, 100);
            }
            return;
        }
        if (id == R.id.btu1) {
            intent.setClass(this, SysMessageActivity.class);
        } else if (id == R.id.btu2) {
            intent.setClass(this, MessageListActivity.class);
        } else if (id == R.id.btu3) {
            intent.setClass(this, ContactsMainActivity.class);
        } else if (id == R.id.btu4) {
            intent.setClass(this, MainActivity.class);
        } else if (id == R.id.btu5) {
            intent.setClass(this, ConfigActivity.class);
        } else {
            // Clicks from any other view registered with this listener are ignored.
            return;
        }
        // The activity held in YJApplication.instence is finished first unless it is this one,
        // which the finish below handles.
        if (YJApplication.instence != null && YJApplication.instence != this) {
            YJApplication.instence.finish();
        }
        startActivity(intent);
        // Finishing after the start replaces the current screen instead of stacking a new one on
        // it.
        finish();
    }

    /** 保存的分析页面名称(以逗号分隔) */
    private ArrayList<String> readLianghua() {
        ArrayList<String> list = new ArrayList<String>();
        // The preferences file and the key are both lianghua; an unset value splits into one empty
        // name, which the length check drops.
        for (String name : getSharedPreferences("lianghua", MODE_PRIVATE).getString("lianghua", "").split(",")) {
            if (name.length() > 0) {
                list.add(name);
            }
        }
        return list;
    }

    /** 工作计划首页的菜单: 添加日/周/月计划, 返回主页 */
    public void initMenuLogMain(final Context context) {
        List<String> groups = new ArrayList<String>();
        groups.add("添加日计划");
        groups.add("添加周计划");
        groups.add("添加月计划");
        groups.add("返回主页");
        initpopupWindow(groups);
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions 0 to 2 give the what extra for the three add-plan entries, and
                // position 3, the last item, returns home.
                String[] whats = { "day", "week", "month" };
                popupWindow.dismiss();
                if (position < whats.length) {
                    // Adding a plan keeps this screen open.
                    startActivity(new Intent(context, LogAddActivity.class).putExtra("what", whats[position]));
                } else {
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                }
            }
        });
    }

    /** 日计划界面的菜单 */
    public void initMenuLogDay(Context context, boolean isManager, String compentence) {
        initMenuLog(context, "day", isManager, compentence);
    }

    /** 周计划界面的菜单 */
    public void initMenuLogWeek(Context context, boolean isManager, String compentence) {
        initMenuLog(context, "week", isManager, compentence);
    }

    /** 月计划界面的菜单 */
    public void initMenuLogMonth(Context context, boolean isManager, String compentence) {
        initMenuLog(context, "month", isManager, compentence);
    }

    /**
     * 计划界面的菜单: 去日/周/月计划(管理人员或有授权的看全员列表, 其他人看自己的), 添加本类计划, 返回主页
     */
    private void initMenuLog(final Context context, final String what, final boolean isManager, final String compentence) {
        List<String> groups = new ArrayList<String>();
        groups.add("去日计划");
        groups.add("去周计划");
        groups.add("去月计划");
        groups.add("添加计划");
        groups.add("返回主页");
        initpopupWindow(groups);
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Class<?>[] all = { LogDaysMainActivity.class, LogWeeksMainActivity.class, LogMonthsMainActivity.class };
                Class<?>[] own = { LogDayWorkLidailyActivity.class, LogWeekPersonalMainActivityNew.class, LogMonthPersonalMainActivityNew.class };
                Intent intent = new Intent();
                popupWindow.dismiss();
                if (position < 3) {
                    // Managers and users with any non-blank compentence go to the all-staff lists;
                    // others get their own list with the action extra set.
                    if (isManager || compentence.trim().length() != 0) {
                        intent.setClass(context, all[position]);
                    } else {
                        intent.putExtra("action", "action");
                        intent.setClass(context, own[position]);
                    }
                } else if (position == 3) {
                    startActivity(intent.setClass(context, LogAddActivity.class).putExtra("what", what));
                    return;
                } else {
                    intent.setClass(context, MainActivity.class);
                }
                startActivity(intent);
                finish();
            }
        });
    }

    /** 初始化右上角弹出菜单 */
    public void initpopupWindow(List<String> groups) {
        // Inflated without a parent; the popup supplies its own window.
        View view = LayoutInflater.from(this).inflate(R.layout.group_list, null);
        lv_group = (ListView) view.findViewById(R.id.lvGroup);
        lv_group.setAdapter(new GroupAdapter(this, groups));
        popupWindow = new PopupWindow(view);
        // The width comes from a dimension resource, cut to whole pixels, and the height wraps the
        // list.
        popupWindow.setWidth((int) getResources().getDimension(R.dimen.menuwidth));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
    }

    /** 在顶部栏的菜单位置下方显示弹出菜单 */
    public void showWindow(View parent) {
        // The header's showWindow view is preferred as the anchor, with the passed view as the
        // fallback.
        View anchor = findViewById(R.id.showWindow);
        if (anchor == null) {
            anchor = parent;
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that, together with the focusable and outside-touchable
        // settings, a touch outside the popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Shown below the anchor, shifted 90 pixels to the left.
        popupWindow.showAsDropDown(anchor, -90, 0);
    }

    /** 隐藏软键盘 */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens when no view has focus, since there is no window token to hide the
        // keyboard from.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
