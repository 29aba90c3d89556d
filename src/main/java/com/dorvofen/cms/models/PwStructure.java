package com.dorvofen.cms.models;

import com.dorvofen.core.PwLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dorvofen CMS Structure Data Object.
 *
 * One node of a container's structure tree: its id, name and schema id, the full schema when the
 * request asked for it, and its child structures down to the requested depth.
 */
public class PwStructure {

    public static final String TAG = "PwStructure";

    /**
     * Constant is used when no int value can be obtained from the JSON.
     */
    public static final int NO_VALUE = -1;

    /**
     * Key for getting the structure id.
     *
     * @see #getId()
     */
    public static final String KEY_ID = "id";

    /**
     * Key for getting the structure name.
     *
     * @see #getName()
     */
    public static final String KEY_NAME = "name";

    /**
     * Key for getting the id of the structure's schema.
     *
     * @see #getSchemaId()
     */
    public static final String KEY_SCHEMA_ID = "schemaId";

    /**
     * Key for getting the full schema. Only present when the request asked for it.
     *
     * @see #getSchema()
     */
    public static final String KEY_SCHEMA = "schema";

    /**
     * Key for getting the child structures. Only present when the request asked for more than the
     * first level.
     *
     * @see #getChildren()
     */
    public static final String KEY_CHILDREN = "children";

    private int id = NO_VALUE;
    private String name;
    private String schemaId;
    private PwSchema schema;
    private List<PwStructure> children;

    private String serverResponse;

    /**
     * Each key is read on its own, so a missing key affects only that field.
     */
    public PwStructure(JSONObject json) {
        if (null == json) {
            return;
        }

        this.serverResponse = json.toString();

        try {
            id = json.getInt(KEY_ID);
        } catch (JSONException e) {
            PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_ID + ".");
        }
        try {
            name = json.getString(KEY_NAME);
        } catch (JSONException e) {
            PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_NAME + ".");
        }
        try {
            schemaId = json.getString(KEY_SCHEMA_ID);
        } catch (JSONException e) {
            PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_SCHEMA_ID + ".");
        }
        JSONObject jsonSchema = json.optJSONObject(KEY_SCHEMA);
        if (jsonSchema != null) {
            schema = new PwSchema(jsonSchema);
        }
        JSONArray jsonChildren = json.optJSONArray(KEY_CHILDREN);
        if (jsonChildren != null) {
            children = new ArrayList<PwStructure>();
            for (int i = 0; i < jsonChildren.length(); i++) {
                children.add(new PwStructure(jsonChildren.optJSONObject(i)));
            }
        }
    }

    /**
     * Get the structure id.
     *
     * @return the structure id, or {@link #NO_VALUE}
     */
    public int getId() {
        return id;
    }

    /**
     * Get the structure name.
     *
     * @return the structure name
     */
    public String getName() {
        return name;
    }

    /**
     * Get the id of the structure's schema.
     *
     * @return the schema id
     */
    public String getSchemaId() {
        return schemaId;
    }

    /**
     * Get the full schema of the structure.
     *
     * @return the schema, or null when the request did not ask for it
     */
    public PwSchema getSchema() {
        return schema;
    }

    /**
     * Get the child structures.
     *
     * @return the child structures, or null when the request did not reach their level
     */
    public List<PwStructure> getChildren() {
        return children;
    }

    /**
     * Returns the structure JSON from the last server response, if available.
     *
     * @return The structure JSON from the last server response.
     */
    public String getServerResponse() {
        return serverResponse;
    }
}
