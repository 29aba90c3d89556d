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

/**
 * The entry point for accessing content services for the MaaS CMS SDK.
 * The functionality provided in this class enables developers to interact with 
 * MaaS CMS on the back-end.
 * 
 */
public final class PwCMSModule extends CMSModule {

	/**
	 * Set once by getInstance and never reset or replaced.
	 */
	private static PwCMSModule mInstance;

	/**
	 * The instance is created on the first call and kept from then on. Creating it runs the
	 * CMSModule constructor with the Config values. The static request methods below never read
	 * it.
	 */
	public static PwCMSModule getInstance() {
		if (mInstance == null) {
			mInstance = new PwCMSModule();
		}
		return mInstance;
	}

	/**
	 *	Retrieves the containers from the server.
	 *
	 * @param ctx
	 *      Calling Activity Context.
	 * @return 
	 * 		A {@link PwContainers} object containing containers in the current
	 * 		development environment.
	 * @throws PwException
	 *      An exception throw when one of the request URLs cannot be generated
	 *      or if the server responds with an invalid response.
	 */
	public static PwContainers getContainers(Context ctx) throws PwException {
		// Each request builds a fresh CMSImp, so this class keeps no request state between calls.
		return new CMSImp().getContainers(ctx);
	}
	
	/**
	 * Retrieves the containers from the server filtered by
	 * the any and all tags in the given arrays.
	 *
	 * @param ctx
	 *        Calling Activity Context.                 
	 * @param any
	 *        A {@link String[]} containing the tags to include in the any filter.
	 * @param all
	 *        A {@link String[]} containing the tags to include in the all filter.
	 * @return 
	 * 		A {@link PwContainers} object containing containers in the current
	 * 		development environment.
	 * @throws PwException
	 *        An exception throw when one of the request URLs cannot be generated
	 *        or if the server responds with an invalid response.
	 */
	public static PwContainers getContainers(Context ctx, String[] any, String[] all) throws PwException {
		return new CMSImp().getContainers(ctx, any, all);
	}

	/**
	 *	Retrieves a container object from the server with the given container ID.
	 *
	 * @param ctx
	 *      Calling Activity Context.
	 * @param id 
	 * 		A {@link String} containing the ID of the container to retrieve
	 * 		from the server.
	 * @return 
	 * 		A {@link PwContainer} object containing a container from the
	 * 		development with the given container ID.
	 * @throws PwException
	 *      An exception throw when one of the request URLs cannot be generated
	 *      or if the server responds with an invalid response.
	 */
	public static PwContainer getContainer(Context ctx, String id) throws PwException {
		return new CMSImp().getContainer(ctx, id);
	}

	/**
	 * Retrieves a list of schema objects from the server.
	 * 
	 * @param ctx 
	 * 		Calling Activity Context.
	 * @return 
	 * 		A {@link PwSchemas} object containing the list of schemas
	 *      from the server for the current environment.
	 * @throws PwException
	 * 		An exception throw when one of the request URLs cannot be generated
	 * 		or if the server responds with an invalid response.
	 */
	public static PwSchemas getSchemas(Context ctx) throws PwException {
		return new CMSImp().getSchemas(ctx);
	}

	/**
	 * Retrieves a list of schema objects from the server with the given tags to filter
	 * the schema objects returned.
	 * 
	 * @param ctx 
	 *      Calling Activity Context.
	 * @param any 
	 * 		A {@link String[]} containing the tags to include in the any filter
	 * 		for retrieving the schemas.
	 * @param all 
	 * 		A {@link String[]} containing the tags to include in the all filter
	 * 		for retrieving the schemas.
	 * @return 
	 * 		A {@link PwSchemas} object containing the list of schemas that fit 
	 * 		the filter specified by any and all {@link String[]}
	 * @throws PwException
	 * 		An exception throw when one of the request URLs cannot be generated
	 * 		or if the server responds with an invalid response.
	 */
	public static PwSchemas getSchemas(Context ctx, String[] any, String[] all) throws PwException {
		return new CMSImp().getSchemas(ctx, any, all);
	}

