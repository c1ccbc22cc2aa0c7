package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in's admin services: the dashboard's summaries of payments, readings and customer events, and the records behind a row. */
final class AdminRoutes {
    private AdminRoutes() {}

    /** Reads both yyyy-MM-dd and the unpadded y-M-d the dashboard sends. */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("u-M-d");

    private interface Answer {
        JsonObject answer(JsonObject q, LocalDate from, LocalDate to);
    }

    static void register(StandInServer s) {
        JsonObject d = s.data;
        post(s, "collectionSummary", (q, from, to) -> {
            Map<String, JsonObject> rows = new LinkedHashMap<>();
            for (JsonObject p : dated(d, "payments", from, to)) {
                JsonObject mode = find(d, "paymentModes", "paymentModeInDb", p.get("mode"));
                boolean deleted = p.get("deleted").getAsBoolean();
                JsonObject row = rows.computeIfAbsent(p.get("mode").getAsString() + deleted, k -> {
                    JsonObject r = zero(put(new JsonObject(), mode, "paymentModeInDb", "cashBank"), "amount");
                    r.addProperty("paymentMode", mode.get("paymentMode").getAsString() + (deleted ? " (Deleted)" : ""));
                    r.addProperty("deleted", deleted);
                    return r;
                });
                tally(row, "amount", p.get("amount"));
            }
            return ok("collectionsSummary", rows.values());
        });
        post(s, "collectionBreakdown", (q, from, to) -> {
            JsonObject sum = part(q, "summary");
            JsonObject mode = find(d, "paymentModes", "paymentModeInDb", sum.get("paymentModeInDb"));
            if (mode == null) throw new IllegalArgumentException("Unknown payment mode");
            boolean deleted = sum.has("deleted") && sum.get("deleted").getAsBoolean();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : dated(d, "payments", from, to)) {
                if (p.get("mode").equals(mode.get("paymentModeInDb")) && p.get("deleted").getAsBoolean() == deleted) {
                    JsonObject item = put(new JsonObject(), customer(d, p), "fullName", "oldCustomerId=oldSystemId", "customerNumber=customerNo");
                    list.add(put(item, p, "receiptIndex", "consumedUnits", "paidAmount=amount", "tariffAmount", "eventAmount",
                            "discountAmount", "specialDiscountAmount", "source", "createdDate=date", "createdBy"));
                }
            }
            return ok("breakdownList", list);
        });
        post(s, "readingsSummary", (q, from, to) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : d.getAsJsonArray("readingSummaryRows")) {
                JsonObject row = zero(e.getAsJsonObject().deepCopy(), "baseAmount");
                for (JsonObject r : dated(d, "readings", from, to)) {
                    if (bySource(row, r)) tally(row, "baseAmount", r.get("baseAmount"));
                }
                rows.add(row);
            }
            return ok("readingSummary", rows);
        });
        post(s, "readingsBreakdown", (q, from, to) -> {
            JsonObject row = find(d, "readingSummaryRows", "actionType", part(q, "readingSummary").get("actionType"));
            if (row == null) throw new IllegalArgumentException("Unknown reading summary");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject r : dated(d, "readings", from, to)) {
                if (bySource(row, r)) list.add(reading(d, r));
            }
            return ok("readingsBreakdownList", list);
        });
        post(s, "meterStatusSummary", (q, from, to) -> {
            Map<String, JsonObject> rows = new LinkedHashMap<>();
            for (JsonObject r : dated(d, "readings", from, to)) {
                JsonObject row = rows.computeIfAbsent(r.get("statusId").getAsString(),
                        k -> zero(put(new JsonObject(), r, "statusType=meterStatus", "statusId"), "baseAmount"));
                tally(row, "baseAmount", r.get("baseAmount"));
            }
            return ok("statusSummaryList", rows.values());
        });
        post(s, "meterStatusBreakdown", (q, from, to) -> {
            JsonElement status = part(q, "meterStatusSummary").get("statusId");
            if (find(d, "readings", "statusId", status) == null) throw new IllegalArgumentException("Unknown meter status");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject r : dated(d, "readings", from, to)) {
                if (r.get("statusId").equals(status)) list.add(reading(d, r));
            }
            return ok("readingsBreakdownList", list);
        });
        post(s, "customerSummary", (q, from, to) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : d.getAsJsonArray("customerActions")) {
                JsonObject row = zero(e.getAsJsonObject().deepCopy(), "amount");
                for (JsonObject ev : dated(d, "customerEvents", from, to)) {
                    if (ev.get("actionType").equals(row.get("actionType"))) tally(row, "amount", ev.get("chargeAmount"));
                }
                rows.add(row);
            }
            return ok("customerSummary", rows);
        });
        post(s, "customerBreakdown", (q, from, to) -> {
            JsonElement action = part(q, "customerSummaryDetailDTO").get("actionType");
            if (find(d, "customerActions", "actionType", action) == null) throw new IllegalArgumentException("Unknown customer summary");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject ev : dated(d, "customerEvents", from, to)) {
                if (ev.get("actionType").equals(action)) {
                    JsonObject item = put(new JsonObject(), customer(d, ev), "fullName", "newCustomerNumber=customerNo",
                            "oldCustomerId=oldSystemId", "zone", "ward", "customerType");
                    list.add(put(item, ev, "chargeAmount"));
                }
            }
            return ok("customerBreakdownList", list);
        });
    }

    /** A route that needs fromDate and toDate; wrong input is refused with successCode 0 and a message. */
    private static void post(StandInServer s, String name, Answer a) {
        s.route("POST", "/admin/" + name, req -> {
            JsonObject q = req.json();
            try {
                return a.answer(q, date(q, "fromDate"), date(q, "toDate"));
            } catch (IllegalArgumentException e) {
                JsonObject no = new JsonObject();
                no.addProperty("successCode", 0);
                no.addProperty("message", e.getMessage());
                return no;
            }
        });
    }

    private static LocalDate date(JsonObject q, String key) {
        if (!q.has(key)) throw new IllegalArgumentException(key + " is required");
        try {
            return LocalDate.parse(q.get(key).getAsString(), DAY);
        } catch (DateTimeException e) {
            throw new IllegalArgumentException(key + " is not a date");
        }
    }

    private static JsonObject part(JsonObject q, String key) {
        if (!q.has(key)) throw new IllegalArgumentException(key + " is required");
        return q.getAsJsonObject(key);
    }

    private static List<JsonObject> dated(JsonObject d, String kind, LocalDate from, LocalDate to) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray(kind)) {
            LocalDate day = LocalDate.parse(e.getAsJsonObject().get("date").getAsString(), DAY);
            if (!day.isBefore(from) && !day.isAfter(to)) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject find(JsonObject d, String kind, String key, JsonElement value) {
        for (JsonElement e : d.getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get(key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject customer(JsonObject d, JsonObject record) {
        return find(d, "customers", "customerNo", record.get("customerNo"));
    }

    /** A reading row of the readings and meter-status breakdowns. */
    private static JsonObject reading(JsonObject d, JsonObject r) {
        JsonObject item = put(new JsonObject(), customer(d, r), "customerName=fullName", "oldSystemId", "zone", "ward");
        return put(item, r, "customerNumber=customerNo", "readingYear", "readingMonth", "baseAmount", "meterStatus");
    }

    /** The "ALL" row counts every reading, any other row those whose source is its actionType. */
    private static boolean bySource(JsonObject row, JsonObject reading) {
        String action = row.get("actionType").getAsString();
        return action.equals("ALL") || action.equals(reading.get("source").getAsString());
    }

    /** Copies keys from one record to another: "key", or "newKey=oldKey". */
    private static JsonObject put(JsonObject to, JsonObject from, String... keys) {
        for (String k : keys) {
            String[] names = k.split("=");
            to.add(names[0], from.get(names[names.length - 1]));
        }
        return to;
    }

    private static JsonObject zero(JsonObject row, String amountKey) {
        row.addProperty("count", 0);
        row.addProperty(amountKey, 0.0);
        return row;
    }

    private static void tally(JsonObject row, String amountKey, JsonElement amount) {
        row.addProperty("count", row.get("count").getAsInt() + 1);
        row.addProperty(amountKey, row.get(amountKey).getAsDouble() + amount.getAsDouble());
    }

    private static JsonObject ok(String key, Iterable<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        JsonObject answer = new JsonObject();
        answer.addProperty("successCode", 1);
        answer.add(key, array);
        return answer;
    }
}
