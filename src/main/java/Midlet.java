import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet the phone starts: splash screens and menus on the GameCanvas, fights on a
 * BattleScreen, and the ladder's progress kept in a record store.
 */
public final class Midlet extends MIDlet implements Runnable {

    public static int screenWidth = 240;

    public static int screenHeight = 320;

    /** The height of a menu row. */
    public static int optionSpacing = 20;

    public static int animFrame;

    public static int animStep;

    /** Milliseconds a tick of the fight; a splash screen stays 30 ticks. */
    public static int frameDelay = 50;

    /** Line n of /texts.txt. */
    public static String[] texts;

    public static GameFont font;

    public static String playerName;

    /** Keypad keys for the fight; keyFire also chooses in the menus. */
    public static int keyFire = Canvas.KEY_NUM5;

    public static int keyUp = Canvas.KEY_NUM2;

    public static int keyUpLeft = Canvas.KEY_NUM1;

    public static int keyUpRight = Canvas.KEY_NUM3;

    public static int keyThrow = Canvas.KEY_NUM0;

    /** The fighter choice shown: 0 none, 1 own fighter, 2 ladder fighter, 3 opponent. */
    public static int mode;

    public static int cursor;

    public static int pickedFighter;

    /** The opponent of the next fight. */
    public static int activeSlot;

    /** The sheets the choice and result screens draw: the player's, and the opponent's. */
    public static Image spriteSheet;

    public static Image altSpriteSheet;

    public static boolean inGame;

    public static boolean paused;

    public static boolean gameActive;

    public static boolean pauseScreenDrawn;

    public static boolean soundEnabled = true;

    public static int player1Character;

    public static int player2Character;

    public static Image player1Sheet;

    public static Image player2Sheet;

    /** Whether the player won the last fight, and the player's score in it. */
    public static boolean playerWon;

    public static int score;

    public static int bestScore;

    public static long bestTotal;

    /** Whether a ladder is fought, its fight (0 to 6) and its player's fighter (-1: none saved). */
    public static boolean ladderMode;

    public static int round = -1;

    public static int chosenSlot = -1;

    public static boolean[] clearedSlots = new boolean[7];

    public static long totalScore;

    /** The fighters that have won the ladder; all of 0 to 4 reveal 5 and 6. */
    public static boolean[] unlockedFighters = new boolean[7];

    public static boolean unlockedAll;

    private static final String STORE = "progress";

    /** The confirm icon; the back icon has its size. */
    public Image buttonImage;

    private Image backImage;

    private GameCanvas canvas;

    private BattleScreen battle;

    private Display display;

    private final Random random = new Random();

    protected void startApp() {
        if (canvas != null) {
            return;
        }
        display = Display.getDisplay(this);
        texts = readLines("/texts.txt");
        font = new GameFont();
        playerName = getAppProperty("Player-Name");
        buttonImage = image("/images/icon_ok.png");
        backImage = image("/images/icon_back.png");
        loadProgress();
        canvas = new GameCanvas(this);
        canvas.loadImages();
        canvas.splashStage = 1;
        display.setCurrent(canvas);
        new Thread(this).start();
    }

    /** Shows the four splash screens in turn, then the main menu. */
    public void run() {
        for (byte stage = 1; stage <= 4; stage++) {
            canvas.splashStage = stage;
            canvas.refresh();
            if (stage == 1) {
                canvas.menuStart = 1;
                canvas.initMenu();
            }
            try {
                Thread.sleep(30 * frameDelay);
            } catch (InterruptedException e) {
            }
        }
        canvas.splashStage = 0;
        canvas.unloadImages();
        canvas.startTimer();
        canvas.resumeAnimation();
        canvas.refresh();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        optionSpacing = height / 16;
    }

    /** A number from a up to, not including, b. */
    public int random(int a, int b) {
        return a + random.nextInt(b - a);
    }

    /** Icon 0 confirms, icon 1 goes back. */
    public void drawIcon(Graphics g, int icon, int x, int y) {
        g.drawImage(icon == 0 ? buttonImage : backImage, x, y, 0);
    }

    /** What the GameCanvas shows while a fight is loaded or fought. */
    public static void drawGame(Graphics g) {
        drawNotice(g, texts[24]);
    }

    /** What the fight shows while it is paused. */
    public static void drawPauseMenu(Graphics g) {
        drawNotice(g, texts[25]);
    }

