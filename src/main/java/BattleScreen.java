/*
 * Runs one two-fighter match on a canvas. startGame starts a thread that loops in run(): each pass
 * calls update(), asks for a repaint, then waits out the rest of Midlet.frameDelay. update()
 * advances the timers and the round intro, then the effects and their collisions, then the
 * player's key flags and the AI's choices. It then keeps the fighters' distance in range and moves
 * the camera to fighter 0. A landed hit goes through applyHit and applyDamage to declareWinner,
 * which sets roundWinner; once both stun timers reach zero, startRound or finishMatch follows.
 * paint() draws from the same fields the game thread changes, and loadAssets must run before
 * startGame because it builds the images, the effects Vector and the fighters.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * BattleScreen — the actual fight.
 *
 * This class handles:
 *   - Loading all the image assets (stage layers, HUD, effects).
 *   - Updating the fight logic (damage, anger gauge, AI, effects, rounds).
 *   - Drawing the stage, the fighters, the effects and the HUD.
 */
public final class BattleScreen extends BaseCanvas implements Runnable {

    /**
     * Stage background animation
     * --------------------------
     * animCounts: number of animated layers per stage.
     * frameColumns: number of frames in each animated layer's strip.
     * offsetX / offsetY: position of each animated layer on the stage.
     */
    private final static int animCounts[] ={ 5, 2, 2, 4, 2 };
    /**
     * Rows are stages and columns are animated layers. Each value is the frame count of that
     * layer's strip and becomes the divisor for the frame width in loadLayer, so an entry read for
     * an existing layer must not be zero.
     */
    private final static int[][] frameColumns = { { 4, 3, 1, 4, 3 }, { 1, 5, 0, 0, 0 }, { 2, 2, 0, 0, 0 }, { 2, 2, 3, 3, 0 }, { 1, 3, 0, 0, 0 } };
    /**
     * Horizontal position of each animated layer. Most layers add it to bgOffset so they scroll
     * with the wrapped background; stage 4's layer 0 subtracts cameraX instead.
     */
    private static int[][] offsetX={ { -85, -142, -208, -184, -134 }, { -175, -106, 0, 0, 0 }, { -28, -82, 0, 0, 0 }, { -141, -78, -103, -226, 0 }, { 106, -7,
            0, 0, 0 } };
            /**
             * Vertical position of each animated layer; drawBackground subtracts cameraY from it
             * before drawing.
             */
            private static int[][] offsetY={ { 228, 249, 233, 227, 99 }, { 139, 201, 0, 0, 0 }, { 97, 173, 0, 0, 0 }, { 167, 255, 203, 0, 0 }, { 160, 93, 0, 0, 0 } };

            /**
             * Set in showNotify and cleared in hideNotify; pauseGame opens the menu only while
             * this is true.
             */
            public boolean visible=false;
            /**
             * Read by aiWillAct as the base chance, out of the 0..100 roll, that the AI takes an
             * action on a given tick.
             */
            public static int aiLevel;
            /**
             * Set in loadAssets to seven times aiLevel.
             */
            public static int scoreStep;
            /**
             * shake is a horizontal jitter that updateCamera adds to the camera target. shakeTimer
             * counts down the frames of jitter that follow a screen flash.
             */
            private int shake, shakeTimer;
            /**
             * Colours of the four flash bands, used from the innermost band outward by
             * drawFlashBands.
             */
            private final static int[] bandColors={ 0xffffff, 0xffff00, 0xff8000, 0xff8080 };
            private Midlet midlet;
            /**
             * run() keeps looping only while this field still refers to the running thread, so
             * assigning null or a new thread ends the old loop at its next check.
             */
            private volatile Thread thread=null;
            /**
             * startGame and stopGame convert between these two so the stored value survives a stop
             * and restart.
             */
            private long startTime, elapsedTime;
            /**
             * Lets paint() report the canvas size to Midlet once, on the first paint.
             */
            private boolean sizeSet;

            // Game logic values
            private int maxGap;

            // UI Images (health bars, victories, etc.)
            private Image arrowImage, okImage, numbersImage, victoriesImage, logoImage, fightImage, timerImage, healthImage, damageImage, angerImage;
            /**
             * Eleven effect strips, indexed by Effect type; drawEffects picks the strip with the
             * effect's type.
             */
            private Image[] flashFrames;
            /**
             * Public and static so other classes can draw fighter shadows; shadowOffset holds half
             * its width.
             */
            public static Image shadowImage;

            // Background + animation layers
            private int layer;
            /**
             * Full stage background, drawn wrapped horizontally at bgOffset.
             */
            private Image layerImage;
            /**
             * One animation strip per animated layer of the current stage; each strip holds
             * frameColumns frames side by side.
             */
            private Image[] animFrames;
            /**
             * Width of one frame in each animation strip, computed in loadLayer.
             */
            private int[] frameWidths;

            // General counters
            private int frame, digitWidth, timerSegment;
            /**
             * Half of the shadow image width, e.g. 20 for a 40-pixel-wide shadow.
             */
            public static int shadowOffset;

            // Camera / scrolling
            private int cameraX, cameraY, bgOffset;

            // Fighters in the ring
            private int fighterCount;
            /**
             * Index 0 is driven by the keys and index 1 by the AI branch of update.
             */
            private Fighter[] fighters;

            // Input flags
            private boolean backKeyHeld, forwardKeyHeld, jumpKeyHeld, blockKeyHeld, fireKeyHeld, upKeyHeld, throwKeyHeld;

            // Scene effects
            private Vector effects;
            /**
             * roundWinner is -1 while a round is being fought.
             */
            private int roundWinner, round, introTimer, introX, introStage;

            // Screen flash effects (when big hits happen)
            private int flashTimer, impactX;
            /**
             * True at the start of each round; the first hit that deals damage shows a message,
             * awards 100 points, and clears it.
             */
            private boolean firstBlood;

            /**
             * Counts down from 30 set by showMessage; the HUD draws message only while this is
             * above zero.
             */
            private byte messageTimer;
            private String message;
            /**
             * Created in loadAssets, played by startGame and released by stopGame.
             */
            public MusicPlayer sound;

            /**
             * Only stores the midlet reference; all images, the fighters and the first round are
             * set up by loadAssets.
             */
            public BattleScreen(Midlet midlet) { this.midlet=midlet; }

            /**
             * loadAssets:
             * Loads everything: shared UI images + specific layer and character assets.
             */
            public final void loadAssets() {
                // The player is created outside the try block, so stopGame has something to
                // release even if an image fails to load.
                sound=new MusicPlayer();
                // One try covers every image: if one fails, the rest of the block is skipped and
                // digitWidth, timerSegment and shadowOffset keep their previous values.
                try {
                    okImage=Image.createImage("/images/int_ok.png");
                    arrowImage=Image.createImage("/images/int_arrow.png");
                    numbersImage=Image.createImage("/images/int_numbers.png");
                    victoriesImage=Image.createImage("/images/int_victories.png");
                    logoImage=Image.createImage("/images/int_logo.png");
                    fightImage=Image.createImage("/images/int_fight.png");
                    timerImage=Image.createImage("/images/int_timer.png");
                    healthImage=Image.createImage("/images/int_health.png");
                    damageImage=Image.createImage("/images/int_damage.png");
                    angerImage=Image.createImage("/images/int_anger.png");
                    shadowImage=Image.createImage("/images/shadow.png");
                    // Half width is used to center the shadow, e.g. 20 for a 40-pixel-wide image.
                    shadowOffset=shadowImage.getWidth()/2;
                    // The digit strip holds ten equal cells for 0..9, so a 100-pixel strip gives
                    // 10-pixel digits for drawDigit.
                    digitWidth=numbersImage.getWidth()/10;
                    // The timer strip holds five equal cells; drawHud uses cell round+1 during the
                    // first intro stage and cells 0 and 4 during the second.
                    timerSegment=timerImage.getWidth()/5;
                } catch (Exception e) {}
                // The largest allowed worldX gap between the two fighters, e.g. 192 on a 240-pixel
                // screen; update clamps to it after each move.
                maxGap=Midlet.screenWidth*4/5;
                // Cached in a static field because aiWillAct is static and reads it.
                aiLevel=Midlet.getAiLevel();
                scoreStep=aiLevel*7;
                // The stage, the effect sizes, the fighters and the first round are all set up
                // from here.
                loadLayer();
            }

