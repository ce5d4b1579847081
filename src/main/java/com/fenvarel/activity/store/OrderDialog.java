/*
 * Shows an order before it is paid or applied for: its number, one row per item with its price,
 * and the summed total. The map given to the constructor supplies the number, the item list and
 * the isAll flag. The local user's id picks the action: user 1 gets a pay button that passes the
 * total to callBcak. Any other user gets an apply button and a reason field whose text goes to
 * callBcak2. Close and cancel only dismiss.
 */
package com.fenvarel.activity.store;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.module.users.UserModule;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderDialog extends Dialog {
	private ImageView iv_close;
	private Button btn_pay;
	private Button btn_cancel;
	private TextView tv_orderno;
	private ListView listview;
	private ListViewAdapter adapter;
	private HashMap<String, Object> map = new HashMap<String, Object>();
	private Context context;
	private List<HashMap<String, Object>> orderList = new ArrayList<HashMap<String, Object>>();
	private String orderNumber = "";
	private TextView tv_sum;
	private TextView tv_yh;
	private boolean isAll = false;
	private EditText et_apply_reason;
	private OnSureClickListener clickListener;

	public OrderDialog(Context context) {
		super(context);
	}

	public OrderDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * map must hold "order_list" as a list of maps with "showname" and "price", and "isAll" as an
	 * integer string. "1" sets isAll, any other integer clears it, and a non-integer throws here.
	 */
	public OrderDialog(Context context, int theme,
			HashMap<String, Object> map,
			OnSureClickListener clickListener) {
		super(context, theme);
		this.context = context;
		this.map = map;
		this.clickListener = clickListener;
		orderNumber = String.valueOf(map.get("order_number"));
		orderList = (List<HashMap<String, Object>>) map.get("order_list");
		isAll = (Integer.parseInt(String.valueOf(map.get("isAll"))) == 1) ? true
				: false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_order);
		initView();
	}

	private void initView() {
		iv_close = (ImageView) findViewById(R.id.iv_close);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		tv_orderno = (TextView) findViewById(R.id.tv_orderno);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new ListViewAdapter();
		tv_sum = (TextView) findViewById(R.id.tv_sum);
		tv_yh = (TextView) findViewById(R.id.tv_yh);
		et_apply_reason = (EditText) findViewById(R.id.et_apply_reason);

		UserModule um = new UserModule(context);
		final int userid = um.getlocalUser().getUserID();
		if (userid == 1) {
			btn_pay.setText("支付");
			et_apply_reason.setVisibility(View.GONE);
		} else {
			btn_pay.setText("申请");
			et_apply_reason.setVisibility(View.VISIBLE);
		}

		tv_orderno.setText(orderNumber);
		listview.setAdapter(adapter);
		BigDecimal total = BigDecimal.ZERO;
		// Prices are summed as decimals: "10.5" and "20" give 30.5, shown as "¥30.5".
		for (int i = 0; i < orderList.size(); i++) {
			double temp = Double.parseDouble(String.valueOf(orderList.get(i)
					.get("price")));
			total = total.add(BigDecimal.valueOf(temp));
		}
		double sum = total.doubleValue();
		// With isAll the total is struck through and tv_yh is shown; otherwise tv_yh is hidden.
		// setFlags replaces any other paint flags on tv_sum.
		if (isAll) {
			tv_sum.setText("¥" + total.toPlainString());
			tv_sum.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			tv_yh.setVisibility(View.VISIBLE);
		} else {
			tv_sum.setText("¥" + total.toPlainString());
			tv_yh.setVisibility(View.GONE);
		}
		// Copied to a final local so the pay listener can pass it on; the double comes from the
		// exact decimal sum.
		final double fsum = sum;
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		if (userid == 1) {
			btn_pay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickListener.callBcak(fsum);
					dismiss();
				}
			});
		} else {
			btn_pay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String apply_reason = et_apply_reason.getText().toString();
					clickListener.callBcak2(apply_reason);
					dismiss();
				}
			});
		}

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orderList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.dialog_order_list_item, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
			// The name's bytes are decoded again as UTF-8; if that throws, the row keeps its
			// inflated text.
			try {
				String name = new String(String.valueOf(orderList.get(position)
						.get("showname")).getBytes(), "UTF-8");
				tv_name.setText(name);
			} catch (UnsupportedEncodingException e) {
			}
			tv_price.setText("¥"+String.valueOf(orderList.get(position).get("price")));
			return view;
		}

	}

	/**
	 * callBcak receives the order total for user 1, and callBcak2 receives the typed reason,
	 * possibly empty, for other users. Each is called before the dialog dismisses.
	 */
	public interface OnSureClickListener {
		public void callBcak(double price);

		public void callBcak2(String apply_reason);
	}
}
