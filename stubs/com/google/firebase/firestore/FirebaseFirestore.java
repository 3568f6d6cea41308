/*
 * Stand-in for Cloud Firestore, which is not served: a small in-memory database, one per
 * process. Collections hold documents by id; queries filter, order and limit them as Firestore
 * does, and a write with a value of a type that Firestore can't store throws.
 */
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static FirebaseFirestore sInstance;
    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseFirestore();
        }
        return sInstance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** The documents of a collection by id, in id order as Firestore returns them. */
    TreeMap<String, Map<String, Object>> documents(String collectionPath) {
        return collections.computeIfAbsent(collectionPath, path -> new TreeMap<>());
    }

    /**
     * Throws, as Firestore does, for a value of a type that it cannot store: maps and lists are
     * checked value by value, and Query.kind counts any other unknown type with the maps.
     */
    static void checkValue(Object value) {
        if (value instanceof Map) {
            for (Object element : ((Map<?, ?>) value).values()) {
                checkValue(element);
            }
        } else if (value instanceof List) {
            for (Object element : (List<?>) value) {
                checkValue(element);
            }
        } else if (Query.kind(value) == 6) {
            throw new IllegalArgumentException("Invalid data. Unsupported type: " + value.getClass().getName());
        }
    }
}
