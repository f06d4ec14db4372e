/*
 * Full-screen video playback driven by a remote control. onCreate reads the video and grade ids
 * from the intent, requests the play URL and builds a Player around the injected views and a
 * completion popup. Server replies arrive in taskCallBack, keyed by the type set on the request: 7
 * carries the play URL or an error code, 8 answers the view-record save, and 1200 returns the
 * product list. A playable reply starts the stream and saves a view record. A not-ordered reply
 * fetches products and offers purchase dialogs chosen by stored pay settings. D-pad keys change
 * volume, seek and toggle pause.
 */
package com.talvadex.ott.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvadex.ott.R;
import com.talvadex.ott.util.ConfigUtils;
import com.talvadex.ott.util.DialogUtil;
import com.talvadex.ott.util.ReqJsonUtil;
import com.talvadex.ott.util.TaskUtil;
import com.talvadex.ott.vo.PlayerRes;
import com.talvadex.ott.vo.ProductVo;

import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerActivity extends BaseActivity {
	@ViewInject(id = R.id.frameLayout_SurfaceView)
	SurfaceView surfaceView;
	@ViewInject(id = R.id.frameLayout_ProgressBar)
	ProgressBar progressBar;
	@ViewInject(id = R.id.main_play)
	View parent;
	@ViewInject(id = R.id.frameLayout_ProgressBar_LinearLayout)
	LinearLayout progressBarLinearLayout;
	@ViewInject(id = R.id.frameLayout_Stop_LinearLayout)
	LinearLayout stopLinearLayout;
	@ViewInject(id = R.id.frameLayout_Loading_LinearLayout)
	LinearLayout loadingLinearLayout;
	@ViewInject(id = R.id.currTime)
	TextView currTextView;
	@ViewInject(id=R.id.totalTime)
	TextView totalTimeTextView;
	/**
	 * Video id taken from the "vid" extra and sent with both the play-URL and view-record
	 * requests.
	 */
	private String videoid;
    private ScreenObserver mScreenObserver;  
	private AudioManager audioManager;
	/**
	 * Seek distance in milliseconds. Right seeks forward the full 10000, clamped at the end; left
	 * seeks back half of it.
	 */
	private int seekStep=10 * 1000;
	private Player player;
	/**
	 * Grade id from the "prod" extra, used only to look up products when the course is not
	 * ordered.
	 */
	private String gradeid;
	private PopupWindow popupWindow;
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);  
		    setContentView(R.layout.play);
		    videoid=getIntent().getStringExtra("vid");
		    gradeid=getIntent().getStringExtra("prod");
			getVideoUrl();
        // Screen-off pauses playback; screen-on does nothing, so playback stays paused until the
        // centre key resumes it.
        mScreenObserver = new ScreenObserver(this);  
		mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {  
            @Override  
            public void onScreenOn() {  
                doSomethingOnScreenOn();  
            }  
            @Override  
            public void onScreenOff() {  
                doSomethingOnScreenOff();  
            } 
        });  
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
        progressBar=(ProgressBar) findViewById(R.id.frameLayout_ProgressBar);
        View popUpView = getLayoutInflater().inflate(R.layout.play_complete, null); 
		 Button backButton=(Button) popUpView.findViewById(R.id.backButton);
		 backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PlayerActivity.this.onBackPressed();
			}
		});
	     // Full width and content height. It is focusable so its back button receives
	     // remote-control focus when Player shows it on completion.
	     popupWindow = new PopupWindow(popUpView,  
	    		 ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
	     popupWindow.setFocusable(true);  
        // The popup and parent are handed over so Player can show the popup itself when playback
        // ends.
        player = new Player(surfaceView,progressBar,currTextView,totalTimeTextView,progressBarLinearLayout,loadingLinearLayout,popupWindow,parent);
	 }
	 @Override
	 public void onBackPressed() {
		// After the default back handling, the popup is closed, the progress layout hidden and the
		// player released before finishing. Any exception is printed, not thrown.
		super.onBackPressed();
		try{
			if(null != popupWindow) {
		       	popupWindow.dismiss();
		    }
		 progressBarLinearLayout.setVisibility(LinearLayout.GONE);
		 player.stop();
		 finish();
		}catch (Exception e) {
		e.printStackTrace();
	}
	 }
    private void doSomethingOnScreenOn() {  

	 }
    //息屏时暂停播放
    private void doSomethingOnScreenOff() {  		
		// Calls MediaPlayer.pause directly rather than Player.pause, which would toggle and could
		// resume a paused stream.
		if(player.mediaPlayer!=null){
			player.mediaPlayer.pause();
		}
	 }
    //摧毁方法
    @Override
	  protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops its thread from posting progress messages; the screen
		// listener is unregistered as well.
		player.mTimer.cancel();
		mScreenObserver.stopScreenStateUpdate(); 
     }
	 @Override
	 protected void onPause() {
	     super.onPause();
	     canelDialog();
	 }
	 //按键控制，遥控器控制
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Every branch falls through to super.onKeyDown, so keys such as back still get default
		 // handling after the actions here. FLAG_SHOW_UI shows the system volume panel.
		 if(keyCode == KeyEvent.KEYCODE_DPAD_UP)//audio调高音量
	        {  
	            audioManager.adjustStreamVolume( AudioManager.STREAM_MUSIC,  
	                AudioManager.ADJUST_RAISE,  
	                 AudioManager.FLAG_SHOW_UI);  
	        }  
	        if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN)//audio调低音量
	        {  
	            audioManager.adjustStreamVolume( AudioManager.STREAM_MUSIC,  
	                AudioManager.ADJUST_LOWER,  
	                 AudioManager.FLAG_SHOW_UI);  
	        }  
	        if( keyCode == KeyEvent.KEYCODE_DPAD_LEFT)//快退
		 {  
	        	// Both layouts are shown before seeking. Player hides the loading layout on the
	        	// next buffering update and the progress layout after its tick count.
	        	loadingLinearLayout.setVisibility(LinearLayout.VISIBLE);
		        progressBarLinearLayout.setVisibility(LinearLayout.VISIBLE);
		        if(player!=null){
		        	if(player.mediaPlayer!=null){
		        		int current =player.mediaPlayer.getCurrentPosition();
		        	    // Seeks back seekStep/2 ms: from 60000 ms the target is 55000.
		        	    player.mediaPlayer.seekTo(current - seekStep/2);
		        	}
		        }
		 }  
	        if(  keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)//快进
	        {  
	        	 loadingLinearLayout.setVisibility(LinearLayout.VISIBLE);
	 	         progressBarLinearLayout.setVisibility(LinearLayout.VISIBLE);
	 	         int step=seekStep;
	 	         if(player!=null){
	 	        	 if(player.mediaPlayer!=null){
	 	        		// Clamps the step so the target never passes the duration. At 115000 of
	 	        		// 120000 ms the step becomes 5000 and the seek lands on 120000.
	 	        		if((player.mediaPlayer.getCurrentPosition()+seekStep)>player.mediaPlayer.getDuration()){
	 		        		step = player.mediaPlayer.getDuration()-player.mediaPlayer.getCurrentPosition();
	 		        	}
	 	        	 }
	 	        	    if(player!=null&&player.mediaPlayer!=null){
	 	        	    	int current =player.mediaPlayer.getCurrentPosition();
	 	    	        	player.mediaPlayer.seekTo(current + step);
	 	        	    }
	 	         }
	        }  
	        if( keyCode == KeyEvent.KEYCODE_DPAD_CENTER)//控制播放暂停   
	        {  
	        	// When the player is missing or not playing, the else branch calls player.play(),
	        	// which does nothing if mediaPlayer is null.
	        	if(player!=null&&player.mediaPlayer!=null&&player.mediaPlayer.isPlaying()){
	        		stopLinearLayout.setVisibility(LinearLayout.VISIBLE);
		            player.pause();
	        	}else{
	        		stopLinearLayout.setVisibility(LinearLayout.GONE);
	        		player.play();
	        	}
	        }
	        // Releases the player before returning to MainActivity. CLEAR_TOP removes any
	        // activities above an existing MainActivity in the task.
	        if( keyCode == KeyEvent.KEYCODE_MENU){
	        	player.stop();
	            Intent intent = new Intent();  
	            intent.setClass(PlayerActivity.this, MainActivity.class);  
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
	            startActivity(intent);
	        }
       return super.onKeyDown(keyCode, event);
	} 
	 public void play(String t) {
	        try {
	        	// Any failure shows the error dialog: an unparsable reply, a missing payurl, or an
	        	// exception from playUrl.
	        	PlayerRes pr = (PlayerRes) ReqJsonUtil.changeToObject(t, PlayerRes.class);
	        	if(null!=pr) {
					if(null!=pr.getPayurl()) {
		             player.playUrl(pr.getPayurl());
					}else {
						play_error();
					}
				}else {
					play_error();
				}
			} catch (Exception e) {
				e.printStackTrace();
				play_error();
			}
	    }
	 /**
	     * 获取视频播放地址
	     */
		public void getVideoUrl() {
			showDialog();
			// A new TaskUtil is made per call. Type 7 tags the reply for taskCallBack and lets
			// taskLogin repeat this request after a login.
			this.task = new TaskUtil(this);
			this.task.addSession();
			this.params.put("videoid",videoid);
			this.task.post(this.params, "http://mall.example/course/course!playVideo.do");
			this.task.setType(7);
		}
		public void saveRecord(){
			// Unlike getVideoUrl, no dialog is shown. Type 8 lets taskCallBack check the reply for
			// loginError and lets taskLogin repeat the save.
			this.task = new TaskUtil(this);
			this.task.addSession();
			this.params.put("videoid", videoid);
			this.task.post(this.params, "http://mall.example/course/course!saveViewRecord.do");
			this.task.setType(8);
		}
		 /**
		  * Last product parsed from the type 1200 reply. It is passed to NewProductBuyActivity by
		  * the scan-to-pay buttons and stays null until that reply is handled.
		  */
		 ProductVo productVo;
		/**
	     * 获取产品列表
	     */
		public void getProductList(String gradeid) {
			showDialog();
			this.params.put("gradeid", gradeid);
			// Reuses the task created by the last getVideoUrl or saveRecord call rather than
			// making a new one.
			this.task.post(this.params, "http://mall.example/product/product!findProduct.do");
			this.task.setType(1200);
		}
		/**
		 * Type of the last reply handled. After a login triggered by loginThead, taskLogin uses it
		 * to repeat the video-URL (7) or record-save (8) request; other types are ignored.
		 */
		private int current_id;
		@Override
		public void taskLogin(String str) {
			switch (this.current_id) {
			case 7:
				getVideoUrl();
				break;
			case 8:
				saveRecord();
				break;
			default:
				break;
			}
			
		}
		public void  play_error() {
			Dialog errorAlert = new AlertDialog.Builder(this)  
		    .setTitle(getString(R.string.paly_error))  
		    .setMessage(getString(R.string.paly_error_msg))  
		    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {  
		        public void onClick(DialogInterface dialog, int whichButton) {  
		        	// The dialog's OK both finishes the activity and runs onBackPressed, which
		        	// releases the player.
		        	finish();
	            	PlayerActivity.this.onBackPressed();
		        }  
		       }) //设置确定按钮  
		    .create();
		    errorAlert.show(); //显示对话框
		}
		@Override
		public void taskCallBack(String str, int id) {
			// Stored before dispatch so that taskLogin knows which request to repeat if this reply
			// asks for a login.
			current_id=id;
			canelDialog();
			JSONObject jo_order;
			switch (id) {
			case 7:
				try {
					jo_order = new JSONObject(str);
					// A loginError reply starts a login instead of being parsed further; the
					// request is repeated through taskLogin.
					if (jo_order.has("loginError")) {
						this.task.loginThead();
					} else {
						// An "error" field only toasts for its three known codes; any other code
						// is ignored without feedback.
						if (jo_order.has("error")) {
							int error = jo_order.getInt("error");
							switch (error) {
							case 10000:
								DialogUtil.toast(this, "课程id为空");
								break;
							case 10001:
								DialogUtil.toast(this, "课程不存在");
								break;
							case 10002:
								DialogUtil.toast(this, "未订购");
								break;
							}
						} else {
							if (jo_order.has("result")) {
								int error = jo_order.getInt("result");
								switch (error) {
								case 0:
									canelDialog();
									play(str);
									saveRecord();
									break;
								case 10000:
									DialogUtil.toast(this, "课程id为空");
									break;
								case 10001:
									DialogUtil.toast(this, "课程不存在");
									break;
								// The course is not ordered. Products are requested, and the
								// purchase dialog depends on findIsFree: "pay" with payType all,
								// alipay or wap gives matching payment buttons, and any other
								// isFree value gives a contact dialog. The map must contain
								// isFree, and payType when paying, since toString is called on
								// them directly.
								case 10002:
									//未订购
									getProductList(gradeid);
									Map<String, Object> map = ConfigUtils.findIsFree(getApplicationContext(), 0);
									if("pay".equals(map.get("isFree").toString())) {
										if("all".equals(map.get("payType").toString())) {
											Dialog diaolog=new AlertDialog.Builder(this)
									                .setTitle("提示")
									                .setMessage("课程未订购,请先选择支付方式购买！")
									                .setPositiveButton("支付宝支付", new DialogInterface.OnClickListener() {
									                    public void onClick(DialogInterface dialog, int which) {
									                    	finish();
									                    	Intent intent = new Intent(PlayerActivity.this,AboutActivityNew.class);
									                    	PlayerActivity.this.startActivity(intent);
									                    }
									                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									                    public void onClick(DialogInterface dialog, int which) {
									                    	finish();
									                    }
									                }).setNeutralButton("手机扫描支付", new DialogInterface.OnClickListener() {
									                    public void onClick(DialogInterface dialog, int which) {
									                    	finish();
									                    	Intent intent = new Intent(PlayerActivity.this,NewProductBuyActivity.class);
									                    	intent.putExtra("prod", productVo);
															PlayerActivity.this.startActivity(intent);
									                    }
									                }).create();
									        diaolog.show();
									        // Back inside the dialog finishes the activity.
									        // Returning false still lets the dialog handle the key
									        // itself.
									        diaolog.setOnKeyListener(new DialogInterface.OnKeyListener(){
												@Override
												public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
													if (keyCode==KeyEvent.KEYCODE_BACK){
														finish();
													}
													return false;
												}
									        });
										}else if("alipay".equals(map.get("payType").toString())){
											Dialog diaolog=new AlertDialog.Builder(this)
									                .setTitle("提示")
									                .setMessage("课程未订购,请先购买！")
									                .setPositiveButton("支付宝支付", new DialogInterface.OnClickListener() {
									                    public void onClick(DialogInterface dialog, int which) {
									                    	finish();
									                    	Intent intent = new Intent(PlayerActivity.this,AboutActivityNew.class);
									                    	PlayerActivity.this.startActivity(intent);
									                    }
									                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									                    public void onClick(DialogInterface dialog, int which) {
									                    	finish();
									                    }
									                }).create();
									        diaolog.show();
									        diaolog.setOnKeyListener(new DialogInterface.OnKeyListener(){
												@Override
												public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
													if (keyCode==KeyEvent.KEYCODE_BACK){
														finish();
													}
													return false;
												}
									        });
										}else if("wap".equals(map.get("payType").toString())) {
											Dialog dialog=new AlertDialog.Builder(this)
									                .setTitle("提示")
									                .setMessage("课程未订购,请先购买！")
									                .setNeutralButton("手机扫描支付", new DialogInterface.OnClickListener() {
									                    public void onClick(DialogInterface dialog, int which) {
									                    	finish();
									                    	Intent intent = new Intent(PlayerActivity.this,NewProductBuyActivity.class);
									                    	intent.putExtra("prod", productVo);
															PlayerActivity.this.startActivity(intent);
									                    }
									                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									                    public void onClick(DialogInterface dialog, int which) {
									                    	finish();
									                    }
									                }).create();
											dialog.show();
											dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
												@Override
												public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
													if (keyCode==KeyEvent.KEYCODE_BACK){
														finish();
													}
													return false;
												}
									        });
										}
									}else {
										Dialog diaolog=new AlertDialog.Builder(this)
								                .setTitle("提示")
								                .setMessage("请联系客服购买谢谢。客服电话：400-000-0000。")
								                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
								                    public void onClick(DialogInterface dialog, int which) {
								                    	finish();
								                    }
								                }).create();
								        diaolog.show();
								        diaolog.setOnKeyListener(new DialogInterface.OnKeyListener(){
											@Override
											public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
												if (keyCode==KeyEvent.KEYCODE_BACK){
													finish();
												}
												return false;
											}
								        });
									}
									break;
								}
							} else {
								// A reply with neither "error" nor "result" is treated as
								// playable, the same as result 0.
								canelDialog();
								play(str);
								saveRecord();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not a JSON object is shown as a playback error.
					play_error();
				}
				break;
			case 8:
				try {
					jo_order = new JSONObject(str);
					// Only a login request is acted on; any other save-record reply is ignored.
					if (jo_order.has("loginError")) {
						this.task.loginThead();
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1200:
				canelDialog();
				try {
					// The reply is a JSON array of JSON strings, each parsed into a ProductVo;
					// productVo ends up holding the last one. An empty reply leaves productVo
					// unchanged.
					if(!TextUtils.isEmpty(str)) {
						JSONArray ja=new JSONArray(str);
						String jo = null;
						for(int i=0;i<ja.length();i++) {
							jo=ja.getString(i);
							ProductVo productVo = (ProductVo)ReqJsonUtil.changeToObject(jo, ProductVo.class);
							this.productVo=productVo;
						}
					}	
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}	
		public boolean onError(MediaPlayer mp, int arg1, int arg2) {
			// Stops the given player, closes the dialog through canelDialog and shows the error
			// dialog. Exceptions are printed, and false is returned.
			try{
				mp.stop();
				canelDialog();
				play_error();
			}catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		public void onPrepared(MediaPlayer arg0) {
			super.onPause();
			canelDialog();
		}
		public void onCompletion(MediaPlayer arg0) {
		}
}
