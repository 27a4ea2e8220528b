/*
 * Asks before leaving: both buttons play the click sound only while MainActivity.effectState is
 * on, then dismiss, and confirm also finishes the activity that opened the dialog.
 */
package com.melravan.unblock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Asks whether to leave the game. Confirm finishes the activity that opened the dialog; cancel only
 * dismisses it.
 */
public class ExitDialog extends Dialog {

	/**
	 * Set by casting the constructor's context, so the constructor throws ClassCastException
	 * unless the dialog is built from an Activity.
	 */
	private final Activity activity;

	public ExitDialog(Context context, int theme) {
		super(context, theme);
		activity = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit);
		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonSound();
				// The dialog is closed before its owner activity is told to finish.
				dismiss();
				activity.finish();
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonSound();
				dismiss();
			}
		});
	}

	private void playButtonSound() {
		// The effects switch is a static on MainActivity, so turning effects off on the main
		// screen also silences these buttons.
		if (MainActivity.effectState) {
			MainActivity.buttonSound.play();
		}
	}
}
