package com.telledex.sdk.base;

/**
 * 枚举接口类
 * 
 * 
 */
public interface Ienum {
	/**
	 * 获取键属性
	 * 
	 * @return 返回键
	 */
	String getKey();

	/**
	 * 获取值属性
	 * 
	 * @return 返回值
	 */
	String getValue();

	/**
	 * 获取类型属性
	 * 
	 * @return 返回类型属性
	 */
	String getType();

	/**
	 * 获取此对象所有元素
	 * 
	 * @return 返回此对象所有元素
	 */
	Ienum[] getValues();

	/**
	 * 获取表名
	 * 
	 * @return 返回表名
	 */
	String getTableName();

	String getIdKey();

	int getIdValue();
}
