// Part of the pm-server stand-in: www/index.html, the contract web page the app opens in a
// WebView (合同管理). The WebView sends the session cookie; the page lists the signed-in user's
// contracts (the same data as contract/findcontract.do), and ?contract=<id> shows one of them.
package pmserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class WwwModule extends Module {

    @Override
    public Object handle(String name, Call call) {
        if (!name.equals("index.html")) {
            return null;
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>合同管理</title></head><body>"
                + "<p><a href=\"pm://op?action=goback\">返回</a></p>");
        String one = call.query.get("contract");
        for (JsonObject row : ContractModule.ofUser(store, call.userId())) {
            String title = BoardModule.escape(row.get("name").getAsString());
            if (one == null) {
                html.append("<p><a href=\"index.html?contract=").append(row.get("id").getAsInt()).append("\">")
                        .append(title).append("</a> ").append(BoardModule.escape(row.get("company").getAsString())).append("</p>");
            } else if (one.equals(row.get("id").getAsString())) {
                html.append("<h2>").append(title).append("</h2><p>").append(row.get("number").getAsString()).append("<br>")
                        .append(BoardModule.escape(row.get("company").getAsString())).append("<br>")
                        .append(row.get("startTime").getAsString(), 0, 10).append(" -- ").append(row.get("finishTime").getAsString(), 0, 10)
                        .append("</p><p>");
                for (JsonElement member : row.getAsJsonArray("user")) {
                    html.append(BoardModule.escape(member.getAsJsonObject().get("name").getAsString())).append(" ");
                }
                html.append("</p><p><a href=\"pm://attr?title=").append(URLEncoder.encode(row.get("name").getAsString(), StandardCharsets.UTF_8)).append("\">").append(title).append("</a></p>");
            }
        }
        return Reply.html(html.append("</body></html>").toString());
    }
}
