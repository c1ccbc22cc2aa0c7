package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The stand-in's landing services: about us, salient features, news, board members and contacts. */
final class LandingRoutes {
    private LandingRoutes() {}

    static void register(StandInServer server) {
        for (String kind : new String[] {"aboutUs", "salientFeatures", "newsAndUpdate"}) {
            server.route("GET", "/customer/" + kind + "/", req ->
                    answer(server, req.tail, "landingEntries", kind, "aboutUsDetails", "header", "message"));
        }
        server.route("GET", "/customer/staffCommittee/", req ->
                answer(server, req.tail, "boardMembers", null, "memberList", "name", "post", "phone", "photo"));
        server.route("GET", "/customer/contactList/", req ->
                answer(server, req.tail, "contacts", null, "contactList", "name", "phone"));
    }

    /** The organization's published records of data[key] (of the given kind, if any) in position order. */
    private static JsonObject answer(StandInServer server, String orgId, String key, String kind, String listKey, String... fields) {
        JsonObject out = new JsonObject();
        if (!server.data.getAsJsonObject("organization").get("orgId").getAsString().equals(orgId)) {
            out.addProperty("status", 0);
            out.addProperty("message", "Unknown organization.");
            return out;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("orgId").getAsString().equals(orgId) && o.get("published").getAsBoolean()
                    && (kind == null || kind.equals(o.get("kind").getAsString()))) rows.add(o);
        }
        rows.sort(Comparator.comparingInt(o -> o.get("position").getAsInt()));
        JsonArray list = new JsonArray();
        for (JsonObject o : rows) {
            JsonObject row = new JsonObject();
            for (String field : fields) row.add(field, o.get(field));
            list.add(row);
        }
        out.addProperty("status", 1);
        out.add(listKey, list);
        return out;
    }
}
