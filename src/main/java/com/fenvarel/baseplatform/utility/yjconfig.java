/*
 * Holds the gateway address, taken either from the value cached in YJApplication or freshly from
 * ConfigModule.
 */
package com.fenvarel.baseplatform.utility;

import android.content.Context;

import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.module.sysconfig.ConfigModule;

/**
 * 网关地址: 服务器设置界面保存在配置表(ConfigModule)中的地址, 形如 http://主机/tel/phonenew.aspx
 */
public class yjconfig {

    private String url = "";

    public yjconfig() {
        // Uses the cached address without touching the configuration table.
        url = YJApplication.getServerURL;
    }

    public yjconfig(Context context) {
        initURL(context);
    }

    /** 从配置表读取网关地址 */
    public void initURL(Context context) {
        url = new ConfigModule(context).getUrl();
        // Also refreshes the cache that the no-argument constructor reads.
        YJApplication.getServerURL = url;
    }

    public String getURL() {
        return url;
    }

    /**
     * Returns the same value as getURL.
     */
    public String getUrl() {
        return url;
    }
}
