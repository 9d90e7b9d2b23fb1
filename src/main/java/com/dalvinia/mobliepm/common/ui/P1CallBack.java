/*
 * Callback taking a single item of any type.
 */
package com.dalvinia.mobliepm.common.ui;

public interface P1CallBack {
    public void p1(Object item);
}