	/**
	 * Retrieves a single schema object from the server with the given ID.
	 * 
	 * @param ctx 
	 * 		Calling Activity Context.
	 * @param id 
	 * 		A {@link String} representing the ID of the schema object to retrieve
	 * 		from the server.
	 * @return A {@link PwSchema} object containing the schema from the server.
	 * @throws PwException
	 * 		An exception throw when one of the request URLs cannot be generated
	 * 		or if the server responds with an invalid response.
	 */
	public static PwSchema getSchema(Context ctx, String id) throws PwException {
		return new CMSImp().getSchema(ctx, id);
	}

	/**
	 * Returns structures and their schemas of a specified depth.
	 * 
	 * @param ctx Calling Activity Context.
	 * @param containerId A {@link String}; container ID.
	 * @param depth An {@link Integer} depth, or level of nested structures.
	 * @param withSchema A {@link Boolean}; return structure with schema if
	 * true.
	 * @return a list of {@link PwStructure}s
	 */
	public static PwStructures getStructures(Context ctx, final String containerId, final int depth, final boolean withSchema) throws PwException {
		return new CMSImp().getStructures(ctx, containerId, depth, withSchema);
	}

	/**
	 * Returns a single structure with associated ID.
	 * 
	 * @param ctx Calling Activity Context.
	 * @param structureId A {@link Integer} ID.
	 * @param depth A {@link Integer} depth of nested structures and schemas.
	 * @param withSchema A {@link Boolean}; return structure with schema if
	 * true.
	 * @return A {@link PwStructure} structure.
	 */
	public static PwStructure getStructure(Context ctx, final int structureId, final String containerId, final int depth, final boolean withSchema) throws PwException {
		// structureId is an int here, while getContainer and getSchema take String ids.
		// containerId is passed through alongside it.
		return new CMSImp().getStructure(ctx, structureId, containerId, depth, withSchema);
	}

	/**
	 * Returns a list of content associated with specified container ID, optional parent ID, and optional structure ID.
	 * @param ctx Calling Activity Context.
	 * @param containerId A {@link String}; unique container ID.
	 * @param parentId A {@link String}; optional parent ID to return only child content belonging to parent.
	 * @param structureId An {@link Integer}; optional structure ID to return only content of specified type.
	 * @param limit An {@link Integer} limit for multiple paged requests
	 * @return A {@link PwContents} document.
	 */
	public static PwContents getContents(Context ctx, final String containerId, final int structureId, final String parentId, final int limit, final int offset) throws PwException {
		// The parameters arrive in the order containerId, structureId, parentId, which differs
		// from the order in the javadoc, and the javadoc leaves out offset.
		return new CMSImp().getContents(ctx, containerId, structureId, parentId, limit, offset);
	}

	/**
	 * Returns a list of content associated with specified container ID and optional parent ID.
	 * @param ctx Calling Activity Context.
	 * @param containerId A {@link String}; unique container ID.
	 * @param parentId A {@link String}; optional parent ID to return only child content belonging to parent.
	 * @param limit An {@link Integer} limit for multiple paged requests
	 * @return A {@link PwContents} document.
	 */
	public static PwContents getContents(Context ctx, final String containerId, final String parentId, final int limit, final int offset) throws PwException {
		return new CMSImp().getContents(ctx, containerId, parentId, limit, offset);
	}

	/**
	 * Unlike the overload that takes containerId first, this one takes structureId first and has
	 * no parentId. The arguments reach CMSImp in the same order they arrive.
	 */
	public static PwContents getContents(Context ctx, final int structureId, final String containerId, final int limit, final int offset) throws PwException {
		return new CMSImp().getContents(ctx, structureId, containerId, limit, offset);
	}

