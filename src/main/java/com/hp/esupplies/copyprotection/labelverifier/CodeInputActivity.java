/*
 * Runs a screen where the user types an 11-character supply code and sends it for verification. A
 * nested input filter keeps digits, upper-cases Latin letters, drops every other character and
 * limits how many characters fit. The activity also listens for text changes, so the verify button
 * is enabled only at exactly 11 characters. The verify button and the keyboard GO action both
 * check the network, append the encoded code to a fixed URL prefix, restore the locale captured in
 * onCreate and open the result activity. onCreate must run first, because the other methods depend
 * on the resources, package name, font and locale it sets.
 */
package com.hp.esupplies.copyprotection.labelverifier;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hp.esupplies.debugSupport.Logger;
import com.hp.ibfs.copyprotection.utils.CopyProtectionFont;
import com.hp.ibfs.copyprotection.utils.CopyProtectionUtils;

/**
 * Screen for manual input of a supply verification code.
 */
public class CodeInputActivity extends Activity implements TextWatcher {
	/**
	 * Loaded from the app assets in onCreate. It is applied to the input field, the action bar
	 * title and the error dialog's message and button.
	 */
	private Typeface fHPFont; // font for the action bar, input field and dialogs

	/**
	 * Fixed length of any input code.
	 */
	private static final int kREQUIRED_CODE_LENGTH = 11;

	/**
	 * Verification URL prefix, to which the entered code is appended - the same form of URL as one loaded from a QR
	 * code.
	 */
	private static final String kVERIFICATION_URL_PREFIX = "https://labels.example/go/qr?id=";

	private static final String kBASE_URL_KEY = "com.hp.esupplies.copyprotection.labelverifier.WebViewVerificationResultActivity.BASE_URL";
	private static final String kHTML_PAGE_KEY = "com.hp.esupplies.copyprotection.labelverifier.WebViewVerificationResultActivity.HTML_PAGE";

	/**
	 * UI elements
	 */
	private EditText fCodeEditField = null;

	private Button fVerifyButton = null;

	private Button fCancelButton = null;

	/**
	 * Holds the raw typed code after launchVerification, then is replaced with the full
	 * verification URL in requestVerificationLaunching.
	 */
	private String fCode = null;

	private Resources fRes = null;

	private ProgressBar fProgressBar = null;

	/**
	 * Package name used to look up resources by name with getIdentifier.
	 */
	private String fPkgNm = null;
	private Dialog fMessageDialog = null;

	/**
	 * The locale-based language and location components
	 */
	private String fLanguage = null;
	/**
	 * Both locale parts are captured in onCreate by getLocale and reapplied by setLocale before
	 * the result screen opens.
	 */
	private String fLocation = null;

