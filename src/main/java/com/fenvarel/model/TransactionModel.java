/*
 * Holds one trade record: what the trade is and when, which customer, who registered it and in
 * which department, contract and payment amounts, and free-text notes. It is a plain bean: every
 * field is set and read through its own accessor, and no method derives one value from another.
 * Some fields are declared after the first methods.
 */
package com.fenvarel.model;

/*
 交易
 */
public class TransactionModel {
    /**
     * No field has an initializer, so ints and doubles start at 0 and Strings at null until set.
     */
    private int itemid;
    //交易标题
    private String tradetitle;
    //交易类型
    private int tradetype;
    /**
     * tradetypename and tradetype are set separately, and nothing keeps the name in step with the
     * type code. The same holds for customername and customerid.
     */
    private String tradetypename;

    //交易时间
    private String tradetime;
    //交易格式
    private int trademodel;

    /**
     * Contract amounts such as ssmoney and ysmoney are strings, so sums or comparisons with the
     * double fields havepay and arrearsm need parsing first.
     */
    private String ContractCode;//合同编号
    private String ssmoney;//合同金额
    private String ysmoney;//已收
    private String   additional;
    /**
     * Expr1 is read and written only through getExpr1 and setExpr1; no other method of this class
     * uses it.
     */
    private String Expr1;
    //交易说明
    private String   tradenote;
    //客户ID
    private int  customerid;
    private String customername;
    //跟进人ID
    private int reguserid;
    //部门
    private int regdepart;
    //登记时间
    private String   regtime;
    //已收账款
    private double havepay;
    //应收账款Receivables
    private String AccountsReceivable;
    //实收款项
    private String noteshare;
    //欠款金额
    private double arrearsm;

    public int getCustomerid() {
        return customerid;
    }

    public void setCustomerid(int customerid) {
        this.customerid = customerid;
    }

    public String getTradetitle() {
        return tradetitle;
    }

    public void setTradetitle(String tradetitle) {
        this.tradetitle = tradetitle;
    }

    public int getTradetype() {
        return tradetype;
    }

    public void setTradetype(int tradetype) {
        this.tradetype = tradetype;
    }

    public String getTradetime() {
        return tradetime;
    }

    public void setTradetime(String tradetime) {
        this.tradetime = tradetime;
    }

    public String getTradenote() {
        return tradenote;
    }

    public void setTradenote(String tradenote) {
        this.tradenote = tradenote;
    }

    public String getAdditional() {
        return additional;
    }

    public void setAdditional(String additional) {
        this.additional = additional;
    }

    public int getReguserid() {
        return reguserid;
    }

    public void setReguserid(int reguserid) {
        this.reguserid = reguserid;
    }

    public int getRegdepart() {
        return regdepart;
    }

    public void setRegdepart(int regdepart) {
        this.regdepart = regdepart;
    }

    public String getRegtime() {
        return regtime;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }


    public int getTrademodel() {
        return trademodel;
    }

    public void setTrademodel(int trademodel) {
        this.trademodel = trademodel;
    }
    /**
     * These fields are declared after methods but behave like the others. They have no
     * initializer, so honglong, endtime, hadpay and paytime start as null.
     */
    private String honglong;
    private String endtime;
    private String hadpay;
    /**
     * paytype is an int code and paytime is a string; the class does not check that a time is
     * present when a type is set.
     */
    private int paytype;
    private String paytime;
    //交易内容
    private String note1,note2,note3,note4,note5,content;

    public String getHonglong() {
        return honglong;
    }

    public void setHonglong(String honglong) {
        this.honglong = honglong;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getHadpay() {
        return hadpay;
    }

    public void setHadpay(String hadpay) {
        this.hadpay = hadpay;
    }

    /**
     * havepay is a double while hadpay is a String. They are separate fields, and setting one
     * leaves the other unchanged.
     */
    public double getHavepay() {
        return havepay;
    }

    public void setHavepay(double havepay) {
        this.havepay = havepay;
    }

    /**
     * arrearsm is never recomputed: with arrearsm at 700, calling setHavepay(300) still leaves
     * getArrearsm() returning 700.
     */
    public double getArrearsm() {
        return arrearsm;
    }

    public void setArrearsm(double arrearsm) {
        this.arrearsm = arrearsm;
    }

    public int getPaytype() {
        return paytype;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    /**
     * note1 to note5 are five independent strings with no ordering or merge rule in this class;
     * content is a separate field with its own accessors.
     */
    public String getNote1() {
        return note1;
    }

    public void setNote1(String note1) {
        this.note1 = note1;
    }

    public String getNote2() {
        return note2;
    }

    public void setNote2(String note2) {
        this.note2 = note2;
    }

    public String getNote3() {
        return note3;
    }

    public void setNote3(String note3) {
        this.note3 = note3;
    }

    public String getNote4() {
        return note4;
    }

    public void setNote4(String note4) {
        this.note4 = note4;
    }

    public String getNote5() {
        return note5;
    }

    public void setNote5(String note5) {
        this.note5 = note5;
    }

    public String getCustomername() {
        return customername;
    }

    public void setCustomername(String customername) {
        this.customername = customername;
    }

    public String getTradetypename() {
        return tradetypename;
    }

    public void setTradetypename(String tradetypename) {
        this.tradetypename = tradetypename;
    }

    /**
     * Returns the AccountsReceivable string as stored; it is not computed from ssmoney, ysmoney or
     * havepay.
     */
    public String getAccountsReceivable() {
        return AccountsReceivable;
    }

    public void setAccountsReceivable(String accountsReceivable) {
        AccountsReceivable = accountsReceivable;
    }

    public String getSsmoney() {
        return ssmoney;
    }

    public void setSsmoney(String ssmoney) {
        this.ssmoney = ssmoney;
    }

    public String getContractCode() {
        return ContractCode;
    }

    public void setContractCode(String contractCode) {
        ContractCode = contractCode;
    }

    public int getItemid() {
        return itemid;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public String getYsmoney() {
        return ysmoney;
    }

    public void setYsmoney(String ysmoney) {
        this.ysmoney = ysmoney;
    }

    public String getExpr1() {
        return Expr1;
    }

    public void setExpr1(String expr1) {
        Expr1 = expr1;
    }

    public String getNoteshare() {
        return noteshare;
    }

    public void setNoteshare(String noteshare) {
        this.noteshare = noteshare;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
