/*
 * Stores work plan entries in a local SQLite table named workplan and reads them back as
 * WorkPlanModel objects. A WorkPlanHelper opened on workplan.db supplies the database, and each
 * method fetches a handle from it into the shared db field before running its query. Lookups
 * filter by item ID and day, by day alone, or by department, title and day, while findList passes
 * any query arguments straight through. Call destoryDB when finished to close the helper.
 */
package com.fenvarel.module.calender;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenvarel.model.WorkPlanModel;
import com.fenvarel.util.util;

import java.util.ArrayList;

public class WorkplanModule {
	private WorkPlanHelper dbOpenHelper = null;
	/**
	 * Every method reassigns this from the helper, so it holds whichever handle was fetched last.
	 */
	private SQLiteDatabase db;

	 
    	public WorkplanModule(Context context) {  
    	// 创建一个WorkPlanHelper对象，该对象会自动创建数据库文件  
    	dbOpenHelper = new WorkPlanHelper(context,"workplan.db");  
    	// Opens the database as soon as the module is built; later methods fetch their own handle
    	// again.
    	db = dbOpenHelper.getWritableDatabase();  
    	
    	}  
	//判断是否存在插入的改工作计划列表
	public boolean workPlanIsExist(int id ,String time)
	{
		boolean exist = false;
		Cursor cur = null;
		try{
			db = dbOpenHelper.getWritableDatabase();
			String sql = "select workplan.itemID,workplan.gettime from workplan where  workplan.itemID=?"
			+" and workplan.gettime=?";
			
			cur = db.rawQuery(sql, new String[]{String.valueOf(id), time});
		    // moveToNext succeeds only when at least one row matched, so the count check below
		    // then always passes; no match or an exception leaves exist false.
		    if (cur.moveToNext()) {
		    	int count = cur.getCount();
		    	if (count>0)
		    	{
		    		exist = true;
		    	}
			}
		}catch(Exception e){
			Log.v("E", e.getMessage());
		}finally{
			// Runs whether the query succeeded or threw, releasing the database and the cursor
			// after their null checks.
			if(null!=db)
				db.close();
			if(null!=cur)
				cur.close();
		}

		return exist;
	}
	//保存工作计划列表
	public Long SaveWorkPlan(WorkPlanModel workmodel)
	{
		db = dbOpenHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("itemID", workmodel.getItemID());
		cv.put("plantitle", workmodel.getPlantitle());
		cv.put("planflag", workmodel.getPlanflag());
		cv.put("plandepart", workmodel.getPlandepart());
		cv.put("gettime", workmodel.getGettime());
		
		util.logE("sda106", "sdgfg");
		// Android's insert returns the new row ID, or -1 if the insert failed, and that value is
		// passed back unchanged.
		Long uid = db.insert("workplan", null, cv);// 执行插入操作
		util.logE("SaveUserInfo", uid + "");
		return uid;
	}
	/**
	 * 获得本地选中时间的工作计划列表
	 */
	public ArrayList<WorkPlanModel> getLocalClientList(String getselectday) {
		ArrayList<WorkPlanModel> clientList = new ArrayList<WorkPlanModel>();
		db = dbOpenHelper.getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery("select * from workplan where gettime=?",
					new String[]{getselectday});
			// Builds one model per row stored for the given day and reads each column by name, so
			// the column order in the table does not matter.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				int workid = cursor.getInt(cursor
						.getColumnIndex("itemID"));
				String title = cursor.getString(cursor
						.getColumnIndex("plantitle"));
				String starttime = cursor.getString(cursor
						.getColumnIndex("gettime"));
				String officenames = cursor.getString(cursor
						.getColumnIndex("plandepart"));
				String isread =cursor.getString(cursor
						.getColumnIndex("planflag"));
				
				WorkPlanModel planmodel = new WorkPlanModel();
				planmodel.setItemID(workid);
				planmodel.setPlantitle(title);
				planmodel.setGettime(starttime);
				planmodel.setPlandepart(officenames);
				planmodel.setPlanflag(isread);
				clientList.add(planmodel);
			}
			cursor.close();
		} catch (Exception e) {

			// An error part way through is only printed, and the rows already collected are still
			// returned.
			e.printStackTrace();
		}
		db.close();
		
		util.logE("localsize", clientList.size()+"");
		return clientList;

	}	
	//修改工作计划
	public int UpdateWorkPlan(WorkPlanModel workmodel)
	{
		db = dbOpenHelper.getReadableDatabase();  
		ContentValues cv = new ContentValues();
		cv.put("itemID", workmodel.getItemID());
		cv.put("plantitle", workmodel.getPlantitle());
		cv.put("gettime", workmodel.getGettime());
		cv.put("plandepart", workmodel.getPlandepart());
		// Rewrites item ID, title, day and department on every row whose planflag equals 已读 and
		// returns how many rows changed; planflag itself is not written.
		int id = db.update("workplan", cv, "planflag=?", new String[]{"已读"});
		
		Log.e("UpdateUserInfo", id+"");
		return id;
	}

	
	public WorkPlanModel findOne(String gettime,String plantitle,String plandepart) throws SQLException {
		WorkPlanModel workplan = new WorkPlanModel();
		db = dbOpenHelper.getWritableDatabase();
		String[] col = {"itemID", "plantitle", "gettime",
				"plandepart", "planflag" };
		Cursor mCursor = db.query(true, "workplan", col,
				"plandepart=? and plantitle=? and gettime=?",
				new String[]{plandepart, plantitle, gettime}, null, null,
				null, null);
		// Only the first distinct match is copied; with no match the caller gets a model with
		// default field values, never null.
		if (mCursor != null && mCursor.moveToFirst()) {
			workplan.setItemID(mCursor.getInt(mCursor.getColumnIndex("itemID")));
			workplan.setPlantitle(mCursor.getString(mCursor.getColumnIndex("plantitle")));
			workplan.setPlanflag(mCursor.getString(mCursor.getColumnIndex("planflag")));
			workplan.setPlandepart(mCursor.getString(mCursor.getColumnIndex("plandepart")));
			workplan.setGettime(mCursor.getString(mCursor.getColumnIndex("gettime")));
		}
		return workplan;
	}
	
		public Cursor findList(boolean distinct, String tableName, String[] columns,
				String selection, String[] selectionArgs, String groupBy,
				String having, String orderBy, String limit) {
			db = dbOpenHelper.getWritableDatabase();
			// The caller receives the open cursor and must close it.
			return db.query(distinct, tableName, columns, selection,
					selectionArgs, groupBy, having, orderBy, limit);
		}
		
		public void destoryDB() {
			// Closing the helper closes the database it has open.
			if (null != dbOpenHelper)
				dbOpenHelper.close();
		}

}
