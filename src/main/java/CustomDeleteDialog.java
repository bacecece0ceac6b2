/*
 * Builds and shows a borderless question dialog, then stores the user's Yes or No as a string that
 * callers read through getAnswer. The constructor places every component with absolute bounds, and
 * the vertical positions come from the height that flag selects. The constructor also calls
 * setVisible itself, so with modal true it returns only after a button disposes the dialog. This
 * single instance listens to its own buttons and header: mouse and focus events swap each button
 * between its idle and hover icons, a click or Enter goes through clickedAction, and presses and
 * drags on the black header strip move the window. A separate policy makes Tab cycle between No
 * and Yes.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * UpdateUtility CustomDeleteDialog is used to show Dialog When any event required from user.
 */
public class CustomDeleteDialog extends JDialog implements ActionListener, MouseMotionListener, MouseListener, FocusListener, KeyListener {

    /**
     * Stays "No" unless Yes is pressed, so a dialog closed any other way answers "No".
     */
    private String answer = "No";
    public JFrame objframe;
    //Fields
    int xPos, yPos, dialogHeight, dialogIconLocation;

    //Methods
    public String getAnswer() {
        // Only meaningful once the dialog has been disposed; for a modal dialog that is as soon as
        // the constructor returns.
        return answer;
    }

    /**
     * flag 1, 2 or 3 selects a dialog height of 175, 200 or 230 pixels, with the icon at y 37, 50
     * or 65. headerText is used both as the window title and in the drawn header strip, and
     * bodyText is shown beside the icon.
     */
    public CustomDeleteDialog(JFrame frame, boolean modal, String headerText, String bodyText, int flag) {
        super(frame, headerText, modal);
        objframe = frame;

        // Any other flag leaves dialogHeight and dialogIconLocation at 0, so the size and every
        // bound computed from them below start from 0.
        switch (flag) {
            case 1:
                dialogHeight = 175;
                dialogIconLocation = 37;
                break;
            case 2:
                dialogHeight = 200;
                dialogIconLocation = 50;
                break;
            case 3:
                dialogHeight = 230;
                dialogIconLocation = 65;
                break;
            default:
                break;
        }

        // The width of 352 matches panel2, which fills the content pane; the 350-wide inner panels
        // sit inside its one-pixel LineBorder.
        setSize(new Dimension(352, dialogHeight));


        JLabel topHeaderLabel = new JLabel();
        topHeaderLabel.setIcon(UpdateUtility.ICN_POPUP_TOP);
        topHeaderLabel.setBounds(0, 0, 350, 19);
        topHeaderLabel.setOpaque(false);
        topHeaderLabel.setBorder(null);

        JLabel headerTextLabel = new JLabel(headerText);
        headerTextLabel.setBounds(15, 0, 150, 19);
        headerTextLabel.setFont(new java.awt.Font("Arial", java.awt.Font.BOLD, 12));
        topHeaderLabel.add(headerTextLabel);

        JPanel topPanelHeader = new JPanel();
        topPanelHeader.setBackground(Color.black);
        topPanelHeader.setLayout(null);
        topPanelHeader.setBounds(1, 1, 350, 19);
        topPanelHeader.add(topHeaderLabel);
        // Only the header strip gets the motion listener, so the dialog can be dragged by its
        // header but not by its body.
        topPanelHeader.addMouseMotionListener(this);
        topPanelHeader.addMouseListener(this);

        JLabel middleHeaderLabel = new JLabel();
        middleHeaderLabel.setIcon(UpdateUtility.ICN_POPUP_QUES);
        middleHeaderLabel.setBounds(20, dialogIconLocation, 47, 47);

        JButton btnYes = new JButton(UpdateUtility.ICN_POPUP_YES_IDLE);
        btnYes.setName("Yes");
        // Both answer buttons sit 81 pixels above the dialog's height in panel1 coordinates, e.g.
        // y 94 for flag 1 (175 - 81). Their size comes from the idle icon, so the clickable area
        // matches the image.
        btnYes.setBounds(103, dialogHeight - 81, UpdateUtility.ICN_POPUP_YES_IDLE.getIconWidth(), UpdateUtility.ICN_POPUP_YES_IDLE.getIconHeight());
        // With no opacity, border or content fill, only the icon is painted, so swapping between
        // the idle and hover icons changes the button's whole visible state.
        btnYes.setOpaque(false);
        btnYes.setBorder(null);
        btnYes.setContentAreaFilled(false);
        btnYes.addMouseListener(this);
        btnYes.addActionListener(this);
        btnYes.addFocusListener(this);
        btnYes.addKeyListener(this);

        JButton btnNo = new JButton(UpdateUtility.ICN_POPUP_NO_IDLE);
        btnNo.setName("No");
        btnNo.setBounds(183, dialogHeight - 81, UpdateUtility.ICN_POPUP_NO_IDLE.getIconWidth(), UpdateUtility.ICN_POPUP_NO_IDLE.getIconHeight());
        btnNo.setOpaque(false);
        btnNo.setBorder(null);
        btnNo.setContentAreaFilled(false);
        btnNo.addMouseListener(this);
        btnNo.addActionListener(this);
        btnNo.addFocusListener(this);
        btnNo.addKeyListener(this);

        JButton btnClose = new JButton(UpdateUtility.ICN_POPUP_QUIT_IDLE);
        btnClose.setName("Close");
        btnClose.setBounds(332, 2, UpdateUtility.ICN_POPUP_QUIT_IDLE.getIconWidth(), UpdateUtility.ICN_POPUP_QUIT_IDLE.getIconHeight());
        btnClose.setOpaque(false);
        btnClose.setBorder(null);
        btnClose.setContentAreaFilled(false);
        btnClose.addMouseListener(this);
        btnClose.addActionListener(this);
        btnClose.addFocusListener(this);
        btnClose.addKeyListener(this);
        // Close is added to the header label rather than panel1, so it draws over the header image
        // at x 332 of 350 and stays out of the answer buttons' row.
        topHeaderLabel.add(btnClose);

        JLabel bottomHeaderLabel = new JLabel();
        bottomHeaderLabel.setIcon(UpdateUtility.ICN_POPUP_BOTTOM);
        // The bottom image starts 54 pixels above the dialog's height in panel1 coordinates, e.g.
        // y 121 for flag 1.
        bottomHeaderLabel.setBounds(0, dialogHeight - 54, 350, 35);

        JLabel bodyTextLabel = new JLabel(bodyText);
        bodyTextLabel.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
        // The body text fills the area to the right of the icon, and its height follows the flag,
        // e.g. 89 pixels for flag 1 (175 - 86).
        bodyTextLabel.setBounds(85, 10, 260, dialogHeight - 86);

        JPanel panel1 = new JPanel();
        panel1.setLayout(null);
        // panel1 starts at y 20, just below the 19-pixel header strip placed at y 1, and takes the
        // remaining dialogHeight - 21 pixels.
        panel1.setBounds(1, 20, 350, dialogHeight - 21);
        panel1.setBackground(Color.decode("#f7f4e3"));

        panel1.add(bottomHeaderLabel);
        panel1.add(middleHeaderLabel);
        panel1.add(btnYes);
        panel1.add(btnNo);
        panel1.add(bodyTextLabel);

        JPanel panel2 = new JPanel();
        panel2.setLayout(null);
        panel2.setBounds(0, 0, 352, dialogHeight);
        panel2.add(topPanelHeader);
        panel2.add(panel1);
        panel2.setBorder(new LineBorder(UpdateUtility.CONTENT_BORDER));

        // With a null layout, the absolute bounds set above are used as given.
        getContentPane().setLayout(null);
        setResizable(false);
        getContentPane().add(panel2);
        // This call must come before the dialog becomes displayable, which setVisible below does;
        // Swing rejects setUndecorated on a displayable window.
        setUndecorated(true);

        // No comes first, so the policy offers No as both the first and the default component.
        // Close is not in the array, so Tab never reaches it.
        Component[] componentOrder = {btnNo, btnYes};
        setFocusTraversalPolicy(new CustomDeleteDialogFocusPolicy(this, componentOrder));

        //Setting position of Frames
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int x = (int) ((screenSize.getWidth() / 2) - (this.getWidth() / 2));
        int y = (int) ((screenSize.getHeight() / 2) - (this.getWidth() / 2));
        // The dialog's top-left corner is placed at a fixed screen position.
        setLocation(370, 250);
        // For a modal dialog this call blocks until dispose, so the constructor returns with
        // answer already set.
        setVisible(true);
    }

