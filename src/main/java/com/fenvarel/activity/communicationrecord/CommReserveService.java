/*
 * Runs a background reminder for communication reservations. onCreate starts a thread that, while
 * YJApplication.isKnown is false, reads the local reservation list every five minutes. For each
 * reservation falling within the next 24 hours, it builds a title with the customer name and the
 * remaining HH:mm:ss, then calls createInform. createInform sets isKnown to true, so at most one
 * notification is posted per run and the loop stops after its current pass and sleep. The loop
 * passes itemId, reservationid, title and content to createInform through fields. onBind returns
 * null, so clients cannot bind to the service.
 */
package com.fenvarel.activity.communicationrecord;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.ReserveModel;
import com.fenvarel.model.communicationrecord.CommunicationRecordModule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("NewApi")
public class CommReserveService extends Service {
    
	private Context context;
	private  int reservationid;//预约表id
	int itemId;
	private int itemid;
	private String customname;
	private String title;
	private String content;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override  
    public void onCreate() { 
		context = getApplicationContext();
		new Thread(){//开启子线程检测是否有预约到时的通讯记录
			public void run() {
				while(YJApplication.isKnown == false){
					
					CommunicationRecordModule cRecordModule=new CommunicationRecordModule(context);
					ArrayList<ReserveModel> rArrayList=new ArrayList<ReserveModel>();
					rArrayList = cRecordModule.getReservationList();
					for(int i=0;i<rArrayList.size();i++){
						String date=rArrayList.get(i).getReservationtime();
						// Characters 6 through 18 (13 characters) are parsed as epoch
						// milliseconds. A non-numeric or too-short string throws, which ends the
						// polling thread.
						long time=Long.valueOf(date.substring(6, 19));
						// The calendar's time zone does not change the instant, so d.getTime()
						// equals time.
						TimeZone zone = TimeZone.getTimeZone("GMT+0800");
						Calendar c = Calendar.getInstance(zone);
						c.setTimeInMillis(time);
						Date d = c.getTime();
						System.out.println("预约提醒  预约时间date.substring(6, 19); ============"+date.substring(6, 19));
						System.out.println("预约提醒  预约时间time; ============"+d.getTime());
						int customerid=rArrayList.get(i).getCustomerid();
						customname=cRecordModule.getCustomName(customerid);//获取客户名
						System.out.println("预约提醒  客户名============"+customname);
						// note1 is parsed as an integer and becomes the itemid that the
						// notification opens.
						itemId = Integer.valueOf(rArrayList.get(i).getNote1());
						Date currdate = new Date();
						System.out.println("预约提醒  当前时间 ============"+currdate.getTime());
						// 86400000 ms is 24 hours. Reservations already past do not pass this check.
						if((d.getTime()-currdate.getTime())<=86400000 && d.getTime()>=currdate.getTime())//比较大小
						{
							reservationid=rArrayList.get(i).getItemid();
							
							SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");   
							// 格式化的是时间差，不能按本地时区偏移
							formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
							// Example: a reservation 2 h 5 min 30 s ahead gives a difference of
							// 7530000 ms, which formats as "02:05:30".
							String hms = formatter.format(d.getTime()-currdate.getTime());
							System.out.println("预约提醒  剩余时间  -----------"+
									(d.getTime()-currdate.getTime())+"格式化 "+hms);
							
							title="您距离与"+customname+"预约的时间还有"+hms;
							content="点击查看预约详情";
							createInform();
						}
					}
					try {
						// 300000 ms is five minutes between scans.
						Thread.sleep(300000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
    }  
	
	protected void createInform() {
		if(YJApplication.isKnown == false){
			// Set before posting, so later calls and the polling loop stop.
			YJApplication.isKnown = true;
			// 创建打开沟通详情的Intent
			Intent intent = new Intent();
			intent.setClass(this, CommRecordDetailsActivity.class);
			intent.putExtra("itemid", itemId);
			// Request code 0 with FLAG_UPDATE_CURRENT means an existing pending intent keeps its
			// identity but takes this itemId extra.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// 创建一个通知
			Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.ic_partial_secure).setTicker(title)
					.setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(content).setContentIntent(pendingIntent).build();
			// 设置通知为默认的声音
			notification.defaults = Notification.DEFAULT_SOUND;  		
			// 设置通知为默认振动
			notification.defaults = Notification.DEFAULT_VIBRATE; 
			// 很重要。所有的通知必须调用NotificationManager的notify方法才能真正地发送出去。
			NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// The notification id comes from the reservation row id, so posting again for the same
			// reservation replaces the earlier notification.
			nManager.notify(reservationid+12435, notification);
		}
	}
}
