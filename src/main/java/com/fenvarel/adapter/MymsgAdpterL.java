/*
 * Feeds a swipe-menu list of messages, one row per map in the list, reading each map by the keys
 * "title", "addtime", "type" and "read". getView inflates item_sysmessage_l only when there is no
 * row to recycle and caches its five views in a ViewHolder stored as the row's tag. Reused rows
 * are blanked before binding, so a failed lookup leaves the row empty instead of showing the
 * previous message. The numeric "type" picks an icon and a category label, and the "read" value
 * picks the read or unread marker; every row allows swiping.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.BaseSwipListAdapter;
import com.fenvarel.activity.etn.R;
import com.fenvarel.util.util;

import java.util.List;
import java.util.Map;

/**
 * @Description 我的消息列表adapter(左滑菜单)
 *
 */
public class MymsgAdpterL extends BaseSwipListAdapter {
	// 填充数据的list

	List<? extends Map<String,?>> data;
	// 用来导入布局
	Context contentthisContext = null;
	String TAG = "MyMsgAdapter";
	int adapterXml;
	// 构造器
	public MymsgAdpterL(Context context, List<? extends Map<String,?>>data) {
		
		contentthisContext = context;
		// The list is kept by reference, so changes made to it later show once the list view is
		// told to refresh.
		this.data = data;
	}

	/**
	 * The list passed to the constructor must not be null, since its size is read here.
	 */
	@Override
	public int getCount() {
		// How many items are in the data set represented by this Adapter.在此适配器中所代表的数据集中的条目数
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Get the data item associated with the specified position in the
		// data set.获取数据集中与指定索引对应的数据项
		return data.get(position);
	}

	/**
	 * The position doubles as the id, so ids follow the position rather than the message.
	 */
	@Override
	public long getItemId(int position) {
		// Get the row id associated with the specified position in the list.获取在列表中与特定位置关联的行ID
		return position;
	}

	// Get a View that displays the data at the specified position in the data
	// set. 获取一个在数据集中指定索引的视图来显式数据
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;

