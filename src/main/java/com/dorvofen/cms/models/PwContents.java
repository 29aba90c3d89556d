package com.dorvofen.cms.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvofen.core.PwLog;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Dorvofen CMS Container Content Data Object.
 *
 * Holds a page of container contents together with its pagination data.
 */
public class PwContents implements Parcelable {

    public static final String TAG = "PwContents";

    private String serverResponse;
    private PwPagination pagination;
    private boolean hasNext = false;
    private JSONArray contents;

    public PwContents() {
        //Nothing here since Java already initialized the fields to the defaults
    }

    /**
     * Reads must match writeToParcel in order: response, pagination, hasNext byte, then contents
     * as a string.
     */
    public PwContents(Parcel in) {
        this.serverResponse = in.readString();
        this.pagination = in.readParcelable(PwPagination.class.getClassLoader());
        this.hasNext = in.readByte() == 1;
        String jsonPage = in.readString();
        // Null here means contents was null when written. A string that no longer parses also
        // leaves contents null.
        if (jsonPage != null) {
            try {
                this.contents = new JSONArray(jsonPage);
            } catch (JSONException e) {
                PwLog.p(TAG, "Error parceling contents field");
            }
        }

    }

    public static final Parcelable.Creator<PwContents> CREATOR = new Parcelable.Creator<PwContents>() {
        @Override
        public PwContents createFromParcel(Parcel in) {
            return new PwContents(in);
        }

        @Override
        public PwContents[] newArray(int size) {
            return new PwContents[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(serverResponse);
        out.writeParcelable(pagination, flags);
        out.writeByte((byte) (hasNext ? 1 : 0));
        // The JSONArray goes across as its string form and is parsed again on the other side, so
        // the reader gets a new array object.
        out.writeString(contents != null ? contents.toString() : null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PwContents that = (PwContents) o;

        if (hasNext != that.hasNext) return false;
        // JSON objects compare by identity, so the arrays are compared as text.
        if (!String.valueOf(contents).equals(String.valueOf(that.contents)))
            return false;
        if (pagination != null ? !pagination.equals(that.pagination) : that.pagination != null)
            return false;
        if (serverResponse != null ? !serverResponse.equals(that.serverResponse) : that.serverResponse != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals().
        int result = serverResponse != null ? serverResponse.hashCode() : 0;
        result = 31 * result + (pagination != null ? pagination.hashCode() : 0);
        result = 31 * result + (hasNext ? 1 : 0);
        result = 31 * result + (contents != null ? contents.toString().hashCode() : 0);
        return result;
    }

    /**
     * Returns the JSON representing the containers contents from the last server response, if available.
     *
     * @return The container contents JSON from the last server response.
     */
    public String getServerResponse() {
        return serverResponse;
    }

    public JSONArray getContents() {
        return contents;
    }

    public PwPagination getPagination() {
        return pagination;
    }

    public boolean hasNext() {
        return hasNext;
    }


    /**
     * Sets the server response.
     *
     * @param serverResponse
     *            The server response.
     */
    public void setServerResponse(String serverResponse) {
        // Null is ignored, so once a response has been set it cannot be cleared through this
        // setter.
        if(null != serverResponse) {
            this.serverResponse = serverResponse;
        }
    }

    /**
     * Sets the contents of the container.
     *
     * @param contents
     *            The contents in JSON format
     */
    public void setContents(JSONArray contents) {
        this.contents = contents;
    }

    /**
     * Sets the paging object.
     *
     * @param pagination
     *            The paging object
     */
    public void setPagination(PwPagination pagination) {
        this.pagination = pagination;
    }

    /**
     * Sets hasNext flag.
     *
     * @param hasNext
     *            True if there are more pages
     */
    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
