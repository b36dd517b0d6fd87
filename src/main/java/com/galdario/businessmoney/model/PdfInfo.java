/*
 * Describes one downloadable PDF item: its store and catalogue data, a Base64-encoded server path
 * and preview URL that the setters decode, and where its PDF sits on the device. The full
 * constructor assigns the ids, marks the item free from its identifier, decodes the server path
 * and sets isZip from its extension. It then calls setIsDownloaded, which builds path and zipPath,
 * renames a file saved under an older name and sets the downloaded flag when the file exists.
 * Because of this, productId, name, modifiedNameForPdfPath and the decoded path must be set before
 * setIsDownloaded runs.
 */
package com.galdario.businessmoney.model;

import android.util.Base64;
import android.util.Log;

import com.galdario.businessmoney.activity.CustomPDFViewerActivity;
import com.galdario.businessmoney.util.ResponseParser;

import java.io.File;
import java.io.Serializable;

/**
 * Model class for pdf, image and download information
 */
public class PdfInfo implements Serializable{

	private String productId;
	private String name;
	private String identifier;
	private String modifiedDate;
	/**
	 * Orientation flag kept as text; stored as given, never parsed here.
	 */
	private String isLandscape;
	private String pdfTimestamp;
	private String imageTimeStamp;
	private String pdfDescription;
	private String isNew;
	private String previewPath;
	private String previewTimestamp;
	private String previewURL;
	/**
	 * Text flag whose getter is named isPreviewAvailable but returns this String, not a boolean.
	 */
	private String isPreviewAvailable;
	private String pdfThumbImage;
	private String thumbImageName;
	private String isSubscribeOnly;
	private String category;
	private String issueDate;
	private String videoFeedURL;
	private String contentType;
	private String webFeedUrls;
	private String webAndVideoFeedImageName;
	private String imageString;
	private String isSpecialFlag;
	/**
	 * Package-private local file path, filled by setIsDownloaded from the decoded server path and
	 * the naming fields.
	 */
	String path;
	/**
	 * Starts false; only setFree(String) can turn it true, and nothing here turns it back.
	 */
	private boolean isFree = false;
	/**
	 * Starts as "" and setPdfFilePath always stores a non-null decoded String, so endsWith and
	 * split in the constructor and setIsDownloaded never see null.
	 */
	private String pdfFilePath = "";
	/**
	 * Set only by setIsDownloaded when the file at path exists, or directly through
	 * setAbsolutePath; otherwise null.
	 */
	private String absolutePath;
	private boolean isDownloaded=false;
	private boolean noImage=false;
	/**
	 * Boxed and left null by the no-argument constructor; getIsZip turns that null into false.
	 */
	private Boolean isZip;
	private String price;
	private boolean isPreviewed=false;
	/**
	 * For a zip item this is the extraction directory; for a plain PDF setIsDownloaded makes it
	 * equal to path.
	 */
	private String zipPath;
	private Boolean isDelete = false;
	/**
	 * File-name prefix for the local path of a non-zip PDF, joined directly to productId.
	 */
	private String modifiedNameForPdfPath;
	private boolean isEncrypted=false;

	
	/**
	 * Leaves every field at its default: nothing is decoded, isZip is null and the item is not
	 * marked downloaded until the setters are called.
	 */
	public PdfInfo(){
		
	}
	
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public void setName(String name) {
		this.name = name;
	}

	// Takes the values but does not store them
	public PdfInfo(String productId, String name, String identifier,
				   String modifiedDate, String E_pdfFilePath, String price, String isLandscape,
				   String pdfTimestamp, String imageTimeStamp, String pdfDescription, String isNew,
				   String previewPath, String previewTimestamp, String pdfThumbImage,
				   String E_previewURL, String isPreviewAvailable, String thumbImageName,
				   String isSubscribeOnly, String category, String issueDate,
				   String webFeedUrls, String contentType, String videoFeedURL) {
	}

