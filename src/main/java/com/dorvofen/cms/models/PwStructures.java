package com.dorvofen.cms.models;

import java.util.List;

/**
 * Dorvofen CMS Structures Data Object.
 *
 * Holds the list of {@link PwStructure} objects returned by a successful server call.
 */
public class PwStructures {

    private List<PwStructure> structures;
    private String serverResponse;

    /**
     * Get the structures.
     *
     * @return the list of structures
     */
    public List<PwStructure> getStructures() {
        return structures;
    }

    /**
     * Returns the JSON from the last server response, if available.
     *
     * @return The JSON from the last server response.
     */
    public String getServerResponse() {
        return serverResponse;
    }

    /**
     * Set the structures.
     *
     * @param structures
     *            the list of structures
     */
    public void setStructures(List<PwStructure> structures) {
        this.structures = structures;
    }

    /**
     * Sets the server response.
     *
     * @param serverResponse
     *            The server response.
     */
    public void setServerResponse(String serverResponse) {
        this.serverResponse = serverResponse;
    }
}
