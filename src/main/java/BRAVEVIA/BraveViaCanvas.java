/*
 * Runs the game as a scene state machine driven one frame at a time: each update builds, loads,
 * ticks or ends the current scene according to sceneState, and paint draws the loading screen or
 * the running scene. sceneState 0 builds the scene named by sceneId, 1 keeps loading it, 2 ticks
 * it until BaseScreen.nextScene names another id, and 3 tears it down. Key events write the shared
 * BaseScreen input fields, which updateInput ages once per frame after the scene has ticked. Game
 * progress lives in static arrays that init fills with defaults.
 */
package BRAVEVIA;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import com.ulysseo.mad.GameBase;
import com.ulysseo.mad.GraphicsUtil;
import com.ulysseo.mad.Platform;

public final class BraveViaCanvas extends GameBase implements CommandListener, Runnable {
	public static ItsBraveVia midlet;
	private static int sceneId;

	private static BaseScreen scene;
	/**
	 * 0 build, 1 loading, 2 running, 3 ending; paint draws only in states 1 and 2.
	 */
	static int sceneState;
	public static int gameType;
	public static int difficulty;
	public static int attempts;

	public static int[] attemptCounts = new int[4];

	public static byte[] levelProgress = new byte[4];
	public static int[] playCounts = new int[4];
	public static int[] bestTimes = new int[3];
	public static int[] highScores = new int[3];
	public static int[] hintsUsed = new int[4];
	public static byte[] unlockFlags = new byte[3];

	public static boolean newHighScore;
	public static boolean soundMuted;
	public static byte currentLevel;
	public static boolean freshStart = true;
	public static byte[] tutorialSeen = new byte[4];
	public static byte replayLevel;
	public static byte tutorialStep;

	public static int dialogWidth;
	public static int dialogHeight;
	public static byte soundOn;

	public static int paused;
	/**
	 * Bit 1 shows a HUD half at the bottom-right, bit 2 one at the bottom-left; savedHudFlags is
	 * the copy the key handler checks.
	 */
	static int hudFlags;
	static int savedHudFlags;

	public final void run() {
		update();
	}

	public final void init() {
		canvas.setFullScreenMode(true);
		// Spins without sleeping until the canvas is shown, so BaseScreen.init below gets the
		// dimensions of the visible canvas.
		while (!canvas.isShown()) {
		}
		BaseScreen.init(getScreenWidth(), getScreenHeight(), this);
		// State 0 with id 0 makes the first update build the TitleScreen.
		sceneState = 0;
		sceneId = 0;

		levelProgress[0] = 1;
		levelProgress[1] = 16;
		levelProgress[2] = 36;
		levelProgress[3] = 56;

		attempts = 1;
		attemptCounts[0] = 1;
		attemptCounts[1] = 1;
		attemptCounts[2] = 1;
		attemptCounts[3] = 1;

		playCounts[0] = 1;
		playCounts[1] = 1;
		playCounts[2] = 1;
		playCounts[3] = 1;

		bestTimes[0] = 180;
		bestTimes[1] = 180;
		bestTimes[2] = 180;

		highScores[0] = 0;
		highScores[1] = 0;
		highScores[2] = 0;

		hintsUsed[0] = 0;
		hintsUsed[1] = 0;
		hintsUsed[2] = 0;
		hintsUsed[3] = 0;

		unlockFlags[0] = 0;
		unlockFlags[1] = 0;
		unlockFlags[2] = 0;

		newHighScore = false;
		soundMuted = false;

		replayLevel = 0;
		tutorialStep = 2;

		tutorialSeen[0] = 0;
		tutorialSeen[1] = 0;
		tutorialSeen[2] = 0;
		tutorialSeen[3] = 0;
		soundOn = 1;

		paused = 0;
	}

	/**
	 * Called only while painting the loading screen, so key 21/22 remapping follows the flags last
	 * drawn there.
	 */
	static final void saveHudFlags() {
		savedHudFlags = hudFlags;
	}

