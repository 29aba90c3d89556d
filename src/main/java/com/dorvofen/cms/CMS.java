package com.dorvofen.cms;

import android.content.Context;

import com.dorvofen.cms.models.PwContainer;
import com.dorvofen.cms.models.PwContainers;
import com.dorvofen.cms.models.PwContents;
import com.dorvofen.cms.models.PwSchema;
import com.dorvofen.cms.models.PwSchemas;
import com.dorvofen.cms.models.PwStructure;
import com.dorvofen.cms.models.PwStructures;
import com.dorvofen.core.exceptions.PwException;

import org.json.JSONObject;

interface CMS
{

    /**
     * Gets a pwContainers object for the current Dorvofen application.
     * 
     * @param context
     *            the application context
     * @return a pwContainers object
     * @throws PwException
     *             if the request fails
     */
    PwContainers getContainers(Context context)
            throws PwException;

    /**
     * Gets a pwContainers object for the current Dorvofen application.
     * 
     * @param context
     *            the application context
     * @param anyTags
     *            - An array of tags. Returned containers must
     *            have at least one tag from the specified list
     * @param allTags
     *            - An array of tags. Returned containers must have
     *            all the tags in this list. Parameters can be combined
     * @return a list of container objects
     * @throws PwException
     *             if the request fails
     */
    PwContainers getContainers(Context context, String[] anyTags,
            String[] allTags) throws PwException;

    /**
     * Gets a PwContainer object for the given containerId.
     * 
     * @param context
     *            the application context
     * @param containerId
     *            the identification number for the PwContainer object.
     * @return the container object
     * @throws PwException
     *             if the request fails
     */
    PwContainer getContainer(Context context, String containerId)
            throws PwException;

    /**
     * Gets a PwSchemas object for the current Dorvofen application.
     * 
     * @param context
     *            the application context
     * @return a pwSchemas object
     * @throws PwException
     *             if the request fails
     */
    PwSchemas getSchemas(Context context)
            throws PwException;

    /**
     * Gets a PwSchemas object for the current Dorvofen application.
     * 
     * @param context
     *            the application context
     * @param anyTags
     *            - An array of tags. Returned Schemas must have
     *            at least one tag from the specified list
     * @param allTags
     *            - An array of tags. Returned Schemas must have
     *            all the tags in this list.
     * @return a pwSchemas object
     * @throws PwException
     *             if the request fails
     */
    PwSchemas getSchemas(Context context, String[] anyTags, String[] allTags)
            throws PwException;

    /**
     * Gets a PwSchema object for the given schemaId.
     * 
     * @param context
     *            the application context
     * @param schemaId
     *            the identification number for the PwSchema object
     * @return the PwSchema object
     * @throws PwException
     *             if the request fails
     */
    PwSchema getSchema(Context context, String schemaId)
            throws PwException;

    /**
     * Gets a PwStructures object for a container.
     * 
     * @param context
     *            the application context
     * @param containerId
     *            the identification number for the PwContainer object
     * @param depth
     *            an integer specifying how deep into the container to get
     *            structures, where 1 is the first level
     * @param showFullSchema
     *            a boolean to specify whether or not to have the response
     *            include full schema information for the structure
     * @return the PwStructures object
     * @throws PwException
     *             if the request fails
     */
    PwStructures getStructures(Context context, String containerId, int depth,
            boolean showFullSchema) throws PwException;

    /**
     * Gets a pwStructure object for a container at the given depth. Specified
     * for the given containerId.
     * 
     * @param context
     *            the application context
     * @param structureId
     *            the identification number for the pwStructure object
     * @param containerId
     *            the identification number for the pwContainer object
     * @param depth
     *            an integer specifying how deep into the container to get
     *            structures, where 1 is the first level
     * @param showFullSchema
     *            a boolean to specify whether or not to have the response
     *            include full schema information for the structure
     * @return the pwStructure object
     * @throws PwException
     *             if the request fails
     */
    PwStructure getStructure(Context context, int structureId,
            String containerId, int depth, boolean showFullSchema)
            throws PwException;

    /**
     * Gets a pwContents object for a container.
     * 
     * @param context
     *            the application context
     * @param containerId
     *            the identification number for the pwContainer object
     * @param structureId
     *            an integer that uniquely identifies a structure in a CMS store
     * @param parentId
     *            a string that uniquely identifies a structure in a the parent
     *            tree file
     * @param limit
     *            an integer that controls the limit of structures that are
     *            displayed
     * @param offset
     *            an integer that controls the offset to get content
     * @return the pwContents object
     * @throws PwException
     *             if the request fails
     */
    PwContents getContents(Context context, String containerId,
            int structureId, String parentId, int limit, int offset) throws PwException;

