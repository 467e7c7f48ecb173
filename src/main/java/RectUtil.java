public final class RectUtil {

    /** The fight music resource, without its ".mid" ending. */
    public static final String musicBase = "/music/fight";

    /** Whether the point lies in the rectangle, left and top edges included. */
    public static boolean contains(int px, int py, int x, int y, int w, int h) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }
}
