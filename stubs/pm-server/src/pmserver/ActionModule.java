// Part of the pm-server stand-in: action/*.do. This copy has the task forms: the actions an
// executor records on a task (rows of the table action that carry a taskId).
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
                return call.body.has("taskId") ? findTaskActions(call) : null;
            case "addaction":
                return call.body.has("taskId") ? addTaskAction(call) : null;
            case "modifyaction":
                return call.body.has("taskId") ? modifyTaskAction(call) : null;
            case "deleteaction": {
                JsonObject action = store.find("action", "id", call.intOf("id", -1));
                return action != null && action.has("taskId") ? deleteTaskAction(action) : null;
            }
            default:
                return null;
        }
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
