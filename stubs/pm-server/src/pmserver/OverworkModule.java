// Part of the pm-server stand-in: overwork/*.do (overtime applications). Status: 0 待审批, 1 已审批请执行,
// 2 未通过, 3 待后台审核, 4 已完成, 5 未通过 (back office). The app moves 0 → 1/2 (audit), 2 → 0
// (modify), 1 → 3 (confirm); 3 → 4/5 is the back office's.
package pmserver;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class OverworkModule extends Module {
    private static final String[] STATUS = {"待审批", "已审批请执行", "未通过", "待后台审核", "已完成", "未通过"};

    @Override
    public Object handle(String name, Call call) {
        switch (name) {
            case "findoverwork":
                return find(call);
            case "applyoverwork": {
                JsonObject row = new JsonObject();
                row.addProperty("id", store.nextId("overwork", "id"));
                row.addProperty("userId", call.userId());
                row.addProperty("userName", call.user.get("name").getAsString());
                row.addProperty("createTime", Store.now());
                String error = fill(row, call);
                if (error != null) {
                    return fail(error);
                }
                store.table("overwork").add(row);
                return ok();
            }
            case "modifyoverwork": {
                JsonObject row = own(call);
                if (row == null || row.get("status").getAsInt() != 2) {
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
                return ok();
            }
            case "audit": {
                JsonObject row = store.find("overwork", "id", call.intOf("id", -1));
                int status = call.intOf("status", -1);
                if (row == null || row.get("auditorId").getAsInt() != call.userId()
                        || row.get("status").getAsInt() != 0 || (status != 1 && status != 2)) {
                    return fail("无法审批该申请");
                }
                row.addProperty("auditComment", call.stringOf("auditComment"));
                setStatus(row, status);
                return ok();
            }
            case "confirmoverwork": {
                JsonObject row = own(call);
                String start = call.stringOf("exactStartTime");
                String finish = call.stringOf("exactFinishTime");
                String allowance = store.dictionaryName("ALLOWANCE_TYPE", call.intOf("allowanceType", -1));
                if (row == null || row.get("status").getAsInt() != 1) {
                    return fail("只能确认已审批的申请");
                }
                if (allowance == null || hours(start, finish) < 0) {
                    return fail("确认信息不完整");
                }
                row.addProperty("exactStartTime", start);
                row.addProperty("exactFinishTime", finish);
                row.addProperty("allowanceType", call.intOf("allowanceType", -1));
                row.addProperty("allowanceTypeStr", allowance);
                row.addProperty("remark", call.stringOf("remark"));
                setStatus(row, 3);
                return ok();
            }
            case "deleteoverwork": {
                JsonObject row = own(call);
                if (row == null || row.get("status").getAsInt() > 2) {
                    return fail("无法删除该申请");
                }
                store.table("overwork").remove(row);
                return ok();
            }
            default:
                return null;
        }
    }

    /** Applications waiting on the user's approval. */
    @Override
    public int pendingCount(JsonObject user) {
        int count = 0;
        for (JsonObject row : store.table("overwork")) {
            if (row.get("auditorId").getAsInt() == user.get("userId").getAsInt() && row.get("status").getAsInt() == 0) {
                count++;
            }
        }
        return count;
    }

    private Object find(Call call) {
        List<JsonObject> rows = new ArrayList<>();
        double sum = 0;
        for (JsonObject row : store.table("overwork")) {
            if (matches(row, "id", call) && matches(row, "userId", call) && matches(row, "auditorId", call)
                    && inStatusList(row, call) && inDays(row, "createTime", call, "leftCreatetime", "rightCreatetime")) {
                rows.add(0, row);
                double h = hours(text(row, "exactStartTime"), text(row, "exactFinishTime"));
                sum += h > 0 ? h : 0;
            }
        }
        JsonObject json = ok();
        json.addProperty("count", rows.size());
        json.addProperty("sumOfHours", sum);
        json.add("overworkList", page(rows, call));
        return json;
    }

    /** Copies the form's fields into the row and puts it back to 待审批 with the applicant's approver. */
    private String fill(JsonObject row, Call call) {
        String type = store.dictionaryName("OVERWORK_TYPE", call.intOf("type", -1));
        JsonObject company = store.find("company", "id", call.intOf("companyId", -1));
        JsonObject contract = store.find("contract", "id", call.intOf("contractId", -1));
        String start = call.stringOf("predictStartTime");
        String finish = call.stringOf("predictFinishTime");
        if (type == null || company == null || contract == null || hours(start, finish) < 0) {
            return "申请信息不完整";
        }
        JsonObject applicant = store.user(row.get("userId").getAsInt());
        row.add("auditorId", applicant.get("auditorId"));
        row.add("auditorName", applicant.get("auditorName"));
        row.addProperty("type", call.intOf("type", -1));
        row.addProperty("typeStr", type);
        row.add("companyId", company.get("id"));
        row.add("companyName", company.get("name"));
        row.add("contractId", contract.get("id"));
        row.add("contractName", contract.get("name"));
        row.addProperty("predictStartTime", start);
        row.addProperty("predictFinishTime", finish);
        row.addProperty("reason", call.stringOf("reason"));
        setStatus(row, 0);
        return null;
    }

    /** The application the body's id names, when the signed-in user filed it. */
    private JsonObject own(Call call) {
        JsonObject row = store.find("overwork", "id", call.intOf("id", -1));
        return row != null && row.get("userId").getAsInt() == call.userId() ? row : null;
    }

    private static void setStatus(JsonObject row, int status) {
        row.addProperty("status", status);
        row.addProperty("statusStr", STATUS[status]);
    }

    private static String text(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : null;
    }

    /** Hours from start to finish ("yyyy-MM-dd HH:mm"); -1 when either is missing or finish is earlier. */
    private static double hours(String start, String finish) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            long ms = format.parse(finish).getTime() - format.parse(start).getTime();
            return ms < 0 ? -1 : ms / 3600000.0;
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }
}
