package com.dorvofen.cms.models;

import java.util.List;

/**
 * Dorvofen CMS Schemas Data Object.
 *
 * Holds the list of {@link PwSchema} objects returned by a successful server call.
 */
public class PwSchemas {

    private List<PwSchema> schemas;
    private String serverResponse;

    /**
     * Get the schemas.
     *
     * @return the list of schemas
     */
    public List<PwSchema> getSchemas() {
        return schemas;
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
     * Set the schemas.
     *
     * @param schemas
     *            the list of schemas
     */
    public void setSchemas(List<PwSchema> schemas) {
        this.schemas = schemas;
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
