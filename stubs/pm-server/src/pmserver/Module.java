// Part of the pm-server stand-in: the answers of one module (HOST/<module>/<name>.do). A module
// "foo" is the class pmserver.FooModule, made on its first request.
package pmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public abstract class Module {
    protected PmServer server;
    protected Store store;

    /** The answer to <name>.do: a JsonObject, a Reply, or null when there is no such name. */
    public abstract Object handle(String name, Call call);

    /** Names that answer without a signed-in user. */
    public boolean isPublic(String name) {
        return false;
    }

    /** How many of this module's items wait on the user (the 我 tab's counts). */
    public int pendingCount(JsonObject user) {
        return 0;
    }

    /** The row's int field equals the body's, or the body doesn't filter by it. */
    protected static boolean matches(JsonObject row, String field, Call call) {
        return !call.body.has(field) || row.get(field).getAsInt() == call.intOf(field, -1);
    }

    /** The row's status is one of the body's statusList; an absent or empty list lets all through. */
    protected static boolean inStatusList(JsonObject row, Call call) {
        JsonArray list = call.body.has("statusList") ? call.body.getAsJsonArray("statusList") : new JsonArray();
        for (JsonElement status : list) {
            if (status.getAsInt() == row.get("status").getAsInt()) {
                return true;
            }
        }
        return list.size() == 0;
    }

    /** The day of the row's time field ("yyyy-MM-dd ...") lies within the body's bounds, each optional, both included. */
    protected static boolean inDays(JsonObject row, String field, Call call, String leftKey, String rightKey) {
        String day = row.get(field).getAsString().substring(0, 10);
        String left = call.stringOf(leftKey);
        String right = call.stringOf(rightKey);
        return (left == null || day.compareTo(left) >= 0) && (right == null || day.compareTo(right) <= 0);
    }

    protected static JsonObject ok() {
        JsonObject json = new JsonObject();
        json.addProperty("succ", true);
        return json;
    }

    protected static JsonObject fail(String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("succ", false);
        json.addProperty("msg", msg);
        return json;
    }

    /** The page the body's pagesize and currentpage (from 1) ask for; all rows without them. */
    protected static JsonArray page(List<JsonObject> rows, Call call) {
        int size = call.intOf("pagesize", rows.size());
        int current = Math.max(1, call.intOf("currentpage", 1));
        JsonArray out = new JsonArray();
        long from = (long) (current - 1) * size;
        for (long i = from; i < rows.size() && i < from + size; i++) {
            out.add(rows.get((int) i).deepCopy());
        }
        return out;
    }
}
