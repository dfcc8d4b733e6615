/*
 * Shows an interstitial ad on an exit screen, then either lets the activity finish or asks the
 * user to quit or open the app's store page. onCreate starts the ad load and a Timer whose ticks
 * post ADLOAD to a main-thread Handler. If the ad loads first, it is shown and the timer is
 * stopped, and closing the ad finishes the activity. If the load fails, or a tick arrives before
 * the ad is shown, the timer stops and quitSystem opens a dialog. quitshow keeps that dialog to a
 * single appearance and keeps a late ad from showing over it.
 */
package com.quarefen.adsutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quarefen.Bubble.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class ExitActivity extends Activity{
	private static final String LOG_TAG = "ExitPage";       
	Timer timer;
	/**
	 * Set once the ad is shown, so later ticks do nothing.
	 */
	boolean adshow = false;
	boolean quitshow = false;
	public static final int ADLOAD = 1001;
    /**
     * The Handler is created with the activity on the main thread, so ticks from the Timer's
     * background thread are handled there, where a dialog may be built.
     */
    Handler handler = new Handler() {
        @Override    
        public void handleMessage(Message msg) { 
            super.handleMessage(msg);
            // Skips ticks that arrive after finish(), so a closing activity opens no dialog.
            if(!isFinishing())
            switch (msg.what) {
               
                case ADLOAD:	                
	                if(!adshow)
	                {
	                	// With the 5 s delay, the first tick without an ad lands here, so the
	                	// later ticks are never needed.
	                	timer.cancel();
	                	quitSystem();
	                }
	                
	                break;
            }
        }
    };
    
	private InterstitialAd interstitialAd;
    @Override
    public void onBackPressed() {
    	// Back closes the screen directly, and the timer is stopped first so no later tick opens a
    	// dialog.
    	timer.cancel();
    	finish();
    }
    @Override
    protected void onDestroy() {
    	timer.cancel();
    	super.onDestroy();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);            
        setContentView(R.layout.bigads);
        adshow = false;
        TimerTask adCheck = new TimerTask() {
			
			@Override
			public void run() {
				sendMessage(ADLOAD);
				
			}
		};
		
		
		timer = new Timer();
		// First check after 5000 ms, then every 30000 ms.
		timer.schedule(adCheck, 5000, 30000);
        interstitialAd = new InterstitialAd(this);
	    interstitialAd.setAdUnitId(AdsUtil.exit);
	     // Set an AdListener.
	       interstitialAd.setAdListener(new AdListener() {
	         @Override
	         public void onAdLoaded() {
	        	 // Once the quit dialog is up or the activity is closing, a late ad is not shown.
	        	 if(quitshow || isFinishing() || isDestroyed()) return;
	        	 adshow = true;
	        	 timer.cancel();
	           interstitialAd.show();
	         }
	         @Override
	         public void onAdFailedToLoad(int error) {
	           // On failure the dialog appears at once instead of waiting for a timer tick.
	           if(!isFinishing())
	           {
	        	timer.cancel();
	        	quitSystem();
	           }
	         }
	         @Override
	         public void onAdClosed(){
	        	 // After the user closes the ad, the activity ends without the dialog.
	        	 exitSystem();
	         }
	       });
	    // Create ad request.
	    AdRequest adRequest = new AdRequest.Builder().build();

	    // Begin loading your interstitial.
	    interstitialAd.loadAd(adRequest);        
    }
    
    /**
     * Called from the Timer thread; delivery happens on the handler's thread.
     */
    private void sendMessage(int id) 
    {
        Message msg = handler.obtainMessage();
        msg.what = id;
       
        handler.sendMessage(msg); 
    }
    private void exitSystem( ) { 
        
		finish();
		 
	}
    public void quitSystem() {
        // Both a timer tick and a load failure can call this, but only the first opens the dialog.
        if(quitshow || isDestroyed()) return;
        quitshow = true;
        
        final String packagename = getPackageName();

        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.txt_quit_title)).setMessage(
        	getResources().getString(R.string.useget))
                .setPositiveButton(getResources().getString(R.string.btn_quit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

    					finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.comment),new DialogInterface.OnClickListener() {
                	public void onClick(DialogInterface dialog, int whichButton) {
 
                		Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packagename));            
                        startActivity(intent);
                        finish();
                	}
                  })
                
                .show();
    }
}
