package com.pritemex.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server, which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers the endpoints the app posts to from the seed data in stubs/server/seed.json, keeps what is
 * posted in memory, and serves the placeholder images under /images/.
 */
public class StandInServer {

    static final File ROOT = new File("stubs/server");
    static final Gson GSON = new Gson();

    /** The seed data; what is posted is added to its lists. */
    public final JsonObject data;
    /** The endpoint names in the order they were asked for. */
    public final List<String> requests = new ArrayList<>();
    /** What each add_* / update_* endpoint was posted, by endpoint name. */
    public final Map<String, List<Map<String, String>>> posted = new HashMap<>();
    private HttpServer http;

    public StandInServer() throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(new File(ROOT, "seed.json").toPath()), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL, ending in "/". */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized int count(String endpoint) {
        int count = 0;
        for (String request : requests) {
            if (request.equals(endpoint)) {
                count++;
            }
        }
        return count;
    }

    public synchronized List<Map<String, String>> posted(String endpoint) {
        return posted.computeIfAbsent(endpoint, k -> new ArrayList<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int code = 200;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/images/")) {
            File file = new File(ROOT, path.substring(1));
            boolean found = file.isFile() && !path.contains("..");
            code = found ? 200 : 404;
            body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            type = "image/png";
        } else {
            Map<String, String> params = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String endpoint = path.substring(1);
            JsonElement answer;
            synchronized (this) {
                requests.add(endpoint);
                answer = answer(endpoint, params);
            }
            if (answer == null) {
                code = 404;
                body = new byte[0];
            } else {
                body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private JsonElement answer(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "getOrganizationDetails":
                return data.get("organization");
            case "getAppVersion":
                return object("versionCode", data.get("versionCode").getAsString());
            case "update_mobile_info":
                return store(endpoint, p, user(p.get("user_id")) != null);
            case "user_login":
                return login(p);
            case "get_category_product_details":
                return data.get("categories");
            case "getGalleryDetails":
                return galleryOfType(p.get("type"));
            case "getNotificationList":
                return notifications(p.get("userId"), "true".equals(p.get("isLogin")));
            case "add_expense_details":
            case "add_in_out_details_new":
                JsonObject status = store(endpoint, p, user(p.get("user_id")) != null);
                status.addProperty("message", p.get("in_out_status"));
                return status;
            case "get_expense_list":
                return list(expenses(p.get("user_id")));
            case "get_category_list":
                return list(categoryList());
            case "add_enquiry":
                return store(endpoint, p, !isEmpty(p.get("name")) && !isEmpty(p.get("mobile")));
            case "get_crop_list":
                return data.get("crops");
            case "get_irrigation_list":
                return data.get("irrigations");
            case "get_farmer_details":
                return farmer(p.get("user_id"), p.get("mobile"));
            case "add_farmer_details":
                return addFarmer(p);
            case "get_bank_list":
                return list(data.getAsJsonArray("banks"));
            case "add_dealer_registration":
                return addDealer(p);
            case "get_dealer_list":
                return list(dealers(p.get("user_id")));
            case "update_dealer_location":
                return updateDealerLocation(p);
            default:
                return null;
        }
    }

    static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    static JsonObject object(String... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    /** The list answer shape the app reads as GlobalRetroResponse. */
    static JsonObject list(JsonArray result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("response", result.size() > 0);
        answer.addProperty("message", result.size() > 0 ? "" : "No records found");
        answer.add("result", result);
        return answer;
    }

    private JsonObject store(String endpoint, Map<String, String> p, boolean valid) {
        if (!valid) {
            return object("status", "error");
        }
        Map<String, String> record = new HashMap<>(p);
        record.put("date", LocalDate.now().toString());
        posted(endpoint).add(record);
        return object("status", "success");
    }

    private JsonObject user(String userId) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject login(Map<String, String> p) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("username").getAsString().equals(p.get("username")) && user.get("password").getAsString().equals(p.get("password"))) {
                if (!user.get("active").getAsBoolean()) {
                    return object("status", "deactive_user");
                }
                JsonObject answer = user.deepCopy();
                answer.remove("password");
                answer.remove("active");
                answer.addProperty("status", "success");
                String inPunch = "false";
                for (Map<String, String> punch : posted("add_in_out_details_new")) {
                    if (punch.get("user_id").equals(user.get("user_id").getAsString()) && punch.get("date").equals(LocalDate.now().toString())) {
                        inPunch = String.valueOf(punch.get("in_out_status").equals("1"));
                    }
                }
                answer.addProperty("inPunch", inPunch);
                return answer;
            }
        }
        return object("status", "invalid_user");
    }

    private JsonArray galleryOfType(String type) {
        String galleryType = "video".equals(type) ? "VIDEO" : "certificate".equals(type) ? "CERTIFICATES" : "gallery".equals(type) ? "GALLERY" : "";
        JsonArray result = new JsonArray();
        for (JsonElement entry : data.getAsJsonArray("gallery")) {
            if (entry.getAsJsonObject().get("fld_gallery_type").getAsString().equals(galleryType)) {
                result.add(entry);
            }
        }
        return result;
    }

