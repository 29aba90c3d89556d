/*
 * Implements the CMS calls over HTTP. Each call builds an endpoint and body through CMSManager,
 * checks that pair in errorCheckAPI, sends it through ServerUtilities and parses the JSON reply
 * into model objects. Read calls follow one pattern: a GET, a debug log of the raw response, a
 * read of the "data" member, models built from it, and a PwException when nothing usable comes
 * back. Public overloads feed private helpers (getContainersHelper, getSchemasHelper,
 * getContentHelper), so each resource builds its requests in one place. Write calls send POST, PUT
 * or DELETE and return nothing; the class holds only constant keys and no mutable state.
 */
package com.dorvofen.cms;

import android.content.Context;
import android.util.Log;

import com.dorvofen.cms.internal.ServerUtilities;
import com.dorvofen.cms.models.PwContainer;
import com.dorvofen.cms.models.PwContainers;
import com.dorvofen.cms.models.PwContents;
import com.dorvofen.cms.models.PwPagination;
import com.dorvofen.cms.models.PwSchema;
import com.dorvofen.cms.models.PwSchemas;
import com.dorvofen.cms.models.PwStructure;
import com.dorvofen.cms.models.PwStructures;
import com.dorvofen.core.PwLog;
import com.dorvofen.core.exceptions.PwException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * CMSImp implements the CMS interface
 */
class CMSImp implements CMS
{
	
    /**
     * Log tag shared by every debug and error message this class writes, through both PwLog and
     * android.util.Log.
     */
    public static final String TAG = "CMSImp";
 
    /**
     * Top-level member of every response that carries the payload; depending on the call it is
     * read as an array, an object, or either.
     */
    private static final String KEY_DATA = "data";
    /**
     * Top-level member that getContents reads to decide whether another page of content exists.
     */
    private static final String KEY_PAGINATION = "pagination";

    @Override
    public PwContainers getContainers(Context context)
            throws PwException
    {
        // The null check happens here and not in the helper, so each public overload rejects a
        // missing context before any request is built.
        if (context == null)
        {
            throw new PwException(new IllegalArgumentException("Invalid argument(s)."
                + " The context cannot be null."));
        }
        // Passing null for both tag arrays makes the helper request the untagged container URL
        // with an empty body.
        return getContainersHelper(context, null, null);
    }

    @Override
    public PwContainers getContainers(Context context, String[] anyTags, String[] allTags) throws PwException
    {
        if (context == null)
        {
            throw new PwException(new IllegalArgumentException("Invalid argument(s)."
                    + " The context cannot be null."));
        }
        return getContainersHelper(context, anyTags, allTags);
    }

    /**
     * Builds the request, performs a GET and turns each element of the "data" array into a
     * PwContainer. A response whose array is empty, or whose elements all map to null, leaves the
     * list null and ends in a PwException instead of an empty PwContainers.
     */
    private PwContainers getContainersHelper(Context context, String[] anyTags, String[] allTags) throws PwException
    {
        String endpoint = "";
        String body = "";
        // The tagged branch runs when at least one array is non-null. For example, anyTags
        // {"news"} with allTags null still builds a tag body, so CMSManager must accept a null for
        // either array.
        if (anyTags == null && allTags == null) {
            endpoint = CMSManager.getContainersUrl(null);
        } else {
            body = CMSManager.buildContainersWithTagsBody(anyTags,allTags);
            endpoint = CMSManager.getContainersUrl(body);
        }
        // Runs outside the try block, so a bad endpoint or body surfaces as its own PwException
        // and is not wrapped.
        errorCheckAPI(endpoint, body);
        try {
            String serverResponse = ServerUtilities.get(context, endpoint,
                    body);
            PwLog.d(TAG, "Server Request Response: " + serverResponse);
           
            
            List<PwContainer> pwContainers = null;
            if (serverResponse != null) {
                JSONObject jsonLevel1 = new JSONObject(serverResponse);
                // getJSONArray throws when "data" is missing or is not an array; the catch below
                // turns that into a PwException.
                JSONArray jsonContainersArr = jsonLevel1.getJSONArray(KEY_DATA);
                int containerCount = jsonContainersArr.length();
                for (int i = 0; i < containerCount; ++i) {
                    JSONObject jsonContainerLevel1 = jsonContainersArr.getJSONObject(i);
                    PwContainer container = CMSModel.createContainer(jsonContainerLevel1);
                    if (container != null) {
                        // The list is created lazily, so its null state later signals that no
                        // container was parsed.
                        if (pwContainers == null) {
                            pwContainers = new ArrayList<PwContainer>();
                        }
                        pwContainers.add(container);
                    }
                }
                if (pwContainers != null) {
                    PwContainers containers = new PwContainers();
                    containers.setContainers(pwContainers);
                    // The raw response string is kept next to the parsed list, so callers can
                    // still read fields the model does not map.
                    containers.setServerResponse(serverResponse);
                    return containers;
                }
            }
            // This exception is thrown inside the try, so the catch below wraps it once more;
            // callers get a PwException whose cause is this one.
            throw new PwException("Request response failed.");
        } catch (Exception e) {
            throw new PwException(e);
        }
    }

