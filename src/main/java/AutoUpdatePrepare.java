import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class AutoUpdatePrepare {
	private String PATH_WEBSERVER;
	private String FOLDER_XMLDB = "XMLDB";
	private final String FILE_CONFIG = "DPConfig.xml";
	private final String FILE_XMLSYS = "DPSys.xml";
	private final String FILE_ERROR = "DPError.xml";
	private String ERRORFILE;
	private String PATH_APP;
	private String FOLDER_DOWNLOAD;
	private String FOLDER_BACKUP;
	private long lngReqdDiskSpace;
	private boolean blnToUpdate = false;
	private Vector vecModFiles;
	private boolean blnSetConstants = false;

	static Logger logger= Logger.getLogger(AutoUpdatePrepare.class.getName());

	/**
	 * Declared as a method, not a constructor; does nothing.
	 */
	public void AutoUpdatePrepare() {

	}

	private void setReqdDiskSpace(long lngReqdDiskSpace){
		this.lngReqdDiskSpace = lngReqdDiskSpace;
	}

	private long getReqdDiskSpace(){
		return lngReqdDiskSpace;
	}

	private Vector getModFiles(){
		return vecModFiles;
	}

	private void setModFiles(Vector vecModFiles){
		this.vecModFiles = vecModFiles;
	}

	/**
	 * Main method to run from command(DOS) prompt
	 * @param argv Command Line Arguments
	 * @throws Exception
	 */
	public static void main(String[] argv) throws Exception{
		AutoUpdatePrepare objAutoUpdatePrepare = new AutoUpdatePrepare();
		try{
			objAutoUpdatePrepare.checkForUpdate();
			objAutoUpdatePrepare.prepareForUpdate();
		}catch (AutoUpdateException aue){
			System.out.println(aue.getErrorDesc());
		}catch (Exception e){
			e.printStackTrace(System.out);
		}
	}

	/**
	 * Responsible for downloading the modified files from the Webserver
	 * and then copying the respective files to backup folder.
	 * @throws Exception
	 */
	public void prepareForUpdate() throws Exception{
			checkForUpdate();
			Vector vecModFileList = getFileList();
			setModFiles(vecModFileList);
			if (vecModFileList.size() > 0){
				downloadFiles();
				backupFiles();
				blnToUpdate = true;
			}
	}

	/**
	 * To delete the backup and download folder
	 * @throws Exception
	 */
	public void deleteBackupDownload() throws Exception{
		if (!blnSetConstants){
			setConstants();
		}
		deleteFolder(new File(PATH_APP + File.separator + FOLDER_BACKUP));
		deleteFolder(new File(PATH_APP + File.separator + FOLDER_DOWNLOAD));
	}

	/**
	 * Checks the Application's Folder if the backup and download folder exists and deletes them
	 * if exist. Reads the DPConfig.xml file from the webserver and checks if the versionNo
	 * of both xml file matches or not.
	 * @return <code>true</code> if update is Available to download else <code>false</code>
	 * @throws Exception
	 */
	public boolean checkForUpdate()throws Exception{
		setConstants();
		deleteBackupDownload();
		if(compareConfigFilesForVista()){//checks for the availability to download the updates
			blnToUpdate = true;
		}
		return blnToUpdate;
	}

	private void downloadConfigFile() throws Exception{
		try{
			copyFile(PATH_WEBSERVER + "/" + setSeparator(FOLDER_XMLDB,'/') + "/" + FILE_CONFIG,
			PATH_APP + File.separator + FOLDER_DOWNLOAD + File.separator + FOLDER_XMLDB + File.separator + FILE_CONFIG);
		}catch (Exception e){
			throw new AutoUpdateException("DP_3030", "<HTML><BODY>There was a problem updating.<BR>" + " Please check that you have an internet connection and have administrator rights.<br>"+
			" Please try updating again later.</BODY></HTML>");
		}
	}

	/**
		Compares the version of the local config file with the one on the webserver
		@return blnToUpdate(flag to check the refrence)
		@throws Exception
	**/
	 private boolean compareConfigFilesForVista()throws Exception{
		String strXMLPath_Remote =  PATH_WEBSERVER + "/" + setSeparator(FOLDER_XMLDB,'/') + "/" + FILE_CONFIG;
 		String strXMLPath_Local = PATH_APP + File.separator + FOLDER_XMLDB + File.separator + FILE_CONFIG;
		String strOldVerNo;
		String strNewVerNo;
		// check that the config file exists on the local disk
		if (!(new File(strXMLPath_Local)).exists()){
			throw new AutoUpdateException("DP_3031","<HTML><BODY>The DeductionPro configuration file is<br>" + " missing.Please reinstall DeductionPro.</BODY></HTML>");
		}
		try{
 			strOldVerNo = getXMLAttributeValue(strXMLPath_Local, "", "versionNo");
		}catch(Exception e){
			throw new AutoUpdateException("DP_3032", "<HTML><BODY>The DeductionPro configuration file is corrupted."+
			" Please reinstall DeductionPro.</BODY></HTML>");
		}
		try{
			strNewVerNo = getXMLAttributeValue(strXMLPath_Remote, "", "versionNo");
		}catch(Exception e){
			throw new AutoUpdateException("DP_3033", "<HTML><BODY>There was a problem downloading the<br>"+
			" update. Please try updating again later.</BODY></HTML>");
		}
		//a local version newer than the remote one is treated as invalid

		if (Double.parseDouble(strOldVerNo) > Double.parseDouble(strNewVerNo)){
			throw new AutoUpdateException("DP_3034","<HTML><BODY>The version of DeductionPro installed<br> on your computer is not valid.<br> " +
			"Please reinstall DeductionPro and<BR> run the update again.</BODY></HTML>");
		}else if (Double.parseDouble(strNewVerNo) > Double.parseDouble(strOldVerNo)) {
			blnToUpdate = true;
		}
		return blnToUpdate;
	}
	/**
	 * Compares the Old version of the DPconfig.xml file in the XMLDB folder and the
	 * newly Downloaded file
	 * @return <code>true</code> if update is available else <code>false</code>
	 * @throws Exception
	 */
	private boolean compareConfigFiles()throws Exception{
		String strXMLPath_Remote = PATH_APP + File.separator + FOLDER_DOWNLOAD + File.separator + FOLDER_XMLDB + File.separator + FILE_CONFIG;
		String strXMLPath_Local = PATH_APP + File.separator + FOLDER_XMLDB + File.separator + FILE_CONFIG;
		//check that the config file exists on the local disk
		if (!(new File(strXMLPath_Local)).exists()){
			throw new AutoUpdateException("DP_3031","<HTML><BODY>The DeductionPro configuration file is<br>" + " missing.Please reinstall DeductionPro.</BODY></HTML>");
		}
		String strOldVerNo;
		String strNewVerNo;

		try{
 			strOldVerNo = getXMLAttributeValue(strXMLPath_Local, "", "versionNo");
		}catch(Exception e){
			throw new AutoUpdateException("DP_3032", "<HTML><BODY>The DeductionPro configuration file is corrupted."+
			" Please reinstall DeductionPro.</BODY></HTML>");
		}
		try{
			strNewVerNo = getXMLAttributeValue(strXMLPath_Remote, "", "versionNo");
		}catch(Exception e){
			throw new AutoUpdateException("DP_3033", "");
		}
		//a local version newer than the downloaded one is treated as invalid
		if (Double.parseDouble(strOldVerNo) > Double.parseDouble(strNewVerNo)){
			throw new AutoUpdateException("DP_3034","<HTML><BODY>There was a problem downloading the<br>"+
			" update. Please try updating again later.</BODY></HTML>");
		}else if (Double.parseDouble(strNewVerNo) > Double.parseDouble(strOldVerNo)) {
			blnToUpdate = true;
		}
		return blnToUpdate;
	}

	/**
	 * Initializes the PATH_APP, PATH_WEBSERVER, FOLDERNAME and FILENAME
	 * Constants used while updating
	 * @throws Exception
	 */
	private void setConstants()throws Exception{
		PATH_APP = getApplicationPath(); // Specifying the local path of the application
		// Checking if the FOLDER_XMLDB contain the correct separators according to OS
		FOLDER_XMLDB = setSeparator(FOLDER_XMLDB,File.separatorChar);
		// Path of the system config file
		String strXMLPath = setSeparator(PATH_APP + File.separator + FOLDER_XMLDB + File.separator + FILE_XMLSYS, File.separatorChar);
		PATH_WEBSERVER = getXMLAttributeValue(strXMLPath,"WebServer","serverName");
		// The webserver path always uses '/' as separator
		PATH_WEBSERVER = setSeparator(PATH_WEBSERVER, '/');
		FOLDER_DOWNLOAD = getXMLAttributeValue(strXMLPath,"Download","folderName");
		// Checking if the FOLDER_DOWNLOAD contain the correct separators according to OS
		FOLDER_DOWNLOAD = setSeparator(FOLDER_DOWNLOAD,File.separatorChar);
		FOLDER_BACKUP = getXMLAttributeValue(strXMLPath,"Backup","folderName");
		// Checking if the FOLDER_BACKUP contain the correct separators according to OS
		FOLDER_BACKUP = setSeparator(FOLDER_BACKUP, File.separatorChar);
		ERRORFILE = PATH_APP + File.separator + FOLDER_XMLDB + File.separator + FILE_ERROR;
		blnSetConstants = true;
	}

	/**
	 * Replaces every '/' and '\\' in the path with the given separator
	 * @param strPath String containing the path of the file/folder
	 * @param chrSeparator char used as separator
	 * @return <code>String</code> object
	 */
	private String setSeparator(String strPath, char chrSeparator){
		strPath = strPath.replace('\\', chrSeparator);
		strPath = strPath.replace('/', chrSeparator);
		return strPath;
	}

	/**
	 * Gives the attributeValue of a Node
	 * @param strFilePath
	 * @param strPathToAttrib
	 * @param strAttribName
	 * @return <code>String</code> object
	 * @throws Exception
	 */
	private String getXMLAttributeValue(String strFilePath, String strPathToAttrib, String strAttribName) throws Exception{
			Document objXMLDoc = UpdateUtility.parseXml(readFile(strFilePath));
			Element objRoot = objXMLDoc.getDocumentElement();
			Node objFilesNode;
			if (strPathToAttrib.equals("")){
				objFilesNode = objRoot;
			}else{
				objFilesNode = XPathAPI.selectSingleNode(objRoot, strPathToAttrib);
			}
			Vector vecAttribValue = UpdateUtility.getAttributeValue(objFilesNode, strAttribName);
			return (String)vecAttribValue.get(0);
	}

	private String readFile(String strFilePath) throws Exception{
		StringBuffer sbfBufferToReturn = new StringBuffer();
		BufferedReader objBufReader = null;
		if (strFilePath.trim().startsWith("http:") || strFilePath.trim().startsWith("https:")) {
			URL fileURL = new URL(strFilePath);
			objBufReader = new BufferedReader (new InputStreamReader (fileURL.openStream ()));
		} else {
			File objFile = new File(strFilePath);
			objBufReader = new BufferedReader(new FileReader(objFile));
		}
		String strLine;
		try{
			while ((strLine = objBufReader.readLine()) != null){
				sbfBufferToReturn.append(strLine);
			}
		}finally{
			objBufReader.close();
		}
		return sbfBufferToReturn.toString();
	}

	/**
	 * Opens a stream on the source file or URL; nothing is copied
	 * @param strSrcPath Path of the file or URL to open
	 * @param strDestPath Unused
	 * @return the opened <code>InputStream</code>
	 * @throws Exception
	 */
	private InputStream copyFileOnVista(String strSrcPath, String strDestPath)throws Exception{
		byte[] bytBuffer = null;
		InputStream objSrcStream = null;
		if (strSrcPath.trim().startsWith("http:")) {
			URL fileURL = new URL(strSrcPath);
			objSrcStream = fileURL.openStream();
		} else {
			File objSrcFile = new File(strSrcPath);
			objSrcStream = new FileInputStream(objSrcFile);
		}
		return objSrcStream;
	}

	/**
	 * Copies or downloads the available file to the
	 * Source and Destination location specified by the parameters
	 * @param strSrcPath Path from where the file has to be copied
	 * @param strDestPath Path to where the copied file has to be stored
	 * @throws Exception
	 */
	private void copyFile(String strSrcPath, String strDestPath)throws Exception{
		byte[] bytBuffer = null;
		int intCount = 0;
		InputStream objSrcStream = null;
		if (strSrcPath.trim().startsWith("http:") || strSrcPath.trim().startsWith("https:")) {
			URL fileURL = new URL(strSrcPath);
			objSrcStream = fileURL.openStream();
		} else {
			File objSrcFile = new File(strSrcPath);
			objSrcStream = new FileInputStream(objSrcFile);
		}
		// Extract the filename and folder path from strDestPath
		File objDestFile = new File(strDestPath);
		File fileTemp = new File(objDestFile.getParent());
		// If the Containing folder doesn't exists, creating new folder
		if (!fileTemp.exists()){
			fileTemp.mkdirs();
		}
		OutputStream objDestStream = null;
		try{
			objDestStream = new FileOutputStream(objDestFile);
			bytBuffer = new byte[1024];
			while((intCount = objSrcStream.read(bytBuffer))>0){
				objDestStream.write(bytBuffer,0,intCount);
			}
		}finally{
			objSrcStream.close();
			if (objDestStream != null) objDestStream.close();
		}
	}

	/**
	 * Downloads the config file and gets the list of files that are new or modified
	 * @return <code>Vector</code> object
	 * @throws Exception
	 */
	private Vector getFileList() throws Exception{

		downloadConfigFile();
		String strXMLFile_Remote = PATH_APP + File.separator + FOLDER_DOWNLOAD + File.separator + FOLDER_XMLDB + File.separator + FILE_CONFIG;
		String strXMLFile_Local = PATH_APP + File.separator + FOLDER_XMLDB + File.separator + FILE_CONFIG;
		String strXMLFile;
		String strLocalXMLFile;
		Document objXMLDoc;
		Document objLocalXMLDoc;
		Element objRoot;
		Element objLocalRoot;
		NodeList objFilesNodeList_Remote;
		NodeList objFilesNodeList_Local;
		strXMLFile =readFile(strXMLFile_Remote);
		strLocalXMLFile = readFile(strXMLFile_Local);
		objXMLDoc = UpdateUtility.parseXml(strXMLFile);
		objLocalXMLDoc = UpdateUtility.parseXml(strLocalXMLFile);
		objRoot =objXMLDoc.getDocumentElement();
		objLocalRoot = objLocalXMLDoc.getDocumentElement();
		objFilesNodeList_Remote= XPathAPI.selectNodeList(objRoot, "Files/File");
		objFilesNodeList_Local= XPathAPI.selectNodeList(objLocalRoot, "Files/File");
		int intListLength_Remote = objFilesNodeList_Remote.getLength();
		int intListLength_Local = objFilesNodeList_Local.getLength();
		if (intListLength_Local > intListLength_Remote){
				throw new AutoUpdateException("DP_3034","<HTML><BODY>The version of DeductionPro installed<br> on your computer is not valid.<br> " +
				"Please reinstall DeductionPro and<BR> run the update again.</BODY></HTML>");
		}
		return getModFileList(objFilesNodeList_Remote,objFilesNodeList_Local,objLocalRoot);
	}


	/**
	 * Compares the verNo of each file in the downloaded DPConfig.xml and the
	 * local DPConfig.xml in xmldb folder
	 */
	private Vector getModFileList(NodeList objFilesNodeList_Remote, NodeList objFilesNodeList_Local,Node objRoot)throws Exception{
		Vector vecFileList = new Vector();
		Node objFileNode_Local;
		Node objFileNode_Remote;
		Vector vecTemp;
		String strFileName_Remote;
		String strVersionNo_Remote = "";
		String strVersionNo_Local = "";
		int intLengthOfList = objFilesNodeList_Remote.getLength();
		int j=0;
		long lngFileSize1 = 0;
		long lngFileSize = 0;
		String strFileSize1;
		for(int intCount =0; intCount < intLengthOfList; intCount++){
			objFileNode_Remote = objFilesNodeList_Remote.item(intCount);
			vecTemp = UpdateUtility.getAttributeValue(objFileNode_Remote,"fileName");
			strFileName_Remote = (String) vecTemp.get(0);
			objFileNode_Local=XPathAPI.selectSingleNode(objRoot, "Files/File[@fileName='"+strFileName_Remote+"']");

			if(objFileNode_Local!=null){
			vecTemp = UpdateUtility.getAttributeValue(objFileNode_Remote, "verNo");
		        strVersionNo_Remote = (String) vecTemp.get(0);
		        vecTemp = UpdateUtility.getAttributeValue(objFileNode_Local, "verNo");
		        strVersionNo_Local = (String) vecTemp.get(0);
			}
		        if (objFileNode_Local==null || Double.parseDouble(strVersionNo_Remote) > Double.parseDouble(strVersionNo_Local)) {
		        	vecFileList.add(j,objFileNode_Remote);
				vecTemp = UpdateUtility.getAttributeValue(objFileNode_Remote,"fileSize");
				strFileSize1 = (String) vecTemp.get(0);
				if ((strFileSize1 != null) && (!strFileSize1.equals(""))){
					strFileSize1 = strFileSize1.replaceAll(",","").trim();
		                	lngFileSize = Long.parseLong(strFileSize1);
		                	lngFileSize1+=lngFileSize;
		                }
		                j++;
		             }else if (Double.parseDouble(strVersionNo_Local)> Double.parseDouble(strVersionNo_Remote)){
				throw new AutoUpdateException("DP_3034","<HTML><BODY>The version of DeductionPro installed<br> on your computer is not valid.<br> " +
				"Please reinstall DeductionPro and<BR> run the update again.</BODY></HTML>");

				}
		}
		setReqdDiskSpace(lngFileSize1);
		return vecFileList;
	}

	/**
	 * Downloads the Modified files from the webserver into the download folder
	 * @throws Exception
	 */
	private void downloadFiles()throws Exception{
		String strFileName;
		String strFilePath;
		String strFilePathWebServer;
		String strFilePathLocal;
		Vector vecAttribValues;
		Node objNode;
		Vector vecModFiles = getModFiles();
		int i = 0;
		while (i < vecModFiles.size()){
			objNode = (Node) vecModFiles.get(i);
			vecAttribValues = UpdateUtility.getAttributeValue(objNode,"fileName");
			strFileName = (String)vecAttribValues.get(0);
			vecAttribValues = UpdateUtility.getAttributeValue(objNode,"filePath");
			strFilePath = (String)vecAttribValues.get(0);
			strFilePathWebServer = strFilePath.replace('\\','/');
			strFilePathLocal = strFilePath.replace('\\',File.separatorChar);
			strFilePathLocal = strFilePathLocal.replace('/', File.separatorChar);
			String strLOCALFilePath = PATH_APP + File.separator + FOLDER_DOWNLOAD + File.separator + strFilePathLocal+ File.separator + strFileName;
			String strWEBFilePath = PATH_WEBSERVER + "/" + strFilePathWebServer + "/" + strFileName;
			try{
				checkInsideFolder(PATH_APP + File.separator + FOLDER_DOWNLOAD, strLOCALFilePath);
				copyFile(strWEBFilePath,strLOCALFilePath);
			}catch(Exception e){
				e.printStackTrace();
				logger.error("Exception in AutoUpdatePrepare.downloadFiles()", e);
				throw new AutoUpdateException("DP_3039", "<HTML><BODY>An error occurred while downloading<br>the update. Please try updating again later.</BODY></HTML>");
			}
			i++;
		}
	}

	/**
	 * Copies the available files in List to the backup folder specified by "FOLDER_BACKUP"
	 * @throws Exception
	 */
	private void backupFiles()throws Exception{
		try{
			String strFileName;
			String strFilePath;
			String strFilePathLocal;
			Vector vecAttribValues;
			Node objNode;
			Vector vecModFiles = getModFiles();
			/**
				Taking Backup in the BACKUP folder(BEFORE UPDATING and after downloading.
			**/
			for (int i = 0; i < vecModFiles.size(); ++i){
				objNode = (Node) vecModFiles.get(i);
				vecAttribValues = UpdateUtility.getAttributeValue(objNode,"fileName");
				strFileName = (String)vecAttribValues.get(0);
				vecAttribValues = UpdateUtility.getAttributeValue(objNode,"filePath");
				strFilePath = (String)vecAttribValues.get(0);
				strFilePathLocal = strFilePath.replace('\\',File.separatorChar);
				strFilePathLocal = strFilePathLocal.replace('/', File.separatorChar);
				String strOrigFilePath = PATH_APP + File.separator + strFilePathLocal + File.separator + strFileName;
				String strBackupFilePath = PATH_APP + File.separator + FOLDER_BACKUP + File.separator + strFilePathLocal + File.separator + strFileName;
				checkInsideFolder(PATH_APP + File.separator + FOLDER_BACKUP, strBackupFilePath);
				if ((new File(strOrigFilePath)).exists()){
					copyFile(strOrigFilePath, strBackupFilePath);
				}
			}
			copyFile(PATH_APP + File.separator + FOLDER_XMLDB + File.separator + FILE_CONFIG, PATH_APP + File.separator + FOLDER_BACKUP + File.separator + FOLDER_XMLDB + File.separator + FILE_CONFIG);
		}catch (Exception e){
			e.printStackTrace();
			logger.error("Exception in AutoUpdatePrepare.backupFiles()", e);
			throw new AutoUpdateException("DP_3041", "<HTML><BODY>There was a problem during the backup<br> " +
				      "procedure of the update process.<br> Your program has not been updated.<br>Reinstall and then update DeductionPro.</BODY></HTML>");
		}
	}

	/**
	 * Checks that the given file path lies within the given folder
	 * @param strBasePath the containing folder
	 * @param strFilePath the file path to check
	 * @throws Exception
	 */
	private void checkInsideFolder(String strBasePath, String strFilePath) throws Exception{
		String strBase = new File(strBasePath).getCanonicalPath();
		String strTarget = new File(strFilePath).getCanonicalPath();
		String strPrefix = strBase.endsWith(File.separator) ? strBase : strBase + File.separator;
		if (!strTarget.startsWith(strPrefix)){
			throw new IOException("File path is outside of folder " + strBase + ": " + strFilePath);
		}
	}

	/**
	 * To Check Whether the PC Have enough space to update the files
	 * @throws Exception
	 */
	private void checkForDiskSpace()throws Exception{
		long lngRequiredSpace = getReqdDiskSpace() * 2;
		long lngFreeSpace = 0;
		lngFreeSpace = UpdateUtility.getFreeSpace(new File(PATH_APP));//To see free Space on the drive the fiels r copied
		if (lngFreeSpace <= lngRequiredSpace){
			throw new AutoUpdateException("DP_3038", "<HTML><BODY>There isn't enough space available<BR>"+
			" on your hard disk. Delete some unwanted<br> files from the current drive and<br>"+
			" try updating again.</BODY></HTML>");
		}
	}

	/**
	 * Recursively deletes the given folder and its contents
	 * @param objFile the folder to delete
	 * @throws Exception
	 */
	private void deleteFolder(File objFile) throws Exception{

		String[] objFiles = objFile.list();
		if (objFiles != null){
			for (int intCount = 0; intCount < objFiles.length; intCount++){
				File objDelFile = new File(objFile, objFiles[intCount]);

                                if (objDelFile.isDirectory()){
         				deleteFolder(objDelFile);
                                }
                                 objDelFile.delete();
			}
		}
		objFile.delete();
	}


	/**
	 * To Find the Application's Local Path
	 * @return <code>String</code> object, empty if it cannot be determined
	 * @throws Exception
	 */
	public String getApplicationPath() throws Exception{
		String strPath = "";
		String strPresentPath = "";
		try{
                        if (System.getProperty("os.name").toLowerCase().lastIndexOf("mac") == -1) {
                            URL resource = new AutoUpdatePrepare().getClass().getClassLoader().getResource("AutoUpdatePrepare.class");
				File folder = new File(new File(resource.toString()).getParent());
                            strPresentPath = folder.getPath().substring(10);
                            strPath = strPresentPath.substring(0, strPresentPath.lastIndexOf("\\")).replaceAll(
                                        "%20", " ");
                        } else {
				File objFile = new File(this.getClass().getName());
				strPath = new File(objFile.getCanonicalPath()).getParent();
                        }
		}catch(Exception e){
               		e.printStackTrace();
		}
		return strPath;
	}

	/**
	 * To check weather the files are updated by downloading(i.e., if the staging folder exists
	 * then files are is downloaded but not updated) or not.
	 */
	public boolean isStagingFolder() throws Exception{
		if (!blnSetConstants){
			setConstants();
		}
		File objDownloadFolder = new File(PATH_APP + File.separator + FOLDER_DOWNLOAD);
		return objDownloadFolder.exists();
	}
}
