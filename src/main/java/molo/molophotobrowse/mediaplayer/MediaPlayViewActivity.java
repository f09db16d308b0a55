/*
 * Plays one video in a CustomerVideoView with a control bar, back and fast step buttons, a seek
 * bar and horizontal-scroll seeking; single taps show the bar and toggle playback. The path comes
 * from the launching Intent, either a local path or a file under a folder built from
 * DataManager.deviceId and the person id. TouchHandler, SeekRunnable and the listeners hold this
 * activity and work on its package fields, with the handler as the shared timer: hideRunnable is
 * re-posted for 3000 ms after interactions, seekRunnable repeats while a step button is held, and
 * PreparedListener starts progressRunnable. The static savedPosition carries the position across
 * recreation.
 */
package molo.molophotobrowse.mediaplayer;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import gs.molo.moloapp.model.DataManager;
import molo.util.FileUtils2;

import java.io.File;
import java.text.MessageFormat;

import molo.appc.R;
import molo.appc.moloActivity;

public class MediaPlayViewActivity extends moloActivity implements GestureDetector.OnGestureListener {

    /**
     * Name the copy of a downloaded file is written under; fileName is the name that gets played.
     */
    String trueName;
    String fileName;
    String videoPath;
    /**
     * Expected byte size of that copy; a mismatch triggers a fresh copy.
     */
    int fileSize;
    View controlBar;
    /**
     * Set by PreparedListener for videos of 100000 ms or less: the number of 1% steps covering
     * 3000 ms, rounded up.
     */
    int hideDelaySteps;


    /**
     * -1 at start, after a tap resumes play or when a touch lifts; 0 when a tap pauses, while
     * scrolling or after completion.
     */
    int controlsState = -1;
    String personId;

    Button backButton;// 后退按钮
    Button fastButton;// 快进按钮
    Button playButton;// 播放暂停按钮
    Button sendButton;// 发送按钮
    TextView elapsedText;//左边计时
    TextView durationText;//右边计时
    SeekBar seekBar; // 播放进度条

    int seekStep;//快进后退每次跳过的毫秒数
    int lastSeekButtonId;//上一次点击后退还是快进


    Handler handler = new Handler();//Post一个操作延时去做

    boolean seeking = false;//不断快进后退时，一直保持在true

    CustomerVideoView videoView;//VideoView播放控制工具。


    RelativeLayout pauseLayout;// 暂停按钮界面
    /**
     * Alias of this, used by the helper listeners as the Toast context and to finish.
     */
    MediaPlayViewActivity self;
    RelativeLayout sendLayout;

    /**
     * Static so it outlives the instance: written when the configuration instance is retained,
     * used and zeroed by PreparedListener, zeroed by CompletionListener.
     */
    static int savedPosition;

    //点击前后播放按钮的响应
    View.OnTouchListener touchListener = new TouchHandler(this);
    Runnable seekRunnable = new SeekRunnable(this);
    Runnable hideRunnable = new HideControllerRunnable(this);
    Runnable progressRunnable = new ProgressUpdateRunnable(this);

    // 把毫秒格式化为 分:秒
    static String formatTime(long millis) {
        // Hours are dropped: 3725000 ms is 3725 s, 62 % 60 = 2 minutes and 5 seconds, giving
        // "02:05".
        long seconds = millis / 1000L;
        return MessageFormat.format("{0,number,00}:{1,number,00}", seconds / 60L % 60L, seconds % 60L);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity);

        self = this;

        pauseLayout = (RelativeLayout) findViewById(R.id.puaseLayout);
        sendLayout = (RelativeLayout) findViewById(R.id.send_btn_layout);


        //向窗体添加手势动作监测器。
        gestureDetector = new GestureDetector(this);
        videoView = (CustomerVideoView) findViewById(R.id.videoView);
        elapsedText = (TextView) findViewById(R.id.timetext_left);
        durationText = (TextView) findViewById(R.id.timetext_right);
        backButton = (Button) findViewById(R.id.btn_back);
        playButton = (Button) findViewById(R.id.btn_play);
        fastButton = (Button) findViewById(R.id.btn_fast);
        sendButton = (Button) findViewById(R.id.sendbutton);


