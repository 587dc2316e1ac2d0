// Stand-in for the app's server: orders and offline orders, support tickets, the RSO team, beat-change requests.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.AccountRoutes.session;
import static stubserver.State.num;
import static stubserver.State.str;
import static stubserver.StubServer.reply;

/**
 * Records these calls add or change:
 * <ul>
 * <li>orders (the shape AccountRoutes's dashboard counts): order_id, store_id, rso_code, date_time, lines [{model,
 * quantity, price, value, price_remarks}], plus type ("online" / "offline"), beatplan_id, scheme_id, scheme_name,
 * slab_id, slab_name, po_no ("distributor" / "ad"), distributor_id, distributor_name, distributor_email, image_link,
 * status.</li>
 * <li>tickets: ticket_id, id, rso_code (who raised it), ticket_related, store_id, store_name, description,
 * attachment, date, remarks, type, status ("Open", "Closed", "Pending", "Escalated"), user_type, name,
 * status_change_date, send_to.</li>
 * <li>beatRequests: rso_code, rso_name, date, beat_group (the planned one), new_group, status ("Pending",
 * "Approved", "Rejected"); an approval moves the RSO's beat of that date (beats: rso_code, rso_name, beat_group,
 * date) to the new group.</li>
 * <li>visits: the open store visit of the beatplan_id an order sends gets order_logging_status "1".</li>
 * </ul>
 * Seed "beat_groups" [{beat_group, rso_code, stores: [store_id]}] gives the stores of each beat group.
 */
