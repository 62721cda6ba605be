/*
 * Gates entry to SplashActivity behind online config checks and a points balance. onCreate loads
 * saved flags and manifest meta-data; a saved "jump" flag sends the user straight on, otherwise
 * ContThread polls the online "allad" value and posts message 3 to mainHandler. The handler runs
 * qidongcontrol: if the config allows it, the ad and points screen is built, otherwise
 * SplashActivity starts at once. Point balances arrive through the UpdatePointsNotifier callbacks,
 * which set displayText and post mUpdateResults so the text view changes on the handler's thread;
 * reaching 100 points saves "jump".
 */
package com.evnotia.iTraininglr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airpush.android.Airpush;
import com.kuguo.pushads.PushAdsManager;
import com.mobclick.android.MobclickAgent;
import com.alvilia.iTraining.SplashActivity;
import com.waps.AdView;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

public class MainA extends Activity implements UpdatePointsNotifier{
	/**
	 * Set by the points callbacks and cleared by mUpdateResults once the text is shown.
	 */
	boolean update_text = false;
	
	boolean next=false;
	
	String displayText;
	TextView pointsTextView;
	WindowManager wm;
	WindowManager.LayoutParams wmParams; 

	String wapsId = null;
	String channelId = null;
	String umengAppKey = null;
	/**
	 * Loaded from the saved "jump" flag and then overwritten by each points result; the next
	 * button reads it.
	 */
	boolean removeadv = false;
	
	/**
	 * Read from the "times" preference; nothing in this class writes that key.
	 */
	boolean times;

	Intent intenta = null;
	String goldname = "积分";
	
	String PREFS_NAME = "lisence";
	
	private Thread conthred = null;
	
	Handler mainHandler = null;
	
	SharedPreferences settings = null;
	
	/**
	 * Result of the last config check; onRestart finishes the activity while it is false,
	 * including when the check never ran.
	 */
	boolean contb = false;
	
	String switcherone;
	
	boolean readmob =false;
	
	/**
	 * Skips while pointsTextView is null, before the mainac layout exists; update_text then stays
	 * true, so the next post still shows the latest text.
	 */
	Runnable mUpdateResults = new Runnable() {
		public void run() {
			if ((pointsTextView != null)&&update_text) {
				pointsTextView.setText(displayText);
				update_text = false;
			}
		}
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
        setContentView(R.layout.upload);
        
        AppConnect.getInstance(MainA.this);
        MobclickAgent.updateOnlineConfig(this);
        
        // Mode 0 is MODE_PRIVATE; the same file stores "times" and "jump".
        settings = getSharedPreferences(PREFS_NAME, 0);
        times = settings.getBoolean("times", false);
        removeadv = settings.getBoolean("jump", false);
    	
        // Must run before the wapsId check here and before qidongcontrol reads channelId.
        readMetaData();
        
        if(!wapsId.equals("YOUR_WAPS_ID"))
        {
        	pointsTextView.setText(111);
        }

    	if(times){
    		new Airpush(getApplicationContext(),"YOUR_AIRPUSH_APP_ID", "YOUR_AIRPUSH_API_KEY",false,true,true);
    	}
        
    	// finish() only takes effect after onCreate returns, so return at once: ContThread and the
    	// handler below are not needed.
    	if(removeadv){
         	AppConnect.getInstance(this).getPushAd();

			PushAdsManager.getInstance().receivePushMessage(this);
        	
			intenta = new Intent(MainA.this, SplashActivity.class);
            startActivity(intenta);
            finish();
            return;
         }
         conthred = new ContThread();
         
         // Created on the main thread, so handleMessage runs there; messages other than 3 are
         // ignored.
         mainHandler = new Handler() {		             
  			 public void handleMessage(Message msg) {
  			 if(msg.what==3){
				      contb = qidongcontrol();
				      if(contb)       
				      {
					      PushAdsManager.getInstance().receivePushMessage(MainA.this);
						  conthred.interrupt(); 
					      qidongcontrol();
					      
					      // Replaces the upload layout; every findViewById below looks in this new
					      // layout.
					      setContentView(R.layout.mainac);  
					      
					      LinearLayout container=(LinearLayout)findViewById(R.id.AdLinearLayout);  
					      
					      // The balance comes back later through getUpdatePoints or
					      // getUpdatePointsFailed.
					      AppConnect.getInstance(MainA.this).getPoints(MainA.this);  
					              
					      AdView adView=new AdView(MainA.this,container);  
					              
					      adView.DisplayAd(30);  
					      
					      AppConnect.getInstance(MainA.this).getPushAd();  
					      

						  pointsTextView = (TextView) findViewById(R.id.PointsTextView);
						  
					      Button moreb = (Button)findViewById(R.id.moreb);
					      moreb.setOnClickListener(new View.OnClickListener() {
					    	 public void onClick(View view)
								{
					    		AppConnect.getInstance(MainA.this).showMore(MainA.this);
					    		
								}
					      });
					      
					      Button nextb = (Button)findViewById(R.id.nextb);
					      nextb.setOnClickListener(new View.OnClickListener() {  
								@Override  
								public void onClick(View view) {  
									// The refresh is asynchronous, so the branch below uses the
									// removeadv value from an earlier result.
									AppConnect.getInstance(MainA.this).getPoints(MainA.this);
									if(removeadv){
										intenta = new Intent(MainA.this, SplashActivity.class);
										startActivity(intenta);
										finish();
									}else{
										 dremove();
									}
								}	    	     
					      	});

					      Button removeb = (Button)findViewById(R.id.radvb);
					      removeb.setOnClickListener(new View.OnClickListener() {
					    	 public void onClick(View view)
								{
					    		AppConnect.getInstance(MainA.this).showOffers(MainA.this);
					    		
								}
					      });

                       }
				      else
				      {
					      // The activity stays behind SplashActivity with contb false, so
					      // onRestart finishes it on return.
					      Intent intenta = new Intent(MainA.this, SplashActivity.class);
			              startActivity(intenta);
				      } 
  			 	}
  			 };
  			}; 
  			 
         // Started only now that mainHandler exists, since an early config answer is sent to it.
         conthred.start();
    }

