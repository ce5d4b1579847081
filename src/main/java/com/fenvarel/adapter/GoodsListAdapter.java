/*
 * Lists shopping cart entries, each row showing the goods picture, name, price and quantity plus a
 * delete button. Rows are recycled through the ViewHolder stored as the view tag, so every field
 * is rebound on each getView call. Pressing delete removes the entry from the ShoppingCarModule
 * store by item id and from the in-memory list, then redraws. The list passed in is the one
 * changed, so the caller sees the removal too.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.model.ShoppingCarModel;
import com.fenvarel.module.invoice.ShoppingCarModule;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class GoodsListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ShoppingCarModel> list;
    /**
     * One ShoppingCarModule is created per adapter and is used only by the delete buttons.
     */
    private ShoppingCarModule carmodule;

    public GoodsListAdapter(Context ctx, ArrayList<ShoppingCarModel> maplist) {
        context = ctx;
        list = maplist;
        carmodule = new ShoppingCarModule(context);
    }

    /**
     * 計算總數
     *
     * @return
     */
    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * 通過位置獲取
     *
     * @param position
     * @return
     */
    @Override
    public ShoppingCarModel getItem(int position) {
        return list.get(position);
    }

    /**
     * 通過位置獲取id
     *
     * @param position
     * @return
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A row is inflated only when no recycled view is given. Otherwise the holder saved in the
        // tag supplies the child views without repeating findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.goodscheckedlist_item_view, null);
            viewHolder = new ViewHolder();
            viewHolder.goodsimg = (ImageView) convertView.findViewById(R.id.goods_img);
            viewHolder.goodsname = (TextView) convertView.findViewById(R.id.goods_name);
            viewHolder.goodsprice = (TextView) convertView.findViewById(R.id.goods_price);
            viewHolder.goodscount = (TextView) convertView.findViewById(R.id.goods_count);
            viewHolder.goodsdel = (ImageView) convertView.findViewById(R.id.goods_img_del);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.goodsname.setText(getItem(position).getTitle());
        // Price is shown as "￥:" followed by getSaleprice(), so a sale price of 12.5 shows
        // "￥:12.5".
        viewHolder.goodsprice.setText("￥:" + getItem(position).getSaleprice());
        // A non-empty picture path is loaded from the server, and an empty one shows the
        // goods_detail placeholder. Because rows are recycled, the placeholder branch also
        // replaces a picture left by an earlier bind.
        if (getItem(position).getPic().toString().length() > 0) {
            yjconfig configpath = new yjconfig(context);
            ImageLoader loader = new ImageLoader(context);
            try {
                // Removing "/tel/phonenew.aspx" from the configured URL leaves the site base. The
                // trimmed picture path is then encoded with "/" kept and spaces as %20, so
                // "img/a b.jpg" becomes "img/a%20b.jpg".
                String encodedAddress = configpath.getURL().replace("/tel/phonenew.aspx", "") + "/" + URLEncoder.encode(getItem(position).getPic().toString().trim(), "UTF-8").replace("+", "%20").replace("%2F", "/");
                loader.DisplayImage(encodedAddress, viewHolder.goodsimg, false);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            viewHolder.goodsimg.setImageResource(R.drawable.goods_detail);
        }
        // Appending "" turns the count into a String, so setText shows the number instead of
        // reading it as a resource id.
        viewHolder.goodscount.setText(getItem(position).getBuynum()+"");
        // The listener is replaced on each bind, so it refers to the position of the latest bind.
        // The store delete runs before the list removal. notifyDataSetChanged then rebinds the
        // rows, so the positions of later items shift down by one.
        viewHolder.goodsdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               int shopitemid = getItem(position).getItemid();
               carmodule.delete(shopitemid);
               list.remove(position);
               notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views; it is attached with setTag when the row is first inflated.
     */
    static class ViewHolder {
        ImageView goodsimg;
        TextView goodsname;
        TextView goodsprice;
        TextView goodscount;
        ImageView goodsdel;
    }
}
