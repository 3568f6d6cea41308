/*
 * Robolectric tests of the Firestore bridge. Native code addresses a store object by id (store,
 * native value 21) and passes each request as a JSON string with a block_key. The answer comes
 * back as the JSON argument of a nativeOnQuery call. The helpers add documents, run queries and
 * parse that last call. The tests cover nested data and geo points, filtering, ordering and
 * limits, a geo box search, update, delete and malformed input.
 */
package com.solvibex.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.solvibex.natives.Natives;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class KJFirebaseFirestoreTest {
    @Before
    public void start() {
        Natives.start();
        KJFirebaseFirestore.createNativeStatic(21L, "store");
        Natives.idle();
    }

    /**
     * datas is itself a JSON string nested inside the request, not a JSON object.
     */
    private static void add(String collection, String datas) throws Exception {
        KJFirebaseFirestore.addDocumentWithDataStatic("store", new JSONObject().put("collection_path", collection)
                .put("datas", datas).put("block_key", "added").toString());
        Natives.idle();
    }

    /** What the last call reached nativeOnQuery with. */
    private static JSONObject answer() throws Exception {
        Natives.idle();
        String call = Natives.calls.get(Natives.calls.size() - 1);
        // Strips the nativeOnQuery[21, prefix and the closing bracket from the recorded call to
        // leave the answer JSON. It reads the last recorded call, so it must run right after the
        // request it checks.
        return new JSONObject(call.substring("nativeOnQuery[21, ".length(), call.length() - 1));
    }

    private static JSONArray query(String collection, String querys) throws Exception {
        // The request is built by concatenation, so querys must already be JSON array text.
        KJFirebaseFirestore.query("store", "{\"collection_path\":\"" + collection + "\",\"querys\":" + querys
                + ",\"block_key\":\"q\"}");
        return answer().getJSONArray("document_snapshots");
    }

    @Test
    public void addStoresTheDocumentAndAnswersTheBlockKey() throws Exception {
        // A firestore_geo_point entry names its key and coordinates, and reading the document back
        // must return that same key.
        add("shops", "{\"rank\":3,\"rate\":4.5,\"owner\":{\"name\":\"Lee\"},\"name\":\"Cafe\",\"menu\":[{\"item\":\"tea\",\"price\":3}],"
                + "\"firestore_geo_point\":{\"key\":\"where\",\"latitude\":37.5,\"longitude\":127.0}}");
        // An add answers only with its block_key.
        assertEquals(List.of("nativeOnQuery[21, {\"block_key\":\"added\"}]"), Natives.calls);
        JSONObject stored = query("shops", "[]").getJSONObject(0);
        assertEquals(4.5, stored.getDouble("rate"), 0);
        assertEquals("Lee", stored.getJSONObject("owner").getString("name"));
        assertEquals("tea", stored.getJSONArray("menu").getJSONObject(0).getString("item"));
        assertEquals("where", stored.getJSONObject("firestore_geo_point").getString("key"));
    }

    @Test
    public void queryFiltersOrdersAndLimits() throws Exception {
        add("scores", "{\"kind\":\"a\",\"score\":30}");
        add("scores", "{\"kind\":\"a\",\"score\":10}");
        add("scores", "{\"kind\":\"a\",\"score\":20.5}");
        add("scores", "{\"kind\":\"b\",\"score\":5}");
        // The string score is expected to drop out of the numeric isLessThan filter.
        add("scores", "{\"kind\":\"a\",\"score\":\"high\"}");
        JSONArray snapshots = query("scores", "[{\"query\":\"isEqualTo\",\"field\":\"kind\",\"value\":\"a\"},"
                + "{\"query\":\"isLessThan\",\"field\":\"score\",\"value\":100},"
                + "{\"query\":\"queryOrderedByField\",\"field\":\"score\",\"value\":0},"
                + "{\"query\":\"queryLimitedTo\",\"field\":\"\",\"value\":2}]");
        // Trace: kind a leaves 30, 10, 20.5 and high. Below 100 leaves 30, 10 and 20.5. Ordering
        // gives 10, 20.5, 30, and the limit of 2 keeps 10 and 20.5.
        assertEquals(2, snapshots.length());
        assertEquals(10, snapshots.getJSONObject(0).getInt("score"));
        assertEquals(20.5, snapshots.getJSONObject(1).getDouble("score"), 0);
        JSONArray ids = answer().getJSONArray("document_ids");
        // document_id must equal the last entry of document_ids, here index 1 of the two.
        assertEquals(ids.get(1), answer().getString("document_id"));
        // Matches each stored document to the index of its score in the expected order, so
        // document_ids must follow the query's ordering.
        for (QueryDocumentSnapshot document : FirebaseFirestore.getInstance().collection("scores").get().getResult()) {
            int i = List.of(10, 20.5).indexOf(document.getData().get("score"));
            if (i >= 0) {
                assertEquals(document.getId(), ids.get(i));
            }
        }
    }

    @Test
    public void queryGeoPointFindsThePlacesInTheBox() throws Exception {
        // With distance 10 around 37.5, 127.0, only the spot 0.045 degrees north is expected in
        // the box, not the one 0.45 degrees north.
        add("spots", "{\"name\":\"near\",\"firestore_geo_point\":{\"key\":\"loc\",\"latitude\":37.545,\"longitude\":127.0}}");
        add("spots", "{\"name\":\"far\",\"firestore_geo_point\":{\"key\":\"loc\",\"latitude\":37.95,\"longitude\":127.0}}");
        KJFirebaseFirestore.queryGeoPoint("store", "{\"collection_path\":\"spots\",\"field_name\":\"loc\","
                + "\"latitude\":37.5,\"longitude\":127.0,\"distance\":10,\"block_key\":\"geo\"}");
        JSONArray found = answer().getJSONArray("document_snapshots");
        assertEquals(1, found.length());
        assertEquals("near", found.getJSONObject(0).getString("name"));
    }

    @Test
    public void updateChangesAFieldAndDeleteRemovesTheDocument() throws Exception {
        add("users", "{\"name\":\"kim\",\"level\":1}");
        // The id is read straight from Firestore, because an add answers with its block_key only.
        String id = FirebaseFirestore.getInstance().collection("users").get().getResult().iterator().next().getId();
        String ref = "{\"collection_path\":\"users\",\"document_id\":\"" + id + "\",\"block_key\":\"u\",";
        // datas holds escaped JSON, so the update carries level 2 as its own string.
        KJFirebaseFirestore.updateDataStatic("store", ref + "\"datas\":\"{\\\"level\\\":2}\"}");
        Natives.idle();
        JSONObject updated = query("users", "[]").getJSONObject(0);
        assertEquals(2, updated.getInt("level"));
        // The update must keep the name kim while level becomes 2.
        assertEquals("kim", updated.getString("name"));

        // Delete still takes a datas field, here an empty object.
        KJFirebaseFirestore.deleteDataStatic("store", ref + "\"datas\":\"{}\"}");
        Natives.idle();
        assertEquals(0, query("users", "[]").length());
    }

    @Test
    public void malformedJsonAlertsAndUnknownIdsDoNothing() throws Exception {
        // Truncated JSON must raise an alert dialog, and the test expects no exception to escape.
        KJFirebaseFirestore.addDocumentWithDataStatic("store", "{\"collection_path\":");
        Natives.idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // An id with no registered object must produce no native call.
        KJFirebaseFirestore.query("nobody", "{\"collection_path\":\"users\",\"querys\":[],\"block_key\":\"q\"}");
        Natives.idle();
        assertEquals(List.of(), Natives.calls);
    }
}
