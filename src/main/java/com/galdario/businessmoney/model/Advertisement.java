package com.galdario.businessmoney.model;

import java.io.Serializable;

/**
 * Model class for an advertisement of the publisher: a footer banner or a full-screen image.
 */
public class Advertisement implements Serializable {

	private String id;
	private String name;
	private String type;
	private String imageURL;
	private String imageBackground;

	public Advertisement() {
	}

	public Advertisement(String id, String name, String type, String imageURL, String imageBackground) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.imageURL = imageURL;
		this.imageBackground = imageBackground;
	}

	/** Identifier sent on with a click. */
	public String getId() {
		return id;
	}

	/** File name of the image, on the server and on disk. */
	public String getName() {
		return name;
	}

	/** "FooterAdvertisement" or "Fullscreen". */
	public String getType() {
		return type;
	}

	/** Link opened on a tap; "" means the subscription screen. */
	public String getImageURL() {
		return imageURL;
	}

	/** Background colour of the image, or " " for none. */
	public String getImageBackground() {
		return imageBackground;
	}
}
