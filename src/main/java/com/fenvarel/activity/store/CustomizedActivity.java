/*
 * Lets the user choose which menu entries sit on a personal desktop grid and which stay in a side
 * list, keeps that choice per user in SharedPreferences, and sends it to the server. onCreate
 * reads the saved order into localList and builds the grid and list. It then loads the known menus
 * on a pool thread, and the handler computes the leftover ids and rebuilds both views. Each edit
 * (drag, grid tap, list tap) changes localList and restList, saves through saveLocalList or
 * saveLocalListByMenu, and rebuilds menuList and restMenu from the id lists before notifying both
 * adapters.
 */
package com.fenvarel.activity.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.cache.util.ThreadPoolUtils;
import com.fenvarel.module.sysconfig.MenuCheckModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CustomizedActivity extends BaseActivity {
	private Context context;
	private UserModule userModule;
	private String[] mainMenuTitle;//主菜单中菜单名称
	private int[] mainMenuPics;//主菜单中菜单图片
	private ImageView iv_arrow;
	private RelativeLayout rl_more;
	private DragGridView mDragGridView;
	private ListView mListView;
	private MenuCheckModule menuCheckModule;

	/**
	 * gridview Adapter
	 */
	private CustomizedDragGridViewAdapter dragGridViewAdapter;
	private CustomizedListViewAdapter listViewAdapter;

	// 获取用户当前手机的本地保存桌面菜单,初始化时这个menuList也初始化
	private List<Integer> localList = new ArrayList<Integer>();
	// 所有用户已安装菜单列表id
	private List<Integer> listAll = new ArrayList<Integer>();
	// 桌面菜单的集合,最后一项为"+"
	private List<HashMap<String, Object>> menuList = new ArrayList<HashMap<String, Object>>();
	// 未添加到桌面的菜单
	private List<HashMap<String, Object>> restMenu = new ArrayList<HashMap<String, Object>>();
	// "menuList"
	private List<HashMap<String, Object>> purchasedList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Name of the per-user preferences file: the user id followed by the user's name. Both the
	 * "menus" key and the "menuList" key are read from it.
	 */
	private String spName;
	private Animation rotate_90;// 旋转90度,箭头方向
	private Animation rotate_anti_90;// 逆时针旋转90度,箭头方向
	private Animation inFromRight;
	private Animation outFromRight;
	private CustomProgress customProgress;
	/**
	 * Created on the thread that builds the activity, so messages sent from the pool thread in
	 * initData are handled on the UI thread, where views and adapters may be touched.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The progress shown by initData is dismissed for both results.
			if (customProgress.isShowing()) {
				customProgress.dismiss();
			}
			switch (msg.what) {
			case 1:
				// Collects the ids of all known menus, so restList becomes the ids not on the
				// desktop, with 51 and 52 always kept out of the side list.
				for (int i = 0; i < purchasedList.size(); i++) {
					listAll.add((Integer) purchasedList.get(i).get("itemid"));
				}
				restList = getRestList(listAll, localList);
				restList.remove(new Integer(51));
				restList.remove(new Integer(52));
				// Rebuilt here because initView built the grid before purchasedList was filled,
				// when every title was still "".
				menuList.clear();
				initMenuList();
				restMenu.clear();
				initRestMenu();
				listViewAdapter.notifyDataSetChanged();
				dragGridViewAdapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(context, "未获取到数据！", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};
	// 未添加到桌面的菜单id
	private List<Integer> restList = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		init();
		setContentView(R.layout.activity_customized);
		initBottom();
		initView();
		initData();

	}

	/**
	 * Must run before initView, because it sets spName and fills localList, which initMenuList
	 * reads.
	 */
	private void init() {
		context = this;
		userModule = new UserModule(context);
		menuCheckModule = new MenuCheckModule(context);
		spName = userModule.getlocalUser().getUserID()
				+ userModule.getlocalUser().getTureName();
		SharedPreferences sp = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		String localsList = sp.getString("menus", "");
		List<Integer> tempLocalList = new ArrayList<Integer>();
		List<HashMap<String, Object>> menuListBySp = getMenuListBySp();
		// With no saved layout, the default desktop holds ids 2, 4, 10, 19 and 8 where they appear
		// in the stored menu list, in that list's order.
		if (localsList == null || localsList.equals("")) {
			for (int i = 0; i < menuListBySp.size(); i++) {
				int id = Integer.parseInt(String.valueOf(menuListBySp.get(i)
						.get("itemid")));
				if (id == 2) {
					tempLocalList.add(2);
				}
				if (id == 4) {
					tempLocalList.add(4);
				}
				if (id == 10) {
					tempLocalList.add(10);
				}
				if (id == 19) {
					tempLocalList.add(19);
				}
				if (id == 8) {
					tempLocalList.add(8);
				}
			}
		} else {
			// A saved layout is parsed and then saved again, which also uploads it to the server
			// once more.
			tempLocalList = getLocalList();
			saveLocalList(tempLocalList);
		}
		localList.addAll(tempLocalList);
		rotate_90 = AnimationUtils.loadAnimation(context,
				R.anim.rotate_clockwise90);
		rotate_anti_90 = AnimationUtils.loadAnimation(context,
				R.anim.rotate_anti_clockwise90);
		inFromRight = AnimationUtils.loadAnimation(context,
				R.anim.push_left_in);
		outFromRight = AnimationUtils.loadAnimation(context,
				R.anim.push_right_out);
	}

	private void initView() {
		setTitle("个性定制");
		tvback = (ImageView) findViewById(R.id.head_left);
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		tvset = (ImageView) findViewById(R.id.head_right);
		tvset.setVisibility(View.GONE);
		// purchasedList is still empty here, so these first grid entries get title "" and image 0
		// until the handler rebuilds them.
		menuList.clear();
		initMenuList();
		restMenu.clear();
		initRestMenu();
		rl_more = (RelativeLayout) findViewById(R.id.rl_more);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		mDragGridView = (DragGridView) findViewById(R.id.dgv_mymenus);
		dragGridViewAdapter = new CustomizedDragGridViewAdapter(context,
				menuList, R.layout.customization_gridview_adapter, new String[] {
						"ItemImage", "ItemText" }, new int[] { R.id.ItemImage,
						R.id.ItemText });
		mDragGridView.setAdapter(dragGridViewAdapter);
		mListView = (ListView) findViewById(R.id.lv_add);
		listViewAdapter = new CustomizedListViewAdapter(context, restMenu);
		mListView.setAdapter(listViewAdapter);

		/**
		 * 对gridview中的条目重排序接口
		 */
		mDragGridView
				.setOnChangeListener(new DragGridView.OnChanageListener() {
					@Override
					public void onChange(int from, int to) {
						// Moves from or onto the trailing "+" are ignored, but the grid is still
						// rebuilt. The swaps shift the items in between by one
						// place: from 1 to 3 turns [A,B,C,D,+] into [A,C,D,B,+].
						HashMap<String, Object> temp = menuList.get(from);
						if (from != menuList.size() - 1
								&& to != menuList.size() - 1) {
							if (from < to) {
								for (int i = from; i < to; i++) {
									Collections.swap(menuList, i, i + 1);
								}
							} else if (from > to) {
								for (int i = from; i > to; i--) {
									Collections.swap(menuList, i, i - 1);
								}
							}
							menuList.set(to, temp);
							// saveLocalListByMenu removes the last item, the "+", from menuList
							// itself; the rebuild below adds it back.
							saveLocalListByMenu(menuList);
							localList.clear();
							// localList is reread from the string just saved, so it follows the
							// new grid order.
							localList = getLocalList();
						}
						menuList.clear();
						initMenuList();
						dragGridViewAdapter.notifyDataSetChanged();
					}
				});
		/**
		 * gridview中条目点击接口
		 */
		mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// While the side list is hidden, tapping a desktop item only opens it. Once it is
				// shown, the tap moves that item's id from the desktop to the end of restList and
				// scrolls the list to it.
				if (position != menuList.size() - 1) {
					if (mListView.getVisibility() == View.VISIBLE) {
						restList.add((Integer) menuList.get(position).get("id"));
						localList.remove((Integer) menuList.get(position).get(
								"id"));
						saveLocalList(localList);
						menuList.clear();
						initMenuList();
						restMenu.clear();
						initRestMenu();
						listViewAdapter.notifyDataSetChanged();
						dragGridViewAdapter.notifyDataSetChanged();
						mListView.setSelectionFromTop(restList.size(), 0);
					} else {
						mListView.setVisibility(View.VISIBLE);
						mListView.startAnimation(inFromRight);
						iv_arrow.startAnimation(rotate_90);
					}

				} else {
					if (mListView.getVisibility() == View.GONE) {
						mListView.setVisibility(View.VISIBLE);
						mListView.startAnimation(inFromRight);
						iv_arrow.startAnimation(rotate_90);
					}
				}

			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position matches restList because initRestMenu builds restMenu from restList in
				// the same order. The id joins the end of the desktop, just before the "+".
				localList.add(restList.get(position));
				restList.remove(position);
				saveLocalList(localList);
				menuList.clear();
				initMenuList();
				restMenu.clear();
				initRestMenu();
				listViewAdapter.notifyDataSetChanged();
				dragGridViewAdapter.notifyDataSetChanged();
				mDragGridView.smoothScrollToPositionFromTop(localList.size(), 0,
						200);

			}
		});
		rl_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the side list with a slide and turns the arrow 90 degrees one way or
				// back.
				if (mListView.getVisibility() == View.GONE) {
					mListView.setVisibility(View.VISIBLE);
					mListView.startAnimation(inFromRight);
					iv_arrow.startAnimation(rotate_90);
				} else {
					mListView.setVisibility(View.GONE);
					mListView.startAnimation(outFromRight);
					iv_arrow.startAnimation(rotate_anti_90);
				}
			}
		});
	}

	/**
	 * Reads the stored menus on a pool thread and reports through handler: what 1 when at least
	 * one entry exists, what 2 otherwise. purchasedList is filled before the message is sent, so
	 * the handler sees the full list.
	 */
	private void initData() {
		customProgress = CustomProgress.show(this, "连接中...请稍后...", true, null);
		customProgress.setCanceledOnTouchOutside(false);
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				Message message = Message.obtain();
				List<HashMap<String, Object>> menuListBySp = new ArrayList<HashMap<String, Object>>();
				menuListBySp.addAll(getMenuListBySp());
				if (menuListBySp.size() > 0) {
					purchasedList.addAll(menuListBySp);
					message.what = 1;
				} else {
					message.what = 2;
				}
				handler.sendMessage(message);

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a Back event whose action is ACTION_UP is sent to the header back button. Every
		// other key falls through to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			tvback.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 从sharedpreference中获取本地以安装菜单列表
	 */
	private List<Integer> getLocalList() {
		List<Integer> List = new ArrayList<Integer>();
		SharedPreferences sp = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		String localsList = sp.getString("menus", "");
		List<String> stringList = new ArrayList<String>();
		// Splits the '#'-joined ids saved under "menus", so "2#4#10" gives [2, 4, 10]. Every piece
		// must parse as an integer.
		String[] split = localsList.split("#");
		stringList = Arrays.asList(split);
		for (int i = 0; i < stringList.size(); i++) {
			String id = stringList.get(i);
			List.add(Integer.parseInt(id));
		}
		return List;
	}

	/**
	 * 保存信息到sharedprefrence
	 * 
	 * @param list
	 */

	private void saveLocalList(List<Integer> list) {
		// Drops one Integer -1 if the list holds it, then joins the ids with '#', so [2, 4, 10] is
		// saved as "2#4#10" and an empty list as "". commit writes before the upload is queued.
		list.remove(new Integer(-1));
		String string = "";
		for (int i = 0; i < list.size(); i++) {
			if (i == 0) {
				string += String.valueOf(list.get(i));
			} else {
				string += ("#" + String.valueOf(list.get(i)));
			}
		}
		SharedPreferences menuSetting = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = menuSetting.edit();
		editor.putString("menus", string);
		editor.commit();
		uploadLocalList(string);

	}

	/**
	 * Saves the grid order by its "id" values. It treats the last entry as the "+" and removes it
	 * from the passed list itself, so callers must rebuild that list afterwards.
	 */
	private void saveLocalListByMenu(List<HashMap<String, Object>> list) {
		String string = "";
		list.remove(list.size() - 1);
		for (int i = 0; i < list.size(); i++) {
			if (i == 0) {
				string += String.valueOf(list.get(i).get("id"));
			} else {
				string += ("#" + String.valueOf(list.get(i).get("id")));
			}
		}
		SharedPreferences menuSetting = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = menuSetting.edit();
		editor.putString("menus", string);
		editor.commit();
		uploadLocalList(string);

	}

	/**
	 * 上传到服务器
	 * 
	 * @param string
	 */
	private void uploadLocalList(final String string) {
		// Sends the joined id string on a pool thread as an UpdateDesktop request for the current
		// user; the reply is only logged.
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				yjclient client = new yjclient(context);
				HashMap<String, String> re = new HashMap<String, String>();
				re.put("i", "UpdateDesktop");
				re.put("userid",
						String.valueOf(userModule.getlocalUser().getUserID()));
				re.put("desktopstr", string);
				String sendPost = client.sendPost(re);
				util.logD("TAG", sendPost);
			}
		});

	}

	/**
	 * Copies listAll and removes every occurrence of each desktop id, so [2, 4, 5, 8] less [2, 8]
	 * gives [4, 5] in listAll's order.
	 */
	private List<Integer> getRestList(List<Integer> listAll,
			List<Integer> localList) {
		List<Integer> newList = new ArrayList<Integer>();
		try {
			newList.addAll(listAll);
			newList.removeAll(localList);
		} catch (Exception e) {
		}
		return newList;
	}

	/**
	 * 初始化main菜单
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initMenuList() {
		// Both arrays are sized to localList and rebuilt on each call. An id missing from
		// purchasedList gets image 0 and title "".
		mainMenuPics = new int[localList.size()];
		mainMenuTitle = new String[localList.size()];
		for (int i = 0; i < localList.size(); i++) {
			mainMenuPics[i] = getPicById(purchasedList, localList.get(i));
			mainMenuTitle[i] = getNameById(purchasedList, localList.get(i));
		}
		for (int i = 0; i < localList.size(); i++) {
			HashMap<String, Object> map = new HashMap();
			map.put("ItemImage", mainMenuPics[i]);
			map.put("ItemText", mainMenuTitle[i]);
			map.put("id", localList.get(i));
			menuList.add(map);
		}
		// The trailing "+" entry stores the String "-1" as its id, unlike the Integer ids before
		// it.
		HashMap<String, Object> map = new HashMap();
		map.put("ItemImage", "");
		map.put("ItemText", "+");
		map.put("id", "-1");
		menuList.add(map);
	}

	private void initRestMenu() {
		// Makes one row per leftover id in restList order; list clicks rely on this order.
		for (int i = 0; i < restList.size(); i++) {
			HashMap<String, Object> map = new HashMap();
			String name = getNameById(purchasedList, restList.get(i));
			map.put("name", name);
			map.put("id", restList.get(i));
			restMenu.add(map);
		}

	}

	/**
	 * Scans the whole list, so when several entries share the id the last one wins; no match
	 * returns 0.
	 */
	private int getPicById(List<HashMap<String, Object>> menuListBySp, int id) {
		int rid = 0;
		for (int i = 0; i < menuListBySp.size(); i++) {
			int itemid = (Integer) menuListBySp.get(i).get("itemid");
			if (id == itemid) {
				rid = itemid;
			}
		}
		return rid;
	}

	/**
	 * Uses the same scan as getPicById, returning the last matching "menuname", or "" when nothing
	 * matches.
	 */
	private String getNameById(List<HashMap<String, Object>> menuListBySp,
			int id) {
		String name = "";
		for (int i = 0; i < menuListBySp.size(); i++) {
			int itemid = (Integer) menuListBySp.get(i).get("itemid");
			if (id == itemid) {
				name = String.valueOf(menuListBySp.get(i).get("menuname"));
			}
		}
		return name;
	}

	@SuppressLint("UseValueOf")
	public List<HashMap<String, Object>> getMenuListBySp() {
		List<HashMap<String, Object>> List = new ArrayList<HashMap<String, Object>>();
		String[] split;
		List<String> stringList;
		SharedPreferences sp = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		// Pieces are joined by '#', and each is an id and a name split on '-', so
		// "3-Sales#5-Stock" gives two maps. Empty pieces are skipped, so an empty preference
		// yields an empty list. The name is only the text before any second '-'.
		String localsList = sp.getString("menuList", "");
		stringList = new ArrayList<String>();
		split = localsList.split("#");
		stringList = Arrays.asList(split);
		for (int i = 0; i < stringList.size(); i++) {
			String menuId = stringList.get(i);
			if (menuId.equals("")) {
				continue;
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			String[] str = menuId.split("-");
			map.put("itemid", Integer.parseInt(str[0]));
			map.put("menuname", str[1]);
			List.add(map);
		}
		return List;
	}

}
