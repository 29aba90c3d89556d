/*
 * Runs each public PwCMSModule call once against the back end at Config's address and prints every
 * result through print. Reads come first: containers, schemas, structure trees and content lists
 * or items, mostly from container c1. The writes all go to container c3 and build on each other,
 * so the steps must keep their order. Each new item's id is found with idOf, which reads a list
 * back and matches the data value just written. Deletes are checked with readGone, which reports
 * an item as gone when reading it fails.
 */
package com.dorvofen.cms.example;

import static com.dorvofen.cms.CMSManager.NO_VALUE;

import android.content.Context;

import com.dorvofen.cms.PwCMSModule;
import com.dorvofen.cms.models.PwContainer;
import com.dorvofen.cms.models.PwContents;
import com.dorvofen.cms.models.PwField;
import com.dorvofen.cms.models.PwSchema;
import com.dorvofen.cms.models.PwStructure;
import com.dorvofen.core.exceptions.PwException;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's part: calls each public method of PwCMSModule once against a running back end and prints
 * what comes back. Run it as the README says; it is not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class CMSExample {

    /**
     * Robolectric's application gives each call an Android context without a device.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        // Called once before any static call; its return value is not used.
        PwCMSModule.getInstance();

        print("getContainers", containers(PwCMSModule.getContainers(ctx).getContainers()));
        // The first array is passed as the any tags and the second as the all tags; the getSchemas
        // call below passes null for the all list.
        print("getContainers any [news, shop], all [public]", containers(PwCMSModule.getContainers(ctx,
                new String[] {"news", "shop"}, new String[] {"public"}).getContainers()));
        PwContainer home = PwCMSModule.getContainer(ctx, "c1");
        // getTags returns an array, so Arrays.toString is needed to print its elements.
        print("getContainer c1", home.getName() + " " + Arrays.toString(home.getTags()));

        print("getSchemas", schemas(PwCMSModule.getSchemas(ctx).getSchemas()));
        print("getSchemas any [shop]", schemas(PwCMSModule.getSchemas(ctx, new String[] {"shop"}, null).getSchemas()));
        PwSchema article = PwCMSModule.getSchema(ctx, "s1");
        StringBuilder fields = new StringBuilder();
        // Each field adds "name:type ", so a field named price of type number adds "price:number
        // ".
        for (PwField field : article.getFields()) {
            fields.append(field.getName()).append(':').append(field.getType()).append(' ');
        }
        // The field text already ends in a space, so "attributes" follows directly; the attributes
        // print through their own toString.
        print("getSchema s1", article.getName() + " fields " + fields + "attributes " + article.getAttributes());

        // The arguments are container c1, a depth of 3, and true to include each node's full
        // schema; structures() prints the tree by recursion.
        print("getStructures c1, depth 3, with schema", structures(PwCMSModule.getStructures(ctx, "c1", 3, true).getStructures()));
        // getStructure returns a single node, so it is wrapped in a list to reuse structures(); 2
        // is the structure id, 2 the depth and false leaves the schema out.
        print("getStructure 2 of c1, depth 2", structures(Arrays.asList(PwCMSModule.getStructure(ctx, 2, "c1", 2, false))));

        // NO_VALUE for both limit and offset asks for no paging.
        print("getContents c1, parent 101", PwCMSModule.getContents(ctx, "c1", "101", NO_VALUE, NO_VALUE).getContents());
        // This overload takes the structure id before the container id, the reverse of the calls
        // that take a container and a structure.
        print("getContents structure 1 of c1", PwCMSModule.getContents(ctx, 1, "c1", NO_VALUE, NO_VALUE).getContents());
        // A limit is given here, so the reply carries a pagination block; without one
        // getPagination returns null and the next lines would throw.
        PwContents page = PwCMSModule.getContents(ctx, "c1", 2, "101", 2, 0);
        print("getContents c1, structure 2, parent 101, limit 2, offset 0", page.getContents()
                + " page " + page.getPagination().getCurrentPage() + " of " + page.getPagination().getTotalPages()
                + ", hasNext " + page.hasNext());
        print("getContent 102 of c1", PwCMSModule.getContent(ctx, "c1", "102"));
        // With a structure id the item must belong to that structure, or the call fails with a
        // 404.
        print("getContent 102 of c1, structure 2", PwCMSModule.getContent(ctx, "c1", "102", 2));

        // Writes go to container c3: structure 6 holds notes, structure 7 their replies.
        PwCMSModule.addContent(ctx, "c3", 6, new JSONObject().put("name", "Example note"));
        // The result of addContent is not used, so the new note's id comes from reading structure
        // 6 back and matching its name.
        String note = idOf(PwCMSModule.getContents(ctx, 6, "c3", NO_VALUE, NO_VALUE), "name", "Example note");
        print("addContent note, read back", PwCMSModule.getContent(ctx, "c3", note));
        // A reply is added to structure 7, with the note's id as its parent id.
        PwCMSModule.addContent(ctx, "c3", 7, note, new JSONObject().put("title", "First reply"));
        PwCMSModule.addContent(ctx, "c3", 7, note, new JSONObject().put("title", "Second reply"));
        // A single list by parent serves both idOf lookups that follow.
        PwContents replies = PwCMSModule.getContents(ctx, "c3", note, NO_VALUE, NO_VALUE);
        print("addContent two replies under " + note + ", read back", replies.getContents());
        String first = idOf(replies, "title", "First reply");
        String second = idOf(replies, "title", "Second reply");

        // This overload takes the id first and the structure id last and changes only the data.
        PwCMSModule.updateContent(ctx, first, new JSONObject().put("title", "First reply, edited"), 7);
        print("updateContent " + first + ", read back", PwCMSModule.getContent(ctx, "c3", first));
        // This overload takes the structure id first, then the item, its new parent and the data,
        // so the second reply moves under the first; it is then read back by its new parent.
        PwCMSModule.updateContent(ctx, 7, second, first, new JSONObject().put("title", "Second reply, moved"));
        print("updateContent " + second + " under " + first + ", read back", PwCMSModule.getContents(ctx, "c3", first, NO_VALUE, NO_VALUE).getContents());

        PwCMSModule.deleteContentAllChildren(ctx, note);
        // Both the note's remaining children and the note itself are printed, so the output shows
        // what deleteContentAllChildren removed.
        print("deleteContentAllChildren " + note + ", its replies", PwCMSModule.getContents(ctx, "c3", note, NO_VALUE, NO_VALUE).getContents()
                + ", the note " + PwCMSModule.getContent(ctx, "c3", note));

        // A new reply is added because the earlier replies were removed by the delete above.
        PwCMSModule.addContent(ctx, "c3", 7, note, new JSONObject().put("title", "Third reply"));
        String third = idOf(PwCMSModule.getContents(ctx, "c3", note, NO_VALUE, NO_VALUE), "title", "Third reply");
        // false deletes only this reply, so readGone should show the note still present and the
        // reply gone.
        PwCMSModule.deleteContent(ctx, third, false);
        print("deleteContent " + third + " alone, read back", readGone(note, third));

        PwCMSModule.addContent(ctx, "c3", 7, note, new JSONObject().put("title", "Fourth reply"));
        String fourth = idOf(PwCMSModule.getContents(ctx, "c3", note, NO_VALUE, NO_VALUE), "title", "Fourth reply");
        // true deletes the note together with its children; readGone then reports on both.
        PwCMSModule.deleteContent(ctx, note, true);
        print("deleteContent " + note + " with children, read back", readGone(note, fourth));
    }

    /**
     * Reads each id in c3. A PwException counts as gone, and the message of its cause is printed,
     * which for an unknown id contains the HTTP status.
     */
    private String readGone(String... ids) {
        StringBuilder result = new StringBuilder();
        for (String id : ids) {
            result.append(id).append(" is ");
            try {
                result.append(PwCMSModule.getContent(ctx, "c3", id)).append("; ");
            } catch (PwException e) {
                result.append("gone (").append(e.getCause().getMessage()).append("); ");
            }
        }
        return result.toString();
    }

    /**
     * Returns the id of the first item whose data holds the given value under key. optString gives
     * "" for a missing key, so such an item never matches a non-empty value. When no item matches,
     * it throws and stops the run.
     */
    private static String idOf(PwContents contents, String key, String value) throws Exception {
        JSONArray items = contents.getContents();
        for (int i = 0; i < items.length(); i++) {
            if (value.equals(items.getJSONObject(i).getJSONObject("data").optString(key))) {
                return items.getJSONObject(i).getString("id");
            }
        }
        throw new IllegalStateException(value + " not found");
    }

    private static String containers(List<PwContainer> containers) {
        StringBuilder names = new StringBuilder();
        for (PwContainer container : containers) {
            names.append(container.getId()).append(' ').append(container.getName()).append("; ");
        }
        return names.toString();
    }

    private static String schemas(List<PwSchema> schemas) {
        StringBuilder names = new StringBuilder();
        for (PwSchema schema : schemas) {
            names.append(schema.getId()).append(' ').append(schema.getName()).append("; ");
        }
        return names.toString();
    }

    /**
     * Prints each node as "id name", adds " (schema name)" when a schema is present, and puts its
     * children in brackets by recursion; a node 1 named A with one child 2 named B and no schemas
     * prints "1 A [2 B; ]; ".
     */
    private static String structures(List<PwStructure> structures) {
        StringBuilder tree = new StringBuilder();
        for (PwStructure structure : structures) {
            tree.append(structure.getId()).append(' ').append(structure.getName())
                    .append(structure.getSchema() != null ? " (" + structure.getSchema().getName() + ")" : "");
            // Children are null when the requested depth did not reach them, and then no brackets
            // are printed; an empty list prints " []".
            if (structure.getChildren() != null) {
                tree.append(" [").append(structures(structure.getChildren())).append(']');
            }
            tree.append("; ");
        }
        return tree.toString();
    }

    private static void print(String call, Object result) {
        System.out.println(call + ":\n    " + result);
    }
}
