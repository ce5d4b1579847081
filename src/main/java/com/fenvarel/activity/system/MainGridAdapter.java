/*
 * Turns each MainActivity.ButtonInfo into a grid cell with an icon, a label and a count badge.
 * getView sizes every cell so that three rows fill the window height left over after a title area,
 * a message strip, a bottom bar and the status bar. The title share depends on whether the local
 * user's ID is 1. The view and user fields hold only what the latest getView call set.
 */
package com.fenvarel.activity.system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;

import java.util.ArrayList;

public class MainGridAdapter extends BaseAdapter {

 private Context context;
 private ImageView main_item_img;
 private TextView main_item_text;
 private TextView redImage;
 private ArrayList<MainActivity.ButtonInfo> menulist;
 private int titleHeight;//标题的高度
 private UserModule userModule;
 private UserModel user;
 private int Userid; 
 


public MainGridAdapter(Context context,
   ArrayList<MainActivity.ButtonInfo> menulist) {
  this.context = context;
  this.menulist = menulist;
}

@Override
 public int getCount() {
  return menulist.size();
 }

 @Override
 public Object getItem(int position) {
  return menulist.get(position);
 }

 @Override
 public long getItemId(int position) {

  return position;
 }

 @Override
 public View getView(int position, View convertView, ViewGroup parent) {
  // A new view is inflated for every position and convertView is not reused, so each call also
  // repeats the lookups and the user load.
  View view = LayoutInflater.from(context).inflate(R.layout.maingridview_item, null);
  main_item_img=(ImageView)view.findViewById(R.id.main_item_img);
  main_item_text=(TextView)view.findViewById(R.id.main_item_text);
  redImage=(TextView)view.findViewById(R.id.redImage);
  main_item_img.setBackgroundResource(menulist.get(position).rescid);
  main_item_text.setText(menulist.get(position).name);
  int WindowHeight=YJApplication.WindowHeight;
  userModule=new UserModule(context);
  user=userModule.getlocalUser();
  Userid=user.getUserID();
  if(Userid==1){
	  titleHeight=(int)(WindowHeight*0.3);  
  }else{
	  titleHeight=(int)(WindowHeight*0.25);
  }
  int msgHeight=util.dip2px(context, 40f);
  int bottomHight=util.dip2px(context, 51f);
  int gridviewHeight=(WindowHeight-titleHeight-msgHeight-bottomHight)-YJApplication.StatusBarHeight;
  // Example: with WindowHeight 1920 and user ID 1, titleHeight is 576. If dip2px returns 120 and
  // 153 and StatusBarHeight is 60, gridviewHeight is 1011 and each cell is 337 px high.
  int griditemHeight=gridviewHeight/3;
 
  view.setLayoutParams(new AbsListView.LayoutParams(
    AbsListView.LayoutParams.MATCH_PARENT, griditemHeight));
  // A count above 99 shows as "99+". A count of 0 leaves the badge at the visibility the layout
  // gives it.
  if(menulist.get(position).num!=0){
   redImage.setVisibility(View.VISIBLE);
  if(menulist.get(position).num>99)
   redImage.setText("99+");
  else
   redImage.setText(menulist.get(position).num+"");
  }
  return view;
 }

}
