package com.dorvofen.cms.models;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The models an app hands between screens survive a Parcel round trip.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    static <T extends Parcelable> T roundTrip(T model, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void schemaWithFieldsAndAttributes() throws Exception {
        PwSchema schema = new PwSchema(new JSONObject("{\"id\":\"s1\",\"orgId\":3,\"name\":\"Article\","
                + "\"fields\":[{\"name\":\"title\",\"type\":\"text\"},{\"name\":\"body\",\"type\":\"html\"}],"
                + "\"attributes\":{\"color\":\"blue\"},\"tags\":[\"news\"],"
                + "\"createdAt\":\"2026-01-01\",\"updatedAt\":\"2026-01-02\"}"));

        PwSchema copy = roundTrip(schema, PwSchema.CREATOR);

        assertEquals(schema, copy);
        assertEquals("html", copy.getFields()[1].getType());
        assertEquals("blue", copy.getAttributes().get("color"));
    }
}
