/*
 * Holds one user's account and profile data, including department and role, as a bean. Accessor
 * names do not always match field names: for example, getTureName reads truename and setURoleid
 * writes urole.
 */
package com.fenvarel.model;

public class UserModel {
    private int UserID = 0;
    private String UserName = "";
    /**
     * password and upasswdencrypt are separate fields with separate accessors. Setting one leaves
     * the other as it was, and the class transforms neither.
     */
    private String password = "";
    private int departid = 0;
    /**
     * urole starts at -1 while the other ints start at 0, so getURoleid returns -1 until
     * setURoleid stores another value.
     */
    private int urole = -1;
    private String truename = "";
    private String facefile = "";
    private String mobile = "";
    private String address = "";
    private String departname = "";
    private String upasswdencrypt = "";
    /**
     * compentence alone has no initializer, so getCompentence returns null, not the empty string,
     * until it is set.
     */
    private String compentence;



    public String getCompentence() {
        return compentence;
    }

    public void setCompentence( String compentence) {
        this.compentence = compentence;
    }
    public void setUpasswdencrypt(String passwd) {
		 this.upasswdencrypt = passwd;
	  }
    
	 
	  public String getUpasswdencrypt() {
	     return this.upasswdencrypt;
	  }

    public void setDepartname(String mdepartname) {
        this.departname = mdepartname;
    }


    public String getDepartname() {
        return this.departname;
    }

    public void setUserID(int userid) {
        this.UserID = userid;
    }

    public void setUserName(String username) {
        this.UserName = username;
    }

    public int getUserID() {
        return UserID;
    }

    public String getUserName() {
        return UserName;
    }


    public String getPassWord() {
        return password;
    }

    public void setPassWord(String m_password) {
        this.password = m_password;
    }

    public void setDepartID(int m_departid) {
        this.departid = m_departid;
    }


    public int getDepartID() {
        return departid;
    }

    public void setURoleid(int roleid) {

        this.urole = roleid;
    }

    public int getURoleid() {
        return urole;
    }

    public void setTrueName(String m_truename) {

        this.truename = m_truename;
    }

    public String getTureName() {
        return truename;
    }


    public void setFaceFile(String faceFace) {
        this.facefile = faceFace;
    }

    public String getFaceFile() {
        return this.facefile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String m_mobile) {
        this.mobile = m_mobile;
    }

    public void setAddress(String m_address) {
        this.address = m_address;
    }

    public String getAddress() {
        return this.address;
    }


    /**
     * This class is static, so it needs no UserModel instance. It has public fields and no
     * accessors; id starts at 0 and name at a fixed non-empty string.
     */
    public static class UsernameClass {
        public int id = 0;
        public String name = "人员111";
    }
}
