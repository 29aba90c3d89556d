package com.dorvofen.cms.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvofen.core.PwLog;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dorvofen CMS Container Data Object.
 *
 * Use this model to create, update, and delete containers. This model is also returned in successful
 * server calls.
 */
public class PwContainer implements Parcelable {

    public static final String TAG = "PwContainer";

    /**
     * Constant is used when no int value can be obtained from the JSON.
     */
    public static final int NO_VALUE = -1;

    /**
     * Key for getting the container id.
     *
     * @see #getId()
     */
    public static final String KEY_ID = "id";

    /**
     * Key for getting the organization id. This will only be populated for containers obtained server
     * responses of containers.
     *
     * @see #getOrgId()
     */
    protected static final String KEY_ORG_ID = "orgId";

    /**
     * Key for getting the containers name.
     *
     * @see #getName()
     */
    public static final String KEY_NAME = "name";

    /**
     * Key for getting the containers tags.
     *
     * @see #getTags()
     */
    public static final String KEY_TAGS = "tags";

    /**
     * Key for getting the container creation date. This will only be populated for containers obtained
     * server responses of containers.
     *
     * @see #getCreationDate()
     */
    public static final String KEY_CREATEDATE = "createdAt";

    /**
     * Key for getting the containers last updated date.
     *
     * @see #getLastUpdated()
     */
    public static final String KEY_UPDATEDATE = "updatedAt";

    private String id;
    private int orgId;
    private String name;
    private String[] tags;

    private String createdAt;
    private String updatedAt;

    private String serverResponse;

    public PwContainer() {

    }

    /**
     * Each field is read on its own, so a missing key affects only that field. String fields stay
     * null when their key is absent.
     */
    public PwContainer(JSONObject json) {
        if (null == json) {
            return;
        }

        // The raw response is stored before any field is read, so it is kept even if every lookup
        // below fails.
        this.serverResponse = json.toString();

        try {
            orgId = json.getInt(KEY_ORG_ID);
        } catch (JSONException e) {
            // A missing or non-integer orgId becomes NO_VALUE (-1) rather than the int default of
            // 0.
            orgId = NO_VALUE;
        }

        try {
            id = json.getString(KEY_ID);
        } catch (JSONException e) {
            PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_ID + ".");
        }

