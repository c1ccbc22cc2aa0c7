package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The stand-in's tariff services: the customer types and tap sizes, and each pair's unit slabs. */
final class TariffRoutes {
    private TariffRoutes() {}

    static void register(StandInServer server) {
        server.route("GET", "/info/tariffparamsdedicated/", req -> {
            JsonObject out = server.orgStatus(req.tail);
            if (out.get("status").getAsInt() == 1) {
                out.add("customerTypes", server.data.get("tariffCustomerTypes"));
                out.add("tapSizes", server.data.get("tariffTapSizes"));
            }
            return out;
        });
        server.route("GET", "/customer/allTariffDetails/", req -> {
            JsonObject out = server.orgStatus(req.tail);
            if (out.get("status").getAsInt() != 1) return out;
            JsonArray pairs = new JsonArray();
            int detailId = 0;
            for (JsonElement type : server.data.getAsJsonArray("tariffCustomerTypes")) {
                for (JsonElement size : server.data.getAsJsonArray("tariffTapSizes")) {
                    JsonObject t = type.getAsJsonObject(), s = size.getAsJsonObject();
                    JsonArray details = new JsonArray();
                    for (JsonElement e : server.data.getAsJsonArray("tariffSlabs")) {
                        JsonObject slab = e.getAsJsonObject();
                        if (!slab.get("customerTypeId").equals(t.get("id")) || !slab.get("tapSizeId").equals(s.get("id"))) continue;
                        long from = slab.get("fromUnit").getAsLong();
                        JsonElement to = slab.get("toUnit");
                        JsonObject row = new JsonObject();
                        row.addProperty("id", ++detailId);
                        row.addProperty("customerTapTypeId", pairs.size() + 1);
                        row.addProperty("fromUnit", from);
                        row.add("toUnit", to);
                        row.add("rate", slab.get("rate"));
                        row.addProperty("description", (to.isJsonNull() ? "Above " + from : from == 0 ? "Up to " + to
                                : (from + 1) + " - " + to) + " units: Rs. " + slab.get("rate").getAsString() + " per unit");
                        details.add(row);
                    }
                    if (details.size() == 0) continue;
                    JsonObject pair = new JsonObject();
                    pair.addProperty("id", pairs.size() + 1);
                    pair.add("customerTypeId", t.get("id"));
                    pair.add("tapSizeId", s.get("id"));
                    pair.addProperty("customerTypeAndTapSizeCombined",
                            t.get("displayValue").getAsString() + " - " + s.get("displayValue").getAsString());
                    pair.add("allTariffDetails", details);
                    pairs.add(pair);
                }
            }
            out.add("customerTapType", pairs);
            return out;
        });
    }
}