    @Override
    public PwContainer getContainer(Context context, String containerId)
            throws PwException
    {
        // An empty containerId is rejected as well as null, because the id becomes part of the
        // single-container URL.
        if (context == null || containerId == null || containerId.length() == 0)
        {
            throw new PwException(new IllegalArgumentException("Invalid argument(s)."
                + " The context and containerId cannot be null or empty string."));
        }
        String endpoint = CMSManager.getContainerUrl(containerId, null);
        String body = "";
        // An empty body passes errorCheckAPI, which rejects only a null body, so single-item GETs
        // send "" as the body.
        errorCheckAPI(endpoint, body);
        try {
            String serverResponse = ServerUtilities.get(context, endpoint,
                    body);
            PwLog.d(TAG, "Server Request Response: " + serverResponse);

            PwContainer container = null;
            if (serverResponse != null) {
                JSONObject jsonResponse = new JSONObject(serverResponse);
                // Unlike getStructure, this uses getJSONObject, so a missing or non-object "data"
                // throws and is wrapped as a PwException.
                JSONObject jsonContainer = jsonResponse.getJSONObject(KEY_DATA);
                if (jsonContainer != null) {
                    container = CMSModel.createContainer(jsonContainer);
                }
                if (container != null) {
                    return container;
                }
            }
            throw new PwException("Request response failed.");
        } catch (Exception e) {
            throw new PwException(e);
        }

    }

    @Override
    public PwSchemas getSchemas(Context context) throws PwException
    {
        if (context == null)
        {
            throw new PwException(new IllegalArgumentException("Invalid argument(s)."
                    + " The context cannot be null."));
        }
        // Same flow as getContainers: both tag arrays null select the untagged schema URL.
        return getSchemasHelper(context, null, null);
    }

    @Override
    public PwSchemas getSchemas(Context context, String[] anyTags, String[] allTags) throws PwException
    {
        if (context == null)
        {
            throw new PwException(new IllegalArgumentException("Invalid argument(s)."
                    + " The context cannot be null."));
        }
        return getSchemasHelper(context, anyTags, allTags);
    }

    /**
     * Mirrors getContainersHelper for schemas, but builds each PwSchema straight from its JSON
     * element instead of through CMSModel; an empty "data" array also ends in a PwException.
     */
    private PwSchemas getSchemasHelper(Context context, String[] anyTags, String[] allTags) throws PwException
    {
        String endpoint = "";
        String body = "";
        if (anyTags == null && allTags == null) {
            endpoint = CMSManager.getSchemasUrl(null);
        } else {
            // The tag body is built first and then handed to the URL builder, so the endpoint can
            // depend on the tags.
            body = CMSManager.buildSchemasWithTags(anyTags,allTags);
            endpoint = CMSManager.getSchemasUrl(body);
        }
        errorCheckAPI(endpoint, body);
        try
        {
            String serverResponse = ServerUtilities.get(context, endpoint,
                    body);
            PwLog.d(TAG, "Server Request Response: " + serverResponse);
          
            List<PwSchema> pwSchemas = null;
            if (serverResponse != null) {

                JSONObject jsonLevel1 = new JSONObject(serverResponse);
                JSONArray jsonSchemasArr = jsonLevel1.getJSONArray(KEY_DATA);
                int schemaCount = jsonSchemasArr.length();
                for (int n = 0; n < schemaCount; ++n) {
                    JSONObject jsonSchemaLevel1 = jsonSchemasArr.getJSONObject(n);
                    PwSchema schema = new PwSchema(jsonSchemaLevel1);
                    if (schema != null) {
                        if (pwSchemas == null) {
                            pwSchemas = new ArrayList<PwSchema>();
                        }
                        pwSchemas.add(schema);
                    }
                }
            
                if (pwSchemas != null) {
                    PwSchemas schemas = new PwSchemas();
                    schemas.setSchemas(pwSchemas);
                    schemas.setServerResponse(serverResponse);
                    return schemas;
                }
            }
            throw new PwException("Request response failed.");
        } catch (Exception e) {
            throw new PwException(e);
        }
    }

