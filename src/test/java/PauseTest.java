/*
 * Pauses fights in a MicroEmulator run that uses memory storage, either with the right soft key or
 * by putting another Displayable on the display. It checks the paused, gameActive and inGame flags
 * and the pause page of the menu, and that a paused fight's frame counter stands still. It also
 * checks that continuing brings back the very same BattleScreen object. All tests share one MIDlet
 * started once, and each one leaves the game on the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

/** The soft key pauses a fight on its own menu: continue goes on with it, main menu leaves it. */
public class PauseTest {

    private static Midlet midlet;

    @BeforeClass
    public static void start() throws Exception {
        midlet = Phone.start("memory");
        // Set after Phone.start, which itself sets frameDelay to 2.
        Midlet.frameDelay = 20;
    }

    private static int tick(BattleScreen battle) throws Exception {
        // frame is private to BattleScreen, so it is read by reflection; it only advances while
        // the fight loop runs.
        return ((Integer) Phone.get(battle, "frame")).intValue();
    }

    private static BattleScreen pausedFight() throws Exception {
        // DOWN, FIRE, FIRE start a fight from the main menu. The soft key is pressed only after
        // the intro, because the intro takes no keys.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        BattleScreen battle = Phone.fightAfterIntro();
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(GameCanvas.class);
        assertTrue(Midlet.paused);
        assertFalse(Midlet.gameActive);
        assertEquals(Menu.PAUSE_PAGE, Phone.menuPage());
        return battle;
    }

    @Test
    public void continueResumesTheSameFight() throws Exception {
        final BattleScreen battle = pausedFight();
        final int stopped = tick(battle);
        // If the counter has not changed after this sleep, the fight loop is not running.
        Thread.sleep(200);
        assertEquals("a paused fight stands still", stopped, tick(battle));
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(BattleScreen.class);
        assertSame(battle, Phone.current());
        assertFalse(Midlet.paused);
        // Waiting for the counter to move proves the loop has restarted; the fight is then ended
        // so the game is back on the main menu.
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() throws Exception {
                return tick(battle) != stopped;
            }
        });
        midlet.endBattle(1);
        Phone.waitForScreen(GameCanvas.class);
    }

    @Test
    public void aHiddenFightPausesOnItsMenu() throws Exception {
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.fightAfterIntro();
        // Putting a Form on the display hides the fight, and the game answers by pausing onto its
        // menu, just as the soft key does.
        Display.getDisplay(midlet).setCurrent(new Form("call"));
        Phone.waitForScreen(GameCanvas.class);
        assertTrue(Midlet.paused);
        assertEquals(Menu.PAUSE_PAGE, Phone.menuPage());
        // The pause page's second entry leads back to main menu page 1.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(1, Phone.menuPage());
    }

    @Test
    public void mainMenuLeavesTheFight() throws Exception {
        pausedFight();
        // On the pause page the right soft key keeps the page open, unlike the help pages, where
        // it goes back.
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals("back does not leave the paused fight", Menu.PAUSE_PAGE, Phone.menuPage());
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(1, Phone.menuPage());
        assertFalse(Midlet.inGame);
        assertFalse(Midlet.paused);
        assertFalse(Midlet.gameActive);
    }
}
