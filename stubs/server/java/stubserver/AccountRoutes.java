// Stand-in for the app's server: login and self-registration, forgot and change password, logout, push token,
// dashboard, notifications, start-up lists, update check and the Google geocoding call.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static stubserver.State.num;
import static stubserver.State.str;
import static stubserver.StubServer.reply;

public class AccountRoutes {

    /** The key literal of UtilityMethods.encrypt/decrypt: the app's login id and passwords arrive encrypted with it. */
    private static final String AES_KEY = "AES_KEY_16_BYTES";

    public static void register(Map<String, StubServer.Handler> routes, State s) {
        routes.put("login_asm.php", r -> r.body().has("login_id") ? login(r, s) : register(r, s));

        routes.put("forgot_password.php", r -> {
            if (!r.str("mobile").equals(str(s.user, "mobile"))) return reply("0", "Mobile number is not registered", null);
            return reply("2", "", new JsonPrimitive("Password has been sent to your registered mobile number"));
        });

        routes.put("logout.php", session(s, r -> {
            s.sessions.remove(r.str("token"));
            return reply("2", "", new JsonPrimitive("Logged out successfully"));
        }));

        routes.put("change_password.php", session(s, r -> {
            if (!str(s.user, "password").equals(decrypt(r.str("old_password")))) {
                return reply("0", "Current password is incorrect", null);
            }
            String next = decrypt(r.str("new_password"));
            if (next == null || next.isEmpty()) return reply("0", "Enter a new password", null);
            s.user.addProperty("password", next);
            return reply("2", "", new JsonPrimitive("Password changed successfully"));
        }));

        routes.put("update_token_asm.php", r -> {
            if (!r.str("rso_code").equals(s.asmCode())) return reply("0", "Unknown user", null);
            s.user.addProperty("fcm_token", r.str("token"));
            return reply("2", "", new JsonPrimitive("Token updated"));
        });

        routes.put("dashboard.php", session(s, r -> reply("1", "", dashboard(s))));

        routes.put("notification_list.php", session(s, r -> {
            List<JsonObject> list = new ArrayList<>(s.notifications);
            if (list.isEmpty()) return reply("0", "No notification found", null);
            list.sort((a, b) -> str(b, "date_time").compareTo(str(a, "date_time")));
            return reply("1", "", State.array(list, new String[] {"title", "message", "date_time"}));
        }));

        routes.put("distributor_list.php", session(s, r -> {
            JsonObject o = reply("1", "", State.array(s.distributors, State.DISTRIBUTOR_KEYS));
            o.addProperty("dis_flag", s.distributors.isEmpty() ? "0" : "1");
            o.addProperty("ad_flag", s.ads.isEmpty() ? "0" : "1");
            o.add("data_ad", State.array(s.ads, State.AD_KEYS));
            return o;
        }));

        routes.put("ticket_subject.php", r -> reply("1", "", State.array(s.ticketSubjects, null)));

        routes.put("store_list.php", session(s, r -> stores(s.stores)));

        routes.put("store_list_rso.php", session(s, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject st : s.stores) {
                if (!str(st, "rso_code").isEmpty() && !str(st, "rso_code").equals(s.asmCode())) list.add(st);
            }
            return stores(list);
        }));

        routes.put("product_list.php", session(s, r -> reply("1", "", State.array(s.products, null))));
        routes.put("category.php", session(s, r -> reply("1", "", State.array(s.categories, new String[] {"id", "name"}))));
        routes.put("rso_scheme.php", session(s, r -> reply("1", "", State.array(s.schemes, null))));
        routes.put("sku_list.php", session(s, r -> reply("1", "", skuList(s))));

        routes.put("omronasm_version.txt", r -> new JsonPrimitive(s.appVersion));

        routes.put("json", AccountRoutes::geocode);
    }

    /** Wraps a call that needs a live session token: an unknown token gets the session-expired answer. */
    static StubServer.Handler session(State s, StubServer.Handler h) {
        return r -> s.validToken(r.str("token")) ? h.handle(r) : StubServer.expired(r);
    }

    /** UtilityMethods.decrypt on the server side; null when the text is not a value encrypted with the app's key. */
    public static String decrypt(String encrypted) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonElement login(StubServer.Request r, State s) {
        String id = decrypt(r.str("login_id"));
        String password = decrypt(r.str("password"));
        if (!str(s.user, "login_id").equalsIgnoreCase(String.valueOf(id))
                || !str(s.user, "password").equals(password)) {
            return reply("0", "Invalid user id or password", null);
        }
        JsonObject u = s.user;
        JsonObject f = dashboard(s);
        JsonObject d = new JsonObject();
        d.addProperty("username", str(u, "login_id"));
        d.addProperty("token", s.newToken());
        for (String k : new String[] {"status", "name", "rso_code", "email", "address", "city", "type", "zone", "image", "state", "mobile"}) {
            d.addProperty(k, str(u, k));
        }
        d.addProperty("asm_code", str(u, "rso_code"));
        d.addProperty("asm_name", str(u, "name"));
        d.addProperty("noti_count", String.valueOf(s.notifications.size()));
        for (String k : new String[] {"target_value", "target_achivement", "total_store_visit", "total_unique_visit",
                "total_store", "registered_store", "total_store_coverage"}) {
            d.add(k, f.get(k));
        }
        d.addProperty("today", s.today().toString());
        d.addProperty("rsm_name", str(u, "rsm_name"));
        d.addProperty("gps_validity", str(u, "gps_validity"));
        return reply("1", "Login successful", d);
    }

    /** Self-registration (RegistrationActivity posts to login_asm.php without login_id): kept as a pending user. */
    private static JsonElement register(StubServer.Request r, State s) {
        if (r.str("firstname").isEmpty() || r.str("mobile").isEmpty()) return reply("0", "Invalid user id or password", null);
        if (!r.str("password").equals(r.str("confirm_password"))) {
            return reply("0", "Password and confirm password do not match", null);
        }
        if (r.str("mobile").equals(str(s.user, "mobile")) || State.find(s.registrations, "mobile", r.str("mobile")) != null) {
            return reply("0", "Mobile number is already registered", null);
        }
        JsonObject reg = r.body().deepCopy();
        reg.addProperty("name", (r.str("firstname") + " " + r.str("lastname")).trim());
        reg.addProperty("status", "Pending");
        s.registrations.add(reg);
        JsonObject d = new JsonObject();
        for (String k : new String[] {"name", "mobile", "email", "status"}) d.addProperty(k, str(reg, k));
        return reply("1", "Registration submitted for approval", d);
    }

    private static JsonObject stores(List<JsonObject> list) {
        if (list.isEmpty()) return reply("0", "No store found", null);
        return reply("1", "", State.array(list, State.STORE_KEYS));
    }

    /** The dashboard figures, computed from the stores, visits and orders held against the targets. */
    static JsonObject dashboard(State s) {
        String asm = s.asmCode();
        String m0 = month(s, 0);
        Set<String> rsoCodes = new HashSet<>();
        long rsoTarget = 0;
        for (JsonObject rso : s.rsos) {
            rsoCodes.add(str(rso, "rso_code"));
            rsoTarget += s.targets.getOrDefault(str(rso, "rso_code"), 0L);
        }
        long asmTarget = s.targets.getOrDefault(asm, 0L);
        double asmDone = 0;
        double rsoDone = 0;
        for (JsonObject o : s.orders) {
            if (!str(o, "date_time").startsWith(m0)) continue;
            if (str(o, "rso_code").equals(asm)) asmDone += State.orderValue(o);
            else if (rsoCodes.contains(str(o, "rso_code"))) rsoDone += State.orderValue(o);
        }
        Map<String, Integer> count = new HashMap<>();
        Set<String> unique = new HashSet<>();
        for (JsonObject v : s.visits) {
            if (!str(v, "date_time").startsWith(m0) || !str(v, "rso_code").equals(asm)) continue;
            count.merge(str(v, "type"), 1, Integer::sum);
            if (str(v, "type").equals("store")) unique.add(str(v, "code"));
        }
        int registered = 0;
        for (JsonObject st : s.stores) {
            if (!str(st, "latitude").isEmpty() && !str(st, "longitude").isEmpty()) registered++;
        }
        long target = asmTarget + rsoTarget;
        JsonObject d = new JsonObject();
        d.addProperty("target_value", String.valueOf(target));
        d.addProperty("target_achivement", num(target == 0 ? 0 : (asmDone + rsoDone) * 100 / target));
        d.addProperty("target_value_asm", String.valueOf(asmTarget));
        d.addProperty("target_value_rso", String.valueOf(rsoTarget));
        d.addProperty("target_achivement_asm_in_val", num(asmDone));
        d.addProperty("target_achivement_rso_in_val", num(rsoDone));
        d.addProperty("total_store_visit", String.valueOf(count.getOrDefault("store", 0)));
        d.addProperty("total_store_visit_dis", String.valueOf(count.getOrDefault("distributor", 0)));
        d.addProperty("total_store_visit_ad", String.valueOf(count.getOrDefault("ad", 0)));
        d.addProperty("total_unique_visit", String.valueOf(unique.size()));
        d.addProperty("total_store", String.valueOf(s.stores.size()));
        d.addProperty("registered_store", String.valueOf(registered));
        d.addProperty("total_store_coverage", num(s.stores.isEmpty() ? 0 : unique.size() * 100.0 / s.stores.size()));
        String[] names = {"total_sclass_achivement_current", "total_sclass_achivement_last", "total_sclass_achivement_2ndlast"};
        for (int k = 0; k < 3; k++) {
            Map<String, Double> byStore = sclassSales(s, month(s, k));
            double total = 0;
            int ordering = 0;
            for (double v : byStore.values()) {
                total += v;
                if (v > 0) ordering++;
            }
            JsonObject row = new JsonObject();
            row.addProperty("total_store", String.valueOf(ordering));
            row.addProperty("total_val", num(total));
            JsonArray a = new JsonArray();
            a.add(row);
            d.add(names[k], a);
        }
        JsonArray current = new JsonArray();
        for (Map.Entry<String, Double> e : sclassSales(s, m0).entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("retailer_name", str(s.store(e.getKey()), "retailer_name"));
            row.addProperty("total_val", num(e.getValue()));
            current.add(row);
        }
        d.add("current_month_sclass_store", current);
        return d;
    }

    /** Order value per S-class store (classification starting with "S") in the month yyyy-MM. */
    private static Map<String, Double> sclassSales(State s, String month) {
        Map<String, Double> out = new LinkedHashMap<>();
        for (JsonObject st : s.stores) {
            if (str(st, "store_classification").toUpperCase(Locale.ROOT).startsWith("S")) {
                out.put(str(st, "store_id"), 0.0);
            }
        }
        for (JsonObject o : s.orders) {
            if (out.containsKey(str(o, "store_id")) && str(o, "date_time").startsWith(month)) {
                out.merge(str(o, "store_id"), State.orderValue(o), Double::sum);
            }
        }
        return out;
    }

    private static String month(State s, int back) {
        return s.today().minusMonths(back).toString().substring(0, 7);
    }

    /** ProductTypeListModel: the products grouped by model_name; accessories under accessory[], the rest under device[]. */
    private static JsonArray skuList(State s) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject p : s.products) {
            String category = str(p, "model_name");
            JsonObject g = groups.get(category);
            if (g == null) {
                g = new JsonObject();
                g.addProperty("product_category", category);
                g.addProperty("product_image", "https://catalog.example/images/"
                        + category.toLowerCase(Locale.ROOT).replace(' ', '_') + ".png");
                g.add("device", new JsonArray());
                g.add("accessory", new JsonArray());
                groups.put(category, g);
            }
            boolean accessory = category.equalsIgnoreCase("Accessory");
            JsonObject item = new JsonObject();
            item.addProperty("item_description", str(p, "description"));
            item.addProperty("internal_name", str(p, "model_number"));
            item.addProperty("model_id", str(p, "partcode"));
            item.addProperty("mrp", str(p, "dealer_price"));
            if (accessory) item.addProperty("UPC", str(p, "partcode"));
            else item.addProperty("type", "device");
            g.getAsJsonArray(accessory ? "accessory" : "device").add(item);
        }
        JsonArray a = new JsonArray();
        groups.values().forEach(a::add);
        return a;
    }

    /** Google's reverse geocoding: two results whose formatted_address is built from the latlng sent (the app reads results[1]). */
    private static JsonElement geocode(StubServer.Request r) {
        // Any API key in the query is ignored. Google's service answers REQUEST_DENIED when the
        // key is missing or invalid.
        String[] ll = r.query().getOrDefault("latlng", "").split(",");
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(ll[0].trim());
            lng = Double.parseDouble(ll[1].trim());
        } catch (Exception e) {
            return JsonParser.parseString("{\"results\":[],\"status\":\"INVALID_REQUEST\"}");
        }
        String place = String.format(Locale.ROOT, "%.4f, %.4f", lat, lng);
        JsonArray results = new JsonArray();
        for (String address : new String[] {"Plot near " + place + ", India", "Locality at " + place + ", India"}) {
            // Each result carries only formatted_address. Google's results also give
            // address_components, geometry, place_id and types.
            JsonObject res = new JsonObject();
            res.addProperty("formatted_address", address);
            results.add(res);
        }
        JsonObject o = new JsonObject();
        o.add("results", results);
        o.addProperty("status", "OK");
        return o;
    }
}
