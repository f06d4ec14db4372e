/*
 * Plays a video stream into a SurfaceView and keeps time labels and a progress bar in step with
 * playback. The MediaPlayer is only created in surfaceCreated. After that, playUrl resets it,
 * loads a URL and prepares it synchronously, and onPrepared starts it. A one-second Timer thread
 * checks the player under the Player lock and posts to handleProgress, which updates the labels
 * and bar and hides the progress layout when its tick counter reaches 10. When playback completes,
 * the player is stopped and released and the completion popup is shown over parent.
 */
package com.talvadex.ott.act;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvadex.ott.util.DateUtil;

import java.util.Timer;
import java.util.TimerTask;

public class Player implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback{
   
    public MediaPlayer mediaPlayer;    //媒体库
    private SurfaceHolder surfaceHolder;  //SurfaceView准备显示
    private LinearLayout progressBarLinearLayout;
    private LinearLayout loadingLinearLayout;
    private ProgressBar progressBar;
    private TextView currTextView,totalTimeTextView;
    private int videoWidth,videoHeight,num=0;
    private PopupWindow popupWindow;
    private View parent;
    public Timer mTimer;
    /**
     * Keeps the passed views for later updates and registers for surface callbacks, so the player
     * is built once the surface exists. It also starts the progress timer at once, with a
     * one-second period.
     */
    public Player(SurfaceView surfaceView,
    		ProgressBar progressBar,TextView currTextView,TextView totalTimeTextView,LinearLayout progressBarLinearLayout,
    		LinearLayout loadingLinearLayout,PopupWindow popupWindow,View parent) {
        this.progressBar=progressBar;
        this.currTextView=currTextView;
        this.totalTimeTextView=totalTimeTextView;
        this.progressBarLinearLayout=progressBarLinearLayout;
        this.loadingLinearLayout=loadingLinearLayout;
        this.popupWindow=popupWindow;
        this.parent=parent;
        surfaceHolder=surfaceView.getHolder();//SurfaceHolder是SurfaceView的控制接口
        surfaceHolder.addCallback(this);//因为这个类实现了SurfaceHolder.Callback接口，所以回调参数直接this
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);//Surface类型
        mTimer = new Timer();  
        mTimer.schedule(new TimerTask() {  
            @Override  
            public void run() {  
            	// The Player lock keeps this check from overlapping stop(), which releases and
            	// clears mediaPlayer under the same lock. Ticks are skipped while paused or while
            	// the bar is pressed.
            	synchronized (Player.this) {
            	if(mediaPlayer!=null&&mediaPlayer.isPlaying()&&!progressBar.isPressed()){
                handleProgress.sendEmptyMessage(0);
                num++;
            }
            	}
            }  
        }, 0, 1000);  //每1秒执行一次 
        num=0;
    }
    //实例化Handler
    Handler handleProgress = new Handler() {  
        public void handleMessage(Message msg) {  
        	if(mediaPlayer!=null){
        	   int position = mediaPlayer.getCurrentPosition();  
               int duration = mediaPlayer.getDuration();
               currTextView.setText(DateUtil.showTime(position));
               totalTimeTextView.setText(DateUtil.showTime(duration));
               // Skipping the bar update when the duration is not positive avoids dividing by
               // zero. The product is widened to long first so that a large max times a long
               // position does not overflow int.
               if (duration > 0) {  
            	// 计算进度（获取进度条最大刻度*当前音乐播放位置 / 当前音乐时长）  
                    long pos = (long)progressBar.getMax()*position/duration;             
                    // Example: with a max of 1000, position 30000 ms and duration 120000 ms, pos
                    // is 1000*30000/120000 = 250.
                    progressBar.setProgress((int)pos);  
               }
               // num counts the ticks posted since the last reset. The progress layout is hidden
               // on the tick where num equals 10, and only if it is still visible; the count then
               // restarts.
               if(num==10&&progressBarLinearLayout.getVisibility()==View.VISIBLE){
            	   progressBarLinearLayout.setVisibility(LinearLayout.GONE);
            	   num=0;
               }

            }  
        };  
    }; 
    //让流媒体播放
    public void play() {
        if(mediaPlayer != null){
            mediaPlayer.start();
        }
    }
    //让流媒体播放特定路径的流媒体资源
    public void playUrl(String videoUrl) {
        // reset returns the player to idle so a new source can be set even while one is playing.
        // prepare blocks until the source is ready, and onPrepared then starts playback. Any
        // failure reaches the caller as an IllegalStateException.
        try { 
        	//如果正处于播放状态，需要重置
        	mediaPlayer.reset();
            mediaPlayer.setDataSource(videoUrl);//设置文件
            mediaPlayer.prepare();//缓冲
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }
    //暂停流媒体播放
    public void pause() {
    	// Works as a toggle: it pauses while playing and resumes otherwise.
    	if(mediaPlayer != null){  
            if(mediaPlayer.isPlaying()){  
            	mediaPlayer.pause();  
            }else{  
            	mediaPlayer.start();  
            }     
    }  
    }
    //停止流媒体播放
    public synchronized void stop() {
    	// After release, the field is nulled, so every null check treats the player as gone until
    	// surfaceCreated builds a new one. Exceptions from stop or release are printed and
    	// swallowed.
    	try{
    		if(mediaPlayer != null){  
    			mediaPlayer.stop();
    			mediaPlayer.release();
    			mediaPlayer=null;
            }     
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
	@Override
	public void onCompletion(MediaPlayer arg0) { 
    } 
    //缓冲时隐藏加载提示
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // currentProgress is on the progress bar's scale, and 0 when the duration is unknown. It
        // and the buffer percent are only logged. Every buffering update hides the loading layout.
        int currentProgress = mp.getDuration() > 0 ? progressBar.getMax()*mp.getCurrentPosition()/mp.getDuration() : 0;
        loadingLinearLayout.setVisibility(View.GONE);
		Log.e(currentProgress+"% play", percent + "% buffer");
	}
    //准备完成后开始播放
	@Override
	public void onPrepared(MediaPlayer mp) {  
    	videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        // Playback starts only when the stream reports a video size. For a source with no video
        // track, both values are 0 and nothing is started here.
        if (videoHeight != 0 && videoWidth != 0) {
        	mp.start();
        }	
	}
	//播放时改变分辨率
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}
	//Surface创建后初始化播放器
	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		 try {
			 // A new player is made on each surface creation and bound to this holder before any
			 // source is set.
			 mediaPlayer = new MediaPlayer();
             mediaPlayer.setDisplay(surfaceHolder);
             mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
             mediaPlayer.setOnBufferingUpdateListener(this);
             mediaPlayer.setOnPreparedListener(this);
             // This listener is the one registered for completion. On finish it releases the
             // player, hides the progress layout and shows the completion popup centred over
             // parent.
             mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer arg0) {
					stop(); 
					progressBarLinearLayout.setVisibility(LinearLayout.GONE);
	                if(null != popupWindow) {  
	                	popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	                	popupWindow.setFocusable(true);
	                } 
				}
			 });
		 }catch (Exception e) {
	            e.printStackTrace(); 
        }
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
	}
}
