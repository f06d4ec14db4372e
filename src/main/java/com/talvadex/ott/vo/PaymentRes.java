package com.talvadex.ott.vo;

/**
 * 支付返回（只作字段类型声明）。
 */
public class PaymentRes {
}
