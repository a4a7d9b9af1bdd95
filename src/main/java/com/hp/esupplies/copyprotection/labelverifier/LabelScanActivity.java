/*
 * Drives the camera label-capture screen. It wires a LabelVerificationController and its scanner
 * to a preview overlay, receives the controller's scan, frame, session and verification events
 * through the EventListener methods, and turns them into progress panes, direction hints, dialogs
 * and finally a result URL, an HTML result screen or an error message. The first onResume runs an
 * opt-in dialog and then an intro video dialog, each gated by a boolean in the "MICPrefs" shared
 * preferences, before scanning resumes. resumePreview restarts scanning and arms a timer; if
 * frames keep failing past the configured capture duration, onFrameProcessingFinished pauses
 * scanning and shows a code-not-recognized dialog. While fMessageDialog is set, no new error
 * dialog opens and resumePreview leaves scanning stopped; onResume also waits for
 * fMessageDialogIntro to clear.
 */
package com.hp.esupplies.copyprotection.labelverifier;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.hp.esupplies.copyprotection.scan.LabelScanController;
import com.hp.esupplies.copyprotection.scan.ScanPreviewOverlay;
import com.hp.esupplies.copyprotection.scan.ScanSettings;
import com.hp.esupplies.copyprotection.validation.LabelImageHolder;
import com.hp.esupplies.copyprotection.validation.LabelImageValidationResult;
import com.hp.esupplies.copyprotection.validation.request.VerificationRequestResult;
import com.hp.esupplies.debugSupport.Logger;
import com.hp.ibfs.copyprotection.utils.CopyProtectionFont;
import com.hp.ibfs.copyprotection.utils.CopyProtectionUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Serves as its own listener for controller events, pinch gestures and the zoom SeekBar; its
 * View.OnTouchListener implementation further down does nothing and returns false.
 */
