/*
 * Tests the two custom dialogs: the answer each button or a window close leaves behind, the icon
 * swap on hover and focus, Enter acting as a click, dragging by the header, and the Tab order.
 * Each dialog is built modally on its own thread, found with TestApp.showing, and driven by
 * dispatching AWT events straight to its components, or by calling its focus listener methods.
 * Every test closes its dialogs through a button, so no window stays open for the next test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

import org.junit.Before;
import org.junit.Test;

public class CustomDialogTest {

    @Before
    public void fill() throws Exception {
        TestApp.fill();
    }

    private static CustomErrorDialog error() throws Exception {
        // Opened on another thread because the modal constructor blocks until the dialog is
        // closed.
        TestApp.start(() -> new CustomErrorDialog(new JFrame(), true, "AutoUpdate", "An error", 1));
        return TestApp.showing(CustomErrorDialog.class);
    }

    private static CustomDeleteDialog question() throws Exception {
        TestApp.start(() -> new CustomDeleteDialog(new JFrame(), true, "Updates", "Restart now?", 2));
        return TestApp.showing(CustomDeleteDialog.class);
    }

    /**
     * Clicks the named button and requires that the dialog was disposed, not merely hidden.
     */
    private static void click(JDialog dialog, String name) {
        ((JButton) TestApp.named(dialog, name)).doClick();
        assertFalse(dialog.isDisplayable());
    }

    @Test
    public void buttonsGiveTheirAnswers() throws Exception {
        CustomErrorDialog error = error();
        click(error, "Ok");
        // The error dialog answers "ok" in lower case for Ok, while its Close button gives "No".
        assertEquals("ok", error.getAnswer());
        error = error();
        click(error, "Close");
        assertEquals("No", error.getAnswer());

        CustomDeleteDialog question = question();
        click(question, "Yes");
        assertEquals("Yes", question.getAnswer());
        question = question();
        click(question, "No");
        assertEquals("No", question.getAnswer());
        question = question();
        click(question, "Close");
        assertEquals("No", question.getAnswer());
        // Closed by the window system (the close keystroke), not by a button.
        question = question();
        // A window-closing event sent without any button press must still close the dialog and
        // leave the answer "No".
        question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING));
        assertFalse(question.isShowing());
        assertEquals("No", question.getAnswer());
    }

    @Test
    public void hoverAndFocusShowTheOverIcon() throws Exception {
        CustomDeleteDialog question = question();
        JButton yes = TestApp.named(question, "Yes");
        // Entering the button must switch it to the highlighted icon, and exiting must switch it
        // back to the idle one.
        yes.dispatchEvent(new MouseEvent(yes, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
        assertSame(UpdateUtility.ICN_POPUP_YES_OVER, yes.getIcon());
        yes.dispatchEvent(new MouseEvent(yes, MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false));
        assertSame(UpdateUtility.ICN_POPUP_YES_IDLE, yes.getIcon());
        // The dialog itself is the focus listener; the event names the Yes button as its source,
        // and gaining focus shows the same highlighted icon as hovering.
        question.focusGained(new FocusEvent(yes, FocusEvent.FOCUS_GAINED));
        assertSame(UpdateUtility.ICN_POPUP_YES_OVER, yes.getIcon());
        question.focusLost(new FocusEvent(yes, FocusEvent.FOCUS_LOST));
        assertSame(UpdateUtility.ICN_POPUP_YES_IDLE, yes.getIcon());
        click(question, "Yes");

        CustomErrorDialog error = error();
        JButton close = TestApp.named(error, "Close");
        close.dispatchEvent(new MouseEvent(close, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
        assertSame(UpdateUtility.ICN_POPUP_QUIT_OVER, close.getIcon());
        close.dispatchEvent(new MouseEvent(close, MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false));
        assertSame(UpdateUtility.ICN_POPUP_QUIT_IDLE, close.getIcon());
        click(error, "Ok");
    }

    @Test
    public void enterActsAsAClick() throws Exception {
        CustomDeleteDialog question = question();
        JButton no = TestApp.named(question, "No");
        // A key press of Enter on the No button must answer and close the dialog, just as a click
        // does.
        no.dispatchEvent(new KeyEvent(no, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        assertEquals("No", question.getAnswer());
        assertFalse(question.isDisplayable());
    }

    @Test
    public void theHeaderDragsTheDialog() throws Exception {
        CustomErrorDialog error = error();
        // The component at (1, 1) inside the first child of the content pane serves as the drag
        // handle.
        Component header = error.getContentPane().getComponent(0).getComponentAt(1, 1);
        Point start = error.getLocation();
        // Pressing at (10, 5) and dragging to (14, 8) must move the dialog by the difference, (4,
        // 3).
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 5, 1, false));
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_DRAGGED, 0, 0, 14, 8, 0, false));
        assertEquals(new Point(start.x + 4, start.y + 3), error.getLocation());
        click(error, "Ok");
    }

    @Test
    public void tabFollowsTheFocusPolicies() throws Exception {
        CustomDeleteDialog question = question();
        JButton no = TestApp.named(question, "No");
        JButton yes = TestApp.named(question, "Yes");
        // No is the default focus, and Tab cycles No, Yes, No; going back from No wraps around to
        // Yes.
        assertSame(no, question.getFocusTraversalPolicy().getDefaultComponent(question));
        assertSame(yes, question.getFocusTraversalPolicy().getComponentAfter(question, no));
        assertSame(no, question.getFocusTraversalPolicy().getComponentAfter(question, yes));
        assertSame(yes, question.getFocusTraversalPolicy().getComponentBefore(question, no));
        click(question, "No");

        CustomErrorDialog error = error();
        JButton ok = TestApp.named(error, "Ok");
        // Ok leads to itself in both directions, so Tab never reaches the Close button from Ok.
        assertSame(ok, error.getFocusTraversalPolicy().getComponentAfter(error, ok));
        assertSame(ok, error.getFocusTraversalPolicy().getComponentBefore(error, ok));
        click(error, "Ok");
    }
}
