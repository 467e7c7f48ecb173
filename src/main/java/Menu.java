import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The menu pages. A line of the page file holds a page's number, its type and the keys of its
 * entries; line n of the label file names page n and every entry whose key is n. Choosing an
 * entry either acts (keys 2, 4, 7, 9, 10 and 11) or shows the page of its key.
 */
public abstract class Menu {

    /** The page of the fight's own menu, shown while it is paused. */
    public static final int PAUSE_PAGE = 12;

    /** The page shown; 0 is none. */
    public int current;

    /** The subpage shown, of pageCount. */
    public int pageIndex;

    public int pageCount;

    public int[] pageTypes;

    /** Where the entries, or the text of a page, start. */
    public int optionY;

    private int[][] entries;

    private String[] labels;

    private int selected;

    private Midlet midlet;

    public final void load(Midlet midlet, String pageFile, String labelFile) {
        this.midlet = midlet;
        labels = Midlet.readLines(labelFile);
        pageTypes = new int[labels.length];
        entries = new int[labels.length][];
        String[] lines = Midlet.readLines(pageFile);
        for (int i = 0; i < lines.length; i++) {
            Vector numbers = new Vector();
            int from = 0;
            String line = lines[i].trim() + " ";
            for (int end = line.indexOf(' '); end > from; end = line.indexOf(' ', from)) {
                numbers.addElement(Integer.valueOf(line.substring(from, end)));
                from = end + 1;
            }
            if (numbers.size() < 2) {
                continue;
            }
            int page = ((Integer) numbers.elementAt(0)).intValue();
            pageTypes[page] = ((Integer) numbers.elementAt(1)).intValue();
            entries[page] = new int[numbers.size() - 2];
            for (int e = 2; e < numbers.size(); e++) {
                entries[page][e - 2] = ((Integer) numbers.elementAt(e)).intValue();
            }
        }
    }

    public final void show(int page) {
        current = page;
        selected = 0;
        pageIndex = 0;
        pageCount = 1;
        update();
    }

    /** The keys of the entries the page lists now: those of keys 3, 13 and 15 only when allowed. */
    private int[] shownKeys() {
        int[] keys = entries[current] == null ? new int[0] : entries[current];
        int count = 0;
        int[] shown = new int[keys.length];
        for (int i = 0; i < keys.length; i++) {
            if ((keys[i] != 3 && keys[i] != 13 && keys[i] != 15) || isKeyAllowed(keys[i])) {
                shown[count++] = keys[i];
            }
        }
        int[] result = new int[count];
        System.arraycopy(shown, 0, result, 0, count);
        return result;
    }

    public final void handleKey(int action) {
        int[] keys = shownKeys();
        if (action == KeyMapper.PREVIOUS || action == KeyMapper.NEXT) {
            int step = action == KeyMapper.NEXT ? 1 : -1;
            if (pageCount > 1) {
                pageIndex = (pageIndex + step + pageCount) % pageCount;
            } else if (keys.length > 0) {
                selected = (selected + step + keys.length) % keys.length;
            }
        } else if ((action == KeyMapper.SELECT || action == KeyMapper.CONFIRM) && keys.length > 0) {
            choose(keys[selected]);
        } else if (action == KeyMapper.CANCEL && current != 1 && current != PAUSE_PAGE) {
            show(1);
        }
    }

    private void choose(int key) {
        switch (key) {
            case 2:
                Midlet.mode = 1;
                Midlet.cursor = 0;
                Midlet.refreshCursor();
                break;
            case 4:
                // The ladder goes on where it was saved, or starts with the choice of a fighter.
                if (Midlet.chosenSlot < 0) {
                    Midlet.mode = 2;
                    Midlet.cursor = 0;
                    Midlet.refreshCursor();
                    break;
                }
                Midlet.cursor = Midlet.chosenSlot;
                Midlet.pickedFighter = Midlet.chosenSlot;
                Midlet.ladderMode = true;
                Midlet.refreshCursor();
                Midlet.activeSlot = midlet.slotFor(Midlet.cursor);
                Midlet.selectFighter(Midlet.activeSlot);
                midlet.startFight();
                break;
            case 7:
                Midlet.soundEnabled = !Midlet.soundEnabled;
                Midlet.saveProgress();
                break;
            case 9:
                midlet.notifyDestroyed();
                break;
            case 10:
                midlet.resumeGame();
                break;
            case 11:
                midlet.endBattle(1);
                break;
            default:
                show(key);
        }
    }

    /** Draws the title, the entries with the selected one marked, then the page's own items. */
    public final void draw(Graphics g) {
        int centre = Midlet.screenWidth / 2;
        Midlet.font.drawString(g, labels[current], centre, 85, 1, false);
        optionY = 85 + Midlet.font.lineHeight * 2;
        int[] keys = shownKeys();
        for (int i = 0; i < keys.length; i++) {
            String label = labels[keys[i]];
            if (keys[i] == 7) {
                label += Midlet.soundEnabled ? Midlet.texts[20] : Midlet.texts[21];
            }
            Midlet.font.drawString(g, label, centre, optionY + i * Midlet.optionSpacing, 1, i == selected);
        }
        if (pageTypes[current] == 8) {
            Midlet.font.drawString(g, Midlet.texts[22] + Midlet.bestScore + "~" + Midlet.texts[23] + Midlet.bestTotal,
                    centre, optionY, 1, false);
        } else if (pageTypes[current] == 15) {
            Midlet.font.drawString(g, Midlet.texts[26], centre, optionY, Midlet.screenWidth - 10, 1, false);
        }
        drawItems(g);
    }

    /** The box behind a caption, two option rows high. */
    public static void drawFrame(Graphics g, int y) {
        g.setColor(0x303060);
        g.fillRect(10, y, Midlet.screenWidth - 20, 2 * Midlet.optionSpacing);
        g.setColor(0xffffff);
        g.drawRect(10, y, Midlet.screenWidth - 21, 2 * Midlet.optionSpacing - 1);
    }

    /** Called whenever the page changes, so that a page can lead on to another. */
    public abstract void update();

    public abstract void drawItems(Graphics g);

    /** Whether entries of key 3, 13 or 15 are listed. */
    public abstract boolean isKeyAllowed(int key);
}
