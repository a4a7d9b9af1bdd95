/*
 * Drives CodeInputActivity through Robolectric and follows its result into
 * WebViewVerificationResultActivity. Text set on the code field is normalized as it is entered,
 * and the verify button is enabled only for a complete code. Clicking it starts the result screen,
 * whose web view loads the code's URL. Started intents are read back from the activity shadows,
 * and the second screen is built from the captured intent.
 */
package com.hp.esupplies.copyprotection.labelverifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.hp.link.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Code input: the code printed on the label is typed and its result page opens in the
 * verification result screen; a code that is not 11 letters and digits is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CodeInputActivityTest {

    @Test
    public void anElevenCharacterCodeOpensItsResultPage() {
        CodeInputActivity activity = Robolectric.buildActivity(CodeInputActivity.class).setup().get();
        EditText field = activity.findViewById(R.id.mic_enter_code_to_verify_field);
        Button verify = activity.findViewById(R.id.mic_enter_code_verify_button);

        // Lower-case letters, a hyphen and a space go in; the field keeps only letters and digits,
        // upper-cased, giving the 11 characters Q7KM3X9PT2A.
        field.setText("q7km-3x9p t2a");
        assertEquals("Q7KM3X9PT2A", field.getText().toString());
        assertTrue(verify.isEnabled());
        verify.performClick();

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewVerificationResultActivity.class.getName(), result.getComponent().getClassName());
        WebViewVerificationResultActivity page = Robolectric.buildActivity(WebViewVerificationResultActivity.class, result)
                .setup().get();
        WebView view = page.findViewById(R.id.mic_web_view);
        // The code is appended as the id query parameter of the label service URL.
        assertEquals("https://labels.example/go/qr?id=Q7KM3X9PT2A", shadowOf(view).getLastLoadedUrl());

        // Once the page has loaded, a link to another site opens in the browser instead of the page.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        // Returning true means the web view does not load the link itself; the activity starts a
        // view intent for it instead.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://www.maker-site.example/"));
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.maker-site.example/", browser.getDataString());
    }

    @Test
    public void aShortOrInvalidCodeIsRefused() {
        CodeInputActivity activity = Robolectric.buildActivity(CodeInputActivity.class).setup().get();
        EditText field = activity.findViewById(R.id.mic_enter_code_to_verify_field);
        Button verify = activity.findViewById(R.id.mic_enter_code_verify_button);

        // Ten characters is one short, so the button stays disabled.
        field.setText("Q7KM3X9PT2");
        assertFalse(verify.isEnabled());
        // The keyboard's Go action with an incomplete code must not start anything either; this is
        // checked after both attempts below.
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        // The hyphen and the slash are dropped, leaving the same ten characters.
        field.setText("Q7KM-3X9/PT2");
        assertEquals("Q7KM3X9PT2", field.getText().toString());
        assertFalse(verify.isEnabled());
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A twelfth character is cut off, so the field never holds more than 11.
        field.setText("Q7KM3X9PT2AB");
        assertEquals("Q7KM3X9PT2A", field.getText().toString());
    }
}
