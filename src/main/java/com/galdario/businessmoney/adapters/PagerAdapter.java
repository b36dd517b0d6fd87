/*
 * Shows a swipeable strip of advertisement pages, one page per Advertisement in the list given at
 * construction. The constructor configures the shared ImageLoader, and instantiateItem inflates
 * each page, colours its background, loads the footer image and stores the Advertisement as the
 * page's tag. A tap runs the listener from onAdvClick, which reads that tag back and looks up the
 * ad's link by name. It then opens the link in a web view, or opens the subscription screen when
 * the link is empty.
 */
package com.galdario.businessmoney.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galdario.businessmoney.AppDelegate;
import com.galdario.businessmoney.R;
import com.galdario.businessmoney.activity.SubscriptionScreen;
import com.galdario.businessmoney.activity.WebViewActivity;
import com.galdario.businessmoney.constants.Constants;
import com.galdario.businessmoney.model.Advertisement;
import com.galdario.businessmoney.model.DynamicText;
import com.galdario.businessmoney.model.PdfInfo;
import com.galdario.businessmoney.util.Utility;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 *  PagerAdapter class to display advertisement images
 *  setting onclick on each, item and navigate to this link
 *  in WebView
 */
public class PagerAdapter extends android.support.v4.view.PagerAdapter{

	int numPages = 0;
	FragmentActivity activity;
	Boolean isBillingSupported = false;
	ArrayList<Advertisement> lstAdvertisements;
	Context context;
	String advertisementId;
	PdfInfo objBrochure;
	Advertisement objAdv;
	Utility objUtility;
	private String url;
	public static DynamicText text;

	ImageLoader imageLoader;
	DisplayImageOptions imageOptions;

