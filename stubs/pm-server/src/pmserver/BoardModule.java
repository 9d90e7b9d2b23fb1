// Part of the pm-server stand-in: board/*.do (the news banner and a board's page).
package pmserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class BoardModule extends Module {

    @Override
    public Object handle(String name, Call call) {
        switch (name) {
            case "findboard": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject row : store.table("board")) {
                    if (!call.body.has("type") || row.get("type").getAsInt() == call.intOf("type", 0)) {
                        rows.add(row);
                    }
                }
                JsonObject json = ok();
                json.add("boardList", page(rows, call));
                return json;
            }
            case "boarddetail": {
                JsonObject board = store.find("board", "id", Integer.parseInt(call.query.getOrDefault("id", "0")));
                if (board == null) {
                    return new Reply(404, "text/html; charset=utf-8", "<html><body>公告不存在</body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
                }
                return Reply.html("<html><head><meta charset=\"utf-8\"><title>" + escape(board.get("title").getAsString())
                        + "</title></head><body><h2>" + escape(board.get("title").getAsString()) + "</h2><p>"
                        + escape(board.get("content").getAsString()) + "</p></body></html>");
            }
            default:
                return null;
        }
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
