/*
 * Plays background music from JET files in the app's assets through one shared JetPlayer, held by
 * a singleton created when the class loads. setActivity must be called first. Until then the three
 * play methods do nothing, because they need the activity's AssetManager. Each play method closes
 * the current file and clears the queue before loading the new one, and it queues and plays only
 * if loading succeeded.
 */
package org.taltaZo;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.JetPlayer;

import java.io.IOException;

public class TaltaZo {
    private static TaltaZo singleton = new TaltaZo();
    
    private Activity mActivity = null;
    
    private JetPlayer mPlayer = null;
    
    /**
     * JetPlayer.getJetPlayer returns the process-wide player, so this class shares it with every
     * other user of JetPlayer.
     */
    private TaltaZo(){
        mPlayer = JetPlayer.getJetPlayer();
    }
    
    public static TaltaZo getSingleton(){
        return singleton;
    }
    
    public void setActivity(Activity activity){
        this.mActivity = activity;
    }
    
    public static void playDemoBGM() throws IOException{
        if(singleton.mActivity!=null){
        	singleton.mPlayer.closeJetFile();
       	 	singleton.mPlayer.clearQueue();
       	 	AssetFileDescriptor afd = singleton.mActivity.getAssets().openFd("level1.jet");
            boolean suc = singleton.mPlayer.loadJetFile(afd);
            if(suc){
           	 	// Queues segment 0 with no DLS library (-1), plays it once (repeat 0) and
           	 	// transposes it down 12 semitones.
           	 	singleton.mPlayer.queueJetSegment(0,-1,0,-12,0,(byte)0);
                singleton.mPlayer.play();
            }
       }
    }
    
    public static void playBGM(String relativePath, int segmentID, int loopCount) throws IOException{
        if(singleton.mActivity!=null){
        	singleton.mPlayer.pause();
        	singleton.mPlayer.closeJetFile();
       	 	singleton.mPlayer.clearQueue();
       	 	AssetManager assetManager = singleton.mActivity.getAssets();
       	 	AssetFileDescriptor fileDescriptor = assetManager.openFd(relativePath);
            boolean suc = singleton.mPlayer.loadJetFile(fileDescriptor);
            if(suc){
           	 	// loopCount is passed as JetPlayer's repeat count: 0 plays the segment once and -1
           	 	// repeats it forever.
           	 	singleton.mPlayer.queueJetSegment(segmentID,-1,loopCount,0,0,(byte)0);
                singleton.mPlayer.play();
            }
       }
    }
    
    public static void playBGMWithStartAndLoop(String relativePath) throws IOException{
		if (singleton.mActivity != null) {
			singleton.mPlayer.pause();
			singleton.mPlayer.closeJetFile();
			singleton.mPlayer.clearQueue();
			AssetManager assetManager = singleton.mActivity.getAssets();
			AssetFileDescriptor fileDescriptor = assetManager.openFd(relativePath);
			boolean suc = singleton.mPlayer.loadJetFile(fileDescriptor);
			if (suc) {
				// intro segment once, then loop segment forever
				singleton.mPlayer.queueJetSegment(0, -1, 0, 0, 0, (byte) 0);
				singleton.mPlayer.queueJetSegment(1, -1, -1, 0, 0, (byte) 0);
				singleton.mPlayer.play();
			}
		}
	}
    
    /**
     * These controls act on whatever is queued. They work even before setActivity, because the
     * constructor already sets mPlayer.
     */
    public static void pause() throws IOException{
        singleton.mPlayer.pause();
    }
    
    public static void clearQueue() throws IOException{
        // Pauses, then empties the queue, so a later play has nothing to resume until a play
        // method queues new segments.
        singleton.mPlayer.pause();
        singleton.mPlayer.clearQueue();
    }
    
    public static void play() throws IOException{
        singleton.mPlayer.play();
    }
}
