package good.storyapps.driving_school;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the screen tests share: the app's static state set afresh, the phone's speaker, taps and screen changes. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
    final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void freshApp() {
        MainParams.Sound = true;
        MainParams.show_ads = true;
        MainParams.show_lights = true;
        MainParams.what_camera = 1;
        MainParams.what_times = 2;
        MainParams.reward_object = 0;
        MainParams.player = null;
        Launcher.phone();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** The raw sounds started since the last call, in order. */
    List<Integer> sounds() {
        List<Integer> started = new ArrayList<>();
        for (MediaPlayer player : players) {
            started.add(shadowOf(player).getSourceResId());
        }
        players.clear();
        return started;
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** The drawable resource that a view of the screen shows. */
    static int shown(Activity screen, int id) {
        ImageView view = screen.findViewById(id);
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Brings up the screen of this app that the given one started. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Cars, opened from the start screen as the user does. */
    Cars openCars() {
        Preloader preloader = Robolectric.buildActivity(Preloader.class).setup().get();
        tap(preloader, R.id.start);
        Cars cars = follow(preloader, Cars.class);
        sounds();
        return cars;
    }
}