	static final void drawLevelFrame(Graphics g) {
		// With a 40-pixel sprite on a 240-pixel screen this is 240 - 20 - 1 = 219, so the right
		// half-sprite ends one pixel from the edge.
		int rightX = BaseScreen.screenWidth - (Settings.spriteWidth >> 1) - 1;

		if ((hudFlags & 1) == 1) {
			GraphicsUtil.drawRegion(g, BaseScreen.images[16], 0, 0, Settings.spriteWidth >> 1, Settings.spriteHeight, 0, rightX, BaseScreen.screenHeight
					- Settings.spriteHeight - 1, 0);
		}

		if ((hudFlags & 2) == 2) {
			GraphicsUtil.drawRegion(g, BaseScreen.images[16], Settings.spriteWidth >> 1, 0, Settings.spriteWidth >> 1, Settings.spriteHeight, 0, 1,
					BaseScreen.screenHeight - Settings.spriteHeight - 1, 0);
		}
	}

	/**
	 * In state 0 it builds the scene for sceneId; unlisted ids fall back to InfoScene(7). Then it
	 * calls load once per frame: -2 keeps state 1 so the next frame loads again without
	 * rebuilding, and any id other than -1 ends this scene so that id is built next.
	 */
	private void updateScene() {
		if (sceneState == 0) {
			switch (sceneId) {
			case 0:
				scene = new TitleScreen();
				break;
			case 1:
				scene = new MenuScreen();
				break;
			case 13:
				scene = new PlayScene(13);
				break;
			case 11:
				scene = new PlayScene(11);
				break;
			case 14:
				scene = new PlayScene(14);
				break;
			case 12:
				scene = new PlayScene(12);
				break;
			case 6:
				scene = new PlayScene(6);
				break;
			case 5:
			case 16:
			case 17:
			case 18:
				scene = new MenuScreen();
				break;
			case 21:
				scene = new MenuScreen();
				break;
			case 2:
			case 3:
			case 4:
				scene = new ScoreScreen(sceneId);
				break;
			case 15:
				scene = new ScoreScene();
				break;
			case 19:
				scene = new InfoScene(19);
				break;
			case 20:
				scene = new InfoScene(20);
				break;
			case 8:
			case 9:
			case 10:
				scene = new ScrollScreen(sceneId);
				break;
			case 99:
				// save the record and leave the game
				saveRecord();
				midlet.quitGame();
				return;
			default:
				scene = new InfoScene(7);
				break;
			}
			scene.resetIndex(sceneId);
		}
		// -2: still loading, -1: ready to run, otherwise the id of the next scene
		int next;
		switch (next = scene.load()) {
		case -2:
			sceneState = 1;
			return;
		case -1:
			sceneState = 2;
			sceneId = -1;
			BaseScreen.resetSelection();
			return;
		default:
			sceneId = next;
			endScene();
			break;
		}
	}

	private static final void endScene() {
		scene.reset();
		sceneState = 0;
	}

	/**
	 * Each frame refreshes the screen size from the canvas. Any exception drops the rest of that
	 * frame, including updateInput and the frame count.
	 */
	public final void update() {
		try {
			// While suspended, this releases the player on every frame and turns soundOn off;
			// resuming does not set soundOn back.
			if (soundMuted) {
				MusicPlayer.releasePlayer();
				soundOn = 0;
			}
			BaseScreen.screenWidth = getScreenWidth();
			BaseScreen.screenHeight = getScreenHeight();
			switch (sceneState) {
			case 0:
			case 1:
				updateScene();
				break;
			case 2:
				scene.tick();
				sceneId = BaseScreen.nextScene;
				if (sceneId != -1) {
					// The scene is ended on the following frame, and paint draws nothing in state
					// 3.
					sceneState = 3;
				}
				break;
			case 3:
				endScene();
				break;
			}
			updateInput();
			BaseScreen.frameCount++;
		} catch (Exception e) {
		}
	}

	public final void paint(Graphics g) {
		switch (sceneState) {
		case 1:
			BaseScreen.drawLoading(g);
			saveHudFlags();
			drawLevelFrame(g);
			break;
		case 2:
			scene.paint(g);
			break;

		}
	}

