// Stand-in for Firebase Storage (com.google.firebase.storage.StorageReference): a file in the local bucket folder.
// Its string form is the file:// URL of the stored file, which the app keeps as a photo URL and can load.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String joined = (path + "/" + pathString).replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new StorageReference(storage, joined);
    }

    /** Copies the file (a file:// or content:// Uri) into the bucket; listeners hear of it on the main looper. */
    public UploadTask putFile(Uri uri) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        File target = new File(storage.bucket, path);
        try {
            InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                    : FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(uri);
            try {
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            source.setResult(new UploadTask.TaskSnapshot(new StorageMetadata(this)));
        } catch (IOException | RuntimeException e) {
            source.setException(e);
        }
        return new UploadTask(source.getTask());
    }

    @Override
    public String toString() {
        return Uri.fromFile(new File(storage.bucket, path)).toString();
    }
}
