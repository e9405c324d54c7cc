/*
 * Holds the static state shared with RecordPlayThread and RecordTestPlayThread: the thresholds
 * lowFB and heightFB, the istest flag meaning a calibration has run, and the isfoceexit stop flag
 * that the threads poll. startRecord chooses between a calibration pass and a record-then-replay
 * pass based on istest. The thresholds persist in a named preferences file through keepdb, readdb
 * and clear. play plays a local audio file and tells DonutGameActivity.myhandler when it ends.
 */
package com.ixleria.story.midautumn;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class RecordManager {
    private static final String PREFERENCES_NAME = "com_ixleria_fruits_db";
    
    static boolean isRecording= false;
    /**
     * Set by foceExit and polled by RecordPlayThread's loops; play and a calibration start reset
     * it to false.
     */
    static boolean isfoceexit=false;
    
    /**
     * Both thresholds stay at 1.0 until readdb or a calibration pass sets them.
     */
    public static float lowFB = 1.0f;
    public static float heightFB=1.0f;
    public static boolean istest=false;
    
    public static void foceExit(){
        isfoceexit = true;
    }
    /**
     * The MediaPlayer and the input stream are released only in the completion listener. Any
     * exception during setup is just printed, and no end message is sent.
     */
    public static void play(String path){
        FileInputStream fin = null;
        isfoceexit = false;
        try {
            MediaPlayer mp = new MediaPlayer();
            fin = new FileInputStream(new File(path));
            mp.setLooping(false);
            mp.setDataSource(fin.getFD());
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.prepare();
            
            // A final copy is needed so the anonymous listener can close the stream once playback
            // ends.
            final FileInputStream finclose = fin;
    		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
    			@Override
    			public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    try {
                        finclose.close();
                        Message msg = Message.obtain();
                        msg.what  =DonutGameActivity.MYhander.PLAY_VOID_END;
                        DonutGameActivity.myhandler.sendMessage(msg);
                    } catch (IOException e) {
                        
                        e.printStackTrace();
                    }
    			}
    		});
            mp.start();
            
        } catch (IllegalArgumentException e) {
          
            e.printStackTrace();
        } catch (SecurityException e) {
          
            e.printStackTrace();
        } catch (IllegalStateException e) {
          
            e.printStackTrace();
        } catch (IOException e) {
           
            e.printStackTrace();
        }
    }
    
    /**
     * When istest is true, RecordPlayThread runs regardless of isRecording. Otherwise isRecording
     * ensures only one calibration starts. RecordTestPlayThread never resets isRecording;
     * RecordPlayThread resets both flags, so the start after a replay calibrates again.
     */
    public static void startRecord(){
        if(istest){
            Thread recodeAndPlay = new Thread(new RecordPlayThread());
            recodeAndPlay.start();  
        }
        else if(!isRecording){
            isRecording = true;
            isfoceexit = false;
            Thread recodeAndPlay = new Thread(new RecordTestPlayThread());
            recodeAndPlay.start();  
        }
        
        
    }
    /**
     * Saves the current thresholds with isdb true, then calls startRecord.
     */
    public static void keepdb(Context context){
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isdb", true);
        editor.putFloat("hdb", heightFB);
        editor.putFloat("ldb", lowFB);
        editor.commit();
        startRecord();
    }
    public static void clear(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }
    /**
     * Defaults are 52 and 48 when nothing is saved. istest comes from isdb, so a saved calibration
     * makes the next startRecord record directly.
     */
    public static void readdb(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        heightFB = pref.getFloat("hdb",52.f);
        lowFB = pref.getFloat("ldb", 48.0f);
        istest = pref.getBoolean("isdb",false);
    } 
    
	public static native void audioPlayerDidFinishPlaying();
    
	public static native void audioRecorderDidFinishRecording();

}
