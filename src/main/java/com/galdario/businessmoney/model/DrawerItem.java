/*
 * Plain holder for one drawer entry: an image id, a title and an item id, all public and mutable.
 */
package com.galdario.businessmoney.model;

/**
 * Model class for drawer items
 */
public class DrawerItem {
	
	public int     mImageId;
	public String mTitle;
	public int     mItemId;
	
	public DrawerItem(int imageId,String title,int itemId){
		mImageId=imageId;
		mTitle=title;
		mItemId=itemId;
	}

}
