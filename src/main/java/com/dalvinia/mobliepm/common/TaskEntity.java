/*
 * Holds one task list row as plain fields: a caller sets each value through the setters, adds
 * executors to the list that getUserList returns, then reads the row back through the getters. No
 * setter checks or copies what it is given, so null strings are stored as they come.
 */
package com.dalvinia.mobliepm.common;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a task list, filled from the "task" and "user" parts of a task list answer.
 */
public class TaskEntity {

    private int id;
    private String createTime;
    private String createUserName;
    private String startTime;
    private String finishTime;
    private String taskType;
    /**
     * priority, status and favorite keep the raw ints passed to their setters; nothing here limits
     * or maps them, so zero or a negative number is stored as is.
     */
    private int priority;
    private int status;
    private int favorite;
    private int contractId;
    private int createUserId;
    /**
     * Made with the object and never reassigned, and it has no setter, so getUserList hands out
     * this same list every time and additions through it stay on the task.
     */
    private List<User> userList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getContractId() {
        return contractId;
    }

    public void setContractId(int contractId) {
        this.contractId = contractId;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    /**
     * The task's executors; never null, and callers add to it.
     */
    public List<User> getUserList() {
        return userList;
    }

    /**
     * An executor of the task.
     */
    public static class User {
        /**
         * Null until setName is called, so code reading an executor's name has to allow for null.
         */
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
