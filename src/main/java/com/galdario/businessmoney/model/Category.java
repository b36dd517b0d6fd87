/*
 * Holds a category id and name that travel between screens, either as a Parcelable intent extra or
 * through Java serialization. The parcel constructor reads the two strings in the order
 * writeToParcel writes them, so the two must change together.
 */
package com.galdario.businessmoney.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Model class for a category of editions, as listed in the right drawer.
 */
public class Category implements Parcelable, Serializable {

	public String categoryID;
	public String categoryName;

	public Category(String categoryID, String categoryName) {
		this.categoryID = categoryID;
		this.categoryName = categoryName;
	}

	protected Category(Parcel in) {
		categoryID = in.readString();
		categoryName = in.readString();
	}

	public static final Creator<Category> CREATOR = new Creator<Category>() {
		@Override
		public Category createFromParcel(Parcel in) {
			return new Category(in);
		}

		@Override
		public Category[] newArray(int size) {
			return new Category[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(categoryID);
		dest.writeString(categoryName);
	}
}
