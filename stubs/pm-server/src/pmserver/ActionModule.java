// Part of the pm-server stand-in: action/*.do (work orders: find, add, modify, delete). A new or
// changed order waits for review (status 0); the reviewer's answer (1 passed, 2 refused with a
// reason) comes from the seed.
package pmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ActionModule extends Module {

    @Override
    public Object handle(String name, Call call) {
        switch (name) {
            case "findaction":
                return find(call);
            case "addaction":
                return add(call);
            case "modifyaction":
                return modify(call);
            case "deleteaction":
                return delete(call);
            default:
                return null;
        }
    }

    /** One order by actionId, or the orders the filters match, newest enter time first. */
    private JsonObject find(Call call) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.table("action")) {
            if (call.body.has("actionId") ? row.get("id").getAsInt() == call.intOf("actionId", -1) : matches(row, call)) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((JsonObject row) -> row.get("enterTime").getAsString()).reversed());
        JsonObject json = ok();
        json.add("actionList", page(rows, call));
        return json;
    }

    /** The enter-time range holds its end days (yyyy-MM-dd); status is a list of statuses. */
    private static boolean matches(JsonObject row, Call call) {
        for (String key : new String[]{"userId", "companyId", "contractId"}) {
            if (call.body.has(key) && row.get(key).getAsInt() != call.intOf(key, -1)) {
                return false;
            }
        }
        String day = row.get("enterTime").getAsString().substring(0, 10);
        String left = call.stringOf("leftEnterTime");
        String right = call.stringOf("rightEnterTime");
        if (left != null && day.compareTo(left) < 0 || right != null && day.compareTo(right) > 0) {
            return false;
        }
        return !call.body.has("status") || call.body.getAsJsonArray("status").contains(row.get("status"));
    }

    private JsonObject add(Call call) {
        JsonObject row = new JsonObject();
        row.addProperty("id", store.nextId("action", "id"));
        row.addProperty("userId", call.userId());
        String error = fill(row, call);
        if (error != null) {
            return fail(error);
        }
        store.table("action").add(row);
        return ok();
    }

    private JsonObject modify(Call call) {
        JsonObject row = store.find("action", "id", call.intOf("id", -1));
        if (row == null) {
            return fail("工单不存在");
        }
        if (row.get("status").getAsInt() == 1) {
            return fail("工单已通过，不能修改");
        }
        JsonObject changed = row.deepCopy();
        String error = fill(changed, call);
        if (error != null) {
            return fail(error);
        }
        for (String key : changed.keySet()) {
            row.add(key, changed.get(key));
        }
        row.remove("reason");
        return ok();
    }

    private JsonObject delete(Call call) {
        JsonObject row = store.find("action", "id", call.intOf("id", -1));
        if (row == null) {
            return fail("工单不存在");
        }
        store.table("action").remove(row);
        return ok();
    }

    /** Copies the order's fields from the body; the names come from the customer, contract and dictionary. */
    private String fill(JsonObject row, Call call) {
        JsonObject company = store.find("company", "id", call.intOf("companyId", -1));
        JsonObject contract = store.find("contract", "id", call.intOf("contractId", -1));
        if (company == null || contract == null || contract.get("companyId").getAsInt() != company.get("id").getAsInt()) {
            return "当前客户没有此合同";
        }
        row.add("companyId", company.get("id"));
        row.add("companyName", company.get("name"));
        row.add("contractId", contract.get("id"));
        row.add("contractName", contract.get("name"));
        row.addProperty("enterTime", call.stringOf("enterTime"));
        row.addProperty("leaveTime", call.stringOf("leaveTime"));
        row.addProperty("hour", Double.parseDouble(call.stringOf("hour")));
        row.addProperty("remark", call.stringOf("remark"));
        JsonArray types = new JsonArray();
        if (call.body.has("taskTypeList")) {
            for (JsonElement value : call.body.getAsJsonArray("taskTypeList")) {
                types.add(dictionary("TASK_TYPE", value.getAsInt()));
            }
        }
        row.add("taskTypeList", types);
        row.addProperty("status", 0);
        row.addProperty("statusStr", dictionary("WORK_LIST_STATUS", 0).get("name").getAsString());
        return null;
    }

    /** {name, value} of a dictionary value. */
    private JsonObject dictionary(String code, int value) {
        JsonObject item = new JsonObject();
        for (JsonObject row : store.table("dictionary")) {
            if (row.get("code").getAsString().equals(code) && row.get("value").getAsInt() == value) {
                item.add("name", row.get("name"));
                item.add("value", row.get("value"));
            }
        }
        return item;
    }
}
