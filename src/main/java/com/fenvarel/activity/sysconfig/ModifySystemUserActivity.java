/*
 * Shows an admin form for editing one system user (or reviewing a user's application), prefilled
 * from the launching Intent's extras, and submits the edited record through SystemUserModule on a
 * background thread. Worker threads report back through two Handlers by message code: handler for
 * the department-then-role loading chain, and handlder for the save result. The type extra decides
 * which buttons show, and type 0 also triggers an approval SMS and a status update after a
 * successful save. Department and role are picked in separate activities whose results come back
 * through onActivityResult.
 */
package com.fenvarel.activity.sysconfig;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.cache.util.ThreadPoolUtils;
import com.fenvarel.model.DepartmentModel;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.sysconfig.Role;
import com.fenvarel.module.sysconfig.RoleModule;
import com.fenvarel.module.sysconfig.SystemUser;
import com.fenvarel.module.sysconfig.SystemUserModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 修改系统员工信息
 */
public class ModifySystemUserActivity extends BaseActivity {
    private String MYTAG = "sysconfig.ModifySystemUserActivity.java";

    private EditText systruename;// 真实姓名
    private EditText sysusername;// 用户名
    private EditText spinnerduty;// 职务
    private EditText sysmeritpay;// 计件工资
    private EditText sysbasepay;// 基本工资
    private EditText sysremark;// 备注

    /**
     * Id of the locally logged-in user from UserModule.getlocalUser(); the department lookup in
     * initAdapter is scoped by this id.
     */
    private int Userid;// 本地用户的id
    private UserModel userModel = null;
    private UserModule userModule = null;
    private Button btn1;
    private Button btn2;
    private Button btn3;

    /**
     * Holds the last result of editSystemUser; its return_codeint decides success or failure of a
     * save.
     */
    private WorkDetialsModule.ReturnMsg return_msg = null;// 返回信息

    EditText edtbirthday = null;

    /**
     * Mode taken from the "type" extra (default 0): 0 and 2 show button2/button3, 1 and any other
     * value show button1, and only 0 sends the approval SMS and status update after saving.
     */
    private int type;
    /**
     * Target user's id as a string from the "itemid" extra; it is parsed to int when saving and
     * when deleting the system message, so it must be numeric.
     */
    private String userid;
    private String username;
    private String truename;
    private int roleid;
    private int departid;

    private Context context;
    private DepartmentModule depart;
    private ArrayList<DepartmentModel> departlist;
    private ArrayList<HashMap<String, String>> departs;
    private ArrayList<HashMap<String, String>> roles;
    private ArrayList<Role> rolelist;
    private TextView et_choose_depart;
    private TextView et_choose_role;

    private RadioGroup rg_manager;
    /**
     * "1" or "0", set by the manager radio group and sent unchanged as the user's manager flag.
     */
    private String ismanager = "0";

    private RadioGroup rg_status;
    /**
     * "1" enabled or "0" disabled, set by the status radio group and sent as the user's status;
     * starts as "1" until the group changes it.
     */
    private String isactive = "1";
    private CustomProgress customProgress;
    private SystemUserModule sysmodule;