    @Override
    public PwSchema getSchema(Context context, String schemaId)
            throws PwException
    {
        if (context == null || schemaId == null || schemaId.length() == 0)
        {
            throw new PwException(new IllegalArgumentException("Invalid argument(s)."
                + " The context and schemaId cannot be null or empty string."));
        }
        // This two-argument overload of getSchemasUrl takes the schema id, and its null second
        // argument means no tag body.
        String endpoint = CMSManager.getSchemasUrl(schemaId,null);
        String body = "";
        errorCheckAPI(endpoint, body);
        try {
            String serverResponse = ServerUtilities.get(context, endpoint,
                    body);
            PwLog.d(TAG, "Server Request Response: " + serverResponse);

            PwSchema schema = null;
            if (serverResponse != null) {
                JSONObject jsonResponse = new JSONObject(serverResponse);
                JSONObject jsonSchema = jsonResponse.getJSONObject(KEY_DATA);
                if (jsonSchema != null) {
                    schema = new PwSchema(jsonSchema);
                }
                if (schema != null) {
                    return schema;
                }
            }
            throw new PwException("Request response failed.");
        } catch (Exception e) {
            throw new PwException(e);
        }

    }

    /**
     * Lists structures for one container. The response's "data" may be a single object or an
     * array; convertResponseDataToJSONArray turns both into an array so one loop handles them.
     */
    @Override
    public PwStructures getStructures(Context context, String containerId,
            int depth, boolean showFullSchema) throws PwException
    {
        if (context == null || containerId == null || containerId.length() == 0)
        {
            throw new PwException(new IllegalArgumentException("Invalid argument(s)."
                + " The context and containerId cannot be null or empty string."));
        }
        // The container id, depth and full-schema flag go into the body, which is then passed to
        // the URL builder, so the body is built before the endpoint.
        String body = CMSManager.buildStructureBody(containerId,depth,
                showFullSchema);
        String endpoint = CMSManager.getStructureUrl(body);
        errorCheckAPI(endpoint, body);
        try {
            String serverResponse = ServerUtilities.get(context, endpoint,
                    body);
            PwLog.d(TAG, "Server Request Response: " + serverResponse);

            List<PwStructure> pwStructures = null;
            if (serverResponse != null) {
                JSONObject jsonLevel1 = new JSONObject(serverResponse);
                JSONArray jsonStructures = convertResponseDataToJSONArray(jsonLevel1);
                // A null array means "data" was neither an object nor an array, and control falls
                // through to the failure exception.
                if (jsonStructures != null) {
                    int structureSize = jsonStructures.length();
                    for (int i = 0; i < structureSize; ++i)
                    {
                        JSONObject jsonStructure = jsonStructures.getJSONObject(i);
                        PwStructure structure = new PwStructure(jsonStructure);
                        if (structure != null) {
                            if (pwStructures == null) {
                                pwStructures = new ArrayList<PwStructure>();
                            }
                            pwStructures.add(structure);
                        }
                    }
                    if (pwStructures != null) {
                        PwStructures structures = new PwStructures();
                        // Here the raw response is stored before the list; the order has no effect
                        // because the two setters take separate values.
                        structures.setServerResponse(serverResponse);
                        structures.setStructures(pwStructures);
                        return structures;
                    }
                }
            }
            throw new PwException("Request response failed.");
        } catch (Exception e) {
            throw new PwException(e);
        }
    }

