package com.dorvofen.cms.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Internal utility class.
 */
public class Utils {

    /**
     * Builds a {@code JSONObject} object from the entries in a map (i.e.: A string key and value).
     *
     * @param params
     *         the map to get entries from
     * @return the built {@code JSONObject}, or {@code null} if the map was null or empty
     */
    public static JSONObject buildJSON(Map<String, String> params) {
        // A null map and an empty map both give null, never an empty JSONObject.
        if (null == params) {
            return null;
        }
        JSONObject json = null;
        if (params != null) {
            final int size = params.size();
            if (size > 0) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    try {
                        // The object is created only once the first entry is reached, which is why
                        // an empty map comes back as null.
                        if (null == json) {
                            json = new JSONObject();
                        }
                        // An entry that put() rejects is dropped and the rest are still added.
                        json.put(param.getKey(), param.getValue());
                    } catch (JSONException e) {
                        // Ignoring error
                    }
                }
            }
        }
        return json;
    }

    /**
     * Builds a map from the entries in a {@code JSONObject} object
     *
     * @param json
     *         the {@code JSONObject} to get entries from
     * @return the built map, or {@code null} if there were no entries
     */
    public static Map<String, String> buildMap(JSONObject json) {
        Map<String, String> params = null;
        // A null or empty object gives null, not an empty map.
        if (json != null && json.length() > 0) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                try {
                    String key = keys.next();
                    // A key whose value getString() rejects is skipped, and the other keys are
                    // still copied.
                    String value = json.getString(key);
                    if (null == params) {
                        params = new HashMap<String, String>();
                    }
                    params.put(key, value);
                } catch (JSONException e) {
                    // Ignoring error
                }
            }
        }
        return params;
    }

    /**
     * String with tabs and new lines.
     *
     * @param json
     *         String to process
     * @return human readable JSON
     */
    public static String makeJSONStringReadable(String json) {
        // Works one character at a time and never parses the input. A null argument throws when
        // length() is read. Example: {"a":1,"b":2} becomes "\n{\n\t\"a\":1,\n\t\"b\":2\n}", with a
        // leading newline before the first brace.
        StringBuilder prettyJson = new StringBuilder();

        String indentString = "";

        for (int i = 0; i < json.length(); i++) {
            char letter = json.charAt(i);
            switch (letter) {
                case '{':
                case '[':
                    prettyJson.append("\n" + indentString + letter + "\n");
                    indentString = indentString + "\t";
                    prettyJson.append(indentString);
                    break;
                case '}':
                case ']':
                    // Removes one tab per closing bracket. At depth zero there is no tab to
                    // remove, so the indent stays empty.
                    indentString = indentString.replaceFirst("\t", "");
                    prettyJson.append("\n" + indentString + letter);
                    break;
                case ',':
                    prettyJson.append(letter + "\n" + indentString);
                    break;

                default:
                    prettyJson.append(letter);
                    break;
            }
        }

        return prettyJson.toString();
    }

}
