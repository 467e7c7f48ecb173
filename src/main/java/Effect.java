/**
 * One sprite effect of the fight: a hit or block spark, an object dropped on a fighter (types 4
 * and 7), or a projectile (types 5, 6, 8, 9 and 10) flying in its direction.
 */
public final class Effect {

    /** The size of one frame of each type; BattleScreen measures them from the strips. */
    public static int[] frameWidths;
    public static int[] frameHeights;
    /** Frames in each type's strip. */
    public static final int[] frameCounts = {4, 3, 3, 3, 4, 2, 2, 4, 2, 2, 2};
    /** How far below the top of its fighter's frame each projectile is launched. */
    public static final int[] offsetY = {0, 0, 0, 0, 0, 30, 50, 0, 40, 20, 60};

    /** Pixels a projectile flies a tick, and the ticks it flies before it is gone. */
    private static final int SPEED = 12;
    private static final int FLIGHT = 30;

    public int x, y, type, frame, age, owner, direction;
    public boolean hitSpark;

    /**
     * A centred effect is placed with its middle on (x, y). A hit spark spawns two follow-up
     * sparks while it lives; owner is the fighter an effect belongs to, or -1.
     */
    public Effect(int x, int y, int type, boolean centred, int direction, int frame, int owner, boolean hitSpark) {
        if (centred) {
            x -= frameWidths[type] / 2;
            y -= frameHeights[type] / 2;
        }
        this.x = x;
        this.y = y;
        this.type = type;
        this.direction = direction;
        this.frame = frame;
        this.owner = owner;
        this.hitSpark = hitSpark;
    }

    /** Advances one tick; false once the effect is over. */
    public boolean update() {
        age++;
        if (type == 5 || type == 6 || type == 8 || type == 9 || type == 10) {
            if (direction == 0) {
                x += SPEED;
            } else {
                x -= SPEED;
            }
            frame = (frame + 1) % frameCounts[type];
            return age < FLIGHT;
        }
        frame++;
        return frame < frameCounts[type];
    }

    public int getWidth() {
        return frameWidths[type];
    }

    public int getHeight() {
        return frameHeights[type];
    }
}
