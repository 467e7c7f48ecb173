/*
 * Models a fighter of one of seven kinds as a frame-driven state machine: its geometry, damage,
 * timing and health all come from tables indexed by kind and frame. reset must run before play,
 * because health starts at 0 and update treats zero health as knocked out. Each update tick moves
 * worldX, advances frame through the current state's range and returns to idle when that range
 * ends. setState picks the start frame and chains repeated state 4 requests into 5 and 6. draw and
 * the hit helpers turn the current frame into sheet regions and world points, mirrored for facing
 * 1, while takeHit, knockDown, addRage and addPending take effects from outside.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Fighter {

    /**
     * Pixels worldX moves per update tick in states 1 and 2, one entry per kind.
     */
    private static final int[] moveStep = {10, 10, 8, 12, 6, 12, 12};
    /**
     * Per kind, the first frame of each of states 0 to 13; setState jumps here, so for kind 0
     * state 4 starts at frame 13.
     */
    private static final int[][] stateStart = {
            {0, 4, 6, 9, 13, 16, 19, 23, 24, 27, 29, 30, 34, 38},
            {0, 5, 7, 10, 13, 16, 19, 23, 24, 27, 29, 30, 34, 37},
            {0, 4, 6, 9, 12, 16, 20, 23, 24, 27, 29, 30, 34, 41},
            {0, 4, 6, 9, 13, 16, 19, 23, 24, 27, 29, 30, 34, 37},
            {0, 4, 6, 9, 12, 16, 20, 24, 25, 29, 31, 32, 36, 40},
            {0, 4, 6, 10, 14, 18, 21, 25, 26, 29, 31, 32, 36, 39},
            {0, 4, 6, 9, 13, 16, 20, 23, 24, 27, 29, 30, 34, 37}
    };
    /**
     * Per kind, the last frame of each state, inclusive: update ends a state once frame passes
     * this value, so kind 0 state 4 plays frames 13, 14 and 15 and ends on the tick frame reaches
     * 16.
     */
    private static final int[][] stateFrames = {
            {3, 6, 8, 12, 15, 18, 22, 23, 26, 28, 29, 33, 37, 40},
            {4, 7, 9, 12, 15, 18, 22, 23, 26, 28, 29, 33, 36, 40},
            {3, 6, 8, 10, 15, 18, 22, 23, 26, 28, 29, 33, 40, 43},
            {3, 6, 8, 12, 15, 18, 22, 23, 26, 28, 29, 33, 36, 39},
            {3, 6, 8, 11, 15, 19, 23, 24, 28, 30, 31, 35, 39, 44},
            {3, 6, 8, 12, 16, 20, 24, 25, 28, 30, 31, 35, 38, 41},
            {3, 6, 8, 12, 15, 19, 22, 23, 26, 28, 29, 33, 36, 41}
    };
    /**
     * Damage of states 4, 5 and 6, in that column order, one row per kind.
     */
    private static final int[][] attackDamage = {
            {15, 30, 60},
            {10, 25, 50},
            {25, 40, 60},
            {15, 25, 65},
            {20, 20, 40},
            {20, 25, 70},
            {10, 20, 70}
    };
    /**
     * Per-kind damage for state 3; superDamage and specialDamage serve states 12 and 13.
     */
    private static final int[] throwDamage = {10, 10, 10, 5, 20, 10, 15};
    private static final int[] superDamage = {150, 175, 125, 200, 100, 200, 175};
    private static final int[] specialDamage = {100, 125, 100, 100, 150, 150, 125};
    private static final int[] maxHealth = {700, 800, 600, 700, 900, 500, 600};
    /**
     * Frame at which each move lands, per kind; for kind 0 the throw frame 11 falls inside state
     * 3's frames 9 to 12, and attackHitFrame 15 is the last frame of state 4.
     */
    private static final int[] throwHitFrame = {11, 12, 10, 11, 10, 11, 11};
    private static final int[] attackHitFrame = {15, 15, 14, 15, 14, 15, 15};
    /**
     * For kind 0, 37 and 40 are the last frames of states 12 (34 to 37) and 13 (38 to 40).
     */
    public static final int[] superHitFrame = {37, 36, 36, 36, 37, 38, 36};
    public static final int[] specialHitFrame = {40, 40, 42, 39, 42, 41, 39};

    /**
     * Row index, 0 to 6, into every per-kind table.
     */
    public int kind;
    /**
     * 0 uses the table offsets as they are; any other value mirrors frameX and hitX, while draw
     * flips the image only for 1.
     */
    public int facing;
    public int frame;
    /**
     * Set to the kind's maximum by reset and clamped at 0 by applyDamage.
     */
    public int health;
    /**
     * Column 0 to 13 of stateStart and stateFrames.
     */
    public int state;
    public int worldX;
    public int worldY;
    public int score;
    /**
     * Points waiting to be moved into score by absorbPending.
     */
    public int pendingScore;
    public int roundStartScore;
    public int wins;
    /**
     * Ticks in which update does no movement; set to 3 or 6 when attacks end, to 3 by takeHit and
     * to 10 by knockdowns.
     */
    public int stunTimer;
    public int chargeCount;
    /**
     * Ticks left in which a state 4 request chains; see setState.
     */
    public int comboTimer;
    /**
     * Last value setState stored on a state 4 request, so 4, 5 or 6, or 0 after reset.
     */
    public int lastState;
    /**
     * Counts 0 to 4 and wraps, pacing the idle animation.
     */
    public int stepCounter;
    /**
     * True only for the tick in which update changed worldX.
     */
    public boolean moved;
    /**
     * Capped at 240 by addRage and lowered by 1 on every update, stunned or not.
     */
    public int rage;

    /**
     * Stores kind, facing and sheet only; health, position and frame keep their defaults until
     * reset runs.
     */
    public Fighter(int k, int f, Image img) {
        kind = k;
        facing = f;
        wins = 0;
        score = 0;
        roundStartScore = 0;
        sheet = img;
    }

    public final void reset() {
        // Setting the state first makes frame 0, the idle start for every kind, so getFrameWidth
        // and getFrameHeight below measure frame 0; setState(0) leaves comboTimer alone, which is
        // why it is cleared below.
        setState(0);
        health = getMaxHealth();
        if (facing == 0) {
            worldX = 30;
        } else {
            // Places frame 0's right edge 30 pixels from the right of the screen; kind 0 (width
            // 60) on a 240-wide screen gets worldX 150.
            worldX = Midlet.screenWidth - 30 - getFrameWidth();
        }
        // Puts the bottom of frame 0 at y 290, so kind 0 (height 104) gets worldY 186.
        worldY = 290 - getFrameHeight();
        stepCounter = 0;
        stunTimer = 0;
        comboTimer = 0;
        lastState = 0;
        rage = 0;
        chargeCount = 0;
        // roundStartScore restarts from the banked score; pendingScore is left as it is.
        roundStartScore = score;
    }

    /**
     * The current helpers apply the position helpers to the current frame.
     */
    public final int currentFrameX() { return frameX(frame); }

    public final int currentFrameY() { return frameY(frame); }

    public final int currentHitX() { return hitX(frame); }

    public final int currentHitY() { return hitY(frame); }

    public final int getFrameWidth() { return frameWidths[kind][frame]; }

    public final int getFrameHeight() { return frameHeights[kind][frame]; }

    // Mirrors the frame offset around the first frame's width when facing left.
    private int frameX(int f) {
        if (facing == 0) {
            return worldX + offsetX[kind][f];
        }
        // Kind 0 frame 11 (width 111, offset -13) starts at worldX - 13 facing 0 and at worldX +
        // 60 - 111 + 13 = worldX - 38 facing 1, mirror images around the centre of frame 0.
        return worldX + frameWidths[kind][0] - frameWidths[kind][f] - offsetX[kind][f];
    }

    private int frameY(int f) { return worldY + offsetY[kind][f]; }

    public final int hitX(int f) {
        if (facing == 0) {
            // hitPointX and hitPointY hold sheet coordinates, so subtracting regionX or
            // regionY gives the point inside the frame; kind 0 frame 11 gives 505 - 394 = 111, its
            // right edge.
            return frameX(f) + hitPointX[kind][f] - regionX[kind][f];
        }
        // Mirrored hit point: kind 0 frame 11 facing 1 gives (worldX - 38) + 111 - 505 + 394 =
        // worldX - 38, the frame's left edge, matching the right edge when facing is 0.
        return frameX(f) + frameWidths[kind][f] - hitPointX[kind][f] + regionX[kind][f];
    }

    /**
     * Kind 0 frame 11 gives worldY + 42 + 198 - 143 = worldY + 97.
     */
    public final int hitY(int f) { return frameY(f) + hitPointY[kind][f] - regionY[kind][f]; }

    public final void update() {
        moved = false;
        if (rage > 0) {
            rage--;
        }
        // While stunned or at zero health, movement and comboTimer pause; only state 8 keeps
        // animating, and it holds on its last frame.
        if (stunTimer > 0 || health < 1) {
            if (stunTimer > 0) {
                stunTimer--;
            }
            // The knockdown animation runs on through the stun and stops at the state's last
            // frame, frame 26 for kind 0.
            if (state == 8 && frame < stateFrames[kind][state]) {
                frame++;
            }
            return;
        }
        // Reaching here means the stun is over and health is positive, so a knockdown turns into
        // getting up (state 9); at zero health the early return above keeps the fighter down.
        if (state == 8) {
            setState(9);
            return;
        }
        if (comboTimer > 0) {
            comboTimer--;
        }
        // State 1 moves toward larger x when facing is 0 and toward smaller x when facing is 1;
        // state 2 moves the other way.
        if ((state == 1 && facing == 0) || (state == 2 && facing == 1)) {
            moved = true;
            worldX += moveStep[kind];
        } else if ((state == 1 && facing == 1) || (state == 2 && facing == 0)) {
            moved = true;
            worldX -= moveStep[kind];
        }
        // The idle state only advances its animation every fifth tick.
        if (stepCounter == 4 || state != 0) {
            frame++;
            // Past the last frame, setState(0) restarts at frame 0, so idle loops. States 4 and 5
            // leave 3 stunned recovery ticks, states 3, 6, 12 and 13 leave 6, and other states
            // return to idle at once.
            if (frame > stateFrames[kind][state]) {
                if (state == 4 || state == 5) {
                    stunTimer = 3;
                } else if (state == 3 || state == 6 || state == 12 || state == 13) {
                    stunTimer = 6;
                }
                setState(0);
            }
        }
        // stepCounter advances on every unstunned tick, whatever the state.
        stepCounter++;
        if (stepCounter > 4) {
            stepCounter = 0;
        }
    }

    /**
     * Every state change goes through here, so frame always restarts at the new state's first
     * frame.
     */
    public final void setState(int s) {
        // Repeating state 4 within the combo window chains into states 5 and 6.
        if (s == 4) {
            // A chain continues only while comboTimer is positive. It is set to 8 below, cleared
            // by any other non-idle state, and counts down only on unstunned ticks. After state 6
            // the next request starts over at 4.
            if (comboTimer > 0) {
                if (lastState == 4) {
                    s = 5;
                } else if (lastState == 5) {
                    s = 6;
                }
            }
            // Kind 0 example: the three animation ticks bring comboTimer from 8 to 5, and the 3
            // recovery ticks hold it there. A second state 4 request before 5 more unstunned ticks
            // pass then becomes state 5.
            comboTimer = 8;
            lastState = s;
        } else if (s != 0) {
            comboTimer = 0;
        }
        state = s;
        // s must be 0 to 13, the columns of stateStart.
        frame = stateStart[kind][s];
    }

    public final int getMaxHealth() { return maxHealth[kind]; }

    /**
     * cx and cy are subtracted from world positions to give drawing coordinates. Transform 2 is
     * Sprite.TRANS_MIRROR, and anchor 0 means top-left, so the mirrored offset comes from frameX.
     */
    public final void draw(Graphics g, int cx, int cy) {
        int flip = 0;
        if (facing == 1) {
            flip = 2;
        }
        g.drawRegion(sheet, regionX[kind][frame], regionY[kind][frame],
                frameWidths[kind][frame], frameHeights[kind][frame], flip,
                currentFrameX() - cx, currentFrameY() - cy, 0);
        if (state == 11) {
            // The first frame of state 11 uses the left shadowOffset-wide part of the shadow
            // image, and later frames use the part after it. The shadow is centred on frame 0's
            // width and sits at its bottom, measured from worldX rather than from the frame
            // position.
            if (frame == stateStart[kind][state]) {
                g.drawRegion(BattleScreen.shadowImage, 0, 0, BattleScreen.shadowOffset,
                        BattleScreen.shadowImage.getHeight(), 0,
                        worldX - cx + (frameWidths[kind][0] - BattleScreen.shadowOffset) / 2,
                        worldY - cy + frameHeights[kind][0] - BattleScreen.shadowImage.getHeight(), 0);
            } else {
                g.drawRegion(BattleScreen.shadowImage, BattleScreen.shadowOffset, 0,
                        BattleScreen.shadowOffset, BattleScreen.shadowImage.getHeight(), 0,
                        worldX - cx + (frameWidths[kind][0] - BattleScreen.shadowOffset) / 2,
                        worldY - cy + frameHeights[kind][0] - BattleScreen.shadowImage.getHeight(), 0);
            }
        }
    }

    public final boolean isAttacking() {
        // A frame has a hit point exactly when its hitPointX entry is nonzero.
        return hitPointX[kind][frame] != 0;
    }

    public final boolean isInvulnerable() {
        // The hit reaction (7) counts along with the knockdown (8) and getting up (9).
        return state == 7 || state == 8 || state == 9;
    }

    // Checks the alpha channel of the sprite sheet pixel under the given frame-relative point.
    public final boolean isOpaqueAt(int dx, int dy) {
        try {
            // dx and dy are measured from the frame's top-left corner in the sheet.
            int sx = dx + regionX[kind][frame];
            int sy = dy + regionY[kind][frame];
            int w = sheet.getWidth();
            int[] buf = new int[w];
            // Reads one pixel; a point outside the sheet makes getRGB throw, and the catch turns
            // that into false.
            sheet.getRGB(buf, 0, w, sx, sy, 1, 1);
            // Any nonzero alpha counts as opaque, even a nearly transparent pixel.
            return (buf[0] & 0xff000000) != 0;
        } catch (Exception ex) {
            return false;
        }
    }

    public final void takeHit(int dmg) {
        // State 7 is set before the damage, so a lethal hit is then replaced by applyDamage's
        // knockdown.
        setState(7);
        stunTimer = 3;
        applyDamage(dmg);
    }

    public final void knockDown(int dmg) {
        setState(8);
        stunTimer = 10;
        applyDamage(dmg);
    }

    /**
     * At zero health, state 8 with 10 stun ticks replaces whatever state the caller set. update
     * then holds it there, because health below 1 keeps taking the early return.
     */
    private void applyDamage(int dmg) {
        health -= dmg;
        if (health <= 0) {
            health = 0;
            setState(8);
            stunTimer = 10;
        }
    }

    public final void addRage(int amount, boolean half) {
        // half rounds down, so amount 25 adds 12.
        if (half) {
            rage += amount / 2;
        } else {
            rage += amount;
        }
        if (rage > 240) {
            rage = 240;
        }
    }

    /**
     * States 3, 12 and 13 have their own tables; every other state, 4 to 6 included, uses
     * attackHitFrame.
     */
    public final int getHitFrame(int s) {
        if (s == 3) return throwHitFrame[kind];
        if (s == 12) return superHitFrame[kind];
        if (s == 13) return specialHitFrame[kind];
        return attackHitFrame[kind];
    }

    public final int getDamage(int s) {
        if (s == 3) return throwDamage[kind];
        if (s == 12) return superDamage[kind];
        if (s == 13) return specialDamage[kind];
        // Only states 3, 4, 5, 6, 12 and 13 are valid here; any other state falls outside the
        // three-entry attackDamage row.
        return attackDamage[kind][s - 4];
    }

    public final int getCurrentDamage() {
        // Only meaningful while state is one that getDamage accepts.
        return getDamage(state);
    }

    // Moves pending points into the score, at most one step per call.
    public final void absorbPending() {
        // Pending points move over in steps of scoreStep; with 25 pending and a step of 10,
        // three calls add 10, 10 and 5.
        int step = BattleScreen.scoreStep;
        // Nothing happens when pendingScore is 0 or below.
        if (pendingScore > 0) {
            if (pendingScore >= step) {
                score += step;
                pendingScore -= step;
            } else {
                score += pendingScore;
                pendingScore = 0;
            }
        }
    }

    public final void addPending(int v) {
        // pendingScore grows by v times BattleScreen.aiLevel and reaches score only through
        // absorbPending.
        pendingScore += v * BattleScreen.aiLevel;
    }

    public final boolean isHitNear(int dx0, int dy0) {
        // dy0 must lie between 0 and the frame height inclusive, and dx0 must be at most half the
        // frame width, rounded down. Kind 0 frame 0 (60 by 104) accepts dx0 up to 30, and a
        // negative dx0 passes too.
        if (!(dy0 >= 0 && dy0 <= getFrameHeight())) {
            return false;
        }
        return dx0 <= getFrameWidth() / 2;
    }

    public final boolean hasRangedSuper() {
        // True for kinds 2 to 6; kinds 0 and 1 return false.
        return kind == 2 || kind == 3 || kind == 4 || kind == 5 || kind == 6;
    }

    public final boolean hasRangedSpecial() {
        // Only kinds 3 and 5 return true.
        return kind == 3 || kind == 5;
    }

    /**
     * Sprite sheet for this kind; regionX and regionY point into it, and draw and isOpaqueAt read
     * from it.
     */
    public Image sheet;

    /**
     * Frame sizes indexed [kind][frame]; each row has one entry per frame up to the last frame of
     * state 13, 41 entries for kind 0.
     */
    public static int[][] frameWidths = {
        {60,60,60,60,49,57,47,57,49,62,62,111,62,65,65,85,60,60,100,65,71,71,65,62,67,104,113,84,68,50,64,64,63,63,69,69,85,100,64,64,84},
        {50,50,65,75,65,53,52,53,52,53,90,90,128,84,84,113,75,75,121,68,68,89,68,48,81,81,109,53,58,50,42,42,56,56,65,91,120,65,56,68,84},
        {60,61,61,61,56,63,57,63,56,103,105,103,61,61,102,61,58,88,104,58,104,74,58,96,87,139,143,148,74,62,98,98,98,98,58,66,54,53,54,66,58,56,109,56},
        {76,82,98,82,122,122,115,122,122,92,92,180,92,79,79,148,88,88,147,98,98,148,98,131,107,151,144,127,101,65,98,98,96,96,86,86,128,86,86,152},
        {90,89,87,89,96,103,96,103,96,105,109,105,95,95,130,95,88,88,120,88,95,95,122,95,123,90,123,105,118,105,93,82,112,112,112,112,91,132,93,93,71,104,158,95,71},
        {69,64,67,64,64,59,59,59,64,77,77,105,77,65,65,80,65,64,64,120,64,72,72,84,72,79,79,103,103,103,71,61,86,86,87,87,82,82,102,65,65,66},
        {56,56,56,56,66,68,61,68,66,84,137,115,84,66,66,85,61,61,100,61,74,74,87,59,64,94,100,73,70,58,38,38,63,63,65,67,71,67,111,117,96,67}
    };
    public static int[][] frameHeights = {
        {104,104,103,104,103,103,104,103,103,81,81,61,81,104,104,104,102,102,104,104,104,103,104,103,100,57,28,77,95,104,112,112,106,106,104,104,133,134,92,92,105},
        {92,92,93,92,93,92,93,93,93,92,82,82,79,94,94,92,123,123,120,93,93,93,93,93,96,84,23,69,73,97,99,99,88,88,93,94,92,93,85,133,117},
        {103,103,103,103,97,98,98,98,97,91,82,91,107,107,96,107,97,95,100,97,123,141,97,97,97,78,27,53,103,103,104,104,92,92,97,132,96,78,96,132,97,103,102,103},
        {106,108,115,108,103,106,114,106,103,111,111,102,111,97,97,95,120,120,113,121,121,116,121,136,120,123,54,91,91,98,112,112,108,108,116,116,95,102,102,106},
        {99,99,99,99,99,99,99,99,99,104,94,104,105,105,105,105,111,111,106,111,105,105,105,105,105,105,105,65,69,65,110,105,105,105,105,105,105,110,110,110,124,124,124,118,124},
        {103,103,103,103,103,103,103,103,103,93,93,93,93,104,104,104,104,102,102,102,102,95,95,121,95,103,103,76,36,57,93,103,80,80,98,98,118,118,118,104,104,73},
        {92,92,92,92,92,92,92,92,92,88,47,47,88,90,90,92,90,90,92,90,91,91,92,91,86,84,19,63,84,91,102,102,94,94,91,91,91,90,91,91,91,90}
    };
    /**
     * Top-left corner of each frame within the sheet.
     */
    public static int[][] regionX = {
        {0,120,60,120,180,229,286,229,180,332,332,394,332,0,0,65,150,150,210,0,310,381,0,383,0,67,67,180,264,333,0,0,64,64,445,445,140,225,325,325,389},
        {0,0,50,115,50,190,243,295,243,190,211,211,301,0,0,84,137,137,212,197,197,265,197,349,354,0,111,0,53,396,446,446,435,435,50,0,91,50,81,417,333},
        {0,60,121,60,182,238,301,238,182,0,103,0,0,0,61,0,163,221,309,163,0,104,163,358,209,297,297,0,276,454,178,178,148,148,163,441,458,246,458,441,163,459,350,459},
        {0,76,158,76,256,378,500,378,256,180,180,0,180,0,0,79,227,227,315,462,462,560,462,698,466,573,0,0,127,615,368,368,272,272,228,228,314,442,442,528},
        {0,90,179,90,266,362,465,362,266,561,532,561,327,327,386,327,558,558,95,558,327,327,544,327,90,0,90,422,422,422,132,213,215,215,215,215,295,0,132,132,329,225,400,0,329},
        {0,69,133,69,200,264,323,264,200,174,174,251,174,356,356,421,356,103,103,167,103,84,84,0,84,443,443,0,0,0,103,382,243,243,156,156,287,287,369,356,356,329},
        {0,56,112,56,168,234,302,234,168,117,201,338,117,0,0,66,151,151,212,151,312,312,386,421,0,64,158,158,258,363,328,328,366,366,0,65,132,203,270,0,381,203}
    };
    public static int[][] regionY = {
        {0,0,0,0,0,0,0,0,0,123,123,143,123,205,205,205,206,206,205,205,205,205,205,0,104,104,174,125,109,0,309,309,310,310,0,0,309,309,351,351,337},
        {0,0,0,0,0,0,0,0,0,0,186,186,193,93,93,94,279,279,269,93,93,93,93,0,97,281,402,365,364,0,0,0,99,99,0,187,186,0,278,272,272},
        {0,0,0,0,0,0,0,0,0,210,200,210,103,103,103,103,103,98,98,103,301,282,103,0,200,225,198,424,303,0,297,297,401,401,103,103,235,406,235,103,103,331,303,331},
        {0,0,0,0,0,0,0,0,0,235,235,211,235,106,106,115,115,115,106,114,114,114,114,0,235,230,313,367,367,0,219,219,235,235,346,346,343,355,355,354},
        {0,0,0,0,0,0,0,0,0,0,106,0,328,328,99,328,204,204,314,204,328,328,330,328,99,99,99,397,328,397,204,99,328,328,328,328,99,204,204,204,204,204,204,314,204},
        {0,0,0,0,0,0,0,0,0,103,103,103,103,103,103,103,103,196,196,196,196,298,298,272,298,0,0,103,179,215,103,0,325,325,298,298,207,207,207,103,103,325},
        {0,0,0,0,0,0,0,0,0,359,376,376,359,92,92,92,92,92,92,92,92,92,91,0,183,184,246,183,185,0,183,183,183,183,269,268,268,269,285,360,277,269}
    };
    /**
     * Frame position relative to worldX and worldY when facing is 0; frameX mirrors the X offset
     * for other facings.
     */
    public static int[][] offsetX = {
        {0,0,0,0,5,2,5,2,5,8,8,-13,8,0,0,13,3,3,-3,0,23,27,0,-5,-9,-69,-73,-38,-7,13,0,0,0,0,-6,-6,-31,10,-2,-2,17},
        {0,0,-2,1,-2,0,-3,0,-3,0,-34,-34,-9,-29,-29,3,-27,-27,-6,-2,-2,26,-2,-1,-5,-54,-60,-27,-2,-1,2,2,-5,-5,-2,-23,-10,-2,-2,5,27},
        {0,0,0,0,4,-6,3,-6,4,-20,5,-20,-1,-1,1,-1,5,-15,7,5,-15,35,5,-44,-25,-84,-99,-91,-9,4,-24,-24,-28,-28,5,3,15,16,15,3,5,1,-4,1},
        {0,-4,-17,-4,-23,-27,-28,-27,-23,-34,-34,-20,-34,-5,-5,-17,-19,-19,-17,-24,-24,-17,-24,-56,-32,-88,-87,-65,-7,14,-11,-11,-10,-10,-10,-10,-7,-16,-16,-25},
        {0,2,0,2,-1,-3,1,-3,-1,10,14,10,4,4,28,4,5,5,21,5,4,4,18,4,-19,6,-24,-40,-55,-35,3,2,-6,-6,-6,-6,10,-15,3,3,25,26,26,11,25},
        {0,5,6,5,-1,2,3,2,-1,-11,-11,-30,-11,-9,-9,1,-9,-1,-1,-3,-1,8,8,2,8,-17,-17,-59,-90,-31,8,6,-14,-14,-18,-18,-12,-12,10,-9,-9,1},
        {0,0,0,0,-9,-4,-3,-4,-9,0,-7,20,0,11,11,15,3,3,-1,3,-1,-1,12,2,-4,-44,-53,-23,-4,5,19,19,10,10,6,0,0,-11,18,20,20,-11}
    };
    public static int[][] offsetY = {
        {0,0,0,0,0,0,0,0,0,22,22,42,22,0,0,0,1,1,0,0,0,0,0,0,3,46,76,24,8,0,-20,-30,-30,-20,0,0,-30,-30,12,12,-4},
        {0,0,0,0,0,0,0,0,0,0,11,11,15,0,0,0,-31,-31,-27,0,0,0,0,0,-2,9,69,23,19,-4,-20,-30,-30,-20,0,0,1,0,7,-63,-63},
        {0,0,0,0,5,6,5,6,5,11,21,11,-3,-3,6,-3,6,7,2,6,-20,-38,6,6,6,28,74,51,-1,-1,-20,-30,-30,-20,6,-20,7,24,7,-20,6,0,0,0},
        {0,-3,-9,-3,4,1,-10,1,4,-7,-7,3,-7,9,9,9,-16,-16,-7,-16,-16,-11,-16,-31,-15,-19,48,14,15,7,-20,-30,-30,-20,-11,-11,13,2,2,0},
        {0,0,0,0,0,0,0,0,0,-5,5,-5,-5,-5,-6,-5,-11,-11,-7,-11,-5,-5,-6,-5,-6,-6,-18,12,30,34,-9,-5,-20,-30,-30,-20,-36,-9,-13,-9,-25,-25,-24,-19,-25},
        {0,0,0,0,0,0,0,0,0,14,14,14,14,5,5,5,5,0,0,0,0,8,8,-18,8,0,0,27,76,48,10,0,-25,-40,-40,-25,-17,-17,-17,6,6,30},
        {0,0,0,0,0,0,0,0,0,4,46,46,4,0,0,0,3,3,1,3,1,1,-1,0,5,9,74,31,11,1,-25,-35,-35,-25,0,0,0,1,0,0,0,1}
    };
    /**
     * Hit point of each frame in sheet coordinates; per isAttacking, a 0 in hitPointX marks a
     * frame without one.
     */
    public static int[][] hitPointX = {
        {0,0,0,0,0,0,0,0,0,0,0,505,0,0,0,150,0,0,310,0,381,452,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,321,0,0,473},
        {0,0,0,0,0,0,0,0,0,0,0,0,428,0,0,197,0,0,333,0,0,354,0,0,0,0,0,0,0,0,0,0,0,0,0,0,211,0,0,0,417},
        {0,0,0,0,0,0,0,0,0,0,207,0,0,0,162,0,0,0,412,0,0,176,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,458,0},
        {0,0,0,0,0,0,0,0,0,0,0,180,0,0,0,227,0,0,462,0,0,708,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
        {0,0,0,0,0,0,0,0,0,0,638,0,0,0,514,0,0,0,214,0,0,0,656,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,549,0,0},
        {0,0,0,0,0,0,0,0,0,0,0,356,0,0,0,500,0,0,0,287,0,0,0,84,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
        {0,0,0,0,0,0,0,0,0,0,0,453,0,0,0,151,0,0,312,0,0,0,473,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,370,467,108,0}
    };
    public static int[][] hitPointY = {
        {0,0,0,0,0,0,0,0,0,0,0,198,0,0,0,238,0,0,236,0,235,228,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,379,0,0,370},
        {0,0,0,0,0,0,0,0,0,0,0,0,260,0,0,140,0,0,329,0,0,135,0,0,0,0,0,0,0,0,0,0,0,0,0,0,204,0,0,0,349},
        {0,0,0,0,0,0,0,0,0,0,267,0,0,0,142,0,0,0,123,0,0,361,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,335,0},
        {0,0,0,0,0,0,0,0,0,0,0,300,0,0,0,144,0,0,155,0,0,170,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
        {0,0,0,0,0,0,0,0,0,0,186,0,0,0,133,0,0,0,352,0,0,0,361,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,277,0,0},
        {0,0,0,0,0,0,0,0,0,0,0,170,0,0,0,168,0,0,0,234,0,0,0,349,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
        {0,0,0,0,0,0,0,0,0,0,0,409,0,0,0,123,0,0,155,0,0,0,110,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,336,336,404,0}
    };

}
