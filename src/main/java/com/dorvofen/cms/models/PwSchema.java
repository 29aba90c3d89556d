package com.dorvofen.cms.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvofen.cms.internal.Utils;
import com.dorvofen.core.PwLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This model consists of
 * <ol>
 * <li>A unique schema id.
 * <li>A list of key/values attributes. Attributes provide a way to store additional information to
 * the schema.
 * <li>A list of tags (built-in). Tags are used to describe or filter schemas.
 * <li>The creation date of the schema (built-in).
 * <li>The last updated date of the schema (built-in).
 * </ol>
 */
public class PwSchema implements Parcelable
{
	public final static String TAG = "PwSchema";

	/**
	 * The no value expression for number.
	 */
	public final static int NO_VALUE = -1;

	/**
	 * The key to push schema field with ID to server.
	 */
	public final static String KEY_ID = "id";
	
	/**
	 * The key to push schema field with orgID to server.
	 */
	protected final static String KEY_ORG_ID = "orgId";
	
	/**
	 * The key to push schema field with name to server.
	 */
	public final static String KEY_NAME = "name";

	/**
	 * The key to push schema field with field list to server.
	 */
	public final static String KEY_FIELDS = "fields";

	/**
	 * The key to push schema field with attributes list to server.
	 */
	public final static String KEY_ATTRIBUTES = "attributes";

	/**
	 * The key to push schema field with tags list to server.
	 */
	public final static String KEY_TAGS = "tags";

	/**
	 * The key to push schema field with create date to server.
	 */
	public final static String KEY_CREATEDATE = "createdAt";

	/**
	 * The key to push schema field with last updated date to server.
	 */
	public final static String KEY_UPDATEDATE = "updatedAt";

	// Field
	private String id;
	private int orgId;
	private String name;
	private PwField[] fields;
	private Map<String, String> attributes;
	private String[] tags;
	private String creationDate;
	private String lastUpdated;
	private String serverResponse;

	/**
	 * Empty schema initializer.
	 */
	public PwSchema()
	{
		id = "";
		// NO_VALUE marks an unset orgId; toJSONObject leaves orgId out while it holds this value.
		orgId = NO_VALUE;
	}

	/**
	 * For internal use. Creates a new {@link PwSchema} with a valid {@link JSONObject} data.
	 *
	 * @param schemaJson {@link JSONObject} from server response that will be used to populate a new {@link PwSchema}.
	 */
	public PwSchema(JSONObject schemaJson)
	{
		id = "";
		orgId = NO_VALUE;
		// A null JSON object leaves the same state as the empty constructor: id "" and orgId
		// NO_VALUE.
		if(schemaJson == null) {return;}
		
		// The raw JSON text is kept even when some keys below are missing or fail to parse.
		serverResponse = schemaJson.toString();
		// Each key is read in its own try block, so a missing or mistyped key only logs and leaves
		// that member at its default while the other keys are still read.
		try {id = schemaJson.getString(KEY_ID);} catch (JSONException e) {PwLog.i(TAG, "Parsing JSONObject, cannot find key id.");}
		try { orgId = schemaJson.getInt(KEY_ORG_ID);} catch (JSONException e) {PwLog.i(TAG, "Parsing JSONObject, cannot find key orgId.");}
		try {name = schemaJson.getString(KEY_NAME);} catch (JSONException e) {PwLog.i(TAG, "Parsing JSONObject, cannot find key name.");}
		try
		{
			JSONArray jsonArray = schemaJson.getJSONArray(KEY_FIELDS);
			// An empty fields array leaves fields null rather than a zero-length array.
			if(jsonArray != null && jsonArray.length() > 0)
			{
				int size = jsonArray.length();
				fields = new PwField[size];
				for(int i=0; i<size; i++)
				{
					// A slot whose element is an empty object, null, not an object, or cannot be read,
					// still gets a default PwField, so fields always has the same length as the JSON
					// array.
					PwField pwField = new PwField();
					try
					{
						JSONObject fieldJson = (JSONObject) jsonArray.get(i);
						if(fieldJson != null && fieldJson.length() > 0) {pwField = new PwField(fieldJson);}
					}catch (JSONException | ClassCastException e) {}
					fields[i] = pwField;
				}
			}
		} catch (JSONException e) {PwLog.i(TAG, "Parsing JSONObject, cannot find key fields.");}
		try
		{
			JSONObject attrJson = schemaJson.getJSONObject(KEY_ATTRIBUTES);
			attributes = Utils.buildMap(attrJson);
		} catch (JSONException e) {PwLog.i(TAG, "Parsing JSONObject, cannot find key attributes.");}
		try
		{
			JSONArray jsonArray = schemaJson.getJSONArray(KEY_TAGS);
			// An empty tags array leaves tags null rather than a zero-length array.
			if(jsonArray != null && jsonArray.length() > 0)
			{
				int tagSize = jsonArray.length();
				tags = new String[tagSize];
				for(int i=0; i<tagSize; i++) {tags[i] = jsonArray.getString(i);}
			}
		} catch (JSONException e) {PwLog.i(TAG, "Parsing JSONObject, cannot find key tags.");}
		try {creationDate = schemaJson.getString(KEY_CREATEDATE);} catch (JSONException e) {PwLog.i(TAG, "Parsing JSONObject, cannot find key createdAt.");}
		try {lastUpdated = schemaJson.getString(KEY_UPDATEDATE);} catch (JSONException e) {PwLog.i(TAG, "Parsing JSONObject, cannot find key updatedAt.");}
	}

