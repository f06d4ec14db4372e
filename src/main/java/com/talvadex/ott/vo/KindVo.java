/*
 * Stores two strings, ztcoursekindid and kindname, through getters and setters; kindname is
 * declared at the end of the class but is an ordinary field.
 */
package com.talvadex.ott.vo;

public class KindVo {
	String ztcoursekindid;

	public String getKindname() {
		return kindname;
	}

	public void setKindname(String kindname) {
		this.kindname = kindname;
	}

	public String getZtcoursekindid() {
		return ztcoursekindid;
	}

	public void setZtcoursekindid(String ztcoursekindid) {
		this.ztcoursekindid = ztcoursekindid;
	}
	String kindname;
}
