// Part of the pm-server stand-in: task/*.do (tasks on a contract, their executors' status and
// score, who follows them) and the hours behind contract/getcontractstatistics.do.
package pmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TaskModule extends Module {

    @Override
    public Object handle(String name, Call call) {
        switch (name) {
            case "findtask": {
                JsonObject json = ok();
                json.add("data", page(listRows(call), call));
                return json;
            }
            case "findtaskdetail": {
                JsonObject task = store.find("task", "id", call.intOf("taskId", -1));
                if (task == null) {
                    return fail("任务不存在");
                }
                JsonObject json = ok();
                json.add("data", detail(task));
                return json;
            }
            case "updatefavorite": {
                JsonObject task = store.find("task", "id", call.intOf("taskId", -1));
                if (task == null) {
                    return fail("任务不存在");
                }
                JsonArray favorites = task.getAsJsonArray("favorites");
                int userId = call.intOf("userId", call.userId());
                favorites.remove(new JsonPrimitive(userId));
                if (call.intOf("favorite", 0) == 1) {
                    favorites.add(userId);
                }
                return ok();
            }
            case "addtask":
                return addTask(call);
            case "modifytask":
                return modifyTask(call);
            case "findtaskstatusandscore": {
                JsonArray list = new JsonArray();
                JsonObject executor = executor(store, call.intOf("taskid", -1), call.intOf("userid", -1));
                if (executor != null) {
                    JsonObject item = new JsonObject();
                    item.add("status", executor.get("status"));
                    item.add("score", executor.get("score"));
                    item.add("remark", executor.get("remark"));
                    list.add(item);
                }
                JsonObject json = ok();
                json.add("statusandscorelist", list);
                return json;
            }
            case "modifytaskscore": {
                JsonObject executor = executor(store, call.intOf("taskid", -1), call.intOf("userid", -1));
                if (executor == null) {
                    return fail("执行人不存在");
                }
                executor.addProperty("score", call.intOf("score", 0));
                executor.addProperty("remark", call.body.has("remark") ? call.stringOf("remark") : "");
                return ok();
            }
            case "modifytaskstatus": {
                JsonObject executor = executor(store, call.intOf("taskid", -1), call.intOf("userid", -1));
                if (executor == null) {
                    return fail("执行人不存在");
                }
                executor.addProperty("status", call.intOf("status", 0));
                return ok();
            }
            default:
                return null;
        }
    }

    /**
     * The tasks findtask asks for: by id, or by status (statusList or taskStatus), contract, executor
     * (userId) and creator (createUserId; either of the two when createUser is "OR"). The caller's
     * followed tasks come first, then the newest.
     */
    private List<JsonObject> listRows(Call call) {
        int me = call.userId();
        int id = call.intOf("id", -1);
        int userId = call.intOf("userId", -1);
        int createUserId = call.intOf("createUserId", -1);
        boolean either = "OR".equals(call.stringOf("createUser"));
        List<JsonObject> tasks = new ArrayList<>();
        for (JsonObject task : store.table("task")) {
            int status = task.get("status").getAsInt();
            if (id != -1 && task.get("id").getAsInt() != id
                    || call.body.has("statusList") && !call.body.getAsJsonArray("statusList").contains(task.get("status"))
                    || call.body.has("taskStatus") && call.intOf("taskStatus", -1) != status
                    || call.body.has("contractId") && call.intOf("contractId", -1) != task.get("contractId").getAsInt()) {
                continue;
            }
            boolean executes = userId != -1 && executorOf(task, userId) != null;
            boolean created = createUserId != -1 && task.get("createUserId").getAsInt() == createUserId;
            boolean mine = userId == -1 && createUserId == -1
                    || (either ? executes || created : (userId == -1 || executes) && (createUserId == -1 || created));
            if (mine) {
                tasks.add(task);
            }
        }
        tasks.sort(Comparator.comparing((JsonObject t) -> !follows(t, me))
                .thenComparing((JsonObject t) -> t.get("createtime").getAsString(), Comparator.reverseOrder())
                .thenComparing((JsonObject t) -> t.get("id").getAsInt(), Comparator.reverseOrder()));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject task : tasks) {
            JsonObject brief = new JsonObject();
            brief.add("id", task.get("id"));
            brief.addProperty("favorite", follows(task, me) ? 1 : 0);
            brief.add("createtime", task.get("createtime"));
            brief.add("createUserName", task.get("createUserName"));
            brief.add("starttime", task.get("startTime"));
            brief.add("finishtime", task.get("finishTime"));
            brief.add("type_str", task.get("type_str"));
            brief.add("priority", task.get("priority"));
            brief.add("status", task.get("status"));
            brief.add("contract_id", task.get("contractId"));
            brief.add("createUserId", task.get("createUserId"));
            JsonObject row = new JsonObject();
            row.add("task", brief);
            row.add("user", task.get("user").deepCopy());
            rows.add(row);
        }
        return rows;
    }

    /** The task with, for each executor, the time of their last action on it. */
    private JsonObject detail(JsonObject task) {
        JsonObject data = task.deepCopy();
        data.remove("favorites");
        for (JsonElement e : data.getAsJsonArray("user")) {
            JsonObject executor = e.getAsJsonObject();
            String last = null;
            for (JsonObject action : store.table("action")) {
                if (action.has("taskId") && action.get("taskId").getAsInt() == task.get("id").getAsInt()
                        && action.get("userId").getAsInt() == executor.get("userId").getAsInt()
                        && (last == null || action.get("createTime").getAsString().compareTo(last) > 0)) {
                    last = action.get("createTime").getAsString();
                }
            }
            if (last != null) {
                JsonObject lastAction = new JsonObject();
                lastAction.addProperty("createtime", last);
                executor.add("lastaction", lastAction);
            }
        }
        return data;
    }

    private Object addTask(Call call) {
        JsonObject task = new JsonObject();
        task.addProperty("id", store.nextId("task", "id"));
        task.addProperty("status", 0);
        task.addProperty("createUserId", call.userId());
        task.add("createUserName", call.user.get("name"));
        task.addProperty("createtime", Store.now());
        task.addProperty("remark", "");
        task.add("attachment", new JsonArray());
        task.add("favorites", new JsonArray());
        task.add("user", new JsonArray());
        String error = update(task, call);
        if (error != null || !task.has("contractId")) {
            return fail(error != null ? error : "请选择合同");
        }
        store.table("task").add(task);
        return ok();
    }

    private Object modifyTask(Call call) {
        JsonObject task = store.find("task", "id", call.intOf("id", -1));
        if (task == null) {
            return fail("任务不存在");
        }
        String error = update(task, call);
        if (error != null) {
            return fail(error);
        }
        if (call.body.has("status")) {
            task.addProperty("status", call.intOf("status", 0));
        }
        return ok();
    }

    /**
     * Takes the fields the edit screen sends: contract, type, times, priority, remark, photos
     * (attachmentId) and executors (userId; those kept keep their status and score). Null, or why
     * the task can't be saved.
     */
    private String update(JsonObject task, Call call) {
        if (call.body.has("contractId")) {
            JsonObject contract = store.find("contract", "id", call.intOf("contractId", -1));
            if (contract == null) {
                return "合同不存在";
            }
            task.add("contractId", contract.get("id"));
            task.add("contractName", contract.get("name"));
            task.add("contractCompany", contract.get("company"));
        }
        for (String key : new String[]{"type", "type_str", "priority_str", "remark"}) {
            if (call.body.has(key)) {
                task.addProperty(key, call.stringOf(key));
            }
        }
        if (call.body.has("priority")) {
            task.addProperty("priority", call.intOf("priority", 1));
        }
        for (String key : new String[]{"startTime", "finishTime"}) {
            if (call.body.has(key)) {
                task.addProperty(key, fullTime(call.stringOf(key)));
            }
        }
        if (call.body.has("attachmentId")) {
            JsonArray attachment = new JsonArray();
            for (JsonElement id : call.body.getAsJsonArray("attachmentId")) {
                JsonObject a = new JsonObject();
                a.add("id", id);
                attachment.add(a);
            }
            task.add("attachment", attachment);
        }
        if (call.body.has("userId") && call.body.get("userId").isJsonArray()) {
            JsonArray executors = new JsonArray();
            for (JsonElement id : call.body.getAsJsonArray("userId")) {
                JsonObject user = store.user(id.getAsInt());
                if (user == null) {
                    return "执行人不存在";
                }
                JsonObject executor = executorOf(task, id.getAsInt());
                if (executor == null) {
                    executor = new JsonObject();
                    executor.add("userId", user.get("userId"));
                    executor.add("name", user.get("name"));
                    executor.addProperty("status", 0);
                    executor.addProperty("score", 0);
                    executor.addProperty("remark", "");
                }
                executors.add(executor);
            }
            task.add("user", executors);
        }
        return null;
    }

    /** The executor's row of the task, or null. */
    static JsonObject executor(Store store, int taskId, int userId) {
        JsonObject task = store.find("task", "id", taskId);
        return task == null ? null : executorOf(task, userId);
    }

    private static JsonObject executorOf(JsonObject task, int userId) {
        for (JsonElement e : task.getAsJsonArray("user")) {
            if (e.getAsJsonObject().get("userId").getAsInt() == userId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean follows(JsonObject task, int userId) {
        return task.getAsJsonArray("favorites").contains(new JsonPrimitive(userId));
    }

    /** "yyyy-MM-dd HH:mm" as "yyyy-MM-dd HH:mm:ss", the form the lists read. */
    static String fullTime(String time) {
        return time != null && time.length() == 16 ? time + ":00" : time;
    }

    /**
     * contract/getcontractstatistics.do: the hours of the actions on the contract's tasks, by the
     * month (type 3), week (2) or day (1) they were worked, and the contract's planned days, the
     * hours used and the whole days (of 8 hours) by which they pass the plan.
     */
    static JsonObject statistics(Store store, int contractId, int type) {
        JsonObject contract = store.find("contract", "id", contractId);
        if (contract == null) {
            return fail("合同不存在");
        }
        Map<String, Double> hours = new TreeMap<>();
        for (JsonObject action : store.table("action")) {
            JsonObject task = action.has("taskId") ? store.find("task", "id", action.get("taskId").getAsInt()) : null;
            if (task == null || task.get("contractId").getAsInt() != contractId) {
                continue;
            }
            LocalDate day = LocalDate.parse(action.get("enterTime").getAsString().substring(0, 10));
            String time = type == 3 ? day.toString().substring(0, 7)
                    : type == 2 ? String.format("%d-W%02d", day.get(IsoFields.WEEK_BASED_YEAR), day.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR))
                    : day.toString();
            hours.merge(time, action.get("normalHour").getAsDouble(), Double::sum);
        }
        JsonArray statistic = new JsonArray();
        double used = 0;
        for (Map.Entry<String, Double> e : hours.entrySet()) {
            used += e.getValue();
            JsonObject item = new JsonObject();
            item.addProperty("time", e.getKey());
            item.addProperty("hourSum", Math.round(e.getValue()));
            statistic.add(item);
        }
        int planned = contract.get("rt_eval").getAsInt() * 8;
        JsonObject plan = new JsonObject();
        plan.addProperty("overRt", used > planned ? (int) Math.ceil((used - planned) / 8) : 0);
        plan.add("rt_eval", contract.get("rt_eval"));
        plan.addProperty("rt_used", used);
        JsonObject json = ok();
        json.add("statistic", statistic);
        json.add("contract", plan);
        return json;
    }
}
