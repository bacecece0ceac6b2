/*
 * Runs the update check at startup. main reads the reminder status, builds a placeholder window,
 * writes a marker file and clears a temporary wrap file, then calls actionUpdate with preparation
 * on. When AutoUpdatePrepare reports an update, one thread shows the modal WaitWindow while a
 * second thread prepares the update, records which reminder led to it, shows the execute panel
 * and, on macOS, launches the command from getCommand. The WaitWindow's buttons set the shared
 * bCancel flag, which the updating thread reads just before launching. With preparation off,
 * actionUpdate only asks about restarting when a staging folder already exists.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;

public class AutoUpdateMain
{
    /**
     * Prepended to error text written into the label; being empty, the label shows just the error
     * description.
     */
    private static String labelPrefix = "";
    private int numClicks = 0;
    /**
     * Placeholder content of the frame; actionUpdate overwrites its text with status or error
     * messages.
     */
    final JLabel label = new JLabel("Dummy Main Screen");
    /**
     * Shared by every instance and thread: it owns the error dialogs and receives the cursor
     * changes made by the updating thread.
     */
    private static JFrame frame = new JFrame();
    private static Component contents;
    final static String LOOKANDFEEL = null;
    /**
     * Application jar placed first on the classpath that getCommand builds.
     */
    private static String JARFILE_APP = "DeductionPro.jar";
    /**
     * Accumulates classpath entries in getCommand; the non-mac branch starts by assigning it,
     * while the mac branch appends to whatever value it already holds.
     */
    private static String JARFILE_JAVA = "";
    private static String JARFILE_UPD;
    
    private static String FOLDER_UPD = "Update";
    /**
     * Main class named after the classpath in the non-mac command string.
     */
    private static String SCR_NEXT = "AutoUpdateExecutePanel";
    private WindowListener winClosing; 
    /**
     * Status from UpdateUtility.checkUpdateStatus; 1, 2 and 3 select which reminder key is marked
     * after preparation, any other value marks none.
     */
    private int intReminderNo = 0;
    Timer timer;
    private static final Logger logger = Logger.getLogger(AutoUpdateMain.class.getName());
    
    WaitWindow waitWindow;
    /**
     * Set to true by WaitWindow when Cancel or Close is chosen and read by the updating thread
     * after the execute panel returns.
     */
    public boolean bCancel = false;

    /**
     * The reminder number is stored before the window is built, so the frame is already visible
     * when main starts any update work.
     */
    public AutoUpdateMain(int intNotify)
    {
        this.intReminderNo=intNotify;
        createAndShowGUI();
    }

    /**
     * Order matters: the status is read first, then the window is built, and the update runs only
     * if the marker file could be created; otherwise the placeholder window just stays open.
     */
    public static void main(String[] args)
    {
        int status = UpdateUtility.checkUpdateStatus();
        AutoUpdateMain objWindow = new AutoUpdateMain(status);
        if(createUpdateFile()){
          deleteTempFiles();
          objWindow.actionUpdate(true);
        }
    }

    /**
     * With bPrepare true, checks for an update and prepares it on background threads; with false,
     * only offers a restart when updates are already staged.
     */
    public void actionUpdate(boolean bPrepare)
    {
        if (bPrepare)
        {
            final AutoUpdatePrepare objAuto = new AutoUpdatePrepare();
            final AutoUpdateExecutePanel objAutoExePanel = new AutoUpdateExecutePanel();
            try
            {   
                // checkForUpdate can throw AutoUpdateException, which the first catch below
                // reports using its error description.
                if(objAuto.checkForUpdate()){
                  // WaitWindow is modal and calls setVisible(true) in its constructor, which
                  // blocks until it is hidden, so it is built on its own thread and the updating
                  // thread can run at the same time; waitWindow is assigned only once the dialog
                  // closes.
                  Thread waitWindowThread = new Thread(new Runnable() {
                     public void run() {
                        waitWindow = new WaitWindow(AutoUpdateMain.this);
                     }
                  });
                  waitWindowThread.start();
                  
                  Thread updatingThread = new Thread(new Runnable() {
                     public void run() {
                        try{                               
                           // The wait cursor covers prepareForUpdate; the next line restores the
                           // default cursor once it returns.
                           frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                           objAuto.prepareForUpdate();
                           frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                           
                           // Example: a status of 2 calls updateReminderStatus("second", "1"); a
                           // status of 0 or 4 falls to default and changes nothing.
                           switch (intReminderNo)
                           {
                             case 1:
                                 UpdateUtility.updateReminderStatus("first", "1");
                                 break;                           
                             case 2:
                                 UpdateUtility.updateReminderStatus("second", "1");
                                 break;                            
                             case 3:
                                 UpdateUtility.updateReminderStatus("third", "1");
                                 break;                            
                             default:
                                 break;
                           }
                           // bCancel is tested after the execute panel, so pressing Cancel in
                           // WaitWindow at any point before this test stops the launch without
                           // interrupting prepareForUpdate.
                           objAutoExePanel.createAndShowGUI();                               
                           if(!bCancel){
                             // An os.name that contains "mac" in any case counts as macOS; exec
                             // then receives the three-element array from getCommand.
                             if (System.getProperty("os.name").toLowerCase().lastIndexOf("mac") != -1)
                             {
                                Runtime.getRuntime().exec(getCommand(objAuto.getApplicationPath()));
                             }
                             else
                             {
                                String cmd = getCommand(objAuto.getApplicationPath())[0];               
                             }
                           }
                           }catch(Exception e1){
                              logger.info("in actionUpdate...EX.."+e1.getMessage());
                              e1.printStackTrace();
                              CustomErrorDialog customErrorDialog = new CustomErrorDialog(frame, true, "AutoUpdate", e1.getMessage(),1);
                           }
                        }
                     });
                     updatingThread.start();
                  }else {
                     // No update is available: any backup download is removed, and the message
                     // goes to a modal dialog and then to the label.
                     objAuto.deleteBackupDownload();
                     String message = "<html><body>You are already running the most current version of the program.<br>" + "You do not need to update at this time.</body></html>";
                     System.out.println(message);                            
                     CustomErrorDialog customErrorDialog = new CustomErrorDialog(frame, true, "AutoUpdate", message,1);
                     label.setText(message);
                  }

               }catch (AutoUpdateException e)
               {
                  label.setText(labelPrefix + e.getErrorDesc());                           
                  frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                  String message = "<html><body>An Error Occurred while Updating<br>" + e.getErrorDesc() + "</body></html>";
                  e.printStackTrace();
                  CustomErrorDialog customErrorDialog = new CustomErrorDialog(frame, true, "AutoUpdate", message,1);
               }catch (Exception e){
               e.printStackTrace();
               label.setText(labelPrefix + e.getMessage());                           
               frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
               String message = "<html><body>An Error Occurred while Updating<br>" + e.getMessage() + "</body></html>";
               e.printStackTrace(System.out);
               
               CustomErrorDialog customErrorDialog = new CustomErrorDialog(frame, true, "AutoUpdate", message,1);
            }
        }
        else
        {
            // if already downloaded once and it is in update folder then install updates           
            AutoUpdatePrepare objPrepareUpd = new AutoUpdatePrepare();
            try
            {
                logger.info("staging folder "+objPrepareUpd.isStagingFolder());
                // Asks whether to restart to install updates already in the staging folder; any
                // exception here is only logged and printed.
                if(objPrepareUpd.isStagingFolder()){
                    String message = "<html><body>You have allready downloaded Updates.<br>";
                           message = message + "You need to restart DeductionPro to install the updates.<br>";
                           message = message + "Do you want to restart now?</body></html>";
                    CustomDeleteDialog customDeleteDialog = new CustomDeleteDialog(frame, true, "Updates", message,2);
                    logger.info("staging folder found");
                }
            }catch (Exception e){
                logger.info("Exception in actionUpdate)"+e.getMessage());
                System.out.println(e.getMessage());
            }
        }
    }

    /**
     * Builds the launch command. The classpath is the application jar followed by platform jars,
     * each entry ending with File.pathSeparator. Example on Linux with appPath "/opt/app": cmd[0]
     * becomes "\"/opt/app/jre/bin/java\" -classpath \"/opt/app/<app
     * jar>:/opt/app/jre/lib/jsse.jar:...\" AutoUpdateExecutePanel", and cmd[1] and cmd[2] stay
     * null. On macOS all three slots are replaced.
     */
    private static String[] getCommand(String appPath)
    {
        String jarfile = "";
       
        String[] cmd = new String[3];
        String slash = File.separator;
        String comma = File.pathSeparator;
        
        jarfile = appPath + slash + JARFILE_APP + comma;

        if (JARFILE_UPD != null && !JARFILE_UPD.equals(""))
        {            
        }
        // Non-mac systems use jars from the bundled jre/lib and lib folders plus the current
        // directory; macOS uses jars under the Java subfolder.
        if(System.getProperty("os.name").toLowerCase().lastIndexOf("mac") == -1){    
           JARFILE_JAVA = appPath + slash + "jre" + slash + "lib" + slash + "jsse.jar" + comma;
           JARFILE_JAVA = JARFILE_JAVA + appPath + slash + "jre" + slash + "lib" + slash + "plugin.jar" + comma;
           JARFILE_JAVA = JARFILE_JAVA + appPath + slash + "jre" + slash + "lib" + slash + "rt.jar" + comma;
           JARFILE_JAVA = JARFILE_JAVA + appPath + slash + "jre" + slash + "lib" + slash + "log4j.jar" + comma;
           JARFILE_JAVA = JARFILE_JAVA + "." + comma;
           JARFILE_JAVA = JARFILE_JAVA + appPath + slash + "lib" + slash + "log4j-1.2.11.jar" + comma;
           JARFILE_JAVA = JARFILE_JAVA + appPath + slash + "lib" + slash + "ICOReader-0.06.064.jar" + comma;
           JARFILE_JAVA = JARFILE_JAVA + appPath + slash + "lib" + slash + "commons-validator-1.3.0.jar" + comma;
           JARFILE_JAVA = JARFILE_JAVA + appPath + slash + "UpdateClasses.jar" + comma;
     }else{               
           JARFILE_JAVA = JARFILE_JAVA + appPath + slash + "Java" + slash + "lib" + slash + "log4j-1.2.11.jar" + comma;
           JARFILE_JAVA = JARFILE_JAVA + appPath + slash + "Java" + slash + "lib" + slash + "ICOReader-0.06.064.jar" + comma;
           JARFILE_JAVA = JARFILE_JAVA + appPath + slash + "Java" + slash + "lib" + slash + "commons-validator-1.3.0.jar" + comma;          
           JARFILE_JAVA = JARFILE_JAVA + appPath + slash + "Java" + slash + "UpdateClasses.jar" + comma;                     
     }     
        jarfile = jarfile + JARFILE_JAVA;
        // The java path and the classpath are quoted so that spaces in appPath survive when the
        // whole string is used as one command line.
        cmd[0] = "\"" + appPath + slash + "jre" + slash + "bin" + slash + "java\" ";
        cmd[0] += "-classpath \"" + jarfile + "\" " + SCR_NEXT;
        // On macOS the classpath string is discarded and the update jar is run directly, so cmd
        // holds exactly three arguments for exec.
        if (System.getProperty("os.name").toLowerCase().lastIndexOf("mac") != -1)
        {
            cmd[0] = "java";
            cmd[1] = "-jar";
            cmd[2] = appPath + slash + "Java" + slash + "UpdateClasses.jar";
        }
        return cmd;
    }

    /**
     * EXIT_ON_CLOSE means closing this placeholder window ends the JVM, along with any update
     * threads still running.
     */
    private void createAndShowGUI()
    {
        contents = label;
        frame.getContentPane().add(contents);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }
    
  /**
   * The path is getApplicationPath concatenated with "update.txt" and no separator, so that path
   * must end with one. Any old file is deleted first because createNewFile returns false when the
   * file exists; a failed delete, or any exception (which is only logged), makes this return
   * false.
   */
  public static boolean createUpdateFile(){
    boolean bFileCreated = false;
    try{
            String sUpdateFileName = "update.txt";
            File objUpdateFile = new File(new UpdateUtility().getApplicationPath()+sUpdateFileName);        
            if(objUpdateFile.exists())objUpdateFile.delete();
            if(objUpdateFile.createNewFile())
               bFileCreated = true;                
      } catch (Exception ex){              
         logger.info("Exception while creating update.txt"+ex.getMessage());
       }
    return bFileCreated;
  }

  /**
   * The folder is tried only after the wrap file was found. Both flags come from exists() rather
   * than from the result of delete, and File.delete removes a directory only when it is empty, so
   * the folder stays if other files remain. Exceptions are logged and leave the result false.
   */
  public static boolean deleteTempFiles(){
    boolean bFoldDeleted = false;
    boolean bFileDeleted = false;
    File tempFolder = null;
    try{
         tempFolder = new File("c:\\DProTemp\\WrapFile.txt");
         if(tempFolder.exists()){
           tempFolder.delete();           
           bFileDeleted = true;
         }
         if(bFileDeleted){
             tempFolder = new File("c:\\DProTemp");
             if(tempFolder.exists()){
              tempFolder.delete();           
              bFoldDeleted = true;
            }
          }       
      } catch (Exception ex){
       logger.info("Exception while deleting WrapTmp files");         
      }
    return bFoldDeleted;
  }

    /**
     * Class used to warn the user that the download may take some time. User can
     * cancel the process by canceling this dialog
     */
    static class WaitWindow extends JDialog implements ActionListener, MouseMotionListener, 
                                                       MouseListener, FocusListener, KeyListener
  {
    int delay;
    /**
     * Starts as "Yes" and becomes "No" when Cancel or Close is chosen.
     */
    String answer;
    /**
     * Instance whose bCancel flag this dialog sets.
     */
    private final AutoUpdateMain owner;
        
     public String getAnswer(){
        return answer;
    }
    
        /**
         * Modal dialog over a new hidden Frame; the setVisible(true) at the end blocks the calling
         * thread until the dialog is hidden, so the caller must not be the thread doing the
         * update.
         */
        WaitWindow(AutoUpdateMain owner)
        {
            super(new Frame(), "", true);
            this.owner = owner;
            int xPos;
            int yPos;
            int width = 288;
            int height = 130;
            delay = 50;
            answer = "Yes";
            setSize(new Dimension(width + 2, height));
            JPanel panel = new JPanel();
            JPanel jp = new JPanel();
            jp.setBackground(Color.black);
            jp.setLayout(new FlowLayout());
            // With a null layout, each child is placed by its own setBounds call.
            panel.setLayout(null);
            panel.setBackground(UpdateUtility.DARK_GREEN);           
            setResizable(false);                    
            getContentPane().add(panel);
            
            JLabel objDownloadInfo = new JLabel(UpdateUtility.ICN_UPDATE_DOWNLOAD);
            objDownloadInfo.setBounds(1, 1, width, height - 30);
            objDownloadInfo.setBorder(null);
            JButton objCancelButton = new JButton(UpdateUtility.ICN_POPUP_CANCEL_IDLE);
            // The name "No" selects the cancel branch in clickedAction.
            objCancelButton.setName("No");
             objCancelButton.setBounds(120, 102, UpdateUtility.ICN_POPUP_CANCEL_IDLE.getIconWidth(), UpdateUtility.ICN_POPUP_CANCEL_IDLE.getIconHeight());
            objCancelButton.setOpaque(false);
            objCancelButton.setBorder(null);
            objCancelButton.setContentAreaFilled(false);
            objCancelButton.addMouseListener(this);
            objCancelButton.addActionListener(this);
            objCancelButton.addFocusListener(this);
            objCancelButton.addKeyListener(this);
            
            panel.add(objDownloadInfo);
            panel.add(objCancelButton);                        
            panel.setBorder(new LineBorder(Color.BLACK));
            // Must run before setVisible, since decoration can only be changed while the dialog is
            // not yet displayable.
            setUndecorated(true);            
            Dimension di = Toolkit.getDefaultToolkit().getScreenSize();
            xPos = (int)(di.getWidth()/2 - getWidth()/2);
            yPos = (int)(di.getHeight()/2 - getWidth()/2);           
            setLocation(370, 250);                      
            setVisible(true);
        }

        public void mouseDragged(MouseEvent me)
        {
        }

        /**
         * moveTo
         * @param deltaX
         * @param deltaY
         */
        public void moveTo(int deltaX, int deltaY)
        {
            Point location = getLocation();
            setLocation(location.x + deltaX, location.y + deltaY);
        }

        /**
         * Clicks and Enter presses both end in clickedAction, which acts by the button's name.
         */
        public void actionPerformed(ActionEvent ae)
        {
            if (ae.getSource() instanceof JButton)
            {
                clickedAction((JButton) ae.getSource());            
            }
        }

        public void mousePressed(MouseEvent e){
        }

        public void mouseMoved(MouseEvent e){
        }
        public void mouseReleased(MouseEvent e){
        }
        /**
         * Hover and focus share changeToIdle and changeToOver, so mouse and keyboard users see the
         * same highlight.
         */
        public void mouseExited(MouseEvent e)
        {
            if (e.getSource() instanceof JButton)
            {
                changeToIdle((JButton) e.getSource());
            }
        }

        public void mouseClicked(MouseEvent e){
        }
        
        public void mouseEntered(MouseEvent e)
        {
            
            if (e.getSource() instanceof JButton)
            {
                changeToOver((JButton) e.getSource());
            }
        }

        
        /**
         * Swaps a quit, update or cancel "over" icon back to its idle icon with the default
         * cursor; a button showing any other icon is left unchanged.
         */
        public void changeToIdle(JButton button)
        {
            if (button.getIcon().equals(UpdateUtility.ICN_POPUP_QUIT_OVER))
            {
                button.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                button.setIcon(UpdateUtility.ICN_POPUP_QUIT_IDLE);
                
            }
            else if (button.getIcon().equals(UpdateUtility.ICN_POPUP_UPDATE_OVER))
            {
                button.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                button.setIcon(UpdateUtility.ICN_POPUP_UPDATE_IDLE);
            }
            else if (button.getIcon().equals(UpdateUtility.ICN_POPUP_CANCEL_OVER))
            {
                button.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                button.setIcon(UpdateUtility.ICN_POPUP_CANCEL_IDLE);
            }
        }

        
        /**
         * Reverse of changeToIdle: an idle icon becomes its "over" icon with a hand cursor.
         */
        public void changeToOver(JButton button)
        {
            if (button.getIcon().equals(UpdateUtility.ICN_POPUP_QUIT_IDLE)){
                button.setCursor(new Cursor(Cursor.HAND_CURSOR));
                button.setIcon(UpdateUtility.ICN_POPUP_QUIT_OVER);
            }else if (button.getIcon().equals(UpdateUtility.ICN_POPUP_UPDATE_IDLE)){
                button.setCursor(new Cursor(Cursor.HAND_CURSOR));
                button.setIcon(UpdateUtility.ICN_POPUP_UPDATE_OVER);
            }else if (button.getIcon().equals(UpdateUtility.ICN_POPUP_CANCEL_IDLE)){
                button.setCursor(new Cursor(Cursor.HAND_CURSOR));
                button.setIcon(UpdateUtility.ICN_POPUP_CANCEL_OVER);
            }
        }

        
        /**
         * "Close" and "No" record "No", set the owner's bCancel and hide the dialog, which
         * releases the modal block on the WaitWindow thread; "Yes" only records the answer, and
         * any other name does nothing.
         */
        public void clickedAction(final JButton button)
        {
            if (button.getName().equals("Close")){
                answer = "No";
                owner.bCancel = true;
                setVisible(false);
            }
            if (button.getName().equals("Yes")){
                answer = "Yes"; 
            }
            if (button.getName().equals("No")){
                answer = "No"; 
                owner.bCancel = true;
                setVisible(false);
            }
        }

        /**
         * Keyboard focus on a button highlights it the same way as the mouse pointer does.
         */
        public void focusGained(FocusEvent e){    
            if (e.getSource() instanceof JButton){                
                changeToOver((JButton) e.getSource());
            }
        }
        

        
        public void focusLost(FocusEvent e){
            if (e.getSource() instanceof JButton){
                changeToIdle((JButton) e.getSource());
            }
        }

        /**
         * Enter on the focused button acts like a click; all other keys are ignored.
         */
        public void keyPressed(KeyEvent e){    
            if (e.getKeyCode() == KeyEvent.VK_ENTER){
                if (e.getSource() instanceof JButton){                
                    clickedAction((JButton) e.getSource());                
                }
            }
        }
        public void keyReleased(KeyEvent e){
        }
        public void keyTyped(KeyEvent e){
        }
    }
}
