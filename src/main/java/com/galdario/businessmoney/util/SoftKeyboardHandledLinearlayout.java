/*
 * LinearLayout that tells a listener when the soft keyboard appears or disappears. It infers
 * "shown" when a measure pass offers less height than the view now has. It infers "hidden" when
 * Back is pressed before the input method consumes the key. isKeyboardShown makes each transition
 * fire its callback once. The listener is called without a null check, so it must be set before
 * the first transition.
 */
package com.galdario.businessmoney.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

public class SoftKeyboardHandledLinearlayout extends LinearLayout {

	private SoftKeyboardVisibilityChangeListener listener;
	private boolean isKeyboardShown;

	public SoftKeyboardHandledLinearlayout(Context context) {
		super(context);
	}

	public SoftKeyboardHandledLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public SoftKeyboardHandledLinearlayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Runs before the IME sees the key, so Back is seen even while it is about to close the
	 * keyboard. Only a shown-to-hidden change fires onSoftKeyboardHide, and the event always
	 * continues to the parent.
	 */
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			if (isKeyboardShown) {

				isKeyboardShown = false;
				listener.onSoftKeyboardHide();
			}
		}
		return super.dispatchKeyEventPreIme(event);
	}

	/**
	 * A proposed height below the current one means the window was resized for the keyboard. For
	 * example, a height of 1200 with a proposed 700 sets the flag and calls onSoftKeyboardShow
	 * once; later passes at 700 do nothing.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		final int proposedheight = View.MeasureSpec.getSize(heightMeasureSpec);
		final int actualHeight = getHeight();

		if (actualHeight > proposedheight && !isKeyboardShown) {

			isKeyboardShown = true;// code for keyboard is shown
			listener.onSoftKeyboardShow();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setOnSoftKeyboardVisibilityChangeListener(
			SoftKeyboardVisibilityChangeListener listener) {
		this.listener = listener;
	}

	public interface SoftKeyboardVisibilityChangeListener {

		public void onSoftKeyboardShow();

		public void onSoftKeyboardHide();
	}
}
