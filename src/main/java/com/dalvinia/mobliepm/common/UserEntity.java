package com.dalvinia.mobliepm.common;

import java.io.Serializable;

/**
 * A member of a contract, read by Gson from the contract's "user" array: the field names are
 * the JSON keys.
 */
public class UserEntity implements Serializable {

    private int id;
    private String name;
    /**
     * 1 member, 2 sales, anything else the person responsible.
     */
    private int type;
    private String phone;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getPhone() {
        return phone;
    }
}
