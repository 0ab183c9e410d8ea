package garmevo.infogeonlib.ImageDownload;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StoreImageInDevice {

    /**
     * Writes the bitmap as a PNG to dir/fileName, creating dir when needed and replacing a file
     * of the same name.
     */
    public void saveExternalPrivateStorage(File dir, String fileName, Bitmap bitmap) throws IOException {
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, fileName));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
