/*
 * Shows one ImageView per entry of a list of image names in a ViewPager. The two placeholder names
 * are decoded from the app's assets, and every other string is decoded as a file path. Each page
 * is built afresh in instantiateItem, added to the container and returned as its own key.
 * isViewFromObject compares that key by identity, and destroyItem removes the same view.
 */
package com.galdario.businessmoney.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galdario.businessmoney.model.PdfInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Pages through the preview images of an edition. "preview.png" and
 * "internetImage.png" are the bundled placeholders in assets.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private Context context;
	/**
	 * Page sources in order; the list's size is the page count, so an empty list gives no pages.
	 */
	private ArrayList<String> images;

	public ViewPagerAdapter(Context context, ArrayList<String> images, PdfInfo pdfInfo) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		String image = images.get(position);
		Bitmap bitmap = null;
		// Matching is exact and case-sensitive, so "Preview.png" would go to decodeFile instead.
		if (image.equals("preview.png") || image.equals("internetImage.png")) {
			try {
				InputStream in = context.getAssets().open(image);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				// A failed open leaves bitmap null, so the page shows as an empty ImageView
				// instead of failing.
				Log.e("ViewPagerAdapter", "asset " + image, e);
			}
		} else {
			// decodeFile returns null for a path it cannot decode, which again gives an empty
			// page.
			bitmap = BitmapFactory.decodeFile(image);
		}
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageBitmap(bitmap);
		container.addView(imageView);
		// Returning the view itself is what lets isViewFromObject match by identity and
		// destroyItem cast the key back to a View.
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
