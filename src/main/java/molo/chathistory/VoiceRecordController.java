/*
 * Runs the voice message panel as a small state machine with five states: idle, recording, paused,
 * ready and playing. A press-and-hold listener calls startToRecord and stopRecord, while the
 * bottom-button listener pauses, resumes, plays and stops. The recorder's callback feeds
 * recordTime and voiceData back through handler. The helper listeners and runnables use this
 * controller's fields directly, and after each change refreshMainButton and refreshVoiceButton
 * redraw the buttons from state; resetUi returns the panel to idle.
 */
package molo.chathistory;

import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.model.DataManager;

import java.util.Date;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.voice2.RecordCallback;
import molo.voice2.VoicePlayer;
import molo.media.voice.record.VoiceRecorder;

/** 錄音相關 */
public final class VoiceRecordController {
	/**
	 * Built with recordListener, so its progress and data callbacks update recordTime and
	 * voiceData here.
	 */
	VoiceRecorder recorder;
	/**
	 * Set when playback starts from the bottom button. cancelRecord, hide, and the close,
	 * re-record and stop buttons interrupt it, null it and remove pending tickRunnable posts.
	 */
	VoicePlayer player;

	/** 待機 */
	final int  stateIdle=0;
	/** 錄音中: 暫停按鈕, 重錄 */
	final int  stateRecording= 1;
	/** 錄音中暫停: 繼續錄音按鈕 */
	final int  statePaused=2;
	/** 播放按鈕,重錄*/
	final int  stateReady=3;
	/** 播放中: 停止按鈕 */
	final int  statePlaying=4;
	/**
	 * Same value as stateRecording.
	 */
	final int  stateRecordStart=1;

	/** 目前狀態 */
	volatile int state = stateIdle;

	/**
	 * Primary progress value that HoldTouchListener shows while a finger moves; zeroed on each
	 * touch-down.
	 */
	int mSeconds;
	/** 播放進度(秒) */
	int mProgress;
	/**
	 * Wall-clock milliseconds at which the recorder last reported a start.
	 */
	long mPressTime = 0;
	/**
	 * Delay for resetRunnable posts: 0 until a bottom button is released, then 100 ms.
	 */
	int mResetDelay = 0;

	/** 播放總秒數, 最長60 */
	int mMaxTime = 0;
	//---------------------------------- 語音面板元件 ---------------------------------
	/** 取消 */
	LinearLayout llVoiceClose; ImageView ivVoiceClose; TextView tvVoiceClose;
	/** 重錄製 */
	LinearLayout llAnewVoiceRecord; ImageView ivAnewVoiceRecord; TextView tvAnewVoiceRecord;
	/** 其他 */
	LinearLayout llVoiceOther; ImageView ivVoiceOther; TextView tvVoiceOther;
	/** 中鈕 */
	ImageView ivMainRecord; 
	/** 進度條區 */
	VoiceProgressBar mProgressBar;	TextView tvProgressText;
	//--------------------------------- activity body -----------------------------------------------------------------------
	/** 暫存資料 */
	byte[] voiceData;
	/** 錄音長度 */
	Date recordTime = new Date();
	/** 記錄目前按下的按鈕 */
	View pressedView;
	ChatHistoryActivity activity;
	/**
	 * Same object as this; VoiceRecordCallback stores finished recording data through it.
	 */
	VoiceRecordController self;
	DataManager userInfo;
	//--------------------- 進度指示器 -----------------------------
	//綠
	int progressColer = Color.rgb(10, 177, 148);
	//橘
	int hintColor = Color.rgb(247, 202, 74);
	int whiteColor = Color.rgb(255, 255, 255);
	/** 目前文字顏色 */
	int mTextColor;
	//黄
	int mRecordColor = Color.rgb(232, 194, 86);
	//深灰
	int pushColor = Color.rgb(85, 80, 79);
	//灰
	int releaseColor = Color.rgb(161, 161, 161);
	//----------------------- 語音處理 ---------------------------------------------------------
	/** 記錄按下或上次移動的時間 */
	long touchDownTime = 0;
	/** 計數器 */
	Handler handler = new VoiceTimeHandler(this);
	/**
	 * Its onProgress posts what=1 messages carrying the elapsed time to handler, and its onData
	 * stores the bytes and posts voiceDoneRunnable.
	 */
	RecordCallback recordListener = new VoiceRecordCallback(this);
	/** 播放計時 */
	Runnable tickRunnable = new VoiceTickRunnable(this);
	/** 錄音資料完成 */
	Runnable voiceDoneRunnable = new VoiceDoneRunnable(this);
	/** 播放完成重置按鈕 */
	Runnable stopRunnable = new ResetTimeRunnable(this);
	/** 送出錄音 */
	Runnable sendRunnable = new SendVoiceRunnable(this);
	/** 重置 */
	Runnable resetRunnable = new VoiceResetRunnable(this);
	
