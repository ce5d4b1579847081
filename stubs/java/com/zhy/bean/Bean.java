// Stand-in for the tree view library's sample bean: a node id, its parent id and its label.
package com.zhy.bean;

public class Bean {
    private int id;
    private int pId;
    private String label;

    public Bean(int id, int pId, String label) {
        this.id = id;
        this.pId = pId;
        this.label = label;
    }
}
