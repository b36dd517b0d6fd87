/*
 * Exercises the edition screens under Robolectric, with the catalogue loaded on the home screen
 * before each test. Downloads are driven from a cover, a tile preview, the listing and a search
 * result. Further tests cover failed downloads, an HTML preview gallery, a subscriber-only
 * edition, category filtering, the library and deletion, where the masthead is stored, the library
 * table and zip unpacking. Rows are reached by binding them through their grid's adapter and
 * reading the PdfInfo from each row's tag. Results are then checked on disk, in the database, in
 * the server's request log and in the viewer intent that is started. A stored PDF counts as
 * encrypted when it does not begin with the %PDF signature.
 */
package com.galdario.businessmoney;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdf.mini.DocumentActivity;
import com.galdario.businessmoney.activity.CustomPDFViewerActivity;
import com.galdario.businessmoney.activity.MagazineListingActivity;
import com.galdario.businessmoney.activity.SearchableActivity;
import com.galdario.businessmoney.db.AppDBManager;
import com.galdario.businessmoney.model.PdfInfo;
import com.galdario.businessmoney.util.Decompress;
import com.galdario.businessmoney.util.MyLibraryDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditionsTest extends AppTest {

	/**
	 * Folder where downloaded editions are written; file names join the edition name and its
	 * product number, as in SpringMarkets101.pdf.
	 */
	private static final String PDF = DATA + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/";
	/**
	 * Prefix of edition file URLs, as the server's request log records them.
	 */
	private static final String ISSUES = "http://publisher.example/version5/pdf/8c8b279fa9e7ed68b387b80861223f1c/issues/";

	private CustomPDFViewerActivity home;

	@Before
	public void loadCatalogue() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Runs after the base class's reset, so each test starts with an empty data folder and a
		// freshly loaded catalogue.
		home = home();
	}

	private static RecyclerView grid(Activity activity) {
		// A listing screen keeps its grid under see_more_recycler_view, and the home screen under
		// homeRecyclerView.
		return (RecyclerView) activity.findViewById(activity instanceof MagazineListingActivity
				? R.id.see_more_recycler_view : R.id.homeRecyclerView);
	}

	private static List<String> names(RecyclerView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
			// Names come back in adapter order; a row whose tag is not a PdfInfo would throw
			// ClassCastException.
			names.add(((PdfInfo) bind(grid, i).getTag()).getName());
		}
		return names;
	}

	private static boolean plainPdf(File file) throws Exception {
		byte[] head = new byte[4];
		FileInputStream in = new FileInputStream(file);
		int read = in.read(head);
		in.close();
		// Only a file that yields four bytes spelling "%PDF" passes; a 3-byte file reads 3 and
		// returns false.
		return read == 4 && new String(head, "US-ASCII").equals("%PDF");
	}

	private static void assertStoredEncrypted(File file) throws Exception {
		assertTrue(file + " stored", file.length() > 0);
		// Checking the length first stops an empty file from passing as encrypted just because it
		// lacks the signature.
		assertFalse(file + " encrypted", plainPdf(file));
	}

	/** Waits for the preview dialog's pager and returns its pages. */
	private static ViewPager preview() throws Exception {
		final ViewPager pager = (ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.cover);
		// The pager's adapter is set only once the preview has loaded, asynchronously.
		waitFor(() -> pager.getAdapter() != null);
		return pager;
	}

	private static Bitmap page(ViewPager pager, int position) {
		// Calling instantiateItem directly builds the page's ImageView; with ViewPagerAdapter this
		// also adds it to the pager.
		ImageView page = (ImageView) pager.getAdapter().instantiateItem(pager, position);
		// A page whose bitmap failed to decode has no drawable, so this line throws instead of
		// returning null.
		return ((BitmapDrawable) page.getDrawable()).getBitmap();
	}

	/** Waits for the viewer stand-in to be started on the decrypted copy, and returns its intent. */
	private static Intent viewer(Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		// A one-element array lets the lambda keep the intent it reads, since
		// getNextStartedActivity hands each intent out only once and lambdas capture only
		// effectively final locals.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(DocumentActivity.class.getName(), started[0].getComponent().getClassName());
		// The viewer is opened on a decrypted copy named tempdecoded.pdf in the files folder,
		// never on the stored file.
		File decoded = new File(from.getFilesDir(), "tempdecoded.pdf");
		assertEquals(decoded.getPath(), started[0].getData().getPath());
		// The copy must begin with %PDF, while the stored original must not.
		assertTrue(plainPdf(decoded));
		return started[0];
	}

	private void downloadSpringMarketsFromTheCover() throws Exception {
		// Tapping the cover of the first tile downloads directly, with no preview dialog.
		bind(grid(home), 0).findViewById(R.id.viewCover).performClick();
		// The download-count report is sent only after a completed download, so it marks the end
		// of the download.
		waitFor(() -> count("updateDownloadCount " + guid()) == 1);
	}

	private MagazineListingActivity listing(int button) {
		home.findViewById(button).performClick();
		// Built from the intent that home started, so the listing receives the extras for the
		// button that was tapped.
		return Robolectric.buildActivity(MagazineListingActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
	}

	@Test
	public void theFreePdfCoverDownloadsEncryptedIsRecordedCountedAndViewOpensIt() throws Exception {
		downloadSpringMarketsFromTheCover();
		assertStoredEncrypted(new File(PDF + "SpringMarkets101.pdf"));
		// The reported path is the server's file URL, SpringMarkets.pdf, not the local name with
		// its number.
		assertTrue(server.requests().contains("updateDownloadCount " + guid() + " " + ISSUES + "SpringMarkets.pdf"));
		List<PdfInfo> library = new AppDBManager(home).getMagazines();
		// Expected row: product 101, not a zip, stored at the path above.
		assertEquals("101 false " + PDF + "SpringMarkets101.pdf",
				library.get(0).getProductId() + " " + library.get(0).getIsZip() + " " + library.get(0).getAbsolutePath());

		View cover = bind(grid(home), 0);
		// After the download the cover reads "VIEW", and a second tap opens the viewer instead of
		// downloading again.
		assertEquals("VIEW", ((TextView) cover.findViewById(R.id.viewCover)).getText().toString());
		cover.findViewById(R.id.viewCover).performClick();
		viewer(home);
	}

	@Test
	public void aTilePreviewPagesThroughItsImagesAndDownloadsTheFreeZip() throws Exception {
		bind(grid(home), 1).performClick();
		ViewPager pager = preview();
		// Tile 1 has two preview images, and the second one decodes to 4 pixels wide.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(4, page(pager, 1).getWidth());

		Button download = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.download);
		download.performClick();
		waitFor(() -> count("updateDownloadCount " + guid() + " " + ISSUES + "SummerMoney.zip") == 1);
		assertEquals("View", download.getText().toString());
		assertStoredEncrypted(new File(PDF + "SummerMoney/SummerMoney.pdf"));
		// The zip is removed after unpacking, and the PDF lives in a folder named after the
		// edition.
		assertFalse(new File(PDF + "SummerMoney.zip").exists());
		PdfInfo stored = new AppDBManager(home).getMagazines().get(0);
		// Product 102 is recorded as a zip edition.
		assertEquals("102 true", stored.getProductId() + " " + stored.getIsZip());
		// the free edition, now downloaded, is not labelled "Paid"
		assertEquals(View.GONE, bind(grid(home), 1).findViewById(R.id.freePaid).getVisibility());
	}

	@Test
	public void aDownloadTheServerAnswersNotFoundIsNeitherRecordedNorMarkedDownloaded() throws Exception {
		((PdfInfo) bind(grid(home), 0).getTag()).setPdfFilePath(Base64.getEncoder().encodeToString((ISSUES + "Missing.pdf").getBytes("UTF-8")));
		// The file path was set above in Base64, the encoding the edition's path is kept in, so
		// this tap requests a file that the server lacks.
		bind(grid(home), 0).findViewById(R.id.viewCover).performClick();
		// the download's progress dialog is an alert too: wait for the one after it
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// The failure appears as an alert titled "File Not Found".
		assertEquals("File Not Found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(new AppDBManager(home).getMagazines().isEmpty());
		// The cover keeps offering "DOWNLOAD" because nothing was recorded.
		assertEquals("DOWNLOAD", ((TextView) bind(grid(home), 0).findViewById(R.id.viewCover)).getText().toString());
		assertEquals(0, count("updateDownloadCount " + guid()));
	}

	@Test
	public void aPreviewWithAnHtmlGalleryLoadsTheGalleryFileInTheWebView() throws Exception {
		// A one-entry zip holding ImageGallery.html serves as the preview, given by a file URI in
		// Base64.
		File zip = new File(DATA, "gallery.zip");
		zip.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("ImageGallery.html"));
		out.write("<html><body><img src=\"p1.png\"></body></html>".getBytes("UTF-8"));
		out.close();
		((PdfInfo) bind(grid(home), 1).getTag()).setPreviewURL(Base64.getEncoder().encodeToString(zip.toURI().toString().getBytes("UTF-8")));
		bind(grid(home), 1).performClick();
		final WebView gallery = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.cover_webview);
		// loadUrl runs after the gallery is fetched and unpacked, so the URL is polled for.
		waitFor(() -> shadowOf(gallery).getLastLoadedUrl() != null);
		Uri url = Uri.parse(shadowOf(gallery).getLastLoadedUrl());
		assertEquals("file", url.getScheme());
		// The gallery is unpacked under Preview/102, the product number of tile 1, in the files
		// folder.
		assertEquals(new File(home.getFilesDir(), "pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/Preview/102/ImageGallery.html"),
				new File(url.getPath()));
		assertTrue(new File(url.getPath()).exists());
	}

	@Test
	public void aSubscribeOnlyEditionWithoutPreviewShowsThePlaceholderAndIsForSubscribersOnly() throws Exception {
		// Tile 3 has no preview images, so its pager gets only the "preview.png" placeholder.
		bind(grid(home), 3).performClick();
		ViewPager pager = preview();
		assertEquals(1, pager.getAdapter().getCount());
		// sameAs compares pixels, which shows that the page is the bundled placeholder asset.
		assertTrue(page(pager, 0).sameAs(BitmapFactory.decodeStream(home.getAssets().open("preview.png"))));

		ShadowDialog.getLatestDialog().findViewById(R.id.download).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Tapping download on a subscriber-only edition shows this message instead of downloading.
		assertEquals("This edition is only available to subscribers", shadowOf(alert).getMessage().toString());
		// The count staying at 0 shows that no download took place.
		assertEquals(0, count("updateDownloadCount " + guid()));
	}

	@Test
	public void theListingPreviewsAnEditionAndOpensADownloadedOne() throws Exception {
		downloadSpringMarketsFromTheCover();
		MagazineListingActivity listing = listing(R.id.tvHomeCategories);
		RecyclerView grid = grid(listing);
		// The listing keeps catalogue order, so the third row is Autumn Ventures.
		assertEquals("Autumn Ventures", names(grid).get(2));

		bind(grid, 2).performClick();
		// Tapping an edition that has not been downloaded opens its two-image preview.
		assertEquals(2, preview().getAdapter().getCount());

		bind(grid, 0).performClick();
		// Row 0 is Spring Markets, downloaded above, so a tap opens the viewer directly.
		viewer(listing);
	}

	@Test
	public void aSearchResultPreviewsItsEditionOrOpensTheDownloadedOneAtItsPage() throws Exception {
		downloadSpringMarketsFromTheCover();
		SearchableActivity search = search(home, "dividend");
		final ListView list = (ListView) search.findViewById(R.id.searchList);
		waitFor(() -> list.getAdapter() != null);

		// getView builds the row; result 1 has not been downloaded, so it opens a preview.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(2, preview().getAdapter().getCount());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The hit's page reaches the viewer as the "pageno" extra; a missing extra would read 0
		// and fail.
		assertEquals(2, viewer(search).getIntExtra("pageno", 0));
	}

	private static List<String> choose(MagazineListingActivity listing, String category) throws Exception {
		// This button opens the right-hand drawer that lists the categories.
		listing.findViewById(R.id.layout_view).performClick();
		ListView drawer = (ListView) listing.findViewById(R.id.right_drawer);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			View row = drawer.getAdapter().getView(i, null, drawer);
			if (((TextView) row.findViewById(R.id.tvTitle)).getText().toString().equals(category)) {
				// Every row whose title matches is clicked; with no match the grid stays
				// unfiltered.
				drawer.performItemClick(row, i, i);
			}
		}
		// The condition holds at once, so waitFor skips its loop and only idles the main looper
		// once, letting the filter take effect.
		waitFor(() -> true);
		return names(grid(listing));
	}

	@Test
	public void theListingSavesTheMastheadWhereItReadsIt() throws Exception {
		final ImageView logo = (ImageView) listing(R.id.tvHomeCategories).findViewById(R.id.galdarioLogo);
		// The logo appears only after the masthead has been fetched and saved.
		waitFor(() -> logo.getDrawable() != null);
		// With storage mounted, the masthead is saved in a Masthead folder beside the editions.
		assertTrue(new File(DATA + "/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/Masthead/masthead.png").length() > 0);
		// with no external storage, the files folder
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		final ImageView unmounted = (ImageView) listing(R.id.tvHomeCategories).findViewById(R.id.galdarioLogo);
		waitFor(() -> unmounted.getDrawable() != null);
		// Unmounted, the masthead goes to the files folder, which is also where the listing reads
		// it from.
		assertTrue(new File(home.getFilesDir(), "masthead.png").length() > 0);
	}

	/** Taps the download button of the preview dialog that is open. */
	private static Button download() throws Exception {
		// Waiting for the pager first makes sure the dialog has finished loading before its button
		// is tapped.
		preview();
		Button download = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.download);
		download.performClick();
		return download;
	}

	@Test
	public void theListingDownloadsTheFreeZipUnpackedEncryptedAndRecorded() throws Exception {
		RecyclerView grid = grid(listing(R.id.tvHomeCategories));
		// The listing shows Summer Money, the zip edition, second.
		assertEquals("Summer Money", names(grid).get(1));
		bind(grid, 1).performClick();
		Button download = download();
		waitFor(() -> count("updateDownloadCount " + guid() + " " + ISSUES + "SummerMoney.zip") == 1);
		assertEquals("View", download.getText().toString());
		assertStoredEncrypted(new File(PDF + "SummerMoney/SummerMoney.pdf"));
		assertFalse(new File(PDF + "SummerMoney.zip").exists());
		PdfInfo stored = new AppDBManager(home).getMagazines().get(0);
		assertEquals("102 true", stored.getProductId() + " " + stored.getIsZip());
	}

	@Test
	public void anEditionFileMissingOnTheServerIsReportedAndNotMarkedDownloaded() throws Exception {
		// The cached first edition is the object that the listing's row holds, as the equality
		// check below confirms, so the bad path reaches both screens.
		PdfInfo spring = CustomPDFViewerActivity.pdfInfoCache.get(0);
		spring.setPdfFilePath(Base64.getEncoder().encodeToString((ISSUES + "Missing.pdf").getBytes("UTF-8")));
		RecyclerView grid = grid(listing(R.id.tvHomeCategories));
		assertEquals(spring, bind(grid, 0).getTag());
		bind(grid, 0).performClick();
		// The same failure is checked from the listing first and then from search.
		assertNotDownloaded(spring, download());

		SearchableActivity search = search(home, "dividend");
		final ListView list = (ListView) search.findViewById(R.id.searchList);
		waitFor(() -> list.getAdapter() != null);
		// Search result 0 is Spring Markets, which now carries the bad path.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertNotDownloaded(spring, download());
	}

	private void assertNotDownloaded(PdfInfo edition, Button download) throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "File Not Found".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		// Clearing the recorded alerts makes the next wait see only a newer "File Not Found"
		// alert, not this one.
		ShadowAlertDialog.reset();
		assertFalse(edition.isDownloaded());
		assertEquals("Download", download.getText().toString());
		assertTrue(new AppDBManager(home).getMagazines().isEmpty());
		// A failed download sends no download-count report.
		assertEquals(0, count("updateDownloadCount " + guid()));
	}

	@Test
	public void aCategoryInTheRightDrawerListsItsEditionsAndFreeTheFreeOnes() throws Exception {
		MagazineListingActivity listing = listing(R.id.tvHomeCategories);
		// Ventures lists its three editions, and Free lists the five free ones, in catalogue
		// order.
		assertEquals(Arrays.asList("Autumn Ventures", "Winter Ledger", "Founders on Film"), choose(listing, "Ventures"));
		assertEquals(Arrays.asList("Spring Markets", "Summer Money", "Winter Ledger", "Money Talk", "Founders on Film"),
				choose(listing, "Free"));
	}

	@Test
	public void myLibraryListsTheDownloadedEditionsOpensThemAndDeletesOne() throws Exception {
		downloadSpringMarketsFromTheCover();
		// The library button opens the same listing screen, filled with downloaded editions only.
		MagazineListingActivity library = listing(R.id.tvHomeLibrary);
		RecyclerView grid = grid(library);
		assertEquals(Arrays.asList("Spring Markets"), names(grid));
		bind(grid, 0).performClick();
		viewer(library);

		// Shows the per-row delete controls, which are hidden until then.
		library.findViewById(R.id.btnInvokeDelete).performClick();
		View delete = bind(grid, 0).findViewById(R.id.list_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		final AppDBManager db = new AppDBManager(library);
		// Deletion finishes asynchronously, so the test waits until the table is empty.
		waitFor(() -> db.getMagazines().isEmpty());
		// The server is told of the deletion by guid and product number 101.
		assertTrue(server.requests().contains("deleteProduct " + guid() + " 101"));
		assertFalse(new File(PDF + "SpringMarkets101.pdf").exists());
		// The library's grid drops the row at once.
		assertEquals(0, grid.getAdapter().getItemCount());

		// back on the home screen, the deleted edition is offered for download again
		homeController.pause().resume();
		// On resume, home rebinds the grid, so the deleted edition is offered as "DOWNLOAD" again.
		assertEquals("DOWNLOAD", ((TextView) bind(grid(home), 0).findViewById(R.id.viewCover)).getText().toString());
		assertTrue(db.getMagazines().isEmpty());
	}

	@Test
	public void theLibraryTableStoresAnEditionOnceAndListsIt() throws Exception {
		PdfInfo edition = CustomPDFViewerActivity.pdfInfoCache.get(0);
		MyLibraryDatabase.createMyLibraryTable(home);
		MyLibraryDatabase.insertBrochureDetails(home, edition);
		// A second insert of the same edition must not add a row, so one stored row is expected.
		MyLibraryDatabase.insertBrochureDetails(home, edition);
		List<PdfInfo> stored = MyLibraryDatabase.getBrochureDetailsFromDB(home);
		assertEquals(1, stored.size());
		assertEquals("Spring Markets", stored.get(0).getName());
	}

	@Test
	public void decompressMakesTheFoldersOfNestedEntriesForAZipPathEndingInSlash() throws Exception {
		File zip = new File(DATA, "pages.zip");
		zip.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// Holds a folder entry, a nested file whose own "pages/big/" folder has no entry, and a
		// top-level file.
		out.putNextEntry(new ZipEntry("pages/"));
		out.putNextEntry(new ZipEntry("pages/big/p1.png"));
		out.write("one".getBytes("UTF-8"));
		out.putNextEntry(new ZipEntry("Preview.txt"));
		out.write("{}".getBytes("UTF-8"));
		out.close();
		// Both the zip path and the target end in "/"; unzipping must still find the zip and
		// create pages/big itself.
		new Decompress(zip.getPath() + "/", DATA + "/out/7/").unzip();
		// "one" is 3 bytes and "{}" is 2, so the lengths show that each entry was written whole to
		// its place.
		assertEquals(3, new File(DATA, "out/7/pages/big/p1.png").length());
		assertEquals(2, new File(DATA, "out/7/Preview.txt").length());
	}
}
