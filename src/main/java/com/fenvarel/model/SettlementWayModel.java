/*
 * Holds one settlement-method entry as a plain bean, with a getter and setter per field and no
 * other logic.
 */
package com.fenvarel.model;

/*
 结算方式实体
 */
public class SettlementWayModel {

      /**
       * No field has an initializer, so itemid, typeid and parentid start at 0 and dictionname and
       * note start as null until set.
       */
      private   int itemid;

    private    String dictionname;

    private    int typeid;
    private   int  parentid;
    private   String note;



  public int getItemid() {
    return itemid;
  }

  public void setItemid(int itemid) {
    this.itemid = itemid;
  }

  public String getDictionname() {
    return dictionname;
  }

  public void setDictionname(String dictionname) {
    this.dictionname = dictionname;
  }

  public int getTypeid() {
    return typeid;
  }

  public void setTypeid(int typeid) {
    this.typeid = typeid;
  }

  public int getParentid() {
    return parentid;
  }

  public void setParentid(int parentid) {
    this.parentid = parentid;
  }

  public String getNote() {
    return note;
  }

  public void setNote(String note) {
    this.note = note;
  }
}
