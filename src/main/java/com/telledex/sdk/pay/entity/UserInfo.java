package com.telledex.sdk.pay.entity;

/**
 * 登陆成功后返回的信息的
 */
public class UserInfo {

}
