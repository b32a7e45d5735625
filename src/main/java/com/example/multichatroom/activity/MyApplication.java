/*
 * Sets up shared state when the Android application starts: it keeps a static reference to itself,
 * builds an emotion map from the bundled emotion_list.json, opens private shared preferences,
 * initializes the image loader and schedules a repeating timer task. getEmotionMap rebuilds the
 * map on demand if it is missing or empty. When uncaughtException is invoked, it ends the process.
 */
package com.example.multichatroom.activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.example.multichatroom.image.ImgConfig;
import com.example.multichatroom.utils.JsonUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MyApplication extends Application implements Thread.UncaughtExceptionHandler{ 
	/**
	 * Assigned in onCreate, so getInstance returns null until the application has been created.
	 */
	private static MyApplication instance;
    public static SharedPreferences sharedPreferences;
    public static double lat=23.117055306224895;
	public static double lon =113.27599525451660;
	 public HashMap<String, String> emotionMap;

	public static MyApplication getInstance() {
	        return instance;
	    }
	 
    
	 
	    public HashMap<String, String> getEmotionMap(){
	    	
	        // Rebuilds when the map is null or empty, so a parse that produced no entries is
	        // retried on every call.
	        if (emotionMap == null ||emotionMap.size() <= 0){
	        
	        String json = JsonUtil.getEmotionJson("emotion_list.json", getApplicationContext());
	        emotionMap = JsonUtil.parseEmotionJson(json);
	        }
	        return emotionMap;
	    }
	   
    public void onCreate() {
    	super.onCreate();
    	instance = this;
    	     
         String json = JsonUtil.getEmotionJson("emotion_list.json", getApplicationContext());
         emotionMap = JsonUtil.parseEmotionJson(json);
        
        // Static readers see null until onCreate has run this line.
        sharedPreferences = this.getSharedPreferences("openfile", Context.MODE_PRIVATE);
    	ImgConfig.initImageLoader();
          Timer timer =new Timer();
           // The task first runs after 1000 ms and then every 60000 ms (one minute), on the
           // timer's own background thread.
           timer.schedule(new TimerTask(){
			public void run() {
				// Location sharing flag is checked, but no action is taken
				if(sharedPreferences.getBoolean("isShare", true)){
				}
              }
            }, 1000,60000);
   
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
     try {
		// Waits 500 ms before killing the process; if interrupted, it prints the trace and still
		// goes on to kill the process.
		Thread.sleep(500);
	} catch (InterruptedException e) {
		e.printStackTrace();
	}
    	android.os.Process.killProcess(android.os.Process.myPid());
    	System.exit(1);
    }
    
}
