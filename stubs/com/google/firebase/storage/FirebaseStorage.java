// Stand-in for Firebase Storage (com.google.firebase.storage.FirebaseStorage), which no registry serves here: the
// bucket is a local folder (firebase-storage under java.io.tmpdir, which on Android is the app's cache folder).
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage instance;
    final File bucket = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
