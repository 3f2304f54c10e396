// Stand-in for a Cloud Firestore collection, which no registry serves: stores each added document.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionReference {
    private final List<DocumentReference> documents = new ArrayList<>();

    CollectionReference() {
    }

    public synchronized Task<DocumentReference> add(Map<String, ?> data) {
        DocumentReference document = new DocumentReference(new HashMap<String, Object>(data));
        documents.add(document);
        // Completes at once, where Firestore's task completes only once the server has the write.
        return Tasks.forResult(document);
    }
}
