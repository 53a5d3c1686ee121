package com.valvora.framework.model;

/**
 * The live screen's result, posted on the event bus; empty when the live screen could not start
 * (a permission was missing).
 */
public class LiveResultBean {
}
