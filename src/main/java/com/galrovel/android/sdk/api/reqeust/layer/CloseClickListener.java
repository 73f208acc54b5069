package com.galrovel.android.sdk.api.reqeust.layer;

import android.view.View;

final class CloseClickListener implements View.OnClickListener{

	private InterstitialLayer layer;

	CloseClickListener(InterstitialLayer layer) {
		this.layer = layer;
	}

	@Override
	public final void onClick(View v) {
		// dialog stays null until show has run. Dismissing it triggers
		// InterstitialDismissListener.
		if (layer.dialog != null) {
			layer.dialog.dismiss();
		}
	}
}
