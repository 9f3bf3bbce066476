/* Stand-in for Firebase Storage's StorageReference (not served by the registry): a file path in the local
 * storage folder (see FirebaseStorage). */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String path) {
        return new StorageReference(this.path.isEmpty() ? path : this.path + "/" + path);
    }

    /** The file:// Uri of the file, or a failed task when there is no such file. */
    public Task<Uri> getDownloadUrl() {
        File file = new File(System.getProperty("bookroom.storage", "stubs/storage"), path).getAbsoluteFile();
        if (!file.isFile()) return Tasks.forException(new Exception("Object does not exist at location: " + path));
        return Tasks.forResult(Uri.fromFile(file));
    }
}
