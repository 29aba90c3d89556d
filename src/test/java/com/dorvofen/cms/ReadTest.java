/*
 * Runs each read call of PwCMSModule against the test back end and checks ids, names, tags and
 * paging. Every expected value comes from the back end's data file, so changing that file means
 * changing these assertions. Lists are compared in order, so any change in ordering fails the
 * tests. Shared helpers such as ids and failure come from BackEndTest.
 */
package com.dorvofen.cms;

import static com.dorvofen.cms.CMSManager.NO_VALUE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorvofen.cms.models.PwContainer;
import com.dorvofen.cms.models.PwContents;
import com.dorvofen.cms.models.PwPagination;
import com.dorvofen.cms.models.PwSchema;
import com.dorvofen.cms.models.PwStructure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The read jobs of PwCMSModule against the back-end stand-in and its data file.
 */
public class ReadTest extends BackEndTest {

    /**
     * Turns containers into their ids so a list can be compared in one assertion.
     */
    private static List<String> containerIds(List<PwContainer> containers) {
        List<String> ids = new ArrayList<String>();
        for (PwContainer container : containers) {
            ids.add(container.getId());
        }
        return ids;
    }

    @Test
    public void getContainersAllAndByTags() throws Exception {
        // c4 has no tags, a required key, so CMSModel leaves it out.
        assertEquals(Arrays.asList("c1", "c2", "c3"), containerIds(PwCMSModule.getContainers(ctx).getContainers()));
        // With any [news, staff] and all [public], only c1 remains.
        assertEquals(Arrays.asList("c1"), containerIds(PwCMSModule.getContainers(ctx,
                new String[] {"news", "staff"}, new String[] {"public"}).getContainers()));
    }

    @Test
    public void getContainer() throws Exception {
        PwContainer store = PwCMSModule.getContainer(ctx, "c2");
        assertEquals("Store", store.getName());
        assertArrayEquals(new String[] {"public", "shop"}, store.getTags());
        assertEquals("2026-02-11T08:30:00Z", store.getLastUpdated());
    }

    @Test
    public void getSchemasAllAndByTags() throws Exception {
        List<String> all = new ArrayList<String>();
        for (PwSchema schema : PwCMSModule.getSchemas(ctx).getSchemas()) {
            all.add(schema.getId());
        }
        assertEquals(Arrays.asList("s1", "s2", "s3"), all);
        // A null any list is allowed; all [public, news] matches one schema.
        List<PwSchema> tagged = PwCMSModule.getSchemas(ctx, null, new String[] {"public", "news"}).getSchemas();
        assertEquals(1, tagged.size());
        assertEquals("Article", tagged.get(0).getName());
    }

    @Test
    public void getSchemaWithFieldsAndAttributes() throws Exception {
        PwSchema product = PwCMSModule.getSchema(ctx, "s3");
        assertEquals("Product", product.getName());
        assertEquals(2, product.getFields().length);
        assertEquals("price", product.getFields()[1].getName());
        assertEquals("number", product.getFields()[1].getType());
        assertEquals("EUR", product.getAttributes().get("currency"));
    }

    @Test
    public void getStructuresToADepthWithAndWithoutSchema() throws Exception {
        // A depth of 2 with schemas included returns the top level and one level of children, each
        // with its full schema.
        List<PwStructure> top = PwCMSModule.getStructures(ctx, "c1", 2, true).getStructures();
        assertEquals(2, top.size());
        PwStructure sections = top.get(0);
        assertEquals("Sections", sections.getName());
        assertEquals("Section", sections.getSchema().getName());
        PwStructure articles = sections.getChildren().get(0);
        assertEquals(2, articles.getId());
        assertEquals("Article", articles.getSchema().getName());
        assertNull("depth 2 stops at the second level", articles.getChildren());

        // A depth of 1 without schemas: the second node has a schema id but no schema object and
        // no children.
        PwStructure plain = PwCMSModule.getStructures(ctx, "c1", 1, false).getStructures().get(1);
        assertEquals("Footer", plain.getName());
        assertEquals("s2", plain.getSchemaId());
        assertNull(plain.getSchema());
        assertNull(plain.getChildren());
    }

    @Test
    public void getStructure() throws Exception {
        // The depth counts from structure 2 itself, so a depth of 2 reaches its child Featured.
        PwStructure articles = PwCMSModule.getStructure(ctx, 2, "c1", 2, false);
        assertEquals("Articles", articles.getName());
        assertEquals("s1", articles.getSchemaId());
        assertEquals("Featured", articles.getChildren().get(0).getName());
    }

    @Test
    public void getContentsByParentAndByStructureHaveNoNextPage() throws Exception {
        // Only direct children of 101 are listed; 105 has 102 as its parent and is not included.
        PwContents children = PwCMSModule.getContents(ctx, "c1", "101", NO_VALUE, NO_VALUE);
        assertEquals(Arrays.asList("102", "103", "104"), ids(children.getContents()));
        // Without a limit the reply has no pagination block, so there is no next page.
        assertNull(children.getPagination());
        assertFalse(children.hasNext());

        PwContents sections = PwCMSModule.getContents(ctx, 1, "c1", NO_VALUE, NO_VALUE);
        assertEquals(Arrays.asList("101", "106"), ids(sections.getContents()));
    }

    @Test
    public void getContentsPagedWithLimitAndOffset() throws Exception {
        // Structure 2 of c1 holds 102, 103, 104 and 107: four pages of one.
        PwContents middle = PwCMSModule.getContents(ctx, "c1", 2, null, 1, 1);
        assertEquals(Arrays.asList("103"), ids(middle.getContents()));
        assertEquals(2, middle.getPagination().getCurrentPage());
        assertTrue(middle.hasNext());

        // An offset of 3 reaches the fourth and last item, so hasNext is false.
        PwContents last = PwCMSModule.getContents(ctx, "c1", 2, null, 1, 3);
        assertEquals(Arrays.asList("107"), ids(last.getContents()));
        assertEquals(4, last.getPagination().getTotalPages());
        assertFalse(last.hasNext());

        // The first three of the four are results 1 to 3.
        PwPagination first = PwCMSModule.getContents(ctx, "c1", 2, null, 3, 0).getPagination();
        // The result positions are one-based: an offset of 0 starts at 1, and a limit of 3 ends at
        // 3.
        assertEquals(1, first.getContentResultsStarts());
        assertEquals(3, first.getContentsResultsEnd());
    }

    @Test
    public void getContentWithAndWithoutStructureId() throws Exception {
        // The reply wraps the item under "data", and the item keeps its own fields under a second
        // "data".
        JSONObject item = PwCMSModule.getContent(ctx, "c1", "105").getJSONObject("data");
        assertEquals("Bridge closed", item.getJSONObject("data").getString("title"));
        assertEquals("<p>Use the ferry to Malm\u00f6.</p>", item.getJSONObject("data").getString("body"));
        assertEquals("102", item.getString("parentId"));
        // The same item can also be read when structure 3 is given.
        assertEquals("105", PwCMSModule.getContent(ctx, "c1", "105", 3).getJSONObject("data").getString("id"));
        // 105 is not of structure 2.
        assertTrue(failure(() -> PwCMSModule.getContent(ctx, "c1", "105", 2)).getCause().getMessage().contains("404"));
    }
}
