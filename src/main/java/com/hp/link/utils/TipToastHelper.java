/*
 * Fills a Toast with a custom view whose text is the localized Tip label, a space and the given
 * text, each part styled by its own TypeFaceTextAppearanceSpan. setTipToastContent inflates the
 * transient_notification layout, puts the styled text in its android.R.id.message view and sets
 * that as the toast's view. createSpannableString is public for callers that need only the styled
 * text.
 */
package com.hp.link.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hp.link.R;

public class TipToastHelper {
    public static final String TIP_TITLE_TYPEFACE = "roboto_regular";
    public static final String TIP_CONTENT_TYPEFACE = "roboto_bold";

    public static void setTipToastContent(Context context, Toast toast, CharSequence text) {
        View tipView = createTipView(context, text);
        toast.setView(tipView);
    }

    private static View createTipView(Context context, CharSequence text) {
        SpannableString spannableString = createSpannableString(context, text);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout parameters are not applied. The layout
        // must contain a TextView with id android.R.id.message or setText throws.
        View layout = inflater.inflate(R.layout.transient_notification, null);
        TextView tipText = (TextView) layout.findViewById(android.R.id.message);
        tipText.setText(spannableString);
        return layout;
    }

    private static TypeFaceTextAppearanceSpan createTipContentSpan(Context context) {
        // Content uses the ToastTip appearance with the roboto_regular typeface, which the
        // application resolves by name.
        return new TypeFaceTextAppearanceSpan(context, R.style.ToastTip_TextAppearance, "roboto_regular");
    }

    private static TypeFaceTextAppearanceSpan createTipTitleSpan(Context context) {
        return new TypeFaceTextAppearanceSpan(context, R.style.ToastTipTitle_TextAppearance, "roboto_bold");
    }

    public static SpannableString createSpannableString(Context context, CharSequence text) {
        TypeFaceTextAppearanceSpan tipTitleSpan = createTipTitleSpan(context);
        TypeFaceTextAppearanceSpan tipContentSpan = createTipContentSpan(context);
        // Example: if R.string.Tip is "Tip:" and text is "Scan", the string is "Tip: Scan", the
        // title span covers 0 to 5 and the content span covers 5 to 9.
        String prefix = context.getString(R.string.Tip) + " ";
        SpannableString spannableString = new SpannableString(prefix + text);
        spannableString.setSpan(tipTitleSpan, 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(tipContentSpan, prefix.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
