/*
 * Task record for a workflow, holding the same task fields as the details model plus a workflow
 * type id, type name and title, and extra inputs such as param_i, spinote and otherstep. Each
 * field is public and also exposed through a getter/setter pair that only reads or assigns it, so
 * direct field access and accessor calls see the same state. Neither fields nor accessors validate
 * anything; status codes, ids and times are stored exactly as given.
 */
package com.fenvarel.model;

/**
 * 任务
 */
public class WorkFlowModel {
	/**
	 * Numeric keys (id, userid, roleid, type) are ints defaulting to 0, so 0 is what an unset key
	 * reads as.
	 */
	public int id = 0;
	
	public int userid = 0;
	
	public int roleid = 0;// 角色
	public int type = 0;
	
	public String param_i="";

	/**
	 * Unlike the details model, itemid is a String here, so copying between the two needs a
	 * conversion such as Integer.parseInt, which throws on an empty or non-numeric value.
	 */
	public String itemid = "";
	public String spinote = "";
	public String otherstep = "";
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
	/**
	 * audituserid is a String while userid is an int, so the two cannot be compared directly
	 * without converting one of them.
	 */
	public String audituserid = "";
	public String ausitusername = "";
	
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
	 * These three fields have no initializer, so unlike every other String field here they read as
	 * null until set; callers concatenating them or calling methods on them must allow for that.
	 */
	public String wftypeid;
	public String wftypename;
	public String title;
	
