/*
 * Fetches models from the back end and checks three things: Parcel round trips, parsing of schema
 * fields that are not objects, and toJSONObject output. roundTrip writes a model into a Parcel,
 * rewinds it and rebuilds the model through its CREATOR. Equality is judged by the models' own
 * equals methods. Some nested values are also asserted one by one.
 */
package com.dorvofen.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvofen.cms.models.PwContainer;
import com.dorvofen.cms.models.PwContents;
import com.dorvofen.cms.models.PwSchema;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The models an app hands between screens, as the back end sends them.
 */
public class ModelTest extends BackEndTest {

    /**
     * Writing leaves the Parcel's position at its end, so setDataPosition(0) is needed or
     * createFromParcel would read from the end. The Parcel is recycled once the copy is built.
     */
    private static <T extends Parcelable> T roundTrip(T model, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void modelsSurviveAParcelRoundTrip() throws Exception {
        PwContainer container = PwCMSModule.getContainer(ctx, "c1");
        assertEquals(container, roundTrip(container, PwContainer.CREATOR));

        PwSchema schema = PwCMSModule.getSchema(ctx, "s1");
        PwSchema schemaCopy = roundTrip(schema, PwSchema.CREATOR);
        assertEquals(schema, schemaCopy);
        // This checks nested values, not just equals: the second field's type and one attribute.
        assertEquals("html", schemaCopy.getFields()[1].getType());
        assertEquals("wide", schemaCopy.getAttributes().get("layout"));

        // Structure 2 of c1 holds four items, so a limit of 2 gives 4 / 2 = 2 total pages.
        PwContents page = PwCMSModule.getContents(ctx, "c1", 2, null, 2, 0);
        PwContents pageCopy = roundTrip(page, PwContents.CREATOR);
        assertEquals(page, pageCopy);
        assertEquals(2, pageCopy.getPagination().getTotalPages());
    }

    @Test
    public void schemaFieldThatIsNotAnObjectGetsADefaultField() throws Exception {
        // A null entry and a bare string are not objects. Each still yields a PwField with a null
        // name, so the three entries give three fields.
        PwSchema schema = new PwSchema(new JSONObject(
                "{\"id\":\"s9\",\"fields\":[null,\"title\",{\"name\":\"body\",\"type\":\"html\"}]}"));
        assertEquals(3, schema.getFields().length);
        assertNull(schema.getFields()[0].getName());
        assertNull(schema.getFields()[1].getName());
        assertEquals("html", schema.getFields()[2].getType());
    }

    @Test
    public void toJSONObjectGivesBackWhatWasParsed() throws Exception {
        PwContainer container = PwCMSModule.getContainer(ctx, "c2");
        // The two strings can only be equal when toJSONObject writes the same keys in the same
        // order as the server did.
        assertEquals(container.getServerResponse(), container.toJSONObject().toString());
        // s3 has a single attribute, so its order cannot differ.
        PwSchema schema = PwCMSModule.getSchema(ctx, "s3");
        assertEquals(schema.getServerResponse(), schema.toJSONObject().toString());
    }
}
