/*
 * Plays single fights on the emulator through menu keys. startFight walks the menus to a fight,
 * and hold keeps pressing a key until the player's Fighter reaches a state. One MIDlet and
 * Midlet's static fields are shared by all tests, and each test sets frameDelay for its own tick
 * speed. Most tests end the battle and wait for the GameCanvas, so the next one can start from the
 * menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** A single fight started from the menu: the keys drive the player, and it ends on the result panel. */
public class FightTest {

    private static Midlet midlet;

    @BeforeClass
    public static void start() throws Exception {
        midlet = Phone.start("memory");
        // A single fight refuses a fighter that has not won the ladder, so fighter 0 is opened
        // here for every test.
        Midlet.unlockedFighters[0] = true;
    }

    /** A single fight of the fighter against fighter 0, from the main menu. */
    private static BattleScreen startFight(int fighter) throws Exception {
        // The first FIRE opens the own-fighter choice, the RIGHT presses move to the fighter, the
        // second FIRE picks it and the third picks fighter 0, where the opponent cursor starts.
        Phone.press(Phone.FIRE);
        for (int i = 0; i < fighter; i++) {
            Phone.press(Phone.RIGHT);
        }
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(BattleScreen.class);
        return (BattleScreen) Phone.current();
    }

    /** Holds the key until the player's fighter is in the state, then lets it go; a new round clears held keys. */
    private static void hold(final int key, final Fighter player, final int state) throws Exception {
        final DisplayAccess keys = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // The time of the last press lives in a one-element array, because the anonymous Condition
        // can only use final locals. Starting at 0 makes the first check press at once.
        final long[] pressed = {0};
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                if (System.currentTimeMillis() - pressed[0] > 100) {
                    keys.keyPressed(key);
                    pressed[0] = System.currentTimeMillis();
                }
                return player.state == state;
            }
        });
        keys.keyReleased(key);
    }

    @Test
    public void theKeysMoveBlockJumpAndAttack() throws Exception {
        Midlet.frameDelay = 50;
        startFight(0);
        BattleScreen battle = Phone.fightAfterIntro();
        Fighter player = Phone.fighters(battle)[0];
        // Each key must bring the player to its own state before the next key is tried, so the
        // states are reached in this order.
        hold(Phone.RIGHT, player, 1);
        hold(Phone.LEFT, player, 2);
        hold(Phone.DOWN, player, 10);
        hold(Phone.UP, player, 11);
        hold(Phone.FIRE, player, 4);
        hold(Midlet.keyUp, player, 4);
        hold(Midlet.keyThrow, player, 3);
        midlet.endBattle(1);
        Phone.waitForScreen(GameCanvas.class);
    }

    @Test
    public void specialsLaunchProjectilesThatHurtTheFoe() throws Exception {
        Midlet.frameDelay = 100;
        Midlet.unlockedFighters[3] = true;
        startFight(3);
        BattleScreen battle = Phone.fightAfterIntro();
        // The level is set on the static field only after the intro.
        BattleScreen.aiLevel = 0;
        final Fighter player = Phone.fighters(battle)[0];
        final Fighter foe = Phone.fighters(battle)[1];
        final Vector effects = (Vector) Phone.get(battle, "effects");
        // With rage at 240, reaching state 13 must spend about 80 of it, leaving 160 within 2.
        player.rage = 240;
        hold(Phone.RIGHT, player, 1);
        hold(Phone.RIGHT, player, 13);
        assertEquals(160, player.rage, 2);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                // Type 9 is one of Effect's projectile types; once it is the newest effect, the
                // foe's health must then drop below its maximum.
                return effects.size() > 0 && ((Effect) effects.lastElement()).type == 9;
            }
        });
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return foe.health < foe.getMaxHealth();
            }
        });
        // Kept so that the second attack is proved by a further drop.
        int health = foe.health;

        player.rage = 240;
        hold(Phone.UP, player, 11);
        DisplayAccess keys = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // DOWN is held only until the first charge is counted, then released before FIRE brings
        // the player to state 12.
        keys.keyPressed(Phone.DOWN);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return player.chargeCount == 1;
            }
        });
        keys.keyReleased(Phone.DOWN);
        hold(Phone.FIRE, player, 12);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return foe.health < health;
            }
        });
        midlet.endBattle(1);
        Phone.waitForScreen(GameCanvas.class);
    }

    @Test
    public void aFightRunsToTheResultPanelWhereFireTriesAgain() throws Exception {
        // With a 1 ms tick and no key pressed, the whole fight runs to its end and the GameCanvas
        // comes back on its own.
        Midlet.frameDelay = 1;
        BattleScreen battle = startFight(0);
        Fighter[] fighters = Phone.fighters(battle);
        Phone.waitForScreen(GameCanvas.class);
        assertTrue((Boolean) Phone.get(Phone.current(), "showingResult"));
        assertFalse(Midlet.inGame);
        assertEquals("the idle player loses both rounds", 2, fighters[1].wins);
        assertEquals(0, fighters[0].wins);
        assertFalse(Midlet.playerWon);
        assertEquals(fighters[0].score, Midlet.score);
        assertTrue(fighters[1].score > 0);

        // FIRE on the result panel starts a new BattleScreen rather than the old one.
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(BattleScreen.class);
        assertNotSame(battle, Phone.current());
        // Option -1 shows the result panel again, and SOFT_RIGHT then leaves it for menu page 1.
        midlet.endBattle(-1);
        Phone.waitForScreen(GameCanvas.class);
        Phone.press(Phone.SOFT_RIGHT);
        assertFalse((Boolean) Phone.get(Phone.current(), "showingResult"));
        assertEquals(1, Phone.menuPage());
    }

    @Test
    public void aWonFightKeepsItsScoreInTheRecords() throws Exception {
        Midlet.frameDelay = 1;
        startFight(0);
        // The result is set by hand so the panel records it. Since addScore keeps only higher
        // values, the checks hold only if no earlier record is above 4321.
        Midlet.playerWon = true;
        Midlet.score = 4321;
        midlet.endBattle(-1);
        Phone.waitForScreen(GameCanvas.class);
        Phone.press(Canvas.KEY_NUM5);
        assertEquals(1, Phone.menuPage());
        assertEquals(4321, Midlet.bestScore);
        assertEquals(4321, Midlet.bestTotal);
    }
}