	/**
	 * Creates the dialog shown when a code is not recognised, offering to retry or to enter the code manually.
	 */
	public static Dialog newCodeNotRecognizedDialog(final Context aContext, final Runnable anOpenInputHandler,
			final Runnable aCancelHandler) {
		// Strings are found by resource name at runtime, so each name used here must exist among
		// the package's string resources.
		final Resources res = aContext.getResources();
		final String pkg = aContext.getPackageName();
		final AlertDialog.Builder dialog = new AlertDialog.Builder(aContext);
		dialog.setMessage(res.getIdentifier("mic_eu_code_not_recognized_message", "string", pkg));

		// Try again cancels the dialog and then runs the cancel handler. The handler may be null.
		dialog.setNegativeButton(aContext.getString(res.getIdentifier("mic_eu_try_again_title", "string", pkg)),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface aDialog, final int anUnusedId) {
						aDialog.cancel();
						if (aCancelHandler != null) {
							aCancelHandler.run();
						}
					}
				});

		// Enter code dismisses the dialog, starts this activity from the given context, and then
		// runs the optional open-input handler.
		dialog.setPositiveButton(aContext.getString(res.getIdentifier("mic_eu_enter_code_title", "string", pkg)),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface aDialog, final int anUnusedId) {
						aDialog.dismiss();
						final Intent intent = new Intent().setClass(aContext, CodeInputActivity.class);
						if (intent != null) {
							aContext.startActivity(intent);
						}
						if (anOpenInputHandler != null) {
							anOpenInputHandler.run();
						}
					}
				});
		// The dialog cannot be cancelled, so the back key does not close it and the user must pick
		// one of the two buttons.
		dialog.setCancelable(false);
		return dialog.create();
	}

	/**
	 * Override the standard onCreate method to provide initialisation
	 *
	 * @param savedInstanceState
	 *            a reference to the instance state
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fHPFont = (new CopyProtectionFont()).getFontReg(this.getAssets());
		fRes = getApplicationContext().getResources();
		final String pkg = getPackageName();
		fPkgNm = getPackageName();
		{
			final String title = getString(fRes.getIdentifier("mic_eu_validate_title", "string", fPkgNm));
			setActionBarTitlePadding(title);
		}

		setContentView(fRes.getIdentifier("mic_code_input", "layout", pkg));
		// Asks for the soft keyboard to be shown when the window takes focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		/**
		 * If not already initialised, attach the various callbacks to the UI elements
		 */
		if (fCodeEditField == null) {
			fCodeEditField = ((EditText) findViewById(fRes.getIdentifier("mic_enter_code_to_verify_field", "id", pkg)));
			final InputFilter[] filterArray = new InputFilter[1];
			// setFilters replaces any filters set in the layout, so this filter alone controls
			// which characters are accepted.
			filterArray[0] = new SupplyCodeFilter();
			fCodeEditField.setFilters(filterArray);

			// This input type stops the keyboard from offering suggestions or corrections for the
			// code.
			fCodeEditField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

			// Every text change goes through onTextChanged, which refreshes the button state and
			// crops over-long text.
			fCodeEditField.addTextChangedListener(this);
			fCodeEditField
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(final TextView aView, final int anActionId, final KeyEvent anEvent) {
							/**
							 * If the action is of type GO, launch the verification; else ignore
							 */
							boolean result = false;
							// Only GO starts verification. Returning false for any other action
							// lets the default handling run.
							if (anActionId == EditorInfo.IME_ACTION_GO) {
								launchVerification();
								result = true;
							}
							return result;
						}
					});
		}

		if (fCancelButton == null) {
			fCancelButton = ((Button) findViewById(fRes.getIdentifier("mic_enter_code_cancel", "id", pkg)));
			fCancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View aView) {
					finish();
				}
			});
		}

		if (fVerifyButton == null) {
			fVerifyButton = ((Button) findViewById(fRes.getIdentifier("mic_enter_code_verify_button", "id", pkg)));
			fVerifyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View aView) {
					launchVerification();
				}
			});
			// Sets the initial button state: disabled unless the field already holds 11
			// characters.
			updateVerifyButton();
		}
		setActionBarFont();
		fCodeEditField.setTypeface(fHPFont);
		getLocale();
	}

	private void getLocale() {
		final Configuration config = fRes.getConfiguration();
		// Stores the two-letter parts of the locale, for example "en" and "GB".
		fLanguage = config.locale.getLanguage();
		fLocation = config.locale.getCountry();
	}

	private void setActionBarTitlePadding(final String title) {
		final CopyProtectionUtils utils = new CopyProtectionUtils();
		getActionBar().setTitle(utils.formatActionBarTitle(title));
	}

	private void setActionBarFont() {
		// Looks up the platform's action bar title view by name. It may not exist, so a null
		// result is skipped.
		final TextView title = (TextView) findViewById(getResources().getIdentifier("action_bar_title", "id", "android"));
		if (title != null)
			title.setTypeface(fHPFont);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Leave the EditText filled, but ensure the keyboard is closed.
		if (fCodeEditField != null) {
			final InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Closes the keyboard on pause but keeps the text, so the same code is still there
			// when the user returns.
			mgr.hideSoftInputFromWindow(fCodeEditField.getWindowToken(), 0);
			fCodeEditField.setSelection(0, 0);
		}
	}

	/*
	 * TextWatcher interface.
	 */
	@Override
	public void beforeTextChanged(final CharSequence aS, final int aStart, final int aCount, final int anAfter) {
	}

	@Override
	public void onTextChanged(final CharSequence aS, final int aStart, final int aBefore, final int aCount) {
		// Cropping calls setText, which fires this callback again, so the button state ends up
		// matching the cropped text.
		updateVerifyButton();
		cropInputCodeText();
	}

	@Override
	public void afterTextChanged(final Editable anEditable) {
	}

	/**************************************************************************************************************************
	 *
	 * Launch the verification process, after performing an immediate check as to whether a verification is possible
	 */
	private void launchVerification() {
		final CopyProtectionUtils utils = new CopyProtectionUtils();
		final Context theContext = getApplicationContext();
		// Without a connection, an error dialog is shown and the field is not read.
		if (utils.netWorkConnectionCheck(theContext)) {
			CharSequence charSequence = null;

			if (fCodeEditField != null) {
				charSequence = fCodeEditField.getText();
			}
			// Input that is not exactly 11 characters long is ignored without any message.
			if (charSequence != null && charSequence.length() == kREQUIRED_CODE_LENGTH) {
				fCode = charSequence.toString();
				requestVerificationLaunching();
			}
		} else {
			final Resources res = theContext.getResources();
			final String pkg = theContext.getPackageName();
			displayErrorMessage(theContext.getString(res.getIdentifier("mic_eu_connection_issue", "string", pkg)));
		}
	}

	/**
	 * Builds the verification URL from the entered code and displays the result
	 */
	private void requestVerificationLaunching() {
		if (fCode == null) {
			return;
		}

		// Hide the keyboard
		final InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(fCodeEditField.getWindowToken(), 0);
		if (fCodeEditField != null) {
			fCodeEditField.setSelection(0, 0);
		}

		// Uri.encode leaves digits and upper-case letters unchanged, so a filtered code is
		// appended to the prefix exactly as typed.
		fCode = kVERIFICATION_URL_PREFIX + Uri.encode(fCode);

		try {
			final String url = null;
			// Parsing and printing the URL gives back the same string. It is passed as the page
			// argument, with null as the base URL.
			final String html = Uri.parse(fCode).toString();

			displayResultHTML(url, html);

		} catch (final Exception e) {
			// Any exception is only logged, and the screen stays open.
			Logger.trace(e.toString());
		}

	}

	/**
	 * Display the verification result to the user in a WebView
	 *
	 * @param aBaseUrl
	 * @param anHTMLPage
	 */
	private void displayResultHTML(final String aBaseUrl, final String anHTMLPage) {
		// The captured locale and the action bar font are reapplied before the result screen
		// opens.
		setLocale();
		setActionBarFont();
		// This activity stays on the back stack, so returning from the result screen shows the
		// entered code again.
		startActivity(WebViewVerificationResultActivity.newIntent(aBaseUrl, anHTMLPage, this));
	}

	/**
	 * Restores the locale captured at creation
	 */
	private void setLocale() {
		final CopyProtectionUtils utils = new CopyProtectionUtils();
		utils.setLocale(fLanguage, fLocation, fRes);
	}

	private void reportProgress(final int aProg) {
		// A value above 50 hides the bar, and 50 or below shows it. For example, 51 hides it and
		// 50 shows it.
		fProgressBar.setVisibility((aProg > 50) ? (View.INVISIBLE) : (View.VISIBLE));
	}

	/**
	 * Enables the verify button only when a code of the required length is entered
	 */
	private void updateVerifyButton() {
		if (fVerifyButton != null) {
			// Enabled only at exactly 11 characters. The filter and the crop keep the text from
			// growing longer.
			fVerifyButton.setEnabled(fCodeEditField.getText().length() == kREQUIRED_CODE_LENGTH);
		}
	}

	private void cropInputCodeText() {
		// Text longer than 11 characters is cut to its first 11, and the resulting setText
		// re-enters onTextChanged.
		if (fCodeEditField.getText().length() > kREQUIRED_CODE_LENGTH) {
			fCodeEditField.setText(fCodeEditField.getText().subSequence(0, kREQUIRED_CODE_LENGTH));
		}
	}

	/**
	 * Display an error message using the dialog framework
	 *
	 * @param aMessage
	 *            the error message to be displayed
	 */
	private void displayErrorMessage(final String aMessage) {

		final String msg = (aMessage == null) ? null : aMessage;

		// The dialog cannot be cancelled. Its OK button dismisses it and clears the reference.
		fMessageDialog = new AlertDialog.Builder(CodeInputActivity.this).setMessage(msg).setCancelable(false)
				.setPositiveButton(getString(fRes.getIdentifier("mic_eu_okBtn", "string", fPkgNm)), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface aDialog, final int aId) {
						fMessageDialog = null;
					}
				}).create();

		// The dialog is shown first so that the platform message and button views exist and can be
		// looked up.
		fMessageDialog.show();
		// The platform ids "message" and "button1" (the positive button) are looked up by name to
		// apply the font.
		TextView messageText = (TextView) fMessageDialog.findViewById(getResources().getIdentifier("message", "id", "android"));
		messageText.setTypeface(fHPFont);
		Button b1 = (Button) fMessageDialog.findViewById(getResources().getIdentifier("button1", "id", "android"));
		b1.setTypeface(fHPFont);
	}

	@Override
     public boolean onOptionsItemSelected(final MenuItem anItem) {
		 switch (anItem.getItemId()) {
		 // The home (up) button closes the screen. Every other item goes to the default handling.
		 case android.R.id.home:
			 finish();
			 return true;
		 }
		 return super.onOptionsItemSelected(anItem);
	 }

	/**
	 * To filter the code input text
	 */
	private static class SupplyCodeFilter implements InputFilter {
		/**
		 * Only unaccented ASCII letters are accepted, so accented letters are dropped.
		 */
		private static final String kLatinAlphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

		@Override
		public CharSequence filter(final CharSequence source, final int aSourceStart, final int aSourceEnd, final Spanned aDestSequence,
				final int aDestStart, final int aDestEnd) {
			// An empty source, as when text is deleted, returns null, which accepts the change as
			// it is.
			if (aSourceStart >= aSourceEnd)
				return null;
			// The length the text will have once the replaced range is removed. For example, in a
			// destination "ABC12" of length 5, replacing positions 1 to 3 gives 5 - 2 = 3, which
			// leaves room for 11 - 3 = 8 characters.
			final int orgEnd = aDestSequence.length() - Math.abs(aDestEnd - aDestStart);
			final int allowedCount = kREQUIRED_CODE_LENGTH - orgEnd;
			String filteredText = "";
			if (allowedCount > 0) {
				final StringBuilder sb = new StringBuilder();
				int allowedCharRead = 0;
				// Rejected characters do not count toward the limit. For example, pasting "a-b"
				// with room left gives "AB".
				for (int i = aSourceStart; i < aSourceEnd && allowedCharRead < allowedCount; i++) {
					final char c = source.charAt(i);
					if (Character.isDigit(c)) {
						sb.append(c);
						allowedCharRead++;
					} else if (kLatinAlphabet.contains(source.subSequence(i, i + 1))) {
						sb.append(Character.toUpperCase(c));
						allowedCharRead++;
					}
				}
				filteredText = sb.toString();
			}
			// A Spanned source gets a spannable result. When no room is left, the empty string
			// rejects the whole insertion.
			return (source instanceof Spanned) ? (new SpannableString(filteredText)) : filteredText;
		}
	}

}
