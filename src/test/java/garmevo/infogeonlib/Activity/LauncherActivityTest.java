package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import garmevo.infogeonlib.AndroidSystem;
import garmevo.infogeonlib.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class)
public class LauncherActivityTest {

    @Before
    public void boot() {
        AndroidSystem.boot();
    }

    @Test
    public void newUserSeesTheOnboardingThenTheLoginScreen() {
        Activity splash = AndroidSystem.launch();
        assertTrue(splash instanceof LauncherActivity);
        Activity onboarding = AndroidSystem.next();
        assertTrue(onboarding instanceof OnBoardAppInfoActivity);
        onboarding.findViewById(R.id.get_login).performClick();
        assertTrue(AndroidSystem.next() instanceof LoginActivity);
    }
}