            /**
             * Fills Effect's shared size tables: each frame width is the strip width divided by
             * that type's frame count, and each height is the strip height. It reads flashFrames,
             * so it must run after loadLayer has loaded them.
             */
            private void computeSpriteSizes() {
                Effect.frameWidths=new int[11];
                Effect.frameHeights=new int[11];
                for (int i=0; i < 11; i++) {
                    Effect.frameWidths[i]=flashFrames[i].getWidth()/Effect.frameCounts[i];
                    Effect.frameHeights[i]=flashFrames[i].getHeight();
                }
            }

            /** loadLayer: loads background layer + animations + fighters. */
            private void loadLayer() {
                // The stage index picks the folder and the row used in animCounts, frameColumns,
                // offsetX and offsetY.
                layer=midlet.getBackgroundLayer();
                try {
                    // For stage 3 this gives "/images/layer3/", which holds layer.png and
                    // anim0.png, anim1.png and so on.
                    String dir="/images/layer"+layer+"/";
                    layerImage=Image.createImage(dir+"layer.png");
                    // Arrays are sized by the stage's layer count; for stage 1 that is 2 strips.
                    animFrames=new Image[animCounts[layer]];
                    frameWidths=new int[animCounts[layer]];
                    // frameColumns gives how many frames each animated strip holds. Entries beyond
                    // animCounts[layer] are never read.
                    for (int i=0; i < animCounts[layer]; i++) {
                        animFrames[i]=Image.createImage(dir+"anim"+i+".png");
                        // For example, a 400-pixel strip with 4 columns gives 100-pixel frames.
                        frameWidths[i]=animFrames[i].getWidth()/frameColumns[layer][i];
                    }
                    // The eleven effect strips are shared by all stages but are loaded here,
                    // inside the same try as the stage images.
                    flashFrames=new Image[11];
                    for (int i=0; i < 11; i++) {
                        flashFrames[i]=Image.createImage("/images/flash"+i+".png");
                    }
                } catch (Exception e) {}
                // Must follow the loading of flashFrames, because it reads their sizes.
                computeSpriteSizes();
                // Fresh effect list; the game thread edits it and paint reads it under its lock.
                effects=new Vector();
                // Two fighters: the player at index 0 and the AI at index 1, each built from the
                // character and sheet chosen in Midlet.
                fighterCount=2;
                fighters=new Fighter[fighterCount];
                fighters[0]=new Fighter(Midlet.player1Character, 0, Midlet.player1Sheet);
                fighters[1]=new Fighter(Midlet.player2Character, 1, Midlet.player2Sheet);
                // Starting at -1 lets startRound's increment make the first round number 0, which
                // the HUD shows as timer cell 1.
                round=-1;
                // Resets both fighters and starts the first intro.
                startRound();
            }

            /** startGame: kick off the fight loop + play battle music. */
            public final synchronized void startGame() {
                // A new thread is created on every call; assigning it to thread makes any older
                // loop stop at its next check.
                thread=new Thread(this);
                thread.start();
                // Works with stopGame, which sets startTime from elapsedTime; neither value is
                // read elsewhere in this class.
                elapsedTime=System.currentTimeMillis()-startTime;
                try {
                    // Music plays only when sound is enabled; any exception from the player is
                    // swallowed.
                    if (Midlet.soundEnabled) sound.play();
                } catch (Exception e) {}
            }

            /** stopGame: stop thread + cleanly release music. */
            public final synchronized void stopGame() {
                try {
                    startTime=System.currentTimeMillis()-elapsedTime;
                    // The run loop compares this field with its own thread, so null ends it at its
                    // next check.
                    thread=null;
                } catch (Exception e) {}
                // Releases the music on every stop; a later startGame calls play again on the same
                // player object.
                try { sound.release(); } catch (Exception e) { }
            }

            /** Main loop: update + render + yield CPU if needed. */
            public final void run() {
                // The loop's own thread is captured so it can detect when stopGame or a new
                // startGame replaces the field.
                Thread t=Thread.currentThread();
                try {
                    // The loop ends when thread no longer refers to this thread; the outer catch
                    // also ends it on an interrupt during wait.
                    while (t == thread) {
                        long l=System.currentTimeMillis();
                        // While the canvas is hidden, there is no update and no repaint; the loop
                        // only waits out each frame.
                        if (isShown()) {
                            // An exception thrown from update is printed and the loop goes on with
                            // the next frame.
                            try { Thread.sleep(1); update(); } catch (Exception ex) { ex.printStackTrace(); }
                            repaintScreen();
                        }
                        // l becomes this frame's cost. With frameDelay 50 and a 12 ms frame, the
                        // loop waits 38 ms; with a 60 ms frame it only yields.
                        if ((l=System.currentTimeMillis()-l) < Midlet.frameDelay) {
                            // wait needs this object's monitor, so the lock is taken only around
                            // the wait.
                            synchronized (this) { wait(Midlet.frameDelay-l); }
                        } else {
                            Thread.yield();
                        }
                    }
                } catch (Exception e) {}
            }

