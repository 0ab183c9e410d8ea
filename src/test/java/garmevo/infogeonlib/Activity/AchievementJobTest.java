/*
 * Checks certificates, badges and rewards from the profile screens. Each test builds home from a
 * JobScreens seed and then reads screen texts, dialogs and the server's upload log. profileTabs
 * reaches the profile screen's pages, refresh fires home's pull-to-refresh listener, and uploads
 * returns the data maps posted to one path, in order. Viewing a badge or an award must post
 * exactly one rewards_time/upload. A certificate that cannot be fetched must start no activity.
 */
package garmevo.infogeonlib.Activity;

import static garmevo.infogeonlib.Activity.JobScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import garmevo.infogeonlib.AndroidSystem;
import garmevo.infogeonlib.R;

/** Certificates, badges and rewards, from the app's start against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class)
public class AchievementJobTest {

    @Test
    public void moduleCertificateIsListedShownFullScreenSavedAndShared() {
        Activity home = JobScreens.home(JobScreens.seedWithPoints(40, 25));
        Activity tabs = profileTabs(home, 1);
        // Starting from the page that holds noCertificateTv confines the R.id.recyclerview lookup
        // to the certificates page.
        View certificates = (View) tabs.findViewById(R.id.noCertificateTv).getParent();
        View washer = JobScreens.row(certificates.findViewById(R.id.recyclerview), 0);
        assertEquals(List.of("Washer Basics"), texts(washer));
        washer.performClick();
        Activity certificate = AndroidSystem.next();
        assertEquals("Washer Basics", ((TextView) certificate.findViewById(R.id.moduleName)).getText().toString());
        // The certificate is shown in a WebView. Its last loaded url is checked by suffix only, so
        // the backend's host does not matter.
        String url = shadowOf((WebView) certificate.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/certificates/module_certificate-201-12.png"));

        certificate.findViewById(R.id.maximiseIv).performClick();
        Activity fullScreen = AndroidSystem.next();
        assertTrue(fullScreen instanceof CertificateFullScreenActivity);
        // The full-screen view receives the very url the certificate screen loaded, through the
        // url extra.
        assertEquals(url, fullScreen.getIntent().getStringExtra("url"));

        certificate.findViewById(R.id.saveImage).performClick();
        AndroidSystem.waitFor(() -> "Certificate downloaded successfully.".equals(ShadowToast.getTextOfLatestToast()));
        certificate.findViewById(R.id.shareImage).performClick();
        // A one-slot array lets the lambda store the intent it polls for, because lambdas can only
        // capture effectively final locals.
        Intent[] chooser = new Intent[1];
        AndroidSystem.waitFor(() -> (chooser[0] = shadowOf(AndroidSystem.app()).getNextStartedActivity()) != null);
        // The started intent is a chooser. The ACTION_SEND with its EXTRA_STREAM attachment is
        // wrapped inside the chooser's EXTRA_INTENT.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aCertificateThatCannotBeFetchedIsNeitherReportedSavedNorShared() {
        Activity home = JobScreens.home(JobScreens.seedWithPoints(40, 25));
        View certificates = (View) profileTabs(home, 1).findViewById(R.id.noCertificateTv).getParent();
        JobScreens.row(certificates.findViewById(R.id.recyclerview), 0).performClick();
        Activity certificate = AndroidSystem.next();
        // Stopping the server after the certificate screen has opened makes the share's image
        // fetch fail. That must end in the error toast with no started activity.
        server.Server.stop();
        certificate.findViewById(R.id.shareImage).performClick();
        AndroidSystem.waitFor(() -> "Error!\nUnable to save image. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(AndroidSystem.app()).getNextStartedActivity());
    }

    @Test
    public void badgeDetailsShowCriteriaNextAndPreQualificationBadgesAndTheBadgeCertificate() {
        Map<String, Object> seed = JobScreens.seedWithPoints(40, 25);
        // An extra points row is added to the seed's _points table before home is built. reopen
        // then supplies the home that the assertions use.
        garmevo.infogeonlib.StandIn.table(seed, "_points").add(JobScreens.points("12", "202", 20));
        JobScreens.home(seed);
        Activity home = JobScreens.reopen();
        View badges = home.findViewById(R.id.badges_recView);
        JobScreens.row(badges, 0);
        assertEquals(List.of("Product Expert", "Rising Star"), texts(badges));
        ((Spinner) home.findViewById(R.id.spinner)).setSelection(1);
        // After the second spinner entry is picked, the list shows a different badge pair. The
        // first row's details show its threshold, the user's points, the distance to the next
        // badge and that badge's name.
        AndroidSystem.settle();
        JobScreens.row(badges, 0).performClick();
        assertEquals(List.of("Top Performer", "Champion"), texts(badges));
        List<String> shown = texts(AndroidSystem.next());
        assertTrue(shown.toString(), shown.containsAll(List.of("Get badge at: ", "100 Points", "Your points", "60", "You are 140 points away from your next badge.", "Champion")));

        ((Spinner) home.findViewById(R.id.spinner)).setSelection(0);
        // Back on the first entry, Product Expert's details show its criteria, the completion
        // message, the award date label, Rising Star and both modules.
        AndroidSystem.settle();
        JobScreens.row(badges, 0).performClick();
        Activity expert = AndroidSystem.next();
        shown = texts(expert);
        assertTrue(shown.toString(), shown.containsAll(List.of("Complete Washer Basics and Oven Check",
                "You have completed all the modules under this badge. Qualification criteria met.", "Got Badge on: ", "Rising Star", "Washer Basics", "Oven Check")));
        // The badge's own certificate opens on the same certificate screen as a module's, with a
        // badge_certificate url.
        expert.findViewById(R.id.downloadButton).performClick();
        Activity certificate = AndroidSystem.next();
        assertEquals("Product Expert", ((TextView) certificate.findViewById(R.id.moduleName)).getText().toString());
        String url = shadowOf((WebView) certificate.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/certificates/badge_certificate-311-12.png"));
    }

    @Test
    public void welcomeBadgePopsUpOnHomeAndViewingItIsReported() {
        Activity home = JobScreens.home(JobScreens.seedWithPoints(40, 25));
        // Going to the leaderboard and back resumes home, and the welcome popup is awaited only
        // after that resume.
        home.findViewById(R.id.leader_board).performClick();
        AndroidSystem.next().finish();
        AndroidSystem.resume(home);
        AndroidSystem.waitFor(() -> shownDialogTexts().contains("Welcome"));
        assertTrue(shownDialogTexts().toString(), shownDialogTexts().contains("Welcome to the world of learning and engagement. Good luck for the journey ahead."));
        Activity tabs = profileTabs(home, 2);
        tabs.findViewById(R.id.welcomeBadgeparentLL).performClick();
        Activity badge = AndroidSystem.next();
        assertTrue(texts(badge).contains("Welcome"));
        AndroidSystem.waitFor(() -> uploads("rewards_time/upload").size() == 1);
        // Map.of is compared against the whole data map, so the viewing report must carry exactly
        // these two keys and no others.
        assertEquals(Map.of("type", "badge", "viewed_id", "0"), uploads("rewards_time/upload").get(0));
    }

    @Test
    public void newAwardPopsUpAndOpeningItIsReportedSeen() {
        Activity home = JobScreens.home(JobScreens.seedWithPoints(40, 25));
        Map<String, Object> award = new LinkedHashMap<>();
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        for (String[] kv : new String[][]{{"rwdid", "952"}, {"cmid", "1469"}, {"from_user", "13"}, {"to_user", "12"}, {"title", "Best Store Visit"},
                {"description", "Great work at Mega Mart"}, {"reward_checked", "1"}, {"currency_option", "INR"}, {"amount", "750"}, {"created_on", now},
                {"updated_on", now}, {"created_by", "13"}, {"status", "1"}, {"from_name", "Ravi Menon"}, {"_uid", "12"}}) {
            award.put(kv[0], kv[1]);
        }
        // viewed goes in as a Long rather than a string like the other values, so the served
        // record holds a numeric 0.
        award.put("viewed", 0L);
        server.Server.add("pull_rewards", award);

        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) home.findViewById(R.id.swipe_refresh_layout)).setRefreshing(true);
        // refresh calls the listener directly. Setting refreshing just above leaves the layout as
        // a real pull would before its listener runs.
        refresh(home);
        AndroidSystem.waitFor(() -> JobScreens.dialogTexts().size() > 0 && ShadowDialog.getLatestDialog().findViewById(R.id.unbox_giftTV) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.unbox_giftTV).performClick();
        Activity tabs = AndroidSystem.next();
        JobScreens.moment();
        // Unboxing from the popup opens the profile tabs already on page 2.
        assertEquals(2, ((ViewPager) tabs.findViewById(R.id.viewpager)).getCurrentItem());
        View reward = JobScreens.row(tabs.findViewById(R.id.recyclerview_rewards), 0);
        // Before it is opened, the reward row shows only Unbox.
        assertEquals(List.of("Unbox"), texts(reward));
        reward.findViewById(R.id.rewards_parentLL).performClick();
        Activity prize = AndroidSystem.next();
        assertTrue(texts(prize).toString(), texts(prize).containsAll(List.of("Best Store Visit", "Sent By: Ravi Menon")));
        AndroidSystem.waitFor(() -> uploads("rewards_time/upload").size() == 1);
        assertEquals("award", uploads("rewards_time/upload").get(0).get("type"));
        // Resuming the prize screen again must not post a second viewing report, so the count
        // stays at 1.
        AndroidSystem.resume(prize);
        JobScreens.moment();
        assertEquals(1, uploads("rewards_time/upload").size());
        prize.finish();
        AndroidSystem.resume(tabs);
        JobScreens.moment();
        // Once seen, the row shows You Won and then the currency and amount joined by a space: INR
        // and 750 give INR 750.
        assertEquals(List.of("You Won", "INR 750"), texts(JobScreens.row(tabs.findViewById(R.id.recyclerview_rewards), 0)));
    }

    /** Pull to refresh on the home tab. */
    private static void refresh(Activity home) {
        // The listener sits in SwipeRefreshLayout's private mListener field and is read by
        // reflection. A layout without that field makes every caller fail with
        // IllegalStateException.
        try {
            java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AndroidSystem.settle();
    }

    /** From the profile tab's rank and points to the profile screen, on one of its tabs (0 Leaderboard, 1 Certificates, 2 Badges). */
    private static Activity profileTabs(Activity home, int tab) {
        // Selects home's tab 0 before clicking RankAndPoints, then moves the opened screen's pager
        // to the wanted page and lets it settle.
        JobScreens.tab(home, 0);
        home.findViewById(R.id.RankAndPoints).performClick();
        Activity tabs = AndroidSystem.next();
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(tab);
        JobScreens.moment();
        return tabs;
    }

    private static List<String> shownDialogTexts() {
        List<String> all = new java.util.ArrayList<>();
        // getShownDialogs also returns dialogs that were already dismissed, so texts from earlier
        // popups stay in this list; nothing filters on isShowing.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) all.addAll(texts(dialog.getWindow().getDecorView()));
        return all;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> uploads(String path) {
        List<Map<String, Object>> bodies = new java.util.ArrayList<>();
        for (Map<String, Object> upload : server.Server.uploads()) {
            // Each matching upload contributes only its body.data map, in upload order.
            if (path.equals(upload.get("path"))) bodies.add((Map<String, Object>) ((Map<String, Object>) upload.get("body")).get("data"));
        }
        return bodies;
    }
}
