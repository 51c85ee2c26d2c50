// Stand-in for the OpenWeather API server (GET weather and GET forecast/daily by city id), run on this machine.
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
import java.time.ZoneId;

/**
 * Answers current conditions and daily forecasts per city id from its data file:
 * {"conditions": {"01": {"id", "main", "description"}, ...}, "cities": {"<id>": {"name", "temp", "icon",
 * "days": [{"max", "min", "icon"}, ...]}}}. Temperatures are kept in Celsius and answered in Celsius
 * for units=metric, in Kelvin otherwise. Day i of the forecast is today + i days (its noon).
 * A missing APPID gives 401, an unknown city 404.
 */
public class WeatherStubServer extends StubServer {

    private final JsonObject data;
    private final Gson gson = new Gson();

    public WeatherStubServer(String dataFile) throws IOException {
        data = gson.fromJson(read(dataFile), JsonObject.class);
    }

    @Override
    protected MockResponse answer(RecordedRequest request) {
        HttpUrl url = HttpUrl.parse("http://127.0.0.1" + request.getPath());
        String path = url.encodedPath();
        if (!path.equals("/weather") && !path.equals("/forecast/daily")) {
            return json(404, "{\"cod\":\"404\",\"message\":\"Internal error\"}");
        }
        if (url.queryParameter("APPID") == null) {
            return json(401, "{\"cod\":401,\"message\":\"Invalid API key.\"}");
        }
        String id = url.queryParameter("id");
        JsonObject city = id == null ? null : data.getAsJsonObject("cities").getAsJsonObject(id);
        if (city == null) {
            return json(404, "{\"cod\":\"404\",\"message\":\"city not found\"}");
        }
        // Any units value other than metric, including imperial, gives Kelvin in this stub,
        // whereas the OpenWeather API answers Fahrenheit for units=imperial.
        boolean metric = "metric".equals(url.queryParameter("units"));
        JsonArray days = city.getAsJsonArray("days");
        JsonObject answer = new JsonObject();
        if (path.equals("/weather")) {
            // The main object carries only temp, temp_min and temp_max, the last two taken from
            // the first forecast day, while the OpenWeather API also sends fields such as pressure
            // and humidity.
            JsonObject main = new JsonObject();
            main.addProperty("temp", temp(city.get("temp"), metric));
            main.addProperty("temp_min", temp(days.get(0).getAsJsonObject().get("min"), metric));
            main.addProperty("temp_max", temp(days.get(0).getAsJsonObject().get("max"), metric));
            answer.add("weather", weather(city.get("icon").getAsString()));
            answer.add("main", main);
            answer.addProperty("dt", System.currentTimeMillis() / 1000);
            answer.addProperty("id", Integer.parseInt(id));
            answer.addProperty("name", city.get("name").getAsString());
            answer.addProperty("cod", 200);
        } else {
            String cnt = url.queryParameter("cnt");
            int count = cnt == null ? days.size() : Math.min(Integer.parseInt(cnt), days.size());
            JsonArray list = new JsonArray();
            LocalDate today = LocalDate.now();
            for (int i = 0; i < count; i++) {
                JsonObject day = days.get(i).getAsJsonObject();
                JsonObject temp = new JsonObject();
                // Day temperature is copied from the day's max and night temperature from its min
                // in this stub, rather than being values of their own as in the OpenWeather API.
                temp.addProperty("day", temp(day.get("max"), metric));
                temp.addProperty("min", temp(day.get("min"), metric));
                temp.addProperty("max", temp(day.get("max"), metric));
                temp.addProperty("night", temp(day.get("min"), metric));
                JsonObject entry = new JsonObject();
                entry.addProperty("dt", today.plusDays(i).atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond());
                entry.add("temp", temp);
                entry.add("weather", weather(day.get("icon").getAsString()));
                list.add(entry);
            }
            JsonObject cityInfo = new JsonObject();
            cityInfo.addProperty("id", Integer.parseInt(id));
            cityInfo.addProperty("name", city.get("name").getAsString());
            answer.add("city", cityInfo);
            answer.addProperty("cod", "200");
            answer.addProperty("message", 0);
            answer.addProperty("cnt", count);
            answer.add("list", list);
        }
        return json(200, gson.toJson(answer));
    }

    /** The one-element "weather" array for an icon code, e.g. "10d". */
    private JsonArray weather(String icon) {
        JsonObject condition = data.getAsJsonObject("conditions").getAsJsonObject(icon.substring(0, 2));
        JsonObject weather = new JsonObject();
        weather.addProperty("id", condition.get("id").getAsInt());
        weather.addProperty("main", condition.get("main").getAsString());
        weather.addProperty("description", condition.get("description").getAsString());
        weather.addProperty("icon", icon);
        JsonArray array = new JsonArray();
        array.add(weather);
        return array;
    }

    private static double temp(JsonElement celsius, boolean metric) {
        return metric ? celsius.getAsDouble() : Math.round((celsius.getAsDouble() + 273.15) * 100) / 100.0;
    }

    private static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }
}