            /** Game update: run physics, damage, effects, camera, and screen logic. */
            private void update() {
                // When paused, no timer or fighter advances, so the game resumes exactly where it
                // stopped.
                if (Midlet.paused) return;
                // A big hit freezes all game logic for 10 frames while paint draws the red flash;
                // the frame it ends, a 10-frame shake starts.
                if (flashTimer > 0) {
                    if (--flashTimer == 0) shakeTimer=10;
                    return;
                }
                // frame cycles 0..11 and drives the background animation columns and the blinking
                // arrows in the HUD.
                frame++;
                if (frame > 11) frame=0;
                if (messageTimer > 0) messageTimer--;
                // The shake offset is picked once per frame while shakeTimer is above zero, and
                // set back to 0 on the last step.
                if (shakeTimer > 0) {
                    shakeTimer--;
                    if (shakeTimer > 0) { shake=midlet.random(0, 8)-4; midlet.random(0, 8); } else { shake=0; }
                }
                // During the intro, introTimer holds the current stage for 10 frames. When the
                // hold ends, introStage drops (2 to 1 to 0) and the slide restarts from half the
                // screen width.
                if (introTimer > 0) {
                    if (--introTimer == 0) {
                        introStage--;
                        introX=Midlet.screenWidth/2;
                    }
                    return;
                }
                // The intro images slide by a tenth of the screen each frame. On a 240-pixel
                // screen introX goes 120, 96, 72, 48, 24, 0, and on reaching 0 the 10-frame hold
                // begins; fighting starts when introStage reaches 0.
                if (introStage > 0) {
                    introX-=Midlet.screenWidth/10;
                    if (introX <= 0) introTimer=10;
                    return;
                }
                /** Update effects + simulate damage between fighters. */
                Effect e;
                // Decrementing i after a removal makes the next pass re-read the same index, so
                // the element that shifted down is not skipped.
                for (int i=0; i < effects.size(); i++) {
                    // First pass: advance every effect and drop those whose update returns false.
                    e=(Effect)effects.elementAt(i);
                    if (!e.update()) {
                        // Removal and decrement happen together, so the loop rereads index i and
                        // does not skip the element that moved into it.
                        try { effects.removeElementAt(i--); } catch (Exception ex) { }
                    }
                }

                // Second pass: effects added in this loop are also visited, because size() is read
                // again on each pass.
                for (int i=0; i < effects.size(); i++) {
                    e=(Effect) effects.elementAt(i);
                    // Hit sparks spawn follow-up effects at fixed ages
                    if (e.hitSpark) {
                        // A hit spark spawns a type 1 effect up and to the left at age 2, and a
                        // type 2 effect up and to the right at age 3. Neither has an owner, so
                        // they never deal damage.
                        if (e.age == 2) effects.addElement(new Effect(e.x-66, e.y+4, 1, false, 0, 0, -1, false));
                        else if (e.age == 3) effects.addElement(new Effect(e.x+49, e.y-57, 2, false, 0, 0, -1, false));
                    }
                    else if ((e.type == 4 || e.type == 7) && e.frame == 1) {
                        // The target is the fighter that does not own the effect; an owner of 1
                        // leaves target at 0.
                        int target=0;
                        if (e.owner == 0) { target=1; }
                        // Ground-strike types 4 and 7 deal damage while on frame 1, unless the
                        // target is in state 11 or is invulnerable.
                        if (fighters[target].state == 11 || fighters[target].isInvulnerable()) { continue; }
                        // Damage uses the owner's move-12 value; the hit point is the top center
                        // of the effect, and the hit counts as big and cannot be blocked.
                        this.applyHit(e.owner, target, fighters[e.owner].getDamage(12), e.x+e.getWidth()/2, e.y, true, false);
                        // Flash bands center on the owner, not on the effect.
                        this.setImpactX(e.owner);
                    }
                    else if (e.type == 5 || e.type == 6 || e.type == 8 || e.type == 9 || e.type == 10) {
                        // Types 5, 6, 8, 9 and 10 are travelling effects. They hit only if they
                        // overlap the target's frame vertically and reach the correct half of it
                        // horizontally.
                        int target=0;
                        if (e.owner == 0) { target=1; }
                        // Vertical test: skip when the effect lies fully above or fully below the
                        // target's current frame.
                        if (fighters[target].isInvulnerable()
                                || e.y+e.getHeight() < fighters[target].currentFrameY()
                                || e.y > fighters[target].currentFrameY()+fighters[target].getFrameHeight()) {
                            continue;
                        }
                        // For an effect with direction 0, and a target frame at x 100 with width
                        // 60, the effect must reach into 130..160, the target's right half. For
                        // other directions it must reach into 100..130, the left half.
                        if (e.direction == 0) {
                            if (e.x+e.getWidth() < fighters[target].currentFrameX()+fighters[target].getFrameWidth()/2
                                    || e.x > fighters[target].currentFrameX()+fighters[target].getFrameWidth()) {
                                continue;
                            }
                        }
                        else if (e.x > fighters[target].currentFrameX()+fighters[target].getFrameWidth()/2
                                || e.x+e.getWidth() < fighters[target].currentFrameX()) {
                            continue;
                        }
                        // Types 6, 8 and 10 use the owner's move-12 damage and the others use move
                        // 13. Types 6 and 10 ignore blocking, while 5, 8 and 9 can be blocked.
                        int type=13;
                        if (e.type == 6 || e.type == 10 || e.type == 8) type=12;
                        this.applyHit(e.owner, target, fighters[e.owner]
                                .getDamage(type), e.x+e.getWidth()/2, e.y+e.getHeight()/2, true, (e.type != 6 && e.type != 10));
                        // Flash bands center on the effect itself.
                        impactX=e.x+e.getWidth()/2;
                        e.age=100;
                    }
                }
                //終了チェック
                if (roundWinner > -1) {
                    // After a round is decided, fighters keep animating and absorbing pending
                    // points until both stun timers run out. Collisions and input are no longer
                    // checked.
                    for (int i=0; i < fighterCount; i++) {
                        fighters[i].update();
                        fighters[i].absorbPending();
                    }
                    if (fighters[0].stunTimer == 0 && fighters[1].stunTimer == 0) {
                        if (fighters[roundWinner].wins > 1) this.finishMatch();
                        else startRound();
                    }
                    // The winner's second round win ends the match; otherwise a new round starts.
                    // Either way, both stunTimer values must first reach 0.
                    return;
                }

                //攻撃開始、状態チェック
                for (int i=0; i < fighterCount; i++) {
                    // Each fighter absorbs its pending points every tick, before any input or AI
                    // choice.
                    fighters[i].absorbPending();
                    // A fighter whose current frame can hurt is tested against the other fighter.
                    if (fighters[i].isAttacking()) {
                        if (this.tryAttack(i)) {
                            // A big hit has just started the flash, so the rest of the tick is
                            // skipped, including the camera update.
                            if (flashTimer > 0) { return; }
                            // On a landed hit the attacker gets one extra update. The break then
                            // ends this tick's loop, so fighter 1 is not processed in the tick
                            // fighter 0 lands a hit.
                            fighters[i].update();
                            break;
                        }
                    }
                    else if (fighters[i].state != 0 && (i != 1 || fighters[i].state != 10) || fighters[i].stunTimer != 0) {
                        // Special moves chained from an ongoing action
                        if (i == 0 && forwardKeyHeld && fighters[i].state == 1 && fighters[i].rage >= 80) {
                            // While walking forward (state 1), holding forward again with 80 anger
                            // spends it on the special move, state 13.
                            fighters[i].rage-=80;
                            fighters[i].setState(13);
                            continue;
                        }
                        // The player's super can start only from state 11 with at least 160 anger.
                        if (i == 0 && fighters[i].state == 11 && fighters[i].rage >= 160) {
                            // blockKeyHeld is cleared here, so a held key adds only one to
                            // chargeCount. The super fires only when fire comes with chargeCount
                            // exactly 1.
                            if (blockKeyHeld) {
                                blockKeyHeld=false;
                                fighters[i].chargeCount++;
                            }
                            else if (fireKeyHeld && fighters[i].chargeCount == 1) {
                                fighters[i].chargeCount=0;
                                fighters[i].rage-=160;
                                fighters[i].setState(12);
                                continue;
                            }
                        }
                    }
                    else if (i == 0) {
                        // Forward, back, throw and fire/up flags are cleared on use, so each press
                        // starts one action. Block and jump flags stay set until release, so
                        // holding them re-enters states 10 and 11. Each continue skips the frame
                        // advance, effect spawning and distance clamp for this tick.
                        if (forwardKeyHeld) { fighters[i].setState(1); forwardKeyHeld=false; continue; }
                        else if (backKeyHeld) { fighters[i].setState(2); backKeyHeld=false; continue; }
                        else if (throwKeyHeld) { fighters[i].setState(3); throwKeyHeld=false; continue; }
                        else if (fireKeyHeld || upKeyHeld) { fighters[i].setState(4); fireKeyHeld=false; upKeyHeld=false; continue; }
                        else if (blockKeyHeld) { fighters[i].setState(10); continue; }
                        else if (jumpKeyHeld) { fighters[i].chargeCount=0; fighters[i].setState(11); continue; }
                    }
                    else {
                        // The AI acts only when idle or blocking, with no stun, and draws a single
                        // roll for all of this tick's decisions.
                        int opponent=i == 0 ? 1 : 0;
                        int roll=midlet.random(0, 100);
                        // With 160 anger and a passing roll, this branch is taken even when the
                        // super is not used, so on that tick the 80-anger special is not tried.
                        if (BattleScreen.aiWillAct(roll, 0) && fighters[i].rage >= 160) {
                            // The AI uses its super when the predicted hit would connect or when
                            // hasRangedSuper allows it, and only with 160 anger.
                            if (this.tryHit(i, opponent, 12) || fighters[i].hasRangedSuper()) {
                                // The super costs 160 of the 240-point anger gauge.
                                fighters[i].rage-=160;
                                fighters[i].setState(12);
                                continue;
                            }
                        }
                        else if (BattleScreen.aiWillAct(roll, 0) && fighters[i].rage >= 80 && (this.tryHit(i, opponent, 13) || fighters[i].hasRangedSpecial())) {
                            // The special costs 80 anger and needs either a predicted move-13 hit
                            // or hasRangedSpecial.
                            fighters[i].rage-=80;
                            fighters[i].setState(13);
                            continue;
                        }
                        // The AI defends against the opponent's states 4, 5 and 6 by picking
                        // randomly between blocking (10) and stepping back (2).
                        if (BattleScreen.aiWillAct(roll, 1)
                                && (fighters[opponent].state == 4 || fighters[opponent].state == 5 || fighters[opponent].state == 6)) {
                            if (this.midlet.random(0, 2) != 0) fighters[i].setState(10);
                            else fighters[i].setState(2);
                        }
                        else if (BattleScreen.aiWillAct(roll, 4) && fighters[opponent].state == 3) {
                            if (this.midlet.random(0, 2) != 0) fighters[i].setState(11);
                            else fighters[i].setState(2);
                        }
                        else if (BattleScreen.aiWillAct(roll, 4) && !fighters[opponent].isInvulnerable()
                                && this.tryHit(i, opponent, 4)) {
                            if (fighters[i].comboTimer > 0) {
                                fighters[i].setState(4);
                            }
                            else if (this.midlet.random(0, 2) != 0) fighters[i].setState(4);
                            else fighters[i].setState(3);
                        }
                        else if (BattleScreen.aiWillAct(roll, 0) && !fighters[opponent].isInvulnerable()
                                && this.tryHit(i, opponent, 3)) {
                            fighters[i].setState(3);
                        }
                        else if (BattleScreen.aiWillAct(roll, 0) && !fighters[opponent].isInvulnerable()) {
                            // Characters other than 1 and 4 always walk forward here. Characters 1 and 4
                            // sometimes walk back instead.
                            if (fighters[i].kind != 1 && fighters[i].kind != 4 || this.midlet.random(1, 3) != 1) fighters[i]
                                    .setState(1);
                            else fighters[i].setState(2);
                        }
                    }
                    // A fighter in state 10 keeps its current frame. For the player this holds
                    // only while the block key is held; for the AI it holds for as long as the
                    // state lasts.
                    if (i == 0 && (!blockKeyHeld || fighters[i].state != 10)
                            || i == 1 && fighters[i].state != 10) fighters[i].update();
                    // Per-character effects spawn on the tick a fighter's frame matches its
                    // character's superHitFrame or specialHitFrame entry, after this tick's
                    // update.
                    if (fighters[i].frame == Fighter.superHitFrame[fighters[i].kind]) {
                        // Characters 2 and 4 drop a strike onto the opponent, centered on the
                        // opponent's frame and resting on the line y = 290.
                        if (fighters[i].kind == 2) {
                            int target=0;
                            if (i == 0) target=1;
                            // Centering example: target frame at x 100 with width 60 and a
                            // 40-pixel effect frame gives x 110.
                            this.effects.addElement(new Effect(
                                    fighters[target].currentFrameX()+(fighters[target].getFrameWidth()-Effect.frameWidths[4])/2,
                                    290-Effect.frameHeights[4], 4, false, 0, 0, i, false));
                        }
                        else if (fighters[i].kind == 4) {
                            int target=0;
                            if (i == 0) target=1;
                            this.effects.addElement(new Effect(
                                    fighters[target].currentFrameX()+(fighters[target].getFrameWidth()-Effect.frameWidths[7])/2,
                                    290-Effect.frameHeights[7], 7, false, 0, 0, i, false));
                        }
                        else if (fighters[i].kind == 5) {
                            // Characters 5, 3 and 6 fire an effect from their own center that
                            // travels in their facing direction, with Effect.offsetY setting its
                            // height.
                            effects.addElement(new Effect(fighters[i].currentFrameX()+(fighters[i].getFrameWidth()-Effect.frameWidths[6])/2,
                                    fighters[i].currentFrameY()+Effect.offsetY[6], 6, false, fighters[i].facing, 0, i, false));
                        }
                        else if (fighters[i].kind == 3) {
                            effects.addElement(new Effect(fighters[i].currentFrameX()+(fighters[i].getFrameWidth()-Effect.frameWidths[8])/2,
                                    fighters[i].currentFrameY()+Effect.offsetY[8], 8, false, fighters[i].facing, 0, i, false));
                        }
                        else if (fighters[i].kind == 6) {
                            // Character 6 uses half of its offsetY entry, unlike the other
                            // projectiles.
                            effects.addElement(new Effect(fighters[i].currentFrameX()+(fighters[i].getFrameWidth()-Effect.frameWidths[10])/2,
                                    fighters[i].currentFrameY()+Effect.offsetY[10]/2, 10, false, fighters[i].facing, 0, i, false));
                        }
                    }
                    else if (fighters[i].frame == Fighter.specialHitFrame[fighters[i].kind]) {
                        if (fighters[i].kind == 5) {
                            effects.addElement(new Effect(fighters[i].currentFrameX()+(fighters[i].getFrameWidth()-Effect.frameWidths[5])/2,
                                    fighters[i].currentFrameY()+Effect.offsetY[5], 5, false, fighters[i].facing, 0, i, false));
                        }
                        else if (fighters[i].kind == 3) {
                            effects.addElement(new Effect(fighters[i].currentFrameX()+(fighters[i].getFrameWidth()-Effect.frameWidths[9])/2,
                                    fighters[i].currentFrameY()+Effect.offsetY[9], 9, false, fighters[i].facing, 0, i, false));
                        }
                    }
                    // The distance clamp runs only on ticks where the fighter moved, and each
                    // fighter is clamped against the other's current worldX.
                    if (fighters[i].moved) {
                        if (i == 0) {
                            // Fighter 0 is kept on the left. The gap in worldX stays between
                            // fighter 0's frameWidths width and maxGap; both bounds use fighter 0's
                            // character.
                            if (fighters[i].worldX+Fighter.frameWidths[fighters[i].kind][0] > fighters[1].worldX) {
                                // Example: fighter 1 at 300 with a 50-pixel first frame for
                                // fighter 0 limits fighter 0 to worldX 250.
                                fighters[i].worldX=fighters[1].worldX-Fighter.frameWidths[fighters[0].kind][0];
                            }
                            // Keeps fighter 0 within maxGap behind fighter 1, e.g. no lower than
                            // 108 when fighter 1 is at 300 and maxGap is 192.
                            if (fighters[i].worldX < fighters[1].worldX-maxGap) fighters[i].worldX=fighters[1].worldX-maxGap;
                        }
                        else {
                            // Fighter 1 is kept at least fighter 0's first-frame width to its
                            // right, and no more than maxGap away.
                            if (fighters[i].worldX < fighters[0].worldX+Fighter.frameWidths[fighters[0].kind][0]) fighters[i].worldX=fighters[0].worldX+Fighter.frameWidths[fighters[0]
                                    .kind][0];
                            if (fighters[i].worldX > fighters[0].worldX+maxGap) fighters[i].worldX=fighters[0].worldX+maxGap;
                        }
                    }
                }
                // The camera always follows fighter 0, whatever fighter 1 does.
                updateCamera(0);
            }

