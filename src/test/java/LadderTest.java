/*
 * Plays a whole ladder in MicroEmulator, with file storage under a user.home emptied first. It
 * picks the ladder from the menu and wins each fight from the test. After one round it leaves and
 * restarts the MIDlet, to show that only saved progress comes back. It then wins the remaining
 * rounds. Every win goes through win(), which sets the static result fields as the fight would and
 * then dismisses the screen that follows. The last checks cover the order of foes, the unlock of
 * the player's fighter, the records, and that a reload still has the unlock.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** A ladder fought fight by fight, saved, continued after a restart, and won to unlock its fighter. */
public class LadderTest {

    private static Midlet midlet;

    /** Ends the fight on the screen as BattleScreen does when the player has won it. */
    private static void win(int score) throws Exception {
        Phone.waitForScreen(BattleScreen.class);
        // The result is stored in these statics before endBattle(-1) runs, and FIRE then leaves
        // the GameCanvas that follows the fight.
        Midlet.playerWon = true;
        Midlet.score = score;
        midlet.endBattle(-1);
        Phone.waitForScreen(GameCanvas.class);
        Phone.press(Phone.FIRE);
    }

    @Test
    public void aLadderIsSavedContinuedAfterARestartAndUnlocksItsFighter() throws Exception {
        // Emptying this directory and pointing user.home at it leaves the file storage nothing
        // from earlier runs, which is why chosenSlot starts at -1.
        File home = new File("target/ladder-home");
        deleteAll(home);
        System.setProperty("user.home", home.getAbsolutePath());
        midlet = Phone.start("file");
        assertEquals(-1, Midlet.chosenSlot);

        // DOWN and FIRE pick the second main menu entry, which sets mode 2; RIGHT moves the choice
        // on to slot 1.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(2, Midlet.mode);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(BattleScreen.class);
        assertTrue(Midlet.ladderMode);
        assertEquals(1, Midlet.chosenSlot);
        assertEquals(0, Midlet.round);
        assertEquals("the first foe is the first other fighter", 0, Midlet.player2Character);
        // Kept so the next round can be checked to have a higher AI level.
        int level = Midlet.getAiLevel();

        win(100);
        Phone.waitForScreen(BattleScreen.class);
        assertEquals(1, Midlet.round);
        assertEquals(100, Midlet.totalScore);
        assertEquals(2, Midlet.player2Character);
        assertTrue(Midlet.getAiLevel() > level);

        // Left for the main menu and started again, the game has only what it saved.
        midlet.endBattle(1);
        Phone.waitForScreen(GameCanvas.class);
        Midlet.chosenSlot = -1;
        Midlet.round = -1;
        Midlet.totalScore = 0;
        Midlet.clearedSlots = new boolean[7];
        midlet = Phone.start("file");
        assertEquals(1, Midlet.chosenSlot);
        assertEquals(1, Midlet.round);
        assertEquals(100, Midlet.totalScore);
        assertTrue(Midlet.clearedSlots[0]);

        // The second entry now goes straight into round 1 against fighter 2, with no slot choice.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(BattleScreen.class);
        assertEquals(1, Midlet.player1Character);
        assertEquals(2, Midlet.player2Character);
        int[] foes = new int[6];
        foes[0] = 2;
        // foes[i] holds the foe of round i+1: each win moves on a round and its foe is stored,
        // ending at round 6 against fighter 1.
        for (int round = 1; round < 6; round++) {
            win(100);
            Phone.waitForScreen(BattleScreen.class);
            foes[round] = Midlet.player2Character;
        }
        assertArrayEquals("the player's own fighter comes last", new int[] {2, 3, 4, 5, 6, 1}, foes);
        assertEquals(6, Midlet.round);
        assertFalse(Midlet.unlockedFighters[1]);

        // Winning round 6 ends the ladder. Slot and round go back to -1, bestScore is the single
        // 250, and bestTotal 850 is all seven wins summed, 6 × 100 + 250.
        win(250);
        assertEquals(1, Phone.menuPage());
        assertTrue(Midlet.unlockedFighters[1]);
        assertEquals(-1, Midlet.chosenSlot);
        assertEquals(-1, Midlet.round);
        assertEquals(250, Midlet.bestScore);
        assertEquals(850, Midlet.bestTotal);
        assertFalse(Midlet.unlockedAll);
        // Clearing the flag before loadProgress shows that the unlock is read back from storage.
        Midlet.unlockedFighters[1] = false;
        Midlet.loadProgress();
        assertTrue("the unlock is saved", Midlet.unlockedFighters[1]);
    }

    /**
     * Each directory is emptied before it is deleted itself; listFiles returns null for plain
     * files and missing paths, which ends the recursion.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteAll(children[i]);
        }
        file.delete();
    }
}
