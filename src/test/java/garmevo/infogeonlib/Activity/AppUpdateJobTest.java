package garmevo.infogeonlib.Activity;

import static garmevo.infogeonlib.StandIn.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import garmevo.infogeonlib.AndroidSystem;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.StandIn;

/** App update: the server's version check prompts (this build's isAmazon resource is "yes"); Play's check runs beside it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class)
public class AppUpdateJobTest {

    @Test
    public void newerVersionOnTheServerBringsTheUpdatePrompt() {
        Activity home = homeAfterVersionCheck(54);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity update = AndroidSystem.next();
        assertTrue(update instanceof AppUpdatesCheckActivity);
        assertTrue(texts(update).containsAll(java.util.Arrays.asList(update.getString(R.string.app_update_available_text), "Update")));
        assertFalse(home.isFinishing());
    }

    @Test
    public void currentVersionBringsNoPromptAndPlayHasNoUpdate() {
        Activity home = homeAfterVersionCheck(53);
        // the latest dialog is still the critical modules one; Play's check started no update flow
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(AndroidSystem.next());
        assertFalse(home.isFinishing());
    }

    /** Asha's home screen after a pull with the server at that version. */
    private static Activity homeAfterVersionCheck(int serverVersion) {
        Map<String, Object> seed = StandIn.seed();
        seed.put("apk_version_code", serverVersion);
        StandIn.startBackend(seed);
        Activity home = StandIn.home();
        home.findViewById(R.id.refresh_icon).performClick();
        AndroidSystem.settle();
        assertSame(HomePageActivity.class, home.getClass());
        return home;
    }
}
