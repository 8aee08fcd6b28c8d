package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in's in-memory records: named tables of JSON rows, seeded from seed.json. */
public class Store {

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private int sequence = 1000;

    /** Loads the named seed files of this folder that exist; rows of one table add up. */
    Store(String... seedFiles) {
        for (String file : seedFiles) {
            java.io.InputStream in = Store.class.getResourceAsStream(file);
            if (in == null) continue;
            JsonObject seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> t : seed.entrySet()) {
                List<JsonObject> rows = table(t.getKey());
                for (JsonElement row : t.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
            }
        }
    }

    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** Rows of the table whose key holds the value. */
    public List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(str(row, key))) out.add(row);
        }
        return out;
    }

    public JsonObject find(String table, String key, String value) {
        List<JsonObject> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public synchronized String nextId() {
        return String.valueOf(++sequence);
    }

    public JsonObject insert(String table, JsonObject row) {
        table(table).add(row);
        return row;
    }

    /** A row's value as text: "" when absent, "null" for JSON null, as the client reads it. */
    public static String str(JsonObject row, String key) {
        if (row == null || !row.has(key)) return "";
        JsonElement e = row.get(key);
        return e.isJsonNull() ? "null" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A copy of the row with only the given keys, each present (absent ones as ""). */
    public static JsonObject pick(JsonObject row, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            JsonElement e = row.get(k);
            if (e == null) out.addProperty(k, "");
            else out.add(k, e);
        }
        return out;
    }

    public static JsonArray pickAll(List<JsonObject> rows, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) out.add(pick(row, keys));
        return out;
    }
}
