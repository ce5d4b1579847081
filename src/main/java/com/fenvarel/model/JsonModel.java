package com.fenvarel.model;

/**
 * 流程表单的一个字段 (workform: Name, Type, Value, Sort, Data, Flag), or a form saved in the local
 * table form (ftitle, note, data). Forms are drawn in the order of Sort.
 */
public class JsonModel implements Comparable<JsonModel> {
	public String name;
	public String type;
	public String value;
	/**
	 * srot holds the Sort value as text; compareTo reads it as a whole number.
	 */
	public String srot;
	public String flag;
	public String ettext;
	private String data;
	private String note;
	private String ftitle;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getSrot() {
		return srot;
	}

	public void setSrot(String srot) {
		this.srot = srot;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getFtitle() {
		return ftitle;
	}

	public void setFtitle(String ftitle) {
		this.ftitle = ftitle;
	}

	/**
	 * ettext has no setter; being public, it is assigned directly.
	 */
	public String getEttext() {
		return ettext;
	}

	@Override
	public int compareTo(JsonModel another) {
		// Both srot values are parsed on every comparison, so a null or non-numeric srot on either
		// side throws NumberFormatException; every field needs a whole-number Sort before sorting.
		// Parsing gives "10" after "9", where a text order would not.
		return Integer.valueOf(srot).compareTo(Integer.valueOf(another.srot));
	}
}
