/*
 * List adapter that shows contacts as rows with a checkbox, keeping the checked state in a static
 * map keyed by row position. The constructor makes a new map, sets every row to false, then sets
 * to true each row whose itemid equals an "itemid" entry in SelectChargeActivity.taskjoin. getView
 * reuses row views through a ViewHolder tag and sets each checkbox from the map. Because the map
 * is static, other code reaches it through getIsSelected and setIsSelected, and building a new
 * adapter resets it.
 */
package com.fenvarel.activity.worktask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.ContactsModel;

import java.util.ArrayList;
import java.util.HashMap;

public class ChargeCheckboxAdapter extends BaseAdapter {
	ArrayList<ContactsModel> listData;
	LayoutInflater inflater;
	Context context;
	public ChargeCheckboxAdapter(Context context, ArrayList<ContactsModel> listData) {
		this.context = context;
		this.listData = listData;
		inflater = LayoutInflater.from(context);
		// Replaces the static map shared by all instances, discarding any selection made in an
		// earlier adapter.
		isSelected = new HashMap<Integer, Boolean>();
		// 初始化数据  
        initDate(SelectChargeActivity.taskjoin);
	}
	
	// 初始化时设置CheckBox的选中状态
    private void initDate(ArrayList<HashMap<String, String>> listDatacheck) {  
        // Any exception is caught and printed, and entries put before it stay in the map. Examples
        // are a null list, or an "itemid" missing from a taskjoin entry, which makes equals run on
        // null.
        try {  
        	for (int i = 0; i < listData.size(); i++) {  
                getIsSelected().put(i, false);  
            }  
        	if (listDatacheck.size() > 0) {  
        		// Compares each preselected itemid with every row, so all rows sharing that itemid
        		// are marked. For example, taskjoin [{itemid=7}] and rows with itemids 3 and 7
        		// give {0=false, 1=true}.
        		for (int i = 0; i < listDatacheck.size(); i++) {
        			String itemid1 = listDatacheck.get(i).get("itemid");
        			for (int j = 0; j < listData.size(); j++) {  
        				if (itemid1.equals(listData.get(j).getItemid())) {
        					getIsSelected().put(j, true);
        				}
        			}
        		}
        	} 
        } catch (Exception e) {  
            e.printStackTrace();  
        }          
    }  

	public int getCount() {
		// A null list counts as zero rows.
		return listData == null ? 0 : listData.size();
	}

	public boolean areAllItemsEnabled() {
		return false;
	}

	public Object getItem(int index) {
		return listData.get(index);
	}

	public long getItemId(int index) {
		return index;
	}

	public static class ViewHolder {
		TextView truename;
		TextView departname;
		TextView itemid;
		public CheckBox check;
	}
	public static HashMap<Integer, Boolean> isSelected;
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// Inflates and caches the row's views only when no recycled view is supplied. Otherwise
		// the holder is taken from the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate( R.layout.select_list_item,null);
			holder.truename = (TextView)convertView.findViewById(R.id.select_list_name);
			holder.departname = (TextView)convertView.findViewById(R.id.select_list_departname);
			holder.itemid = (TextView)convertView.findViewById(R.id.select_listid);
			holder.check = (CheckBox)convertView.findViewById(R.id.select_list_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.truename.setText(listData.get(position).truename);
		holder.departname.setText(listData.get(position).departname);
		holder.itemid.setText(listData.get(position).itemid);
		// A position missing from the map leaves the recycled checkbox in whatever state it last
		// had.
		if (getIsSelected().get(position) != null) {  
            holder.check.setChecked(getIsSelected().get(position));  
        }
		return convertView;
	}
	public static HashMap<Integer, Boolean> getIsSelected() {  
        return isSelected;  
    }  
  
    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {  
    	ChargeCheckboxAdapter.isSelected = isSelected;  
    }  

    /** 
     * 刷新  
     */  
    public void notifyDataSetChanged() {  
        super.notifyDataSetChanged();  
    }  
}
