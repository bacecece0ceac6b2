/*
 * Shows a small undecorated dialog with an animated image while a daemon thread runs the update,
 * then relaunches the application and exits. main builds the dialog, and createAndShowGUI lays out
 * the image, makes the dialog visible, starts a Swing Timer that closes the dialog after about two
 * seconds, and starts RunTask. RunTask runs UpdateDPro.startUpdate, changes the shared static
 * label's text and logs a launch command built by getCommand. On a non-mac system it then deletes
 * update.txt, while on mac it opens the .app bundle. On failure it does the same cleanup or
 * relaunch but does not call System.exit.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;

/**
 * Creating the animation GUI

 */

public class AutoUpdateExecutePanel extends JDialog implements ActionListener {
	/**
	 * One log4j logger shared by the dialog, its timer callback and RunTask.
	 */
	static Logger logger = Logger.getLogger(AutoUpdateExecutePanel.class.getName());

    private int numClicks = 0;

    /**
     * Static, so RunTask can change its text without holding the dialog.
     */
    final static JLabel label = new JLabel("Updating DPro with the latest updates.");
      
    /**
     * Timer tick in milliseconds; counter adds up elapsed time, so 50 ms ticks reach the 2000 ms
     * limit after 40 ticks.
     */
    int delay = 50; 
    int counter = 0;
    Timer timer;
    boolean flag = false;
    final static String LOOKANDFEEL = null;
    /**
     * getCommand builds a classpath from these: JARFILE_APP is its first entry, JARFILE_JAVA holds
     * the runtime and library jars, and SCR_NEXT is the last token, the class to run.
     */
    private  static String JARFILE_APP="DeductionPro.jar";                 
    private static String JARFILE_JAVA ="";                 
    private static String JARFILE_UPD ;
    private  static String FOLDER_UPD = "Update";
    private static String SCR_NEXT = "DPro";

    /**
     * Places only the label in a one-column grid; the empty border pads 30 top, 30 left, 10 bottom
     * and 150 right.
     */
    public Component createComponents() {
        
    	JButton button = new JButton("OK");
        button.setMnemonic(KeyEvent.VK_I);
        button.addActionListener(this);
        label.setLabelFor(button);
        final JButton cancelButton = new JButton("Cancel");
        cancelButton.setMnemonic(KeyEvent.VK_I);
        cancelButton.addActionListener(this);
        JPanel pane = new JPanel(new GridLayout(0, 1));
        pane.add(label);
        pane.setBorder(BorderFactory.createEmptyBorder(30,30,10,150));
        return pane;
      }

    /**
     * Button presses are only logged by their action command.
     */
    public void actionPerformed(ActionEvent e) {         
          logger.info(e.getActionCommand());
      }

    /**
     * The dialog is made visible before the timer and worker start, so the animation is on screen
     * while the update runs; any exception during setup is printed rather than thrown.
     */
    public  void createAndShowGUI() {
     //Create and set up the window.
     try {
           System.out.println("createAndShowGUI()    ..... 1");
             this.setModal(false); 
           this.setSize(new Dimension(290, 100));
           JPanel jPanel1 = new JPanel();
           JPanel jPanel2 = new JPanel();           
           jPanel2.setBackground(Color.black);
           jPanel2.setLayout(new FlowLayout());
           // A null layout lets setBounds place the image label at 0,0, filling the full 290 by
           // 100 dialog.
           jPanel1.setLayout(null);
           jPanel1.setBackground(Color.WHITE);
           setResizable(false);
           getContentPane().add(jPanel1);    
           String ImageDirectory = UpdateUtility.getApplicationPath() + "Images" + File.separator;           
           JLabel scanlabel = new JLabel(new ImageIcon(ImageDirectory + "updateanimation.gif"));
           scanlabel.setBounds(0, 0, 290, 100);
           scanlabel.setBorder(new LineBorder(Color.BLACK));
           jPanel1.add(scanlabel);           
           // Swing accepts setUndecorated only before the dialog becomes displayable, so this must
           // stay ahead of setVisible.
           this.setUndecorated(true);           
           setLocation(350,350);
           System.out.println("createAndShowGUI()    ..... 2");
           this.setVisible(true);
           RunTask task = new RunTask(this);
           //Create a timer.
           
           
           ActionListener taskPerformer = new ActionListener() {
                     public void actionPerformed(ActionEvent evt) {                    	 
                             // Closing depends only on elapsed ticks, not on whether the update
                             // has finished.
                             counter = counter + delay;                           
                             if ( counter >= 2000 ){                                                               
                               timer.stop();
                               System.out.println("createAndShowGUI()    .....3");
                               dispose();
                             }
                         }
                };
            timer = new Timer(delay, taskPerformer);
             timer.start();  
             System.out.println("createAndShowGUI()    ..... 4");
              // As a daemon, the worker does not keep the JVM alive by itself; the success path
              // ends the process with System.exit.
              task.setDaemon(true);
              task.start();
            
          }catch(Exception e){
                 e.printStackTrace();
         }          
      }

