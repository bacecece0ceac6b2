/*
 * Tests applying an update that is already prepared: before each test the folders are refilled,
 * and prepareForUpdate stages version 1.1 into Download and the originals into Backup. The cases
 * run the update panel in a separate process, call UpdateDPro's main and startUpdate directly,
 * force a failed copy to check that the backup is restored, and merge the two DPSys.xml files on
 * their own.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

public class UpdateDProTest {

    /** The installed application with update 1.1 downloaded and backed up. */
    @Before
    public void prepare() throws Exception {
        TestApp.fill();
        new AutoUpdatePrepare().prepareForUpdate();
    }

    @Test
    public void updatePanelAppliesTheStagedUpdateAndExits() throws Exception {
        // Runs the panel class in its own process; it must apply the staged files and exit with 0.
        assertEquals(0, TestApp.run("AutoUpdateExecutePanel"));
        assertEquals(TestApp.read(TestApp.SERVER.resolve("Data/Rates.txt")), TestApp.read("Data/Rates.txt"));
        assertFalse(TestApp.exists("Download") || TestApp.exists("Backup"));
    }

    @Test
    public void copiesTheStagedFilesOverTheInstallation() throws Exception {
        UpdateDPro.main(new String[0]);

        assertEquals(TestApp.read(TestApp.SERVER.resolve("Data/Items.txt")), TestApp.read("Data/Items.txt"));
        assertEquals(TestApp.read(TestApp.SERVER.resolve("Data/Rates.txt")), TestApp.read("Data/Rates.txt"));
        assertEquals(TestApp.read(TestApp.SERVER.resolve("XMLDB/DPConfig.xml")), TestApp.read("XMLDB/DPConfig.xml"));
        assertTrue(TestApp.read("XMLDB/DPSys.xml").contains("Donations 2025.dpr"));
        assertFalse(TestApp.exists("Download") || TestApp.exists("Backup"));
    }

    @Test
    public void aFailedCopyRestoresTheBackup() throws Exception {
        String items = TestApp.read("Data/Items.txt");
        String config = TestApp.read("XMLDB/DPConfig.xml");
        // Writing a file inside Data/Rates.txt makes that path a folder, so copying the new
        // Rates.txt there fails.
        TestApp.write(TestApp.APP.resolve("Data/Rates.txt/in the way"), "a folder where the new file goes");
        try {
            new UpdateDPro().startUpdate();
            fail("the copy cannot succeed");
        } catch (AutoUpdateException e) {
            // The failure comes back as an AutoUpdateException whose description starts with the
            // retry advice.
            assertTrue(e.getErrorDesc().startsWith("Please try updating again later."));
        }
        // The installed files must be restored from Backup, and both working folders must be
        // cleared even after the failure.
        assertEquals(items, TestApp.read("Data/Items.txt"));
        assertEquals(config, TestApp.read("XMLDB/DPConfig.xml"));
        assertFalse(TestApp.exists("Download") || TestApp.exists("Backup"));
    }

    @Test
    public void systemFileKeepsTheInstalledSectionsAndAcceptsTheAgreement() throws Exception {
        // Records the first reminder in the installed file, so the merge can be seen to keep the
        // installed reminder state.
        TestApp.edit("XMLDB/DPSys.xml", "first=\"0\"", "first=\"1\"");
        // The new file from Download is passed first and the installed file second; the merged
        // text is returned.
        String merged = UpdateUtility.appendRecentFiles(TestApp.APP.resolve("Download/XMLDB/DPSys.xml").toString(),
                TestApp.APP.resolve("XMLDB/DPSys.xml").toString());

        assertTrue(merged, merged.contains("<RecentFiles>    <File name=\"Donations 2025.dpr\"/>  </RecentFiles>"));
        assertTrue(merged, merged.contains("<UpdateReminder first=\"1\" second=\"0\" third=\"0\"/>"));
        assertFalse(merged, merged.contains("first=\"1\" second=\"1\""));
        assertTrue(merged, merged.contains("<Agreement accepted=\"yes\"/>") && merged.endsWith("</Update></SystemRoot>"));
        // Splitting with limit -1 gives one more piece than there are matches, so 2 pieces minus 1
        // means exactly one RecentFiles section.
        assertEquals(merged, 1, merged.split("<RecentFiles>", -1).length - 1);
        assertTrue(merged, merged.contains("settings file of update 1.1"));
    }
}
