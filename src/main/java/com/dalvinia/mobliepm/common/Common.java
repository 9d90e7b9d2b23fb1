/*
 * String keys for JSON fields of contract, task, action and attachment data, plus the names of
 * SharedPreferences files and their entries, along with a permission enum and integer codes for
 * task status and list modes. Utility uses the Login, Push and Message values both as preference
 * file names and as entry names, so changing a value leaves data already stored under the old one
 * unreachable. JSON keys are case-sensitive, so Task's lowercase "starttime" and "finishtime" read
 * different fields from TaskDetailInfo's "startTime" and "finishTime".
 */
package com.dalvinia.mobliepm.common;

public class Common {
    /**
     * PUSH_KEY names the preference file that holds the push token and also the login sid, as
     * Utility.saveSid and loadSid use it.
     */
    public interface Push {
        String PUSH_TOKEN = "push_token";
        String PUSH_KEY = "push_key";
    }

    public interface Login {
        /**
         * shared file
         */
        String LOGIN_KEY = "login key";
        String LOGIN_INFO = "login_info";
        String LOGIN_SID = "login_sid";
        String IS_LOGIN = "is login";
        String PERMISSION = "permission";
        String DEPARTMENT = "department";

        String LOGIN_ID = "login_id";
        String LOGIN_NAME = "login name";
        String LOGIN_PASSWORD = "login password";
    }

    public interface Contract {
        String CONTRACT_NAME = "name";
        String CONTRACT_NUMBER = "number";
        String COMPANY = "company";
        /**
         * Contract and ContractInfo share the "name", "number" and "company" values, so both read
         * the same fields from a contract object.
         */
        String ID = "id";
        String START_TIME = "startTime";
        String FINISH_TIME = "finishTime";
        String STATUS = "status";

    }

    public interface ContractInfo {
        String CONTRACT_NAME = "name";
        String CONTRACT_NUMBER = "number";
        String CUSTOM_NAME = "company";

        String START_TIME = "startTime";
        String FINISH_TIME = "finishTime";

        String WORK_TIME = "rt_eval";
        String WORKD_TIME = "rt_total";

        /**
         * Keys for the "user" array inside a contract and for each user's id, name and type.
         */
        interface UserList {
            String USER_LIST = "user";
            String USER_ID = "id";
            String USER_NAME = "name";
            String USER_TYPE = "type";
        }

    }

    public interface TaskDetailInfo {

        String START_TIME = "startTime";
        String FINISH_TIME = "finishTime";

        String CONTENT_TYPE = "type";
        String CONTENT_TYPE_NAME = "type_str";
        String CONTRACT_NAME = "contractName";
        String CUSTOM_NAME = "contractCompany";
        String PRIORITY = "priority";
        String PRIORITY_NAME = "priority_str";
        String REMARK = "remark";

        interface UserList {
            String USER_LIST_KEY = "user";
            String USER_ID = "id";
            String USER_NAME = "name";
            String USER_STATUS = "status";
        }

        /**
         * Extending AttachmentList gives each action object access to the attachment keys as well.
         * Both STATUS and ACTION_STATUS resolve to "status".
         */
        interface Action extends AttachmentList {
            String ACTION_LIST_KEY = "action";
            String NORMAL_HOUR = "normalHour";
            String OVER_HOUR = "overHour";
            String STATUS = "status";
            String CREATE_DATE = "createTime";
            String ENTER_TIME = "enterTime";
            String LEAVE_TIME = "leaveTime";
            String DESCRIBE = "description";
            String REMARK = "remark";
            String USER = "user";
        }

        interface AttachmentList {
            String ATTACHMENT_LIST_KEY = "attachment";
            String ACTION_STATUS = "status";
            String ID = "id";
            String TYPE = "type";
            String URL = "path";
            String NAME = "name";
            String EXT = "ext";
        }

    }

    public interface Task {
        String ID = "id";
        String TYPE = "type";
        String TYPE_NAME = "type_str";
        String CREATE_TIME = "createtime";
        String PRIORITY = "priority";
        String START_TIME = "starttime";
        String FINISH_TIME = "finishtime";
        String STATUS = "status";
        String USER_LIST_KEY = "user";
        String USER_NAME = "name";
        /**
         * The user status is read from the "type" field here, unlike TaskDetailInfo.UserList,
         * which reads it from "status".
         */
        String USER_STATUS = "type";
    }

    /**
     * Utility keeps a private current value of this enum, initialised to TASK_EXECUTE_APP.
     */
    public enum PERMISSION {

        TASK_EXECUTE_APP,

        TASK_MANAGE_APP,

        LEADER_CHECK_APP
    }

    /**
     * Codes 0 to 2 match the three labels that Utility.generationStatesForUser returns.
     */
    public static final int TASK_STATUS_UNSTART = 0;
    public static final int TASK_STATUS_ONGOING = 1;
    public static final int TASK_STATUS_CLOSED = 2;

    // overtime list
    public static final int OVER_TIME_MY_APPLY = 0;
    public static final int OVER_TIME_MY_HANDLE = 1;

    // seal list
    public static final int SEAL_MY_APPLY = 0;
    public static final int SEAL_MY_HANDLE = 1;

    // dayoff list
    public static final int DAY_OFF_MY_APPLY = 0;
    public static final int DAY_OFF_MY_HANDLE = 1;

    public interface Message {
        /**
         * Preference file name and entry key under which Utility stores the last message timestamp
         * in milliseconds.
         */
        String NAME_TIMESTAMP = "name_timestamp";
        String KEY_TIMESTAMP = "key_timestamp";
    }
}
