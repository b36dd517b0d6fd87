/*
 * Builds a view that holds only the delete-mode button. Once the host activity exists, it fills
 * the host's list state: the "Category" and "PdfInfo" arguments are filtered by the host's
 * getResultArrayList into resultArrayList, and a new adapter shows that list in the host's
 * recyclerView. The host owns the grid and handles the clicks; the fragment hands it the button
 * and shows the button only when the host's isLibrary is set.
 */
package com.galdario.businessmoney.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galdario.businessmoney.R;
import com.galdario.businessmoney.model.Category;
import com.galdario.businessmoney.model.PdfInfo;

import java.util.ArrayList;

/**
 * Lists the editions of one category in the host MagazineListingActivity's grid.
 */
public class MagazineFragment extends Fragment {

	private ImageView btnInvokeDelete;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(getActivity());
		btnInvokeDelete = new ImageView(getActivity());
		btnInvokeDelete.setId(R.id.btnInvokeDelete);
		btnInvokeDelete.setImageResource(R.drawable.delete_closed);
		view.addView(btnInvokeDelete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MagazineListingActivity activity = (MagazineListingActivity) getActivity();
		Category category = getArguments().getParcelable("Category");
		ArrayList<PdfInfo> pdfInfos = (ArrayList<PdfInfo>) getArguments().getSerializable("PdfInfo");

		activity.category = category;
		activity.resultArrayList = activity.getResultArrayList(pdfInfos,
				category != null ? category.categoryName : "Display All");
		activity.libAdapter = activity.new RecyclerLibraryAdapter(activity, activity.resultArrayList);
		activity.recyclerView.setLayoutManager(activity.layoutManager);
		activity.recyclerView.setAdapter(activity.libAdapter);

		// The delete mode toggle, for My Library only
		activity.btnInvokeDelete = btnInvokeDelete;
		// The host gets the button reference so its click handler can switch delete mode.
		btnInvokeDelete.setOnClickListener(activity);
		btnInvokeDelete.setVisibility(activity.isLibrary ? View.VISIBLE : View.GONE);
	}
}
