/*
 * Counts sit-ups from the orientation sensor: each full rise from the lying pose plays a voice
 * clip, stores one sit-up record through TrainingDAO and plays a frame animation on
 * AnimeSurfaceView. onCreate opens the database, reads the impression value to choose one
 * animation set and the voice tables, builds the reusable record and adds an ad view over the
 * animation surface. onResume starts looping background music and registers the orientation
 * listener. onPause releases the music, and onStop removes the listener. onSensorChanged runs a
 * two-state machine driven by up_mode and g_pos_count, and the static fields carry its state
 * between events.
 */
package com.alvilia.iTraining;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;

//腹筋

public class iTrainingMain2 extends Activity implements SensorEventListener {

	private AnimeSurfaceView asv;
	private static SensorManager MainSensor;
	private static MediaPlayer onsei_player = null; 
	private static MediaPlayer bgm_player = null; 
	/**
	 * True while waiting for a rise to be counted, false while waiting for the return to the lying
	 * pose; onSensorChanged flips it at each stage.
	 */
	private static boolean up_mode = true;
	private static int koe_counter = 0;
	private static int anime_pos = 0;
	/**
	 * A 0/1 flag: 1 once the pose needed by the current stage has been seen, reset to 0 after each
	 * counted rise.
	 */
	private static int g_pos_count = 0;
	
	/**
	 * Replaces both voice tables in onCreate when kt is -8 or less.
	 */
	private final static int koe_sound_bed[] = {
		R.raw.j01,R.raw.j02,R.raw.j03,R.raw.j04,
		R.raw.j05,R.raw.j06,R.raw.j07,R.raw.j08,
		R.raw.j09,R.raw.j10,R.raw.j11,R.raw.j12,
	};
	
	private static DatabaseOpenHelper dbHelper;
	private static SQLiteDatabase db;
	private static TrainingDAO dao;
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
	private static final Random rnd = new Random();
	private static TrainingData add_data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		dbHelper = new DatabaseOpenHelper(iTrainingMain2.this);
		db = dbHelper.getWritableDatabase();
		dao = new TrainingDAO(db);
		koe_counter = 0;
		up_mode = true;
		g_pos_count = 0;
		// Java's % keeps the sign, so a negative impression value gives a kt between -99 and 0;
		// that range reaches the kt <= -8 branch below.
		int kt = (dao.GetImpression() % 100);
		int r = rnd.nextInt(100);
		// Examples: kt=25 and r=15 give sw_anime; kt=35 and r=5 give uw_anime; kt=35 and r=15 stay
		// on sw_anime; kt=18 and r=8 give sw_anime; any kt from 0 to 14 keeps normal_anime.
		anime = normal_anime;
		if(kt>=15){
			if(kt>=22){
				if(r<=20){
					anime = sw_anime;
					if(kt>=31){
						if(r<=10){
							anime = uw_anime;
						}
					}
				}
				
			}
			else if(kt>=15){
				if(r<=10){
					anime = sw_anime;
				}
			}
		}
		else if(kt<=-8){
			// The instance initializers have already filled these arrays and normal_anime before
			// onCreate runs, so reassigning them here changes only this activity instance.
			koe_sound = koe_sound_bed;
			koe_sound_aegi = koe_sound_bed;
			anime = bed_anime;
		}
		
		super.onCreate(savedInstanceState);
		
		// One record object is reused: each counted sit-up sets its date and passes it to
		// TrainingDataAdd.
		add_data = new TrainingData();
		add_data.KCal = (float)0.54;
		add_data.PushUp=0;
		add_data.SitUp=1;
		add_data.Squat=0;

		asv = new AnimeSurfaceView(this);
		setContentView(asv);
		
		// Must run after setContentView, because addContentView adds the ad view on top of the
		// animation surface that is already set.
		zadview();
		
