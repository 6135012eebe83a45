/*
 * Shows a poker lobby in one of two layouts picked by the mode argument: mode 0 lists rooms two to
 * a floor row and scrolls vertically, mode 1 lists tables side by side and scrolls horizontally.
 * The constructor decodes the room or table list from the message. onShow then loads images and
 * computes tile layouts in steps that getProgress reports as 0 to 100, and it must finish before
 * update, paint or onKey use those images. update advances a fixed-point scroll animation and a
 * frame counter that paint uses for blinking. onKey moves the selection, starts the scroll toward
 * it and sends join or info requests through PageRouter, while onCommand opens a two-option popup
 * whose choice onKey carries out.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * The same instance acts as the screen and, through its interfaces, as the listener passed to
 * PageRouter.navigate for each request it sends.
 */
public final class PokerLobbyScreen extends BaseScreen implements ScreenListener, LobbyListener {
   /**
    * Loading percentage, raised in steps of 20 during onShow and returned by getProgress.
    */
   private int loadProgress = 0;
   /**
    * Milliseconds onShow sleeps after each loading step.
    */
   private int loadDelay = 100;
   private MenuView widgets;
   public static final int[] SCREEN_SIZES = new int[]{240, 320};
   /**
    * 0 for the room list and 1 for the table list; the constructor, onShow, paint, onCommand and
    * onKey each branch on it.
    */
   private int mode = 0;
   /**
    * Current scroll in whole pixels as {x, y}, added to every scrolled draw position; update
    * derives it from scrollPos.
    */
   private int[] scrollOffset = new int[2];
   // scroll position and velocity are kept in thousandths of a pixel
   private int[] scrollPos = new int[2];
   private int[] scrollVelocity = new int[2];
   /**
    * Frames left in the running scroll animation; while it is above zero, onKey ignores every key
    * unless the popup is open.
    */
   private int animFrames = 0;
   private int[] speakBoxPos = new int[2];
   private int speakBoxWidth;
   private int speakBoxHeight;
   private int speakTextX;
   private Image speakBoxImage;
   /**
    * Y where the mode 0 wall stack ends and the footer begins; wall rows are placed so their
    * bottom edge lands exactly here.
    */
   private int wallBaseY = 64;
   private Image wallImage;
   private int[] wallTileCount = new int[2];
   /**
    * Layout is {x, y, tileWidth, tileHeight}; every other *Bounds array uses the same layout, and
    * every *TileCount array is {columns, rows}.
    */
   private int[] wallBounds = new int[4];
   private Image wall2Image;
   private int[] wall2TileCount = new int[2];
   private int[] wall2Bounds = new int[4];
   /**
    * Extra horizontal gap between the two mode 0 side-wall tiles, so that the logo plus 5 pixels
    * on each side stays clear.
    */
   private int logoX;
   private Image floorImage;
   private Image floor3Image;
   private int[] floorTileCount = new int[2];
   private int[] floorBounds = new int[4];
   private int[] floor3TileCount = new int[2];
   private int[] floor3Bounds = new int[4];
   /**
    * Number of two-room floor rows drawn in mode 0, computed in onShow.
    */
   private int floorRows = 0;
   private Image footerImage;
   private int[] footerTileCount = new int[2];
   private int[] footerBounds = new int[4];
   private Sprite guysSprite;
   /**
    * Frame width and height used to slice the guys sprite sheet.
    */
   private final int[] guysPos = new int[]{16, 34};
   private String balanceText = "";
   private String playerName = "";
   private Image logoImage;
   private TiledLayer floorLayer;
   private int[] tableSize;
   /**
    * Cells are 8x8 pixels, so with tableSize's 30x17 cells the floor layer spans 240x136 pixels.
    */
   private final int[] cellSize;
   /**
    * Row-major tile index for each floor-layer cell, where 0 leaves the cell empty.
    */
   private int[] cellTiles;
   private final int[][] tileRegions;
   private Sprite tableSprite;
   /**
    * Frame, mirror flag and position for each mode 0 figure; paintGuys reads these three arrays in
    * step, so they must keep equal lengths.
    */
   private final int[] seatOrder;
   private final boolean[] seatLocked;
   private final int[][] seatPositions;
   private Sprite roomLabelSprite;
   private final int[] labelSize;
   /**
    * Offset of a room label inside its floor row: 48 pixels in from the side, and (16*8 - 15)/2 =
    * 56 pixels down, which centres the 15-pixel label in 128 pixels.
    */
   private final int[] tableMargin;
   private int roomCount;
   private int[] roomIds;
   private String[] roomTitles;
   private String[] roomDetails;
   private boolean[] roomLocked;
   private int[] roomTableIds;
   private int[] roomMinChips;
   private String[] roomRules;
   public static String blindsLabel;
   private int selectedRoom;
   /**
    * Index 0 is the small table sheet with 33x23 frames, and index 1 is the large one with 97x74
    * frames.
    */
   private final String[] tableImagePaths;
   private final int[][] tableSpriteSizes;
   private Sprite[] tableSprites;
   /**
    * Type code for each listed table, passed to paintTableWithChips; onShow picks 10 to 12, so
    * each large table is drawn plain, mirrored or with frame 1.
    */
   private int[] tableAnimFrames;
   /**
    * Horizontal step between tables, and the extra drop given to every other table, in mode 1.
    */
   private final int[] tableSpacing;
   private Image shadowImage;
   private Image roomLabelImage;
   private int floorCount;
   /**
    * Horizontal shift of the repeating 64-pixel floor strips; it only ever changes by multiples of
    * 64, so the tile pattern stays aligned.
    */
   private int floorOffset;
   /**
    * These start as thousandths of a wall tile width, and onShow converts them to pixels once.
    */
   private int[] trackWidths;
   private int[][] trackBounds;
   private int[][] trackTileCounts;
   private Sprite seatSprite;
   private final int[] chipSize;
   private final int[] chipOffset;
   /**
    * Same three-array layout as seatOrder, used for the 13 figures drawn in mode 1.
    */
   private final int[] guyFrames;
   private final boolean[] guyFlipped;
   private final int[][] guyPositions;
   /**
    * Top-left of the 240x320 design area on the real screen; draw code adds it before adding
    * scrollOffset.
    */
   private int[] scrollOrigin;
   private int tableCount;
   private int[] tableIds;
   private int[][] tableBlinds;
   private int[][] tableStats;
   /**
    * Starts at 1, and the constructor clamps it to the table count.
    */
   private int selectedTable;
   private Sprite softKeySprite;
   /**
    * True while the two-option popup opened by onCommand is on screen; onKey then sends all keys
    * to it.
    */
   private boolean popupVisible;
   private String closeHint;
   /**
    * Counts update calls; paint uses it to blink the selected table.
    */
   private int frameCount;
   private int speakTextOffset;
   private Image softKeyImage;

