package com.hp.linkreadersdk;

import android.content.Context;
import android.os.Bundle;

/**
 * Shows what went wrong with a payoff: its kind as the title and the detail as the message, taken
 * from the arguments under "payoff_type" and "payoff_content".
 */
public class PayoffContentDialog extends LinkReaderAlertDialog {

    public static final String PAYOFF_TYPE = "payoff_type";
    public static final String PAYOFF_CONTENT = "payoff_content";

    public PayoffContentDialog(Context context, Bundle arguments) {
        super(context);
        setAlertTitle(arguments.getString(PAYOFF_TYPE));
        setAlertMessage(arguments.getString(PAYOFF_CONTENT));
    }
}
