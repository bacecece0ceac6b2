/*
 * Exercises the updater's main flow: a full update run in a separate process, runs on a background
 * thread whose modal dialogs the test finds and clicks, and direct calls on the wait window, the
 * restart offer made when the host starts, and update.txt. Before each test, TestApp.fill refills
 * the application and server folders, so files staged or edited by one test never reach the next.
 * Dialogs are found by polling the shown windows and pressed by component name, and update threads
 * are joined with a ten-second limit so that a dialog left open shows up as a live thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.Before;
import org.junit.Test;

public class AutoUpdateMainTest {

    /**
     * Runs before every test, so each one starts from unedited application and server folders.
     */
    @Before
    public void fill() throws Exception {
        TestApp.fill();
    }

    @Test
    public void updateRunAppliesTheNewerVersionAndExits() throws Exception {
        // The whole update runs in its own process in the application folder, with stubs/bin first
        // on the PATH, and must end with exit code 0.
        assertEquals(0, TestApp.run("AutoUpdateMain"));

        // The installed data files must now match the server's copies exactly, including
        // Rates.txt, which the installation did not have before.
        assertEquals(TestApp.read(TestApp.SERVER.resolve("Data/Items.txt")), TestApp.read("Data/Items.txt"));
        assertEquals(TestApp.read(TestApp.SERVER.resolve("Data/Rates.txt")), TestApp.read("Data/Rates.txt"));
        assertTrue(TestApp.read("XMLDB/DPConfig.xml").contains("versionNo=\"1.1\""));
        String sys = TestApp.read("XMLDB/DPSys.xml");
        // DPSys.xml must be the server's new settings file, yet still list the recent file taken
        // from the installed copy.
        assertTrue(sys, sys.contains("settings file of update 1.1") && sys.contains("Donations 2025.dpr"));
        assertTrue(sys, sys.contains("accepted=\"yes\"") && !sys.contains("accepted=\"no\""));
        assertTrue("reminder 3 recorded: " + sys, sys.contains("third=\"1\""));
        // After a successful update, no staging or backup folder is left behind.
        assertFalse(TestApp.exists("Download") || TestApp.exists("Backup"));
    }

    @Test
    public void noNewerVersionSaysSoAndClearsStagingAndBackup() throws Exception {
        // Raising the installed version to 1.1, the version the applied update carries, leaves
        // nothing newer on the server.
        TestApp.edit("XMLDB/DPConfig.xml", "versionNo=\"1.0\"", "versionNo=\"1.1\"");
        // Leftover staging and backup folders, which the check must clear even when it finds no
        // update.
        Files.createDirectories(TestApp.APP.resolve("Download/Data"));
        Files.createDirectories(TestApp.APP.resolve("Backup"));
        // main runs on its own thread because the modal dialog would otherwise block the test
        // thread.
        Thread update = TestApp.start(() -> AutoUpdateMain.main(new String[0]));

        CustomErrorDialog dialog = TestApp.showing(CustomErrorDialog.class);
        assertTrue(TestApp.text(dialog).contains("You are already running the most current version"));
        // Checked while the dialog is still open, so the clearing has to happen before the message
        // is shown.
        assertFalse(TestApp.exists("Download") || TestApp.exists("Backup"));
        ((JButton) TestApp.named(dialog, "Ok")).doClick();
        update.join(10000);
        assertFalse(update.isAlive());
    }

    @Test
    public void unreachableServerShowsTheUpdatesOwnError() throws Exception {
        // Points the server address at a folder that does not exist, so the download fails.
        TestApp.edit("XMLDB/DPSys.xml", TestApp.SERVER.toString(), TestApp.SERVER + "/missing");
        Thread update = TestApp.start(() -> AutoUpdateMain.main(new String[0]));

        CustomErrorDialog dialog = TestApp.showing(CustomErrorDialog.class);
        String problem = "There was a problem downloading the<br> update. Please try updating again later.";
        // The dialog puts the update's own HTML message after its generic heading.
        assertTrue(TestApp.text(dialog).contains("An Error Occurred while Updating<br><HTML><BODY>" + problem));
        // The same problem text also appears in a frame that is shown at the same time.
        assertTrue(TestApp.text(TestApp.showing(JFrame.class)).contains(problem));
        ((JButton) TestApp.named(dialog, "Ok")).doClick();
        update.join(10000);
    }

    @Test
    public void cancelInTheWaitWindowHidesItAndSetsCancel() throws Exception {
        AutoUpdateMain main = new AutoUpdateMain(0);
        // Built on another thread because showing the window can block until it is answered.
        TestApp.start(() -> new AutoUpdateMain.WaitWindow(main));

        AutoUpdateMain.WaitWindow wait = TestApp.showing(AutoUpdateMain.WaitWindow.class);
        ((JButton) TestApp.named(wait, "No")).doClick();
        // The No button must set the owner's cancel flag as well as hide the window.
        assertTrue(main.bCancel);
        assertFalse(wait.isVisible());
        assertEquals("No", wait.getAnswer());
    }

    @Test
    public void hostStartOffersTheRestartOnlyWhenAnUpdateIsStaged() throws Exception {
        // With no Download folder, the host-start path must return without asking anything.
        Thread none = TestApp.start(() -> new AutoUpdateMain(0).actionUpdate(false));
        none.join(10000);
        assertFalse("returns without a question", none.isAlive());

        // An empty Download folder is enough to count as a staged update.
        Files.createDirectories(TestApp.APP.resolve("Download"));
        Thread staged = TestApp.start(() -> new AutoUpdateMain(0).actionUpdate(false));
        CustomDeleteDialog question = TestApp.showing(CustomDeleteDialog.class);
        assertTrue(TestApp.text(question).contains("You have allready downloaded Updates"));
        ((JButton) TestApp.named(question, "No")).doClick();
        staged.join(10000);
        assertFalse(staged.isAlive());
    }

    @Test
    public void closingTheMainScreenEndsTheProgram() throws Exception {
        // Runs this class's main in a separate process; exit code 0 can only come from the close
        // handling, because main itself ends with 1.
        assertEquals(0, TestApp.run("AutoUpdateMainTest"));
    }

    /** Run by closingTheMainScreenEndsTheProgram in its own process: closes the main screen, which must end it. */
    public static void main(String[] args) {
        // dispatchEvent delivers the closing event on this thread, so a close handler that ends
        // the program does so before the fallback exit below.
        new AutoUpdateMain(0);
        for (Frame frame : Frame.getFrames()) {
            if (frame.isShowing()) frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        }
        // Reached only if closing every showing frame did not end the process; exit code 1 fails
        // the test.
        System.exit(1);
    }

    @Test
    public void createUpdateFileRecreatesUpdateTxt() throws Exception {
        // A stale update.txt with content must be replaced by an empty file, and the call must
        // report true.
        TestApp.write(TestApp.APP.resolve("update.txt"), "left from the last run");
        assertTrue(AutoUpdateMain.createUpdateFile());
        assertEquals("", TestApp.read("update.txt"));
    }
}
