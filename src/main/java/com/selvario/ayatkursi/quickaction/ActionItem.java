package com.selvario.ayatkursi.quickaction;

import android.graphics.drawable.Drawable;

/**
 * Un élément du menu QuickAction : identifiant, titre et icône (peut être null).
 */
public class ActionItem {
	private final int actionId;
	private final String title;
	private final Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}
}
