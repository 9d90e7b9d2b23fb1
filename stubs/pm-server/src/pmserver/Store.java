// Part of the pm-server stand-in: the data it keeps in memory. Each file <table>.json of the data
// folder is a JSON array of rows; files/ holds the seeded attachments' bytes.
package pmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
    private final File dir;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    /** Attachment bytes by attachment id. */
    public final Map<Integer, byte[]> files = new HashMap<>();

    Store(String dir) {
        this.dir = new File(dir);
        load();
    }

    void load() {
        tables.clear();
        sessions.clear();
        files.clear();
        File[] list = dir.listFiles((d, name) -> name.endsWith(".json"));
        try {
            for (File f : list) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonArray()) {
                    rows.add(e.getAsJsonObject());
                }
                tables.put(f.getName().replace(".json", ""), rows);
            }
            for (JsonObject att : table("attachment")) {
                if (att.has("file")) {
                    files.put(att.get("id").getAsInt(), Files.readAllBytes(new File(dir, att.get("file").getAsString()).toPath()));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows of a table, made empty on first use. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row whose field equals the value, or null. */
    public JsonObject find(String table, String field, int value) {
        for (JsonObject row : table(table)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsInt() == value) {
                return row;
            }
        }
        return null;
    }

    public JsonObject user(int userId) {
        return find("user", "userId", userId);
    }

    /** The name of the dictionary's value of that code, or null. */
    public String dictionaryName(String code, int value) {
        for (JsonObject row : table("dictionary")) {
            if (row.get("code").getAsString().equals(code) && row.get("value").getAsInt() == value) {
                return row.get("name").getAsString();
            }
        }
        return null;
    }

    /** One more than the largest value of the field in the table. */
    public int nextId(String table, String field) {
        int max = 0;
        for (JsonObject row : table(table)) {
            if (row.has(field)) {
                max = Math.max(max, row.get(field).getAsInt());
            }
        }
        return max + 1;
    }

    public String openSession(int userId) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, userId);
        return sid;
    }

    JsonObject userBySid(String sid) {
        Integer userId = sid == null ? null : sessions.get(sid);
        return userId == null ? null : user(userId);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(row.deepCopy());
        }
        return out;
    }
}
