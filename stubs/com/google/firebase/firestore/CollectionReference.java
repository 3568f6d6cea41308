/* Stand-in for Firestore's collection: a query over all its documents that can add one. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path);
    }

    public Task<DocumentReference> add(Map<String, Object> data) {
        FirebaseFirestore.checkValue(data);
        // Ids here are 20 lowercase hex characters, while Firestore's auto-ids use mixed-case
        // letters and digits.
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        db.documents(path).put(id, new HashMap<>(data));
        return Tasks.forResult(document(id));
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(db, path, documentPath);
    }
}
