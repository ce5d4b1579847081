/*
 * Binds DocumentModel entries to rows of document_yun_item, showing title, type, the miji value
 * and the detail text in the intro field. A new row view is inflated for each getView call, and
 * all four fields are read from the item at the given position.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.DocumentModel;

import java.util.ArrayList;

public class DocumentYunAdapter extends BaseAdapter{


    private ArrayList<DocumentModel> datemap = new ArrayList<DocumentModel>();
    private LayoutInflater inflater = null;
    private Context context;


    public DocumentYunAdapter(Context context, ArrayList<DocumentModel> maplist) {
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
        // Row ids are positions, so they shift when the backing list changes.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view = this.inflater.inflate(R.layout.document_yun_item, null);
        TextView title = (TextView)view.findViewById(R.id.title);
        TextView type = (TextView)view.findViewById(R.id.type);
        TextView miji =(TextView)view.findViewById(R.id.miji);
        TextView intro =(TextView)view.findViewById(R.id.intro);
        String str = ((DocumentModel)this.datemap.get(position)).getTitle();
        title.setText(str);
        // A null value from one of these getters leaves the matching field empty.
        type.setText(this.datemap.get(position).getType());
        miji.setText(this.datemap.get(position).getMiji());
        intro.setText(this.datemap.get(position).getDetail());
        return view;
    }
}