		MainSensor =(SensorManager)getSystemService(Context.SENSOR_SERVICE);		
	}

	@Override
	public void onResume(){

		super.onResume();
		// Picks the clip that the next counted rise will play; rnd.nextInt(4) gives 0 to 3,
		// matching the four entries of every animation set.
		anime_pos = rnd.nextInt(4);
		asv.SetAnime(anime[anime_pos]);
		if(rnd.nextInt(2)==0){
			bgm_player=MediaPlayer.create(this,R.raw.music2); 
		}else{
			bgm_player=MediaPlayer.create(this,R.raw.music3); 
		}
		bgm_player.setLooping(true);
		bgm_player.start();
		
		// The listener is registered on every resume but removed only in onStop.
		List<Sensor> sensors=MainSensor.getSensorList(Sensor.TYPE_ORIENTATION);
		for(Sensor sensor : sensors){
			MainSensor.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	protected void onPause(){
		// Each onResume creates a new player, so the release here keeps only one player alive at a
		// time.
		bgm_player.stop(); 
		bgm_player.release();
		bgm_player=null;
		super.onPause();
	}

	@Override
	protected void onStop(){
		MainSensor.unregisterListener(this);		
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		db.close();
		dbHelper.close();
		if(onsei_player!=null){
			onsei_player.release();
			onsei_player=null;
		}
		super.onDestroy();
		// finish is called after super.onDestroy, while the activity is already being destroyed.
		finish();
	}	


	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		
		// For the orientation sensor, values[2] is roll and values[1] is pitch, both in degrees.
		double dat1 = event.values[2];
		double dat2 = event.values[1];
		
		if(up_mode){
			// The lying pose is |roll| < 50 and |pitch| > 170. It arms the counter only when
			// g_pos_count is 0, so seeing it again does nothing.
			if((Math.abs(dat1)<50)&&(Math.abs(dat2)>170)&&(g_pos_count==0)){
				g_pos_count = 1;//スタート時点
			}
			// A rise is counted when roll goes above 60 or |pitch| drops below 30 after the lying
			// pose was seen. Example: pitch -175 arms the counter, then pitch -20 triggers one
			// count.
			if(((dat1 > 60) || (Math.abs(dat2)<30)) && (g_pos_count == 1)){
				up_mode = !up_mode;
				
				// Any clip that is still playing is stopped and released first, so only one voice
				// player exists at a time.
				if(onsei_player!=null){
					onsei_player.stop(); 
					onsei_player.release();
					onsei_player=null;
				}
				// Example: while koe_counter is 0 to 19, 0 > nextInt(10) is never true, so
				// koe_sound plays. At 40 the test passes for draws of 0 or 1, which is 20%. From
				// 200 on, koe_sound_aegi always plays.
				if(koe_counter/20 > rnd.nextInt(10)){
					onsei_player=MediaPlayer.create(iTrainingMain2.this,koe_sound_aegi[koe_counter%12]); 
				}else{
					onsei_player=MediaPlayer.create(iTrainingMain2.this,koe_sound[koe_counter%12]); 
				}
				koe_counter += 1;
				onsei_player.start();
				
				add_data.date = sdf.format(Calendar.getInstance().getTime());
				dao.TrainingDataAdd(add_data);
				
				// Plays the clip chosen earlier and then chooses the next one, so the first rise
				// shows the clip that onResume set.
				asv.SetAnime(anime[anime_pos]);
				asv.AnimeStart();
				anime_pos = rnd.nextInt(4);
				
				g_pos_count = 0;
			}

		}
		else{
			// In the return stage, the raised pose sets the flag; it is usually still held right
			// after a count, so the flag is set at once.
			if((dat1 > 60) || (Math.abs(dat2)<30)){
				g_pos_count = 1;//一度下がらせる
			}
			// Coming back to the lying pose with the flag set re-enters the rise stage.
			// g_pos_count stays 1, so the next raised pose counts directly.
			if((Math.abs(dat1)<50)&&(Math.abs(dat2)>170)&&(g_pos_count == 1)){
				up_mode = !up_mode;
			}
		}
	}

	/**
	 * Sets up the ad SDK and adds a full-width, wrap-height ad view over the activity content.
	 */
	public void zadview() {
		
		//youmi
		AdManager.init("YOUR_APP_ID", "YOUR_APP_SECRET", false);
		AdView adView = new AdView(this);
		
		//youmi
		adView.setRequestInterval(30); //広告の更新スパン（30秒）
		adView.setChangeAdAnimtion(true); //トランジションアニメーションする

		adView.setBackgroundTransparent(0);  //透明
				
		//youmi
		ViewGroup.LayoutParams layoutParamsFill =
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

		addContentView(adView, layoutParamsFill);// add it

	}

	/**
	 * These must stay above the frame arrays: instance initializers run in text order, and arrays
	 * placed before them would read 0.
	 */
	private int anime_normal_wait = 83;
	private int anime_normal_wait3 = 83*4;
	
	/**
	 * Each set is laid out as pairs: a drawable id followed by the wait value for that frame, as
	 * passed to AnimeSurfaceView.SetAnime.
	 */
	private	final int[] anime1 = {
			R.drawable.c015_0002,anime_normal_wait,
			R.drawable.c015_0004,anime_normal_wait,
			R.drawable.c015_0006,anime_normal_wait,
			R.drawable.c015_0008,anime_normal_wait,
			R.drawable.c015_0010,anime_normal_wait,
			R.drawable.c015_0012,anime_normal_wait,
			R.drawable.c015_0014,anime_normal_wait,
			R.drawable.c015_0016,anime_normal_wait,
			R.drawable.c015_0018,anime_normal_wait,
			R.drawable.c015_0020,anime_normal_wait,
			R.drawable.c015_0022,anime_normal_wait,
			R.drawable.c015_0024,anime_normal_wait,
			R.drawable.c015_0026,anime_normal_wait,
			R.drawable.c015_0028,anime_normal_wait,
			R.drawable.c015_0030,anime_normal_wait,
			R.drawable.c015_0032,anime_normal_wait,
			R.drawable.c015_0034,anime_normal_wait,
			R.drawable.c015_0036,anime_normal_wait,
			R.drawable.c015_0037,anime_normal_wait,
	};
	
	/**
	 * The first frame holds for 290 instead of 83, and several later frames use about half the
	 * normal wait.
	 */
	private	final int[] anime2 = {
			R.drawable.c019_0007,290,
			R.drawable.c019_0009,anime_normal_wait,
			R.drawable.c019_0011,anime_normal_wait,
			R.drawable.c019_0013,anime_normal_wait,
			R.drawable.c019_0015,anime_normal_wait,
			R.drawable.c019_0017,anime_normal_wait,
			R.drawable.c019_0019,anime_normal_wait,
			R.drawable.c019_0020,42,
			R.drawable.c019_0021,42,
			R.drawable.c019_0023,anime_normal_wait,
			R.drawable.c019_0024,anime_normal_wait,
			R.drawable.c019_0025,42,
			R.drawable.c019_0026,41,
			R.drawable.c019_0027,42,
			R.drawable.c019_0028,41,
			R.drawable.c019_0030,anime_normal_wait,
			R.drawable.c019_0032,anime_normal_wait,
			R.drawable.c019_0034,anime_normal_wait,
			R.drawable.c019_0036,anime_normal_wait,
			R.drawable.c019_0037,42,
	};
	
	private	final int[] anime3 = {
			R.drawable.c020_0002,anime_normal_wait,
			R.drawable.c020_0004,anime_normal_wait,
			R.drawable.c020_0006,anime_normal_wait,
			R.drawable.c020_0008,anime_normal_wait,
			R.drawable.c020_0010,anime_normal_wait,
			R.drawable.c020_0012,anime_normal_wait,
			R.drawable.c020_0014,anime_normal_wait,
			R.drawable.c020_0016,anime_normal_wait,
			R.drawable.c020_0018,anime_normal_wait,
			R.drawable.c020_0020,anime_normal_wait,
			R.drawable.c020_0022,anime_normal_wait,
			R.drawable.c020_0024,anime_normal_wait,
			R.drawable.c020_0026,anime_normal_wait,
			R.drawable.c020_0028,anime_normal_wait,
			R.drawable.c020_0030,anime_normal_wait,
			R.drawable.c020_0032,anime_normal_wait,
			R.drawable.c020_0034,anime_normal_wait,
			R.drawable.c020_0036,anime_normal_wait,
			R.drawable.c020_0037,anime_normal_wait,
	};
	
	private	final int[] anime4 = {
			R.drawable.c021_0001,anime_normal_wait,
			R.drawable.c021_0003,anime_normal_wait,
			R.drawable.c021_0005,anime_normal_wait,
			R.drawable.c021_0007,anime_normal_wait,
			R.drawable.c021_0009,anime_normal_wait,
			R.drawable.c021_0011,anime_normal_wait,
			R.drawable.c021_0013,anime_normal_wait,
			R.drawable.c021_0015,anime_normal_wait,
			R.drawable.c021_0017,anime_normal_wait,
			R.drawable.c021_0019,anime_normal_wait,
			R.drawable.c021_0021,anime_normal_wait,
			R.drawable.c021_0024,anime_normal_wait,
			R.drawable.c021_0026,anime_normal_wait,
			R.drawable.c021_0028,anime_normal_wait,
			R.drawable.c021_0030,anime_normal_wait,
			R.drawable.c021_0032,anime_normal_wait,
			R.drawable.c021_0034,anime_normal_wait,
			R.drawable.c021_0036,anime_normal_wait,
			R.drawable.c021_0001,anime_normal_wait,
	};
	/**
	 * Indexed by anime_pos from 0 to 3; the other sets repeat one array four times so that the
	 * same index works for them.
	 */
	private	final int[][] normal_anime = {
			anime1,anime2,anime3,anime4
	};
	
	/**
	 * Static but filled from instance arrays in onCreate, and read by onResume and
	 * onSensorChanged.
	 */
	private static int anime[][];
	
	/**
	 * The last frame waits 1083; the middle frame waits anime_normal_wait3, which is four normal
	 * waits (332).
	 */
	private	final int[] bed_anime1 = {
			R.drawable.bed1,anime_normal_wait,
			R.drawable.bed2,anime_normal_wait3,
			R.drawable.bed1,1083
	};
	private	final int[][] bed_anime = {
			bed_anime1,bed_anime1,bed_anime1,bed_anime1
	};
	
	private	final int[] uw_anime1 = {
			R.drawable.c083_0001,anime_normal_wait,
			R.drawable.c083_0003,anime_normal_wait,
			R.drawable.c083_0005,anime_normal_wait,
			R.drawable.c083_0007,anime_normal_wait,
			R.drawable.c083_0009,anime_normal_wait,
			R.drawable.c083_0011,anime_normal_wait,
			R.drawable.c083_0013,anime_normal_wait,
			R.drawable.c083_0015,anime_normal_wait,
			R.drawable.c083_0017,anime_normal_wait,
			R.drawable.c083_0019,anime_normal_wait,
			R.drawable.c083_0021,anime_normal_wait,
			R.drawable.c083_0024,anime_normal_wait,
			R.drawable.c083_0026,anime_normal_wait,
			R.drawable.c083_0028,anime_normal_wait,
			R.drawable.c083_0030,anime_normal_wait,
			R.drawable.c083_0032,anime_normal_wait,
			R.drawable.c083_0034,anime_normal_wait,
			R.drawable.c083_0036,anime_normal_wait,
			R.drawable.c083_0001,anime_normal_wait,
	};
	private	final int[][] uw_anime = {
			uw_anime1,uw_anime1,uw_anime1,uw_anime1
	};
	
	private	final int[] sw_anime1 = {
			R.drawable.c084_0001,anime_normal_wait,
			R.drawable.c084_0003,anime_normal_wait,
			R.drawable.c084_0005,anime_normal_wait,
			R.drawable.c084_0007,anime_normal_wait,
			R.drawable.c084_0009,anime_normal_wait,
			R.drawable.c084_0011,anime_normal_wait,
			R.drawable.c084_0013,anime_normal_wait,
			R.drawable.c084_0015,anime_normal_wait,
			R.drawable.c084_0017,anime_normal_wait,
			R.drawable.c084_0019,anime_normal_wait,
			R.drawable.c084_0021,anime_normal_wait,
			R.drawable.c084_0024,anime_normal_wait,
			R.drawable.c084_0026,anime_normal_wait,
			R.drawable.c084_0028,anime_normal_wait,
			R.drawable.c084_0030,anime_normal_wait,
			R.drawable.c084_0032,anime_normal_wait,
			R.drawable.c084_0034,anime_normal_wait,
			R.drawable.c084_0036,anime_normal_wait,
			R.drawable.c084_0001,anime_normal_wait,
	};
	private	final int[][] sw_anime = {
			sw_anime1,sw_anime1,sw_anime1,sw_anime1
	};
	
	/**
	 * Twelve entries each, indexed by koe_counter % 12, so the clips cycle in order: count 13
	 * plays index 0 again.
	 */
	private int[] koe_sound_aegi={
		R.raw.c01,R.raw.c02,R.raw.c03,R.raw.c04,
		R.raw.c05,R.raw.c06,R.raw.c07,R.raw.c08,
		R.raw.c09,R.raw.c10,R.raw.c11,R.raw.c12,
	};
	private int[] koe_sound={
		R.raw.f01,R.raw.f02,R.raw.f03,R.raw.f04,
		R.raw.f05,R.raw.f06,R.raw.f07,R.raw.f08,
		R.raw.f09,R.raw.f10,R.raw.f11,R.raw.f12,
	};
}
