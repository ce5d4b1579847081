/*
 * Bean for one work-plan entry: time, participating departments, flag, title and item id, each
 * private with a plain getter and setter. String fields are null until set.
 */
package com.fenvarel.model;

public class WorkPlanModel {
	private String gettime;// 时间
	private String plandepart;// 参与部门
	private String planflag;// 标志（‘线’、‘点’、‘突’）
	private String plantitle;// 项目标题
	/**
	 * itemID defaults to 0, so an unset id cannot be told apart from a stored 0.
	 */
	private int itemID;// id

	public int getItemID() {
		return itemID;
	}

	public void setItemID(int itemID) {
		this.itemID = itemID;
	}

	public String getPlantitle() {
		return plantitle;
	}

	public void setPlantitle(String plantitle) {
		this.plantitle = plantitle;
	}

	public String getPlanflag() {
		return planflag;
	}

	public void setPlanflag(String planflag) {
		this.planflag = planflag;
	}

	public String getPlandepart() {
		return plandepart;
	}

	public void setPlandepart(String plandepart) {
		this.plandepart = plandepart;
	}

	public String getGettime() {
		return gettime;
	}

	public void setGettime(String gettime) {
		this.gettime = gettime;
	}

}
