// Stand-in for the vendor reader SDK's QR helper (the real one can't be had): the intent that opens a
// QR code's content by its scheme.
package com.talbemex.dms.imported.utils;

import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;

import java.util.Locale;

public class QRCodeResolver
{
    /**
     * SMS/MMS ("smsto:number:text") give a compose intent with the text in "sms_body", tel: a dial intent,
     * mailto: and bare addresses a send-to intent, urlto: a web address, other schemes a view intent; null
     * for content that no app opens (plain text, Wi-Fi settings).
     */
    public static Intent intentForUri(Uri uri)
    {
        String content = uri.toString();
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ENGLISH);
        switch (scheme)
        {
            case "sms":
            case "smsto":
            case "mms":
            case "mmsto":
            {
                String rest = content.substring(scheme.length() + 1);
                int colon = rest.indexOf(':');
                String number = colon < 0 ? rest : rest.substring(0, colon);
                String text = colon < 0 ? "" : rest.substring(colon + 1);
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(scheme.startsWith("mms") ? "mmsto:" + number : "smsto:" + number));
                intent.putExtra("sms_body", text);
                return intent;
            }
            case "tel":
                return new Intent(Intent.ACTION_DIAL, uri);
            case "mailto":
                return new Intent(Intent.ACTION_SENDTO, uri);
            case "urlto":
                return new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + content.substring("urlto:".length())));
            case "wifi":
                return null;
            case "":
                if (Patterns.EMAIL_ADDRESS.matcher(content).matches())
                    return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + content));
                return null;
            default:
                return new Intent(Intent.ACTION_VIEW, uri);
        }
    }
}
