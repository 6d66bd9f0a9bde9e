/*
 * Runs the screen where the player picks a camera view and a times option before driving, and
 * stores each choice in MainParams static fields that Driving2 reads when it is created. Camera 2
 * and times 1 start locked: first_start opens the preferences into MainParams and unlocks any of
 * them whose key is already stored there. Tapping a locked option records which one in
 * reward_object and shows the rewarded overlay. Watching Preloader's rewarded video then unlocks
 * it through open_content and stores its key. start_new opens the driving screen, and back or the
 * system back key returns to Preloader.
 */
package good.storyapps.driving_school;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class Cars extends Activity {
	private AdView mAdView;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.cars);
	// If setup throws a null pointer or runs out of memory, Preloader is started on top; this
	// activity is not finished.
	try{
		first_start();
	}catch(NullPointerException | OutOfMemoryError e){
		Intent go_back = new Intent(this, Preloader.class);
	    startActivity(go_back);
	}
}
	@Override
	protected void onStart(){
		super.onStart();
		try{
			// Every return to this screen resets the camera to 1 and its frames, so a camera 2
			// choice from an earlier visit does not carry over.
			MainParams.what_camera=1;
			((ImageView)findViewById(getResources().getIdentifier("camera1_frame", "id", getPackageName()))).setImageResource(R.drawable.rame_white);
			((ImageView)findViewById(getResources().getIdentifier("camera2_frame", "id", getPackageName()))).setImageResource(R.drawable.rame_black);
			// onStart runs after onCreate and on every return, so an interstitial is asked for
			// each time the screen shows.
			Preloader.showInterstitial();
		}catch(OutOfMemoryError | NullPointerException e){
			Intent go_back = new Intent(this, Preloader.class);
		    startActivity(go_back);
		}
	}
	/**
	 * Must run before any select or reward handler, because those read MainParams.lSettings, which
	 * is assigned here. It also forces camera 1, loads the banner, and unlocks the options whose
	 * preference key is present.
	 */
	private void first_start(){
		MainParams.what_camera=1;
		mAdView = (AdView) findViewById(R.id.adView);
	    mAdView.setAdListener(new ToastAdListener(this));
	    AdRequest adRequest= new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    MainParams.lSettings = getSharedPreferences("", MODE_PRIVATE);
	    MainParams.editor = MainParams.lSettings.edit();
	    // Only whether the key exists matters; the stored value is never read.
	    if (MainParams.lSettings.contains(MainParams.CAMERA2)){
	    	((ImageView)findViewById(getResources().getIdentifier("camera2_lock", "id", getPackageName()))).setVisibility(View.INVISIBLE);
			((ImageView)findViewById(getResources().getIdentifier("camera2", "id", getPackageName()))).setClickable(true);
		}
		
	    // An unlocked times 1 also becomes the current choice; while it is still locked,
	    // what_times keeps its earlier value, which is 2 as MainParams starts it.
	    if (MainParams.lSettings.contains(MainParams.TIMES1)){
			((ImageView)findViewById(getResources().getIdentifier("times1_lock", "id", getPackageName()))).setVisibility(View.INVISIBLE);
			((ImageView)findViewById(getResources().getIdentifier("times1", "id", getPackageName()))).setClickable(true);
			((ImageView)findViewById(getResources().getIdentifier("times1_frame", "id", getPackageName()))).setImageResource(R.drawable.rame_white);
			((ImageView)findViewById(getResources().getIdentifier("times2_frame", "id", getPackageName()))).setImageResource(R.drawable.rame_black);
			MainParams.what_times=1;
		}
	}
	/**
	 * Click handler for both camera tiles. The shared player is released before a new click sound
	 * replaces it, so only one click player is held. Camera 1 is always selectable; camera 2 is
	 * selected only once its key is stored, and otherwise the rewarded overlay opens.
	 */
	public void select_camera(View v) {
		if (MainParams.Sound) {
			if (MainParams.player!= null){MainParams.player.release();}
			MainParams.player = MediaPlayer.create(this, R.raw.simple_btn); MainParams.player.start();
		}
		switch (v.getId())
		{
		case R.id.camera1:
			MainParams.what_camera=1;
			((ImageView)findViewById(getResources().getIdentifier("camera1_frame", "id", getPackageName()))).setImageResource(R.drawable.rame_white);
			((ImageView)findViewById(getResources().getIdentifier("camera2_frame", "id", getPackageName()))).setImageResource(R.drawable.rame_black);
			break;
		case R.id.camera2:
			if (MainParams.lSettings.contains(MainParams.CAMERA2)){
				MainParams.what_camera=2;
				((ImageView)findViewById(getResources().getIdentifier("camera1_frame", "id", getPackageName()))).setImageResource(R.drawable.rame_black);
				((ImageView)findViewById(getResources().getIdentifier("camera2_frame", "id", getPackageName()))).setImageResource(R.drawable.rame_white);
			}else{
				// Tells onRewarded which option to unlock: 1 for camera 2, 2 for times 1.
				MainParams.reward_object=1;
				((RelativeLayout)findViewById(getResources().getIdentifier("rewarded", "id", getPackageName()))).setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	/**
	 * Mirror of select_camera with the lock on the other tile: times 2 is always selectable and
	 * times 1 needs its stored key, else reward_object becomes 2 and the overlay opens.
	 */
	public void select_times(View v) {
		if (MainParams.Sound) {
			if (MainParams.player!= null){MainParams.player.release();}
			MainParams.player = MediaPlayer.create(this, R.raw.simple_btn); MainParams.player.start();
		}
		switch (v.getId())
		{
		case R.id.times1:
			if (MainParams.lSettings.contains(MainParams.TIMES1)){
				MainParams.what_times=1;
				((ImageView)findViewById(getResources().getIdentifier("times1_frame", "id", getPackageName()))).setImageResource(R.drawable.rame_white);
				((ImageView)findViewById(getResources().getIdentifier("times2_frame", "id", getPackageName()))).setImageResource(R.drawable.rame_black);
			}else{
				MainParams.reward_object=2;
				((RelativeLayout)findViewById(getResources().getIdentifier("rewarded", "id", getPackageName()))).setVisibility(View.VISIBLE);
			}
			break;
		case R.id.times2:
			MainParams.what_times=2;
			((ImageView)findViewById(getResources().getIdentifier("times1_frame", "id", getPackageName()))).setImageResource(R.drawable.rame_black);
			((ImageView)findViewById(getResources().getIdentifier("times2_frame", "id", getPackageName()))).setImageResource(R.drawable.rame_white);
			break;
		}
	}
	/**
	 * Handles the overlay's two buttons. Close only hides the overlay. OK plays Preloader's
	 * rewarded ad when it has loaded, or shows a not-loaded toast, and the overlay is hidden
	 * either way.
	 */
	public void reward(View v) {
		if (MainParams.Sound) {
			if (MainParams.player!= null){MainParams.player.release();}
			MainParams.player = MediaPlayer.create(this, R.raw.simple_btn); MainParams.player.start();
		}
		switch (v.getId())
		{
		case R.id.close_rewarded:
			((RelativeLayout)findViewById(getResources().getIdentifier("rewarded", "id", getPackageName()))).setVisibility(View.INVISIBLE);
			break;
		case R.id.ok_rewarded:
			if (Preloader.mAd.isLoaded()) {
				Preloader.mAd.show();
				Preloader.mAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
					@Override public void onRewardedVideoAdLoaded() { // Ad loaded.
					}
					@Override public void onRewardedVideoAdOpened() { // Ad opened.
					}
					@Override public void onRewardedVideoStarted() { // The video has started playing.
					}
					@Override public void onRewardedVideoAdClosed() { // Ad closed.
					}

					// Unlocks the option picked by reward_object on screen and writes its key, so
					// the next first_start keeps it unlocked; any other reward_object value, such
					// as the initial 0, changes nothing.
					@Override public void onRewarded(RewardItem reward) { // User earned reward, update the UI.
						MainParams.lSettings = getSharedPreferences("", MODE_PRIVATE);
					    MainParams.editor = MainParams.lSettings.edit();
						switch (MainParams.reward_object)
						{
						case 1:
							open_content(1);
							// The value is arbitrary; only the key's presence is checked
							// elsewhere.
							MainParams.editor.putString(MainParams.CAMERA2, "0");
						    MainParams.editor.apply();
							break;
						case 2:
							open_content(2);
							MainParams.editor.putString(MainParams.TIMES1, "0");
						    MainParams.editor.apply();
							break;
						}
					}
					@Override public void onRewardedVideoAdLeftApplication() {
					}
					@Override public void onRewardedVideoAdFailedToLoad(int error) {
					}
				});
			}else{
				Toast.makeText(this, this.getResources().getString(R.string.not_load), Toast.LENGTH_LONG).show();
			}
			((RelativeLayout)findViewById(getResources().getIdentifier("rewarded", "id", getPackageName()))).setVisibility(View.INVISIBLE);
			break;
		}
	}
	/**
	 * Only removes the lock and makes the tile clickable; the option is not selected until the
	 * player taps it.
	 */
	public void open_content(int which) {
		switch (which)
		{
		case 1:
			((ImageView)findViewById(getResources().getIdentifier("camera2_lock", "id", getPackageName()))).setVisibility(View.INVISIBLE);
			((ImageView)findViewById(getResources().getIdentifier("camera2", "id", getPackageName()))).setClickable(true);
			break;
		case 2:
			((ImageView)findViewById(getResources().getIdentifier("times1_lock", "id", getPackageName()))).setVisibility(View.INVISIBLE);
			((ImageView)findViewById(getResources().getIdentifier("times1", "id", getPackageName()))).setClickable(true);
			break;
		}
	}
	/**
	 * Driving2 reads what_camera and what_times once in its onCreate, so the choices current at
	 * this tap decide its layout.
	 */
	public void start_new(View v) {
		if (MainParams.Sound) {
			if (MainParams.player!= null){MainParams.player.release();}
			MainParams.player = MediaPlayer.create(this, R.raw.simple_btn); MainParams.player.start();
		}
		Intent go_start = new Intent(this, Driving2.class);
	    startActivity(go_start);
	}
/**
 * Returns to Preloader and asks for an interstitial. The view argument is not used, which lets
 * onBackPressed pass null.
 */
public void back(View v) {
	if (MainParams.Sound) {
		if (MainParams.player!= null){MainParams.player.release();}
		MainParams.player = MediaPlayer.create(this, R.raw.simple_btn); MainParams.player.start();
	}
	Intent go_start = new Intent(this, Preloader.class);
    startActivity(go_start);
    Preloader.showInterstitial();
	}
/**
 * The system back key takes the same path as the on-screen back button instead of just finishing
 * this activity.
 */
@Override
public void onBackPressed() {
	back(null);
}
}
