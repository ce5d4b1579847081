/*
 * Shows DocumentModel entries in a simple list, each row built fresh from document_list_item with
 * the title, the item's id and its is_private value. The adapter reads the caller's ArrayList
 * directly, so counts and positions follow that list.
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
import com.fenvarel.model.DocumentModel;

import java.util.ArrayList;

public class DocumentMainAdapter extends BaseAdapter{


    private ArrayList<DocumentModel> datemap = new ArrayList<DocumentModel>();
    private LayoutInflater inflater = null;
    private Context context;


    public DocumentMainAdapter(Context context, ArrayList<DocumentModel> maplist) {
        this.datemap = maplist;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public int getCount()
    {
        return this.datemap.size();
    }

    public Object getItem(int position)
    {
        return this.datemap.get(position);
    }

    public long getItemId(int position)
    {
        // Row ids equal positions, not document ids.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view = this.inflater.inflate(R.layout.document_list_item, null);
        TextView title = (TextView)view.findViewById(R.id.title);
        TextView type = (TextView)view.findViewById(R.id.type);
        TextView itemid =(TextView)view.findViewById(R.id.itemid);
        String str = ((DocumentModel)this.datemap.get(position)).getTitle();
        ImageView gridIcon = (ImageView)view.findViewById(R.id.grid_icon);
        title.setText(str);
        itemid.setText(this.datemap.get(position).getId());
        // The view named type displays the item's is_private value, not a type string.
        type.setText(this.datemap.get(position).getIs_private());

        return view;
    }
}
