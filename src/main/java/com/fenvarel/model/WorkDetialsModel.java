/*
 * Plain data holder for one task's details: an item with up to three sub-affairs, each carrying
 * its own content, status and audit status, plus assignment, execution and audit times and names.
 * Every field is public and mutable and there are no methods, so callers read and write fields
 * directly; String fields start as empty strings and int fields at 0, so an unset field is never
 * null.
 */
package com.fenvarel.model;

/**
 * 任务详情
 */
public class WorkDetialsModel {
	public int id = 0;
	public int itemid = 0;
	public int userid = 0;
	public int check = 0;
	public int roleid = 0;// 角色
	public int type = 0;

	public String username = "";

	public String affairsone = "";
	public String affairsonestatus = "";
	public String affairsoneauditstatus = "";

	public String affairstwo = "";
	public String affairstwostatus = "";
	public String affairstwoauditstatus = "";

	public String affairsthree = "";
	public String affairsthreestatus = "";
	public String affairsthreeauditstatus = "";

	public String detailed = "";
	public String auditstatus = "";
	public String audituserid = "";
	public String ausitusername = "";
	
	/**
	 * Times are kept as free-form strings; nothing here parses or checks a format, so ordering or
	 * comparing them is left to the caller.
	 */
	public String plaintime = "";
	public String donetime = "";
	public String audittime = "";

	public String plainstatus = "";// 指派状态:1 指派；0未指派
	public String plainstatusname = "";
    public String donestatus = "";//是否执行状他 1 执行；0 未执行
	public String donestatusname = "";
    public String auditstatusname = "";//审核状态名称
	public String jstatus = "";//进度 0：未执行；1：执行中；2：延时完成；3：拖期未完成；4：分项进度
	public String statusone="";//进度1:0：未执行；1：执行中；2：延时完成；3：拖期未完成；4：分项进度//执行后显示
	public String statustwo="";//进度2:0：未执行；1：执行中；2：延时完成；3：拖期未完成；4：分项进度//执行后显示
	public String statusthree="";//进度3:0：未执行；1：执行中；2：延时完成；3：拖期未完成；4：分项进度//执行后显示
	
	
	public String regtime = "";

	public String departid = "";
	public String zj1 = "";
	public String zj2 = "";
	public String zj3 = "";
	public String audit = "";
	public String starttime = "";
	public String endtime = "";
	// 搜索
	public String searchdepart = "";
	public String searchtruename = "";
	
	/**
	 * 是否有审核权限
	 */
	public boolean checkAuthority = false;
}
