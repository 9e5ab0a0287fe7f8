// Stand-in server for the app's own server: the in-memory state. Named collections of records
// (maps with an "id"), plus one settings object per collection and owner. Thread-safe.
package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {
    private static final Map<String, List<Map<String, Object>>> collections = new HashMap<>();
    private static final Map<String, Map<String, Object>> singles = new HashMap<>();
    private static final AtomicLong ids = new AtomicLong(1000);

    private Store() {
    }

    public static long nextId() {
        return ids.incrementAndGet();
    }

    /** Adds a copy of the record (with a new "id" if it has none and "createTime") and returns it. */
    public static synchronized Map<String, Object> add(String collection, Map<String, Object> record) {
        Map<String, Object> r = new LinkedHashMap<>(record);
        r.putIfAbsent("id", String.valueOf(nextId()));
        r.putIfAbsent("createTime", System.currentTimeMillis());
        collections.computeIfAbsent(collection, k -> new ArrayList<>()).add(r);
        return r;
    }

    /** Records whose fields equal every given filter value (compared as strings). */
    public static synchronized List<Map<String, Object>> find(String collection, Map<String, String> filter) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : collections.getOrDefault(collection, new ArrayList<>())) {
            if (matches(r, filter)) out.add(new LinkedHashMap<>(r));
        }
        return out;
    }

    /** Removes matching records; returns how many. */
    public static synchronized int remove(String collection, Map<String, String> filter) {
        List<Map<String, Object>> l = collections.get(collection);
        if (l == null) return 0;
        int before = l.size();
        l.removeIf(r -> matches(r, filter));
        return before - l.size();
    }

    /** Merges values into matching records; returns how many. */
    public static synchronized int update(String collection, Map<String, String> filter, Map<String, Object> values) {
        int n = 0;
        for (Map<String, Object> r : collections.getOrDefault(collection, new ArrayList<>())) {
            if (matches(r, filter)) {
                r.putAll(values);
                n++;
            }
        }
        return n;
    }

    static boolean matches(Map<String, Object> r, Map<String, String> filter) {
        if (filter == null) return true;
        for (Map.Entry<String, String> f : filter.entrySet()) {
            Object v = r.get(f.getKey());
            if (v == null || !String.valueOf(v).equals(f.getValue())) return false;
        }
        return true;
    }

    /** The settings object of a collection for one owner (created empty). */
    public static synchronized Map<String, Object> single(String collection, String owner) {
        return singles.computeIfAbsent(collection + "#" + owner, k -> new LinkedHashMap<>());
    }

    /** A number in the single record of (collection, owner) under field, start when unset, changed by delta; the value after. */
    public static synchronized int count(String collection, String owner, String field, int start, int delta) {
        Map<String, Object> m = single(collection, owner);
        int n = (m.get(field) == null ? start : Integer.parseInt(String.valueOf(m.get(field)))) + delta;
        m.put(field, n);
        return n;
    }

    public static synchronized Map<String, Object> getSingle(String collection, String owner) {
        Map<String, Object> m = singles.get(collection + "#" + owner);
        return m == null ? null : new LinkedHashMap<>(m);
    }

    public static synchronized void clear() {
        collections.clear();
        singles.clear();
    }
}
