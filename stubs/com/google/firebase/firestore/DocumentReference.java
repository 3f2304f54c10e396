// Stand-in for a Cloud Firestore document, which no registry serves: holds the fields written.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentReference {
    private final Map<String, Object> data;

    DocumentReference(Map<String, Object> data) {
        this.data = data;
    }
}