public class LabelScanActivity extends Activity implements LabelVerificationController.EventListener, ScaleGestureDetector.OnScaleGestureListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

    /**
     * Regular font loaded in onCreate and applied to dialog titles, buttons, message text and the
     * action bar title.
     */
    public Typeface fHPFont;

    /**
     * Resources and package name used by every getIdentifier lookup. Layouts, ids, strings and
     * colours are all resolved by name at run time, so a renamed resource yields id 0 rather than
     * a compile error.
     */
    private Resources fRes;

    private String fPkgNm;

    // Touch time Listener

    private View.OnTouchListener fTouchListnr = new View.OnTouchListener() {

	// Reports every touch on the overlay to the controller and returns false, so the event is not
	// consumed and still reaches other handlers.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    fVerificationController.onTouch(true);
	    return false;
	}

    };

    /**
     * Created in onCreate; handles scanning, zoom and verification, and calls back into this
     * activity through EventListener.
     */
    private LabelVerificationController fVerificationController = null;
    private View fFocusIndicator = null;
    private View fProcessIndicator = null;
    private View fValidationProgressPane = null;
    private TextView fValidationProgressText = null;
    private TextView fPassDoneIndicatorPane = null;
    private TextView fHints = null;
    private View fSessionInfoPane = null;
    private TextView fSessionTime = null;
    private View fImageSessionInfoPane = null;
    private TextView fSessionSamples = null;

    private View fPrgPane = null;
    private TextView fPrgTxt = null;
    private ProgressBar fPrgBr;
    private CopyProtectionUtils fCPU;

    private ScanPreviewOverlay fOverlay = null;
    private Animation fHideAnimation = null;
    private Animation fShowAnimation = null;

    /**
     * Main-thread handler that runs the delayed hide animations posted by displayHintViews.
     */
    private final Handler fHandler = new Handler();

    /**
     * Token passed to postAtTime and removeCallbacksAndMessages, so a new batch of hints cancels
     * the hide runnables still pending from the previous batch.
     */
    private final String kHINT_DISPLAY_TAG = "labelverifier.display.hint"; // key for Handler messages, related to hint displaying

    private Button fScanSettingsButton = null;
    private Button fScanHelpButton = null;
    /**
     * SystemClock.uptimeMillis() when the preview last resumed. 0 disarms the not-recognized
     * timeout in onFrameProcessingFinished; showSettings, showVideo, showManualEntry and the first
     * frame of a session outside user mode all set it to 0.
     */
    private long fStartScanTime = 0;
    /**
     * Timeout in milliseconds, set in resumePreview from the overall capture duration in seconds.
     */
    private long fDisplayDialogTimeout = 0;
    /**
     * Error or not-recognized dialog currently shown. While it is set, displayErrorMessage does
     * nothing and resumePreview does not restart scanning, so every dismiss path clears it.
     */
    private Dialog fMessageDialog = null;
    /**
     * Cached suffix built by getNetworkType; null forces a new lookup, and each resumePreview
     * resets it to null.
     */
    private String fNetworkType = null;

    /**
     * Language and upper-cased location from the launch intent, passed to setLocale in onCreate
     * and again in every onResume.
     */
    private String fLanguage = "";
    private String fLocation = "";

    SeekBar theZoomBar = null;
    /**
     * Resource id of the zoom SeekBar, looked up once in onCreate and reused with findViewById.
     */
    int fIdZmBr = 0;
    private ScaleGestureDetector fScaleDetector;

    // Intro
    private Dialog fMessageDialogIntro = null;
    /**
     * True means the next onResume starts the opt-in and intro sequence. onCreate, micOptIn and
     * the decline button set it; onResume and the accept button clear it.
     */
    private Boolean fShowIntro;

    // Scan properties
    private ScanSettings fScanSettings = null;

    // Video View
    private VideoView fIntroVideo = null;

    // Intro Video
    public Dialog micIntro() {

	// Builds the intro dialog without showing it: a looping training video from the raw resource
	// capture_training, a do-not-show-again checkbox and an OK button. Callers show it through
	// setDialog.
	final View introView = View.inflate(this, fRes.getIdentifier("mic_intro", "layout", fPkgNm), null);
	final CheckBox checkBox = (CheckBox) introView.findViewById(fRes.getIdentifier("mic_checkBoxHideIntro", "id", fPkgNm));
	// An android.resource URI that addresses the raw video by its numeric resource id in this
	// package.
	Uri videoUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + fRes.getIdentifier("capture_training", "raw", fPkgNm));
	fIntroVideo = (VideoView) introView.findViewById(fRes.getIdentifier("mic_videoView1", "id", fPkgNm));
	fIntroVideo.setVideoURI(videoUri);
	// Places the video surface above the dialog window so it is not drawn behind it.
	fIntroVideo.setZOrderOnTop(true);
	fIntroVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	    public void onPrepared(MediaPlayer mediaPlayer) {
		// Sets the player to loop, so the clip repeats until the dialog is dismissed.
		mediaPlayer.setLooping(true);
	    }
	});

	fIntroVideo.requestFitSystemWindows();
	fIntroVideo.start();

	fIntroVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {

	    @Override
	    public boolean onError(MediaPlayer player, int what, int extra) {

		// On a playback error the dialog is torn down, and both the checkbox and the stored
		// preference are set so the intro is skipped from then on; scanning then resumes.
		// Returning false lets MediaPlayer go on to report completion as well.
		fIntroVideo.stopPlayback();
		fMessageDialogIntro.cancel();
		fMessageDialogIntro = null;
		fIntroVideo = null;
		checkBox.setChecked(true);
		setIntroCheckbox(true);
		resumePreview();
		return false;
	    }
	});

	// Custom title view, so the title can use the blue colour resource, a 22sp size and fHPFont.
	TextView tv = new TextView(getApplicationContext());
	tv.setText(fRes.getIdentifier("mic_eu_intro_title", "string", fPkgNm));
	tv.setTextColor(fRes.getColor(fRes.getIdentifier("mic_hp_blue", "color", fPkgNm)));
	tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
	tv.setPadding(25, 25, 25, 25);
	tv.setTypeface(fHPFont);
	checkBox.setTypeface(fHPFont);

	// The dialog is not cancelable, so the OK button is the only way out; it clears
	// fMessageDialogIntro before resumePreview.
	AlertDialog d = new AlertDialog.Builder(this).setCustomTitle(tv).setView(introView).setCancelable(false)
		.setNeutralButton(fRes.getString(fRes.getIdentifier("mic_eu_okBtn", "string", fPkgNm)), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
			dialog.cancel();
			fMessageDialogIntro = null;
			resumePreview();
		    }

		}).create();
	return d;

    }

    // Opt In dialog
    public Dialog micOptIn() {

	// Builds the opt-in dialog with scrollable text and accept and decline buttons; fShowIntro
	// stays true while the dialog is pending.
	final View micOptinView = View.inflate(this, fRes.getIdentifier("mic_opt_in", "layout", fPkgNm), null);
	final AlertDialog d = new AlertDialog.Builder(this).setView(micOptinView).setCancelable(false).create();
	fShowIntro = true;

	TextView tv = (TextView) micOptinView.findViewById(fRes.getIdentifier("mic_opt_in_text", "id", fPkgNm));
	tv.setMovementMethod(new ScrollingMovementMethod());
	Button b = (Button) micOptinView.findViewById(fRes.getIdentifier("mic_opt_in_accept", "id", fPkgNm));
	// Accept Button handler
	b.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Accept stores the opt-in flag, closes this dialog and moves to the intro step, which
		// either shows the video or resumes the preview.
		fShowIntro = false;
		onOptInSelected(micOptinView);
		d.cancel();
		fMessageDialogIntro = null;
		onShowIntro();
	    }
	});

	b = (Button) micOptinView.findViewById(fRes.getIdentifier("mic_opt_in_decline", "id", fPkgNm));
	// Decline Button handler
	b.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Decline leaves the opt-in preference unset and fShowIntro true, so when the manual entry
		// screen returns, onResume shows this dialog again.
		d.cancel();
		fMessageDialogIntro = null;
		fShowIntro = true;
		showManualEntry();
	    }
	});

	return d;
    }

    // Retrieves a boolean from the shared preferences
    public boolean getBooleanSharedPreferences(String key, boolean value) {

	// Reads from the private "MICPrefs" file that holds every flag in this class; the value
	// argument is returned when the key is absent.
	SharedPreferences sp = getApplicationContext().getSharedPreferences("MICPrefs", Activity.MODE_PRIVATE);
	return sp.getBoolean(key, value);

    }

    // Called when the check tick on the Intro box is clicked
    public void onIntroCheckboxClicked(View view) {
	// Is the view now checked?
	boolean checked = ((CheckBox) view).isChecked();
	// Stores the checkbox state as soon as it changes, not when the dialog closes.
	setIntroCheckbox(checked);
    }

    // Set shared preferences
    public void setIntroCheckbox(boolean isChecked) {

	SharedPreferences sp = getApplicationContext().getSharedPreferences("MICPrefs", Activity.MODE_PRIVATE);
	SharedPreferences.Editor edit = sp.edit();
	if (isChecked) {
	    edit.putBoolean("mic_introChkbx", true);
	} else {
	    edit.putBoolean("mic_introChkbx", false);
	}
	// commit writes synchronously, so a read that follows in the same process sees the new value.
	edit.commit();
    }

    // Called when the opt in box has been clicked
    public void onOptInSelected(View view) {
	SharedPreferences sp = getApplicationContext().getSharedPreferences("MICPrefs", Activity.MODE_PRIVATE);
	SharedPreferences.Editor edit = sp.edit();
	// Saved synchronously before the accept handler moves on to onShowIntro.
	edit.putBoolean("mic_optIn_Chkbx", true);
	edit.commit();
    }

    // Called from code once preferences have been checked
    public boolean onShowIntro() {

	// Shows the intro dialog unless the "mic_introChkbx" preference is true, in which case
	// scanning resumes directly. Returns true only when the dialog was shown.
	boolean optInSet = false;
	if (!getBooleanSharedPreferences("mic_introChkbx", false)) {
	    fMessageDialogIntro = micIntro();
	    optInSet = setDialog();
	    // button3 is the framework id of the AlertDialog neutral button. It is looked up after
	    // setDialog has shown the dialog so the OK button gets fHPFont; the null check covers a
	    // layout without that id.
	    TextView hb3 = (TextView) fMessageDialogIntro.findViewById(this.getResources().getIdentifier("button3", "id", "android"));
	    if (hb3 != null) {
		hb3.setTypeface(fHPFont);
	    }
	} else {
	    // Show info pane
	    resumePreview();
	}

	return optInSet;
    }

    public boolean onShowOptIn() {

	// First step of the startup sequence. Shows the opt-in dialog while the preference named by
	// the mic_opt_in_ky string is false, otherwise moves on to onShowIntro. Returns true only when
	// the opt-in dialog was shown here.
	boolean optInSet = false;

	String key = getString(fRes.getIdentifier("mic_opt_in_ky", "string", fPkgNm));
	if (!getBooleanSharedPreferences(key, false)) {
	    fMessageDialogIntro = micOptIn();
	    optInSet = setDialog();
	} else {
	    onShowIntro();
	}

	return optInSet;
    }

    // Dialog Height attributes	
    private boolean setDialog() {

	// Sizes the pending intro or opt-in dialog to 90% of the display in each direction, for
	// example 972 by 1728 on a 1080 by 1920 screen. It then shows the dialog and runs onPause, so
	// scanning, the panes and any verification stop behind it. Always returns true.
	Display display = getWindowManager().getDefaultDisplay();
	Point size = new Point();

	display.getSize(size);
	int width = size.x;
	int height = size.y;
	fMessageDialogIntro.getWindow().setLayout((int) (width * 0.9), (int) (height * 0.9));
	fMessageDialogIntro.show();
	onPause();

	return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	fRes = this.getResources();
	fPkgNm = getPackageName();
	// Reads the optional language and location extras; location is upper-cased, and a missing
	// extra keeps the empty default.
	Intent intent = getIntent();
	Bundle extras = intent.getExtras();
	if (extras != null) {
	    if (extras.containsKey("language")) {
		fLanguage = intent.getStringExtra("language");
	    }
	    if (extras.containsKey("location")) {
		fLocation = intent.getStringExtra("location");
		fLocation = fLocation.toUpperCase();
	    }
	}

	fCPU = new CopyProtectionUtils();
	fCPU.setLocale(fLanguage, fLocation, fRes);

	fHPFont = (new CopyProtectionFont()).getFontReg(getAssets());

	// The title gets fHPFont later, in setActionBarFont at the end of onCreate.
	setActionBarTitlePadding(getString(fRes.getIdentifier("mic_eu_validate_title", "string", fPkgNm)));

	setContentView(fRes.getIdentifier("mic_activity_label_scan", "layout", fPkgNm));

	// Sets the image storage path from the stored user-mode flag; setEndUserMode below stores true
	// and sets the path again for user mode.
	LabelImageHolder.holder.setPath(this, readUserModeFlag());
	fOverlay = (ScanPreviewOverlay) findViewById(fRes.getIdentifier("mic_scan_preview_overlay", "id", fPkgNm));
	fOverlay.setOnTouchListener(fTouchListnr);

	// The controller receives the preview surface view and the overlay. Its scanner is then shared
	// with the overlay before this activity registers as the event listener.
	fVerificationController = new LabelVerificationController(this, findViewById(fRes.getIdentifier("mic_scan_preview_surface_view", "id", fPkgNm)), fOverlay);

	LabelScanController fScanner = fVerificationController.getScanner();
	fOverlay.setScanner(fScanner);
	fVerificationController.setEventListener(this);

	fFocusIndicator = findViewById(fRes.getIdentifier("mic_focus_indicator", "id", fPkgNm));
	fProcessIndicator = findViewById(fRes.getIdentifier("mic_process_indicator", "id", fPkgNm));
	fValidationProgressPane = findViewById(fRes.getIdentifier("mic_validation_progress_pane", "id", fPkgNm));
	fValidationProgressText = (TextView) fValidationProgressPane.findViewById(fRes.getIdentifier("mic_validation_progress_text", "id", fPkgNm));
	fPassDoneIndicatorPane = (TextView) findViewById(fRes.getIdentifier("mic_pass_done_indicator_txt", "id", fPkgNm));
	setHints();

	// Fade animations reused by displayValidationProgress every time the validation pane is shown
	// or hidden.
	fHideAnimation = AnimationTools.newHideAnumation(fValidationProgressPane);
	fShowAnimation = AnimationTools.newShowViewAnumation(fValidationProgressPane);

	fScanSettingsButton = (Button) findViewById(fRes.getIdentifier("mic_settings_button", "id", fPkgNm));
	fScanSettingsButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		showSettings();
	    }
	});

	fScanHelpButton = (Button) findViewById(fRes.getIdentifier("mic_help_button", "id", fPkgNm));

	fScanHelpButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		showVideo();
	    }
	});

	// Pinch input reaches this detector through onTouchEvent; the activity is its listener.
	fScaleDetector = new ScaleGestureDetector(this, this);

	fIdZmBr = fRes.getIdentifier("mic_zoom_bar", "id", fPkgNm);
	((SeekBar) findViewById(fIdZmBr)).setOnSeekBarChangeListener(this);

	fSessionInfoPane = findViewById(fRes.getIdentifier("mic_session_info_pane", "id", fPkgNm));
	fImageSessionInfoPane = findViewById(fRes.getIdentifier("mic_images_captured_info_pane", "id", fPkgNm));

	fSessionTime = (TextView) findViewById(fRes.getIdentifier("mic_session_time_left", "id", fPkgNm));
	fSessionSamples = (TextView) findViewById(fRes.getIdentifier("mic_session_samples_info", "id", fPkgNm));

	fPrgPane = findViewById(fRes.getIdentifier("mic_prog_pane", "id", fPkgNm));
	fPrgBr = (ProgressBar) findViewById(fRes.getIdentifier("mic_progress_indicator", "id", fPkgNm));
	// Progress is a percentage of captured frames, filled in by onSessionUpdated.
	fPrgBr.setProgress(0);
	fPrgBr.setMax(100);
	fPrgBr.setVisibility(View.VISIBLE);

	fPrgTxt = (TextView) findViewById(fRes.getIdentifier("mic_prog_pane_txt", "id", fPkgNm));
	fPrgTxt.setText(fRes.getIdentifier("mic_eu_scanning", "string", fPkgNm));

	// Stores true for the user-mode flag and hides the settings button and zoom bar, so later
	// user-mode checks take their user branch unless that preference changes.
	setEndUserMode();
	setActionBarFont();
	// Makes the first onResume run the opt-in and intro sequence.
	fShowIntro = true;

    }

    private void setActionBarFont() {
	// action_bar_title is a framework id. When the platform uses another layout, findViewById
	// returns null and the font is left unchanged.
	int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
	TextView yourTextView = (TextView) findViewById(titleId);
	if (yourTextView != null)
	    yourTextView.setTypeface(fHPFont);
    }

    private void setHints() {
	// Colours the hint text from its start up to the first newline with the blue colour resource;
	// the rest keeps the default colour. With "Hold steady\nKeep label in frame", only "Hold
	// steady" turns blue.
	fHints = (TextView) findViewById(fRes.getIdentifier("mic_hint_txt", "id", fPkgNm));
	String hints = getString(fRes.getIdentifier("mic_eu_hints", "string", fPkgNm));
	Spannable whatCantSay = new SpannableString(hints);
	int end1 = hints.indexOf("\n");
	whatCantSay.setSpan(new ForegroundColorSpan(getResources().getColor(fRes.getIdentifier("mic_hp_blue", "color", fPkgNm))), 0, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	fHints.setText(whatCantSay);

    }

    private void setActionBarTitlePadding(String fTitle) {
	final ActionBar fAB = this.getActionBar();
	fCPU = new CopyProtectionUtils();
	fAB.setTitle(fCPU.formatActionBarTitle(fTitle));
    }

    @Override
    protected void onResume() {
	// System.gc() only requests a collection. The locale is applied again on every resume.
	super.onResume();
	System.gc();
	fCPU.setLocale(fLanguage, fLocation, fRes);
	fSessionInfoPane.setVisibility(View.INVISIBLE);

	// Scanning restarts only when no verification is running and neither dialog is open. A running
	// verification keeps its progress pane, and an open dialog restarts scanning itself when
	// dismissed.
	if (!fVerificationController.isVerificationInProgress()) {
	    if (fMessageDialog == null && fMessageDialogIntro == null) {
		// 100 is passed as a message id but is ignored because display is false.
		displayValidationProgress(false, 100);
		resumePreview();
	    }
	}

	// The opt-in sequence runs once each time fShowIntro is set. Otherwise an intro dialog that
	// survived a pause has its video restarted, since onPause stopped playback.
	if (fShowIntro) {
	    onShowOptIn();
	    fShowIntro = false;
	} else if (fMessageDialogIntro != null && fIntroVideo != null) {
	    fIntroVideo.start();
	}

    }

    @Override
    protected void onPause() {
	// Hides the hint and info panes, pauses the controller and cancels any running verification,
	// so no verification continues while the screen is paused. setDialog also calls this method to
	// stop scanning behind its dialog.
	super.onPause();
	toggleTextView(false, fHints);
	toggleView(false, fImageSessionInfoPane);
	toggleView(false, fSessionInfoPane);
	toggleView(false, fPrgPane);
	fVerificationController.pause();
	fPrgTxt.setText("");

	if (fIntroVideo != null) {
	    if (fIntroVideo.isPlaying()) {
		fIntroVideo.stopPlayback();
	    }
	}
	if (fVerificationController.isVerificationInProgress()) {
	    fVerificationController.cancelVerification();

	}
	fOverlay.stopUpdate();
	// In user mode with private file saving, deleteAllResults discards the held result images on
	// every pause.
	boolean isPrivate = SettingsManager.defaultManager.getEUFileSaveMode(getApplicationContext()).equals(SettingsManager.EUFileSaveMode.kPRIVATE);
	boolean user = readUserModeFlag();
	if (user && isPrivate) {
	    LabelImageHolder.holder.deleteAllResults();
	}
	System.gc();
    }

    @Override
    public void onBackPressed() {

	// A running verification is cancelled first; the package-name check then chooses between the
	// default back behaviour and finish().
	if (fVerificationController.isVerificationInProgress()) {
	    stopValidation();
	    resumePreview();
	}
	if (this.getApplication().getPackageName().contains("mobileimagecaptor")) {
	    super.onBackPressed();
	} else {
	    finish();
	}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Request code 1 is used by the settings, help-video and manual-entry screens. Returning from
	// any of them restarts the preview, whatever the result code.
	switch (requestCode) {
	case 1:
	    resumePreview();
	    break;
	}

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	// Every touch that reaches the activity goes to the pinch detector and is reported as
	// consumed.
	fScaleDetector.onTouchEvent(event);
	return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {

	// In user mode pinch zoom is disabled, but the event is still reported as handled.
	if (readUserModeFlag()) {
	    return true;
	}
	final float scale = detector.getScaleFactor();

	// Returning false for factors within 0.1 of 1 makes ScaleGestureDetector keep accumulating the
	// factor, so small steps add up. For example, 1.05 followed by 1.08 is seen as about 1.13 and
	// applied.
	if (Math.abs(scale - 1) < 0.1) {
	    return false;
	}
	Logger.traceFormat("Scale requested: %f", scale);

	if (fVerificationController != null) {
	    // zoom returns true when the zoom changed, and the bar is then set to the controller's
	    // zoom. That setProgress does not come from the user, so onProgressChanged does not pass
	    // it back.
	    if (fVerificationController.zoom(scale)) {
		SeekBar zmBr = (SeekBar) findViewById(fIdZmBr);
		zmBr.setProgress(fVerificationController.getZoom());
	    }
	}
	return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
	return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean modified) {
	// Only user drags reach the controller; programmatic updates from onScale and onScanStarted
	// are ignored here.
	if (modified && fVerificationController != null) {
	    fVerificationController.setZoom(progress);
	}
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onScanStarted(ScanSettings scanSettings) {
	// Cancels any verification still running before the new scan is set up.
	this.stopValidation();
	fScanSettings = scanSettings;
	fPrgTxt.setText(fRes.getIdentifier("mic_eu_scanning", "string", fPkgNm));

	// A null settings object means the preview could not start. An error dialog is shown, and the
	// overlay, zoom bar and buttons are left as they were.
	if (scanSettings == null) {

	    this.displayErrorMessage(getString(fRes.getIdentifier("mic_eu_preview_error", "string", fPkgNm)));
	    return;
	}

	fOverlay.applyScanSettings(scanSettings);
	fOverlay.startUpdate();

	if (readUserModeFlag()) {
	    fScanSettingsButton.setVisibility(View.GONE);
	}

	final SeekBar zmBr = (SeekBar) findViewById(fIdZmBr);
	int mxZoom = scanSettings.getMaxZoom();

	// The zoom bar is shown only when the camera reports a positive maximum zoom and user mode is
	// off; its range runs from 0 to that maximum.
	if (mxZoom > 0 && !readUserModeFlag()) {
	    zmBr.setVisibility(View.VISIBLE);
	    zmBr.setMax(mxZoom);
	    zmBr.setProgress(scanSettings.getZoom());
	} else {
	    /* Hide the zoom bar */
	    zmBr.setVisibility(View.INVISIBLE);
	}

    }

    // Sets the bottom margin of a view relative to the display width
    private void setLayoutLinear(View v, float divide) {

	// The bottom margin is dim[0], the display width, divided by divide: 1080 / 2.4 gives 450
	// pixels. The params object is changed in place, and callers request a layout afterwards.
	int[] dim = getDisplayDim();
	int height = dim[0];
	ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();

	mlp.setMargins(0, 0, 0, (int) (height / divide));

    }

    // Gets Display Dimensions
    private int[] getDisplayDim() {
	// Returns the width and then the height of the default display, in pixels.
	Display display = getWindowManager().getDefaultDisplay();
	Point size = new Point();
	display.getSize(size);
	int width = size.x;
	int height = size.y;
	int[] dim = { width, height };
	return dim;
    }

    // Toggles Textviews
    private void toggleTextView(boolean vis, TextView tv) {
	// When showing, any animation is cleared so a pending hide cannot run over the new state. When
	// hiding, only an animation that has not started is cleared, and one already running is left
	// in place.
	tv.requestLayout();

	if (vis == true) {
	    if (tv.getAnimation() != null) {
		tv.clearAnimation();
	    }
	    tv.setVisibility(View.VISIBLE);
	} else {
	    if (tv.getAnimation() != null && tv.getAnimation().hasStarted() != true) {
		tv.clearAnimation();
	    }
	    tv.setVisibility(View.INVISIBLE);
	}
	tv.requestLayout();

    }

    // Toggles views
    private void toggleView(boolean vis, View v) {
	// Unlike toggleTextView, only an animation that has already started is cleared, in both
	// directions.
	v.requestLayout();
	if (vis == true) {

	    if (v.getAnimation() != null && v.getAnimation().hasStarted()) {
		v.clearAnimation();
	    }
	    v.setVisibility(View.VISIBLE);
	} else {
	    if (v.getAnimation() != null && v.getAnimation().hasStarted()) {
		v.clearAnimation();
	    }
	    v.setVisibility(View.INVISIBLE);
	}
	v.requestLayout();
    }

    @Override
    public void onFocusStateChanged(boolean focused) {
	// The focus indicator is visible while the camera is not focused, and only outside user mode.
	if (!this.readUserModeFlag()) {
	    fFocusIndicator.setVisibility(focused ? View.INVISIBLE : View.VISIBLE);
	}
    }

    @Override
    public void onFrameProcessingStarted() {
	if (!this.readUserModeFlag()) {
	    fProcessIndicator.setVisibility(View.VISIBLE);
	    fOverlay.setAnimatingRecognition(true);
	}
    }

    @Override
    public void onFrameProcessingFinished(LabelImageValidationResult validationResult, boolean isPassed, final boolean isStopped) {
	// Hides the processing indicator and passes the result, which may be null, to the overlay
	// before deciding what to show.
	fProcessIndicator.setVisibility(View.INVISIBLE);
	fOverlay.applyValidationResult(validationResult);

	// Not-recognized timeout. It fires when no dialog is open, both timer values are nonzero, this
	// frame did not pass, scanning was not stopped, and more time than the timeout has passed
	// since resumePreview. With a 15000 ms timeout and a start at 40000 ms uptime, the first
	// failing frame after 55000 ms triggers it.
	if (fMessageDialog == null && !(fStartScanTime == 0 || fDisplayDialogTimeout == 0) && !isPassed && ((SystemClock.uptimeMillis() - fStartScanTime) > fDisplayDialogTimeout) && !isStopped) {

	    fOverlay.stopUpdate();

	    // Clearing the start time disarms the check, so only one dialog is created per resumed
	    // scan.
	    fStartScanTime = 0;

	    fVerificationController.pause();
	    toggleTextView(false, fHints);
	    toggleView(false, fImageSessionInfoPane);
	    toggleView(false, fSessionInfoPane);
	    toggleView(false, fPrgPane);

	    onDisplayDoneIndicator(false);
	    stopValidation();
	    findViewById(fIdZmBr).setVisibility(View.INVISIBLE);
	    // The first runnable only clears the field, and the second also restarts the preview.
	    // Either way fMessageDialog is cleared, so later dialogs and resumePreview are no longer
	    // blocked.
	    fMessageDialog = CodeInputActivity.newCodeNotRecognizedDialog(LabelScanActivity.this, new Runnable() {
		public void run() {
		    fMessageDialog = null;
		}
	    }, new Runnable() {
		public void run() {
		    fMessageDialog = null;
		    resumePreview();
		}

	    });

	    toggleView(false, fPrgPane);
	    fMessageDialog.show();
	    // Framework ids for the positive button, negative button and message text, looked up after
	    // show() so fHPFont can be applied.
	    TextView hb1 = (TextView) fMessageDialog.findViewById(this.getResources().getIdentifier("button1", "id", "android"));
	    TextView hb2 = (TextView) fMessageDialog.findViewById(this.getResources().getIdentifier("button2", "id", "android"));
	    TextView messageView = (TextView) fMessageDialog.findViewById(this.getResources().getIdentifier("message", "id", "android"));
	    hb1.setTypeface(fHPFont);
	    hb2.setTypeface(fHPFont);
	    messageView.setTypeface(fHPFont);

	    return;
	}

	// Any invalid result shows the general hint text, in user mode too.
	if (validationResult != null && !validationResult.isValid()) {
	    toggleTextView(true, fHints);
	}

	if (!readUserModeFlag()) {
	    final int hintId0 = fRes.getIdentifier("mic_move_up_hint_image", "id", fPkgNm);
	    final int hintId1 = fRes.getIdentifier("mic_move_down_hint_image", "id", fPkgNm);
	    final int hintId2 = fRes.getIdentifier("mic_move_left_hint_image", "id", fPkgNm);
	    final int hintId3 = fRes.getIdentifier("mic_move_right_hint_image", "id", fPkgNm);

	    // Hint bits are read only for an invalid result; a null or valid result gives 0, and no
	    // hint views are shown.
	    final int hints = (validationResult != null && !validationResult.isValid()) ? validationResult.getValidationHint() //
		    : 0;

	    if (hints != 0) {
		// Up takes precedence over down, and left over right, when both bits are set; 0x20 adds
		// all four arrows, and the set removes duplicate ids. For example, hints 0x92 (0x2 | 0x10
		// | 0x80) selects the up and right images plus a sharpness message.
		final Set<Integer> hintIds = new HashSet<Integer>(5);
		// move up / move down
		if ((hints & 0x2) != 0) {
		    hintIds.add(hintId0);
		} else if ((hints & 0x4) != 0) {
		    hintIds.add(hintId1);
		}

		// move left / move right
		if ((hints & 0x8) != 0) {
		    hintIds.add(hintId2);
		} else if ((hints & 0x10) != 0) {
		    hintIds.add(hintId3);
		}

		// all directions
		if ((hints & 0x20) != 0) {
		    hintIds.add(hintId0);
		    hintIds.add(hintId1);
		    hintIds.add(hintId2);
		    hintIds.add(hintId3);
		}

		final StringBuilder sb = new StringBuilder();

		// Metric messages are joined with "; " into one text view, which is added to the set so it
		// fades out with the arrows.
		if ((hints & 0x80) != 0) {
		    sb.append(String.format("Low Sharpness: %.2f", validationResult.getSharpnessMetric()));
		}

		if ((hints & 0x100) != 0) {
		    if (sb.length() > 0) {
			sb.append("; ");
		    }
		    sb.append(String.format("High Luminace Uniformity: %.2f", validationResult.getLuminanceUniformity()));
		}

		if ((hints & 0x200) != 0) {
		    if (sb.length() > 0) {
			sb.append("; ");
		    }
		    sb.append(String.format("High ECC value: %d", validationResult.getErrorCorrectionValue()));
		}

		if (sb.length() > 0) {
		    final int hintValidationTxtId = fRes.getIdentifier("mic_validation_hint_message", "id", fPkgNm);
		    ((TextView) findViewById(hintValidationTxtId)).setText(sb.toString());
		    hintIds.add(hintValidationTxtId);
		}

		displayHintViews(hintIds);
	    }
	}
    }

    @Override
    public void onVerificationError(Exception error) {
	// Stops keeping the screen on and shows the exception message in the error dialog.
	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	displayErrorMessage(error.getMessage());
    }

    @Override
    public void onVerificationStarted(LabelImageValidationResult validationResult) {
	// The captured picture replaces the live overlay, the zoom bar is hidden, and the validation
	// pane shows the verifying message until processVerificationResult hides it.
	toggleView(false, fPrgPane);
	fPassDoneIndicatorPane.setVisibility(View.INVISIBLE);

	Logger.trace("Verification started" + validationResult.getSavedImagePath());
	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	fOverlay.setAnimatingRecognition(false);
	fOverlay.displayPicture(validationResult);
	findViewById(fIdZmBr).setVisibility(View.INVISIBLE);
	displayValidationProgress(true, fRes.getIdentifier("mic_eu_verifying", "string", fPkgNm));
    }

    @Override
    public void onVerificationProgress(String message) {
	Logger.trace("Verification progress");
	// Outside user mode the controller's message is shown with the network suffix, for example
	// "Sending, connected to WIFI"; in user mode a fixed verifying string replaces it. A null
	// message leaves the text unchanged.
	if (fValidationProgressText != null && message != null) {
	    if (!readUserModeFlag()) {
		fValidationProgressText.setText(message + getNetworkType());
	    } else {
		fValidationProgressText.setText(fRes.getIdentifier("mic_eu_verifying", "string", fPkgNm));
	    }
	}
    }

    /**
     * Cancels the verification and hides the progress pane only when one is running; otherwise it
     * does nothing.
     */
    public void stopValidation() {
	if (fVerificationController.isVerificationInProgress()) {
	    fVerificationController.cancelVerification();
	    displayValidationProgress(false, 0);
	}
    }

    @Override
    public void onVerificationFinished(VerificationRequestResult result) {
	processVerificationResult(result);
    }

    @Override
    public void onSessionUpdated(int currFrame, int frameCount, long millsecTimeLeft) {

	// In high-resolution mode one extra frame is counted, so 3 of 8 becomes 3 of 9, and the bar
	// shows 33 (3 / 9 * 100, truncated).
	boolean fHRMode = SettingsManager.defaultManager.getHighResMode(this).equals(SettingsManager.HighResMode.kHIGHRES_ON);
	int nFrames = fHRMode ? frameCount + 1 : frameCount;

	toggleView(true, fPrgPane);
	if (!readUserModeFlag()) {
	    fSessionInfoPane.setVisibility(View.VISIBLE);
	    // Outside user mode, the first frame of each session disarms the not-recognized timeout.
	    if (currFrame == 1) {
		fStartScanTime = 0;
	    }

	    fSessionTime.setVisibility(View.VISIBLE);
	    // For example, 2500 ms left is shown as "2.50 sec".
	    fSessionTime.setText(String.format("%.2f sec", (double) millsecTimeLeft / 1000.0));
	    toggleView(true, fImageSessionInfoPane);
	    toggleView(true, fSessionInfoPane);
	    fSessionSamples.setText(String.format("%d of %d", currFrame, nFrames));

	} else {
	    toggleView(false, fImageSessionInfoPane);
	}
	fPrgBr.setProgress((int) (((double) currFrame / (double) nFrames) * 100));

    }

    private String getNetworkType() {
	// Computed once per resumed preview and then cached; any failure, or no active connection,
	// gives an empty suffix. Known types get a fixed label, and other types such as mobile use the
	// subtype name, for example ", connected to LTE".
	if (fNetworkType == null) {
	    String netType = "";
	    try {
		ConnectivityManager cnnctMngr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo nwInfo = cnnctMngr.getActiveNetworkInfo();
		if (nwInfo != null && nwInfo.isConnectedOrConnecting()) {
		    switch (nwInfo.getType()) {
		    case ConnectivityManager.TYPE_ETHERNET:
			netType = "ETHERNET";
			break;
		    case ConnectivityManager.TYPE_WIFI:
			netType = "WIFI";
			break;
		    case ConnectivityManager.TYPE_BLUETOOTH:
			netType = "BLUETOOTH";
			break;
		    case ConnectivityManager.TYPE_WIMAX:
			netType = "WIMAX";
			break;
		    default:
			netType = nwInfo.getSubtypeName();
			break;
		    }
		}
	    } catch (Exception e) {
	    }
	    if (netType == null || netType.length() <= 0) {
		fNetworkType = "";
	    } else {
		fNetworkType = String.format(", connected to %s", netType);
	    }
	    Logger.traceFormat("Active network: %s!", fNetworkType);
	}

	return fNetworkType;
    }

    private void processVerificationResult(VerificationRequestResult result) {
	// The progress pane is hidden first, whatever the outcome.
	displayValidationProgress(false, 0);

	Logger.trace("Verification completed");
	boolean isPrivate = SettingsManager.defaultManager.getEUFileSaveMode(getApplicationContext()).equals(SettingsManager.EUFileSaveMode.kPRIVATE);
	boolean isServerTiming = SettingsManager.defaultManager.getServerFileMode(getApplicationContext()).equals(SettingsManager.ServerTimingsFileMode.kServerFile_ON);
	// Timings are appended only when file saving is not private and the server-timings option is
	// on.
	if (!isPrivate) {
	    if (isServerTiming) {
		saveServerTimingsFile(result);
	    }
	}
	Uri uriToResult = null;
	String errorMessage = null;
	// A null or error result shows its error data, which may be null. An HTML result opens the web
	// view screen, and any other result is parsed as a URL and opened with ACTION_VIEW.
	if (result == null || result.getVerificationResult() == VerificationRequestResult.VerificationResult.kVerificationError) {
	    if (result != null) {
		errorMessage = result.getErrorData();
	    }
	} else if (result.getVerificationResult() == VerificationRequestResult.VerificationResult.kHTMLResponse) {
	    Logger.trace("Displaying response HTML");
	    displayResultHTML(result.getResultPage(), result.getResultPageBaseURL());
	    return;
	} else {
	    try {
		uriToResult = Uri.parse(result.getResultPage());
		Logger.traceFormat("Navigating to %s", uriToResult.toString());
	    } catch (Exception e) {
		errorMessage = "Incorrect result page URL";
	    }
	}

	// A parsed URI is opened by whichever app handles ACTION_VIEW. Otherwise the error dialog
	// shows errorMessage, and when that is null the dialog has no message text.
	if (uriToResult != null) {
	    Intent intent = new Intent(Intent.ACTION_VIEW, uriToResult);
	    startActivity(intent);
	} else {
	    displayErrorMessage(errorMessage);
	}
    }

    private void saveServerTimingsFile(VerificationRequestResult result) {

	try {

	    // Appends one entry per verification to MIC_Server_Timings.txt in the IBFS_MIC folder of
	    // external storage, creating the folder and file when absent. Each entry starts with CRLF,
	    // then a yyyyMMdd_HHmmss timestamp, " - Time Taken:" and the seconds followed by " s". I/O
	    // errors are only printed.
	    File extDir = new File(Environment.getExternalStorageDirectory(), "IBFS_MIC");
	    if (!extDir.exists())
		extDir.mkdir();
	    File file = new File(extDir, "MIC_Server_Timings.txt");
	    file.createNewFile();

	    StringBuilder sb = new StringBuilder();
	    sb.append("\r\n");

	    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
	    String currentDateandTime = sdf.format(new Date());
	    sb.append(currentDateandTime);
	    sb.append(" - " + "Time Taken:");
	    sb.append(String.valueOf(result.getnTimeSpent()) + " s");

	    byte[] bytes = sb.toString().getBytes();

	    // true opens the stream in append mode, so earlier entries are kept.
	    FileOutputStream fs = new FileOutputStream(file, true);

	    fs.write(bytes);
	    fs.flush();
	    fs.close();

	} catch (FileNotFoundException e) {
	    e.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	}

    }

    private void displayResultHTML(String page, String urlBase) {
	startActivity(WebViewVerificationResultActivity.newIntent(page, urlBase, this));
    }

    private void displayValidationProgress(boolean display, int progressMessageId) {

	// progressMessageId is a string resource id, used only when showing. Showing fades the pane in
	// only if it is not already visible, and hides the help button. Hiding fades out a visible
	// pane and always restores the help button. The settings button is disabled exactly while the
	// pane is requested.
	if (display) {
	    if (fValidationProgressPane.getVisibility() != View.VISIBLE) {
		fScanHelpButton.setVisibility(View.INVISIBLE);
		fValidationProgressText.setText(progressMessageId);
		fValidationProgressPane.startAnimation(fShowAnimation);
	    }
	} else {
	    if (fValidationProgressPane.getVisibility() == View.VISIBLE) {
		fValidationProgressPane.startAnimation(fHideAnimation);
	    }
	    fScanHelpButton.setVisibility(View.VISIBLE);
	}

	fScanSettingsButton.setEnabled(!display);
    }

    // handle Done events
    @Override
    public void onDisplayDoneIndicator(boolean passDone) {
	// true means the pass is complete: the hints are hidden and the processing message is shown.
	// false hides the done text and shows the hints again. Either way the bar is set to 100.
	if (passDone) {
	    fHints.setVisibility(View.INVISIBLE);
	    displayValidationProgress(true, fRes.getIdentifier("mic_eu_processing", "string", fPkgNm));
	    fPrgTxt.setText(fRes.getIdentifier("mic_eu_scan_complete", "string", fPkgNm));
	} else {
	    fPassDoneIndicatorPane.setVisibility(View.INVISIBLE);
	    fHints.setVisibility(View.VISIBLE);
	}
	fPrgBr.setProgress(100);
    }

    private void displayHintViews(final Collection<? extends Integer> viewIds) {
	// Every listed view becomes visible at once, and all of them fade out together 1500 ms later;
	// ids not found in the layout are skipped. Fades pending from an earlier call are cancelled
	// first, so the new batch is not hidden early.
	if (viewIds == null || viewIds.isEmpty()) {
	    return;
	}

	fHandler.removeCallbacksAndMessages(kHINT_DISPLAY_TAG);
	final long timeToStart = SystemClock.uptimeMillis() + 1500L;

	for (final Integer viewId : viewIds) {

	    final View theView = findViewById(viewId);
	    if (theView == null) {
		continue;
	    }

	    final Animation theHideAnimation = AnimationTools.newHideAnumation(theView);
	    theView.setVisibility(View.VISIBLE);

	    fHandler.postAtTime(new Runnable() {
		@Override
		public void run() {
		    theView.startAnimation(theHideAnimation);
		}
	    }, kHINT_DISPLAY_TAG, timeToStart);
	}
    }

    private void displayErrorMessage(String messageText) {
	// Only one dialog at a time: while fMessageDialog is set, a new message is dropped.
	if (fMessageDialog != null) {
	    return;
	}

	fMessageDialog = (new AlertDialog.Builder(LabelScanActivity.this)).setMessage(messageText == null ? null : messageText).setCancelable(false)
		.setPositiveButton(getString(fRes.getIdentifier("mic_eu_okBtn", "string", fPkgNm)), new DialogInterface.OnClickListener() {
		    // OK hides the progress pane and clears the field before resumePreview, which would
		    // otherwise skip restarting the scan.
		    public void onClick(DialogInterface dialog, int whichButton) {
			displayValidationProgress(false, 0);
			fMessageDialog = null;
			resumePreview();
		    }
		}).create();
	fMessageDialog.show();
	TextView messageView = (TextView) fMessageDialog.findViewById(this.getResources().getIdentifier("message", "id", "android"));
	messageView.setTypeface(fHPFont);

	Button button = (Button) fMessageDialog.findViewById(getResources().getIdentifier("button1", "id", "android"));
	button.setTypeface(fHPFont);
    }

    private void showSettings() {
	// Disarms the timeout and opens settings with request code 1, so onActivityResult resumes the
	// preview on return.
	fStartScanTime = 0;
	Intent intent = new Intent();
	intent.setClass(LabelScanActivity.this, SettingsActivity.class);
	startActivityForResult(intent, 1);

    }

    private void showVideo() {
	// Same pattern as showSettings, for the help video screen.
	fStartScanTime = 0;
	Intent intent = new Intent();
	intent.setClass(LabelScanActivity.this, HelpVideoActivity.class);
	startActivityForResult(intent, 1);

    }

    private void showManualEntry() {
	// Same pattern, for manual code entry; the opt-in decline button also leads here.
	fStartScanTime = 0;
	Intent intent = new Intent();
	intent.setClass(LabelScanActivity.this, CodeInputActivity.class);
	startActivityForResult(intent, 1);

    }

    /**
     * Always resets the done indicator, and does the rest only when no error dialog is open. It
     * keeps the screen on, clears the overlay's result and picture, and resumes the controller. It
     * then arms the timeout with the current uptime and the capture duration times 1000, clears
     * the cached network label and repositions the progress and info panes.
     */
    private void resumePreview() {
	onDisplayDoneIndicator(false);
	if (fMessageDialog == null) {
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    fOverlay.applyValidationResult(null);
	    fScanSettingsButton.setEnabled(true);
	    fVerificationController.resume();
	    fOverlay.displayPicture(null);
	    fStartScanTime = SystemClock.uptimeMillis();
	    fVerificationController.setOverallScanTime(fStartScanTime);
	    fDisplayDialogTimeout = SettingsManager.defaultManager.getOverallCaptureDuration(this) * 1000;
	    fNetworkType = null;

	    // Set linear layout positioning and parameters for info Panes
	    setLayoutLinear(fPrgPane, 2.4F);
	    toggleView(true, fPrgPane);
	    fPrgPane.requestLayout();

	    // Divisors 2.4, 3.1 and 6.0 give bottom margins of 450, 348 and 180 pixels on a
	    // 1080-pixel-wide display, placing the progress pane highest and the session pane lowest.
	    setLayoutLinear(fImageSessionInfoPane, 3.1F);
	    if (!readUserModeFlag()) {
		toggleView(true, fImageSessionInfoPane);
	    }
	    fImageSessionInfoPane.requestLayout();

	    setLayoutLinear(fSessionInfoPane, 6.0F);
	    if (!readUserModeFlag()) {
		toggleView(true, fSessionInfoPane);
	    }
	    fSessionInfoPane.requestLayout();

	}
    }

    @Override
    public boolean onKeyLongPress(int keycode, KeyEvent event) {

	return super.onKeyLongPress(keycode, event);
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {

	// Volume keys are consumed so they do not change the volume, and startTracking lets a long
	// press be reported to onKeyLongPress.
	if (keycode == KeyEvent.KEYCODE_VOLUME_UP) {
	    event.startTracking();
	    return true;
	}
	if (keycode == KeyEvent.KEYCODE_VOLUME_DOWN) {
	    event.startTracking();
	    return true;
	}

	return super.onKeyDown(keycode, event);
    }

    /**
     * Stores the flag and switches LabelImageHolder to the matching path.
     */
    private void writeUserModeFlag(boolean isUserMode) {
	Context mContext = getApplicationContext();
	SharedPreferences sp = mContext.getSharedPreferences("MICPrefs", Activity.MODE_PRIVATE);
	SharedPreferences.Editor edit = sp.edit();
	edit.putBoolean("userModeKey", isUserMode);
	edit.commit();
	LabelImageHolder.holder.setPath(mContext, isUserMode);
    }

    private boolean readUserModeFlag() {

	boolean isUserMode = false;
	// Read from preferences on every call rather than cached, so a change made elsewhere is picked
	// up on the next call; false when unset.
	SharedPreferences sp = getSharedPreferences("MICPrefs", Activity.MODE_PRIVATE);
	isUserMode = sp.getBoolean("userModeKey", false);
	return isUserMode;
    }

    private void setEndUserMode() {
	writeUserModeFlag(true);
	fScanSettingsButton.setVisibility(View.GONE);

	((SeekBar) findViewById(fIdZmBr)).setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

	// Consumes nothing; the overlay uses fTouchListnr instead.
	return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

	// The Up button maps the other way from onBackPressed: finish() when the package name contains
	// mobileimagecaptor, otherwise Activity's default back handling. That default handling skips
	// the verification cancel done in this class's onBackPressed.
	switch (item.getItemId()) {
	case android.R.id.home:
	    if (this.getApplication().getPackageName().contains("mobileimagecaptor")) {
		finish();
	    } else {

		super.onBackPressed();
	    }
	    return true;
	default:
	    return super.onOptionsItemSelected(item);
	}

    }

}
