package com.dorvofen.cms;

import com.dorvofen.core.PwLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CMSManager is a class that builds URLs for accessing the back-end. The CMSManager will use bodies built in {@link CMSManager} 
 * to create a URL and then return that URL to {@link CMSImp}.
 */
public final class CMSManager {

	private static final String TAG = "CMSManager";

    public static final String SCHEMA_VERSION = "1.0";

    /**
     * Sentinel for an int argument that should be left out. buildContentBody drops structureId,
     * limit or offset when it equals -1, so -1 itself can never be sent for those fields.
     */
    public static final int NO_VALUE = -1;

	/**
	 * ----------------------------------------------------------------------------------------------------------------------------
	 * URL
	 * -----------------------------------------------------------------------------------------------------------------------------
	 */
	
	// URL Bases
	private static final String URL_CONTAINERS = "containers";
	private static final String URL_SCHEMAS = "schemas";	
	private static final String URL_STRUCTURE = "structure";
	private static final String URL_CONTENT = "content";
	
	// Parameters
	private static final String PARAM_CONTAINER_ID = "containerId";
	private static final String PARAM_STRUCTURE_ID = "structureId";
	private static final String PARAM_PARENT_ID = "parentId";
	private static final String PARAM_SCHEMA_ID = "schemaId";
	private static final String PARAM_LIMIT = "limit";
	private static final String PARAM_OFFSET = "offset";
	private static final String PARAM_DEPTH = "depth";
	private static final String PARAM_WITH_SCHEMA = "withSchema";
	private static final String PARAM_DATA = "data";
	
	// Tags
	private static final String PARAM_TAGS = "tags";
	private static final String PARAM_TAG_ANY = "any";
	private static final String PARAM_TAG_ALL = "all";

	/**
	 * Builds a URL with containers ID and its associated key value parameters
	 * 
	 * @param body
	 * 		Body of the url. Built out of key value parameters.
	 * @return
	 * 		URL for a containers request with its create key value pairs
	 */
	public static String getContainersUrl(final String body) {
		// A null id leaves the URL at the collection path, containers, with no id segment.
		return getUrl(URL_CONTAINERS, null, body);
	}

	/**
	 * Builds a URL with a containers ID, single container ID, and its associated key value parameters.
	 * 
	 * @param containerId
	 * 		Single container ID
	 * @param body
	 * 		Body of the url. Built out of key value parameters.
	 * @return
	 * 		URL for a single containers request with its create key value pairs
	 */
	public static String getContainerUrl(final String containerId, final String body) {
		return getUrl(URL_CONTAINERS, containerId, body);
	}

	/**
	 * Builds a URL with a schemas ID and its associated parameters.
	 * 
	 * @param body
	 * 		Body of the url. Built out of key value parameters.
	 * @return
	 * 		URL for a schemas request with its create key value pairs
	 */
	public static String getSchemasUrl(final String body) {
		return getUrl(URL_SCHEMAS, null, body);
	}

	/**
	 * Builds a URL with a schemas ID, single schema ID, and its associated parameters.
	 * 
	 * @param schemaId
	 * 		Single schema ID
	 * @param body
	 * 		Body of the url. Built out of key value parameters.
	 * @return
	 * 		URL for a single schema request with its created key value pairs
	 */
	public static String getSchemasUrl(final String schemaId, final String body) {
		return getUrl(URL_SCHEMAS, schemaId, body);
	}

	/**
	 * Builds a URL with a structure ID, and its associated parameters.
	 * 
	 * @param body
	 * 		Body of the url. Built out of key value parameters.
	 * @return
	 * 		URL for a structure request with its create key value pairs
	 */
	public static String getStructureUrl(final String body) {
		return getUrl(URL_STRUCTURE, null, body);
	}

	/**
	 * Builds a URL with a structure ID, a single structure, and its associated parameters.
	 * 
	 * @param body
	 * 		Body of the url. Build of key value parameters.
	 * @param structureID
	 * 		ID of a single structure.
	 * @return
	 * 		URL for a structure request with its create key value pairs
	 */
	public static String getStructureUrl(final int structureID, final String body) {
		// The int id is written in decimal, so structure 12 gives structure/12.
		return getUrl(URL_STRUCTURE, Integer.toString(structureID), body);
	}

	/**
	 * Builds a URL with a content ID, and its associated parameters.
	 * 
	 * @param body
	 * 		Body of the url. Built out of key value parameters.
	 * @return
	 * 		URL for a content request with its create key value pairs
	 */
	public static String getContentUrl(final String body) {
		return getUrl(URL_CONTENT, null, body);
	}

	/**
	 * Builds a URL with a content ID, a single content ID, and its associated parameters.
	 * 
	 * @param contentId
	 * 		ID of a single content.
	 * @param body
	 * 		Body of the url. Built out of key value parameters.
	 * @return
	 * 		URL for a content request with its build key value pairs
	 */
	public static String getContentUrl(final String contentId, final String body) {
		return getUrl(URL_CONTENT, contentId, body);
	}

