/*
 * Connects native code to Cloud Firestore. Static entry points take a native id and a JSON string,
 * move to the UI thread, find the registered instance, read fields such as collection_path,
 * document_id, datas, querys and block_key, and call the instance methods.
 * convertNativeFirestoreValue turns native JSON into maps Firestore can store, carrying a GeoPoint
 * under the special key firestore_geo_point. queryAddOnCompleteListener reverses this for query
 * results. Replies go to native through nativeOnQuery as JSON that echoes the request's block_key.
 * A JSON parse error shows an alert and drops that call.
 */
package com.solvibex.firebase;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;
import com.solvibex.KJActivity;
import com.solvibex.foundation.KJObjectManager;
import com.solvibex.foundation.KJObjectNative;
import com.solvibex.support.KJDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KJFirebaseFirestore implements KJObjectNative {
    private long _internal = 0;
    /**
     * These strings must match the "query" value sent from native. They are final fields with
     * literal values, which lets the switch in query use them as case labels. A query type not
     * listed here is silently skipped.
     */
    final String QUERY_TYPE_isEqualTo = "isEqualTo";
    final String QUERY_TYPE_isLessThan = "isLessThan";
    final String QUERY_TYPE_isLessThanOrEqualTo = "isLessThanOrEqualTo";
    final String QUERY_TYPE_isGreaterThan = "isGreaterThan";
    final String QUERY_TYPE_isGreaterThanOrEqualTo = "isGreaterThanOrEqualTo";
    final String QUERY_TYPE_arrayContains = "ArrayContains";
    final String QUERY_TYPE_queryOrderedByField = "queryOrderedByField";
    final String QUERY_TYPE_queryLimitedTo = "queryLimitedTo";

    /**
     * For an added document the JSON holds only block_key; for queries it also holds document_id,
     * document_ids and document_snapshots.
     */
    public static native void nativeOnQuery(long internal_, String jsonString);

    public static void releaseNativeStatic(final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {
            public void run() {
                KJFirebaseFirestore firestore = (KJFirebaseFirestore) KJObjectManager.nativeObject( nativeId_ );
                if (firestore != null) {
                    firestore.releaseNative();
                    KJObjectManager.removeNativeObject( nativeId_ );
                }
            }
        });
    }

    /**
     * Returns null at once, as in the auth class; the instance exists only after the UI-thread
     * runnable has registered it.
     */
    static Object createNativeStatic(final long internal_, final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {
            public void run() {
                KJFirebaseFirestore firestore = new KJFirebaseFirestore(internal_);
                KJObjectManager.addNativeObject( nativeId_, firestore );
            }
        });
        return null;
    }

    /**
     * Needs collection_path, datas and block_key. datas is read with getString and parsed again by
     * convertNativeFirestoreValue. If any key is missing, a JSONException is thrown, an alert is
     * shown and nothing is added.
     */
    public static void addDocumentWithDataStatic(final String nativeId_, final String jsonString_) {
        KJActivity.safeUiThread(new Runnable() {
            public void run() {
                KJFirebaseFirestore firestore = (KJFirebaseFirestore)KJObjectManager.nativeObject( nativeId_ );
                if (firestore != null) {
                    try {
                        JSONObject json = new JSONObject(jsonString_);
                        String   collectionPath = json.getString("collection_path");
                        // convertNativeFirestoreValue does not throw on bad JSON; it returns
                        // whatever it converted before the error, so the add still goes ahead with
                        // that partial or empty map.
                        Map<String, Object> datas = KJFirebaseFirestore.convertNativeFirestoreValue(json.getString("datas"));
                        String blockKey = json.getString("block_key");
                        firestore.addDocumentWithData(collectionPath, datas, blockKey);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        KJDebug.showAlert( "JSON Error : " + e.toString() );
                    }
                }
            }
        });
    }

    /**
     * querys is an array of objects, each with query, field and value; query applies them in array
     * order.
     */
    public static void query(final String nativeId_, final String jsonString_) {
        KJActivity.safeUiThread(new Runnable() {
            public void run() {
                KJFirebaseFirestore firestore = (KJFirebaseFirestore)KJObjectManager.nativeObject( nativeId_ );
                if (firestore != null) {
                    try {
                        JSONObject json = new JSONObject(jsonString_);
                        String collectionPath = json.getString("collection_path");
                        JSONArray querys = json.getJSONArray("querys");
                        String blockKey = json.getString("block_key");
                        firestore.query(collectionPath, querys, blockKey);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        KJDebug.showAlert( "JSON Error : " + e.toString() );
                    }
                }
            }
        });
    }

    /**
     * Needs collection_path, field_name, latitude, longitude, distance (in kilometres, per
     * queryGeoPoint) and block_key, all of them required.
     */
    public static void queryGeoPoint(final String nativeId_, final String jsonString_) {
        KJActivity.safeUiThread(new Runnable() {
            public void run() {
                KJFirebaseFirestore firestore = (KJFirebaseFirestore)KJObjectManager.nativeObject( nativeId_ );
                if (firestore != null) {
                    try {
                        JSONObject json = new JSONObject(jsonString_);
                        String collectionPath = json.getString("collection_path");
                        String fieldName = json.getString("field_name");
                        double latitude = json.getDouble("latitude");
                        double longitude = json.getDouble("longitude");
                        double distance = json.getDouble("distance");
                        String blockKey = json.getString("block_key");
                        firestore.queryGeoPoint(collectionPath, fieldName, latitude, longitude, distance, blockKey);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        KJDebug.showAlert( "JSON Error : " + e.toString() );
                    }
                }
            }
        });
    }

    /**
     * Converts one JSON object into a map, key by key. For example,
     * {"name":"a","firestore_geo_point":{"key":"loc","latitude":1.0,"longitude":2.0}} becomes
     * {name:"a", loc:GeoPoint(1.0, 2.0)}. JSON keys are unique, so one object can carry at most
     * one GeoPoint. On a parse error it shows an alert and returns the entries converted so far.
     */
    public static Map<String, Object> convertNativeFirestoreValue(String jsonString_) {
        Map<String, Object> objects = new HashMap<>();
        try {
            JSONObject json = new JSONObject(jsonString_);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                switch (key) {
                    case "firestore_geo_point":
                        JSONObject geoPointJson = json.getJSONObject("firestore_geo_point");
                        GeoPoint location = new GeoPoint(geoPointJson.getDouble("latitude"), geoPointJson.getDouble("longitude"));
                        // The GeoPoint is stored under its inner "key", not under
                        // firestore_geo_point. If a plain top-level key has the same name,
                        // whichever entry the iterator reaches last overwrites the other.
                        objects.put(geoPointJson.getString("key"), location);
                        break;
                    default: {
                        Object value = json.get(key);
                        if (value instanceof JSONArray) {
                            List<Object> array = new ArrayList<Object>();
                            JSONArray subJson = json.getJSONArray(key);
                            for (int i=0; i<subJson.length(); i++) {
                                Object arrayValue = subJson.get(i);
                                // Objects inside arrays become maps one level deep; deeper
                                // JSONArray/JSONObject values inside them stay org.json objects.
                                if (arrayValue instanceof JSONObject) {
                                    Map<String, Object> arrayObject = new HashMap<String, Object>();
                                    JSONObject arrayObject_json = subJson.getJSONObject(i);
                                    Iterator<String> arrayObject_keys = arrayObject_json.keys();
                                    while (arrayObject_keys.hasNext()) {
                                        String arrayObject_key = arrayObject_keys.next();
                                        arrayObject.put(arrayObject_key, arrayObject_json.get(arrayObject_key));
                                    }
                                    array.add(arrayObject);
                                }
                                else {
                                    // Strings, numbers, booleans and nested arrays are added as
                                    // org.json returns them.
                                    array.add(arrayValue);
                                }
                            }
                            objects.put(key, array);
                        }
                        else if (value instanceof JSONObject) {
                            // A nested object becomes a map, converted the same way.
                            objects.put(key, convertNativeFirestoreValue(value.toString()));
                        }
                        else {
                            // Strings, numbers, booleans and JSONObject.NULL are passed on
                            // unchanged.
                            objects.put(key, json.get(key));
                        }}
                        break;
                };
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            KJDebug.showAlert( "JSON Error : " + e.toString() );
        }
        return objects;
    }

    public static void updateDataStatic(final String nativeId_, final String jsonString_) {
        KJActivity.safeUiThread(new Runnable() {
            public void run() {
                KJFirebaseFirestore firestore = (KJFirebaseFirestore)KJObjectManager.nativeObject( nativeId_ );
                if (firestore != null) {
                    try {
                        JSONObject json = new JSONObject(jsonString_);
                        String   collectionPath = json.getString("collection_path");
                        String   refId = json.getString("document_id");
                        Map<String, Object> datas = convertNativeFirestoreValue(json.getString("datas"));
                        String blockKey = json.getString("block_key");
                        firestore.updateData( collectionPath, refId, datas, blockKey);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        KJDebug.showAlert( "JSON Error : " + e.toString() );
                    }
                }
            }
        });
    }

    public static void deleteDataStatic(final String nativeId_, final String jsonString_) {
        KJActivity.safeUiThread(new Runnable() {
            public void run() {
                KJFirebaseFirestore firestore = (KJFirebaseFirestore)KJObjectManager.nativeObject( nativeId_ );
                if (firestore != null) {
                    try {
                        JSONObject json = new JSONObject(jsonString_);
                        String   collectionPath = json.getString("collection_path");
                        String   refId = json.getString("document_id");
                        firestore.deleteData( collectionPath, refId);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        KJDebug.showAlert( "JSON Error : " + e.toString() );
                    }
                }
            }
        });
    }

    KJFirebaseFirestore(long internal) {
        _internal = internal;
    }

    /**
     * Adds a document with a Firestore-generated id. On success only block_key goes back to
     * native, without the new document id. On failure an alert is shown and native gets no reply.
     */
    public void addDocumentWithData(String collectionPath_, Map<String, Object> datas_, String blockKey_) {
            FirebaseFirestore db = FirebaseFirestore.getInstance();
            db.collection(collectionPath_)
                    .add(datas_)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        KJActivity.safeQueueEvent( new Runnable() {
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("block_key", blockKey_);
                                    nativeOnQuery(_internal, jsonObject.toString());
                                } catch (JSONException e) {
                                    KJDebug.showAlert( ">>> on JSONException : " + e.toString() );
                                }
                            }
                        });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        KJDebug.showAlert("addDocumentWithData onFailure : " + e.toString());
                    }
                });
    }

    /**
     * Shared by query and queryGeoPoint. It runs the query once and converts every matching
     * document into a JSON object inside a runnable queued with safeQueueEvent. If the query
     * fails, only an alert is shown and nativeOnQuery is not called.
     */
    private void queryAddOnCompleteListener(Query query_, String blockKey_) {
        query_.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    KJActivity.safeQueueEvent( new Runnable() {
                        public void run() {
                            try {
                                JSONArray jsonArray = new JSONArray();
                                JSONArray documentIds = new JSONArray();
                                String documentId = null;
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    documentId = document.getId();
                                    documentIds.put(documentId);
                                    Map<String, Object> datas = document.getData();
                                    Set<String> datas_keys = datas.keySet();
                                    JSONObject jsonData = new JSONObject();
                                    for (String data_key : datas_keys) {
                                        Object data_value = datas.get(data_key);

                                        // A GeoPoint is written back in the same
                                        // firestore_geo_point form that
                                        // convertNativeFirestoreValue reads. If a document has two
                                        // GeoPoint fields, the later one in key order replaces the
                                        // earlier.
                                        if (data_value instanceof GeoPoint) {
                                            GeoPoint location = (GeoPoint)data_value;
                                            JSONObject geoPoint = new JSONObject();
                                            geoPoint.put("key", data_key);
                                            geoPoint.put("latitude", location.getLatitude());
                                            geoPoint.put("longitude", location.getLongitude());
                                            jsonData.put("firestore_geo_point", geoPoint);
                                        }
                                        else if (data_value instanceof Integer) {
                                            jsonData.put(data_key, (Integer)data_value);
                                        }
                                        else if (data_value instanceof Long) {
                                            jsonData.put(data_key, (Long)data_value);
                                        }
                                        else if (data_value instanceof Boolean) {
                                            jsonData.put(data_key, (Boolean)data_value);
                                        }
                                        else if (data_value instanceof Double) {
                                            jsonData.put(data_key, (Double)data_value);
                                        }
                                        else if (data_value instanceof ArrayList) {
                                            String stringJson = new Gson().toJson(data_value);
                                            JSONArray stringJsonArray = new JSONArray(stringJson);
                                            jsonData.put(data_key, stringJsonArray);
                                        }
                                        else if (data_value instanceof Map) {
                                            String stringJson = new Gson().toJson(data_value);
                                            jsonData.put(data_key, new JSONObject(stringJson));
                                        }
                                        else {
                                            // Strings and any other types are put as they are.
                                            jsonData.put(data_key, data_value);
                                        }
                                    }
                                    jsonArray.put(jsonData);
                                }

                                JSONObject jsonObject = new JSONObject();
                                // document_id holds the id of the last document iterated, or JSON
                                // null when nothing matched; document_ids holds every id, in the
                                // order of document_snapshots.
                                jsonObject.put("document_id", documentId);
                                jsonObject.put("document_ids", documentIds);
                                jsonObject.put("block_key", blockKey_);
                                jsonObject.put("document_snapshots", jsonArray);
                                // For example, if documents "a" then "b" match, the reply has
                                // document_id "b", document_ids ["a","b"] and two snapshots in
                                // that order.
                                nativeOnQuery(_internal, jsonObject.toString());
                            } catch (JSONException e) {
                                KJDebug.showAlert( ">>> on JSONException : " + e.toString() );                            
                            } catch (Exception e) {
                                KJDebug.showAlert( ">>> on Exception : " + e.toString() );
                            }
                        }
                    });
                } else {
                    KJDebug.showAlert("Error getting documents: " + task.getException());
                }
            }
        });
    }

    /**
     * Starts from the whole collection, and each entry narrows or shapes the query in array order.
     * Every entry must have query, field and value keys, even orderBy and limit entries. An entry
     * missing one of them is skipped with an alert while the rest are still applied.
     */
    public void query(String collectionPath_, JSONArray querys_, String blockKey_) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        Query query = db.collection(collectionPath_);

        for (int i=0; i<querys_.length(); i++) {
            try {
                JSONObject queryJson = querys_.getJSONObject(i);
                String query_type = queryJson.getString("query");
                String field = queryJson.getString("field");
                Object value = queryJson.get("value");

                switch (query_type) {
                case QUERY_TYPE_isEqualTo:
                    query = query.whereEqualTo(field, value);
                break;
                case QUERY_TYPE_isLessThan:
                    query = query.whereLessThan(field, value);
                break;
                case QUERY_TYPE_isLessThanOrEqualTo:
                    query = query.whereLessThanOrEqualTo(field, value);
                break;
                case QUERY_TYPE_isGreaterThan:
                    query = query.whereGreaterThan(field, value);
                break;
                case QUERY_TYPE_isGreaterThanOrEqualTo:
                    query = query.whereGreaterThanOrEqualTo(field, value);
                break;
                case QUERY_TYPE_arrayContains:
                    query = query.whereArrayContains(field, value);
                break;
                case QUERY_TYPE_queryOrderedByField:
                    // Orders by the field in Firestore's default ascending direction; the entry's
                    // value is read but not used.
                    query = query.orderBy(field);
                break;
                case QUERY_TYPE_queryLimitedTo:
                    // The value must be parsed by org.json as an Integer, for example "value": 10;
                    // the cast fails for other number types.
                    int limit = (Integer)value;
                    query = query.limit(limit);
                break;
            }
            }
            catch (JSONException e) {
                e.printStackTrace();
                KJDebug.showAlert( "JSON Error : " + e.toString() );
            }
        }

        queryAddOnCompleteListener(query, blockKey_);
    }

    public void queryGeoPoint(String collectionPath_, String fieldName_, double latitude_, double longitude_, double distance_, String blockKey_) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Query query = db.collection(collectionPath_);

        // For example, distance 10 km gives about 6.2137 miles, so lat is about 0.0901 degrees and
        // lon about 0.1130 degrees around the centre.
        double distanceMiles = distance_ * 0.621371192237334; // km to miles
        double lat = 0.0144927536231884 * distanceMiles; // about 1/69 degree of latitude per mile
        double lon = distanceMiles * 0.0181818181818182; // about 1/55 degree of longitude per mile
                            
        GeoPoint lesserGeoPoint = new GeoPoint(latitude_-lat, longitude_-lon);
        GeoPoint greaterGeoPoint = new GeoPoint(latitude_+lat, longitude_+lon);

        // Both bounds are on the same field, and Firestore compares GeoPoint values; the two
        // points are the corners of the box computed above.
        query = query.whereGreaterThan(fieldName_, lesserGeoPoint).whereLessThan(fieldName_, greaterGeoPoint);
        queryAddOnCompleteListener(query, blockKey_);
    } 

    /**
     * Updates fields of an existing document. Both listeners have empty bodies, block_key is not
     * used, and native gets no reply for either outcome.
     */
    public void updateData(String collectionPath_, String refId_, Map<String, Object> datas_, String blockKey_) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        db.collection(collectionPath_)
        .document(refId_)
        .update(datas_)
        .addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        })
        .addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });                    
    }

    /**
     * Deletes the document without attaching any listener, so neither success nor failure is
     * reported anywhere.
     */
    public void deleteData(String collectionPath_, String refId_) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection(collectionPath_)
        .document(refId_)
        .delete();
    }

    @Override
    public void releaseNative() {
    }
}
