/*
 * Builds a PwContainer from a server JSON payload, but only after checking that the keys id, name,
 * tags, createdAt and updatedAt are present. A null payload or any missing key is logged at info
 * level and returns null instead of throwing, so callers must check for null.
 */
package com.dorvofen.cms;

import com.dorvofen.cms.models.PwContainer;
import com.dorvofen.core.PwLog;

import org.json.JSONObject;

class CMSModel {

    public static final String TAG = "ValidateAPIResponse";

    /**
     * Creates a {@link PwContainer} from a JSONObject
     */
    public static PwContainer createContainer(JSONObject container) {
        if (container == null) {
            PwLog.i(TAG, "containerIsValid has null argument.");
            return null;
        }

        // Checks requirement of container object
        if (!container.has("id")) {
            PwLog.i(TAG, getErrorMessage("Container", "id"));
            return null;
        }

        if (!container.has("name")) {
            PwLog.i(TAG, getErrorMessage("Container", "name"));
            return null;
        }

        if (!container.has("tags")) {
            PwLog.i(TAG, getErrorMessage("Container", "tags"));
            return null;
        }

        if (!container.has("createdAt")) {
            PwLog.i(TAG, getErrorMessage("Container", "createdAt"));
            return null;
        }

        if (!container.has("updatedAt")) {
            PwLog.i(TAG, getErrorMessage("Container", "updatedAt"));
            return null;
        }

        // The checks above test only that each key is present, not the type of its value or
        // whether it holds JSON null.
        return new PwContainer(container);
    }


    /**
     * ----------------------------------------------------------
     * Helper Functions
     * ----------------------------------------------------------
     */

    private static String getErrorMessage(String modelName, String expectedKey) {
        // With ("Container", "id") this returns "Validating Container payload response. Expected
        // key id is not in response."; if either argument is null it returns null.
        if (expectedKey == null || modelName == null) {
            return null;
        }
        return "Validating " + modelName + " payload response. Expected key " + expectedKey + " is not in response.";
    }
}
