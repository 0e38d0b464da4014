/*
 * ApiServer: a stand-in for the hotel/city search service (hotels-api.example) and the app
 * catalog (catalog.example), for tests and local runs. It answers the three GET requests the app
 * makes from a small data file (api-data.json next to this class) and needs no network.
 *
 * The app's URLs stay unchanged. start() points this JVM's http proxy at the server, so OkHttp
 * sends every http:// request here with the full URL in the request line; the handler
 * dispatches on the host and path of that URL. A plain path (no proxy) is accepted too.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Local stand-in for the hotel search service and the app catalog. */
public final class ApiServer {

    private static final String HOTELS_HOST = "hotels-api.example";
    private static final String CATALOG_HOST = "catalog.example";
    private static final Pattern CATALOG_PATH =
            Pattern.compile("/appsRelations/api/getlist/lang/([^/]+)/module/5868/v/2/?");

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Data data;
    private final int port;

    private ApiServer(int port) throws IOException {
        this.data = loadData();
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        this.port = server.getAddress().getPort();
    }

    /**
     * Starts a server on a free port of 127.0.0.1 and points this JVM's http proxy at it, so
     * http://hotels-api.example/... and http://catalog.example/... requests arrive here.
     */
    public static ApiServer start() {
        ApiServer apiServer;
        try {
            apiServer = new ApiServer(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(apiServer.port));
        return apiServer;
    }

    /** Stops the server and clears the http proxy properties. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The port the server listens on. */
    public int port() {
        return port;
    }

    /** Runs the server alone on port args[0] (default 8080) until the process is stopped. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer apiServer = new ApiServer(port);
        System.out.println("Stub API server listening on 127.0.0.1:" + apiServer.port());
        System.out.println("Use it as the http proxy, for example:");
        System.out.println("  java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + " ...");
        System.out.println("  curl -x http://127.0.0.1:" + port
                + " 'http://hotels-api.example/api/citySearch?lang=en&search=ber'");
        System.out.println("or call it directly: curl 'http://127.0.0.1:" + port
                + "/appsRelations/api/getlist/lang/en/module/5868/v/2'");
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, error("only GET is supported"));
                return;
            }
            URI uri = exchange.getRequestURI();
            String host = uri.getHost();
            String path = uri.getPath() == null ? "" : uri.getPath();
            Map<String, String> query = parseQuery(uri.getRawQuery());

            JsonElement answer = null;
            if (host == null || host.equalsIgnoreCase(HOTELS_HOST)) {
                if (path.equals("/api/citySearch")) {
                    answer = citySearch(query);
                } else if (path.equals("/api/hotelSearch")) {
                    answer = hotelSearch(query);
                }
            }
            if (answer == null && (host == null || host.equalsIgnoreCase(CATALOG_HOST))) {
                Matcher m = CATALOG_PATH.matcher(path);
                if (m.matches()) {
                    answer = catalog(m.group(1));
                }
            }
            if (answer == null) {
                send(exchange, 404, error("not found: " + uri));
            } else {
                send(exchange, 200, answer);
            }
        } catch (BadRequest e) {
            send(exchange, 400, error(e.getMessage()));
        } catch (RuntimeException e) {
            send(exchange, 500, error(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    // ---------------------------------------------------------------- services

    /** Cities whose name (in the requested language, else English) contains the search text. */
    private JsonElement citySearch(Map<String, String> query) {
        String search = query.get("search");
        if (search == null || search.trim().isEmpty()) {
            throw new BadRequest("missing search");
        }
        String lang = query.getOrDefault("lang", "en").toLowerCase(Locale.ROOT);
        String needle = search.trim().toLowerCase(Locale.ROOT);

        JsonArray found = new JsonArray();
        for (City city : data.cities) {
            String name = localized(city.name, lang);
            if (name.toLowerCase(Locale.ROOT).contains(needle)) {
                JsonObject o = new JsonObject();
                o.addProperty("name", name);
                o.addProperty("cityId", city.cityId);
                o.addProperty("country", localized(city.country, lang));
                o.addProperty("count", city.hotels.size());
                found.add(o);
            }
        }
        JsonObject response = new JsonObject();
        response.add("response", found);
        JsonObject root = new JsonObject();
        root.add("data", response);
        return root;
    }

    /** The hotels of one city, priced for the stay and the requested currency. */
    private JsonElement hotelSearch(Map<String, String> query) {
        LocalDate checkIn = dateParam(query, "checkIn");
        LocalDate checkOut = dateParam(query, "checkOut");
        long nights = ChronoUnit.DAYS.between(checkIn, checkOut);
        if (nights < 1) {
            throw new BadRequest("checkOut must be at least one day after checkIn");
        }
        String currency = required(query, "currency");
        Double rate = data.currencies.get(currency);
        if (rate == null) {
            throw new BadRequest("unknown currency: " + currency);
        }
        String cityId = required(query, "cityId");
        City city = null;
        for (City c : data.cities) {
            if (c.cityId.equals(cityId)) {
                city = c;
            }
        }
        if (city == null) {
            throw new BadRequest("unknown cityId: " + cityId);
        }
        int adults = intParam(query, "adults", 1);
        int kids = intParam(query, "kids", 0);
        String stay = "checkIn=" + checkIn + "&checkOut=" + checkOut
                + "&adults=" + adults + "&kids=" + kids;

        JsonArray hotels = new JsonArray();
        for (HotelData h : city.hotels) {
            JsonArray rooms = new JsonArray();
            int cheapest = -1;
            String cheapestAgent = "";
            for (RoomData r : h.rooms) {
                int price = price(r.rate, nights, rate);
                if (cheapest < 0 || price < cheapest) {
                    cheapest = price;
                    cheapestAgent = r.agentName;
                }
                JsonObject room = new JsonObject();
                room.addProperty("description", r.description);
                room.addProperty("internalTypeId", r.internalTypeId);
                room.addProperty("price", price);
                room.addProperty("wifi", r.wifi);
                room.addProperty("breakfast", r.breakfast);
                room.addProperty("fullBookingUrl",
                        r.bookingUrl + (r.bookingUrl.contains("?") ? "&" : "?") + stay);
                room.addProperty("agentName", r.agentName);
                rooms.add(room);
            }
            if (cheapest < 0) {
                cheapest = price(h.fromRate, nights, rate);
            }

            JsonObject o = new JsonObject();
            o.addProperty("nameRu", localized(h.name, "ru"));
            o.addProperty("nameEn", localized(h.name, "en"));
            o.addProperty("addressRu", localized(h.address, "ru"));
            o.addProperty("addressEn", localized(h.address, "en"));
            o.addProperty("latitude", h.latitude);
            o.addProperty("longitude", h.longitude);
            o.addProperty("iconUrl",
                    "https://photo.hotellook.com/image_v2/limit/h" + h.hotelLookId + "_1/600/390.auto");
            o.addProperty("hotelLookId", h.hotelLookId);
            o.addProperty("stars", h.stars);
            o.addProperty("score", h.score);
            o.addProperty("price", cheapest);
            o.addProperty("popularity", h.popularity);
            o.addProperty("photoCount", h.photoCount);
            o.addProperty("distance", h.distance);
            o.addProperty("agentName", cheapestAgent);
            o.add("rooms", rooms);
            hotels.add(o);
        }
        return hotels;
    }

    /** City guides grouped by country, named in the requested language (else English). */
    private JsonElement catalog(String lang) {
        lang = lang.toLowerCase(Locale.ROOT);
        JsonArray countries = new JsonArray();
        for (CatalogCountry c : data.catalog) {
            JsonArray guides = new JsonArray();
            for (Guide g : c.guides) {
                JsonObject guide = new JsonObject();
                guide.addProperty("name", localized(g.name, lang));
                guide.addProperty("package", g.packageName);
                guides.add(guide);
            }
            JsonObject country = new JsonObject();
            country.addProperty("country_name", localized(c.country, lang));
            country.add("country_array", guides);
            countries.add(country);
        }
        return countries;
    }

    // ---------------------------------------------------------------- helpers

    /** Price of a stay: nightly USD rate times nights times the currency rate, rounded. */
    private static int price(double nightlyUsd, long nights, double currencyRate) {
        long price = Math.round(nightlyUsd * nights * currencyRate);
        if (price > Integer.MAX_VALUE) {
            throw new BadRequest("price too large for the stay");
        }
        return (int) price;
    }

    /** The name in the given language, else the English one, else "". */
    private static String localized(Map<String, String> names, String lang) {
        if (names == null) {
            return "";
        }
        String name = names.get(lang);
        if (name == null || name.isEmpty()) {
            name = names.get("en");
        }
        return name == null ? "" : name;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        try {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                query.putIfAbsent(key, value);
            }
        } catch (IllegalArgumentException e) {
            throw new BadRequest("bad query encoding");
        }
        return query;
    }

