/*
 * Keeps one JSON string per package under the decimal text of its id, so saveRecord and
 * removeRecord with a long id and findRecord with that text address the same entry. Every method
 * is synchronized on the instance, and listRecords returns the stored records oldest lastUsed
 * first.
 */
package game.sdk.internal.launch.runtime.engine.config;

import android.content.Context;
import android.content.SharedPreferences;

import engine.pkg.PackageRecord;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stores the package records of downloaded games (prefs file "sud_mgp_packages", one JSON entry
 * per package id).
 */
public class LoadConfig {

    private final SharedPreferences prefs;

    public LoadConfig(Context context) {
        prefs = context.getSharedPreferences("sud_mgp_packages", Context.MODE_PRIVATE);
    }

    public synchronized PackageRecord findRecord(String id) {
        return parse(prefs.getString(id, null));
    }

    /**
     * apply() updates the in-memory prefs at once and writes to disk in the background; if a put
     * fails, the fields added before it are still saved.
     */
    public synchronized void saveRecord(PackageRecord record) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", record.id);
            json.put("version", record.version);
            json.put("fileName", record.fileName);
            json.put("size", record.size);
            json.put("lastUsed", record.lastUsed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        prefs.edit().putString(String.valueOf(record.id), json.toString()).apply();
    }

    public synchronized void removeRecord(long id) {
        prefs.edit().remove(String.valueOf(id)).apply();
    }

    /** All records, least recently used first. */
    public synchronized List<PackageRecord> listRecords() {
        List<PackageRecord> list = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Values that are not strings, or not valid JSON, are skipped rather than failing the
            // listing.
            PackageRecord record = entry.getValue() instanceof String ? parse((String) entry.getValue()) : null;
            if (record != null) {
                list.add(record);
            }
        }
        Collections.sort(list, new Comparator<PackageRecord>() {
            @Override
            public int compare(PackageRecord a, PackageRecord b) {
                // Ascending order: a record with lastUsed 100 comes before one with 250.
                return Long.compare(a.lastUsed, b.lastUsed);
            }
        });
        return list;
    }

    /**
     * Missing numbers read as 0 and missing strings as null; text that is not a JSON object gives
     * null.
     */
    private static PackageRecord parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            PackageRecord record = new PackageRecord();
            record.id = json.optLong("id");
            record.version = json.optString("version", null);
            record.fileName = json.optString("fileName", null);
            record.size = json.optLong("size");
            record.lastUsed = json.optLong("lastUsed");
            return record;
        } catch (Exception e) {
            return null;
        }
    }
}
