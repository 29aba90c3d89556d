package com.dorvofen.cms.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvofen.core.PwLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One field of a {@link PwSchema}: its name and its type.
 */
public class PwField implements Parcelable
{
	public final static String TAG = "PwField";

	/**
	 * The key to push the field name to server.
	 */
	public final static String KEY_NAME = "name";

	/**
	 * The key to push the field type to server.
	 */
	public final static String KEY_TYPE = "type";

	private String name;
	private String type;

	/**
	 * Empty field initializer.
	 */
	public PwField() {}

	/**
	 * For internal use. Creates a new {@link PwField} from the field JSON of a schema.
	 *
	 * @param fieldJson {@link JSONObject} from server response that will be used to populate a new {@link PwField}.
	 */
	public PwField(JSONObject fieldJson)
	{
		if(fieldJson == null) {return;}
		try {name = fieldJson.getString(KEY_NAME);} catch (JSONException e) {PwLog.i(TAG, "Parsing JSONObject, cannot find key name.");}
		try {type = fieldJson.getString(KEY_TYPE);} catch (JSONException e) {PwLog.i(TAG, "Parsing JSONObject, cannot find key type.");}
	}

	public PwField(Parcel in)
	{
		name = in.readString();
		type = in.readString();
	}

	@Override
	public int describeContents() {return 0;}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(name);
		out.writeString(type);
	}

	public static final Parcelable.Creator<PwField> CREATOR = new Parcelable.Creator<PwField>()
	{
		public PwField createFromParcel(Parcel in) {return new PwField(in);}

		public PwField[] newArray(int size) {return new PwField[size];}
	};

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		PwField other = (PwField) obj;
		if (name == null ? other.name != null : !name.equals(other.name))
			return false;
		return type == null ? other.type == null : type.equals(other.type);
	}

	/**
	 * The name of the field.
	 *
	 * @return String name
	 */
	public String getName() {return name;}

	/**
	 * The type of the field.
	 *
	 * @return String type
	 */
	public String getType() {return type;}

	/**
	 * For internal use. Creates a new {@link JSONObject} data from this {@link PwField}.
	 *
	 * @return {@link JSONObject} or null if there was an error.
	 */
	public JSONObject toJSONObject()
	{
		JSONObject json = new JSONObject();
		try
		{
			if(name != null) {json.put(KEY_NAME, name);}
			if(type != null) {json.put(KEY_TYPE, type);}
			return json;
		} catch (JSONException e) {return null;}
	}
}
