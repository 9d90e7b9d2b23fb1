// Part of the pm-server stand-in: user/*.do (sign in, push token, the 我 tab's counts).
package pmserver;

import com.google.gson.JsonObject;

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
            default:
                return null;
        }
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
                JsonObject json = ok();
                json.addProperty("sid", store.openSession(row.get("userId").getAsInt()));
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
