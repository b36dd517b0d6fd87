// Stands in for MuPDF's PDF viewer, a renderer not rebuilt here: it shows the file it is asked to open
// (name, size, whether it starts with %PDF) and the page and search text it is given.
package com.artifex.mupdf.mini;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class DocumentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File file = new File(getIntent().getData().getPath());
		byte[] head = new byte[4];
		int read = 0;
		try {
			FileInputStream in = new FileInputStream(file);
			read = in.read(head);
			in.close();
		} catch (IOException e) {
			Log.e("DocumentActivity", "cannot open " + file, e);
		}
		String text = file.getName() + "\n" + file.length() + " bytes\nPDF: "
				+ (read == 4 && new String(head).equals("%PDF"));
		if (getIntent().hasExtra("pageno")) {
			text += "\nPage: " + getIntent().getIntExtra("pageno", 0);
		}
		if (getIntent().hasExtra("searchtext")) {
			text += "\nSearch: " + getIntent().getStringExtra("searchtext");
		}
		TextView view = new TextView(this);
		view.setText(text);
		setContentView(view);
	}
}
