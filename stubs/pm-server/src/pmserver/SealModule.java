// Part of the pm-server stand-in: seal/*.do (seal approvals). Each seal row keeps its flow steps in
// "flows", oldest first; the last step is the current one. A step with status 0 waits on its user.
package pmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SealModule extends Module {
    // seal status: 0 待处理, 1 已同意, 2 拒绝, 3 已结束
    private static final String[] STATUS = {"待处理", "已同意", "拒绝", "已结束"};
    // flow status: 0 待处理, 1 转上级审批, 2 同意, 3 不同意, 4 完成
    private static final int FLOW_WAIT = 0, FLOW_FORWARD = 1, FLOW_AGREE = 2, FLOW_DISAGREE = 3, FLOW_DONE = 4;

    @Override
    public Object handle(String name, Call call) {
        switch (name) {
            case "fetchBacklogSeals":
            case "fetchFinishSeals": {
                List<JsonObject> seals = new ArrayList<>();
                for (JsonObject seal : store.table("seal")) {
                    boolean waiting = waitsOn(seal, call.userId());
                    if (name.equals("fetchBacklogSeals") ? waiting : !waiting && tookPart(seal, call.userId())) {
                        seals.add(seal);
                    }
                }
                // the latest step first
                seals.sort(Comparator.comparingLong((JsonObject seal) -> millis(current(seal).get("createTime").getAsString()))
                        .thenComparingInt(seal -> current(seal).get("id").getAsInt()).reversed());
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject seal : seals) {
                    rows.add(out(seal));
                }
                JsonObject json = ok();
                json.add("data", page(rows, call));
                json.addProperty("count", rows.size());
                return json;
            }
            case "applyForSeal":
                return apply(call);
            case "getSealApplicationFlows": {
                JsonObject seal = store.find("seal", "id", call.intOf("sealId", -1));
                JsonArray flows = new JsonArray();
                JsonObject data = new JsonObject();
                if (seal != null) {
                    JsonArray steps = seal.getAsJsonArray("flows");
                    for (int i = steps.size() - 1; i >= 0; i--) {
                        flows.add(flowOut(steps.get(i).getAsJsonObject()));
                    }
                    data.add("seal", out(seal));
                }
                data.add("flows", flows);
                JsonObject json = ok();
                json.add("data", data);
                return json;
            }
            case "dispatchFlow":
                return dispatch(call);
            default:
                return null;
        }
    }

    @Override
    public int pendingCount(JsonObject user) {
        int n = 0;
        for (JsonObject seal : store.table("seal")) {
            if (waitsOn(seal, user.get("userId").getAsInt())) {
                n++;
            }
        }
        return n;
    }

    private Object apply(Call call) {
        String title = call.stringOf("title");
        String content = call.stringOf("content");
        JsonObject approver = store.user(call.intOf("flowUserId", -1));
        int endUserId = call.intOf("endUserId", 0);
        if (title == null || title.isEmpty()) {
            return fail("请选择审批事项");
        }
        if (approver == null || !approver.get("sealApprover").getAsBoolean()) {
            return fail("请选择审批人");
        }
        if (content == null || content.trim().isEmpty()) {
            return fail("请填写审批详情");
        }
        if (endUserId > 0 && store.user(endUserId) == null) {
            return fail("经办人不存在");
        }
        JsonObject seal = new JsonObject();
        seal.addProperty("id", store.nextId("seal", "id"));
        seal.addProperty("title", title);
        seal.addProperty("content", content);
        seal.addProperty("createUserId", call.userId());
        seal.addProperty("executorId", approver.get("userId").getAsInt());
        if (endUserId > 0) {
            seal.addProperty("endUserId", endUserId);
        }
        seal.addProperty("status", 0);
        JsonArray attachments = call.body.has("attachments") ? call.body.getAsJsonArray("attachments") : new JsonArray();
        seal.add("attachments", attachments);
        seal.addProperty("createTime", Store.now());
        seal.add("flows", new JsonArray());
        addFlow(seal, approver.get("userId").getAsInt());
        store.table("seal").add(seal);
        return ok();
    }

    private Object dispatch(Call call) {
        JsonObject seal = store.find("seal", "id", call.intOf("sealId", -1));
        if (seal == null) {
            return fail("审批不存在");
        }
        JsonObject flow = current(seal);
        int flowStatus = call.intOf("flowStatus", -1);
        int status = seal.get("status").getAsInt();
        if (flow.get("id").getAsInt() != call.intOf("flowId", -1) || !waitsOn(seal, call.userId())) {
            return fail("审批已流转");
        }
        if (flowStatus == FLOW_DONE ? status != 1 : (status != 0 || flowStatus < FLOW_FORWARD || flowStatus > FLOW_DISAGREE)) {
            return fail("操作无效");
        }
        JsonObject superior = store.user(call.intOf("forwardFlowUserId", -1));
        if (flowStatus == FLOW_FORWARD && (superior == null || !superior.get("sealApprover").getAsBoolean())) {
            return fail("请选择上级审批人");
        }
        flow.addProperty("status", flowStatus);
        flow.addProperty("comment", call.stringOf("comment") == null ? "" : call.stringOf("comment"));
        flow.addProperty("createTime", Store.now());
        switch (flowStatus) {
            case FLOW_FORWARD:
                seal.addProperty("executorId", superior.get("userId").getAsInt());
                addFlow(seal, superior.get("userId").getAsInt());
                break;
            case FLOW_AGREE:
                seal.addProperty("status", 1);
                if (seal.has("endUserId")) {
                    addFlow(seal, seal.get("endUserId").getAsInt());
                }
                break;
            case FLOW_DISAGREE:
                seal.addProperty("status", 2);
                break;
            default:
                seal.addProperty("status", 3);
                break;
        }
        return ok();
    }

    private void addFlow(JsonObject seal, int userId) {
        int id = 1;
        for (JsonObject s : store.table("seal")) {
            for (JsonElement e : s.getAsJsonArray("flows")) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
            }
        }
        for (JsonElement e : seal.getAsJsonArray("flows")) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
        }
        JsonObject flow = new JsonObject();
        flow.addProperty("id", id);
        flow.addProperty("userId", userId);
        flow.addProperty("status", FLOW_WAIT);
        flow.addProperty("comment", "");
        flow.addProperty("createTime", Store.now());
        seal.getAsJsonArray("flows").add(flow);
    }

    private static JsonObject current(JsonObject seal) {
        JsonArray flows = seal.getAsJsonArray("flows");
        return flows.get(flows.size() - 1).getAsJsonObject();
    }

    private static boolean waitsOn(JsonObject seal, int userId) {
        JsonObject flow = current(seal);
        return flow.get("status").getAsInt() == FLOW_WAIT && flow.get("userId").getAsInt() == userId;
    }

    private static boolean tookPart(JsonObject seal, int userId) {
        if (seal.get("createUserId").getAsInt() == userId) {
            return true;
        }
        for (JsonElement e : seal.getAsJsonArray("flows")) {
            if (e.getAsJsonObject().get("userId").getAsInt() == userId) {
                return true;
            }
        }
        return false;
    }

    /** A seal as the lists, the detail and the flow screen read it. */
    private JsonObject out(JsonObject seal) {
        JsonObject o = seal.deepCopy();
        o.remove("flows");
        o.addProperty("flowId", current(seal).get("id").getAsInt());
        o.addProperty("statusStr", STATUS[seal.get("status").getAsInt()]);
        o.addProperty("creatorName", nameOf(seal.get("createUserId").getAsInt()));
        o.addProperty("executorName", nameOf(seal.get("executorId").getAsInt()));
        if (seal.has("endUserId")) {
            o.addProperty("endUserName", nameOf(seal.get("endUserId").getAsInt()));
        }
        long time = millis(seal.get("createTime").getAsString());
        o.addProperty("createTime", time);
        o.addProperty("create_time", time);
        return o;
    }

    private JsonObject flowOut(JsonObject flow) {
        JsonObject o = flow.deepCopy();
        o.addProperty("name", nameOf(flow.get("userId").getAsInt()));
        o.addProperty("createTime", millis(flow.get("createTime").getAsString()));
        return o;
    }

    private String nameOf(int userId) {
        JsonObject user = store.user(userId);
        return user == null ? "" : user.get("name").getAsString();
    }

    /** Store.now()'s "yyyy-MM-dd HH:mm:ss", or the seed's "yyyy-MM-dd HH:mm", in ms. */
    private static long millis(String time) {
        try {
            return new SimpleDateFormat(time.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
