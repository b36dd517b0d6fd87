package com.galdario.businessmoney.model;

import android.graphics.drawable.Drawable;

/**
 * Model class for a footer advertisement image stored on the device, as it scrolls in the footer.
 */
public class ScrollingAdds {

	private Drawable draw;
	private String imageName;
	private String url;
	private int height;
	private int width;

	public void setDraw(Drawable draw) {
		this.draw = draw;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