	/**
	 * Returns a single content item associated with specified container and unique content ID.
	 * @param ctx Calling Activity Context.
	 * @param containerId A {@link String} container ID.
	 * @param contentId A {@link String} container content ID.
	 * @return A {@link JSONObject} of the content item data object.
	 * @throws PwException
	 */
	public static JSONObject getContent(Context ctx, final String containerId, final String contentId) throws PwException {
		return new CMSImp().getContent(ctx, containerId, contentId);
	}

	/**
	 * Returns a single content item associated with specified container and unique content ID.
	 * @param ctx Calling Activity Context.
	 * @param containerId A {@link String} container ID.
	 * @param contentId A {@link String} container content ID.
	 * @param structureId An {@link Integer} structure ID.
	 * @return A {@link JSONObject} of the content item data object.
	 * @throws PwException
	 */
	public static JSONObject getContent(Context ctx, final String containerId, final String contentId, final int structureId) throws PwException {
		// Same as the three-argument getContent, but it also passes a structure id through to
		// CMSImp.
		return new CMSImp().getContent(ctx, containerId, contentId, structureId);
	}

	/**
	 * Variant of the addContent below that also passes a parentId through to CMSImp.
	 */
	public static void addContent(Context ctx, final String containerId, final int structureId, final String parentId, final JSONObject content) throws PwException {
		new CMSImp().addContent(ctx, containerId, structureId, parentId, content);
	}

	/**
	 * Adds content to the server with the given containerId and structureId.
	 *
	 * @param ctx Calling Activity Context.
	 * @param containerId {@link String} id of the container.
	 * @param structureId {@link Integer} id of the structure.
	 * @param content {@link JSONObject} of the content.
	 * @throws PwException
	 */
	public static void addContent(Context ctx, final String containerId, final int structureId, final JSONObject content) throws PwException {
		new CMSImp().addContent(ctx, containerId, structureId, content);
	}

    /**
     * Updates an existing content item on the server with updated content data.
     *
     * @param ctx Calling Activity Context.
     * @param contentId {@link String} of the content Id.
     * @param newContent {@link JSONObject} of the content to be replaced.
     * @param structureId {@link Integer} of the structure ID.
     * @throws PwException
     */
    public static void updateContent(Context ctx, final String contentId, final JSONObject newContent, final int structureId) throws PwException {
        // This overload carries no parentId.
        new CMSImp().updateContent(ctx, contentId, newContent, structureId);
    }

    /**
     * Updates an existing content item on the server with updated content data.
     *
     * @param ctx Calling Activity Context.
     * @param parentId {@link String} id of the parent.
     * @param contentId {@link String} id of the content to be updated.
     * @param structureId {@link Integer} of the structure ID.
     * @param newContent updated contents in a {@link JSONObject}.
     * @throws PwException
     */
    public static void updateContent(Context ctx, final int structureId, final String contentId, final String parentId, final JSONObject newContent) throws PwException {
        // Same name as the overload above, but structureId comes first and parentId is added. The
        // two differ by parameter types, so an int in second position selects this one.
        new CMSImp().updateContent(ctx, structureId, contentId, parentId, newContent);
    }

	/**
	 * Removes a content object from the server associated with id.
	 * 
	 * @param ctx Calling Activity Context.
	 * @param id A {@link String} ID of the content item to be deleted.
	 * @throws PwException
	 */
	public static void deleteContent(Context ctx, final String id, final boolean includeChildren) throws PwException {
        // The javadoc leaves out includeChildren; it is forwarded unchanged to CMSImp.deleteContent.
        new CMSImp().deleteContent(ctx, id, includeChildren);
	}

    /**
     * Deletes the content given by the content ID and all its children recursively.
     *
     * @param ctx Calling Activity Context.
     * @param id {@link String} the ID of the content to delete along with its children.
     * @throws PwException
     */
    public static void deleteContentAllChildren(Context ctx, final String id) throws PwException {
        // Separate entry point from deleteContent(ctx, id, true); it forwards only the id.
        new CMSImp().deleteContentAllChildren(ctx, id);
    }

}
