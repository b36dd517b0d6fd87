package com.galdario.businessmoney.util;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Static helpers for blank checks and for trimming or rendering text in Android text views.
 */
public class TextUtil {

	/**
	 * Whitespace-only strings count as null, so "  " returns true.
	 */
	public static boolean isNull(String value) {

		return value == null || value.trim().length() <= 0;

	}

	public static String getText(EditText editText) {

		return editText.getText().toString().trim();

	}

	/**
	 * A blank value clears the view. Otherwise the trimmed text, or the parsed HTML, is shown and
	 * subpixel rendering is added to the existing paint flags.
	 */
	public static void setText(Context context, TextView textViewName,
			String value, boolean isHtml) {

		if (isNull(value)) {
			textViewName.setText("");
		} else {
			if (isHtml) {
				textViewName.setText(Html.fromHtml(value));
			} else {
				textViewName.setText(value.trim());
			}

			textViewName.setPaintFlags(textViewName.getPaintFlags()
					| Paint.SUBPIXEL_TEXT_FLAG);
		}
	}
}
