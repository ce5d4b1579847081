/*
 * Holds one person's record as plain mutable data. It covers contact and organisation fields,
 * groups of fields for job changes, rewards, training, personal details, education, entry and
 * family members, and flags for list selection and header display. Apart from two booleans and the
 * int flag, every value is a String and is stored exactly as given, with no parsing or checking.
 * All fields are public, so callers can use them directly or through the accessors, and both
 * routes reach the same storage.
 */
package com.fenvarel.model;

public class ContactsModel{
	/**
	 * This field and every field down to imusername start as empty strings rather than null, so
	 * string calls on a fresh instance do not throw; header and the fields after it have no
	 * initialiser and start null.
	 */
	public String itemid = "";
	public String fup_files = "";
	public String telphone = "";
	public String email = "";
	public String rolename = "";
	public String truename = "";
	public String departname = "";
	public String areaname = "";
	public String pareaname = "";
	public String ppareaname = "";
	public String departid = "";
	public String year = "";
	public String birthday = "";
	/**
	 * isNotice is a String, not a boolean, so callers must compare it as text.
	 */
	public String isNotice = "";
	public String id_card = "";
	public String zodiac = "";
	public String zodiacmonth = "";
	public String username = "";
	public String imusername = "";
	/**
	 * Stays null until setHeader is called or the field is assigned, unlike the contact fields
	 * above it.
	 */
	public String header;
	/**
	 * Starts false; its getter is named ischecked() rather than following the isX pattern, so
	 * tools that look for isIschecked will not find it.
	 */
	public boolean ischecked = false;
	//入职调岗
		public String time_work;               //工作起始日期 
		public String work_unit;               //工作单位
		public String new_post;                //具体工作岗位
		public String treatment;
		public String dimission;               //离开原因

		//奖惩情况
		public String certifier;               //证明人
		//培训教育情况
		public String time_training_item;      // 起始时间
		public String train_organization;      //培训机构
		public String course;                  //课程
		public String credentials;             //证书

		//个人基本信息
		public String school;
		public String nation;                 //民族
		public String politics_status;        //政治面貌
		public String address;                //详细通讯地址
		public String marital_status_id;      //婚姻状况

		//学历信息
		public String time_item;                //学历时间
		public String major_item;               //专业
		public String education_item;           //学历

		//入职时
		public String staff_id_item;            //发起人工号
		public String staff_name_item;          //发起人姓名
		public String section_id_item;          //发起人部门id
		public String section_name_item;        //发起人部门
		public String entering_time_item;       //入职时间

		//家庭成员信息
		public String family_title;           //家庭成员称谓
		public String family_name;            //家庭成员姓名
		public String new_workunit;           //工作单位
		public String family_post;            //岗位
		public String family_address;         //详细通信地址
		public String family_phone;           //电话
		
		//选人
		public boolean isShowHeader = true; 

		/**
		 * An int, so it defaults to 0; no values for it are defined or checked in this class.
		 */
		public int flag;
		
		public String getHeader() {
			return header;
		}
		public void setHeader(String header) {
			this.header = header;
		}
		
