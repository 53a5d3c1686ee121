/*
 * Three horizontal alignment choices: left, centred or right.
 */
package com.valvora.framework.extend.livepush.utils;

public enum Alignment {
    /**
     * 左对齐
     */
    LEFT,
    /**
     * 居中
     */
    CENTER,
    /**
     * 右对齐
     */
    RIGHT
}
