/*
 * Empty class with no fields or methods.
 */
package com.telledex.sdk.pay.model;

public class ItemInfo {

}