            private static boolean aiWillAct(int roll, int k) {
                // Higher k lowers the bar. With aiLevel 20 and a roll of 0..100, k = 0 needs
                // roll <= 20, k = 1 needs roll <= 25, and k = 4 needs roll <= 40. One roll per tick
                // is shared by every check in the AI branch.
                return aiLevel+aiLevel*k/4 >= roll;
            }

            /**
             * Predicts whether a move of the given type would connect right now, using the
             * attacker's hit point at that move's hit frame instead of its current frame. The AI
             * uses it before committing to an attack.
             */
            private boolean tryHit(int attacker, int defender, int type) {
                int hitFrame=fighters[attacker].getHitFrame(type);
                int x=fighters[attacker].hitX(hitFrame);
                int y=fighters[attacker].hitY(hitFrame);
                int dX=0, dY=0;
                int fX=0, bX=0;
                // Here the front and back margins depend on the defender's index: 10/15 for
                // fighter 1 and 15/10 for fighter 0.
                if (defender == 1) { fX=10; bX=15; }
                else { fX=15; bX=10; }
                // The cheap frame-rectangle test runs first; the shape test runs only if it
                // passes.
                if (!this.hitsFighter(defender, x, y, fX, bX)) { return false; }
                dX=x-fighters[defender].currentFrameX();
                dY=y-fighters[defender].currentFrameY();
                // Converts to the defender's local frame, mirrored when facing 1. With frameX 100,
                // width 60 and hit x 120, dX is 20, or 40 when mirrored.
                if (fighters[defender].facing == 1) { dX=fighters[defender].getFrameWidth()-dX; }
                return this.canStrike(defender, dX, dY, fX, bX);
            }