    private static String required(Map<String, String> query, String name) {
        String value = query.get(name);
        if (value == null || value.isEmpty()) {
            throw new BadRequest("missing " + name);
        }
        return value;
    }

    private static LocalDate dateParam(Map<String, String> query, String name) {
        String value = required(query, name);
        try {
            return LocalDate.parse(value);
        } catch (DateTimeParseException e) {
            throw new BadRequest("bad " + name + " (want yyyy-MM-dd): " + value);
        }
    }

    /** A required whole number that is at least {@code min}. */
    private static int intParam(Map<String, String> query, String name, int min) {
        String value = required(query, name);
        int n;
        try {
            n = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new BadRequest("bad " + name + ": " + value);
        }
        if (n < min) {
            throw new BadRequest(name + " must be at least " + min);
        }
        return n;
    }

    private static Data loadData() throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("api-data.json");
        if (in == null) {
            throw new IOException("api-data.json not found next to " + ApiServer.class.getName());
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, Data.class);
        }
    }

    /** A bad or missing request parameter; answered with 400. */
    private static final class BadRequest extends RuntimeException {
        private static final long serialVersionUID = 1L;

        BadRequest(String message) {
            super(message);
        }
    }

    // ---------------------------------------------------------------- data file shape

    private static final class Data {
        Map<String, Double> currencies;
        List<City> cities;
        List<CatalogCountry> catalog;
    }

    private static final class City {
        String cityId;
        Map<String, String> name;
        Map<String, String> country;
        List<HotelData> hotels;
    }

    private static final class HotelData {
        long hotelLookId;
        Map<String, String> name;
        Map<String, String> address;
        double latitude;
        double longitude;
        int stars;
        int score;
        int popularity;
        int photoCount;
        double distance;
        /** Nightly "from" rate in USD, used when the hotel has no rooms. */
        double fromRate;
        List<RoomData> rooms;
    }

    private static final class RoomData {
        String description;
        int internalTypeId;
        /** Nightly rate in USD. */
        double rate;
        boolean wifi;
        boolean breakfast;
        String agentName;
        String bookingUrl;
    }

    private static final class CatalogCountry {
        Map<String, String> country;
        List<Guide> guides;
    }

    private static final class Guide {
        Map<String, String> name;
        @SerializedName("package")
        String packageName;
    }
}
