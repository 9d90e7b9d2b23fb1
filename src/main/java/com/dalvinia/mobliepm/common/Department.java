package com.dalvinia.mobliepm.common;

/**
 * The login answer's "department", read by Gson (Utility.getDepartment).
 */
public class Department {
    private int id;
    private String name;
}
