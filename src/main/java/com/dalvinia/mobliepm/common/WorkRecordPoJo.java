/*
 * Holds a company and customer pair that Utility saves and reloads.
 */
package com.dalvinia.mobliepm.common;

public class WorkRecordPoJo {
    public int companyId;
    public String companyName;
    public int customId;
    public String customName;
}
