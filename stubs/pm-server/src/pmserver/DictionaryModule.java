// Part of the pm-server stand-in: dictionary/*.do (value lists by code, the app's newest version).
package pmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DictionaryModule extends Module {

    @Override
    public Object handle(String name, Call call) {
        switch (name) {
            case "getdetails": {
                JsonObject data = new JsonObject();
                if (call.body.has("codes")) {
                    for (JsonElement code : call.body.getAsJsonArray("codes")) {
                        JsonArray values = new JsonArray();
                        for (JsonObject row : store.table("dictionary")) {
                            if (row.get("code").getAsString().equals(code.getAsString())) {
                                JsonObject value = new JsonObject();
                                value.add("value", row.get("value"));
                                value.add("name", row.get("name"));
                                values.add(value);
                            }
                        }
                        data.add(code.getAsString(), values);
                    }
                }
                JsonObject json = ok();
                json.add("data", data);
                return json;
            }
            case "getappversion": {
                JsonObject row = store.find("appversion", "type", Integer.parseInt(call.query.getOrDefault("type", "1")));
                if (row == null) {
                    return fail("没有版本信息");
                }
                JsonObject json = row.deepCopy();
                json.addProperty("succ", true);
                return json;
            }
            default:
                return null;
        }
    }
}
