/*
 * Stand-in for the geocoding service, which this machine cannot reach: a small HTTP server on
 * 127.0.0.1 that answers the geocode JSON for the "address" of the query string from the table
 * of places beside it (places.tsv: name, latitude, longitude). A known place answers status OK
 * with results[0].geometry.location; any other address answers ZERO_RESULTS.
 */
package com.solvibex.location.map.geocode;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocodeServer {
    private final Map<String, double[]> places = new HashMap<>();
    private final HttpServer server;

    /** Starts on a free port of 127.0.0.1. */
    public GeocodeServer() throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                GeocodeServer.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] fields = line.split("\t");
                places.put(fields[0].toLowerCase(Locale.ROOT),
                        new double[] {Double.parseDouble(fields[1]), Double.parseDouble(fields[2])});
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = answer(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    /** The address to give GetLocationFromAddress.geocodeAddress. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/api/geocode/json";
    }

    public void stop() {
        server.stop(0);
    }

    String answer(String query) {
        String address = "";
        if (query != null) {
            // Every parameter but address is ignored, so no API key is needed, while the Geocoding
            // API denies a request without one.
            for (String pair : query.split("&")) {
                if (pair.startsWith("address=")) {
                    address = URLDecoder.decode(pair.substring("address=".length()), StandardCharsets.UTF_8);
                }
            }
        }
        // Only an exact, case-insensitive match of a listed name is found, and the answer holds
        // nothing but the location, while the Geocoding API matches addresses loosely and also
        // returns formatted_address and address_components.
        double[] place = places.get(address.trim().toLowerCase(Locale.ROOT));
        try {
            JSONObject json = new JSONObject();
            JSONArray results = new JSONArray();
            if (place != null) {
                JSONObject location = new JSONObject().put("lat", place[0]).put("lng", place[1]);
                results.put(new JSONObject().put("geometry", new JSONObject().put("location", location)));
            }
            json.put("results", results);
            json.put("status", place != null ? "OK" : "ZERO_RESULTS");
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
