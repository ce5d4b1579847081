// Stand-in for the Baidu map SDK: an info window over the map (used as a type only).
package com.baidu.mapapi.map;

public class InfoWindow {
}