            /**
             * True if the point, or the point moved front pixels right or back pixels left, lies
             * in the target's frame rectangle, or if isHitNear accepts its mirrored local
             * position. The near test uses local coordinates and the rectangle tests use world
             * coordinates.
             */
            private boolean hitsFighter(final int target, final int px, final int py, final int front, final int back) {
                int x=px-fighters[target].currentFrameX();
                int y=py-fighters[target].currentFrameY();
                if (fighters[target].facing == 1) x=fighters[target].getFrameWidth()-x;
                if (fighters[target].isHitNear(x, y)) return true;
                if (RectUtil.contains(px, py, fighters[target].currentFrameX(), fighters[target].currentFrameY(), fighters[target].getFrameWidth(), fighters[target].getFrameHeight())) return true;
                if (RectUtil.contains(px+front, py, fighters[target].currentFrameX(), fighters[target].currentFrameY(), fighters[target].getFrameWidth(), fighters[target].getFrameHeight())) return true;
                if (RectUtil.contains(px-back, py, fighters[target].currentFrameX(), fighters[target].currentFrameY(), fighters[target].getFrameWidth(), fighters[target].getFrameHeight())) return true;
                return false;
            }

            /**
             * Takes coordinates already local to the target's frame and asks the target's
             * isHitNear and isOpaqueAt, at the point and at the point shifted by the front and
             * back margins.
             */
            private boolean canStrike(final int target, final int px, final int py, final int front, final int back) {
                if (fighters[target].isHitNear(px, py)) return true;
                if (fighters[target].isOpaqueAt(px, py)) return true;
                if (fighters[target].isOpaqueAt(px+front, py)) return true;
                if (fighters[target].isOpaqueAt(px-back, py)) return true;
                return false;
            }


            /**
             * Tests the attacker's current frame against the defender. Here the margins depend on
             * the defender's facing, and any miss resets the attacker's comboTimer.
             */
            private boolean tryAttack(int attacker) {
                int defender=0;
                if (attacker == 0) { defender=1; }
                // An invulnerable defender cannot be hit, and comboTimer is left untouched in that
                // case.
                if (fighters[defender].isInvulnerable()) return false;
                int x=fighters[attacker].currentHitX();
                int y=fighters[attacker].currentHitY();
                int hitX=0, hitY=0;
                int fX=0, bX=0;
                if (fighters[defender].facing == 1) {
                    fX=10;
                    bX=15;
                }
                else {
                    fX=15;
                    bX=10;
                }
                if (!this.hitsFighter(defender, x, y, fX, bX)) {
                    fighters[attacker].comboTimer=0;
                    return false;
                }
                // Hit point in the defender's local frame, mirrored when the defender faces 1, as
                // in tryHit.
                hitX=x-fighters[defender].currentFrameX();
                hitY=y-fighters[defender].currentFrameY();
                if (fighters[defender].facing == 1) {
                    hitX=fighters[defender].getFrameWidth()-hitX;
                }
                if (this.canStrike(defender, hitX, hitY, fX, bX)) {
                    int damage=fighters[attacker].getCurrentDamage();
                    // Only the super (12) and special (13) count as big: they trigger the flash
                    // and give the attacker no anger.
                    boolean big=(fighters[attacker].state == 12 || fighters[attacker].state == 13);
                    if (big)
                        setImpactX(attacker);
                    // Returns false when the hit was blocked, so update does not treat it as
                    // landed.
                    return this.applyHit(attacker, defender, damage, x, y, big, true);
                }
                fighters[attacker].comboTimer=0;
                return false;
            }

            /**
             * Flash bands center on the middle of the attacker's current frame.
             */
            private void setImpactX(int attacker) {
                this.impactX=fighters[attacker].currentFrameX()+fighters[attacker].getFrameWidth()/2;
            }

            /**
             * Decides between a block and real damage. A blockable hit against a defender in state
             * 10 is blocked, unless the attacker is in state 3. Returns true only when damage was
             * dealt.
             */
            private boolean applyHit(int attacker, int defender, int damage, int x, int y, boolean big, boolean blockable) {
                // A defender in state 10 blocks the hit and is pushed back
                if (blockable
                        && fighters[defender].state == 10
                        && fighters[attacker].state != 3) {

                    // The blocker slides 5 pixels: left when facing 0, right otherwise.
                    if (fighters[defender].facing == 0) { fighters[defender].worldX-=5; }
                    else { fighters[defender].worldX+=5; }
                    // The attacker earns anger for a blocked normal hit, but not for a blocked big
                    // one.
                    if (!big) fighters[attacker].addRage(damage, true);
                    fighters[defender].addRage(damage, big);
                    // Blocking earns the defender 10 pending points.
                    fighters[defender].addPending(10);
                    // Block spark of type 3, with no owner, so it never deals damage.
                    this.effects.addElement(new Effect(x, y, 3, true, 0, 0, -1, false));
                    return false;
                }
                applyDamage(attacker, defender, damage, x, y, big, false);
                return true;
            }

            // applyDamage: does the *actual* damage logic
            private void applyDamage(int attacker, int defender, int damage, int x, int y, boolean big, boolean heavy) {
                // Type 0 is a hit spark, which later spawns the follow-up effects in update.
                effects.addElement(new Effect(x, y, 0, true, 0, 0, -1, big));
                // The attacker's points equal the damage dealt, added through the pending counter.
                fighters[attacker].addPending(damage);
                // Normal hits give the attacker half the damage as anger, rounded down, e.g. 7 for
                // 15 damage.
                if (!big) fighters[attacker].addRage(damage/2, false);
                fighters[defender].addRage(damage, big);
                // heavy is always false from applyHit, so a knockdown comes only from an attacker in
                // state 6 or 3.
                if (!heavy && fighters[attacker].state != 6 && fighters[attacker].state != 3) {
                    // A normal hit reaction; the else branch knocks the defender down instead.
                    fighters[defender].takeHit(damage);
                }
                else {
                    fighters[defender].knockDown(damage);
                }
                // A defender dropping below 1 health ends the round at once; the rest of this
                // method still runs for this hit.
                if (fighters[defender].health < 1) this.declareWinner(attacker);
                if (firstBlood) {
                    // Message 11 is shown for the first damaging hit of the round, together with a
                    // 100-point bonus.
                    showMessage(Midlet.texts[11]);
                    fighters[attacker].addPending(100);
                    firstBlood=false;
                }
                // A big hit freezes update for 10 frames, and paint shows the red flash bands for
                // that time.
                if (big) this.flashTimer=10;
            }

