/*
 * Checks the start screen, Preloader, through Robolectric. A fresh screen is set up before each
 * test, and each test taps a button and reads the static Sound flag, the shared player, the
 * started intents or the two static ads. A request fills an ad at once, and a shown interstitial's
 * close callback runs on the next turn of the main looper, so isLoaded tells whether an ad is
 * waiting to be shown.
 */
package good.storyapps.driving_school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PreloaderTest extends Screens {
    private Preloader preloader;

    @Before
    public void openApp() {
        preloader = Robolectric.buildActivity(Preloader.class).setup().get();
    }

    @Test
    public void opensItsScreenAndRequestsTheAds() {
        assertTrue(preloader.findViewById(R.id.start).isShown());
        assertTrue(preloader.findViewById(R.id.adView) instanceof AdView);
        // Setting up the screen is enough to load both static ads.
        assertTrue(Preloader.mAd.isLoaded());
        assertTrue(Preloader.mInterstitialAd.isLoaded());
    }

    @Test
    public void playClicksWhenSoundIsOnAndOpensCars() {
        tap(preloader, R.id.start);
        // start clicks simple_btn only while Sound is on but opens Cars either way;
        // getNextStartedActivity removes each intent, so the second check sees the second tap's
        // intent.
        assertEquals(List.of(R.raw.simple_btn), sounds());
        assertEquals(Cars.class.getName(), shadowOf(preloader).getNextStartedActivity().getComponent().getClassName());

        MainParams.Sound = false;
        tap(preloader, R.id.start);
        assertEquals(List.of(), sounds());
        assertEquals(Cars.class.getName(), shadowOf(preloader).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void soundButtonSwitchesSoundAndItsPicture() {
        // Switching sound off plays nothing; switching it on plays the click on the shared player,
        // still playing because every sound lasts an hour here.
        tap(preloader, R.id.sound);
        assertFalse(MainParams.Sound);
        assertEquals(R.drawable.sound_no, shown(preloader, R.id.sound));
        assertEquals(List.of(), sounds());

        tap(preloader, R.id.sound);
        assertTrue(MainParams.Sound);
        assertEquals(R.drawable.sound, shown(preloader, R.id.sound));
        assertEquals(List.of(R.raw.simple_btn), sounds());
        assertTrue(MainParams.player.isPlaying());
    }

    @Test
    public void moreGamesOpensTheStudiosPage() {
        tap(preloader, preloader.getResources().getIdentifier("more_games", "id", preloader.getPackageName()));
        Intent intent = shadowOf(preloader).getNextStartedActivity();
        // A view intent for the store's search page, which takes the user out of the app.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://search?q=pub:ExampleStudio"), intent.getData());
    }

    @Test
    public void exitAndBackKeyGoHome() {
        tap(preloader, R.id.exit);
        preloader.onBackPressed();
        // Both exit and the back key send the user to the home screen, and the null afterwards
        // proves there are exactly two intents.
        for (int i = 0; i < 2; i++) {
            Intent intent = shadowOf(preloader).getNextStartedActivity();
            assertEquals(Intent.ACTION_MAIN, intent.getAction());
            assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
        }
        assertNull(shadowOf(preloader).getNextStartedActivity());
    }

    @Test
    public void interstitialShowsAtMostEveryOtherCall() {
        // The first call shows the ad and its close reloads it on the looper, the second call
        // skips, and the third shows again.
        Preloader.showInterstitial();
        assertFalse("shown", Preloader.mInterstitialAd.isLoaded());
        Launcher.runClock(Duration.ofSeconds(1));
        assertTrue("closing it requests the next", Preloader.mInterstitialAd.isLoaded());
        Preloader.showInterstitial();
        assertTrue("skipped", Preloader.mInterstitialAd.isLoaded());
        Preloader.showInterstitial();
        assertFalse("shown", Preloader.mInterstitialAd.isLoaded());
    }
}
