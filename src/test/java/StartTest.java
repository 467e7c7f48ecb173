/*
 * Starts the game once in MicroEmulator with memory storage and checks the main menu reached after
 * the splashes. It covers the loaded texts, the font's line wrapping, the help and about pages
 * with their subpages, the sound switch and its storage, the records page and the hidden fighters
 * entry. select() reopens main menu page 1 before walking down its rows, so each test reaches its
 * row from the same place, whatever the test before it left open. The tests that change unlocks or
 * sound put them back before they end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The game starts through its splashes into the main menu, whose pages open and close by keys. */
public class StartTest {

    private static Midlet midlet;

    @BeforeClass
    public static void start() throws Exception {
        midlet = Phone.start("memory");
    }

    private static Menu menu() throws Exception {
        // The GameCanvas keeps its Menu in a private field, which is read here by reflection.
        return (Menu) Phone.get(Phone.current(), "menu");
    }

    /** Moves the selection down to the entry at that row of the main menu. */
    private static void select(int row) throws Exception {
        // Showing page 1 first makes the DOWN presses count from that page's first row.
        menu().show(1);
        for (int i = 0; i < row; i++) {
            Phone.press(Phone.DOWN);
        }
    }

    @Test
    public void startsOnTheMainMenuWithItsTexts() throws Exception {
        assertEquals("Player", Midlet.playerName);
        assertEquals("CHOOSE YOUR FIGHTER", Midlet.texts[29]);
        assertEquals(1, Phone.menuPage());
        assertTrue(midlet.buttonImage.getWidth() > 0);
    }

    @Test
    public void textsWrapAtSpacesAndKeepTheirOwnBreaks() {
        // At width 60 the text gets a ~ break before "four", and its own ~ stays before "five".
        // Wrapping the result again changes nothing, and text that fits in 200 is left as it is.
        String wrapped = Midlet.font.wrap("one two three four~five", 60);
        assertTrue(wrapped.indexOf('~') < wrapped.indexOf("four"));
        assertTrue(wrapped.endsWith("~five"));
        assertEquals(wrapped, Midlet.font.wrap(wrapped, 60));
        assertEquals("one two", Midlet.font.wrap("one two", 200));
    }

    @Test
    public void helpAndAboutOpenTheirPagesAndFlipTheirThreeSubpages() throws Exception {
        // Row 5 opens page 20 with three subpages. RIGHT twice reaches index 2 and a third wraps
        // to 0, while LEFT from 0 wraps back to 2.
        select(5);
        Phone.press(Phone.FIRE);
        assertEquals(20, menu().current);
        assertEquals(3, menu().pageCount);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        assertEquals(2, menu().pageIndex);
        Phone.press(Phone.RIGHT);
        assertEquals(0, menu().pageIndex);
        Phone.press(Phone.LEFT);
        assertEquals(2, menu().pageIndex);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(1, menu().current);
        // Row 6 opens page 21 with the left soft key instead of FIRE, and the last SOFT_RIGHT goes
        // back to the main menu.
        select(6);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(21, menu().current);
        Phone.press(Phone.SOFT_RIGHT);
    }

    @Test
    public void soundSwitchesAndIsSaved() throws Exception {
        // FIRE on row 3 flips the sound setting. Restoring the old value in memory and then
        // reloading shows that the flipped value was saved. A second FIRE flips it back, and the
        // menu stays on page 1 throughout.
        boolean before = Midlet.soundEnabled;
        select(3);
        Phone.press(Phone.FIRE);
        assertEquals(!before, Midlet.soundEnabled);
        Midlet.soundEnabled = before;
        Midlet.loadProgress();
        assertEquals(!before, Midlet.soundEnabled);
        Phone.press(Phone.FIRE);
        assertEquals(before, Midlet.soundEnabled);
        assertEquals(1, menu().current);
    }

    @Test
    public void recordsShowTheBestScoreAndTotal() throws Exception {
        // Only the highest value of each is kept, so the second call, with 200 and 200, changes
        // neither record.
        midlet.addScore(300, 900);
        midlet.addScore(200, 200);
        assertEquals(300, Midlet.bestScore);
        assertEquals(900, Midlet.bestTotal);
        select(2);
        Phone.press(Phone.FIRE);
        assertEquals(8, menu().current);
        Phone.press(Phone.SOFT_RIGHT);
    }

    @Test
    public void theHiddenFightersEntryGoesOnceAllAreUnlocked() throws Exception {
        // While any fighter is still locked, row 4 opens the hidden fighters page 15.
        select(4);
        Phone.press(Phone.FIRE);
        assertEquals(15, menu().current);
        Phone.press(Phone.SOFT_RIGHT);
        // Unlocking fighters 0 to 4 and saving sets unlockedAll, and the entry then leaves the
        // menu, so row 4 becomes Help. Locking them again and saving clears unlockedAll for the
        // other tests.
        for (int i = 0; i < 5; i++) {
            Midlet.unlockedFighters[i] = true;
        }
        Midlet.saveProgress();
        assertTrue(Midlet.unlockedAll);
        select(4);
        Phone.press(Phone.FIRE);
        assertEquals("the row is Help now", 20, menu().current);
        Phone.press(Phone.SOFT_RIGHT);
        for (int i = 0; i < 5; i++) {
            Midlet.unlockedFighters[i] = false;
        }
        Midlet.saveProgress();
        assertFalse(Midlet.unlockedAll);
    }
}