    public void moveTo(int x, int y) {
        // Moves the dialog by an offset from its current location; mouseDragged passes the
        // pointer's movement since the press.
        setLocation(getLocation().x + x, getLocation().y + y);
    }

    public void actionPerformed(ActionEvent e) {
        JButton temp;
        if (e.getSource() instanceof JButton) {
            temp = (JButton) (e.getSource());
            clickedAction(temp);
        }
    }

    public void mouseDragged(MouseEvent me) {
        // Event coordinates are relative to the header strip, which moves with the dialog, so xPos
        // and yPos remain the grab point. For example, a press at (40, 10) followed by a drag
        // event at (45, 12) moves the dialog by (5, 2), and the pointer is again at (40, 10) in
        // the strip.
        moveTo(me.getX() - xPos, me.getY() - yPos);
    }

    public void mousePressed(MouseEvent me) {
        // The buttons also report presses here, but only the header strip has the motion listener,
        // so only a press on the strip starts a drag.
        xPos = me.getX();
        yPos = me.getY();
    }

    public void mouseMoved(MouseEvent me) {
    }

    public void mouseReleased(MouseEvent me) {
    }

    public void mouseExited(MouseEvent me) {
        JButton temp;

        if (me.getSource() instanceof JButton) {
            temp = (JButton) (me.getSource());
            changeToIdle(temp);
        }

    }

