/*
 * Tests the update-reminder check together with its recording in DPSys.xml, and the argument and
 * platform guards of the free-space reading.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

public class UpdateUtilityTest {

    @Before
    public void fill() throws Exception {
        TestApp.fill();
    }

    /** Today lies after 10/30/2008, in the third reminder's window. */
    @Test
    public void reminderIsDueUntilItIsRecorded() throws Exception {
        // The fresh files make the third reminder due; once it is recorded as "1", the check
        // reports 0.
        assertEquals(3, UpdateUtility.checkUpdateStatus());
        UpdateUtility.updateReminderStatus("third", "1");
        assertTrue(TestApp.read("XMLDB/DPSys.xml").contains("third=\"1\""));
        assertEquals(0, UpdateUtility.checkUpdateStatus());
    }

    @Test(expected = IllegalArgumentException.class)
    public void freeSpaceOfNoFileIsRefused() throws Exception {
        // A null file is refused with IllegalArgumentException before anything is read.
        UpdateUtility.getFreeSpace(null);
    }

    @Test(expected = IllegalStateException.class)
    public void freeSpaceIsOnlyReadOnWindows() throws Exception {
        // Even an existing folder is refused with IllegalStateException; this test relies on
        // running outside Windows.
        UpdateUtility.getFreeSpace(new File("."));
    }
}
