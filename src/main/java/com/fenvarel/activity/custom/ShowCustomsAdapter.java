/*
 * Lists companies in a plain list, each row able to expand into a nested list of its contacts. The
 * expanded state lives as a "flag" entry in each company's own map. Tapping the header toggles it
 * and calls notifyDataSetChanged; getView then either clears the nested list or gives it a fresh
 * CustomsAdapter over the company's "contact" list. Tapping a contact opens
 * CustomLinkManNewLActivity with that contact's item id. Logos and photos load through Glide,
 * falling back to bundled drawables.
 */
package com.fenvarel.activity.custom;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.view.ScrollviewListView;
import com.fenvarel.activity.view.roundedimageview.RoundedImageView;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.module.custom.CustomModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each map needs "name", "lname", "logo" and an ArrayList<CustomModel> under "contact"; "flag" is
 * added by getView on first display.
 */
public class ShowCustomsAdapter extends BaseAdapter {

	// 上下文
	private Context context;
	// 完整列表数据
	private ArrayList<HashMap<String, Object>> data;

	public ShowCustomsAdapter(Context context,
			ArrayList<HashMap<String, Object>> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CompanyHolder companyHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_company, null);
			companyHolder = new CompanyHolder(convertView);
			convertView.setTag(companyHolder);
		} else {
			companyHolder = (CompanyHolder) convertView.getTag();
			companyHolder.tvcompany.setText(null);
			// A recycled row gets the default logo at once, so the previous company's image is not
			// left showing while the new one loads.
			companyHolder.logo.setImageResource(R.drawable.compaylogo);
			companyHolder.company_person.setText(null);
		}
		
		// flag: 0 收起, 1 展开联系人列表
		if(data.get(position).get("flag") == null){
			data.get(position).put("flag", 0);
		}
		
		final HashMap<String, Object> getcompany = data.get(position);
		final ArrayList<CustomModel> thiscustoms = ((ArrayList<CustomModel>)getcompany.get("contact"));
		companyHolder.tvcompany.setText(getcompany.get("name").toString());

		// 负责人
		companyHolder.company_person.setText(getcompany.get("lname").toString());
		
		// The listener is replaced on every bind, so the position it captures always matches the
		// company now shown in this row.
		companyHolder.layout_cinfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag only ever holds 0 or 1, so this toggles between them; toString lets the
				// Integer stored above be parsed back.
				if(Integer.valueOf(data.get(position).get("flag").toString()) == 0){
					data.get(position).put("flag", 1);
				}else{
					data.get(position).put("flag", 0);
				}
				// Rebinds the rows so getView redraws this one in its new state.
				ShowCustomsAdapter.this.notifyDataSetChanged();
			}
		});
		
		
		if(Integer.valueOf(data.get(position).get("flag").toString()) == 0){
			// A collapsed company gets no nested adapter, so its nested list shows no rows.
			companyHolder.listView.setAdapter(null);
			companyHolder.arror.setImageResource(R.drawable.right_arror_big);
		}else{
			companyHolder.listView.setVisibility(View.VISIBLE);
			companyHolder.arror.setImageResource(R.drawable.down_arror_big);
			// A new nested adapter is made on every bind of an expanded row, over the same list
			// stored in the company map.
			CustomsAdapter adapter = new CustomsAdapter(thiscustoms);
			companyHolder.listView.setAdapter(adapter);
			companyHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position1, long id) {
					Intent intent = new Intent();
					// position1 indexes the nested contact list, not the company row; the id is
					// sent as a string.
					intent.putExtra("compoyid", "" + thiscustoms.get(position1).getItemid());
					intent.setClass(context, CustomLinkManNewLActivity.class);
					context.startActivity(intent);
				}
			});
		}
		
		

		// logo

		String thisclogo = getcompany.get("logo").toString();
		if (thisclogo.length() > 0 && !thisclogo.equals("null")) {
			yjconfig yjconfig1 = new yjconfig(context);
			String url = null;
			try {
				// The "/tel/phonenew.aspx" part is cut from the base URL. For a stored path "img/x
				// y.jpg", encoding gives "img%2Fx+y.jpg", then "+" becomes "%20" and "%2F" becomes
				// "/", giving "img/x%20y.jpg" after the base and a slash.
				url = yjconfig1.getURL().replace("/tel/phonenew.aspx", "")
						+ "/" + URLEncoder.encode(thisclogo, "UTF-8").replace("+", "%20").replace("%2F", "/");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				companyHolder.logo.setImageResource(R.drawable.compaylogo);
			}
			String urls = url + "?a=100";
			Glide.with(context).load(urls).into(companyHolder.logo);
		} else {
			companyHolder.logo.setImageResource(R.drawable.compaylogo);
		}

		return convertView;
	}

	class CompanyHolder {
		// logo
		RoundedImageView logo;
		// 公司名
		TextView tvcompany;
		// 负责人
		TextView company_person;
		
		RelativeLayout layout_cinfo;
		// 联系人
		ScrollviewListView listView;
		
		ImageView arror;

		public CompanyHolder(View view) {
			this.layout_cinfo = (RelativeLayout) view
					.findViewById(R.id.layout_cinfo);
			this.tvcompany = (TextView) view.findViewById(R.id.company);
			this.logo = (RoundedImageView) view.findViewById(R.id.company_logo);
			this.company_person = (TextView) view
					.findViewById(R.id.company_person);
			this.listView = (ScrollviewListView) view
					.findViewById(R.id.show_customs);
			this.arror = (ImageView) view.findViewById(R.id.arror);
		}
	}

	/**
	 * Caches the views of one nested contact row.
	 */
	class CustomHolder {

		// 客户头像
		ImageView ivphoto;
		// 姓名
		TextView tvname;
		// 电话
		TextView tvphone;
		ImageView willgone;

		public CustomHolder(View view) {
			this.ivphoto = (ImageView) view.findViewById(R.id.custom_photo);
			this.tvname = (TextView) view.findViewById(R.id.custom_name);
			this.tvphone = (TextView) view.findViewById(R.id.custom_phone);
			this.willgone = (ImageView) view.findViewById(R.id.willgone);
		}
	}
	
	/**
	 * Binds one nested row per CustomModel, using the outer adapter's context for inflation and
	 * Glide.
	 */
	class CustomsAdapter extends BaseAdapter{

		ArrayList<CustomModel> customModels;

		public CustomsAdapter(ArrayList<CustomModel> customModels) {
			super();
			this.customModels = customModels;
		}

		@Override
		public int getCount() {
			return customModels.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			CustomHolder customHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_customs, null);
				customHolder = new CustomHolder(convertView);
				convertView.setTag(customHolder);
			} else {
				customHolder = (CustomHolder) convertView.getTag();
				customHolder.tvname.setText(null);
				customHolder.tvphone.setText(null);
				// Recycled rows get the default photo before the new one loads.
				customHolder.ivphoto.setImageResource(R.drawable.headericon);
			}
			
			// 最后一项隐藏分隔线
			if(position == customModels.size()-1){
				customHolder.willgone.setVisibility(View.GONE);
			}else{
				// Visibility is set in both branches because a recycled row may have been the last
				// row before.
				customHolder.willgone.setVisibility(View.VISIBLE);
			}
			
			customHolder.tvname.setText(customModels.get(position).getName());
			customHolder.tvphone.setText(customModels.get(position).getPhone());
			// 没有头像时使用默认头像

			if (customModels.get(position).getPhotopath().length() > 0
					&& !customModels.get(position).getPhotopath().equals("null")) {
				// An empty or "null" photo path keeps the default headericon; otherwise the URL is
				// built as for the company logo.
				yjconfig yjconfig1 = new yjconfig(context);
				String url = null;
				try {
					url = yjconfig1.getURL().replace("/tel/phonenew.aspx", "")
							+ "/" + URLEncoder.encode(customModels.get(position).getPhotopath(), "UTF-8").replace("+", "%20").replace("%2F", "/");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					customHolder.ivphoto.setImageResource(R.drawable.headericon);
				}
				String urls = url + "?a=100";
				Glide.with(context).load(urls).into(customHolder.ivphoto);
			} else {
				customHolder.ivphoto.setImageResource(R.drawable.headericon);
			}
			return convertView;
		}
		
	}

}