    @Override
    public PwStructure getStructure(Context context, int structureId,
            String containerId, int depth, boolean showFullSchema)
            throws PwException
    {
        // Only the context is checked; containerId goes unchecked into buildStructureBody, unlike
        // in getStructures.
        if (context == null)
        {
            throw new PwException(new IllegalArgumentException("Invalid argument(s). The context cannot be null."));
        }
        String body = CMSManager.buildStructureBody(containerId,depth,
                showFullSchema);
        String endpoint = CMSManager.getStructureUrl(structureId,body);
        errorCheckAPI(endpoint, body);
        try {
            String serverResponse = ServerUtilities.get(context, endpoint,
                    body);
            PwLog.d(TAG, "Server Request Response: " + serverResponse);

            PwStructure structure = null;
            if (serverResponse != null) {
                JSONObject jsonResponse = new JSONObject(serverResponse);
                // optJSONObject returns null when "data" is absent or not an object, so that case
                // reaches the explicit failure exception instead of a JSONException.
                JSONObject jsonStructure = jsonResponse.optJSONObject(KEY_DATA);
                if (jsonStructure != null) {
                    structure = new PwStructure(jsonStructure);
                    if (structure != null) {
                        return structure;
                    }
                }
            }
            throw new PwException("Request response failed.");
        } catch (Exception e) {
            throw new PwException(e);
        }
    }

    /**
     * Fetches a page of contents and reports whether another page follows. Context and containerId
     * are checked in getContentHelper, so this overload has no argument checks of its own.
     */
    @Override
    public PwContents getContents(Context context, String containerId,
             int structureId, String parentId, int limit, int offset) throws PwException
    {
        JSONObject jsonResponse = getContentHelper(context,containerId,structureId, parentId,null,limit,offset);
        if (jsonResponse == null)
        {
            PwLog.p(TAG, "getContents json response should not be null.");
            throw new PwException("getContents json response should not be null.");
        }
        // A single object under "data" is wrapped in a one-element array, so callers always get a
        // JSONArray whatever shape the server sent.
        JSONObject dataSingle = jsonResponse.optJSONObject(KEY_DATA);
        JSONArray dataList = new JSONArray();
        if (dataSingle != null)
        {
            dataList.put(dataSingle);
        }
        else
        {
            // This replaces the empty array made above; if "data" is missing or not an array,
            // dataList becomes null and the next check rejects the response.
            dataList = jsonResponse.optJSONArray(KEY_DATA);
        }
        if (dataList == null)
        {
            throw new PwException("Cannot parse content request.");
        }
        JSONObject paginationJson = jsonResponse.optJSONObject(KEY_PAGINATION);
        PwContents contents = new PwContents();
        contents.setContents(dataList);
        // The parsed response is turned back into a string here, so the stored text may differ in
        // formatting or key order from what the server sent.
        contents.setServerResponse(jsonResponse.toString());
        // With no pagination member the result is treated as the only page.
        if (paginationJson == null)
        {
            contents.setHasNext(false);
        }
        else
        {
            PwPagination pagination = new PwPagination(paginationJson);
            contents.setPagination(pagination);
            int currentPage = pagination.getCurrentPage();
            int totalPages = pagination.getTotalPages();
            // A next page exists only while the current page is below the total. For example, page
            // 2 of 5 gives hasNext true; page 5 of 5, or page 1 of 0, gives false.
            if (currentPage < totalPages)
            {
                contents.setHasNext(true);
            }
            else
            {
                contents.setHasNext(false);
            }
        }
        return contents;
    }
    
    @Override
    public PwContents getContents(Context context, String containerId,
            String parentId, int limit, int offset)
            throws PwException
    {
        // NO_VALUE stands in for "no structure id" in the content body.
        return getContents(context, containerId, CMSManager.NO_VALUE, parentId, limit, offset);
    }
    
    /**
     * Passes a null parentId, so the content body is built from the structure id without a parent.
     */
    @Override
    public PwContents getContents(Context context, int structureId, String containerId, int limit, int offset)
            throws PwException
    {
        return getContents(context,containerId, structureId, null,limit,offset);
    }

