/*
 * Runs the single-fight choice of fighters through key presses on the phone emulator that
 * Phone.start opens, and checks Midlet's static fields after each press. One MIDlet serves all the
 * tests, so each test starts with the @Before reset below. The tests cover a pair picked by keys
 * that starts a fight, a fighter that has not won the ladder, and a hidden fighter.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Single fight: own fighter, then opponent, chosen by keys; hidden and locked ones refuse. */
public class ChoosingTest {

    private static Midlet midlet;

    @BeforeClass
    public static void start() throws Exception {
        midlet = Phone.start("memory");
    }

    /**
     * Midlet's fields are static and outlive each test, so the unlocks are cleared and saved
     * first; saving also recomputes unlockedAll as false, and the first FIRE must then open the
     * own-fighter choice with the cursor on 0.
     */
    @Before
    public void openSingleFight() throws Exception {
        for (int i = 0; i < 7; i++) {
            Midlet.unlockedFighters[i] = false;
        }
        Midlet.saveProgress();
        Phone.press(Phone.FIRE);
        assertEquals(1, Midlet.mode);
        assertEquals(0, Midlet.cursor);
    }

    @Test
    public void aFighterAndAnOpponentPickedByKeysStartTheFight() throws Exception {
        Midlet.unlockedFighters[1] = true;
        Midlet.unlockedFighters[3] = true;
        // RIGHT moves the cursor from 0 to fighter 1, which is unlocked, so FIRE picks it and
        // opens the opponent choice with the cursor back at 0.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        assertEquals(3, Midlet.mode);
        assertEquals(1, Midlet.pickedFighter);
        assertEquals(0, Midlet.cursor);
        Phone.press(Phone.LEFT);
        // Seven fighters, so LEFT from 0 wraps to 6, and four RIGHT presses then go 0, 1, 2, 3.
        assertEquals("the cursor wraps", 6, Midlet.cursor);
        for (int i = 0; i < 4; i++) {
            Phone.press(Phone.RIGHT);
        }
        assertEquals(3, Midlet.cursor);
        // In mode 3 the sheet under the cursor is altSpriteSheet and the picked fighter's stays in
        // spriteSheet; the two are told apart by their widths.
        assertEquals(829, Midlet.altSpriteSheet.getWidth());
        assertEquals(491, Midlet.spriteSheet.getWidth());
        Phone.press(Midlet.keyFire);
        Phone.waitForScreen(BattleScreen.class);
        assertEquals(0, Midlet.mode);
        assertFalse(Midlet.ladderMode);
        assertEquals(1, Midlet.player1Character);
        assertEquals(3, Midlet.player2Character);
        Fighter[] fighters = Phone.fighters((BattleScreen) Phone.current());
        assertEquals(1, fighters[0].kind);
        assertEquals(3, fighters[1].kind);
        midlet.endBattle(1);
        Phone.waitForScreen(GameCanvas.class);
    }

    @Test
    public void aFighterThatHasNotWonTheLadderIsRefused() throws Exception {
        // Mode 1 with unlockedFighters[0] false makes fighter 0 locked, so FIRE must leave the
        // mode at 1.
        assertTrue(Midlet.isLocked());
        Phone.press(Phone.FIRE);
        assertEquals(1, Midlet.mode);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(0, Midlet.mode);
    }

    @Test
    public void aHiddenFighterShowsItsSilhouetteAndIsRefused() throws Exception {
        // Setting the flag directly does not recompute unlockedAll, so cursor 5 stays unselectable
        // and refreshCursor loads the silhouette, told by its width.
        Midlet.unlockedFighters[5] = true;
        for (int i = 0; i < 5; i++) {
            Phone.press(Phone.RIGHT);
        }
        assertFalse(Midlet.isSelectable());
        assertEquals(60, Midlet.spriteSheet.getWidth());
        Phone.press(Phone.FIRE);
        assertEquals(1, Midlet.mode);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(0, Midlet.mode);
    }
}
