/*
 * Wraps another Ienum and forwards every interface call to it. It also builds a create-table
 * statement from the wrapped table name and value keys.
 */
package com.telledex.sdk.base;

public class Aenum implements Ienum {
	public Ienum ienum;

	public Aenum(Ienum ienum) {
		this.ienum = ienum;
	}

	@Override
	public String getKey() {
		return ienum.getKey();
	}

	@Override
	public String getValue() {
		return ienum.getValue();
	}

	@Override
	public String getType() {
		return ienum.getType();
	}

	@Override
	public Ienum[] getValues() {
		return ienum.getValues();
	}

	@Override
	public String getTableName() {
		return ienum.getTableName();
	}

	/**
	 * Each key gets a trailing comma, and the last character is cut before closing. For table t
	 * with keys a and b, the string grows to "create table t(a,b,", is trimmed to "create table
	 * t(a,b", and ends as "create table t(a,b)".
	 */
	public String getCreateTableSql() {
		String sql = "create table " + getTableName() + "(";
		for (Ienum e : getValues()) {
			sql += e.getKey() + ",";
		}
		// 去掉最后一个逗号
		sql = sql.substring(0, sql.length() - 1);
		sql += ")";
		return sql;
	}

	@Override
	public String getIdKey() {
		return ienum.getIdKey();
	}

	@Override
	public int getIdValue() {
		return ienum.getIdValue();
	}

	public static void main(String[] args) {
	}
}
