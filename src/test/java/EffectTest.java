/*
 * Checks how long each kind of Effect lives, which frames it shows, where centring puts it and how
 * far projectiles fly. The constructor reads the static size tables to centre an effect, so
 * @Before sets every type to 40 by 20 before each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** How long effects live, the frames they show, and where projectiles fly. */
public class EffectTest {

    @Before
    public void sizes() {
        Effect.frameWidths = new int[11];
        Effect.frameHeights = new int[11];
        for (int i = 0; i < 11; i++) {
            Effect.frameWidths[i] = 40;
            Effect.frameHeights[i] = 20;
        }
    }

    @Test
    public void droppedObjectsSitOnTheirHittingFrameForOneTick() {
        // Runs type 4 and then type 7. Both have 4 frames, so update returns true on frames 1, 2
        // and 3 and false on frame 4, and frame 1 shows for exactly one tick.
        for (int type = 4; type <= 7; type += 3) {
            Effect e = new Effect(0, 0, type, false, 0, 0, 1, false);
            int ticksOnFrame1 = 0;
            while (e.update()) {
                assertTrue(e.frame < Effect.frameCounts[type]);
                if (e.frame == 1) {
                    ticksOnFrame1++;
                }
            }
            assertEquals(1, ticksOnFrame1);
        }
    }

    @Test
    public void aSparkLivesPastItsFollowUpsAndIsCentred() {
        // Centring subtracts half the frame: x = 100 - 40/2 = 80 and y = 50 - 20/2 = 40.
        Effect e = new Effect(100, 50, 0, true, 0, 0, -1, true);
        assertEquals(80, e.x);
        assertEquals(40, e.y);
        // A type 0 spark has 4 frames, so the first three updates keep it alive and the fourth
        // ends it.
        for (int age = 1; age <= 3; age++) {
            assertTrue(e.update());
            assertEquals(age, e.age);
        }
        assertFalse(e.update());
    }

    @Test
    public void projectilesFlyTheirWayUntilSpentOrHit() {
        Effect right = new Effect(100, 0, 8, false, 0, 0, 0, false);
        Effect left = new Effect(100, 0, 10, false, 1, 0, 1, false);
        int ticks = 0;
        // The single & makes both updates run on every tick. Each effect returns false on its 30th
        // update, so ticks ends at 29. Right then sits at 100 + 12*30 = 460, which is more than
        // 390.
        while (right.update() & left.update()) {
            assertTrue(right.frame < Effect.frameCounts[8]);
            ticks++;
        }
        assertTrue(ticks > 10);
        assertTrue(right.x > 100 + 10 * ticks);
        assertTrue(left.x < 100 - 10 * ticks);

        Effect hit = new Effect(100, 0, 6, false, 0, 0, 0, false);
        assertTrue(hit.update());
        // Pushing age past the flight limit ends the projectile on its next update, wherever it
        // is.
        hit.age = 100;
        assertFalse(hit.update());
    }
}
