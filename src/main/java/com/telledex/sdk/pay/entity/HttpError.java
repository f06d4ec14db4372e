/*
 * Carries a failed request's HTTP status code, error code and message to OnApiResult.onError.
 */
package com.telledex.sdk.pay.entity;

/**
 * 
 * @ClassName: HttpError
 * @Description: 请求网络时出现的错误
 */
public class HttpError {
	public int statusCode;
	public String errorCode;
	public String message;

	public String getErrorReason() {
		return null;
	}
}
