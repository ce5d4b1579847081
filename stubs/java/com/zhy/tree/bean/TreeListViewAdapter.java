// Stand-in for the tree view library: a ListView adapter over beans (fields id, pId, label) shown as a tree; a click opens/closes a node.
package com.zhy.tree.bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class TreeListViewAdapter<T> extends BaseAdapter {
    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);
    }

    protected final Context mContext;
    protected final List<Node> mAllNodes = new ArrayList<Node>();
    protected List<Node> mNodes = new ArrayList<Node>();
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public TreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        mContext = context;
        Map<Integer, Node> byId = new LinkedHashMap<Integer, Node>();
        for (T bean : datas) {
            // Beans are read through fields that must be named id, pId and label here, while the
            // tree view library finds these fields through its TreeNodeId, TreeNodePid and
            // TreeNodeLabel annotations.
            Node node = new Node(field(bean, "id").getInt(bean), field(bean, "pId").getInt(bean),
                    String.valueOf(field(bean, "label").get(bean)));
            byId.put(node.getId(), node);
        }
        for (Node node : byId.values()) {
            Node parent = byId.get(node.getpId());
            if (parent != null && parent != node)
                node.setParent(parent);
        }
        for (Node node : byId.values())
            if (node.getParent() == null)
                addSubtree(node, defaultExpandLevel);
        mNodes = visibleNodes();
        tree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Node node = mNodes.get(position);
                if (!node.isLeaf()) {
                    node.setExpand(!node.isExpand());
                    mNodes = visibleNodes();
                    notifyDataSetChanged();
                }
                if (onTreeNodeClickListener != null)
                    onTreeNodeClickListener.onClick(node, position);
            }
        });
    }

    private static Field field(Object bean, String name) {
        try {
            Field f = bean.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException(bean.getClass().getName() + " has no field " + name);
        }
    }

    private void addSubtree(Node node, int expandLevel) {
        node.setExpand(node.getLevel() < expandLevel);
        mAllNodes.add(node);
        for (Node child : node.getChildren())
            addSubtree(child, expandLevel);
    }

    private List<Node> visibleNodes() {
        List<Node> visible = new ArrayList<Node>();
        for (Node node : mAllNodes)
            if (node.isVisible())
                visible.add(node);
        return visible;
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
        onTreeNodeClickListener = listener;
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Node getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        View view = getConvertView(node, position, convertView, parent);
        view.setPadding(node.getLevel() * 30, 3, 3, 3);
        return view;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
