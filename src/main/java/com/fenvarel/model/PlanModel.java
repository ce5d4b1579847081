/*
 * Holds one plan entry and implements Parcelable so Android can pass it between components, for
 * example inside an Intent or Bundle. writeToParcel flattens the three int fields and then the
 * eleven string fields in a fixed order, and CREATOR rebuilds an instance by reading them back in
 * that same order. The two sequences must stay in lockstep: adding, removing or reordering a field
 * on one side only shifts every later read and scrambles the rebuilt object.
 */
package com.fenvarel.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PlanModel implements Parcelable {

	private int itemid;
	private int taskid;
	private int userid;
	private String regtime;
	private String details;
	private String note;
	private String note1;
	private String appid;
	private String ppdetails;
	private String appregtime;
	private String appuserid;
	private String reportid;
	private String truename;
	private String apptruename;

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public int getTaskid() {
		return taskid;
	}

	public void setTaskid(int taskid) {
		this.taskid = taskid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getRegtime() {
		return regtime;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote1() {
		return note1;
	}

	public void setNote1(String note1) {
		this.note1 = note1;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getPpdetails() {
		return ppdetails;
	}

	public void setPpdetails(String ppdetails) {
		this.ppdetails = ppdetails;
	}

	public String getAppregtime() {
		return appregtime;
	}

	public void setAppregtime(String appregtime) {
		this.appregtime = appregtime;
	}

	public String getAppuserid() {
		return appuserid;
	}

	public void setAppuserid(String appuserid) {
		this.appuserid = appuserid;
	}

	public String getReportid() {
		return reportid;
	}

	public void setReportid(String reportid) {
		this.reportid = reportid;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getApptruename() {
		return apptruename;
	}

	public void setApptruename(String apptruename) {
		this.apptruename = apptruename;
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A Parcel carries no field names, so createFromParcel must read the same types in the
		// same sequence: three ints first, then the strings.
		dest.writeInt(itemid);
		dest.writeInt(taskid);
		dest.writeInt(userid);
		// writeString accepts null and readString gives it back as null, so unset strings survive
		// the round trip.
		dest.writeString(regtime);
		dest.writeString(details);
		dest.writeString(note);
		dest.writeString(note1);
		dest.writeString(appid);
		dest.writeString(ppdetails);
		dest.writeString(appregtime);
		dest.writeString(appuserid);
		dest.writeString(reportid);
		dest.writeString(truename);
		dest.writeString(apptruename);
	}

	/**
	 * Android finds this by reflection, so it must stay a public static field named CREATOR.
	 */
	public static final Parcelable.Creator<PlanModel> CREATOR = new Creator<PlanModel>() {

		@Override
		public PlanModel[] newArray(int size) {
			// Returns an array of the requested size whose elements are all null.
			return new PlanModel[size];
		}

		@Override
		public PlanModel createFromParcel(Parcel source) {
			// Built with the implicit no-arg constructor; because this creator is nested in
			// PlanModel, it can assign the private fields directly.
			PlanModel plan = new PlanModel();
			plan.itemid = source.readInt();
			plan.taskid = source.readInt();
			plan.userid = source.readInt();
			plan.regtime = source.readString();
			plan.details = source.readString();
			plan.note = source.readString();
			plan.note1 = source.readString();
			plan.appid = source.readString();
			plan.ppdetails = source.readString();
			plan.appregtime = source.readString();
			plan.appuserid = source.readString();
			plan.reportid = source.readString();
			plan.truename = source.readString();
			plan.apptruename = source.readString();
			return plan;
		}
	};
}