    /**
     * Gets a PwContents object for a container which includes a tree of content
     * starting at <code>parentId</code>. The response includes the parent, child
     * content and any other content in the container matching the query
     * parameter.
     * 
     * @param context
     *            the application context
     * @param structureId
     *            an integer that uniquely identifies a structure in a CMS store
     * @param containerId
     *            the identification number for the pwContainer object
     * @param limit
     *            an integer that controls the limit of structures that are
     *            displayed
     * @param offset
     *            an integer that controls the offset to get content
     * @return the pwContents object
     * @throws PwException
     *             if the request fails
     */
    PwContents getContents(Context context, int structureId, String containerId, 
            int limit, int offset)
            throws PwException;

    /**
     * Gets a PwContents object for a container and parent. The response
     * includes the parent, child content and any other content in the container
     * matching the query parameter.
     * 
     * @param context
     *            the application context
     * @param containerId
     *            the identification number for the pwContainer object
     * @param parentId
     *            a string that uniquely identifies a structure in a the parent
     *            tree file
     * @param limit
     *            an integer that controls the limit of structures that are
     *            displayed
     * @param offset
     *            an integer that controls the offset to get content
     * @return the pwContents object
     * @throws PwException
     *             if the request fails
     */
    PwContents getContents(Context context, String containerId,
            String parentId, int limit,
            int offset) throws PwException;

    /**
     * Gets a JSONObject  for the given content id from a container.
     * 
     * @param context
     *            the application context
     * @param containerId
     *            the identification number for the pwContainer object
     * @param contentId
     *            the string id of the CMS content object
     * @return the content JSON object
     * @throws PwException
     *            if the request fails or the parsing of the response fails
     */
    JSONObject getContent(Context context, String containerId,
            String contentId) throws PwException;
    
    /**
     * Gets a JSONObject  for the given content id from a container for a specific structure.
     * 
     * @param context
     *            the application context
     * @param containerId
     *            the identification number for the pwContainer object
     * @param contentId
     *            the string id of the CMS content object
     * @param structureId
     *             an integer that uniquely identifies a structure in a CMS store
     * @return the content JSON object
     * @throws PwException
     *            if the request fails or the parsing of the response fails
     */
     JSONObject getContent(Context context, String containerId,
             String contentId, int structureId) throws PwException;


    /**
     * Adds a JSONObject for a new content to a container.
     * 
     * @param context
     *            the application context
     * @param containerId
     *            the identification number for the pwContainer object
     * @param structureId
     *             an integer that uniquely identifies a structure in a CMS store
     * @param parentId
     *            a string that uniquely identifies a structure in a the parent
     *            tree file
     * @param data
     *            the JSON object that holds the new content
     * @throws PwException
     *             if the request fails
     */
    void addContent(Context context, String containerId,
            int structureId, String parentId, JSONObject data)
            throws PwException;
    
    /**
     * Adds a JSONObject  for a new content to a container where the structure has no parent.
     * 
     * @param context
     *            the application context
     * @param containerId
     *            the identification number for the pwContainer object
     * @param structureId
     *             an integer that uniquely identifies a structure in a CMS store
     * @param data
     *            the JSON object that holds the new content
     * @throws PwException
     *             if the request fails
     */
    void addContent(Context context, String containerId, int structureId,
            JSONObject data) throws PwException;

    /**
     * Updates a content in a container.
     * 
     * @param context
     *            the application context
     * @param contentId
     *            the string id of the CMS content object
     * @param inputContent
     *            the JSON object that holds the content
     * @param structureId
     *             an integer that uniquely identifies a structure in a CMS store
     * @throws PwException
     *             if the request fails
     */
    void updateContent(Context context, String contentId,
            JSONObject inputContent,int structureId) throws PwException;
    /**
     * Updates a content in a container.
     * 
     * @param context
     *            the application context
     * @param structureId
     *            an integer that uniquely identifies a structure in a CMS store
     * @param contentId
     *            the string id of the CMS content object
     * @param parentId
     *            a string that uniquely identifies a structure in a the parent
     *            tree file
     * @param inputContent
     *            the JSON object that holds the content
     * @throws PwException
     *             if the request fails
     */
    void updateContent(Context context, int structureId, String contentId, String parentId,
            JSONObject inputContent) throws PwException;

    /**
     * Deletes a content object and optionally its children.
     * 
     * @param context
     *            the application context
     * @param contentId
     *            the string id of the CMS content object
     * @param includeChildren
     *            if set, all descendants of this node will also be deleted
     * @throws PwException
     *             if the request fails
     */
    void deleteContent(Context context, String contentId,
            boolean includeChildren) throws PwException;
    
    /**
     * Deletes all children from a content object.
     * 
     * @param context
     *            the application context
     * @param contentId
     *            the string id of the CMS content object
     * @throws PwException
     *             if the request fails
     */
    void deleteContentAllChildren(Context context, String contentId)
            throws PwException;

}