        backButton.setOnTouchListener(touchListener);
        playButton.setOnTouchListener(touchListener);
        fastButton.setOnTouchListener(touchListener);
        sendButton.setOnTouchListener(touchListener);

        seekBar = (SeekBar) findViewById(R.id.videoSeekBar);
        seekBar.setOnSeekBarChangeListener(new SeekChangeListener(this));

        //VideoView发生错误监测
        videoView.setOnErrorListener(new PlaybackErrorListener(this));


        //读取传入参数
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The "dictionary" extra holds the person id; without it the video is local and the send
        // layout is offered.
        personId = bundle.getString("dictionary");
        fileName = bundle.getString("fileName");
        trueName = bundle.getString("trueName");
        fileSize = bundle.getInt("fileSize");


        //播放本地放入相册的视频 --绝对路径 通过get传过来
        if (personId == null) {
            videoPath = bundle.getString("path");
            sendLayout.setVisibility(View.VISIBLE);
        }

        //播放服务器上下载的文件
        //目标文件不存在或大小不符时才复制一份
        else {
            // Playback uses fileName; the copy under trueName is made alongside it, and any
            // exception from the copy is printed and ignored.
            videoPath = DataManager.deviceId + "/person/" + personId + "/" + fileName;
            try {
                File sourceFile = new File(DataManager.deviceId + "/person/"
                        + personId + "/" + fileName);
                File targetFile = new File(DataManager.deviceId + "/person/" + personId + "/" + trueName);
                if (!targetFile.exists() || targetFile.length() != fileSize) {
                    FileUtils2.copyFile(sourceFile, targetFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        controlBar = findViewById(R.id.mediaControllerLayout);
        // Hides the controls 3000 ms after opening unless a later interaction restarts the timer.
        handler.postDelayed(hideRunnable, 3000);
        // The prepared listener is set before setVideoPath so it is in place when preparation
        // starts.
        videoView.setOnPreparedListener(new PreparedListener(this));
        videoView.setVideoPath(videoPath);
        videoView.setOnCompletionListener(new CompletionListener(this));
    }

    @Override
    protected void onDestroy() {
        // Stops the progress updates that PreparedListener posted.
        handler.removeCallbacks(progressRunnable);
        super.onDestroy();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        //長按反应

    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Pauses and stores the position in the static field so PreparedListener in the recreated
        // activity resumes from it.
        videoView.pause();
        savedPosition = videoView.getCurrentPosition();
        return savedPosition;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        Log.e("", "distanceX:" + distanceX);
        controlsState = 0;
        controlBar.setVisibility(View.VISIBLE);
        // distanceX is the previous x minus the current x, so a finger moving left gives a
        // positive value and steps back one unit; moves of 2 pixels or less change nothing.
        if (distanceX > 2.0) {
            seekBar.setProgress(seekBar.getProgress() - 1);

            // Maps progress back to milliseconds: with max 100 and a 200000 ms video, progress 39
            // seeks to 78000.
            videoView.seekTo((int) (seekBar.getProgress() * 1.0
                    / seekBar.getMax() * videoView.getDuration()));
        } else if (distanceX < -2.0) {

            seekBar.setProgress(seekBar.getProgress() + 1);

            videoView.seekTo((int) (seekBar.getProgress() * 1.0
                    / seekBar.getMax() * videoView.getDuration()));
        }

        // The hide timer is only cancelled here; onTouchEvent posts it again on ACTION_UP.
        handler.removeCallbacks(hideRunnable);
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        controlBar.setVisibility(View.VISIBLE);
        if (videoView.isPlaying()) {
            videoView.pause();
            pauseLayout.setVisibility(View.VISIBLE);
            playButton.setBackgroundResource(R.drawable.icon_play);
            controlsState = 0;
        } else {
            videoView.start();
            pauseLayout.setVisibility(View.INVISIBLE);
            playButton.setBackgroundResource(R.drawable.icon_pause_playback);
            controlsState = -1;
        }
        // Removing first leaves a single pending hide, so the bar hides 3000 ms after the latest
        // tap.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 3000);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            handler.postDelayed(hideRunnable, 3000);
            controlsState = -1;
        }
        // Taps and scrolls reach the gesture callbacks only through this forwarding.
        return gestureDetector.onTouchEvent(event);
    }
}
