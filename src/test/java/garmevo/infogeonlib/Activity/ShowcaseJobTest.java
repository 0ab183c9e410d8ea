/*
 * Tests for the module's video contest, run end to end under Robolectric. The first test votes for
 * an entry, opens that entry's discussion, sends a comment there, then records a new entry through
 * the camera request and submits it. It then checks that the entry data, the video file and a
 * document metric reached the server. The second test swaps a value in voting_end_date and expects
 * the module to list the winner. AndroidSystem.next starts whatever screen the app last asked for,
 * so each tap must come before the next() that picks up its screen.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import garmevo.infogeonlib.AndroidSystem;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.StandIn;

/** The module's video contest: its entries, a vote, an entry's discussion and a new entry. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class, qualifiers = "h1000dp")
public class ShowcaseJobTest {

    @Test
    public void ashaVotesForRavisEntryDiscussesItAndRecordsHerOwn() throws Exception {
        Activity module = QuizJobTest.ovenCheck();
        // The vote count is read from its label text, so "0 Vote" is both what the test looks for
        // and what it taps.
        QuizJobTest.assertShows(module, "Share a video of your display", "Entries", "Ravi oven demo", "0 Vote");
        StandIn.tap(module, "0 Vote");
        // A vote raises the count by one in place, with no new screen.
        assertTrue(StandIn.shows(module, "1 Vote"));

        StandIn.tap(module, "Ravi oven demo");
        // next() settles pending work, then starts the activity the app requested; here that must
        // be the entry's discussion screen.
        Activity entry = AndroidSystem.next();
        assertTrue(entry instanceof ShowcaseVoteDiscussionActivity);
        StandIn.tap(entry, "0 Comment");
        Activity discussion = AndroidSystem.next();
        // The chat screen is titled with the entry's title, so the discussion is tied to that
        // entry.
        assertEquals("Ravi oven demo", QuizJobTest.text(discussion, R.id.chatRoomTitle));
        ModuleChatJobTest.send(discussion, "Nice lighting!");
        assertTrue(StandIn.shows(discussion, "Nice lighting!"));

        // The module screen is still held and can be tapped while the discussion screens stay
        // open.
        StandIn.tap(module, "Make an entry");
        Activity record = AndroidSystem.next();
        // Camera permission is granted before the click, so the record button can go straight to
        // the camera request.
        shadowOf(AndroidSystem.app()).grantPermissions(Manifest.permission.CAMERA);
        record.findViewById(R.id.recordVideoButton).performClick();
        // The camera request is taken from the shadow directly and never started, because no
        // camera app exists in the test.
        Intent camera = shadowOf(AndroidSystem.app()).getNextStartedActivity();
        Uri target = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app names its output file in EXTRA_OUTPUT. The test writes bytes at the matching
        // path under Garmevo/Showcase, as if the camera had recorded.
        File video = new File(new File(record.getExternalFilesDir("Garmevo"), "Showcase"), target.getLastPathSegment());
        Files.write(video.toPath(), "my oven demo".getBytes(StandardCharsets.US_ASCII));
        shadowOf(record).receiveResult(camera, Activity.RESULT_OK, new Intent());
        AndroidSystem.settle();
        record.findViewById(R.id.submitEntryButton).performClick();

        // The first row of the showcase_data upload's data list holds the submitted entry.
        Map<String, Object> sent = (Map<String, Object>) ((List<Object>) QuizJobTest.upload("showcase_data/upload").get("data")).get(0);
        // Only the file's name is sent, not its full path.
        assertEquals(video.getName(), sent.get("file_path"));
        assertEquals("801", sent.get("config_id"));
        // The video file itself is uploaded under the showcase-files folder with the same name.
        assertTrue(server.Server.uploads().stream().anyMatch(u -> ("s3://example-bucket/apps.example/1469/showcase-files/" + video.getName()).equals(u.get("path"))));
        assertTrue(String.valueOf(QuizJobTest.upload("document_metrics/upload")).contains("entity_id=811"));
        QuizJobTest.resume(module);
        // After the module screen is brought back, the new entry is listed under its file name.
        assertTrue(StandIn.shows(module, video.getName()));
    }

    @Test
    public void whenVotingHasEndedTheWinnersShow() throws Exception {
        // The pair of strings changes the seed's voting_end_date value; the module then shows the
        // winner's name and the count 3.
        Activity module = QuizJobTest.ovenCheck("\"voting_end_date\": \"1893542400\"", "\"voting_end_date\": \"1735776000\"");
        QuizJobTest.assertShows(module, "Ravi Menon", "3");
    }
}
