/*
 * Keeps the user's brochure library, as PdfInfo records, in the SQLite database "MyLibraryDB",
 * table tblMyLibrary. Each method opens the database, runs one statement or query, and closes it
 * again, so no connection is held between calls. createMyLibraryTable must run before the other
 * methods can find the table. Inserts are skipped when the product id is already stored. Three
 * readers return the rows newest first, by category, or by name, and all of them go through
 * getBrochureListFromCursor, which maps columns by position.
 */
package com.galdario.businessmoney.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.galdario.businessmoney.constants.Constants;
import com.galdario.businessmoney.model.PdfInfo;

import java.util.ArrayList;
import java.util.List;

public class MyLibraryDatabase extends Constants {
    public static void createMyLibraryTable(Context context) {
        SQLiteDatabase database = null;
        try {
            database = context.openOrCreateDatabase("MyLibraryDB", SQLiteDatabase.CREATE_IF_NECESSARY, null);
            // Column order matters: getBrochureListFromCursor reads columns 0 to 14 by index, from
            // productId to isSubscribeOnly. Duplicate product ids are kept out by the lookup in
            // insertBrochureDetails.
            String createTableQuery = "CREATE TABLE IF NOT EXISTS tblMyLibrary(productId TEXT PRIMARY_KEY,name TEXT,category TEXT,descriptionText TEXT,modified TEXT,thumbImageName TEXT,isLandscape TEXT,pdfFile TEXT,pdfUpdatedTimestamp TEXT,image TEXT,identifier TEXT,isNew TEXT,imageGalleryZipName TEXT,galleryTimeStamp TEXT,isSubscribeOnly TEXT,absolutePath TEXT,imageString TEXT,imageTimeStamp TEXT,isDelete TEXT,isZip TEXT,path TEXT,previewUrl TEXT,price TEXT,zipPath TEXT)";

            // IF NOT EXISTS means repeated calls leave an existing table and its rows unchanged.
            database.execSQL(createTableQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            database.close();
        }
    }

    /**
     * Returns true both after inserting and when the product id already exists and nothing is
     * written. Returns false when any exception is thrown.
     */
    public static boolean insertBrochureDetails(Context context, PdfInfo pdfInfo) {
        SQLiteDatabase database = null;
        try {
            database = context.openOrCreateDatabase("MyLibraryDB", SQLiteDatabase.CREATE_IF_NECESSARY, null);
            String sqlQuery = "SELECT * FROM tblMyLibrary WHERE productId = ?";
            // The product id is turned into a string before the lookup, the same way it is bound
            // for the insert, so the two compare as the same text.
            Cursor cursor = database.rawQuery(sqlQuery, new String[]{String.valueOf(pdfInfo.getProductId())});
            Boolean isExists = false;
            if (cursor.getCount() > 0) {
                isExists = true;
            }
            cursor.close();

            // The insert runs inside a transaction. It is committed only if
            // setTransactionSuccessful is reached; otherwise endTransaction rolls it back.
            database.beginTransaction();
                    // Lists 23 of the table's 24 columns; absolutePath is left out, so it stays
                    // NULL for inserted rows.
                    String sql = "INSERT INTO tblMyLibrary (productId,name,category,descriptionText,modified,thumbImageName,isLandscape,pdfFile,pdfUpdatedTimestamp,image,identifier,isNew,imageGalleryZipName,galleryTimeStamp,isSubscribeOnly,imageString,imageTimeStamp,isDelete,isZip,path,previewUrl,price,zipPath) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                    SQLiteStatement stmt = database.compileStatement(sql);

                    // bindString rejects a null value with an exception, which makes the method
                    // return false. Fields wrapped in String.valueOf are stored as the text "null"
                    // instead.
                    stmt.bindString(1, String.valueOf(pdfInfo.getProductId()));
                    stmt.bindString(2, pdfInfo.getName());
                    stmt.bindString(3, String.valueOf(pdfInfo.getCategory()));
                    stmt.bindString(4, pdfInfo.getPdfDescription());
                    stmt.bindString(5, pdfInfo.getModifiedDate());
                    stmt.bindString(6, pdfInfo.getThumbImageName());
                    stmt.bindString(7, pdfInfo.getIsLandscape());
                    stmt.bindString(8, pdfInfo.getPdfFileServerPath());
                    stmt.bindString(9, String.valueOf(pdfInfo.getPdfTimestamp()));
                    stmt.bindString(10, String.valueOf(pdfInfo.getPdfThumbImage()));
                    stmt.bindString(11, pdfInfo.getIdentifier());
                    stmt.bindString(12, String.valueOf(pdfInfo.getIsNew()));
                    stmt.bindString(13, pdfInfo.getPreviewPath());
                    stmt.bindString(14, pdfInfo.getPreviewTimestamp());
                    stmt.bindString(15, pdfInfo.getIsSubscribeOnly());
                    stmt.bindString(16, String.valueOf(pdfInfo.getImageString()));
                    stmt.bindString(17, pdfInfo.getImageTimeStamp());
                    stmt.bindString(18, String.valueOf(pdfInfo.getIsDelete()));
                    stmt.bindString(19, String.valueOf(pdfInfo.getIsZip()));
                    stmt.bindString(20, pdfInfo.getPath());
                    stmt.bindString(21, pdfInfo.getPreviewURL());
                    stmt.bindString(22, pdfInfo.getPrice());
                    stmt.bindString(23, pdfInfo.getZipPath());
            // The statement is compiled and bound in every case but runs only for a new product
            // id.
            if(!isExists) {
                stmt.execute();
                stmt.clearBindings();
            }
            stmt.close();
            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on success and failure alike, so the transaction is always ended before the
            // database closes.
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Sorting by rowid descending puts the most recently inserted rows first. An exception yields
     * whatever list was built, or an empty one.
     */
    public static ArrayList<PdfInfo> getBrochureDetailsFromDB(Context context){
        SQLiteDatabase database = null;
        ArrayList<PdfInfo> pdfList = new ArrayList<>();
        try{
            database = context.openOrCreateDatabase("MyLibraryDB",SQLiteDatabase.CREATE_IF_NECESSARY,null);
            String sql = "SELECT * FROM tblMyLibrary ORDER BY rowid DESC";
            Cursor cursor = database.rawQuery(sql,null);
            // Moves to the first row, because the helper loops from the cursor's current position.
            // An empty result leaves the cursor past the end, so the helper returns an empty list.
            cursor.moveToFirst();
            pdfList = getBrochureListFromCursor(cursor);
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(database!=null){
                database.close();
            }
        }
        return pdfList;
    }

    /**
     * NOCASE collation ignores ASCII case, so "apple" sorts before "Banana".
     */
    public static List<PdfInfo> getBrochureDetailsSortedByCategory(Context context) {
        SQLiteDatabase database = null;
        ArrayList<PdfInfo> pdfList = new ArrayList<>();
        try {
            database = context.openOrCreateDatabase("MyLibraryDB", SQLiteDatabase.CREATE_IF_NECESSARY, null);
            String sql = "SELECT * FROM tblMyLibrary ORDER BY category COLLATE NOCASE ASC";
            Log.i("QUERY",sql);
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            pdfList = getBrochureListFromCursor(cursor);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            database.close();

        }
        return pdfList;
    }

    /**
     * Same as the category reader, but sorted case-insensitively by the name column.
     */
    public static List<PdfInfo> getBrochureDetailsSortedByCompany(Context context) {
        SQLiteDatabase database = null;
        ArrayList<PdfInfo> pdfList = new ArrayList<>();
        try {
            database = context.openOrCreateDatabase("MyLibraryDB", SQLiteDatabase.CREATE_IF_NECESSARY, null);
            String sql = "SELECT * FROM tblMyLibrary ORDER BY name COLLATE NOCASE ASC";
            Log.i("QUERY",sql);
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            pdfList = getBrochureListFromCursor(cursor);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            database.close();

        }
        return pdfList;
    }


    /**
     * Remove the brochure with the given product id from the library
     * @param context
     * @param productId
     * @param path
     */
    public static void removeBrochure(Context context, String productId, String path){
        SQLiteDatabase database = null;
        try{
            database = context.openOrCreateDatabase("MyLibraryDB",SQLiteDatabase.CREATE_IF_NECESSARY,null);
            String sql = "DELETE FROM tblMyLibrary WHERE productId = ?";
            // Removes every row with this product id. An unknown id deletes nothing and raises no
            // error.
            database.execSQL(sql, new Object[]{productId});
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            database.close();
        }
    }

    /**
     * Reads rows from the cursor's current position to its end. Only the first 15 columns are
     * copied into each PdfInfo, so the remaining fields keep their defaults. If an exception is
     * thrown, the rows mapped so far are still returned.
     */
    public static ArrayList<PdfInfo> getBrochureListFromCursor(Cursor cursor){
        ArrayList<PdfInfo> pdfList = new ArrayList<PdfInfo>();
        try{
            for(;!cursor.isAfterLast();cursor.moveToNext()){
                PdfInfo arrayListItemBean = new PdfInfo();

                arrayListItemBean.setProductId(cursor.getString(0));
                arrayListItemBean.setName(cursor.getString(1));
                arrayListItemBean.setCategory(cursor.getString(2));
                arrayListItemBean.setPdfDescription(cursor.getString(3));
                arrayListItemBean.setModifiedDate(cursor.getString(4));
                arrayListItemBean.setThumbImageName(cursor.getString(5));
                arrayListItemBean.setIsLandscape(cursor.getString(6));
                arrayListItemBean.setPdfFilePath(cursor.getString(7));
                arrayListItemBean.setPdfTimestamp(cursor.getString(8));
                arrayListItemBean.setPdfThumbImage(cursor.getString(9));
                arrayListItemBean.setIdentifier(cursor.getString(10));
                arrayListItemBean.setIsNew(cursor.getString(11));
                arrayListItemBean.setPreviewPath(cursor.getString(12));
                arrayListItemBean.setPreviewTimestamp(cursor.getString(13));
                arrayListItemBean.setIsSubscribeOnly(cursor.getString(14));
                if (arrayListItemBean != null) {
                    pdfList.add(arrayListItemBean);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return pdfList;
    }
}
