/*
 * Shows one marker on a Baidu map at coordinates taken from the launching intent, centred there at
 * zoom level 14. onCreate reads the extras: ly gives the longitude and lx the latitude, falling
 * back to the field defaults, and linkurl gives an image path. The map view's pause, resume and
 * destroy are forwarded from the activity lifecycle, and the marker icon is released on destroy.
 * showImg builds a dialog that loads an image from a URL derived from the app's configured address
 * and that path.
 */
package com.fenvarel.activity.map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.fenvarel.activity.email.ProcessingPictures;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.module.contact.ContactModule;
import com.fenvarel.views.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShowPositionActivity  extends BaseActivity {

    private MapView mMapView = null;    // 地图View
    private BaiduMap mBaiduMap;

    String url;
    Bitmap bitmap;
    // 初始化全局 bitmap 信息，不用时及时 recycle
    BitmapDescriptor bdA = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_marka);
    /**
     * Marker position; the intent extras overwrite these defaults in onCreate before the map is
     * centred.
     */
    double mLon5 = 116.402096;
    double mLat5 = 39.942057;
    private				Marker mMarkerA;
    private InfoWindow mInfoWindow;

    /**
     * Image path from the intent, with every occurrence of the text null removed.
     */
    private	String linkurl  = "";
    private yjconfig config = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YJApplication.getInstance().addActivity(
                ShowPositionActivity.this);
        setContentView(R.layout.activity_show_position);
        setTitle("签到位置");
        initBottom();
        // Back opens MySignActivity as a new activity and closes this one.
        tvback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ShowPositionActivity.this, MySignActivity.class);
                startActivity(intent);
                ShowPositionActivity.this.finish();
            }
        });
        tvset.setVisibility(View.GONE);

        Intent intent = getIntent();
        // ly is read as longitude and lx as latitude; a missing extra keeps the default
        // coordinate.
        mLon5=intent.getDoubleExtra("ly", 116.402096);
        mLat5=intent.getDoubleExtra("lx", 39.942057);
        linkurl=intent.getStringExtra("linkurl");
        // Removes every occurrence of the text null, so nullimg/a.jpg becomes img/a.jpg.
        linkurl=linkurl.replace("null", "");
        // 获取地图控件引用
        mMapView =  (MapView) findViewById(R.id.showmapView);
        mBaiduMap = mMapView.getMap();
        // Zoom is applied first and the centre second, so the map opens at level 14 over the
        // passed position.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);
        mBaiduMap.setMapStatus(
                MapStatusUpdateFactory.newLatLng(new LatLng(mLat5, mLon5)));
        // Must follow the reading of the extras, since the marker is placed at mLat5 and mLon5.
        initOverlay();
    }

    /**
     * 添加覆盖物
     */
    public void initOverlay() {
        // add marker overlay
        LatLng llA = new LatLng(mLat5, mLon5);

        //构建MarkerOption 用于在地图上添加Marker
        MarkerOptions ooA = new MarkerOptions().position(llA).icon(bdA)
                .zIndex(9).draggable(false);

        //下跳动画效果
        ooA.animateType(MarkerOptions.MarkerAnimateType.drop);
        //在地图上添加Marker，并显示
        mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
    }


    @Override
    protected void onPause() {
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        mMapView.onResume();
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // MapView的生命周期与Activity同步，当activity销毁时需调用MapView.onDestroy()
        mMapView.onDestroy();
        super.onDestroy();
        // 回收 bitmap 资源
        bdA.recycle();
    }

    /**
     * Takes the image path as a parameter that shadows the linkurl field, and builds and shows a
     * dialog around the image view from the show_signin_img layout.
     */
    private void showImg(final String linkurl)
    {
        View view = LayoutInflater.from(this).inflate(
                R.layout.show_signin_img, null);
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setView(view);

        // Stores the dialog's image view in the field, so each call replaces it.
        imgFace = (ImageView)view.findViewById(R.id.signin_img);

        try
        {
            new ProcessingPictures();
            // A blank path skips loading and the dialog shows without an image; a null path throws
            // inside this try and is only logged by the outer catch.
            if(linkurl.trim().length()>0)
            {
                ImageLoader imgloader=new ImageLoader(this);
                yjconfig config =new yjconfig(this);
                contactModule = new ContactModule(this);
                try {
                    // The path goes after the configured URL minus "/tel/phonenew.aspx";
                    // slashes are kept and spaces become %20, so "img/a b.jpg" becomes
                    // "img/a%20b.jpg".
                    String url=config.getURL().replace("/tel/phonenew.aspx", "")+"/"+ URLEncoder.encode(linkurl,"UTF-8").replace("+", "%20").replace("%2F", "/");
                    // The view is handed to the lazy loader, and then the bitmap is also fetched
                    // through the contact module and set on the view directly.
                    imgloader.DisplayImageAsbg(url, imgFace, false);

                    Bitmap bitmap  = contactModule.getBitmap(url);
                    imgFace.setImageBitmap(bitmap);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        catch(Exception e){

            Log.e("", e.toString());
        }
        // Both buttons only dismiss the dialog.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog=builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        // Sets the same view again with zero spacing, so the image sits without the dialog's
        // default padding around it.
        alertDialog.setView(view, 0, 0, 0, 0);
        alertDialog.show();

    }
    /**
     * Declared after the methods; showImg replaces both on each call.
     */
    ImageView imgFace;
    ContactModule contactModule;
}