    @Override
    public JSONObject getContent(Context context, String containerId,
            String contentId) throws PwException
    {
        // NO_VALUE is passed for structure, limit and offset because a single item is fetched by id.
        return getContentHelper(context,containerId,CMSManager.NO_VALUE, null,contentId,CMSManager.NO_VALUE,CMSManager.NO_VALUE);
    }
    
    @Override
    public JSONObject getContent(Context context, String containerId,
            String contentId, int structureId) throws PwException
    {
        // Same as the three-argument getContent but narrows the lookup to the given structure;
        // limit and offset still get NO_VALUE.
        return getContentHelper(context,containerId,structureId, null,contentId,CMSManager.NO_VALUE,CMSManager.NO_VALUE);
    }

    /**
     * Shared request path for content reads. It validates the context and container, builds the
     * content body, picks the URL and returns the parsed response object without reading "data",
     * which is left to the caller.
     */
    private  JSONObject getContentHelper(Context context,
            String containerId,int structureId,
            String parentId,String contentId, int limit, int offset)
            throws PwException
    {
        // Written as length() <= 0, this matches the empty-string checks elsewhere, since a length
        // is never negative.
        if (context == null || containerId == null || containerId.length() <= 0)
        {
            throw new PwException(new IllegalArgumentException("Invalid argument(s)."
                + " The context and containerId cannot be null or empty."));
        }
        String endpoint;
        String body = CMSManager.buildContentBody(containerId,
                 parentId,structureId,limit,offset);
        // A null contentId selects the collection URL used for paged listings; any other value
        // selects the single-item URL for that id.
        if (contentId == null)
        {
            endpoint = CMSManager.getContentUrl(body);
        }
        else
        { 
            endpoint = CMSManager.getContentUrl(contentId,
                    body);
        }
        errorCheckAPI(endpoint, body);
        JSONObject jsonResponse;
        try
        {
            String serverResponse = ServerUtilities.get(context, endpoint, body);
            PwLog.d(TAG, "Server Request Response: " + serverResponse);
            // A null response leads to a PwException inside the try, so it also goes through the
            // catch and its logging.
            if (serverResponse != null)
            {
                jsonResponse = new JSONObject(serverResponse);
            }
            else
            {
                throw new PwException("Request response failed.");
            }

        }
        catch (Exception e)
        {
            // The endpoint and body are logged a second time on failure, through PwLog and not
            // android.util.Log, so the failed request can be seen next to the error.
            PwLog.d(TAG, "Server Request Endpoint: " + endpoint);
            PwLog.d(TAG, "Server Request Body: " + body);
            throw new PwException(e);
        }

        return jsonResponse;
    }

    @Override
    public void addContent(Context context, String containerId,
            int structureId, String parentId, JSONObject data)
            throws PwException
    {
        // An empty containerId is rejected as well, although the message names only the context
        // and the data.
        if (context == null || data == null || containerId == null
                || containerId.length() == 0)
        {
            throw new PwException(new IllegalArgumentException("Invalid argument(s)."
                    + " The context and JSON data cannot be null."));
        }
        // New content is posted to the collection URL; the null argument means no body goes into
        // the URL, which is why the body is built on its own next.
        String endpoint = CMSManager.getContentUrl(null);
        String body = CMSManager.addContentBody(containerId, structureId, parentId, data);
        errorCheckAPI(endpoint, body);
        try
        {
            // The response of the POST is ignored; only an exception reports failure.
            ServerUtilities.post(context, endpoint, body, false);
        }
        catch (Exception e)
        {
           throw new PwException(e);
        }
    }
    
    @Override
    public void addContent(Context context, String containerId,
            int structureId, JSONObject data) throws PwException
    {
        // Delegates with a null parentId, so addContentBody decides how a parentless item is
        // written.
        addContent(context, containerId, structureId, null, data);
    }

    @Override
    public void updateContent(Context context, String contentId,
            JSONObject inputContent,int structureId) throws PwException
    {
        if (context == null)
        {
            throw new PwException(new IllegalArgumentException("Invalid argument(s)."
                + " The context cannot be null."));
        }
        // The parent is passed as null here, while the five-argument overload forwards a caller's
        // parentId into the same builder.
        String body = CMSManager.updateContentBody(null, inputContent,structureId);
        // contentId is not checked here; it goes into the item URL as given, and errorCheckAPI
        // rejects the request only if the resulting endpoint is null or empty.
        String endpoint = CMSManager.getContentUrl(contentId, null);
        errorCheckAPI(endpoint, body);
        try
        {
            ServerUtilities.put(context, endpoint, body, false);
        }
        catch (Exception e)
        {
            throw new PwException(e);
        }
    }
    
