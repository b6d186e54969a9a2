package com.ellefen.android.impl.strategy.model;

import org.json.JSONObject;

/**
 * One entry of the config's "priorities" array: {"packageName": "...", "priority": 2}.
 */
public class PriorityEntry {

    public String packageName;

    public int priority;

    public static PriorityEntry parse(JSONObject object) {
        PriorityEntry entry = new PriorityEntry();
        entry.packageName = object.optString("packageName");
        entry.priority = object.optInt("priority");
        return entry;
    }
}
