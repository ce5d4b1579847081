/*
 * Builds a fixed main-menu table that links server-side menu IDs and names to local IDs, local
 * names and drawable resource IDs, and looks up a drawable by server ID. initMainMenuList creates
 * a new list of fifteen maps on every call, each with the keys serverId, serverName, localId,
 * localName and resourceId. getResourceByServerId rebuilds that list on each call and scans it, so
 * the two methods share no state and can be called in any order.
 */
package com.fenvarel.util;

import com.fenvarel.activity.etn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
* 菜单资源工具类
* */
public class MenuUtil {

    /**
     * 服务器端菜单ID,菜单名称
     * 本地菜单id,菜单名称
     * 资源id(drawable)
     */
    public static List<HashMap<String, Object>> initMainMenuList(){
        // Entries keep the order they are added in, and each call returns a fresh mutable list, so
        // a caller's changes to it are not seen by later calls.
        List<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map;

        // The first entry has serverId -1 and an empty serverName, unlike the other entries, which
        // all have positive IDs and names.
        map = new HashMap<String, Object>();
        map.put("serverId", -1);
        map.put("serverName", "");
        map.put("localId", 1);
        map.put("localName", "系统消息");
        map.put("resourceId", R.drawable.mes1);
        mList.add(map);

        map = new HashMap<String, Object>();
        map.put("serverId", 7);
        map.put("serverName", "工作汇报");
        map.put("localId", 4);
        map.put("localName", "工作计划");
        map.put("resourceId", R.drawable.dairy1);
        mList.add(map);

        map = new HashMap<String, Object>();
        map.put("serverId", 8);
        map.put("serverName", "客户管理");
        map.put("localId", 9);
        map.put("localName", "客户管理");
        map.put("resourceId", R.drawable.crm1);
        mList.add(map);

        map = new HashMap<String, Object>();
        map.put("serverId", 12);
        map.put("serverName", "邮箱");
        // This localId is the String "6", while the other entries store Integer values, so a
        // reader should convert it with String.valueOf rather than cast it.
        map.put("localId", "6");
        map.put("localName", "企业邮箱");
        map.put("resourceId", R.drawable.mail1);
        mList.add(map);

        map = new HashMap<String, Object>();
        map.put("serverId", 17);
        map.put("serverName", "人力资源");
        map.put("localId", 3);
        map.put("localName", "通讯录");
        map.put("resourceId", R.drawable.cont1);
        mList.add(map);

        map = new HashMap<String, Object>();
        map.put("serverId", 33);
        map.put("serverName", "新闻管理");
        map.put("localId", 7);
        map.put("localName", "企业新闻");
        map.put("resourceId", R.drawable.news1);
        mList.add(map);

        map = new HashMap<String, Object>();
        map.put("serverId", 34);
        map.put("serverName", "知识管理");
        map.put("localId", 8);
        map.put("localName", "企业知识");
        map.put("resourceId", R.drawable.knowledge1);
        mList.add(map);

        map = new HashMap<String, Object>();
        map.put("serverId", 35);
        map.put("serverName", "公告管理");
        map.put("localId", 2);
        map.put("localName", "企业公告");
        map.put("resourceId", R.drawable.sysnotice1);
        mList.add(map);

        map = new HashMap<String, Object>();
        map.put("serverId", 42);
        map.put("serverName", "流程审批");
        map.put("localId", 10);
        map.put("localName", "流程审批");
        map.put("resourceId", R.drawable.liucheng1);
        mList.add(map);

        map = new HashMap<String, Object>();
        map.put("serverId", 66);
        map.put("serverName", "文件柜");
        map.put("localId", 32);
        map.put("localName", "文件柜");
        map.put("resourceId", R.drawable.documentimg);
        mList.add(map);

        map = new HashMap<String, Object>();
        map.put("serverId", 1104);
        map.put("serverName", "出入库设置");
        map.put("localId", 11);
        map.put("localName", "进销存");
        map.put("resourceId", R.drawable.invoice);
        mList.add(map);

        map = new HashMap<String, Object>();
        map.put("serverId", 4104);
        map.put("serverName", "财务");
        map.put("localId", 12);
        map.put("localName", "财务管理");
        map.put("resourceId", R.drawable.financial);
        mList.add(map);

        map = new HashMap<String, Object>();
        map.put("serverId", 6104);
        map.put("serverName", "任务管理");
        map.put("localId", 5);
        map.put("localName", "任务管理");
        map.put("resourceId", R.drawable.renwu1);
        mList.add(map);

        map = new HashMap<String, Object>();
        map.put("serverId", 6114);
        map.put("serverName", "监控");
        map.put("localId", 16);
        map.put("localName", "星河眼睛");
        map.put("resourceId", R.drawable.videoicon2);
        mList.add(map);

        map = new HashMap<String, Object>();
        map.put("serverId", 6116);
        map.put("serverName", "GPS定位");
        map.put("localId", 13);
        map.put("localName", "地图定位");
        map.put("resourceId", R.drawable.ditu1);
        mList.add(map);
        return mList;
    }

    public static int getResourceByServerId(int serverId){
        // Stays 0 when no entry matches; for example, serverId 99 returns 0.
        int res = 0;
        List<HashMap<String, Object>> list = initMainMenuList();
        for (int i=0;i<list.size();i++){
            // String.valueOf followed by parseInt turns whatever object is stored into an int,
            // which for these boxed Integers is the same number.
            int temp = Integer.parseInt(String.valueOf(list.get(i).get("serverId")));
            // The loop does not stop at a match, so with duplicate serverIds the last one would
            // win; for example, serverId 12 matches only the fourth entry and returns
            // R.drawable.mail1.
            if(temp==serverId){
                res = Integer.parseInt(String.valueOf(list.get(i).get("resourceId")));
            }
        }
        return res;
    }
}
