package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static standin.StandInServer.text;

/** The stand-in's customer services: bills and payment, account statement, readings and their upload, complaints. */
final class CustomerRoutes {
    private static final List<String> MONTHS = Arrays.asList("Baisakh", "Jestha", "Ashadh", "Shrawan", "Bhadra",
            "Ashwin", "Kartik", "Mangsir", "Poush", "Magh", "Falgun", "Chaitra");

    private CustomerRoutes() {}

    static void register(StandInServer server) {
        JsonObject d = server.data;
        server.route("POST", "/billing/statement", req -> {
            JsonObject c = customer(d, text(req.json(), "customerId"));
            if (c == null) return answer("code", 0, "No such customer.");
            JsonObject out = answer("code", 1, null);
            out.add("customerName", c.get("fullName"));
            for (String key : new String[] {"address", "ward", "zone"}) out.add(key, c.get(key));
            out.add("meterno", c.get("meterNo"));
            JsonArray statement = new JsonArray();
            double total = 0;
            for (JsonObject b : bills(d, c, true)) {
                statement.add(row(b.get("date"), b.get("desc").getAsString(), b.get("amt").getAsDouble()));
                total += b.get("amt").getAsDouble();
            }
            out.addProperty("grandTotal", total);
            out.add("statement", statement);
            return out;
        });
        server.route("POST", "/billing/payment", req -> {
            JsonObject body = req.json();
            JsonObject c = customer(d, text(body, "customerId"));
            if (c == null) return answer("code", 0, "No such customer.");
            List<JsonObject> unpaid = bills(d, c, true);
            double due = unpaid.stream().mapToDouble(b -> b.get("amt").getAsDouble()).sum();
            if (due == 0) return answer("code", 0, "There are no dues to pay.");
            if (!body.has("amount") || Math.abs(body.get("amount").getAsDouble() - due) > 0.005)
                return answer("code", 0, "The amount does not match the dues.");
            for (JsonObject b : unpaid) b.addProperty("paidOn", LocalDate.now().toString());
            return answer("code", 1, "Payment received.");
        });
        server.route("GET", "/customer/statement/", req -> {
            JsonObject c = customer(d, req.tail);
            if (c == null) return answer("status", 0, "No such customer.");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : bills(d, c, false)) {
                rows.add(row(b.get("date"), b.get("desc").getAsString(), b.get("amt").getAsDouble()));
                if (!b.get("paidOn").isJsonNull())
                    rows.add(row(b.get("paidOn"), "Payment: " + b.get("desc").getAsString(), -b.get("amt").getAsDouble()));
            }
            JsonArray statement = new JsonArray();
            byDate(rows, false).forEach(statement::add);
            JsonObject out = answer("status", 1, null);
            out.add("statement", statement);
            return out;
        });
        server.route("GET", "/customer/reading/", req -> {
            JsonObject c = customer(d, req.tail);
            if (c == null) return answer("status", 0, "No such customer.");
            JsonArray rows = new JsonArray();
            for (JsonObject r : byDate(of(d, "readings", c), true)) {
                JsonObject row = new JsonObject();
                row.addProperty("description", r.get("readingMonth").getAsString() + " " + r.get("readingYear").getAsString());
                row.add("unit", r.get("unit"));
                row.add("amount", r.get("baseAmount"));
                rows.add(row);
            }
            JsonObject out = answer("status", 1, null);
            out.add("readings", rows);
            return out;
        });
        server.route("GET", "/customer/complaintType/", req -> {
            JsonObject out = server.orgStatus(req.tail);
            if (out.get("status").getAsInt() == 1) out.add("complaintTypes", d.get("complaintTypes"));
            return out;
        });
        server.route("POST", "/customer/complain/", req -> {
            JsonObject body = req.json();
            JsonObject c = customer(d, req.tail);
            String type = typeName(d, text(body, "complaintTypeId"));
            String message = text(body, "message").trim();
            if (c == null) return answer("status", 0, "No such customer.");
            if (type == null) return answer("status", 0, "Choose a complaint type.");
            if (message.isEmpty()) return answer("status", 0, "Write your complaint.");
            JsonObject complaint = new JsonObject();
            complaint.add("customerNo", c.get("customerNo"));
            complaint.add("typeId", body.get("complaintTypeId"));
            complaint.addProperty("message", message);
            complaint.addProperty("date", LocalDate.now().toString());
            d.getAsJsonArray("complaints").add(complaint);
            return answer("status", 1, "Your complaint has been registered.");
        });
        server.route("GET", "/customer/feedback/", req -> {
            JsonObject c = customer(d, req.tail);
            if (c == null) return answer("status", 0, "No such customer.");
            JsonArray rows = new JsonArray();
            for (JsonObject f : byDate(of(d, "complaints", c), true)) {
                JsonObject row = new JsonObject();
                row.addProperty("type", typeName(d, f.get("typeId").getAsString()));
                row.add("message", f.get("message"));
                row.add("date", f.get("date"));
                rows.add(row);
            }
            JsonObject out = answer("status", 1, null);
            out.add("feedbacks", rows);
            return out;
        });
        // Multipart: a requestBody JSON part and a meterImage file part; a bad upload throws (HTTP 500).
        server.route("POST", "/customer/saveCustomerReadingEntry", req -> {
            Map<String, byte[]> parts = parts(req);
            JsonObject entry = JsonParser.parseString(new String(parts.get("requestBody"), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject c = customer(d, text(entry, "customerNumber"));
            String month = text(entry, "readingMonth");
            if (c == null || !"1".equals(text(entry, "organizationId")) || !MONTHS.contains(month)
                    || ImageIO.read(new ByteArrayInputStream(parts.get("meterImage"))) == null)
                throw new IllegalArgumentException("Not a valid reading: " + entry);
            JsonObject reading = new JsonObject();
            reading.add("customerNo", c.get("customerNo"));
            reading.addProperty("readingYear", String.valueOf(Integer.parseInt(text(entry, "readingYear"))));
            reading.addProperty("readingMonth", month);
            reading.addProperty("unit", Integer.parseInt(text(entry, "readingUnit")));
            reading.addProperty("baseAmount", 0.0);
            reading.addProperty("date", LocalDate.now().toString());
            reading.addProperty("meterStatus", "Normal");
            reading.addProperty("statusId", 1);
            reading.addProperty("source", "Self");
            d.getAsJsonArray("readings").add(reading);
            return answer("status", 1, "Reading saved.");
        });
    }

    private static JsonObject answer(String key, int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty(key, code);
        if (message != null) out.addProperty("message", message);
        return out;
    }

    /** Sorts records by date; newest first puts the later-added of a same-day pair first. */
    private static List<JsonObject> byDate(List<JsonObject> records, boolean newestFirst) {
        Comparator<JsonObject> order = Comparator.comparing(r -> r.get("date").getAsString());
        if (newestFirst) Collections.reverse(records);
        records.sort(newestFirst ? order.reversed() : order);
        return records;
    }

    private static JsonObject row(JsonElement date, String desc, double amt) {
        JsonObject row = new JsonObject();
        row.add("date", date);
        row.addProperty("desc", desc);
        row.addProperty("amt", amt);
        return row;
    }

    private static JsonObject customer(JsonObject d, String customerNo) {
        for (JsonElement e : d.getAsJsonArray("customers")) {
            if (e.getAsJsonObject().get("customerNo").getAsString().equals(customerNo)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The records of one customer in the array named kind. */
    private static List<JsonObject> of(JsonObject d, String kind, JsonObject c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("customerNo").equals(c.get("customerNo"))) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static List<JsonObject> bills(JsonObject d, JsonObject c, boolean unpaidOnly) {
        List<JsonObject> out = of(d, "bills", c);
        if (unpaidOnly) out.removeIf(b -> !b.get("paidOn").isJsonNull());
        return out;
    }

    private static String typeName(JsonObject d, String id) {
        for (JsonElement e : d.getAsJsonArray("complaintTypes")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject().get("name").getAsString();
        }
        return null;
    }

    private static Map<String, byte[]> parts(StandInServer.Request req) {
        String type = req.header("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : new String(req.body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) continue;
            parts.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
