/*
 * Plays one video stream in a full-screen immersive window, with a custom control overlay, a
 * volume arc and timed subtitles. onCreate reads the stream and subtitle addresses from the
 * launching intent and starts a subtitle download whose file reaches onDownResultsData and is
 * parsed by loadSubtitle into a cue list. It then calls playVideo, which prepares a MediaPlayer
 * asynchronously; onPrepared starts playback, seeks to a position saved for this title and starts
 * the mUpdateTimeTask refresh loop. Remote keys in dispatchKeyEvent and the on-screen buttons
 * seek, change volume or open the subtitle-offset and go-to-time dialogs, and every overlay shares
 * the maxTime countdown in startTimer that hides it again. A second Back press within two seconds
 * saves the position, releases the player and returns to MainActivity.
 */
package com.velvovia.vod.Activitys;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.velvovia.vod.Constants.Apps;
import com.velvovia.vod.R;
import com.velvovia.vod.asyncs.DownloadAsyncTask;
import com.velvovia.vod.moduls.SubtitleModel;
import com.velvovia.vod.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PlayerActivity extends Activity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener,
        SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener, SurfaceHolder.Callback, MediaController.MediaPlayerControl, View.OnClickListener, DownloadAsyncTask.OnDownResultsListener {
    /**
     * Each is raised by one on every speedr and speedl call respectively.
     */
    int clickspeedp = 0, clickspeedm = 0;
    /**
     * Step multiplier for seeks: speedr and speedl set it to 2 and multiply by 5000 ms, the
     * rewind, fast-forward and alt arrow presses set it to 10 and their release branches multiply
     * it by 1000 ms, and every branch that reads it sets it back to 0 afterwards.
     */
    private int dration_time = 0;
    /**
     * Volume arc, kept at 0 to 100 percent of the music stream's maximum volume by onCreate,
     * voldown and volUp.
     */
    ArcProgress bar;
    private SurfaceView surfaceView;
    private LinearLayout controller_lay;
    private LinearLayout vol_lay;
    private Button play_btn;
    private Button prev_btn;
    private Button next_btn;
    private SeekBar seekBar;
    private TextView start_time, end_time;
    /**
     * Tick count of the overlay auto-hide countdown: 0 means no ticker is running, so startTimer
     * starts a new one, and callers set it back to 1 to restart the count of a ticker that is
     * already running.
     */
    private int maxTime;
    private Handler handler;
    private MediaController mMediaController;
    private MediaPlayer mMediaPlayer;
    private ProgressBar progress;
    private ProgressDialog progressDialog;
    private int position;
    /**
     * Main-thread handler that carries both the 500 ms refresh loop and the one-second hide
     * ticker.
     */
    private Handler mHandler = new Handler();
    private SurfaceHolder holder;
    /**
     * Played only when the activity starts without extras; onCreate replaces it with the url_video
     * extra otherwise.
     */
    String urll = "http://media.example/hls/Movie-A8000/English/Armed-Response-2017/Armed-Response-2017.mp4/index.m3u8";
    /**
     * Taps on the video surface since the last overlay toggle; it goes back to 0 on each toggle.
     */
    int countclick = 0;
    /**
     * Count of time lines handed to setTimedata, set back to 0 at the start of each loadSubtitle.
     */
    int cnt;
    boolean issubtitle = false;
    /**
     * Cue list read by the refresh loop; it starts empty, so no subtitle shows until a download
     * finishes, and loadSubtitle replaces it with a new list rather than clearing it.
     */
    private List<SubtitleModel> subtitleModels;
    AudioManager audio;
    String urll_sub, sub_title;
    private TextView sub_title_txt;
    /**
     * Subtitle offset in milliseconds, saved under the key "speedSubtitle"; the refresh loop adds
     * it to the playback position before matching cues, so a positive value shows each cue
     * earlier.
     */
    int speedSubtitle = 0;
    Button bt_goto_time, bt_speed, bt_plus, bt_incrise, bt_goto, bt_close, bt_close_sp;
    String nameMove = "";
    private Runnable mTicker;
    /**
     * Hour, minute and second fields of the go-to dialog, as gotoTime weights them by 3600, 60 and
     * 1 seconds.
     */
    EditText t1, t2, t3;
    TextView txt_speed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // Keeps the display awake for as long as this window is shown, on top of
        // setScreenOnWhilePlaying in playVideo.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Restores the offset last written by speedP or speedD, so a shift chosen for one film
        // carries over to the next.
        speedSubtitle = Apps.readint(this, "speedSubtitle");

        Intent intent = getIntent();
        subtitleModels = new ArrayList<>();

        // Any failure while setting the system UI flags is ignored so that the rest of the layout
        // still gets set up.
        try {
            hidetitlebar();
        } catch (Exception e) {
        }
        // With no extras, the default stream plays and no subtitle is fetched.
        if (intent.getExtras() != null) {
            urll = intent.getStringExtra("url_video");
            urll_sub = intent.getStringExtra("url_sub");
            nameMove = intent.getExtras().getString("nameMove", "");
            issubtitle = intent.getBooleanExtra("issubtitle", false);
            // The length check needs the url_sub extra to be present whenever issubtitle is true;
            // an address shorter than two characters skips the download.
            if (issubtitle && urll_sub.length() > 1) {
                DownloadAsyncTask asyncTask = new DownloadAsyncTask(PlayerActivity.this, 100);
                asyncTask.execute(urll_sub);
                // The downloaded file comes back through onDownResultsData, which parses it into
                // subtitleModels.
                asyncTask.onDownResultsData(this);
            }

        }
        handler = new Handler();
        mMediaController = new MediaController(this);
        sub_title_txt = findViewById(R.id.sub_title);
        bt_goto_time = findViewById(R.id.bt_goto_time);
        bt_speed = findViewById(R.id.bt_speed);

        progress = findViewById(R.id.progressBar);
        surfaceView = findViewById(R.id.surface_view);
        holder = surfaceView.getHolder();
        // surfaceCreated hands this holder to mMediaPlayer; playVideo runs later in onCreate,
        // before the surface exists, so the player is already built when the callback arrives.
        holder.addCallback(this);
        holder.setFormat(PixelFormat.RGBX_8888);
        controller_lay = findViewById(R.id.controller_lay);
        vol_lay = findViewById(R.id.volumn_lay);
        bar = findViewById(R.id.bar);
        bar.setUnfinishedStrokeColor(ContextCompat.getColor(PlayerActivity.this, R.color.vol_color_1));
        bar.setFinishedStrokeColor(ContextCompat.getColor(PlayerActivity.this, R.color.vol_color));
        bar.setStrokeWidth(Utils.dp2px(PlayerActivity.this, 8));

        play_btn = findViewById(R.id.play_btn);
        prev_btn = findViewById(R.id.preview_btn);
        next_btn = findViewById(R.id.next_btn);
        seekBar = findViewById(R.id.play_seek);
        seekBar.setOnSeekBarChangeListener(this);

        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);

        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Opening level of the arc, e.g. current volume 9 of maximum 15 gives 9 / 15 * 100 = 60.0,
        // shown as 60.
        bar.setMax(100);
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int value = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        int percent = (int) ((value / (double) maxVolume) * 100D);
        bar.setProgress(percent);
        // Starts preparing the stream at once; playback itself begins in onPrepared.
        playVideo(urll);
        // Taps toggle the control overlay; the volume arc is hidden on every toggle whatever the
        // overlay's new state.
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countclick++;
                // every 2nd click == action
                if (countclick >= 2) {
                    countclick = 0;
                    if (vol_lay.getVisibility() == View.VISIBLE) {
                        vol_lay.setVisibility(View.GONE);
                    }

                    if (controller_lay.getVisibility() == View.VISIBLE) {
                        controller_lay.setVisibility(View.GONE);
                    } else {
                        // Showing the overlay starts the hide countdown, and maxTime = 1 restarts
                        // it if a ticker was already running.
                        controller_lay.setVisibility(View.VISIBLE);
                        startTimer();
                        maxTime = 1;
                    }
                }
            }
        });
        bt_goto_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                showGoto();
            }
        });
        bt_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpeed();
            }
        });

    }

    /**
     * SDK level captured by hidetitlebar; only hidetitlebar reads it.
     */
    private int currentApiVersion;

    /**
     * Puts the window in sticky immersive full screen on KitKat and later, hiding the status and
     * navigation bars; on older releases nothing changes.
     */
    public void hidetitlebar() {
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            // This work only for android 4.4+
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() {

                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // When the system clears the full-screen flag, for example after the
                            // bars are revealed, the same set of flags is applied again so the
                            // video returns to full screen.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                            }
                        }
                    });
        }

    }

    //Método que disminuye el volumen
    private void voldown() {
        // Shows the volume arc, restarts its hide countdown and lowers the music stream by one
        // step without any sound or vibration feedback, then redraws the arc from the new level.
        if (vol_lay.getVisibility() == View.GONE) {
            vol_lay.setVisibility(View.VISIBLE);
        }
        startTimer();
        maxTime = 1;
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        int value = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int percent = (int) ((value / (double) maxVolume) * 100D);
        bar.setProgress(percent);
    }

    //Método que aumenta el volumen
    private void volUp() {
        // Mirror of voldown: raises the music stream by one step, again without feedback sound or
        // vibration, and redraws the arc as a percentage.
        if (vol_lay.getVisibility() == View.GONE) {
            vol_lay.setVisibility(View.VISIBLE);
        }
        startTimer();
        maxTime = 1;

        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        int value = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        int percent = (int) ((value / (double) maxVolume) * 100D);
        bar.setProgress(percent);
    }

    /**
     * Called on the double-Back exit path, after the position has been saved, and at destroy;
     * once the field is null the refresh loop stops reposting itself.
     */
    private void releaseMediaPlayer() {
        // If the media player is not null, then it may be currently playing a sound.
        if (mMediaPlayer != null) {
            // Regardless of the current state of the media player, release its resources
            // because we no longer need it.
            mMediaPlayer.release();
            // Set the media player back to null. For our code, we've decided that
            // setting the media player to null is an easy way to tell that the media player
            // is not configured to play an audio file at the moment.
            mMediaPlayer = null;
        }
    }

    /**
     * Builds a new player on each call and shows a progress dialog that stays up until onPrepared
     * dismisses it, or until the stream turns out not to open.
     */
    private void playVideo(String urll) {
        progressDialog = new ProgressDialog(PlayerActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.progress_msg));
        progressDialog.show();
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(urll);
        } catch (IOException ioe) {
            // A stream that cannot be opened cannot be prepared: the loading dialog goes and the
            // player stays idle.
            progressDialog.dismiss();
            return;
        }
        // MediaPlayer delivers the prepared callback through the looper of the thread that created
        // it, so the listeners set just after this call are in place before onPrepared arrives.
        mMediaPlayer.prepareAsync();
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        // Returning false marks every info event as not handled.
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        // The hardware volume keys act on the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setScreenOnWhilePlaying(true);
        // The stock controller drives playback through this activity's MediaPlayerControl methods;
        // onPrepared then disables it in favour of the custom overlay.
        mMediaController.setMediaPlayer(this);
        mMediaController.setAnchorView(findViewById(R.id.surface_view));
    }

    /**
     * Dismisses the loading dialog, starts playback and, when getdurntion returns a saved position
     * above 0, seeks there before starting the refresh loop; it then swaps in the pause icon and
     * shows the overlay with its hide countdown.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        progressDialog.dismiss();
        mMediaController.setEnabled(false);
        mMediaPlayer.start();
        try {
            int savedPosition = getdurntion();
            if (savedPosition > 0) {
                try {
                    // A failed seek is only logged, so playback continues from the start.
                    mMediaPlayer.seekTo(savedPosition);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                updateProgressBar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        play_btn.setBackgroundResource(R.drawable.pause);
        updateProgressBar();
        if (controller_lay.getVisibility() != View.VISIBLE) {
            controller_lay.setVisibility(View.VISIBLE);
            startTimer();
        }
    }

    /**
     * Schedules mUpdateTimeTask to run 100 ms from now; after that the task reposts itself every
     * 500 ms while mMediaPlayer is non-null.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Refresh loop: writes the total and elapsed times, moves the seek bar to the percentage from
     * Utils.getProgressPercentage and shows the cue that covers the shifted position.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // The loop ends on its own once releaseMediaPlayer has set the player to null.
            if (mMediaPlayer != null) {

                long totalDuration = mMediaPlayer.getDuration();
                long currentDuration = mMediaPlayer.getCurrentPosition();
                // Displaying Total Duration time
                end_time.setText("" + Utils.milliSecondsToTimer(totalDuration));
                // Displaying time completed playing
                start_time.setText("" + Utils.milliSecondsToTimer(currentDuration));
                // Updating progress bar
                int progress = Utils.getProgressPercentage(currentDuration, totalDuration);
                seekBar.setProgress(progress);

                if (subtitleModels.size() > 0) {
                    sub_title_txt.setText("");
                    for (int position_sub = 0; position_sub < subtitleModels.size(); position_sub++) {
                        SubtitleModel s = subtitleModels.get(position_sub);
                        // Match test on the shifted time, e.g. offset 500 at position 9600 tests
                        // 10100, which falls inside a cue from 10000 to 12000. The loop does not
                        // stop at a match, so when cues overlap the last one in the list wins, and
                        // when none covers the time the text stays cleared.
                        if (s.getStart_time() <= currentDuration + speedSubtitle && s.getEnd_time() >= currentDuration + speedSubtitle) {
                            // Utils.validateHTML decides whether the cue is rendered through
                            // Html.fromHtml or set as plain text.
                            if (!Utils.validateHTML(subtitleModels.get(position_sub).getTitle())) {
                                sub_title_txt.setText(subtitleModels.get(position_sub).getTitle());
                            } else {
                                sub_title_txt.setText(Html.fromHtml(subtitleModels.get(position_sub).getTitle()));

                            }

                        }

                    }

                }

                // Running this thread after 500 milliseconds
                mHandler.postDelayed(this, 500);
            }
        }
    };

    /**
     * Starts a ticker only when none is running (maxTime <= 0). The first run happens at once and
     * each run raises maxTime and reposts itself one second later; the run that finds 7 hides both
     * overlays and sets maxTime to 0, about six seconds after the last reset to 1.
     */
    private void startTimer() {
        if (maxTime <= 0) {
            maxTime = 1;
            mTicker = new Runnable() {
                @Override
                public void run() {
                    if (maxTime >= 7) {
                        maxTime = 0;
                        if (controller_lay.getVisibility() == View.VISIBLE) {
                            controller_lay.setVisibility(View.GONE);
                        }
                        if (vol_lay.getVisibility() == View.VISIBLE) {
                            vol_lay.setVisibility(View.GONE);
                        }

                    } else {
                        runNextTicker();
                    }
                }
            };
            // Running it directly makes the first tick synchronous, which moves maxTime to 2 and
            // schedules the next tick.
            mTicker.run();
        }
    }

    /**
     * postAtTime uses the uptime clock, so the next tick is set from SystemClock.uptimeMillis.
     */
    private void runNextTicker() {
        maxTime++;
        long next = SystemClock.uptimeMillis() + 1000;
        mHandler.postAtTime(mTicker, next);
    }

    /*right*/
    public void speedr() {
        // get current duration
        long currentDuration = mMediaPlayer.getCurrentPosition();
        dration_time = 2;
        int prog = (int) (currentDuration + dration_time * 5000);
        mMediaPlayer.seekTo(prog);
        dration_time = 0;
        if (controller_lay.getVisibility() != View.VISIBLE) {
            controller_lay.setVisibility(View.VISIBLE);
        }
        updateProgressBar();
        startTimer();
        maxTime = 1;
        clickspeedp += 1;
    }

    /*left*/
    public void speedl() {
        // get current duration
        long currentDuration = mMediaPlayer.getCurrentPosition();
        dration_time = 2;
        int prog = (int) (currentDuration + dration_time * -5000);
        mMediaPlayer.seekTo(prog);
        dration_time = 0;

        if (controller_lay.getVisibility() != View.VISIBLE) {
            controller_lay.setVisibility(View.VISIBLE);
        }
        updateProgressBar();
        startTimer();
        maxTime = 1;
        clickspeedm += 1;
    }

    /**
     * Toggles between pause and play and shows the icon for the other action; a hidden overlay is
     * shown and its countdown started.
     */
    public void play_btn(View v) {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            play_btn.setBackgroundResource(R.drawable.play);
        } else {
            mMediaPlayer.start();
            play_btn.setBackgroundResource(R.drawable.pause);
        }
        if (controller_lay.getVisibility() != View.VISIBLE) {
            controller_lay.setVisibility(View.VISIBLE);
            startTimer();
        }
    }

    public void next_btn(View v) {
        speedr();
    }

    public void prev_btn(View v) {

        speedl();
    }

    //intefase surface holder call back
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mMediaPlayer.setDisplay(this.holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Nothing happens at the end of the stream; the player and the refresh loop stay as they are.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    //intrfase medea controll && media player control >>>>>>>>>>>>>>>>>>>>>
    @Override
    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    /**
     * Fires for user drags and also for the loop's own setProgress calls, and every call schedules
     * another refresh.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateProgressBar();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Pending refreshes are removed before seeking so that none of them can move the thumb
        // back to the old position.
        mHandler.removeCallbacks(mUpdateTimeTask);
        long totalDuration = mMediaPlayer.getDuration();
        // Utils.progressToTimer turns the bar position back into milliseconds of the current
        // duration.
        int currentPosition = Utils.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        mMediaPlayer.seekTo(currentPosition);


        // update timer progress again
        updateProgressBar();
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public int getDuration() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(int i) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(i);
        }

    }

    @Override
    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * The controller gets fixed answers here: no buffer percentage, no pause or seek ability and
     * audio session 0.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Returning false means MediaPlayer goes on to call onCompletion, which does nothing here.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    /**
     * Shared by the offset dialog and the go-to dialog; it always holds whichever was opened last.
     */
    Dialog mDialog;

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // Volume keys are consumed so that only this activity's arc, not the system volume
                // panel, reacts to them.
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    voldown();
                    return true;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    volUp();
                    return true;
                // The up and down arrows seek 10 s, while the left and right arrows change volume
                // instead.
                case KeyEvent.KEYCODE_DPAD_UP:
                    speedr();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    speedl();
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    voldown();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    volUp();
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    isplay();
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    speedr();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    speedl();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    isplay();
                    break;
                // Rewind, fast-forward and the alt arrows seek 10 s on release.
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_ALT_LEFT:
                case KeyEvent.KEYCODE_ALT_RIGHT:
                    dration_time = 10;
                    break;

                // The info key toggles the control overlay and always hides the volume arc.
                case KeyEvent.KEYCODE_INFO:
                    if (vol_lay.getVisibility() == View.VISIBLE) {
                        vol_lay.setVisibility(View.GONE);
                    }
                    if (controller_lay.getVisibility() != View.VISIBLE) {
                        controller_lay.setVisibility(View.VISIBLE);
                        startTimer();
                        maxTime = 1;
                    } else {
                        controller_lay.setVisibility(View.GONE);
                    }
                    break;

                // non-standard key codes
                case Apps.KEY_STOP:
                    // The stop key, like the play key below, toggles with pause and start, since a
                    // stopped player cannot start again without preparing; both show the overlay.
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                    } else {
                        mMediaPlayer.start();
                    }
                    if (controller_lay.getVisibility() != View.VISIBLE) {
                        controller_lay.setVisibility(View.VISIBLE);
                        startTimer();
                    }
                    break;

                case Apps.KEY_Play:
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                    } else {
                        mMediaPlayer.start();
                    }
                    if (controller_lay.getVisibility() != View.VISIBLE) {
                        controller_lay.setVisibility(View.VISIBLE);
                        startTimer();
                    }
                    break;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // Position and duration are read before the switch, for the seek cases below.
            long progress = mMediaPlayer.getCurrentPosition();
            long totalDuration = mMediaPlayer.getDuration();
            switch (event.getKeyCode()) {
                // Back is handled on key release and consumed so that super does not also act on
                // it. The first press arms a two-second window and a second press within it saves
                // the position and leaves.
                case KeyEvent.KEYCODE_BACK:
                    if (doubleBackToExitPressedOnce) {
                        if (mMediaPlayer != null) {
                            int pos = mMediaPlayer.getCurrentPosition();
                            // Only a position past 1 ms is saved, so a stop at the very start does
                            // not overwrite an earlier saved position.
                            if (pos > 1) {
                                setdurntion(pos);
                            }
                        }
                        releaseMediaPlayer();
                        gotoVod();
                    } else {
                        this.doubleBackToExitPressedOnce = true;
                        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doubleBackToExitPressedOnce = false;
                            }
                        }, 2000);
                    }
                    return true;

                // Red opens or closes the subtitle-offset dialog and blue opens the go-to-time
                // dialog.
                case KeyEvent.KEYCODE_PROG_RED:
                    showSpeed();
                    break;

                case KeyEvent.KEYCODE_PROG_BLUE:
                    showGoto();
                    break;

                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    // While the offset dialog is open, rewind shifts subtitles by -500 ms instead
                    // of seeking.
                    if (isShowSpeed) {
                        speedD();
                        return true;
                    }
                    if (controller_lay.getVisibility() == View.GONE) {
                        controller_lay.setVisibility(View.VISIBLE);
                    }
                    // Seeks back dration_time seconds, or to 1 ms when that would go before the
                    // start.
                    if (progress < dration_time * 1000) {
                        mMediaPlayer.seekTo(1);
                    } else {
                        mMediaPlayer.seekTo((int) (progress - dration_time * 1000));
                    }
                    dration_time = 0;
                    updateProgressBar();
                    startTimer();
                    maxTime = 1;
                    break;


                // Same backward seek as rewind, but with no check for the offset dialog.
                case KeyEvent.KEYCODE_ALT_LEFT:
                    if (controller_lay.getVisibility() == View.GONE) {
                        controller_lay.setVisibility(View.VISIBLE);
                    }
                    if (progress < dration_time * 1000) {
                        mMediaPlayer.seekTo(1);
                    } else {
                        mMediaPlayer.seekTo((int) (progress - dration_time * 1000));
                    }
                    dration_time = 0;
                    updateProgressBar();
                    startTimer();
                    maxTime = 1;
                    break;

                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    // While the offset dialog is open, fast-forward shifts subtitles by +500 ms
                    // instead of seeking.
                    if (isShowSpeed) {
                        speedP();
                        return true;
                    }
                    if (controller_lay.getVisibility() == View.GONE) {
                        controller_lay.setVisibility(View.VISIBLE);
                    }
                    // Seeks forward dration_time seconds, or to 10 ms before the end when the
                    // whole duration is shorter than the step.
                    if (totalDuration < dration_time * 1000) {
                        mMediaPlayer.seekTo((int) (totalDuration - 10));
                    } else {
                        mMediaPlayer.seekTo((int) (progress + dration_time * 1000));
                    }

                    dration_time = 0;
                    updateProgressBar();
                    startTimer();
                    maxTime = 1;
                    break;


                // Same forward seek as fast-forward, but with no check for the offset dialog.
                case KeyEvent.KEYCODE_ALT_RIGHT:
                    if (controller_lay.getVisibility() == View.GONE) {
                        controller_lay.setVisibility(View.VISIBLE);
                    }
                    if (totalDuration < dration_time * 1000) {
                        mMediaPlayer.seekTo((int) (totalDuration - 10));
                    } else {
                        mMediaPlayer.seekTo((int) (progress + dration_time * 1000));
                    }
                    dration_time = 0;
                    updateProgressBar();
                    startTimer();
                    maxTime = 1;
                    break;
            }


        }

        // Unhandled keys, and the cases that end with break, still reach the default dispatch.
        return super.dispatchKeyEvent(event);
    }

    /**
     * True while the offset dialog is open; dispatchKeyEvent and onBackPressed route keys to it
     * while this is set.
     */
    boolean isShowSpeed = false;

    /**
     * Toggles the subtitle-offset dialog: the first call builds and shows it, and a call while it
     * is open dismisses it.
     */
    private void showSpeed() {
        if (!isShowSpeed) {
            isShowSpeed = true;
            // custom dialog
            mDialog = new Dialog(this);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.dialog_speed);
            bt_close_sp = mDialog.findViewById(R.id.bt_close_sp);
            bt_plus = mDialog.findViewById(R.id.bt_plus);
            bt_incrise = mDialog.findViewById(R.id.bt_incrise);
            txt_speed = mDialog.findViewById(R.id.txt_speed_sp);

            // Shows the offset in seconds, e.g. -1500 ms gives "-1.5".
            txt_speed.setText("" + 1.0 * speedSubtitle / 1000);
            bt_close_sp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isShowSpeed = false;
                    mDialog.dismiss();

                }
            });
            bt_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    speedP();
                }
            });

            bt_incrise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    speedD();
                }
            });
            // The dialog's own window takes key focus while it is shown, so remote keys are caught
            // here instead of in dispatchKeyEvent.
            mDialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(android.content.DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Acting only on key release counts each press once; next and previous also
                    // shift the offset here.
                    if (event.getAction() == KeyEvent.ACTION_UP && isShowSpeed) {
                        if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                            speedP();
                            return true;
                        }


                        if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                            speedD();
                            return true;
                        }
                        if (keyCode == KeyEvent.KEYCODE_PROG_RED) {
                            mDialog.dismiss();
                            isShowSpeed = false;
                            return true;
                        }

                    }
                    return false;
                }
            });
            // Back cancels the dialog without the close button, so the flag is cleared here too.
            mDialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(android.content.DialogInterface dialog) {
                    isShowSpeed = false;
                }
            });

            // No dimming, full-screen size and a transparent background keep the video visible
            // behind the dialog.
            WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
            lp.dimAmount = 0.0f;
            mDialog.getWindow().setAttributes(lp);
            mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            mDialog.show();
        } else {
            isShowSpeed = false;
            mDialog.dismiss();
        }


    }

    /**
     * Lowers the offset by 500 ms and saves it at once, e.g. 0 becomes -500 and is shown as
     * "-0.5". txt_speed must already exist, which holds because it is called only from the open
     * dialog or while isShowSpeed is set.
     */
    private void speedD() {
        speedSubtitle -= 500;
        txt_speed.setText("" + 1.0 * speedSubtitle / 1000);
        Apps.writeInt(PlayerActivity.this, "speedSubtitle", speedSubtitle);
    }

    /**
     * Raises the offset by 500 ms, shows it and saves it, so the next onCreate restores it.
     */
    private void speedP() {
        speedSubtitle += 500;
        txt_speed.setText("" + 1.0 * speedSubtitle / 1000);
        Apps.writeInt(PlayerActivity.this, "speedSubtitle", speedSubtitle);

    }

    /**
     * Field lengths captured in beforeTextChanged, so afterTextChanged can tell when a field's
     * single character has just been deleted.
     */
    int c_t1 = 0;
    int c_t2 = 0;
    int c_t3 = 0;

    /**
     * Builds a new go-to dialog on every call, with two-digit hour, minute and second fields that
     * move focus forward when one is full and back when one is emptied.
     */
    private void showGoto() {
        // custom dialog
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_time);
        t1 = mDialog.findViewById(R.id.t1);
        t2 = mDialog.findViewById(R.id.t2);
        t3 = mDialog.findViewById(R.id.t3);
        bt_goto = mDialog.findViewById(R.id.bt_goto);
        bt_close = mDialog.findViewById(R.id.bt_close);
        bt_goto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoTime();
            }
        });
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        t2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                c_t2 = t2.getText().length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Going from one character to none moves focus back to t1, with the cursor at its
                // end.
                if (t2.getText().length() == 0 && c_t2 == 1) {
                    t1.setFocusable(true);
                    t1.requestFocus();
                    t1.setSelection(t1.getText().length());
                }

            }
        });
        t3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                c_t3 = t3.getText().length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (t3.getText().length() == 0 && c_t3 == 1) {
                    t2.setFocusable(true);
                    t2.requestFocus();
                    t2.setSelection(t2.getText().length());
                }

            }
        });
        t1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_0 || event.getKeyCode() == KeyEvent.KEYCODE_1 ||
                            event.getKeyCode() == KeyEvent.KEYCODE_2 || event.getKeyCode() == KeyEvent.KEYCODE_3 ||
                            event.getKeyCode() == KeyEvent.KEYCODE_4 || event.getKeyCode() == KeyEvent.KEYCODE_5 ||
                            event.getKeyCode() == KeyEvent.KEYCODE_6 || event.getKeyCode() == KeyEvent.KEYCODE_7 ||
                            event.getKeyCode() == KeyEvent.KEYCODE_8 || event.getKeyCode() == KeyEvent.KEYCODE_9
                    ) {
                        // For a digit key the display label is the digit character itself, so
                        // parsing it gives the typed value.
                        int i = Integer.parseInt(String.valueOf(event.getDisplayLabel()));
                        // Hours are limited to 00 to 23: a first digit above 2 is swallowed, and
                        // after a leading 2 a second digit above 3 is swallowed, e.g. typing 2
                        // then 5 keeps only the 2.
                        if (t1.length() == 0 && i > 2) {
                            return true;
                        }
                        if (t1.length() == 1 && Integer.parseInt(t1.getText().toString()) == 2 && i > 3) {
                            return true;
                        }


                        // Once t1 holds two digits, the next digit goes into t2 if t2 is empty and
                        // focus moves there, instead of growing t1.
                        if (t1.length() == 2) {
                            t2.setFocusable(true);
                            t2.requestFocus();
                            if (t2.getText().length() == 0) {
                                t2.setText("" + event.getDisplayLabel());
                            }
                            t2.setSelection(t2.getText().length());

                            return true;
                        }
                    }
                }
                // The release of a digit key also moves focus when t1 is full, and consuming it
                // keeps the release from acting in t1.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_0 || event.getKeyCode() == KeyEvent.KEYCODE_1 ||
                            event.getKeyCode() == KeyEvent.KEYCODE_2 || event.getKeyCode() == KeyEvent.KEYCODE_3 ||
                            event.getKeyCode() == KeyEvent.KEYCODE_4 || event.getKeyCode() == KeyEvent.KEYCODE_5 ||
                            event.getKeyCode() == KeyEvent.KEYCODE_6 || event.getKeyCode() == KeyEvent.KEYCODE_7 ||
                            event.getKeyCode() == KeyEvent.KEYCODE_8 || event.getKeyCode() == KeyEvent.KEYCODE_9
                    ) {
                        if (t1.length() == 2) {
                            t2.setFocusable(true);
                            t2.requestFocus();
                            return true;
                        }
                    }
                }

                return false;
            }
        });
        t2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_0 || event.getKeyCode() == KeyEvent.KEYCODE_1 ||
                            event.getKeyCode() == KeyEvent.KEYCODE_2 || event.getKeyCode() == KeyEvent.KEYCODE_3 ||
                            event.getKeyCode() == KeyEvent.KEYCODE_4 || event.getKeyCode() == KeyEvent.KEYCODE_5 ||
                            event.getKeyCode() == KeyEvent.KEYCODE_6 || event.getKeyCode() == KeyEvent.KEYCODE_7 ||
                            event.getKeyCode() == KeyEvent.KEYCODE_8 || event.getKeyCode() == KeyEvent.KEYCODE_9
                    ) {
                        // Minutes start with 0 to 5, so a first digit above 5 is swallowed, giving
                        // 00 to 59.
                        if (t2.length() == 0 && Integer.parseInt(String.valueOf(event.getDisplayLabel())) > 5) {
                            return true;
                        }

                        if (t2.length() == 2) {
                            t3.setFocusable(true);
                            t3.requestFocus();
                            if (t3.getText().length() == 0) {
                                t3.setText("" + event.getDisplayLabel());
                            }
                            t3.setSelection(t3.getText().length());

                            return true;
                        }
                    }
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {

                    if (event.getKeyCode() == KeyEvent.KEYCODE_0 || event.getKeyCode() == KeyEvent.KEYCODE_1 ||
                            event.getKeyCode() == KeyEvent.KEYCODE_2 || event.getKeyCode() == KeyEvent.KEYCODE_3 ||
                            event.getKeyCode() == KeyEvent.KEYCODE_4 || event.getKeyCode() == KeyEvent.KEYCODE_5 ||
                            event.getKeyCode() == KeyEvent.KEYCODE_6 || event.getKeyCode() == KeyEvent.KEYCODE_7 ||
                            event.getKeyCode() == KeyEvent.KEYCODE_8 || event.getKeyCode() == KeyEvent.KEYCODE_9
                    ) {
                        if (t2.length() == 2) {
                            t3.setFocusable(true);
                            t3.requestFocus();
                            return true;
                        }
                    }

                } else {
                    // This branch runs for presses, so a delete press in an empty t2 moves focus
                    // back to t1.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        if (t2.length() == 0) {
                            t1.setFocusable(true);
                            t1.requestFocus();
                            t1.setSelection(t1.getText().length());

                        }
                    }
                }

                return false;
            }
        });

        // An editor action such as Done jumps only when all three fields hold two digits;
        // returning false leaves the default action in place.
        t3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (t3.length() == 2) {
                    if (t2.length() == 2) {
                        if (t1.length() == 2) {
                            gotoTime();
                        }
                    }

                }

                return false;
            }
        });
        t3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (event.getKeyCode() == KeyEvent.KEYCODE_0 || event.getKeyCode() == KeyEvent.KEYCODE_1 ||
                            event.getKeyCode() == KeyEvent.KEYCODE_2 || event.getKeyCode() == KeyEvent.KEYCODE_3 ||
                            event.getKeyCode() == KeyEvent.KEYCODE_4 || event.getKeyCode() == KeyEvent.KEYCODE_5 ||
                            event.getKeyCode() == KeyEvent.KEYCODE_6 || event.getKeyCode() == KeyEvent.KEYCODE_7 ||
                            event.getKeyCode() == KeyEvent.KEYCODE_8 || event.getKeyCode() == KeyEvent.KEYCODE_9
                    ) {
                        // Seconds start with 0 to 5, the same 00 to 59 limit as minutes.
                        if (t3.length() == 0 && Integer.parseInt(String.valueOf(event.getDisplayLabel())) > 5) {
                            return true;
                        }

                    }
                }
                // Checked on both press and release: delete in an empty t3 moves focus back to t2.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    if (t3.length() == 0) {
                        t2.setFocusable(true);
                        t2.requestFocus();
                        t2.setSelection(t2.getText().length());
                    }
                }
                return false;
            }
        });

        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.dimAmount = 0.0f;
        mDialog.getWindow().setAttributes(lp);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mDialog.show();
    }

    int pos_goto = 0;

    /**
     * Jumps to the entered time when all three fields hold two digits and the time is before the
     * end, e.g. 01:30:15 gives (15 + 30 * 60 + 1 * 3600) * 1000 = 5415000 ms. Otherwise it shows a
     * toast and the dialog stays open for correction.
     */
    private void gotoTime() {
        if (t1.length() == 2) {
            if (t2.length() == 2) {
                if (t3.length() == 2) {
                    if (mMediaPlayer != null) {
                        long totalDuration = mMediaPlayer.getDuration();
                        int time_goto = (Integer.parseInt(t3.getText().toString())
                                + Integer.parseInt(t2.getText().toString()) * 60 + Integer.parseInt(t1.getText().toString()) * 60 * 60) * 1000;
                        if (time_goto < totalDuration) {
                            mMediaPlayer.seekTo(time_goto);
                            if (controller_lay.getVisibility() != View.VISIBLE) {
                                controller_lay.setVisibility(View.VISIBLE);
                            }
                            // The dialog is dismissed only after a successful seek.
                            startTimer();
                            mDialog.dismiss();
                        } else {
                            Toast.makeText(this, "Please Input Real Time", Toast.LENGTH_SHORT).show();
                        }


                    }


                    pos_goto = 0;
                } else {
                    Toast.makeText(this, "Please Input Real Time", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Please Input Real Time", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Please Input Real Time", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        if (isShowSpeed) {
            mDialog.dismiss();
            isShowSpeed = false;
            return;
        }
        if (doubleBackToExitPressedOnce) {
            if (mMediaPlayer != null) {
                int pos = mMediaPlayer.getCurrentPosition();
                if (pos > 1) {
                    setdurntion(pos);
                }
            }


            releaseMediaPlayer();
            gotoVod();

        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }

    }

    /**
     * Set by the first Back press and cleared by a posted runnable two seconds later; a second
     * press while it is set exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Finishing after starting MainActivity keeps the player out of the back stack.
     */
    private void gotoVod() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDownResultsData(File file) {

        if (file != null) {
            sub_title = file.getPath();
            loadSubtitle(sub_title);
        }
    }

    /**
     * Parses a cue file of time lines "start --> end" followed by one or more text lines. A line
     * with "-->" closes any filled cue and starts a new one, other lines set or extend the current
     * cue's title, and blank lines and lines for which Utils.is_degit is true are skipped.
     */
    private void loadSubtitle(String sub_title) {
        subtitleModels = new ArrayList<>();
        SubtitleModel subtitlemodil = new SubtitleModel();
        cnt = 0;
        try (FileInputStream fis = new FileInputStream(sub_title);
             BufferedReader r = new BufferedReader(new InputStreamReader(fis))) {
            // This first line is read before the loop and never examined, because the loop reads
            // again before testing.
            String line = r.readLine();
            // comptime: 0 = expecting a time line, 1 = expecting a title line
            cues:
            while (true) {
                // comptime returns to 0 after every title line through continue cues, so the next
                // line is again tested for "-->" and a line without it counts as a further title
                // line.
                int comptime = 0;
                while (line != null) {

                    line = r.readLine();
                    if (line != null && !line.isEmpty() && !Utils.is_degit(line)) {
                        // a further title line of the same cue is appended
                        boolean appendTitle = false;
                        if (comptime == 0 && !line.contains("-->")) {
                            comptime = 1;
                            appendTitle = true;
                        }
                        // The previous cue is stored here, once is_empty reports it filled, just
                        // before the new time line is applied.
                        if (comptime == 0 && !subtitlemodil.is_empty()) {
                            subtitleModels.add(subtitlemodil);
                            subtitlemodil = new SubtitleModel();
                        }
                        if (comptime != 0) {

                            if (comptime == 1) {
                                if (appendTitle) {
                                    // A further text line of the same cue is joined with a
                                    // newline, e.g. "Hello" then "World" gives "Hello\nWorld".
                                    subtitlemodil.setTitle(subtitlemodil.getTitle() + "\n" + line);
                                    continue cues;
                                } else {
                                    subtitlemodil.setTitle(line);
                                    continue cues;
                                }
                            }
                        } else {
                            setTimedata(line, subtitlemodil);
                            comptime++;
                        }

                    }


                }

                // Reached only when readLine returns null at the end of the file.
                break;
            }
            // The last cue has no following time line to store it, so it is added here.
            if (!subtitlemodil.is_empty()) {
                subtitleModels.add(subtitlemodil);
            }

        } catch (IOException e) {
            e.printStackTrace();

        }

    }

    /**
     * Saves the playback position under a key built from MainActivity's selection and the title,
     * e.g. pos_Vod 0 with nameMove "My Film" gives "0_My_Film". With pos_Vod 1 the key also
     * carries curent_Session and curent_Serese, e.g. "1_My_Film_2_5", so each such pair keeps its
     * own position. nameMove comes only from the intent extras, and is empty without them.
     */
    public void setdurntion(int pos) {
        int vod_type = MainActivity.pos_Vod;
        int sees = MainActivity.curent_Session;
        int epsod = MainActivity.curent_Serese;
        String key = "";
        if (vod_type == 1) {
            key = vod_type + "_" + nameMove.replace(" ", "_") + "_" + sees + "_" + epsod;
        } else {
            key = vod_type + "_" + nameMove.replace(" ", "_");
        }

        Apps.writeInt(this, key, pos);

        Log.e("setdurntion", key + ":" + pos);


    }

    /**
     * Builds the same key as setdurntion and reads the stored position; a read that throws is
     * logged and gives 0, which onPrepared treats as starting from the beginning.
     */
    public int getdurntion() {
        int vod_type = MainActivity.pos_Vod;
        int sees = MainActivity.curent_Session;
        int epsod = MainActivity.curent_Serese;
        int gett = 0;
        String key = "";
        if (vod_type == 1) {
            key = vod_type + "_" + nameMove.replace(" ", "_") + "_" + sees + "_" + epsod;
        } else {
            key = vod_type + "_" + nameMove.replace(" ", "_");
        }

        try {
            gett = Apps.readint(this, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("getdurntion:", gett + "");
        return gett;
    }

    /**
     * Splits the line at "-->", trims both parts and converts them with Utils.timeToMilliseconds
     * into the cue's start and end. A line without a second part throws, is logged, leaves the cue
     * unchanged and returns null, which the caller ignores. cnt is raised even for lines that
     * fail.
     */
    private SubtitleModel setTimedata(String line, SubtitleModel subtitlemodil) {
        try {
            cnt++;
            String[] aftersplit = line.split("-->");
            String start = aftersplit[0].trim();
            String end = aftersplit[1].trim();
            long st = Utils.timeToMilliseconds(start);
            long et = Utils.timeToMilliseconds(end);
            subtitlemodil.setStart_time(st);
            subtitlemodil.setEnd_time(et);


            return subtitlemodil;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pausing on leave lets onResume's toggle start playback again on return; errors are only
     * logged.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    play_btn.setBackgroundResource(R.drawable.play);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the player: after onPause has paused it, coming back starts playback, shows the
     * pause icon and brings up the overlay with its countdown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    play_btn.setBackgroundResource(R.drawable.play);
                } else {
                    mMediaPlayer.start();
                    play_btn.setBackgroundResource(R.drawable.pause);
                }
                if (controller_lay.getVisibility() != View.VISIBLE) {
                    controller_lay.setVisibility(View.VISIBLE);
                    startTimer();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * However the activity ends, the player is released and the refresh loop and hide ticker
     * stop.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        releaseMediaPlayer();
        super.onDestroy();
    }

    /**
     * Play/pause toggle for the centre and media keys; unlike play_btn it leaves the overlay as it
     * is.
     */
    public void isplay() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            play_btn.setBackgroundResource(R.drawable.play);
        } else {
            mMediaPlayer.start();
            play_btn.setBackgroundResource(R.drawable.pause);
        }
    }
}
