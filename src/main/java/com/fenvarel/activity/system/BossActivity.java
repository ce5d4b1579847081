/*
 * Shows a help page in a WebView whose address is built from the "urlString" value saved in the
 * "userInfo" preferences. initBottom binds the header and footer views first, and the back image
 * then opens MainActivity. The right header view is hidden.
 */
package com.fenvarel.activity.system;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.views.BaseActivity;

public class BossActivity extends BaseActivity {
	 private WebView wv_empty_help;
 @Override
  protected void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
   YJApplication.getInstance().addActivity(this); 
    setContentView(R.layout.activity_boss);
    setTitle("BOSS荟介绍");
    
    // This must run before tvback gets its listener below, because initBottom is where tvback is
    // assigned.
    initBottom();

    tvback.setOnClickListener(new View.OnClickListener() {

     @Override
     public void onClick(View v) {
      Intent intent = new Intent();
      intent.setClass(BossActivity.this, MainActivity.class);
      startActivity(intent);
     }
     
    });
    
    wv_empty_help=(WebView)findViewById(R.id.wv_empty_help);
    wv_empty_help.setVisibility(View.VISIBLE);
    wv_empty_help.setHorizontalScrollBarEnabled(true);
    wv_empty_help.setVerticalScrollBarEnabled(true);
    //getSettings()方法获得WebSettings对象   
    WebSettings _MySetting = wv_empty_help.getSettings();   
    //设置允许WebView使用JavaScript    
    _MySetting.setJavaScriptEnabled(true);
    SharedPreferences spPreferences = getSharedPreferences("userInfo",
      MODE_PRIVATE);
    String helpurl = spPreferences.getString("urlString", "").replace(
      "/tel/phonenew.aspx", "/help/show.aspx?id=0");
    wv_empty_help.loadUrl(helpurl);
    wv_empty_help.setWebViewClient(new WebViewClient()
    {

     // Loading the link in this view and returning true keeps navigation inside this WebView
     // instead of passing it to another app.
     @Override
     public boolean shouldOverrideUrlLoading(WebView view, String url) {
      view.loadUrl(url);
      return true;
     }
    });
    
    View rightview = (View)this.findViewById(R.id.head_right);
    rightview.setVisibility(View.GONE);
  }
  
  @Override
  public void initBottom(){
   but1 = (Button) findViewById(R.id.btu1);
   but1.setOnClickListener(this);
   but2 = (Button) findViewById(R.id.btu2);
   but2.setOnClickListener(this);
   but3 = (Button) findViewById(R.id.btu3);
   but3.setOnClickListener(this);
   but4 = (Button) findViewById(R.id.btu4);
   but4.setOnClickListener(this);
   but5 = (Button) findViewById(R.id.btu5);
   but5.setOnClickListener(this);
   tvback = (ImageView) findViewById(R.id.head_left);
   tvset = (ImageView) findViewById(R.id.head_right);
   
  }
}
