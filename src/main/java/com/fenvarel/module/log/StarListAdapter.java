/*
 * Shows star community entries as list rows: an avatar, a name, a department, a post, star and
 * praise counts, and the names of the users who praised. The constructor builds UserModule and
 * LogModule and loads the local user. getView reuses recycled rows through a GroupHolder kept in
 * each row's tag and refills every field on each call. Avatar URLs come from the configured server
 * URL with the phone page path removed, plus the encoded picture path.
 */
package com.fenvarel.module.log;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.model.StarCommunityBean;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;

import java.net.URLEncoder;
import java.util.ArrayList;

public class StarListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<StarCommunityBean> arrayList;
	private ProgressDialog proDialog;
	private UserModel user = new UserModel();
	private UserModule userModule;
	private LogModule logModule;
	private String type;

	public StarListAdapter(Context context,
			ArrayList<StarCommunityBean> generalsTypes, String type) {
		this.context = context;
		this.arrayList = generalsTypes;
		this.userModule = new UserModule(context);
		this.user = new UserModel();
		this.logModule = new LogModule(context);
		// This replaces the UserModel created just above, and the field initializer, with the
		// locally stored user.
		user = userModule.getlocalUser();
		this.type = type;
		Log.e("type55", type + "");

	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
		return arrayList == null ? 0 : arrayList.size();
	}

	@Override
	public StarCommunityBean getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// Child views are looked up only when a row is first inflated and are cached in the
			// tag. Recycled rows take the holder back from the tag, so every row must use this
			// same layout.
			if (convertView == null) {
				// groupHolder is an instance field that every call overwrites. It only holds the
				// current row's holder while this call runs.
				groupHolder = new GroupHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_list_starcommunity_childview_layout,
						null);
				groupHolder.pinlunbtn = (Button) convertView
						.findViewById(R.id.pinlunbtn);
				groupHolder.imghead = (ImageView) convertView
						.findViewById(R.id.item_head);
				groupHolder.username = (TextView) convertView
						.findViewById(R.id.item_username);
				groupHolder.userdepart = (TextView) convertView
						.findViewById(R.id.item_depart);
				groupHolder.userposition = (TextView) convertView
						.findViewById(R.id.item_position);
				groupHolder.userstarnum = (TextView) convertView
						.findViewById(R.id.item_star_num);
				groupHolder.userpraisenum = (TextView) convertView
						.findViewById(R.id.item_praise_num);
				groupHolder.fellpraise = (LinearLayout) convertView
						.findViewById(R.id.dianzanpersonlistview);
				groupHolder.userpraise = (LinearLayout) convertView
						.findViewById(R.id.item_praise);
				groupHolder.userpinlun = (LinearLayout) convertView
						.findViewById(R.id.item_pinglun);
				// INVISIBLE hides the comment area but keeps its space, so rows keep the same
				// height.
				groupHolder.userpinlun.setVisibility(View.INVISIBLE);
				groupHolder.dianzanperson = (TextView) convertView
						.findViewById(R.id.dianzanperson);
				groupHolder.isay = (EditText) convertView
						.findViewById(R.id.reply_edittext);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			try {
				// A non-empty picture path loads the avatar from the server, and an empty one
				// shows the default contact drawable. A null path throws into the inner catch and
				// skips every field below, so a recycled row keeps the previous entry's text.
				if (getItem(position).getUseridLogoPic().length() > 0) {
					yjconfig config = new yjconfig(context);
					// The path is encoded with its slashes kept and spaces as %20. For example,
					// base/tel/phonenew.aspx with the picture img/a b.jpg gives
					// base/img/a%20b.jpg.
					ImageLoader imgloader = new ImageLoader(context);
					// picture path is relative to the server root
					String url = config.getURL().replace("/tel/phonenew.aspx",
							"") + "/"
							+ URLEncoder.encode(getItem(position)
									.getUseridLogoPic().trim(), "UTF-8").replace("%2F", "/")
									.replace("+", "%20");
					imgloader.DisplayImage(url, groupHolder.imghead, false);

				} else {
					groupHolder.imghead
							.setImageResource(R.drawable.deparment_contact);

				}
				// The literal "null" is removed before the emptiness check. For example, "null" or
				// "  " becomes blank, and "Wang" is shown as is. The else branch must still set ""
				// because a recycled row would otherwise keep the old name.
				if (getItem(position).getTruename().replace("null", "").trim()
						.length() > 0) {
					groupHolder.username.setText(getItem(position)
							.getTruename().replace("null", ""));
				} else {
					groupHolder.username.setText("");
				}
				if (getItem(position).getDepartname().replace("null", "")
						.trim().length() > 0) {
					groupHolder.userdepart.setText(getItem(position)
							.getDepartname().replace("null", ""));
				} else {
					groupHolder.userdepart.setText("");
				}
				if (getItem(position).getPost().replace("null", "").trim()
						.length() > 0) {
					groupHolder.userposition.setText(getItem(position)
							.getPost().replace("null", ""));
				} else {
					groupHolder.userposition.setText("");
				}
				// For counts, blank text shows 0, and the text "null" is turned into 0 by the
				// replace. For example, a praise count of "null" shows the label with 0.
				if (getItem(position).getStar().trim().length() > 0) {
					groupHolder.userstarnum.setText("星星("
							+ getItem(position).getStar().replace("null", "0")
							+ ")");
				} else {
					groupHolder.userstarnum.setText("星星(0)");
				}
				if (getItem(position).getPraise().trim().length() > 0) {
					groupHolder.userpraisenum.setText("赞("
							+ getItem(position).getPraise().replace("null", "0")
							+ ")");
				} else {
					groupHolder.userpraisenum.setText("赞(0)");
				}
				// The praiser row is collapsed with GONE when there are no names, so it takes no
				// space. The else branch resets a recycled row that was visible before.
				if (getItem(position).getPraiseUserNameList()
						.replace("null", "").trim().length() > 0) {
					groupHolder.fellpraise.setVisibility(View.VISIBLE);
					groupHolder.dianzanperson.setText(getItem(position)
							.getPraiseUserNameList().replace("null", ""));
				} else {
					groupHolder.fellpraise.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
		return convertView;
	}

	/**
	 * Caches the child views of one row so that scrolling does not repeat findViewById. Only some
	 * of these views are filled by getView.
	 */
	public class GroupHolder {
		public ImageView imghead;
		public TextView username;
		public TextView userposition;
		public TextView userdepart;
		public TextView dianzanperson;
		public TextView userstarnum;
		public TextView userpraisenum;
		public LinearLayout fellpraise;
		public LinearLayout userpraise;
		public LinearLayout userpinlun;
		public Button pinlunbtn;
		public EditText isay;
	}

	private GroupHolder groupHolder = null;

}
