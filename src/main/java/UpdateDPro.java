/*
 * Applies a staged update to an installed application by copying every file from a download folder
 * over the application folder, and falls back to a backup folder when copying fails. main calls
 * startUpdate, which runs setConstants first. setConstants finds the application root and reads
 * the download and backup folder names from the system XML file, storing them in fields that every
 * later path uses. Files are copied recursively, each path rebased from its source folder onto the
 * application root, and the system XML file is merged rather than overwritten. After success, or
 * after a successful restore, the backup and download folders are deleted.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

import org.apache.log4j.Logger;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class UpdateDPro {

    /**
     * Application root, set by setConstants; every other folder path is built as PATH_APP plus a
     * separator plus a relative folder name.
     */
    private String PATH_APP;

    private String FOLDER_DOWNLOAD;

    private String FOLDER_BACKUP;

    /**
     * Relative folder that holds the system XML file; setConstants rewrites its slashes to the
     * platform separator.
     */
    private String FOLDER_XMLDB = "XMLDB";

    private final String FILE_XMLSYS = "DPSys.xml";
    static Logger logger = Logger.getLogger(UpdateDPro.class.getName());

    public static void main(String args[]) throws Exception {
        UpdateDPro up = new UpdateDPro();

        up.startUpdate();
    }

    /**
     * failStatus records whether the copy threw, so the finally block cleans up only on success.
     * On failure the backup is restored and an AutoUpdateException is always thrown: one message
     * if restoring also fails, with the folders left in place, and another after a successful
     * restore once the backup and download folders are removed.
     */
    public void startUpdate() throws Exception {
        int failStatus = 0;

        setConstants();

        try {

            copyAllFiles();

        } // If any error occurred while copying the files, restore from the backup...
        catch (Exception e) {
            failStatus = 1;
            System.out.print("Error is");
            try {

                restoreAllFiles();
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new AutoUpdateException("",
                        "Your program has not been updated." + "<BR> Please reinstall and then update DeductionPro.");
            }
            // deletes files and folders in backup and staging folders...
            deleteBackupDownload();
            throw new AutoUpdateException("",
                    "Please try updating again later. <BR>Please check if the disk is full.");
        } // cleans up backup and staging folders on success of copying the files...
        finally {
            // On failure the catch block has either deleted the folders itself or thrown before
            // deleting them, so they are not touched here.
            if (failStatus == 0) {
                deleteBackupDownload();
            }
        }

    } // end startUpdate()...

    /**
     * Must run before any copy, restore or delete, because those build their paths from the fields
     * set here. Reads the folderName attribute of the Download and Backup elements of
     * XMLDB/DPSys.xml. This runs outside the try in startUpdate, so a missing element or attribute
     * aborts the update before any file is copied.
     */
    private void setConstants() throws Exception {
        PATH_APP = getApplicationPath();

        FOLDER_XMLDB = setSeparator(FOLDER_XMLDB, File.separatorChar);
        String filePath = setSeparator(PATH_APP + File.separator + FOLDER_XMLDB + File.separator +
                FILE_XMLSYS, File.separatorChar);

        FOLDER_DOWNLOAD = getXMLAttributeValue(filePath, "Download", "folderName");
        FOLDER_DOWNLOAD = setSeparator(FOLDER_DOWNLOAD, File.separatorChar);

        FOLDER_BACKUP = getXMLAttributeValue(filePath, "Backup", "folderName");
        FOLDER_BACKUP = setSeparator(FOLDER_BACKUP, File.separatorChar);
    }

    /**
     * Turns both backslashes and forward slashes into the given separator, so folder names from
     * the XML work on any platform; for example a/b\c becomes a\b\c on Windows.
     */
    private String setSeparator(String path, char separator) {
        String temp = path.replace('\\', separator);
        return temp.replace('/', separator);
    } // end setSeparators...

    private void isApplicationClosed(String fileName) throws Exception {
        File file = new File(PATH_APP + File.separator + fileName);

        if (file.createNewFile()) {
            file.deleteOnExit();
        } else {
            throw new AutoUpdateException("", "Application is running.");
        }
    }

    /**
     * Throws an AutoUpdateException when the staging folder is absent, which makes startUpdate
     * attempt a restore.
     */
    private void copyAllFiles() throws Exception {
        File temp = new File(PATH_APP + File.separator + FOLDER_DOWNLOAD);
        if (!temp.exists())
            throw new AutoUpdateException("",
                    "Staging folder does not exist" + PATH_APP + File.separator + FOLDER_DOWNLOAD);
        copyFolder(new File(PATH_APP + File.separator + FOLDER_DOWNLOAD), FOLDER_DOWNLOAD);
    }

    /**
     * Copies the backup folder over the application root with the same path rebasing as the update
     * copy; a missing backup folder throws, which startUpdate reports as a failed update that
     * needs reinstalling.
     */
    private void restoreAllFiles() throws Exception {
        String strBackupPath = PATH_APP + File.separator + FOLDER_BACKUP;
        File temp = new File(strBackupPath);
        if (!temp.exists())
            throw new AutoUpdateException("", "Backup folder does not exist");
        copyFolder(new File(PATH_APP + File.separator + FOLDER_BACKUP), FOLDER_BACKUP);
    }

    /**
     * Walks the tree depth first and passes the top-level folder name unchanged, so copyFile
     * always strips the same root prefix. list() returns null for a non-directory or on an I/O
     * error, and then nothing is copied.
     */
    private void copyFolder(File folder, String folderName) throws Exception {
        String[] str_source_containtent = folder.list();
        if (str_source_containtent != null) {
            for (int i = 0; i < str_source_containtent.length; i++) {
                File f = new File(folder, str_source_containtent[i]);
                if (f.isDirectory()) {
                    copyFolder(f, folderName);
                } else {
                    copyFile(f, folderName);
                }
            }
        }
    }

    /**
     * Rebases the source's canonical path onto PATH_APP by cutting off the PATH_APP/folderName
     * prefix. With PATH_APP C:\App and folderName Download, C:\App\Download\lib\x.jar becomes
     * C:\App\lib\x.jar. This relies on the canonical source path starting with exactly that
     * prefix.
     */
    private void copyFile(File sourcFile, String folderName) throws Exception {
        String mergedText = "";
        InputStream is_source = new FileInputStream(sourcFile);
        String str_source_path = sourcFile.getCanonicalPath();
        String destinaionPath = PATH_APP + str_source_path.substring((PATH_APP + File.separator + folderName).length());

        // On Mac the application jar lives in the Java subfolder
        if (System.getProperty("os.name").toLowerCase().lastIndexOf("mac") != -1) {
            // Any destination whose path contains the jar name is sent to a fixed location under a
            // newly computed application path, dropping its relative subfolders.
            if (destinaionPath.indexOf("DeductionPro.jar") != -1) {
                destinaionPath = getApplicationPath() + File.separator + "Java" + File.separator + "DeductionPro.jar";
            }


        }
        // The system XML file is merged with the installed copy at the destination, which must
        // already exist. For every other file mergedText stays empty, which selects the byte copy
        // below.
        if (sourcFile.getName().equalsIgnoreCase(FILE_XMLSYS)) {
            mergedText = UpdateUtility.appendRecentFiles(sourcFile.getPath(), destinaionPath);
        }

        File destinationFile = new File(destinaionPath);
        // canWrite is also false when the file does not exist yet; delete then simply fails and
        // the new File points at the same path.
        if (!destinationFile.canWrite()) {

            destinationFile.delete();
            destinationFile = new File(destinaionPath);
        }
        // Creates any missing parent folders, so new subfolders in the staged tree can be written.
        File parent = new File(destinationFile.getParent());
        if (!parent.exists()) {
            parent.mkdirs();
        }
        OutputStream os_destination = null;
        try {
            os_destination = new FileOutputStream(destinationFile);
            // Writes the merged XML with the platform default charset and returns early; the
            // finally block still closes both streams.
            if (!mergedText.equals("")) {
                os_destination.write(mergedText.getBytes());
                return;
            }


            byte[] byt_buffer = new byte[1024];
            int length;

            //copy the file content in bytes
            while ((length = is_source.read(byt_buffer)) > 0) {
                os_destination.write(byt_buffer, 0, length);
            }
        } finally {
            is_source.close();
            if (os_destination != null)
                os_destination.close();
        }
    }

    /**
     * Deletes children depth first before the folder itself, because a non-empty directory cannot
     * be deleted. The results of delete and any exception are ignored, so a folder can remain
     * without any error being reported.
     */
    private void deleteFolder(File f) throws Exception {
        try {
            String[] list = f.list();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    File temp = new File(f, list[i]);
                    if (temp.isDirectory()) {
                        deleteFolder(temp);
                    }
                    temp.delete();
                }
            }
            f.delete();
        } catch (Exception e) {
        }
    }

    /**
     * Removes both the backup and the staging trees; called after success and after a successful
     * restore.
     */
    private void deleteBackupDownload() throws Exception {
        deleteFolder(new File(PATH_APP + File.separator + FOLDER_BACKUP));
        deleteFolder(new File(PATH_APP + File.separator + FOLDER_DOWNLOAD));
    }

    /**
     * Outside Mac systems, derives the root from the resource URL of this class: it trims a
     * fixed-length prefix from the parent path, cuts at the last backslash, and turns %20 back
     * into spaces. On Mac it returns the parent of a relative file, which is the working
     * directory. Exceptions are printed, and whatever path was computed so far, possibly empty, is
     * returned.
     */
    public String getApplicationPath() throws Exception {
        String path = "";
        try {
            if (System.getProperty("os.name").toLowerCase().lastIndexOf("mac") == -1) {
                UpdateDPro obj = new UpdateDPro();
                URL url = obj.getClass().getClassLoader().getResource("UpdateDPro.class");
                File file = new File(url.toString());

                path = new File(file.getParent()).getPath().substring(10);
                int pos = path.lastIndexOf("\\");

                path = path.substring(0, pos);
                path = path.replaceAll("%20", " ");
                logger.info("getAPP PATH from UpdateDPro : " + path);
            } else {

                File file = new File(this.getClass().getName());
                path = new File(file.getCanonicalPath()).getParent();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    } // end getApplicationPath()...

    /**
     * Parses the whole file and uses XPath to select the first child of the root element named
     * tagName, or the root itself when tagName is empty. A missing element or attribute gives an
     * empty vector, so get(0) then throws ArrayIndexOutOfBoundsException.
     */
    private String getXMLAttributeValue(String filePath, String tagName, String attributeName) throws Exception {
        Element element = UpdateUtility.parseXml(readFile(filePath)).getDocumentElement();
        Node node = null;

        if (tagName.equals("")) {
            node = element;
        } else {
            node = XPathAPI.selectSingleNode(element, tagName);
        }

        return (String) UpdateUtility.getAttributeValue(node, attributeName).get(0);
    } // end getXMLAttributeValue(String filePath, String tagName, String attributeName)...

    /**
     * Reads from a URL when the path starts with http: and from disk otherwise. Lines are joined
     * without separators, so line breaks are lost from the returned text.
     */
    private String readFile(String filePath) throws Exception {
        StringBuffer strBuf = new StringBuffer();
        BufferedReader objBufferedReader = null;

        if (filePath.trim().startsWith("http:")) {
            URL url = new URL(filePath);
            objBufferedReader = new BufferedReader(new InputStreamReader(url.openStream()));
        } else {
            File file = new File(filePath);
            objBufferedReader = new BufferedReader(new FileReader(file));
        }
        String line;
        try {
            while ((line = objBufferedReader.readLine()) != null)
                strBuf.append(line);
        } finally {
            objBufferedReader.close();
        }

        return strBuf.toString();
    } // end readFile(String filePath)...


} //end class UpdateDPro...
