// Stand-in for the push notification service (app registration, polls, messages under claritine-cz/api/v004/), run on this machine.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps registrations (POST gives ids 1, 2, ... in the x-mobile-application-id header, PUT replaces by
 * the body's "id"), answers polls and messages by id from its data file
 * ({"polls": {"<id>": Poll}, "messages": {"<id>": NotificationMessage}}) and keeps posted poll answers
 * of registered applications.
 * Every call needs "Authorization: Basic base64(clientId:apiKey)", else 401; unknown ids give 404.
 */
public class NotificationStubServer extends StubServer {

    private static final String PREFIX = "/claritine-cz/api/v004/";

    private final JsonObject data;
    private final String authorization;
    private final Gson gson = new Gson();
    private final Map<Long, JsonObject> registrations = new LinkedHashMap<>();
    private final List<JsonObject> pollAnswers = new ArrayList<>();
    private final List<String> calls = new ArrayList<>();

    public NotificationStubServer(String dataFile, String clientId, String apiKey) throws IOException {
        data = gson.fromJson(read(dataFile), JsonObject.class);
        authorization = "Basic " + Base64.getEncoder().encodeToString((clientId + ":" + apiKey).getBytes(StandardCharsets.UTF_8));
    }

    /** Registered app data bodies by id, in registration order. */
    public synchronized Map<Long, JsonObject> getRegistrations() {
        return new LinkedHashMap<>(registrations);
    }

    /** Posted PollResponse bodies, in order. */
    public synchronized List<JsonObject> getPollAnswers() {
        return new ArrayList<>(pollAnswers);
    }

    /** Every call received, as "METHOD /path?query", in order. */
    public synchronized List<String> getCalls() {
        return new ArrayList<>(calls);
    }

    @Override
    protected MockResponse answer(RecordedRequest request) {
        String method = request.getMethod();
        calls.add(method + " " + request.getPath());
        if (!authorization.equals(request.getHeader("Authorization"))) {
            return new MockResponse().setResponseCode(401);
        }
        String path = HttpUrl.parse("http://127.0.0.1" + request.getPath()).encodedPath();
        if (!path.startsWith(PREFIX)) {
            return new MockResponse().setResponseCode(404);
        }
        String[] parts = path.substring(PREFIX.length()).split("/");
        String resource = method + " " + parts[0] + (parts.length > 1 ? "/{id}" : "");
        switch (resource) {
            case "POST mobile-application": {
                long id = registrations.size() + 1;
                registrations.put(id, body(request));
                return new MockResponse().setResponseCode(201).setHeader("x-mobile-application-id", id);
            }
            case "PUT mobile-application": {
                JsonObject body = body(request);
                long id = body.has("id") ? body.get("id").getAsLong() : 0;
                if (!registrations.containsKey(id)) {
                    return new MockResponse().setResponseCode(404);
                }
                registrations.put(id, body);
                return new MockResponse().setResponseCode(200).setHeader("x-mobile-application-id", id);
            }
            case "POST poll": {
                JsonObject body = body(request);
                if (!registrations.containsKey(body.get("mobileApplicationId").getAsLong())) {
                    return new MockResponse().setResponseCode(404);
                }
                pollAnswers.add(body);
                return new MockResponse().setResponseCode(201);
            }
            case "GET poll/{id}":
                return found(data.getAsJsonObject("polls").getAsJsonObject(parts[1]));
            case "GET message/{id}":
                return found(data.getAsJsonObject("messages").getAsJsonObject(parts[1]));
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private JsonObject body(RecordedRequest request) {
        return gson.fromJson(request.getBody().readUtf8(), JsonObject.class);
    }

    private MockResponse found(JsonObject item) {
        if (item == null) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(item));
    }
}
