// Part of the pm-server stand-in: askforleave/*.do (leave applications: lists, apply, re-apply,
// audit, revocation, delete). Status: 0 待审批, 1 已审批请执行, 2 未通过, 4 撤销中, 5 已撤销.
package pmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AskforleaveModule extends Module {
    private static final String TABLE = "askforleave";
    private static final String[] STATUS = {"待审批", "已审批请执行", "未通过", "", "撤销中", "已撤销"};

    @Override
    public Object handle(String name, Call call) {
        switch (name) {
            case "findaskforleave":
                return find(call);
            case "preCalcVacation": {
                JsonObject json = ok();
                json.addProperty("consumingHour", consuming(call.intOf("type", 0), call.intOf("hours", 0)));
                return json;
            }
            case "askforleave": {
                JsonObject row = new JsonObject();
                row.addProperty("id", store.nextId(TABLE, "id"));
                row.addProperty("userId", call.userId());
                row.add("userName", call.user.get("name"));
                row.add("auditorId", call.user.get("auditorId"));
                row.add("auditorName", call.user.get("auditorName"));
                row.addProperty("auditComment", "");
                row.addProperty("recallRemark", "");
                String error = fill(row, call);
                if (error != null) {
                    return fail(error);
                }
                store.table(TABLE).add(row);
                return ok();
            }
            case "modify": {
                JsonObject row = own(call, 2);
                if (row == null) {
                    return fail("只能修改未通过的申请");
                }
                JsonObject copy = row.deepCopy();
                String error = fill(copy, call);
                if (error != null) {
                    return fail(error);
                }
                for (String key : copy.keySet()) {
                    row.add(key, copy.get(key));
                }
                if (!copy.has("kinsfolkType")) {
                    row.remove("kinsfolkType");
                    row.remove("kinsfolkTypeStr");
                }
                return ok();
            }
            case "audit": {
                JsonObject row = audited(call, 0);
                int status = call.intOf("status", -1);
                if (row == null || (status != 1 && status != 2)) {
                    return fail("无法审批此申请");
                }
                row.addProperty("auditComment", String.valueOf(call.stringOf("auditComment")));
                setStatus(row, status);
                return ok();
            }
            case "applyrecall": {
                JsonObject row = own(call, 1);
                if (row == null) {
                    return fail("只能撤销已审批的申请");
                }
                String remark = call.stringOf("recallRemark");
                row.addProperty("recallRemark", remark == null ? "" : remark);
                setStatus(row, 4);
                return ok();
            }
            case "recall": {
                JsonObject row = audited(call, 4);
                if (row == null) {
                    return fail("无法处理此撤销申请");
                }
                setStatus(row, call.body.has("allow") && call.body.get("allow").getAsBoolean() ? 5 : 1);
                return ok();
            }
            case "delete": {
                JsonObject row = own(call, 0);
                if (row == null) {
                    row = own(call, 2);
                }
                if (row == null) {
                    return fail("只能删除待审批或未通过的申请");
                }
                store.table(TABLE).remove(row);
                return ok();
            }
            default:
                return null;
        }
    }

    /** Leave waiting on the user: applications and revocations they have to decide. */
    @Override
    public int pendingCount(JsonObject user) {
        int count = 0;
        for (JsonObject row : store.table(TABLE)) {
            int status = row.get("status").getAsInt();
            if (row.get("auditorId").getAsInt() == user.get("userId").getAsInt() && (status == 0 || status == 4)) {
                count++;
            }
        }
        return count;
    }

    /** Filters by id, userId, auditorId, statusList and the start day range; newest first. */
    private JsonObject find(Call call) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.table(TABLE)) {
            if (matches(row, "id", call) && matches(row, "userId", call) && matches(row, "auditorId", call)
                    && inStatusList(row, call) && inDays(row, "startTime", call, "leftStartTime", "rightStartTime")) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        JsonObject json = ok();
        json.addProperty("count", rows.size());
        json.add("askForLeaveList", page(rows, call));
        return json;
    }

    /** The row of the signed-in applicant with that id and status, or null. */
    private JsonObject own(Call call, int status) {
        JsonObject row = store.find(TABLE, "id", call.intOf("id", -1));
        return row != null && row.get("userId").getAsInt() == call.userId() && row.get("status").getAsInt() == status ? row : null;
    }

    /** The row the signed-in user audits with that id and status, or null. */
    private JsonObject audited(Call call, int status) {
        JsonObject row = store.find(TABLE, "id", call.intOf("id", -1));
        return row != null && row.get("auditorId").getAsInt() == call.userId() && row.get("status").getAsInt() == status ? row : null;
    }

    private static void setStatus(JsonObject row, int status) {
        row.addProperty("status", status);
        row.addProperty("statusStr", STATUS[status]);
    }

    /** Copies the form into the row as a new application (status 0); an error text if it can't. */
    private String fill(JsonObject row, Call call) {
        int type = call.intOf("type", -1);
        String typeStr = store.dictionaryName("ASKFORLEAVE_TYPE", type);
        int hours = call.intOf("hours", 0);
        String reason = call.stringOf("reason");
        String start = call.stringOf("startTime");
        String end = endTime(start, hours);
        if (typeStr == null) {
            return "请选择休假类型";
        } else if (end == null || hours <= 0) {
            return "请选择休假时间";
        } else if (reason == null || reason.trim().isEmpty()) {
            return "请填写请假说明";
        }
        row.addProperty("type", type);
        row.addProperty("typeStr", typeStr);
        row.remove("kinsfolkType");
        row.remove("kinsfolkTypeStr");
        if (type == 3) {
            String kinsfolk = store.dictionaryName("KINSFOLK_TYPE", call.intOf("kinsfolkType", -1));
            if (kinsfolk == null) {
                return "请选择关系";
            }
            row.addProperty("kinsfolkType", call.intOf("kinsfolkType", -1));
            row.addProperty("kinsfolkTypeStr", kinsfolk);
        }
        row.addProperty("startTime", start);
        row.addProperty("endTime", end);
        row.addProperty("hours", hours);
        row.addProperty("reason", reason);
        row.addProperty("consumingHour", consuming(type, hours));
        JsonArray ids = new JsonArray();
        if (call.body.has("attachmentIdList") && call.body.get("attachmentIdList").isJsonArray()) {
            ids = call.body.getAsJsonArray("attachmentIdList");
        }
        row.add("attachmentIdList", ids);
        setStatus(row, 0);
        return null;
    }

    private String consuming(int type, int hours) {
        String name = store.dictionaryName("ASKFORLEAVE_TYPE", type);
        return (name == null ? "" : name + " ") + hours + "小时";
    }

    /**
     * The end of the leave: the hours are counted through working days of 09:30-17:30, e.g.
     * 12 hours from 09:30 end at 13:30 the next day. Null when the start can't be read.
     */
    static String endTime(String start, int hours) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar at = Calendar.getInstance();
        try {
            at.setTime(format.parse(start));
        } catch (ParseException | NullPointerException e) {
            return null;
        }
        int left = hours * 60;
        while (true) {
            int minute = at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE);
            int today = Math.max(0, 17 * 60 + 30 - minute);
            if (left <= today) {
                at.add(Calendar.MINUTE, left);
                return format.format(at.getTime());
            }
            left -= today;
            at.add(Calendar.DAY_OF_MONTH, 1);
            at.set(Calendar.HOUR_OF_DAY, 9);
            at.set(Calendar.MINUTE, 30);
        }
    }
}