    @Override
    public void updateContent(Context context, int structureId,
             String contentId, String parentId,JSONObject inputContent) throws PwException
    {
        if (context == null)
        {
            throw new PwException(new IllegalArgumentException("Invalid argument(s)."
                + " The context cannot be null."));
        }
        String body = CMSManager.updateContentBody(parentId, inputContent,structureId);
        String endpoint = CMSManager.getContentUrl(contentId, null);
        errorCheckAPI(endpoint, body);
        try
        {
            // PUT sends the whole body to the single-item URL; the result is discarded, so callers
            // learn of success only by the absence of an exception.
            ServerUtilities.put(context, endpoint, body, false);
        }
        catch (Exception e)
        {
            throw new PwException(e);
        }
    }

    @Override
    public void deleteContent(Context context, String contentId,
            boolean includeChildren) throws PwException
    {
        if (context == null)
        {
            throw new PwException(new IllegalArgumentException("Invalid argument(s)."
                + " The context cannot be null."));
        }
        // The includeChildren flag is carried in the body, which is then passed into the delete
        // URL builder.
        String body = CMSManager.buildContentBody(includeChildren);
        // The third argument is false here and true in deleteContentAllChildren; with true and a
        // null body, that method requests removal of the children only.
        String endpoint = CMSManager.deleteContentUrl(contentId, body,false);
        errorCheckAPI(endpoint, body);
        try
        {
            ServerUtilities.delete(context, endpoint, body, false);
        }
        catch (Exception e)
        {
            throw new PwException(e);
        }
    }

    @Override
    public void deleteContentAllChildren(Context context, String contentId)
            throws PwException
    {
        if (context == null)
        {
            throw new PwException(new IllegalArgumentException("Invalid argument(s)."
                + " The context cannot be null."));
        }
        // The endpoint is made from the content id alone, with a null body, and the request body
        // sent is the empty string.
        String endpoint = CMSManager.deleteContentUrl(contentId, null,true);
        String body = "";
        errorCheckAPI(endpoint, body);
        // errorCheckAPI has already thrown for a null or empty endpoint, so this repeats that
        // condition with the same message.
        if(endpoint == null || endpoint.length() == 0) {
            PwLog.e(TAG, "API request fails. End-point is null or empty");
            throw new PwException("Cannot get API request info.");
        }
        try
        {
            ServerUtilities.delete(context, endpoint, body, false);
        }
        catch (Exception e)
        {
            throw new PwException(e);
        }
    }
    
    /**
     * Normalises the "data" member: an object becomes a one-element array, an array is returned as
     * is, and anything else, or a null input, gives null. The object check comes first, though at
     * most one of the two lookups can be non-null.
     */
    private JSONArray convertResponseDataToJSONArray(JSONObject jsonObject)
    {
        if (jsonObject == null) {
            return null;
        }
        JSONObject optJsonObj = jsonObject.optJSONObject(KEY_DATA);
        JSONArray optJsonArray = jsonObject.optJSONArray(KEY_DATA);
        if (optJsonObj != null) {
            JSONArray jArray = new JSONArray();
            jArray.put(optJsonObj);
            return jArray;
        }
        if (optJsonArray != null) {
            return optJsonArray;
        }
        return null;
    }
    
    /**
     * Gate run before every request: it logs the endpoint and body, then throws when the endpoint
     * is null or empty or the body is null. An empty body is allowed, so GETs that send "" pass.
     */
    private void errorCheckAPI(String endpoint, String body) throws PwException
    {
        Log.d(TAG, "Server Request Endpoint: " + endpoint);
        Log.d(TAG, "Server Request Body: " + body);
        if (endpoint == null || endpoint.length() == 0 || body == null) {
            PwLog.e(TAG, "API request fails. End-point/Body is null or empty");
            throw new PwException("Cannot get API request info.");
        }
    }

}
