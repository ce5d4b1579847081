/*
 * Binds OrderDocModel documents to rows of the order_item_view layout, the same six-line layout
 * the sale list uses. Each row shows the number, date, supplier, storage, amount and operator with
 * Chinese labels. getView reuses a recycled row's ViewHolder from its tag, or inflates and tags a
 * new row, and then writes the fields of the model at that position.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.OrderDocModel;

import java.util.ArrayList;

public class StockDocListAdapter extends BaseAdapter {

    private ArrayList<OrderDocModel> list;

    private Context context;

    public StockDocListAdapter(Context context, ArrayList<OrderDocModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the typed model, so callers need no cast.
     */
    @Override
    public OrderDocModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.order_item_view, null);
            holder = new ViewHolder();

            // Holder fields are numbered from 0, while the layout ids run from groupItem1 to
            // groupItem6.
            holder.groupItem0 = (TextView) convertView
                    .findViewById(R.id.groupItem1);
            holder.groupItem1 = (TextView) convertView
                    .findViewById(R.id.groupItem2);
            holder.groupItem2 = (TextView) convertView
                    .findViewById(R.id.groupItem3);
            holder.groupItem3 = (TextView) convertView
                    .findViewById(R.id.groupItem4);
            holder.groupItem4 = (TextView) convertView
                    .findViewById(R.id.groupItem5);
            holder.groupItem5 = (TextView) convertView
                    .findViewById(R.id.groupItem6);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderDocModel ordermodel = new OrderDocModel();
        ordermodel = list.get(position);

        holder.groupItem0.setText("单号: " + ordermodel.getNumber());
        holder.groupItem1.setText("日期: " + ordermodel.getDt());
        // Every occurrence of the text "null" is removed from the supplier. A supplier stored as
        // the string null therefore shows as an empty value, and the same text is also stripped
        // from inside longer names.
        holder.groupItem2.setText("供货商: " + ordermodel.getSupplier_man().replace("null", ""));
        holder.groupItem3.setText("仓库: " + ordermodel.getStorage_name());
        // The amount appears after a currency sign exactly as getFmoney returns it, with no number
        // formatting.
        holder.groupItem4.setText("金额: ￥" + ordermodel.getFmoney());
        holder.groupItem5.setText("经办人: " + ordermodel.getOperator_name());

        return convertView;

    }

    static class ViewHolder {
        TextView groupItem0;
        TextView groupItem1;
        TextView groupItem2;
        TextView groupItem3;
        TextView groupItem4;
        TextView groupItem5;
    }

}
