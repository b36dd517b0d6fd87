/*
 * Keeps downloaded editions in a SQLite table "magazines", one row per productId, and appends
 * failed subscription updates to "subscriptionFailed". addMagazines writes a row and replaces any
 * row with the same productId. getMagazines rebuilds a PdfInfo from every row, reading columns in
 * MAGAZINE_COLUMNS order, and deleteMagazine removes a row by productId. SQLiteOpenHelper creates
 * both tables on the first database access.
 */
package com.galdario.businessmoney.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import com.galdario.businessmoney.model.PdfInfo;

import java.util.ArrayList;

/**
 * Stores the downloaded editions (My Library) and the subscriptions that the server failed to record.
 */
public class AppDBManager extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "AppDB";
	private static final int DATABASE_VERSION = 1;
	/**
	 * The insert and the select share this order; getMagazines reads by index, so reordering it
	 * shifts every cursor index.
	 */
	private static final String MAGAZINE_COLUMNS = "productId, name, identifier, modifiedDate, issueDate, "
			+ "thumbImageName, category, pdfFilePath, absolutePath, path, isZip, isEncrypted";

	public AppDBManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE magazines (productId TEXT PRIMARY KEY, name TEXT, identifier TEXT, "
				+ "modifiedDate TEXT, issueDate TEXT, thumbImageName TEXT, category TEXT, pdfFilePath TEXT, "
				+ "absolutePath TEXT, path TEXT, isZip INTEGER, isEncrypted INTEGER)");
		db.execSQL("CREATE TABLE subscriptionFailed (id INTEGER PRIMARY KEY AUTOINCREMENT, params TEXT, "
				+ "fromDate TEXT, toDate TEXT, isRestore INTEGER, sku TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addMagazines(PdfInfo pdfInfo) {
		// Saving the same productId twice leaves one row with the newer values. Booleans are
		// stored as 1 or 0.
		getWritableDatabase().execSQL("INSERT OR REPLACE INTO magazines (" + MAGAZINE_COLUMNS
				+ ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{
				pdfInfo.getProductId(), pdfInfo.getName(), pdfInfo.getIdentifier(), pdfInfo.getModifiedDate(),
				pdfInfo.getIssueDate(), pdfInfo.getThumbImageName(), pdfInfo.getCategory(),
				pdfInfo.getPdfFileServerPath(), pdfInfo.getAbsolutePath(), pdfInfo.getPath(),
				pdfInfo.getIsZip() ? 1 : 0, pdfInfo.isEncrypted() ? 1 : 0});
	}

	public ArrayList<PdfInfo> getMagazines() {
		ArrayList<PdfInfo> magazines = new ArrayList<PdfInfo>();
		Cursor cursor = getReadableDatabase().rawQuery("SELECT " + MAGAZINE_COLUMNS + " FROM magazines", null);
		while (cursor.moveToNext()) {
			PdfInfo pdfInfo = new PdfInfo();
			pdfInfo.setProductId(cursor.getString(0));
			pdfInfo.setName(cursor.getString(1));
			pdfInfo.setIdentifier(cursor.getString(2));
			pdfInfo.setFree(cursor.getString(2));
			pdfInfo.setModifiedDate(cursor.getString(3));
			pdfInfo.setIssueDate(cursor.getString(4));
			pdfInfo.setThumbImageName(cursor.getString(5));
			pdfInfo.setCategory(cursor.getString(6));
			// The stored path is Base64-encoded without line breaks before it is set on the
			// edition.
			pdfInfo.setPdfFilePath(Base64.encodeToString(cursor.getString(7).getBytes(), Base64.NO_WRAP));
			pdfInfo.setAbsolutePath(cursor.getString(8));
			pdfInfo.setPath(cursor.getString(9));
			pdfInfo.setIsZip(cursor.getInt(10) == 1);
			pdfInfo.setEncrypted(cursor.getInt(11) == 1);
			// Every row read back counts as downloaded.
			pdfInfo.setIsDownloaded(true);
			magazines.add(pdfInfo);
		}
		cursor.close();
		return magazines;
	}

	public void deleteMagazine(PdfInfo pdfInfo) {
		getWritableDatabase().execSQL("DELETE FROM magazines WHERE productId = ?",
				new Object[]{pdfInfo.getProductId()});
	}

	/**
	 * Rows get an auto-incremented id and are only ever appended here.
	 */
	public void insertSubscriptionFailedData(String params, String from, String to, boolean isRestore, String sku) {
		getWritableDatabase().execSQL("INSERT INTO subscriptionFailed (params, fromDate, toDate, isRestore, sku) "
				+ "VALUES (?, ?, ?, ?, ?)", new Object[]{params, from, to, isRestore ? 1 : 0, sku});
	}
}
