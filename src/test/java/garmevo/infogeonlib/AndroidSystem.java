package garmevo.infogeonlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/**
 * The part of Android's system work that Robolectric leaves to its caller, and nothing more:
 * it starts the activity that the app asked for, and runs the service work that the app
 * enqueued (JobIntentService work) or started. Tests and the start command share it; the
 * work itself runs in the app's own code. Test classes that use it add
 * {@code @Config(shadows = AndroidSystem.WorkScheduler.class)}.
 */
public final class AndroidSystem {

    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new WeakHashMap<>();

    private AndroidSystem() {}

    /** The job scheduler keeps the work items handed to it, as Android's does until it runs them. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<Object[]> WORK = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            synchronized (WORK) {
                WORK.add(new Object[]{job, work});
            }
            return super.enqueue(job, work);
        }
    }

    /**
     * The app's process starts: its declared content providers are created (FirebaseApp starts
     * from its provider), and AsyncTask work runs as soon as it is handed over, in order.
     */
    @SuppressWarnings("unchecked")
    public static void boot() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // A new process knows no file-sharing folders yet; Robolectric keeps statics from test to test, each with its own folders.
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        synchronized (WorkScheduler.WORK) {
            WorkScheduler.WORK.clear();
        }
        try {
            ProviderInfo[] providers = app().getPackageManager()
                    .getPackageInfo(app().getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app as the home screen does: its launcher intent. */
    public static Activity launch() {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Back on a screen once the screen started over it has finished: it pauses and resumes, as on Android. */
    public static void resume(Activity activity) {
        CONTROLLERS.get(activity).pause().resume();
        settle();
    }

    /**
     * The activity that the app asked to start since the last call, started; null when none.
     * When none is asked for at once, the time of the tasks that the app delayed passes first.
     */
    public static Activity next() {
        settle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
            settle();
            intent = shadowOf(app()).getNextStartedActivity();
        }
        return intent == null ? null : start(intent);
    }

    /** The screen turned: Android destroys it and creates it again from its saved state. */
    public static Activity rotate(Activity activity) {
        ActivityController<? extends Activity> controller = CONTROLLERS.remove(activity).recreate();
        CONTROLLERS.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    /** Back pressed on the top screen: the app handles it, then {@link #close} if the screen finished. */
    public static void back(Activity top, Activity under) {
        top.onBackPressed();
        settle();
        close(top, under);
    }

    /** A finished top screen is paused, stopped and destroyed, and the screen under it comes back to the front. */
    public static void close(Activity top, Activity under) {
        if (top.isFinishing()) {
            CONTROLLERS.remove(top).pause().stop().destroy();
            if (under != null) CONTROLLERS.get(under).pause().stop().restart().resume();
            settle();
        }
    }

    /** Runs the main looper, the enqueued and started service work, until all is quiet. */
    public static void settle() {
        int quiet = 0;
        while (quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            if (runWork()) {
                quiet = 0;
            } else {
                quiet++;
                pause(40);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles until the condition holds, for work that runs on the app's own threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        settle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            pause(50);
            settle();
        }
    }

    private static boolean runWork() {
        Object[] next;
        synchronized (WorkScheduler.WORK) {
            next = WorkScheduler.WORK.isEmpty() ? null : WorkScheduler.WORK.remove(0);
        }
        if (next != null) {
            handle(((JobInfo) next[0]).getService().getClassName(), ((JobWorkItem) next[1]).getIntent());
            return true;
        }
        Intent started = shadowOf(app()).getNextStartedService();
        if (started != null && started.getComponent() != null) {
            handle(started.getComponent().getClassName(), started);
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static void handle(String className, Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(className);
            Service service = Robolectric.buildService(type, intent).create().get();
            Method onHandleWork = findOnHandleWork(type);
            if (onHandleWork != null) {
                onHandleWork.setAccessible(true);
                onHandleWork.invoke(service, intent);
            } else {
                service.onStartCommand(intent, 0, 1);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Method findOnHandleWork(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod("onHandleWork", Intent.class);
            } catch (NoSuchMethodException e) {
                // look further up
            }
        }
        return null;
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
