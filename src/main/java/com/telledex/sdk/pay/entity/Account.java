package com.telledex.sdk.pay.entity;

/**
 * @ClassName: Account
 * @Description: 接口 用于callback回调抽象
 */
public interface Account {

}