    private JsonArray notifications(String userId, boolean isLogin) {
        JsonArray result = new JsonArray();
        for (JsonElement entry : data.getAsJsonArray("notifications")) {
            String owner = entry.getAsJsonObject().get("user_id").getAsString();
            if (owner.isEmpty() || (isLogin && owner.equals(userId))) {
                result.add(entry);
            }
        }
        return result;
    }

    private JsonArray expenses(String userId) {
        JsonArray result = new JsonArray();
        for (Map<String, String> expense : posted("add_expense_details")) {
            if (expense.get("user_id").equals(userId)) {
                result.add(object("fld_expense_date", expense.get("expenses_date"),
                        "fld_travelling_mode", expense.get("travaling_mode"),
                        "fld_visited_place", expense.get("journy_from") + " - " + expense.get("journy_to"),
                        "fld_travelling_expenses", expense.get("travaling_amount"),
                        "fld_daily_allowance", expense.get("da_expense"),
                        "fld_lodging_expenses", expense.get("lodge_expense"),
                        "fld_miscellaneous_expenses", expense.get("miscellaneous_expenses"),
                        "fld_daily_tot", expense.get("total_amount"),
                        "fld_approve_amount", "0", "fld_daily_tot_paid", "0", "fld_status", "Pending"));
            }
        }
        return result;
    }

    private JsonArray categoryList() {
        JsonArray result = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            JsonArray products = new JsonArray();
            for (JsonElement product : category.getAsJsonArray("product")) {
                products.add(object("fld_product_id", product.getAsJsonObject().get("fld_product_id").getAsString(),
                        "fld_product_name", product.getAsJsonObject().get("fld_product_name").getAsString()));
            }
            JsonObject entry = object("fld_category_id", category.get("fld_category_id").getAsString(),
                    "fld_category_name", category.get("fld_category_name").getAsString());
            entry.add("products", products);
            result.add(entry);
        }
        return result;
    }

    private JsonObject farmer(String userId, String mobile) {
        JsonObject answer = new JsonObject();
        for (Map<String, String> farmer : posted("add_farmer_details")) {
            if (farmer.get("fld_mobile_no").equals(mobile)) {
                answer.addProperty("status", true);
                answer.addProperty("message", "");
                answer.add("result", GSON.toJsonTree(farmer));
                return answer;
            }
        }
        answer.addProperty("status", false);
        answer.addProperty("message", "No farmer found");
        return answer;
    }

    private JsonObject addFarmer(Map<String, String> p) {
        if (user(p.get("user_id")) == null || isEmpty(p.get("fld_farmer_name")) || isEmpty(p.get("fld_mobile_no"))) {
            return object("status", "error");
        }
        List<Map<String, String>> farmers = posted("add_farmer_details");
        Map<String, String> farmer = new HashMap<>(p);
        farmer.remove("farmer_id");
        if (isEmpty(p.get("farmer_id"))) {
            farmer.put("fld_farmer_id", String.valueOf(farmers.size() + 1));
            farmers.add(farmer);
        } else {
            farmer.put("fld_farmer_id", p.get("farmer_id"));
            farmers.replaceAll(old -> old.get("fld_farmer_id").equals(p.get("farmer_id")) ? farmer : old);
        }
        return object("status", "success");
    }

    private JsonObject addDealer(Map<String, String> p) {
        if (user(p.get("user_id")) == null || isEmpty(p.get("person")) || isEmpty(p.get("mobile"))) {
            return object("status", "error");
        }
        JsonArray dealers = data.getAsJsonArray("dealers");
        JsonObject dealer = GSON.toJsonTree(p).getAsJsonObject();
        dealer.addProperty("fld_outlet_id", String.valueOf(dealers.size() + 1));
        dealer.addProperty("fld_outlet_person", p.get("person"));
        dealer.addProperty("fld_outlet_state", p.get("state"));
        dealers.add(dealer);
        return object("status", "success");
    }

    private JsonArray dealers(String userId) {
        JsonArray result = new JsonArray();
        for (JsonElement dealer : data.getAsJsonArray("dealers")) {
            if (dealer.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                result.add(dealer);
            }
        }
        return result;
    }

    private JsonObject updateDealerLocation(Map<String, String> p) {
        for (JsonElement dealer : dealers(p.get("user_id"))) {
            if (dealer.getAsJsonObject().get("fld_outlet_id").getAsString().equals(p.get("outlet_id"))) {
                dealer.getAsJsonObject().addProperty("latitude", p.get("latitude"));
                dealer.getAsJsonObject().addProperty("longitude", p.get("longitude"));
                return object("status", "success");
            }
        }
        return object("status", "error");
    }
}
