/*
 * Holds the local database name and version, and describes a user table as an enum whose constants
 * each carry one column key. TABLE_SQLS builds its statements from that enum when the class is
 * first loaded.
 */
package com.telledex.sdk.pay.network.config;

import com.telledex.sdk.base.Aenum;
import com.telledex.sdk.base.Ienum;

public class DbConfig {
	
	
	public final static int VERSION = 1;
	public final static String DB_NAME = "my_db";
	
	/**
	 * Each constant is one column. getTableName returns the enum's simple name, so the table is
	 * named Euser, and getValues lets a caller walk every column.
	 */
	public enum Euser implements Ienum {
		
		Id("_id", null), 
		UserName("username",null), 
		NickName("nickname", null), 
		Password("password", null); 
		
		private String key; 
		private String value;
		private String type; 
		private Euser(){}
		private Euser(String key, String value){
			this.key = key;
			this.value = value;
		}
		private Euser(String key, String value, String type){
			this(key, value);
			this.type = type;
		}
		public String getKey() {
			return key;
		}
		public String getValue() {
			return value;
		}
		public String getType() {
			return type;
		}
		public Ienum[] getValues(){
			return values();
		}
		
		@Override
		public String getTableName() {
			return Euser.class.getSimpleName();
		}
		@Override
		public String getIdKey() {
			return Id.key;
		}
		@Override
		public int getIdValue() {
			return Integer.valueOf(Id.value);
		}
		
	}
	
	public static final String table_name = Euser.class.getSimpleName();
	
	/**
	 * Built when DbConfig is first loaded, by passing the Id constant to Aenum; one entry per
	 * table.
	 */
	public final static String[] TABLE_SQLS = {
		new Aenum(Euser.Id).getCreateTableSql(),	
	};

}