            /**
             * The winner is the fighter who landed the finishing hit; the other fighter's score falls
             * back to roundStartScore.
             */
            private void declareWinner(int winner) {
                // Message 8 is the default win text, and character 6 uses message 9 instead.
                String winAction = Midlet.texts[8];
                if (fighters[winner].kind == 6) winAction = Midlet.texts[9];

                // A winner at full health gets message 10 added and a 200-point bonus.
                if (fighters[winner].health == fighters[winner].getMaxHealth()) {
                    // Clean sweep
                    showMessage(
                            Midlet.texts[fighters[winner].kind+1]
                                    +" "+winAction+"~"
                                    +Midlet.texts[10]
                    );
                    fighters[winner].addPending(200);
                } else {
                    showMessage(
                            Midlet.texts[fighters[winner].kind+1]
                                    +" "+winAction+"!"
                    );
                }
                // Bonus proportional to the remaining health
                fighters[winner].addPending(500*fighters[winner].health/
                        fighters[winner].getMaxHealth()
                );
                // Two round wins end the match, which is checked in update once both stun timers
                // are zero.
                fighters[winner].wins++;
                int loser=0;
                if (winner == 0) { loser=1; }
                fighters[loser].score=fighters[loser].roundStartScore;
                // Any value other than -1 switches update to the wind-down branch and makes
                // keyPressed ignore keys.
                roundWinner=winner;
            }

            private void finishMatch() {
                // The player wins the match only with strictly more round wins than fighter 1.
                Midlet.playerWon=fighters[0].wins > fighters[1].wins;
                // Only the player's score is passed on to Midlet.
                Midlet.score=fighters[0].score;
                this.midlet.endBattle(-1);
            }

            /**
             * Starts the next round: resets both fighters, the camera and the background scroll,
             * and starts the two-stage intro.
             */
            private void startRound() {
                for (int i=0; i < fighterCount; i++) {
                    fighters[i].reset();
                }
                cameraX=0;
                cameraY=0;
                bgOffset=0;
                // The round number picks the timer cell shown during the first intro stage.
                round++;
                introTimer=0;
                introX=Midlet.screenWidth/2;
                // Stage 2 is the slide in, stage 1 follows, and stage 0 lets the fight begin.
                introStage=2;
                roundWinner=-1;
                firstBlood=true;
                // Clears key flags left over from the last round so they cannot start moves once
                // the intro ends.
                this.resetKeys();
            }

            /**
             * Puts the camera 30 pixels left of the fighter, plus the shake, and moves the
             * background by the opposite amount. From cameraX 100 and worldX 150, the camera goes
             * to 120 and bgOffset drops by 20.
             */
            private void updateCamera(int index) {
                int targetX=this.fighters[index].worldX-30+this.shake;
                this.bgOffset-=targetX-this.cameraX;
                this.cameraX=targetX;
            }

            /**
             * Only queues a repaint; paint runs later on the UI thread.
             */
            public final void repaintScreen() {
                repaint();
            }

            public final void paint(final Graphics graphics) {
                // Reset on every paint, so the flag is true only when the pause menu was the last
                // thing drawn.
                Midlet.pauseScreenDrawn=false;
                // The canvas size is reported to Midlet once, on the first paint, when the canvas
                // is known to be on screen.
                if (!this.sizeSet) {
                    Midlet.setScreenSize(this.getWidth(), this.getHeight());
                    this.sizeSet=true;
                }
                // While paused, only the pause menu is drawn.
                if (Midlet.paused) {
                    Midlet.pauseScreenDrawn=true;
                    Midlet.drawPauseMenu(graphics);
                    return;
                }
                // During the flash, a red screen with the bands replaces the stage; fighters,
                // effects and the HUD are still drawn on top.
                if (this.flashTimer > 0) {
                    graphics.setColor(255, 0, 0);
                    graphics.fillRect(0, 0, Midlet.screenWidth, Midlet.screenHeight);
                    this.drawFlashBands(graphics);
                }
                else {
                    this.drawBackground(graphics);
                }
                this.drawFighters(graphics);
                this.drawEffects(graphics);
                this.drawHud(graphics);
            }

            private void drawFighters(Graphics g) {
                for (int i=0; i < fighterCount; i++) {
                    fighters[i].draw(g, cameraX, cameraY);
                }
            }

            /**
             * Draws four bands on each side of impactX in screen coordinates, moving outward from
             * it. Inner band widths start at 20, 15, 10 and 5, and the last three grow as
             * flashTimer falls: at flashTimer 4 they are 20, 17, 13 and 11.
             */
            private void drawFlashBands(final Graphics graphics) {
                int leftX=this.impactX-this.cameraX;
                int rightX=leftX;
                int[] bandWidths={ 20, 15, 10, 5 };
                bandWidths[1]+=(10-this.flashTimer)/3;
                bandWidths[2]+=(10-this.flashTimer)/2;
                bandWidths[3]+=10-this.flashTimer;
                for (int i=0; i < 4; ++i) {
                    graphics.setColor(BattleScreen.bandColors[i]);
                    graphics.fillRect(leftX-bandWidths[i], 0, bandWidths[i], Midlet.screenHeight);
                    // The left bands stack leftward from the impact point, and the right bands
                    // stack rightward.
                    leftX-=bandWidths[i];
                    graphics.fillRect(rightX, 0, bandWidths[i], Midlet.screenHeight);
                    rightX+=bandWidths[i];
                }
            }

            /**
             * Draws the background wrapped at bgOffset, then each animated layer. bgOffset is
             * pulled back into range by at most one image width per frame.
             */
            private void drawBackground(final Graphics graphics) {
                if (this.bgOffset > this.layerImage.getWidth()) {
                    this.bgOffset-=this.layerImage.getWidth();
                }
                if (this.bgOffset < 0) {
                    this.bgOffset+=this.layerImage.getWidth();
                }
                // With no offset, the whole image is drawn in place.
                if (this.bgOffset == 0) {
                    graphics.drawImage(this.layerImage, 0, 0, 0);
                }
                else {
                    // The image is split in two. With a 500-pixel image and bgOffset 120, source
                    // columns 0..380 go to x 120 and source columns 380..500 go to x 0.
                    graphics.drawRegion(this.layerImage, 0, 0, this.layerImage.getWidth()-this.bgOffset, Midlet.screenHeight, 0, this.bgOffset, 0, 0);
                    graphics.drawRegion(this.layerImage, this.layerImage.getWidth()-this.bgOffset, 0, this.bgOffset, Midlet.screenHeight, 0, 0, 0, 0);
                }
                // Each layer's column comes from frame 0..11 by a rule for that stage and layer. A
                // negative column hides the layer for that frame.
                for (int i=0; i < animCounts[layer]; i++) {
                    int column=0;
                    // Stage 4's layer 0 always shows column 0 and is drawn once, positioned from
                    // the camera instead of bgOffset.
                    if (layer == 4 && i == 0) {
                        graphics.drawRegion(this.animFrames[i], column*this.frameWidths[i], 0, this.frameWidths[i], this.animFrames[i].getHeight(), 0, BattleScreen.offsetX[layer][i]-this.cameraX, BattleScreen.offsetY[layer][i]-this.cameraY, 0);
                    }
                    else {
                        if (layer == 4) {
                            column=this.frame%3;
                        }
                        else if (layer == 2) {
                            // Stage 2 gives -1, 0, 1 repeating, so these layers are hidden every
                            // third frame.
                            column=this.frame%3-1;
                        }
                        else if (layer == 1 && i == 0) {
                            // Stage 1's layer 0 appears only on frames 10 and 11.
                            if (this.frame > 9) {
                                column=0;
                            }
                            else {
                                column=-1;
                            }
                        }
                        else if (layer == 1 && i == 1) {
                            // Stage 1's layer 1 is hidden on frames 0 and 1, then steps through
                            // columns 0..4 every two frames.
                            column=this.frame/2%6-1;
                        }
                        else if (layer == 3 && i < 2) {
                            // Stage 3's first two layers give -1 for frames 0..2, 0 for frames
                            // 3..5, -1 for frames 6..8, and 0 for frames 9..11.
                            column=(this.frame/3-1)%2;
                        }
                        else if (layer == 3) {
                            column=this.frame%3;
                        }
                        else if (layer == 0 && (i == 0 || i == 3)) {
                            // Stage 0's layers 0 and 3 step through columns 0..3, one step every
                            // three frames.
                            column=this.frame/3;
                        }
                        else if (layer == 0 && i == 1) {
                            column=this.frame%3;
                        }
                        else if (layer == 0 && i == 2) {
                            // Stage 0's layer 2 is hidden for frames 0..5 and shows column 0 for
                            // frames 6..11.
                            column=this.frame/6-1;
                        }
                        else if (layer == 0 && i == 4) {
                            column=this.frame%3;
                        }
                        if (column < 0) continue;
                        // Each layer is drawn twice, one background width apart, so it stays on
                        // the background in both wrapped halves.
                        int x=this.bgOffset+BattleScreen.offsetX[layer][i];
                        int x2=this.bgOffset+this.layerImage.getWidth()+BattleScreen.offsetX[layer][i];
                        graphics.drawRegion(this.animFrames[i], column*this.frameWidths[i], 0, this.frameWidths[i], this.animFrames[i].getHeight(), 0, x, BattleScreen.offsetY[layer][i]-this.cameraY, 0);
                        graphics.drawRegion(this.animFrames[i], column*this.frameWidths[i], 0, this.frameWidths[i], this.animFrames[i].getHeight(), 0, x2, BattleScreen.offsetY[layer][i]-this.cameraY, 0);
                    }
                }
            }