	/*********************************************************************************************************
	 *  Parcelable
	 *********************************************************************************************************/

	public PwSchema(Parcel in)
	{
		// Reads mirror writeToParcel step by step, including the attribute flag byte and count, so
		// both methods must change together.
		id = in.readString();
		orgId = in.readInt();
		name = in.readString();
		fields = in.createTypedArray(PwField.CREATOR);

		// A zero byte means the map was null, and then no count follows; a non-zero byte is always
		// followed by a count and that many key/value string pairs.
		boolean isAttributesNull = in.readByte() == 0;
		if(!isAttributesNull)
		{
			int size = in.readInt();
			attributes = new HashMap<String, String>();
			if(size > 0)
			{
				for(int i=0; i<size; i++)
				{
					String key = in.readString();
					String value = in.readString();
					attributes.put(key, value);
				}
			}
		}
		tags = in.createStringArray();
		creationDate = in.readString();
		lastUpdated = in.readString();
		serverResponse = in.readString();
	}

	@Override
	public int describeContents() {return 0;}

	/**
	 * Every value here must be written in the same order and with the same types that the Parcel
	 * constructor reads them back; adding, removing or reordering a write breaks that constructor.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(id);
		out.writeInt(orgId);
		out.writeString(name);
		out.writeTypedArray(fields, flags);

		if(attributes == null) {out.writeByte((byte) 0);} // the attributes is null
		else
		{
			out.writeByte((byte) 1);
			// write the attributes when non null
			int keysSize = attributes.size();
			out.writeInt(keysSize);
			if(keysSize > 0)
			{
				// Pairs go out in the map's iteration order; the reader rebuilds them into a
				// HashMap, so order is not kept.
				for (String key : attributes.keySet())
				{
					out.writeString(key);
					out.writeString(attributes.get(key));
				}
			}
		}
		out.writeStringArray(tags);
		out.writeString(creationDate);
		out.writeString(lastUpdated);
		out.writeString(serverResponse);
	}

	public static final Parcelable.Creator<PwSchema> CREATOR = new Parcelable.Creator<PwSchema>()
	{
		public PwSchema createFromParcel(Parcel in) {return new PwSchema(in);}

		public PwSchema[] newArray(int size) {return new PwSchema[size];}
	};

	/**
	 * Every member takes part, including serverResponse, so this must stay in step with equals.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((attributes == null) ? 0 : attributes.hashCode());
		result = prime * result
				+ ((creationDate == null) ? 0 : creationDate.hashCode());
		result = prime * result + Arrays.hashCode(fields);
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result
				+ ((lastUpdated == null) ? 0 : lastUpdated.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + orgId;
		result = prime * result
				+ ((serverResponse == null) ? 0 : serverResponse.hashCode());
		result = prime * result + Arrays.hashCode(tags);
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PwSchema other = (PwSchema) obj;
		if (attributes == null)
		{
			if (other.attributes != null)
				return false;
		} else if (!attributes.equals(other.attributes))
			return false;
		if (creationDate == null)
		{
			if (other.creationDate != null)
				return false;
		} else if (!creationDate.equals(other.creationDate))
			return false;
		if (!Arrays.equals(fields, other.fields))
			return false;
		if (id == null)
		{
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (lastUpdated == null)
		{
			if (other.lastUpdated != null)
				return false;
		} else if (!lastUpdated.equals(other.lastUpdated))
			return false;
		if (name == null)
		{
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (orgId != other.orgId)
			return false;
		// serverResponse counts toward equality, so a schema parsed from JSON and one with the
		// same values set by hand are not equal unless the raw text matches too.
		if (serverResponse == null)
		{
			if (other.serverResponse != null)
				return false;
		} else if (!serverResponse.equals(other.serverResponse))
			return false;
		if (!Arrays.equals(tags, other.tags))
			return false;
		return true;
	}

	/*********************************************************************************************************
	 *  Get methods
	 *********************************************************************************************************/

	/**
	 * The unique ID of the schema.
	 *
	 * @return String id
	 */
	public String getId() {return id;}
	
	/**
	 * The organization ID of the schema.
	 *
	 * @return int orgId
	 */
	protected int getOrgId() {return orgId;}

	/**
	 * The name of the schema.
	 *
	 * @return String name
	 */
	public String getName() {return name;}