   /**
    * The message is read in full here, while images are loaded only later in onShow.
    */
   public PokerLobbyScreen(int mode, Message message) {
      // The name becomes Lobby0 or Lobby1, and onKey passes it to showScreen after sending a
      // request.
      super(new StringBuffer().append("Lobby").append(mode).toString());
      this.tableSize = new int[]{30, 17};
      this.cellSize = new int[]{8, 8};
      this.cellTiles = new int[this.tableSize[0] * this.tableSize[1]];
      this.tileRegions = new int[][]{{0, 6, 0, 6, 5}, {0, 1, 0, 5, 3}, {0, 0, 0, 0, 0}, {1, 0, 28, 0, 1}, {29, 0, 29, 0, 2}, {29, 1, 29, 5, 4}, {29, 6, 29, 6, 7}, {0, 9, 0, 9, 9}, {0, 10, 0, 16, 3}, {29, 10, 29, 16, 4}, {29, 9, 29, 9, 10}};
      this.seatOrder = new int[]{8, 7, 8, 6, 1, 2, 0, 5, 3, 4};
      this.seatLocked = new boolean[]{false, false, false, true, true, false, true, false, true, false};
      this.seatPositions = new int[][]{{56, 101}, {116, 103}, {174, 101}, {72, 121}, {90, 124}, {143, 126}, {174, 119}, {52, 147}, {170, 150}, {94, 194}};
      this.labelSize = new int[]{34, 15};
      this.tableMargin = new int[]{6 * this.cellSize[0], (this.tableSize[1] / 2 * 2 * this.cellSize[1] - this.labelSize[1]) / 2};
      this.selectedRoom = 0;
      this.tableImagePaths = new String[]{"/room_table01.png", "/room_table02.png"};
      this.tableSpriteSizes = new int[][]{{33, 23}, {97, 74}};
      this.tableSprites = new Sprite[2];
      this.tableSpacing = new int[]{75, 46};
      this.floorCount = 1;
      this.floorOffset = 0;
      this.trackWidths = new int[]{2000, 4500};
      this.trackBounds = new int[2][4];
      this.trackTileCounts = new int[2][2];
      this.chipSize = new int[]{7, 7};
      this.chipOffset = new int[]{14, 14};
      this.guyFrames = new int[]{8, 9, 8, 9, 8, 1, 4, 4, 5, 0, 6, 2, 3};
      this.guyFlipped = new boolean[]{false, false, false, false, false, false, false, false, true, false, false, false, false};
      this.guyPositions = new int[][]{{67, 68}, {212, 59}, {297, 68}, {342, 59}, {367, 68}, {174, 72}, {183, 80}, {329, 77}, {90, 148}, {131, 137}, {235, 154}, {400, 133}, {89, 181}};
      this.scrollOrigin = new int[2];
      this.selectedTable = 1;
      this.popupVisible = false;
      this.frameCount = 0;
      this.speakTextOffset = 0;
      this.softKeyImage = null;
      this.mode = mode;
      // Reading starts from the beginning, so the reads below must follow the sender's field order
      // exactly.
      message.rewind();
      if(this.mode == 0) {
         // Room list layout: a count, then for each room its id, a locked flag, a table id and a
         // minimum chip count.
         this.roomCount = message.readInt();
         this.roomIds = new int[this.roomCount];
         this.roomTitles = new String[this.roomCount];
         this.roomDetails = new String[this.roomCount];
         this.roomLocked = new boolean[this.roomCount];
         this.roomTableIds = new int[this.roomCount];
         this.roomMinChips = new int[this.roomCount];
         this.roomRules = new String[this.roomCount];

         for(int room = 0; room < this.roomCount; ++room) {
            this.roomIds[room] = message.readInt();
            this.roomLocked[room] = message.readBoolean();
            this.roomTableIds[room] = message.readInt();
            this.roomMinChips[room] = message.readInt();
         }
         return;
      }
      if(this.mode == 1) {
         // The leading int of the table list is read and discarded; what follows is a count, then
         // each table's id, two blinds and two stats.
         message.readInt();
         this.tableCount = message.readInt();
         this.tableIds = new int[this.tableCount];
         this.tableBlinds = new int[this.tableCount][2];
         this.tableStats = new int[this.tableCount][2];

         for(int table = 0; table < this.tableCount; ++table) {
            this.tableIds[table] = message.readInt();

            for(int k = 0; k < 2; ++k) {
               this.tableBlinds[table][k] = message.readInt();
            }

            for(int k = 0; k < 2; ++k) {
               this.tableStats[table][k] = message.readInt();
            }
         }

         // With one table this moves the selection to 0, and with none it becomes -1, which is why
         // paint and the join key both check tableCount first.
         this.selectedTable = Math.min(this.tableCount - 1, this.selectedTable);
      }

   }

