/*
 * Turns a pagination JSON object into seven int fields and carries them across Android parcels,
 * with value equality over all seven. The JSON constructor reads two nested objects, "results"
 * (from, to, total) and "pages" (current, total, next, prev). The parcel constructor and
 * writeToParcel must keep the same field order (end before start), or values swap. The setters let
 * callers build or adjust a page without JSON.
 */
package com.dorvofen.cms.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvofen.core.PwLog;

import org.json.JSONObject;

public class PwPagination implements Parcelable {
    private static final String TAG = "PwPagination";

    private static final String KEY_RESULTS = "results";
    private static final String KEY_TO = "to";
    private static final String KEY_FROM = "from";
    private static final String KEY_TOTAL = "total";
    private static final String KEY_PAGES = "pages";
    private static final String KEY_CURRENT = "current";
    private static final String KEY_NEXT = "next";
    private static final String KEY_PREV = "prev";

    private int contentResultsStarts;
    private int contentsResultsEnd;
    private int totalContents;
    private int currentPage;
    private int totalPages;
    private int nextPage;
    private int previousPage;

    /**
     * A null argument returns early, leaving every field at Java's default 0. Missing keys inside
     * a present sub-object also read as 0, because optInt falls back to 0. So a value of 0 can
     * mean either an absent key or a real zero.
     */
    public PwPagination(JSONObject rawPagination) {
        if (null == rawPagination) {
            return;
        }

        // optJSONObject gives null instead of throwing when the key is absent or not an object. A
        // missing section is logged and its fields stay 0, while the other section is still
        // parsed.
        JSONObject jsonResults = rawPagination.optJSONObject(KEY_RESULTS);
        if (null != jsonResults) {
            // Example: {"results":{"from":11,"to":20,"total":45}} sets start 11, end 20 and total
            // contents 45.
            this.contentResultsStarts = jsonResults.optInt(KEY_FROM);
            this.contentsResultsEnd = jsonResults.optInt(KEY_TO);
            this.totalContents = jsonResults.optInt(KEY_TOTAL);
        } else {
            PwLog.p(TAG, "Constructing PwPagination, "+KEY_RESULTS+ " field does not exists.");
        }

        JSONObject jsonPages = rawPagination.optJSONObject(KEY_PAGES);
        if (null != jsonPages) {
            this.currentPage = jsonPages.optInt(KEY_CURRENT);
            // The same "total" key name is read here inside "pages", so it fills the page count,
            // not the content count read from "results".
            this.totalPages = jsonPages.optInt(KEY_TOTAL);
            this.nextPage = jsonPages.optInt(KEY_NEXT);
            this.previousPage = jsonPages.optInt(KEY_PREV);
        } else {
            PwLog.p(TAG, "Constructing PwPagination, "+KEY_PAGES+ " field does not exists.");
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes: end, start, total contents, current, total
     * pages, next, previous. Changing the order on one side only mixes the fields without any
     * error, since every value is an int.
     */
    public PwPagination(Parcel in) {
        this.contentsResultsEnd = in.readInt();
        this.contentResultsStarts = in.readInt();
        this.totalContents = in.readInt();
        this.currentPage = in.readInt();
        this.totalPages = in.readInt();
        this.nextPage = in.readInt();
        this.previousPage = in.readInt();
    }

    /**
     * Lets Android rebuild the object from a parcel, for example when PwContents reads its
     * pagination field with this class's loader.
     */
    public static final Parcelable.Creator<PwPagination> CREATOR = new Parcelable.Creator<PwPagination>() {
        @Override
        public PwPagination createFromParcel(Parcel in) {
            return new PwPagination(in);
        }

        @Override
        public PwPagination[] newArray(int size) {
            return new PwPagination[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The end value is written before the start value, and the parcel constructor reads them
        // back in that same order.
        out.writeInt(this.contentsResultsEnd);
        out.writeInt(this.contentResultsStarts);
        out.writeInt(this.totalContents);
        out.writeInt(this.currentPage);
        out.writeInt(this.totalPages);
        out.writeInt(this.nextPage);
        out.writeInt(this.previousPage);
    }

    /**
     * Combines the same seven ints that equals compares, using the multiplier 31, so equal objects
     * always give equal hashes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + contentResultsStarts;
        result = prime * result + contentsResultsEnd;
        result = prime * result + currentPage;
        result = prime * result + nextPage;
        result = prime * result + previousPage;
        result = prime * result + totalContents;
        result = prime * result + totalPages;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PwPagination other = (PwPagination) obj;
        if (contentResultsStarts != other.contentResultsStarts)
            return false;
        if (contentsResultsEnd != other.contentsResultsEnd)
            return false;
        if (currentPage != other.currentPage)
            return false;
        if (nextPage != other.nextPage)
            return false;
        if (previousPage != other.previousPage)
            return false;
        if (totalContents != other.totalContents)
            return false;
        if (totalPages != other.totalPages)
            return false;
        return true;
    }

    public int getContentsResultsEnd() {
        return contentsResultsEnd;
    }

    public int getNextPage() {
        return nextPage;
    }

    public int getPreviousPage() {
        return previousPage;
    }

    public int getContentResultsStarts() {
        return contentResultsStarts;
    }

    public int getTotalContents() {
        return totalContents;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setContentsResultsEnd(int resultContentsTo) {
        this.contentsResultsEnd = resultContentsTo;
    }

    public void setContentResultsStarts(int resultContentFrom) {
        this.contentResultsStarts = resultContentFrom;
    }

    public void setTotalContents(int resultTotalContents) {
        this.totalContents = resultTotalContents;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setTotalPages(int totalPage) {
        this.totalPages = totalPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public void setPreviousPage(int previousPage) {
        this.previousPage = previousPage;
    }

}
