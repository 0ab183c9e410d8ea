package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import garmevo.infogeonlib.AndroidSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class)
public class HTML5TrainingZipDownloadServiceTest {

    @Test
    public void downloadedPackageIsUnzippedWhereThePlayersOpenIt() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("course/index.html"));
            out.write("<html>lesson one</html>".getBytes(StandardCharsets.UTF_8));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pack.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.size());
            exchange.getResponseBody().write(zip.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            AndroidSystem.boot();
            Application app = AndroidSystem.app();
            Intent work = new Intent();
            work.putExtra("docid", "doc42");
            work.putExtra("position", "0");
            work.putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/pack.zip");
            HTML5TrainingZipDownloadService.enqueueWork(app, work);

            File html5 = new File(app.getExternalFilesDir("Garmevo"), "/HTML5");
            File index = new File(html5, "doc42_unZipped/course/index.html");
            File zipFile = new File(html5, "doc42.zip");
            // The zip is deleted last, once the package is extracted and reported.
            AndroidSystem.waitFor(() -> index.exists() && !zipFile.exists());
            assertEquals("<html>lesson one</html>", new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
            boolean unzipped = false;
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                unzipped |= sent.getBooleanExtra("fileUnZiped", false);
            }
            assertTrue(unzipped);
        } finally {
            server.stop(0);
        }
    }
}
