/*
 * Carries one payment request: name, id and price are fixed at construction, while productType,
 * salerType and letvOrderID stay null until their setters run.
 */
package com.telledex.sdk.pay.appstore;

import java.io.Serializable;

/**
 * Description: 支付实体类.
 */
public class LetvPayment implements Serializable {
	/**
	 * A fixed serialVersionUID lets serialized copies, such as those in Intent extras, still
	 * deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String productName;
	private String productID;
	private String price;
	private String productType;
	private String salerType;
	private String letvOrderID;

	public LetvPayment(String productName, String productID, String price) {
		this.productName = productName;
		this.productID = productID;
		// price is kept as a String, exactly as passed in.
		this.price = price;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductID() {
		return productID;
	}

	public String getPrice() {
		return price;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getSalerType() {
		return salerType;
	}

	public void setSalerType(String salerType) {
		this.salerType = salerType;
	}

	public String getLetvOrderID() {
		return letvOrderID;
	}

	public void setLetvOrderID(String letvOrderID) {
		this.letvOrderID = letvOrderID;
	}
}
