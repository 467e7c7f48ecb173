import javax.microedition.lcdui.Canvas;

/**
 * Turns key codes into the actions of the menus (toAction) and of the fight (getAction).
 */
public final class KeyMapper {

    public static final int NONE = 0;
    public static final int PREVIOUS = 1;
    public static final int NEXT = 2;
    public static final int SELECT = 3;
    public static final int CONFIRM = 4;
    public static final int CANCEL = 5;
    public static final int PUNCH = 6;
    public static final int KICK = 7;
    public static final int BLOCK = 8;
    public static final int THROW = 9;
    public static final int FIRE = 10;
    public static final int MENU = 11;

    /** The soft keys: the left one confirms, the right one goes back. */
    public static final int SOFT_LEFT = -6;
    public static final int SOFT_RIGHT = -7;

    public static int toAction(int keyCode, Canvas canvas) {
        if (keyCode == SOFT_LEFT) {
            return CONFIRM;
        }
        if (keyCode == SOFT_RIGHT) {
            return CANCEL;
        }
        int action = canvas.getGameAction(keyCode);
        if (action == Canvas.UP || action == Canvas.LEFT) {
            return PREVIOUS;
        }
        if (action == Canvas.DOWN || action == Canvas.RIGHT) {
            return NEXT;
        }
        if (action == Canvas.FIRE) {
            return SELECT;
        }
        return NONE;
    }

    /**
     * The player stands on the left: RIGHT walks toward the foe (PUNCH), LEFT walks back (KICK),
     * DOWN held blocks (THROW), UP held jumps (BLOCK), FIRE attacks; a soft key opens the menu.
     */
    public static int getAction(int key, Canvas canvas) {
        if (key == SOFT_LEFT || key == SOFT_RIGHT) {
            return MENU;
        }
        switch (canvas.getGameAction(key)) {
            case Canvas.RIGHT:
                return PUNCH;
            case Canvas.LEFT:
                return KICK;
            case Canvas.UP:
                return BLOCK;
            case Canvas.DOWN:
                return THROW;
            case Canvas.FIRE:
                return FIRE;
            default:
                return NONE;
        }
    }
}
