/*
 * Plays one course video in landscape: onCreate reads the video id from the launching intent and
 * requests a play address under id 7. A usable reply is handed to the VideoView, and a type 8
 * request then records the viewing. Replies arrive in taskCallBack, which also stores the last id
 * so taskLogin can resend that request after a login. Server error codes become toasts or a
 * dialog, while parse or player failures open an error dialog that closes the activity. Screen-off
 * events pause the video, and D-pad up and down change the music volume.
 */
package com.talvadex.ott.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.MediaController;
import android.widget.VideoView;

import com.talvadex.ott.R;
import com.talvadex.ott.util.DialogUtil;
import com.talvadex.ott.util.Logger;
import com.talvadex.ott.util.ReqJsonUtil;
import com.talvadex.ott.util.TaskUtil;
import com.talvadex.ott.vo.PlayerRes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in onCreate as the VideoView's completion, error and prepared listener, so the
 * player's callbacks arrive on this instance.
 */
public class CopyOfPlayerActivity extends BaseActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    String tag = CopyOfPlayerActivity.class.getName();
    String http_path = "http://yuntv.letv.com/bcloud.html?uu=YOUR_UU&vu=95d2c6924b&auto_play=1&width=640&height=360";
    VideoView player;
    /**
     * Filled from the "vid" extra in onCreate and sent as the videoid parameter of both the play
     * request and the view-record request.
     */
    String videoid = "";
    String gradeid = "";

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the loading dialog so it does not stay up once the activity is paused;
        // getVideoUrl shows it, and taskCallBack and onPrepared close it.
        canelDialog();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling runs first; playback is then stopped and finish called, and
        // any exception from the player is only printed.
        try {
            player.stopPlayback();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置成横屏
        player = (VideoView) findViewById(R.id.player);
        // Listeners are attached before the address request is sent, so preparation, errors and
        // the end of playback are reported to this activity.
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnPreparedListener(this);
        Log.d(tag, "onCreate");
        videoid = getIntent().getStringExtra("vid");
        gradeid = getIntent().getStringExtra("prod");
        Log.d(tag, "videoid:" + videoid);
        Log.d(tag, "gradeid:" + gradeid);
        // Requests the play address; the reply is handled in taskCallBack under id 7.
        getVideoUrl();
        // Kept for onKeyDown, where D-pad up and down step the music stream volume.
        am = (AudioManager) getSystemService(AUDIO_SERVICE);
        mScreenObserver = new ScreenObserver(this);
        // The observer keeps this listener until onDestroy calls stopScreenStateUpdate, so screen
        // events arrive for the activity's whole life.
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
    }

    private ScreenObserver mScreenObserver;

    /**
     * Left empty, so a video paused by doSomethingOnScreenOff stays paused when the screen comes
     * back on.
     */
    private void doSomethingOnScreenOn() {
    }

    private void doSomethingOnScreenOff() {
        player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the screen-state updates requested in onCreate, so the listener, which refers to
        // this activity, is not called after it is destroyed.
        mScreenObserver.stopScreenStateUpdate();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Logger.d(tag, "onKeyUp：" + keyCode);
        return super.onKeyUp(keyCode, event);
    }

    AudioManager am;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts true so that only the HOME branch, which skips the default handler, reports the
        // key as consumed; every other key returns the result of super.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            Logger.d(tag, "keyCode:KEYCODE_VOLUME_DOWN" + keyCode);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            Logger.d(tag, "KEYCODE_VOLUME_UP" + keyCode);
        }
        // D-pad up and down act as volume keys: they raise or lower the music stream by one step
        // with the system volume bar shown, and they are then still passed to super by the else
        // branch below.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
        // Menu stops the video and brings MainActivity forward, clearing the activities above it
        // if it is already in the task; the key still goes to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            player.stopPlayback();
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Only this if is paired with the else, so KEYCODE_HOME is the one key not handed to
        // super; KEYCODE_DPAD_UP, for example, both changes the volume and goes to super.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            player.stopPlayback();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        } else {
            Logger.d(tag, "keyCode:" + keyCode);
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Shows the loading dialog, creates a fresh TaskUtil for this request and posts the video id
     * to the play endpoint; 7 is the id that taskCallBack and taskLogin switch on for this
     * request.
     */
    public void getVideoUrl() {
        showDialog();
        Logger.d(tag, "videoid:" + videoid);
        task = new TaskUtil(this);
        task.addSession();
        params.put("videoid", videoid);
        task.post(params, "http://mall.example/course/course!playVideo.do");
        task.setType(7);
    }

    /**
     * Posts the same video id to the view-record endpoint under id 8 with its own fresh TaskUtil;
     * it shows no dialog and is called right after play on a type 7 reply, whether or not play
     * found an address.
     */
    void saveRecord() {
        task = new TaskUtil(this);
        task.addSession();
        params.put("videoid", videoid);
        task.post(params, "http://mall.example/course/course!saveViewRecord.do");
        task.setType(8);
    }

    /**
     * Set by taskCallBack on every reply before the reply is handled, so taskLogin knows which
     * request to resend; it is 0 until the first reply, and 0 matches no case.
     */
    int current_id;

    /**
     * Resends the request last answered, as recorded in current_id: 7 repeats getVideoUrl with its
     * dialog, and 8 repeats saveRecord. The jsonObject argument is not read.
     */
    @Override
    public void taskLogin(String jsonObject) {
        switch (current_id) {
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

    @Override
    public void taskCallBack(String jsonObject, int id) {
        // Stored before anything else so that a later taskLogin can repeat this request.
        current_id = id;
        Logger.d(tag, id + "," + jsonObject);
        // The loading dialog is closed for every reply, whatever its id or content.
        canelDialog();
        switch (id) {
            case 7:// 播放接口返回
                Logger.d(tag, "播放接口返回结果" + jsonObject);
                // 播放
                try {
                    JSONObject jo_order = new JSONObject(jsonObject);
                    // A loginError key takes precedence over the other keys and hands over to
                    // task.loginThead instead of playing.
                    if (jo_order.has("loginError")) {
                        task.loginThead();
                    } else if (jo_order.has("error")) {
                        // Error codes only show a toast and keep the activity open: 10000 means
                        // the course id is empty, 10001 that the course does not exist, and 10002
                        // that it was not ordered. Other codes show nothing.
                        int state = jo_order.getInt("error");
                        switch (state) {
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
                    } else if (jo_order.has("result")) {
                        int state = jo_order.getInt("result");
                        switch (state) {
                            // Result 0 is success: the video starts and a view record is then
                            // saved.
                            case 0:
                                Logger.d(tag, "play");
                                canelDialog();
                                play(jsonObject);
                                saveRecord();
                                break;
                            case 10000:
                                DialogUtil.toast(this, "课程id为空");
                                break;
                            case 10001:
                                DialogUtil.toast(this, "课程不存在");
                                break;
                            // For 10002 a dialog asks the user to buy the course through customer
                            // service; pressing its button or the back key closes the activity.
                            case 10002:
                                Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("请联系客服购买谢谢。客服电话：400-000-0000。").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).create();
                                alertDialog.show();
                                alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK)
                                            finish();
                                        // Returning false also leaves the key to the dialog's own
                                        // handling, after finish has been called.
                                        return false;
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    } else {
                        // A reply with none of the three keys is taken as the play data itself and
                        // is handled like result 0.
                        Logger.d(tag, "play");
                        canelDialog();
                        play(jsonObject);
                        saveRecord();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON is treated as a playback failure.
                    play_error();
                }
                break;
            case 8:// 保存观看记录返回
                try {
                    JSONObject jo_order = new JSONObject(jsonObject);
                    // Only a loginError in the record reply is acted on; any other content, and
                    // invalid JSON, is ignored apart from the printed trace.
                    if (jo_order.has("loginError")) {
                        task.loginThead();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Maps the reply onto PlayerRes and plays its payurl; a missing object or url opens the error
     * dialog, while an exception from parsing or the player is only printed.
     */
    void play(String jsonObject) {
        Logger.d(tag, "play--->");
        try {
            PlayerRes res = (PlayerRes) ReqJsonUtil.changeToObject(jsonObject, PlayerRes.class);
            if (res != null) {
                if (res.getPayurl() != null) {
                    Logger.d(tag, "playurl:"
                            + res.getPayurl());
                    // A new controller is attached on each call; the false argument hides its
                    // fast-forward and rewind buttons.
                    player.setMediaController(new MediaController(this, false));
                    player.setVideoURI(Uri.parse(res.getPayurl()));
                    player.requestFocus();
                    // onPrepared closes the loading dialog once the player is ready.
                    player.start();
                } else {
                    play_error();
                }
            } else {
                play_error();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.d(tag, "onCompletion");
    }

    /**
     * Stops the player, closes the dialog and shows the error dialog; returning true marks the
     * error as handled, so the completion listener is not called for it.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            mp.stop();
            canelDialog();
            Logger.d(tag, "onError");
            play_error();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Shows a dialog built from the playback error strings whose only button finishes the
     * activity; it is reached from invalid JSON, an empty result in play, or a player error.
     */
    public void play_error() {
        Dialog errorAlert = new AlertDialog.Builder(this).setTitle(getString(R.string.paly_error)).setMessage(getString(R.string.paly_error_msg)).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).create();
        errorAlert.show();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        canelDialog();
        Logger.d(tag, "onPrepared");
    }
}
