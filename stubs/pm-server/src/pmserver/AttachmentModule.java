// Part of the pm-server stand-in: attachment/*.do (upload and download of files).
package pmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class AttachmentModule extends Module {

    @Override
    public Object handle(String name, Call call) {
        switch (name) {
            case "uploadatt": {
                JsonArray files = new JsonArray();
                for (byte[] data : call.files) {
                    int id = store.nextId("attachment", "id");
                    JsonObject row = new JsonObject();
                    row.addProperty("id", id);
                    row.addProperty("name", id + ".jpg");
                    row.addProperty("size", data.length);
                    store.table("attachment").add(row);
                    store.files.put(id, data);
                    JsonObject file = new JsonObject();
                    file.addProperty("id", id);
                    files.add(file);
                }
                JsonObject json = ok();
                json.add("files", files);
                return json;
            }
            case "downloadatt": {
                int id = Integer.parseInt(call.query.getOrDefault("attaId", "0"));
                JsonObject row = store.find("attachment", "id", id);
                byte[] data = store.files.get(id);
                if (row == null || data == null) {
                    return new Reply(404, "text/plain", new byte[0]);
                }
                String file = row.get("name").getAsString().toLowerCase();
                String type = file.endsWith(".png") ? "image/png" : file.endsWith(".jpg") ? "image/jpeg"
                        : file.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
                return new Reply(200, type, data);
            }
            default:
                return null;
        }
    }
}
