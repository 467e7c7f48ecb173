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
    public static final int FORWARD = 6;
    public static final int BACK = 7;
    public static final int JUMP = 8;
    public static final int BLOCK = 9;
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
     * The player stands on the left: RIGHT walks toward the foe (FORWARD), LEFT walks back (BACK),
     * DOWN held blocks (BLOCK), UP held jumps (JUMP), FIRE attacks; a soft key opens the menu.
     */
    public static int getAction(int key, Canvas canvas) {
        if (key == SOFT_LEFT || key == SOFT_RIGHT) {
            return MENU;
        }
        switch (canvas.getGameAction(key)) {
            case Canvas.RIGHT:
                return FORWARD;
            case Canvas.LEFT:
                return BACK;
            case Canvas.UP:
                return JUMP;
            case Canvas.DOWN:
                return BLOCK;
            case Canvas.FIRE:
                return FIRE;
            default:
                return NONE;
        }
    }
}
