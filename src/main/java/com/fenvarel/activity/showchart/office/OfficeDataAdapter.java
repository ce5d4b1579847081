/*
 * Binds a list of OfficeModel rows to a four-column layout of name, expected count, actual count
 * and ratio. The adapter keeps the list reference it is given, so a caller that appends to that
 * list and calls notifyDataSetChanged sees the new rows. Each column takes the first non-empty
 * value among the row's late-rate, work-plan and notice-reading fields, which lets one layout
 * serve all three statistics.
 */
package com.fenvarel.activity.showchart.office;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.office.OfficeModel;

import java.util.ArrayList;

public class OfficeDataAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<OfficeModel> data;
    /**
     * One holder field is reused across calls; getView reassigns it before each use.
     */
    private ViewHolder holder = null;

    public OfficeDataAdapter(Context context, ArrayList<OfficeModel> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as its id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A row is inflated and its four text views cached in the view's tag only when no recycled
        // view is passed in. A recycled view reuses its cached holder.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_officedata,
                    null);
            holder.tv_one = (TextView) view.findViewById(R.id.tv_data1);
            holder.tv_two = (TextView) view.findViewById(R.id.tv_data2);
            holder.tv_three = (TextView) view.findViewById(R.id.tv_data3);
            holder.tv_four = (TextView) view.findViewById(R.id.tv_data4);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String yingdao = data.get(i).getYingdao();
        String chidao = data.get(i).getChidao();
        String latebilv = data.get(i).getLatebilv();

        String yingjiao = data.get(i).getYingjiao();
        String shiji = data.get(i).getShiji();
        String planbilv = data.get(i).getPlanbilv();
        String yingducount = data.get(i).getYingducount();
        String youxiaocount = data.get(i).getYouxiaocount();
        String logbilv = data.get(i).getLogbilv();

        holder.tv_one.setText(data.get(i).getTruename());

        // Fallback order is the late-rate value, then the work-plan value, then the notice value.
        // The "".equals check comes first and is null-safe, so null and empty values are both
        // skipped. If all three are empty the text is left as it was, which for a recycled row is
        // its earlier content.
        if (!"".equals(yingdao) && yingdao != null) {
            holder.tv_two.setText(yingdao);
        } else if (!"".equals(yingjiao) && yingjiao != null) {
            holder.tv_two.setText(yingjiao);
        } else if (!"".equals(yingducount) && yingducount != null) {
            holder.tv_two.setText(yingducount);
        }

        // Same fallback order for the actual-count column.
        if (!"".equals(chidao) && chidao != null) {
            holder.tv_three.setText(chidao);
        } else if (!"".equals(shiji) && shiji != null) {
            holder.tv_three.setText(shiji);
        } else if (!"".equals(youxiaocount) && youxiaocount != null) {
            holder.tv_three.setText(youxiaocount);
        }

        // Same fallback order for the ratio column.
        if (!"".equals(latebilv) && latebilv != null) {
            holder.tv_four.setText(latebilv);
        } else if (!"".equals(planbilv) && planbilv != null) {
            holder.tv_four.setText(planbilv);
        } else if (!"".equals(logbilv) && logbilv != null) {
            holder.tv_four.setText(logbilv);
        }
        return view;
    }

    /**
     * Caches the four text views of one row so getView avoids repeated findViewById calls.
     */
    public static class ViewHolder {
        TextView tv_one;
        TextView tv_two;
        TextView tv_three;
        TextView tv_four;
    }
}
