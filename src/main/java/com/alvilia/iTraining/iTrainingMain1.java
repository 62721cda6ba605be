/*
 * Plays a tap-driven training screen: each accepted tap plays a voice clip, logs one push-up
 * record through the DAO and runs a frame animation on an AnimeSurfaceView. onCreate opens the
 * database and picks one of four animation sets, using the DAO's impression value and a random
 * roll; the bed set also swaps both voice tables. onResume picks a starting animation and a
 * looping music track, which onPause stops and releases. Player, counter, record, database and DAO
 * are static, so they are shared by every instance of the activity.
 */
package com.alvilia.iTraining;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;

public class iTrainingMain1 extends Activity {
	/**
	 * Holds the clip now playing; each accepted tap stops and releases it before making a new one,
	 * and onDestroy releases whatever is left.
	 */
	private static MediaPlayer onsei_player = null;
	private static MediaPlayer bgm_player = null;
	/**
	 * Index 0..3 into the chosen four-entry animation table; each tap plays the entry chosen
	 * earlier, then draws the index for the next tap.
	 */
	private static int anime_pos = 0;

	/**
	 * Twelve clips, one per value of koe_counter % 12; onCreate assigns this table to both voice
	 * tables when the bed set is chosen.
	 */
	private static final int[] koe_sound_bed={
    	R.raw.j01,R.raw.j02,R.raw.j03,R.raw.j04,R.raw.j05,R.raw.j06,
    	R.raw.j07,R.raw.j08,R.raw.j09,R.raw.j10,R.raw.j11,R.raw.j12,
    };
	
	/**
	 * Stamps each saved record with its day, e.g. "2020/01/05" style, with no time part.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat( "yyyy/MM/dd" ) ; 
	private static Random rnd = new Random();
	
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

	    // The database is opened before super.onCreate and kept in static fields; onDestroy closes
	    // both the database and the helper.
	    dbHelper = new DatabaseOpenHelper(iTrainingMain1.this);
	    db = dbHelper.getWritableDatabase();
	    dao = new TrainingDAO(db);
	    // Reset on each creation, then raised by one per accepted tap; it drives both the clip
	    // order and the chance of the second voice table.
	    koe_counter = 0;

        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Java's % keeps the sign, so imp runs from -99 to 99: 130 gives 30 and -108 gives -8.
        int imp = dao.GetImpression() % 100;
        int r = rnd.nextInt(100);
        anime = normal_anime;

        // Worked cases: imp 35 with r 5 gives uw, imp 35 with r 15 gives sw, imp 25 with r 25
        // stays normal, and any imp from -7 to 14 stays normal.
        if(imp >= 15){
            if(imp >= 22){
                if(r <= 20){
                    anime = sw_anime;
                    if(imp >= 31 && r <= 10){
                        anime = uw_anime;
                    }
                }
            }else if(imp >= 15){
                // Reached for imp 15 to 21; r <= 10 covers 11 of the 100 possible rolls, so about
                // 11% get sw.
                if(r <= 10){
                    anime = sw_anime;
                }
            }
        }else if(imp <= -8){
            // Both voice tables now point at the same array, so the table choice made on a tap no
            // longer changes which clip plays.
            koe_sound = koe_sound_bed;
            koe_sound_aegi = koe_sound_bed;
            anime = bed_anime;
        }

	    // One record is reused for every tap; only its date changes, so each call to
	    // TrainingDataAdd logs 1 push-up and 0.54 kcal.
	    add_data = new TrainingData();
        add_data.KCal = 0.54f;
        add_data.PushUp = 1;
        add_data.SitUp = 0;
        add_data.Squat = 0;

        // The surface view becomes the content view; zadview then layers the ad banner over it.
        asv = new AnimeSurfaceView(this);
        setContentView(asv);

        zadview();
    }

    @Override
    public void onResume()
    {
	    super.onResume();

        // Every animation table has four entries, so nextInt(4) always gives a valid index.
        anime_pos = rnd.nextInt(4);
        asv.SetAnime(anime[anime_pos]);

        // Picks one of the two tracks with even odds on every resume.
        if(rnd.nextInt(2) == 0)
        {
        	bgm_player = MediaPlayer
                .create(this, R.raw.music2);
        }
        else
        {
        	bgm_player = MediaPlayer
                .create(this, R.raw.music3);
        }
	    // A new player is created on every resume and loops until onPause stops and releases it.
	    bgm_player.setLooping(true);
        bgm_player.start();
    }

    @Override
    public boolean onTouchEvent (MotionEvent event) {

	    // Only the press is handled; moves and releases go to the superclass.
	    if (event.getAction() == MotionEvent.ACTION_DOWN){
		    // tm is the earliest time the next tap is accepted; it starts at 0, so the first tap
		    // always passes.
		    if (tm < System.currentTimeMillis()){
			    if(onsei_player != null)
                {
                    onsei_player.stop();
                    onsei_player.release();
                    onsei_player = null;
                }

			    // The chance of the koe_sound_aegi table grows with the count: counters 0 to 19
			    // never use it, 20 to 39 use it only when r is 0 (10%), 40 to 59 when r is 0 or 1
			    // (20%), and from 200 onward on every tap.
			    int r = rnd.nextInt(10);
			    if(koe_counter / 20 > r){
				    // The counter modulo 12 walks through the twelve clips in order, whichever
				    // table is used.
				    onsei_player = MediaPlayer
						    .create(this, koe_sound_aegi[koe_counter % 12]);
				}else{
				    onsei_player = MediaPlayer
						    .create(this, koe_sound[koe_counter % 12]);
			    }
			    koe_counter++;
			    onsei_player.start();

			    // The date is formatted at the moment of the tap, so taps after midnight are
			    // logged under the new day.
			    add_data.date = sdf.format(Calendar.getInstance().getTime());
			    dao.TrainingDataAdd(add_data);

                asv.SetAnime(anime[anime_pos]);
                asv.AnimeStart();
                // The next tap plays this newly drawn sequence, not the one just started.
                anime_pos =  rnd.nextInt(4);

			    // Taps within 500 ms of an accepted one fail the tm check and fall through to
			    // super.onTouchEvent.
			    tm =   System.currentTimeMillis() + 500;

			    return (true);
		    }
	    }

        return super.onTouchEvent(event);
    }


	@Override
	protected void onPause()
    {
		// This relies on onResume having created the player; it is nulled so that no released
		// player stays referenced.
		bgm_player.stop();
	    bgm_player.release();
        bgm_player =  null;
		super.onPause();
	}

    @Override
	protected void onStop() {
	    super.onStop();
    }

	protected void onDestroy() {
	    // These are the static database objects opened in onCreate.
	    db.close();
	    dbHelper.close();
	    if(onsei_player != null)
	    {
		    onsei_player.release();
		    onsei_player = null;
	    }
	    super.onDestroy();
    	finish();
    }

	/**
	 * Adds an ad banner that is as wide as the parent and as tall as its content; addContentView
	 * keeps the surface view set in onCreate beneath it.
	 */
	public void zadview(){
		AdManager.init("YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET", false);
        AdView v = new AdView(this);
        v.setRequestInterval(30);
        v.setChangeAdAnimtion(true);
        v.setBackgroundTransparent(0);
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addContentView(v, p);
    }

