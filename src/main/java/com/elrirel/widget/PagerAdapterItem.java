/*
 * Declares PagerAdapterItem as an empty class with no declared fields or methods.
 */
package com.elrirel.widget;

public class PagerAdapterItem {

}
