/*
 * Holds one log record as mutable fields with getters and setters and no logic of its own; the
 * list adapters in this package read it to fill rows. Most String fields start as empty strings.
 * Several, such as reviewer, StateeditReason, logregtime, Logsum and the four title and id fields
 * near the end, start as null until set. OperationState and isnoread are ints that drive labels
 * and markers, while Workscore, Logevaluation and todaysales are compared as text by the adapters.
 */
package com.fenvarel.module.log;

/**
 * No equals, hashCode or toString is defined, so instances compare by identity and print as the
 * default object string.
 */
public class LogModel {

	/**
	 * This is a text status, separate from the numeric OperationState, and it starts as an empty
	 * string.
	 */
	private String logstatus = ""; // 日志状态(在职，离职)
	// 日志状态 0 未总结 1 已审核 2 已总结 3 已评定
	private int OperationState;
	// 审核原因
	private String StateeditReason;
	// 审核人
	private String reviewer;
	// 审核人id
	private String reviewerid;
	// 审核时间
	private String audittime;
	// pid
	private String evaluationpid;
	// 评分人
	private String evaluationp;
	// 评分时间
	private String evaluationtime;

	// 是否审核
	private String sh;
	// 评定
	private String Logevaluation;

	/**
	 * This is separate from Logcontent; the detail row renders getLogcontent, not this field.
	 */
	private String mLogcontent;
	// 工作分数
	private String Workscore = "";

	// 上级审核
	private String SupAssessment;
	/**
	 * It has no initializer, so it is null until set. The personal list checks it with NullUtil
	 * before converting it with TimeDealUtil and comparing it with Logtime.
	 */
	private String logregtime;

	// 是否已经读过
	private int isnoread;

	private String InsertTime = "";
	// 日志id
	private int id = 0;
	// 日志年月
	private String Logtime = "";
	// 用户id
	private int Userid = 0;
	// 用户名字
	private String Username = "";
	// 正标题 月计划的标题
	private String Title = "";
	// 开始时间
	private String Starttime = "";
	// 结束时间
	private String Endtime = "";
	/**
	 * The detail row shows this in its status view only when NullUtil reports a value.
	 */
	private String Zt = "";
	// 日志内容
	private String Logcontent = "";
	/**
	 * The personal list shows this value in each row's user-name view.
	 */
	private String Zu = "";
	private String Pu = "";
	// 部门名字
	private String Departname = "";
	// 权重
	private String Workweight = "";
	// 优先顺序
	private String Worksort = "";
	// 日
	private String Logday = "";

	/**
	 * The rolename field is declared further down; Java lets a method body use a field declared
	 * later in the class.
	 */
	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	// 父id
	private String Parentid = "";
	// 创建时间
	private String Createtime = "";
	// 状态
	private int Logstate = 0;
	// 类型
	private int Logtype = 0;
	// 备注
	private String Logremarks = "";
	// 自评分数
	private String Logscoring = "";

	/**
	 * This is the text form of the work type; the int Worktype1 has its own accessors, and the two
	 * are never synchronised.
	 */
	private String WorkType = "";
	/**
	 * These three detail strings start empty and change only through their own setters.
	 */
	private String addlogdetail = "";
	private String conclusionlogdetail = "";
	private String commentlogdetail = "";
	// 上级评分
	private String Superiorscoring = "";
	// 上级点评
	private String Superiorreview = "";
	// 总结
	private String Logsummary = "";
	/**
	 * This is distinct from Logsummary, which is the field the detail row displays as the summary.
	 */
	private String conclusion = "";

	// --------给用户使用------------//
	// pid
	private int Pid = 0;
	// 部门ID
	private int Deptid = 0;
	// 评论
	private String Review = "";
	// 绩效考核
	private int Genusmonth = 0;

	// log item的位置
	private int position = 0;
	// log group的位置
	private int groupPosition = 0;
	/**
	 * This is a third position slot beside position and groupPosition. All three are plain ints
	 * starting at 0, and their setters do no range check.
	 */
	private int position2 = 0;
	private String rolename = "";
	private String year = "";
	private String weekConclusion = "";
	private String name;
	private String weekTitle = "";
	/**
	 * It starts at 1, unlike the other int fields here, which start at 0.
	 */
	private int rzzt = 1;
	private String fileinfo = "";
	/**
	 * This int has no initializer, so it is 0 until set.
	 */
	private int Worktype1;

	/**
	 * 当天销量
	 */
	private String todaysales = "";
	/**
	 * These four fields have no initializer and stay null until their setters run.
	 */
	private String personMonthTitle;
	private String deptWeekTitle;
	private String monthId;
	private String weekId;

	public String getInsertTime() {
		return InsertTime;
	}

	public void setInsertTime(String insertTime) {
		InsertTime = insertTime;
	}

	public String getFileinfo() {
		return fileinfo;
	}

