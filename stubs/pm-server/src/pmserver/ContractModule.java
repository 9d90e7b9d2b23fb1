// Part of the pm-server stand-in: contract/*.do (contracts by customer or by member).
package pmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ContractModule extends Module {

    @Override
    public Object handle(String name, Call call) {
        switch (name) {
            case "findcontract": {
                JsonObject json = ok();
                if (call.body.has("companyId")) {
                    json.add("data", brief(ofCompany(store, call.intOf("companyId", -1))));
                } else {
                    json.add("data", Store.array(ofUser(store, call.intOf("userId", -1))));
                }
                return json;
            }
            case "getrelationalcontractlist": {
                JsonObject json = ok();
                json.add("data", page(ofUser(store, call.userId()), call));
                return json;
            }
            case "getcontractstatistics":
                return TaskModule.statistics(store, call.intOf("id", -1), call.intOf("type", 3));
            default:
                return null;
        }
    }

    static List<JsonObject> ofCompany(Store store, int companyId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.table("contract")) {
            if (row.get("companyId").getAsInt() == companyId) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The contracts the user works on. */
    static List<JsonObject> ofUser(Store store, int userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.table("contract")) {
            for (JsonElement member : row.getAsJsonArray("user")) {
                if (member.getAsJsonObject().get("id").getAsInt() == userId) {
                    rows.add(withTaskCounts(store, row));
                    break;
                }
            }
        }
        return rows;
    }

    /** A copy of the contract with the number of its tasks, in all and by status (0 ready, 1 running, 2 finished). */
    static JsonObject withTaskCounts(Store store, JsonObject contract) {
        int[] counts = new int[3];
        int total = 0;
        for (JsonObject task : store.table("task")) {
            if (task.get("contractId").getAsInt() == contract.get("id").getAsInt()) {
                total++;
                int status = task.get("status").getAsInt();
                if (status >= 0 && status < counts.length) {
                    counts[status]++;
                }
            }
        }
        JsonObject row = contract.deepCopy();
        row.addProperty("totalTaskCount", total);
        row.addProperty("readyTaskCount", counts[0]);
        row.addProperty("runningTaskCount", counts[1]);
        row.addProperty("finishedTaskCount", counts[2]);
        return row;
    }

    /** id and name of each contract. */
    static JsonArray brief(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject b = new JsonObject();
            b.add("id", row.get("id"));
            b.add("name", row.get("name"));
            out.add(b);
        }
        return out;
    }
}