	/**
	 * All field initializers run before this body, including buttonTouchListener and clickListener
	 * declared below, so the listeners attached here are already set.
	 */
	public VoiceRecordController(ChatHistoryActivity act, FrameLayout panel) {
		this.activity = act;
		this.self = this;
		userInfo = OfflineService.getAppModel();

		recorder = new VoiceRecorder(recordListener);

		//首先利用ID取得各自的物件
		llVoiceClose = (LinearLayout) panel.findViewById(R.id.ll_voice_close);
		ivVoiceClose = (ImageView) panel.findViewById(R.id.iv_voice_close);
		tvVoiceClose = (TextView) panel.findViewById(R.id.tv_voice_close);
		// 開始 setOnTouchListener 底部
		llVoiceClose.setOnTouchListener(buttonTouchListener);

		llAnewVoiceRecord = (LinearLayout) panel .findViewById(R.id.ll_anewvoicerecord);
		ivAnewVoiceRecord = (ImageView) panel.findViewById(R.id.iv_anewvoicerecord);
		tvAnewVoiceRecord = (TextView) panel.findViewById(R.id.tv_anewvoicerecord);
		llAnewVoiceRecord.setOnTouchListener(buttonTouchListener);
	
		llVoiceOther = (LinearLayout) panel .findViewById(R.id.ll_voice_other);
		ivVoiceOther = (ImageView) panel.findViewById(R.id.iv_voice_other);
		tvVoiceOther = (TextView) panel.findViewById(R.id.tv_voice_other);
		llVoiceOther.setOnTouchListener(buttonTouchListener);

		ivMainRecord = (ImageView) panel.findViewById(R.id.iv_mainRecord);
		mProgressBar = (VoiceProgressBar) panel.findViewById(R.id.cpb_progress);
		tvProgressText = (TextView) panel.findViewById(R.id.tv_progresstext);
		mProgressBar.setMaxValue();

		mProgressBar.setOnClickListener(clickListener);

		tvProgressText.setText(OfflineService.instance
				.getString(R.string.string_btn_voice));
	}

	/** 處理中鈕 */
	View.OnClickListener clickListener = new VoiceRecordClickListener(this);
	
	/** 處理中鈕文字/顯示 */
	final void refreshMainButton() {
		// Paused, playing and ready share the finish label and icon on the main button.
		switch (state) {
		case stateIdle:
			tvProgressText.setText(OfflineService.instance.getString(R.string.string_btn_voice));
			ivMainRecord.setBackgroundResource(R.drawable.icon_voice_speaker);
			break;

		case stateRecording:
			tvProgressText.setText(OfflineService.instance.getString( R.string.string_btn_voice_stop));
			ivMainRecord.setBackgroundResource(R.drawable.icon_voice_stop);
			break;
		case statePaused:
		case statePlaying:
		case stateReady:
			tvProgressText.setText(OfflineService.instance.getString(R.string.string_btn_voice_finish));
			ivMainRecord.setBackgroundResource(R.drawable.icon_voice_finish);
			break;
		}
	}
	
	/** 處理右鈕 */
	final void refreshVoiceButton() {
		// Nothing is drawn for idle, since resetUi hides this button then.
		// VoiceButtonTouchListener reads the labels set here back to pick pressed icons, so a new
		// label needs a matching branch there.
		switch (state) {
		case stateIdle:

			break;

		case stateRecording:
			ivVoiceOther
					.setBackgroundResource(R.drawable.icon_stopvoicerecord_normal);
			tvVoiceOther.setText(OfflineService.instance
					.getString(R.string.string_btn_voice_pause));
			break;

		case statePaused:
			ivVoiceOther.setBackgroundResource(R.drawable.icon_voicerecord_normal);
			tvVoiceOther.setText(OfflineService.instance.getString(R.string.string_btn_voice_anew));
			break;

		case statePlaying:
			ivVoiceOther.setBackgroundResource(R.drawable.icon_voicestop_normal);
			tvVoiceOther.setText(OfflineService.instance.getString(R.string.string_btn_voice_stop));
			break;

		case stateReady:
			ivVoiceOther.setBackgroundResource(R.drawable.icon_voiceplay_normal);
			tvVoiceOther.setText(OfflineService.instance.getString(R.string.string_btn_voice_play));
			break;
		}
	}

	/** 達到錄音時間上限 */
	void onRecordTimeLimit() {
		// Shows the limit toast, moves to ready, and redraws the texts and buttons in the record
		// colour.
		synchronized (this) {
			Toast.makeText(activity, OfflineService.instance.getString(R.string.recording_Time_Limit), Toast.LENGTH_SHORT).show();
			state = stateReady;
			mTextColor = mRecordColor;
			activity.tvVoiceTime.setTextColor(mTextColor);
			activity.tvVoiceMsg.setTextColor(mTextColor);
			activity.tvVoiceMsg.setText("");
			refreshMainButton();
			refreshVoiceButton();
		}
	}