    /** A black screen with the text in its middle. */
    private static void drawNotice(Graphics g, String text) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        font.drawString(g, text, screenWidth / 2, screenHeight / 2, 1, false);
    }

    public static boolean isSelectable() {
        return cursor < 5 || unlockedAll;
    }

    /** A single fight takes only fighters that have won the ladder. */
    public static boolean isLocked() {
        return (mode == 1 || mode == 3) && !unlockedFighters[cursor];
    }

    /** Loads the sheets of the fighter choice; a hidden fighter is a silhouette. */
    public static void refreshCursor() {
        Image sheet = image(isSelectable() ? sheetName(cursor) : "/images/hidden.png");
        if (mode == 3 && isSelectable()) {
            spriteSheet = image(sheetName(pickedFighter));
            altSpriteSheet = sheet;
        } else {
            spriteSheet = sheet;
        }
    }

    public static void selectFighter(int slot) {
        altSpriteSheet = image(sheetName(slot));
    }

    /** The next fighter of the ladder that is not beaten yet; the player's own comes last. */
    public int slotFor(int fighter) {
        for (int i = 0; i < 7; i++) {
            if (i != fighter && !clearedSlots[i]) {
                return i;
            }
        }
        return fighter;
    }

    /** Starts a fight of the picked fighter against the active slot. */
    public void startFight() {
        player1Character = pickedFighter;
        player2Character = activeSlot;
        player1Sheet = spriteSheet;
        player2Sheet = altSpriteSheet;
        battle = new BattleScreen(this);
        battle.loadAssets();
        resumeGame();
    }

    /** Shows the fight and runs it from where it stopped. */
    public void resumeGame() {
        paused = false;
        inGame = true;
        canvas.pauseAnimation();
        display.setCurrent(battle);
        gameActive = true;
        battle.startGame();
    }

    /** Pauses the fight for its menu: n is 1 for the MENU key, 2 when the fight was hidden. */
    public void showMenu(int n) {
        endBattle(Menu.PAUSE_PAGE);
        paused = true;
    }

    /** Stops the fight and shows the GameCanvas at the option; -1 is the result panel. */
    public void endBattle(int option) {
        gameActive = false;
        paused = false;
        battle.stopGame();
        inGame = false;
        canvas.selectOption(option);
        display.setCurrent(canvas);
        canvas.resumeAnimation();
    }

    /** Higher in later fights of the ladder. */
    public static int getAiLevel() {
        return ladderMode ? 10 + 3 * round : 10;
    }

    public int getBackgroundLayer() {
        return activeSlot % 5;
    }

    /** Keeps the best score of a fight and the best total, with the progress. */
    public void addScore(int fightScore, long total) {
        if (fightScore > bestScore) {
            bestScore = fightScore;
        }
        if (total > bestTotal) {
            bestTotal = total;
        }
        saveProgress();
    }

    /** Fighters 0 to 4 all having won the ladder reveals 5 and 6. */
    private static void checkUnlocks() {
        unlockedAll = unlockedFighters[0] && unlockedFighters[1] && unlockedFighters[2] && unlockedFighters[3]
                && unlockedFighters[4];
    }

    public static void saveProgress() {
        checkUnlocks();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBoolean(soundEnabled);
            out.writeInt(bestScore);
            out.writeLong(bestTotal);
            out.writeInt(chosenSlot);
            out.writeInt(round);
            out.writeLong(totalScore);
            for (int i = 0; i < 7; i++) {
                out.writeBoolean(clearedSlots[i]);
                out.writeBoolean(unlockedFighters[i]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    static void loadProgress() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                soundEnabled = in.readBoolean();
                bestScore = in.readInt();
                bestTotal = in.readLong();
                chosenSlot = in.readInt();
                round = in.readInt();
                totalScore = in.readLong();
                for (int i = 0; i < 7; i++) {
                    clearedSlots[i] = in.readBoolean();
                    unlockedFighters[i] = in.readBoolean();
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        checkUnlocks();
    }

    private static String sheetName(int fighter) {
        return "/images/fighter" + fighter + ".png";
    }

    static Image image(String name) {
        try {
            return Image.createImage(name);
        } catch (Exception e) {
            throw new RuntimeException(name + ": " + e);
        }
    }

    /** The lines of a UTF-8 text resource. */
    static String[] readLines(String name) {
        Vector lines = new Vector();
        try {
            InputStream in = Midlet.class.getResourceAsStream(name);
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            for (int c = reader.read(); c >= 0; c = reader.read()) {
                if (c == '\n') {
                    lines.addElement(line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
            lines.addElement(line.toString());
            reader.close();
        } catch (Exception e) {
            throw new RuntimeException(name + ": " + e);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
