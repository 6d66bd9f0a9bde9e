/*
 * Holds static state shared by the screens for the life of the process: choices made in Cars and
 * read in Driving2, and sizes and scroll borders computed in Driving2. It also holds the
 * preferences handle, the one click and engine player that each handler releases before replacing,
 * and the animation frame counters.
 */
package good.storyapps.driving_school;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.widget.ImageView;

public class MainParams {
	public static int bg_height=0;
	public static int bg_width;
	public static int border_bg;
	public static int border_car = 0;
	public static Boolean show_ads = true;
	public static Boolean show_lights = true;
	
	
	public static int what_camera=1;
	public static int what_times=2;
	public static SharedPreferences lSettings;
    public static SharedPreferences.Editor editor;
    public static int reward_object=0;
	public static final String CAMERA2 = "camera2_view";
	public static final String TIMES1 = "times1_view";
	public static Boolean Sound = true;
	
	public static MediaPlayer player;
	public static int angle_car=1;
	
	// driver animation frame
	public static int driver_frame=1;
	public static ImageView driver_img;
	public static Boolean helm_can=true;
	public static int imgID;
	// road animation frame
	public static int road_frame;
	
	
}
