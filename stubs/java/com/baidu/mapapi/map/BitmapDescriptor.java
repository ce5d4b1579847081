// Stand-in for the Baidu map SDK: a marker image, kept as its resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    // Holds no bitmap, so there is nothing to free.
    public void recycle() {
    }
}
