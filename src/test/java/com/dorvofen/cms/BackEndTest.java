package com.dorvofen.cms;

import static org.junit.Assert.fail;

import android.content.Context;

import com.dorvofen.core.exceptions.PwException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.CMSBackEnd;

/**
 * Starts the back-end stand-in once, on a free port, through the settings that the README names,
 * before Config reads them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackEndTest {

    private static CMSBackEnd backEnd;

    protected Context ctx;

    @Before
    public void startBackEnd() throws Exception {
        synchronized (BackEndTest.class) {
            if (backEnd == null) {
                System.setProperty("dorvofen.accessKey", "test-access");
                System.setProperty("dorvofen.signatureKey", "test-secret");
                backEnd = new CMSBackEnd("stubs/server/cms-data.json", 0);
                System.setProperty("dorvofen.cms.baseUrl", "http://localhost:" + backEnd.getPort());
            }
        }
        ctx = RuntimeEnvironment.getApplication();
    }

    interface Call {
        void run() throws Exception;
    }

    /**
     * The PwException that the call throws; fails the test when it throws none.
     */
    static PwException failure(Call call) throws Exception {
        try {
            call.run();
        } catch (PwException e) {
            return e;
        }
        fail("expected a PwException");
        return null;
    }

    /**
     * The ids of the items of a JSON array, in order.
     */
    static List<String> ids(JSONArray items) throws Exception {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < items.length(); i++) {
            ids.add(items.getJSONObject(i).getString("id"));
        }
        return ids;
    }

    /**
     * The content item of the list whose data holds the title, or null.
     */
    static JSONObject withTitle(JSONArray items, String title) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            if (title.equals(items.getJSONObject(i).getJSONObject("data").optString("title"))) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }
}
