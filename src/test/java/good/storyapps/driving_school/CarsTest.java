/*
 * Checks the car-picking screen, Cars, through Robolectric by opening it from the start screen as
 * a user would, tapping its views and reading the static MainParams fields, frame pictures and
 * lock views it leaves behind. An item counts as unlocked either when its key is written to the
 * app's preferences before the screen opens, or after the rewarded video is shown, which finishes
 * on the next turn of the main looper. Screens resets MainParams before each test, so each test
 * starts at camera 1, night (what_times 2) and no pending reward.
 */
package good.storyapps.driving_school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CarsTest extends Screens {
    /**
     * Must run before openCars, since the test expects Cars to read saved unlocks as it comes up;
     * apply() updates the in-memory preferences at once, so the next screen sees the key.
     */
    private static void unlockBeforeVisit(String key) {
        RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).edit().putString(key, "0").apply();
    }

    /**
     * The video offer is a view inside Cars that the screen shows or hides, so its state is read
     * from R.id.rewarded's visibility.
     */
    private static boolean dialogShown(Cars cars) {
        return cars.findViewById(R.id.rewarded).getVisibility() == View.VISIBLE;
    }

    @Test
    public void camerasSelectOrAskForTheVideoWhileLocked() {
        Cars cars = openCars();
        // Camera 2 starts locked, so tapping it shows the offer and records reward_object 1 as the
        // item the video would unlock, while what_camera stays 1.
        tap(cars, R.id.camera2);
        assertTrue(dialogShown(cars));
        assertEquals(1, MainParams.reward_object);
        assertEquals(1, MainParams.what_camera);

        // With CAMERA2 saved, a fresh Cars opens it unlocked, so the same tap selects it and moves
        // the white frame from camera 1 to camera 2.
        unlockBeforeVisit(MainParams.CAMERA2);
        cars = openCars();
        tap(cars, R.id.camera2);
        assertFalse(dialogShown(cars));
        assertEquals(2, MainParams.what_camera);
        assertEquals(R.drawable.rame_black, shown(cars, R.id.camera1_frame));
        assertEquals(R.drawable.rame_white, shown(cars, R.id.camera2_frame));

        tap(cars, R.id.camera1);
        assertEquals(1, MainParams.what_camera);
        assertEquals(R.drawable.rame_white, shown(cars, R.id.camera1_frame));
        assertEquals(R.drawable.rame_black, shown(cars, R.id.camera2_frame));
    }

    @Test
    public void timesSelectNightOrAskForTheVideoForDay() {
        Cars cars = openCars();
        // Day (times1) is the locked time: tapping it asks for the video with reward_object 2 and
        // leaves what_times at night.
        tap(cars, R.id.times1);
        assertTrue(dialogShown(cars));
        assertEquals(2, MainParams.reward_object);
        assertEquals(2, MainParams.what_times);

        unlockBeforeVisit(MainParams.TIMES1);
        cars = openCars();
        // Tapping the already-selected night first checks that it keeps its white frame before
        // switching to the unlocked day.
        tap(cars, R.id.times2);
        assertEquals(2, MainParams.what_times);
        assertEquals(R.drawable.rame_black, shown(cars, R.id.times1_frame));
        assertEquals(R.drawable.rame_white, shown(cars, R.id.times2_frame));

        tap(cars, R.id.times1);
        assertFalse(dialogShown(cars));
        assertEquals(1, MainParams.what_times);
        assertEquals(R.drawable.rame_white, shown(cars, R.id.times1_frame));
        assertEquals(R.drawable.rame_black, shown(cars, R.id.times2_frame));
    }

    @Test
    public void watchedVideoUnlocksAndSavesTheItemAndAnUnloadedOneSaysSo() {
        Cars cars = openCars();
        tap(cars, R.id.camera2);
        // Closing the offer shows no video, so the item stays locked and the next tap brings the
        // offer back.
        tap(cars, R.id.close_rewarded);
        assertFalse(dialogShown(cars));

        tap(cars, R.id.camera2);
        tap(cars, R.id.ok_rewarded);
        assertFalse(dialogShown(cars));
        // The reward is posted to the main looper, so the clock must run before the lock hides,
        // the button turns clickable and CAMERA2 is saved.
        Launcher.runClock(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, cars.findViewById(R.id.camera2_lock).getVisibility());
        assertTrue(cars.findViewById(R.id.camera2).isClickable());
        assertTrue(cars.getSharedPreferences("", Context.MODE_PRIVATE).contains(MainParams.CAMERA2));

        // The video is used up until the start screen requests another.
        tap(cars, R.id.times1);
        tap(cars, R.id.ok_rewarded);
        assertFalse(dialogShown(cars));
        Launcher.runClock(Duration.ofSeconds(1));
        // The second OK finds the video unloaded, so the screen toasts not_load, keeps the day
        // lock and saves no TIMES1 key.
        assertEquals(cars.getString(R.string.not_load), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, cars.findViewById(R.id.times1_lock).getVisibility());
        assertFalse(cars.getSharedPreferences("", Context.MODE_PRIVATE).contains(MainParams.TIMES1));
    }

    @Test
    public void savedUnlocksOpenUnlockedAndADaySavedIsSelected() {
        unlockBeforeVisit(MainParams.CAMERA2);
        unlockBeforeVisit(MainParams.TIMES1);
        // With a saved day unlock, the test expects Cars to switch the default night selection to
        // day (what_times 1) as it opens.
        Cars cars = openCars();
        assertEquals(View.INVISIBLE, cars.findViewById(R.id.camera2_lock).getVisibility());
        assertEquals(View.INVISIBLE, cars.findViewById(R.id.times1_lock).getVisibility());
        assertEquals(1, MainParams.what_times);
        assertEquals(R.drawable.rame_white, shown(cars, R.id.times1_frame));
        assertEquals(R.drawable.rame_black, shown(cars, R.id.times2_frame));
    }

    @Test
    public void driveOpensTheDrivingScreen() {
        Cars cars = openCars();
        tap(cars, R.id.next);
        // follow checks that the started intent names Driving2 before building it; the road
        // background being shown proves its layout came up.
        assertTrue(follow(cars, Driving2.class).findViewById(R.id.bg_img).isShown());
    }

    @Test
    public void backAndBackKeyReturnToTheStartScreenAndTheInterstitial() {
        Cars cars = openCars();
        tap(cars, R.id.back);
        // The interstitial shows at most every other call, so this button press is the call
        // skipped after the one made as Cars came up. The back key is the next call, which shows
        // the ad and leaves it unloaded.
        assertTrue("shown as Cars came up, so skipped now", Preloader.mInterstitialAd.isLoaded());
        follow(cars, Preloader.class);
        cars.onBackPressed();
        assertFalse("shown", Preloader.mInterstitialAd.isLoaded());
        follow(cars, Preloader.class);
    }

    @Test
    public void comingToTheFrontResetsTheCameraAndAsksForTheInterstitial() {
        unlockBeforeVisit(MainParams.CAMERA2);
        Preloader preloader = Robolectric.buildActivity(Preloader.class).setup().get();
        tap(preloader, R.id.start);
        // Built by hand instead of through openCars, to keep the ActivityController that drives
        // Cars through pause, stop and restart.
        ActivityController<Cars> cars = Robolectric.buildActivity(Cars.class, shadowOf(preloader).getNextStartedActivity()).setup();
        // Opening Cars clears show_ads, which the reset before each test had set to true.
        assertFalse(MainParams.show_ads);
        tap(cars.get(), R.id.camera2);
        cars.pause().stop().restart();
        // After restart the camera is back to 1 even though camera 2 was chosen, and show_ads is
        // set again.
        assertEquals(1, MainParams.what_camera);
        assertEquals(R.drawable.rame_white, shown(cars.get(), R.id.camera1_frame));
        assertEquals(R.drawable.rame_black, shown(cars.get(), R.id.camera2_frame));
        assertTrue(MainParams.show_ads);
    }
}