public class OrderTicketTeamRoutes {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] ORDER_KEYS = {"request_date", "order_logging_tran_id", "po_no", "po_date", "date_time",
            "po_value", "image_link", "status", "beatplan_id", "scheme_id", "scheme_name", "slab_id", "slab_name"};
    private static final String[] TICKET_KEYS = {"ticket_id", "id", "description", "attachment", "date", "remarks", "type",
            "store_id", "store_name", "ticket_related", "status", "user_type", "status_change_date"};

    public static void register(Map<String, StubServer.Handler> routes, State s) {
        routes.put("stock_reorder_data.php", session(s, r -> history(s, r.str("retailer_id"), false)));
        routes.put("offline_stock_reorder_data.php", session(s, r -> history(s, r.str("retailer_id"), true)));
        routes.put("stock_reorder_detail.php", session(s, r -> lines(s, r.str("tran_id"))));
        routes.put("offline_stock_reorder_detail.php", session(s, r -> lines(s, r.str("tran_id"))));
        routes.put("order_logging.php", session(s, r -> logOrder(s, r, false)));
        routes.put("offline_order_logging.php", session(s, r -> logOrder(s, r, true)));

        routes.put("rso_tickets.php", session(s, r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject t : s.tickets) {
                if (str(t, "rso_code").equals(s.asmCode())) mine.add(t);
            }
            if (mine.isEmpty()) return reply("2", "No ticket found", null);
            mine.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
            return reply("1", "", State.array(mine, TICKET_KEYS));
        }));
        routes.put("create_rso_ticket.php", session(s, r -> raiseTicket(s, r)));

        // api-login.php?form=escalate_ticket, the ticket escalation: it sends only ticket_id and uniquecode (no token).
        routes.put("api-login.php", r -> escalate(s, r));

        routes.put("rso_list.php", session(s, r -> {
            if (s.rsos.isEmpty()) return reply("0", "No RSO found", null);
            JsonArray a = new JsonArray();
            for (JsonObject rso : s.rsos) {
                String code = str(rso, "rso_code");
                JsonObject row = new JsonObject();
                row.addProperty("name", str(rso, "name"));
                row.addProperty("total_stores", String.valueOf(rsoStores(s, code).size()));
                row.addProperty("mobile", str(rso, "mobile"));
                row.addProperty("rso_code", code);
                row.addProperty("mtd_ideal_target", num(mtd(s, s.targets.getOrDefault(code, 0L))));
                a.add(row);
            }
            return reply("1", "", a);
        }));
        routes.put("rso_target.php", session(s, r -> rsoPerformance(s, r.str("rsoCode"))));

        routes.put("requested_update_group.php", session(s, r -> {
            JsonArray a = new JsonArray();
            for (JsonObject q : s.beatRequests) {
                if (!str(q, "status").equals("Pending")) continue;
                a.add(State.complete(q, new String[] {"rso_code", "rso_name", "date", "beat_group", "new_group"}));
            }
            if (a.size() == 0) return reply("0", "No pending request", null);
            return reply("1", "", a);
        }));
        routes.put("request_approval.php", session(s, r -> decide(s, r)));

        // The stores of one beat group (StoreListFragment).
        routes.put("list_pjp.php", session(s, r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : s.seed.has("beat_groups") ? s.seed.getAsJsonArray("beat_groups") : new JsonArray()) {
                JsonObject g = e.getAsJsonObject();
                if (!str(g, "beat_group").equals(r.str("group")) || !str(g, "rso_code").equals(r.str("rsoCode"))) continue;
                for (JsonElement id : g.getAsJsonArray("stores")) {
                    JsonObject st = s.store(id.getAsString());
                    if (st == null) continue;
                    JsonObject row = new JsonObject();
                    row.addProperty("retailer_name", str(st, "retailer_name"));
                    row.addProperty("beat_group", str(g, "beat_group"));
                    row.addProperty("locality", str(st, "locality"));
                    a.add(row);
                }
            }
            if (a.size() == 0) return reply("0", "No store found", null);
            return reply("1", "", a);
        }));
    }

    private static String now(State s) {
        return LocalDateTime.of(s.today(), LocalTime.now()).format(DATE_TIME);
    }

    /** A store's orders, newest first: offline ones or the others (logged on a visit, or seeded). */
    private static JsonObject history(State s, String storeId, boolean offline) {
        if (s.store(storeId) == null) return reply("0", "Store not found", null);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : s.orders) {
            if (str(o, "store_id").equals(storeId) && str(o, "type").equals("offline") == offline) list.add(o);
        }
        if (list.isEmpty()) return reply("2", "", new JsonPrimitive("No order logged for this store yet"));
        list.sort((a, b) -> str(b, "date_time").compareTo(str(a, "date_time")));
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            JsonObject row = new JsonObject();
            row.addProperty("request_date", str(o, "date_time").substring(0, 10));
            row.addProperty("order_logging_tran_id", str(o, "order_id"));
            row.addProperty("po_date", str(o, "date_time").substring(0, 10));
            row.addProperty("po_value", num(State.orderValue(o)));
            row.addProperty("status", str(o, "status").isEmpty() ? "Pending" : str(o, "status"));
            for (String k : new String[] {"po_no", "date_time", "image_link", "beatplan_id", "scheme_id", "scheme_name",
                    "slab_id", "slab_name"}) {
                row.addProperty(k, str(o, k));
            }
            a.add(State.complete(row, ORDER_KEYS));
        }
        return reply("1", "", a);
    }

    private static JsonObject lines(State s, String orderId) {
        JsonObject o = State.find(s.orders, "order_id", orderId);
        if (o == null) return reply("0", "Order not found", null);
        JsonArray a = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("model", str(l, "model"));
            row.addProperty("quantity", str(l, "quantity"));
            row.addProperty("price", str(l, "price"));
            row.addProperty("value", num(Double.parseDouble(str(l, "quantity")) * Double.parseDouble(str(l, "price"))));
            row.addProperty("price_remarks", str(l, "price_remarks"));
            a.add(row);
        }
        return reply("1", "", a);
    }

    /** order_logging.php / offline_order_logging.php: the order with its lines, supplier and proof image. */
    private static JsonObject logOrder(State s, StubServer.Request r, boolean offline) {
        JsonObject b = r.body();
        if (s.store(r.str("retailer_id")) == null) return reply("0", "Store not found", null);
        JsonObject visit = offline ? null : VisitRoutes.openVisit(s, r.str("beatplan_id"), r.str("retailer_id"));
        if (!offline && visit == null) return reply("0", "No open visit for this store", null);
        JsonArray models = b.has("models") ? b.getAsJsonArray("models") : new JsonArray();
        JsonArray qty = b.has("quantity") ? b.getAsJsonArray("quantity") : new JsonArray();
        JsonArray price = b.has("price") ? b.getAsJsonArray("price") : new JsonArray();
        JsonArray remarks = b.has("price_remarks") ? b.getAsJsonArray("price_remarks") : new JsonArray();
        if (models.size() == 0 || qty.size() != models.size() || price.size() != models.size()) {
            return reply("0", "Add at least one product", null);
        }
        JsonArray lines = new JsonArray();
        for (int i = 0; i < models.size(); i++) {
            String model = models.get(i).getAsString();
            JsonObject product = State.find(s.products, "model_number", model);
            if (product == null) return reply("0", "Unknown product " + model, null);
            int q;
            try {
                q = Integer.parseInt(qty.get(i).getAsString());
            } catch (NumberFormatException e) {
                q = 0;
            }
            if (q <= 0) return reply("0", "Quantity of " + model + " must be a whole number above zero", null);
            if (!price.get(i).getAsString().equals(str(product, "dealer_price"))) {
                return reply("0", "Price of " + model + " is " + str(product, "dealer_price"), null);
            }
            JsonObject l = new JsonObject();
            l.addProperty("model", model);
            l.addProperty("quantity", String.valueOf(q));
            l.addProperty("price", str(product, "dealer_price"));
            String remark = i < remarks.size() ? remarks.get(i).getAsString() : "";
            l.addProperty("price_remarks", remark.equals("-") ? "" : remark);
            lines.add(l);
        }
        List<JsonObject> suppliers = r.str("po_no").equals("ad") ? s.ads : s.distributors;
        String codeKey = r.str("po_no").equals("ad") ? "ad_code" : "distributor_code";
        if (State.find(suppliers, codeKey, r.str("distributor_id")) == null) return reply("0", "Select a supplier", null);

        JsonObject o = new JsonObject();
        o.addProperty("order_id", s.nextId(offline ? "OF" : "OL"));
        o.addProperty("store_id", r.str("retailer_id"));
        o.addProperty("rso_code", s.asmCode());
        o.addProperty("date_time", now(s));
        o.add("lines", lines);
        o.addProperty("type", offline ? "offline" : "online");
        o.addProperty("beatplan_id", r.str("beatplan_id"));
        o.addProperty("scheme_id", r.str("scheme_id"));
        o.addProperty("scheme_name", r.str("scheme_name"));
        o.addProperty("slab_id", r.str("slab_id"));
        o.addProperty("slab_name", r.str("slab"));
        o.addProperty("po_no", r.str("po_no"));
        o.addProperty("distributor_id", r.str("distributor_id"));
        o.addProperty("distributor_name", r.str("distributor_name"));
        o.addProperty("distributor_email", r.str("distributor_email"));
        o.addProperty("image_link", r.files().containsKey("sale_proof")
                ? "https://backend.example/uploads/orders/" + str(o, "order_id") + ".jpg" : "");
        o.addProperty("status", "Pending");
        s.orders.add(o);
        if (visit != null) visit.addProperty("order_logging_status", "1");
        return reply("2", "", new JsonPrimitive((offline ? "Offline order " : "Order ") + str(o, "order_id")
                + " submitted successfully"));
    }

    private static JsonObject raiseTicket(State s, StubServer.Request r) {
        String subject = r.str("ticket_related");
        if (subject.isEmpty() || State.find(s.ticketSubjects, "subject", subject) == null) {
            return reply("0", "Select a subject", null);
        }
        if (r.str("store_name").trim().isEmpty()) return reply("0", "Select a store", null);
        if (r.str("description").trim().isEmpty()) return reply("0", "Describe the problem", null);
        JsonObject t = new JsonObject();
        String id = s.nextId("TKT");
        t.addProperty("ticket_id", id);
        t.addProperty("id", id.substring(3));
        t.addProperty("rso_code", s.asmCode());
        t.addProperty("ticket_related", subject);
        t.addProperty("store_id", r.str("store_id"));
        t.addProperty("store_name", r.str("store_name"));
        t.addProperty("description", r.str("description"));
        t.addProperty("attachment", r.files().containsKey("image") ? "https://backend.example/uploads/tickets/" + id + ".jpg" : "");
        t.addProperty("date", now(s));
        t.addProperty("remarks", "");
        t.addProperty("type", r.str("store_id").isEmpty() ? "general" : "store");
        t.addProperty("status", "Open");
        t.addProperty("user_type", r.str("user_type"));
        t.addProperty("name", r.str("name"));
        t.addProperty("status_change_date", "");
        s.tickets.add(t);
        return reply("2", "Ticket " + id + " raised successfully", null);
    }

    /** Escalation to the SM: status "1" on success, anything else is read as a failure. */
    private static JsonObject escalate(State s, StubServer.Request r) {
        if (!r.str("uniquecode").equals(s.asmCode())) return reply("0", "Unknown user", null);
        JsonObject t = State.find(s.tickets, "ticket_id", r.str("ticket_id"));
        if (t == null || !str(t, "rso_code").equals(s.asmCode())) return reply("0", "Ticket not found", null);
        if (str(t, "status").equals("Closed") || str(t, "status").equals("Escalated")) {
            return reply("0", "Ticket is " + str(t, "status").toLowerCase(), null);
        }
        t.addProperty("status", "Escalated");
        t.addProperty("send_to", "AM|SM");
        t.addProperty("status_change_date", now(s));
        return reply("1", "Escalated To SM", null);
    }

    private static List<JsonObject> rsoStores(State s, String rsoCode) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject st : s.stores) {
            if (str(st, "rso_code").equals(rsoCode)) list.add(st);
        }
        return list;
    }

    /** The share of a monthly figure due by today. */
    private static double mtd(State s, double monthly) {
        return monthly * s.today().getDayOfMonth() / s.today().lengthOfMonth();
    }

    private static JsonObject rsoPerformance(State s, String rsoCode) {
        JsonObject rso = State.find(s.rsos, "rso_code", rsoCode);
        if (rso == null) return reply("0", "RSO not found", null);
        String m0 = s.today().toString().substring(0, 7);
        double done = 0;
        for (JsonObject o : s.orders) {
            if (str(o, "rso_code").equals(rsoCode) && str(o, "date_time").startsWith(m0)) done += State.orderValue(o);
        }
        Set<String> unique = new HashSet<>();
        for (JsonObject v : s.visits) {
            if (str(v, "rso_code").equals(rsoCode) && str(v, "type").equals("store") && str(v, "date_time").startsWith(m0)) {
                unique.add(str(v, "code"));
            }
        }
        int planned = 0;
        int plannedByToday = 0;
        for (JsonObject beat : s.beats) {
            if (!str(beat, "rso_code").equals(rsoCode) || !str(beat, "date").startsWith(m0)) continue;
            int n = groupStores(s, str(beat, "beat_group"));
            planned += n;
            if (LocalDate.parse(str(beat, "date")).compareTo(s.today()) <= 0) plannedByToday += n;
        }
        List<JsonObject> stores = rsoStores(s, rsoCode);
        int registered = 0;
        for (JsonObject st : stores) {
            if (!str(st, "latitude").isEmpty() && !str(st, "longitude").isEmpty()) registered++;
        }
        long target = s.targets.getOrDefault(rsoCode, 0L);
        JsonObject d = new JsonObject();
        d.addProperty("target_value", String.valueOf(target));
        d.addProperty("mtd_ideal_target", num(mtd(s, target)));
        d.addProperty("target_achivement", num(done));
        d.addProperty("plan_visits", String.valueOf(planned));
        d.addProperty("mtd_ideal_visits", String.valueOf(plannedByToday));
        d.addProperty("total_unique_visit", String.valueOf(unique.size()));
        d.addProperty("total_store", String.valueOf(stores.size()));
        d.addProperty("registered_store", String.valueOf(registered));
        return reply("1", "", d);
    }

    private static int groupStores(State s, String group) {
        if (!s.seed.has("beat_groups")) return 0;
        for (JsonElement e : s.seed.getAsJsonArray("beat_groups")) {
            if (str(e.getAsJsonObject(), "beat_group").equals(group)) return e.getAsJsonObject().getAsJsonArray("stores").size();
        }
        return 0;
    }

    /** request_approval.php: approves or rejects a pending beat change; an approval moves that day's beat. */
    private static JsonObject decide(State s, StubServer.Request r) {
        String decision = r.str("status");
        if (!decision.equals("Approved") && !decision.equals("Rejected")) return reply("0", "Approve or reject", null);
        JsonObject q = null;
        for (JsonObject x : s.beatRequests) {
            if (str(x, "status").equals("Pending") && str(x, "rso_code").equals(r.str("rsoCode"))
                    && str(x, "date").equals(r.str("date")) && str(x, "new_group").equals(r.str("group"))) {
                q = x;
            }
        }
        if (q == null) return reply("0", "Request not found", null);
        q.addProperty("status", decision);
        q.addProperty("action_by", s.asmCode());
        q.addProperty("action_date", now(s));
        if (decision.equals("Approved")) {
            JsonObject beat = null;
            for (JsonObject b : s.beats) {
                if (str(b, "rso_code").equals(str(q, "rso_code")) && str(b, "date").equals(str(q, "date"))) beat = b;
            }
            if (beat == null) {
                beat = new JsonObject();
                beat.addProperty("rso_code", str(q, "rso_code"));
                beat.addProperty("rso_name", str(q, "rso_name"));
                beat.addProperty("date", str(q, "date"));
                s.beats.add(beat);
            }
            beat.addProperty("beat_group", str(q, "new_group"));
        }
        return reply("2", "Request " + decision.toLowerCase(), null);
    }
}
