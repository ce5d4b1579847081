/*
 * Builds and shows a modal prompt on the boss home page that offers a start-diagnosis action, a
 * become-member action and a close icon. showDialog creates a fresh AlertDialog and inflates its
 * layout. It wires the close icon to dismiss that dialog and the two text buttons to short toasts,
 * then sets the view with no spacing and shows it.
 */
package com.fenvarel.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;

/**
 * 功能：boss首页开始诊断弹出框
 */
public class BossMainStartDiagnoseDialog {
    /**
     * Used to build the dialog, inflate its layout and show the toasts from the click listeners.
     */
    private Context context;
    private Item item;
    private Handler handler;

    public final static int MESSAGE_OK = 1000;
    public final static int MESSAGE_CANCLE = 1001;

    public BossMainStartDiagnoseDialog(Context context) {
        this.context = context;
    }

    public BossMainStartDiagnoseDialog(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void showDialog() {
        // Created first and declared final so the close listener below can capture this exact
        // instance and dismiss it.
        final AlertDialog alert = new AlertDialog.Builder(context).create();
        // Replaced on every showDialog call, so the field only refers to the views of the most
        // recently shown dialog.
        item = new Item();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_boss_main_start_diagnose, null);
        item.tv_start = (TextView) view.findViewById(R.id.tv_diagnose_start);
        item.tv_be_vip = (TextView) view.findViewById(R.id.tv_diagnose_be_vip);
        item.iv_close = (ImageView) view.findViewById(R.id.iv_diagnose_close);
        item.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        item.tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "点击了开始", Toast.LENGTH_SHORT).show();
            }
        });
        item.tv_be_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "点击了成为会员", Toast.LENGTH_SHORT).show();
            }
        });
        // Zero spacing on all four sides lets the inflated layout fill the dialog edge to edge.
        alert.setView(view, 0, 0, 0, 0);
        alert.show();
    }

    /**
     * Holds the three clickable views of the current dialog so showDialog can attach their
     * listeners.
     */
    public class Item {
        TextView tv_start;
        TextView tv_be_vip;
        ImageView iv_close;
    }
}