		/**
		 * Reads the isShowHeader field, which starts true (the opposite of ischecked); the
		 * matching setter is named setIsShowHeader, so the getter and setter names do not mirror
		 * each other.
		 */
		public boolean isShowHeader() {
			return isShowHeader;
		}
		public void setIsShowHeader(boolean isShowHeader) {
			this.isShowHeader = isShowHeader;
		}
		public String getFamily_title() {
			return family_title;
		}
		public void setFamily_title(String family_title) {
			this.family_title = family_title;
		}
		public String getFamily_name() {
			return family_name;
		}
		public void setFamily_name(String family_name) {
			this.family_name = family_name;
		}
		public String getNew_workunit() {
			return new_workunit;
		}
		public void setNew_workunit(String new_workunit) {
			this.new_workunit = new_workunit;
		}
		public String getFamily_post() {
			return family_post;
		}
		public void setFamily_post(String family_post) {
			this.family_post = family_post;
		}
		public String getFamily_address() {
			return family_address;
		}
		public void setFamily_address(String family_address) {
			this.family_address = family_address;
		}
		public String getFamily_phone() {
			return family_phone;
		}
		public void setFamily_phone(String family_phone) {
			this.family_phone = family_phone;
		}
		public String getTime_work() {
			return time_work;
		}
		public void setTime_work(String time_work) {
			this.time_work = time_work;
		}
		public String getWork_unit() {
			return work_unit;
		}
		public void setWork_unit(String work_unit) {
			this.work_unit = work_unit;
		}
		public String getNew_post() {
			return new_post;
		}
		public void setNew_post(String new_post) {
			this.new_post = new_post;
		}
		public String getTreatment() {
			return treatment;
		}
		public void setTreatment(String treatment) {
			this.treatment = treatment;
		}
		public String getDimission() {
			return dimission;
		}
		public void setDimission(String dimission) {
			this.dimission = dimission;
		}
		public String getCertifier() {
			return certifier;
		}
		public void setCertifier(String certifier) {
			this.certifier = certifier;
		}
		public String getTime_training_item() {
			return time_training_item;
		}
		public void setTime_training_item(String time_training_item) {
			this.time_training_item = time_training_item;
		}
		public String getTrain_organization() {
			return train_organization;
		}
		public void setTrain_organization(String train_organization) {
			this.train_organization = train_organization;
		}
		public String getCourse() {
			return course;
		}
		public void setCourse(String course) {
			this.course = course;
		}
		public String getCredentials() {
			return credentials;
		}
		public void setCredentials(String credentials) {
			this.credentials = credentials;
		}
		public String getSchool() {
			return school;
		}
		public void setSchool(String school) {
			this.school = school;
		}
		public String getNation() {
			return nation;
		}
		public void setNation(String nation) {
			this.nation = nation;
		}
		public String getPolitics_status() {
			return politics_status;
		}
		public void setPolitics_status(String politics_status) {
			this.politics_status = politics_status;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public String getMarital_status_id() {
			return marital_status_id;
		}
		public void setMarital_status_id(String marital_status_id) {
			this.marital_status_id = marital_status_id;
		}
		public String getTime_item() {
			return time_item;
		}
		public void setTime_item(String time_item) {
			this.time_item = time_item;
		}
		public String getMajor_item() {
			return major_item;
		}
		public void setMajor_item(String major_item) {
			this.major_item = major_item;
		}
		public String getEducation_item() {
			return education_item;
		}
		public void setEducation_item(String education_item) {
			this.education_item = education_item;
		}
		public String getStaff_id_item() {
			return staff_id_item;
		}
		public void setStaff_id_item(String staff_id_item) {
			this.staff_id_item = staff_id_item;
		}
		public String getStaff_name_item() {
			return staff_name_item;
		}
		public void setStaff_name_item(String staff_name_item) {
			this.staff_name_item = staff_name_item;
		}
		public String getSection_id_item() {
			return section_id_item;
		}
		public void setSection_id_item(String section_id_item) {
			this.section_id_item = section_id_item;
		}
		public String getSection_name_item() {
			return section_name_item;
		}
		public void setSection_name_item(String section_name_item) {
			this.section_name_item = section_name_item;
		}
		public String getEntering_time_item() {
			return entering_time_item;
		}
		public void setEntering_time_item(String entering_time_item) {
			this.entering_time_item = entering_time_item;
		}
		/**
		 * Plain read of the selection flag; nothing here resets it, so a reused instance keeps its
		 * last checked state.
		 */
		public boolean ischecked() {
			return ischecked;
		}
		public void setIschecked(boolean ischecked) {
			this.ischecked = ischecked;
		}
		public int getFlag() {
			return flag;
		}
		public void setFlag(int flag) {
			this.flag = flag;
		}
		/**
		 * getUserName and setUserName use the same username field as getUsername and setUsername
		 * further down. A value stored through either setter is returned by both getters.
		 */
		public String getUserName() {
			return username;
		}
		/**
		 * Overwrites username directly, so it replaces anything set earlier through setUsername.
		 */
		public void setUserName(String m_username) {
			this.username = m_username;
		}
		public String getItemid() {
			return itemid;
		}
		public void setItemid(String itemid) {
			this.itemid = itemid;
		}
		public String getFup_files() {
			return fup_files;
		}
		public void setFup_files(String fup_files) {
			this.fup_files = fup_files;
		}
		public String getTelphone() {
			return telphone;
		}
		public void setTelphone(String telphone) {
			this.telphone = telphone;
		}
		public String getEmail() {
			return email;
		}
		public void setEmail(String email) {
			this.email = email;
		}
		public String getRolename() {
			return rolename;
		}
		public void setRolename(String rolename) {
			this.rolename = rolename;
		}
		public String getTruename() {
			return truename;
		}
		public void setTruename(String truename) {
			this.truename = truename;
		}
		public String getDepartname() {
			return departname;
		}
		public void setDepartname(String departname) {
			this.departname = departname;
		}
		public String getAreaname() {
			return areaname;
		}
		public void setAreaname(String areaname) {
			this.areaname = areaname;
		}
		public String getPareaname() {
			return pareaname;
		}
		public void setPareaname(String pareaname) {
			this.pareaname = pareaname;
		}
		public String getPpareaname() {
			return ppareaname;
		}
		public void setPpareaname(String ppareaname) {
			this.ppareaname = ppareaname;
		}
		public String getDepartid() {
			return departid;
		}
		public void setDepartid(String departid) {
			this.departid = departid;
		}
		public String getYear() {
			return year;
		}
		/**
		 * year is set on its own; nothing here derives it from birthday or keeps the two in step.
		 */
		public void setYear(String year) {
			this.year = year;
		}
		public String getBirthday() {
			return birthday;
		}
		/**
		 * Stores the birthday text unparsed; zodiac and zodiacmonth are not computed from it, so a
		 * caller that changes the birthday must update those fields itself.
		 */
		public void setBirthday(String mbirthday) {
			this.birthday = mbirthday;
		}
		public String getIsNotice() {
			return isNotice;
		}
		public void setIsNotice(String isNotice) {
			this.isNotice = isNotice;
		}
		public String getId_card() {
			return id_card;
		}
		/**
		 * The identity number is kept as given, with no length or format check.
		 */
		public void setId_card(String id_card) {
			this.id_card = id_card;
		}
		public String getZodiac() {
			return zodiac;
		}
		public void setZodiac(String zodiac) {
			this.zodiac = zodiac;
		}
		public String getZodiacmonth() {
			return zodiacmonth;
		}
		public void setZodiacmonth(String zodiacmonth) {
			this.zodiacmonth = zodiacmonth;
		}
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public String getImusername() {
			return imusername;
		}
		public void setImusername(String imusername) {
			this.imusername = imusername;
		}
}
