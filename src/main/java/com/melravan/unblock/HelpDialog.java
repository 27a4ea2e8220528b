package com.melravan.unblock;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Shows how to play. The close button (clbutton) is wired by the caller after show().
 */
public class HelpDialog extends Dialog {

	public HelpDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
