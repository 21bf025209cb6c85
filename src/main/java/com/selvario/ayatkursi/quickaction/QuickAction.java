/*
 * Builds a popup menu of text items laid out in one LinearLayout row or column and shown below an
 * anchor view. Each addActionItem call appends a TextView whose click reports its position and
 * action id to the listener, if one is set, and then closes the popup. The listener is read at
 * click time, so it may be set before or after the items are added.
 */
package com.selvario.ayatkursi.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Menu popup affiché sur une vue ; un clic sur un élément prévient le listener et ferme le menu.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final Context context;
	private final PopupWindow popup;
	private final LinearLayout track;
	private OnActionItemClickListener listener;

	/**
	 * @param orientation LinearLayout.HORIZONTAL (0) ou LinearLayout.VERTICAL (1)
	 */
	public QuickAction(Context context, int orientation) {
		this.context = context;
		track = new LinearLayout(context);
		track.setOrientation(orientation);
		track.setBackgroundColor(Color.DKGRAY);
		// The true flag makes the popup focusable; with a background drawable and outside touches
		// allowed, a tap outside the popup dismisses it.
		popup = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		popup.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem action) {
		// Read before addView, so the first item gets position 0, the second 1, and so on.
		final int pos = track.getChildCount();
		final int actionId = action.getActionId();
		TextView item = new TextView(context);
		item.setText(action.getTitle());
		item.setTextColor(Color.WHITE);
		item.setPadding(24, 16, 24, 16);
		item.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) listener.onItemClick(QuickAction.this, pos, actionId);
				popup.dismiss();
			}
		});
		track.addView(item);
	}

	/**
	 * @param animStyle 0 : sans animation, sinon une animation de fenêtre
	 */
	public void setAnimStyle(int animStyle) {
		// Any non-zero value selects the platform dialog animation; the value itself is never used
		// as a style id.
		popup.setAnimationStyle(animStyle == 0 ? 0 : android.R.style.Animation_Dialog);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		popup.showAsDropDown(anchor);
	}
}