	/**
	 * ----------------------------------------------------------------------------------------------------------------------------
	 * JSON BODIES
	 * -----------------------------------------------------------------------------------------------------------------------------
	 */

	public static String buildContainersWithTagsBody(final String[] any, final String[] all) {
        // Returns null when both tag arrays are null or empty, so a URL built from it carries no
        // query. The log line counts only the all array.
        PwLog.d(TAG, "All:" + (all != null ? all.length : 0));

        String result = null;
		JSONObject json = addTagsToJSON(any, all);
		if (json != null) {
			result = json.toString();
		}
		return result;
	}

	/**
	 * Same contract as buildContainersWithTagsBody: null when neither array has entries.
	 */
	public static String buildSchemasWithTags(String[] any, String[] all) {
		String result = null;
		JSONObject json = addTagsToJSON(any, all);
		if (json != null) {
			result = json.toString();
		}
		return result;
	}

	/**
	 * Returns null for a null or empty id, and getUrl then adds no query. withSchema is sent as 1
	 * or 0 rather than a JSON boolean. depth is always written, even when negative.
	 */
	public static String buildStructureBody(String id, int depth, boolean withSchema) {
		if (id == null || id.length() == 0) {
			return null;
		}

		JSONObject json = new JSONObject();
		try {
			json.put(PARAM_CONTAINER_ID, id);
			json.put(PARAM_WITH_SCHEMA, (withSchema) ? 1 : 0);
			json.put(PARAM_DEPTH, depth);
		} catch (JSONException e) {
			return null;
		}

		return json.toString();
	}

	/**
	 * containerId is required, and the method returns null when it is null or empty. Optional
	 * fields are added only when given: parentId when non-empty, and the ints when not NO_VALUE.
	 * Example: ("c1", null, -1, 20, 0) gives an object with containerId "c1", limit 20 and offset
	 * 0, and no structureId.
	 */
	public static String buildContentBody(String containerId, String parentId, int structureId, int limit, int offset) {
		if (containerId == null || containerId.length() == 0) {
			return null;
		}

		JSONObject json = new JSONObject();
		try {
			json.put(PARAM_CONTAINER_ID, containerId);
		} catch (JSONException e) {
			return null;
		}
		try {
            if (parentId != null && parentId.length() > 0) {
                json.put(PARAM_PARENT_ID, parentId);
            }

            if (structureId != NO_VALUE) {
                json.put(PARAM_STRUCTURE_ID, structureId);
            }

			if (limit != NO_VALUE) {
				json.put(PARAM_LIMIT, limit);				
			}
			
			if (offset != NO_VALUE) {
				json.put(PARAM_OFFSET, offset);
			}

		} catch (JSONException e) {
			PwLog.e(TAG, "Failed to build Content body.");
			return null;
		}

		return json.toString();
	}

    /**
     * When recursive is false the result is "{}". That string is not empty, so getUrl still
     * appends ?%7B%7D.
     */
    public static String buildContentBody(boolean recursive) {
        JSONObject json = new JSONObject();
        try {
            if (recursive) {
                // Inside this branch the ternary always yields 1, so traverse is either absent or
                // 1.
                json.put("traverse", recursive ? 1 : 0);
            }
        } catch (JSONException e) {
            return null;
        }

        return json.toString();
    }

    /**
     * The content id becomes the segment after content/. With contentId "42" and allChildren
     * true, the result is BASE_URL/content/42/children, plus the encoded body if there is one.
     */
    public static String deleteContentUrl(String contentId, String body, boolean allChildren) {
        if (allChildren) {
            contentId += "/children";
        }

        return getUrl(URL_CONTENT, contentId, body);
    }

	/**
	 * Returns null unless data is non-null and containerId is non-empty. structureId is always
	 * written, with no NO_VALUE check, while parentId is added only when non-empty.
	 */
	public static String addContentBody(String containerId, int structureId, String parentId, JSONObject data) {
        if (data == null || containerId== null || containerId.length() == 0) {
            PwLog.d(TAG, "Return null, cannot addContentBody because required fields are null or empty.");
            return null;
        }

		JSONObject json = new JSONObject();
		try {
			json.put(PARAM_CONTAINER_ID, containerId);
            json.put(PARAM_STRUCTURE_ID, structureId);
            if (parentId != null && parentId.length() > 0) {
                json.put(PARAM_PARENT_ID, parentId);
            }
    		json.put(PARAM_DATA, data);
		} catch (JSONException e) {
			return null;
		}
		return json.toString();
	}

