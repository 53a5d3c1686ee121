/*
 * Declares an empty public class with no declared fields or methods.
 */
package com.valvora.framework.extend.comoponents.view;

public class BMWebViewPool {
}