        try {
            name = json.getString(KEY_NAME);
        } catch (JSONException e) {
            PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_NAME + ".");
        }
        try {
            // A missing "tags" key leaves tags null, while an empty array gives a zero-length
            // array. Callers see these two cases differently.
            JSONArray tempTags = json.getJSONArray(KEY_TAGS);
            String[] parsedTags = null;
            if (null != tempTags && tempTags.length() != 0) {
                final int length = tempTags.length();
                parsedTags = new String[length];
                for (int i = 0; i < length; i++) {
                    parsedTags[i] = tempTags.getString(i);
                }
            } else {
                parsedTags = new String[0];
            }
            // Assigned only after the loop finishes, so an exception partway through leaves tags
            // unset instead of half filled.
            this.tags = parsedTags;
        } catch (JSONException e) {
            PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_TAGS + ".");
        }
        try {
            createdAt = json.getString(KEY_CREATEDATE);
        } catch (JSONException e) {
            PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_CREATEDATE + ".");
        }
        try {
            updatedAt = json.getString(KEY_UPDATEDATE);
        } catch (JSONException e) {
            PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_UPDATEDATE + ".");
        }
    }

    /**
     * Reads must follow exactly the order and types used in writeToParcel. Any change to one must
     * be made to the other.
     */
    public PwContainer(Parcel in) {
        id = in.readString();
        orgId = in.readInt();
        name = in.readString();
        // Pairs with writeStringArray, and a null array written there comes back as null.
        tags = in.createStringArray();
        createdAt = in.readString();
        updatedAt = in.readString();
        serverResponse = in.readString();
    }

    public static final Parcelable.Creator<PwContainer> CREATOR = new Parcelable.Creator<PwContainer>() {
        public PwContainer createFromParcel(Parcel in) {
            return new PwContainer(in);
        }

        public PwContainer[] newArray(int size) {
            return new PwContainer[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeInt(orgId);
        out.writeString(name);
        out.writeStringArray(tags);
        out.writeString(createdAt);
        out.writeString(updatedAt);
        out.writeString(serverResponse);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Covers the same seven fields as equals(), serverResponse included, which keeps the two
        // consistent.
        result = prime * result + ((createdAt == null) ? 0 : createdAt.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + orgId;
        result = prime * result + ((serverResponse == null) ? 0 : serverResponse.hashCode());
        result = prime * result + Arrays.hashCode(tags);
        result = prime * result + ((updatedAt == null) ? 0 : updatedAt.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true; }
        if (obj == null) { return false; }
        if (getClass() != obj.getClass()) { return false; }
        PwContainer other = (PwContainer) obj;
        if (createdAt == null) {
            if (other.createdAt != null) {
                return false; }
        } else if (!createdAt.equals(other.createdAt)) {
            return false; }
        if (id == null) {
            if (other.id != null) {
                return false; }
        } else if (!id.equals(other.id)) {
            return false; }
        if (name == null) {
            if (other.name != null) {
                return false; }
        } else if (!name.equals(other.name)) {
            return false; }
        if (orgId != other.orgId) { return false; }
        // serverResponse takes part in equality, so two containers with identical fields but
        // different raw responses are not equal.
        if (serverResponse == null) {
            if (other.serverResponse != null) {
                return false; }
        } else if (!serverResponse.equals(other.serverResponse)) {
            return false; }
        // Compares tag contents, not array references. A null array and an empty array are not
        // equal.
        if (!Arrays.equals(tags, other.tags)) { return false; }
        if (updatedAt == null) {
            if (other.updatedAt != null) {
                return false; }
        } else if (!updatedAt.equals(other.updatedAt)) {
            return false; }
        return true;
    }

    /**
     * Get the container id.
     *
     * @return the container ID
     */
    public String getId() {
        return id;
    }

    /**
     * Get the containers organization id.
     *
     * @return the containers organization id
     */
    protected int getOrgId() {
        return orgId;
    }

    /**
     * Get the containers name.
     *
     * @return the containers name
     */
    public String getName() {
        return name;
    }

    /**
     * Get the containers tags.
     *
     * @return the containers tags
     */
    public String[] getTags() {
        // Returns the stored array itself, so changes made by the caller show up in this object.
        return tags;
    }

    /**
     * Get the containers creation date.
     *
     * @return the containers creation date
     */
    public String getCreationDate() {
        return createdAt;
    }

    /**
     * Get the containers last updated date.
     *
     * @return the containers last updated date
     */
    public String getLastUpdated() {
        return updatedAt;
    }

    /**
     * Returns the container JSON from the last server response, if available.
     *
     * @return The container JSON from the last server response.
     */
    public String getServerResponse() {
        return serverResponse;
    }

    /**
     * Set the container id.
     *
     * If this object was built from a server response, it will already contain the
     * container id.
     *
     * @param id
     *            the container id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Set the container organization id.
     *
     * @param orgId
     *            the container organization id
     */
    protected void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    /**
     * Set the container name.
     *
     * @param name
     *            the container name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set the container tags for this container.
     *
     * @param tags
     *            the container tags
     */
    public void setTags(String[] tags) {
        // Keeps the caller's array as it is, so later changes to it show up here.
        this.tags = tags;
    }

    /**
     * Set the containers creation date.
     *
     * @param date
     *            The containers creation date
     */
    public void setCreationDate(String date) {
        this.createdAt = date;
    }

    /**
     * Set the containers last updated date.
     *
     * @param date
     *            The containers last updated date.
     */
    public void setLastUpdated(String date) {
        this.updatedAt = date;
    }

    /**
     * Sets the server response.
     *
     *
     * @param serverResponse
     *            The server response.
     */
    public void setServerResponse(String serverResponse) {
        this.serverResponse = serverResponse;
    }

    /**
     * Builds a {@link JSONObject} from this object using this objects internal representation of the
     * object.
     *
     * Note: Fields must have been filled using the JSON keys or setter methods in order to be
     * represented in the {@code JSONObject}.
     *
     * @return A {@link JSONObject} representation of this object
     */
    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            // Null strings are written as "", so a container rebuilt from this JSON has empty
            // strings where this one had null.
            obj.put(KEY_ID, id == null ? "" : id);
            // Always written, including NO_VALUE (-1) when the id was missing from the server
            // response.
            obj.put(KEY_ORG_ID, orgId);

            obj.put(KEY_NAME, name == null ? "" : name);

            JSONArray tagsArray = new JSONArray();
            // A null tags array and an empty one both produce an empty JSON array.
            if (tags != null && tags.length > 0) {
                for (String tag : tags) {
                    tagsArray.put(tag);
                }
            }
            obj.put(KEY_TAGS, tagsArray);

            obj.put(KEY_CREATEDATE, createdAt == null ? "" : createdAt);
            obj.put(KEY_UPDATEDATE, updatedAt == null ? "" : updatedAt);
            return obj;
        } catch (JSONException e) {
            PwLog.i(TAG, "Cannot build JSONObject.");
            return null;
        }

    }

}
