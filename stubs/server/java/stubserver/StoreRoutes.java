// Stand-in for the app's server: state/city lists, create and register stores, a store's inventory updates.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.State.str;
import static stubserver.StubServer.reply;

public class StoreRoutes {

    /** Uploaded pictures by the address the records keep (store_image, an inventory update's image). */
    public static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    public static void register(Map<String, StubServer.Handler> routes, State s) {
        // GET: the states; POST {"state"}: that state's cities. The lists are seed.json's "states".
        routes.put("city_list.php", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("states")) {
                JsonObject st = e.getAsJsonObject();
                if (r.method().equals("GET")) {
                    JsonObject row = new JsonObject();
                    row.addProperty("state", str(st, "state"));
                    data.add(row);
                } else if (str(st, "state").equals(r.str("state"))) {
                    for (JsonElement c : st.getAsJsonArray("cities")) {
                        JsonObject row = new JsonObject();
                        row.add("city", c);
                        data.add(row);
                    }
                }
            }
            if (data.isEmpty()) return reply("0", "No city found", null);
            return reply("1", "", data);
        });

        routes.put("create_store.php", AccountRoutes.session(s, r -> {
            if (!r.str("gst_no").isEmpty() && State.find(s.stores, "gst", r.str("gst_no")) != null) {
                return reply("0", "A store with this GST no. already exists", null);
            }
            String id;
            do {
                id = s.nextId("ST");
            } while (s.store(id) != null);
            JsonObject st = new JsonObject();
            st.addProperty("store_id", id);
            st.addProperty("asm_code", r.str("rso_code"));
            st.addProperty("asm_name", r.str("rso_name"));
            st.addProperty("rso_code", "");
            st.addProperty("rso_name", "");
            st.addProperty("gst", r.str("gst_no"));
            st.addProperty("zone", str(s.user, "zone"));
            details(st, r);
            st.addProperty("latitude", r.str("latitude"));
            st.addProperty("longitude", r.str("longitude"));
            st.addProperty("store_image", upload(r, "image", id));
            s.stores.add(st);
            return reply("2", "", new JsonPrimitive("Store created successfully"));
        }));

        // Registers an existing store: its details, coordinates and selfie.
        routes.put("update_store.php", AccountRoutes.session(s, r -> {
            JsonObject st = s.store(r.str("store_id"));
            if (st == null) return reply("0", "Store not found", null);
            if (!str(st, "latitude").isEmpty() && !str(st, "longitude").isEmpty()) {
                // A resend after a lost answer finds its own registration done.
                if (r.str("retry").equals("true")) return reply("2", "", new JsonPrimitive("Store updated successfully"));
                return reply("0", "Store already registered", null);
            }
            if (!r.files().containsKey("image")) return reply("0", "Upload a selfie with the store", null);
            st.addProperty("gst", r.str("gst"));
            details(st, r);
            st.addProperty("latitude", r.str("latitude"));
            st.addProperty("longitude", r.str("longitude"));
            st.addProperty("store_image", upload(r, "image", str(st, "store_id")));
            return reply("2", "", new JsonPrimitive("Store updated successfully"));
        }));

        // The store's latest inventory update, its lines as rows.
        routes.put("recent_update_inventory.php", AccountRoutes.session(s, r -> {
            List<JsonObject> list = updates(s, r.str("store_id"));
            if (list.isEmpty()) return reply("0", "No inventory updated yet", null);
            JsonObject last = list.get(0);
            JsonArray rows = new JsonArray();
            for (JsonElement e : last.getAsJsonArray("lines")) {
                JsonObject l = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("id", str(last, "update_inventory_tran_id") + "-" + rows.size());
                row.addProperty("model", str(l, "model"));
                row.addProperty("price", str(l, "price"));
                row.addProperty("product_category", str(l, "product_category"));
                row.addProperty("quantity", str(l, "quantity"));
                row.addProperty("status", "Updated");
                row.addProperty("total", State.num(Double.parseDouble(str(l, "quantity")) * Double.parseDouble(str(l, "price"))));
                row.addProperty("update_inventory_tran_id", str(last, "update_inventory_tran_id"));
                rows.add(row);
            }
            JsonObject d = new JsonObject();
            d.addProperty("system_req_date", str(last, "date_time"));
            d.add("subdata", rows);
            return reply("1", "", d);
        }));

        routes.put("update_inventory.php", AccountRoutes.session(s, r -> {
            JsonObject visit = VisitRoutes.openVisit(s, r.str("beatplan_id"), r.str("retailer_id"));
            if (visit == null) return reply("0", "No open visit for this store", null);
            JsonArray models = r.body().has("models") ? r.body().getAsJsonArray("models") : new JsonArray();
            JsonArray quantity = r.body().has("quantity") ? r.body().getAsJsonArray("quantity") : new JsonArray();
            JsonArray price = r.body().has("price") ? r.body().getAsJsonArray("price") : new JsonArray();
            if (models.isEmpty() || models.size() != quantity.size() || models.size() != price.size()) {
                return reply("0", "Add at least one product", null);
            }
            JsonArray lines = new JsonArray();
            for (int i = 0; i < models.size(); i++) {
                JsonObject product = State.find(s.products, "model_number", models.get(i).getAsString());
                if (product == null) return reply("0", "Unknown model " + models.get(i).getAsString(), null);
                int qty;
                try {
                    qty = Integer.parseInt(quantity.get(i).getAsString().trim());
                    Double.parseDouble(price.get(i).getAsString());
                } catch (NumberFormatException e) {
                    return reply("0", "Enter a valid quantity for " + models.get(i).getAsString(), null);
                }
                if (qty <= 0) return reply("0", "Quantity of " + models.get(i).getAsString() + " must be more than zero", null);
                JsonObject l = new JsonObject();
                l.addProperty("model", models.get(i).getAsString());
                l.addProperty("quantity", String.valueOf(qty));
                l.addProperty("price", price.get(i).getAsString());
                // The app lists BP monitors under the category "BP Monitor" and their products as "BPM".
                String category = str(product, "model_name");
                l.addProperty("product_category", category.equals("BPM") ? "BP Monitor" : category);
                lines.add(l);
            }
            JsonObject u = record(s, r);
            u.addProperty("update_inventory_tran_id", s.nextId("INVTR"));
            u.addProperty("image", upload(r, "sale_proof", str(u, "update_inventory_tran_id")));
            u.add("lines", lines);
            s.inventory.add(u);
            visit.addProperty("update_inventory_status", "1");
            return VisitRoutes.withStatuses(reply("2", "", new JsonPrimitive("Inventory updated successfully")), visit);
        }));

        // A store's inventory updates, newest first.
        routes.put("update_inventory_data.php", AccountRoutes.session(s, r -> {
            List<JsonObject> list = updates(s, r.str("retailer_id"));
            if (list.isEmpty()) return reply("0", "No inventory updated yet", null);
            JsonArray data = new JsonArray();
            for (JsonObject u : list) {
                JsonObject row = new JsonObject();
                row.addProperty("request_date", str(u, "date_time").substring(0, 10));
                row.addProperty("update_inventory_tran_id", str(u, "update_inventory_tran_id"));
                row.addProperty("beatplan_id", str(u, "beatplan_id"));
                row.addProperty("image_link", str(u, "image"));
                data.add(row);
            }
            return reply("1", "", data);
        }));

        routes.put("update_inventory_detail.php", AccountRoutes.session(s, r -> {
            JsonObject u = State.find(s.inventory, "update_inventory_tran_id", r.str("tran_id"));
            if (u == null) return reply("0", "No record found", null);
            JsonArray data = new JsonArray();
            for (JsonElement e : u.getAsJsonArray("lines")) {
                JsonObject row = new JsonObject();
                row.addProperty("model", str(e.getAsJsonObject(), "model"));
                row.addProperty("quantity", str(e.getAsJsonObject(), "quantity"));
                data.add(row);
            }
            return reply("1", "", data);
        }));
    }

    /** The store fields both store forms send, under the keys the store list answers with. */
    private static void details(JsonObject st, StubServer.Request r) {
        st.addProperty("retailer_name", r.str("store_name"));
        st.addProperty("pan", r.str("pan"));
        st.addProperty("contact_person_name", r.str("contact_person_name"));
        st.addProperty("email", r.str("email"));
        st.addProperty("mobile", r.str("mobile"));
        st.addProperty("store_classification", r.str("shop_classification"));
        st.addProperty("address", r.str("address"));
        st.addProperty("locality", r.str("locality"));
        st.addProperty("state", r.str("state"));
        st.addProperty("city", r.str("city"));
        st.addProperty("pincode", r.str("pincode"));
    }

    /** Keeps the uploaded file of the field and returns its address, "" when none was sent. */
    private static String upload(StubServer.Request r, String field, String name) {
        StubServer.Upload f = r.files().get(field);
        if (f == null || f.data().length == 0) return "";
        String url = "https://backend.example/uploads/" + name + "_" + System.nanoTime() + ".jpg";
        uploads.put(url, f.data());
        return url;
    }

    /** An inventory record of a store visit: who, which store, which beat plan, when. */
    private static JsonObject record(State s, StubServer.Request r) {
        JsonObject u = new JsonObject();
        u.addProperty("store_id", r.str("retailer_id"));
        u.addProperty("rso_code", r.str("rso_code"));
        u.addProperty("beatplan_id", r.str("beatplan_id"));
        u.addProperty("date_time", s.today() + " " + LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        return u;
    }

    /** The store's inventory updates, newest first. */
    private static List<JsonObject> updates(State s, String storeId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : s.inventory) {
            if (str(u, "store_id").equals(storeId)) list.add(u);
        }
        list.sort((a, b) -> str(b, "date_time").compareTo(str(a, "date_time")));
        return list;
    }
}
