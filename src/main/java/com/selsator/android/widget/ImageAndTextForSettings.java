package com.selsator.android.widget;

/**
 * One cell of a settings/"more" grid: a drawable and a string resource.
 */
public class ImageAndTextForSettings {

	private int icon;
	private int text;

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getText() {
		return text;
	}

	public void setText(int text) {
		this.text = text;
	}
}
