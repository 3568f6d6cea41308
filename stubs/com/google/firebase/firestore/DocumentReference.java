/* Stand-in for Firestore's document reference. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore db, String collectionPath, String id) {
        this.db = db;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Merges the fields into the document; fails when the document does not exist. */
    public Task<Void> update(Map<String, Object> data) {
        FirebaseFirestore.checkValue(data);
        Map<String, Object> document = db.documents(collectionPath).get(id);
        if (document == null) {
            return Tasks.forException(new IllegalStateException(
                    "No document to update: " + collectionPath + "/" + id));
        }
        // A dotted key such as "a.b" becomes one top-level field here, while Firestore's update
        // sets b inside map a.
        document.putAll(data);
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        db.documents(collectionPath).remove(id);
        return Tasks.forResult(null);
    }
}
