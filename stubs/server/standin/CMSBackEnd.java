// Stand-in for the CMS back end, which cannot be had here: a small HTTP server on the JDK's
// com.sun.net.httpserver. It loads containers, schemas, structures and content from a JSON data file
// (stubs/server/cms-data.json), keeps content in memory, and serves the requests that CMSManager and
// ServerUtilities build. Each request's X-Auth header is checked against the settings
// dorvofen.accessKey and dorvofen.signatureKey, read when the server starts.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CMSBackEnd implements HttpHandler {

    private final List<JSONObject> containers;
    private final List<JSONObject> schemas;
    private final List<JSONObject> structures;
    private final List<JSONObject> contents;
    private final String accessKey = System.getProperty("dorvofen.accessKey", "");
    private final String signatureKey = System.getProperty("dorvofen.signatureKey", "");
    private final HttpServer server;
    private int lastId;

    /**
     * Loads the data file and starts listening on localhost at the port (0 picks a free one).
     */
    public CMSBackEnd(String dataFile, int port) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        containers = list(data.getJSONArray("containers"));
        schemas = list(data.getJSONArray("schemas"));
        structures = list(data.getJSONArray("structures"));
        contents = list(data.getJSONArray("contents"));
        for (JSONObject item : contents) {
            lastId = Math.max(lastId, Integer.parseInt(item.getString("id")));
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Starts the server with the data file given as the first argument, at the port from the setting
     * dorvofen.cms.port (8080 by default), and serves until the process is stopped.
     */
    public static void main(String[] args) throws Exception {
        CMSBackEnd backEnd = new CMSBackEnd(args.length > 0 ? args[0] : "stubs/server/cms-data.json",
                Integer.getInteger("dorvofen.cms.port", 8080));
        System.out.println("CMS back-end stand-in listening on http://localhost:" + backEnd.getPort());
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        int status;
        String reply;
        try {
            String verb = exchange.getRequestMethod();
            String query = exchange.getRequestURI().getRawQuery();
            // A GET carries its JSON body as the whole query string; the other verbs send it as the
            // request body. Either way it is the text that the client signed.
            String body = "GET".equals(verb)
                    ? (query == null ? "" : URLDecoder.decode(query, "UTF-8"))
                    : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject json = new JSONObject();
            Object result = null;
            status = 401;
            if (signed(exchange.getRequestHeaders().getFirst("X-Auth"), verb, body)) {
                String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
                result = route(verb, path, body.isEmpty() ? new JSONObject() : new JSONObject(body), json);
                status = result == null ? 404 : 200;
            }
            if (result != null) {
                reply = json.put("data", result).toString();
            } else {
                reply = error(status == 401 ? "Invalid X-Auth signature." : "Not found.");
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            reply = error("Bad request: " + e.getMessage());
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * @return the result to send under "data", or null for an unknown id or path
     */
    private Object route(String verb, String[] path, JSONObject request, JSONObject reply) throws JSONException {
        String id = path.length > 1 ? path[1] : null;
        switch (verb + " " + path[0]) {
            case "GET containers":
                return id == null ? tagged(containers, request) : find(containers, id);
            case "GET schemas":
                return id == null ? tagged(schemas, request) : find(schemas, id);
            case "GET structure": {
                int depth = request.optInt("depth", 1);
                boolean withSchema = request.optInt("withSchema") == 1;
                if (id == null) {
                    return structureLevel(request.optString("containerId"), null, depth, withSchema);
                }
                JSONObject structure = find(structures, id);
                if (structure == null || (request.has("containerId")
                        && !request.getString("containerId").equals(structure.getString("containerId")))) {
                    return null;
                }
                return structureNode(structure, depth, withSchema);
            }
            case "GET content": {
                List<JSONObject> items = matching(request);
                return id == null ? page(items, request, reply) : find(items, id);
            }
            case "POST content": {
                if (find(containers, request.getString("containerId")) == null
                        || (request.has("parentId") && find(contents, request.getString("parentId")) == null)) {
                    return null;
                }
                JSONObject item = new JSONObject().put("id", String.valueOf(++lastId))
                        .put("containerId", request.getString("containerId"))
                        .put("structureId", request.getInt("structureId"))
                        .put("data", request.getJSONObject("data"));
                if (request.has("parentId")) {
                    item.put("parentId", request.getString("parentId"));
                }
                contents.add(item);
                return item;
            }
            case "PUT content": {
                JSONObject item = find(contents, id);
                if (item == null) {
                    return null;
                }
                item.put("structureId", request.getInt("structureId"));
                for (String key : new String[] {"parentId", "data"}) {
                    if (request.has(key)) {
                        item.put(key, request.get(key));
                    }
                }
                return item;
            }
            case "DELETE content": {
                JSONObject item = find(contents, id);
                if (item == null) {
                    return null;
                }
                // content/{id}/children removes the descendants only; content/{id} removes the item,
                // and its descendants too with {"traverse":1}.
                boolean childrenOnly = path.length > 2 && "children".equals(path[2]);
                List<JSONObject> gone = new ArrayList<JSONObject>();
                if (!childrenOnly) {
                    gone.add(item);
                }
                if (childrenOnly || request.optInt("traverse") == 1) {
                    addDescendants(id, gone);
                }
                contents.removeAll(gone);
                JSONArray ids = new JSONArray();
                for (JSONObject removed : gone) {
                    ids.put(removed.getString("id"));
                }
                return new JSONObject().put("deleted", ids);
            }
            default:
                return null;
        }
    }

    /**
     * The items having at least one of the "any" tags (when given) and every "all" tag (when given).
     */
    private static JSONArray tagged(List<JSONObject> items, JSONObject request) {
        JSONObject filter = request.optJSONObject("tags");
        JSONArray result = new JSONArray();
        for (JSONObject item : items) {
            List<String> tags = strings(item.optJSONArray("tags"));
            if (filter != null) {
                List<String> any = strings(filter.optJSONArray("any"));
                if (filter.has("any") && any.stream().noneMatch(tags::contains)) {
                    continue;
                }
                if (!tags.containsAll(strings(filter.optJSONArray("all")))) {
                    continue;
                }
            }
            result.put(item);
        }
        return result;
    }

    /**
     * The structures of a container under a parent (null: the top level), each with its children down
     * to depth levels, where 1 is this level only.
     */
    private JSONArray structureLevel(String containerId, String parentId, int depth, boolean withSchema)
            throws JSONException {
        JSONArray level = new JSONArray();
        for (JSONObject structure : structures) {
            if (containerId.equals(structure.getString("containerId"))
                    && (parentId == null ? !structure.has("parentId") : parentId.equals(structure.optString("parentId")))) {
                level.put(structureNode(structure, depth, withSchema));
            }
        }
        return level;
    }

    private JSONObject structureNode(JSONObject structure, int depth, boolean withSchema) throws JSONException {
        JSONObject node = new JSONObject(structure.toString());
        if (withSchema) {
            node.put("schema", find(schemas, structure.getString("schemaId")));
        }
        if (depth > 1) {
            node.put("children", structureLevel(structure.getString("containerId"), structure.getString("id"),
                    depth - 1, withSchema));
        }
        return node;
    }

    /**
     * The container's content items, of the parent and of the structure when these are given.
     */
    private List<JSONObject> matching(JSONObject request) {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject item : contents) {
            if (item.optString("containerId").equals(request.optString("containerId"))
                    && (!request.has("parentId") || request.optString("parentId").equals(item.optString("parentId")))
                    && (!request.has("structureId") || request.optInt("structureId") == item.optInt("structureId"))) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * The items from offset on; with a limit, that many at most and the pagination of the reply.
     */
    private static JSONArray page(List<JSONObject> items, JSONObject request, JSONObject reply) throws JSONException {
        int total = items.size();
        int offset = Math.min(Math.max(request.optInt("offset"), 0), total);
        int limit = request.optInt("limit");
        int end = limit > 0 ? Math.min(offset + limit, total) : total;
        if (limit > 0) {
            int pages = Math.max(1, (total + limit - 1) / limit);
            int current = offset / limit + 1;
            reply.put("pagination", new JSONObject()
                    .put("results", new JSONObject().put("from", end > offset ? offset + 1 : 0).put("to", end).put("total", total))
                    .put("pages", new JSONObject().put("current", current).put("total", pages)
                            .put("next", current < pages ? current + 1 : 0).put("prev", current > 1 ? current - 1 : 0)));
        }
        return new JSONArray(items.subList(offset, end));
    }

    private void addDescendants(String parentId, List<JSONObject> out) throws JSONException {
        for (JSONObject item : contents) {
            if (parentId.equals(item.optString("parentId"))) {
                out.add(item);
                addDescendants(item.getString("id"), out);
            }
        }
    }

    /**
     * The header is accessKey:seconds:signature, the signature being the HMAC-SHA256, in hex, of
     * verb&amp;accessKey&amp;seconds&amp;body under the signature key.
     */
    private boolean signed(String header, String verb, String body) {
        String[] parts = header == null ? new String[0] : header.split(":", 3);
        if (parts.length != 3 || !parts[0].equals(accessKey)) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signatureKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String expected = HexFormat.of().formatHex(mac.doFinal(
                    (verb + "&" + accessKey + "&" + parts[1] + "&" + body).getBytes(StandardCharsets.UTF_8)));
            return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), parts[2].getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return false;
        }
    }

    private static String error(String message) {
        return "{\"error\":" + JSONObject.quote(message) + "}";
    }

    private static JSONObject find(List<JSONObject> items, String id) {
        for (JSONObject item : items) {
            if (id.equals(item.optString("id"))) {
                return item;
            }
        }
        return null;
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    private static List<String> strings(JSONArray array) {
        List<String> values = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            values.add(array.optString(i));
        }
        return values;
    }
}