	public void setFileinfo(String fileinfo) {
		this.fileinfo = fileinfo;
	}

	public String getWorkType() {
		return WorkType;
	}

	public void setWorkType(String workType) {
		WorkType = workType;
	}

	public String getAddlogdetail() {
		return addlogdetail;
	}

	public void setAddlogdetail(String addlogdetail) {
		this.addlogdetail = addlogdetail;
	}

	public String getConclusionlogdetail() {
		return conclusionlogdetail;
	}

	public void setConclusionlogdetail(String conclusionlogdetail) {
		this.conclusionlogdetail = conclusionlogdetail;
	}

	public String getCommentlogdetail() {
		return commentlogdetail;
	}

	public void setCommentlogdetail(String commentlogdetail) {
		this.commentlogdetail = commentlogdetail;
	}

	public int getWorktype1() {
		return Worktype1;
	}

	public void setWorktype1(int worktype1) {
		Worktype1 = worktype1;
	}

	public String getReviewerid() {
		return reviewerid;
	}

	public void setReviewerid(String reviewerid) {
		this.reviewerid = reviewerid;
	}

	public String getEvaluationpid() {
		return evaluationpid;
	}

	public void setEvaluationpid(String evaluationpid) {
		this.evaluationpid = evaluationpid;
	}

	/**
	 * It is null until set. The detail row trims this value to decide whether to show the reviewer
	 * line.
	 */
	public String getReviewer() {
		return reviewer;
	}

	public void setReviewer(String reviewer) {
		this.reviewer = reviewer;
	}

	public String getAudittime() {
		return audittime;
	}

	public void setAudittime(String audittime) {
		this.audittime = audittime;
	}

	public String getEvaluationp() {
		return evaluationp;
	}

	public void setEvaluationp(String evaluationp) {
		this.evaluationp = evaluationp;
	}

	public String getEvaluationtime() {
		return evaluationtime;
	}

	public void setEvaluationtime(String evaluationtime) {
		this.evaluationtime = evaluationtime;
	}

	public String getLogregtime() {
		return logregtime;
	}

	public void setLogregtime(String logregtime) {
		this.logregtime = logregtime;
	}

	/**
	 * The personal list shows its unread marker for any value above 0.
	 */
	public int getIsnoread() {
		return isnoread;
	}

	public void setIsnoread(int isnoread) {
		this.isnoread = isnoread;
	}

	/**
	 * It is null until set. The detail row trims this value to choose between the fixed text and
	 * the reason itself.
	 */
	public String getStateeditReason() {
		return StateeditReason;
	}

	public void setStateeditReason(String stateeditReason) {
		StateeditReason = stateeditReason;
	}

	public String getSh() {
		return sh;
	}

	public void setSh(String sh) {
		this.sh = sh;
	}

	/**
	 * The personal list has a label and colour for 0 to 3 only.
	 */
	public int getOperationState() {
		return OperationState;
	}

	public void setOperationState(int operationState) {
		OperationState = operationState;
	}

	/**
	 * It is null until set. The month list calls equals on this value and treats the literal text
	 * "null" as the unsummarised state.
	 */
	public String getLogevaluation() {
		return Logevaluation;
	}

	public void setLogevaluation(String logevaluation) {
		Logevaluation = logevaluation;
	}

	public String getmLogcontent() {
		return mLogcontent;
	}

	public void setmLogcontent(String mLogcontent) {
		this.mLogcontent = mLogcontent;
	}

	/**
	 * It starts as an empty string, which the detail row shows as unrated. Only "100", "90", "80"
	 * and "60" map to grades there.
	 */
	public String getWorkscore() {
		return Workscore;
	}

	public void setWorkscore(String workscore) {
		this.Workscore = workscore;
	}

	public String getSupAssessment() {
		return SupAssessment;
	}

