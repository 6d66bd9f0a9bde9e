/*
 * Checks the driving screen, Driving2, through Robolectric: how it sizes its picture layers from
 * the screen height, and how the engine button (zag), gas and brake (pedal2, pedal1), steering,
 * lights and horn change the road frames, scroll offsets, driver pictures and sounds. Each test
 * opens the screen with the MainParams that Screens resets, which means night and camera 1 unless
 * the test sets them first. Opening drains the sounds the screen started, so each later sounds()
 * call holds only what a step added. Screen frames are paused and advance only as
 * Launcher.runClock steps the main looper a millisecond at a time.
 */
package good.storyapps.driving_school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class Driving2Test extends Screens {
    /**
     * Set by open or by a test that keeps its own controller; every helper below reads this field.
     */
    private Driving2 driving;

    private void open() {
        driving = Robolectric.buildActivity(Driving2.class).setup().get();
        sounds();
    }

    private void tap(int id) {
        tap(driving, id);
    }

    private static void settle() {
        // Long enough for the scrolls, driver turns and horn asserted after it to finish.
        Launcher.runClock(Duration.ofSeconds(3));
    }

    private int bgScroll() {
        return driving.findViewById(R.id.bg_img).getScrollX();
    }

    private int carScroll() {
        // The road and car layers scroll separately, so steering can move them by different
        // amounts.
        return driving.findViewById(R.id.car_scroll).getScrollX();
    }

    private int visibility(int id) {
        return driving.findViewById(id).getVisibility();
    }

    private void assertSize(int id, int width, int height) {
        ViewGroup.LayoutParams params = driving.findViewById(id).getLayoutParams();
        assertEquals(width, params.width);
        assertEquals(height, params.height);
    }

    /** Starts the engine and presses the gas once. */
    private void drive() {
        // The engine must come before the gas, since without it the pedal leaves the speed
        // unchanged; the trailing sounds() drops start_car and car_road.
        tap(R.id.zag);
        tap(R.id.pedal2);
        settle();
        sounds();
    }

    @Test
    public void opensWithLayersSizedFromTheScreenHeightAndLightsAtNight() {
        open();
        DisplayMetrics screen = driving.getResources().getDisplayMetrics();
        int height = screen.heightPixels;
        // The layers keep a 444:197 ratio, so the width comes from the height: a 470-pixel-tall
        // screen gives (int)(470 / 197.0 * 444) = 1059.
        int width = (int) (height / 197.0 * 444);
        for (int id : new int[] {R.id.bg_img, R.id.car_img, R.id.driver, R.id.lights}) {
            assertSize(id, width, height);
        }
        // Both borders are shares of how far a layer overflows the screen: width 1059 on a
        // 320-pixel-wide screen overflows by 739, giving border_bg 246 and border_car 184.
        assertEquals((width - screen.widthPixels) / 3, MainParams.border_bg);
        assertEquals((width - screen.widthPixels) / 4, MainParams.border_car);
        assertEquals(View.VISIBLE, visibility(R.id.lights));
        // At the default night the lights layer shows, and the opening sound start_act is read
        // from the shared player.
        assertEquals(R.raw.start_act, shadowOf(MainParams.player).getSourceResId());
    }

    @Test
    public void cameraTwoCropsPadsAndDoublesTheCarAndByDayHidesTheLights() {
        // Set before open, because the screen reads the camera and the time while it lays out.
        MainParams.what_camera = 2;
        MainParams.what_times = 1;
        open();
        DisplayMetrics screen = driving.getResources().getDisplayMetrics();
        int height = screen.heightPixels;
        int width = (int) (height / 197.0 * 444);
        // Camera 2 doubles only the car and lights layers, crops the car around its centre with a
        // sixth of the height as top padding, and widens the borders to overflow / 2.5 and
        // overflow / 2, for example 295 and 369 for 739.
        assertSize(R.id.car_img, 2 * width, 2 * height);
        assertSize(R.id.lights, 2 * width, 2 * height);
        assertSize(R.id.bg_img, width, height);
        assertSize(R.id.driver, width, height);
        ImageView car = driving.findViewById(R.id.car_img);
        assertEquals(ImageView.ScaleType.CENTER_CROP, car.getScaleType());
        assertEquals(height / 6, car.getPaddingTop());
        assertEquals((int) ((width - screen.widthPixels) / 2.5), MainParams.border_bg);
        assertEquals((width - screen.widthPixels) / 2, MainParams.border_car);
        // isShown is false whether the lights view is GONE or INVISIBLE, so either way of hiding
        // passes.
        assertFalse(driving.findViewById(R.id.lights).isShown());
    }

    @Test
    public void engineButtonStartsAndAtAStandstillSwitchesOff() {
        open();
        // Starting the engine scrolls both layers to their borders, plays start_car and moves the
        // hint finger from the engine button to the pedal.
        tap(R.id.zag);
        settle();
        assertEquals(MainParams.border_bg, bgScroll());
        assertEquals(MainParams.border_car, carScroll());
        assertEquals(List.of(R.raw.start_car), sounds());
        assertEquals(View.GONE, visibility(R.id.finger_zag));
        assertEquals(View.VISIBLE, visibility(R.id.finger_pedal));

        // At a standstill a second tap switches the engine off: both layers scroll back to 0, kies
        // plays and the hint returns to the engine button.
        tap(R.id.zag);
        settle();
        assertEquals(0, bgScroll());
        assertEquals(0, carScroll());
        assertEquals(List.of(R.raw.kies), sounds());
        assertEquals(View.VISIBLE, visibility(R.id.finger_zag));
        assertEquals(View.GONE, visibility(R.id.finger_pedal));
    }

    @Test
    public void engineButtonDoesNothingWhileMoving() {
        open();
        drive();
        // Once the gas has been pressed, the engine button changes nothing: no scroll back, no
        // sound, no hint.
        tap(R.id.zag);
        settle();
        assertEquals(MainParams.border_bg, bgScroll());
        assertEquals(View.GONE, visibility(R.id.finger_zag));
        assertEquals(List.of(), sounds());
    }

    @Test
    public void gasStartsTheRoadAndTheEngineSoundAndBrakeStopsIt() {
        open();
        tap(R.id.zag);
        sounds();
        tap(R.id.pedal2);
        assertEquals(R.drawable.cif2_2, shown(driving, R.id.cif2));
        assertEquals(List.of(R.raw.car_road), sounds());
        assertTrue(MainParams.player.isLooping());
        assertEquals(View.GONE, visibility(R.id.finger_pedal));
        // A frame each 200 ms, the first as the screen next draws.
        Launcher.runClock(Duration.ofMillis(3 * 200 + 100));
        // 700 ms falls between frame times, so a known number of frames has run and road4 is the
        // one shown.
        assertEquals(R.drawable.road4, shown(driving, R.id.bg_img));

        // Braking from the first speed drops the gauge back to cif2_1 and the road stops; the
        // frame read now must match the one three seconds later.
        tap(R.id.pedal1);
        assertEquals(R.drawable.cif2_1, shown(driving, R.id.cif2));
        assertEquals(View.VISIBLE, visibility(R.id.finger_zag));
        int frame = shown(driving, R.id.bg_img);
        settle();
        assertEquals("the road stands still", frame, shown(driving, R.id.bg_img));
    }

    @Test
    public void speedStaysBetweenItsBoundsAndNeedsTheEngine() {
        open();
        // Without the engine the gas does nothing: duration stays at its slowest value of 225.
        tap(R.id.pedal2);
        assertEquals(225, driving.duration);
        assertEquals(R.drawable.cif2_1, shown(driving, R.id.cif2));

        tap(R.id.zag);
        // Ten presses overshoot the range in each direction, so duration must clamp at 25 with
        // gauge cif2_9 and at 225 with gauge cif2_1.
        for (int i = 0; i < 10; i++) {
            tap(R.id.pedal2);
        }
        assertEquals(25, driving.duration);
        assertEquals(R.drawable.cif2_9, shown(driving, R.id.cif2));
        for (int i = 0; i < 10; i++) {
            tap(R.id.pedal1);
        }
        assertEquals(225, driving.duration);
        assertEquals(R.drawable.cif2_1, shown(driving, R.id.cif2));
    }

    @Test
    public void steeringTurnsTheDriverAndScrollsTheLayersOnlyWhileDriving() {
        open();
        tap(R.id.zag);
        settle();
        // Steering before the gas is ignored, so the road stays at its border.
        tap(R.id.RIGHT);
        settle();
        assertEquals("not yet driving", MainParams.border_bg, bgScroll());

        tap(R.id.pedal2);
        settle();
        tap(R.id.RIGHT);
        // A frame each 100 ms at this speed, the first as the screen next draws.
        Launcher.runClock(Duration.ofMillis(150));
        // Mid-turn the driver shows to_right0002, then returns to to_right0001 when the turn ends.
        assertEquals(R.drawable.to_right0002, shown(driving, R.id.driver));
        settle();
        assertEquals(R.drawable.to_right0001, shown(driving, R.id.driver));
        // Right adds a fifth of border_bg to the road and takes the same amount from the car
        // layer; border_bg 246 gives a step of 49.
        int step = MainParams.border_bg / 5;
        assertEquals(MainParams.border_bg + step, bgScroll());
        assertEquals(MainParams.border_car - step, carScroll());

        tap(R.id.LEFT);
        Launcher.runClock(Duration.ofMillis(150));
        assertEquals(R.drawable.to_left0002, shown(driving, R.id.driver));
        settle();
        // Left moves by a fifth of border_car instead, so a right then a left do not cancel: with
        // borders 246 and 184 the road ends at 246 + 49 - 36 = 259.
        assertEquals(MainParams.border_bg + step - MainParams.border_car / 5, bgScroll());
        assertEquals(MainParams.border_car - step + MainParams.border_car / 5, carScroll());
    }

    /** Steers one way ten times, far past where it stops. */
    private void steerTillItStops(int button) {
        // Each call reopens the screen, so a second call starts from the borders again.
        open();
        drive();
        for (int i = 0; i < 10; i++) {
            tap(button);
            settle();
        }
    }

    /** The first offset of steps of a fifth of the border that reaches twice the border. */
    private static int limit(int border) {
        // Steps from the border by border / 5 until reaching twice the border, so the result can
        // overshoot: border 246 goes 246, 295, … 491, 540 and returns 540; border 0 returns 0 at
        // once.
        int offset = border;
        while (offset < 2 * border) {
            offset += border / 5;
        }
        return offset;
    }

    @Test
    public void steeringStopsAtTwiceTheBorder() {
        steerTillItStops(R.id.RIGHT);
        assertEquals(limit(MainParams.border_bg), bgScroll());
        // Left is checked on the car layer, since steering left raises carScroll.
        steerTillItStops(R.id.LEFT);
        assertEquals(limit(MainParams.border_car), carScroll());
    }

    @Test
    public void headlightsSwitchAtNightOnly() {
        open();
        // At night the button toggles the picture: off, then on again.
        tap(R.id.lights_btn);
        assertEquals(R.drawable.lights_off, shown(driving, R.id.lights));
        tap(R.id.lights_btn);
        assertEquals(R.drawable.lights_on, shown(driving, R.id.lights));

        // Changed while the screen is open, because the test expects each tap to read the time
        // anew, toast at day and keep the lights picture.
        MainParams.what_times = 1;
        tap(R.id.lights_btn);
        assertEquals("NO LIGHTS AT DAY", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.lights_on, shown(driving, R.id.lights));
    }

    @Test
    public void hornSoundsAndLetsGoOfItsPlayerWhenDone() {
        open();
        // A 500 ms horn overrides the hour-long length that Launcher.phone gives every sound, so
        // the horn ends within settle. players.get(0) is its player because open drained the list.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        tap(R.id.horn);
        MediaPlayer horn = players.get(0);
        assertEquals(List.of(R.raw.car_horn), sounds());
        settle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(horn).getState());
    }

    @Test
    public void aDriveGoesOnWhenTheAppComesBackFromTheBackground() {
        ActivityController<Driving2> screen = Robolectric.buildActivity(Driving2.class).setup();
        driving = screen.get();
        sounds();
        drive();
        // Stopping clears the car picture, which resuming must restore.
        screen.pause().stop();
        assertNull(((ImageView) driving.findViewById(R.id.car_img)).getDrawable());
        // On return the engine loop, the layers and the speed reached before must all come back,
        // so the road keeps moving.
        screen.restart().resume();
        assertEquals(List.of(R.raw.car_road), sounds());
        assertTrue(MainParams.player.isLooping());
        assertEquals(R.drawable.car1, shown(driving, R.id.car_img));
        assertEquals(R.drawable.to_right0001, shown(driving, R.id.driver));
        assertEquals(R.drawable.lights_on, shown(driving, R.id.lights));
        int frame = shown(driving, R.id.bg_img);
        settle();
        assertNotEquals("the road moves", frame, shown(driving, R.id.bg_img));
    }

    @Test
    public void backAndBackKeyStopEverythingAndReturnToCars() {
        open();
        drive();
        MediaPlayer engine = MainParams.player;
        tap(R.id.back);
        // The engine player ends at once; the four layers' pictures are cleared only once the
        // clock runs.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(engine).getState());
        settle();
        for (int id : new int[] {R.id.bg_img, R.id.car_img, R.id.driver, R.id.lights}) {
            assertNull(((ImageView) driving.findViewById(id)).getDrawable());
        }
        driving.onBackPressed();
        // The back button and the back key each start Cars, so exactly these two intents are taken
        // off the queue.
        for (int i = 0; i < 2; i++) {
            Intent intent = shadowOf(driving).getNextStartedActivity();
            assertEquals(Cars.class.getName(), intent.getComponent().getClassName());
        }
    }
}
