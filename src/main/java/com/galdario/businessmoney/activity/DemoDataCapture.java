/*
 * Reuses the data-capture layout as a demo, hiding the registration text and the linear2 section.
 * A touch on the close image hides the soft keyboard.
 */
package com.galdario.businessmoney.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdario.businessmoney.R;

public class DemoDataCapture extends AppCompatActivity {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.galdario.businessmoney.R.layout.new_datacapture);
		TextView tv=(TextView)findViewById(R.id.txtRegistration2);
		tv.setVisibility(View.GONE);
		LinearLayout ll=(LinearLayout)findViewById(R.id.linear2);
		ll.setVisibility(View.GONE);
		ImageView img=(ImageView)findViewById(R.id.close_button);
		img.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				hideKeyboard();
				// Returning true consumes every touch event on the image, so no click listener on
				// it would receive them.
				return true;
			}
		});
	}

	/**
	 * The window token comes from the focused view. With nothing focused, the keyboard is left as
	 * it is.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		//Find the currently focused view, so we can grab the correct window token from it.
		View view = getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