	/**
	 * For internal use. A list of {@link PwField} objects.
	 *
	 * @return PwField[] fields
	 */
	public PwField[] getFields() {return fields;}

	/**
	 * A list of key/values attributes.
	 *
	 * @return Map<String, String> attributes
	 */
	public Map<String, String> getAttributes() {return attributes;}

	/**
	 * A list of tags.
	 *
	 * @return String[] tags
	 */
	public String[] getTags() {return tags;}

	/**
	 * The creation date of the schema.
	 *
	 * @return String creationDate
	 */
	public String getCreationDate() {return creationDate;}

	/**
	 * The last updated date of the schema.
	 *
	 * @return String lastUpdated
	 */
	public String getLastUpdated() {return lastUpdated;}

	/**
	 * The server response data if available.
	 *
	 * @return String serverResponse
	 */
	public String getServerResponse() {return serverResponse;}

	/*********************************************************************************************************
	 *  Set methods
	 *********************************************************************************************************/

	/**
	 * For internal use.
	 */
	public void setId(String id) {this.id = id;}
	
	/**
	 * For internal use.
	 */
	protected void setOrgId(int orgId) {this.orgId = orgId;}

	/**
	 * For internal use.
	 */
	public void setName(String name) {this.name = name;}

	/**
	 * For internal use.
	 */
	public void setFields(PwField[] fields) {this.fields = fields;}

	/**
	 * For internal use.
	 */
	public void setAttributes(Map<String, String> attributes) {this.attributes = attributes;}

	/**
	 * For internal use.
	 */
	public void setTags(String[] tags) {this.tags = tags;}

	/**
	 * For internal use.
	 */
	public void setCreationDate(String creationDate) {this.creationDate = creationDate;}

	/**
	 * For internal use.
	 */
	public void setLastUpdated(String lastUpdated) {this.lastUpdated = lastUpdated;}

	/**
	 * For internal use.
	 */
	public void setServerResponse(String serverResponse) {this.serverResponse = serverResponse;}

	/*********************************************************************************************************
	 *  Helper methods
	 *********************************************************************************************************/

	/**
	 * For internal use. Creates a new {@link JSONObject} data from this {@link PwSchema}.
	 *
	 * @return {@link JSONObject} or null if there was an error.
	 */
	public JSONObject toJSONObject()
	{
		JSONObject json = new JSONObject();
		try
		{
			// An id of "" is omitted, which matches the default set by both constructors.
			if(id != null && id.length() > 0) {json.put(PwSchema.KEY_ID, id);}
			if(orgId != NO_VALUE) {json.put(PwSchema.KEY_ORG_ID, orgId);}
			if(name != null) {json.put(PwSchema.KEY_NAME, name);}
			if(fields != null)
			{
				JSONArray jsonArray = buildFields();
				if(jsonArray != null && jsonArray.length() > 0) {json.put(PwSchema.KEY_FIELDS, jsonArray);}
			}
			if(attributes != null)
			{
				JSONObject attrJson = buildAttributes();
				if(attrJson != null && attrJson.length() > 0) {json.put(PwSchema.KEY_ATTRIBUTES, attrJson);}
			}
			if(tags != null)
			{
				JSONArray jsonArray = buildTags();
				if(jsonArray != null && jsonArray.length() > 0) {json.put(PwSchema.KEY_TAGS, jsonArray);}
			}
			if(creationDate != null) {json.put(PwSchema.KEY_CREATEDATE, creationDate);}
			if(lastUpdated != null) {json.put(PwSchema.KEY_UPDATEDATE, lastUpdated);}
			return json;
		} catch (JSONException e) {return null;}
	}

	private JSONArray buildTags()
	{
		JSONArray jsonArray = new JSONArray();
		if(tags != null)
		{
			int size = tags.length;
			if(size > 0)
			{
				for(String tag : tags) {jsonArray.put(tag);}
			}
		}
		return jsonArray;
	}

	private JSONObject buildAttributes()
	{
		JSONObject json = new JSONObject();
		if(attributes != null)
		{
			int size = attributes.size();
			if(size > 0)
			{
				Iterator<Entry<String, String>> entries = attributes.entrySet().iterator();
				while (entries.hasNext())
				{
					Entry<String, String> entry = entries.next();
					// A put that fails is logged and only that entry is skipped; the remaining
					// attributes are still written.
					try {json.put(entry.getKey(), entry.getValue());}
					catch (JSONException e) {PwLog.i(TAG, "While build attribute json, cannot include attribute with key="+entry.getKey());}
				}
			}
		}
		return json;
	}

	private JSONArray buildFields()
	{
		JSONArray jsonArray = new JSONArray();
		if(fields != null)
		{
			for(PwField field : fields)
			{
				// A field whose toJSONObject returns null is dropped, so the array can be shorter
				// than fields; for example 3 fields with one null result give 2 elements.
				JSONObject json = field.toJSONObject();
				if(json != null) {jsonArray.put(json);}
			}
		}
		return jsonArray;
	}
}
