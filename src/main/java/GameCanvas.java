/*
 * Draws the game's screens outside a fight: splash images, the main menu, fighter choice and the
 * post-fight result panel. It also turns key presses into changes of the static state held on
 * Midlet. Key handling and painting check that state in the same order: fight in progress, splash
 * stage, result panel, Midlet.mode, then the menu. loadImages must run before initMenu, which
 * fills the remaining splash slots and builds the menu. startTimer drives a 150 ms tick that
 * advances animation counters only while animating is true.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends BaseCanvas {

	/**
	 * Created by startTimer together with timerTask.
	 */
	public Timer timer;

	public TimerTask timerTask;

	/**
	 * Set on the first paint, once the canvas size has been passed to Midlet.
	 */
	private boolean initialized;

	public Midlet midlet;

	private Image introImage;

	private Image[] splashImages;

	private Image vsImage;

	private Image lockImage;

	private Image arrowImage;

	private Image pedestalImage;

	/**
	 * Set by selectOption(-1). While true, keys go to the result handling and paint draws the
	 * result panel instead of fighter choice or the menu.
	 */
	private boolean showingResult;

	/**
	 * Zero means no splash. A value n from 1 to splashCount shows splashImages[n - 1]. Any nonzero
	 * value makes keyPressed ignore all keys.
	 */
	public byte splashStage;

	private Menu menu;

	/**
	 * Cycles 0 to 7, one step per timer tick. drawUnit halves it to pick sprite frames 0 to 3.
	 */
	private int frame;

	public boolean animating;

	/**
	 * Menu page that initMenu passes to menu.show.
	 */
	public int menuStart = 0;

	private int splashCount = 4;

	public GameCanvas(Midlet midlet) {
		this.midlet = midlet;

	}

	public final void loadImages() {
		try {
			// Only slot 0 is filled here. Stages above 1 need initMenu to have filled the later
			// slots first.
			this.splashImages = new Image[splashCount];
			this.splashImages[0] = Image.createImage("/images/splash1.png");

		}

		catch (Exception exception) {
			System.out.println(exception.toString());
		}
	}

	public final void initMenu() {
		try {

			// Load main menu images.
			this.introImage = Image.createImage("/images/intro.png");
			this.vsImage = Image.createImage("/images/vs.png");
			this.lockImage = Image.createImage("/images/lock.png");
			this.arrowImage = Image.createImage("/images/arrow.png");
			this.pedestalImage = Image.createImage("/images/piedestal.png");

			// File splashN.png goes to slot N-1, so with splashCount 4 this loads splash2 to
			// splash4 into slots 1 to 3.
			for (int x = 2; x < splashCount + 1; x++) {
				this.splashImages[x - 1] = Image.createImage("/images/splash" + x + ".png");
			}

		} catch (Exception _ex) {
		}

		menu = new Menu() {

			{
				load(midlet, "/mainmenu.txt", "/mainmenu.str"); //$NON-NLS-1$
			}

			// Pages 5 and 6 are redirected to pages 20 and 21, with the pager reset to the first
			// of three pages.
			public final void update() {
				if (current == 5) {
					pageIndex = 0;
					pageCount = 3;
					current = 20;
				} else {
					if (current == 6) {
						pageIndex = 0;
						pageCount = 3;
						current = 21;
					}
				}
			}

			public final void drawItems(Graphics graphics) {
				String str = ""; //$NON-NLS-1$
				midlet.drawIcon(graphics, 0, 5, ((Midlet.screenHeight - 5) - midlet.buttonImage.getHeight()));

				// Page types 5 and 6 are three-page text pages. pageIndex picks texts 35 to 38 or
				// texts 39 to 41.
				if (pageTypes[current] == 5) {
					if (pageIndex == 0) {
						str = Midlet.texts[35] + Midlet.playerName + Midlet.texts[36];
					} else if (pageIndex == 1) {
						str = Midlet.texts[37];
					} else if (pageIndex == 2) {
						str = Midlet.texts[38];
					}
					Midlet.font.drawString(graphics, str, Midlet.screenWidth / 2, optionY, (Midlet.screenWidth - 10),
							1, false);
				}
				else if (pageTypes[current] == 6) {
					if (pageIndex == 0) {
						str = Midlet.texts[39];
					} else if (pageIndex == 1) {
						str = Midlet.texts[40];
					} else if (pageIndex == 2) {
						str = Midlet.texts[41];
					}
					Midlet.font.drawString(graphics, str, Midlet.screenWidth / 2, optionY, (Midlet.screenWidth - 10),
							1, false);
				}

				// The pager shows the one-based page, e.g. pageIndex 1 of 3 draws "^ _ 2/3".
				Midlet.font.drawString(graphics, "^ _ " + (pageIndex + 1) + "/" + pageCount, Midlet.screenWidth / 2, //$NON-NLS-1$
						Midlet.screenHeight - 5 - Midlet.font.lineHeight, 1, false);

			}

			// Returns true for 15 only while Midlet.unlockedAll is false, and for 13 and 3 only
			// once it is true. Every other value gives false.
			public final boolean isKeyAllowed(int keyCode) {
				if (keyCode == 15 && !Midlet.unlockedAll) {
					return true;
				}
				if (keyCode == 13 && Midlet.unlockedAll) {

					return true;
				}
				if (keyCode == 3 && Midlet.unlockedAll) {
					return true;
				}
				return false;
			}
		};

		menu.show(menuStart);
	}

	/**
	 * Drops the splash image references and asks for garbage collection. Painting a splash stage
	 * afterwards needs the images to be loaded again.
	 */
	public final void unloadImages() {
		try {
			for (int x = 0; x < splashCount; x++) {
				splashImages[x] = null;
			}

			System.gc();
		} catch (Exception exception) {
		}
	}

	// KEY EVENT
	public final void keyPressed(int keyCode) {
		// No key is handled and no repaint is requested during a fight or a splash.
		if (Midlet.inGame || this.splashStage != 0) {
			return;
		}
		int keyAction = KeyMapper.toAction(keyCode, this);
		if (showingResult) {
			if ((keyCode == Midlet.keyFire || keyAction == KeyMapper.SELECT || keyAction == KeyMapper.CONFIRM)) {
				// After a loss, confirming starts the same fight again.
				if (!Midlet.playerWon) {
					showingResult = false;
					midlet.startFight();
				} else if (Midlet.ladderMode) {
					showingResult = false;
					// Round 6 or later ends the ladder. The score plus the running total is
					// recorded, the picked fighter is unlocked, round and slot are reset to -1,
					// progress is saved and menu option 1 is shown.
					if (Midlet.round >= 6) {
						midlet.addScore(Midlet.score, (Midlet.score + Midlet.totalScore));
						Midlet.unlockedFighters[Midlet.pickedFighter] = true;
						Midlet.round = -1;
						Midlet.chosenSlot = -1;
						Midlet.saveProgress();
						selectOption(1);
					} else {
						// Otherwise the round's score joins the total, the slot is marked cleared,
						// and the next opponent is taken from the slot mapped to the cursor.
						Midlet.totalScore += Midlet.score;
						Midlet.clearedSlots[Midlet.activeSlot] = true;
						Midlet.round++;
						Midlet.saveProgress();
						Midlet.activeSlot = midlet.slotFor(Midlet.cursor);
						Midlet.selectFighter(Midlet.activeSlot);
						midlet.startFight();
					}
				} else {
					showingResult = false;
					midlet.addScore(Midlet.score, Midlet.score);
					selectOption(1);
				}
			} else if (keyAction == KeyMapper.CANCEL && !Midlet.playerWon) {
				showingResult = false;
				selectOption(1);
			}
		} else if (Midlet.mode > 0) {
			// The cursor wraps over seven entries, 0 to 6: NEXT at 6 gives 0 and PREVIOUS at 0
			// gives 6.
			if (keyAction == KeyMapper.NEXT) {
				++Midlet.cursor;
				if (Midlet.cursor > 6) {
					Midlet.cursor = 0;
				}
				Midlet.refreshCursor();
			} else if (keyAction == KeyMapper.PREVIOUS) {
				--Midlet.cursor;
				if (Midlet.cursor < 0) {
					Midlet.cursor = 6;
				}
				Midlet.refreshCursor();
			} else if ((keyCode == Midlet.keyFire || keyAction == KeyMapper.SELECT || keyAction == KeyMapper.CONFIRM)) {
				// Confirming does nothing on an entry that is not selectable or is locked.
				if (Midlet.isSelectable() && !Midlet.isLocked()) {
					// Mode 1 stores the player's fighter, then switches to mode 3 with the cursor
					// reset so the opponent can be chosen.
					if (Midlet.mode == 1) {
						Midlet.pickedFighter = Midlet.cursor;
						Midlet.cursor = 0;
						Midlet.mode = 3;
						Midlet.refreshCursor();
					} else if (Midlet.mode == 2) {
						// Mode 2 starts a ladder by clearing the round, the total and all seven
						// cleared flags, and saves before the first fight.
						Midlet.chosenSlot = Midlet.cursor;
						Midlet.round = 0;
						Midlet.totalScore = 0l;
						for (int x = 0; x < 7; x++) {
							Midlet.clearedSlots[x] = false;
						}
						Midlet.pickedFighter = Midlet.cursor;
						Midlet.activeSlot = midlet.slotFor(Midlet.cursor);
						Midlet.selectFighter(Midlet.activeSlot);
						Midlet.ladderMode = true;
						Midlet.saveProgress();
						Midlet.mode = 0;
						midlet.startFight();
					} else {
						// Any other mode, in practice 3, starts a single fight against the slot
						// under the cursor.
						Midlet.mode = 0;
						Midlet.ladderMode = false;
						Midlet.activeSlot = Midlet.cursor;
						midlet.startFight();
					}
				}
			} else if (keyAction == KeyMapper.CANCEL) {
				// Cancel during fighter choice returns to the menu with mode 0.
				Midlet.mode = 0;
			}
		} else if (menu.current > 0) {
			menu.handleKey(keyAction);
		}
		// Every key that reaches this point triggers a repaint.
		refresh();
	}

	public final void refresh() {
		repaint();
	}

	// PAINT
	public final void paint(Graphics graphics) {

		// Take screen width and height

		if (!initialized) {
			// The canvas size is read on the first paint, not in the constructor.
			Midlet.setScreenSize(getWidth(), getHeight());
			initialized = true;
		}
		if (Midlet.inGame) {
			Midlet.drawGame(graphics);
			return;
		} else if (splashStage == 2) {

			// Stage 2 is drawn on white; every other stage uses black.
			graphics.setColor(0xff, 0xff, 0xff);
			graphics.fillRect(0, 0, Midlet.screenWidth, Midlet.screenHeight);
			// Centring example: a 240-pixel-wide screen and a 200-pixel-wide image put the image
			// at x = 20.
			graphics.drawImage(splashImages[splashStage - 1],
					(Midlet.screenWidth - splashImages[splashStage - 1].getWidth()) / 2,
					(Midlet.screenHeight - splashImages[splashStage - 1].getHeight()) / 2, 0);

			return;
		} else if (splashStage > 0) {
			graphics.setColor(0);
			graphics.fillRect(0, 0, Midlet.screenWidth, Midlet.screenHeight);
			graphics.drawImage(splashImages[splashStage - 1],
					(Midlet.screenWidth - splashImages[splashStage - 1].getWidth()) / 2,
					(Midlet.screenHeight - splashImages[splashStage - 1].getHeight()) / 2, 0);
			return;
		}

		graphics.setColor(0);
		graphics.fillRect(0, 0, Midlet.screenWidth, Midlet.screenHeight);

		if (this.introImage != null) {
			graphics.drawImage(this.introImage, (Midlet.screenWidth - this.introImage.getWidth()) / 2, 0, 0);
		}

		if (this.showingResult) {
			this.drawPanel(graphics);
			return;
		}
		// Modes 1 and 2 share the title texts[29]; mode 3 uses texts[30].
		if (Midlet.mode == 1 || Midlet.mode == 2) {
			this.drawFighterChoice(graphics, Midlet.texts[29]);
			return;
		} else if (Midlet.mode == 3) {
			this.drawFighterChoice(graphics, Midlet.texts[30]);
			return;
		}
		if (menu.current > 0) {
			menu.draw(graphics);
		}
	}

	private void drawPanel(Graphics graphics) {
		String title = " "; //$NON-NLS-1$
		String score = " "; //$NON-NLS-1$
		// Baseline y of the pedestal. On a win it moves down by one line height.
		int pedestalY = 235;
		int pedestalX = 0;
		if (Midlet.playerWon) {
			// A ladder win at round 6 or later gets the final title texts[46].
			if (Midlet.ladderMode && Midlet.round >= 6) {
				title = Midlet.texts[46];
			} else {
				title = Midlet.texts[19];
			}
			score = Midlet.texts[44] + Midlet.score;
		} else {
			title = Midlet.texts[42];
		}
		Midlet.font.drawString(graphics, title, Midlet.screenWidth / 2, 85, 1, false);
		Midlet.font.drawString(graphics, score, Midlet.screenWidth / 2, (85 + (Midlet.font.lineHeight * 2)), 1, false);
		// Ladder wins add a third line with the running total including this round.
		if (Midlet.ladderMode && Midlet.playerWon) {
			Midlet.font.drawString(graphics, Midlet.texts[45] + (Midlet.score + Midlet.totalScore), Midlet.screenWidth / 2,
					(85 + (Midlet.font.lineHeight * 3) + Midlet.font.spacing), 1, false);
		}
		if (Midlet.playerWon) {
			pedestalY += Midlet.font.lineHeight;
		}
		pedestalX = (Midlet.screenWidth - pedestalImage.getWidth()) / 2;
		graphics.drawImage(pedestalImage, pedestalX, pedestalY, 0);
		drawUnit(graphics, Midlet.pickedFighter, pedestalX, pedestalY);
		midlet.drawIcon(graphics, 0, 5, (Midlet.screenHeight - 5) - midlet.buttonImage.getHeight());
		// After a loss, texts[43] is drawn at the score's y, because the score string is only a
		// space. A second button icon is also drawn at bottom right.
		if (!Midlet.playerWon) {
			Midlet.font.drawString(graphics, Midlet.texts[43], Midlet.screenWidth / 2, (85 + (Midlet.font.lineHeight * 2)),
					1, false);
			midlet.drawIcon(graphics, 1, (Midlet.screenWidth - 5) - midlet.buttonImage.getWidth(),
					(Midlet.screenHeight - 5) - midlet.buttonImage.getHeight());
		}
	}

	private void drawFighterChoice(Graphics graphics, String title) {
		int pedestalX;
		int rightPedestalX = 0;
		Midlet.font.drawString(graphics, title, Midlet.screenWidth / 2, 85, 1, false);
		int frameY = (85 + Midlet.font.lineHeight);
		Menu.drawFrame(graphics, frameY);
		Midlet.font.drawString(graphics, Midlet.texts[(Midlet.cursor + 1)], Midlet.screenWidth / 2,
				((frameY + Midlet.optionSpacing) - (Midlet.font.lineHeight / 2)), 1, false);
		// Centres the arrows vertically on the option row.
		int arrowY = (frameY + (Midlet.optionSpacing - (arrowImage.getHeight() / 2)));
		// Both arrows move outward by animFrame (0 to 2). The right arrow is drawn with transform
		// 2, which mirrors it.
		graphics.drawImage(arrowImage, 20 - Midlet.animFrame, arrowY, 0);
		graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 2, (Midlet.screenWidth - 20)
				- arrowImage.getWidth() + Midlet.animFrame, arrowY, 0);
		// The ladder uses one centred pedestal. Other modes draw two pedestals, each 22 pixels in
		// from its edge.
		if (Midlet.mode == 2) {
			pedestalX = (Midlet.screenWidth - pedestalImage.getWidth()) / 2;
		} else {
			pedestalX = 22;
			rightPedestalX = (Midlet.screenWidth - 22) - pedestalImage.getWidth();
			graphics.drawImage(pedestalImage, rightPedestalX, 235, 0);
		}
		graphics.drawImage(pedestalImage, pedestalX, 235, 0);
		if (Midlet.isSelectable()) {
			if (Midlet.mode == 3) {
				drawUnit(graphics, Midlet.pickedFighter, pedestalX, 235);
				drawUnitMirrored(graphics, Midlet.cursor, rightPedestalX, 235);
				if (!Midlet.isLocked()) {
					graphics.drawImage(this.vsImage, (Midlet.screenWidth - this.vsImage.getWidth()) / 2,
							((Midlet.screenHeight - this.vsImage.getHeight()) * 3) / 5, 0);
				}
			} else {
				drawUnit(graphics, Midlet.cursor, pedestalX, 235);
			}
		} else {
			// For an entry that cannot be selected, the sprite sheet is drawn where a fighter
			// would stand, with the lock image centred on it.
			int lockX = pedestalX + ((pedestalImage.getWidth() - Midlet.spriteSheet.getWidth()) / 2);
			int lockY = (235 - (-(pedestalImage.getHeight() / 2) + Midlet.spriteSheet.getHeight() - 2));
			graphics.drawImage(Midlet.spriteSheet, lockX, lockY, 0);
			graphics.drawImage(lockImage, lockX + ((Midlet.spriteSheet.getWidth() - lockImage.getWidth()) / 2),
					lockY + ((Midlet.spriteSheet.getHeight() - lockImage.getHeight()) / 2), 0);
		}
		midlet.drawIcon(graphics, 1, (Midlet.screenWidth - 5) - midlet.buttonImage.getWidth(),
				(Midlet.screenHeight - 5) - midlet.buttonImage.getHeight());
		// A locked entry shows texts[76]. A selectable one shows the confirm icon. Any other entry
		// shows texts[28 + cursor].
		if (Midlet.isLocked()) {
			Midlet.font.drawString(graphics, Midlet.texts[76], 5, 235 + (Midlet.font.lineHeight / 2)
					+ pedestalImage.getHeight() + 0, 0, false);
		} else if (Midlet.isSelectable()) {
			midlet.drawIcon(graphics, 0, 5, (Midlet.screenHeight - 5) - midlet.buttonImage.getHeight());
		} else {
			Midlet.font.drawString(graphics, Midlet.texts[(28 + Midlet.cursor)], 5, ((235 + (Midlet.font.lineHeight / 2))
					+ pedestalImage.getHeight() + 0), 0, false);
		}
	}

	public final void selectOption(int option) {
		// -1 shows the result panel instead of a menu page.
		if (option == -1) {
			this.showingResult = true;
			return;
		}
		menu.show(option);
	}

	public final void startTimer() {
		timerTask = new TimerTask() {

			public final void run() {
				if (!animating) {
					return;
				}
				// animFrame cycles 0, 1, 2 and drives the arrow offset.
				Midlet.animFrame++;
				if (Midlet.animFrame > 2) {
					Midlet.animFrame = 0;
				}
				// The frame wraps before it would reach 8, so a paint between ticks never reads 8.
				if (frame >= 7) {
					frame = 0;
				} else {
					frame++;
				}
				// animStep counts up to 4 and then stays there.
				if (Midlet.animStep < 4) {
					++Midlet.animStep;
				}
				repaint();
			}
		};
		this.timer = new Timer();
		// First tick after 150 ms, then one every 150 ms.
		this.timer.schedule(this.timerTask, 150, 150);
	}

	public final void resumeAnimation() {
		this.animating = true;
	}

	public final void pauseAnimation() {
		this.animating = false;
	}

	private void drawUnit(Graphics graphics, int fighterId, int pedestalX, int pedestalY) {
		// The position comes from frame 0's size, so the figure stays anchored while frames
		// change. Example: pedestal height 40 and frame height 50 give drawY = 235 + 20 - 50 + 2 =
		// 207.
		int drawX = pedestalX + ((pedestalImage.getWidth() / 2) - (Fighter.frameWidths[fighterId][0] / 2));
		int drawY = pedestalY - (-(pedestalImage.getHeight() / 2) + Fighter.frameHeights[fighterId][0] - 2);
		int frameIndex = this.frame / 2;

		// During opponent choice the player's fighter stays on frame 0.
		if (Midlet.mode == 3) {
			frameIndex = 0;
		}
		graphics.drawRegion(Midlet.spriteSheet, Fighter.regionX[fighterId][frameIndex],
				Fighter.regionY[fighterId][frameIndex], Fighter.frameWidths[fighterId][frameIndex],
				Fighter.frameHeights[fighterId][frameIndex], 0, drawX + Fighter.offsetX[fighterId][frameIndex],
				drawY + Fighter.offsetY[fighterId][frameIndex], 0);
	}

	private void drawUnitMirrored(Graphics graphics, int fighterId, int pedestalX, int pedestalY) {
		int drawX = pedestalX + ((pedestalImage.getWidth() / 2) - (Fighter.frameWidths[fighterId][0] / 2));
		int drawY = pedestalY - (-(pedestalImage.getHeight() / 2) + Fighter.frameHeights[fighterId][0] - 2);
		int frameIndex = this.frame / 2;

		// Uses altSpriteSheet with transform 2 to mirror. x is shifted by frame 0's width minus
		// the current frame's width, and offsetX is subtracted, so the offsets run the opposite
		// way.
		graphics.drawRegion(Midlet.altSpriteSheet, Fighter.regionX[fighterId][frameIndex],
				Fighter.regionY[fighterId][frameIndex], Fighter.frameWidths[fighterId][frameIndex],
				Fighter.frameHeights[fighterId][frameIndex], 2,
				(drawX + Fighter.frameWidths[fighterId][0] - Fighter.frameWidths[fighterId][frameIndex])
						- Fighter.offsetX[fighterId][frameIndex], drawY + Fighter.offsetY[fighterId][frameIndex], 0);
	}

}
