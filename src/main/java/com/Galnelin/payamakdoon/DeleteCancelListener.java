package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class DeleteCancelListener implements OnClickListener {

	private final Dialog dialog;

	DeleteCancelListener(DeleteClickListener owner, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

	}

}
