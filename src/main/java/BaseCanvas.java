import javax.microedition.lcdui.Canvas;

/**
 * The canvas both screens draw on: full screen, since their layout fills 240x320.
 */
public abstract class BaseCanvas extends Canvas {

    protected BaseCanvas() {
        setFullScreenMode(true);
    }
}