    // Online config switches: "allad" turns everything off, the others per channel
    private boolean qidongcontrol(){
 	   // The checks run in order and "allad" comes first: with it "off" every channel gets false,
 	   // while channel "wadtwop" with "adtwo" off also gives false and "wadonep" with only "adtwo"
 	   // off gives true.
 	   String switcherone = MobclickAgent.getConfigParams(this, "allad");
 	   String switchertwo = MobclickAgent.getConfigParams(this, "adone");
	   String switcherth = MobclickAgent.getConfigParams(this, "adtwo");
	   String switcherfour = MobclickAgent.getConfigParams(this, "adthree");
	   String switcherfive = MobclickAgent.getConfigParams(this, "adfour");
	   if(switcherone.equals("off")){
		   return false;
 	   }else if(channelId.equals("wadonep") && switchertwo.equals("off")){
		   return false;
 	   }else if(channelId.equals("wadtwop") && switcherth.equals("off")){
		   return false;
 	   }else if(channelId.equals("wadthreep") && switcherfour.equals("off")){
		   return false;
 	   }else if(channelId.equals("wadfourp") && switcherfive.equals("off")){
		   return false;
 	   }else{
 		   
 		   return true;
 	   }

    }

    private void readMetaData()    
    {  
        //Read meta-data from AndroidManifest.xml    
        try {    
            // Reads meta-data from this app's own package; if the lookup throws, the three fields
            // stay null.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(    
                    getComponentName().getPackageName(), PackageManager.GET_META_DATA);    
            Bundle bundle = ai.metaData;    
            wapsId = (String)bundle.get("WAPS_ID");    
            channelId = (String)bundle.get("UMENG_CHANNEL");    
            umengAppKey = (String)bundle.get("UMENG_APPKEY");    
            
        } catch (PackageManager.NameNotFoundException e) {      
            e.printStackTrace();      
        }
    }    
	
    protected void onDestroy() {
		AppConnect.getInstance(this).finalize();
		super.onDestroy();
	}
	
	public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
  
	protected void onResume() {
		// Asks for a fresh balance on every resume, so points earned in the offers screen show up
		// on return.
		AppConnect.getInstance(this).getPoints(this);
		super.onResume();
		MobclickAgent.onResume(this);
		
	}

	/**
	 * Worked: a total of 100 sets removeadv and saves "jump"; 99 clears only the in-memory flag
	 * and leaves a saved "jump" as it was.
	 */
	public void getUpdatePoints(String currencyName, int pointTotal) {
		update_text = true;
		goldname = currencyName;
		displayText = currencyName + ": " + pointTotal;
		
		if (pointTotal >= 100) {
			removeadv = true;
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
	      	SharedPreferences.Editor editor = settings.edit();
	      	editor.putBoolean("jump", true);
	      	editor.commit();
		} else {
			removeadv = false;
		}
		
		mainHandler.post(mUpdateResults);
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		// The error text is shown in place of the balance, through the same handler post.
		update_text = true;
		displayText = error;
		mainHandler.post(mUpdateResults);
	}
	
	/**
	 * Also asks for a fresh balance; the dialog's only button opens the offers screen.
	 */
	protected void dremove(){
		AppConnect.getInstance(this).getPoints(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您需要100免费积分激活程序，激活后，该界面和游戏中的广告将不会再次出现！");
		builder.setTitle("敬告");
		
		builder.setNegativeButton("免费积分", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				AppConnect.getInstance(MainA.this).showOffers(MainA.this);
			}
		});
		builder.create().show();
	}
    
	/**
	 * Returning here after a failed or skipped config check closes the activity instead of showing
	 * it again.
	 */
	protected void onRestart() {	
		super.onRestart();
		if(!contb)
		this.finish();
	}
    
    // Waits up to five seconds for the online config, then signals the handler
    class ContThread extends Thread { 
    	public void run() { 
    		// Read now and again after the first sleep. While it stays empty, the message goes out
    		// after 2000 + 3000 = 5000 ms.
    		switcherone = MobclickAgent.getConfigParams(MainA.this, "allad");
	     	// Each of the three branches sends exactly one message with what set to 3, so the
	     	// handler gets one message per run.
	     	if(!("".equals(switcherone))){
	     		Message msg = new Message();	     		 
			 	msg.what = 3;	   	
			 	mainHandler.sendMessage(msg);	     	
	     	}else{
				try {
					sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				switcherone = MobclickAgent.getConfigParams(MainA.this, "allad");
				if(!"".equals(switcherone)){
		     		Message msg = new Message();	     		 
				 	msg.what = 3;	   	
				 	mainHandler.sendMessage(msg);
				}else{
		     		try {
						sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} 
		     		Message msg = new Message();	     		 
				 	msg.what = 3;	   	
				 	mainHandler.sendMessage(msg);
				}
	     	}		
    	} 
    } 
    
}
