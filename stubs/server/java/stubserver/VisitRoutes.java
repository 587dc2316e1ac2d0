// Stand-in for the app's server: distributor/AD/office visits, distributor/AD update, store check-in and the store
// visit it opens (MOM, "no update" of each task, merchandise audit, mark complete, performance, tickets, walk-ins),
// and the beat tracker.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.AccountRoutes.session;
import static stubserver.State.num;
import static stubserver.State.str;
import static stubserver.StubServer.reply;

public class VisitRoutes {

    /** no_updation.php's type → the store-visit status it settles. */
    private static final Map<String, String> NO_UPDATE_STATUS = Map.of(
            "mom", "mom_status",
            "Update_inventory", "update_inventory_status",
            "order_logging", "order_logging_status");
    private static final String[] VISIT_STATUSES = {"update_inventory_status", "order_logging_status",
            "merchandise_status", "mom_status"};

    public static void register(Map<String, StubServer.Handler> routes, State s) {
        routes.put("visits.php", session(s, r -> visit(r, s)));
        routes.put("update_distributor_ad.php", session(s, r -> updateDistributor(r, s)));

        routes.put("beat_plan.php", session(s, r -> checkIn(r, s)));
        routes.put("mark_complete.php", session(s, r -> {
            JsonObject v = openVisit(s, r.str("beatplan_id"), r.str("retailer_id"));
            if (v == null) return reply("0", "No open visit for this store", null);
            v.addProperty("completed", "1");
            v.addProperty("completed_at", now(s));
            return reply("2", "", new JsonPrimitive("Store marked visited"));
        }));

        routes.put("beat_get_mom.php", session(s, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : s.moms) {
                if (str(m, "retailer_id").equals(r.str("retailer_id"))) list.add(m);
            }
            if (list.isEmpty()) return reply("0", "No MOM found for this store", null);
            list.sort((a, b) -> str(b, "dt").compareTo(str(a, "dt")));
            return reply("1", "", State.array(list, new String[] {"dt", "role", "name", "mom", "mom1"}));
        }));

        routes.put("beat_add_mom.php", session(s, r -> {
            JsonObject v = openVisit(s, r.str("beatplan_id"), r.str("retailer_id"));
            if (v == null) return reply("0", "No open visit for this store", null);
            if (r.str("mom").trim().isEmpty() && r.str("mom1").trim().isEmpty()) return reply("0", "Enter the minutes", null);
            JsonObject m = new JsonObject();
            m.addProperty("mom_id", s.nextId("MOM"));
            m.addProperty("beatplan_id", r.str("beatplan_id"));
            m.addProperty("retailer_id", r.str("retailer_id"));
            m.addProperty("rso_code", r.str("rso_code"));
            m.addProperty("dt", now(s));
            m.addProperty("role", "ASM");
            m.addProperty("name", str(s.user, "name"));
            m.addProperty("mom", r.str("mom"));
            m.addProperty("mom1", r.str("mom1"));
            s.moms.add(m);
            v.addProperty("mom_status", "1");
            return reply("2", "", new JsonPrimitive("MOM added"));
        }));

        // "No update" of a task of the visit: the task is done, with the remarks.
        routes.put("no_updation.php", session(s, r -> {
            if (r.str("remarks").trim().isEmpty()) return reply("0", "Enter remarks", null);
            JsonObject v = openVisit(s, r.str("beatplan_id"), r.str("retailer_id"));
            if (v == null) return reply("0", "No open visit for this store", null);
            String key = NO_UPDATE_STATUS.get(r.str("type"));
            if (key == null) return reply("0", "Unknown type " + r.str("type"), null);
            if (str(v, key).equals("1")) return reply("0", "Status already marked successfully.", null);
            v.addProperty(key, "1");
            v.addProperty(key.replace("_status", "_remarks"), r.str("remarks"));
            return withStatuses(reply("2", "Status marked successfully.", null), v);
        }));

        routes.put("beat_merchandise.php", session(s, r -> {
            JsonObject v = openVisit(s, r.str("beatplan_id"), r.str("retailer_id"));
            if (v == null) return reply("0", "No open visit for this store", null);
            if (r.str("remarks").equals("Yes") && !r.files().containsKey("image")) {
                return reply("0", "Take a photo of " + r.str("merchandise_category"), null);
            }
            JsonObject audit = new JsonObject();
            audit.addProperty("merchandise_category", r.str("merchandise_category"));
            audit.addProperty("remarks", r.str("remarks"));
            JsonArray photos = new JsonArray();
            for (StubServer.Upload u : r.files().values()) photos.add(u.name() + ":" + u.data().length);
            audit.add("photos", photos);
            if (!v.has("merchandise")) v.add("merchandise", new JsonArray());
            v.getAsJsonArray("merchandise").add(audit);
            v.addProperty("merchandise_status", "1");
            return reply("2", "", new JsonPrimitive(r.str("merchandise_category") + " audit submitted"));
        }));

        routes.put("plan_performance.php", r -> performance(r, s));

        routes.put("plan_ticket.php", r -> {
            if (!r.str("uniquecode").equals(s.asmCode())) return flag("true", "msg", "Unknown user");
            JsonArray list = new JsonArray();
            for (JsonObject t : s.tickets) {
                if (!str(t, "store_id").equals(r.str("store_id"))) continue;
                JsonObject row = new JsonObject();
                row.addProperty("dt", str(t, "date"));
                row.addProperty("ticket_id", str(t, "ticket_id"));
                row.addProperty("image_url", str(t, "attachment"));
                row.addProperty("status", str(t, "status"));
                row.addProperty("description", str(t, "description"));
                row.addProperty("subject", str(t, "ticket_related"));
                row.addProperty("remarks", str(t, "remarks"));
                list.add(row);
            }
            if (list.isEmpty()) return flag("true", "msg", "No ticket found");
            JsonObject o = flag("false", "msg", "");
            o.add("plan_ticket_list", list);
            return o;
        });

        routes.put("plan_ticket_escalation.php", r -> {
            JsonObject t = State.find(s.tickets, "ticket_id", r.str("ticket_id"));
            if (!r.str("uniquecode").equals(s.asmCode()) || t == null) return reply("0", "Ticket not found", null);
            if (r.str("remarks").trim().isEmpty()) return reply("0", "Enter remarks", null);
            t.addProperty("status", r.str("status"));
            t.addProperty("remarks", r.str("remarks"));
            t.addProperty("status_change_date", now(s));
            return reply("1", "Remarks added", null);
        });

        routes.put("plan_walkin_data.php", r -> {
            if (!r.str("uniquecode").equals(s.asmCode())) return flag("true", "msg", "Unknown user");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject w : s.walkins) {
                if (str(w, "store_id").equals(r.str("store_id"))) list.add(w);
            }
            list.sort((a, b) -> str(b, "on_date").compareTo(str(a, "on_date")));
            JsonObject o = flag("false", "msg", "");
            o.add("walkins_data", State.array(list, new String[] {"on_date", "walkin_id", "verify", "walkin"}));
            return o;
        });

        routes.put("walkin_form.php", r -> {
            if (!r.str("uniquecode").equals(s.asmCode())) return reply("2", "Unknown user", null);
            LocalDate date;
            try {
                date = LocalDate.parse(r.str("selecteddate"));
                Integer.parseInt(r.str("walkin"));
            } catch (Exception e) {
                return reply("2", "Enter a date and a number of walk-ins", null);
            }
            if (date.isAfter(s.today())) return reply("2", "Walk-ins can't be entered for a future date", null);
            for (JsonObject w : s.walkins) {
                if (str(w, "store_id").equals(r.str("store_id")) && str(w, "on_date").equals(date.toString())) {
                    return reply("3", "Walk-ins already submitted for this date", null);
                }
            }
            JsonObject w = new JsonObject();
            w.addProperty("walkin_id", s.nextId("WK"));
            w.addProperty("store_id", r.str("store_id"));
            w.addProperty("on_date", date.toString());
            w.addProperty("walkin", r.str("walkin"));
            w.addProperty("verify", "0");
            w.addProperty("rso_code", r.str("uniquecode"));
            w.addProperty("beatplan_id", r.str("unique_tran_id"));
            if (r.body().has("activity_id")) w.addProperty("activity_id", r.str("activity_id"));
            s.walkins.add(w);
            return reply("1", "Walk-ins submitted", null);
        });

        routes.put("edit_plan_walkin_data.php", r -> {
            JsonObject w = State.find(s.walkins, "walkin_id", r.str("walkin_id"));
            if (!r.str("uniquecode").equals(s.asmCode()) || w == null) return flag("true", "message", "Walk-in not found");
            try {
                Integer.parseInt(r.str("walkin"));
            } catch (NumberFormatException e) {
                return flag("true", "message", "Enter a number of walk-ins");
            }
            w.addProperty("walkin", r.str("walkin"));
            JsonObject o = flag("false", "message", "");
            o.addProperty("data", "Walk-ins updated");
            return o;
        });

        routes.put("rso_group_list_pjp.php", session(s, r -> {
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (JsonObject b : s.beats) {
                if (State.find(s.rsos, "rso_code", str(b, "rso_code")) == null) continue;
                String k = str(b, "rso_code") + "|" + str(b, "beat_group") + "|" + str(b, "date");
                if (groups.containsKey(k)) continue;
                JsonObject row = new JsonObject();
                row.addProperty("rso_name", str(State.find(s.rsos, "rso_code", str(b, "rso_code")), "name"));
                row.addProperty("beat_group", str(b, "beat_group"));
                row.addProperty("rso_code", str(b, "rso_code"));
                row.addProperty("date", str(b, "date"));
                groups.put(k, row);
            }
            if (groups.isEmpty()) return reply("0", "No beat plan found", null);
            JsonArray a = new JsonArray();
            groups.values().forEach(a::add);
            return reply("1", "", a);
        }));

        routes.put("delete_rso_pjp.php", session(s, r -> {
            if (r.str("remarks").trim().isEmpty()) return reply("0", "Enter remarks for deleting the beat", null);
            boolean removed = s.beats.removeIf(b -> str(b, "rso_code").equals(r.str("rsoCode"))
                    && str(b, "beat_group").equals(r.str("group")) && str(b, "date").equals(r.str("date")));
            if (!removed) return reply("1", "Beat not found", null);
            return reply("2", "Beat deleted", null);
        }));
    }

    /** visits.php: a distributor/AD visit is counted on the dashboard; office and other visits are kept too. */
    private static JsonElement visit(StubServer.Request r, State s) {
        String type = r.str("visit_type").toLowerCase(Locale.ROOT);
        String code;
        if (type.equals("distributor")) {
            code = r.str("distributor_code");
            if (State.find(s.distributors, "distributor_code", code) == null) return reply("0", "Unknown distributor", null);
        } else if (type.equals("ad")) {
            code = r.str("ad_code");
            if (State.find(s.ads, "ad_code", code) == null) return reply("0", "Unknown AD", null);
        } else if (type.equals("office") || type.equals("other")) {
            code = "";
        } else {
            return reply("0", "Unknown visit type", null);
        }
        if (r.str("remarks").trim().isEmpty()) return reply("0", "Enter remarks", null);
        JsonObject v = new JsonObject();
        v.addProperty("visit_id", s.nextId("VS"));
        v.addProperty("type", type);
        v.addProperty("code", code);
        v.addProperty("rso_code", r.str("rso_code"));
        v.addProperty("date_time", now(s));
        v.addProperty("remarks", r.str("remarks"));
        v.addProperty("achievement", r.str("achievement"));
        v.addProperty("other_type", r.str("other_type"));
        s.visits.add(v);
        return reply("2", "", new JsonPrimitive("Visit logged successfully"));
    }

    /** update_distributor_ad.php: the record's details, coordinates and photo are replaced. */
    private static JsonElement updateDistributor(StubServer.Request r, State s) {
        boolean ad = r.str("type").equals("ad");
        String code = ad ? r.str("ad_code") : r.str("dis_code");
        JsonObject d = ad ? State.find(s.ads, "ad_code", code) : State.find(s.distributors, "distributor_code", code);
        if (d == null) return reply("0", ad ? "Unknown AD" : "Unknown distributor", null);
        if (!r.files().containsKey("image")) return reply("0", "Take a photo", null);
        d.addProperty(ad ? "ad_name" : "distributor_name", r.str(ad ? "ad_name" : "distributor_name"));
        for (String k : new String[] {"contact_person_name", "email", "mobile", "zone", "address", "locality", "state",
                "city", "latitude", "longitude"}) {
            d.addProperty(k, r.str(k));
        }
        d.addProperty("image", "https://backend.example/uploads/" + code + ".jpg");
        return reply("2", "", new JsonPrimitive((ad ? "AD" : "Distributor") + " updated successfully"));
    }

    /** beat_plan.php: a store check-in opens a store visit (counted on the dashboard) until mark_complete.php closes it. */
    private static JsonElement checkIn(StubServer.Request r, State s) {
        String storeId = r.str("retailer_id");
        JsonObject st = s.store(storeId);
        if (st == null) return reply("0", "Store not found", null);
        JsonObject v = null;
        for (JsonObject o : s.visits) {
            if (str(o, "type").equals("store") && str(o, "code").equals(storeId) && str(o, "rso_code").equals(r.str("rso_code"))
                    && str(o, "completed").equals("0") && str(o, "date_time").startsWith(s.today().toString())) {
                v = o;
            }
        }
        if (v == null) {
            v = new JsonObject();
            v.addProperty("visit_id", s.nextId("VS"));
            v.addProperty("beatplan_id", s.nextId("BP"));
            v.addProperty("type", "store");
            v.addProperty("code", storeId);
            v.addProperty("rso_code", r.str("rso_code"));
            v.addProperty("date_time", now(s));
            v.addProperty("status", r.str("status"));
            v.addProperty("with_rso", r.str("with_rso"));
            v.addProperty("store_rso_code", r.str("rsoCode"));
            v.addProperty("latitude", r.str("latitudee"));
            v.addProperty("longitude", r.str("longitudee"));
            v.addProperty("photo", r.files().containsKey("image") ? r.files().get("image").data().length + " bytes" : "");
            v.addProperty("completed", "0");
            for (String k : VISIT_STATUSES) v.addProperty(k, "0");
            s.visits.add(v);
        }
        JsonObject o = withStatuses(reply("2", "", new JsonPrimitive("Checked in at " + str(st, "retailer_name"))), v);
        o.addProperty("beatplan_id", str(v, "beatplan_id"));
        return o;
    }

    /**
     * plan_performance.php: the store's sales of the chosen category (sku) and of accessories, day, week, month and
     * quarter to date, from the orders held; the month's target from seed.json's store_targets.
     */
    private static JsonElement performance(StubServer.Request r, State s) {
        if (!r.str("uniquecode").equals(s.asmCode()) || s.store(r.str("store_id")) == null) {
            return flag("true", "msg", "Store not found");
        }
        LocalDate today = s.today();
        LocalDate[] from = {today, today.with(DayOfWeek.MONDAY), today.withDayOfMonth(1),
                today.withDayOfMonth(1).withMonth((today.getMonthValue() - 1) / 3 * 3 + 1)};
        double[] sku = new double[4];
        double[] acc = new double[4];
        for (JsonObject o : s.orders) {
            if (!str(o, "store_id").equals(r.str("store_id")) || !o.has("lines")) continue;
            LocalDate d = LocalDate.parse(str(o, "date_time").substring(0, 10));
            for (JsonElement e : o.getAsJsonArray("lines")) {
                JsonObject l = e.getAsJsonObject();
                String category = str(State.find(s.products, "model_number", str(l, "model")) == null ? l
                        : State.find(s.products, "model_number", str(l, "model")), "model_name");
                double value = Double.parseDouble(str(l, "quantity")) * Double.parseDouble(str(l, "price"));
                for (int k = 0; k < 4; k++) {
                    if (d.isBefore(from[k]) || d.isAfter(today)) continue;
                    if (category.equalsIgnoreCase(r.str("sku"))) sku[k] += value;
                    if (category.equalsIgnoreCase("Accessory")) acc[k] += value;
                }
            }
        }
        String target = "0";
        if (s.seed.has("store_targets") && s.seed.getAsJsonObject("store_targets").has(r.str("store_id"))) {
            JsonObject t = s.seed.getAsJsonObject("store_targets").getAsJsonObject(r.str("store_id"));
            if (t.has(r.str("sku"))) target = t.get(r.str("sku")).getAsString();
        }
        JsonObject t = new JsonObject();
        String[] names = {"ftd", "wtd", "mtd", "qtd"};
        for (int k = 0; k < 4; k++) {
            t.addProperty(names[k], num(sku[k]));
            t.addProperty("acc_" + names[k], num(acc[k]));
        }
        t.addProperty("total_target", target);
        t.addProperty("achievement", num(Double.parseDouble(target) == 0 ? 0 : sku[2] * 100 / Double.parseDouble(target)));
        JsonObject isd = new JsonObject();
        isd.addProperty("isd_code", "");
        isd.addProperty("isd_name", "");
        isd.addProperty("MTD", "0");
        JsonObject o = flag("false", "msg", "");
        o.add("target", t);
        o.add("isd_sale", isd);
        return o;
    }

    /**
     * The open (not yet completed) store visit of a beat plan id at the store, or null: the record that keeps the
     * visit's four task statuses for every call of the visit.
     */
    static JsonObject openVisit(State s, String beatplanId, String storeId) {
        for (JsonObject v : s.visits) {
            if (str(v, "beatplan_id").equals(beatplanId) && !beatplanId.isEmpty() && str(v, "code").equals(storeId)
                    && str(v, "completed").equals("0")) {
                return v;
            }
        }
        return null;
    }

    /** The answer with the visit's four task statuses ("1" done) added. */
    static JsonObject withStatuses(JsonObject answer, JsonObject visit) {
        for (String k : VISIT_STATUSES) answer.addProperty(k, str(visit, k));
        return answer;
    }

    /** The errorflag-style answer of the am-app calls. */
    private static JsonObject flag(String errorflag, String messageKey, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorflag", errorflag);
        o.addProperty(messageKey, message);
        return o;
    }

    private static String now(State s) {
        return s.today() + " " + LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }
}
