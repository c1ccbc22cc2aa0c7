package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.StandInServer.text;

/** The stand-in's login services: slider images, organization user, customer and admin login. */
final class LoginRoutes {
    private LoginRoutes() {}

    static void register(StandInServer server) {
        JsonObject org = server.data.getAsJsonObject("organization");
        server.route("GET", "/customer/sliderImages/", req -> {
            JsonObject out = server.orgStatus(req.tail);
            if (out.get("status").getAsInt() == 1) out.add("imagesList", server.data.get("sliderImages"));
            return out;
        });
        server.route("GET", "/customer/organizationUser/", req -> {
            JsonObject out = server.orgStatus(req.tail);
            if (out.get("status").getAsInt() == 1) {
                for (String key : new String[] {"user", "merchantId", "merchantSecret"}) out.add(key, org.get(key));
            }
            return out;
        });
        server.route("POST", "/customer/login", req -> {
            JsonObject body = req.json();
            JsonObject out = new JsonObject();
            for (JsonElement e : server.data.getAsJsonArray("customers")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("mobile").getAsString().equals(text(body, "mobile_number"))
                        && c.get("customerNo").getAsString().equals(text(body, "customer_number"))) {
                    out.addProperty("status", 1);
                    for (String key : new String[] {"customerId", "customerNo", "oldSystemId"}) out.add(key, c.get(key));
                    out.addProperty("photoUrl", c.get("photoUrl").isJsonNull() ? "" : c.get("photoUrl").getAsString());
                    return out;
                }
            }
            out.addProperty("status", 0);
            out.addProperty("message", "Mobile number and registration number do not match.");
            return out;
        });
        server.route("POST", "/admin/loginRequest", req -> {
            JsonObject body = req.json();
            JsonObject out = new JsonObject();
            for (JsonElement e : server.data.getAsJsonArray("admins")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("orgId").getAsString().equals(text(body, "orgId"))
                        && a.get("username").getAsString().equals(text(body, "username"))
                        && a.get("password").getAsString().equals(text(body, "password"))) {
                    out.addProperty("successCode", 1);
                    return out;
                }
            }
            out.addProperty("successCode", 0);
            out.addProperty("message", "Invalid username or password.");
            return out;
        });
    }
}
