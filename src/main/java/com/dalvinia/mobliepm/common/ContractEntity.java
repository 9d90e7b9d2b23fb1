package com.dalvinia.mobliepm.common;

import java.io.Serializable;

/**
 * A contract of the contract list, read by Gson from the "data" array of contract/findcontract.do:
 * the field names are the JSON keys.
 */
public class ContractEntity implements Serializable {

    private int id;
    private String name;
    private String company;
    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    private String startTime;
    private String finishTime;
    private int totalTaskCount;
    /**
     * The task counts by state; they travel on with the contract's JSON.
     */
    private int readyTaskCount;
    private int runningTaskCount;
    private int finishedTaskCount;
    /**
     * Above 0 when the work time runs over the plan.
     */
    private double overRt;
    /**
     * Above 0 when the contract runs past its finish time.
     */
    private double overTime;
    private UserEntity[] user;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCompany() {
        return company;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public int getTotalTaskCount() {
        return totalTaskCount;
    }

    public double getOverRt() {
        return overRt;
    }

    public double getOverTime() {
        return overTime;
    }

    /**
     * The contract's people; an empty array when the answer has none.
     */
    public UserEntity[] getUser() {
        return user != null ? user : new UserEntity[0];
    }
}
