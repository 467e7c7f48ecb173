/*
 * Drives one Fighter, built with a null third argument, straight through its setters and update(),
 * one update per frame, and checks its public fields: how repeated attacks chain, how damage is
 * clamped, knockdown and stun timing, movement under stun, the rage limit and how pending score is
 * paid in. Each test gets a freshly reset fighter from newFighter, so no fighter state carries
 * between tests. The score test first sets static BattleScreen fields, because its expected
 * numbers are worked out from them.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** The rules of one fighter that the fight rests on. */
public class FighterTest {

    private Fighter fighter;

    @Before
    public void newFighter() {
        fighter = new Fighter(0, 0, null);
        // reset() runs before each test so that health, timers and state start from the values
        // every assert below assumes.
        fighter.reset();
    }

    @Test
    public void repeatedAttacksChainFourFiveSixWithinTheWindow() {
        // The first 4 only enters state 4; a second 4 while comboTimer runs becomes 5, and a third
        // becomes 6.
        fighter.setState(4);
        fighter.setState(4);
        assertEquals(5, fighter.state);
        fighter.setState(4);
        assertEquals(6, fighter.state);
        fighter.setState(4);
        assertEquals("after 6 the chain starts over", 4, fighter.state);

        // This depends on update() counting comboTimer down; once it reaches zero the chaining
        // window is shut, so the next 4 starts a new chain.
        while (fighter.comboTimer > 0) {
            fighter.update();
        }
        fighter.setState(4);
        assertEquals("the window has closed", 4, fighter.state);
        // Setting state 1 between two 4s shows that the chain follows the previous state as well
        // as the timer, since the timer may be running again here.
        fighter.setState(1);
        fighter.setState(4);
        assertEquals("another action breaks the chain", 4, fighter.state);
    }

    @Test
    public void damageIsClampedAtZeroAndKnocksDownForGood() {
        // 30 health minus 50 would be -20; the fighter must hold 0 and go to state 8, not the 7
        // that the lighter hit in aStunnedFighterDoesNotMove gives.
        fighter.health = 30;
        fighter.takeHit(50);
        assertEquals(0, fighter.health);
        assertEquals(8, fighter.state);
        // Twenty updates let the animation run out; at zero health the state stays 8 and frame
        // stops at 26.
        for (int i = 0; i < 20; i++) {
            fighter.update();
        }
        assertEquals(8, fighter.state);
        assertEquals("the knockdown frames run to their last", 26, fighter.frame);
    }

    @Test
    public void aKnockdownWithHealthLeftGetsUpAfterItsStun() {
        fighter.knockDown(100);
        assertEquals(600, fighter.health);
        assertEquals(10, fighter.stunTimer);
        // Ten updates use up the stun of 10 while the state stays 8; only the eleventh moves it to
        // 9.
        for (int i = 0; i < 10; i++) {
            fighter.update();
        }
        assertEquals(8, fighter.state);
        fighter.update();
        assertEquals(9, fighter.state);
    }

    @Test
    public void aStunnedFighterDoesNotMove() {
        fighter.takeHit(10);
        assertEquals(7, fighter.state);
        // Movement asked for while stunned is held back: worldX stays the same through three
        // updates and only grows by 10 on the fourth.
        fighter.setState(1);
        int x = fighter.worldX;
        for (int i = 0; i < 3; i++) {
            fighter.update();
            assertEquals(x, fighter.worldX);
        }
        fighter.update();
        assertEquals(x + 10, fighter.worldX);
    }

    @Test
    public void rageIsCappedAndDrains() {
        // 300 is cut to the cap of 240; with the flag true, 5 adds only 2, and a single update
        // drains 1.
        fighter.addRage(300, false);
        assertEquals(240, fighter.rage);
        fighter.rage = 0;
        fighter.addRage(5, true);
        assertEquals(2, fighter.rage);
        fighter.update();
        assertEquals(1, fighter.rage);
    }

    @Test
    public void pendingScoreMovesInSteps() {
        // With aiLevel 5, a pending 5 becomes 25; with scoreStep 10, two absorbPending calls move
        // 20 into score and two more move the remaining 5.
        BattleScreen.aiLevel = 5;
        BattleScreen.scoreStep = 10;
        fighter.addPending(5);
        assertEquals(25, fighter.pendingScore);
        fighter.absorbPending();
        fighter.absorbPending();
        assertEquals(20, fighter.score);
        fighter.absorbPending();
        fighter.absorbPending();
        assertEquals(25, fighter.score);
        assertEquals(0, fighter.pendingScore);
    }
}
