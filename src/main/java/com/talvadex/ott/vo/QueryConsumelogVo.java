/*
 * Holds five strings for one consume-log record, each with a getter and setter.
 */
package com.talvadex.ott.vo;

public class QueryConsumelogVo {

	private String coin;
	private String createdtime;
	private String entityname;
	private String openflg;
	private String entityid;

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getCreatedtime() {
		return createdtime;
	}

	public void setCreatedtime(String createdtime) {
		this.createdtime = createdtime;
	}

	public String getEntityname() {
		return entityname;
	}

	public void setEntityname(String entityname) {
		this.entityname = entityname;
	}

	public String getOpenflg() {
		return openflg;
	}

	public void setOpenflg(String openflg) {
		this.openflg = openflg;
	}
	/**
	 * These accessors capitalize Id while the field is entityid, so bean-style mapping sees the
	 * property as entityId.
	 */
	public String getEntityId() {
		return entityid;
	}

	public void setEntityId(String entityid) {
		this.entityid = entityid;
	}
}
