package com.dalvinia.mobliepm.view.base;

/**
 * One item of a menu: its title.
 */
public class MenuObject {

    private String title;

    public MenuObject() {
    }

    public MenuObject(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
