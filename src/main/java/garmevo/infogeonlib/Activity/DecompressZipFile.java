package garmevo.infogeonlib.Activity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a downloaded HTML5/SCORM zip, keeping its folder tree, into the folder the players
 * open: <external files>/Garmevo/HTML5/<doc_file>_unZipped/ (see
 * HTML5TrainingZipDownloadService.unZIPFolder).
 */
public class DecompressZipFile {
    private final String zipFile;
    private final String location;

    public DecompressZipFile(String zipFile, String location) {
        this.zipFile = zipFile;
        this.location = location;
    }

    /**
     * Unzips into targetLocation, or into the location given to the constructor when it is null.
     * A failure is thrown to the caller, which then reports the training as not extracted.
     */
    public void unzipNew(String targetLocation) throws IOException {
        File target = new File(targetLocation != null ? targetLocation : location);
        target.mkdirs();
        String targetPath = target.getCanonicalPath();
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                String outPath = out.getCanonicalPath();
                if (!outPath.equals(targetPath) && !outPath.startsWith(targetPath + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Some zips list files without entries for their folders.
                out.getParentFile().mkdirs();
                try (BufferedOutputStream fout = new BufferedOutputStream(new FileOutputStream(out))) {
                    int count;
                    while ((count = zin.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                }
                zin.closeEntry();
            }
        }
    }
}
