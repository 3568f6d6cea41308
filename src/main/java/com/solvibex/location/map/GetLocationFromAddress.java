package com.solvibex.location.map;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Performs blocking network I/O, so it must not be called on the main thread.
 */
public class GetLocationFromAddress {
    /**
     * The geocoding service asked; runs and tests point it at a server on this machine.
     */
    public static String geocodeAddress = "https://maps.google.com/maps/api/geocode/json";

    public static JSONObject getLocationInfo(String address) {
        StringBuilder stringBuilder = new StringBuilder();

        try {
            // The address is URL-encoded so spaces and non-ASCII text form a valid query string;
            // "a b" becomes "a+b".
            address = URLEncoder.encode(address, "UTF-8");
            final String url = geocodeAddress + "?address=" + address + "&sensor=false";


            HttpPost httppost = new HttpPost(url);
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(httppost);
            HttpEntity entity = response.getEntity();
            InputStream stream = entity.getContent();
            // The response is JSON, read as UTF-8 so that non-ASCII place names stay whole.
            Reader reader = new InputStreamReader(stream, "UTF-8");
            int b;
            while ((b = reader.read()) != -1) {
                stringBuilder.append((char) b);
            }
            // Shutting the client down closes its connection and the stream.
            client.getConnectionManager().shutdown();
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }

        // Returns an empty object when the request or parsing fails, never null.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject = new JSONObject(stringBuilder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
