package good.storyapps.driving_school;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host, Robolectric, as the phone's launcher would, then taps the views that
 * the system property "taps" names (the word back-key presses the Back key) and prints what the
 * screen in front shows after each step. Its name keeps it out of the plain test run:
 * mvn -q test -Dtest=Launcher -Dtaps="start camera2 ok_rewarded"
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private final List<MediaPlayer> players = new ArrayList<>();
    private int toasts;

    @Test
    public void run() {
        phone();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<? extends Activity> front = Robolectric.buildActivity(Preloader.class).setup();
        show(front.get());
        for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
            if (tap.isEmpty()) {
                continue;
            }
            Activity screen = front.get();
            System.out.println("> " + tap);
            if (tap.equals("back-key")) {
                screen.onBackPressed();
            } else {
                int id = screen.getResources().getIdentifier(tap, "id", screen.getPackageName());
                View view = id == 0 ? null : screen.findViewById(id);
                if (view == null) {
                    System.out.println("no view " + tap + " on " + screen.getClass().getSimpleName());
                    continue;
                }
                view.performClick();
            }
            runClock(Duration.ofSeconds(3));
            front = follow(front);
            show(front.get());
        }
    }

    /** The phone's part: a speaker that knows every sound, and screen frames that come as its clock runs. */
    static void phone() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        ShadowChoreographer.setPaused(true);
    }

    /** Lets the phone's clock run a millisecond at a time, so that each timer ticks at its own pace. */
    static void runClock(Duration time) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        for (long ms = 0; ms < time.toMillis(); ms++) {
            looper.idleFor(Duration.ofMillis(1));
        }
    }

    /** Brings up each screen of this app that the one in front started, as Android does. */
    private ActivityController<? extends Activity> follow(ActivityController<? extends Activity> front) {
        Intent intent;
        while ((intent = shadowOf(front.get()).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                System.out.println("leaves the app: " + intent.getAction() + " " + intent.getData()
                        + " " + intent.getCategories());
                continue;
            }
            Class<? extends Activity> screen;
            try {
                screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            front.pause();
            ActivityController<? extends Activity> next = Robolectric.buildActivity(screen, intent).setup();
            front.stop();
            front = next;
        }
        return front;
    }

    private void show(Activity screen) {
        System.out.println("[" + screen.getClass().getSimpleName() + "]");
        showViews(screen, screen.getWindow().getDecorView());
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (MediaPlayer player : players) {
            System.out.println("  sound: " + screen.getResources().getResourceEntryName(shadowOf(player).getSourceResId()));
        }
        players.clear();
    }

    private void showViews(Activity screen, View view) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
            StringBuilder line = new StringBuilder("  " + screen.getResources().getResourceEntryName(view.getId()));
            if (view instanceof ImageView) {
                Drawable drawable = ((ImageView) view).getDrawable();
                int res = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
                if (res > 0) {
                    line.append(" shows ").append(screen.getResources().getResourceEntryName(res));
                }
            }
            if (view.getScrollX() != 0) {
                line.append(" scrolled to ").append(view.getScrollX());
            }
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                showViews(screen, group.getChildAt(i));
            }
        }
    }
}
