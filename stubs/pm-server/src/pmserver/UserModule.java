// Part of the pm-server stand-in: user/*.do (sign in, push token, the 我 tab's counts).
package pmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers user actions by name, and gives null for any name it does not handle. Only login is
 * public: it finds the user row whose username matches and whose stored password equals the sent
 * one ignoring case. On a match it opens a session, returns the sid both in the body and as a
 * cookie, and returns the row without its private fields. The pending counts ask the server's
 * other modules, and give 0 when a module is absent. The other actions read or change the
 * signed-in user's row.
 */
public class UserModule extends Module {

    @Override
    public boolean isPublic(String name) {
        return name.equals("login");
    }

    @Override
    public Object handle(String name, Call call) {
        switch (name) {
            case "login":
                return login(call);
            case "addtoken":
                call.user.addProperty("token", call.stringOf("token"));
                return ok();
            case "statisticalinfo": {
                JsonObject json = ok();
                json.addProperty("overworkCount", pending("overwork", call.user));
                json.addProperty("askForLeaveCount", pending("askforleave", call.user));
                json.addProperty("dutyCount", pending("duty", call.user));
                json.addProperty("sealCount", pending("seal", call.user));
                return json;
            }
            case "getvocation": {
                JsonObject json = ok();
                json.add("vocationInfo", call.user.get("vocation"));
                return json;
            }
            case "findSealApprovers": {
                JsonArray data = new JsonArray();
                for (JsonObject row : store.table("user")) {
                    if (row.get("sealApprover").getAsBoolean()) {
                        data.add(contact(row));
                    }
                }
                JsonObject json = ok();
                json.add("data", data);
                return json;
            }
            case "getContacts": {
                JsonArray data = new JsonArray();
                for (JsonObject row : store.table("user")) {
                    data.add(contact(row));
                }
                JsonObject json = ok();
                json.add("data", data);
                return json;
            }
            case "searchuser": {
                String keyword = String.valueOf(call.stringOf("keyword"));
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject row : store.table("user")) {
                    if (keyword.isEmpty() || row.get("name").getAsString().contains(keyword)
                            || row.get("username").getAsString().contains(keyword) || row.get("phone").getAsString().contains(keyword)) {
                        found.add(contact(row));
                    }
                }
                JsonObject json = ok();
                json.add("searcheduserlist", page(found, call));
                return json;
            }
            case "changepassword":
                call.user.addProperty("password", call.stringOf("password"));
                return ok();
            case "modifyHeader":
                call.user.addProperty("headerId", call.intOf("headerId", 0));
                return ok();
            default:
                return null;
        }
    }

    /** A user as the contact list and the pickers read one. */
    private static JsonObject contact(JsonObject row) {
        JsonObject c = new JsonObject();
        for (String key : new String[]{"userId", "name", "department", "headerId", "phone", "email"}) {
            c.add(key, row.get(key));
        }
        return c;
    }

    private int pending(String module, JsonObject user) {
        Module m = server.module(module);
        return m == null ? 0 : m.pendingCount(user);
    }

    /** The password arrives as the MD5 hex the user table keeps. */
    private Object login(Call call) {
        for (JsonObject row : store.table("user")) {
            if (row.get("username").getAsString().equals(call.stringOf("username"))
                    && row.get("password").getAsString().equalsIgnoreCase(String.valueOf(call.stringOf("password")))) {
                JsonObject user = row.deepCopy();
                user.remove("password");
                user.remove("competence");
                user.remove("vocation");
                user.remove("sealApprover");
                JsonObject json = ok();
                String sid = store.openSession(row.get("userId").getAsInt());
                json.addProperty("sid", sid);
                call.setCookie = "sid=" + sid + "; Path=/mobilepm/";
                json.add("user", user);
                json.add("competence", row.get("competence"));
                JsonObject department = new JsonObject();
                department.addProperty("id", row.get("departmentId").getAsInt());
                department.addProperty("name", row.get("department").getAsString());
                json.add("department", department);
                return json;
            }
        }
        return fail("用户名或密码错误");
    }
}