            private void drawEffects(final Graphics graphics) {
                // The game thread removes effects while this paints; holding the Vector's lock
                // keeps it from shrinking between size() and elementAt().
                synchronized (this.effects) {
                    for (int i=0; i < this.effects.size(); ++i) {
                        final Effect ref=(Effect)this.effects.elementAt(i);
                        int transform=0;
                        // Transform 2 mirrors the frame horizontally for effects moving in a
                        // nonzero direction.
                        if (ref.direction != 0) transform=2;
                        // The source x of the current frame is frame times frame width, taken from
                        // the strip of the effect's type.
                        graphics.drawRegion(this.flashFrames[ref.type], ref.frame*ref.getWidth(), 0, ref.getWidth(), ref.getHeight(), transform, ref.x-this.cameraX, ref.y-this.cameraY, 0);
                    }
                }
            }

            /**
             * HUD positions are laid out around barMargin, which centers a 236-pixel-wide layout;
             * on a 240-pixel screen barMargin is 2.
             */
            private void drawHud(Graphics g) {
                int barMargin=Midlet.screenWidth/2-118;
                int damageX=8+barMargin;
                int winsX=12+barMargin;
                int scoreX=32+barMargin;
                int angerY=86;

                // 1. Draw logo
                g.drawImage(logoImage, (Midlet.screenWidth-logoImage.getWidth())/2, 48, 0);

                // 2. Draw health bars: left (P1) and right (P2, flipped horizontally)
                g.drawImage(healthImage, barMargin, 44, 0);
                // Transform 2 mirrors the right health bar so that it mirrors the left one.
                g.drawRegion(healthImage,
                        0, 0,
                        healthImage.getWidth(), healthImage.getHeight(),
                        2,
                        Midlet.screenWidth-barMargin-healthImage.getWidth(), 44,
                        0);

                // 3. Draw the player's score
                drawNumber(g, fighters[0].score, scoreX, 37, 6);

                // 4. Damage bars (left: P1 damage from left, right: P2 damage from right, horizontal flip)
                if (fighters[0].health < fighters[0].getMaxHealth()) {
                    // The width of the lost-health part scales with missing health: with max 100,
                    // health 75 and an 80-pixel strip, it is 20 pixels, taken from the strip's
                    // right end.
                    int lost=(fighters[0].getMaxHealth()-fighters[0].health)
                            *damageImage.getWidth()/fighters[0].getMaxHealth();
                    g.drawRegion(damageImage,
                            damageImage.getWidth()-lost, 0,
                            lost, damageImage.getHeight(),
                            0,
                            damageX+(damageImage.getWidth()-lost), 61,
                            0);
                }
                if (fighters[1].health < fighters[1].getMaxHealth()) {
                    int lost=(fighters[1].getMaxHealth()-fighters[1].health)
                            *damageImage.getWidth()/fighters[1].getMaxHealth();
                    // Fighter 2's lost-health part is drawn mirrored, against the right edge of
                    // the screen.
                    g.drawRegion(damageImage,
                            damageImage.getWidth()-lost, 0,
                            lost, damageImage.getHeight(),
                            2,
                            Midlet.screenWidth-damageX-damageImage.getWidth(), 61,
                            0);
                }

                // 5. Anger/power gauges (left: P1, right: P2, horizontal flip)
                if (fighters[0].rage > 0) {
                    // The gauge is full at 240 anger; with a 90-pixel image, 80 anger fills 30
                    // pixels and 160 anger fills 60.
                    int fill=fighters[0].rage*angerImage.getWidth()/240;
                    g.drawRegion(angerImage,
                            0, 0,
                            fill, angerImage.getHeight(),
                            0,
                            barMargin+18, angerY,
                            0);
                }
                if (fighters[1].rage > 0) {
                    // The right gauge fills from its outer edge toward the center, so its x moves
                    // left as fill grows.
                    int fill=fighters[1].rage*angerImage.getWidth()/240;
                    g.drawRegion(angerImage,
                            0, 0,
                            fill, angerImage.getHeight(),
                            2,
                            Midlet.screenWidth-barMargin-fill-18, angerY,
                            0);
                }

                // 6. Round win icons (left: P1, right: P2, spaced)
                for (int idx=0; idx < fighters[0].wins; idx++)
                    g.drawImage(victoriesImage,
                            winsX+idx*(victoriesImage.getWidth()+2), 87,
                            0);
                // Fighter 2's round-win icons run from the right edge inward, with 2 pixels
                // between them.
                for (int idx=0; idx < fighters[1].wins; idx++)
                    g.drawImage(victoriesImage,
                            Midlet.screenWidth-winsX-(idx+1)*(victoriesImage.getWidth()+2), 87,
                            0);

                // 7. Fight introduction: draw "FIGHT" and round logo, slide with introX effect
                if (introStage == 2) {
                    // "FIGHT" image left, drawn offset by -introX
                    // round timer image right, drawn offset by +introX
                    int fightX=(Midlet.screenWidth
                            -fightImage.getWidth()
                            -timerSegment
                            -10)/2;
                    // In stage 2, the FIGHT image and one timer cell, with a 10-pixel gap, are
                    // centered and then pushed apart by introX, so they slide together as introX
                    // falls.
                    int timerX=(Midlet.screenWidth
                            +fightImage.getWidth()
                            +timerSegment
                            +10)/2-timerSegment;
                    g.drawImage(fightImage,
                            fightX-introX, 150,
                            0);
                    // Timer cell round+1 marks the round: cell 1 for the first round, cell 2 for
                    // the second.
                    g.drawRegion(timerImage,
                            (round+1)*timerSegment, 0,
                            timerSegment, timerImage.getHeight(),
                            0,
                            timerX+introX, 153,
                            0);
                }
                else if (introStage == 1) {
                    // Timer frames on both sides of the "FIGHT" image, sliding apart
                    int fightX=(Midlet.screenWidth
                            -fightImage.getWidth()
                            -timerSegment*2-10)/2;
                    // In stage 1, timer cells 0 and 4 flank the FIGHT image, and the whole group
                    // is spread by introX.
                    int timerX=(Midlet.screenWidth
                            +fightImage.getWidth()
                            +timerSegment*2+10)/2-timerSegment;
                    g.drawRegion(timerImage,
                            0, 0,
                            timerSegment, timerImage.getHeight(),
                            0,
                            fightX-introX, 153,
                            0);
                    g.drawImage(fightImage,
                            fightX-introX+timerSegment+10, 150,
                            0);
                    g.drawRegion(timerImage,
                            4*timerSegment, 0,
                            timerSegment, timerImage.getHeight(),
                            0,
                            timerX+introX, 153,
                            0);
                }

                // 8. Draw "mid-battle" message (if any), always centered top
                if (messageTimer > 0) {
                    // The wrapped message is drawn near the top, centered, within the screen width
                    // less 10 pixels.
                    Midlet.font.drawString(g, message, Midlet.screenWidth/2, 5, Midlet.screenWidth-10, 1, false);
                }

                // 9. Draw fighter names beside the logo, left and right
                Midlet.font.drawString(
                        g, Midlet.texts[fighters[0].kind+12],
                        (Midlet.screenWidth-logoImage.getWidth())/2-4, 63,
                        2, false
                );
                // Names come from message 12 onward, indexed by character; the left name is
                // anchored to its right end and the right name to its left end.
                Midlet.font.drawString(
                        g, Midlet.texts[fighters[1].kind+12],
                        (Midlet.screenWidth-logoImage.getWidth())/2+logoImage.getWidth()+4, 63,
                        0, false
                );

                // 10. Blinking arrows at the bottom center when the anger gauge allows a special move
                if (frame/2%2 == 0) {
                    // The arrows blink on frames 0, 1, 4, 5, 8 and 9 of the 12-frame cycle and
                    // show only the player's anger.
                    int arrowY=Midlet.screenHeight-2-arrowImage.getHeight();
                    int arrowX;
                    // At 160 anger, two arrows drawn with transforms 6 and 5 plus the OK image
                    // signal that the super is ready.
                    if (fighters[0].rage >= 160) {
                        arrowX=(Midlet.screenWidth-arrowImage.getWidth()*3)/2-2;
                        g.drawRegion(arrowImage, 0, 0,
                                arrowImage.getWidth(), arrowImage.getHeight(),
                                6, arrowX, arrowY, 0);
                        g.drawRegion(arrowImage, 0, 0,
                                arrowImage.getWidth(), arrowImage.getHeight(),
                                5, arrowX+2+arrowImage.getWidth(), arrowY, 0);
                        g.drawImage(okImage,
                                arrowX+4+arrowImage.getWidth()*2, arrowY, 0);
                    }
                    else if (fighters[0].rage >= 80) {
                        // At 80 to 159 anger, two plain arrows signal that the special move is
                        // ready.
                        arrowX=(Midlet.screenWidth-arrowImage.getWidth()*2-2)/2;
                        g.drawImage(arrowImage,
                                arrowX, arrowY, 0);
                        g.drawImage(arrowImage,
                                arrowX+2+arrowImage.getWidth(), arrowY, 0);
                    }
                }
            }

