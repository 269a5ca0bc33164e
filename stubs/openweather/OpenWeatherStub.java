/*
 * Stand-in for the OpenWeatherMap service, which can't be reached from here: a small server on the
 * JDK's own HTTP server that answers every call of the app's OpenWeatherApi from the cities in
 * cities.csv. The weather is computed from each city's base values and the time; the appid is not
 * checked. Run alone from the project folder:
 *   java stubs/openweather/OpenWeatherStub.java [port] [cities file]
 * The tests start it in-process on a free port.
 */
package openweather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OpenWeatherStub {

    public static final String DEFAULT_CITIES = "stubs/openweather/cities.csv";
    private static final int DAY = 86400;
    private static final int STEP = 3 * 3600;

    record City(String id, String name, String country, double baseTemp, int pressure,
                int humidity, String group) {
    }

    private static final Map<String, String> ICONS = Map.of(
            "Clear", "01", "Clouds", "03", "Rain", "10", "Snow", "13");
    private static final Map<String, String> EN = Map.of(
            "Clear", "clear sky", "Clouds", "scattered clouds", "Rain", "light rain",
            "Snow", "light snow");
    private static final Map<String, String> RU = Map.of(
            "Clear", "ясно", "Clouds", "облачно", "Rain", "небольшой дождь",
            "Snow", "небольшой снег");

    private final List<City> cities = new ArrayList<>();
    private final HttpServer server;

    public OpenWeatherStub(int port, Path citiesFile) throws IOException {
        for (String line : Files.readAllLines(citiesFile)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split(",");
            cities.add(new City(f[0], f[1], f[2], Double.parseDouble(f[3]),
                    Integer.parseInt(f[4]), Integer.parseInt(f[5]), f[6]));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path file = Path.of(args.length > 1 ? args[1] : DEFAULT_CITIES);
        System.out.println("weather stand-in at " + new OpenWeatherStub(port, file).url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
            }
        }
        long now = System.currentTimeMillis() / 1000;
        String units = q.getOrDefault("units", "");
        String lang = q.getOrDefault("lang", "en");
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String body;
        if (path.equals("/data/2.5/find")) {
            body = find(q.getOrDefault("q", ""), now, units, lang);
        } else {
            City city = lookup(q);
            if (city == null) {
                status = 404;
                body = "{\"cod\":\"404\",\"message\":\"city not found\"}";
            } else if (path.equals("/data/2.5/weather")) {
                body = current(city, now, units, lang);
            } else if (path.equals("/data/2.5/forecast/daily")) {
                body = daily(city, now, Integer.parseInt(q.getOrDefault("cnt", "7")), units, lang);
            } else if (path.equals("/data/2.5/forecast")) {
                body = hourly(city, now, units, lang);
            } else {
                status = 404;
                body = "{\"cod\":\"404\",\"message\":\"unknown call\"}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The city by id, or by q as "name" or "name,country", ignoring case; null if none. */
    private City lookup(Map<String, String> q) {
        for (City c : cities) {
            if (c.id().equals(q.get("id"))
                    || c.name().equalsIgnoreCase(q.get("q"))
                    || (c.name() + "," + c.country()).equalsIgnoreCase(q.get("q"))) {
                return c;
            }
        }
        return null;
    }

    /** Cities whose name begins with the text, ignoring case. */
    private String find(String text, long now, String units, String lang) {
        List<String> list = new ArrayList<>();
        for (City c : cities) {
            if (!text.isEmpty() && c.name().toLowerCase(Locale.ROOT)
                    .startsWith(text.toLowerCase(Locale.ROOT))) {
                list.add(current(c, now, units, lang));
            }
        }
        return "{\"message\":\"like\",\"cod\":\"200\",\"count\":" + list.size()
                + ",\"list\":[" + String.join(",", list) + "]}";
    }

    /**
     * The body carries only id, name, dt, sys.country, a main block with temp, pressure and
     * humidity, and one weather entry. OpenWeatherMap's own current-weather answer also has fields
     * such as coord, wind and clouds.
     */
    private String current(City c, long now, String units, String lang) {
        return "{\"id\":" + c.id() + ",\"name\":\"" + c.name() + "\",\"dt\":" + now
                + ",\"sys\":{\"country\":\"" + c.country() + "\"},\"main\":" + main(c, now, units)
                + ",\"weather\":" + weather(c, now, lang) + ",\"cod\":200}";
    }

    /** cnt days from today, each at noon UTC. */
    private String daily(City c, long now, int cnt, String units, String lang) {
        List<String> list = new ArrayList<>();
        long today = now / DAY * DAY;
        for (int i = 0; i < cnt; i++) {
            long day = today + (long) i * DAY;
            list.add("{\"dt\":" + (day + DAY / 2) + ",\"temp\":{\"day\":"
                    + temp(c, day + 12 * 3600, units) + ",\"night\":" + temp(c, day + 3 * 3600, units)
                    + ",\"eve\":" + temp(c, day + 18 * 3600, units) + ",\"morn\":"
                    + temp(c, day + 6 * 3600, units) + "},\"pressure\":" + c.pressure()
                    + ",\"humidity\":" + c.humidity() + ",\"weather\":" + weather(c, day + DAY / 2, lang) + "}");
        }
        return forecast(c, list);
    }

    /** The 3-hour steps of the next five days. */
    private String hourly(City c, long now, String units, String lang) {
        List<String> list = new ArrayList<>();
        long first = (now / STEP + 1) * STEP;
        for (int i = 0; i < 5 * DAY / STEP; i++) {
            long t = first + (long) i * STEP;
            list.add("{\"dt\":" + t + ",\"main\":" + main(c, t, units) + ",\"weather\":"
                    + weather(c, t, lang) + "}");
        }
        return forecast(c, list);
    }

    private static String forecast(City c, List<String> list) {
        return "{\"city\":{\"id\":" + c.id() + ",\"name\":\"" + c.name() + "\",\"country\":\""
                + c.country() + "\"},\"cod\":\"200\",\"cnt\":" + list.size() + ",\"list\":["
                + String.join(",", list) + "]}";
    }

    private static String main(City c, long t, String units) {
        return "{\"temp\":" + temp(c, t, units) + ",\"pressure\":" + c.pressure()
                + ",\"humidity\":" + c.humidity() + "}";
    }

    /** The city's group, its description in the language, and the day or night icon. */
    private static String weather(City c, long t, String lang) {
        // The d or n icon suffix follows the UTC hour, with 6 up to 17 counted as day.
        // OpenWeatherMap's own icons follow the city's local daylight.
        long hour = t % DAY / 3600;
        String description = ("ru".equals(lang) ? RU : EN).get(c.group());
        return "[{\"main\":\"" + c.group() + "\",\"description\":\"" + description
                + "\",\"icon\":\"" + ICONS.get(c.group()) + (hour >= 6 && hour < 18 ? "d" : "n")
                + "\"}]";
    }

    /**
     * The base temperature, shifted a little from day to day, warmest at 14:00 UTC; in Kelvin, or
     * in Celsius for metric and Fahrenheit for imperial.
     */
    static String temp(City c, long t, String units) {
        double celsius = c.baseTemp() + 3 * Math.sin(t / DAY)
                + 5 * Math.sin(2 * Math.PI * (t % DAY / 3600.0 - 8) / 24);
        double value = switch (units) {
            case "metric" -> celsius;
            case "imperial" -> celsius * 9 / 5 + 32;
            default -> celsius + 273.15;
        };
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
