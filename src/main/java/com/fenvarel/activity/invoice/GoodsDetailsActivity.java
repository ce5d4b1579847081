/*
 * Shows one goods item's details in two chained background steps. First the detail record is
 * fetched for the "itemid" extra; on success the stock count is fetched, and then the handler
 * fills the views. Each thread dismisses the progress dialog and posts a code to mHandler: 0 or 10
 * end in a toast, 1 starts the stock step, and 11 renders. goodsmodel and the module's
 * goodsTotalNum are shared between the threads and getData, which runs only after both steps
 * succeed.
 */
package com.fenvarel.activity.invoice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.model.GoodsModel;
import com.fenvarel.model.StorageGoodsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.invoice.InvoiceModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class GoodsDetailsActivity extends BaseActivity {	
	ArrayList<StorageGoodsModel> sglist;
	private UserModel user;
	private UserModule userModule;
	private InvoiceModule invoicemodule;
	private int Userid; 
	private int listid=0;
	private GoodsModel goodsmodel;
	private int iscome;
	private int goodsid=0;
	
	private TextView title,join,starttime,endtime,status,details;
	private TextView plan, goodsallnum;
	private TextView reasonTv, chargeTv,task_public;
	private ImageView goodsimg;
	private ProgressDialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_goods_details);
		initBottom();
		setTitle("商品详情");
		userModule = new UserModule(this);
		user = userModule.getlocalUser();
		Userid = user.getUserID();
		invoicemodule = new InvoiceModule(user, GoodsDetailsActivity.this);
		// Both extras default to 0 when missing; listid is kept only for the way back.
		listid = getIntent().getIntExtra("listid", 0);
		goodsid = getIntent().getIntExtra("itemid", 0);
		// 返回上一页
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GoodsDetailsActivity.this, GoodsListActivity.class);
				// Passes the category id back so the goods list reopens on the category this item
				// came from.
				intent.putExtra("listid", listid);
				startActivity(intent);
				finish();
			}
		});
		tvset.setVisibility(View.GONE);
		
		initView();
		initBind();
		
	}// end of oncreate
	
	private void initBind() {
		proDialog = ProgressDialog.show(GoodsDetailsActivity.this, "连接中..",
				"连接中..请稍后....", true, true);
		initDate();
	}

	private void initDate() {
		new Thread() {
			public void run() {
				goodsmodel = invoicemodule.getGoodsDetail(goodsid);
				Message message = new Message();
				if (goodsmodel != null) {
					message.what = 1;
				} else {
					message.what = 0;
				}	
				proDialog.dismiss();
				mHandler.sendMessage(message);
			}
		}.start();
	}
	
	/**
	 * Created on the main thread, so each step's result is applied there. The codes enforce the
	 * order: detail, then stock, then display.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(GoodsDetailsActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				getgoodsCount();
				break;
			case 11:
				getData();
				break;
			case 10:
				Toast.makeText(GoodsDetailsActivity.this, "获取库存失败", Toast.LENGTH_SHORT).show();
				//加载失败
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 数据加载
	 */
	private void getData(){
		// 显示图片
		if (goodsmodel.getPic().length() > 0 ) {
			// A non-empty picture path is loaded from the server's base address, which is the
			// configured URL with "/tel/phonenew.aspx" removed. An empty path shows the bundled
			// placeholder instead.
			yjconfig config = new yjconfig(this);
			ImageLoader imgloader = new ImageLoader(this);
			try {
				// URLEncoder writes spaces as "+" and slashes as "%2F", so both are rewritten to
				// keep a usable path. For example, "img/a b.jpg" becomes "img/a%20b.jpg".
				String url = config.getURL().replace("/tel/phonenew.aspx", "")
						+ "/"
						+ URLEncoder.encode(goodsmodel.getPic().trim(), "UTF-8").replace("+", "%20").replace("%2F", "/");
				imgloader.DisplayImage(url, goodsimg, false);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			goodsimg.setImageResource(R.drawable.goods_detail);
		}
		title.setText(goodsmodel.getTitle());
		task_public.setText(goodsmodel.getCode());
		chargeTv.setText(goodsmodel.getCostprice());
		reasonTv.setText(goodsmodel.getSaleprice());
		join.setText(goodsmodel.getMenberprice());
		// Numbers are joined with "" so setText receives text. A bare int would be taken as a
		// string resource id.
		starttime.setText(goodsmodel.getSafecount() + "");
		endtime.setText(goodsmodel.getCategoryid());
		status.setText(goodsmodel.getOptdt());
		details.setText(goodsmodel.getRemark());
		goodsallnum.setText(invoicemodule.goodsTotalNum + "");
	}	
	/**
	 * 初始化控件
	 */
	private void initView(){
		title = (TextView) findViewById(R.id.task_title);
		join = (TextView) findViewById(R.id.task_join);
		starttime = (TextView) findViewById(R.id.task_starttime);
		endtime = (TextView) findViewById(R.id.task_endtime);
		status = (TextView) findViewById(R.id.task_status);
		details = (TextView) findViewById(R.id.task_details);
		plan = (TextView) findViewById(R.id.planContent);// 计划
		task_public = (TextView) findViewById(R.id.task_public); 
		chargeTv = (TextView) findViewById(R.id.task_charge); 
		reasonTv = (TextView) findViewById(R.id.task_reason); 
		goodsimg = (ImageView) findViewById(R.id.goods_detail_img); 
		goodsallnum = (TextView) findViewById(R.id.goods_allnum);
	}
	
	/**
	 * 获取商品库存
	 */
	private void getgoodsCount() {
		new Thread() {
			@Override
			public void run() {
				// The returned list is kept in sglist. Success is judged by the module's
				// goodsTotalNum instead.
				sglist = invoicemodule.getGoodsCount(goodsid);
				Message message = new Message();
				// getGoodsCount leaves goodsTotalNum at -1 unless the stock request succeeds.
				if (invoicemodule.goodsTotalNum >= 0) {
					message.what = 11;
				} else {
					message.what = 10;
				}
				proDialog.dismiss();
				mHandler.sendMessage(message);
			}
		}.start();
	}
	
	
}
