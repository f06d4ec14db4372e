/*
 * An immutable pair of card number and card password; both fields are final and set once in the
 * constructor.
 */
package com.telledex.sdk.pay.charge;

/**
 * Description: 乐点卡.
 */
public class LePoint {
	/**卡号*/
    public final String cardNumber;
    /**卡密*/
    public final String cardPassword;

    public LePoint(String cardNumber, String cardPassword) {
    	/**卡号*/
        this.cardNumber = cardNumber;
        /**卡密*/
        this.cardPassword = cardPassword;
    }
}