    public static void main(String args[]) {
      
       AutoUpdateExecutePanel dft =new AutoUpdateExecutePanel();
           dft.createAndShowGUI();
    }

    static class RunTask extends Thread { 
    	private final AutoUpdateExecutePanel owner ; 
     
    	RunTask(AutoUpdateExecutePanel updFt) {
    		owner = updFt; 
    		}        
      
    	/**
    	 * Returns a launch command string, for example with path A on non-mac: a quoted
    	 * A/jre/bin/java, then -classpath with A/DeductionPro.jar, the jre/lib jars, the current
    	 * directory and the lib jars, quoted, then DPro. The non-mac branch resets the static
    	 * JARFILE_JAVA with its first assignment, while the mac branch appends to whatever it
    	 * already held.
    	 */
    	private String getCommand(String sApplicationPath) {
    		String sLine = "";
    		String sFileSep = File.separator;
    		String sPathSep = File.pathSeparator;
    		       
    		String sUPDATEClassPath = sApplicationPath + sFileSep + JARFILE_APP + sPathSep;
    		if (JARFILE_UPD != null && !JARFILE_UPD.equals("")) {
    			
    		}
    		
    		// mac is detected by the substring "mac" in the lower-cased os.name property.
    		String sOSName = System.getProperty("os.name").toLowerCase();
    		if(sOSName.lastIndexOf("mac")==-1)
    		{
	    		JARFILE_JAVA = sApplicationPath + sFileSep + "jre" + sFileSep + "lib" + sFileSep + "jsse.jar" + sPathSep;
				JARFILE_JAVA += sApplicationPath + sFileSep + "jre" + sFileSep + "lib" + sFileSep + "plugin.jar" + sPathSep;
				JARFILE_JAVA += sApplicationPath + sFileSep + "jre" + sFileSep + "lib" + sFileSep + "rt.jar" + sPathSep;
				JARFILE_JAVA += sApplicationPath + sFileSep + "jre" + sFileSep + "lib" + sFileSep + "log4j.jar" + sPathSep;
				JARFILE_JAVA += "." + sPathSep;
				JARFILE_JAVA += sApplicationPath + sFileSep + "lib" + sFileSep + "log4j-1.2.11.jar" + sPathSep;
				JARFILE_JAVA += sApplicationPath + sFileSep + "lib" + sFileSep + "ICOReader-0.06.064.jar" + sPathSep;
				JARFILE_JAVA += sApplicationPath + sFileSep + "lib" + sFileSep + "commons-validator-1.3.0.jar" + sPathSep;
    		}
    		else if(sOSName.lastIndexOf("mac")!=-1)
    		{
    			JARFILE_JAVA += sApplicationPath + sFileSep + "Java" + sFileSep + "lib" + sFileSep + "log4j-1.2.11.jar" + sPathSep;
    			JARFILE_JAVA += sApplicationPath + sFileSep + "Java" + sFileSep + "lib" + sFileSep + "ICOReader-0.06.064.jar" + sPathSep;
    			JARFILE_JAVA += sApplicationPath + sFileSep + "Java" + sFileSep + "lib" + sFileSep + "commons-validator-1.3.0.jar" + sPathSep;
    		}			
			
			
    		String sFullCLASSPath = sUPDATEClassPath + JARFILE_JAVA;
    		String sJavaPath = "";
    		
			if (sOSName.lastIndexOf("mac") == -1) 
			{
				// Quoting keeps a path with spaces as one token; the trailing space separates it
				// from -classpath.
				sJavaPath = "\"" + sApplicationPath + sFileSep + "jre" + sFileSep + "bin" + sFileSep + "java" + "\" ";
			}

			sLine = sJavaPath + "-classpath \"" + sFullCLASSPath + "\" " + SCR_NEXT;
    		if (sOSName.lastIndexOf("mac") != -1)
    		{
    			// On mac the command instead relies on a java executable found on the PATH.
    			sLine = "java "+"-classpath \"" + sFullCLASSPath + "\" " + SCR_NEXT;
    		}		
			logger.info("Created command to execute the application " + sLine);
    		return sLine;
    	}
      