		// A null contentView means the list has no recycled row to offer, so a new one is inflated
		// and its views are looked up once.
		if (contentView == null) {
			holder = new ViewHolder();

			contentView = View.inflate(contentthisContext,
					R.layout.item_sysmessage_l, null);
			holder.tag = (ImageView) contentView.findViewById(R.id.iv_ico_tag);
			holder.title = (TextView) contentView
					.findViewById(R.id.tv_msg_title);
			holder.statue = (ImageView) contentView
					.findViewById(R.id.iv_statue);
			holder.content = (TextView) contentView.findViewById(R.id.tvtitle);
			holder.retime = (TextView) contentView
					.findViewById(R.id.tvPublicTime);
			contentView.setTag(holder);
			
		}
		else 
		{
			// A recycled row still holds the last message it showed; clearing all five views means
			// any field that fails to bind below stays empty instead of stale.
			holder = (ViewHolder) contentView.getTag();
			holder.content.setText(null);
			holder.retime.setText(null);
			holder.title.setText(null);
			holder.statue.setImageDrawable(null);
			holder.tag.setImageDrawable(null);
		}
		// Any exception in this block, such as a missing or non-numeric "type", is printed and the
		// remaining steps of this block are skipped; the read marker below has its own try, so it
		// is still set.
		try {
			// A value that is not a CharSequence throws ClassCastException here, and then the icon
			// and label stay blank.
			holder.content.setText((CharSequence)data.get(position).get("title"));
			holder.retime.setText((CharSequence)data.get(position).get("addtime"));
			// The value goes through String.valueOf first, so an Integer 5 and the string "5" both
			// give type 5, while a missing key gives "null" and a NumberFormatException.
			int type=Integer.valueOf(String.valueOf(data.get(position).get("type")));
			switch (type) {
			case 2:
				holder.tag.setImageResource(R.drawable.msg_gonggao);
				holder.title.setText("公告");
				break;
			case 3:
				holder.tag.setImageResource(R.drawable.msg_youjian);
				holder.title.setText("邮件");
				break;
			case 4:
				holder.tag.setImageResource(R.drawable.msg_shen);
				holder.title.setText("待办流程");
				break;
			case 5:
				 holder.tag.setImageResource(R.drawable.msg_renwu);
				 holder.title.setText("任务");
				break;
			case 6:
				holder.tag.setImageResource(R.drawable.msg_shengri);
				holder.title.setText("生日");
				break;
			case 7:
				holder.tag.setImageResource(R.drawable.msg_shengri);
				holder.title.setText("员工生日");
				break;
			case 8:
				holder.tag.setImageResource(R.drawable.msg_xinwen);
				holder.title.setText("新闻");
				break;
			case 9:
				holder.tag.setImageResource(R.drawable.msg_xinwen);
				holder.title.setText("知识");
				break;
			case 10:
				holder.tag.setImageResource(R.drawable.msg_zhishi);
				holder.title.setText("知识");
				break;
			case 11:
				holder.tag.setImageResource(R.drawable.msg_xinwen);
				holder.title.setText("新闻");
				break;
			case 12:
				holder.tag.setImageResource(R.drawable.msg_renwu);
				holder.title.setText("任务");
				break;
			case 13:
				holder.tag.setImageResource(R.drawable.msg_gong);
				holder.title.setText("工作计划");
				break;
			case 14:
				holder.tag.setImageResource(R.drawable.msg_gong);
				holder.title.setText("工作计划");
				break;
			case 15:
				holder.tag.setImageResource(R.drawable.msg_gong);
				holder.title.setText("工作计划");
				break;
			case 16:
				holder.tag.setImageResource(R.drawable.msg_gong);
				holder.title.setText("工作计划");
				break;
			case 17:
				holder.tag.setImageResource(R.drawable.msg_shen);
				holder.title.setText("已办流程");
				break;
			case 18:
				holder.tag.setImageResource(R.drawable.msg_shen);
				holder.title.setText("待办流程");
				break;
			case 19:
				holder.tag.setImageResource(R.drawable.msg_shen);
				holder.title.setText("待办流程");
				break;
			case 20:
				holder.tag.setImageResource(R.drawable.msg_shen);
				holder.title.setText("待办流程");
				break;
			case 21:
				holder.tag.setImageResource(R.drawable.msg_shen);
				holder.title.setText("待办流程");
				break;
			case 22:
				holder.tag.setImageResource(R.drawable.msg_shen);
				holder.title.setText("已办流程");
				break;
			case 23:
				holder.tag.setImageResource(R.drawable.msg_kehu);
				holder.title.setText("客户");
				break;
			case 24:
				holder.tag.setImageResource(R.drawable.msg_caiwu);
				holder.title.setText("财务收入");
				break;
			case 25:
				holder.tag.setImageResource(R.drawable.msg_caiwu);
				holder.title.setText("财务支出");
				break;
			case 26:
				holder.tag.setImageResource(R.drawable.msg_jincun);
				holder.title.setText("入库提醒");
				break;
			case 27:
				holder.tag.setImageResource(R.drawable.msg_jincun);
				holder.title.setText("出库提醒");
				break;
			case 28:
				holder.tag.setImageResource(R.drawable.msg_shen);
				holder.title.setText("待办流程");
				break;
			case 29:
				holder.tag.setImageResource(R.drawable.msg_zhishi);
				holder.title.setText("知识");
				break;
			// Types 30 to 36 share the same icon and label.
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
				holder.tag.setImageResource(R.drawable.msg_paidan);
				holder.title.setText("客户派单");
				break;
			case 37:
				holder.tag.setImageResource(R.drawable.msg_paidan);
				holder.title.setText("客户拍单");
				break;

			// Any type with no case of its own, for example 0, 1 or 38, gets the system-message
			// icon and label.
			default:
				holder.tag.setImageResource(R.drawable.msg_xitong);
				holder.title.setText("系统消息");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 未读已读图片设置
		try {
			// A missing "read" key makes toString throw; the catch then leaves the marker unset.
			String readstate = data.get(position).get("read").toString();
			// Only the text 已读 after trimming counts as read; anything else, including an empty
			// string, shows the unread marker.
			if ("已读".equals(readstate.trim())) {
				util.logD("color", "read    "+ "53be05");
				holder.statue.setImageResource(R.drawable.haveread);
			} else {
				holder.statue.setImageResource(R.drawable.havedead_new);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return contentView;
	}

	/**
	 * 静态类和弱使用内存贴图和look-up查找的视图类
	 */
	static class ViewHolder {
		TextView title;
		TextView content;
		TextView retime;
		ImageView statue;
		ImageView tag;
	}

	@Override
	public boolean getSwipEnableByPosition(int arg0) {
		return true;
	}

	
}
