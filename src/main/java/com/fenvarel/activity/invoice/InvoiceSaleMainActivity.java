/*
 * Shows the sales-side inventory menu: a grid of six tiles, each opening a stock, goods or order
 * screen. onCreate registers the activity through YJApplication, loads activity_invoices_main,
 * finds views in initView, fills the grid with getGridViewData, and wires up the back button and
 * the tile clicks. Tiles are title, icon and noreadnum maps passed to GridViewAdapter, and a click
 * is matched on the tile's displayed title, so both places must use identical strings.
 * initMainBackground restores a saved background index from a private file.
 */
package com.fenvarel.activity.invoice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.adapter.GridViewAdapter;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class InvoiceSaleMainActivity extends BaseActivity {
	private GridView gridView;
	private List<String> groups;
	private LayoutInflater inflater;
	private UserModule userModule;
	private ArrayList<HashMap<String, Object>> datemap;
	private ProgressDialog proDialog;
	private UserModel user;

	private RelativeLayout financial_main_bg;

	// 用于动态设置背景
	private int[] bgresouse = null;
	private int backgroundIndex = 0;

	// 消息 1 时重新加载宫格数据
	private Handler handler = new Handler() {
		// Message 1 rebuilds the grid on the looper of the creating thread; any other what value
		// falls through to default and does nothing.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getGridViewData();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is handed to the application instance's addActivity before any view work
		// starts.
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_invoices_main);
		setTitle("进销存");
		initBottom();
        userModule = new UserModule(this);
        user=new UserModel();
        user=userModule.getlocalUser();
        bgresouse = new int[] { R.drawable.bg_2, R.drawable.bg_3,
                R.drawable.bg_4, R.drawable.bg_5, R.drawable.bg_6, R.drawable.bg_7};
        // findViewById in initView only works after setContentView, and getGridViewData and
        // setOnItemClickListener dereference the gridView that initView assigns, so this order is
        // required.
        initView();
		getGridViewData();
		groups = new ArrayList<String>();
		// Back starts MainActivity and then calls finish(), so this menu is taken off the back
		// stack.
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(InvoiceSaleMainActivity.this, MainActivity.class);
				startActivity(intent);
				finish();

			}
		});
		tvset.setVisibility(View.GONE);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dispatch uses the grid_title text of the tapped cell, so a title that matches no
				// branch is ignored. The stock check, warning, loss/overflow and purchase
				// statistics screens receive rtnflag "1", while goods selection and sales
				// statistics are started without extras.
				TextView title = (TextView) view.findViewById(R.id.grid_title);
				if (title.getText().equals("仓库盘点")) {
					Intent intent = new Intent(InvoiceSaleMainActivity.this,
							InventoryMainActivity.class);
					intent.putExtra("rtnflag","1");
					startActivity(intent);

				} else if (title.getText().equals("仓库预警")) {
					Intent intent = new Intent(InvoiceSaleMainActivity.this,
							WarningMainActivity.class);
					intent.putExtra("rtnflag","1");
					startActivity(intent);
				}
				else if(title.getText().equals("报损报溢")){
					Intent intent = new Intent(InvoiceSaleMainActivity.this,
							ReportLossOverflowMainActivity.class);
					intent.putExtra("rtnflag","1");
					startActivity(intent);
				}else if(title.getText().equals("商品选购")){
					Intent intent = new Intent(InvoiceSaleMainActivity.this,
							GoodsListActivity.class);
					startActivity(intent);
				}else if(title.getText().equals("销售单统计")){
					Intent intent = new Intent(InvoiceSaleMainActivity.this,
							OrderListActivity.class);
					startActivity(intent);
				}
				else if(title.getText().equals("进货单统计")){
					Intent intent = new Intent(InvoiceSaleMainActivity.this,
							PurchaseListActivity.class);
					intent.putExtra("rtnflag","1");
					startActivity(intent);
				}
			}
		});
	}
	private void initMainBackground() {
        try {
            // 读取bg配置文件, 获取上一次的背景图片的索引
            FileInputStream inputStream = openFileInput("bg_id");
            // One read fills at most 1024 bytes and the remainder stays zero; trim() removes those
            // zero characters and surrounding whitespace, and the quote stripping then turns 5
            // wrapped in double quotes into index 5, which is bg_7.
            byte[] buffer = new byte[1024];
            inputStream.read(buffer);
            String filecontentString = EncodingUtils.getString(buffer, "UTF-8");
            inputStream.close();
            // 转化成整型,返回背景图片资源文件数组的下标
            backgroundIndex = Integer.valueOf(filecontentString.trim().replace(
                    "\"", ""));
        } catch (Exception e) {
            // An absent file or unparsable text ends here with backgroundIndex unchanged (0 before
            // any successful read, so bg_2). The index must stay within 0 to 5, because the array
            // lookup sits outside the try.
            e.printStackTrace();
        }

        // 1 设置 上一次的背景图片
        financial_main_bg.setBackgroundResource(bgresouse[backgroundIndex]);
    }

	private void getCustomNum() {
	}

	// gridview
	private void getGridViewData() {
        // A new list is made each time, so a reload via message 1 swaps the tiles instead of
        // duplicating them. Add order sets grid order: stock check, warning, loss/overflow, goods
        // selection, sales statistics, purchase statistics, each with noreadnum 0.
        datemap = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("title", "仓库盘点");
		map.put("icon", R.drawable.stock_checks);
		map.put("noreadnum", 0);
		datemap.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "仓库预警");
		map.put("icon",  R.drawable.warehouse_warning);
		map.put("noreadnum", 0);
		datemap.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "报损报溢");
		map.put("icon",  R.drawable.breakage_overflow);
		map.put("noreadnum", 0);
		datemap.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "商品选购");
		map.put("icon",  R.drawable.invoice_goodschoose);
		map.put("noreadnum", 0);
		datemap.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "销售单统计");
		map.put("icon", R.drawable.invoice_sale);
		map.put("noreadnum", 0);
		datemap.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "进货单统计");
		map.put("icon", R.drawable.invoice_stock);
		map.put("noreadnum", 0);
		datemap.add(map);

		GridViewAdapter adapter = new GridViewAdapter(this,datemap);
		gridView.setAdapter(adapter);
	}


	/**
	 * 初始化组件
	 */
	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		// 去除gridview默认背景色的
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		financial_main_bg = (RelativeLayout) findViewById(R.id.invoices_main);

	}
}
