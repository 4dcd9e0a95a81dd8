// Stand-in for the deltaDNA SDK: a named event with its parameters.
package com.deltadna.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class Event {
    public final String name;
    public final JSONObject params = new JSONObject();

    public Event(String name) {
        this.name = name;
    }

    public Event putParam(String key, Object value) {
        try {
            params.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    public String toString() {
        return name + " " + params;
    }
}