    /**
     * Set in onCreate to one of the four-entry tables; onResume and onTouchEvent index it with
     * anime_pos.
     */
    private static int[][] anime;
    private AnimeSurfaceView asv;
    
    /**
     * Frame tables hold pairs: even indexes are drawable ids, and each odd index is the display
     * time that AnimeSurfaceView gets for the frame before it.
     */
    private final int[] anime1 = {
		R.drawable.c006_0003, 124,
		R.drawable.c006_0005, 83,
		R.drawable.c006_0007, 83,
		R.drawable.c006_0009, 83,
		R.drawable.c006_0011, 83,
		R.drawable.c006_0012, 42,
		R.drawable.c006_0013, 41, 
		R.drawable.c006_0016, 124, R.drawable.c006_0018, 83,
		R.drawable.c006_0020, 83, R.drawable.c006_0022, 83,
		R.drawable.c006_0024, 83, R.drawable.c006_0026, 83,
		R.drawable.c006_0027, 41, R.drawable.c006_0028, 42,
		R.drawable.c006_0029, 41, R.drawable.c006_0030, 42,
		R.drawable.c006_0032, 83, R.drawable.c006_0034, 83,
		R.drawable.c006_0036, 83, R.drawable.c006_0038, 83,
		R.drawable.c006_0039, 41
	};
    private final int[] anime2 = {
            R.drawable.c10_0001, 83, R.drawable.c10_0003, 83,
            R.drawable.c10_0005, 83, R.drawable.c10_0007, 83,
            R.drawable.c10_0009, 83, R.drawable.c10_0010, 42,
            R.drawable.c10_0011, 41, R.drawable.c10_0014, 124,
            R.drawable.c10_0016, 83, R.drawable.c10_0020, 166,
            R.drawable.c10_0022, 83, R.drawable.c10_0024, 83,
            R.drawable.c10_0026, 83, R.drawable.c10_0029, 124,
            R.drawable.c10_0032, 83, R.drawable.c10_0034, 83,
            R.drawable.c10_0036, 83, R.drawable.c10_0037, 42,
    };
    private final int[] anime3 = {
            R.drawable.c011_0001, 83, R.drawable.c011_0003, 83,
            R.drawable.c011_0005, 83, R.drawable.c011_0007, 83,
            R.drawable.c011_0009, 83, R.drawable.c011_0010, 42,
            R.drawable.c011_0011, 41, R.drawable.c011_0014, 124,
            R.drawable.c011_0016, 83, R.drawable.c011_0018, 83,
            R.drawable.c011_0020, 83, R.drawable.c011_0022, 83,
            R.drawable.c011_0024, 83, R.drawable.c011_0026, 83,
            R.drawable.c011_0028, 83, R.drawable.c011_0030, 83,
            R.drawable.c011_0032, 83, R.drawable.c011_0034, 83,
            R.drawable.c011_0036, 83, R.drawable.c011_0037, 42,

    };
    private final int[] anime4 = {
            R.drawable.c012_0002, 83, R.drawable.c012_0004, 83,
            R.drawable.c012_0006, 83, R.drawable.c012_0008, 83,
            R.drawable.c012_0010, 42, R.drawable.c012_0011, 41,
            R.drawable.c012_0014, 124, R.drawable.c012_0016, 83,
            R.drawable.c012_0018, 83, R.drawable.c012_0020, 83,
            R.drawable.c012_0022, 83, R.drawable.c012_0024, 83,
            R.drawable.c012_0026, 83, R.drawable.c012_0028, 83,
            R.drawable.c012_0030, 83, R.drawable.c012_0032, 83,
            R.drawable.c012_0034, 83, R.drawable.c012_0036, 83,
            R.drawable.c012_0037, 42,
    };
    /**
     * Four distinct sequences; only this set varies with anime_pos.
     */
    private final int[][] normal_anime = {anime1, anime2, anime3, anime4};

