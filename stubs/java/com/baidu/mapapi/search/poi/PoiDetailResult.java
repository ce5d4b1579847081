// Stand-in for the Baidu search SDK: details of one place (used as a type only).
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