    public void mouseClicked(MouseEvent me) {
    }

    public void mouseEntered(MouseEvent me) {
        JButton temp;
        //Checking For which button mouse pointer is over
        if (me.getSource() instanceof JButton) {
            temp = (JButton) (me.getSource());
            changeToOver(temp);
        }
    }

    public void changeToIdle(JButton jb) {
        // Maps each hover icon back to its idle icon and restores the default cursor. An icon
        // already idle matches no branch and is left unchanged, so calling this twice is harmless.
        if (jb.getIcon().equals(UpdateUtility.ICN_POPUP_QUIT_OVER)) {
            jb.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            jb.setIcon(UpdateUtility.ICN_POPUP_QUIT_IDLE);
        } else if (jb.getIcon().equals(UpdateUtility.ICN_POPUP_YES_OVER)) {
            jb.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            jb.setIcon(UpdateUtility.ICN_POPUP_YES_IDLE);
        } else if (jb.getIcon().equals(UpdateUtility.ICN_POPUP_NO_OVER)) {
            jb.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            jb.setIcon(UpdateUtility.ICN_POPUP_NO_IDLE);
        }
    }

    public void changeToOver(JButton jb) {
        // The reverse of changeToIdle. A button already showing a hover icon matches no branch, so
        // mouse entry and focus together do not toggle it back.
        if (jb.getIcon().equals(UpdateUtility.ICN_POPUP_QUIT_IDLE)) {
            jb.setCursor(new Cursor(Cursor.HAND_CURSOR));
            jb.setIcon(UpdateUtility.ICN_POPUP_QUIT_OVER);
        } else if (jb.getIcon().equals(UpdateUtility.ICN_POPUP_YES_IDLE)) {
            jb.setCursor(new Cursor(Cursor.HAND_CURSOR));
            jb.setIcon(UpdateUtility.ICN_POPUP_YES_OVER);
        } else if (jb.getIcon().equals(UpdateUtility.ICN_POPUP_NO_IDLE)) {
            jb.setCursor(new Cursor(Cursor.HAND_CURSOR));
            jb.setIcon(UpdateUtility.ICN_POPUP_NO_OVER);
        }
    }

    /**
     * Dispatches on the names set in the constructor, so renaming a button breaks this. Yes sets
     * "Yes".
     */
    public void clickedAction(JButton jb) {
        // Close and No both store "No". Each branch disposes the dialog, which ends a modal
        // setVisible and returns control to the code that created it.
        if (jb.getName().equals("Close")) {
            answer = "No";
            this.dispose();
        }
        if (jb.getName().equals("Yes")) {
            answer = "Yes";
            this.dispose();
        }
        if (jb.getName().equals("No")) {
            answer = "No";
            this.dispose();
        }
    }

    public void focusGained(FocusEvent e) {

        if (e.getSource() instanceof JButton) {
            // Focus gives a button the same hover look as the mouse does, which shows which button
            // Enter will trigger.
            changeToOver((JButton) e.getSource());
        }
    }

    public void focusLost(FocusEvent e) {
        if (e.getSource() instanceof JButton) {
            changeToIdle((JButton) e.getSource());
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        // Enter on the focused button is handled like a click; other keys do nothing here.
        if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getSource() instanceof JButton) {
            clickedAction((JButton) e.getSource());
        }
    }

    public void keyReleased(KeyEvent e) {
    }
}