	public PdfInfo(String productId,
			String name,
			String identifier,
			String modifiedDate,
			String E_pdfFilePath,
			String price,
			String isLandscape,
			String pdfTimestamp,
			String imageTimeStamp,
			String pdfDescription,
			String isNew,
			String previewPath,
			String previewTimestamp,
			String pdfThumbImage,
			String E_previewURL,
			String isPreviewAvailable,
			String thumbImageName,
			String isSubscribeOnly,
			String category,
			String issueDate,
			String webFeedUrls,
			String contentType,
			String videoFeedURL,
			String webAndVideoFeedImageName,
			String modifiedNameForPdfPath,
			String isSpecialFlag){
		
		// productId and name are assigned first because setIsDownloaded, called a few lines below,
		// builds file paths from them.
		this.productId=productId;
		this.name=name;
		this.identifier=identifier;
		// pdf is free when identifier is empty or "0"
		setFree(identifier);
		// Decodes the Base64 server path before the zip test below reads it; malformed Base64
		// makes Base64.decode throw IllegalArgumentException, so construction fails.
		setPdfFilePath(E_pdfFilePath);

		// Check whether pdf is zip or not
		if (getPdfFileServerPath().endsWith(".zip")) {
			// endsWith is case-sensitive: a decoded "issues/march.zip" gives true, while
			// "issues/march.ZIP" gives false and takes the plain-PDF branch.
			isZip = true;
		} else {
			isZip = false;
		}
		// Must be assigned before setIsDownloaded, because the plain-PDF path starts with it; if
		// it were still null, string concatenation would give a name such as "null42.pdf".
		this.modifiedNameForPdfPath=modifiedNameForPdfPath;

		// Check wheter pdf is downloaded or not
		setIsDownloaded();
		// The fields from here on are not read by setIsDownloaded, so their order does not matter.
		this.modifiedDate=modifiedDate;
		setPrice(price);
		setIsLandscape(isLandscape);
		this.pdfTimestamp=pdfTimestamp;
		this.imageTimeStamp=imageTimeStamp;
		this.pdfDescription=pdfDescription;
		this.isNew=isNew;
		this.previewPath=previewPath;
		this.previewTimestamp=previewTimestamp;
		this.pdfThumbImage=pdfThumbImage;
		this.isPreviewAvailable=isPreviewAvailable;
		// Decoded from Base64 in the same way as the server path, so a malformed preview URL also
		// fails construction.
		setPreviewURL(E_previewURL);
		this.thumbImageName=thumbImageName;
		this.isSubscribeOnly=isSubscribeOnly;
		this.category=category;
		this.issueDate=issueDate;
		this.videoFeedURL=videoFeedURL;
		this.webAndVideoFeedImageName=webAndVideoFeedImageName;
		this.contentType=contentType;
		this.webFeedUrls=webFeedUrls;
		this.isSpecialFlag=isSpecialFlag;
	}
	
	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	/**
	 * return flag for special issue
     */
	public String getIsSpecialFlag() {
		return isSpecialFlag;
	}

	public void setIsSpecialFlag(String isSpecialFlag) {
		this.isSpecialFlag = isSpecialFlag;
	}



	//setter and getter
	public String getWebAndVideoFeedImageName() {
		return webAndVideoFeedImageName;
	}
	public void setWebAndVideoFeedImageName(String webAndVideoFeedImageName) {
		this.webAndVideoFeedImageName = webAndVideoFeedImageName;
	}
	public String getWebFeedUrls() {
		return webFeedUrls;
	}
	public void setWebFeedUrls(String webFeedUrls) {
		this.webFeedUrls = webFeedUrls;
	}
	public String getVideoFeedURL() {
		return videoFeedURL;
	}
	public void setVideoFeedURL(String videoFeedURL) {
		this.videoFeedURL = videoFeedURL;
	}
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getIsSubscribeOnly() {
		return isSubscribeOnly;
	}
	public void setIsSubscribeOnly(String isSubscribeOnly) {
		this.isSubscribeOnly = isSubscribeOnly;
	}
	public boolean isEncrypted() {
		return isEncrypted;
	}
	/**
	 * Unboxes isDelete, so it requires that setIsDelete has never been given null.
	 */
	public boolean isDeleted() {
		return isDelete;
	}
	public void setEncrypted(boolean isEncrypted){
		this.isEncrypted = isEncrypted;
	}
	public String getThumbImageName() {
		return thumbImageName;
	}
	public void setThumbImageName(String thumbImageName) {
		this.thumbImageName = thumbImageName;
	}
	public String isPreviewAvailable() {
		return isPreviewAvailable;
	}
	public void setPreviewAvailable(String isPreviewAvailable) {
		this.isPreviewAvailable = isPreviewAvailable;
	}

	public String getPreviewURL() {
		return previewURL;
	}
	/**
	 * Decodes with Base64.DEFAULT and builds the String with the platform default charset; for
	 * example "aGVsbG8=" is stored as "hello". It throws IllegalArgumentException on malformed
	 * input.
	 */
	public void setPreviewURL(String E_previewURL) {
		byte[] data = Base64.decode(E_previewURL, Base64.DEFAULT);
	    String dText = new String(data);
		this.previewURL = dText;
	}
	
