// Part of the pm-server stand-in: directory/*.do (the document library: a tree of folders, type 0,
// images, type 1, and other files, type 2). A file's id is its attachment's id, whose bytes
// attachment/downloadatt.do serves; its size is their length.
package pmserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class DirectoryModule extends Module {

    @Override
    public Object handle(String name, Call call) {
        if (!name.equals("getchild")) {
            return null;
        }
        int parentId = call.intOf("parentId", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.table("directory")) {
            if (row.get("parentId").getAsInt() == parentId) {
                JsonObject item = row.deepCopy();
                byte[] data = store.files.get(row.get("id").getAsInt());
                item.addProperty("size", row.get("type").getAsInt() == 0 || data == null ? 0 : data.length);
                rows.add(item);
            }
        }
        JsonObject json = ok();
        json.add("data", page(rows, call));
        return json;
    }
}
