/*
 * Saves magazine lists, category lists and advertisement lists between runs by Java-serializing
 * each ArrayList into its own .ser file in one fixed app-data directory, and reads them back. Each
 * save method overwrites its file, and each get method deserializes the matching file. A get
 * method returns an empty list instead of null when the file is absent, unreadable, names an
 * unknown class or holds null. Every public method is synchronized on the single instance from
 * getSingleInstance, so a read and a write made through this class never interleave. Tab data is a
 * list of PdfInfo arrays and phone data is a flat PdfInfo list, so they live in separate files
 * that are not interchangeable.
 */
package com.galdario.businessmoney.util;

import android.util.Log;

import com.galdario.businessmoney.activity.CustomPDFViewerActivity;
import com.galdario.businessmoney.model.Advertisement;
import com.galdario.businessmoney.model.Category;
import com.galdario.businessmoney.model.PdfInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class OnecomsOfflineDataManager {

	/**
	 * Created eagerly when the class loads; with the private constructor this is the only
	 * instance, so every synchronized method locks the same monitor.
	 */
	private static OnecomsOfflineDataManager singleInstance = new OnecomsOfflineDataManager();

	/**
	 * Directory that holds all the .ser files; each method appends "/name.ser". No method here
	 * creates this directory, so a save before something else creates it ends in a logged,
	 * swallowed IOException.
	 */
	private final static String FILE_PATH = "/data/data/com.galdario.businessmoney"
			+ "//pdfReader/8c8b279fa9e7ed68b387b80861223f1c";
	/**
	 * Reader for the tab file, kept as a field but opened and closed within a single call of
	 * getOfflineDataForTab.
	 */
	private ObjectInputStream tabObjectIn;
	/**
	 * Shared by getOfflineDataForPhone and getOfflineCategoriesForPhone; both are synchronized on
	 * the same instance, so two calls never use it at once.
	 */
	private ObjectInputStream phoneObjectIn;

	private OnecomsOfflineDataManager() {

	}

	public static OnecomsOfflineDataManager getSingleInstance() {
		return singleInstance;
	}

	/**
	 * Replaces magazinesForTab.ser with the serialized list. Every element must be Serializable or
	 * writeObject throws, and that failure is caught like any IOException, so the caller gets no
	 * sign that nothing was saved.
	 */
	public synchronized void saveDataAsOfflineForTab(
			ArrayList<PdfInfo[]> listOfArrays) {

		try {
			CustomPDFViewerActivity.LOG
					.debug("Enter in saveDataAsOfflineForTab()");
			FileOutputStream fileOut = new FileOutputStream(
					FILE_PATH+"/magazinesForTab.ser");
			ObjectOutputStream out = new ObjectOutputStream(fileOut);
			// A null list is written as a serialized null, which getOfflineDataForTab later turns
			// into an empty list.
			out.writeObject(listOfArrays);
			out.close();
			fileOut.close();
			CustomPDFViewerActivity.LOG
					.debug("Exit from saveDataAsOfflineForTab()");

		} catch (IOException i) {
			Log.e("OneComsOfflineManager", "saving data in offline mode for tab");
			CustomPDFViewerActivity.LOG
					.error("OneComsOfflineManager.....saving data in offline mode for tab");
			i.printStackTrace();
		}
	}

	/**
	 * Reads back what saveDataAsOfflineForTab wrote. The result is never null: the first run with
	 * no file, a corrupt file and a stored null all yield a new empty list.
	 */
	public synchronized ArrayList<PdfInfo[]> getOfflineDataForTab() {

		ArrayList<PdfInfo[]> allMagazinesList = null;
		try {
			CustomPDFViewerActivity.LOG
					.debug("Enter in getOfflineDataForTab()");

			FileInputStream fileIn = new FileInputStream(FILE_PATH
					+ "/magazinesForTab.ser");
			tabObjectIn = new ObjectInputStream(fileIn);
			// The cast checks only the raw ArrayList type because generics are erased, so a
			// mismatch in element type shows up later as a ClassCastException at the caller.
			allMagazinesList = (ArrayList<PdfInfo[]>) tabObjectIn.readObject();
			tabObjectIn.close();
			// A stored null skips the early return and falls through to the empty list below.
			if (allMagazinesList != null) {
				return allMagazinesList;
			}

			allMagazinesList = new ArrayList<PdfInfo[]>(0);

			CustomPDFViewerActivity.LOG.debug("Exit from getOfflineDataForTab()");

		} catch (IOException i) {
			// FileNotFoundException is an IOException, so a missing file on first launch ends here
			// and returns an empty list.
			allMagazinesList = new ArrayList<PdfInfo[]>(0);
			Log.e("OneComsOfflineManager", "getting data in offline mode for tab");
			CustomPDFViewerActivity.LOG
					.error("OneComsOfflineManager.....getting data in offline mode for tab");
			i.printStackTrace();
		} catch (ClassNotFoundException c) {
			allMagazinesList = new ArrayList<PdfInfo[]>(0);
			Log.e("OneComsOfflineManager", "getting data in offline mode for tab");
			CustomPDFViewerActivity.LOG
					.error("OneComsOfflineManager....getting data in offline mode for tab");
			c.printStackTrace();
		}

		return allMagazinesList;

	}

	/**
	 * Same as the tab save, but it writes a flat PdfInfo list to magazinesForPhone.ser, which
	 * getOfflineDataForPhone reads.
	 */
	public synchronized void saveDataAsOfflineForPhone(
			ArrayList<PdfInfo> listOfMagazines) {

		try {
			CustomPDFViewerActivity.LOG
					.debug("Enter in saveDataAsOfflineForPhone()");
			FileOutputStream fileOut = new FileOutputStream(
					FILE_PATH+
					"/magazinesForPhone.ser");
			ObjectOutputStream out = new ObjectOutputStream(fileOut);
			out.writeObject(listOfMagazines);
			out.close();
			fileOut.close();
			CustomPDFViewerActivity.LOG
					.debug("Exit from saveDataAsOfflineForPhone()");

		} catch (IOException i) {
			Log.e("OneComsOfflineManager", "saving data in offline mode for phone");
			CustomPDFViewerActivity.LOG
					.error("OneComsOfflineManager....saving data in offline mode for phone");
			i.printStackTrace();
		}
	}
	
	
	/**
	 * Writes the category list to categoriesForPhone.ser, which getOfflineCategoriesForPhone
	 * reads. Failures are logged and swallowed.
	 */
	public synchronized void saveCategoryaAsOfflineForPhone(
			ArrayList<Category> listOfCategories) {

		try {
			CustomPDFViewerActivity.LOG
					.debug("Enter in saveDataAsOfflineForPhone()");
			FileOutputStream fileOut = new FileOutputStream(
					FILE_PATH+
					"/categoriesForPhone.ser");
			
			ObjectOutputStream out = new ObjectOutputStream(fileOut);
			out.writeObject(listOfCategories);
			out.close();
			fileOut.close();
			CustomPDFViewerActivity.LOG
					.debug("Exit from saveDataAsOfflineForPhone()");

		} catch (IOException i) {
			Log.e("OneComsOfflineManager", "saving categories in offline mode for phone");
			CustomPDFViewerActivity.LOG
					.error("OneComsOfflineManager....saving data in offline mode for phone");
			i.printStackTrace();
		}
	}

	/**
	 * Phone counterpart of getOfflineDataForTab, reading magazinesForPhone.ser. It returns an
	 * empty list on a missing file, a bad file or a stored null.
	 */
	public synchronized ArrayList<PdfInfo> getOfflineDataForPhone() {

		ArrayList<PdfInfo> allMagazinesList = null;
		try {
			CustomPDFViewerActivity.LOG
					.debug("Enter in getOfflineDataForPhone()");

			FileInputStream fileIn = new FileInputStream(FILE_PATH
					+ "/magazinesForPhone.ser");
			phoneObjectIn = new ObjectInputStream(fileIn);
			allMagazinesList = (ArrayList<PdfInfo>) phoneObjectIn
					.readObject();
			phoneObjectIn.close();
			if (allMagazinesList != null) {
				return allMagazinesList;
			}

			allMagazinesList = new ArrayList<PdfInfo>(0);

			CustomPDFViewerActivity.LOG
					.debug("Exit from getOfflineDataForPhone()");

		} catch (IOException i) {
			Log.e("OneComsOfflineManager", "getting data in offline mode for phone");
			CustomPDFViewerActivity.LOG
					.error("OneComsOfflineManager.....getting data in offline mode for phone");
			allMagazinesList = new ArrayList<PdfInfo>(0);
			i.printStackTrace();
		} catch (ClassNotFoundException c) {
			Log.e("OneComsOfflineManager", "getting data in offline mode for phone");
			CustomPDFViewerActivity.LOG
					.error("OneComsOfflineManager.....getting data in offline mode for phone");
			allMagazinesList = new ArrayList<PdfInfo>(0);
			c.printStackTrace();
		}

		return allMagazinesList;

	}
	
	
	/**
	 * Reads categoriesForPhone.ser through the shared phoneObjectIn field. It returns an empty
	 * list on a missing file, an unknown class or a stored null.
	 */
	public synchronized ArrayList<Category> getOfflineCategoriesForPhone() {
		
		ArrayList<Category> allCategoriesList =null;
		
		try {
			CustomPDFViewerActivity.LOG
					.debug("Enter in getOfflineDataForPhone()");
			FileInputStream fileIn = new FileInputStream(FILE_PATH
					+ "/categoriesForPhone.ser");
			phoneObjectIn = new ObjectInputStream(fileIn);
			allCategoriesList = (ArrayList<Category>) phoneObjectIn
					.readObject();
			phoneObjectIn.close();
			if (allCategoriesList != null) {
				return allCategoriesList;
			}
			allCategoriesList = new ArrayList<Category>(0);
			CustomPDFViewerActivity.LOG
					.debug("Exit from getOfflineDataForPhone()");
		} catch (IOException i) {
			Log.e("OneComsOfflineManager", "getting data in offline mode for phone");
			CustomPDFViewerActivity.LOG
					.error("OneComsOfflineManager.....getting data in offline mode for phone");
			allCategoriesList = new ArrayList<Category>(0);
			i.printStackTrace();
		} catch (ClassNotFoundException c) {
			Log.e("OneComsOfflineManager", "getting data in offline mode for phone");
			CustomPDFViewerActivity.LOG
					.error("OneComsOfflineManager.....getting data in offline mode for phone");
			allCategoriesList = new ArrayList<Category>(0);
			c.printStackTrace();
		}
		return allCategoriesList;
		}
	
	/**
	 * Reads imagesForPhone.ser. It turns a stored null into an empty list in place rather than
	 * returning early, and it reports errors only through printStackTrace.
	 */
	public synchronized ArrayList<Advertisement> getOfflineImagesForPhone() {
		ArrayList<Advertisement> advList = null;
		try {
			FileInputStream fileIn = new FileInputStream(FILE_PATH
					+ "/imagesForPhone.ser");
			ObjectInputStream in = new ObjectInputStream(fileIn);
			advList = (ArrayList<Advertisement>) in.readObject();
			in.close();
			if (advList == null) {
				advList = new ArrayList<Advertisement>(0);
			}
		} catch (IOException e) {
			advList = new ArrayList<Advertisement>(0);
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			advList = new ArrayList<Advertisement>(0);
			e.printStackTrace();
		}
		return advList;
	}
	
	/**
	 * Overwrites imagesForPhone.ser with the advertisement list. IOExceptions, including a missing
	 * directory, are printed and swallowed.
	 */
	public synchronized void saveImagesAsOfflineForPhone(
			ArrayList<Advertisement> advertisementList) {
		try {

			FileOutputStream fileOut = new FileOutputStream(FILE_PATH
					+ "/imagesForPhone.ser");
			ObjectOutputStream out = new ObjectOutputStream(fileOut);
			out.writeObject(advertisementList);
			out.close();
			fileOut.close();

		} catch (IOException i) {
			i.printStackTrace();
		}
	}

}