    /**
     * Never returns null because of missing input. With no parentId and null newData the body
     * holds only the structure id, e.g. {"structureId":5}.
     */
    public static String updateContentBody(String parentId, JSONObject newData, int structureId) {
        JSONObject json = new JSONObject();
        try {
            if (parentId != null && parentId.length() > 0) {
                json.put(PARAM_PARENT_ID, parentId);
            }

            json.put(PARAM_STRUCTURE_ID, structureId);

            // If data is null, do NOT add empty data object
            if (newData != null) {
                json.put(PARAM_DATA, newData);
            }
        } catch (JSONException e) {
            return null;
        }

        return json.toString();
    }

	/**
	 * ----------------------------------------------------------------------------------------------------------------------------------------------------
	 * Helper Methods for building urls
	 * ----------------------------------------------------------------------------------------------------------------------------------------------------
	 */

	/**
	 * Creates the url that will be used in {@link CMSImp}.
	 * 
	 * @param api
	 * 		The base part of the URL.
	 * @param id
	 * 		A single container, schemas, etc identifier.
	 * @param body
	 * 		The parameters of the url.
	 * @return
	 * 		A complete URL for {@link CMSImp}.
	 */
	private static String getUrl(String api, String id, String body) {
        // Every caller in this class passes a non-empty constant, so this guard does not fire for
        // them.
        if (api == null || api.length() == 0) return null;

        // A slash is added after Config.BASE_URL here, so a trailing slash on that value would
        // produce a double slash.
        String baseUrl = Config.BASE_URL + "/";

        baseUrl += api;

        // Can be null if requests all containers, for example
        if (id != null && id.length() > 0) {
            baseUrl += "/";
            // The id is appended without encoding, so a slash in it adds path segments.
            // deleteContentUrl relies on this to pass "42/children" as one id.
            baseUrl += id;
        }

        // Do not add '?' if body does not exist
        if (body != null && body.length() > 0) {
            try {
                // The whole body, a JSON string, is percent-encoded and becomes the entire query
                // string, with no key=value pairs. For example, {"containerId":"7"} becomes
                // ?%7B%22containerId%22%3A%227%22%7D.
                body = URLEncoder.encode(body, "UTF-8");
                baseUrl += "?" + body;
            } catch (UnsupportedEncodingException e) {
                PwLog.d(TAG, "Cannot encode URL with keys/values");
                return null;
            }
        }

		return baseUrl;
	}
	
	/**
	 * Adds the contents of the strings array to the json object with key tagKey
	 * in the json object tags.
	 * 
	 * @param tags
	 * 		json object that will be populated with {keyTag:tags}
	 * @param tagKey
	 * 		a string representing the key value (use {@link #PARAM_TAG_ALL} or {@link #PARAM_TAG_ANY}
	 * @param strings
	 * 		array of strings containing values to be added to tags
	 * @throws JSONException
	 * 		exception thrown if errors in building JSON occur
	 */
	private static void addTags(JSONObject tags, String tagKey, String[] strings) throws JSONException {
		if (tags == null) {
			PwLog.d(TAG, "Failed constructing json tags in addTags method. json object cannot be null");
			return;
		}

		// A null or empty array adds no key at all rather than an empty list, so "any":[] or
		// "all":[] is never sent. Entries are copied in order, duplicates included.
		if (strings != null && strings.length > 0) {
			JSONArray tagsJSONArray = new JSONArray();
			for (String s : strings) {
				tagsJSONArray.put(s);
			}

			tags.put(tagKey, tagsJSONArray);
		}
	}

	/**
	 * Creates a JSONObject containing an "any" and "all" key. The value is
	 * a JSON array of string in the input array. This method is used to create
	 * contents of a JSON with the payload. Example: if the "any" array is 
	 * {"alpha","bravo"} and the "all" array is {"delta"},
	 * then this method will return a JSONObject with following value:
	 * <pre><code>
	 * {
	 *		"tags": {
	 *			"any": [
	 *				"alpha",
	 *				"bravo"
	 *			],
	 *			"all": [
	 *				"delta"
	 *			],
	 *		}
	 *	}
	 * </code></pre>
	 * @param any
	 * 		tags for the "any" key
	 * @param all
	 * 		tags for the "all" key
	 * @return
	 * 		{@link JSONObject} with keys "any" and "all", and values as JSON
	 * 		arrays of strings in the given arrays; null if both input
	 * 		arrays are null or empty
	 */
	private static JSONObject addTagsToJSON(final String[] any, final String[] all) {
		// If both arrays lack entries, no filter object is built at all. If only one has entries,
		// the other key is absent: any {"x"} with all null gives {"tags":{"any":["x"]}}.
		if ((any == null || any.length <= 0) && (all == null || all.length <= 0)) {
			return null;
		}

		JSONObject json = new JSONObject();
		try {
			JSONObject tags = new JSONObject();
			addTags(tags, PARAM_TAG_ANY, any);
			addTags(tags, PARAM_TAG_ALL, all);
			json.put(PARAM_TAGS, tags);
		} catch (JSONException e) {
            PwLog.i(TAG, "Cannot add tags to json body");
			return null;
		}

		return json;
	}
}
