// Stand-in for the tree view library: one tree node with its parent, children and open state.
package com.zhy.tree.bean;

import java.util.ArrayList;
import java.util.List;

public class Node {
    private final int id;
    private final int pId;
    private final String name;
    private boolean expand;
    private Node parent;
    private final List<Node> children = new ArrayList<Node>();

    public Node(int id, int pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public Node getParent() {
        return parent;
    }

    void setParent(Node parent) {
        this.parent = parent;
        parent.children.add(this);
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpand() {
        return expand;
    }

    // Closing a node closes its whole subtree.
    public void setExpand(boolean expand) {
        this.expand = expand;
        if (!expand)
            for (Node child : children)
                child.setExpand(false);
    }

    public boolean isVisible() {
        return parent == null || (parent.isExpand() && parent.isVisible());
    }
}
