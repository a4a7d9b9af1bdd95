/*
 * Shows the data-collection consent screen. onCreate inflates the layout, sets the title,
 * pre-checks the box from the stored acceptance preference, makes links in the privacy text
 * tappable and wires the button. Pressing the button saves the checkbox state, posts OnClickEvent
 * on the bus, opens MainActivity and finishes this screen.
 */
package com.hp.link.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hp.link.R;
import com.hp.link.preference.LiveLinkPreferences;

public class DataCollectionOptionActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_collection_option);

		setNoticeTitle();
		final CheckBox checkBox = (CheckBox) findViewById(R.id.data_collection_checkbox);
		initializeCheckBoxState(checkBox);
		makeLinksClickable();
		setContinueButtonTextAndClickEvent(checkBox);
	}

	private void setContinueButtonTextAndClickEvent(final CheckBox checkBox) {
		TextView textView = (TextView) findViewById(R.id.data_collection_button);
		// The label is "continue" while shouldShowDataCollection is still true and "ok" otherwise,
		// so the same screen serves both the required prompt and a later revisit.
		textView.setText(LiveLinkPreferences.shouldShowDataCollection(this) ? R.string.action_continue : R.string.ok);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LiveLinkPreferences.updateIsFirstRunAndDataCollectionPreferences(checkBox.isChecked(), DataCollectionOptionActivity.this);

				bus.post(new OnClickEvent());

				Intent intent = new Intent(DataCollectionOptionActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	private void makeLinksClickable() {
		TextView textView = (TextView) findViewById(R.id.data_collection_privacy_links);
		// Without LinkMovementMethod the links in this text are drawn but taps on them do nothing.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void initializeCheckBoxState(CheckBox checkBox) {
		boolean hasAcceptedDataCollection = LiveLinkPreferences.hasUserAcceptedDataCollection(DataCollectionOptionActivity.this);
		checkBox.setChecked(hasAcceptedDataCollection);
	}

	private void setNoticeTitle() {
		TextView textView = (TextView) findViewById(R.id.data_collection_title);
		textView.setText(R.string.help_us_improve_our_app);
	}

	@Override
	public void onBackPressed() {
		// While the consent screen is still required, Back is swallowed, so the only way out is
		// the button, which records a choice.
		if (!LiveLinkPreferences.shouldShowDataCollection(this)) {
			super.onBackPressed();
		}
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.title_activity_data_collection;
	}

	/**
	 * Empty event whose type alone tells bus subscribers that the button was pressed.
	 */
	public static class OnClickEvent {
	}
}
