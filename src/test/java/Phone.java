import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the game in MicroEmulator, headless, and reaches into it as the tests need. */
final class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Starts the MIDlet (again) and waits for its main menu; rms is "memory" or "file". */
    static Midlet start(final String rms) throws Exception {
        Midlet.frameDelay = 2;
        Midlet.font = null;
        new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "--resizableDevice", "240",
                        "320", "Midlet", "--propertiesjad", "fighter.jad"});
            }
        }).start();
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                return Midlet.font != null && current() instanceof GameCanvas
                        && ((GameCanvas) current()).splashStage == 0 && menuPage() == 1;
            }
        });
        return (Midlet) MIDletBridge.getCurrentMIDlet();
    }

    static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** Presses and releases the key through the phone's event queue, and waits until it is handled. */
    static void press(int key) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
        final Object done = new Object();
        synchronized (done) {
            Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        done.notify();
                    }
                }
            });
            done.wait(10000);
        }
    }

    /** The menu page the GameCanvas shows, 0 while it has no menu yet. */
    static int menuPage() throws Exception {
        Object menu = get(current(), "menu");
        return menu == null ? 0 : ((Menu) menu).current;
    }

    static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
        }
    }

    static void waitForScreen(final Class screen) throws Exception {
        waitFor(new Condition() {
            public boolean holds() {
                return screen.isInstance(current());
            }
        });
    }

    /** Waits for the fight on the screen to pass its intro, which takes no keys, and returns it. */
    static BattleScreen fightAfterIntro() throws Exception {
        waitForScreen(BattleScreen.class);
        final BattleScreen battle = (BattleScreen) current();
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                return ((Integer) get(battle, "introStage")).intValue() == 0;
            }
        });
        return battle;
    }

    static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    static Fighter[] fighters(BattleScreen battle) throws Exception {
        return (Fighter[]) get(battle, "fighters");
    }
}
