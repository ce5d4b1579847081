/*
 * Asks the gateway, by a yjclient POST with i=checkVersion and the module name, whether a package
 * exists, and keeps its url and version in fields. showUpdateDialog then offers it and opens the
 * url with whatever app handles ACTION_VIEW. moduleCheckInstall must run first, because the dialog
 * reads those fields.
 */
package com.fenvarel.module.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fenvarel.baseplatform.communication.yjclient;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 可下载模块(如视频)的检查与下载提示; 网关指令checkVersion带module参数
 */
public class UpdateManager {

    private Context context;
    private String downloadUrl = "";
    private String version = "";

    public UpdateManager(Context context) {
        this.context = context;
    }

    /** 网关是否提供该模块的安装包 */
    public boolean moduleCheckInstall(String module) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("i", "checkVersion");
            params.put("module", module);
            // Any exception, such as a reply that is not JSON or has no message.code, is only
            // printed, and the result comes from downloadUrl as it stands.
            JSONObject object = new JSONObject(new yjclient(context).sendPost(params));
            // Only code 1 stores url and version; optString gives "" for a missing url, so the
            // check then returns false.
            if (object.getJSONObject("message").getInt("code") == 1) {
                downloadUrl = object.optString("url");
                version = object.optString("version");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadUrl.length() > 0;
    }

    /** 提示下载, 确定后用浏览器打开下载地址 */
    public void showUpdateDialog() {
        new AlertDialog.Builder(context).setTitle("软件更新")
                .setMessage("发现新版本" + version + "，是否下载安装？")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                    }
                })
                .setNegativeButton("以后再说", null).show();
    }
}