    /**
     * Three frames, with bed1 shown both first and last.
     */
    private final int[] bed_anime1 = {
            R.drawable.bed1, 83, R.drawable.bed2, 332,
            R.drawable.bed1, 1083
    };
    /**
     * The same sequence appears four times, so any anime_pos plays it; uw_anime and sw_anime
     * repeat this pattern.
     */
    private final int[][] bed_anime = {
            bed_anime1, bed_anime1, bed_anime1, bed_anime1
    };

    private final int[] uw_anime1 = {
            R.drawable.c080_0001, 41, R.drawable.c080_0003, 124,
            R.drawable.c080_0005, 83, R.drawable.c080_0007, 83,
            R.drawable.c080_0009, 83, R.drawable.c080_0010, 42,
            R.drawable.c080_0011, 41, R.drawable.c080_0014, 124,
            R.drawable.c080_0016, 83, R.drawable.c080_0018, 83,
            R.drawable.c080_0020, 83, R.drawable.c080_0022, 83,
            R.drawable.c080_0024, 83, R.drawable.c080_0025, 41,
            R.drawable.c080_0026, 42, R.drawable.c080_0027, 41,
            R.drawable.c080_0028, 42, R.drawable.c080_0030, 83,
            R.drawable.c080_0032, 83, R.drawable.c080_0034, 83,
            R.drawable.c080_0036, 83, R.drawable.c080_0037, 41,
    };
    private final int[][] uw_anime = {uw_anime1, uw_anime1, uw_anime1, uw_anime1};
    private final int[] sw_anime1 = {
            R.drawable.c081_0001, 41, R.drawable.c081_0003, 124,
            R.drawable.c081_0005, 83, R.drawable.c081_0007, 83,
            R.drawable.c081_0009, 83, R.drawable.c081_0010, 42,
            R.drawable.c081_0011, 41, R.drawable.c081_0014, 124,
            R.drawable.c081_0016, 83, R.drawable.c081_0018, 83,
            R.drawable.c081_0020, 83, R.drawable.c081_0022, 83,
            R.drawable.c081_0024, 83, R.drawable.c081_0025, 41,
            R.drawable.c081_0026, 42, R.drawable.c081_0027, 41,
            R.drawable.c081_0028, 42, R.drawable.c081_0030, 83,
            R.drawable.c081_0032, 83, R.drawable.c081_0034, 83,
            R.drawable.c081_0036, 83, R.drawable.c081_0037, 41,
    };
    private final int[][] sw_anime = {sw_anime1, sw_anime1, sw_anime1, sw_anime1};
	
	private static int koe_counter = 0; 
	/**
	 * Not static, so each instance starts with its own table until the bed branch in onCreate
	 * replaces it.
	 */
	private int[] koe_sound_aegi = {
		R.raw.c01,R.raw.c02,R.raw.c03,R.raw.c04,R.raw.c05,R.raw.c06,
		R.raw.c07,R.raw.c08,R.raw.c09,R.raw.c10,R.raw.c11,R.raw.c12,
	};
    private int[] koe_sound = {
        R.raw.u01,R.raw.u02,R.raw.u03,R.raw.u04,R.raw.u05,R.raw.u06,
    	R.raw.u07,R.raw.u08,R.raw.u09,R.raw.u10,R.raw.u11,R.raw.u12,
    };

	private static TrainingData add_data;
    private static DatabaseOpenHelper dbHelper;
    private static SQLiteDatabase db;
    private static TrainingDAO dao;
    /**
     * Starts at 0 and is raised to now plus 500 ms on each accepted tap.
     */
    long tm;
}