	/**
	 * Accessors follow the JavaBean pattern (getX/setX, isX for booleans), so bean-based tools can
	 * map properties by name; each one is a direct read or write of the field with no side
	 * effects.
	 */
	public String getWftypeid() {
		return wftypeid;
	}
	public void setWftypeid(String wftypeid) {
		this.wftypeid = wftypeid;
	}
	public String getWftypename() {
		return wftypename;
	}
	public void setWftypename(String wftypename) {
		this.wftypename = wftypename;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * setId and the other setters overwrite without checks, so a negative or zero id is stored as
	 * is.
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public int getRoleid() {
		return roleid;
	}
	public void setRoleid(int roleid) {
		this.roleid = roleid;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * The underscore is kept in the accessor names, so bean tools see a property called param_i.
	 */
	public String getParam_i() {
		return param_i;
	}
	public void setParam_i(String param_i) {
		this.param_i = param_i;
	}
	public String getItemid() {
		return itemid;
	}
	public void setItemid(String itemid) {
		this.itemid = itemid;
	}
	public String getSpinote() {
		return spinote;
	}
	public void setSpinote(String spinote) {
		this.spinote = spinote;
	}
	public String getOtherstep() {
		return otherstep;
	}
	public void setOtherstep(String otherstep) {
		this.otherstep = otherstep;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	/**
	 * The three affairs come as parallel triples (content, status, audit status); keeping one
	 * affair's three values consistent is up to the caller, since nothing links their setters.
	 */
	public String getAffairsone() {
		return affairsone;
	}
	public void setAffairsone(String affairsone) {
		this.affairsone = affairsone;
	}
	public String getAffairsonestatus() {
		return affairsonestatus;
	}
	public void setAffairsonestatus(String affairsonestatus) {
		this.affairsonestatus = affairsonestatus;
	}
	public String getAffairsoneauditstatus() {
		return affairsoneauditstatus;
	}
	public void setAffairsoneauditstatus(String affairsoneauditstatus) {
		this.affairsoneauditstatus = affairsoneauditstatus;
	}
	public String getAffairstwo() {
		return affairstwo;
	}
	public void setAffairstwo(String affairstwo) {
		this.affairstwo = affairstwo;
	}
	public String getAffairstwostatus() {
		return affairstwostatus;
	}
	public void setAffairstwostatus(String affairstwostatus) {
		this.affairstwostatus = affairstwostatus;
	}
	public String getAffairstwoauditstatus() {
		return affairstwoauditstatus;
	}
	public void setAffairstwoauditstatus(String affairstwoauditstatus) {
		this.affairstwoauditstatus = affairstwoauditstatus;
	}
	public String getAffairsthree() {
		return affairsthree;
	}
	public void setAffairsthree(String affairsthree) {
		this.affairsthree = affairsthree;
	}
	public String getAffairsthreestatus() {
		return affairsthreestatus;
	}
	public void setAffairsthreestatus(String affairsthreestatus) {
		this.affairsthreestatus = affairsthreestatus;
	}
	public String getAffairsthreeauditstatus() {
		return affairsthreeauditstatus;
	}
	public void setAffairsthreeauditstatus(String affairsthreeauditstatus) {
		this.affairsthreeauditstatus = affairsthreeauditstatus;
	}
	public String getDetailed() {
		return detailed;
	}
	public void setDetailed(String detailed) {
		this.detailed = detailed;
	}
	public String getAuditstatus() {
		return auditstatus;
	}
	public void setAuditstatus(String auditstatus) {
		this.auditstatus = auditstatus;
	}
	public String getAudituserid() {
		return audituserid;
	}
	public void setAudituserid(String audituserid) {
		this.audituserid = audituserid;
	}
	public String getAusitusername() {
		return ausitusername;
	}
	public void setAusitusername(String ausitusername) {
		this.ausitusername = ausitusername;
	}
	/**
	 * Time fields are plain strings, so setters accept any text and nothing ensures plaintime
	 * comes before donetime or audittime.
	 */
	public String getPlaintime() {
		return plaintime;
	}
	public void setPlaintime(String plaintime) {
		this.plaintime = plaintime;
	}
	public String getDonetime() {
		return donetime;
	}
	public void setDonetime(String donetime) {
		this.donetime = donetime;
	}
	public String getAudittime() {
		return audittime;
	}
	public void setAudittime(String audittime) {
		this.audittime = audittime;
	}
	/**
	 * Status codes are stored as strings like those listed beside the fields; a setter accepts any
	 * string, including values outside that list.
	 */
	public String getPlainstatus() {
		return plainstatus;
	}
	public void setPlainstatus(String plainstatus) {
		this.plainstatus = plainstatus;
	}
	public String getPlainstatusname() {
		return plainstatusname;
	}
	public void setPlainstatusname(String plainstatusname) {
		this.plainstatusname = plainstatusname;
	}
	public String getDonestatus() {
		return donestatus;
	}
	public void setDonestatus(String donestatus) {
		this.donestatus = donestatus;
	}
	public String getDonestatusname() {
		return donestatusname;
	}
	public void setDonestatusname(String donestatusname) {
		this.donestatusname = donestatusname;
	}
	public String getAuditstatusname() {
		return auditstatusname;
	}
	public void setAuditstatusname(String auditstatusname) {
		this.auditstatusname = auditstatusname;
	}
	public String getJstatus() {
		return jstatus;
	}
	public void setJstatus(String jstatus) {
		this.jstatus = jstatus;
	}
	public String getStatusone() {
		return statusone;
	}
	public void setStatusone(String statusone) {
		this.statusone = statusone;
	}
	public String getStatustwo() {
		return statustwo;
	}
	public void setStatustwo(String statustwo) {
		this.statustwo = statustwo;
	}
	public String getStatusthree() {
		return statusthree;
	}
	public void setStatusthree(String statusthree) {
		this.statusthree = statusthree;
	}
	public String getRegtime() {
		return regtime;
	}
	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}
	public String getDepartid() {
		return departid;
	}
	public void setDepartid(String departid) {
		this.departid = departid;
	}
	public String getZj1() {
		return zj1;
	}
	public void setZj1(String zj1) {
		this.zj1 = zj1;
	}
	public String getZj2() {
		return zj2;
	}
	public void setZj2(String zj2) {
		this.zj2 = zj2;
	}
	public String getZj3() {
		return zj3;
	}
	public void setZj3(String zj3) {
		this.zj3 = zj3;
	}
	public String getAudit() {
		return audit;
	}
	public void setAudit(String audit) {
		this.audit = audit;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getSearchdepart() {
		return searchdepart;
	}
	public void setSearchdepart(String searchdepart) {
		this.searchdepart = searchdepart;
	}
	public String getSearchtruename() {
		return searchtruename;
	}
	public void setSearchtruename(String searchtruename) {
		this.searchtruename = searchtruename;
	}
	/**
	 * checkAuthority is declared below its accessors; field order does not matter to methods in
	 * Java, so these return the field's current value, false until set.
	 */
	public boolean isCheckAuthority() {
		return checkAuthority;
	}
	public void setCheckAuthority(boolean checkAuthority) {
		this.checkAuthority = checkAuthority;
	}
	/**
	 * The boolean getter uses the is prefix, giving a bean property named return_value.
	 */
	public boolean isReturn_value() {
		return return_value;
	}
	public void setReturn_value(boolean return_value) {
		this.return_value = return_value;
	}
	/**
	 * 是否有审核权限
	 */
	public boolean checkAuthority = false;
	
	/**
	 * Defaults to false, so a fresh model reports false until setReturn_value(true) or a direct
	 * assignment.
	 */
	public boolean return_value=false;
}