	/** 開始錄音 */
	void startToRecord() {
		// recordTime is zeroed so the too-short check in stopRecord only sees progress reported
		// for this take. Both progress arcs and the time text are cleared before the recorder
		// starts.
		synchronized (this) {
			state = stateRecording;
			recordTime.setTime(0);
			refreshMainButton();
			refreshVoiceButton();
			activity.voiceMsgContainer.setVisibility(View.VISIBLE);
			activity.tvVoiceMsg.setVisibility(View.VISIBLE);
			llAnewVoiceRecord.setVisibility(View.VISIBLE);
			llVoiceOther.setVisibility(View.VISIBLE);
			mProgressBar.setSecondaryProgress(0, progressColer);
			mProgressBar.setPrimaryProgress(0, hintColor);
			activity.tvVoiceTime.setText("00:00");
			activity.tvVoiceMsg.setText(OfflineService.instance.getString(R.string.string_btn_voice_recording));
			tvProgressText.setText(OfflineService.instance.getString(R.string.string_btn_voice_stop));
			recorder.start3();
		}
	}

	/** 停止錄音, 太短則重置 */
	void stopRecord() {
		// state becomes ready before the length check. A take under one second (minutes and
		// seconds both 0, e.g. 800 ms) shows the too-short toast, and resetUi then moves state on
		// to idle.
		synchronized (this) {
			Log.e("", "stopRecord");
			state = stateReady;
			recorder.stop();
			if (recordTime.getMinutes() == 0 && recordTime.getSeconds() == 0) {
				Toast.makeText(activity, OfflineService.instance.getString(R.string.recording_Time_Too_Short), Toast.LENGTH_SHORT).show();
				mProgressBar.setPrimaryProgress(0, hintColor);
				handler.postDelayed(resetRunnable, mResetDelay);
				resetUi();
			} else {
				// Otherwise voiceData takes the recorder's data, and the panel waits in ready for
				// play, re-record or close.
				voiceData = recorder.data;
				mTextColor = mRecordColor;
				activity.tvVoiceTime.setTextColor(mTextColor);
				activity.tvVoiceMsg.setTextColor(mTextColor);
				activity.tvVoiceMsg.setText("");
				refreshMainButton();
				refreshVoiceButton();
			}
		}
	}

	/** 重置按鈕顯示/狀態 */
	public final void resetUi() {
		// Returns the panel to idle. The side buttons use INVISIBLE, so they keep their space in
		// the layout.
		mProgressBar.setEnabled(true);
		mProgressBar.resetColors(hintColor, progressColer);
		tvProgressText.setText(OfflineService.instance.getString(R.string.string_btn_voice));

		mTextColor = whiteColor;
		activity.tvVoiceTime.setTextColor(mTextColor);
		activity.tvVoiceMsg.setTextColor(mTextColor);

		ivMainRecord.setBackgroundResource(R.drawable.icon_voice_speaker);

		llAnewVoiceRecord.setVisibility(View.INVISIBLE);
		llVoiceOther.setVisibility(View.INVISIBLE);

		state = stateIdle;
	}

	/** 取消語音面板 */
	public final void cancelRecord() {
		// Like the close button, but it leaves the screen-on flag and the search panel alone. It
		// hides the voice panel and resets at once, then posts resetRunnable.
		recorder.stop();

		if (player != null) {
			player.interrupt();
			player = null;
			handler.removeCallbacks(tickRunnable);
		}
		
		activity.voicePanelLayout.setVisibility(View.GONE);
		resetUi();
		handler.postDelayed(resetRunnable, mResetDelay);
	}
	
	/** Stops recording and playback and puts the panel back to idle, e.g. when it is closed. */
	public final void hide() {
		// Unlike cancelRecord, it clears the screen-on flag, posts no resetRunnable and leaves the
		// panel's visibility unchanged.
		recorder.stop();
		if (player != null) {
			player.interrupt();
			player = null;
			handler.removeCallbacks(tickRunnable);
		}
		releaseScreenOn();
		resetUi();
	}

	/** 套用錄音螢幕keep on  */
	public final void keepScreenOn() {
		// Called by the bottom-button listener when recording resumes or playback starts;
		// releaseScreenOn undoes it.
		activity.getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/** 解除錄音螢幕keep on */
	public final void releaseScreenOn() {
		activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/** 底鈕碰觸反應 */
	View.OnTouchListener buttonTouchListener = new VoiceButtonTouchListener(this); 
	
	/** 中下鈕等控制 */
	View.OnTouchListener holdTouchListener = new HoldTouchListener(this); 
}
