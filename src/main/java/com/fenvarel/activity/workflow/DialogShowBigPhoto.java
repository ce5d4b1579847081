/*
 * Shows one photo full screen, given as a relative path in the "photo" extra and loaded with Glide
 * from the server's root URL. Any touch event closes the screen. getUserInf looks up a contact by
 * id through UserModule.
 */
package com.fenvarel.activity.workflow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.fenvarel.activity.etn.R;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkFlowModule;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**显示大图，触摸后关闭
 *
 * */
public class DialogShowBigPhoto extends Activity {

    private UserModel userModul;
    private UserModule userModule;
    private String userid;
    private String photo;
    private ContactsModel contactsModel;
    private WorkFlowModule workflowModule;
    private RelativeLayout bigShow;
    private ImageView bigPhoto=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_show_big_photo);
        // userModule must be created here before getUserInf can be used.
        userModule = new UserModule(this);

        userModul = userModule.getlocalUser();

        bigShow = (RelativeLayout) findViewById(R.id.rl_big_show);
        bigPhoto = (ImageView) findViewById(R.id.iv_big_photo);
        Intent intent = getIntent();
        photo = intent.getStringExtra("photo");
        yjconfig yjconfig1 = new yjconfig(this);
        // Stays null if encoding throws. "UTF-8" is a charset every Java platform must support, so
        // in practice the catch does not run.
        String url = null;
        try {
            // The "/tel/phonenew.aspx" suffix is stripped from the configured URL to get the site
            // root. URLEncoder encodes the photo path, then slashes and spaces are restored to URL form,
            // so "a/b c.jpg" becomes "a/b%20c.jpg".
            url = yjconfig1.getURL().replace("/tel/phonenew.aspx", "")+"/"+ URLEncoder.encode(photo,"UTF-8").replace("+", "%20").replace("%2F", "/");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Glide.with(this).load(url).into(bigPhoto);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event, including the first ACTION_DOWN, finishes the activity; the
        // superclass result is still returned.
        finish();
        return super.onTouchEvent(event);
    }

    /** 根据ID查找对应信息
     *  */
    public ContactsModel getUserInf(String id){
        ContactsModel contactsModel = userModule.getUserByItemid(id);
        return contactsModel;
    }
}