   public final void onShow() {
      this.scrollOffset[0] = 0;
      this.scrollOffset[1] = 0;
      // Without a positive recorded balance, 2000 is set here before balanceText and the room
      // titles are built from it.
      if(PokerApp.currentRecord <= 0) {
         ((PokerApp)super.app).setCurrentRecord(2000);
      }

      try {
         this.softKeyImage = Image.createImage("/soft_key.png");
         if(this.mode == 0) {
            try {
               ConfigStore store = super.app.midlet.settings;
               store.open("-poker");
               for(int room = 0; room < this.roomTitles.length; ++room) {
                  // Each title reads name($balance): followed by a newline and the localized room
                  // name; the popup for a room the player can't afford keeps only the part from
                  // that newline on.
                  this.roomTitles[room] = new StringBuffer().append(PokerApp.playerName).append("($").append(PokerApp.currentRecord).append("):\n").append(PokerApp.localize(store.read(new StringBuffer().append("LRN").append(room).toString()))).toString();
                  this.roomDetails[room] = PokerApp.localize(store.read(new StringBuffer().append("LRD").append(room).toString()));
                  this.roomRules[room] = PokerApp.localize(store.read(new StringBuffer().append("LDM").append(room).toString()));
               }
               store.close();
            } catch (IOException e) {
               ;
            }

            // Centres the 240-wide design horizontally, and the -50 lifts the mode 0 figures.
            this.scrollOrigin[0] = (this.getWidth() - 240) / 2;
            this.scrollOrigin[1] = -50;
            this.wallImage = Image.createImage("/lobby_wall01.png");
            this.wallBounds[2] = this.wallImage.getWidth();
            this.wallBounds[3] = this.wallImage.getHeight();
            // Ceiling of width over tile width, for example (240 - 1) / 64 + 1 = 4 tiles for a
            // 240-pixel screen.
            this.wallTileCount[0] = (this.getWidth() - 1) / this.wallBounds[2] + 1;
            this.wallTileCount[1] = (this.wallBaseY - 1) / this.wallBounds[3] + 1;
            this.wallBounds[0] = 0;
            // Starts the stack above the screen top when needed so its bottom edge meets
            // wallBaseY: with 24-pixel tiles, 3 rows start at 64 - 72 = -8.
            this.wallBounds[1] = this.wallBaseY - this.wallTileCount[1] * this.wallBounds[3];
            this.loadProgress = 20;
            // Each step sets loadProgress and then pauses loadDelay milliseconds before the next
            // load.
            Thread.sleep(this.loadDelay);
            this.footerImage = Image.createImage("/lobby_wall_footer01.png");
            this.footerBounds[2] = this.footerImage.getWidth();
            this.footerBounds[3] = this.footerImage.getHeight();
            this.footerTileCount[0] = (this.getWidth() - 1) / this.footerBounds[2] + 1;
            this.footerTileCount[1] = 1;
            this.footerBounds[0] = 0;
            this.footerBounds[1] = this.wallBaseY;
            this.loadProgress = 40;
            Thread.sleep(this.loadDelay);
            this.floorImage = Image.createImage("/lobby_floor01.png");
            this.floorBounds[2] = this.floorImage.getWidth();
            this.floorBounds[3] = this.floorImage.getHeight();
            this.floorTileCount[0] = (this.getWidth() - 1) / this.floorBounds[2] + 1;
            this.floorTileCount[1] = 2;
            this.floorBounds[0] = 0;
            // The floor starts directly under the one-row footer.
            this.floorBounds[1] = this.wallBaseY + this.footerBounds[3];
            this.logoImage = Image.createImage("/lobby_logo.png");
            this.loadProgress = 60;
            Thread.sleep(this.loadDelay);
            this.wall2Image = Image.createImage("/lobby_wall02.png");
            this.wall2Bounds[2] = this.wall2Image.getWidth();
            // Rows step by 7 pixels less than the image height, so consecutive side-wall tiles
            // overlap vertically.
            this.wall2Bounds[3] = this.wall2Image.getHeight() - 7;
            this.wall2TileCount[0] = 2;
            this.wall2TileCount[1] = (this.wallBaseY - 1) / this.wall2Bounds[3] + 1;
            // The first tile ends 5 pixels left of the centred logo; adding logoX as the gap puts
            // the second tile 5 pixels right of it.
            this.wall2Bounds[0] = (this.getWidth() - this.logoImage.getWidth()) / 2 - 5 - this.wall2Bounds[2];
            this.wall2Bounds[1] = this.wallBaseY - this.wall2TileCount[1] * this.wall2Bounds[3];
            this.logoX = 10 + this.logoImage.getWidth();
            this.loadProgress = 80;
            Thread.sleep(this.loadDelay);
            this.floorLayer = new TiledLayer(this.tableSize[0], this.tableSize[1], Image.createImage("/lobby_floor02.png"), this.cellSize[0], this.cellSize[1]);
            // Clears every cell to the empty tile before the regions are written.
            this.floorLayer.fillCells(0, 0, this.tableSize[0], this.tableSize[1], 0);

            // each region is {startColumn, startRow, endColumn, endRow, tile}
            for(int region = 0; region < this.tileRegions.length; ++region) {
               // Regions are applied in order, so a later region overwrites cells set by an
               // earlier one.
               for(int column = this.tileRegions[region][0]; column <= this.tileRegions[region][2]; ++column) {
                  for(int row = this.tileRegions[region][1]; row <= this.tileRegions[region][3]; ++row) {
                     // The stored index is one more than the region's tile number, because
                     // TiledLayer indices start at 1 and 0 means empty.
                     this.cellTiles[column + row * this.tableSize[0]] = this.tileRegions[region][4] + 1;
                  }
               }
            }

            // Copies the row-major array into the layer, with column = cell % 30 and row = cell /
            // 30.
            for(int cell = 0; cell < this.cellTiles.length; ++cell) {
               this.floorLayer.setCell(cell % this.tableSize[0], cell / this.tableSize[0], this.cellTiles[cell]);
            }

            for(int cell = 0; cell < this.cellTiles.length; ++cell) {
               this.floorLayer.setCell(cell % this.tableSize[0], cell / this.tableSize[0], this.cellTiles[cell]);
            }

            // Enough rows to cover a 320-pixel-tall design below the footer, plus one spare: with
            // an 8-pixel footer, 247 / 136 + 2 = 3 rows.
            this.floorRows = (SCREEN_SIZES[1] - this.wallBaseY - this.footerBounds[3] - 1) / (this.cellSize[1] * this.tableSize[1]) + 2;
            Image tableImage = Image.createImage("/lobby_table.png");
            // A single frame as big as the whole image; paint draws it twice, once plain and once
            // mirrored.
            this.tableSprite = new Sprite(tableImage, tableImage.getWidth(), tableImage.getHeight());
            this.roomLabelSprite = new Sprite(Image.createImage("/lobby_room_label01.png"), this.labelSize[0], this.labelSize[1]);

            try {
               ConfigStore store = super.app.midlet.settings;
               store.open("-label");
               // Hint text for the not-enough-chips popup that onKey shows in mode 0.
               this.closeHint = PokerApp.localize(store.read("HIT"));
               store.close();
            } catch (Exception e) {
               ;
            }
         } else if(this.mode == 1) {
            // Centres the 240x320 design area both ways on the available screen.
            this.scrollOrigin[0] = (this.getWidth() - 240) / 2;
            this.scrollOrigin[1] = (this.getAvailableHeight() - 320) / 2;
            this.wallImage = Image.createImage("/lobby_wall01.png");
            this.wallBounds[2] = this.wallImage.getWidth();
            this.wallBounds[3] = this.wallImage.getHeight();
            // 63 / width + 1 tiles fill one 64-pixel strip, which paint repeats floorCount times.
            this.wallTileCount[0] = 63 / this.wallBounds[2] + 1;
            this.wallTileCount[1] = 63 / this.wallBounds[3] + 1;
            this.wallBounds[0] = 0;
            this.wallBounds[1] = 64 - this.wallTileCount[1] * this.wallBounds[3];
            this.loadProgress = 20;
            Thread.sleep(this.loadDelay);
            this.wall2Image = Image.createImage("/lobby_wall02.png");
            this.wall2Bounds[2] = this.wall2Image.getWidth();
            this.wall2Bounds[3] = this.wall2Image.getHeight() - 7;
            this.wall2TileCount[0] = 1;
            this.wall2TileCount[1] = 63 / this.wall2Bounds[3] + 1;
            this.wall2Bounds[0] = -this.wall2Bounds[2] / 2;
            this.wall2Bounds[1] = 64 - this.wall2TileCount[1] * this.wall2Bounds[3];
            this.loadProgress = 40;
            Thread.sleep(this.loadDelay);
            this.floorImage = Image.createImage("/lobby_floor01.png");
            this.floorBounds[2] = this.floorImage.getWidth();
            this.floorBounds[3] = this.floorImage.getHeight();
            this.floorTileCount[0] = 63 / this.floorBounds[2] + 1;
            // Rows of floor that fit below the top 64 pixels and a further 125-pixel band.
            this.floorTileCount[1] = (this.getAvailableHeight() - 64 - 125) / this.floorBounds[3];
            this.floorBounds[0] = 0;
            // The main floor starts one tile height below y = 199, where the single floor3 row
            // sits.
            this.floorBounds[1] = 199 + this.floorBounds[3];
            this.floor3Image = Image.createImage("/lobby_floor03.png");
            this.floor3Bounds[2] = this.floor3Image.getWidth();
            this.floor3Bounds[3] = this.floor3Image.getHeight();
            this.floor3TileCount[0] = 63 / this.floor3Bounds[2] + 1;
            this.floor3TileCount[1] = 1;
            this.floor3Bounds[0] = 0;
            this.floor3Bounds[1] = 199;
            // Strips needed to span the screen plus one table step, with two spare: for 240
            // pixels, (240 + 75) / 64 + 2 = 6.
            this.floorCount = (this.getWidth() + this.tableSpacing[0]) / 64 + 2;

            for(int track = 0; track < this.trackWidths.length; ++track) {
               // Converts thousandths of a wall tile width to pixels, for example 2000 * 32 / 1000
               // = 64 with 32-pixel tiles.
               this.trackWidths[track] = this.trackWidths[track] * this.wallBounds[2] / 1000;
               this.trackBounds[track][1] = 189;

               for(int k = 0; k < 2; ++k) {
                  this.trackBounds[track][2 + k] = this.wallBounds[2 + k];
               }
            }

            // Enough columns, laid right to left, that track 0 ends exactly at its width plus one
            // side-wall tile width.
            this.trackTileCounts[0][0] = (this.trackWidths[0] + this.wall2Bounds[2] - 1) / this.wallBounds[2] + 1;
            this.trackTileCounts[0][1] = 2;
            this.trackBounds[0][0] = this.trackWidths[0] + this.wall2Bounds[2] - this.trackTileCounts[0][0] * this.wallBounds[2];
            // Track 1 starts at its own width and runs right to the 240-pixel design edge.
            this.trackTileCounts[1][0] = (240 - this.trackWidths[1] - 1) / this.wallBounds[2] + 1;
            this.trackTileCounts[1][1] = this.trackTileCounts[0][1];
            this.trackBounds[1][0] = this.trackWidths[1];
            this.loadProgress = 60;
            Thread.sleep(this.loadDelay);

            for(int k = 0; k < this.tableImagePaths.length; ++k) {
               this.tableSprites[k] = new Sprite(Image.createImage(this.tableImagePaths[k]), this.tableSpriteSizes[k][0], this.tableSpriteSizes[k][1]);
            }

            this.seatSprite = new Sprite(Image.createImage("/room_table_light.png"), this.chipSize[0], this.chipSize[1]);
            this.shadowImage = Image.createImage("/lobby_floor_shadow01.png");
            this.roomLabelImage = Image.createImage("/room_label01.png");
            this.tableAnimFrames = new int[this.tableCount];
            Random random = new Random();

            for(int k = 0; k < this.tableAnimFrames.length; ++k) {
               // Gives each table a random type code of 10, 11 or 12.
               this.tableAnimFrames[k] = Math.abs(random.nextInt()) % 3 + 10;
            }

            // Only mode 1 sets soft keys here.
            super.app.setSoftKeys(PokerApp.menuLabel, null);
         }

         this.loadProgress = 80;
         Thread.sleep(this.loadDelay);
         this.speakBoxImage = Image.createImage("/speakbox.png");
         this.speakBoxWidth = this.speakBoxImage.getWidth();
         this.speakBoxHeight = this.speakBoxImage.getHeight();
         this.speakTextOffset = 5;
         this.speakTextX = 38;
         // Centres the speak box horizontally and places it against the bottom of the available
         // area.
         this.speakBoxPos[0] = (this.getWidth() - this.speakBoxWidth) / 2;
         this.speakBoxPos[1] = this.getAvailableHeight() - this.speakBoxHeight;
         Overlay.reset();
         // Figure frames are 16x34 pixels, taken from guysPos.
         this.guysSprite = new Sprite(Image.createImage("/guys.png"), this.guysPos[0], this.guysPos[1]);
         Image softKey = Image.createImage("/softkey.png");
         this.softKeySprite = new Sprite(softKey, softKey.getWidth(), softKey.getHeight());
         this.softKeySprite.setPosition(0, this.getAvailableHeight() - this.softKeySprite.getHeight());
         this.balanceText = String.valueOf(new StringBuffer().append("$").append(PokerApp.currentRecord).toString());
         this.playerName = PokerApp.playerName;
         this.widgets = ((PokerApp)super.app).menuView;
         this.widgets.rowAlignment = 2;
         // Item 1 is the text area laid over the speak box, to the right of the avatar that paint
         // draws.
         this.widgets.showMenu(2, "1");
         this.widgets.getItem("1").setSize(191, this.speakBoxHeight - 8);
         this.widgets.getItem("1").setBounds(0, 0, 0, 0);
         this.widgets.getItem("1").setLocation(this.speakTextX + this.speakTextOffset, this.getAvailableHeight() - this.speakBoxHeight + 4);
         if(this.mode == 0) {
            // Mode 0 shows the first room's title and details at once, while mode 1 rebuilds its
            // text on every paint.
            this.widgets.getItem("1").setText(new StringBuffer().append("").append(this.roomTitles[this.selectedRoom]).append(" - ").append(this.roomDetails[this.selectedRoom]).toString());
         }

         this.loadProgress = 100;
         Thread.sleep(this.loadDelay);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * After this the scroll and layout arrays are null, so update, paint and onKey must not run on
    * this instance again.
    */
   public final void onHide() {
      this.widgets.release();
      Overlay.release();
      this.scrollOffset = null;
      this.scrollPos = null;
      this.scrollVelocity = null;
      this.speakBoxPos = null;
      this.wallTileCount = null;
      this.wallBounds = null;
      this.wall2TileCount = null;
      this.wall2Bounds = null;
      this.floorImage = null;
      this.floor3Image = null;
      this.footerImage = null;
      this.footerTileCount = null;
      this.footerBounds = null;
      this.logoImage = null;
      this.floorLayer = null;
      this.tableSize = null;
      this.cellTiles = null;
      this.tableSprite = null;
      this.roomLabelSprite = null;
      this.roomTitles = null;
      this.roomDetails = null;
      this.shadowImage = null;
      this.roomLabelImage = null;
      this.trackWidths = null;
      this.trackBounds = null;
      this.trackTileCounts = null;
      this.seatSprite = null;
      this.scrollOrigin = null;
      this.tableIds = null;
      this.tableBlinds = null;
      this.tableStats = null;
      this.softKeySprite = null;
      this.softKeyImage = null;
      System.gc();
   }

   /**
    * Moves the scroll one frame along the animation that onKey set up, then counts the frame.
    */
   public final void update() {
      if(this.animFrames > 0) {
         for(int axis = 0; axis < this.scrollPos.length; axis++) {
            // Positions are kept in thousandths of a pixel, so per-frame velocities like -4000
            // move exactly 4 pixels; dividing by 1000 gives the drawn offset.
            this.scrollPos[axis] += this.scrollVelocity[axis];
            this.scrollOffset[axis] = this.scrollPos[axis] / 1000;
         }

         --this.animFrames;
      }

      ++this.frameCount;
   }

   /**
    * Draws in back-to-front order: background, tables and figures first, then the speak box, soft
    * key, widgets and, last of all, the popup highlight.
    */
   public final void paint(Graphics g) {
      int column = 0;
      if(this.mode == 0) {
         // Each mode 0 layer gets the same scroll offset, so the whole room moves as one piece.
         this.paintTiled(g, this.wallImage, this.wallBounds, this.wallTileCount, this.scrollOffset[0], this.scrollOffset[1]);
         this.paintTiled(g, this.footerImage, this.footerBounds, this.footerTileCount, this.scrollOffset[0], this.scrollOffset[1]);
         this.paintTiledWithOffset(g, this.wall2Image, this.wall2Bounds, this.wall2TileCount, this.logoX, 0, this.scrollOffset[0], this.scrollOffset[1]);
         g.drawImage(this.logoImage, (this.getWidth() - this.logoImage.getWidth()) / 2 + this.scrollOffset[0], 5 + this.scrollOffset[1], 0);

         // Draws from the lowest row up, so the floor of a higher row is painted over any overhang
         // from the row below.
         for(int row = this.floorRows - 1; row >= 0; --row) {
            this.paintTiled(g, this.floorImage, this.floorBounds, this.floorTileCount, this.scrollOffset[0], this.scrollOffset[1] + row * (this.floorBounds[2] * this.floorTileCount[1]));
            this.floorLayer.setPosition(this.scrollOffset[0], this.floorBounds[1] + row * (this.floorBounds[2] * this.floorTileCount[1]) + this.scrollOffset[1]);
            this.floorLayer.paint(g);

            for(column = 0; column < 2 && row * 2 + column < this.roomCount; ++column) {
               // Each room has two label frames in a row, the second being the highlighted one:
               // for example, selected room 3 uses frame 7.
               this.roomLabelSprite.setFrame((row * 2 + column) * 2 + (this.selectedRoom == row * 2 + column ? 1 : 0));
               // Column 0 sits 48 pixels in from the left, and column 1 sits 240 - 96 - 34 = 110
               // pixels further right, mirroring that margin.
               this.roomLabelSprite.setPosition((this.getWidth() - 240) / 2 + this.scrollOffset[0] + this.tableMargin[0] + column * (240 - this.tableMargin[0] * 2 - this.labelSize[0]), this.floorBounds[1] + this.tableMargin[1] + row * (this.floorBounds[2] * this.floorTileCount[1]) + this.scrollOffset[1]);
               this.roomLabelSprite.paint(g);
            }
         }

         this.tableSprite.setTransform(Sprite.TRANS_NONE);
         // The left half ends at the screen centre, and the mirrored copy below starts there.
         this.tableSprite.setPosition(this.getWidth() / 2 - this.tableSprite.getWidth() + this.scrollOffset[0], this.wallBaseY - 10 + this.scrollOffset[1]);
         this.tableSprite.paint(g);
         this.tableSprite.setTransform(Sprite.TRANS_MIRROR);
         this.tableSprite.setPosition(this.getWidth() / 2 + this.scrollOffset[0], this.wallBaseY - 10 + this.scrollOffset[1]);
         this.tableSprite.paint(g);
         this.paintGuys(g, this.seatOrder, this.seatLocked, this.seatPositions, this.scrollOrigin[0] + this.scrollOffset[0], this.scrollOrigin[1] + this.scrollOffset[1]);
      } else if(this.mode == 1) {
         // Clears to black first, because the mode 1 strips need not cover the whole screen.
         g.setColor(0);
         g.fillRect(0, 0, this.getWidth(), this.getAvailableHeight());

         for(int k = 0; k < this.floorCount; ++k) {
            // Each 64-pixel strip is shifted by floorOffset so the repeated floor follows
            // horizontal scrolling.
            this.paintTiled(g, this.floor3Image, this.floor3Bounds, this.floor3TileCount, k * 64 + this.scrollOrigin[0] + this.floorOffset + this.scrollOffset[0], this.scrollOrigin[1] + this.scrollOffset[1]);
            this.paintTiled(g, this.floorImage, this.floorBounds, this.floorTileCount, k * 64 + this.scrollOrigin[0] + this.floorOffset + this.scrollOffset[0], this.scrollOrigin[1] + this.scrollOffset[1]);
            this.paintTiled(g, this.wallImage, this.wallBounds, this.wallTileCount, k * 64 + this.scrollOrigin[0] + this.floorOffset + this.scrollOffset[0], this.scrollOrigin[1] + this.scrollOffset[1]);
            this.paintTiled(g, this.wall2Image, this.wall2Bounds, this.wall2TileCount, k * 64 + this.scrollOrigin[0] + this.floorOffset + this.scrollOffset[0], this.scrollOrigin[1] + this.scrollOffset[1]);
         }

         for(int table = 0; table < this.tableCount; ++table) {
            // Tables step 75 pixels apart, and even-indexed ones drop 46 pixels lower: table 0
            // sits at y 120 and table 1 at y 74, before the origin and scroll are added.
            this.paintTableWithChips(g, this.tableAnimFrames[table], table * this.tableSpacing[0] + this.scrollOrigin[0] + this.scrollOffset[0], 74 + (table + 1) % 2 * this.tableSpacing[1] + this.scrollOrigin[1] + this.scrollOffset[1], this.tableStats[table][0], this.tableStats[table][1], this.selectedTable == table);
         }

         for(int track = 0; track < this.trackBounds.length; ++track) {
            this.paintTiled(g, this.wallImage, this.trackBounds[track], this.trackTileCounts[track], this.scrollOrigin[0] + this.scrollOffset[0], this.scrollOrigin[1] + this.scrollOffset[1]);
            // The side-wall image marks the inner end of each track at its scaled width.
            g.drawImage(this.wall2Image, this.trackWidths[track] + this.scrollOrigin[0] + this.scrollOffset[0], 189 + this.scrollOrigin[1] + this.scrollOffset[1], 0);

            for(column = 0; column < 2; ++column) {
               // Two small tables per track, plain then mirrored: for track 0 they end at its
               // width (x = width - 66 + 33*column), and for track 1 they start after the side
               // wall.
               this.paintTable(g, 0 + column, this.trackWidths[track] - (2 - column) * this.tableSpriteSizes[0][0] * (1 - track) + track * (this.wall2Bounds[2] + column * this.tableSpriteSizes[0][0]) + this.scrollOrigin[0] + this.scrollOffset[0], 189 + this.trackTileCounts[track][1] * this.trackBounds[track][3] - 15 + this.scrollOrigin[1] + this.scrollOffset[1]);
            }

            // Track 0's label ends at the track's width, and track 1's label starts after its side
            // wall.
            int[] labelPos = {this.trackWidths[track] - (1 - track) * this.roomLabelImage.getWidth() + track * this.wall2Bounds[2] + this.scrollOrigin[0] + this.scrollOffset[0], 197 + this.scrollOrigin[1] + this.scrollOffset[1]};
            g.drawImage(this.roomLabelImage, labelPos[0], labelPos[1], 0);
         }

         this.paintGuys(g, this.guyFrames, this.guyFlipped, this.guyPositions, this.scrollOrigin[0] + this.scrollOffset[0], this.scrollOrigin[1] + this.scrollOffset[1]);
      }

      g.drawImage(this.speakBoxImage, this.speakBoxPos[0], this.speakBoxPos[1], 0);
      // The avatar sits 6 pixels right of and 5 pixels below the speak box corner.
      Overlay.draw(g, this.speakBoxPos[0] + 6, this.speakBoxPos[1] + 5, PokerApp.avatar, 0);
      // The mode 1 label is rebuilt on every paint from the selected table's two blinds; a room
      // with no table has none to show.
      if(this.mode != 0 && this.mode == 1 && this.tableCount > 0) {
         this.widgets.getItem("1").setText(new StringBuffer().append(this.playerName).append("(").append(this.balanceText).append("):\n").append(blindsLabel).append(": ").append(this.tableBlinds[this.selectedTable][0]).append("/").append(this.tableBlinds[this.selectedTable][1]).toString());
      }

      this.softKeySprite.paint(g);
      this.widgets.paint(g);
      // The highlight is drawn after widgets.paint so that it sits above the popup menu.
      if(this.popupVisible) {
         this.paintPopupSelection(g);
      }

   }

   /**
    * Rows sit 15 pixels apart from the menu origin: selection 0 at +3, selection 1 at +18, and any
    * other value at +33.
    */
   private void paintPopupSelection(Graphics g) {
      int highlightY;
      switch(this.widgets.getItem("3").selected) {
      case 0:
         highlightY = this.widgets.getItem("3").origin[1] + 3;
         break;
      case 1:
         highlightY = this.widgets.getItem("3").origin[1] + 18;
         break;
      default:
         highlightY = this.widgets.getItem("3").origin[1] + 33;
         break;
      }

      g.setColor(10650900);
      g.fillRect(3, highlightY, 35, 14);
      if(this.mode == 0) {
         // Draws two 22x10 label cuts from the soft key image next to the two options; mode 0 uses
         // the cuts at y 0 and 40, and other modes use y 30 and 40.
         g.drawRegion(this.softKeyImage, 5, 0, 22, 10, Sprite.TRANS_NONE, 9, this.widgets.getItem("3").origin[1] + 5, 20);
         g.drawRegion(this.softKeyImage, 5, 40, 22, 10, Sprite.TRANS_NONE, 9, this.widgets.getItem("3").origin[1] + 20, 20);
         return;
      }
      g.drawRegion(this.softKeyImage, 5, 30, 22, 10, Sprite.TRANS_NONE, 9, this.widgets.getItem("3").origin[1] + 5, 20);
      g.drawRegion(this.softKeyImage, 5, 40, 22, 10, Sprite.TRANS_NONE, 9, this.widgets.getItem("3").origin[1] + 20, 20);
   }

   private void paintTiled(Graphics g, Image image, int[] bounds, int[] tileCount, int offsetX, int offsetY) {
      this.paintTiledWithOffset(g, image, bounds, tileCount, 0, 0, offsetX, offsetY);
   }

   /**
    * Draws a grid of tileCount columns by rows starting at bounds x and y; the step is the tile
    * size plus the gap, then the offset is added to every tile.
    */
   private void paintTiledWithOffset(Graphics g, Image image, int[] bounds, int[] tileCount, int gapX, int gapY, int offsetX, int offsetY) {
      for(int column = 0; column < tileCount[0]; ++column) {
         for(int row = 0; row < tileCount[1]; ++row) {
            g.drawImage(image, bounds[0] + column * (bounds[2] + gapX) + offsetX, bounds[1] + row * (bounds[3] + gapY) + offsetY, 0);
         }
      }

   }

   /**
    * The shared guys sprite is reset for each figure, so transform, position and frame must all be
    * set before every paint.
    */
   private void paintGuys(Graphics g, int[] frames, boolean[] flipped, int[][] positions, int offsetX, int offsetY) {
      for(int k = 0; k < frames.length; ++k) {
         this.guysSprite.setTransform(flipped[k]?Sprite.TRANS_MIRROR:Sprite.TRANS_NONE);
         this.guysSprite.setPosition(positions[k][0] + offsetX, positions[k][1] + offsetY);
         this.guysSprite.setFrame(frames[k]);
         this.guysSprite.paint(g);
      }

   }

   private void paintTable(Graphics g, int tableType, int x, int y) {
      this.paintTableWithChips(g, tableType, x, y, 0, 0, false);
   }

   // tableType / 10 selects the sprite, the remainder encodes frame and mirroring
   private void paintTableWithChips(Graphics g, int tableType, int x, int y, int seats, int occupied, boolean selected) {
      int spriteIndex = tableType / 10;
      // Only large tables get a shadow, centred under the sprite.
      if(tableType >= 10) {
         g.drawImage(this.shadowImage, x + (this.tableSprites[spriteIndex].getWidth() - this.shadowImage.getWidth()) / 2, y + (this.tableSprites[spriteIndex].getHeight() - this.shadowImage.getHeight()) / 2, 0);
      }

      // The low digit's parity picks mirroring and its half picks the frame: 11 is frame 0
      // mirrored and 12 is frame 1 plain.
      this.tableSprites[spriteIndex].setTransform(tableType % 10 % 2 == 0?Sprite.TRANS_NONE:Sprite.TRANS_MIRROR);
      this.tableSprites[spriteIndex].setFrame(tableType % 10 / 2);
      this.tableSprites[spriteIndex].setPosition(x, y);
      this.tableSprites[spriteIndex].paint(g);
      if(tableType >= 10) {
         // Seat lights run left to right in 7-pixel steps from (14, 14) inside the table; the
         // first occupied ones use frame 1 and the rest frame 0.
         for(int seat = 0; seat < seats; ++seat) {
            this.seatSprite.setPosition(x + this.chipOffset[0] + seat * this.chipSize[0], y + this.chipOffset[1]);
            this.seatSprite.setFrame(seat >= occupied?0:1);
            this.seatSprite.paint(g);
         }

         // The selected table's frame 2 overlay shows for 5 frames out of every 10, making it
         // blink.
         if(selected && this.frameCount % 10 < 5) {
            this.tableSprites[spriteIndex].setFrame(2);
            this.tableSprites[spriteIndex].paint(g);
         }
      }

   }

   /**
    * While popup 2 is open, only key -7 closes it and restores the soft keys, and every other
    * command is ignored.
    */
   public final void onCommand(int key, String command) {
      if(this.widgets.getItem("2") != null) {
         if(key == -7) {
            this.widgets.removeMenu("2");
            super.app.clearSoftKeys();
         }
         return;
      }

      // Key -6 opens the two-option popup; the first option returns to the main menu in mode 0 and
      // reloads the lobby list in mode 1.
      if(key == -6) {
         if(this.mode == 0) {
            this.showKeyboard();
            String[] options = new String[]{PokerApp.publicTexts[7], PokerApp.publicTexts[2]};
            this.widgets.getItem("3").setItems(2, options);
         } else if(this.mode == 1) {
            this.showKeyboard();
            String[] options = new String[]{PokerApp.publicTexts[3], PokerApp.publicTexts[2]};
            this.widgets.getItem("3").setItems(2, options);
         }

         this.popupVisible = true;
      }
   }

   /**
    * Builds menu 3 with its background and margins; callers fill its items after this.
    */
   public final void showKeyboard() {
      this.widgets.showMenu(1, "3");
      this.widgets.getItem("3").setBackground("/soft_key_board.png", 1, 1);
      this.widgets.getItem("3").setBounds(10, 6, 5, 6);
      this.widgets.getItem("3").show();
   }

   public final void onKey(int key, long time) {
      // While the popup is open it takes every key; keys other than -1, -2 and -5 do nothing.
      if(this.popupVisible) {
         if(key == -1) {
            this.widgets.getItem("3").scrollUp();
            return;
         }

         if(key == -2) {
            this.widgets.getItem("3").scrollDown();
            return;
         }

         if(key == -5) {
            if(this.widgets.getItem("3").getSelectedText().equals(PokerApp.publicTexts[7])) {
               // Requests the main menu and then shows this screen, named by super.name.
               PageRouter.navigate(new Message(2, "MainMenu", String.valueOf("").getBytes(), null), this, super.app);
               super.app.showScreen(super.name);
            } else if(this.widgets.getItem("3").getSelectedText().equals(PokerApp.publicTexts[3])) {
               if(this.mode == 1) {
                  PageRouter.navigate(new Message(2, "Request Get Poker Lobby List", String.valueOf("").getBytes(), null), this, super.app);
                  super.app.showScreen(super.name);
               }
            } else {
               this.widgets.getItem("3").getSelectedText().equals(PokerApp.publicTexts[2]);
            }

            // Any confirmed choice, including the unmatched one, closes the popup.
            this.popupVisible = false;
            this.widgets.removeMenu("3");
            return;
         }
      } else if(this.mode == 0) {
         if(this.animFrames <= 0) {
            if(key == -1) {
               this.widgets.getItem("1").scrollUp();
               // Stays in the same column and never goes above the top row: room 3 goes to 1, and
               // room 1 stays because max(1, -1) = 1.
               this.selectedRoom = Math.max(this.selectedRoom % 2, this.selectedRoom - 2);
            } else if(key == -2) {
               this.widgets.getItem("1").scrollDown();
               // The room below in the same column, if there is one: with 5 rooms, room 2 moves to
               // 4, and rooms 3 and 4 stay.
               this.selectedRoom = this.selectedRoom + 2 < this.roomCount ? this.selectedRoom + 2 : this.selectedRoom;
            } else if(this.widgets.getItem("2") == null && key == -3) {
               // Left and right step through rooms in list order and reset the text scroll to the
               // top.
               this.selectedRoom = Math.max(0, this.selectedRoom - 1);
               this.widgets.getItem("1").scrollOffset = 0;
               this.widgets.getItem("1").setText(new StringBuffer().append("").append(this.roomTitles[this.selectedRoom]).append(" - ").append(this.roomDetails[this.selectedRoom]).toString());
            } else if(this.widgets.getItem("2") == null && key == -4) {
               this.selectedRoom = Math.min(this.roomCount - 1, this.selectedRoom + 1);
               this.widgets.getItem("1").scrollOffset = 0;
               // This branch also replaces each xxx in the details with the room's minimum chip
               // count.
               this.widgets.getItem("1").setText(new StringBuffer().append(this.roomTitles[this.selectedRoom]).append(" - ").append(PokerApp.replaceAll(this.roomDetails[this.selectedRoom], new String[]{"xxx"}, new String[]{new StringBuffer().append("").append(this.roomMinChips[this.selectedRoom]).append("").toString()})).toString());
            }

            int delta;
            // The target offset puts the selected room's row at the top, at -(row * 136).
            if((delta = -this.selectedRoom / 2 * (this.cellSize[1] * this.tableSize[1]) - this.scrollOffset[1]) != 0) {
               // Animates at 4 pixels per frame: moving from row 0 to row 1 gives delta -136, so
               // 34 frames at velocity -4000; a delta under 4 makes 0 frames and no scroll.
               this.animFrames = Math.abs(delta * 1000 / 4000);
               if(this.animFrames > 0) {
                  this.scrollVelocity[0] = 0;
                  this.scrollVelocity[1] = delta * 1000 / this.animFrames;
                  this.scrollPos[0] = 0;
                  this.scrollPos[1] = this.scrollOffset[1] * 1000;
               }
            }

            if(this.widgets.getItem("2") == null && key == -5) {
               Message request = null;
               // A room with the flag set joins its table directly if the balance reaches the
               // minimum, and shows the rules popup otherwise; a room without the flag asks for
               // its table list.
               if(this.roomLocked[this.selectedRoom]) {
                  if(PokerApp.currentRecord >= this.roomMinChips[this.selectedRoom]) {
                     request = new Message(2, "Request Join Poker Table", String.valueOf(this.roomTableIds[this.selectedRoom]).getBytes(), null);
                     PokerApp.tableCount = 1;
                  } else {
                     this.widgets.showMenu(1, "2");
                     this.widgets.menu.setBackground("/popup.png", 1, 1);
                     this.widgets.menu.setHint(this.closeHint);
                     // The text starts at the title's newline, so it leaves out the name and
                     // balance, and xxx in the rules becomes the minimum chip count.
                     this.widgets.menu.setText(new StringBuffer().append(this.roomTitles[this.selectedRoom].substring(this.roomTitles[this.selectedRoom].indexOf("\n"), this.roomTitles[this.selectedRoom].length())).append(" - ").append(PokerApp.replaceAll(this.roomRules[this.selectedRoom], new String[]{"xxx"}, new String[]{new StringBuffer().append(this.roomMinChips[this.selectedRoom]).append("").toString()})).toString());
                     super.app.setSoftKeys(null, PokerApp.backLabel);
                  }
               } else {
                  request = new Message(2, "Request Get Poker Lobby Info", String.valueOf(this.roomIds[this.selectedRoom]).getBytes(), null);
                  PokerApp.tableCount = 0;
               }

               if(request != null) {
                  PageRouter.navigate(request, this, super.app);
                  super.app.showScreen(super.name);
                  // Releases the lobby widgets once a request has been sent.
                  this.widgets.release();
               }
            }
            return;
         }
      } else if(this.mode == 1 && this.animFrames <= 0) {
         if(key == -1) {
            this.widgets.getItem("1").scrollUp();
         } else if(key == -2) {
            this.widgets.getItem("1").scrollDown();
         } else if(key == -4) {
            // Left and right move the selected table one step, clamped to the list.
            this.selectedTable = Math.min(this.tableCount - 1, this.selectedTable + 1);
         } else if(key == -3) {
            this.selectedTable = Math.max(0, this.selectedTable - 1);
         }

         // The two checks below keep the selected table's left edge at or above 0 and its right
         // edge within the screen, first for a 33-pixel width and then for a 97-pixel one; the
         // second check overrides the first when it applies.
         int delta = 0;
         if(this.selectedTable * this.tableSpacing[0] + this.scrollOrigin[0] + this.scrollOffset[0] + this.tableSpriteSizes[0][0] > this.getWidth()) {
            // Example with a 240-pixel screen and no scroll: table 3 at x 225 ends at 258, so
            // delta is -18, giving 4 frames at -4500.
            delta = this.getWidth() - (this.selectedTable * this.tableSpacing[0] + this.scrollOrigin[0] + this.scrollOffset[0] + this.tableSpriteSizes[0][0]);
         } else if(this.selectedTable * this.tableSpacing[0] + this.scrollOrigin[0] + this.scrollOffset[0] < 0) {
            delta = -(this.selectedTable * this.tableSpacing[0] + this.scrollOrigin[0] + this.scrollOffset[0]);
         }

         if(delta != 0) {
            this.animFrames = Math.abs(delta * 1000 / 4000);
            if(this.animFrames > 0) {
               this.scrollVelocity[0] = delta * 1000 / this.animFrames;
               this.scrollVelocity[1] = 0;
               // Resizes track 1 so it reaches the right edge at the target scroll, offset plus
               // delta.
               this.trackTileCounts[1][0] = (240 - this.trackWidths[1] - this.scrollOffset[0] - delta) / 63 + this.tableSpriteSizes[0][0] / 63 + 1;
               // Scrolling left, the strips are shifted right when their right end minus one table
               // step would fall short of the screen edge; scrolling right, they are shifted left
               // when their left end plus one step is past 0, always in whole 64-pixel strips.
               if(this.scrollVelocity[0] < 0) {
                  int gap;
                  if((gap = this.getWidth() - (this.floorCount * 64 + this.scrollOrigin[0] + this.floorOffset + this.scrollOffset[0] - this.tableSpacing[0])) > 0) {
                     this.floorOffset += (gap / 64 + 1) * 64;
                  }
               } else {
                  int gap;
                  if((gap = this.scrollOrigin[0] + this.floorOffset + this.scrollOffset[0] + this.tableSpacing[0]) > 0) {
                     this.floorOffset -= (gap / 64 + 1) * 64;
                  }
               }

               // Starts the fixed-point position from the current whole-pixel offset, so update
               // moves on from there.
               this.scrollPos[0] = this.scrollOffset[0] * 1000;
               this.scrollPos[1] = 0;
            }
         }

         if(this.selectedTable * this.tableSpacing[0] + this.scrollOrigin[0] + this.scrollOffset[0] + this.tableSpriteSizes[1][0] > this.getWidth()) {
            // The larger width wins: for table 3 at x 225, the 97-pixel sprite gives delta -82,
            // which is 20 frames at -4100.
            delta = this.getWidth() - (this.selectedTable * this.tableSpacing[0] + this.scrollOrigin[0] + this.scrollOffset[0] + this.tableSpriteSizes[1][0]);
         } else if(this.selectedTable * this.tableSpacing[0] + this.scrollOrigin[0] + this.scrollOffset[0] < 0) {
            delta = -(this.selectedTable * this.tableSpacing[0] + this.scrollOrigin[0] + this.scrollOffset[0]);
         }

         if(delta != 0) {
            this.animFrames = Math.abs(delta * 1000 / 4000);
            if(this.animFrames > 0) {
               this.scrollVelocity[0] = delta * 1000 / this.animFrames;
               this.scrollVelocity[1] = 0;
               this.trackTileCounts[1][0] = (240 - this.trackWidths[1] - this.scrollOffset[0] - delta) / this.wallBounds[2] + this.tableSpriteSizes[1][0] / this.wall2Bounds[2] + 1;
               if(this.scrollVelocity[0] < 0) {
                  int gap;
                  if((gap = this.getWidth() - (this.floorCount * 64 + this.scrollOrigin[0] + this.floorOffset + this.scrollOffset[0] - this.tableSpacing[0])) > 0) {
                     this.floorOffset += (gap / 64 + 1) * 64;
                  }
               } else {
                  int gap;
                  if((gap = this.scrollOrigin[0] + this.floorOffset + this.scrollOffset[0] + this.tableSpacing[0]) > 0) {
                     this.floorOffset -= (gap / 64 + 1) * 64;
                  }
               }

               this.scrollPos[0] = this.scrollOffset[0] * 1000;
               this.scrollPos[1] = 0;
            }
         }

         // Joins the selected table, and is skipped when the list is empty because selectedTable
         // is -1 then.
         if(key == -5 && this.tableCount > 0) {
            PageRouter.navigate(new Message(2, "Request Join Poker Table", String.valueOf(this.tableIds[this.selectedTable]).getBytes(), null), this, super.app);
            super.app.showScreen(super.name);
         }
      }
   }

   /**
    * Polled during onShow's loading, and reads 100 once every step has loaded.
    */
   public final int getProgress() {
      return this.loadProgress;
   }
}
