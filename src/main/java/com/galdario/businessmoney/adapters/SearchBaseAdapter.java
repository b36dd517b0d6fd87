/*
 * Fills a search-results list with one row per matching PDF page, showing title, issue date, page
 * number, a thumbnail and a snippet with the search term highlighted. The constructor reads screen
 * metrics and the tablet flag, then calls ImageLoader.init twice, once with memory-cache settings
 * and once with a plain downloader configuration, and keeps the shared instance for thumbnails.
 * getView binds each row through a view holder and passes the row's matching text to spanText,
 * which takes the term from the static SearchableActivity.searchStr.
 */
package com.galdario.businessmoney.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdario.businessmoney.R;
import com.galdario.businessmoney.activity.SearchableActivity;
import com.galdario.businessmoney.model.SearchPdf;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchBaseAdapter extends BaseAdapter {
	LayoutInflater inflater;
	Context context;
	ArrayList<SearchPdf.AllSearchPdf> myList;
	private int height = 0;
	private int width = 0;
	public int indexValue;
	private DisplayImageOptions imageOptions;
	private ImageLoaderConfiguration config;
	private ImageLoader imageLoader;
	private boolean isTablet = false;
 

	public SearchBaseAdapter(Context context,ArrayList<SearchPdf.AllSearchPdf> myList) {
		this.myList = myList;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		height = context.getResources().getDisplayMetrics().heightPixels;
		width = context.getResources().getDisplayMetrics().widthPixels;
		isTablet = context.getResources().getBoolean(R.bool.isTablet);
		// Loader threads run at NORM_PRIORITY - 2, that is priority 3. The memory cache is capped
		// at 2 * 1024 * 1024 = 2 MiB, each image is kept in memory at one size only, and LIFO
		// order loads the most recently requested images first.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
		.memoryCacheSize(2 * 1024 * 1024).denyCacheImageMultipleSizesInMemory()
		.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
		.build();
		// Initialize ImageLoader with
		// configuration.
		ImageLoader.getInstance().init(configuration);

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.imageDownloader(new BaseImageDownloader(context)).build();

		// Initialize ImageLoader with configuration.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

		// Create default options which will be used for every
		// displayImage(...) call if no options will be passed to this method
		imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no_image)
		.showStubImage(R.drawable.loader_galdario).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public SearchPdf.AllSearchPdf getItem(int location) {
		return myList.get(location);

	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	private class MyViewHolder {
		TextView tvTitle, tvDesc,tvIssue,tvPageNo;
		ImageView ivIcon;

		public MyViewHolder(View item) {
			tvTitle = (TextView) item.findViewById(R.id.magName);
			tvDesc = (TextView) item.findViewById(R.id.tvDesc);
			ivIcon = (ImageView) item.findViewById(R.id.searchThumbImage);
			tvIssue=(TextView) item.findViewById(R.id.issueNo);
			tvPageNo=(TextView) item.findViewById(R.id.pageNo);
		}
	}	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder mViewHolder;
		// A row is inflated only when no recycled view is offered; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_list_layout, parent, false);
			mViewHolder = new MyViewHolder(convertView);
			convertView.setTag(mViewHolder);		
		} else {
			mViewHolder = (MyViewHolder) convertView.getTag();			
		}
		SearchPdf.AllSearchPdf currentListData = getItem(position);		
		mViewHolder.tvPageNo.setText("Page "+currentListData.pageNo);
		SpannableStringBuilder str=spanText(currentListData.matchingValue);
		mViewHolder.tvDesc.setText(str);
		mViewHolder.tvTitle.setText(currentListData.name);
		// The row's data object is attached to the title view as its tag.
		mViewHolder.tvTitle.setTag(currentListData);
		mViewHolder.tvIssue.setText(currentListData.issueDate);
		// The thumbnail URL is a fixed server folder followed by the row's thumbImageName.
		imageLoader.displayImage(
				"http://magazine-portal.example/version5//pdf/8c8b279fa9e7ed68b387b80861223f1c/thumbnail/android/"+currentListData.thumbImageName,
				mViewHolder.ivIcon, imageOptions);
		return convertView;
	}

	public SpannableStringBuilder spanText(String str) {
		// The search term must hold at least one character, because its first character is taken
		// for the capitalised form. Three literal forms are tried in turn: all lower case, all
		// upper case, then first letter upper and the rest lower, so "tAx" gives "tax", "TAX" and
		// "Tax". Text in str such as "tAX" matches none of them.
		String search=SearchableActivity.searchStr.toLowerCase();
		String caps=search.toUpperCase();
		String camel=search.substring(0, 1).toUpperCase()+search.substring(1).toLowerCase();
		Pattern pattern = Pattern.compile(Pattern.quote(search)); 
		Matcher matcher = pattern.matcher(str);
		int startval = 0, endVal = 0;
		boolean isFound=false;
		// Each while loop runs to the end, so the span marks the last match of the first form that
		// is found; for example, the term "tax" in "Tax rates: tax" matches in lower case at 11 to
		// 14, and the leading "Tax" is not marked.
		while (matcher.find()) {
			System.out.println("Found " + search + " at index "
					+ matcher.start() + " - " + (matcher.end() - 1));
			startval = matcher.start();
			endVal = matcher.end();
			if (endVal!=0 )
				isFound=true;				
		}
		if(!isFound) {
			pattern = Pattern.compile(Pattern.quote(caps)); 
			matcher = pattern.matcher(str);
			while (matcher.find()) {
				System.out.println("Found " + caps + " at index "
						+ matcher.start() + " - " + (matcher.end() - 1));
				startval = matcher.start();
				endVal = matcher.end();	
				if (endVal!=0 )
					isFound=true;	
			}
			if(!isFound) {
				pattern = Pattern.compile(Pattern.quote(camel)); 
				matcher = pattern.matcher(str);
				while (matcher.find()) {
					System.out.println("Found " + camel+ " at index "
							+ matcher.start() + " - " + (matcher.end() - 1));
					startval = matcher.start();
					endVal = matcher.end();				
				}
			}
		}
		// When no form matches, start and end stay 0, so both spans cover an empty range and no
		// characters are highlighted; otherwise the match is coloured red (255, 0, 0) and set in
		// bold.
		SpannableStringBuilder s=new SpannableStringBuilder(str);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(255,0,0));
		StyleSpan bss=new StyleSpan(Typeface.BOLD);
		s.setSpan(colorSpan, startval, endVal,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		s.setSpan(bss, startval, endVal, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return  s; 
	}
}
