/*
 * Counts squats from the accelerometer by timing a dip in the total acceleration followed by a
 * sustained rise. Each counted squat plays a voice clip, stores a squat record through TrainingDAO
 * and starts a frame animation on AnimeSurfaceView. onCreate opens the database, uses the
 * impression value to choose the animation set and the voice tables, and adds an ad view. onResume
 * starts the background music and registers the listener. onPause releases the music and
 * unregisters the listener. onSensorChanged adds up elapsed time in the static counters
 * g_pos_count and g_pos_count2, which persist between events.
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

//スクワット

public class iTrainingMain3 extends Activity implements SensorEventListener {

	private AnimeSurfaceView asv;
	private static SensorManager MainSensor;
	private static MediaPlayer onsei_player = null; 
	private static MediaPlayer bgm_player = null; 
	private static boolean up_anima = true;
	private static boolean up_mode = true;
	private static int koe_counter = 0;
	private static int anime_pos = 0;
	/**
	 * Time spent in the dip, built up in elapsed-time units; a rise is only considered once this
	 * is above count_wait * 5.
	 */
	private static long g_pos_count = 0;
	/**
	 * Time spent rising after a long enough dip; a squat is counted once this is above count_wait
	 * * 10.
	 */
	private static int g_pos_count2 = 0;
	/**
	 * Timestamp of the previous sensor event, used to get the elapsed time of each event.
	 */
	private static long sencer_tm = 0;
	
	/**
	 * Replaces both voice tables in onCreate when kt is -8 or less.
	 */
	private final static int koe_sound_bed[]={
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
		dbHelper = new DatabaseOpenHelper(iTrainingMain3.this);
		db = dbHelper.getWritableDatabase();
		dao = new TrainingDAO(db);
		koe_counter = 0;
		g_pos_count = 0;
		g_pos_count2 = 0;
		
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// kt can be negative because % keeps the sign; -8 or below selects the bed set, and 15 or
		// above makes the random sets possible.
		int kt = (dao.GetImpression() % 100);
		int r = rnd.nextInt(100);
		// Examples: kt=25 and r=15 give sw_anime; kt=40 and r=3 give uw_anime; kt=18 and r=30 keep
		// normal_anime.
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
			koe_sound = koe_sound_bed;
			koe_sound_aegi = koe_sound_bed;
			anime = bed_anime;
		}
		
		
		// One record object is reused; each counted squat sets its date and passes it to
		// TrainingDataAdd.
		add_data = new TrainingData();
		add_data.KCal = (float)0.54;
		add_data.PushUp=0;
		add_data.SitUp=0;
		add_data.Squat=1;

		asv = new AnimeSurfaceView(this);
		setContentView(asv);
		
		// Must follow setContentView so that the ad view is placed on top of the animation
		// surface.
		zadview();
		
		MainSensor =(SensorManager)getSystemService(Context.SENSOR_SERVICE);		
	}

	@Override
	public void onResume(){

		super.onResume();
		// Chooses the first clip to play, from 0 to 3, to match the four entries of each set.
		anime_pos = rnd.nextInt(4);
		asv.SetAnime(anime[anime_pos]);
		if(rnd.nextInt(2)==0){
			bgm_player=MediaPlayer.create(this,R.raw.music2); 
		}else{
			bgm_player=MediaPlayer.create(this,R.raw.music3); 
		}
		bgm_player.setLooping(true);
		bgm_player.start();
		
		// Uses the raw accelerometer; onSensorChanged works from the magnitude of its three axes.
		List<Sensor> sensors=MainSensor.getSensorList(Sensor.TYPE_ACCELEROMETER);
		for(Sensor sensor : sensors){
			MainSensor.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	protected void onPause(){
		bgm_player.stop(); 
		bgm_player.release();
		bgm_player=null;
		// Unregistering here stops sensor events, and with them counting, while the activity is
		// paused; onResume registers the listener again.
		MainSensor.unregisterListener(this);		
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
		MainSensor.unregisterListener(this);
		if(onsei_player!=null){
			onsei_player.release();
			onsei_player=null;
		}
		super.onDestroy();
		finish();
	}	


	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		double gz,gtmp;
		
		// The elapsed time since the previous event is the weight added to the counters. Gaps over
		// 100 are treated as 0, so the first event (sencer_tm is 0) and events after a pause add
		// nothing.
		long t = System.currentTimeMillis();
		long count_wait = 45;
		long t_data = t - sencer_tm;
		if(t_data > 100) t_data = 0;
		
//加速度　全部（重力分を差し引く）
		gtmp = Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1]); 
		// gz is the total magnitude minus gravity less 0.1: negative when the magnitude is below
		// it, positive when above. All thresholds below are signed offsets from that value.
		gz = Math.sqrt(gtmp * gtmp + event.values[2] * event.values[2]) - (SensorManager.GRAVITY_EARTH - 0.1);		
		sencer_tm = t;
		up_mode = true;
		if(up_mode){
			// A dip starts only when gz is below -0.6. While the counter runs, gz below -0.2 keeps
			// adding time, and any other value takes the same time off.
			if(g_pos_count==0){
				if(gz < -0.6){
					g_pos_count = t_data;
					g_pos_count2 = 0;
				}
			}else if(gz < -0.2){//さらにおりたら･･・
				g_pos_count += t_data;
				g_pos_count2 = 0;
			}else if(g_pos_count > 0){
				g_pos_count -= t_data;
			}
			// Example with 20 between events: after the dip, g_pos_count is 260. At gz=1 the chain
			// above subtracts 20 to give 240, then this branch adds 20 back, so it holds at 260
			// while g_pos_count2 grows by 20 per event. A count of 225 or less at that point
			// resets both counters.
			if(gz > 0){
				if(g_pos_count > count_wait * 5){
					g_pos_count2 += t_data;
					g_pos_count  += t_data;
					// A strong rise above 3 doubles the growth of g_pos_count2, so about 12 events
					// at 20 reach the 450 limit instead of about 23.
					if(gz > 3){
						g_pos_count2 += t_data;
					}
					// No squat is counted while the previous animation is still running, so one
					// squat cannot start a clip over a playing one.
					if((!asv.isStart())&&(up_mode !=false)){
						if(g_pos_count2 > count_wait * 10){
							up_anima = !up_anima;	
							up_mode = false;
							// The previous voice player is released before a new one is created,
							// so only one exists at a time.
							if(onsei_player!=null){
								onsei_player.stop(); 
								onsei_player.release();
								onsei_player=null;
							}
							// Example: at koe_counter 60, the test passes when nextInt(10) is 0, 1
							// or 2, so about 30% of clips come from koe_sound_aegi. Below 20 it
							// never passes, and from 200 on it always passes.
							if(koe_counter/20 > rnd.nextInt(10)){
								onsei_player=MediaPlayer.create(iTrainingMain3.this,koe_sound_aegi[koe_counter%12]); 
							}else{
								onsei_player=MediaPlayer.create(iTrainingMain3.this,koe_sound[koe_counter%12]); 
							}
							koe_counter += 1;
							onsei_player.start();
							
							add_data.date = sdf.format(Calendar.getInstance().getTime());
							dao.TrainingDataAdd(add_data);
							
							// Plays the clip chosen earlier, then chooses the next one.
							asv.SetAnime(anime[anime_pos]);
							asv.AnimeStart();
							anime_pos = rnd.nextInt(4);
							
							// Only g_pos_count is cleared here. g_pos_count2 is reset by the next
							// dip, or on the next positive sample, because g_pos_count is then 0.
							g_pos_count = 0;
						}
					}
				}else{
					// A rise that follows too short a dip discards both counters, so brief jolts
					// do not build up.
					g_pos_count = 0;
					g_pos_count2 = 0;
				}
			}
			else if(g_pos_count2 > 0){
				// When gz is at or below 0 after some rise time, both counters lose twice the
				// elapsed time, so an unsteady rise needs longer to reach the limit. The dip counter
				// stops at 0, so a rise left over from a counted squat does not delay the next dip.
				g_pos_count  = Math.max(0, g_pos_count - t_data * 2);
				g_pos_count2 -= t_data * 2;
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
	 * These must be declared before the frame arrays, because instance initializers run in text
	 * order; anime_normal_wait2 is two normal waits (166).
	 */
	private int anime_normal_wait = 83;
	private int anime_normal_wait2 = 83*2;
	private int anime_normal_wait3 = 83*4;
	
	
	/**
	 * Each set is laid out as pairs: a drawable id followed by the wait value for that frame.
	 */
	private	final int[] anime1 = {
			R.drawable.c027_0002,anime_normal_wait,
			R.drawable.c027_0004,anime_normal_wait,
			R.drawable.c027_0006,anime_normal_wait,
			R.drawable.c027_0008,anime_normal_wait,
			R.drawable.c027_0010,anime_normal_wait,
			R.drawable.c027_0012,anime_normal_wait,
			R.drawable.c027_0014,anime_normal_wait,
			R.drawable.c027_0016,anime_normal_wait,
			R.drawable.c027_0020,anime_normal_wait,
			R.drawable.c027_0022,anime_normal_wait,
			R.drawable.c027_0024,anime_normal_wait,
			R.drawable.c027_0026,anime_normal_wait,
			R.drawable.c027_0028,anime_normal_wait,
			R.drawable.c027_0030,anime_normal_wait,
			R.drawable.c027_0032,anime_normal_wait,
			R.drawable.c027_0034,anime_normal_wait,
			R.drawable.c027_0036,anime_normal_wait,
			R.drawable.c027_0037,anime_normal_wait,
	};
	
	private	final int[] anime2 = {
			R.drawable.c028_0002,anime_normal_wait,
			R.drawable.c028_0004,anime_normal_wait,
			R.drawable.c028_0006,anime_normal_wait,
			R.drawable.c028_0008,anime_normal_wait,
			R.drawable.c028_0010,anime_normal_wait,
			R.drawable.c028_0012,anime_normal_wait,
			R.drawable.c028_0014,anime_normal_wait,
			R.drawable.c028_0016,anime_normal_wait,
			R.drawable.c028_0020,anime_normal_wait,
			R.drawable.c028_0022,anime_normal_wait,
			R.drawable.c028_0024,anime_normal_wait,
			R.drawable.c028_0026,anime_normal_wait,
			R.drawable.c028_0028,anime_normal_wait,
			R.drawable.c028_0030,anime_normal_wait,
			R.drawable.c028_0032,anime_normal_wait,
			R.drawable.c028_0034,anime_normal_wait,
			R.drawable.c028_0036,anime_normal_wait,
			R.drawable.c028_0037,anime_normal_wait,
	};
	
	/**
	 * This set has one frame fewer than the others; its c029_0016 frame holds for
	 * anime_normal_wait2 instead.
	 */
	private	final int[] anime3 = {
			R.drawable.c029_0002,anime_normal_wait,
			R.drawable.c029_0004,anime_normal_wait,
			R.drawable.c029_0006,anime_normal_wait,
			R.drawable.c029_0008,anime_normal_wait,
			R.drawable.c029_0010,anime_normal_wait,
			R.drawable.c029_0012,anime_normal_wait,
			R.drawable.c029_0016,anime_normal_wait2,
			R.drawable.c029_0020,anime_normal_wait,
			R.drawable.c029_0022,anime_normal_wait,
			R.drawable.c029_0024,anime_normal_wait,
			R.drawable.c029_0026,anime_normal_wait,
			R.drawable.c029_0028,anime_normal_wait,
			R.drawable.c029_0030,anime_normal_wait,
			R.drawable.c029_0032,anime_normal_wait,
			R.drawable.c029_0034,anime_normal_wait,
			R.drawable.c029_0036,anime_normal_wait,
			R.drawable.c029_0037,anime_normal_wait,
	};
	
	private	final int[] anime4 = {
			R.drawable.c030_0002,anime_normal_wait,
			R.drawable.c030_0004,anime_normal_wait,
			R.drawable.c030_0006,anime_normal_wait,
			R.drawable.c030_0008,anime_normal_wait,
			R.drawable.c030_0010,anime_normal_wait,
			R.drawable.c030_0012,anime_normal_wait,
			R.drawable.c030_0014,anime_normal_wait,
			R.drawable.c030_0016,anime_normal_wait,
			R.drawable.c030_0020,anime_normal_wait,
			R.drawable.c030_0022,anime_normal_wait,
			R.drawable.c030_0024,anime_normal_wait,
			R.drawable.c030_0026,anime_normal_wait,
			R.drawable.c030_0028,anime_normal_wait,
			R.drawable.c030_0030,anime_normal_wait,
			R.drawable.c030_0032,anime_normal_wait,
			R.drawable.c030_0034,anime_normal_wait,
			R.drawable.c030_0036,anime_normal_wait,
			R.drawable.c030_0037,anime_normal_wait,
	};
	/**
	 * Indexed by anime_pos from 0 to 3; the special sets repeat one array four times so that any
	 * index is valid.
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
	 * Three frames; the last one holds for 1083.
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
			R.drawable.c086_0002,anime_normal_wait,
			R.drawable.c086_0004,anime_normal_wait,
			R.drawable.c086_0006,anime_normal_wait,
			R.drawable.c086_0008,anime_normal_wait,
			R.drawable.c086_0010,anime_normal_wait,
			R.drawable.c086_0012,anime_normal_wait,
			R.drawable.c086_0014,anime_normal_wait,
			R.drawable.c086_0016,anime_normal_wait,
			R.drawable.c086_0020,anime_normal_wait,
			R.drawable.c086_0022,anime_normal_wait,
			R.drawable.c086_0024,anime_normal_wait,
			R.drawable.c086_0026,anime_normal_wait,
			R.drawable.c086_0028,anime_normal_wait,
			R.drawable.c086_0030,anime_normal_wait,
			R.drawable.c086_0032,anime_normal_wait,
			R.drawable.c086_0034,anime_normal_wait,
			R.drawable.c086_0036,anime_normal_wait,
			R.drawable.c086_0037,anime_normal_wait,
	};
	private	final int[][] uw_anime = {
			uw_anime1,uw_anime1,uw_anime1,uw_anime1
	};
	
	private	final int[] sw_anime1 = {
			R.drawable.c087_0002,anime_normal_wait,
			R.drawable.c087_0004,anime_normal_wait,
			R.drawable.c087_0006,anime_normal_wait,
			R.drawable.c087_0008,anime_normal_wait,
			R.drawable.c087_0010,anime_normal_wait,
			R.drawable.c087_0012,anime_normal_wait,
			R.drawable.c087_0014,anime_normal_wait,
			R.drawable.c087_0016,anime_normal_wait,
			R.drawable.c087_0020,anime_normal_wait,
			R.drawable.c087_0022,anime_normal_wait,
			R.drawable.c087_0024,anime_normal_wait,
			R.drawable.c087_0026,anime_normal_wait,
			R.drawable.c087_0028,anime_normal_wait,
			R.drawable.c087_0030,anime_normal_wait,
			R.drawable.c087_0032,anime_normal_wait,
			R.drawable.c087_0034,anime_normal_wait,
			R.drawable.c087_0036,anime_normal_wait,
			R.drawable.c087_0037,anime_normal_wait,
	};
	private	final int[][] sw_anime = {
			sw_anime1,sw_anime1,sw_anime1,sw_anime1
	};
	
	/**
	 * Twelve entries each, indexed by koe_counter % 12, so the clips cycle every twelve squats.
	 */
	private int[] koe_sound_aegi={
		R.raw.c01,R.raw.c02,R.raw.c03,R.raw.c04,
		R.raw.c05,R.raw.c06,R.raw.c07,R.raw.c08,
		R.raw.c09,R.raw.c10,R.raw.c11,R.raw.c12,
	};
	private int[] koe_sound={
		R.raw.s01,R.raw.s02,R.raw.s03,R.raw.s04,
		R.raw.s05,R.raw.s06,R.raw.s07,R.raw.s08,
		R.raw.s09,R.raw.s10,R.raw.s11,R.raw.s12,
	};
}
