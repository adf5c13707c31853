// A stand-in for the app's remote API server (GlobalUtilitiesVars.onlineApiServer): a small HTTP
// server on this machine that answers POST <base>/methods/?method=<name> with form parameters, as
// DownloadProvider sends them, from what it stores in memory and from its data file
// (stubs/api-data.json: settings, extended settings, in-house ads, banners, donation totals).
package com.velvovia.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Methods and replies (every reply is JSON; Subscriptions replies carry the app's Subscriptions
 * field names, all values as strings):
 * <ul>
 * <li>getAppSettings(hiddenIds, lang, ...): the data file's "settings" plus jsonAppExtendedSettings,
 * remoteMickecastAds (the "ads" whose idAd is not in the hiddenIds CSV) and remoteBannerMickecastAds
 * ("banners"), each of the three as a JSON array text.</li>
 * <li>saveLocalAppData(userId, appType, leData): keeps leData (a JSON map of strings) per user and app
 * type; replies {"result":"OK"}. getLocalAppData(userId, appType): that map, or {}.
 * getGlobalAppData(userId): the app types that user has backed up, as an array of strings.</li>
 * <li>addSubscription / updateSubscription (identifier, token, name, exp, active, package, orderId,
 * subType, price, currency, deviceId, isManual): store the donation and reply it.</li>
 * <li>isSubscribed(identifier): the user's active subscription, or {}. validateSingle(identifier = a
 * purchase token): the active donation with that token, or {}. getActiveDonation(identifier): the
 * active donation (if any) plus the data file's "donationInfo" totals.</li>
 * </ul>
 * A donation is active while isActive is "true" and expDate ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd")
 * is empty or still ahead. Unknown methods get 404.
 */
public class ApiServerStandIn extends LoopbackServer {
    public static final int DEFAULT_PORT = 8093;

    private final JsonObject data;
    private final Map<String, Map<String, String>> appData = new HashMap<>();
    private final List<Map<String, String>> subscriptions = new ArrayList<>();

    public ApiServerStandIn() throws IOException {
        this(new File("stubs/api-data.json"));
    }

    public ApiServerStandIn(File dataFile) throws IOException {
        super("/methods");
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        try {
            if (!exchange.getRequestMethod().equals("POST")) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            Map<String, String> params;
            try (InputStream in = exchange.getRequestBody()) {
                params = parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            String reply = answer(query.getOrDefault("method", ""), params);
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = ascii(reply).getBytes(StandardCharsets.US_ASCII);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private synchronized String answer(String method, Map<String, String> params) {
        Gson gson = new Gson();
        switch (method) {
            case "getAppSettings":
                JsonObject settings = data.getAsJsonObject("settings").deepCopy();
                String hiddenIds = params.getOrDefault("hiddenIds", "");
                JsonArray ads = new JsonArray();
                for (JsonElement ad : data.getAsJsonArray("ads")) {
                    if (!hiddenIds.contains("," + ad.getAsJsonObject().get("idAd").getAsString() + ",")) {
                        ads.add(ad);
                    }
                }
                settings.addProperty("jsonAppExtendedSettings", gson.toJson(data.get("extendedSettings")));
                settings.addProperty("remoteMickecastAds", gson.toJson(ads));
                settings.addProperty("remoteBannerMickecastAds", gson.toJson(data.get("banners")));
                return gson.toJson(settings);
            case "saveLocalAppData":
                Map<String, String> stored = new LinkedHashMap<>();
                JsonElement leData = JsonParser.parseString(params.getOrDefault("leData", "null"));
                if (leData.isJsonObject()) {
                    stored = toMap(leData.getAsJsonObject());
                }
                appData.put(params.get("userId") + "|" + params.get("appType"), stored);
                return "{\"result\":\"OK\"}";
            case "getLocalAppData":
                Map<String, String> found = appData.get(params.get("userId") + "|" + params.get("appType"));
                return gson.toJson(found != null ? found : new LinkedHashMap<String, String>());
            case "getGlobalAppData":
                List<String> appTypes = new ArrayList<>();
                for (String key : appData.keySet()) {
                    if (key.startsWith(params.get("userId") + "|")) {
                        appTypes.add(key.substring(key.indexOf('|') + 1));
                    }
                }
                return gson.toJson(appTypes);
            case "addSubscription":
            case "updateSubscription":
                Map<String, String> sub = find("subToken", params.get("token"));
                if (sub == null) {
                    sub = new LinkedHashMap<>();
                    sub.put("isActive", "true");
                    subscriptions.add(sub);
                }
                String[][] names = {{"identifier", "userIdentifier"}, {"token", "subToken"}, {"name", "subName"},
                        {"exp", "expDate"}, {"active", "isActive"}, {"package", "appPackage"}, {"orderId", "orderId"},
                        {"subType", "subType"}, {"price", "price"}, {"currency", "currency"},
                        {"deviceId", "deviceId"}, {"isManual", "isManual"}};
                for (String[] name : names) {
                    if (params.containsKey(name[0])) {
                        sub.put(name[1], params.get(name[0]));
                    }
                }
                return gson.toJson(sub);
            case "isSubscribed":
                return gson.toJson(orEmpty(findActive("userIdentifier", params.get("identifier"))));
            case "validateSingle":
                return gson.toJson(orEmpty(findActive("subToken", params.get("identifier"))));
            case "getActiveDonation":
                Map<String, String> donation = new LinkedHashMap<>(orEmpty(findActive("userIdentifier", params.get("identifier"))));
                donation.putAll(toMap(data.getAsJsonObject("donationInfo")));
                return gson.toJson(donation);
        }
        return null;
    }

    private Map<String, String> find(String field, String value) {
        for (Map<String, String> sub : subscriptions) {
            if (value != null && value.equals(sub.get(field))) {
                return sub;
            }
        }
        return null;
    }

    private Map<String, String> findActive(String field, String value) {
        Map<String, String> active = null;
        for (Map<String, String> sub : subscriptions) {
            if (value != null && value.equals(sub.get(field)) && isActive(sub)) {
                active = sub;
            }
        }
        return active;
    }

    private static boolean isActive(Map<String, String> sub) {
        if (!"true".equalsIgnoreCase(sub.get("isActive"))) {
            return false;
        }
        String exp = sub.get("expDate");
        if (exp == null || exp.trim().isEmpty()) {
            return true;
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(exp.trim()).after(new Date());
            } catch (Exception e) {
                // try the next pattern
            }
        }
        return false;
    }

    private static Map<String, String> orEmpty(Map<String, String> map) {
        return map != null ? map : new LinkedHashMap<String, String>();
    }

    private static Map<String, String> toMap(JsonObject object) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            map.put(entry.getKey(), entry.getValue().isJsonNull() ? null : entry.getValue().getAsString());
        }
        return map;
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return map;
    }

    /**
     * Escapes non-ASCII characters as \\uXXXX (they only occur inside JSON strings), so the reply
     * reads the same whatever charset the client decodes it with.
     */
    private static String ascii(String json) {
        StringBuilder builder = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            if (c < 128) {
                builder.append(c);
            } else {
                builder.append(String.format("\\u%04x", (int) c));
            }
        }
        return builder.toString();
    }

    /**
     * Arguments: [port (default 8093; 0 = any free port)] [data file (default stubs/api-data.json)].
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ApiServerStandIn apiServer = args.length > 1 ? new ApiServerStandIn(new File(args[1])) : new ApiServerStandIn();
        System.out.println("API server stand-in at " + apiServer.start(port));
    }
}
