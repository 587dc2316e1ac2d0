// Stand-in for the app's server: its data, held in memory and seeded from stubs/server/seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * All records are JsonObjects with the keys the app reads, so a list answers as it is held.
 * Dates in seed.json may use {TODAY} (yyyy-MM-dd), {M0}, {M1}, {M2} (yyyy-MM of this, last and the
 * month before last), filled in when the seed is read. Records that later calls add:
 * <ul>
 * <li>visits: type ("store", "distributor", "ad", "office", ...), code (store_id / distributor_code /
 * ad_code), rso_code (who visited), date_time "yyyy-MM-dd HH:mm:ss", plus what the call sends.</li>
 * <li>orders: order_id, store_id, rso_code (who logged it), date_time, lines [{model, quantity, price}],
 * optional total; the value is {@link #orderValue}.</li>
 * <li>inventory: update_inventory_tran_id, store_id, rso_code, date_time, lines [{model, quantity, price,
 * product_category}].</li>
 * <li>moms, tickets, walkins, beats (PJP), beatRequests, registrations: keys as their calls use them.</li>
 * </ul>
 */
public class State {

    public static final String[] STORE_KEYS = {"retailer_name", "store_id", "store_image", "asm_code", "asm_name",
            "rso_code", "gst", "locality", "latitude", "longitude", "rso_name", "store_classification", "pan", "zone",
            "contact_person_name", "mobile", "city", "state", "pincode", "address", "email"};
    public static final String[] DISTRIBUTOR_KEYS = {"distributor_code", "distributor_name", "city",
            "contact_person_name", "email", "mobile", "address", "locality", "state", "zone", "asm", "latitude",
            "longitude", "image", "rso_code"};
    public static final String[] AD_KEYS = {"ad_code", "ad_name", "city", "contact_person_name", "email", "mobile",
            "address", "locality", "state", "zone", "latitude", "longitude", "image", "rso_code"};

    /** The seed.json arrays that fill the lists below, in the order of reset()'s list. */
    private static final String[] SEED_KEYS = {"rsos", "stores", "distributors", "ads", "products", "categories",
            "schemes", "ticket_subjects", "notifications", "visits", "orders", "inventory", "moms", "tickets", "walkins",
            "beats", "beat_requests"};

    /** The ASM: login_id, password (plain), name, rso_code, email, mobile, ..., status, fcm_token. */
    public JsonObject user = new JsonObject();
    public final List<JsonObject> rsos = new ArrayList<>();
    public final List<JsonObject> stores = new ArrayList<>();
    public final List<JsonObject> distributors = new ArrayList<>();
    public final List<JsonObject> ads = new ArrayList<>();
    public final List<JsonObject> products = new ArrayList<>();
    public final List<JsonObject> categories = new ArrayList<>();
    public final List<JsonObject> schemes = new ArrayList<>();
    public final List<JsonObject> ticketSubjects = new ArrayList<>();
    public final List<JsonObject> notifications = new ArrayList<>();
    public final List<JsonObject> visits = new ArrayList<>();
    public final List<JsonObject> orders = new ArrayList<>();
    public final List<JsonObject> inventory = new ArrayList<>();
    public final List<JsonObject> moms = new ArrayList<>();
    public final List<JsonObject> tickets = new ArrayList<>();
    public final List<JsonObject> walkins = new ArrayList<>();
    public final List<JsonObject> beats = new ArrayList<>();
    public final List<JsonObject> beatRequests = new ArrayList<>();
    public final List<JsonObject> registrations = new ArrayList<>();
    /** Monthly sales target by value per person code (the ASM's and each RSO's). */
    public final Map<String, Long> targets = new LinkedHashMap<>();
    /** Live session tokens → login id. */
    public final Map<String, String> sessions = new HashMap<>();
    /** The whole seed as read, for calls that need more of it. */
    public JsonObject seed = new JsonObject();
    /** The version number the update check offers. */
    public int appVersion;
    /** Raw answers by script name that stand for the route's own (e.g. a server's error page). */
    public final Map<String, String> answers = new HashMap<>();
    /** The server's date; null = the real date. Set before reset() to move the seeded dates with it. */
    public LocalDate today;

    private final Map<String, Integer> counters = new HashMap<>();

    public State() {
        reset();
    }

    /** Drops everything and reads the seed again (file from stub.seed, else stubs/server/seed.json). */
    public synchronized void reset() {
        String text;
        try {
            text = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json"))),
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("stub seed not readable", e);
        }
        DateTimeFormatter month = DateTimeFormatter.ofPattern("yyyy-MM");
        text = text.replace("{TODAY}", today().toString())
                .replace("{M0}", today().format(month))
                .replace("{M1}", today().minusMonths(1).format(month))
                .replace("{M2}", today().minusMonths(2).format(month));
        seed = JsonParser.parseString(text).getAsJsonObject();
        user = seed.getAsJsonObject("user").deepCopy();
        List<List<JsonObject>> lists = List.of(rsos, stores, distributors, ads, products, categories, schemes,
                ticketSubjects, notifications, visits, orders, inventory, moms, tickets, walkins, beats, beatRequests);
        for (int i = 0; i < lists.size(); i++) {
            lists.get(i).clear();
            if (!seed.has(SEED_KEYS[i])) continue;
            for (JsonElement e : seed.getAsJsonArray(SEED_KEYS[i])) lists.get(i).add(e.getAsJsonObject().deepCopy());
        }
        registrations.clear();
        targets.clear();
        if (seed.has("targets")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("targets").entrySet()) {
                targets.put(e.getKey(), e.getValue().getAsLong());
            }
        }
        sessions.clear();
        counters.clear();
        answers.clear();
        appVersion = seed.get("app_version").getAsInt();
    }

    public LocalDate today() {
        return today != null ? today : LocalDate.now();
    }

    /** The ASM's own code (login data rso_code, the app's pref uniquecode). */
    public String asmCode() {
        return str(user, "rso_code");
    }

    public String newToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, str(user, "login_id"));
        return token;
    }

    public boolean validToken(String token) {
        return token != null && sessions.containsKey(token);
    }

    /** A fresh id: prefix followed by a number counting up from 1001 per prefix. */
    public String nextId(String prefix) {
        int n = counters.merge(prefix, 1, Integer::sum);
        return prefix + (1000 + n);
    }

    public JsonObject store(String storeId) {
        return find(stores, "store_id", storeId);
    }

    public static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (str(o, key).equals(value)) return o;
        }
        return null;
    }

    /** An order's value: its total when given, else the sum of quantity × price over its lines. */
    public static double orderValue(JsonObject order) {
        if (order.has("total")) return Double.parseDouble(str(order, "total"));
        double sum = 0;
        if (order.has("lines")) {
            for (JsonElement l : order.getAsJsonArray("lines")) {
                sum += Double.parseDouble(str(l.getAsJsonObject(), "quantity"))
                        * Double.parseDouble(str(l.getAsJsonObject(), "price"));
            }
        }
        return sum;
    }

    /** The value as text, "" when absent or null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A number as the app's figures are written: plain digits, no trailing zeros ("12.5", "300000"). */
    public static String num(double value) {
        return new BigDecimal(String.valueOf(Math.round(value * 100) / 100.0)).stripTrailingZeros().toPlainString();
    }

    /** A copy of the record with every key present (missing or null ones as ""). */
    public static JsonObject complete(JsonObject o, String[] keys) {
        JsonObject c = o.deepCopy();
        for (String k : keys) {
            if (!c.has(k) || c.get(k).isJsonNull()) c.addProperty(k, "");
        }
        return c;
    }

    public static JsonArray array(List<JsonObject> list, String[] keys) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(keys == null ? o.deepCopy() : complete(o, keys));
        return a;
    }
}
