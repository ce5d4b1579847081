/*
 * Lists people with their name, department and item id, each beside a checkbox, and keeps the
 * checked state in a static map that other code reads through getIsSelected. The constructor
 * replaces that map and seeds it from SendEmailActivity.checkmap. Each row then reads its checkbox
 * state from the map, keyed by the integer value of the row's "itemid", and writes it back on
 * every toggle.
 */
package com.fenvarel.activity.email;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckboxAdapter extends BaseAdapter{

	Context context;
	ArrayList<HashMap<String,String>> listData;
	/**
	 * Static, so every instance shares it, and each new adapter throws away the selections of the
	 * one before.
	 */
	public static HashMap<Integer,Boolean> isSelected;
	public CheckboxAdapter(Context context,ArrayList<HashMap<String,String>> listData) {
		this.context=context;
		this.listData=listData;
		isSelected =new HashMap<Integer, Boolean>();
		initDate(SendEmailActivity.checkmap);
	}
	/**
	 * Any exception, such as a null listDatacheck or an itemid that is not a number, is caught and
	 * printed, and the map keeps whatever was put in before it.
	 */
	private void initDate(ArrayList<HashMap<String,String>> listDatacheck){
		try {
			 // This first pass uses row indexes 0 to size-1 as keys and sets each to false,
			 // whatever listDatacheck holds.
			 for(int i=0; i<listData.size();i++)
	         {
	            getIsSelected().put(i, false);
	         }
			    if(listDatacheck.size()==0){
				   for(int i=0; i<listData.size();i++)
		           {
		        	   getIsSelected().put(i, false);
		           }
			     }else{
					 
				   // This compares every pair of rows, so it costs listDatacheck.size() times
				   // listData.size(). For example, if checkmap holds itemid "7" and some row of
				   // listData also has "7", key 7 is set to true.
				   for(int j=0;j<listDatacheck.size();j++){
					    String itemid1=listDatacheck.get(j).get("itemid");
				    for(int u=0;u<listData.size();u++){
		           	   String c=listData.get(u).get("itemid");
                       if(itemid1.equals(c)){
                    	   // The key here is the parsed itemid, not the row index, which is the
                    	   // same key that getView and the listener use.
                    	   getIsSelected().put(Integer.parseInt(c), true);
			           }	
			        }
				}
			}
			 
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

@Override
	public int getCount() {
		// A null list is shown as empty instead of failing.
		return listData==null?0:listData.size();
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each row, and the isEnabled inherited
		// from BaseAdapter reports every row as enabled.
		return false;
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view= LayoutInflater.from(context).inflate(R.layout.select_list_item, null);
		TextView username= (TextView) view.findViewById(R.id.select_list_name);
		// The leading "" means a missing key shows as the text "null" instead of throwing.
		username.setText(""+listData.get(position).get("truename"));
		TextView departname= (TextView) view.findViewById(R.id.select_list_departname);
		departname.setText(""+listData.get(position).get("departname"));
		TextView itemid= (TextView) view.findViewById(R.id.select_listid);
		itemid.setText(""+listData.get(position).get("itemid"));
         final CheckBox check= (CheckBox) view.findViewById(R.id.select_list_checkbox);
         // With no entry for this itemid, the checkbox keeps the layout's default state. The
         // listener is attached after setChecked, so setting the starting state does not write
         // back to the map.
         if(getIsSelected().get(Integer.parseInt(listData.get(position).get("itemid")))!=null)
		       check.setChecked(getIsSelected().get(Integer.parseInt(listData.get(position).get("itemid"))));
         check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Both branches store isChecked under the row's parsed itemid, so unchecking
				// records false and does not remove the key.
				if (isChecked) {
					isSelected.put(Integer.parseInt(listData.get(position).get("itemid")), isChecked);
				}else{
					
					isSelected.put(Integer.parseInt(listData.get(position).get("itemid")), isChecked);
				}
			}
		});
         
         return view; 
	}

	public static HashMap<Integer,Boolean> getIsSelected() {
		return isSelected;
	}
	
	/**
	 * Replaces the shared map for every adapter and every reader of getIsSelected.
	 */
	public static void setIsSelected(HashMap<Integer,Boolean> isSelected) {
		CheckboxAdapter.isSelected = isSelected;
	}
   @Override
   public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
	}
}