	public final void handleKeyPressed(int keyCode, int repeatCount) {
		int key = 0;
		try {
			// getGameAction may throw for some codes; key then stays 0 and the raw code is used.
			key = canvas.getGameAction(keyCode);
		} catch (Exception e) {
		}

		if (key == 0) {
			key = keyCode;
		}

		if (key == -22) {
			key = 22;
		}
		if (key == -21) {
			key = 21;
		}
		BaseScreen.keyAction = -1;

		// the key map holds pairs of key code and action
		for (int i = 0; i < BaseScreen.keyCount; i++) {
			if (key == BaseScreen.keyMap[i << 1]) {
				BaseScreen.keyAction = BaseScreen.keyMap[(i << 1) + 1];
				break;
			}
		}

		// This check and the next run after the key map lookup, so when the matching HUD bit is
		// set they override any mapped action.
		if (key == 21) {
			if ((savedHudFlags & 2) == 2) {
				BaseScreen.keyAction = 9;
			}
		}

		if (key == 22) {
			if ((savedHudFlags & 1) == 1) {
				BaseScreen.keyAction = 10;
			}
		}

		// keyState 0 marks a press that no frame has seen yet, which updateInput turns into 3.
		BaseScreen.keyState = 0;
		BaseScreen.repeatTicks = 0;
		BaseScreen.repeatMode = 0;
		BaseScreen.heldAction = BaseScreen.keyAction;
	}

	public final void handleKeyReleased(int keyCode, int repeatCount) {
		// A release before any frame ran only sets keyState 1, so the action survives one tick and
		// updateInput clears it afterwards; a quick tap still reaches the scene once.
		if (BaseScreen.keyState == 3) {
			BaseScreen.keyAction = -1;
		} else {
			BaseScreen.keyState = 1;
		}


		BaseScreen.repeatTicks = 0;
		BaseScreen.repeatMode = 0;
		BaseScreen.heldAction = -1;
	}

	public static final void updateInput() {
		// Example: repeatMode 2 with repeatTicks 0 clears the action for one frame; from the next
		// frame on, heldAction is restored every frame.
		if (BaseScreen.repeatMode == 2) {
			if (BaseScreen.repeatTicks < 1) {
				BaseScreen.keyAction = -1;
			} else {
				BaseScreen.keyAction = BaseScreen.heldAction;
			}
			BaseScreen.repeatTicks++;
		}

		if (BaseScreen.keyState == 1) {
			BaseScreen.keyAction = -1;
		}
		// An action stays set across frames until the key is released.
		BaseScreen.keyState = 3;
	}

	public static final BaseScreen getScene() {
		return scene;
	}

	public static final void saveRecord() {
		byte[] data = new byte[300];
		BraveViaCanvas.getScene().restore(data);
		// restore reads the record into BaseScreen.saveData, which persist writes back, so the
		// quit marker 2 goes into the last of its 300 bytes.
		BaseScreen.saveData[299] = 2;
		BraveViaCanvas.getScene().persist(data);
	}

	public BraveViaCanvas(ItsBraveVia midlet) {
		super(midlet, 39, 38);
		// Stored statically so that updateScene can quit through it when scene 99 is requested.
		BraveViaCanvas.midlet = midlet;
		Platform.init(0);
	}

	public final void onStart() {
		// Defaults and scene state must be set before the canvas starts calling run.
		init();
		canvas.start(70, 1);
	}

	public final void onExit() {
		canvas.stop();
	}

	public final void onKeyPressed(int keyCode, int repeatCount) {
		handleKeyPressed(keyCode, repeatCount);
	}

	public final void onKeyReleased(int keyCode, int repeatCount) {
		handleKeyReleased(keyCode, repeatCount);
	}

	public final void onResume() {
		// Clearing soundMuted stops update from releasing the player each frame.
		paused = 1;
		soundMuted = false;
		canvas.resume();
	}

	public final void onSuspend() {
		paused = 1;
		soundMuted = true;
		canvas.pause();
	}

	public final void commandAction(Command c, Displayable d) {
		try {
			int type = c.getCommandType();
			// OK and BACK commands go through the key handler with key code -1, so they take the
			// path of a key with no game action.
			if (type == Command.OK) {
				handleKeyPressed(-1, Command.OK);
			}
			if (type == Command.BACK) {
				handleKeyPressed(-1, Command.BACK);
			}
		} catch (Exception e) {
		}
	}

	public final int getScreenWidth() {
		return canvas.getWidth();
	}

	public final int getScreenHeight() {
		return canvas.getHeight();
	}
}
