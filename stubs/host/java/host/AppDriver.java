package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Does for the app what Android does on a device, here under Robolectric: launches its launcher
 * activity, runs its background work and the main looper, and builds each activity that the app
 * starts with the intent that it started it with, stopping (and destroying, if finishing) the one
 * it leaves.
 */
public class AppDriver {

    private static final long TIME_OUT_MILLIS = 10000;

    private final Application app = RuntimeEnvironment.getApplication();
    // the activities shown, the top one first
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    public Activity launch() {
        return show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity show(Intent intent) {
        if (!stack.isEmpty()) {
            // Android stops the shown activity only after the next one is resumed; this stops it
            // before the next one is created.
            stack.peek().pause().stop();
            if (stack.peek().get().isFinishing()) {
                stack.pop().destroy();
            }
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> created = Robolectric.buildActivity(type, intent).create();
            if (created.get().isFinishing()) {
                // finished in onCreate: Android goes straight on to onDestroy
                return created.destroy().get();
            }
            stack.push(created.start().postCreate(null).resume().visible());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return stack.peek().get();
    }

    /**
     * Leaves the shown activity, which has finished: destroys it and resumes the one below it,
     * which it answers.
     */
    public Activity back() {
        stack.pop().pause().stop().destroy();
        return stack.peek().restart().resume().get();
    }

    /**
     * Runs the app until it starts another activity, and shows that one; null when it starts none
     * in time, or starts one of another app.
     */
    public Activity follow() {
        Intent next = next();
        return next != null && next.getComponent() != null ? show(next) : null;
    }

    /**
     * Runs the app until it starts an activity, and answers that intent; null when none in time.
     */
    public Intent next() {
        Intent[] next = new Intent[1];
        return runUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null) ? next[0] : null;
    }

    /**
     * Runs the background work and the main looper until done answers true; false when it does
     * not in time.
     */
    public boolean runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + TIME_OUT_MILLIS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