    	public void run() {
        
    		UpdateDPro updDPro	 = null;
    		try {
    			// The wait cursor stays on the dialog while startUpdate runs; any exception from
    			// the update jumps to the catch below.
    			owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    				updDPro = new UpdateDPro();
    				logger.info("I am going to start the Update now..");
    				updDPro.startUpdate();
    				owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    				label.setText("Updates successfully completed!. Restarting DPro....");
    				logger.info(" Getting the command that would execute the application " + getCommand(updDPro.getApplicationPath()));
    				logger.info("Updates successfully completed!. Restarting DPro....");	       
    				String sOSName = System.getProperty("os.name").toLowerCase();
    				if(sOSName.lastIndexOf("mac")==-1) 
    				{
    					logger.info("Can you tell me if I restarted the application successfully :-) ");
    					// On non-mac, success only removes update.txt; no process is started here.
    					owner.deleteUpdateFile();
    				}
    				else
    				{
    					//applnPath exp: /Users/.../Applications/Deductionpro.app/Contents/Java/
    				String sApplnPath = updDPro.getApplicationPath();
    					
    					//Split only the /Users/.../Applications/Deductionpro.app/
    				String modSubStr = sApplnPath.substring(0,sApplnPath.lastIndexOf(File.separator + "Contents"));
    					
    					String args[] = new String[2];
    					args[0] = "open";
    					args[1] = modSubStr; //for path
    					for(int i = 0; i < args.length; i++) {
    						logger.info(args[i]+"\t");
    					}
    					// Passing an array makes the bundle path a single argument, so spaces in
    					// it need no quoting.
    					Runtime.getRuntime().exec(args);
    				}
    				logger.info("Ok I am done with Updating.. Enjoy the DPro..");
    				logger.info("No problem is ");
    				// Ends the JVM, which also stops the timer and the dialog.
    				System.exit(0);	        
    		}           
    		catch (Exception exp) {
    			// The failure path repeats the platform-specific cleanup or relaunch, and any
    			// error in it is only printed.
    			logger.error("error while moving from staging to live ", exp);
    		try {
    			logger.info("The problem is " + exp);
    			logger.info(exp.getMessage());
    			exp.printStackTrace();
    			String sOSName = System.getProperty("os.name").toLowerCase();
				if (sOSName.lastIndexOf("mac") == -1) 
				{
					owner.deleteUpdateFile();// Deletes the existing update.txt file
					logger.info("The application should get started now");
				} else 
				{					
	    			// updDPro is still null here if the UpdateDPro constructor threw, and the
	    			// resulting exception is caught by the inner catch.
	    			String sApplnPath = updDPro.getApplicationPath();
					String modSubStr = sApplnPath.substring(0,sApplnPath.lastIndexOf(File.separator + "Contents"));
					String[] args = new String[2];
					args[0] = "open";
					args[1] = modSubStr; //for path
					Runtime.getRuntime().exec(args);
				}

				} catch (Exception e1) {
					e1.printStackTrace();
				}
    		}
    	}

 
    }
    /**
     * Builds the path by appending "update.txt" directly to UpdateUtility.getApplicationPath() and
     * deletes the file if it exists; the delete result and any exception are ignored.
     */
    public void deleteUpdateFile()
    {
    	
    	try{
			String fileName = "update.txt";
    		File checkFile = new File(UpdateUtility.getApplicationPath() + fileName);
    		if(checkFile.exists())
    		checkFile.delete();
    	}
	    catch (Exception exp) 
		{
		}
    }
}
