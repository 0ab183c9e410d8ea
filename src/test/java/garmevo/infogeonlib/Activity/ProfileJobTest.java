/*
 * Checks the profile tab and the leaderboard after signing in through JobScreens.home on a seed
 * where two users hold 40 and 25 points. The profile test replays the picture change through the
 * system's result path. It picks from the gallery, then plays uCrop by writing the output file
 * itself. It then checks the upload, the stored user_pic preference and the shown avatar. The
 * leaderboard tests read the list through leaders, and compare period, rank, name and points as
 * the period and group change. They also change server.Server between screen resumes to show the
 * ranking follows the served points.
 */
package garmevo.infogeonlib.Activity;

import static garmevo.infogeonlib.Activity.JobScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;

import garmevo.infogeonlib.AndroidSystem;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.StandIn;

/** Profile and leaderboard, from the app's start against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class)
public class ProfileJobTest {

    @Test
    public void profileTabShowsAshaAndHerNewPhotoReachesTheServer() throws Exception {
        Activity home = JobScreens.home(JobScreens.seedWithPoints(40, 25));
        JobScreens.tab(home, 0);
        assertEquals("Asha Rao", ((TextView) home.findViewById(R.id.tvName)).getText().toString());
        assertEquals("9000000001", ((TextView) home.findViewById(R.id.tvMobile)).getText().toString());
        // pointsTv shows the first user's seeded 40 points.
        assertEquals("40", ((TextView) home.findViewById(R.id.pointsTv)).getText().toString());

        home.findViewById(R.id.arrow_icon).performClick();
        List<String> attributes = texts(AndroidSystem.next());
        // Values on the attribute screen are indented by two spaces after their label rows, so
        // these matches depend on that exact spacing.
        assertTrue(attributes.toString(), attributes.containsAll(List.of("asha@demo.example", "User", "Region :", "  North", "Designation :", "  Sales Executive")));

        // Gallery, then uCrop: each hands its result back as the system does.
        home.findViewById(R.id.user_image).performClick();
        // linear2 in the picture dialog is the gallery choice: the next started activity is an
        // ACTION_PICK, checked just below.
        ShadowDialog.getLatestDialog().findViewById(R.id.linear2).performClick();
        ShadowActivity screen = shadowOf(home);
        Intent pick = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(home.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pick result carries a file URI to a 64 by 48 PNG written to the cache directory.
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = screen.getNextStartedActivityForResult().intent;
        // After the pick the app starts uCrop with an output URI; copying the picked file there
        // unchanged stands in for the crop, so the image keeps its 64 by 48 size.
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.copy(photo.toPath(), new File(cropped.getPath()).toPath());
        // uCrop reports its output through EXTRA_OUTPUT_URI in the result intent, so the same URI
        // is handed back.
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        AndroidSystem.settle();

        Map<String, Object> upload = last("file_upload/upload_profile_picture");
        // file_ext is png because the picked file was a PNG.
        assertEquals("png", ((Map<?, ?>) upload.get("body")).get("file_ext"));
        String picture = home.getSharedPreferences("garvezo", 0).getString("user_pic", "");
        // The saved user_pic must contain the pictures path; the part from /sites/ onward names
        // the file server.Server stored, which must not be empty.
        assertTrue(picture, picture.contains("/pictures/picture-12-"));
        assertTrue(server.Server.file(picture.substring(picture.indexOf("/sites/"))).length > 0);
        // the avatar shows the picked photo (64 x 48), not its placeholder
        ImageView avatar = home.findViewById(R.id.user_image);
        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        assertTrue(avatar.isShown());
        // Width and height are compared as one string, so a failure shows the bitmap's actual
        // size.
        assertEquals("64x48", shown.getWidth() + "x" + shown.getHeight());
    }

    @Test
    public void leaderboardShowsRankAndPointsByPeriodAndGroup() {
        // mid-November: Asha's 20 points of early October count for the quarter, not for the month
        Map<String, Object> seed = JobScreens.seedWithPoints(40, 25);
        // With today fixed, month to date runs from 1 November and quarter to date from 1 October.
        seed.put("today", "2026-11-15");
        Map<String, Object> october = JobScreens.points("12", "202", 20);
        // _ts is seconds since the epoch, at midnight UTC on 5 October.
        october.put("_ts", LocalDate.of(2026, 10, 5).atStartOfDay(ZoneOffset.UTC).toEpochSecond());
        // StandIn.table appends the row to the seed's _points table before the app starts.
        StandIn.table(seed, "_points").add(october);
        Activity home = JobScreens.home(seed);
        JobScreens.tab(home, 0);
        home.findViewById(R.id.RankAndPoints).performClick();
        Activity board = AndroidSystem.next();
        // The default period is month to date: 40 against 25 puts the first user first, and
        // October's 20 is not counted.
        assertEquals(List.of("Month to date", "1", "Asha Rao", "Points: 40", "2", "Ravi Menon", "Points: 25"), leaders(board));
        assertEquals("1", ((TextView) board.findViewById(R.id.userRanktv)).getText().toString());
        assertEquals("All", ((TextView) board.findViewById(R.id.dummyGroupTv)).getText().toString());

        board.findViewById(R.id.mtdRL).performClick();
        // linear2 in the period dialog selects QTD, as the label checked next shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.linear2).performClick();
        assertEquals("QTD", ((TextView) board.findViewById(R.id.tvMTD)).getText().toString());
        // Index 3 is the first row's points, after the period, rank and name: 40 + 20 = 60 for the
        // quarter.
        assertEquals("Points: 60", leaders(board).get(3));

        board.findViewById(R.id.pointsTv).performClick();
        List<String> points = texts(AndroidSystem.next());
        // The points screen breaks the total down: month 40 at rank 1, and quarter 60.
        assertTrue(points.toString(), points.containsAll(List.of("60", "This month (MTD)", "Points: 40", "Rank: 1", "This quarter (QTD)", "Points: 60")));

        board.findViewById(R.id.dummyGroupsLL).performClick();
        Activity groups = AndroidSystem.next();
        assertEquals(List.of("All", "North Sales"), texts(groups.findViewById(R.id.recyclerview)));
        // Choosing the second row, North Sales, finishes the group list.
        JobScreens.row(groups.findViewById(R.id.recyclerview), 1).performClick();
        assertTrue(groups.isFinishing());
        // The board is resumed by hand, as Android would when the list closes, and moment gives
        // its reload time to finish.
        AndroidSystem.resume(board);
        JobScreens.moment();
        assertEquals("North Sales", ((TextView) board.findViewById(R.id.dummyGroupTv)).getText().toString());
        assertEquals("QTD", ((TextView) board.findViewById(R.id.tvMTD)).getText().toString());
        // The period stays QTD, and North Sales lists only the first user: the period header plus
        // one row of three texts makes 4.
        assertEquals(List.of("1", "Asha Rao", "Points: 60"), leaders(board).subList(1, 4));
        assertEquals(4, leaders(board).size());
    }

    @Test
    public void rankFollowsThePointsTheStandInHolds() {
        Activity home = JobScreens.home(JobScreens.seedWithPoints(40, 25));
        JobScreens.tab(home, 0);
        home.findViewById(R.id.RankAndPoints).performClick();
        Activity board = AndroidSystem.next();
        assertEquals("1", ((TextView) board.findViewById(R.id.userRanktv)).getText().toString());

        // Adds 30 points for the second user to server.Server while the board is open, so 25 + 30
        // = 55 now beats 40.
        server.Server.add("_points", JobScreens.points("13", "202", 30));
        // The board shows the new totals only after a resume, and the first user then drops to
        // rank 2.
        AndroidSystem.resume(board);
        JobScreens.moment();
        assertEquals(List.of("Month to date", "1", "Ravi Menon", "Points: 55", "2", "Asha Rao", "Points: 40"), leaders(board));
        assertEquals("2", ((TextView) board.findViewById(R.id.userRanktv)).getText().toString());
    }

    /** The leaderboard tab: its period, then rank, name and points per row. */
    private static List<String> leaders(Activity board) {
        // The period row's parent holds both the period text and the list, so its texts read as
        // the period followed by rank, name and points per row.
        View tab = (View) board.findViewById(R.id.mtdRL).getParent();
        // JobScreens.row is called only for its effect on the list; its result is not used before
        // texts reads the tab.
        JobScreens.row(tab.findViewById(R.id.recyclerview), 0);
        return texts(tab);
    }

    /**
     * Scans every recorded upload and keeps the last one whose path matches, so a later upload to
     * the same path wins. It fails with "no" plus the path when none matched.
     */
    private static Map<String, Object> last(String path) {
        Map<String, Object> found = null;
        for (Map<String, Object> upload : server.Server.uploads()) {
            if (path.equals(upload.get("path"))) found = upload;
        }
        assertTrue("no " + path, found != null);
        return found;
    }
}
