/*
 * Start screen that sets up a rewarded video ad, a full-screen interstitial and a banner when
 * created, and handles its button taps: start, more games, sound toggle and close. Sound state,
 * the click player and the interstitial's show flag live in static fields of MainParams, so they
 * are shared with other screens. The interstitial is also kept in a static field, so other code
 * can call showInterstitial and startGame. Those calls need start_admob to have run first, because
 * startGame uses mInterstitialAd without a null check.
 */
package good.storyapps.driving_school;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class Preloader extends Activity {
    /**
     * Public and static, so the rewarded ad can be reached without a reference to this activity.
     */
    public static RewardedVideoAd mAd;
    private AdView mAdView;
    public static InterstitialAd mInterstitialAd;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preloader);
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        loadRewardedVideoAd();
        // Creates the interstitial before any call to showInterstitial or startGame can use it.
        start_admob();
        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.setAdListener(new ToastAdListener(this));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
    /**
     * Requests a rewarded ad for the unit id held in the string resources.
     */
    private void loadRewardedVideoAd(){
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        mAd.loadAd(getString(R.string.rewarded_unit), new AdRequest.Builder().build());
    }
    public void start(View v){
        // Releases the previous click player before creating a new one, so the shared field holds
        // only one MediaPlayer.
        if(MainParams.Sound == true) {
            if (MainParams.player != null)
                MainParams.player.release();
            MainParams.player = MediaPlayer.create(this, R.raw.simple_btn);
            MainParams.player.start();
        }
        Intent go_start = new Intent(this, Cars.class);
        startActivity(go_start);
    }
    /**
     * The close listener requests the next interstitial as soon as one is dismissed, and the call
     * at the end starts the first load.
     */
    public void start_admob(){
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_big));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startGame();
            }
        });
        startGame();
    }
    /**
     * Alternates between showing an ad and skipping one. If show_ads is true and an ad is loaded,
     * the ad is shown and the flag becomes false. The next call takes the else branch, requests a
     * load if needed and sets the flag back to true.
     */
    public static void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded() && MainParams.show_ads == true) {
            mInterstitialAd.show();
            MainParams.show_ads = false;
        } else {
            startGame();
            MainParams.show_ads = true;
        }
    }
    /**
     * Requests an interstitial only when none is loading or already loaded, so repeated calls do
     * not stack requests.
     */
    public static void startGame() {
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }
    public void more_games(View v){
        if(MainParams.Sound == true) {
            if (MainParams.player != null)
                MainParams.player.release();
            MainParams.player = MediaPlayer.create(this, R.raw.simple_btn);
            MainParams.player.start();
        }
        Intent go_more = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://search?q=pub:ExampleStudio"));
        startActivity(go_more);
    }
    public void sound_func(View v){
        // Sound on turns off silently, while sound off plays a click first; both update the icon
        // found by its resource name.
        if(MainParams.Sound == true) {
            MainParams.Sound = false;
            ImageView sound = (ImageView) findViewById(getResources().getIdentifier("sound", "id", getPackageName()));
            sound.setImageResource(R.drawable.sound_no);
        }
        else{
            if(MainParams.player!=null)
                MainParams.player.release();
            MainParams.player = MediaPlayer.create(this, R.raw.simple_btn);
            MainParams.player.start();
            MainParams.Sound = true;
            ImageView sound = (ImageView) findViewById(getResources().getIdentifier("sound", "id", getPackageName()));
            sound.setImageResource(R.drawable.sound);
        }
    }
    public void close_game(View v){
        if(MainParams.Sound == true) {
            if(MainParams.player!=null)
                MainParams.player.release();
            MainParams.player = MediaPlayer.create(this, R.raw.simple_btn);
            MainParams.player.start();
        }
        // Sends the user to the home screen instead of finishing this activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    @Override
    public void onBackPressed(){
        // The view argument goes unused, so null is passed.
        close_game(null);
    }
}
