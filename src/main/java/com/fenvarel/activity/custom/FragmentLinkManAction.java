/*
 * A fragment that must be hosted by CustomLinkManNewLActivity, whose contact id it reads.
 * onCreateView builds the list and calls refreshContent. refreshContent fetches the actions on a
 * worker thread, adds a typename and a display text to each map, and posts to actionHandler, which
 * binds them to the list.
 */
package com.fenvarel.activity.custom;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.fenvarel.activity.etn.R;
import com.fenvarel.module.custom.CustomModule;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 沟通记录 tab of CustomLinkManNewLActivity: the actions recorded with the host's contact, newest
 * first (appointments, deals, care, visits, calls and messages).
 */
public class FragmentLinkManAction extends Fragment {
	/**
	 * Indexed by the numeric type field, so types must be 0 to 4; type 0 gets an empty name.
	 */
	private static final String[] TYPES = { "", "客户预约", "交易记录", "客户关怀", "沟通拜访" };
	private CustomLinkManNewLActivity mActivcity;
	private ListView listView;
	private ArrayList<HashMap<String, String>> actions = new ArrayList<HashMap<String, String>>();

	Handler actionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// refreshContent is public, so the handler tolerates a reply arriving before the view
			// exists.
			if (listView != null) {
				listView.setAdapter(new SimpleAdapter(mActivcity, actions, R.layout.item_link_man_action,
						new String[] { "starttime", "typename", "text" },
						new int[] { R.id.tv_action_time, R.id.tv_action_type, R.id.tv_action_content }));
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws if any other activity hosts the fragment.
		mActivcity = (CustomLinkManNewLActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_link_man_action, container, false);
		listView = (ListView) view.findViewById(R.id.lv_link_action);
		listView.setEmptyView(view.findViewById(R.id.tv_link_action_empty));
		refreshContent();
		return view;
	}

	/**
	 * Reloads the contact's actions from the gateway.
	 */
	public void refreshContent() {
		final String contactid = String.valueOf(mActivcity.getCustonModel().getItemid());
		final CustomModule customModule = new CustomModule(mActivcity, null);
		new Thread() {
			public void run() {
				ArrayList<HashMap<String, String>> list = customModule.getActionList(contactid);
				for (HashMap<String, String> map : list) {
					int type = Integer.parseInt(map.get("type"));
					map.put("typename", TYPES[type]);
					// For example, type 2 with dealtitle "A", shouldpay "100" and result "ok"
					// gives "A 100 ok". Type 3 uses caretitle and purpose, and other types use
					// purpose alone.
					String title = type == 2 ? map.get("dealtitle") + " " + map.get("shouldpay")
							: type == 3 ? map.get("caretitle") + " " + map.get("purpose") : map.get("purpose");
					map.put("text", title + " " + map.get("result"));
				}
				// Replaced before posting, so the handler binds the enriched list.
				actions = list;
				actionHandler.sendEmptyMessage(1);
			}
		}.start();
	}
}
