/*
 * Builds and shows a borderless error dialog with a single Ok button and a close button, and
 * stores the user's choice as a string that callers read through getAnswer. flag selects one of
 * three heights, and every absolute bound is derived from that height. The constructor calls
 * setVisible itself, so a modal dialog returns only after dispose. The instance listens to its own
 * buttons and header for hover icons, clicks, Enter and dragging by the header strip.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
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
 * UpdateUtility CustomErrorDialog is used to show Dialog When any error come and event required from user.
 */
public class CustomErrorDialog extends JDialog implements ActionListener, MouseMotionListener, MouseListener, FocusListener, KeyListener {

    //Fields
    private String answer = "Yes";
    public JFrame objframe;
    int xPos, yPos, dialogHeight, dialogIconLocation;

    //Methods
    public String getAnswer() {
        // Returns "Yes" until a button is used, then "No" after Close or lowercase "ok" after Ok.
        return answer;
    }

    /**
     * flag 1, 2 or 3 sets a height of 175, 200 or 230 with the icon at y 37, 50 or 65; any other
     * value leaves both at 0. headerText is both the window title and the drawn header text.
     */
    public CustomErrorDialog(JFrame frame, boolean modal, String headerText, String bodyText, int flag) {
        super(frame, headerText, modal);
        objframe = frame;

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
        // Only this strip receives motion events, so the dialog is dragged by its header alone.
        topPanelHeader.addMouseMotionListener(this);
        topPanelHeader.addMouseListener(this);

        JLabel middleHeaderLabel = new JLabel();
        middleHeaderLabel.setIcon(UpdateUtility.ICN_POPUP_EXC);
        middleHeaderLabel.setBounds(20, dialogIconLocation, 47, 47);


        JButton btnOk = new JButton(UpdateUtility.ICN_POPUP_OK_IDLE);
        btnOk.setName("Ok");
        // Ok sits 81 pixels above the dialog's height, e.g. y 149 for flag 3 (230 - 81). Its
        // bounds come from the idle icon's size.
        btnOk.setBounds(143, dialogHeight - 81, UpdateUtility.ICN_POPUP_OK_IDLE.getIconWidth(), UpdateUtility.ICN_POPUP_OK_IDLE.getIconHeight());
        btnOk.setOpaque(false);
        btnOk.setBorder(null);
        btnOk.setContentAreaFilled(false);
        btnOk.addMouseListener(this);
        btnOk.addActionListener(this);
        btnOk.addFocusListener(this);
        btnOk.addKeyListener(this);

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
        // Close is placed in the header label at x 332, outside panel1 and outside the Tab order.
        topHeaderLabel.add(btnClose);

        JLabel bottomHeaderLabel = new JLabel();
        bottomHeaderLabel.setIcon(UpdateUtility.ICN_POPUP_BOTTOM);
        bottomHeaderLabel.setBounds(0, dialogHeight - 54, 350, 35);

        JLabel bodyTextLabel = new JLabel(bodyText);
        bodyTextLabel.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
        bodyTextLabel.setBounds(85, 10, 260, dialogHeight - 86);

        JPanel panel1 = new JPanel();
        panel1.setBackground(Color.black);
        panel1.setLayout(null);
        panel1.setBounds(1, 20, 350, dialogHeight - 21);
        // The decoded colour replaces the black set above and is the background that shows behind
        // the body.
        panel1.setBackground(Color.decode("#f7f4e3"));

        panel1.add(bottomHeaderLabel);
        panel1.add(middleHeaderLabel);
        panel1.add(btnOk);
        panel1.add(bodyTextLabel);

        JPanel panel2 = new JPanel();
        panel2.setLayout(null);
        panel2.setBounds(0, 0, 352, dialogHeight);
        panel2.add(topPanelHeader);
        panel2.add(panel1);
        panel2.setBorder(new LineBorder(UpdateUtility.CONTENT_BORDER));
        getContentPane().setLayout(null);
        setResizable(false);
        getContentPane().add(panel2);
        // This must happen before setVisible makes the dialog displayable, because Swing rejects
        // setUndecorated on a displayable window.
        setUndecorated(true);


        // With a single entry, every Tab step wraps back to Ok, and Close never receives keyboard
        // focus, so Enter on the starting focus answers "ok".
        Component[] componentOrder = {btnOk};
        setFocusTraversalPolicy(new CustomErrorDialogFocusPolicy(this, componentOrder));


        //Setting position of frames
        setLocation(370, 250);
        // For a modal dialog this blocks until dispose, so answer is set when the constructor
        // returns.
        setVisible(true);
    }

    public void moveTo(int x, int y) {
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
        // The offset is measured from the press point inside the strip, e.g. a press at (40, 10)
        // and a drag to (45, 12) move the dialog by (5, 2).
        moveTo(me.getX() - xPos, me.getY() - yPos);
    }

    public void mousePressed(MouseEvent me) {
        // A press on Ok or Close also records a point here, but no drag follows, because the
        // buttons have no motion listener.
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
        // A hover icon returns to its idle icon; an icon already idle is left unchanged.
        if (jb.getIcon().equals(UpdateUtility.ICN_POPUP_QUIT_OVER)) {
            jb.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            jb.setIcon(UpdateUtility.ICN_POPUP_QUIT_IDLE);
        } else if (jb.getIcon().equals(UpdateUtility.ICN_POPUP_OK_OVER)) {
            jb.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            jb.setIcon(UpdateUtility.ICN_POPUP_OK_IDLE);
        }
    }

    public void changeToOver(JButton jb) {
        // An idle icon becomes its hover icon with a hand cursor; a button already in hover state
        // is left unchanged.
        if (jb.getIcon().equals(UpdateUtility.ICN_POPUP_QUIT_IDLE)) {
            jb.setCursor(new Cursor(Cursor.HAND_CURSOR));
            jb.setIcon(UpdateUtility.ICN_POPUP_QUIT_OVER);
        } else if (jb.getIcon().equals(UpdateUtility.ICN_POPUP_OK_IDLE)) {
            jb.setCursor(new Cursor(Cursor.HAND_CURSOR));
            jb.setIcon(UpdateUtility.ICN_POPUP_OK_OVER);
        }
    }

    public void clickedAction(JButton jb) {
        // Close answers "No" and Ok answers lowercase "ok". Both dispose the dialog, which lets a
        // modal constructor return to its caller.
        if (jb.getName().equals("Close")) {
            answer = "No";
            this.dispose();
        }
        if (jb.getName().equals("Ok")) {
            answer = "ok";
            this.dispose();
        }

    }

    public void focusGained(FocusEvent e) {

        if (e.getSource() instanceof JButton) {
            // Focus shows the hover icon, marking the button that Enter will trigger.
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
        // Enter on a focused button is treated as a click.
        if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getSource() instanceof JButton) {
            clickedAction((JButton) e.getSource());
        }
    }

    public void keyReleased(KeyEvent e) {
    }
}