	public boolean isPreviewed() {
		return isPreviewed;
	}
	public void setPreviewed(boolean isPreviewed) {
		this.isPreviewed = isPreviewed;
	}
	public String getPreviewTimestamp() {
		return previewTimestamp;
	}
	public void setPreviewTimestamp(String previewTimestamp) {
		this.previewTimestamp = previewTimestamp;
	}
	public String getPreviewPath() {
		return previewPath;
	}
	public void setPreviewPath(String previewPath) {
		this.previewPath = previewPath;
	}
	
	public String getPdfDescription() {
		return pdfDescription;
	}
	public void setPdfDescription(String pdfDescription) {
		this.pdfDescription = pdfDescription;
	}
	public String getIsNew() {
		return isNew;
	}
	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}
	public String getZipPath() {
		return zipPath;
	}
	public void setZipPath(String zipPath) {
		this.zipPath = zipPath;
	}
	public Boolean getIsZip() {
		// A null isZip, as after the no-argument constructor, counts as not zip.
		if (isZip == null) {
			return false;
		} else {
			return isZip;
		}
	}
	public void setIsZip(Boolean isZip) {
		this.isZip = isZip;
	}
	public String getImageTimeStamp() {
		return imageTimeStamp;
	}
	public void setImageTimeStamp(String imageTimeStamp) {
		this.imageTimeStamp = imageTimeStamp;
	}
	public Boolean getIsDelete() {
		return isDelete;
	}
	public void setIsDelete(Boolean isDelete) {
		this.isDelete = isDelete;
	}
	
	public String getPdfTimestamp() {
		return pdfTimestamp;
	}
	public void setPdfTimestamp(String pdfTimestamp) {
		this.pdfTimestamp = pdfTimestamp;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	
	
	public String getIsLandscape() {
		return isLandscape;
	}
	public void setIsLandscape(String isLandscape) {
		this.isLandscape = isLandscape;
	}
	public String getProductId() {
		return productId;
	}
	public String getName() {
		return name;
	}

	public String getImageString() {
		return imageString;
	}
	public void setImageString(String imageString) {
		this.imageString = imageString;
	}

	public String getModifiedDate() {
		return modifiedDate;
	}
	
	
	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}
	public boolean isDownloaded() {
		return isDownloaded;
	}
	/**
	 * Turns the decoded server path into local file locations, then sets the downloaded flag if
	 * the PDF exists there. It reads pdfFilePath, isZip, productId, name and
	 * modifiedNameForPdfPath, so all of them must be set first.
	 */
	public void setIsDownloaded() {

		String pdfName =null;
			// Takes the last path segment; for example "files/issue12.zip" gives "issue12.zip". An
			// empty server path gives one empty segment, so pdfName is also empty.
			String splitArray[] = getPdfFileServerPath().split("/");
			int len = splitArray.length;
			String fileName = splitArray[len - 1];
			// Removes only the final extension: "issue12.zip" becomes "issue12", "issue.v2.pdf"
			// becomes "issue.v2", and a name with no dot is left unchanged.
			pdfName = fileName.replaceFirst("[.][^.]+$", "");//without extension
		

		// A zip item expects its PDF inside a directory named after the archive, e.g.
		// ".../pdf/issue12/issue12.pdf", and zipPath is that directory.
		if(getIsZip())
		{
			path = "/data/data/com.galdario.businessmoney//pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/"
					+ pdfName+"/"+pdfName+".pdf";

			zipPath = "/data/data/com.galdario.businessmoney//pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/"+pdfName;
		}else{

			// For a plain PDF, a directory carrying the archive-style name is passed to
			// ResponseParser.deleteDirectory if it exists. With an empty pdfName this is the pdf
			// directory itself.
			File file = new File("/data/data/com.galdario.businessmoney//pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/"+pdfName);

			if (file.exists())
				ResponseParser.deleteDirectory(file);

			// The flat file name is modifiedNameForPdfPath followed by productId, e.g. "March" and
			// "42" give ".../pdf/March42.pdf".
			path = "data/data/com.galdario.businessmoney/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/"
					+ modifiedNameForPdfPath + productId+".pdf";

			// For a plain PDF zipPath points at the file itself, so callers reading zipPath get
			// the same location as path.
			zipPath=path;

			//If older version pdf are already downloaded than it will rename them with new file path
           String oldPdfFilePathForRename = "data/data/com.galdario.businessmoney/pdfReader/8c8b279fa9e7ed68b387b80861223f1c/pdf/"
                   + name + productId+".pdf";
			
			// The older naming scheme used name instead of modifiedNameForPdfPath, e.g. "Spring
			// Edition42.pdf". If such a file exists, it is moved to the new path before the
			// existence check below.
			File oldFile = new File(oldPdfFilePathForRename);
			if (oldFile.exists()) {
				File newFileName = new File(path);
				// renameTo signals failure by returning false, not by throwing. Both outcomes are
				// only logged, and the method carries on to check path.
				boolean isFileRenamed = oldFile.renameTo(newFileName);
				if (isFileRenamed) {
					Log.i("rename successfully", "file name = " + oldPdfFilePathForRename);
					CustomPDFViewerActivity.LOG.debug("file name downloaded from previous version : rename successfully in latest version file name = "
							+ oldPdfFilePathForRename);
				} else {
					Log.i("\n rename successfully","file name = " + oldPdfFilePathForRename);
					CustomPDFViewerActivity.LOG.debug("FAIL TO Rename File = file name downloaded from previous version : rename successfully in latest version file name = "
							+ oldPdfFilePathForRename);
				}
			}
		}


		// Checked after any rename, so a migrated file counts as downloaded. This only ever sets
		// the flag to true, so a prior true value is never cleared when the file is missing.
		File file = new File(path);
		Log.e("File path to save ::: ", path+" ::::: File exists ::: "+file.exists());
		CustomPDFViewerActivity.LOG.debug("\nFile path to save ::: ", path+" ::::: File exists ::: "+file.exists());
		if (file.exists()) {
			absolutePath= file.getAbsolutePath();
			this.isDownloaded = true;	
		}
	}
	/**
	 * Sets the flag directly, without touching path, zipPath or the file system.
	 */
	public void setIsDownloaded(boolean isDownloaded) {
		this.isDownloaded = isDownloaded;
	}
	public boolean isFree() {
		return isFree;
	}
	/**
	 * Only null, "" or exactly "0" make the item free; "00" or "0 " do not. A non-free identifier
	 * leaves isFree unchanged instead of resetting it.
	 */
	public void setFree(String identifier) {
		if (identifier == null || identifier.equals("") || identifier.equals("0")) {
			this.isFree = true;
		}
	}
	/**
	 * Despite the name, this returns the decoded path stored by setPdfFilePath, or "" if that was
	 * never called.
	 */
	public String getPdfFileServerPath() {
		return pdfFilePath;
	}
	/**
	 * Does not recompute isZip or the download state; after changing the path, call setIsZip and
	 * setIsDownloaded as needed.
	 */
	public void setPdfFilePath(String E_pdfFilePath) {
		
		byte[] data = Base64.decode(E_pdfFilePath, Base64.DEFAULT);
	    String dText = new String(data);
	    this.pdfFilePath = dText;
	}
	public String getAbsolutePath() {
		return absolutePath;
	}
	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}
	public boolean isNoImage() {
		return noImage;
	}
	public void setNoImage(boolean noImage) {
		this.noImage = noImage;
	}
	public String getIdentifier() {
		return identifier;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}	
	public String getPdfThumbImage() {
		return pdfThumbImage;
	}
	public void setPdfThumbImage(String pdfThumbImage) {
		this.pdfThumbImage = pdfThumbImage;
	}
	
	public String getIssueDate() {
		return issueDate;
	}
	
	public String getModifiedNameForPdfPath() {
		return modifiedNameForPdfPath;
	}
	public void setModifiedNameForPdfPath(String modifiedNameForPdfPath) {
		this.modifiedNameForPdfPath = modifiedNameForPdfPath;
	}

	@Override
	public String toString() {
		// The class name is followed directly by the first label with no separator. Price, name,
		// local paths and the boolean flags are left out of the text.
		return getClass().getSimpleName()
				+ "Selected Product Id :" + productId
				+ " // identifier : " + identifier
				+ " // pdfFilePath : " + pdfFilePath
				+ " // modifiedNameForPdfPath : " + modifiedNameForPdfPath
				+ " // modifiedDate : " + modifiedDate
				+ " // pdfTimestamp : " + pdfTimestamp
				+ " // pdfDescription : " + pdfDescription
				+ " // previewPath : " + previewPath
				+ " // previewTimestamp : " + previewTimestamp
				+ " // pdfThumbImage : " + pdfThumbImage
				+ " // isPreviewAvailable : " + isPreviewAvailable
				+ " // isSubscribeOnly : " + isSubscribeOnly
				+ " // category : " + category
				+ " // issueDate : " + issueDate
				+ " // webAndVideoFeedImageName : " + webAndVideoFeedImageName
				+ " // contentType : " + contentType
				+ " // webFeedUrls : " + webFeedUrls;
	}
}
