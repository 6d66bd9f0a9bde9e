/*
 * Runs the driving screen: a road picture that flips through frames on a timer, plus a car layer
 * and a background that scroll sideways for steering, with pedals that change speed. Speed is the
 * road timer's interval held in duration. before_start and first_start gate the steps: start_func
 * starts the engine, the first gas press starts the road, and only then can steering move the
 * layers through set_point. if_close frees the sound, timer and pictures when the screen stops,
 * and onRestart puts them back.
 */
package good.storyapps.driving_school;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Driving2 extends Activity{
		/**
		 * Current scroll targets for the background and the car layer; steering adds to them and
		 * set_point animates toward them.
		 */
		int bgScrollX, bgScrollY, carScrollX, carScrollY;
		HorizontalScrollView bg_scroll, car_scroll;
		/**
		 * True until start_func starts the engine and again after it stops it; the pedals do
		 * nothing while it is true.
		 */
		public static Boolean before_start;
		private ImageView  bg_img, car_img,  driver, lights;
		/**
		 * True only between starting the engine and the first gas press; steering is refused until
		 * it clears.
		 */
		public static Boolean 	first_start;
		/**
		 * duration is the road frame interval in ms: 225 means stopped, and the pedals move it in
		 * steps of 25 between 225 and 25.
		 */
		int duration = 225; CountDownTimer road_timer; Boolean go=true;
		public static DisplayMetrics metrics =new DisplayMetrics();
		private AdView mAdView;
@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driving2);
		before_start=true;
		first_start=false;
		MainParams.angle_car=1;
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		bg_img = (ImageView)findViewById(R.id.bg_img);
		car_img= (ImageView)findViewById(R.id.car_img);
		driver= (ImageView)findViewById(R.id.driver);
		lights= (ImageView)findViewById(R.id.lights);
		MainParams.bg_height= metrics.heightPixels;
		// Background width follows the screen height at a 444 by 197 ratio; for a 1080 pixel high
		// screen that is 479520 / 197, cut to 2434.
		MainParams.bg_width= (int) (metrics.heightPixels/(double)197*444);
		if (MainParams.what_camera==2){
			car_img.setScaleType(ImageView.ScaleType.CENTER_CROP); 
			driver.setScaleType(ImageView.ScaleType.CENTER_CROP);
			bg_img.setScaleType(ImageView.ScaleType.CENTER_CROP); 
			lights.setScaleType(ImageView.ScaleType.CENTER_CROP);
			car_img.setPadding(0, metrics.heightPixels/6, 0, 0);
			driver.setPadding(0, metrics.heightPixels/6, 0, 0);
			lights.setPadding(0, metrics.heightPixels/6, 0, 0);
			car_img.getLayoutParams().height = MainParams.bg_height*2; car_img.getLayoutParams().width =  MainParams.bg_width*2;
			lights.getLayoutParams().height = MainParams.bg_height*2; lights.getLayoutParams().width =  MainParams.bg_width*2;
			// Camera 2 doubles the car and lights layers, so its borders are larger fractions of
			// the overflow. With bg_width 2434 on a 1920 wide screen the overflow is 514, giving
			// border_bg 205 and border_car 257 here, or 171 and 128 in the else branch. These are
			// the starting scroll offsets and half the steering limits.
			MainParams.border_bg=(int) ((MainParams.bg_width - metrics.widthPixels)/2.5);
			MainParams.border_car=(MainParams.bg_width - metrics.widthPixels)/ 2;
		}else{
			car_img.getLayoutParams().height = MainParams.bg_height; car_img.getLayoutParams().width =  MainParams.bg_width;
			lights.getLayoutParams().height = MainParams.bg_height; lights.getLayoutParams().width =  MainParams.bg_width;
			MainParams.border_bg=(MainParams.bg_width - metrics.widthPixels)/3;
			MainParams.border_car=(MainParams.bg_width - metrics.widthPixels)/4;
		}
		bg_img.getLayoutParams().height = 		 MainParams.bg_height;	bg_img.getLayoutParams().width =  MainParams.bg_width;
		driver.getLayoutParams().height = 	 MainParams.bg_height;	driver.getLayoutParams().width =  MainParams.bg_width;
		// The lights layer shows only with what_times 2, the same case in which lights lets the
		// player toggle it.
		if(MainParams.what_times==2) lights.setVisibility(View.VISIBLE) ; 
		MainParams.helm_can=true; go=false;
		// Both listeners consume every touch, so the player cannot drag the layers; only set_point
		// moves them.
		car_scroll = (HorizontalScrollView) findViewById(R.id.car_scroll); car_scroll.setOnTouchListener(new View.OnTouchListener() {
	        @Override public boolean onTouch(View v, MotionEvent event) { return true; }
	    });bg_scroll = (HorizontalScrollView) findViewById(R.id.bg_scroll); bg_scroll.setOnTouchListener(new View.OnTouchListener() {
	        @Override public boolean onTouch(View v, MotionEvent event) { return true; }
	    });	
	    if (MainParams.Sound){
	        if (MainParams.player!= null){MainParams.player.release();};
	        MainParams.player = MediaPlayer.create(this, R.raw.start_act); MainParams.player.start();
	    }
	  //BANER:
	    try{
			// A missing adView gives null from findViewById, and the resulting
			// NullPointerException is swallowed so the screen still opens without a banner.
			mAdView = (AdView) findViewById(R.id.adView);
		    mAdView.setAdListener(new ToastAdListener(this));
		    AdRequest adRequest= new AdRequest.Builder().build(); mAdView.loadAd(adRequest);
	    }catch(NullPointerException e){}
}
	/**
	 * Engine toggle. When stopped, it moves both layers to their border offsets and arms
	 * first_start so that the next gas press starts the road. Otherwise it turns the engine off,
	 * cancels the road timer and scrolls both layers back to 0.
	 */
	public void start_func(View v) {
		if(before_start) {
			bgScrollX = MainParams.border_bg; bgScrollY = 0;
			carScrollX = MainParams.border_car; carScrollY = 0;
			// set_point uses property animators, which need Honeycomb; on older systems the
			// targets change without any movement.
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){	set_point(bgScrollX, bgScrollY, carScrollX, carScrollY);}
			before_start=false; first_start=true;
			if (MainParams.Sound){
				if (MainParams.player!= null){MainParams.player.release();};
				MainParams.player = MediaPlayer.create(this, R.raw.start_car); MainParams.player.start();
			}
			((ImageView)findViewById(getResources().getIdentifier("finger_zag", "id", getPackageName()))).setVisibility(View.GONE);
			((ImageView)findViewById(getResources().getIdentifier("finger_pedal", "id", getPackageName()))).setVisibility(View.VISIBLE);
		}else if(duration > 200) {
			// duration only takes the values 225, 200, down to 25, so this branch runs only at
			// 225: the engine can be turned off only once the car has stopped.
			before_start=true; first_start=false;
			try{if(road_timer!= null) road_timer.cancel();}catch(NullPointerException e){}
			bgScrollX = 0; bgScrollY = 0;
			carScrollX = 0; carScrollY = 0;
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){	set_point(bgScrollX, bgScrollY, carScrollX, carScrollY);}
			if (MainParams.Sound){
				if (MainParams.player!= null){MainParams.player.release();};
				MainParams.player = MediaPlayer.create(this, R.raw.kies); MainParams.player.start();
			}
			((ImageView)findViewById(getResources().getIdentifier("finger_zag", "id", getPackageName()))).setVisibility(View.VISIBLE);
			((ImageView)findViewById(getResources().getIdentifier("finger_pedal", "id", getPackageName()))).setVisibility(View.GONE);
		}
	}
	public void car_go(View v) {
		if(before_start==false){
			switch (v.getId())
	        {
	        // Brake acts only while moving. The old road timer is cancelled before duration grows
	        // by 25, and a new one starts at the slower rate; from 175 the road restarts at 200 ms
	        // per frame.
	        case R.id.pedal1: if(duration<225) { 
		        	try{if(road_timer!= null) road_timer.cancel();}catch(NullPointerException e){}
		        	// angle_car stays 1 + (225 - duration) / 25, from 1 at rest to 9 at 25 ms, and
		        	// picks the matching cif2_ picture.
		        	MainParams.angle_car--;
					((ImageView)findViewById(getResources().getIdentifier("cif2", "id", getPackageName()))).setImageResource(getResources().getIdentifier("cif2_"+MainParams.angle_car, "drawable", getPackageName()));
				    duration += 25; if(duration<225) car_move();
				    // At a full stop no new timer starts, so the road stands still, and the
				    // start-button hint shows again.
				    if(duration==225){((ImageView)findViewById(getResources().getIdentifier("finger_zag", "id", getPackageName()))).setVisibility(View.VISIBLE);}
		           } break;
	        // First gas press after starting: restarts the road at frame 1 with a 200 ms timer,
	        // starts the looping engine sound, hides the hints and clears first_start so steering
	        // is allowed.
	        case R.id.pedal2: if(first_start){ MainParams.road_frame=1; MainParams.angle_car++;
		               			((ImageView)findViewById(getResources().getIdentifier("cif2", "id", getPackageName()))).setImageResource(getResources().getIdentifier("cif2_"+MainParams.angle_car, "drawable", getPackageName()));
					           ((ImageView)findViewById(getResources().getIdentifier("finger_zag", "id", getPackageName()))).setVisibility(View.GONE);
					           duration-= 25; car_move(); first_start=false;
					           if (MainParams.Sound){
					      			if (MainParams.player!= null){MainParams.player.release();}
					      			MainParams.player = MediaPlayer.create(this, R.raw.car_road); MainParams.player.setLooping(true); MainParams.player.start();
					           }
					           ((ImageView)findViewById(getResources().getIdentifier("finger_pedal", "id", getPackageName()))).setVisibility(View.GONE);
	        } else if(duration > 25){
	        	// Later gas presses stop at 25 ms; the running timer is cancelled first so that
	        	// only one road timer runs.
	        	try{if(road_timer!= null) road_timer.cancel();}catch(NullPointerException e){}
	        	MainParams.angle_car++;
	   			((ImageView)findViewById(getResources().getIdentifier("cif2", "id", getPackageName()))).setImageResource(getResources().getIdentifier("cif2_"+MainParams.angle_car, "drawable", getPackageName()));
			    duration-= 25; car_move();
	           } break;
	         		}
		}
	}
	/**
	 * Starts a road timer ticking every duration ms and cycling road1 to road15. The field is
	 * overwritten, so callers cancel any running timer before calling this.
	 */
	private void car_move(){
		// A total near 2e9 ms, about 23 days, makes this countdown act as an endless repeating
		// timer.
		road_timer=new CountDownTimer(1999999999L, duration){
			public void onTick(long millisUntilFinished){ 
				MainParams.imgID=getResources().getIdentifier("road"+MainParams.road_frame,"drawable", getPackageName());
				bg_img.setImageResource(MainParams.imgID);
				MainParams.road_frame+=1; if(MainParams.road_frame>15){MainParams.road_frame=1;}
			} public void onFinish(){}
			}.start();
	}
	
	/**
	 * Steering, allowed only after the first gas press. Each accepted press plays a nine-frame
	 * driver animation that ticks every duration/2 ms for duration*4 ms. It keeps helm_can false
	 * until the animation ends, and shifts the two scroll targets in opposite directions by a
	 * fifth of a border.
	 */
	public void set_point_u(View v){
		if((first_start==false)&&(before_start==false)){
			MainParams.driver_img = (ImageView)findViewById(R.id.driver);
			switch (v.getId())
	        { case R.id.LEFT:
	        	if(carScrollX<MainParams.border_car*2){
	        		// Left stays allowed while carScrollX is under twice border_car. With
	        		// border_car 128 the step is 25, so from 128 the presses land at 153 up to
	        		// 278, six in all, before the limit of 256 is passed.
	        		MainParams.helm_can=false;
	        	    System.out.println("2");
	   				MainParams.driver_img.setImageResource(R.drawable.to_right0001);
	   				MainParams.driver_frame=1;
	                new CountDownTimer(duration*4, duration/2){
	   					public void onTick(long millisUntilFinished){ 
	   						MainParams.imgID=getResources().getIdentifier("to_left000"+MainParams.driver_frame,"drawable", getPackageName());
	   						MainParams.driver_img.setImageResource(MainParams.imgID);
	   						MainParams.driver_frame+=1; if(MainParams.driver_frame>9){MainParams.driver_frame=1;}
	   						} public void onFinish(){
	   							MainParams.driver_img.setImageResource(R.drawable.to_right0001);
	   							MainParams.helm_can=true;
	   							if(MainParams.driver_img == null){MainParams.driver_img.setImageResource(R.drawable.to_right0001);} }
	   						}.start();
	                bgScrollX-=MainParams.border_car/5;
					carScrollX+=MainParams.border_car/5;
	        	if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){	set_point(bgScrollX, bgScrollY, carScrollX, carScrollY);}
	        	}
	        	break;
	        // Right checks the background's limit and step instead: it is allowed while bgScrollX
	        // is under twice border_bg, and it moves by border_bg / 5.
	        case R.id.RIGHT: if(bgScrollX<MainParams.border_bg*2){
	        	System.out.println("1");
	        	MainParams.helm_can=false;
	         	MainParams.driver_img.setImageResource(R.drawable.to_right0001);
	            MainParams.driver_frame=1;
				new CountDownTimer(duration*4, duration/2){
					public void onTick(long millisUntilFinished){ 
						MainParams.imgID=getResources().getIdentifier("to_right000"+MainParams.driver_frame,"drawable", getPackageName());
						MainParams.driver_img.setImageResource(MainParams.imgID);
						MainParams.driver_frame+=1; if(MainParams.driver_frame>9){MainParams.driver_frame=1;}
					} public void onFinish(){
						  MainParams.driver_img.setImageResource(R.drawable.to_right0001);
	   						MainParams.helm_can=true;
	   						if(MainParams.driver_img == null){MainParams.driver_img.setImageResource(R.drawable.to_right0001);} }
					}.start();
	        	bgScrollX+=MainParams.border_bg/5; 
	        	carScrollX-=MainParams.border_bg/5;
				if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){	set_point(bgScrollX, bgScrollY, carScrollX, carScrollY);}
	            } break;
	          }
		}
	}

	/**
	 * Animates the background image's own scroll and the car scroll view's scroll to the given
	 * targets. The two playTogether calls set no order between their groups, so all four animators
	 * start together.
	 */
	public void set_point(int bgScrollX, int bgScrollY, int carScrollX, int carScrollY)
	{	//Translate the View horizontally and vertically
		 ObjectAnimator xTranslate = ObjectAnimator.ofInt(bg_img, "scrollX", bgScrollX );
		 ObjectAnimator yTranslate = ObjectAnimator.ofInt(  bg_img, "scrollY", bgScrollY);
		 ObjectAnimator xTranslate2 = ObjectAnimator.ofInt(car_scroll, "scrollX", carScrollX );
		 ObjectAnimator yTranslate2 = ObjectAnimator.ofInt(  car_scroll, "scrollY", carScrollY);
		 
		 
		//Play both animations at same time
		AnimatorSet animators = new AnimatorSet();
		// Run time scales with speed: 2250 ms at rest (225) and 250 ms at the fastest (25).
		animators.setDuration(duration*10);
		animators.playTogether(xTranslate, yTranslate);
		animators.playTogether(xTranslate2, yTranslate2);
		animators.addListener(new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator arg0) {
		}
		@Override
		public void onAnimationRepeat(Animator arg0) {
		}
		@Override
		public void onAnimationEnd(Animator arg0) {
		}
		@Override
		public void onAnimationCancel(Animator arg0) {
		}
		});
		try{
			animators.start();
		} catch(NullPointerException e){}
	}
	
	
	
	
	
	
	
	public void lights(View v){
		if(MainParams.what_times==1){Toast.makeText(this, "NO LIGHTS AT DAY", Toast.LENGTH_LONG).show(); }
		else{
		// show_lights is static and starts true, so the light state carries over between visits to
		// this screen.
		if(MainParams.show_lights){
			MainParams.show_lights=false; lights.setImageResource(R.drawable.lights_off);
		}else{
			MainParams.show_lights=true;	lights.setImageResource(R.drawable.lights_on);	
			}
		}
	}
	
	public void car_horn(View v) {
		MediaPlayer car_horn;
		car_horn = MediaPlayer.create(this, R.raw.car_horn); car_horn.start();
		// Each press makes its own player, which lets go of itself when the horn ends.
		car_horn.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override public void onCompletion(MediaPlayer mp) { mp.release(); }
		});
	}
	
	/**
	 * Frees what the screen holds while hidden: the shared player, the road timer and the
	 * pictures. duration and the start flags are kept, so onRestart can resume.
	 */
	public void if_close(){
		if (MainParams.player!= null){MainParams.player.release();}
		try{	if(road_timer!= null){road_timer.cancel(); road_timer=null;}	
		   }catch(NullPointerException e){}
		bg_img.setImageResource(0); 	car_img.setImageResource(0);
		driver.setImageResource(0); lights.setImageResource(0);
	}
	@Override
	protected void onStop(){ super.onStop();  if_close(); }
	/**
	 * Back from the background, puts back what if_close cleared: the pictures, the road timer while
	 * moving, and the engine sound once the gas has started it.
	 */
	@Override
	protected void onRestart(){
		super.onRestart();
		bg_img.setImageResource(R.drawable.road1); car_img.setImageResource(R.drawable.car1);
		driver.setImageResource(R.drawable.to_right0001);
		lights.setImageResource(MainParams.show_lights ? R.drawable.lights_on : R.drawable.lights_off);
		// if_close set the old timer to null, so a fresh one is started at the saved speed.
		if(duration<225) car_move();
		if((first_start==false)&&(before_start==false)&&MainParams.Sound){
			if (MainParams.player!= null){MainParams.player.release();}
			MainParams.player = MediaPlayer.create(this, R.raw.car_road); MainParams.player.setLooping(true); MainParams.player.start();
		}
	}
	@Override
	protected void onDestroy(){super.onDestroy(); if_close(); }
	/**
	 * Back goes to the car choice screen instead of finishing; both back paths free resources
	 * first.
	 */
	@Override
	public void onBackPressed() {
		if_close();
		Intent intent = new Intent(this, Cars.class);
		intent.addCategory(Intent.CATEGORY_HOME);	
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent); }
	public void back_func(View v) {
		if_close();
		Intent intent = new Intent(this, Cars.class);
		intent.addCategory(Intent.CATEGORY_HOME);	
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		}
}