	public PagerAdapter(FragmentActivity act,
			ArrayList<Advertisement> advertisements,Context context) {
		this.activity = act;
		numPages = advertisements.size();
		this.lstAdvertisements = advertisements;
		this.context=context;

		// Images are cached on disk under an app-owned directory named MyFolderCache, with file
		// names made from the hash code of each image URL and no size limit on the cache.
		File cacheDir = StorageUtils.getOwnCacheDirectory(this.context,"MyFolderCache"); 
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.context)
				.imageDownloader(new BaseImageDownloader(this.context))
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.build();
		// Initialize ImageLoader with configuration.
		this.imageLoader=ImageLoader.getInstance();
		imageLoader.init(config);
		// Loading, empty-URL and failed images all show the loader drawable; images are stretched
		// to fill the target view and are cached on disk but not in memory.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loader) // resource or drawable
				.showImageForEmptyUri(R.drawable.loader) // resource or
															// drawable
				.showImageOnFail(R.drawable.loader) // resource or drawable
				.resetViewBeforeLoading(false) // default
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheOnDisk(true)
				.cacheInMemory(false)
				.build();
	}
	@Override
	public int getCount() {
		return lstAdvertisements.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so a page matches its
		// key only by identity.
		return view == object;
	}

	/**
	 * Create the page for the given position
	 */
	@SuppressLint("NewApi") 
	@Override
	public View instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View mainView = inflater.inflate(R.layout.advertisement_layout,container, false);
		objAdv  = new Advertisement();
		objAdv =lstAdvertisements.get(position);
		ImageView img = (ImageView) mainView.findViewById(R.id.imgThumbnail);
		if (lstAdvertisements.get(position) != null) {
		//set the background color (six hex digits without '#')
		if(lstAdvertisements.get(position).getImageBackground().length()==6) {
			// The background string must be exactly six characters, read as hex RGB without the
			// '#'; for example "FF8800" becomes "#FF8800", and any other length keeps the layout's
			// own background.
			mainView.setBackgroundColor(Color.parseColor("#" + lstAdvertisements.get(position).getImageBackground()));
		}
		// Only ads of type "FooterAdvertisement" get an image, loaded from a fixed server folder
		// with the ad's name appended.
		if(lstAdvertisements.get(position).getType().equals("FooterAdvertisement")) {
			ImageView adFooterImage = (ImageView) mainView.findViewById(R.id.imgThumbnail);
			imageLoader.displayImage("http://magazine-portal.example/version5//advertisementImages/8c8b279fa9e7ed68b387b80861223f1c/"+lstAdvertisements.get(position).getName(), adFooterImage, imageOptions);
			adFooterImage.setTag(lstAdvertisements.get(position));
		}
		// This Advertisement tag is what the click listener reads back to find which ad was
		// tapped.
		mainView.setTag(lstAdvertisements.get(position));
		mainView.setOnClickListener(onAdvClick());		
	}		
		// The page must be added to the container before it is returned, as the PagerAdapter
		// contract for instantiateItem requires.
		container.addView(mainView);
		return mainView;
	}

	/**
	 * Remove a page for the given position
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private View.OnClickListener onAdvClick() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if( ((AppDelegate)context.getApplicationContext()).isNetworkAvailable(context))
				{
					//navigate to the advertisement URL
					Advertisement objAdv = (Advertisement) v.getTag();
					//finding url of the advertisement 
					if (lstAdvertisements != null) {
						// Every ad whose name equals the tapped ad's name overwrites url and
						// advertisementId, so with duplicate names the last one in the list wins.
						for (int i = 0, j = lstAdvertisements.size(); i < j; i++) {
							Advertisement advertisement = lstAdvertisements.get(i);
							if(advertisement.getName().equals(objAdv.getName())) {
								url = advertisement.getImageURL();
								advertisementId=advertisement.getId();
							}
						}
					}
					// A non-empty URL opens WebViewActivity with the URL and ad id as extras;
					// FLAG_ACTIVITY_CLEAR_TOP brings a WebViewActivity already in the task to the
					// front and clears the activities above it.
					if (url != null && !url.equals("")) {
						Intent intent = new Intent();
						intent.putExtra("url", url);
						intent.putExtra("id", advertisementId);						
						intent.setClass(context, WebViewActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
					}
																	
					else if(url != null && url.equals("") && Constants.isSubscription) {
						// This branch runs only for an empty URL while Constants.isSubscription is
						// set; a null URL matches neither branch, and the tap does nothing.
						if( ((AppDelegate)context.getApplicationContext()).isNetworkAvailable(context)) {					
							if(com.galdario.businessmoney.activity.CustomPDFViewerActivity.isBillingSupported){
								Intent intent = new Intent(context,SubscriptionScreen.class);
								// The subscription and login labels are forwarded only when the
								// static text has been set; otherwise SubscriptionScreen starts
								// without these extras.
								if(text!=null) {
									intent.putExtra("SubscriptionText1", text.getSubscriptionText1());
									intent.putExtra("SubscriptionText2", text.getSubscriptionText2());
									intent.putExtra("LoginText1", text.getLoginText1());
									intent.putExtra("LoginText2", text.getLoginText2());
									intent.putExtra("UserName",text.getUsernameLabel());
									intent.putExtra("Password", text.getPasswordLabel());
									intent.putExtra("ForgotPasswordUrl", text.getForgotPasswordUrl());
								}
								context.startActivity(intent);
							}
							else {
								complain(context.getResources().getString(R.string.billingError));
							}
						}else {
							Utility.alert("Network connection not available.", context);
						}	
					}
			    }
			}
		};	
	}	
	void complain(String message) {
		Utility.alert("Error: " + message, context);
	}
	/**
	 * Loads the image
	 */
	public  Bitmap loadImage(File imagePath) {
		// When the file exists, BitmapFactory can still return null if it cannot decode the file.
		if (imagePath.exists()) {
			return BitmapFactory.decodeFile(imagePath.getAbsolutePath());
		} else {
			return null;
		}
	}
}
