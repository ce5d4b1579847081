// Stand-in gateway: in-memory tables of rows (column -> value); each row gets an "itemid" when added.
package gateway;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, Integer> next = new HashMap<>();

    public List<Map<String, Object>> t(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** Adds a copy of the row; gives it the next itemid unless it holds one. */
    public Map<String, Object> add(String table, Map<String, ?> row) {
        Map<String, Object> r = new LinkedHashMap<>(row);
        int id;
        if (r.get("itemid") != null && !String.valueOf(r.get("itemid")).isEmpty()) {
            id = Integer.parseInt(String.valueOf(r.get("itemid")));
            next.merge(table, id, Math::max);
        } else {
            id = next.merge(table, 1, Integer::sum);
        }
        r.put("itemid", id);
        t(table).add(r);
        return r;
    }

    public Map<String, Object> get(String table, Object itemid) {
        for (Map<String, Object> r : t(table)) {
            if (String.valueOf(r.get("itemid")).equals(String.valueOf(itemid))) return r;
        }
        return null;
    }

    public List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : t(table)) if (p.test(r)) out.add(r);
        return out;
    }

    public boolean remove(String table, Object itemid) {
        return t(table).removeIf(r -> String.valueOf(r.get("itemid")).equals(String.valueOf(itemid)));
    }

    /** A row built from alternating keys and values. */
    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) r.put(String.valueOf(kv[i]), kv[i + 1]);
        return r;
    }

    /** Page of rows; pageindex counts from 1. */
    public static <T> List<T> page(List<T> rows, int pageindex, int pagesize) {
        if (pagesize <= 0) return rows;
        int from = Math.max(0, (Math.max(pageindex, 1) - 1) * pagesize);
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pagesize)));
    }
}
