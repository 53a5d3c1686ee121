/*
 * An empty public class; it declares no fields, constructors or methods.
 */
package com.valvora.framework.extend.comoponents.view;

public class BMWebViewWrapper {
}
