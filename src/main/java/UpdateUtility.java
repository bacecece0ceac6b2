/*
 * Static helpers for the updater: XML parsing and attribute access, merging the system XML file
 * during an update, reading and writing reminder flags in that file, and measuring free disk space
 * on Windows. Class initialisation computes IMAGESPATH from getApplicationPath and loads every
 * popup icon from it, so the first use of the class does that work. The system XML file is found
 * as XMLDB/DPSys.xml under the application path. getDPSys loads it, the attribute getters read it,
 * and updateReminderStatus rewrites the whole file through a Transformer. checkUpdateStatus
 * compares the current time against fixed boundaries and reads three reminder attributes to pick
 * which reminder, if any, is due.
 */
import java.awt.Color;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class UpdateUtility {

    static Logger logger = Logger.getLogger(UpdateUtility.class.getName());

    /**
     * Ends with a separator outside Mac systems; on Mac getApplicationPath returns an empty
     * string, so images are found relative to the working directory.
     */
    public static String IMAGESPATH = getApplicationPath() + "Images" + File.separator;

    /**
     * Static fields initialise from top to bottom, so every icon must stay below IMAGESPATH;
     * placed above it, the icon would read IMAGESPATH while it is still null.
     */
    public static Icon ICN_POPUP_TOP = new ImageIcon(UpdateUtility.IMAGESPATH + "popuptop.gif");
    public static Icon ICN_POPUP_QUES = new ImageIcon(UpdateUtility.IMAGESPATH + "popupquestion.gif");
    public static Icon ICN_POPUP_QUIT_IDLE = new ImageIcon(UpdateUtility.IMAGESPATH + "Buttons/quit_idle.gif");
    public static Icon ICN_POPUP_BOTTOM = new ImageIcon(UpdateUtility.IMAGESPATH + "popupbottom.gif");
    public static Color CONTENT_BORDER = Color.decode("#666666");
    public static Icon ICN_POPUP_QUIT_OVER = new ImageIcon(UpdateUtility.IMAGESPATH + "Buttons/quit_over.gif");
    public static Icon ICN_POPUP_YES_OVER = new ImageIcon(UpdateUtility.IMAGESPATH + "Buttons/yes_over.gif");
    public static Icon ICN_POPUP_YES_IDLE = new ImageIcon(UpdateUtility.IMAGESPATH + "Buttons/yes_idle.gif");
    public static Icon ICN_POPUP_NO_OVER = new ImageIcon(UpdateUtility.IMAGESPATH + "Buttons/no_over.gif");
    public static Icon ICN_POPUP_NO_IDLE = new ImageIcon(UpdateUtility.IMAGESPATH + "Buttons/no_idle.gif");
    public static Icon ICN_POPUP_EXC = new ImageIcon(UpdateUtility.IMAGESPATH + "pop!.gif");
    public static Icon ICN_POPUP_OK_IDLE = new ImageIcon(UpdateUtility.IMAGESPATH + "Buttons/ok_idle.gif");
    public static Icon ICN_POPUP_OK_OVER = new ImageIcon(UpdateUtility.IMAGESPATH + "Buttons/ok_over.gif");
    public static Color DARK_GREEN = Color.decode("#8FB73D");
    public static Icon ICN_UPDATE_DOWNLOAD = new ImageIcon(UpdateUtility.IMAGESPATH + "downloadanimation.gif");
    public static Icon ICN_POPUP_UPDATE_IDLE = new ImageIcon(UpdateUtility.IMAGESPATH + "Buttons/update_idle.gif");
    public static Icon ICN_POPUP_UPDATE_OVER = new ImageIcon(UpdateUtility.IMAGESPATH + "Buttons/update_over.gif");
    public static Icon ICN_POPUP_CANCEL_IDLE = new ImageIcon(UpdateUtility.IMAGESPATH + "Buttons/cancel_idle.gif");
    public static Icon ICN_POPUP_CANCEL_OVER = new ImageIcon(UpdateUtility.IMAGESPATH + "Buttons/cancel_over.gif");



    public static void main(String[] strs) {
    }

    /**
     * Parses the string using the platform default encoding, with external entities and external
     * DTD loading switched off so nothing outside the string is fetched. After logging a parse
     * failure it returns null, and a caller that calls getDocumentElement on that result throws
     * NullPointerException.
     */
    public static Document parseXml(String str) {
        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(str.getBytes());
        Document objDomDocument = null;
        try {
            DocumentBuilderFactory documentbuilderfactory = DocumentBuilderFactory.newInstance();
            documentbuilderfactory.setValidating(false);
            // do not resolve external entities or DTDs
            documentbuilderfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentbuilderfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            documentbuilderfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            documentbuilderfactory.setExpandEntityReferences(false);
            DocumentBuilder documentbuilder = documentbuilderfactory.newDocumentBuilder();
            objDomDocument = documentbuilder.parse(bytearrayinputstream);
        } catch (Exception exception) {
            logger.info("Exception while parsing: " + exception.getMessage());
            exception.printStackTrace();
        }
        return objDomDocument;
    }// end parseXml(String str)...

    /**
     * Reads a file with its line breaks removed; any read failure becomes an AutoUpdateException
     * with a user-facing message that uses HTML line breaks.
     */
    public static String getFileString(String filePath) throws Exception {
        String line = "";
        StringBuffer strBuf = new StringBuffer();
        BufferedReader objBufferedReader = null;

        try {
            objBufferedReader = new BufferedReader(new FileReader(filePath));

            while ((line = objBufferedReader.readLine()) != null)
                strBuf.append(line);
            objBufferedReader.close();
        } catch (Exception ioe) {
            ioe.printStackTrace();
            throw new AutoUpdateException("",
                    "Your program has not been updated.<BR> Please reinstall and then update DeductionPro.");
        }

        return strBuf.toString();

    } // end getFileString()...

    /**
     * Builds the text to write for the system XML file. The new file dpLocalFile supplies
     * everything except its RecentFiles and Update sections, which come from the installed
     * dpLiveFile instead. Both sections must exist in both files, and the root closing tag must
     * exist in the local one; otherwise indexOf returns -1 and substring, delete or insert throws.
     */
    public static String appendRecentFiles(String dpLocalFile, String dpLiveFile) throws Exception {
        String line = "";
        String recentFiles = "";
        StringBuffer strBuf = new StringBuffer();
        BufferedReader objBufferedReader = null;

        try {
            objBufferedReader = new BufferedReader(new FileReader(dpLocalFile));

            while ((line = objBufferedReader.readLine()) != null)
                strBuf.append(line);
            objBufferedReader.close();
        } catch (Exception ioe) {
            ioe.printStackTrace();
            throw new AutoUpdateException("",
                    "Your program has not been updated.<BR> Please reinstall and then update DeductionPro.");
        }

        String liveFile = getFileString(dpLiveFile);

        // Each slice runs from the opening tag up to the closing tag, and the closing tag is then
        // appended again, so every section is copied whole; only the first occurrence of each tag
        // is used.
        recentFiles =
        liveFile.substring(liveFile.indexOf("<RecentFiles>"), liveFile.indexOf("</RecentFiles>")) + "</RecentFiles>";
        recentFiles += liveFile.substring(liveFile.indexOf("<Update>"), liveFile.indexOf("</Update>")) + "</Update>";

        // Deletes up to the last closing tag but keeps that tag; the replaceAll calls below then
        // remove every remaining closing tag. For example, <A/><RecentFiles><x/></RecentFiles><B/>
        // becomes <A/></RecentFiles><B/> here and <A/><B/> after the replacements.
        strBuf.delete(strBuf.indexOf("<RecentFiles>"), strBuf.lastIndexOf("</RecentFiles>"));
        strBuf.delete(strBuf.indexOf("<Update>"), strBuf.lastIndexOf("</Update>"));

        String dpLocalFileGetString = strBuf.toString();

        // Also changes every accepted="no" attribute to accepted="yes".
        String temp = dpLocalFileGetString.replaceAll(
                "</RecentFiles>", "").replaceAll("</Update>", "").replaceAll("accepted=\"no\"",
                "accepted=\"yes\"").replaceAll("accepted=\"yes\"", "accepted=\"yes\"");
        StringBuffer buf = new StringBuffer(temp);
        // Inserts the live sections just before the first root closing tag, so they become the
        // last children of the root.
        buf.insert(buf.indexOf("</SystemRoot>"), recentFiles);

        return buf.toString();
    } // end appendRecentFiles()...


    /**
     * Outside Mac systems, derives the path the same way as the updater's own lookup, using this
     * class's resource URL, and adds a trailing separator. On Mac it returns an empty string. On
     * an exception it prints the trace and returns whatever path was computed so far.
     */
    public static String getApplicationPath() {
        String path = "";

        try {
            if (System.getProperty("os.name").toLowerCase().lastIndexOf("mac") == -1) {
                UpdateDPro obj = new UpdateDPro();
                URL url = obj.getClass().getClassLoader().getResource("UpdateUtility.class");

                File file = new File(url.toString());

                path = new File(file.getParent()).getPath().substring(10);
                int pos = path.lastIndexOf("\\");
                path = path.substring(0, pos);

                path = path.replaceAll("%20", " ");
                path = path + File.separator;
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
        return path;
    } // end getApplicationPath()...

    /**
     * An element holds at most one attribute with a given name, so the vector has zero or one
     * entries. getAttributes returns null for non-element nodes, and a null node throws inside the
     * swallowed try, so both cases give an empty vector.
     */
    public static Vector getAttributeValue(Node node, String attribute) {
        Vector vector = new Vector();

        String attributeValue = "";

        try {
            NamedNodeMap namednodemap = node.getAttributes();

            if (namednodemap != null) {
                for (int ctr = 0; ctr < namednodemap.getLength(); ctr++) {
                    Attr attr = (Attr) namednodemap.item(ctr);

                    if (attr.getName().equals(attribute)) {

                        vector.add(attr.getNodeValue());
                    }
                }
            }
        } catch (Exception e) {}
        return vector;
    }

    /**
     * Returns the free space on the drive holding the given file by
     * parsing the output of the dir command. Only works on Windows.
     */

    public static final long getFreeSpace(File drive)
            throws IllegalArgumentException, IllegalStateException,
            IOException {
        if (drive == null) {
            throw new IllegalArgumentException("file == null");
        } else if (System.getProperty("os.name").startsWith("Windows")) {
            return getFreeSpaceInWindows(drive);
        } else {
            throw new IllegalStateException(
                    "getFreeSpace(File) currently does not support this operating system: " +
                    System.getProperty("os.name"));
        }
    } // getFreeSpace(File file)...

    /*
     * Runs dir on the drive and parses the last line of its output, e.g.
     *
     *                1 Dir(s)  306,428,137,472 bytes free
     */
    private static final long getFreeSpaceInWindows(File drive)
            throws IllegalStateException, IOException {

        // With autoFlush set, println writes straight through, and close runs before exec so the
        // batch file is complete on disk when it is executed; the close in finally then has no
        // effect.
        PrintWriter objPrintWriter = null;
        BufferedReader objBufferedReader = null;

        try {
            // Boolean autoFlush = true tells the program to flush every println

            File objFile = File.createTempFile("script", ".bat");
            // The script is deleted when the JVM exits rather than now, because the process still
            // has to read it.
            objFile.deleteOnExit();
            objPrintWriter = new PrintWriter(new FileWriter(objFile, false), true);
            objPrintWriter.println("dir \"" + drive.getCanonicalPath() + "\"");
            objPrintWriter.close();
            // Only standard output is read. The loop reads until a line ends with free, and a null
            // line means the output ended without such a line.
            Process objProcess = Runtime.getRuntime().exec(objFile.getAbsolutePath());
            objBufferedReader = new BufferedReader(new InputStreamReader(objProcess.getInputStream()));

            String line = null;

            do {
                line = objBufferedReader.readLine();

                if (line == null) {
                    throw new IllegalStateException(
                            "Failed to encounter the expected output (a line ending with the text \"free\") while parsing the output of the dir command");
                }
            } while (!line.endsWith("free"));

            // Example of text with which the line now ends
            // 306,428,137,472 bytes free

            // Assume comma only used for separating thousands, not differeing words
            String[] components = line.split("\\s+", -1);
            // Indexing from the end ignores the leading empty token that indentation produces. "
            // 1 Dir(s)  306,428,137,472 bytes free" gives the number as the third-last token,
            // 306428137472 once the commas are removed, and the unit as the second-last.
            String figureAsString = components[components.length - 3].replaceAll(",", "");
            String unit = components[components.length - 2];

            // In case there aren't decimal points!
            if (unit.equals("bytes")) {
                return Long.parseLong(figureAsString);
            } else {
                // Other units may carry decimals; they are scaled by powers of 1024 and truncated,
                // so 1.5 KB becomes 1536. Any other unit throws.
                double figure = Double.parseDouble(figureAsString);

                if (unit.equals("KB")) {
                    return (long) (figure * 1024);
                } else if (unit.equals("MB")) {
                    return (long) (figure * 1024 * 1024);
                } else if (unit.equals("GB")) {
                    return (long) (figure * 1024 * 1024 * 1024);
                } else {
                    throw new IllegalStateException("Program encountered unit = " + unit +
                            " which it is unable to handle");
                }
            }
        } finally {
            if (objPrintWriter != null) {
                objPrintWriter.close();
            }

            if (objBufferedReader != null) {
                objBufferedReader.close();
            }
        }
    } // end getFreeSpaceInWindows(File drive)...

    /**
     * Parses the file only when the text after its last dot is exactly .xml, matched
     * case-sensitively; otherwise it returns null. A name with no dot makes substring(-1) throw
     * StringIndexOutOfBoundsException.
     */
    private static Document getDPSys(String strFileName) throws Exception {
        Document objDocument = null;

        StringBuffer strBuf = new StringBuffer();
        String line;

        if (strFileName.substring(strFileName.lastIndexOf('.')).equals(".xml")) {

            BufferedReader objBufferedReader = new BufferedReader(new FileReader(strFileName));

            while ((line = objBufferedReader.readLine()) != null)
                strBuf.append(line);
            objBufferedReader.close();
            objDocument = UpdateUtility.parseXml(strBuf.toString());
        }

        return objDocument;
    } // end getDPSys(String strFileName)...

    /**
     * Sets the attribute named by type to status on the first UpdateReminder element and writes
     * the whole DOM back over the same file. Any failure, including a missing file or element, is
     * only logged, and the caller is not told.
     */
    public static void updateReminderStatus(String type, String status) {
        try {
            String strPath = getApplicationPath();
            strPath = strPath + "XMLDB" + File.separator + "DPSys.xml";
            Document objDocument = getDPSys(strPath);
            Element element = objDocument.getDocumentElement();
            NodeList refdList = element.getElementsByTagName("UpdateReminder");
            setAttributeValue(refdList.item(0), type, status);

            Source domSource = new DOMSource(objDocument);
            File file = new File(strPath);
            Result result = new StreamResult(file);
            Transformer xFormer = TransformerFactory.newInstance().newTransformer();
            xFormer.transform(domSource, result);

        } catch (Exception e) {
            logger.error("Error in updateReminderStatus: " + e.getMessage());
        }
    }


    /**
     * Only element nodes take attributes, so other node types are left unchanged; a null node
     * throws NullPointerException.
     */
    public static void setAttributeValue(Node node, String attribute, String value) {
        int flag = node.getNodeType();

        if (flag == Node.ELEMENT_NODE) {
            ((Element) node).setAttribute(attribute, value);
        }
    } // end setAttributeValue(Node node,String attribute,String value)...


    /**
     * Returns 1, 2 or 3 when the attribute for the current period equals "0", and 0 otherwise.
     * Three fixed boundaries split the periods. After the first and up to and including the
     * second, it reads first. After the second and up to and including the third, it reads second.
     * After the third, it reads third. Before the first, nothing is read. Any failure, such as a
     * missing attribute, is logged and gives 0.
     */
    public static int checkUpdateStatus() {
        int flag = 0;

        try {
            Document objDocument = getDPSys(UpdateUtility.getApplicationPath() + "XMLDB" + File.separator +
                    "DPSys.xml");
            java.util.Date objDate = new java.util.Date(System.currentTimeMillis());
            String reminderStatus;
            if ((objDate.compareTo(UpdateUtility.convertStringToDate("12/31/2007")) > 0 &&
                 objDate.compareTo(UpdateUtility.convertStringToDate("03/30/2008")) < 0) ||
                    (objDate.compareTo(UpdateUtility.convertStringToDate("03/30/2008")) == 0)) {
                // The outer vector holds one entry per UpdateReminder element, and each inner
                // vector holds that element's value. elementAt(0).elementAt(0) therefore reads the
                // first element's value and throws when either vector is empty.
                reminderStatus =
                        (String) ((Vector) getAttributeValue(objDocument, "UpdateReminder", "first").elementAt(0)).elementAt(0);
                if (reminderStatus.equals("0")) {
                    flag = 1;
                }
            } else if (objDate.compareTo(UpdateUtility.convertStringToDate("03/30/2008")) > 0 &&
                    (objDate.compareTo(UpdateUtility.convertStringToDate("10/30/2008")) < 0 ||
                            (objDate.compareTo(UpdateUtility.convertStringToDate("10/30/2008")) == 0))) {
                reminderStatus =
                        (String) ((Vector) getAttributeValue(objDocument, "UpdateReminder", "second").elementAt(0)).elementAt(0);
                if (reminderStatus.equals("0")) {
                    flag = 2;
                }
            } else if (objDate.compareTo(UpdateUtility.convertStringToDate("10/30/2008")) > 0) {
                reminderStatus =
                        (String) ((Vector) getAttributeValue(objDocument, "UpdateReminder", "third").elementAt(0)).elementAt(0);
                if (reminderStatus.equals("0")) {
                    flag = 3;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Error in checkUpdateStatus: " + e);
        }
        return flag;
    } // end checkUpdateStatus()...

    /**
     * Holds one inner vector per element with that tag, in document order, each with zero or one
     * values from the Node overload.
     */
    public static Vector getAttributeValue(Document document, String tagName, String attribute) throws Exception {
        Vector vector = new Vector();
        NodeList result = document.getElementsByTagName(tagName);

        for (int i = 0; i < result.getLength(); i++) {
            vector.add(getAttributeValue(result.item(i), attribute));
        }

        return vector;
    }

    //To Convert String to Date..
    public static java.util.Date convertStringToDate(String date) {
        // Parses month/day/year leniently, so out-of-range fields roll over; month 13, for
        // example, becomes January of the next year. parse with a ParsePosition returns null
        // instead of throwing when the text does not match.
        ParsePosition pos = new ParsePosition(0);
        java.util.Date objDate = null;
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        dateFormat.setLenient(true);
        objDate = dateFormat.parse(date, pos);

        return objDate;
    }


} //end class UpdateUtility...
