package com.dorvofen.cms.models;

import java.util.List;

/**
 * Dorvofen CMS Containers Data Object.
 *
 * Holds the list of {@link PwContainer} objects returned by a successful server call.
 */
public class PwContainers {

    private List<PwContainer> containers;
    private String serverResponse;

    /**
     * Get the containers.
     *
     * @return the list of containers
     */
    public List<PwContainer> getContainers() {
        return containers;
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
     * Set the containers.
     *
     * @param containers
     *            the list of containers
     */
    public void setContainers(List<PwContainer> containers) {
        this.containers = containers;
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
