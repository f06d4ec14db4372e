/*
 * Empty class with no members; it declares no superclass, so it is not the Android adapter type of
 * the same simple name.
 */
package com.telledex.sdk.base;

public class BaseAdapter {
}
