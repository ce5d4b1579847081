/*
 * Shows a two-level goods category browser. A background thread fetches every category through the
 * invoice module, and the handler on the main thread splits the result into level-1 parents and
 * level-2 children. The parents are then sorted and bound to the list. Tapping a parent fills the
 * grid with the children whose parent location ends in that parent's id, and tapping a child opens
 * the goods list for that child's id. The click listeners read the shared category lists and
 * showlist, so they only have data once the fetch's handler has run.
 */
package com.fenvarel.activity.invoice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.invoice.GoodsClassifyModel;
import com.fenvarel.module.invoice.InvoiceModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class GoodsClassifyActivity extends BaseActivity {
	private int Userid;
	private UserModule userModule;
	private UserModel user;
	private InvoiceModule invoicemodule;
	/**
	 * Raw result of the fetch. The background thread replaces it as a whole, and the handler reads
	 * it once to fill the two lists below.
	 */
	private ArrayList<GoodsClassifyModel> classifylist;// 接收所有分类
	private ArrayList<GoodsClassifyModel> classifyparentlist;// 用于装载父级分类对象
	private ArrayList<GoodsClassifyModel> classifychildlist;// 用于装载2级分类对象
	/**
	 * Rows for the grid, each a map with keys "classifyid" (the child's id) and "classifytitle"
	 * (its title). Rebuilt on each parent tap and read back by position when a grid cell is
	 * tapped.
	 */
	private ArrayList<HashMap<String, Object>> showlist;
	private ListView listView;
	private GridView gridView;
	private EditText search;
	private ProgressDialog proDialog;

	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_goods_classify);
		initBottom();
		setTitle("商品分类");
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GoodsClassifyActivity.this,InvoicesMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		tvset.setVisibility(View.GONE);
		
		initViews();
		
		userModule = new UserModule(this);
		user = userModule.getlocalUser();
		Userid = user.getUserID();
		invoicemodule = new InvoiceModule(user, GoodsClassifyActivity.this);

		
		classifylist = new ArrayList<GoodsClassifyModel>();
		classifyparentlist = new ArrayList<GoodsClassifyModel>();
		classifychildlist = new ArrayList<GoodsClassifyModel>();
		showlist = new ArrayList<HashMap<String, Object>>();
		// Both focus and click lead to showSearchDialog, so a tap that first gives the field focus
		// reaches it through this focus listener.
		search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (search.isFocused()) {
					showSearchDialog();
				}
			}
		});

		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSearchDialog();
			}
		});
		// Started only after the lists are created, because the handler appends to
		// classifyparentlist and classifychildlist when the fetch returns.
		getType();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//点击父级列表以后触发
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Cleared first so the grid holds only the tapped parent's children. The position
				// indexes classifyparentlist directly, which matches the rows because the adapter
				// draws that same sorted list.
				showlist.clear();
				int parentid = classifyparentlist.get(position).getId();
				for(int i=0; i<classifychildlist.size();i++){
					GoodsClassifyModel childmodel = new GoodsClassifyModel();
					childmodel=classifychildlist.get(i);
					// The last "_"-separated segment of the parent location is taken as the direct
					// parent's id, so "0_12" gives 12. A segment that is not a number throws, is
					// caught, and that child is left out.
					String[] plocation = childmodel.getParentlocation() .split("_");
					try{
						int pid = Integer.parseInt(plocation[(plocation.length - 1)]);
						if(pid==parentid){				
							HashMap<String,Object> childmap = new HashMap<String,Object>();
							childmap.put("classifyid", childmodel.getId());
							childmap.put("classifytitle", childmodel.getTitle());
							showlist.add(childmap);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				// A new adapter over showlist is set on every parent tap, binding only the title
				// to the cell text.
				SimpleAdapter gvadapter=new SimpleAdapter(GoodsClassifyActivity.this, showlist,R.layout.goolistgvitem ,new String[] {"classifytitle"},
						new int[] { R.id.ItemText });
				gridView.setAdapter(gvadapter);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Toast.makeText(GoodsClassifyActivity.this, "你单击了编号为"+((HashMap)showlist.get(position)).get("classifyid")+"的"+((HashMap)showlist.get(position)).get("classifytitle"), Toast.LENGTH_SHORT).show();
				// The id was stored as an int and comes back boxed. The cast unboxes it for the
				// "listid" extra that GoodsListActivity receives.
				int listid = (Integer) ((HashMap)showlist.get(position)).get("classifyid");
				Intent intent = new Intent();
				intent.putExtra("listid", listid);
				intent.setClass(GoodsClassifyActivity.this, GoodsListActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_out,R.anim.push_right_in);
			}
		});
	}

	/**
	 * 获得商品类别
	 */
	private void getType() {
		// The category fetch runs off the main thread. Its outcome reaches the UI only through
		// mHandler2: code 21 when at least one category came back, 20 when none did.
		new Thread() {
			@Override
			public void run() {
				classifylist = invoicemodule.getKtypeNew();
				Message message = new Message();
				if (classifylist.size() > 0) {
					message.what = 21;
				} else {
					message.what = 20;
				}
				mHandler2.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Created while the activity is built on the main thread, so its messages run there and may
	 * touch views. Only 21 is acted on, so an empty result leaves the list blank. Nodes at levels
	 * other than 1 and 2 are dropped.
	 */
	private Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 21:
				for(GoodsClassifyModel model : classifylist){
					int nodelevel = model.getNodelevel();
					if(nodelevel==1){
						classifyparentlist.add(model);
					}else if(nodelevel==2){
						classifychildlist.add(model);
					}
				}
				ListviewData();
				break;

			default:
				break;
			}
		}
	};
	
	private void ListviewData(){
		// Orders parents by ascending id, so ids 7, 3, 5 become 3, 5, 7.
		Comparator<GoodsClassifyModel> comparator = new Comparator<GoodsClassifyModel>() {
			public int compare(GoodsClassifyModel s1,GoodsClassifyModel s2) {
				if (s1.getId() != s2.getId()) {
					return s1.getId() - s2.getId();
				} else {
					return s2.getId() - s1.getId();
				}
			}
		};
		// Sorted in place before binding, so list positions and classifyparentlist indexes agree
		// for the item click listener.
		Collections.sort(classifyparentlist, comparator);
		ListClassifyAdapter listadapte = new ListClassifyAdapter(
				this, classifyparentlist);
		listView.setAdapter(listadapte);
	}

	public void searchClk(View v) {
		showSearchDialog();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(){
		search = (EditText) findViewById(R.id.et_oversearch);
		listView = (ListView) findViewById(R.id.gridview);
		gridView = (GridView) findViewById(R.id.classifylistall);	
	}
	
	private static class ItemViewCache {
		public TextView mTextView;
	}

	/**
	 * Draws each parent's title. When a recycled row is offered, it is reused along with the
	 * TextView cached in its tag.
	 */
	private class ListClassifyAdapter extends BaseAdapter {
		private Context mContext;
		public ListClassifyAdapter(Context c, ArrayList<GoodsClassifyModel> list) {
			mContext = c;
			// Stores the given list into the activity's classifyparentlist field, so the adapter
			// and the click listener share one list.
			classifyparentlist = list;
		}

		@Override
		public int getCount() {
			return classifyparentlist.size();
		}

		@Override
		public Object getItem(int position) {
			return classifyparentlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ItemViewCache viewCache = null;
			if (v == null) {
				v = LayoutInflater.from(mContext).inflate(
						R.layout.simple_classify_list, null);
				viewCache = new ItemViewCache();
				viewCache.mTextView = (TextView) v.findViewById(R.id.simple_classify_item);
				v.setTag(viewCache);
			} else {
				viewCache = (ItemViewCache) v.getTag();
			}
			viewCache.mTextView.setText(classifyparentlist.get(position)
					.getTitle());
			return v;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bupFlag = false;
		// Only the first, non-repeated back press reopens the invoice main screen, so holding the
		// key does not launch it again and again. Other keys get default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			Intent intent = new Intent();
			intent.setClass(GoodsClassifyActivity.this,
					InvoicesMainActivity.class);
			startActivity(intent);
			this.finish();
			bupFlag = true;
		} else {
			bupFlag = super.onKeyDown(keyCode, event);
		}
		return bupFlag;
	}
	
	protected void showSearchDialog() {

	}
}
