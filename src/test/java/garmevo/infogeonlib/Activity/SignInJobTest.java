/*
 * Tests for sign-in with email and password, each starting from a fresh backend. A user with one
 * company passes through the profile picture screen to home, and the push token that was issued
 * earlier is registered with the server. A user of two companies gets a company picker instead of
 * a new screen. The chosen company decides which content home shows. A wrong password raises an
 * error toast, and an empty password sets a field error; both leave the login screen open.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import garmevo.infogeonlib.AndroidSystem;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.StandIn;
import garvezo.garmevo.collabora8forifb.MyFirebaseMessagingService;
import server.Server;

/** Sign-in with email and password, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class)
public class SignInJobTest {

    @Before
    public void backend() {
        // Each test needs the server running before any screen talks to it.
        StandIn.startBackend();
    }

    @Test
    public void logInWithEmailAndPassword() {
        Activity login = StandIn.loginScreen();
        // The token is issued before login, so the push_notifications upload that follows sign-in
        // can carry it.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-asha");
        Activity next = StandIn.logIn(login, StandIn.ASHA, StandIn.ASHA_PASSWORD);
        assertTrue(next instanceof ProfilePictureUpdate);
        next.findViewById(R.id.next_button).performClick();
        assertTrue(AndroidSystem.next() instanceof HomePageActivity);
        // The push registration is expected to be the very first upload the server receives.
        Map<String, Object> push = Server.uploads().get(0);
        assertEquals("push_notifications", push.get("path"));
        assertEquals("fcm-asha", ((Map<?, ?>) push.get("body")).get("token"));
    }

    @Test
    public void aUserOfTwoCompaniesPicksOne() {
        // logIn answers null because no screen is started; a company picker dialog opens instead.
        assertNull(StandIn.logIn(StandIn.loginScreen(), "ravi@demo.example", "Ravi@1234"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.companyDetailRV);
        // Without a measure and layout pass, the RecyclerView creates no child views and
        // getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 600, 800);
        // Index 1 is the second company in the list.
        TextView second = list.getChildAt(1).findViewById(R.id.companyNameTV);
        assertEquals("Second Company", second.getText().toString());
        second.performClick();
        Activity picture = AndroidSystem.next();
        assertTrue(picture instanceof ProfilePictureUpdate);
        picture.findViewById(R.id.next_button).performClick();
        Activity home = AndroidSystem.next();
        // Home shows only the picked company's content: "Service Basics" is present and "Product
        // Training" is absent.
        assertTrue(StandIn.shows(home, "Service Basics"));
        assertFalse(StandIn.shows(home, "Product Training"));
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldKeepsTheLoginScreen() {
        Activity login = StandIn.loginScreen();
        assertNull(StandIn.logIn(login, StandIn.ASHA, "Wrong@1234"));
        // The toast text puts the title and the message on two lines.
        assertEquals("Error\nInvalid email or password.", ShadowToast.getTextOfLatestToast());
        assertNull(StandIn.logIn(login, StandIn.ASHA, ""));
        // An empty password is caught on the screen itself and shown as the field's error.
        assertEquals("Please enter your Password", ((EditText) login.findViewById(R.id.password)).getError().toString());
    }
}
