// Part of the pm-server stand-in: duty/*.do (sign-ins: record one, list them by day or by date
// range, remark, delete). The 我 tab's sign-in count is the user's sign-ins of today.
package pmserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DutyModule extends Module {

    @Override
    public Object handle(String name, Call call) {
        switch (name) {
            case "check": {
                JsonObject row = new JsonObject();
                row.addProperty("id", store.nextId("duty", "id"));
                row.addProperty("userId", call.intOf("userId", call.userId()));
                row.addProperty("type", call.intOf("type", 1));
                row.add("lat", call.body.get("lat"));
                row.add("lon", call.body.get("lon"));
                row.addProperty("address", call.stringOf("address"));
                row.addProperty("remark", "");
                row.addProperty("dutyTime", Store.now());
                store.table("duty").add(row);
                JsonObject json = ok();
                json.add("returnDuty", row.deepCopy());
                return json;
            }
            case "getdutyrecord": {
                int userId = call.intOf("userId", call.userId());
                String from = call.stringOf("dutyDate") != null ? call.stringOf("dutyDate") : call.stringOf("startDate");
                String to = call.stringOf("dutyDate") != null ? call.stringOf("dutyDate") : call.stringOf("endDate");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject row : store.table("duty")) {
                    String day = row.get("dutyTime").getAsString().substring(0, 10);
                    if (row.get("userId").getAsInt() == userId
                            && (from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0)) {
                        rows.add(row);
                    }
                }
                rows.sort((a, b) -> a.get("dutyTime").getAsString().compareTo(b.get("dutyTime").getAsString()));
                JsonObject json = ok();
                json.add("dutyList", page(rows, call));
                return json;
            }
            case "dutyRemark": {
                JsonObject row = own(call);
                if (row == null) {
                    return fail("签到记录不存在");
                }
                row.addProperty("remark", call.stringOf("remark"));
                return ok();
            }
            case "deleteDuty": {
                JsonObject row = own(call);
                if (row == null) {
                    return fail("签到记录不存在");
                }
                store.table("duty").remove(row);
                return ok();
            }
            default:
                return null;
        }
    }

    /** The signed-in user's record the body's id names, or null. */
    private JsonObject own(Call call) {
        JsonObject row = store.find("duty", "id", call.intOf("id", -1));
        return row != null && row.get("userId").getAsInt() == call.userId() ? row : null;
    }

    @Override
    public int pendingCount(JsonObject user) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int count = 0;
        for (JsonObject row : store.table("duty")) {
            if (row.get("userId").getAsInt() == user.get("userId").getAsInt()
                    && row.get("dutyTime").getAsString().startsWith(today)) {
                count++;
            }
        }
        return count;
    }
}
