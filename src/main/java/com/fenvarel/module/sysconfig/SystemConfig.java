/*
 * Holds the app's settings (message freeze value, screen-lock flag, password, message tone) and
 * stores them as one row of the sysconfig table through DBhelper. Only the Context constructor
 * opens the database. getlocalConfig reads that row into this object's own fields and closes the
 * database; setlocalConfig reopens it if it is closed, updates or inserts the row, then closes it
 * again.
 */
package com.fenvarel.module.sysconfig;

import android.content.Context;
import android.database.Cursor;

import com.fenvarel.baseplatform.datastorage.DBhelper;

public class SystemConfig {
	// 待发消息冻结
	public int messageFrz = 5;
	// 开启手势密码的
	public boolean screenlock = false;
	//id
	public int id=0;
	//密码
	public String password="";
	public String MYTAG = "module.sysconfig.SystemConfig";
	//消息铃声
	public int msgtype=0;

	public SystemConfig() {
	}

	DBhelper dBhelper = new DBhelper();
	private Context content;

	public SystemConfig(Context m_context) {
		content = m_context;
		dBhelper.openOrCreateDatabase(content, "sysconfig", "sysconfig");
	}
	//读本地配置表
	public SystemConfig getlocalConfig() {
		// With id>0 and limit 1 at most one row comes back, so the loop runs at most once; on an
		// empty table the fields keep their current values.
		Cursor cursor = dBhelper
				.rawQuery(
						"select id, messagefrz,screenlock,password,msgtype from  sysconfig where id>? limit 1",
						new String[] { "0" });
		try {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				id= cursor.getInt(0);
				messageFrz = cursor.getInt(1);
				// The flag is stored as an integer, and any value above 0 reads as true.
				screenlock = cursor.getInt(2)>0;
				password = cursor.getString(3);
				msgtype=cursor.getInt(4);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 关闭数据库
		if(dBhelper!=null){
			this.close();
		}

		return this;

	}
	//写本地配置表
	public void setlocalConfig(SystemConfig systemConfig) {
		String sqlString = "";
		// 单引号转义，避免密码破坏SQL语句
		String escapedPassword = String.valueOf(systemConfig.password).replace("'", "''");
		// getlocalConfig closed the database; open it again before writing.
		if (!dBhelper.db.isOpen()) {
			dBhelper.openOrCreateDatabase(content, "sysconfig", "sysconfig");
		}
		// The UPDATE has no WHERE clause, so it rewrites every row. The INSERT leaves id for the
		// database to assign.
		if (systemConfig.id>0 || dBhelper.getCount("sysconfig")>0) {
			// 如果存在数据，就进行更新
			sqlString = "update sysconfig set messagefrz='"
					+ systemConfig.messageFrz + "',screenlock='"
					+ (systemConfig.screenlock ? 1 : 0) + "',password='"+ escapedPassword+"',msgtype='"+systemConfig.msgtype+"';";
		}else{
			//如果不存在，就进行插入
			sqlString = "insert into sysconfig(messagefrz,screenlock,password,msgtype) values('"
					+ systemConfig.messageFrz + "','"
					+ (systemConfig.screenlock ? 1 : 0) + "','"
					+ escapedPassword + "','"
					+systemConfig.msgtype+"');";
		}
		//执行SQL
		dBhelper.execSql(sqlString);
		// 关闭数据库
		if(dBhelper!=null){
			this.close();
		}
	}
	//关闭数据库
	public void close(){
		dBhelper.close();
		
	}
}
