/*
 * Each test makes a PwCMSModule write call with the shared ctx, reads container c3 back through
 * getContents or getContent, and picks items out by title with withTitle, so titles must differ
 * among the items a lookup searches. notes() lists the structure-6 items and children() lists the
 * items under one parent id. reply() pairs an addContent call with a children() read, because the
 * tests learn new ids only from what they read back.
 */
package com.dorvofen.cms;

import static com.dorvofen.cms.CMSManager.NO_VALUE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The write jobs of PwCMSModule, each read back. They write to container c3, where structure 6 holds
 * notes and structure 7 their replies, and each test works on items that it adds itself.
 */
public class WriteTest extends BackEndTest {

    private JSONArray notes() throws Exception {
        return PwCMSModule.getContents(ctx, 6, "c3", NO_VALUE, NO_VALUE).getContents();
    }

    private JSONArray children(String parentId) throws Exception {
        return PwCMSModule.getContents(ctx, "c3", parentId, NO_VALUE, NO_VALUE).getContents();
    }

    private static JSONObject titled(String title) throws Exception {
        return new JSONObject().put("title", title);
    }

    /**
     * Adds a reply under the parent and gives back its id.
     */
    private String reply(String parentId, String title) throws Exception {
        PwCMSModule.addContent(ctx, "c3", 7, parentId, titled(title));
        // If the add did not take, withTitle finds nothing and getString fails here.
        return withTitle(children(parentId), title).getString("id");
    }

    @Test
    public void addContentWithAndWithoutParent() throws Exception {
        PwCMSModule.addContent(ctx, "c3", 6, titled("Added note"));
        JSONObject note = withTitle(notes(), "Added note");
        assertNotNull(note);
        // The overload without a parent id must leave the note with no parentId.
        assertFalse(note.has("parentId"));

        PwCMSModule.addContent(ctx, "c3", 7, note.getString("id"), titled("Added reply"));
        JSONObject reply = withTitle(children(note.getString("id")), "Added reply");
        assertEquals(7, reply.getInt("structureId"));
    }

    @Test
    public void updateContentBothOverloads() throws Exception {
        String replyId = reply("301", "Before update");

        PwCMSModule.updateContent(ctx, replyId, titled("After update"), 7);
        // The reply holds the item under "data", and the item holds its own fields under a second
        // "data".
        JSONObject item = PwCMSModule.getContent(ctx, "c3", replyId).getJSONObject("data");
        assertEquals("After update", item.getJSONObject("data").getString("title"));

        String otherParent = reply("301", "Other parent");
        // This overload takes the structure first, then the new parent. The move must keep the id
        // and drop the item from the children of "301".
        PwCMSModule.updateContent(ctx, 7, replyId, otherParent, titled("Moved"));
        assertEquals(replyId, withTitle(children(otherParent), "Moved").getString("id"));
        assertNull(withTitle(children("301"), "Moved"));
    }

    @Test
    public void deleteContentAloneWithChildrenAndOnlyChildren() throws Exception {
        PwCMSModule.addContent(ctx, "c3", 6, titled("Delete root"));
        String root = withTitle(notes(), "Delete root").getString("id");
        String first = reply(root, "First");
        reply(first, "Grandchild");
        reply(root, "Second");

        // Removes both children and the grandchild, but keeps the root itself.
        PwCMSModule.deleteContentAllChildren(ctx, root);
        assertEquals(0, children(root).length());
        assertNotNull(withTitle(notes(), "Delete root"));

        String alone = reply(root, "Alone");
        String kept = reply(alone, "Kept");
        // With false, only "Alone" goes; "Kept" stays, still listed under the removed parent's id.
        PwCMSModule.deleteContent(ctx, alone, false);
        assertEquals(0, children(root).length());
        assertEquals(Arrays.asList(kept), ids(children(alone)));

        reply(root, "Traversed");
        // With true, the root goes together with "Traversed" under it.
        PwCMSModule.deleteContent(ctx, root, true);
        assertNull(withTitle(notes(), "Delete root"));
        assertEquals(0, children(root).length());
    }
}
