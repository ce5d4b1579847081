/*
 * Shows one goods item's details. onCreate reads the list and item ids from the intent, opens a
 * progress dialog and starts the first worker thread, which fetches the goods detail and posts
 * code 1 or 0 to mHandler. On 1 the handler starts a second thread that fetches stock counts and
 * posts 11 or 10. Only on 11 does getData fill the views, so the text appears only after both
 * requests succeed.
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
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ProductsDetailsActivity extends BaseActivity {

	private TextView title;
	private TextView join;
	private TextView starttime;
	private TextView endtime;
	private TextView status;
	private TextView details;
	private TextView plan;
	private TextView goodsallnum;
	private TextView task_public;
	private TextView chargeTv;
	private TextView reasonTv;
	private ImageView goodsimg;
	private UserModel user;
	private UserModule userModule;
	
	
	/**
	 * Comes from the "listid" extra, defaulting to 0. The back button passes it back so the stock
	 * document list reopens on the same list.
	 */
	private int listid=0;
	/**
	 * Read from the "itemid" extra, defaulting to 0, and sent to both the detail request and the
	 * stock count request.
	 */
	private int goodsid=0;

	private InvoiceModule invoicemodule;
	private GoodsModel goodsmodel;
	ArrayList<StorageGoodsModel> sglist;
	private ProgressDialog proDialog;
	private int Userid,iscome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_product_details);
		initBottom();
		setTitle("商品详情");
		userModule = new UserModule(this);
		user = userModule.getlocalUser();
		Userid=user.getUserID();
		invoicemodule = new InvoiceModule(user, ProductsDetailsActivity.this);
		listid=getIntent().getIntExtra("listid", 0);
		goodsid=getIntent().getIntExtra("itemid", 0);
		util.logE("75goodsid==",""+goodsid);
		// Back starts StockDocListActivity with the same listid and then finishes this screen.
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(ProductsDetailsActivity.this, StockDocListActivity.class);
				
				intent.putExtra("listid",listid);
				startActivity(intent);
				finish();

			}
		});
		tvset.setVisibility(View.GONE);
		
		initView();
		initBind();
	}
	private void initBind()
	{
		// Indeterminate and cancelable by the user. The worker threads dismiss it when their
		// requests return.
		proDialog = ProgressDialog.show(ProductsDetailsActivity.this, "连接中..","连接中..请稍后....", true, true);
		initDate();
	}
	private void initDate()
	{
		// The request runs off the UI thread. It stores its result in goodsmodel, which getData
		// later reads on the UI thread once the handler receives code 11.
		new Thread() {
			public void run() {

				goodsmodel=invoicemodule.getGoodsDetail(goodsid);

				Message msg=new Message();
				// A null result is treated as a network failure, and code 0 shows the "check
				// network" toast.
				if (goodsmodel!=null)
				{
					msg.what=1;
				}else
				{
					msg.what=0;
				}
				proDialog.dismiss();
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	
	private void getData()
	{
		// A non-empty picture path is loaded from the server; an empty one shows the bundled
		// goods_detail drawable.
		if (goodsmodel.getPic().length()>0)
		{
			yjconfig config=new yjconfig(this);
			ImageLoader imgloader=new ImageLoader(this);
			try {
				// the picture path is relative to the server root, not to the phone service page
				String url=config.getURL().replace("/tel/phonenew.aspx", "")+"/"+ URLEncoder.encode(goodsmodel.getPic().trim(),"UTF-8").replace("+", "%20").replace("%2F", "/");
				imgloader.DisplayImage(url, goodsimg,false);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}else
		{
			goodsimg.setImageResource(R.drawable.goods_detail);
		}
		
		title.setText(goodsmodel.getTitle());
		task_public.setText(goodsmodel.getCode());
		chargeTv.setText(goodsmodel.getCostprice());
		reasonTv.setText(goodsmodel.getSaleprice());
		join.setText(goodsmodel.getMenberprice());
		starttime.setText(""+goodsmodel.getSafecount());
		endtime.setText(goodsmodel.getCategoryname());
		status.setText(goodsmodel.getOptdt());
		details.setText(goodsmodel.getRemark());
		// The total comes from the module, where the second fetch set it before posting code 11.
		goodsallnum.setText(""+invoicemodule.goodsTotalNum);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.task_title);
		join = (TextView) findViewById(R.id.task_join);
		starttime = (TextView) findViewById(R.id.task_starttime);
		endtime = (TextView) findViewById(R.id.task_endtime);
		status = (TextView) findViewById(R.id.task_status);
		details = (TextView) findViewById(R.id.task_details);
		plan = (TextView) findViewById(R.id.planContent);
		task_public = (TextView) findViewById(R.id.task_public);

		chargeTv = (TextView) findViewById(R.id.task_charge);
		reasonTv = (TextView) findViewById(R.id.task_reason);
		goodsimg=(ImageView)findViewById(R.id.goods_detail_img);
		goodsallnum=(TextView) findViewById(R.id.goods_allnum);
	}

	/**
	 * Codes 0 and 1 come from the detail fetch and codes 10 and 11 from the count fetch. Code 1
	 * chains into the count request.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(ProductsDetailsActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				getgoodsCount();
				break;
			case 10:
				Toast.makeText(ProductsDetailsActivity.this, "获取库存失败", Toast.LENGTH_SHORT).show();
				break;
			case 11:
				getData();
				break;
			default:
				break;
			}
		}

	};
	
	private void getgoodsCount()
	{
		new Thread() {
			public void run() {

				sglist = invoicemodule.getGoodsCount(goodsid);
				Message msg=new Message();
				// A negative total means the count request failed (code 10). A zero total still
				// counts as success, so items with no stock still show their details.
				if (invoicemodule.goodsTotalNum >= 0)
				{
					msg.what=11;
				}else
				{
					msg.what=10;
				}
				proDialog.dismiss();
				mHandler.sendMessage(msg);
			}
		}.start();
		
	}

}
