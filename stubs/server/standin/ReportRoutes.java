package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The stand-in's report services (outstanding, bank, advance, stock). */
final class ReportRoutes {
    private ReportRoutes() {}

    private interface Report {
        JsonArray list(JsonObject data, JsonObject body);
    }

    static void register(StandInServer server) {
        report(server, "/admin/advanceAmountSummary", "advanceAmountList", ReportRoutes::advances);
        report(server, "/admin/bankDetailsSummary", "bankClosingList", ReportRoutes::banks);
        report(server, "/admin/outstandingSummary", "outstandingList", ReportRoutes::outstanding);
        report(server, "/admin/closingStockSummary", "closingStockList", ReportRoutes::stock);
    }

    private static void report(StandInServer server, String path, String key, Report report) {
        server.route("POST", path, req -> {
            JsonObject body = req.json(), answer = new JsonObject();
            try {
                if (!"1".equals(str(body, "orgId"))) throw new IllegalArgumentException("Unknown organization");
                answer.add(key, report.list(server.data, body));
                answer.addProperty("successCode", 1);
            } catch (IllegalArgumentException e) {
                answer.addProperty("successCode", 0);
                answer.addProperty("message", e.getMessage());
            }
            return answer;
        });
    }

    private static JsonArray advances(JsonObject data, JsonObject body) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("customers")) {
            JsonObject c = e.getAsJsonObject();
            if (num(c, "advanceAmount") <= 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("fullName", str(c, "fullName"));
            o.addProperty("customerNumber", str(c, "customerNo"));
            o.addProperty("oldSystemId", str(c, "oldSystemId"));
            o.addProperty("zone", str(c, "zone"));
            o.addProperty("ward", str(c, "ward"));
            o.addProperty("advanceAmt", num(c, "advanceAmount"));
            list.add(o);
        }
        return list;
    }

    /** Closing balance = opening balance + the signed transactions. */
    private static JsonArray banks(JsonObject data, JsonObject body) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("banks")) {
            JsonObject b = e.getAsJsonObject();
            double closing = num(b, "openingBalance");
            for (JsonElement t : b.getAsJsonArray("transactions")) closing += t.getAsDouble();
            JsonObject o = new JsonObject();
            o.addProperty("bankName", str(b, "bankName"));
            o.addProperty("accountName", str(b, "accountName"));
            o.addProperty("bankAccountNumber", str(b, "bankAccountNumber"));
            o.addProperty("closingBalance", closing);
            list.add(o);
        }
        return list;
    }

    /**
     * Dues are the customer's unpaid bills (customer.json); a bill is for the reading whose month and
     * year end its description. Unpaid bills older than the newest draw a 10% late fine; the advance
     * is set against the total.
     */
    private static JsonArray outstanding(JsonObject data, JsonObject body) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("customers")) {
            JsonObject c = e.getAsJsonObject(), acct = new JsonObject();
            String no = str(c, "customerNo");
            for (JsonObject a : of(data, "accounts", no)) acct = a;
            List<JsonObject> unpaid = of(data, "bills", no);
            unpaid.removeIf(b -> str(b, "paidOn") != null);
            if (unpaid.isEmpty()) continue;
            String newest = str(unpaid.get(unpaid.size() - 1), "date");
            double due = 0, fine = 0;
            for (JsonObject b : unpaid) {
                due += num(b, "amt");
                if (str(b, "date").compareTo(newest) < 0) fine += num(b, "amt") / 10;
            }
            List<String> months = new ArrayList<>();
            int units = 0;
            for (JsonObject r : of(data, "readings", no)) {
                String month = str(r, "readingMonth") + " " + str(r, "readingYear");
                if (unpaid.stream().anyMatch(b -> str(b, "desc").endsWith(month))) {
                    months.add(month);
                    units += (int) num(r, "unit");
                }
            }
            String duration = months.isEmpty() ? null : months.get(0);
            if (months.size() > 1) duration += " - " + months.get(months.size() - 1);
            JsonObject o = new JsonObject();
            o.addProperty("customerName", str(c, "fullName"));
            o.addProperty("oldSystemId", str(c, "oldSystemId"));
            o.addProperty("customerNumber", no);
            o.addProperty("duration", duration);
            o.addProperty("phone", str(c, "mobile"));
            o.addProperty("address", str(c, "address"));
            o.addProperty("zone", str(c, "zone"));
            o.addProperty("ward", str(c, "ward"));
            o.addProperty("toPay", due + fine + num(acct, "eventCharge") - num(c, "advanceAmount"));
            o.addProperty("unit", units);
            o.addProperty("discountPenal", fine);
            o.addProperty("meterReadingOrder", (int) num(acct, "readingOrder"));
            o.addProperty("eventCharge", num(acct, "eventCharge"));
            o.addProperty("noOfMonth", months.size());
            o.addProperty("totalOutstanding", due);
            o.addProperty("customerId", (int) num(c, "customerId"));
            o.addProperty("emiAmount", num(acct, "emiAmount"));
            o.addProperty("emiDp", num(acct, "emiDp"));
            o.addProperty("advanceAmount", num(c, "advanceAmount"));
            o.addProperty("isHasSpecialDiscount", acct.has("specialDiscount") && acct.get("specialDiscount").getAsBoolean());
            o.addProperty("isHasSchemeDiscount", acct.has("schemeDiscount") && acct.get("schemeDiscount").getAsBoolean());
            list.add(o);
        }
        return list;
    }

    /** Closing quantity = the signed stock movements dated up to fromDate (yyyy-M-d). */
    private static JsonArray stock(JsonObject data, JsonObject body) {
        LocalDate upTo;
        try {
            upTo = LocalDate.parse(String.valueOf(str(body, "fromDate")), DateTimeFormatter.ofPattern("yyyy-M-d"));
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("fromDate must be a date (yyyy-M-d)");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("stockItems")) {
            JsonObject item = e.getAsJsonObject();
            double qty = 0;
            for (JsonElement m : data.getAsJsonArray("stockMoves")) {
                JsonObject move = m.getAsJsonObject();
                if (str(item, "code").equals(str(move, "code")) && !LocalDate.parse(str(move, "date")).isAfter(upTo)) qty += num(move, "qty");
            }
            JsonObject o = new JsonObject();
            o.addProperty("name", str(item, "name"));
            o.addProperty("code", str(item, "code"));
            o.addProperty("category", str(item, "category"));
            o.addProperty("subCategory", str(item, "subCategory"));
            o.addProperty("closingQty", qty);
            o.addProperty("rate", num(item, "rate"));
            o.addProperty("amount", qty * num(item, "rate"));
            list.add(o);
        }
        return list;
    }

    /** The records of data[kind] that belong to customer [no], by date. */
    private static List<JsonObject> of(JsonObject data, String kind, String no) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(kind)) {
            if (no.equals(str(e.getAsJsonObject(), "customerNo"))) out.add(e.getAsJsonObject());
        }
        out.sort(Comparator.comparing(o -> String.valueOf(str(o, "date"))));
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private static double num(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? 0 : v.getAsDouble();
    }
}
