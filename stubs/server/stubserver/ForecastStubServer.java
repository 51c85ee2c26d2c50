// Stand-in for the pollen forecast feed server (GET claritine.json?key=...), run on this machine.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.io.IOException;
import java.time.LocalDate;

/**
 * Answers the feed from its data file: a JSON array whose elements carry "forecasts", "allergens",
 * "regions" or "descriptions". Forecasts hold "start_offset" / "end_offset" in days, answered as
 * "start_date" / "end_date" ("yyyy-MM-dd") counted from today. A missing or empty key gives 403.
 */
public class ForecastStubServer extends StubServer {

    private final Gson gson = new Gson();
    private final String feed;

    public ForecastStubServer(String dataFile) throws IOException {
        feed = read(dataFile);
    }

    @Override
    protected MockResponse answer(RecordedRequest request) {
        HttpUrl url = HttpUrl.parse("http://127.0.0.1" + request.getPath());
        if (!"GET".equals(request.getMethod()) || !url.encodedPath().equals("/claritine.json")) {
            return new MockResponse().setResponseCode(404);
        }
        String key = url.queryParameter("key");
        if (key == null || key.isEmpty()) {
            return new MockResponse().setResponseCode(403);
        }
        LocalDate today = LocalDate.now();
        JsonArray answer = gson.fromJson(feed, JsonArray.class);
        for (JsonElement element : answer) {
            JsonObject part = element.getAsJsonObject();
            if (part.has("forecasts")) {
                for (JsonElement f : part.getAsJsonArray("forecasts")) {
                    JsonObject forecast = f.getAsJsonObject();
                    forecast.addProperty("start_date", today.plusDays(forecast.remove("start_offset").getAsInt()).toString());
                    forecast.addProperty("end_date", today.plusDays(forecast.remove("end_offset").getAsInt()).toString());
                }
            }
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(answer));
    }
}