	public void setSupAssessment(String supAssessment) {
		this.SupAssessment = supAssessment;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getLogsum() {
		return Logsum;
	}

	public void setLogsum(String logsum) {
		this.Logsum = logsum;
	}

	/**
	 * This field is declared after its accessors and has no initializer, so getLogsum returns null
	 * until setLogsum runs.
	 */
	private String Logsum;

	public int getPosition2() {
		return position2;
	}

	public void setPosition2(int position2) {
		this.position2 = position2;
	}

	public int getGroupPosition() {
		return groupPosition;
	}

	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The personal list appends a plan suffix to this value for display and also parses it for
	 * comparison with logregtime.
	 */
	public String getLogtime() {
		return Logtime;
	}

	public void setLogtime(String logtime) {
		Logtime = logtime;
	}

	public int getUserid() {
		return Userid;
	}

	public void setUserid(int userid) {
		Userid = userid;
	}

	public String getUsername() {
		return Username;
	}

	public void setUsername(String username) {
		Username = username;
	}

	/**
	 * The detail row embeds this in HTML above the content, and the month list shows it as the row
	 * title.
	 */
	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getStarttime() {
		return Starttime;
	}

	public void setStarttime(String starttime) {
		Starttime = starttime;
	}

	public String getEndtime() {
		return Endtime;
	}

	public void setEndtime(String endtime) {
		Endtime = endtime;
	}

	public String getZt() {
		return Zt;
	}

	public void setZt(String zt) {
		Zt = zt;
	}

	public String getLogcontent() {
		return Logcontent;
	}

	public void setLogcontent(String logcontent) {
		Logcontent = logcontent;
	}

	public String getZu() {
		return Zu;
	}

	public void setZu(String zu) {
		Zu = zu;
	}

	public String getPu() {
		return Pu;
	}

	public void setPu(String pu) {
		Pu = pu;
	}

	public String getDepartname() {
		return Departname;
	}

	public void setDepartname(String departname) {
		Departname = departname;
	}

	/**
	 * It is shown with "%" appended, so it should hold only the number part.
	 */
	public String getWorkweight() {
		return Workweight;
	}

	public void setWorkweight(String workweight) {
		Workweight = workweight;
	}

	public String getWorksort() {
		return Worksort;
	}

	public void setWorksort(String worksort) {
		Worksort = worksort;
	}

	public String getLogday() {
		return Logday;
	}

	public void setLogday(String logday) {
		Logday = logday;
	}

	public String getParentid() {
		return Parentid;
	}

	public void setParentid(String parentid) {
		Parentid = parentid;
	}

	public String getCreatetime() {
		return Createtime;
	}

	public void setCreatetime(String createtime) {
		Createtime = createtime;
	}

	public int getLogstate() {
		return Logstate;
	}

	public void setLogstate(int logstate) {
		Logstate = logstate;
	}

	public int getLogtype() {
		return Logtype;
	}

	public void setLogtype(int logtype) {
		Logtype = logtype;
	}

	public String getLogremarks() {
		return Logremarks;
	}

	public void setLogremarks(String logremarks) {
		Logremarks = logremarks;
	}

	public String getLogscoring() {
		return Logscoring;
	}

	public void setLogscoring(String logscoring) {
		Logscoring = logscoring;
	}

	public String getSuperiorscoring() {
		return Superiorscoring;
	}

	public void setSuperiorscoring(String superiorscoring) {
		Superiorscoring = superiorscoring;
	}

	public String getSuperiorreview() {
		return Superiorreview;
	}

	public void setSuperiorreview(String superiorreview) {
		Superiorreview = superiorreview;
	}

	public String getLogsummary() {
		return Logsummary;
	}

	public void setLogsummary(String logsummary) {
		Logsummary = logsummary;
	}

	public int getPid() {
		return Pid;
	}

	public void setPid(int pid) {
		Pid = pid;
	}

	public int getDeptid() {
		return Deptid;
	}

	public void setDeptid(int deptid) {
		Deptid = deptid;
	}

	public String getReview() {
		return Review;
	}

	public void setReview(String review) {
		Review = review;
	}

	public int getGenusmonth() {
		return Genusmonth;
	}

	public void setGenusmonth(int genusmonth) {
		Genusmonth = genusmonth;
	}

	public String getWeekConclusion() {
		return weekConclusion;
	}

	public void setWeekConclusion(String weekConclusion) {
		this.weekConclusion = weekConclusion;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getConclusion() {
		return conclusion;
	}

	public void setConclusion(String conclusion) {
		this.conclusion = conclusion;
	}

	public String getWeekTitle() {
		return weekTitle;
	}

	public void setWeekTitle(String weekTitle) {
		this.weekTitle = weekTitle;
	}

	public int getRzzt() {
		return rzzt;
	}

	public void setRzzt(int rzzt) {
		this.rzzt = rzzt;
	}

	/**
	 * 获取日志状态
	 */

	public String getLogstatus() {
		return logstatus;
	}

	public void setLogstatus(String logstatus) {
		this.logstatus = logstatus;
	}

	public String getPersonMonthTitle() {
		return personMonthTitle;
	}

	public void setPersonMonthTitle(String personMonthTitle) {
		this.personMonthTitle = personMonthTitle;
	}

	public String getDeptWeekTitle() {
		return deptWeekTitle;
	}

	public void setDeptWeekTitle(String deptWeekTitle) {
		this.deptWeekTitle = deptWeekTitle;
	}

	public String getMonthId() {
		return monthId;
	}

	public void setMonthId(String monthId) {
		this.monthId = monthId;
	}

	public String getWeekId() {
		return weekId;
	}

	public void setWeekId(String weekId) {
		this.weekId = weekId;
	}

	/**
	 * The personal list treats only the exact text "0" as no income.
	 */
	public String getTodaysales() {
		return todaysales;
	}

	public void setTodaysales(String todaysales) {
		this.todaysales = todaysales;
	}

}