            /**
             * Draws a number with the digit strip, padded with leading zeros
             * up to the given minimum number of digits.
             */
            private void drawNumber(Graphics g, int n, int x, int y, int minDigits) {
                // Leading zeros pad to minDigits: 1234 with minDigits 6 draws 001234. Each character
                // maps to a strip index 0..9.
                String digits=""+n;
                // padding is the number of zeros to place before the digits; it is 0 when the
                // number already has minDigits digits or more.
                int padding=0; 
                if (digits.length() < minDigits) padding=minDigits-digits.length();
                for (int i=0; i < padding; i++) { 
                    drawDigit(g, 0, x, y); x+=digitWidth; 
                }
                for (int i=0; i < digits.length(); i++) { 
                    // Subtracting '0' maps the characters '0'..'9' to cells 0..9 of the digit
                    // strip.
                    drawDigit(g, digits.charAt(i)-'0', x, y); x+=digitWidth; 
                }
            }

            /**
             * Copies one digitWidth-wide cell from the digit strip to x, y.
             */
            private void drawDigit(Graphics g, int digit, int x, int y) {
                g.drawRegion(numbersImage, digit*digitWidth, 0, digitWidth, numbersImage.getHeight(), 0, x, y, 0);
            }
            /**
             * Keys are ignored while paused, during the intro, and after a round is decided. A
             * pressed key sets a flag that update reads on the next tick.
             */
            public final void keyPressed(int key) {
                if (Midlet.paused) return;
                else if (introStage > 0 || roundWinner > -1) return;
                // KeyMapper turns the raw key into a game action. The raw key is also compared
                // with Midlet's key fields for up, throw and fire.
                int gameKey=KeyMapper.getAction(key, this);
                if (gameKey == KeyMapper.FORWARD) forwardKeyHeld=true;
                else if (gameKey == KeyMapper.BACK) backKeyHeld=true;
                else if (key == Midlet.keyUpLeft) {}
                else if (key == Midlet.keyUp) upKeyHeld=true;
                else if (key == Midlet.keyUpRight) {}
                else if (key == Midlet.keyThrow) { throwKeyHeld=true; }
                else if (gameKey == KeyMapper.JUMP) { jumpKeyHeld=true; }
                else if (gameKey == KeyMapper.BLOCK) { blockKeyHeld=true; }
                else if (key == Midlet.keyFire || gameKey == KeyMapper.FIRE) fireKeyHeld=true;
                else if (gameKey == KeyMapper.NONE) {}
                else if (gameKey == KeyMapper.MENU) midlet.showMenu(1);
            }

            /**
             * Releases are handled during the intro and after a round ends, so held flags still
             * clear then.
             */
            public final void keyReleased(int key) {
                if (Midlet.paused) return;
                int gameKey=KeyMapper.getAction(key, this);
                if (gameKey == KeyMapper.FORWARD) forwardKeyHeld=false;
                else if (gameKey == KeyMapper.BACK) backKeyHeld=false;
                else if (key == Midlet.keyUpLeft) {}
                else if (key == Midlet.keyUp) { upKeyHeld=false; }
                else if (key == Midlet.keyUpRight) {}
                else if (key == Midlet.keyThrow) { throwKeyHeld=false; }
                else if (gameKey == KeyMapper.JUMP) { jumpKeyHeld=false; }
                else if (gameKey == KeyMapper.BLOCK) { blockKeyHeld=false; }
                else if (key == Midlet.keyFire || gameKey == KeyMapper.FIRE) fireKeyHeld=false;
            }

            private void resetKeys() {
                // All seven key flags are cleared together at each round start.
                forwardKeyHeld=backKeyHeld=jumpKeyHeld=blockKeyHeld=upKeyHeld=fireKeyHeld=throwKeyHeld=false;
            }

            /**
             * Opens menu 2 only while the canvas is visible and Midlet reports an active game.
             */
            public final void pauseGame() { if (visible && Midlet.gameActive) midlet.showMenu(2); }
            /**
             * The pause runs before visible is cleared, because pauseGame needs it true.
             */
            public final void hideNotify() { pauseGame(); visible=false; }
            /**
             * visible is set only when isShown() reports false at the moment of the call.
             */
            public final void showNotify() { if (!isShown()) visible=true; }

            /**
             * The text is wrapped to the screen width less 10 pixels and shown for 30 frames.
             */
            private void showMessage(String t) { messageTimer=30; message=Midlet.font.wrap(t, Midlet.screenWidth-10); }
        }
