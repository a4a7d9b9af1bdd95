/*
 * Runs a camera scan of a secure label, checks that it is the same label as the original payoff,
 * and sends the captured image for server validation. Results arrive from the camera view through
 * resultAvailableListener, or in manual capture mode from a still photo run through
 * PreviewFrameValidationTask on a single-thread executor. A valid result is stored in
 * mValidationResult and mOriginalImageData and shown under progressDialog. It then passes through
 * validateImageResult, which requires the barcode to equal triggerId, an optional mark-recipe
 * lookup, and validateImageAndResolve, which hands the response to PayloadResolver or to a web
 * view. On an expired session the stored result is validated again after login or sign-out.
 */
package com.hp.link.scan;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hp.link.LiveLinkApp;
import com.hp.link.R;
import com.hp.link.auth.LinkHPIDAuthenticationService;
import com.hp.link.configuration.DiagnosticSettings;
import com.hp.link.payoff.LRBaseActivity;
import com.hp.link.preference.LiveLinkPreferences;
import com.hp.link.resolver.resolving.PayloadResolver;
import com.hp.link.securelabel.SecureLabelCameraView;
import com.hp.link.securelabel.SecureLabelWebViewActivity;
import com.hp.link.securelabel.configuration.SQRPreferences;
import com.hp.link.securelabel.interfaces.ImageSharpnessCalculatedListener;
import com.hp.link.securelabel.interfaces.SecureLabelResultAvailableListener;
import com.hp.link.securelabel.micCode.labelverifier.SecureLabelGeneralSettings;
import com.hp.link.securelabel.micCode.scan.SecureLabelScanSettings;
import com.hp.link.securelabel.micCode.validation.PreviewFrameValidationResult;
import com.hp.link.securelabel.micCode.validation.PreviewFrameValidationTask;
import com.hp.link.securelabel.processing.SecureLabelImageProcessing;
import com.hp.link.securelabel.scan.FlashButton;
import com.hp.link.securelabel.utils.Logger;
import com.hp.link.securelabel.utils.RotationChangeMonitor;
import com.hp.link.utils.Geolocation;
import com.hp.linkreadersdk.models.responses.ImageValidationResponse;
import com.hp.linkreadersdk.payoff.SQRPayoff;
import com.hp.linkreadersdk.widget.Crosshair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SecureLabelScannerActivity extends LRBaseActivity {
	/**
	 * Result code set by finishCustomPayoff and by the back button before the activity finishes.
	 */
	public static final int CUSTOM_PAYOFF_RESULT = 700;
	SecureLabelCameraView cameraView;
	Button captureButton;
	TextView captureText;
	private RotationChangeMonitor rotationMonitor;

	Button debugButton;
	FlashButton flashButton;
	
	File origFile;

	/**
	 * The latest valid result and its raw frame are kept so that handleValidationError and
	 * onActivityResult can validate the same scan again without rescanning.
	 */
	PreviewFrameValidationResult mValidationResult;
	byte[] mOriginalImageData;
	/**
	 * Created only in onSecureLabelResult when the image was saved; the validation callbacks
	 * dismiss it, so they depend on that method having run first.
	 */
	private ProgressDialog progressDialog;
	/**
	 * True while the session-expired dialog is open and no button has been pressed; the dismiss
	 * listener reads it to tell a plain dismissal apart from a button choice.
	 */
	boolean validation = true;

	private SQRPayoff sqrPayoff;
	/**
	 * The barcode the new scan must equal; onCreate takes the stored original UID from
	 * SQRPreferences when it is non-empty, and otherwise the payoff's trigger id.
	 */
	private String triggerId;

	@Inject PayloadResolver payloadResolver;

	/**
	 * Request code that onActivityResult checks; together with RESULT_OK it starts a delayed
	 * revalidation.
	 */
	public static final int LOG_IN_REQUEST = 1010;

	/** Converts a byte array to a hex String */
	static String bin2hex(byte[] data) {
		// BigInteger with signum 1 reads the bytes as an unsigned number, and a width of twice the
		// byte count puts the leading zeros back: for example {0x00, 0x1F} gives "001F" instead of
		// "1F".
		return String.format("%0" + (data.length * 2) + "X", new BigInteger(1,
				data));
	}

	private void displayMismatchError() {
		displayErrorDialog("Link Reader", "The Secure Label does not match the expected result. Please ensure you are scanning the same Secure Label in both scanning screens.");
	}
	
	/**
	 * The dismiss listener finishes the activity however the dialog is closed, so any error shown
	 * through this method ends the scan.
	 */
	private void displayErrorDialog(String title, String error) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogStyle);
		builder.setTitle(title);
		builder.setMessage(error);
		builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});
		dialog.show();
	}

	/**
	 * On a barcode mismatch, stops the progress dialog and shows the mismatch error. On a match, a
	 * result with an embedded recipe id first fetches a mark-recipe id and continues in its
	 * callback; otherwise it goes straight to validateImageAndResolve. Saving the raw frame starts
	 * whatever way validation runs, because that validation is asynchronous.
	 */
	private void validateImageResult(final PreviewFrameValidationResult result, final byte[] data) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd_MMM_yyyy_HH_mm_ss");

		final String barcodeData = result.getBarcodeData();
		String[] split = barcodeData.split("/");
		// The name uses the last path segment of the barcode: "a/b/XYZ" gives secure_label_XYZ_
		// followed by the timestamp. A barcode with no slash is used whole.
		final String imageName = "secure_label_" + split[split.length - 1] + "_" + sdf.format(new Date()); // Variable used for debug metrics
		String imageFileName = imageName + ".jpg";
		if (!result.getBarcodeData().equals(triggerId)) {
			progressDialog.dismiss();
			displayMismatchError();
		} else {
			if (!result.getEmbeddedRecipeId().isEmpty()) {
				result.markRecipeInfo(SecureLabelScannerActivity.this, new PreviewFrameValidationResult.MarkRecipeCompleteHandler() {
					@Override
					public void markRecipeCompleteWithResponse(Response response) {
						try {
							JSONObject json = new JSONObject(response.body().string());
							// The mark_recipe_id is copied only when both levels are present; a
							// response without it still goes on to validation with the result
							// unchanged.
							if (json.has("scan_mark_recipe") && json.getJSONObject("scan_mark_recipe").has("mark_recipe_id")) {
								result.setMarkRecipeId(json.getJSONObject("scan_mark_recipe").getString("mark_recipe_id"));
							}

							validateImageAndResolve(result, imageName);
						} catch (JSONException e) {
							// An unreadable body or bad JSON goes to markRecipeError, which ends
							// the activity through displayErrorDialog.
							e.printStackTrace();
							markRecipeError();
						} catch (IOException e) {
							e.printStackTrace();
							markRecipeError();
						}

					}

					@Override
					public void markRecipeError() {
						progressDialog.dismiss();
						displayErrorDialog(getString(R.string.uh_oh), getString(R.string.unkown_error));
					}
				});
			} else {
				validateImageAndResolve(result, imageName);
			}

			// The raw NV21 frame is saved with the preview dimensions from the result's scan
			// settings, because those describe how the frame data is laid out.
			if (SecureLabelGeneralSettings.defaultManager.getSaveRawImages(this)) {
				saveImage(data, result.getScanSettings().getPreviewWidth(), result.getScanSettings().getPreviewHeight(), imageFileName);
			}
		}
	}

	/**
	 * Uploads through result.validateImage and handles the outcome in its callback. A null
	 * response shows a generic error that ends the activity; a validation error is treated as an
	 * expired session.
	 */
	public void validateImageAndResolve(final PreviewFrameValidationResult result, final String imageName) {
		result.validateImage(this, new PreviewFrameValidationResult.ValidationCompleteHandler() {
			@Override
			public void validationCompleteWithResponse(String validationResponse) {
				if (validationResponse == null) {
					progressDialog.dismiss();
					displayErrorDialog(getString(R.string.uh_oh), getString(R.string.unkown_error));
					return;
				}

				// The raw response is wrapped as a field so that Gson can map it: {"a":1} becomes
				// { "imageValidationResult": {"a":1} }. This wrapped string, not the raw response,
				// goes to both resolution paths below.
				final String validationJSONString = "{ \"imageValidationResult\": " + validationResponse + " }";

				Gson gson = new Gson();
				ImageValidationResponse validationResponseObject = gson.fromJson(validationJSONString, ImageValidationResponse.class);

				// With diagnostic saving on, the result's metadata plus the response's public_key
				// are written to imageName.txt; with it off, the saved image file is deleted.
				// Failures in either branch are only logged and do not stop resolution.
				if (DiagnosticSettings.getSaveImagesEnabled(SecureLabelScannerActivity.this)) {
					File imageDataFile = new File(SecureLabelImageProcessing.getPath(SecureLabelScannerActivity.this), imageName + ".txt");
					try {
						FileWriter imageDataWriter = new FileWriter(imageDataFile);
						Map<String, Object> originalImageMetaData = result.getCurrentImageMetaData();
						// optString gives an empty string when the response has no public_key.
						originalImageMetaData.put("public_key", new JSONObject(validationResponse).optString("public_key"));
						JSONObject imageObject = new JSONObject(originalImageMetaData);
						imageDataWriter.append(imageObject.toString());
						imageDataWriter.flush();
						imageDataWriter.close();
					} catch (Throwable e) {
						Logger.e("Unable to create image metadata file: "+ e.toString());
					}
				} else {
					if (!new File(result.getSavedImagePath()).delete()) {
						Logger.e("Unable to delete secure label image");
					}
				}
				// When Gson leaves imageValidationResult null, the legacy web-view flow handles
				// the wrapped string. Otherwise PayloadResolver gets the current geolocation, the
				// original payoff and the progress dialog.
				if (validationResponseObject.getImageValidationResult() == null) {
					legacySQRValidation(validationJSONString);
				} else {
					payloadResolver.resolveSQRPayload(SecureLabelScannerActivity.this, Geolocation.foundGeolocationValue, validationJSONString, sqrPayoff, progressDialog);
				}
			}

			@Override
			public void validationError() {
				handleValidationError();
			}
		});
	}

	/**
	 * Treats a validation error as an expired session. Because validation starts true, closing the
	 * dialog without a button signs out and retries. Re-authenticate clears the flag and opens
	 * login, whose success onActivityResult handles. Sign out retries directly.
	 */
	private void handleValidationError() {
		validation = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogStyle_TwoButtons);
		builder.setTitle(R.string.session_expired);
		builder.setMessage(R.string.re_authenticate_message_string);
		builder.setPositiveButton(R.string.re_authenticate,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
					                    int which) {
						validation = false;
						dialog.dismiss();
						presentLogin();
					}
				});
		builder.setNegativeButton(R.string.sign_out, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LiveLinkPreferences.signOutGhostShopper(SecureLabelScannerActivity.this);
				validateImageResult(mValidationResult, mOriginalImageData);
				// This must be cleared before dismiss(), because the dismiss listener runs
				// afterwards and would otherwise sign out and validate a second time.
				validation = false;
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (validation) {
					LiveLinkPreferences.signOutGhostShopper(SecureLabelScannerActivity.this);
					validateImageResult(mValidationResult, mOriginalImageData);
				}
			}
		});
		alertDialog.show();
		// The progress dialog from the failed attempt is closed here; retries through
		// validateImageResult reuse the same object without showing it again.
		progressDialog.dismiss();
	}

	public void presentLogin() {
		LinkHPIDAuthenticationService.presentHPIDLoginPage(this, this);
	}

	/**
	 * Both branches open SecureLabelWebViewActivity with request code 1. A non-empty
	 * encoded_result_html is Base64-decoded as UTF-8 HTML and handed over through the static
	 * resultHTML field, with result_base_url as baseUrl; otherwise result_url becomes baseUrl. A
	 * missing key or a decode failure throws and ends here with a toast and finishCustomPayoff.
	 */
	private void legacySQRValidation(String validationString) {
		Intent validationResultIntent = new Intent(this, SecureLabelWebViewActivity.class);
		Bundle bundle = new Bundle();
		try {
			JSONObject result = new JSONObject(validationString);
			String encodedResultHTML = result.optString("encoded_result_html");
			// optString returns an empty string for a missing field, so the else branch covers
			// both an absent field and an empty one.
			if (!encodedResultHTML.isEmpty()) {
				String resultBaseUrl = result.getString("result_base_url");
				byte[] decodedData = Base64.decode(encodedResultHTML, Base64.DEFAULT);
				String resultHTML = new String(decodedData, "UTF-8");
				SecureLabelWebViewActivity.resultHTML = resultHTML;
				bundle.putString("baseUrl", resultBaseUrl);
				validationResultIntent.putExtras(bundle);
				startActivityForResult(validationResultIntent, 1);
			} else {
				String legacyValidationUrl = result.getString("result_url");
				bundle.putString("baseUrl", legacyValidationUrl);
				validationResultIntent.putExtras(bundle);
				startActivityForResult(validationResultIntent, 1);
			}
		} catch (Throwable e) {
			Toast.makeText(this, "Validation error", Toast.LENGTH_LONG).show();
			Logger.e("Unable to parse json from validation result: Result:" + validationString + " Error: " + e.getMessage());
			finishCustomPayoff();
		}
	}

	/**
	 * Compresses the NV21 frame to a JPEG at quality 90 under SecureReader/raw on external
	 * storage, creating the directories first; an IOException is only logged.
	 */
	private void saveImage(byte[] data, int width, int height, String imageFileName) {
		FileOutputStream fos;
		try {
			YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, width, height, null);
			String path = Environment.getExternalStorageDirectory().toString();
			File file = new File( path + "/SecureReader/raw/" + imageFileName);
			file.getParentFile().mkdirs();
			fos = new FileOutputStream(file);
			yuvimage.compressToJpeg(new Rect(0, 0, yuvimage.getWidth(),
					yuvimage.getHeight()), 90,
					fos);
			fos.close();
			Logger.d("Saving full size image. width: "+width+" height: "+height);
		} catch (IOException e) {
			Logger.d("Error saving full size image");
		}
	}


	final private SecureLabelResultAvailableListener resultAvailableListener = new SecureLabelResultAvailableListener() {
		@Override
		public void onSecureLabelResult(final PreviewFrameValidationResult result, final byte[] imageData) {
			Logger.d("Valid Result");

			// These are stored before anything else so that the session-expired and login paths
			// can replay this exact result.
			mValidationResult = result;
			mOriginalImageData = imageData;

			SimpleDateFormat sdf = new SimpleDateFormat("dd_MMM_yyyy_HH_mm_ss");

			final String barcodeData = result.getBarcodeData();
			String[] split = barcodeData.split("/");
			final String imageName = "secure_label_" + split[split.length - 1] + "_" + sdf.format(new Date());
			String imageFileName = imageName + ".jpg";
			try {
				// If saving the cropped image fails, the error is only logged; isImageSaved below
				// decides whether validation starts.
				origFile = SecureLabelImageProcessing.saveImage(result, imageFileName, SecureLabelScannerActivity.this);
			} catch (Throwable e) {
				Logger.i("Unable save the cropped image:" + e.getMessage());
			}
			
				// Only a saved image creates the progress dialog and starts validation; otherwise
				// nothing more happens for this result.
				if (result.isImageSaved()) {
					progressDialog = new ProgressDialog(SecureLabelScannerActivity.this);
					progressDialog.setTitle("Analyzing image");
					progressDialog.setMessage("Please wait while we process the image.");
					// The dialog is not cancelable, so it stays on screen until a later callback
					// dismisses it.
					progressDialog.setCancelable(false);
					progressDialog.setIndeterminate(true);
					progressDialog.show();
					validateImageResult(result, imageData);
				}
		}

		@Override
		public void onScanningForResults(boolean scanning) {
			if (scanning) {
				captureText.setText("Please hold still to get better image");
				captureText.setVisibility(View.VISIBLE);
			} else {
				captureText.setVisibility(View.GONE);
			}
		}

		@Override
		public void onSecureScanFailed() {
			// The mismatch dialog finishes the activity when it is dismissed.
			displayMismatchError();
		}
	};

	/**
	 * Gate for manual capture: a tap clears it, and it is set again when the validation task
	 * reports back or when building the task throws, so taps made during processing are ignored.
	 */
	private boolean canTakePicture = true;

	/**
	 * Created on the first manual capture and shut down in onDestroy; its single thread runs
	 * capture tasks one at a time in the order they were submitted.
	 */
	private ExecutorService executor = null;

	/**
	 * Receives the outcome of each manual-capture PreviewFrameValidationTask.
	 */
	private final ImageSharpnessCalculatedListener previewFrameValidationListener = new ImageSharpnessCalculatedListener() {

		@Override
		public void onLabelImageValidated(
				PreviewFrameValidationResult validationResult,
				byte[] imageData) {
			// Valid results go to the camera view; an invalid result only shows a toast, and only
			// when manual capture is enabled.
			if (validationResult.isValid()) {
				cameraView.onValidSecureLabelResult(
						validationResult, imageData);
			} else {
				if (DiagnosticSettings
						.manualCaptureEnabled(SecureLabelScannerActivity.this))
					Toast.makeText(SecureLabelScannerActivity.this,
							"No Valid QR Code Found", Toast.LENGTH_SHORT)
							.show();

			}
			// On both valid and invalid outcomes, the frame buffer goes back to the camera and the
			// capture gate opens again.
			cameraView.putDataBackToCameraBuffer(imageData);
			canTakePicture = true;
		}

		@Override
		public void onLabelFailed(boolean isJPEG) {

		}
	};

	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			((LiveLinkApp)getApplicationContext()).getObjectGraph().inject(this);
			SQRPreferences.resetSIRDetectionPreferences(this);

			// Without extras there is no original payoff; finishCustomPayoff does not return from
			// onCreate, so the setup below still runs.
			if (getIntent().getExtras() == null) {
				Toast.makeText(this, "Unable to open secure label scanner",
						Toast.LENGTH_LONG).show();
				Logger.e("Unable to open secure label scanner. 'legacySecureLabelUrl' was not sent as bundle extra");
				finishCustomPayoff();
			}

			setContentView(R.layout.activity_secure_label_scanner);
			captureButton = (Button) findViewById(R.id.manual_capture_button);
			captureText = (TextView) findViewById(R.id.manual_capture_text);
			flashButton = (FlashButton) findViewById(R.id.flash_button);
			flashButton
					.setFlashButtonToggleListener(new FlashButton.OnFlashButtonToggleListener() {
						@Override
						public void onFlashButtonToggle(boolean isOn) {
							cameraView.setTorchState(isOn);
						}
					});

			cameraView = (SecureLabelCameraView) findViewById(R.id.camera_view);
			debugButton = (Button) findViewById(R.id.debug_button);
			debugButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent debugIntent = new Intent(SecureLabelScannerActivity.this, DiagnosticSettings.class);
					startActivity(debugIntent);
				}
			});
			// INVISIBLE instead of GONE keeps the button's layout space when SQR diagnostic mode
			// is off.
			debugButton.setVisibility(LiveLinkPreferences.getSqrDiagnosticMode(this) ? View.VISIBLE : View.INVISIBLE);

			cameraView.setSecureLabelResultAvailableListener(resultAvailableListener);
			// Original scan values for the camera view; if the payoff extra is missing, the
			// NullPointerException is caught and the map keeps whatever was put into it before the
			// failure.
			Map<String, String> sqrPayoffParams = new HashMap<String, String>();
			try {
				sqrPayoff = getIntent().getParcelableExtra("originalPayoff");
				triggerId = !SQRPreferences.getOrigUid(this).isEmpty() ? SQRPreferences.getOrigUid(this) : sqrPayoff.getTriggerId();
				sqrPayoffParams.put("sqrResolverUrl", sqrPayoff.getSqrResolverUrl());
				sqrPayoffParams.put("publicKey", sqrPayoff.getPublicKey());
				sqrPayoffParams.put("recipe", sqrPayoff.getRecipe());
				sqrPayoffParams.put("uid", sqrPayoff.getSqrResolverUrl());
				sqrPayoffParams.put("triggerId", triggerId);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			cameraView.setCrosshair((Crosshair) findViewById(R.id.crosshair));
			cameraView.setProgressView(findViewById(R.id.opening_camera_view));
			cameraView.setOriginalScanData(sqrPayoffParams);
			// Each display rotation change reorients the camera view and resizes it to the screen.
			rotationMonitor = new RotationChangeMonitor(this, createRotationListener());

			captureButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// These are read and written on the UI thread before the capture starts,
						// so a second tap while a capture is pending returns at once.
						if (!canTakePicture) {
							return;
						}
						canTakePicture = false;
						cameraView.getCameraWrapper().manualImageCapture(new Camera.PictureCallback() {

							@Override
							public void onPictureTaken(byte[] data, Camera camera) {
								if (executor == null) {
									executor = Executors
											.newSingleThreadExecutor();
								}

								Camera.Size size;
								int format;
								try {

									// The still picture size, not the preview size, is used to
									// build the scan settings, with sharpness checking turned off
									// and JPEG-frame mode turned on for this single capture.
									size = camera.getParameters()
											.getPictureSize();
									format = camera.getParameters()
											.getPreviewFormat();
									if (size != null) {
										SecureLabelScanSettings mScanSettings = new SecureLabelScanSettings(
												SecureLabelScannerActivity.this,
												size, format);
										mScanSettings
												.getAcceptableMetricValues()
												.setfSkipSharpness(true);
										mScanSettings.setJpegFrameCapure(true);

										String sqrResolverUrl = sqrPayoff.getSqrResolverUrl();

										executor.execute(new PreviewFrameValidationTask(
												SecureLabelScannerActivity.this,
												data, mScanSettings, null,
												previewFrameValidationListener, sqrResolverUrl, sqrPayoff.getRecipe(), sqrPayoff.getPublicKey(), triggerId));
									}
								} catch (Throwable t) {
									// No listener callback will follow when building or submitting
									// the task fails, so the gate is opened again here.
									canTakePicture = true;
									t.printStackTrace();
								} finally {
									// Android's camera stops its preview after taking a picture,
									// so the preview is restarted whether or not a task was
									// submitted.
									camera.startPreview();
								}
							}


						});
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			});
			Logger.d("SecureLabelScannerActivity created");
		}

	/**
	 * Scanning restarts on every resume. The manual-capture controls are read again each time, so
	 * a change made on the diagnostic screen takes effect on return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		startScanning();
		if (DiagnosticSettings.manualCaptureEnabled(this)) {
			captureButton.setVisibility(View.VISIBLE);
			captureText.setText("Please center the secure label on the screen");
			captureText.setVisibility(View.VISIBLE);
		} else {
			captureButton.setVisibility(View.GONE);
			captureText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with startScanning in onResume so the camera stops scanning while the activity is
		// in the background.
		stopScanning();
	}

	@Override
	public void onBackPressed() {
		// The result code must be set before super finishes the activity so that the caller
		// receives it.
		setResult(CUSTOM_PAYOFF_RESULT);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d("onActivityResult");
		// After a successful login, the stored result is validated again after a 2000 ms delay on
		// a Handler created on the main thread.
		if (requestCode == LOG_IN_REQUEST && resultCode == RESULT_OK) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					validateImageResult(mValidationResult, mOriginalImageData);
				}
			}, 2000);
		}
		// This check is independent of the request code: any return from the web view with its
		// result code stops the camera and ends this activity.
		if (resultCode == SecureLabelWebViewActivity.SECURE_LABEL_WEBVIEW_RESULT) {
			Logger.d("finishing SecureLabelScannerActivity");
			cameraView.stopScanning();
			finishCustomPayoff();
		}
	}

	@Override
	protected void onDestroy() {
		if (executor != null) {
			// shutdown accepts no new tasks but lets any task already queued finish.
			executor.shutdown();
		}
		super.onDestroy();
	}

	// Rotation Listener

	public RotationChangeMonitor.RotationChangeListener createRotationListener() {
		return new RotationChangeMonitor.RotationChangeListener() {
			@Override
			public void onRotationChanged(int currentDisplayRotation, int lastOrientation) {
				prepareCameraViewOrientation(currentDisplayRotation);
			}
		};
	}

	private void prepareCameraViewOrientation(int currentDisplayRotation) {
		Logger.d("Will prepare for rotation:" + currentDisplayRotation);
		cameraView.setCameraOrientation(currentDisplayRotation);
		// ROTATION_90 and ROTATION_270 count as landscape; for example ROTATION_90 gives landscape
		// true and ROTATION_0 gives false.
		boolean landscape = currentDisplayRotation == Surface.ROTATION_90 || currentDisplayRotation == Surface.ROTATION_270;
		fitCameraViewToScreenSize(landscape);
	}

	private void fitCameraViewToScreenSize(boolean landscape) {
		Point size = new Point();
		this.getWindowManager().getDefaultDisplay().getSize(size);
		int actualHeight = size.y;
		int actualWidth = size.x;
		// Passes the current display height first and then the width, in pixels, together with the
		// landscape flag.
		cameraView.changeResolution(actualHeight, actualWidth, landscape);
	}


	private void startScanning() {
		// Puts the camera view into its reading state before scanning starts; onResume calls this
		// every time.
		cameraView.setReadingState();
		cameraView.startScanning();
	}

	public void stopScanning() {
		cameraView.stopScanning();
	}

	private void finishCustomPayoff() {
		// The result code must be set before finish() so the caller sees that the payoff ended
		// here.
		setResult(CUSTOM_PAYOFF_RESULT);
		finish();
	}

	/**
	 * Returns the 32-byte SHA-256 digest of the string's bytes in the platform default charset;
	 * bin2hex turns such a digest into 64 hex characters.
	 */
	public byte[] getHash(String password) {
		MessageDigest digest=null;
		try {
			digest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			Logger.d("Error while getting hash:"+e.getMessage());
		}
		digest.reset();
		return digest.digest(password.getBytes());
	}
}
