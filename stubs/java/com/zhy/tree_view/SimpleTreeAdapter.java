// Stand-in for the tree view library's sample adapter: one text row per node, marked open/closed, showing
// the label up to its first comma (DepartListActivity packs "name,manager,parent,isbusiness,note," into it).
package com.zhy.tree_view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zhy.tree.bean.Node;
import com.zhy.tree.bean.TreeListViewAdapter;

import java.util.List;

public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T> {
    public SimpleTreeAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(tree, context, datas, defaultExpandLevel);
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        row.setMinHeight(96);
        row.setText((node.isLeaf() ? "   " : node.isExpand() ? "▼ " : "▶ ") + node.getName().split(",")[0]);
        return row;
    }
}
