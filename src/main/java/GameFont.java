import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the game's texts with the phone's system font. A '~' in a text starts a new line.
 */
public final class GameFont {

    /** Anchors 0, 1 and 2: left, centre and right of x, top at y. */
    private static final int[] ANCHORS = {Graphics.LEFT | Graphics.TOP, Graphics.HCENTER | Graphics.TOP,
            Graphics.RIGHT | Graphics.TOP};

    private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

    public final int lineHeight = font.getHeight();

    /** Extra room left between blocks of text. */
    public final int spacing = 2;

    /** Draws the text line by line; a highlighted text is yellow instead of white. */
    public void drawString(Graphics g, String s, int x, int y, int anchor, boolean highlight) {
        g.setFont(font);
        g.setColor(highlight ? 0xffff00 : 0xffffff);
        int from = 0;
        int end;
        while ((end = s.indexOf('~', from)) >= 0) {
            g.drawString(s.substring(from, end), x, y, ANCHORS[anchor]);
            from = end + 1;
            y += lineHeight;
        }
        g.drawString(s.substring(from), x, y, ANCHORS[anchor]);
    }

    /** Draws the text wrapped to the width. */
    public void drawString(Graphics g, String s, int x, int y, int width, int anchor, boolean highlight) {
        drawString(g, wrap(s, width), x, y, anchor, highlight);
    }

    /** Breaks the text at spaces so that no line is wider than width, where a word allows. */
    public String wrap(String text, int width) {
        StringBuffer out = new StringBuffer();
        StringBuffer line = new StringBuffer();
        int i = 0;
        while (i <= text.length()) {
            int j = i;
            while (j < text.length() && text.charAt(j) != ' ' && text.charAt(j) != '~') {
                j++;
            }
            String word = text.substring(i, j);
            if (line.length() > 0 && font.stringWidth(line + " " + word) > width) {
                out.append(line).append('~');
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
            if (j == text.length() || text.charAt(j) == '~') {
                out.append(line);
                if (j < text.length()) {
                    out.append('~');
                }
                line.setLength(0);
            }
            i = j + 1;
        }
        return out.toString();
    }
}
