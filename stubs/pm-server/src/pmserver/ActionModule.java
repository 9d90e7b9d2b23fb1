// Part of the pm-server stand-in: action/*.do. Work orders (find, add, modify, delete): a new or
// changed order waits for review (status 0); the reviewer's answer (1 passed, 2 refused with a
// reason) comes from the seed. The task forms: the actions an executor records on a task (rows of
// the table action that carry a taskId).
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
                return call.body.has("taskId") ? findTaskActions(call) : find(call);
            case "addaction":
                return call.body.has("taskId") ? addTaskAction(call) : add(call);
            case "modifyaction":
                return call.body.has("taskId") ? modifyTaskAction(call) : modify(call);
            case "deleteaction": {
                JsonObject action = store.find("action", "id", call.intOf("id", -1));
                return action != null && action.has("taskId") ? deleteTaskAction(action) : delete(call);
            }
            default:
                return null;
        }
    }

    /** One order by actionId, or the orders the filters match, newest enter time first. */
    private JsonObject find(Call call) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.table("action")) {
            if (call.body.has("actionId") ? row.get("id").getAsInt() == call.intOf("actionId", -1) : !row.has("taskId") && matches(row, call)) {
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
            if (!matches(row, key, call)) {
                return false;
            }
        }
        if (!inDays(row, "enterTime", call, "leftEnterTime", "rightEnterTime")) {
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
        String name = store.dictionaryName(code, value);
        if (name != null) {
            item.addProperty("name", name);
            item.addProperty("value", value);
        }
        return item;
    }

    /** A task's actions, newest first, of one executor or of all (userId -1), a page at a time. */
    private Object findTaskActions(Call call) {
        int taskId = call.intOf("taskId", -1);
        int userId = call.intOf("userId", -1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject action : store.table("action")) {
            if (action.has("taskId") && action.get("taskId").getAsInt() == taskId
                    && (userId == -1 || action.get("userId").getAsInt() == userId)) {
                rows.add(action);
            }
        }
        rows.sort(Comparator.comparing((JsonObject a) -> a.get("createTime").getAsString(), Comparator.reverseOrder())
                .thenComparing((JsonObject a) -> a.get("id").getAsInt(), Comparator.reverseOrder()));
        JsonObject json = ok();
        json.add("actiondetaillist", page(rows, call));
        return json;
    }

    /** Records an action; the executor's status on the task becomes the action's (1 or 2). */
    private Object addTaskAction(Call call) {
        JsonObject executor = TaskModule.executor(store, call.intOf("taskId", -1), call.intOf("userId", -1));
        if (executor == null) {
            return fail("不是任务的执行人");
        }
        JsonObject action = new JsonObject();
        action.addProperty("id", store.nextId("action", "id"));
        action.addProperty("taskId", call.intOf("taskId", -1));
        action.add("userId", executor.get("userId"));
        action.add("user", executor.get("name"));
        action.addProperty("createTime", Store.now());
        for (String key : new String[]{"contractName", "contractCompany", "description"}) {
            action.addProperty(key, call.stringOf(key));
        }
        action.add("attachment", new JsonArray());
        update(action, call);
        action.addProperty("status", call.intOf("status", 1));
        executor.add("status", action.get("status"));
        store.table("action").add(action);
        return ok();
    }

    private Object modifyTaskAction(Call call) {
        JsonObject action = store.find("action", "id", call.intOf("id", -1));
        if (action == null || !action.has("taskId")) {
            return fail("执行记录不存在");
        }
        update(action, call);
        return ok();
    }

    private Object deleteTaskAction(JsonObject action) {
        store.table("action").remove(action);
        return ok();
    }

    /** The fields the action screen edits: times, hours, remark and photos (attachmentId). */
    private static void update(JsonObject action, Call call) {
        for (String key : new String[]{"enterTime", "leaveTime", "remark"}) {
            if (call.body.has(key)) {
                action.addProperty(key, call.stringOf(key));
            }
        }
        for (String key : new String[]{"normalHour", "overHour"}) {
            if (call.body.has(key)) {
                action.add(key, call.body.get(key));
            }
        }
        if (call.body.has("attachmentId")) {
            JsonArray attachment = new JsonArray();
            for (JsonElement id : call.body.getAsJsonArray("attachmentId")) {
                JsonObject a = new JsonObject();
                a.add("id", id);
                attachment.add(a);
            }
            action.add("attachment", attachment);
        }
    }
}
