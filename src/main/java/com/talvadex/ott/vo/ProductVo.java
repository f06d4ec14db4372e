/*
 * Serializable holder of six string fields for one product entry, so instances can pass through
 * Java serialization. Every field is kept as a string, including coin, discount and deadline, so
 * any numeric or date use needs parsing by the caller.
 */
package com.talvadex.ott.vo;

import java.io.Serializable;

public class ProductVo implements Serializable {
	private String entityid;
	private String entityname;
	private String deadline;
	private String privilege;
	private String discount;
	private String coin;

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getEntityid() {
		return entityid;
	}

	public void setEntityid(String entityid) {
		this.entityid = entityid;
	}

	public String getEntityname() {
		return entityname;
	}

	public void setEntityname(String entityname) {
		this.entityname = entityname;
	}

	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}
}
