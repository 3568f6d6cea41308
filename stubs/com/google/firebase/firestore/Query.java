/*
 * Stand-in for Firestore's query. Values compare as Firestore compares them: numbers by value
 * whatever their boxed type, strings lexically, booleans false first, GeoPoints by latitude then
 * longitude. A document whose field is missing, or of another kind than the value, matches no
 * filter; one whose field is missing is left out by orderBy, and kinds order as Firestore orders
 * them.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {
    private interface Filter {
        boolean matches(Map<String, Object> document);
    }

    final FirebaseFirestore db;
    final String path;
    private final List<Filter> filters;
    private final List<String> orderFields;
    private final long limit;

    Query(FirebaseFirestore db, String path) {
        this(db, path, new ArrayList<Filter>(), new ArrayList<String>(), -1);
    }

    private Query(FirebaseFirestore db, String path, List<Filter> filters, List<String> orderFields, long limit) {
        this.db = db;
        this.path = path;
        this.filters = filters;
        this.orderFields = orderFields;
        this.limit = limit;
    }

    private Query where(final String field, final Object value, final int lowest, final int highest) {
        List<Filter> more = new ArrayList<>(filters);
        more.add(new Filter() {
            @Override
            public boolean matches(Map<String, Object> document) {
                // A dotted field such as "a.b" is looked up here as one top-level key, not as b
                // inside map a as Firestore does.
                Integer order = compare(document.get(field), value);
                return order != null && order >= lowest && order <= highest;
            }
        });
        return new Query(db, path, more, orderFields, limit);
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, value, 0, 0);
    }

    public Query whereLessThan(String field, Object value) {
        return where(field, value, -1, -1);
    }

    public Query whereLessThanOrEqualTo(String field, Object value) {
        return where(field, value, -1, 0);
    }

    public Query whereGreaterThan(String field, Object value) {
        return where(field, value, 1, 1);
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return where(field, value, 0, 1);
    }

    public Query whereArrayContains(final String field, final Object value) {
        List<Filter> more = new ArrayList<>(filters);
        more.add(new Filter() {
            @Override
            public boolean matches(Map<String, Object> document) {
                Object array = document.get(field);
                if (array instanceof List) {
                    for (Object element : (List<?>) array) {
                        Integer order = compare(element, value);
                        if (order != null && order == 0) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        return new Query(db, path, more, orderFields, limit);
    }

    public Query orderBy(String field) {
        List<String> more = new ArrayList<>(orderFields);
        more.add(field);
        return new Query(db, path, filters, more, limit);
    }

    public Query limit(long limit) {
        return new Query(db, path, filters, orderFields, limit);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        documents:
        for (Map.Entry<String, Map<String, Object>> document : db.documents(path).entrySet()) {
            for (Filter filter : filters) {
                if (!filter.matches(document.getValue())) {
                    continue documents;
                }
            }
            for (String field : orderFields) {
                if (!document.getValue().containsKey(field)) {
                    continue documents;
                }
            }
            found.add(new QueryDocumentSnapshot(document.getKey(), document.getValue()));
        }
        for (int i = orderFields.size() - 1; i >= 0; i--) {
            final String field = orderFields.get(i);
            // A stable sort, last field first, leaves the documents ordered by every field.
            found.sort(new Comparator<QueryDocumentSnapshot>() {
                @Override
                public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                    Object x = a.getData().get(field);
                    Object y = b.getData().get(field);
                    Integer order = Query.compare(x, y);
                    return order != null ? order : Integer.compare(kind(x), kind(y));
                }
            });
        }
        // A limit of 0 gives an empty result here and a negative one gives no limit, while
        // Firestore's limit throws for either.
        if (limit >= 0 && found.size() > limit) {
            found = new ArrayList<>(found.subList(0, (int) limit));
        }
        return Tasks.forResult(new QuerySnapshot(found));
    }

    /** Firestore's order of kinds: null, booleans, numbers, strings, GeoPoints, arrays, maps. */
    static int kind(Object value) {
        if (value == null || value == org.json.JSONObject.NULL) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof String) return 3;
        if (value instanceof GeoPoint) return 4;
        if (value instanceof List) return 5;
        return 6;
    }

    /** The sign of a against b, or null when they are of different kinds or have no order. */
    static Integer compare(Object a, Object b) {
        // whereEqualTo(field, null) matches nothing here because null never compares, while
        // Firestore matches documents whose field is null.
        if (a == null || b == null || kind(a) != kind(b)) {
            return null;
        }
        if (a instanceof Number) {
            // NaN sorts above every number here, while Firestore sorts it below all numbers.
            return Integer.signum(Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue()));
        }
        if (a instanceof String) {
            return Integer.signum(((String) a).compareTo((String) b));
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof GeoPoint) {
            GeoPoint x = (GeoPoint) a;
            GeoPoint y = (GeoPoint) b;
            int order = Double.compare(x.getLatitude(), y.getLatitude());
            return Integer.signum(order != 0 ? order : Double.compare(x.getLongitude(), y.getLongitude()));
        }
        // Lists and maps here only compare equal or not, so range filters on them never match and
        // orderBy leaves unequal ones in id order; Firestore orders them element by element.
        return a.equals(b) ? 0 : null;
    }
}