    private RoleModule roleModule;
    /**
     * Runs on the UI thread and chains the loading steps: code 21 (departments found) starts the
     * role load, and code 819 (roles found) builds the role list; 20 and 1092 only show a toast.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 819) {
                initRoleSpinner();
            } else if (msg.what == 1092) {
                Toast.makeText(ModifySystemUserActivity.this, "无角色信息", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 21) {
                initRoledapter();
            } else if (msg.what == 20) {
                Toast.makeText(ModifySystemUserActivity.this, "部门无信息", Toast.LENGTH_SHORT).show();
            }
        }

    };
    /**
     * Receives the save result from AddMsgClk: 291 means editSystemUser returned code 1; any other
     * code, including 0 left by an exception, shows the failure toast.
     */
    Handler handlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                // The success dialog is shown first, then the type-specific follow-up runs while
                // it is open.
                setDialog();
                if (type == 0) {
                    // The fields username and truename used here still hold the Intent extras, not
                    // the edited text, because AddMsgClk reads the form into locals; the username
                    // is passed as the phone number.
                    sendSMS(username, truename, "您的申请已经通过审核，现在可以登录示例管理系统，您的用户名和初始密码分别为" + username + "和111111");
                    ThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            yjclient client = new yjclient(ModifySystemUserActivity.this);
                            HashMap<String, String> map = new HashMap<String, String>();
                            // Status "1" marks the application as approved on the server;
                            // AddMsgClk3 sends "2" for a rejection with the same request shape.
                            map.put("i", "UpdateStatus");
                            map.put("uid", userid);
                            map.put("status", "1");
                            String jsonstr = client.sendPost(map);
                            util.logD(MYTAG, jsonstr);
                        }
                    });
                }

                // After any successful save, the system message whose itemid equals this user's id
                // is deleted, and the result is only logged.
                SystemMessageModel sysmsgModel = new SystemMessageModel();
                SystemMessageModule sysmsgModule = new SystemMessageModule(context);
                sysmsgModel.itemid = Integer.valueOf(userid);
                util.logD("state", String.valueOf(sysmsgModule.delSysmsg(context, sysmsgModel)));
            } else {
                Toast.makeText(ModifySystemUserActivity.this, "编辑用户失败", Toast.LENGTH_SHORT).show();
            }
        }

    };

    /**
     * Snapshot of the current role and department id and name, filled in AddMsgClk just before
     * validation and copied into the SystemUser sent to the server.
     */
    String getroleid = "";
    String getrolename = "";
    String getdepartid = "";
    String getdepartname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        YJApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_modify_sysuser);
        setTitle("用户编辑");
        initBottom();
        tvset.setVisibility(View.GONE);
        tvback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(ModifySystemUserActivity.this, ApplyListActivity.class);
                ModifySystemUserActivity.this.startActivity(mIntent);
                ModifySystemUserActivity.this.finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // Missing extras fall back to defaults: type 0, role id 47, department id 1, and null for
        // the string extras.
        type = getIntent().getIntExtra("type", 0);
        userid = getIntent().getStringExtra("itemid");// 用户id
        username = getIntent().getStringExtra("username");// 用户名
        truename = getIntent().getStringExtra("truename");// 真实姓名
        roleid = getIntent().getIntExtra("roleid", 47);// 角色ID
        departid = getIntent().getIntExtra("departid", 1);// 部门id

        // initUI runs before context is assigned, which works because initUI only reads fields
        // filled from the Intent above.
        initUI();

        context = this;
        userModel = new UserModel();
        userModule = new UserModule(context);
        userModel = userModule.getlocalUser();
        Userid = userModel.getUserID();
        sysmodule = new SystemUserModule(context);

        roleModule = new RoleModule(context);
        return_msg = new WorkDetialsModule.ReturnMsg();

        // Starts the background department load, which in turn starts the role load through
        // handler.
        initAdapter();

        // 选择部门

        this.et_choose_depart = (TextView) findViewById(R.id.et_choose_depart);
        et_choose_depart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifySystemUserActivity.this, ChooseDepartActivity.class);
                // Request code 1 here and 2 for roles, but onActivityResult branches on the result
                // code returned by the chooser, not on this request code.
                startActivityForResult(intent, 1);
            }
        });
        // When NullUtil.isNull reports the extra as missing, a default department name is shown,
        // while departid keeps its own default from the Intent.
        String departName = getIntent().getStringExtra("departname");
        if (NullUtil.isNull(departName)) {
            departName = "总经办";
        }
        et_choose_depart.setText(departName);

        // 选择角色
        this.et_choose_role = (TextView) findViewById(R.id.et_choose_role);
        et_choose_role.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifySystemUserActivity.this, ChooseRoleActivity.class);
                // Passes type 1 to the role chooser; how ChooseRoleActivity uses it is decided
                // there.
                intent.putExtra("type", 1);
                startActivityForResult(intent, 2);
            }
        });
        String roleName = getIntent().getStringExtra("rolename");
        if (NullUtil.isNull(roleName)) {
            roleName = "员工";
        }
        et_choose_role.setText(roleName);

        // 是否启用
        this.rg_status = (RadioGroup) findViewById(R.id.rg_status);
        rg_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the currently checked button rather than checkedId; an id matching neither
                // case leaves isactive unchanged.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.radiouse:// 是
                        isactive = "1";
                        break;
                    case R.id.radiounuse:// 否
                        isactive = "0";
                        break;
                }
            }
        });

        // 是否管理员
        this.rg_manager = (RadioGroup) findViewById(R.id.rg_manager);
        rg_manager.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.radiotrue:// 是
                        ismanager = "1";
                        break;
                    case R.id.radiofalse:// 否
                        ismanager = "0";
                        break;
                }
            }
        });
        
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A chooser returning result 1 sets the department and result 2 the role; for example, a
        // department result without a "departid" extra sets departid to 0, which AddMsgClk then
        // rejects with "请选择部门".
        if (resultCode == 1) {
            et_choose_depart.setText(data.getStringExtra("departname"));
            departid = data.getIntExtra("departid", 0);
        }
        if (resultCode == 2) {
            et_choose_role.setText(data.getStringExtra("rolename"));
            roleid = data.getIntExtra("roleid", 0);
        }

    }

    /**
     * 初始化UI
     */
    void initUI() {

        systruename = (EditText) findViewById(R.id.systruename);
        systruename.setText(truename);

        sysusername = (EditText) findViewById(R.id.sysusername);
        sysusername.setText(username);
        // The username is read-only, so the value sent on save is always the one passed in the
        // Intent.
        sysusername.setEnabled(false);// 用户名不能编辑

        spinnerduty = (EditText) findViewById(R.id.spinnerduty);
        spinnerduty.setText(getIntent().getStringExtra("post"));

        sysmeritpay = (EditText) findViewById(R.id.sysmeritpay);
        sysmeritpay.setText(getIntent().getStringExtra("wage"));

        sysbasepay = (EditText) findViewById(R.id.sysbasepay);
        sysbasepay.setText(getIntent().getStringExtra("basicwage"));

        sysremark = (EditText) findViewById(R.id.sysremark);
        sysremark.setText(getIntent().getStringExtra("note"));
        btn1 = (Button) findViewById(R.id.button1);
        btn2 = (Button) findViewById(R.id.button2);
        btn3 = (Button) findViewById(R.id.button3);

        // Types 0 and 2 show the same two buttons, and 1 shows the same single button as any
        // unknown type.
        if (type == 0) {
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.GONE);
            btn3.setVisibility(View.GONE);
        } else if (type == 2) {
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.VISIBLE);
        } else {
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.GONE);
            btn3.setVisibility(View.GONE);
        }
    }

    /**
     * Loads departments on a plain thread and posts 21 when the list is non-empty or 20 when it is
     * empty, so the UI work stays on handler.
     */
    private void initAdapter() {
        new Thread() {
            public void run() {
                depart = new DepartmentModule(ModifySystemUserActivity.this);
                // If getDepartmentModel returned null, the size check below would throw on this
                // thread and no message would be posted.
                departlist = depart.getDepartmentModel(true, Userid);
                Message message = new Message();
                if (departlist.size() != 0) {
                    message.what = 21;
                } else {
                    message.what = 20;
                }
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Loads all roles off the UI thread and posts 819 for a non-empty list or 1092 for an empty
     * one.
     */
    private void initRoledapter() {
        new Thread() {
            public void run() {
                rolelist = new ArrayList<Role>();
                rolelist = roleModule.getAllRoles(true);
                Message msg = new Message();
                if (rolelist.size() > 0) {
                    msg.what = 819;
                } else {
                    msg.what = 1092;
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Runs on the UI thread after code 819 and turns each Role into a map with "roleid" (the item
     * id as a string) and "rolename" keys.
     */
    private void initRoleSpinner() {
        roles = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < rolelist.size(); i++) {
            util.logE("角色数据", rolelist.size()+"**"+rolelist.get(i).getRolename());
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("roleid", String.valueOf(rolelist.get(i).getItemid()));
            map.put("rolename", rolelist.get(i).getRolename());
            roles.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(this, roles, R.layout.spinner_arry_list, new String[] { "roleid", "rolename" }, new int[] {
                R.id.select_de_id, R.id.select_de_departname });
    }

    /**
     * 批复
     */
    public void AddMsgClk(View v) {

        // The form is reread through findViewById into locals that shadow the fields of the same
        // names; the saved record uses these edited values.
        EditText systruename = (EditText) findViewById(R.id.systruename);
        String truename = systruename.getText().toString();

        EditText sysusername = (EditText) findViewById(R.id.sysusername);
        String username = sysusername.getText().toString();

        EditText sysmeritpay = (EditText) findViewById(R.id.sysmeritpay);
        String meritpay = sysmeritpay.getText().toString();

        EditText sysbasepay = (EditText) findViewById(R.id.sysbasepay);
        String basepay = sysbasepay.getText().toString();

        EditText spinnerduty = (EditText) findViewById(R.id.spinnerduty);
        String duty = spinnerduty.getText().toString();

        EditText sysremark = (EditText) findViewById(R.id.sysremark);
        String remark = sysremark.getText().toString();

        try {
            // The role and department come from the ids last set by the Intent or
            // onActivityResult; the names come from whatever text the two choosers show.
            getroleid = String.valueOf(roleid);
            getrolename = et_choose_role.getText().toString();

            getdepartid = String.valueOf(departid);
            getdepartname = et_choose_depart.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Checks run in order and stop at the first failure: department id 0, role id 0, blank
        // true name, then blank user name; only when all pass is the request sent.
        if (getdepartid.equals("0")) {
            Toast.makeText(this, "请选择部门", Toast.LENGTH_SHORT).show();
        } else if (getroleid.equals("0")) {
            Toast.makeText(this, "请选择角色", Toast.LENGTH_SHORT).show();
        } else if (truename.trim().length() == 0) {
            Toast.makeText(this, "请填写真实姓名", Toast.LENGTH_SHORT).show();
        } else if (username.trim().length() == 0) {
            Toast.makeText(this, "请填写用户名", Toast.LENGTH_SHORT).show();
        } else {
            // The local user is refreshed here so the registering person's id and name come from
            // the current login.
            userModel = userModule.getlocalUser();

            customProgress = CustomProgress.show(this, "提交更新中...", true, null);

            // The network save runs on its own thread; msg starts with what 0, so an exception
            // before the code check is reported to handlder as a failure.
            new Thread() {
                public void run() {
                    Message msg = new Message();
                    try {
                        SystemUser getuser = new SystemUser();
                        // Fields not edited on this form, such as password, sex, birthday and
                        // registration time, are sent as empty strings.
                        getuser.setItemid(Integer.parseInt(userid));
                        getuser.setUsername(username);
                        getuser.setUpasswd("");
                        getuser.setTruename(truename);
                        getuser.setUstatus(isactive);
                        getuser.setDepart(getdepartid);
                        getuser.setPost(duty);
                        getuser.setUrole(getroleid);
                        getuser.setRoleinfo("");
                        getuser.setNote(remark);
                        getuser.setBasicWage(basepay);
                        getuser.setWage(meritpay);
                        getuser.setRegtime("");
                        getuser.setRegpeopleid(String.valueOf(userModel.getUserID()));
                        getuser.setRegpeoplename(userModel.getTureName());
                        getuser.setUserPwd("");
                        getuser.setSex("");
                        getuser.setBirthDay("");
                        getuser.setDepartname(getdepartname);
                        getuser.setRolename(getrolename);
                        getuser.setIsmanager(ismanager);

                        return_msg = sysmodule.editSystemUser(getuser);

                        // Only return code 1 counts as success and becomes message 291.
                        if (return_msg.return_codeint == 1) { // 编辑成功
                            msg.what = 291;
                        } else {// 编辑失败
                            msg.what = 0;
                        }
                    } catch (Exception e) {
                        util.logD(MYTAG + "ere", "log==" + e);

                    }

                    // The progress dialog is dismissed whether the save succeeded, failed or
                    // threw, before the result is posted.
                    customProgress.dismiss();
                    handlder.sendMessage(msg);

                }
            }.start();

        }
    }

    // 拒绝用户申请
    public void AddMsgClk3(View v) {
        // Rejection does not wait for the server: the SMS, the toast and the navigation happen
        // right away, and the status update runs on the thread pool with its response only logged.
        sendSMS(username, truename, "很抱歉您的申请未通过管理员审核，暂时不能使用示例管理系统");
        Toast.makeText(context, "已拒绝对方的申请", Toast.LENGTH_SHORT).show();
        ThreadPoolUtils.execute(new Runnable() {
            public void run() {
                yjclient client = new yjclient(ModifySystemUserActivity.this);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("i", "UpdateStatus");
                map.put("uid", userid);
                map.put("status", "2");
                String jsonstr = client.sendPost(map);
                util.logD(MYTAG, jsonstr);

            }
        });
        // Returns to ApplyListActivity and finishes this screen, the same path as the back button.
        Intent mIntent = new Intent(this, ApplyListActivity.class);
        startActivity(mIntent);
        finish();
    }

    /**
     * Shown after a successful save; only the confirm button leaves the screen, opening
     * UserListActivity with isBack true and finishing this one.
     */
    void setDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("发布提示");
        builder.setMessage("编辑用户成功");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                YJApplication application = new YJApplication();
                application.Updatenews = true;
                Intent intent = new Intent();
                intent.setClass(ModifySystemUserActivity.this, UserListActivity.class);
                intent.putExtra("isBack", true);
                startActivity(intent);
                finish();
            }
        });

        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sends content to phone as an SMS; name is not used. The message text is first placed into
     * the etName field of an inflated alertdialogmsg layout and read back from it.
     */
    public void sendSMS(String phone, String name, String content) {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View view2 = inflater.inflate(R.layout.alertdialogmsg, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view2);
        EditText pName = (EditText) view2.findViewById(R.id.etName);
        EditText pTel = (EditText) view2.findViewById(R.id.editText1);
        String strname = content;
        pName.setText(strname);
        // An empty phone leaves the number field blank, which the check below turns into a toast
        // instead of a send.
        if (phone.length() > 0) {
            pTel.setText(phone);
        }

        String SENT_SMS_ACTION = "SENT_SMS_ACTION";
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent, 0);
        BroadcastReceiver sendMessage = new BroadcastReceiver() {
            @Override
            public void onReceive(Context _context, Intent _intent) {
                // 发送结果不做处理
            }
        };

        // A receiver is registered for the sent-status broadcast, and its onReceive ignores the
        // result.
        this.registerReceiver(sendMessage, new IntentFilter(SENT_SMS_ACTION));

        String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
        Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
        PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0, deliverIntent, 0);
        try {
            // Either a blank number or blank text shows the toast and sends nothing; any exception
            // from SmsManager is only printed.
            if (pTel.getText().toString().trim().length() == 0 || pName.getText().toString().trim().length() == 0) {
                Toast.makeText(this, "手机号或短信内容不能为空", Toast.LENGTH_SHORT).show();
            } else {
                SmsManager smsManager = SmsManager.getDefault();
                String content2 = String.valueOf(pName.getText());
                // Content longer than 70 characters is split by divideMessage and sent as a
                // multipart message with the same sent intent repeated once per part and no
                // delivery intents; for example, a 100-character message split into two parts gets
                // a list of two sentPI entries.
                if (content.length() > 70) {
                    ArrayList<String> divideContents = smsManager.divideMessage(content2);
                    ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
                    for (int i = 0; i < divideContents.size(); i++) {
                        sentIntents.add(sentPI);
                    }
                    smsManager.sendMultipartTextMessage(pTel.getText().toString(), null, divideContents, sentIntents, null);
                } else {
                    // Short content goes as one message with both the sent and the delivered
                    // pending intents.
                    smsManager.sendTextMessage(pTel.getText().toString(), null, content2, sentPI, deliverPI);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
