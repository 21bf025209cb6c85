/*
 * Stand-in for the ads SDK, which isn't rebuilt here: a banner that shows a plain placeholder
 * once loaded, and reports a click on it to the listener as onLeaveApplication, as a real ad does.
 */
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adListener != null) adListener.onLeaveApplication(AdView.this);
			}
		});
	}

	public void loadAd(AdRequest request) {
		setText("Ad");
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}
}
