/*
 * Collects a nickname on a form that replaces the game canvas, and checks it when the OK command
 * fires. A name that is empty, longer than MAX_LENGTH, or holds a character that is neither a
 * digit nor an upper or lower case letter gets an error alert, and the form stays. A valid name is
 * saved on the PokerApp, the nickname requirement is cleared, the canvas is shown again and the
 * menu is handed a key. The static texts must be set before construction, since the constructor
 * and the alerts read them.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Asks a new player for a nickname. A refused name is explained by an alert; an accepted one is
 * stored, the first-play flag is cleared, and the main menu takes the same choice again.
 */
public final class NicknameForm extends Form implements CommandListener {
    public static String titleText;
    public static String labelText;
    public static String buttonText;
    /** Shown for an empty name */
    public static String emptyNameText;
    /** Shown for a name longer than MAX_LENGTH */
    public static String longNameText;
    /** Shown for a name holding anything but letters and digits */
    public static String badNameText;
    public static boolean opened = false;

    public static final int MAX_LENGTH = 10;

    private PokerApp app;
    private BaseMidlet midlet;
    private BaseScreen menu;
    private TextField field;

    /**
     * Shows the form in place of the game canvas.
     * @param menu the main menu screen whose choice sent the player here
     */
    public NicknameForm(PokerApp app, BaseMidlet midlet, BaseScreen menu) {
        super(titleText);
        this.app = app;
        this.midlet = midlet;
        this.menu = menu;
        // The field takes more than MAX_LENGTH, so a long name is refused with its own text.
        field = new TextField(labelText, PokerApp.playerName, MAX_LENGTH * 3, TextField.ANY);
        append(field);
        addCommand(new Command(buttonText, Command.OK, 1));
        setCommandListener(this);
        // The canvas is hidden on the event thread, which may come before PokerApp stores this
        // form; its hideNotify must already see the form, or the game pauses while the showNotify
        // that follows the name may still skip the resume.
        app.nicknameForm = this;
        Display.getDisplay(midlet).setCurrent(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Trimming first means a name of only spaces counts as empty, and surrounding spaces never
        // reach the length check.
        String name = field.getString().trim();
        String error = null;
        if (name.length() == 0)
            error = emptyNameText;
        else if (name.length() > MAX_LENGTH)
            error = longNameText;
        else {
            for (int i = 0; i < name.length(); i++) {
                // Every character is checked, and one failing character is enough to refuse; for
                // example "ann-1" fails on the hyphen.
                if (!Character.isDigit(name.charAt(i)) && !Character.isLowerCase(name.charAt(i)) && !Character.isUpperCase(name.charAt(i)))
                    error = badNameText;
            }
        }
        if (error != null) {
            // The alert returns to this form when dismissed, so the typed text is still there to
            // correct.
            Display.getDisplay(midlet).setCurrent(new Alert(titleText, error, null, AlertType.ERROR), this);
            return;
        }
        app.setPlayerName(name);
        app.setNicknameNeeded(false);
        // Marks the form as closed for code that reads this flag.
        opened = false;
        Display.getDisplay(midlet).setCurrent(app);
        menu.onKey(-5, System.currentTimeMillis());
    }
}
