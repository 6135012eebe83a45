/*
 * Hosts a MIDP poker game on top of AppContext. The constructor builds a bitmap font from a glyph
 * table and shows a loading screen. initStage then loads strings, soft-key art, sounds, stored
 * preferences and game constants in five numbered stages. Player settings, records and
 * champion-table seats live in public static fields mirrored in a SettingsStore, and each setter
 * writes its key and saves at once. Incoming messages go through showScreenFor, which builds the
 * matching screen and points the loading screen's progress bar at it, while tick drives two
 * repeating timers and network processing. The store-backed methods use prefStore, which is only
 * assigned in stage 3, so they rely on that stage having run.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PokerApp extends AppContext {
	/**
	 * paintSoftKeys matches these exactly against the current left and right soft-key text to
	 * decide whether to draw the key graphics.
	 */
	public static String menuLabel = "Menu";
	public static String backLabel = "Back";
	public static String tableMenuLabel = "sm";
	public static String stacksLabel = "br";
	private long lastTickTime = 0L;
	/**
	 * Starts at 0, so the first tick always runs the long timer.
	 */
	private long lastSlowTickTime;
	/**
	 * Frame index into softKeySprite, which is cut into two columns and six rows of frames; the
	 * right key uses softKeyFrameRight instead.
	 */
	private int softKeyFrame = 0;
	private int softKeyFrameRight = 6;
	private LoadingScreen loadingScreen;
	private Preferences soundManager;
	private static ImageFont imageFont;
	public Constants gameData;
	public static int screenMode = 0;
	public static int tableCount = 0;
	public static String gameTitle;
	/**
	 * Fifteen slots, but loadStrings fills only indexes 0 to 11.
	 */
	public static String[] publicTexts = new String[15];
	public static final int[] fontColors = {0, 16711422};
	NicknameForm nicknameForm;
	private static SettingsStore prefStore;
	public static boolean nicknameNeeded = true;
	public static boolean musicEnabled = false;
	public static boolean championMode = false;
	public static boolean avatarChosen = false;
	public static int playerId = -1;
	public static String playerName = "player";
	public static int avatar = 0;
	public static int championIndex = 0;
	public static int[] championIds;
	public static int championPage = 0;
	/**
	 * These defaults hold until loadPreferences replaces them; bestRecord starts at -1 here but
	 * loads with default 2000 when its key is missing.
	 */
	public static int currentRecord = 2000;
	public static int bestRecord = -1;
	public static int[] bestHands = new int[5];
	public static int winGames = 0;
	public static int playedGames = 0;
	public static int winCount = 0;
	public static int coins = 0;
	/**
	 * One entry per seat, sized from Constants.limits[0]; -1 marks an empty seat, both as written
	 * by resetSeats and as loaded when a key is absent.
	 */
	public static int[] seatIds = new int[Constants.limits[0]];
	public static int[] seatStacks = new int[seatIds.length];
	public static int dealerPosition = 0;
	/**
	 * Each row is {x, y, width} of one glyph in the font image; the y values start at 0 and the
	 * constructor rewrites x and y into row-relative positions.
	 */
	private int[][] fontGlyphs = { { 0, 0, 1 }, { 0, 0, 1 }, { 1, 0, 3 }, { 4, 0, 5 }, { 9, 0, 5 }, { 14, 0, 6 },
			{ 20, 0, 5 }, { 25, 0, 1 }, { 26, 0, 3 }, { 29, 0, 3 }, { 32, 0, 5 }, { 37, 0, 7 }, { 44, 0, 2 },
			{ 46, 0, 3 }, { 49, 0, 1 }, { 50, 0, 3 }, { 53, 0, 5 }, { 58, 0, 3 }, { 61, 0, 5 }, { 66, 0, 5 },
			{ 71, 0, 6 }, { 77, 0, 5 }, { 82, 0, 5 }, { 87, 0, 5 }, { 92, 0, 5 }, { 97, 0, 5 }, { 102, 0, 1 },
			{ 103, 0, 2 }, { 105, 0, 4 }, { 109, 0, 4 }, { 113, 0, 9 }, { 122, 0, 6 }, { 128, 0, 9 }, { 137, 0, 7 },
			{ 144, 0, 5 }, { 149, 0, 5 }, { 154, 0, 5 }, { 159, 0, 5 }, { 164, 0, 4 }, { 168, 0, 6 }, { 174, 0, 5 },
			{ 179, 0, 1 }, { 180, 0, 4 }, { 184, 0, 6 }, { 190, 0, 5 }, { 195, 0, 7 }, { 202, 0, 5 }, { 207, 0, 6 },
			{ 213, 0, 5 }, { 218, 0, 6 }, { 224, 0, 5 }, { 229, 0, 5 }, { 234, 0, 5 }, { 239, 0, 5 }, { 244, 0, 7 },
			{ 251, 0, 9 }, { 260, 0, 7 }, { 267, 0, 7 }, { 274, 0, 6 }, { 280, 0, 2 }, { 282, 0, 3 }, { 285, 0, 2 },
			{ 287, 0, 5 }, { 292, 0, 6 }, { 298, 0, 2 }, { 300, 0, 4 }, { 304, 0, 4 }, { 308, 0, 4 }, { 312, 0, 4 },
			{ 316, 0, 4 }, { 320, 0, 4 }, { 324, 0, 4 }, { 328, 0, 4 }, { 332, 0, 1 }, { 333, 0, 2 }, { 335, 0, 4 },
			{ 339, 0, 1 }, { 340, 0, 7 }, { 347, 0, 4 }, { 351, 0, 4 }, { 355, 0, 4 }, { 359, 0, 4 }, { 363, 0, 4 },
			{ 367, 0, 4 }, { 371, 0, 4 }, { 375, 0, 4 }, { 379, 0, 5 }, { 384, 0, 7 }, { 391, 0, 5 }, { 396, 0, 5 },
			{ 401, 0, 5 }, { 406, 0, 3 }, { 409, 0, 1 }, { 410, 0, 3 }, { 413, 0, 5 }, { 418, 0, 5 }, { 423, 0, 1 },
			{ 424, 0, 5 }, { 429, 0, 5 }, { 434, 0, 6 }, { 440, 0, 5 }, { 445, 0, 1 }, { 446, 0, 5 }, { 451, 0, 3 },
			{ 454, 0, 7 }, { 461, 0, 4 }, { 465, 0, 6 }, { 471, 0, 5 }, { 476, 0, 7 }, { 483, 0, 3 }, { 486, 0, 3 },
			{ 489, 0, 5 }, { 494, 0, 3 }, { 497, 0, 3 }, { 500, 0, 2 }, { 502, 0, 5 }, { 507, 0, 1 }, { 508, 0, 2 },
			{ 510, 0, 7 }, { 517, 0, 6 }, { 523, 0, 8 }, { 531, 0, 7 }, { 538, 0, 9 }, { 547, 0, 4 }, { 551, 0, 5 },
			{ 556, 0, 5 }, { 561, 0, 5 }, { 566, 0, 5 }, { 571, 0, 5 }, { 576, 0, 4 }, { 580, 0, 8 }, { 588, 0, 5 },
			{ 593, 0, 4 }, { 597, 0, 4 }, { 601, 0, 4 }, { 605, 0, 4 }, { 609, 0, 3 }, { 612, 0, 3 }, { 615, 0, 3 },
			{ 618, 0, 3 }, { 621, 0, 6 }, { 627, 0, 5 }, { 632, 0, 5 }, { 637, 0, 5 }, { 642, 0, 5 }, { 647, 0, 5 },
			{ 652, 0, 5 }, { 657, 0, 5 }, { 662, 0, 7 }, { 669, 0, 5 }, { 674, 0, 5 }, { 679, 0, 5 }, { 684, 0, 5 },
			{ 689, 0, 5 }, { 694, 0, 4 }, { 698, 0, 5 }, { 703, 0, 4 }, { 707, 0, 4 }, { 711, 0, 4 }, { 715, 0, 4 },
			{ 719, 0, 4 }, { 723, 0, 4 }, { 727, 0, 7 }, { 734, 0, 4 }, { 738, 0, 4 }, { 742, 0, 4 }, { 746, 0, 4 },
			{ 750, 0, 4 }, { 754, 0, 2 }, { 756, 0, 2 }, { 758, 0, 3 }, { 761, 0, 3 }, { 764, 0, 4 }, { 768, 0, 4 },
			{ 772, 0, 4 }, { 776, 0, 4 }, { 780, 0, 4 }, { 784, 0, 4 }, { 788, 0, 4 }, { 792, 0, 5 }, { 797, 0, 4 },
			{ 801, 0, 4 }, { 805, 0, 4 }, { 809, 0, 4 }, { 813, 0, 5 }, { 818, 0, 4 }, { 822, 0, 5 } };
	public MenuView menuView;
	private Sprite softKeySprite;
	private Image softKeyBoard;
	public static String[] musicFiles = { "/big.mid", "/follow.mid", "/pass.mid" };
	public static int centerOffset;
	public static int fontHeight;
	public static int fontLineHeight;
	public static int textSpacing;
	/**
	 * Key under which the trial counter is stored; trialCount mirrors the stored value so
	 * updateTrialCount writes only on change.
	 */
	private static String trialCountKey = "trial count";
	private static int trialCount = 0;

	public PokerApp(BaseMidlet midlet) {
		super(midlet);

		// make glyph x offsets relative to the first glyph of each row of 20, rows are 11 pixels high
		for(int i = this.fontGlyphs.length - 1; i >= 0; --i) {
			// The loop runs backwards because each row's first entry is also the value being
			// subtracted. That entry is reached last, after the rest of its row has used its
			// original x, and then becomes 0. For example, index 21 has x 77 and its row starts at
			// index 20 with x 71, so it becomes x 6, y 11.
			this.fontGlyphs[i][0] -= this.fontGlyphs[i / 20 * 20][0];
			this.fontGlyphs[i][1] = i / 20 * 11;
		}

		imageFont = new ImageFont(this.midlet.settings);
		textSpacing = 2;

		// Exceptions in font setup are swallowed and construction continues.
		try {
			imageFont.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		} catch (Exception e) {
			;
		}

		// Measured before loadGlyphs and setStyle, with 2 pixels added, so it can differ from
		// fontLineHeight, which is read after them.
		fontHeight = imageFont.getHeight() + 2;

		try {
			// The row height of 11 matches the y values computed above; if loading fails, the
			// exception is ignored and the font stays as set up so far.
			imageFont.loadGlyphs("/image_font.png", this.fontGlyphs, 11, fontColors[0], fontColors[1]);
			imageFont.colors = fontColors[1];
			imageFont.setSpacing(1);
		} catch (Exception e) {
			;
		}

		getImageFont().setStyle(1);
		fontLineHeight = imageFont.getHeight();
		this.soundManager = this.midlet.getStorage();
		// Sends a Splash message with this object as the third argument; showScreenFor handles
		// that type by adding the splash screen.
		NetworkSender.request(Message.of("Splash"), null, this);
		this.setFullScreenMode(true);
		this.menuView = new MenuView();
		this.loadingScreen = new LoadingScreen();
		// The loading screen is registered first; tick shows it again when no other screen is in
		// state 3 to 5 and it is not itself in state 4 or 5.
		super.addScreen(this.loadingScreen);
		super.backgroundColor = 13019190;
	}

	/**
	 * Full-screen progress display: paint polls the listener for a percentage and draws a bar
	 * filled from the bottom up with a blinking label, and onShow sizes the menu view and sets
	 * centerOffset.
	 */
	private final class LoadingScreen extends BaseScreen {
		private Sprite background;
		private Image loadingText;
		private Image loadingBar;
		public LobbyListener listener;
		private int frame = 0;
		private int frameMax = 6;
		private Sprite lightSprite;

		LoadingScreen() {
			super("Loading");
			try {
				Image image = Image.createImage("/bg_02.png");
				// The background image holds two frames stacked vertically, and the light image
				// holds three.
				this.background = new Sprite(image, image.getWidth(), image.getHeight() / 2);
				this.loadingText = Image.createImage("/loading_02.png");
				this.loadingBar = Image.createImage("/loading_01.png");
				image = Image.createImage("/light.png");
				this.lightSprite = new Sprite(image, image.getWidth(), image.getHeight() / 3);
				MainMenuScreen.resetScroll(this.lightSprite);
			} catch (Exception e) {

			}

		}

		public final void onShow() {
			PokerApp.this.menuView.setSize(this.getWidth(), this.getAvailableHeight());
			// Difference between 320 and the usable height; with 300 usable pixels it is 20.
			PokerApp.centerOffset = 320 - this.getAvailableHeight();
		}

		public final void paint(Graphics g) {
			MainMenuScreen.paintTiledBackground(g, this.background, this.getWidth(), this.getAvailableHeight());
			MainMenuScreen.paintScrolling(g, this.lightSprite, this.getWidth(), this.getAvailableHeight() - this.lightSprite.getHeight() - 4);
			MainMenuScreen.paintScrolling(g, this.lightSprite, this.getWidth(), 4);
			int progress = 0;
			// Without a listener the bar is drawn empty. The listener is dropped once it reports
			// 100 or more, or once it is a BaseScreen whose state is above 3, after which later
			// paints show progress 0.
			if (this.listener != null) {
				progress = this.listener.getProgress();
				if (progress >= 100) {
					this.listener = null;
				} else if (this.listener instanceof BaseScreen && ((BaseScreen)this.listener).state > 3) {
					this.listener = null;
				}
			}

			this.paintProgress(g, progress);
		}

		/**
		 * The bar image holds an empty bar in its left half and a full bar in its right half. The
		 * empty half is drawn centred with its bottom at mid-screen, then the full half is drawn
		 * in the same place through a clip covering only the bottom progress percent. With a
		 * 40-pixel bar and progress 50, the clip spans the 20 pixels above mid-screen, so the
		 * lower half shows full.
		 */
		public final void paintProgress(Graphics g, int progress) {
			g.drawRegion(this.loadingBar, 0, 0, this.loadingBar.getWidth() / 2, this.loadingBar.getHeight(), Sprite.TRANS_NONE, (this.getWidth() - this.loadingBar.getWidth() / 2) / 2, this.getAvailableHeight() / 2 - this.loadingBar.getHeight(), 20);
			// The label shows while frame is at most 3; frame climbs to 6, is reset to 0 and
			// incremented to 1, so after the first cycle the label is drawn on three paints out of
			// every six.
			if(this.frame <= this.frameMax / 2) {
				g.drawImage(this.loadingText, (this.getWidth() - this.loadingText.getWidth()) / 2, this.getAvailableHeight() / 2 + this.loadingText.getHeight(), 20);
			} else if(this.frame == this.frameMax) {
				this.frame = 0;
			}

			++this.frame;
			g.setClip((this.getWidth() - this.loadingBar.getWidth() / 2) / 2, this.getAvailableHeight() / 2 - this.loadingBar.getHeight() * progress / 100, this.loadingBar.getWidth() / 2, this.loadingBar.getHeight() * progress / 100);
			g.drawRegion(this.loadingBar, this.loadingBar.getWidth() / 2, 0, this.loadingBar.getWidth() / 2, this.loadingBar.getHeight(), Sprite.TRANS_NONE, (this.getWidth() - this.loadingBar.getWidth() / 2) / 2, this.getAvailableHeight() / 2 - this.loadingBar.getHeight(), 20);
			// Restores the clip to the whole usable area so later drawing is not cut to the bar.
			g.setClip(0, 0, this.getWidth(), this.getAvailableHeight());
		}

		/**
		 * Empty because the animation advances inside paintProgress.
		 */
		public final void update() {
		}
	}

	/**
	 * Loads one resource group per stage number, 0 to 4; other numbers do nothing. Failures while
	 * loading the soft-key images are ignored, leaving those fields null.
	 */
	public final void initStage(int stage) {
		if(stage == 0) {
			this.loadStrings();
		} else if(stage == 1) {
			try {
				Image image = Image.createImage("/soft_key.png");
				this.softKeySprite = new Sprite(image, image.getWidth() / 2, image.getHeight() / 6);
				this.softKeyBoard = Image.createImage("/soft_key_board.png");
			} catch (Exception e) {
				;
			}
		} else if(stage == 2) {
			// Fetches the storage object again before loading every file in musicFiles.
			this.soundManager = this.midlet.getStorage();

			for(int i = 0; i < musicFiles.length; ++i) {
				this.loadSound(musicFiles[i]);
			}
		} else if(stage == 3) {
			// prefStore must be set here before loadPreferences and the setters below can use it.
			prefStore = SettingsStore.getInstance();
			this.loadPreferences();
		} else if(stage == 4) {
			// gameData stays null until this stage; getPlayerId calls getClass on it for screen
			// modes 0 and 1.
			this.gameData = new Constants(this.midlet.settings);
		}

	}

	public final int getScreenMode() {
		return screenMode;
	}

	public final void setScreenMode(int mode) {
		screenMode = mode;
	}

	/**
	 * Reads two string tables through the same ConfigStore: round names from -content, then
	 * titles, form texts and labels from -label. An IOException on open is ignored, and the reads
	 * go ahead regardless.
	 */
	public final void loadStrings() {
		ConfigStore config = this.midlet.settings;

		try {
			config.open("-content");
		} catch (IOException e) {
			;
		}

		// Keys are GSH followed by the index, so GSH0, GSH1 and so on for each slot of roundNames.
		for(int i = 0; i < PokerTableScreen.roundNames.length; ++i) {
			PokerTableScreen.roundNames[i] = localize(config.read(new StringBuffer().append("GSH").append(i).toString()));
		}

		config.close();

		try {
			// Opened through midlet.settings, the same object held in config, so the reads below
			// come from the -label table.
			this.midlet.settings.open("-label");
		} catch (IOException e) {
			;
		}

		gameTitle = localize(config.read("NLS"));
		NicknameForm.titleText = config.read("NFT");
		NicknameForm.labelText = config.read("NFL");
		NicknameForm.buttonText = config.read("NFB");
		NicknameForm.emptyNameText = config.read("NFE");
		NicknameForm.longNameText = config.read("NFE1");
		NicknameForm.badNameText = config.read("NFE2");

		// Only PUB0 to PUB11 are read.
		for(int i = 0; i < 12; ++i) {
			publicTexts[i] = localize(config.read(new StringBuffer().append("PUB").append(i).toString()));
		}

		AvatarScreen.titleText = localize(config.read("SAL"));
		MainMenuScreen.aboutText = localize(config.read("ABT"));
		MainMenuScreen.resetText = localize(config.read("RTG"));
		PokerLobbyScreen.blindsLabel = localize(config.read("BLD"));
		AvatarScreen.hintText = localize(config.read("P5K"));
		config.close();
	}

	/**
	 * Returns its argument unchanged; the read strings pass through it before being stored.
	 */
	public static final String localize(String src0) {
		return src0;
	}

	/**
	 * Flags are stored as ints, and any nonzero stored value reads as true; a missing key is
	 * written as 1 or 0 from the default.
	 */
	private boolean readFlag(String key, boolean def) {
		int value = this.readInt(key, def ? 1 : 0);
		return value != 0;
	}

	/**
	 * Integer.MIN_VALUE from getInt marks a missing key, so the default is written back and saved
	 * for later reads. Any exception leaves the default as the result.
	 */
	private int readInt(String key, int def) {
		int value = def;

		try {
			int cached;
			if ((cached = prefStore.getInt(key)) != Integer.MIN_VALUE) {
				value = cached;
			} else {
				prefStore.putInt(key, def);
				prefStore.save();
			}
		} catch (Exception ignore) {
		}

		return value;
	}

	/**
	 * Decodes the stored bytes as UTF-8. Unlike readInt it never writes the default; any exception
	 * simply returns def.
	 */
	private String readString(String key, String def) {
		String value = def;

		try {
			value = new String(prefStore.getBytes(key), "UTF-8");
		} catch (Exception ignore) {
		}

		return value;
	}

	/**
	 * Copies the stored settings into the static fields, and each readInt or readFlag writes its
	 * default back when the key is absent. The ivo value is read but not kept in any field.
	 */
	public final void loadPreferences() {
		try {
			// A missing counter is stored and loaded as -1.
			trialCount = this.readInt(trialCountKey, -1);
			// The trial goes on from the stored count, so a new start gives no new trial.
			BillingScreen.tickCount = trialCount;
		} catch (Exception e) {
			;
		}

		nicknameNeeded = this.readFlag("ing", true);
		musicEnabled = this.readFlag("iso", false);
		this.readFlag("ivo", false);
		championMode = this.readFlag("ics", false);
		avatarChosen = this.readFlag("isa", false);
		playerId = this.readInt("ui", 0);
		playerName = this.readString("nn", "Player");
		avatar = this.readInt("ai", 0);
		championIndex = this.readInt("cri", 0);
		// Missing records default to 2000 for both the current and the best record.
		currentRecord = this.readInt("cbr", 2000);
		bestRecord = this.readInt("bbr", 2000);

		// Keys bhc0 to bhc4 hold the five best-hand cards, -1 when absent.
		for(int i = 0; i < 5; ++i) {
			bestHands[i] = this.readInt(new StringBuffer().append("bhc").append(i).toString(), -1);
		}

		winGames = this.readInt("wgc", 0);
		playedGames = this.readInt("pgc", 0);
		winCount = this.readInt("wcc", 0);
		coins = this.readInt("cub", 0);

		// Keys cos and csb with the seat index cover every seat in seatIds, -1 when absent.
		for(int i = 0; i < seatIds.length; ++i) {
			seatIds[i] = this.readInt(new StringBuffer().append("cos").append(i).toString(), -1);
			seatStacks[i] = this.readInt(new StringBuffer().append("csb").append(i).toString(), -1);
		}

		dealerPosition = this.readInt("cdp", 0);
	}

	/**
	 * Each setter updates its static field, writes the same key loadPreferences reads and saves at
	 * once.
	 */
	public final void setNicknameNeeded(boolean flag) {
		nicknameNeeded = flag;
		prefStore.putInt("ing", flag ? 1 : 0);
		prefStore.save();
	}

	public final void setMusicEnabled(boolean flag) {
		musicEnabled = flag;
		prefStore.putInt("iso", flag ? 1 : 0);
		prefStore.save();
	}

	/**
	 * Only persisted; no field holds this value in memory.
	 */
	public final void setVibrationEnabled(boolean flag) {
		prefStore.putInt("ivo", flag ? 1 : 0);
		prefStore.save();
	}

	public final void setChampionMode(boolean flag) {
		championMode = flag;
		prefStore.putInt("ics", flag ? 1 : 0);
		prefStore.save();
	}

	public final void setAvatar(int choice) {
		avatar = choice;
		prefStore.putInt("ai", choice);
		prefStore.save();
	}

	public final void setAvatarChosen(boolean flag) {
		avatarChosen = flag;
		prefStore.putInt("isa", flag ? 1 : 0);
		prefStore.save();
	}

	public final void setPlayerId(int id) {
		playerId = id;
		prefStore.putInt("ui", id);
		prefStore.save();
	}

	public final void setPlayerName(String name) {
		playerName = name;
		prefStore.putString("nn", name);
		prefStore.save();
	}

	public static final int getTrialCount() {
		return trialCount;
	}

	/**
	 * Persists BillingScreen.tickCount when it differs from the last stored value, so repeated
	 * calls without a change cost no store write. A failed write is ignored, but trialCount is
	 * already updated, so no new write is tried until the count changes again.
	 */
	public static final void updateTrialCount() {

		if(trialCount != BillingScreen.tickCount) {
			trialCount = BillingScreen.tickCount;

			try {
				prefStore.putInt(trialCountKey, trialCount);
				prefStore.save();
			} catch (Exception e) {
				;
			}
		}

	}

	/**
	 * Leaves champion mode and clears coins, seats and dealer, each saved by its own setter, then
	 * stores the new champion index.
	 */
	public final void resetChampion(int index) {
		setChampionMode(false);
		this.setCoins(0);
		this.resetSeats(null, null);
		this.setDealerPosition(0);
		championIndex = index;
		prefStore.putInt("cri", championIndex);
		prefStore.save();
	}

	/**
	 * Packs 3 + n fields for n champion ids: the champion index, n + 1, each id, then playerId.
	 * With index 1, ids {5, 9} and playerId 42, the fields are 1, 3, 5, 9, 42. championIds must
	 * already be set, as buildChampionList does.
	 */
	public final Message buildJoinRequest() {
		byte[][] joinParams;
		(joinParams = new byte[3 + championIds.length][0])[0] = String.valueOf(championIndex).getBytes();
		joinParams[1] = String.valueOf(championIds.length + 1).getBytes();

		for(int i = 0; i < championIds.length; ++i) {
			joinParams[i + 2] = String.valueOf(championIds[i]).getBytes();
		}

		joinParams[joinParams.length - 1] = String.valueOf(playerId).getBytes();
		return new Message(2, "Request Join Champion Table", Message.packFields(joinParams), new String[]{"pokerTable"});
	}

	/**
	 * In champion mode, counts seats whose id is above 0, copies that many leading entries of
	 * seatIds into championIds and returns true; otherwise it leaves championIds unchanged and
	 * returns false.
	 */
	public final boolean buildChampionList() {
		if(championMode) {
			int count = 0;

			for(int i = 0; i < seatIds.length; ++i) {
				if(seatIds[i] > 0) {
					++count;
				}
			}

			championIds = null;
			championIds = new int[count];
			System.arraycopy(seatIds, 0, championIds, 0, count);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Saves the current record and raises the best record only when it is strictly exceeded; both
	 * writes share one save.
	 */
	public final void setCurrentRecord(int record) {
		currentRecord = record;
		prefStore.putInt("cbr", currentRecord);
		if(currentRecord > bestRecord) {
			bestRecord = currentRecord;
			prefStore.putInt("bbr", bestRecord);
		}

		prefStore.save();
	}

	/**
	 * Sorts both the new cards and the stored best cards, evaluates each and replaces the stored
	 * five only when the new hand scores strictly higher. bestHands takes the sorted result even
	 * when it is not beaten, though nothing is saved then.
	 */
	public final void updateBestHands(int[] hands) {
		int[] sorted = HandEvaluator.sortCards(hands);
		bestHands = HandEvaluator.sortCards(bestHands);
		int[] best;
		if(HandEvaluator.handValue(best = HandEvaluator.bestHand(sorted, 8), false) > HandEvaluator.handValue(HandEvaluator.bestHand(bestHands, 8), false)) {
			// the stored five cards start after the first entry of the evaluated hand
			for(int i = 0; i < 5; ++i) {
				bestHands[i] = best[i + 1];
				prefStore.putInt(new StringBuffer().append("bhc").append(i).toString(), bestHands[i]);
			}

			prefStore.save();
		}
	}

	/**
	 * Counts a played game and, if won, a win; both counters are saved together.
	 */
	public final void recordGame(boolean win) {
		++playedGames;
		if(win) {
			++winGames;
		}

		prefStore.putInt("pgc", playedGames);
		prefStore.putInt("wgc", winGames);
		prefStore.save();
	}

	/**
	 * A cleared round counts a win; otherwise the champion run ends, with coins and seats cleared.
	 */
	public final void onRoundEnd(boolean cleared) {
		if(cleared) {
			++winCount;
			prefStore.putInt("wcc", winCount);
			prefStore.save();
		} else {
			this.setChampionMode(false);
			this.setCoins(0);
			this.resetSeats(null, null);
		}
	}

	public final void setCoins(int value) {
		coins = value;
		prefStore.putInt("cub", coins);
		prefStore.save();
	}

	/**
	 * Clears every seat to -1, copies the given ids and stacks from index 0, then writes all seats
	 * and saves once.
	 */
	public final void resetSeats(int[] ids, int[] stacks) {
		int i;
		for(i = 0; i < seatIds.length; ++i) {
			seatIds[i] = -1;
			seatStacks[i] = -1;
		}

		if(ids != null && stacks != null) {
			// Seats are cleared first, so seats past ids.length stay -1. ids longer than
			// seatIds, or stacks shorter than ids, throws. If either array is null, every seat
			// is cleared.
			for(i = 0; i < ids.length; ++i) {
				seatIds[i] = ids[i];
				seatStacks[i] = stacks[i];
			}
		}

		for(i = 0; i < seatIds.length; ++i) {
			prefStore.putInt(new StringBuffer().append("cos").append(i).toString(), seatIds[i]);
			prefStore.putInt(new StringBuffer().append("csb").append(i).toString(), seatStacks[i]);
		}

		prefStore.save();
	}

	public final void setDealerPosition(int position) {
		dealerPosition = position;
		prefStore.putInt("cdp", dealerPosition);
		prefStore.save();
	}

	/**
	 * Setting winCount to -1 before onRoundEnd(true) leaves it at 0 after the increment and stores
	 * that 0 through the same path.
	 */
	public final void resetForNewGame() {
		this.setDealerPosition(0);
		this.resetChampion(0);
		winCount = -1;
		this.onRoundEnd(true);
	}

	public final void resetChampionRecords() {
		// The best record is forced back to 2000 even if it was higher, because setCurrentRecord
		// only raises it.
		this.setCurrentRecord(2000);
		bestRecord = currentRecord;
		prefStore.putInt("bbr", bestRecord);
		prefStore.save();

		for(int i = 0; i < 5; ++i) {
			bestHands[i] = -1;
			prefStore.putInt(new StringBuffer().append("bhc").append(i).toString(), bestHands[i]);
		}

		prefStore.save();
		winGames = 0;
		// playedGames at -1 plus recordGame(false) yields 0 and saves both counters.
		playedGames = -1;
		this.recordGame(false);
	}

	/**
	 * Runs both reset paths, then restores each profile setting to the same value loadPreferences
	 * uses for a missing key.
	 */
	public final void resetAllSettings() {
		this.resetForNewGame();
		this.resetChampionRecords();
		this.setNicknameNeeded(true);
		this.setAvatarChosen(false);
		this.setMusicEnabled(false);
		this.setVibrationEnabled(false);
		this.setPlayerId(0);
		this.setAvatar(0);
		this.setPlayerName("Player");
	}


	public final MainMenuScreen getMainMenu() {
		return (MainMenuScreen)getScreen("MainMenu");
	}

	public static final ImageFont getImageFont() {
		return imageFont;
	}

	/**
	 * Requests and responses both go through showScreenFor.
	 */
	public final void onRequest(Message msg) {
		this.showScreenFor(msg);
	}

	public final void onResponse(Message msg) {
		this.showScreenFor(msg);
	}

	/**
	 * Dispatches on msg.type. Screen branches create the screen, mark it active and visible,
	 * register it, make it the loading screen's progress listener and show it. Nickname Form opens
	 * a form instead, and while nicknameForm is set showNotify and hideNotify are skipped; Select
	 * Avatar clears it. Types that match no branch do nothing.
	 */
	public final void showScreenFor(Message msg) {
		if("Splash".equals(msg.type)) {
			// The splash carries a follow-up MainMenu message whose body is the text 1.
			SplashScreen screen = new SplashScreen(new Message(2, "MainMenu", String.valueOf(1).getBytes(), null));
			screen.active = true;
			screen.visible = true;
			super.addScreen(screen);
			this.loadingScreen.listener = screen;
			super.showScreen(screen.name);
		} else if("MainMenu".equals(msg.type)) {
			MainMenuScreen screen;
			(screen = new MainMenuScreen()).active = true;
			screen.visible = true;
			super.addScreen(screen);
			this.loadingScreen.listener = screen;
			super.showScreen(screen.name);
		} else if("Nickname Form".equals(msg.type)) {
			NicknameForm.opened = true;
			this.nicknameForm = new NicknameForm(this, this.midlet, getScreen("MainMenu"));
		} else if("Select Avatar".equals(msg.type)) {
			this.nicknameForm = null;
			AvatarScreen screen;
			(screen = new AvatarScreen()).active = true;
			screen.visible = true;
			super.addScreen(screen);
			this.loadingScreen.listener = screen;
			super.showScreen(screen.name);
		} else if("Champion".equals(msg.type)) {
			ChampionScreen screen;
			(screen = new ChampionScreen()).active = true;
			screen.visible = true;
			super.addScreen(screen);
			this.loadingScreen.listener = screen;
			super.showScreen(screen.name);
		} else if(!"Get Poker Lobby List".equals(msg.type) && !"Get Poker Lobby Info".equals(msg.type)) {
			if("Start Poker Table".equals(msg.type)) {
				// The table id is read from the body before the message is closed.
				int tableId = msg.readInt();
				msg.close();
				PokerTableScreen screen;
				(screen = new PokerTableScreen(tableId)).active = true;
				screen.visible = true;
				// Table screens are also marked hidden, and the transition is finished at once.
				screen.hidden = true;
				super.addScreen(screen);
				this.loadingScreen.listener = screen;
				super.showScreen(screen.name);
				super.finishTransition();
			} else if(msg.type.equals(BillingScreen.billingTitle)) {
				BillingScreen screen;
				(screen = new BillingScreen()).active = true;
				screen.visible = true;
				super.addScreen(screen);
				this.loadingScreen.listener = screen;
				super.showScreen(screen.name);
			}
		} else {
			PokerLobbyScreen screen = null;
			// Only the two lobby types reach this branch, so screen is always assigned: mode 0 for
			// the list request and 1 for the info request.
			if("Get Poker Lobby List".equals(msg.type)) {
				screen = new PokerLobbyScreen(0, msg);
			} else if("Get Poker Lobby Info".equals(msg.type)) {
				screen = new PokerLobbyScreen(1, msg);
			}

			screen.active = true;
			screen.visible = true;
			super.addScreen(screen);
			this.loadingScreen.listener = screen;
			super.showScreen(screen.name);
		}

	}

	/**
	 * Soft keys are drawn over the screens except while the loading screen is in state 4 or 5.
	 */
	public final void paintScreens(Graphics g) {
		super.paintScreens(g);
		if(this.loadingScreen != null && this.loadingScreen.state != 5 && this.loadingScreen.state != 4) {
			this.paintSoftKeys(g);
		}

	}

	/**
	 * Draws the left board and key only when the -6 label is exactly menuLabel, and the right ones
	 * only when the -7 label is exactly backLabel. Each board's top edge sits a third of its
	 * height above the bottom of the screen, so only its top third shows, and the key sprite is
	 * centred on it 2 pixels above the bottom.
	 */
	public final void paintSoftKeys(Graphics g) {
		if(this.getSoftKeyLabel(-6) != null && !this.getSoftKeyLabel(-6).equals("") && menuLabel.equals(this.getSoftKeyLabel(-6))) {
			g.drawImage(this.softKeyBoard, 0, this.getHeight() - this.softKeyBoard.getHeight() / 3, 20);
			this.softKeySprite.setFrame(this.softKeyFrame);
			this.softKeySprite.setPosition((this.softKeyBoard.getWidth() - this.softKeySprite.getWidth()) / 2, this.getHeight() - this.softKeySprite.getHeight() - 2);
			this.softKeySprite.paint(g);
		}

		if(this.getSoftKeyLabel(-7) != null && !this.getSoftKeyLabel(-7).equals("") && backLabel.equals(this.getSoftKeyLabel(-7))) {
			g.drawImage(this.softKeyBoard, this.getWidth() - this.softKeyBoard.getWidth(), this.getHeight() - this.softKeyBoard.getHeight() / 3, 20);
			this.softKeySprite.setFrame(this.softKeyFrameRight);
			this.softKeySprite.setPosition(this.getWidth() - this.softKeyBoard.getWidth() + (this.softKeyBoard.getWidth() - this.softKeySprite.getWidth()) / 2, this.getHeight() - this.softKeySprite.getHeight() - 2);
			this.softKeySprite.paint(g);
		}

	}

	/**
	 * The long timer fires every 75000 ms. When it does, lastTickTime is moved 12000 ms earlier,
	 * so the 9000 ms short timer fires on the next tick. Network work is processed on every tick.
	 */
	public final void tick() {
		super.tick();
		if(this.noScreenShown() && this.loadingScreen.state != 5 && this.loadingScreen.state != 4) {
			super.showScreen(this.loadingScreen.name);
		}

		if(System.currentTimeMillis() - this.lastSlowTickTime >= 75000L) {
			this.lastSlowTickTime = System.currentTimeMillis();
			AppContext.onLongTimer();
			this.lastTickTime -= 12000L;
		} else if(System.currentTimeMillis() - this.lastTickTime >= 9000L) {
			this.lastTickTime = System.currentTimeMillis();
			AppContext.onShortTimer();
		}

		NetworkSender.process();
	}

	/**
	 * Modes 0 and 1 report 0 instead of the stored id.
	 */
	public final int getPlayerId() {
		if(screenMode != 0 && screenMode != 1) {
			return playerId;
		} else {
			this.gameData.getClass();
			return 0;
		}
	}

	/**
	 * Each row from getScreenStates holds a name and a numeric state. Finding another screen in
	 * state 3 to 5 returns false and, if the loading screen is then in state 4 or 5, closes it,
	 * ignoring failures. Otherwise it returns true.
	 */
	public final boolean noScreenShown() {
		String[][] states = this.getScreenStates();

		for(int i = 0; i < states.length; ++i) {
			if(states[i][0] != null && !states[i][0].equals(this.loadingScreen.name) && Integer.parseInt(states[i][1]) >= 3 && Integer.parseInt(states[i][1]) <= 5) {
				try {
					if(this.loadingScreen.state == 5 || this.loadingScreen.state == 4) {
						this.closeScreen(this.loadingScreen.name);
					}
				} catch (Exception e) {
					;
				}

				return false;
			}
		}

		return true;
	}

	/**
	 * Applies each search term in order, replacing its first occurrence repeatedly until none
	 * remain, so later terms also see earlier replacements. With orig a-b-c, search {-} and
	 * replacement {+}, it returns a+b+c. An empty orig gets no passes and comes back unchanged.
	 * replacement needs at least as many entries as search.
	 */
	public static final String replaceAll(String orig, String[] search, String[] replacement) {
		String result = orig;

		for(int i = 0; i < search.length; ++i) {
			// bounded by the original length so a replacement containing the search text cannot loop forever
			for(int pass = 0; pass < orig.length(); ++pass) {
				int index;
				if((index = result.indexOf(search[i])) < 0) {
					break;
				}

				result = new StringBuffer().append(result.substring(0, index)).append(replacement[i]).append(result.substring(index + search[i].length(), result.length())).toString();
			}
		}

		return result;
	}

	/**
	 * Loads through the storage object fetched in the constructor or in stage 2.
	 */
	public final void loadSound(String file) {
		this.soundManager.load(file);
	}

	/**
	 * Passes the current musicEnabled value and 100 along with the count on every call.
	 */
	public final void playSound(String file, int count) {
		if(file != null) {
			// A null file is ignored.
			this.soundManager.play(file, musicEnabled, 100, count);
		}
	}

	public final void playSound(String file) {
		this.playSound(file, 1);
	}

	/**
	 * While a nickname form is open, the base show and hide handling is skipped.
	 */
	public final void showNotify() {
		if(this.nicknameForm == null) {
			super.showNotify();
		}

	}

	public final void hideNotify() {
		if(this.nicknameForm == null) {
			super.hideNotify();
		}

	}
}
