/*
 * Empty class; it declares no fields or methods.
 */
package com.telledex.sdk.pay.res;

public class FileLoader {
}
