/*
 * Covers argument checks, HTTP failures, a missing network and URL building, using the back end
 * started by BackEndTest. Each failing call is wrapped in failure(), which returns the
 * PwException. Most assertions then inspect its cause, which is an IllegalArgumentException, a
 * NoInternetException, or an exception whose message carries the HTTP status. managerBuildsUrls
 * calls CMSManager's static helpers directly, with no request.
 */
package com.dorvofen.cms;

import static com.dorvofen.cms.CMSManager.NO_VALUE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorvofen.core.exceptions.NoInternetException;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The rules and error paths that the jobs rest on.
 */
public class ErrorPathTest extends BackEndTest {

    @Test
    public void invalidArgumentsFailBeforeAnyRequest() throws Exception {
        // A null context is rejected with an IllegalArgumentException as the cause.
        assertTrue(failure(() -> PwCMSModule.getContainers(null)).getCause() instanceof IllegalArgumentException);
        assertTrue(failure(() -> PwCMSModule.getContainer(ctx, null)).getCause() instanceof IllegalArgumentException);
        // An empty id is rejected just as a null one is.
        assertTrue(failure(() -> PwCMSModule.getContainer(ctx, "")).getCause() instanceof IllegalArgumentException);
        assertTrue(failure(() -> PwCMSModule.getSchema(ctx, "")).getCause() instanceof IllegalArgumentException);
        // Empty any and all arrays build no tag body, and a request without one is refused.
        assertEquals("Cannot get API request info.",
                failure(() -> PwCMSModule.getContainers(ctx, new String[0], new String[0])).getMessage());
        assertEquals("Cannot get API request info.",
                failure(() -> PwCMSModule.getSchemas(ctx, new String[0], new String[0])).getMessage());
    }

    @Test
    public void unknownIdAnswersNotFound() throws Exception {
        // Unknown ids give a 404 for reads and deletes alike.
        assertTrue(failure(() -> PwCMSModule.getContainer(ctx, "c9")).getCause().getMessage().contains("404"));
        assertTrue(failure(() -> PwCMSModule.deleteContent(ctx, "999", false)).getCause().getMessage().contains("404"));
    }

    @Test
    public void wrongSignatureKeyAnswersUnauthorized() throws Exception {
        // The key is read at call time, so changing the property makes the request signature fail
        // with a 401. The finally block restores it for the later tests that share the same
        // properties and back end.
        String key = System.getProperty("dorvofen.signatureKey");
        System.setProperty("dorvofen.signatureKey", "wrong-secret");
        try {
            assertTrue(failure(() -> PwCMSModule.getSchemas(ctx)).getCause().getMessage().contains("401"));
        } finally {
            System.setProperty("dorvofen.signatureKey", key);
        }
    }

    @Test
    public void noActiveNetworkSendsNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the module fails with a NoInternetException as the cause.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        JSONObject data = new JSONObject().put("title", "Sent offline");
        assertTrue(failure(() -> PwCMSModule.addContent(ctx, "c3", 6, data)).getCause() instanceof NoInternetException);
        assertTrue(failure(() -> PwCMSModule.getContainers(ctx)).getCause() instanceof NoInternetException);

        // The network is restored, and the list is read back to show the offline add never reached
        // the back end.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        assertNull(withTitle(PwCMSModule.getContents(ctx, 6, "c3", NO_VALUE, NO_VALUE).getContents(), "Sent offline"));
    }

    @Test
    public void managerBuildsUrls() {
        // The JSON body is URL-encoded and appended after a question mark to the /content path.
        assertEquals(Config.BASE_URL + "/content?%7B%22containerId%22%3A%227%22%7D",
                CMSManager.getContentUrl("{\"containerId\":\"7\"}"));
        // Null or empty tag bodies give the bare path with no query.
        assertEquals(Config.BASE_URL + "/containers", CMSManager.getContainerUrl(null, null));
        assertEquals(Config.BASE_URL + "/schemas", CMSManager.getSchemasUrl("", ""));
        // With children the path ends in /children and the body is not used.
        assertEquals(Config.BASE_URL + "/content/42/children", CMSManager.deleteContentUrl("42", null, true));
        // Without children the body from buildContentBody(false) is appended URL-encoded, as a
        // query.
        assertEquals(Config.BASE_URL + "/content/42?%7B%7D",
                CMSManager.deleteContentUrl("42", CMSManager.buildContentBody(false), false));
    }
}
