/*
 * Runs the poker table screen. onShow loads the images and texts, update advances the timers each
 * tick, and paint draws the table. onMessage receives "Poker Table New Turn" and "Get Poker Table
 * Turn Action" messages. processQueue releases them one at a time to applyNewTurn or
 * applyTurnAction, which copy their fields into the seats, bets, board cards and reveal list.
 * Painting also advances shared counters, so the paint methods move the animations, log each
 * action once, play its sound and update the pot. The player's choices go out as "Request Set
 * Poker Table Action" messages. resetState has to run between hands, because firstTurnPending
 * decides whether applyNewTurn rebuilds the seats and their sprites.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PokerTableScreen extends BaseScreen implements MessageListener
{
  /**
   * Table messages waiting to be applied, taken from the front by processQueue. applyTurnAction
   * can also append a message built by buildTurnAction, so the own prompt arrives after the action
   * just shown.
   */
  private Vector pending = new Vector();
  private MenuView menuView;
  /**
   * Seeded from the clock and drawn from only in pickAiTarget, to choose which seat plays an idle
   * animation.
   */
  private Random random = new Random(System.currentTimeMillis());
  /**
   * Raised to 10, 20, 30, 40, 60, 80 and 90 while onShow loads its groups, and returned by
   * getProgress.
   */
  private int progress = 0;
  private int sleepMillis = 100; // pause between loading steps
  private Sprite panelSprite;
  private Image chairImage;
  private Sprite markerSprite;
  private Image cardSheet;
  private Image chipImage;
  private Image buttonStrip;
  private Image tempImage;
  private Sprite seatSprite;
  private Image backgroundImage; // floor.jpg
  private Image topBarImage;
  private Image speakBoxImage;
  private Image potIcon;
  private Image digitSheet; // pot digits, 11 frames
  private Sprite guySprite;
  private Sprite guyIconSprite;
  private Image cardAnimImage;
  private Image cardBlinkImage;
  private Image trophyImage;
  private Image softKeyImage;
  private int speakBoxWidth;
  private int speakBoxHeight;
  private int textOffsetX;
  /**
   * Offsets of the bottom bar portrait, measured from the left edge and from the top of the speak
   * box.
   */
  private int guyIconX = 6;
  private int guyIconY = 5;
  /**
   * Frames across the sheets of each character index. This array, seatFrames and namePositions
   * all have 16 entries, so characterIndex must stay within 0 to 15.
   */
  private final byte[] seatFrameCounts = {5, 5, 7, 5, 5, 3, 5, 5, 7, 5, 7, 5, 5, 7, 3, 5};

  // per-character frame sequences by position group
  private final int[][][][] seatFrames = {
    {
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 3, 4, 4, 3, 3, 4, 4, 0}},
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 3, 4, 4, 3, 3, 4, 4, 0}},
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 3, 4, 4, 3, 3, 4, 4, 0}}
    },
    {
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 3, 4, 4, 3, 3, 4, 4, 0}},
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 3, 4, 4, 3, 3, 4, 4, 0}},
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 3, 4, 4, 3, 3, 4, 4, 0}}
    },
    {
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {5, 5, 6, 6, 5, 5, 6, 6, 5, 5, 6, 6, 5, 0}},
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {5, 5, 6, 6, 5, 5, 6, 6, 5, 5, 6, 6, 5, 0}},
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {5, 5, 6, 6, 5, 5, 6, 6, 5, 5, 6, 6, 5, 0}}
    },
    {
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 3, 4, 4, 3, 3, 4, 4, 0}},
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 3, 3, 3, 0}, {3, 3, 4, 4, 3, 3, 4, 4, 0}},
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 3, 4, 4, 3, 3, 4, 4, 0}}
    },
    {
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 3, 4, 4, 3, 3, 4, 4, 0}},
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 3, 3, 3, 0}, {3, 3, 4, 4, 3, 3, 4, 4, 0}},
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 3, 4, 4, 3, 3, 4, 4, 0}}
    },
    {
      {{1, 2, 1, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}},
      {{1, 2, 1, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}},
      {{1, 2, 1, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}}
    },
    {
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 3, 4, 4, 3, 3, 4, 4, 0}},
      {{1, 2, 1, 0}, {4, 3, 3, 3, 3, 3, 3, 3, 4, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 3, 4, 4, 3, 3, 4, 4, 0}},
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 3, 4, 4, 3, 3, 4, 4, 0}}
    },
    {
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 3, 4, 4, 3, 3, 4, 4, 0}},
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 3, 3, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 3, 4, 4, 3, 3, 4, 4, 0}},
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 3, 4, 4, 3, 3, 4, 4, 0}}
    },
    {
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {5, 5, 6, 6, 5, 5, 6, 6, 5, 5, 6, 6, 5, 0}},
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {5, 5, 6, 6, 5, 5, 6, 6, 5, 5, 6, 6, 5, 0}},
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {5, 5, 6, 6, 5, 5, 6, 6, 5, 5, 6, 6, 5, 0}}
    },
    {
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {5, 5, 6, 6, 5, 5, 6, 6, 5, 5, 6, 6, 5, 0}},
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {5, 5, 6, 6, 5, 5, 6, 6, 5, 5, 6, 6, 5, 0}},
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {5, 5, 6, 6, 5, 5, 6, 6, 5, 5, 6, 6, 5, 0}}
    },
    {
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {5, 5, 6, 6, 5, 5, 6, 6, 5, 5, 6, 6, 5, 0}},
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {5, 5, 6, 6, 5, 5, 6, 6, 5, 5, 6, 6, 5, 0}},
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {5, 5, 6, 6, 5, 5, 6, 6, 5, 5, 6, 6, 5, 0}}
    },
    {
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 3, 4, 4, 3, 3, 4, 4, 0}},
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 3, 4, 4, 3, 3, 4, 4, 0}},
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 3, 4, 4, 3, 3, 4, 4, 0}}
    },
    {
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 3, 4, 4, 3, 3, 4, 4, 0}},
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 3, 4, 4, 3, 3, 4, 4, 0}},
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 3, 4, 4, 3, 3, 4, 4, 0}}
    },
    {
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {5, 5, 6, 6, 5, 5, 6, 6, 5, 5, 6, 6, 5, 0}},
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 3, 0}, {5, 5, 6, 6, 5, 5, 6, 6, 5, 5, 6, 6, 5, 0}},
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {5, 5, 6, 6, 5, 5, 6, 6, 5, 5, 6, 6, 5, 0}}
    },
    {
      {{1, 2, 1, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}},
      {{1, 2, 1, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}},
      {{1, 2, 1, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}}
    },
    {
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 3, 4, 4, 3, 3, 4, 4, 0}},
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 3, 4, 4, 3, 3, 4, 4, 0}},
      {{1, 2, 1, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 4, 4, 4, 4, 4, 4, 4, 3, 0}, {3, 3, 4, 4, 3, 3, 4, 4, 0}}
    }
  };
  /**
   * Index into the third level of seatFrames, one entry per table order. paintSeatSprite sets it
   * back to 0 when a sequence ends, and paintPlayers reads it for seats in their resting branch.
   */
  private final byte[] seatPose = {0, 0, 0, 0, 0, 0};
  /**
   * Position in the current frame sequence for each table order. It is shared by the order 0
   * branch and the animate branch of paintSeatSprite.
   */
  private byte[] frameCursor = {0, 0, 0, 0, 0, 0};
  private boolean[] seatDone = {true, true, true, true, true, true}; // animation over
  /**
   * Sequence index used for idle animations. pickAiTarget sets it to 1, and paintSeatSprite sets
   * it to 1 again when the idle run ends.
   */
  private byte[] seatPoseAlt = {0, 0, 0, 0, 0, 0};
  private Image arrowImage;
  private Message pendingRequest; // sent when the popup delay is over
  /**
   * Seats in the order the new turn message lists them. seatIndex maps a table order to an index
   * in this array.
   */
  public Seat[] seats;
  private int seatCount = 0;
  /**
   * Stack shown on each nameplate, indexed like seats: chips minus the amount the seat has bet
   * this round, floored at 0 by updateDisplayStack and updateAllStacks.
   */
  private int[] displayedStacks;
  /**
   * Indexed by stage. loadTexts fills entries 1 to 5 from keys GS0 to GS4, and entry 0 stays null.
   */
  private String[] stageTexts = new String[6];
  public static String[] roundNames = new String[5];
  /**
   * Amount each seat, indexed like seats, has put in during the current betting round. It is
   * rebuilt as zeros by every new turn message.
   */
  private int[] currentBets;
  /**
   * Pot as read from the new turn message. recomputePot shows it plus the sum of currentBets.
   */
  private int potBase = 0;
  private int raiseAmount = 0;
  private int gameId = 0;
  /**
   * Raised by one before each outgoing action and overwritten by every incoming message, so
   * outgoing requests always carry the server's last number plus one.
   */
  private int actionSeq = 0;
  /**
   * Stage of the hand, 1 to 5. The board shows min(5, stage + 1) cards from stage 2 on, and stage
   * 5 starts the showdown in updateWait.
   */
  private int stage = 0;
  private int lastAmount = 0;
  private int dealerId = 0;
  private int smallBlindId = 0;
  private int bigBlindId = 0;
  private int turnId = 0;
  private int smallBlind = 0;
  private int bigBlind = 0;
  private int[] communityCards = {-1, -1, -1, -1, -1};
  private String lastAmountText = "";
  private int actionAmount = 0;
  private int revealCount;
  private int[] revealedIds;
  private int[] revealedValues;
  private int[][] revealedCards;
  private String[] revealedNames;
  /**
   * One row per non-folded seat, built by LayoutHelper.layoutHand and drawn on result page 0.
   * handOwnerIds holds the seat id of each row, or -1 for an empty row.
   */
  private int[][] handCardRows;
  private int[] handOwnerIds;
  private int activeCount;
  /**
   * Stacks as read on the first new turn message of the hand. Result page 1 shows chips minus this
   * value as the gain.
   */
  private int[] startStacks;
  private int actorId;
  /**
   * Indexed by action code. loadTexts fills entries 1 to 6 from keys PAD1 to PAD6, and entry 0
   * stays null.
   */
  private String[] actionTexts = new String[7];
  private boolean actionPending = false;
  private int lastAction = 0;
  private String[][][] actionLabels = new String[3][5][2];
  private String[][] tableTexts = new String[16][3];
  /**
   * Indexed by actionType - 12: entry 0 for code 12, which posts smallBlind, and entry 1 for code
   * 13, which posts bigBlind.
   */
  private String[] blindMessages = new String[2];
  private String kyiText;
  private String wntText;
  private String wnmText;
  private String wcmText;
  private String gotText;
  private String gomText;
  private String rt1Text;
  private String rt2Text;
  private String rt4Text;
  private String cm1Text;
  private String cm2Text;
  private String ahtText;
  private String[] playerTexts = new String[3];
  /**
   * After the own action, tickPopup sends pendingRequest once popupTicks reaches popupDelay (30
   * ticks), so the action animation plays first.
   */
  private int popupTicks = 0;
  private int popupDelay = 30;
  private boolean actionShown = false;
  private boolean panelShown = false;
  private boolean firstTurnPending = true; // no turn processed yet
  /**
   * Bet to match in this round. It is set to bigBlind on the first message of a hand and to the
   * amount of every non-zero incoming action. Codes 1, 2 and 6 send it unchanged.
   */
  private int currentBet = 0;
  /**
   * True while the own seat must act. It opens the slide panel in paintSlideMenu, and onKey only
   * handles action keys while it and panelShown are set.
   */
  private boolean actionEnabled = false;
  /**
   * actionMode saved when the raise phase starts. Code 9 restores it.
   */
  private int savedMode;
  /**
   * processQueue takes the next message only once turnDelay reaches messageDelay. It sets
   * messageDelay per message: 35 or frameLimit + 35 for another seat, 0 for an own normal action
   * and 35 for an own blind.
   */
  private int turnDelay = 8;
  private int messageDelay = 26;
  /**
   * Code of the last non-zero incoming action. Code 6 marks a fold, and codes 12 and 13 are blind
   * posts drawn with blindMessages.
   */
  private int actionType;
  /**
   * Last incoming action code other than 6. applyTurnAction and applyNewTurn use it to choose the
   * own actionMode.
   */
  private int lastActionType;
  private int phase = 1;
  /**
   * Table orders in dealing order. updateSeatOrder puts the small blind's order first and follows
   * the others cyclically.
   */
  private int[] seatOrder;
  /**
   * Set when a new turn is applied. While it is true, processQueue holds every queued message
   * until updateWait has counted waitLimit ticks.
   */
  private boolean roundStarting = false;
  private int waitTicks = 0;
  private int defaultWait = 100;
  private int waitLimit = defaultWait;
  /**
   * Set by updateWait at stage 5. It stops pickAiTarget and switches updateWait to its result
   * branch.
   */
  private boolean showdown = false;
  private boolean resultReady = false;
  /**
   * Result popup page 0 to 2, changed by left and right keys in onKey and drawn by paintResults.
   */
  private int resultPage = 0;
  private boolean leaveShown = false;
  private boolean championShown = false;
  private final int[] tableOffset = {32, 60}; // left corner of the whole table
  /**
   * Start of the board card row. Card n is drawn at x = 155 + cardStep(1) * n - 3n, so
   * neighbouring cards overlap by 3 pixels more than the step.
   */
  private final int[] chipRowOffset = {155, 2};
  private final int[] panelOffset = {20, 50};
  /**
   * Chair positions for table orders 0 to 5, offset by tableOffset when drawn. All six are drawn
   * whatever seatCount is.
   */
  private final int[][] seatPositions = {{45, 137}, {-7, 75}, {50, 40}, {95, 40}, {149, 75}, {95, 137}};
  /**
   * Maps a table order to an index in seats. applyNewTurn puts the last listed seat at order 0 and
   * the others after it, for example {3, 0, 1, 2} for four seats.
   */
  private int[] seatIndex;
  private int[] roleIndices; // 0 dealer, 1 small blind, 2 big blind
  private final int[] guyOffset = {15, 10};
  /**
   * Hole card position per table order. updateWait moves it at showdown, paintSeatCards moves it
   * while hideCards is set, and resetState restores it.
   */
  private int[][] cardPositions = {{63, 88}, {30, 75}, {55, 55}, {105, 55}, {128, 75}, {105, 92}};
  private final int[][] chairPositions = {{45, 100}, {30, 60}, {45, 55}, {122, 55}, {140, 93}, {122, 100}};
  /**
   * Action code per actionMode, picked by selectedAction: slot 1 by the up key, slot 0 by down and
   * slot 2 by left. For example, in mode 0 up picks code 2, down picks 4 (open the raise phase)
   * and left picks 6. Mode 3 is the raise phase, where code 10 confirms and 9 goes back.
   */
  private final int[][] actionTable = {{4, 2, 6}, {4, 1, 6}, {3, 1, 6}, {10, 9}, {0, 1, 6}, {0, 2, 6}};
  private int selectedAction = 0;
  private int actionMode = 0;
  /**
   * Selects the pointer icon that paintActionPanel draws. 0 means nothing is pointed at, and the
   * confirm key is then ignored.
   */
  private int pointerMode = 0;
  /**
   * A hole card is dealt each time cursorDelay reaches cursorInterval, so one card appears every
   * fourth painted frame.
   */
  private int cursorDelay = 0;
  private int cursorInterval = 3;
  /**
   * Hole cards dealt so far. Dealing stops at seatCount * 2.
   */
  private int shownCount = 0;
  private boolean[][] cardShown = {{false, false}, {false, false}, {false, false}, {false, false}, {false, false}, {false, false}};
  private boolean[] stageRevealed = {false, false, false, false, false};
  /**
   * Flip frame per board card. It counts up to min(5, stage + 1). The test revealStep[4] >= 5,
   * used across the class, means the fifth card has flipped through all its steps.
   */
  private byte[] revealStep = {0, 0, 0, 0, 0};
  /**
   * Set by paintBoardSlide once the last shown card has arrived and revealWait ticks have passed.
   * It switches paintDealing from sliding cards to flipping them.
   */
  private boolean revealAll = false;
  private int revealTicks = 0;
  private int revealWait = 10;
  private int animTicks = 0;
  private int animInterval = 3;
  private boolean isActor = false;
  /**
   * State of the sliding action panel. slideStep[0] means the panel has risen, [1] that its first
   * frame was shown and [2] that it is open. slideXs holds the two wing positions, which move
   * apart by slideSpeed[0], and slideSpeed[1] is the vertical speed.
   */
  private int slideTicks = 0;
  private int slideInterval = 2;
  private int slideLimitY = 0;
  private int slideStopX = 0;
  private boolean[] slideStep = {false, false, false, false};
  private boolean showSeatInfo = false;
  private final int[] slideStart = {20, 300};
  private int slideY = 300;
  private final int[] slideXs = {13, 28};
  private final int[] slideSpeed = {2, 3};
  private Image callIcon;
  private Image foldIcon;
  private Sprite actionSprite;
  private int blinkTicks = 0;
  private int blinkInterval = 12;
  /**
   * Top-left corner of each character's sprite, by character index and then by table order.
   * paintPlayers and paintStats read it before adding tableOffset.
   */
  private final int[][][] namePositions = {{{46, 99}, {5, 53}, {52, 17}, {95, 17}, {138, 53}, {96, 99}},
      {{46, 97}, {5, 53}, {52, 21}, {96, 21}, {138, 53}, {96, 97}},
      {{47, 94}, {1, 50}, {52, 19}, {96, 19}, {132, 50}, {97, 94}},
      {{46, 100}, {5, 52}, {52, 23}, {97, 23}, {136, 52}, {96, 100}},
      {{42, 93}, {1, 50}, {52, 19}, {97, 19}, {132, 50}, {92, 93}},
      {{45, 100}, {2, 54}, {52, 9}, {96, 9}, {134, 54}, {96, 100}},
      {{42, 94}, {2, 54}, {53, 19}, {98, 19}, {134, 54}, {92, 94}},
      {{46, 101}, {5, 54}, {52, 21}, {97, 21}, {138, 54}, {96, 101}},
      {{46, 100}, {1, 50}, {52, 21}, {96, 21}, {132, 50}, {96, 100}},
      {{42, 99}, {4, 56}, {53, 21}, {98, 21}, {130, 56}, {92, 99}},
      {{46, 95}, {5, 50}, {52, 11}, {97, 11}, {138, 50}, {96, 95}},
      {{47, 105}, {4, 50}, {53, 19}, {98, 19}, {134, 50}, {97, 105}},
      {{46, 101}, {5, 54}, {52, 21}, {97, 21}, {136, 54}, {96, 101}},
      {{46, 96}, {5, 48}, {52, 11}, {97, 11}, {136, 48}, {96, 96}},
      {{47, 102}, {3, 53}, {52, 20}, {97, 20}, {133, 53}, {97, 102}},
      {{46, 101}, {5, 54}, {52, 21}, {96, 21}, {138, 54}, {96, 101}}};
  /**
   * Turn marker position per table order.
   */
  private final int[][] markerPositions = {{40, 95}, {10, 38}, {40, 21}, {120, 21}, {150, 38}, {120, 95}};
  private final int[] potPosition = {5, 5};
  private Image nameplateImage;
  private final int[] nameOffset = {9, 15};
  private boolean statsOpen = false;
  private boolean hideCards = false;
  /**
   * Long-press state for the raise phase. onKeyStates steps the amount by 50 once a left or right
   * hold has lasted more than holdThreshold ms since holdStart.
   */
  private long holdStart = 0L;
  private long holdNow = 0L;
  private long holdThreshold = 700L;
  private boolean holdReset = true;
  private boolean keyboardOpen = false;
  private boolean infoOpen = false;
  /**
   * pickAiTarget starts an idle animation every aiDelay ticks, but only while aiReady is set.
   * paintSeatSprite sets aiReady again when the idle sequence ends.
   */
  private int aiTicks = 0;
  private int aiDelay = 100;
  private boolean aiReady = true;
  private String logText = ""; // log text for the info dialog
  /**
   * Set when an action still has to be logged. The paint method that next shows it appends to
   * logText, plays the sound and updates pot and stack, then clears the flag, so each action is
   * counted once.
   */
  private boolean logPending = false;
  /**
   * While set, update returns at once, so the queue, waits and timers all stop until a key closes
   * the dialog.
   */
  private boolean dialogOpen = false;
  private boolean roundBanner = true;
  /**
   * Board card slide: cardXs start at 240 and each dealt card moves 8 pixels left per frame until
   * it reaches its slot.
   */
  private int[] cardTicks = {0, 0, 0, 0, 0};
  private int[] cardXs;
  private boolean[] cardAnimating = {true, true, true, true, true};
  private Sprite softKeySprite;
  /**
   * Card 0 starts as dealt, and each card marks the next as dealt once it reaches its slot.
   */
  private boolean[] cardDealt = {true, false, false, false, false};
  /**
   * Painted frames per flip step in paintFlipCard.
   */
  private int dealInterval = 2;
  /**
   * Idle animation frame and end flag per table order, used by the actor branch of
   * paintSeatSprite.
   */
  private byte[] dealFrame = {0, 0, 0, 0, 0, 0};
  private boolean[] dealDone = {true, true, true, true, true, true};
  private int aiTargetIndex = 0;
  private int seatTicks = 0;
  private int seatInterval = 3;
  private Sprite slideSprite;
  private int textGap = 0;
  private String pasText;
  private boolean championWin = false;
  private int displayTotal = 0;
  private boolean spectating = false;
  private int spectateDelay = 40;

  /**
   * Registers the screen under the name pokerTable and starts from resetState's values. seats
   * stays null until the first new turn message, and onKey, onKeyStates and onHide read it.
   */
  public PokerTableScreen(int r)
  {
    super("pokerTable");
    resetState();
  }

  /**
   * Loads the table images in groups, sleeping sleepMillis after each group and raising progress
   * for getProgress. Any exception, including a missing image, is swallowed, and the fields after
   * the failing line stay unset.
   */
  public final void onShow()
  {
    loadTexts();
    LayoutHelper.init();
    try
    {
      softKeyImage = Image.createImage("/soft_key.png");
      Image panelImage = Image.createImage("/167.png");
      panelSprite = new Sprite(panelImage, panelImage.getWidth(), panelImage.getHeight());
      topBarImage = Image.createImage("/top.png");
      speakBoxImage = Image.createImage("/speakbox.png");
      progress = 10;
      Thread.sleep(sleepMillis);

      chairImage = Image.createImage("/163.png");
      cardAnimImage = Image.createImage("/cardRotation.png");
      cardBlinkImage = Image.createImage("/card_red_blm.png");
      backgroundImage = Image.createImage("/floor.jpg");
      progress = 20;
      Thread.sleep(sleepMillis);

      tempImage = Image.createImage("/160.png");
      // Sprite frame sizes here match the sheet layouts: 18x15 markers, 36x42 chairs, a four-frame
      // slide panel and 19x18 pointer frames.
      markerSprite = new Sprite(tempImage, 18, 15);
      tempImage = Image.createImage("/card_guy.png");
      guySprite = new Sprite(tempImage, tempImage.getWidth(), tempImage.getHeight());
      tempImage = Image.createImage("/card_guy_icon.png");
      guyIconSprite = new Sprite(tempImage, tempImage.getWidth(), tempImage.getHeight());

      potIcon = Image.createImage("/pot_01.png");
      digitSheet = Image.createImage("/pot_02.png");
      trophyImage = Image.createImage("/162.png");
      progress = 30;
      Thread.sleep(sleepMillis);

      tempImage = Image.createImage("/161.png");
      seatSprite = new Sprite(tempImage, 36, 42);
      progress = 40;
      Thread.sleep(sleepMillis);

      progress = 60;
      Thread.sleep(sleepMillis);

      Overlay.reset();

      buttonStrip = Image.createImage("/164.png");
      chipImage = Image.createImage("/165.png");
      progress = 80;
      Thread.sleep(sleepMillis);

      cardSheet = Image.createImage("/166.png");

      tempImage = Image.createImage("/140.png");
      // The slide panel sheet holds four equal frames side by side. paintSlideMenu uses frames 0
      // to 3.
      slideSprite = new Sprite(tempImage, tempImage.getWidth() / 4, tempImage.getHeight());

      arrowImage = Image.createImage("/arrow.png");

      Image softKeyStripImage = Image.createImage("/softkey.png");
      softKeySprite = new Sprite(softKeyStripImage, softKeyStripImage.getWidth(), softKeyStripImage.getHeight());

      tempImage = Image.createImage("/142.png");
      actionSprite = new Sprite(tempImage, 19, 18);
      callIcon = Image.createImage("/141.png");
      foldIcon = Image.createImage("/143.png");

      nameplateImage = Image.createImage("/165.png");
      progress = 90;
      Thread.sleep(sleepMillis);

      // The speak box size is cached because the bottom bar, the slide panel limits and menu item
      // "3" are all laid out against it.
      speakBoxWidth = speakBoxImage.getWidth();
      speakBoxHeight = speakBoxImage.getHeight();
      textOffsetX = 32;
      menuView = ((PokerApp) app).menuView;
      menuView.rowAlignment = 2;
      // Menu item "3" is the text line above the speak box. It is placed at x = textOffsetX +
      // textGap (43) and at the bottom of the available height, with its bounds set to zero.
      menuView.showMenu(2, "3");
      textGap = 11;
      menuView.getItem("3").setSize(191, 54);
      menuView.getItem("3").setLocation(textOffsetX + textGap, getAvailableHeight() - menuView.getItem("3").size[1]);
      menuView.getItem("3").setBounds(0, 0, 0, 0);
      tempImage = null;
      app.setSoftKeys(PokerApp.tableMenuLabel, PokerApp.stacksLabel);
    }
    catch(Exception ex)
    {}
  }

  /**
   * Opens the "-content" store and reads each text by key. An IOException while opening is
   * ignored, and the reads still run. Keys are a prefix followed by the indices, so
   * actionLabels[1][2][0] comes from "A120" and tableTexts[5][2] from "T52".
   */
  private void loadTexts()
  {
    ConfigStore store = app.midlet.settings;
    try
    {
      app.midlet.settings.open("-content");
    }
    catch(IOException ex)
    {}
    // stageTexts[i + 1] reads "GS" + i, so GS0 becomes the text for stage 1.
    for(int i = 0; i < stageTexts.length - 1; i++)
      stageTexts[i + 1] = PokerApp.localize(store.read("GS" + i));
    for(int i = 1; i < actionTexts.length; i++)
      actionTexts[i] = PokerApp.localize(store.read("PAD" + i));
    for(int i = 0; i < playerTexts.length; i++)
      playerTexts[i] = PokerApp.localize(store.read("PR" + i));
    for(int i = 0; i < actionLabels.length; i++)
      for(int j = 0; j < actionLabels[i].length; j++)
        for(int k = 0; k < actionLabels[i][j].length; k++)
          actionLabels[i][j][k] = PokerApp.localize(store.read("A" + i + j + k));
    for(int i = 0; i < tableTexts.length; i++)
      for(int j = 0; j < tableTexts[i].length; j++)
        tableTexts[i][j] = PokerApp.localize(store.read("T" + i + j));
    for(int i = 0; i < blindMessages.length; i++)
      blindMessages[i] = PokerApp.localize(store.read("BM" + i));
    kyiText = PokerApp.localize(store.read("KYI"));
    wntText = PokerApp.localize(store.read("WNT"));
    wnmText = PokerApp.localize(store.read("WNM"));
    wcmText = PokerApp.localize(store.read("WCM"));
    gotText = PokerApp.localize(store.read("GOT"));
    gomText = PokerApp.localize(store.read("GOM"));
    rt1Text = PokerApp.localize(store.read("RT1"));
    rt2Text = PokerApp.localize(store.read("RT2"));
    rt4Text = PokerApp.localize(store.read("RT4"));
    cm1Text = PokerApp.localize(store.read("CM1"));
    cm2Text = PokerApp.localize(store.read("CM2"));
    ahtText = PokerApp.localize(store.read("AHT"));
    pasText = PokerApp.localize(store.read("PAS"));
  }

  /**
   * Runs once per tick. It handles the trial check when the app is unlicensed, releases queued
   * messages, counts the round wait, sends a delayed own action and, before the showdown,
   * schedules idle animations. Nothing runs while dialogOpen is set.
   */
  public final void update()
  {
    if(dialogOpen)
      return;
    if(!BillingScreen.isLicensed())
    {
      BillingScreen.tick();
      // The trial count is updated once every 60 billing ticks. An expired trial sends the billing
      // title message and shows this screen's name.
      if(BillingScreen.tickCount % 60 == 0)
        PokerApp.updateTrialCount();
      if(BillingScreen.trialExpired)
      {
        ((PokerApp) app).onResponse(Message.of(BillingScreen.billingTitle));
        app.showScreen(name);
      }
    }
    processQueue();
    if(roundStarting)
      updateWait();
    if(actionPending)
      tickPopup();
    if(!showdown)
    {
      // aiDelay becomes 200 for one to six seats and stays unchanged for any other count.
      switch(seatCount)
      {
        case 1:
        case 2: aiDelay = 200;
        break;
        case 3:
        case 4: aiDelay = 200;
        break;
        case 5:
        case 6: aiDelay = 200;
        break;
        default:
        break;
      }
      pickAiTarget();
    }
  }

  /**
   * Restores per-hand flags, counters and animation arrays to their start values and empties
   * pending. Because firstTurnPending becomes true, the next new turn message rebuilds the seats,
   * start stacks, sprites and seat order.
   */
  public final void resetState()
  {
    firstTurnPending = true;
    showdown = false;
    resultReady = false;
    currentBet = 0;
    actionEnabled = false;
    phase = 1;
    championWin = false;
    actionMode = 0;
    revealTicks = 0;
    actionPending = false;
    panelShown = false;
    popupTicks = 0;
    displayTotal = 0;
    actionShown = false;
    waitTicks = 0;
    waitLimit = defaultWait;
    actionPending = false;
    shownCount = 0;
    cardShown = null;
    cardShown = new boolean[][]{{false, false}, {false, false}, {false, false}, {false, false}, {false, false}, {false, false}};
    stageRevealed = null;
    stageRevealed = new boolean[]{false, false, false, false, false};
    revealStep = null;
    revealStep = new byte[]{0, 0, 0, 0, 0};
    cardAnimating = new boolean[]{true, true, true, true, true};
    cardDealt = null;
    cardDealt = new boolean[]{true, false, false, false, false};
    cardTicks = null;
    cardTicks = new int[]{0, 0, 0, 0, 0};
    dealDone = new boolean[]{true, true, true, true, true, true};
    revealAll = false;
    cardXs = null;
    // Board cards start at x = 240, to the right of their slots, and paintBoardSlide moves them
    // left.
    cardXs = new int[]{240, 240, 240, 240, 240};
    cardPositions = new int[][]{{63, 88}, {30, 75}, {55, 55}, {105, 55}, {128, 75}, {105, 92}};
    seatDone = new boolean[]{true, true, true, true, true, true};
    resultPage = 0;
    leaveShown = false;
    championShown = false;
    pointerMode = 0;
    roundBanner = true;
    // Emptied so that no message from the previous hand is replayed into the new one.
    pending.removeAllElements();
  }

  /**
   * Drops the image and sprite references and releases Overlay, menuView and each seat's resources
   * before asking for garbage collection. It reads seats, so it needs at least one new turn
   * message to have been applied. pending is set to null along with the images.
   */
  public final void onHide()
  {
    app.clearSoftKeys();
    panelSprite = null;
    backgroundImage = null;
    topBarImage = null;
    speakBoxImage = null;
    cardAnimImage = null;
    cardBlinkImage = null;
    potIcon = null;
    digitSheet = null;
    slideSprite = null;
    guyIconSprite = null;
    guySprite = null;
    arrowImage = null;
    softKeySprite = null;
    softKeyImage = null;
    chairImage = null;
    markerSprite = null;
    trophyImage = null;
    buttonStrip = null;
    chipImage = null;
    cardSheet = null;
    callIcon = null;
    foldIcon = null;
    actionSprite = null;
    pending = null;
    seatSprite = null;
    Overlay.release();
    menuView.release();
    menuView = null;
    for(int i = 0; i < seats.length; i++)
      seats[i].release();
    System.gc();
  }

  /**
   * Counts ticks after the own action. Once popupTicks reaches popupDelay, it sends pendingRequest
   * through PageRouter and clears the action flags. The counter is then raised once more, so it
   * stands at 1 afterwards.
   */
  private void tickPopup()
  {
    if(popupTicks >= popupDelay)
    {
      PageRouter.navigate(pendingRequest, this, app);
      popupTicks = 0;
      actionPending = false;
      actionShown = false;
    }
    popupTicks++;
  }

  /**
   * Chooses waitLimit from the stage and counts waitTicks toward it. Stage 2 waits 80 ticks and
   * stages 3 and 4 wait 30. Stage 1 keeps the limit left by resetState (defaultWait, 100). Stage 5
   * starts the showdown.
   */
  private void updateWait()
  {
    if(roundStarting)
    {
      if(stage == 2)
        waitLimit = 80;
      else
        if((stage > 2) && (stage <= 4))
          waitLimit = 30;
        else
          if(stage == 5)
          {
            showdown = true;
            cardPositions = new int[][]{{63, 88}, {34, 75}, {55, 60}, {105, 60}, {123, 75}, {105, 88}};
            // Each pass through the reveal list overwrites waitLimit, so the last revealed seat
            // decides it. After all flips the limit is 100 for a highlighted seat and 80
            // otherwise; before that it is 130 or 100.
            for(int i = 0; i < revealCount; i++)
            {
              if(revealAll && (revealStep[revealStep.length - 1] >= revealStep.length))
              {
                if(seats[seatIndexOf(revealedIds[i])].highlight)
                  waitLimit = 100;
                else
                  waitLimit = 80;
              }
              else
                if(seats[seatIndexOf(revealedIds[i])].highlight)
                  waitLimit = 130;
                else
                  waitLimit = 100;
            }
          }
    }
    // Outside the showdown, roundStarting is cleared once waitTicks reaches waitLimit, and
    // processQueue can then take messages again.
    if(!showdown)
    {
      if(waitTicks >= waitLimit)
      {
        roundStarting = false;
        waitTicks = 0;
      }
      if(roundStarting)
        waitTicks++;
    }
    else
    {
      // In the showdown, roundStarting stays set, so the queue stays blocked. Every waitLimit
      // ticks the stacks are refreshed, and once all flips are done the result popup is built.
      // resultReady then stops the counter at 0, so this block runs only once.
      if(waitTicks >= waitLimit)
      {
        waitTicks = 0;
        updateAllStacks();
        if(revealAll && (revealStep[revealStep.length - 1] >= revealStep.length))
        {
          resultReady = true;
          if(((PokerApp) app).getScreenMode() == 1)
          {
            // In screen mode 1, an own stack below the big blind ends the run as lost. When every
            // other seat is below the big blind, the champion count rises by one, and reaching
            // Constants.championCount ends the run as won and resets the count.
            if(seats[seatIndexOf(((PokerApp) app).getPlayerId())].chips < bigBlind)
              ((PokerApp) app).onRoundEnd(false);
            else
              if(othersOutOfChips())
              {
                ((PokerApp) app).resetChampion(PokerApp.championIndex + 1);
                if(PokerApp.championIndex == Constants.championCount)
                {
                  ((PokerApp) app).onRoundEnd(true);
                  ((PokerApp) app).resetChampion(0);
                  championWin = true;
                }
              }
              else
              {
                // When the run goes on, the seat ids and stacks are stored for the next hand,
                // along with the 1-based position of the dealer seat.
                int[] seatIds = new int[seats.length];
                int[] stacks = new int[seats.length];
                for(int i = 0; i < seats.length; i++)
                {
                  seatIds[i] = seats[i].id;
                  stacks[i] = seats[i].chips;
                  if(seatIds[i] == dealerId)
                    ((PokerApp) app).setDealerPosition(i + 1);
                }
                ((PokerApp) app).resetSeats(seatIds, stacks);
              }
          }
          // Builds result popup "2", closing the soft key menu "1" and the log "4" and blanking
          // the text line.
          menuView.removeMenu("1");
          menuView.removeMenu("4");
          menuView.getItem("3").setText("");
          menuView.showMenu(1, "2");
          menuView.getItem("2").setBackground("/popup.png", 1, 1);
          menuView.getItem("2").setOverlay("/result.png", 1, 1);
          menuView.getItem("2").setBounds(35, 10, 15, 10);
          menuView.getItem("2").setText(rt1Text);
          menuView.getItem("2").setHint(kyiText);
          keyboardOpen = false;
          infoOpen = false;
          menuView.getItem("3").setText("");
          // The own two hole cards and the five board cards are copied into one seven-card array
          // for updateBestHands.
          for(int i = 0; i < seatCount; i++)
          {
            if(seats[i].id == ((PokerApp) app).getPlayerId())
            {
              int[] cards = new int[7];
              System.arraycopy(seats[i].cards, 0, cards, 0, 2);
              System.arraycopy(communityCards, 0, cards, 2, 5);
              ((PokerApp) app).updateBestHands(cards);
              break;
            }
          }
        }
      }
      if(!resultReady)
        waitTicks++;
    }
  }

  /**
   * Command -7 shows or hides the stack nameplates drawn by paintStats. Command -6 opens the soft
   * key menu.
   */
  public final void onCommand(int i, String s)
  {
    if(i == -7)
    {
      statsOpen = !statsOpen;
      return;
    }
    if(i == -6)
      showKeyboardMenu();
  }

  /**
   * Opens soft key menu "1" with up to three options, unless a result or the log dialog is
   * showing. Setting dialogOpen pauses update until the menu closes.
   */
  private void showKeyboardMenu()
  {
    statsOpen = false;
    if(!resultReady && !infoOpen)
    {
      String[] options = new String[]{PokerApp.publicTexts[11], PokerApp.publicTexts[9], PokerApp.publicTexts[8]};
      menuView.showMenu(1, "1");
      menuView.getItem("1").setBackground("/soft_key_board.png", 1, 1);
      menuView.getItem("1").setBounds(3, 4, 0, 4);
      menuView.getItem("1").clear();
      // In screen mode 1 the last option is publicTexts[7] instead of [8]. A folded own seat
      // outside screen mode 2 gets only [11] and [7].
      if(((PokerApp) app).getScreenMode() == 1)
        options = new String[]{PokerApp.publicTexts[11], PokerApp.publicTexts[9], PokerApp.publicTexts[7]};
      if(PokerApp.screenMode != 2 && seats[seatIndexOf(((PokerApp) app).getPlayerId())].folded)
        options = new String[]{PokerApp.publicTexts[11], PokerApp.publicTexts[7]};
      menuView.getItem("1").setItems(2, options);
      keyboardOpen = true;
      infoOpen = false;
      dialogOpen = true;
    }
  }

  /**
   * In the raise phase, a repeated -3 or -4 key sets holdReset, so onKeyStates takes a new
   * holdStart on its next pass.
   */
  public final void onKeyRepeat(int i, long l)
  {
    if(phase == 2)
    {
      if(i == -3)
      {
        holdReset = true;
        return;
      }
      if(i == -4)
        holdReset = true;
    }
  }

  /**
   * Handles one key press at a time. Keys -1 and -2 scroll, -3 and -4 move left and right, and -5
   * confirms. The branches are tried in priority order: round banner, seat text, plain dialog, log
   * dialog, soft key menu, results, then the action panel. It reads the own seat's chips first, so
   * seats must already exist.
   */
  public final void onKey(int key, long time)
  {
    int chips = seats[seatIndexOf(((PokerApp) app).getPlayerId())].chips;
    // The champion and leave popups scroll here without returning, so the same key also reaches
    // the branches below.
    if(championShown)
    {
      if(key == -1)
        menuView.getItem("6").scrollUp();
      else if(key == -2)
        menuView.getItem("6").scrollDown();
    }
    else if(leaveShown)
    {
      if(key == -1)
        menuView.getItem("5").scrollUp();
      else if(key == -2)
        menuView.getItem("5").scrollDown();
    }
    if(roundBanner && !infoOpen && !keyboardOpen)
    {
      if(key == -1)
      {
        menuView.getItem("3").scrollUp();
        return;
      }
      if(key == -2)
      {
        menuView.getItem("3").scrollDown();
        return;
      }
    }
    else if(showSeatInfo && !infoOpen && !keyboardOpen)
    {
      if(key == -1)
      {
        menuView.getItem("3").scrollUp();
        return;
      }
      if(key == -2)
      {
        menuView.getItem("3").scrollDown();
        return;
      }
    }
    else if(dialogOpen && !infoOpen && !keyboardOpen)
    {
      if(key == -5)
      {
        dialogOpen = false;
        return;
      }
    }
    else if(infoOpen)
    {
      if(key == -3)
      {
        menuView.getItem("4").keyLeft();
        return;
      }
      if(key == -4)
      {
        menuView.getItem("4").keyRight();
        return;
      }
      if(key == -1)
      {
        menuView.getItem("4").scrollUp();
        return;
      }
      if(key == -2)
      {
        menuView.getItem("4").scrollDown();
        return;
      }
      if(key == -5)
      {
        // The log dialog offers only option 10, which closes it and clears every dialog flag.
        switch(menuView.getItem("4").getOptionId(menuView.getItem("4").selectedOption))
        {
          case 10:
          {
            menuView.removeMenu("4");
            infoOpen = false;
            keyboardOpen = false;
            dialogOpen = false;
            break;
          }
          default:
            break;
        }
        return;
      }
    }
    else if(keyboardOpen)
    {
      if(key == -1)
      {
        menuView.getItem("1").scrollUp();
        return;
      }
      if(key == -2)
      {
        menuView.getItem("1").scrollDown();
        return;
      }
      if(key == -5)
      {
        // The chosen option is matched by its text. publicTexts[7] goes to the main menu, [8] asks
        // for the lobby list or info depending on tableCount, [9] opens the action log and [11]
        // closes the menu.
        if(menuView.getItem("1").getSelectedText().equals(PokerApp.publicTexts[7]))
        {
          PageRouter.navigate(new Message(2, "MainMenu", String.valueOf("").getBytes(), null), this, app);
          app.showScreen(name);
          menuView.removeMenu("1");
        }
        else if(menuView.getItem("1").getSelectedText().equals(PokerApp.publicTexts[8]))
        {
          Message request = null;
          if(PokerApp.tableCount == 1)
            request = new Message(2, "Request Get Poker Lobby List", String.valueOf("1").getBytes(), null);
          else if(PokerApp.tableCount == 0)
            request = new Message(2, "Request Get Poker Lobby Info", String.valueOf("1").getBytes(), null);
          PageRouter.navigate(request, this, app);
          app.showScreen(name);
          menuView.removeMenu("1");
        }
        else if(menuView.getItem("1").getSelectedText().equals(PokerApp.publicTexts[9]))
        {
          menuView.removeMenu("1");
          menuView.showMenu(1, "4");
          menuView.getItem("4").setTitle(ahtText);
          menuView.getItem("4").setBackground("/popup.png", 1, 1);
          menuView.getItem("4").setBounds(menuView.bounds[0], menuView.bounds[1], menuView.rightInset + 3, menuView.bounds[3]);
          menuView.getItem("4").setText(logText);
          int[] choices = {10};
          menuView.getItem("4").setOptions(choices);
          infoOpen = true;
          keyboardOpen = false;
        }
        else if(menuView.getItem("1").getSelectedText().equals(PokerApp.publicTexts[11]))
        {
          menuView.removeMenu("1");
          dialogOpen = false;
        }
        keyboardOpen = false;
        return;
      }
    }
    else if(showdown && resultReady)
    {
      // Left and right page through the results, held within 0 to 2. Left goes from 2 to 1, and
      // from 1 or 0 to 0.
      if(key == -3)
      {
        if(resultPage > 1)
        {
          resultPage--;
          return;
        }
        resultPage = 0;
        return;
      }
      if(key == -4)
      {
        if(resultPage < 2)
        {
          resultPage++;
          return;
        }
        resultPage = 2;
        return;
      }
      // Confirming the result chooses the next step: the leave popup when the own chips are below
      // bigBlind, the champion popup when every other seat is, and otherwise a new hand. For a new
      // hand, screen mode 0 first records a win if the own id is in the reveal list. Then state is
      // reset and an action request is sent with the game id, the next sequence and three zero
      // fields.
      if(key == -5)
      {
        if(chips < bigBlind)
          showLeavePopup();
        else if(othersOutOfChips())
          showChampionPopup();
        else
        {
          if(((PokerApp) app).getScreenMode() == 0)
          {
            if(isRevealed(((PokerApp) app).getPlayerId()))
              ((PokerApp) app).recordGame(true);
            else
              ((PokerApp) app).recordGame(false);
          }
          menuView.removeMenu("2");
          resetState();
          byte[][] data = new byte[5][0];
          data[0] = String.valueOf(gameId).getBytes();
          data[1] = String.valueOf(++actionSeq).getBytes();
          for(int n = 2; n < data.length; n++)
            data[n] = String.valueOf(0).getBytes();
          PageRouter.navigate(new Message(2, "Request Set Poker Table Action", Message.packFields(data), null), this, app);
        }
        blinkTicks = 0;
        return;
      }
    }
    else if(actionEnabled && panelShown)
    {
      // phase 1: choose the action, phase 2: choose the raise amount
      if(phase == 1)
      {
        // In phase 1, up points at slot 1 and down at slot 0 of the actionTable row, and left
        // points at slot 2.
        if(key == -1)
        {
          selectedAction = 1;
          pointerMode = 1;
          menuView.getItem("3").scrollUp();
          return;
        }
        if(key == -2)
        {
          selectedAction = 0;
          // Modes 4 and 5 have code 0 in slot 0, so pointerMode stays 0 there and the confirm key
          // does nothing.
          if(actionMode != 4 && actionMode != 5)
            pointerMode = 3;
          else
            pointerMode = 0;
          menuView.getItem("3").scrollDown();
          return;
        }
        if(key == -3)
        {
          selectedAction = 2;
          pointerMode = 4;
          return;
        }
        if(key == -5 && pointerMode > 0)
        {
          switch(actionTable[actionMode][selectedAction])
          {
            // Codes 1, 2 and 6 are sent at once with the current bet. Code 6 marks the own seat
            // folded instead of updating currentBets.
            case 1:
            case 2:
            case 6:
            {
              lastAction = actionTable[actionMode][selectedAction];
              pendingRequest = null;
              byte[][] data = new byte[5][0];
              data[0] = String.valueOf(gameId).getBytes();
              data[1] = String.valueOf(++actionSeq).getBytes();
              data[2] = String.valueOf(lastAction).getBytes();
              data[3] = String.valueOf(currentBet).getBytes();
              data[4] = String.valueOf(((PokerApp) app).getPlayerId()).getBytes();
              actionEnabled = false;
              pendingRequest = new Message(2, "Request Set Poker Table Action", Message.packFields(data), new String[]{"pokerTable"});
              actionPending = true;
              if(lastAction == 6)
                seats[seatIndexOf(((PokerApp) app).getPlayerId())].folded = true;
              else
                currentBets[seatIndexOf(((PokerApp) app).getPlayerId())] = currentBet;
              seatDone[orderIndexOf(((PokerApp) app).getPlayerId())] = false;
              pointerMode = 0;
              actionShown = true;
              panelShown = false;
              logPending = true;
              return;
            }
            // Code 3 opens the raise phase starting at min(chips, bigBlind). Code 4 starts at
            // min(chips - currentBet, 10), so with 500 chips and a bet of 40 the first amount is
            // 10.
            case 3:
              savedMode = actionMode;
              pointerMode = 5;
              phase = 2;
              actionMode = 3;
              raiseAmount = Math.min(chips, bigBlind);
              return;
            case 4:
              savedMode = actionMode;
              pointerMode = 5;
              phase = 2;
              actionMode = 3;
              raiseAmount = Math.min(chips - currentBet, 10);
              break;
            default:
              break;
          }
          return;
        }
      }
      else if(phase == 2)
      {
        // In phase 2, up sets the amount to everything left after currentBet and points at confirm
        // (code 10). Down points at back (code 9).
        if(key == -1)
        {
          raiseAmount = chips - currentBet;
          selectedAction = 0;
          pointerMode = 1;
          return;
        }
        if(key == -2)
        {
          selectedAction = 1;
          pointerMode = 3;
          return;
        }
        if(key == -5 && pointerMode > 0)
        {
          switch(actionTable[actionMode][selectedAction])
          {
            case 9:
              actionMode = savedMode;
              actionEnabled = true;
              pointerMode = 0;
              phase = 1;
              raiseAmount = 0;
              return;
            case 10:
            {
              pendingRequest = null;
              byte[][] data = new byte[5][0];
              data[0] = String.valueOf(gameId).getBytes();
              data[1] = String.valueOf(++actionSeq).getBytes();
              // The code sent depends on the amount. It is 5 when the raise covers all of chips -
              // currentBet, 3 when there is no bet to match, and 4 otherwise. The amount sent is
              // raiseAmount + currentBet. For example, with 300 chips and currentBet 50, a raise
              // of 100 sends code 4 with 150, and a raise of 250 sends code 5 with 300.
              if(raiseAmount >= chips - currentBet)
              {
                data[2] = String.valueOf(5).getBytes();
                lastAction = 5;
              }
              else if(currentBet <= 0)
              {
                data[2] = String.valueOf(3).getBytes();
                lastAction = 3;
              }
              else
              {
                data[2] = String.valueOf(4).getBytes();
                lastAction = 4;
              }
              data[3] = String.valueOf(raiseAmount + currentBet).getBytes();
              data[4] = String.valueOf(((PokerApp) app).getPlayerId()).getBytes();
              actionEnabled = false;
              phase = 1;
              pendingRequest = new Message(2, "Request Set Poker Table Action", Message.packFields(data), new String[]{"pokerTable"});
              actionPending = true;
              currentBets[seatIndexOf(((PokerApp) app).getPlayerId())] = raiseAmount + currentBet;
              actionShown = true;
              pointerMode = 0;
              // The amount is kept as text with a trailing period, for example "100.", for
              // paintMyDetail to show.
              lastAmountText = raiseAmount + ".";
              panelShown = false;
              logPending = true;
              seatDone[orderIndexOf(((PokerApp) app).getPlayerId())] = false;
              break;
            }
            default:
              break;
          }
          return;
        }
        // Left lowers the amount by 10 but never below min(chips - currentBet, 10). With 300
        // chips, currentBet 50 and an amount of 15, the result is max(10, 5) = 10.
        if(key == -3)
        {
          if(currentBet <= 0)
            raiseAmount = Math.max(Math.min(chips - currentBet, 10), raiseAmount - 10);
          else
            raiseAmount = Math.max(Math.min(chips - currentBet, 10), raiseAmount - 10);
          selectedAction = 0;
          pointerMode = 4;
          return;
        }
        // Right raises the amount by 10, capped at chips - currentBet.
        if(key == -4)
        {
          raiseAmount = Math.min(chips - currentBet, raiseAmount + 10);
          selectedAction = 0;
          pointerMode = 2;
        }
      }
    }
  }

  /**
   * Counts the seats other than the own that hold fewer chips than bigBlind, and reports true only
   * when that count is seats.length - 1. With four seats holding 0, 5 and 10 besides the own, and
   * bigBlind 20, the count is 3 and the result is true.
   */
  private boolean othersOutOfChips()
  {
    boolean result = false;
    int count = 0;
    for(int i = 0; i < seats.length; i++)
    {
      if(seats[i].id != ((PokerApp) app).getPlayerId() && seats[i].chips < bigBlind)
        count++;
    }
    if(count == seats.length - 1)
      result = true;
    return result;
  }

  /**
   * Works in two calls. The first confirm replaces the result popup with leave popup "5". The
   * second confirm goes to the main menu in screen mode 1, and otherwise records a loss and asks
   * for the lobby. leaveShown is set after each call.
   */
  private void showLeavePopup()
  {
    if(!leaveShown)
    {
      menuView.removeMenu("2");
      menuView.showMenu(1, "5");
      menuView.getItem("5").setBackground("/popup.png", 1, 1);
      menuView.getItem("5").setTitle(gotText);
      menuView.getItem("5").setText(gomText);
      menuView.getItem("5").setHint(kyiText);
    }
    if(leaveShown)
    {
      if(((PokerApp) app).getScreenMode() == 1)
      {
        PageRouter.navigate(new Message(2, "MainMenu", String.valueOf("").getBytes(), null), this, app);
        app.showScreen(name);
      }
      else
      {
        ((PokerApp) app).recordGame(false);
        menuView.removeMenu("5");
        Message request = null;
        if(PokerApp.tableCount == 1)
          request = new Message(2, "Request Get Poker Lobby List", String.valueOf("1").getBytes(), null);
        else if(PokerApp.tableCount == 0)
          request = new Message(2, "Request Get Poker Lobby Info", String.valueOf("1").getBytes(), null);
        PageRouter.navigate(request, this, app);
        app.showScreen(name);
      }
    }
    leaveShown = true;
  }

  /**
   * Works in two calls, like showLeavePopup. The first shows champion popup "6", whose text and
   * icon depend on screen mode 1 and championWin; other modes record a win at this point. The
   * second call goes on to the "Champion" message or the main menu in screen mode 1, and otherwise
   * to the lobby.
   */
  private void showChampionPopup()
  {
    if(!championShown)
    {
      menuView.removeMenu("2");
      menuView.showMenu(1, "6");
      menuView.getItem("6").setBackground("/popup.png", 1, 1);
      menuView.getItem("6").setBounds(100, 10, 30, 10);
      menuView.getItem("6").setTitle(wntText);
      if(((PokerApp) app).getScreenMode() == 1)
      {
        if(championWin)
        {
          menuView.getItem("6").setText(wcmText);
          menuView.getItem("6").setIcon(null, "/winning_mode.png", new int[]{1, 1}, new int[]{-1, -1}, 0);
          menuView.getItem("6").needsLayout = true;
          menuView.getItem("6").setHint(kyiText);
        }
        else
        {
          menuView.getItem("6").setBounds(40, 10, 30, 10);
          menuView.getItem("6").setText(wnmText);
        }
        menuView.getItem("6").setHint(kyiText);
      }
      else
      {
        ((PokerApp) app).recordGame(true);
        menuView.getItem("6").setText(wnmText);
        menuView.getItem("6").setHint(kyiText);
      }
    }
    if(championShown)
    {
      menuView.removeMenu("6");
      if(((PokerApp) app).getScreenMode() == 1)
      {
        if(!championWin)
          PageRouter.navigate(Message.of("Champion"), null, app);
        else if(championWin)
          PageRouter.navigate(new Message(2, "MainMenu", String.valueOf("").getBytes(), null), this, app);
        app.showScreen(name);
      }
      else
      {
        Message request = null;
        if(PokerApp.tableCount == 1)
          request = new Message(2, "Request Get Poker Lobby List", String.valueOf("1").getBytes(), null);
        else if(PokerApp.tableCount == 0)
          request = new Message(2, "Request Get Poker Lobby Info", String.valueOf("1").getBytes(), null);
        PageRouter.navigate(request, this, app);
        app.showScreen(name);
      }
    }
    championShown = true;
  }

  /**
   * In the raise phase, a key state held past holdThreshold (700 ms) moves the amount by 50 on
   * every call. keys[14] lowers it to no less than min(chips - currentBet, 20) when there is no
   * bet to match, or min(chips - currentBet, 10) otherwise. keys[15] raises it up to chips -
   * currentBet. With 300 chips, no bet and an amount of 40, one step lowers it to max(20, -10) =
   * 20.
   */
  public final void onKeyStates(boolean[] keys)
  {
    if(phase == 2)
    {
      int chips = seats[seatIndexOf(((PokerApp) app).getPlayerId())].chips;
      if(keys[14])
      {
        if(holdReset)
        {
          holdStart = System.currentTimeMillis();
          holdReset = false;
        }
        holdNow = System.currentTimeMillis();
        if(holdNow - holdStart > holdThreshold)
        {
          if(currentBet <= 0)
            raiseAmount = Math.max(Math.min(chips - currentBet, 20), raiseAmount - 50);
          else
            raiseAmount = Math.max(Math.min(chips - currentBet, 10), raiseAmount - 50);
          selectedAction = 0;
          pointerMode = 4;
          return;
        }
      }
      else if(keys[15])
      {
        if(holdReset)
        {
          holdStart = System.currentTimeMillis();
          holdReset = false;
        }
        holdNow = System.currentTimeMillis();
        if(holdNow - holdStart > holdThreshold)
        {
          raiseAmount = Math.min(chips - currentBet, raiseAmount + 50);
          selectedAction = 0;
          pointerMode = 2;
        }
      }
    }
  }

  /**
   * Searches seats by id. The last match wins, and an unknown id maps to index 0.
   */
  private int seatIndexOf(int id)
  {
    int result = 0;
    for(int i = 0; i < seatCount; i++)
    {
      if(seats[i].id == id)
        result = i;
    }
    return result;
  }

  /**
   * Searches table orders through seatIndex. An unknown id maps to order 0.
   */
  private int orderIndexOf(int id)
  {
    int result = 0;
    for(int i = 0; i < seatCount; i++)
    {
      if(seats[seatIndex[i]].id == id)
        result = i;
    }
    return result;
  }

  /**
   * Groups table orders the way applyNewTurn loads sprites: orders 0 and 5 use back sprites (group
   * 0), 1 and 4 side sprites (group 1), and 2 and 3 front sprites (group 2). The group selects the
   * second level of seatFrames.
   */
  private int positionGroup(int id)
  {
    int order = orderIndexOf(id);
    int result = 0;
    if((order == 0) || (order == 5))
      result = 0;
    else if((order == 1) || (order == 4))
      result = 1;
    else if((order == 2) || (order == 3))
      result = 2;
    return result;
  }

  /**
   * Draws the floor, chairs, dealer figure and table panel first. The cards, players, panels and
   * pot follow only after the first new turn has been applied. Then come the round banner, the
   * menus, the two soft key images and the result pages on top. Several of these steps also
   * advance animations and the action log.
   */
  public final void paint(Graphics g)
  {
    paintBackground(g);
    paintSeats(g);
    paintGuy(g);
    paintPanel(g);
    if(!firstTurnPending)
    {
      paintSeatCards(g);
      paintChair(g);
      paintPlayers(g);
      paintSlideMenu(g, actionEnabled);
      paintSeatInfo(g);
      paintStats(g);
      paintTopBar(g);
      paintPotCount(g, displayTotal);
      // In screen mode 1, the total is also drawn on the table panel at (20 + 32 + 70, 50 + 60 +
      // 32), which is (122, 142).
      if(PokerApp.screenMode == 1)
        LayoutHelper.drawNumber(g, panelOffset[0] + tableOffset[0] + 70, panelOffset[1] + tableOffset[1] + 32, LayoutHelper.formatNumber(displayTotal));
      paintDealing(g);
    }
    // The banner stays while waitTicks is below waitLimit - 1 and is cleared the first time paint
    // sees the counter at that value. With a limit of 100, it shows while waitTicks is 0 to 98. At
    // stage 1 it also names the small and big blind seats through roleIndices.
    if(roundBanner)
    {
      if(waitTicks < waitLimit - 1)
      {
        paintBottomBar(g, 100, 0);
        switch(stage)
        {
          case 1:
            menuView.getItem("3").setText(stageTexts[stage] + "\n" + seats[roleIndices[1]].name + playerTexts[1] + ", " + seats[roleIndices[2]].name + playerTexts[2]);
            messageDelay = 5;
            break;
          case 2:
          case 3:
          case 4:
          case 5:
            menuView.getItem("3").setText(stageTexts[stage]);
            break;
          default:
            break;
        }
      }
      else
      {
        roundBanner = false;
        menuView.getItem("3").setText("");
      }
    }
    if(keyboardOpen)
    {
      paintTitleBar(g);
      menuView.paint(g);
      paintActionButton(g);
    }
    else
    {
      menuView.paint(g);
    }
    // The same soft key sprite is drawn at the bottom left, then mirrored at the bottom right.
    softKeySprite.setTransform(Sprite.TRANS_NONE);
    softKeySprite.setPosition(0, getAvailableHeight() - softKeySprite.getHeight());
    softKeySprite.paint(g);
    softKeySprite.setTransform(Sprite.TRANS_MIRROR);
    softKeySprite.setPosition(getWidth() - softKeySprite.getWidth(), getAvailableHeight() - softKeySprite.getHeight());
    softKeySprite.paint(g);
    paintResults(g);
  }

  /**
   * Marks the selected row of the soft key menu, with rows 15 pixels apart. The icons follow the
   * option lists built in showKeyboardMenu: two rows for a folded own seat, and a different third
   * row in screen mode 1.
   */
  private void paintActionButton(Graphics g)
  {
    int paintStep;
    // Row 0 is marked at the item origin + 3, row 1 at + 18, and any other row at + 33.
    switch(menuView.getItem("1").selected)
    {
      case 0:
        paintStep = menuView.getItem("1").origin[1] + 3;
        break;
      case 1:
        paintStep = menuView.getItem("1").origin[1] + 18;
        break;
      default:
        paintStep = menuView.getItem("1").origin[1] + 33;
        break;
    }
    g.setColor(10650900);
    g.fillRect(3, paintStep, 35, 14);
    g.drawRegion(softKeyImage, 5, 40, 22, 10, Sprite.TRANS_NONE, 9, menuView.getItem("1").origin[1] + 5, 20);
    if(PokerApp.screenMode != 2 && seats[seatIndexOf(((PokerApp) app).getPlayerId())].folded)
    {
      g.drawRegion(softKeyImage, 5, 0, 22, 10, Sprite.TRANS_NONE, 9, menuView.getItem("1").origin[1] + 20, 20);
      return;
    }
    g.drawRegion(softKeyImage, 5, 50, 22, 10, Sprite.TRANS_NONE, 9, menuView.getItem("1").origin[1] + 20, 20);
    if(((PokerApp) app).getScreenMode() == 1)
    {
      g.drawRegion(softKeyImage, 5, 0, 22, 10, Sprite.TRANS_NONE, 9, menuView.getItem("1").origin[1] + 35, 20);
      return;
    }
    g.drawRegion(softKeyImage, 5, 30, 22, 10, Sprite.TRANS_NONE, 9, menuView.getItem("1").origin[1] + 35, 20);
  }

  /**
   * Sets the shown pot to potBase plus every seat's current bet. With potBase 100 and bets 20, 40
   * and 0, it shows 160.
   */
  private void recomputePot()
  {
    displayTotal = potBase;
    for(int i = 0; i < seatCount; i++)
      displayTotal += currentBets[i];
  }

  /**
   * Shows the seat's stack less its current bet, floored at 0. With 200 chips and a bet of 50, it
   * shows 150.
   */
  private void updateDisplayStack(int index)
  {
    displayedStacks[index] = Math.max(0, seats[index].chips - currentBets[index]);
  }

  /**
   * For blind posts only: code 12 shows chips minus smallBlind and code 13 chips minus bigBlind,
   * with no floor. Other codes leave the shown stack as it is.
   */
  private void updateDisplayStackAlt(int index)
  {
    if(actionType == 12)
    {
      displayedStacks[index] = seats[index].chips - smallBlind;
      return;
    }
    if(actionType == 13)
      displayedStacks[index] = seats[index].chips - bigBlind;
  }

  private void updateAllStacks()
  {
    for(int i = 0; i < seatCount; i++)
      displayedStacks[i] = Math.max(0, seats[i].chips - currentBets[i]);
  }

  /**
   * A small blind restarts the total at potBase + smallBlind, and a big blind adds bigBlind to
   * whatever is shown. With potBase 0 and blinds of 10 and 20, logging them in that order shows 10
   * and then 30.
   */
  private void updatePotAlt()
  {
    if(actionType == 12)
    {
      displayTotal = potBase;
      displayTotal += smallBlind;
      return;
    }
    if(actionType == 13)
      displayTotal += bigBlind;
  }

  private void paintBackground(Graphics g)
  {
    g.drawImage(backgroundImage, 0, 0, 20);
  }

  /**
   * Tiles the bar width / tile + 1 times, so a partial last tile reaches the right edge. With a
   * width of 176 and a 50-pixel tile, four tiles cover up to 200.
   */
  private void paintTopBar(Graphics g)
  {
    for(int i = 0; i < getWidth() / topBarImage.getWidth() + 1; i++)
      g.drawImage(topBarImage, topBarImage.getWidth() * i, 0, 20);
  }

  private void paintSpeakBox(Graphics g)
  {
    g.drawImage(speakBoxImage, (getWidth() - speakBoxWidth) / 2, getAvailableHeight() - speakBoxHeight, 20);
  }

  /**
   * Draws the speak box, then the seat text, but only outside the round wait and the showdown. The
   * own turn uses paintMyDetail, and any other turn uses paintSeatDetail.
   */
  private void paintSeatInfo(Graphics g)
  {
    paintSpeakBox(g);
    if(!roundStarting && !showdown)
    {
      if(turnId == ((PokerApp) app).getPlayerId())
      {
        paintMyDetail(g);
        return;
      }
      paintSeatDetail(g);
    }
  }

  /**
   * Shows what the seat at turnId is doing. showSeatInfo becomes true once that seat's animation
   * has started, and processQueue clears it for each new message. The turn marker is mirrored at
   * orders 0, 2 and 4.
   */
  private void paintSeatDetail(Graphics g)
  {
    if(!seatDone[orderIndexOf(turnId)])
      showSeatInfo = true;
    if(showSeatInfo)
    {
      int order = orderIndexOf(turnId);
      if(order != 0 && order != 2 && order != 4)
      {
        markerSprite.setTransform(Sprite.TRANS_NONE);
        markerSprite.setPosition(markerPositions[order][0] + tableOffset[0], markerPositions[order][1] + tableOffset[1]);
        markerSprite.paint(g);
      }
      else
      {
        markerSprite.setTransform(Sprite.TRANS_MIRROR);
        markerSprite.setPosition(markerPositions[order][0] + tableOffset[0], markerPositions[order][1] + tableOffset[1]);
        markerSprite.paint(g);
      }
      // Once the seat's move frames are over, or it has none, the action text is shown. The first
      // time through, it is logged, its sound plays and pot and stack are updated, all guarded by
      // logPending. Blind codes 12 and 13 use blindMessages and the blind versions of those
      // updates instead.
      if(seats[seatIndex[order]].frameLimit > 0 && seats[seatIndex[order]].frame >= seats[seatIndex[order]].frameLimit || seats[seatIndex[order]].frameLimit <= 0)
      {
        if(actionType != 12 && actionType != 13)
        {
          menuView.getItem("3").setText(seats[seatIndex[order]].name + ": " + actionTexts[actionType] + " " + lastAmountText + "\n" + seats[seatIndex[order]].statusText);
          if(logPending)
          {
            logText = logText + seats[seatIndex[order]].name + " : " + actionTexts[actionType] + " " + lastAmountText + "\n";
            logPending = false;
            menuView.getItem("3").scrollOffset = 0;
            playActionSound(actionType);
            recomputePot();
            updateDisplayStack(seatIndex[order]);
          }
        }
        else
        {
          // Code 12 shows smallBlind and code 13 shows bigBlind.
          int blind = actionType == 12 ? smallBlind : bigBlind;
          menuView.getItem("3").setText(seats[seatIndex[order]].name + ": " + blindMessages[actionType - 12] + blind + " " + lastAmountText + "\n");
          if(logPending)
          {
            logText = logText + seats[seatIndex[order]].name + " : " + blindMessages[actionType - 12] + blind + "\n";
            logPending = false;
            updatePotAlt();
            updateDisplayStackAlt(seatIndex[order]);
          }
        }
        if(infoOpen)
          menuView.getItem("4").setText(logText);
        paintBottomBar(g, seats[seatIndex[order]].characterIndex, seats[seatIndex[order]].expression);
        return;
      }
      // While the move frames run, the text line shows the seat's detail text if showLabel is set,
      // and is blank otherwise, beside portrait frame 0.
      if(seats[seatIndex[order]].frameLimit > 0 && seats[seatIndex[order]].frame < seats[seatIndex[order]].frameLimit)
      {
        if(seats[seatIndex[order]].showLabel)
          menuView.getItem("3").setText(seats[seatIndex[order]].name + ": " + seats[seatIndex[order]].detailText);
        else
          menuView.getItem("3").setText("");
        paintBottomBar(g, seats[seatIndex[order]].characterIndex, 0);
      }
    }
  }

  /**
   * Chooses the entry of PokerApp.musicFiles passed to playSound. Actions 4 and 5 use entry 0,
   * action 6 uses entry 2, and all other actions use entry 1.
   */
  private void playActionSound(int action)
  {
    int soundIndex = 1;
    switch(action)
    {
      case 1:
      case 2:
        soundIndex = 1;
        break;
      case 4:
      case 5:
        soundIndex = 0;
        break;
      case 6:
        soundIndex = 2;
        break;
      default:
        break;
    }
    ((PokerApp) app).playSound(PokerApp.musicFiles[soundIndex]);
  }

  /**
   * Shows the own prompt or the own last action. max is what the own seat still holds beyond its
   * current bet, floored at 0. In mode 0 the prompt shows the amount to call, currentBet minus the
   * own bet: with currentBet 40 and an own bet of 10, that is 30. Mode 5 shows max.
   */
  private void paintMyDetail(Graphics g)
  {
    paintBottomBar(g, seats[seatIndexOf(((PokerApp) app).getPlayerId())].characterIndex, 0);
    int max = Math.max(0, seats[seatIndexOf(((PokerApp) app).getPlayerId())].chips - currentBets[seatIndexOf(((PokerApp) app).getPlayerId())]);
    if(actionType != 12 && actionType != 13)
    {
      if(actionMode == 0 && actionEnabled)
        menuView.getItem("3").setText(PokerApp.playerName + ": " + cm1Text + (currentBet - currentBets[seatIndexOf(((PokerApp) app).getPlayerId())]) + cm2Text);
      else if(actionMode == 5 && actionEnabled)
        menuView.getItem("3").setText(PokerApp.playerName + ": " + cm1Text + max + cm2Text);
      else
        menuView.getItem("3").setText("");
    }
    else
    {
      int blind = actionType == 12 ? smallBlind : bigBlind;
      menuView.getItem("3").setText(PokerApp.playerName + ": " + blindMessages[actionType - 12] + blind + " " + lastAmountText + "\n");
      markerSprite.setTransform(Sprite.TRANS_MIRROR);
      markerSprite.setPosition(markerPositions[0][0] + tableOffset[0], markerPositions[0][1] + tableOffset[1]);
      markerSprite.paint(g);
      if(logPending)
      {
        logText = logText + seats[seatIndexOf(((PokerApp) app).getPlayerId())].name + " : " + blindMessages[actionType - 12] + blind + "\n";
        logPending = false;
        updatePotAlt();
        updateDisplayStackAlt(seatIndexOf(((PokerApp) app).getPlayerId()));
      }
    }
    // After the own action, an amount text is dropped for code 5. A seat left with nothing (max at
    // 0) is shown as code 5 whatever it chose. The log, sound and pot update happen once, through
    // logPending.
    if(actionShown && actionType != 12 && actionType != 13)
    {
      markerSprite.setTransform(Sprite.TRANS_MIRROR);
      markerSprite.setPosition(markerPositions[0][0] + tableOffset[0], markerPositions[0][1] + tableOffset[1]);
      markerSprite.paint(g);
      if(lastAction == 5)
        lastAmountText = "";
      if(max <= 0)
        lastAction = 5;
      menuView.getItem("3").setText(PokerApp.playerName + ": " + actionTexts[lastAction] + " " + lastAmountText);
      if(logPending)
      {
        logText = logText + PokerApp.playerName + " : " + actionTexts[lastAction] + " " + lastAmountText + "\n";
        logPending = false;
        playActionSound(lastAction);
        recomputePot();
        updateDisplayStack(seatIndexOf(((PokerApp) app).getPlayerId()));
      }
      if(infoOpen)
        menuView.getItem("4").setText(logText);
    }
  }

  /**
   * digitSheet holds 11 equal frames. Frame 0 is drawn right after the icon, and digit d uses
   * frame d + 1 one step further right per digit. For an amount of 305, frames 4, 1 and 6 follow
   * frame 0.
   */
  private void paintPotCount(Graphics g, int amount)
  {
    g.drawImage(potIcon, potPosition[0], potPosition[1], 20);
    g.drawRegion(digitSheet, 0, 0, digitSheet.getWidth() / 11, digitSheet.getHeight(), Sprite.TRANS_NONE, potPosition[0] + potIcon.getWidth() + 3, potPosition[1], 20);
    String digits = Integer.toString(amount);
    for(int n = 0; n < digits.length(); n++)
    {
      g.drawRegion(digitSheet, (Integer.parseInt(digits.substring(n, n + 1)) + 1) * digitSheet.getWidth() / 11, 0,
              digitSheet.getWidth() / 11, digitSheet.getHeight(), Sprite.TRANS_NONE,
              potPosition[0] + potIcon.getWidth() + n * digitSheet.getWidth() / 11 + digitSheet.getWidth() / 11 + 3, potPosition[1], 20);
    }
  }

  /**
   * The chair image is drawn at the last table order in seatOrder, which is the seat dealt to just
   * before the small blind.
   */
  private void paintChair(Graphics g)
  {
    g.drawImage(chairImage, chairPositions[seatOrder[seatOrder.length - 1]][0] + tableOffset[0], chairPositions[seatOrder[seatOrder.length - 1]][1] + tableOffset[1], 20);
  }

  private void paintGuy(Graphics g)
  {
    guySprite.setTransform(Sprite.TRANS_NONE);
    guySprite.setPosition(guyOffset[0] + tableOffset[0], guyOffset[1] + tableOffset[1]);
    guySprite.paint(g);
  }

  /**
   * Deals one hole card every cursorInterval frames. All first cards go around in seatOrder before
   * any second card, which gives seatCount * 2 cards in all. It then draws each dealt card of
   * every seat not marked finished.
   */
  private void paintSeatCards(Graphics g)
  {
    // deal one more hole card every few frames
    if(shownCount < seatCount * 2)
    {
      if(cursorDelay >= cursorInterval)
      {
        for(int card = 0; card < 2; card++)
        {
          boolean dealt = false;
          int n = 0;
          while(n < seatCount)
          {
            if(cardShown[seatOrder[n]][card])
            {
              n++;
              continue;
            }
            cardShown[seatOrder[n]][card] = true;
            shownCount++;
            cursorDelay = 0;
            dealt = true;
            break;
          }
          if(dealt)
            break;
        }
      }
      cursorDelay++;
    }
    for(int i = 0; i < seatCount; i++)
    {
      if(!seats[seatIndex[seatOrder[i]]].finished)
      {
        for(int c = 0; c < seats[seatIndex[seatOrder[i]]].cards.length; c++)
        {
          if(cardShown[seatOrder[i]][c])
          {
            // Other seats' cards are face down (flag 1) except at stage 5. There they turn face up
            // when more than one seat is still in, or when one is and the own id was revealed. The
            // second card is shifted 4 pixels left and 3 down.
            if(seats[seatIndex[seatOrder[i]]].id != ((PokerApp) app).getPlayerId() && !hideCards)
            {
              if(stage == 5)
              {
                int faceDown = 1;
                if(activeCount > 1 || activeCount == 1 && isRevealed(((PokerApp) app).getPlayerId()))
                  faceDown = 0;
                if(c <= 0)
                  LayoutHelper.drawCard(g, seats[seatIndex[seatOrder[i]]].cards[c], cardPositions[seatOrder[i]][0] + LayoutHelper.cardStep(0) * c + tableOffset[0],
                          cardPositions[seatOrder[i]][1] + tableOffset[1], faceDown, 0);
                else
                  LayoutHelper.drawCard(g, seats[seatIndex[seatOrder[i]]].cards[c], cardPositions[seatOrder[i]][0] + LayoutHelper.cardStep(0) * c - 4 + tableOffset[0],
                          cardPositions[seatOrder[i]][1] + 3 + tableOffset[1], faceDown, 0);
              }
              else if(c <= 0)
                LayoutHelper.drawCard(g, seats[seatIndex[seatOrder[i]]].cards[c], cardPositions[seatOrder[i]][0] + LayoutHelper.cardStep(0) * c + tableOffset[0],
                        cardPositions[seatOrder[i]][1] + tableOffset[1], 1, 0);
              else
                LayoutHelper.drawCard(g, seats[seatIndex[seatOrder[i]]].cards[c], cardPositions[seatOrder[i]][0] + LayoutHelper.cardStep(0) * c - 4 + tableOffset[0],
                        cardPositions[seatOrder[i]][1] + 3 + tableOffset[1], 1, 0);
            }
            else
            {
              // The own cards are drawn face up at size 1, or at size 0 with tighter positions
              // while hideCards is set.
              int size = 1;
              if(hideCards)
              {
                size = 0;
                cardPositions = new int[][]{{60, 88}, {34, 75}, {60, 60}, {95, 60}, {123, 75}, {95, 88}};
              }
              if(c <= 0)
                LayoutHelper.drawCard(g, seats[seatIndex[seatOrder[i]]].cards[c], cardPositions[seatOrder[i]][0] + LayoutHelper.cardStep(size) * c + tableOffset[0],
                        cardPositions[seatOrder[i]][1] + tableOffset[1], 0, size);
              else
                LayoutHelper.drawCard(g, seats[seatIndex[seatOrder[i]]].cards[c], cardPositions[seatOrder[i]][0] + LayoutHelper.cardStep(size) * c - 5 + tableOffset[0],
                        cardPositions[seatOrder[i]][1] + 3 + tableOffset[1], 0, size);
            }
          }
        }
      }
    }
  }

  /**
   * Puts the table order of the seat with role 2 (the small blind) first and fills the rest
   * cyclically. With six seats and the small blind at order 4, the result is {4, 5, 0, 1, 2, 3}.
   * If no seat has role 2, entry 0 keeps its old value, which is 0 on a new array.
   */
  private void updateSeatOrder()
  {
    // the small blind seat is dealt first
    for(int i = 0; i < seatCount; i++)
    {
      if(seats[i].role == 2)
      {
        for(int n = 0; n < seatCount; n++)
        {
          if(i == seatIndex[n])
          {
            seatOrder[0] = n;
            break;
          }
        }
      }
    }
    for(int i = 1; i < seatCount; i++)
      seatOrder[i] = (seatOrder[0] + i) % seatCount;
  }

  /**
   * From stage 2 on, the board cards first slide in through paintBoardSlide. Once revealAll is
   * set, each card flips in through paintFlipCard and is then drawn face up. The first min(5,
   * stage + 1) cards are marked as revealed.
   */
  private void paintDealing(Graphics g)
  {
    int shown = Math.min(5, stage + 1);
    int revealed = Math.min(5, stage + 1);
    if(stage > 1)
    {
      paintBoardSlide(g);
      for(int n = 0; n < revealed; n++)
        stageRevealed[n] = true;
      if(revealAll)
      {
        for(int n = 0; n < shown; n++)
        {
          if(stageRevealed[n])
          {
            if(cardAnimating[n])
            {
              int color;
              // The parity of the card's suit picks which half of the blink image paintFlipCard
              // overlays.
              if(LayoutHelper.suitOf(communityCards[n]) % 2 == 0)
                color = 0;
              else
                color = 1;
              paintFlipCard(g, chipRowOffset[0] + LayoutHelper.cardStep(1) * n - n * 3, chipRowOffset[1], n, color);
            }
            else
              LayoutHelper.drawCard(g, communityCards[n], chipRowOffset[0] + LayoutHelper.cardStep(1) * n - n * 3, chipRowOffset[1], 0, 1);
          }
          else
            LayoutHelper.drawCard(g, communityCards[n], chipRowOffset[0] + LayoutHelper.cardStep(1) * n - n * 3, chipRowOffset[1], 1, 1);
        }
      }
    }
  }

  /**
   * Advances one card's flip by one frame of the six-frame rotation sheet every dealInterval
   * calls, overlaying the blink half on frame 4. The flip ends after min(5, stage + 1) steps, for
   * example 3 at stage 2. After that the card is drawn still, and messageDelay becomes 20.
   */
  private void paintFlipCard(Graphics g, int x, int y, int index, int color)
  {
    if(cardTicks[index] >= dealInterval && revealStep[index] < Math.min(5, stage + 1))
    {
      revealStep[index]++;
      cardTicks[index] = 0;
    }
    if(revealStep[index] < Math.min(5, stage + 1))
    {
      cardTicks[index]++;
      g.drawRegion(cardAnimImage, cardAnimImage.getWidth() / 6 * revealStep[index], 0, cardAnimImage.getWidth() / 6, cardAnimImage.getHeight(), Sprite.TRANS_NONE, x, y, 20);
      if(revealStep[index] == 4)
        g.drawRegion(cardBlinkImage, cardBlinkImage.getWidth() / 2 * color, 0, cardBlinkImage.getWidth() / 2, cardBlinkImage.getHeight(), Sprite.TRANS_NONE, x, y, 20);
    }
    else
    {
      cardAnimating[index] = false;
      messageDelay = 20;
    }
    menuView.getItem("3").setText("");
  }

  /**
   * Moves each dealt board card 8 pixels left per frame until it passes its slot, then draws it in
   * the slot and deals the next card. Card 0, whose slot is at x = 155, is drawn at 240, 232, and
   * so on down to 160, and then rests at 155. When the last shown card is dealt, revealAll follows
   * after revealWait ticks.
   */
  private void paintBoardSlide(Graphics g)
  {
    int shown = Math.min(5, stage + 1);
    if(!revealAll)
    {
      for(int n = 0; n < shown; n++)
      {
        if(cardDealt[n])
        {
          if(cardXs[n] >= chipRowOffset[0] + LayoutHelper.cardStep(1) * n - n * 3)
          {
            LayoutHelper.drawCard(g, communityCards[n], cardXs[n], chipRowOffset[1], 1, 1);
            cardXs[n] -= 8;
          }
          else
          {
            LayoutHelper.drawCard(g, communityCards[n], chipRowOffset[0] + LayoutHelper.cardStep(1) * n - n * 3, chipRowOffset[1], 1, 1);
            if(n < shown - 1)
              cardDealt[n + 1] = true;
          }
          if(n == shown - 1)
          {
            if(revealTicks >= revealWait)
              revealAll = true;
            revealTicks++;
          }
        }
      }
      menuView.getItem("3").setText("");
    }
  }

  /**
   * Runs the action panel as a frame-by-frame state machine. To open, the panel rises 3 pixels per
   * frame with frame 0, shows frame 1 and then frame 2 after slideInterval ticks. The two frame-3
   * wings then move apart 2 pixels per frame until the left one passes slideStopX, and the buttons
   * appear. To close, the steps run in reverse until the panel sinks below the speak box.
   */
  private void paintSlideMenu(Graphics g, boolean enabled)
  {
    if(enabled && !roundStarting)
    {
      slideLimitY = getAvailableHeight() - speakBoxHeight - slideSprite.getHeight() - 1;
      slideStopX = slideStart[0] - 19;
      slideStep[0] = true;
      if(slideY <= slideLimitY)
      {
        if(!slideStep[1])
        {
          slideSprite.setTransform(Sprite.TRANS_NONE);
          slideSprite.setPosition(slideStart[0], slideY);
          slideSprite.setFrame(1);
          slideSprite.paint(g);
          slideStep[1] = true;
          return;
        }
        if(!slideStep[2])
        {
          if(slideTicks >= slideInterval)
          {
            slideSprite.setTransform(Sprite.TRANS_NONE);
            slideSprite.setPosition(slideStart[0], slideY);
            slideSprite.setFrame(2);
            slideSprite.paint(g);
            slideStep[2] = true;
          }
          else
          {
            slideSprite.setTransform(Sprite.TRANS_NONE);
            slideSprite.setPosition(slideStart[0], slideY);
            slideSprite.setFrame(1);
            slideSprite.paint(g);
          }
          slideTicks++;
          return;
        }
        // On the first opening the left wing goes 13, 11, ... 1, -1 and stops at -1 with the right
        // wing at 42. panelShown is already set during this movement.
        if(slideXs[0] >= slideStopX)
        {
          slideXs[0] -= slideSpeed[0];
          slideXs[1] += slideSpeed[0];
          slideSprite.setTransform(Sprite.TRANS_NONE);
          slideSprite.setPosition(slideXs[0], slideY);
          slideSprite.setFrame(3);
          slideSprite.paint(g);
          slideSprite.setTransform(Sprite.TRANS_MIRROR);
          slideSprite.setPosition(slideXs[1], slideY);
          slideSprite.setFrame(3);
          slideSprite.paint(g);
          slideSprite.setTransform(Sprite.TRANS_NONE);
          slideSprite.setPosition(slideStart[0], slideY);
          slideSprite.setFrame(2);
          slideSprite.paint(g);
        }
        else
        {
          slideTicks = 0;
          slideSprite.setTransform(Sprite.TRANS_NONE);
          slideSprite.setPosition(slideXs[0], slideY);
          slideSprite.setFrame(3);
          slideSprite.paint(g);
          slideSprite.setTransform(Sprite.TRANS_MIRROR);
          slideSprite.setPosition(slideXs[1], slideY);
          slideSprite.setFrame(3);
          slideSprite.paint(g);
          slideSprite.setTransform(Sprite.TRANS_NONE);
          slideSprite.setPosition(slideStart[0], slideY);
          slideSprite.setFrame(2);
          slideSprite.paint(g);
          paintActionPanel(g, slideStart[0], slideY);
        }
        slideStep[2] = true;
        panelShown = true;
        return;
      }
      slideSprite.setTransform(Sprite.TRANS_NONE);
      slideSprite.setPosition(slideStart[0], slideY);
      slideSprite.setFrame(0);
      slideSprite.paint(g);
      slideY -= slideSpeed[1];
      if(slideY <= slideLimitY)
        slideY = slideLimitY;
    }
    else
    {
      // Closing brings the wings back while the left one is at or below 15, so from -1 it stops at
      // 17, with the right wing at 24.
      panelShown = false;
      slideStopX = slideStart[0] - 5;
      if(slideStep[2])
      {
        if(slideXs[0] <= slideStopX)
        {
          slideXs[0] += slideSpeed[0];
          slideXs[1] -= slideSpeed[0];
        }
        else
          slideStep[2] = false;
        slideSprite.setTransform(Sprite.TRANS_NONE);
        slideSprite.setPosition(slideXs[0], slideY);
        slideSprite.setFrame(3);
        slideSprite.paint(g);
        slideSprite.setTransform(Sprite.TRANS_MIRROR);
        slideSprite.setPosition(slideXs[1], slideY);
        slideSprite.setFrame(3);
        slideSprite.paint(g);
        slideSprite.setTransform(Sprite.TRANS_NONE);
        slideSprite.setPosition(slideStart[0], slideY);
        slideSprite.setFrame(2);
        slideSprite.paint(g);
        return;
      }
      if(slideStep[1])
      {
        if(slideTicks >= slideInterval)
        {
          slideSprite.setTransform(Sprite.TRANS_NONE);
          slideSprite.setPosition(slideStart[0], slideY);
          slideSprite.setFrame(0);
          slideSprite.paint(g);
          slideStep[1] = false;
          slideTicks = 0;
        }
        else
        {
          slideSprite.setTransform(Sprite.TRANS_NONE);
          slideSprite.setPosition(slideStart[0], slideY);
          slideSprite.setFrame(1);
          slideSprite.paint(g);
        }
        slideTicks++;
        return;
      }
      if(slideStep[0])
      {
        slideLimitY = getAvailableHeight() - speakBoxHeight + 2;
        if(slideY <= slideLimitY)
          slideY += slideSpeed[1];
        else
          slideStep[0] = false;
        slideSprite.setTransform(Sprite.TRANS_NONE);
        slideSprite.setPosition(slideStart[0], slideY);
        slideSprite.setFrame(0);
        slideSprite.paint(g);
      }
    }
  }

  /**
   * Draws the pointer icon chosen by pointerMode and a blink over the first half of every
   * blinkInterval. It then draws the buttons for actionMode from the six equal rows of
   * buttonStrip. Mode 3 also draws the raise amount beside the chip image, in font style 2, and
   * then sets the font back to style 1 and colour set 0.
   */
  private void paintActionPanel(Graphics g, int x, int y)
  {
    switch(pointerMode)
    {
      case 1:
        g.drawImage(callIcon, x + 3, y + 1, 20);
        break;
      case 2:
        if(actionMode == 3)
        {
          actionSprite.setTransform(Sprite.TRANS_MIRROR);
          actionSprite.setPosition(x + 32, y + 5);
          actionSprite.paint(g);
        }
        break;
      case 3:
        if(actionMode < 4)
          g.drawRegion(foldIcon, 0, 0, foldIcon.getWidth(), foldIcon.getHeight(), Sprite.TRANS_NONE, x + 3, y + 18, 20);
        break;
      case 4:
        actionSprite.setTransform(Sprite.TRANS_NONE);
        actionSprite.setPosition(x - 11, y + 5);
        actionSprite.paint(g);
        break;
      default:
        break;
    }
    if(pointerMode > 0)
    {
      if(blinkTicks > 0 && blinkTicks <= blinkInterval / 2)
        g.drawRegion(cardSheet, 0, 0, cardSheet.getWidth() / 2, cardSheet.getHeight() / 2, Sprite.TRANS_NONE, x + 15, y + 9, 20);
      else if(blinkTicks == blinkInterval)
        blinkTicks = 0;
      blinkTicks++;
    }
    switch(actionMode)
    {
      case 0:
        g.drawRegion(buttonStrip, 0, buttonStrip.getHeight() / 6 * 3, buttonStrip.getWidth(), buttonStrip.getHeight() / 6, Sprite.TRANS_NONE, x + 11, y + 21, 20);
        g.drawRegion(buttonStrip, 0, buttonStrip.getHeight() / 6 * 2, buttonStrip.getWidth(), buttonStrip.getHeight() / 6, Sprite.TRANS_NONE, x + 11, y + 2, 20);
        g.drawRegion(buttonStrip, 0, buttonStrip.getHeight() / 6 * 4, buttonStrip.getWidth(), buttonStrip.getHeight() / 6, Sprite.TRANS_NONE, x - 10, y + 11, 20);
        return;
      case 1:
        g.drawRegion(buttonStrip, 0, buttonStrip.getHeight() / 6 * 3, buttonStrip.getWidth(), buttonStrip.getHeight() / 6, Sprite.TRANS_NONE, x + 11, y + 21, 20);
        g.drawRegion(buttonStrip, 0, buttonStrip.getHeight() / 6 * 1, buttonStrip.getWidth(), buttonStrip.getHeight() / 6, Sprite.TRANS_NONE, x + 11, y + 2, 20);
        g.drawRegion(buttonStrip, 0, buttonStrip.getHeight() / 6 * 4, buttonStrip.getWidth(), buttonStrip.getHeight() / 6, Sprite.TRANS_NONE, x - 10, y + 11, 20);
        return;
      case 2:
        g.drawRegion(buttonStrip, 0, buttonStrip.getHeight() / 6 * 5, buttonStrip.getWidth(), buttonStrip.getHeight() / 6, Sprite.TRANS_NONE, x + 12, y + 21, 20);
        g.drawRegion(buttonStrip, 0, buttonStrip.getHeight() / 6 * 1, buttonStrip.getWidth(), buttonStrip.getHeight() / 6, Sprite.TRANS_NONE, x + 11, y + 2, 20);
        g.drawRegion(buttonStrip, 0, buttonStrip.getHeight() / 6 * 4, buttonStrip.getWidth(), buttonStrip.getHeight() / 6, Sprite.TRANS_NONE, x - 10, y + 11, 20);
        return;
      case 3:
        g.drawRegion(buttonStrip, 0, buttonStrip.getHeight() / 6 * 0, buttonStrip.getWidth(), buttonStrip.getHeight() / 6, Sprite.TRANS_NONE, x + 12, y + 2, 20);
        g.drawRegion(cardSheet, cardSheet.getWidth() / 2, 0, cardSheet.getWidth() / 2, cardSheet.getHeight() / 2, Sprite.TRANS_NONE, x + 15, y + 18, 20);
        g.drawRegion(cardSheet, cardSheet.getWidth() / 2, cardSheet.getHeight() / 2, cardSheet.getWidth() / 2, cardSheet.getHeight() / 2, Sprite.TRANS_NONE, x - 10, y + 9, 20);
        g.drawRegion(cardSheet, 0, cardSheet.getHeight() / 2, cardSheet.getWidth() / 2, cardSheet.getHeight() / 2, Sprite.TRANS_NONE, x + 38, y + 8, 20);
        g.drawImage(chipImage, x + slideSprite.getWidth() + 20, y + slideSprite.getHeight() - chipImage.getHeight() - 2, 20);
        PokerApp.getImageFont().setStyle(2);
        PokerApp.getImageFont().colors = PokerApp.fontColors[1];
        PokerApp.getImageFont().drawText(g, "" + raiseAmount, x + slideSprite.getWidth() + 30, y + slideSprite.getHeight() - chipImage.getHeight() - 2, 20);
        PokerApp.getImageFont().setStyle(1);
        PokerApp.getImageFont().colors = PokerApp.fontColors[0];
        return;
      case 4:
        g.drawRegion(buttonStrip, 0, buttonStrip.getHeight() / 6 * 1, buttonStrip.getWidth(), buttonStrip.getHeight() / 6, Sprite.TRANS_NONE, x + 11, y + 2, 20);
        g.drawRegion(buttonStrip, 0, buttonStrip.getHeight() / 6 * 4, buttonStrip.getWidth(), buttonStrip.getHeight() / 6, Sprite.TRANS_NONE, x - 10, y + 11, 20);
        return;
      case 5:
        g.drawRegion(buttonStrip, 0, buttonStrip.getHeight() / 6 * 2, buttonStrip.getWidth(), buttonStrip.getHeight() / 6, Sprite.TRANS_NONE, x + 11, y + 2, 20);
        g.drawRegion(buttonStrip, 0, buttonStrip.getHeight() / 6 * 4, buttonStrip.getWidth(), buttonStrip.getHeight() / 6, Sprite.TRANS_NONE, x - 10, y + 11, 20);
        break;
      default:
        break;
    }
  }

  /**
   * Draws the table panel at panelOffset + tableOffset, which is (52, 110).
   */
  private void paintPanel(Graphics g)
  {
    panelSprite.setTransform(Sprite.TRANS_NONE);
    panelSprite.setPosition(panelOffset[0] + tableOffset[0], panelOffset[1] + tableOffset[1]);
    panelSprite.paint(g);
  }

  /**
   * Draws all six chairs. Order 1 is mirrored with frame 1, orders 2 and 3 use frame 2, order 4
   * uses frame 1, and orders 0 and 5 use frame 0.
   */
  private void paintSeats(Graphics g)
  {
    for(int i = 0; i < 6; i++)
    {
      if(i == 1)
      {
        seatSprite.setTransform(Sprite.TRANS_MIRROR);
        seatSprite.setPosition(seatPositions[i][0] + tableOffset[0], seatPositions[i][1] + tableOffset[1]);
        seatSprite.setFrame(i);
        seatSprite.paint(g);
      }
      else if(i != 0 && i < 4)
      {
        if(i == 2 || i == 3)
        {
          seatSprite.setTransform(Sprite.TRANS_NONE);
          seatSprite.setPosition(seatPositions[i][0] + tableOffset[0], seatPositions[i][1] + tableOffset[1]);
          seatSprite.setFrame(2);
          seatSprite.paint(g);
        }
      }
      else
      {
        int frame = 0;
        if(i == 4)
          frame = 1;
        seatSprite.setTransform(Sprite.TRANS_NONE);
        seatSprite.setPosition(seatPositions[i][0] + tableOffset[0], seatPositions[i][1] + tableOffset[1]);
        seatSprite.setFrame(frame);
        seatSprite.paint(g);
      }
    }
  }

  /**
   * Draws one nameplate per seat with its shown stack padded to seven digits, so 1500 becomes
   * "0001500", right-aligned against the width of "0000000". The plate is centred on the seat
   * sprite, moved by half a plate width for orders 0 and 2 and for orders 3 and 5, and kept on
   * screen before tableOffset is added.
   */
  private void paintStats(Graphics g)
  {
    if(statsOpen && !resultReady)
    {
      int[] size = new int[2];
      int[] pos = new int[2];
      for(int i = 0; i < seatCount; i++)
      {
        String padded = "0000000" + String.valueOf(Math.max(0, displayedStacks[i]));
        String text = padded.substring(padded.length() - "0000000".length(), padded.length());
        int order = orderIndexOf(seats[i].id);
        pos[0] = namePositions[seats[i].characterIndex][order][0];
        pos[1] = namePositions[seats[i].characterIndex][order][1];
        size[0] = seats[i].sprite.getWidth();
        size[1] = seats[i].sprite.getHeight();
        switch(order)
        {
          case 0:
          case 2:
            size[0] -= nameplateImage.getWidth() / 2;
            break;
          case 3:
          case 5:
            size[0] += nameplateImage.getWidth() / 2;
            break;
          default:
            break;
        }
        pos[0] = Math.min(getWidth() - nameplateImage.getWidth(), Math.max(0, pos[0] + (size[0] - nameplateImage.getWidth()) / 2)) + tableOffset[0];
        pos[1] = pos[1] + (size[1] - nameplateImage.getHeight()) / 2 + nameOffset[1] + tableOffset[1];
        g.drawImage(nameplateImage, pos[0], pos[1], 0);
        PokerApp.getImageFont().setStyle(2);
        PokerApp.getImageFont().colors = PokerApp.fontColors[1];
        PokerApp.getImageFont().drawText(g, text, pos[0] + nameOffset[0] + PokerApp.getImageFont().textWidth("0000000") - PokerApp.getImageFont().textWidth(text), pos[1], 0);
        PokerApp.getImageFont().colors = PokerApp.fontColors[0];
        PokerApp.getImageFont().setStyle(1);
      }
    }
  }

  /**
   * Every aiDelay ticks, if no idle animation is running, collects the ids of active seats in
   * array order. It then makes up to 20 random picks. The first qualifying pick sets the idle
   * target and clears aiReady until paintSeatSprite finishes the sequence. With no active seat,
   * only the timer restarts.
   */
  private void pickAiTarget()
  {
    // now and then let a random other player play an idle animation
    if(aiTicks >= aiDelay && aiReady)
    {
      int count = 0;
      aiTargetIndex = 0;
      isActor = false;
      for(int i = 0; i < seatCount; i++)
      {
        if(seats[i].active)
          count++;
      }
      if(count > 0)
      {
        int[] seatIds = new int[count];
        int start = 0;
        for(int n = 0; n < seatIds.length; n++)
        {
          for(int k = start; k < seatCount; k++)
          {
            if(seats[k].active)
            {
              seatIds[n] = seats[k].id;
              start = k + 1;
              break;
            }
          }
        }
        // Makes up to 20 random picks. A seat qualifies when it is not the own seat, not the seat
        // to act, and not folded. If none qualifies, the timer simply restarts.
        for(int n = 0; n < 20; n++)
        {
          int pick = Math.abs(random.nextInt()) % count;
          if(((PokerApp) app).getPlayerId() != seatIds[pick] && seatIds[pick] != turnId && !seats[seatIndexOf(seatIds[pick])].folded)
          {
            int order = orderIndexOf(seatIds[pick]);
            aiTargetIndex = order;
            seatPoseAlt[order] = 1;
            dealDone[order] = false;
            aiReady = false;
            break;
          }
        }
      }
      aiTicks = 0;
    }
    aiTicks++;
  }

  /**
   * Draws every seat's sprite at its character position for its table order, mirrored at order 1.
   * animate is true for the seat whose order matches turnId's, and also for order 0, which
   * paintSeatSprite handles in its own branch. The idle target is drawn with its idle sequence
   * when it is not animating.
   */
  private void paintPlayers(Graphics g)
  {
    for(int i = 0; i < seatCount; i++)
    {
      int order = orderIndexOf(seats[i].id);
      int turnOrder = 0;
      if(order == orderIndexOf(turnId))
        turnOrder = order;
      int advanceFrame = 0;
      int x = namePositions[seats[i].characterIndex][order][0] + tableOffset[0];
      int y = namePositions[seats[i].characterIndex][order][1] + tableOffset[1];
      boolean animate;
      if(turnOrder == order)
        animate = true;
      else
        animate = false;
      boolean flip;
      if(order == 1)
        flip = true;
      else
        flip = false;
      // The move phase lasts frameLimit + animInterval frames, counted in the seat's frame field.
      // With frameLimit 10 and animInterval 3, frames 0 to 12 take this branch, and at frame 12 a
      // folded seat becomes finished. A frameLimit of 0 sends the seat straight to the resting
      // branch.
      if(seats[i].frameLimit > 0)
        advanceFrame = seats[i].frameLimit + animInterval;
      if(spectating)
        animate = false;
      if(order == aiTargetIndex)
        isActor = true;
      else
        isActor = false;
      if(seats[i].frame < advanceFrame)
      {
        if(!seats[i].showOnTurn)
          animate = false;
        int[] frames = seats[i].pickFrames(seatFrames[seats[i].characterIndex][positionGroup(seats[i].id)][2], animInterval);
        if(isActor && !animate)
          frames = seatFrames[seats[i].characterIndex][positionGroup(seats[i].id)][seatPoseAlt[order]];
        paintSeatSprite(g, seats[i].sprite, flip, animate, isActor, x, y, order, frames);
        // On the last move frame, a folded seat is marked finished, which stops paintSeatCards
        // from drawing its cards.
        if(seats[i].frame >= advanceFrame - 1)
        {
          if(seats[i].folded)
            seats[i].finished = true;
          seatDone[order] = false;
        }
        seats[i].frame = seats[i].frame + 1;
      }
      else
      {
        if(seats[i].folded)
          seats[i].finished = true;
        int[] frames = seatFrames[seats[i].characterIndex][positionGroup(seats[i].id)][seatPose[order]];
        if(isActor && !animate)
          frames = seatFrames[seats[i].characterIndex][positionGroup(seats[i].id)][seatPoseAlt[order]];
        // After all flips, with reveals present, a highlighted revealed seat gets pose 3. Each
        // non-matching entry met before a match clears animate, so the pose 3 animation runs only
        // when the seat is the first entry of revealedIds.
        if(revealCount > 0 && revealAll && revealStep[revealStep.length - 1] >= revealStep.length)
        {
          animate = true;
          for(int n = 0; n < revealCount; n++)
          {
            if(seats[i].id == revealedIds[n] && seats[i].highlight)
            {
              frames = seatFrames[seats[i].characterIndex][positionGroup(seats[i].id)][3];
              break;
            }
            animate = false;
          }
        }
        paintSeatSprite(g, seats[i].sprite, flip, animate, isActor, x, y, order, frames);
      }
    }
  }

  /**
   * Chooses the sprite frame for one seat and paints it. Order 0 stays on frame 0 until the own
   * action is shown and then plays its sequence. An animating seat plays its sequence. The idle
   * target plays its idle sequence and sets aiReady when done. A sequence step is taken every
   * animInterval ticks of one counter shared by all seats. At the end the cursor and pose return
   * to 0 and seatDone is set.
   */
  private void paintSeatSprite(Graphics g, Sprite sprite, boolean flip, boolean animate, boolean actor, int x, int y, int order, int[] frames)
  {
    if(flip)
      sprite.setTransform(Sprite.TRANS_MIRROR);
    else
      sprite.setTransform(Sprite.TRANS_NONE);
    if(order == 0)
    {
      if(!actionShown)
        sprite.setFrame(0);
      else
      {
        if(animTicks >= animInterval)
        {
          if(frameCursor[order] < frames.length && !seatDone[order])
          {
            sprite.setFrame(frames[frameCursor[order]]);
            frameCursor[order]++;
            animTicks = 0;
          }
          else
          {
            frameCursor[order] = 0;
            seatDone[order] = true;
            seatPose[order] = 0;
          }
        }
        if(!seatDone[order])
          animTicks++;
      }
      sprite.setPosition(x, y);
      sprite.paint(g);
    }
    else if(animate)
    {
      if(animTicks >= animInterval)
      {
        if(frameCursor[order] < frames.length && !seatDone[order])
        {
          sprite.setFrame(frames[frameCursor[order]]);
          frameCursor[order]++;
          animTicks = 0;
        }
        else
        {
          frameCursor[order] = 0;
          seatDone[order] = true;
          seatPose[order] = 0;
        }
      }
      if(!seatDone[order])
        animTicks++;
    }
    else if(actor)
    {
      if(seatTicks >= seatInterval)
      {
        if(dealFrame[order] < frames.length && !dealDone[order])
        {
          sprite.setFrame(frames[dealFrame[order]]);
          dealFrame[order]++;
          seatTicks = 0;
        }
        else
        {
          dealFrame[order] = 0;
          dealDone[order] = true;
          seatPoseAlt[order] = 1;
          aiReady = true;
        }
      }
      if(!dealDone[order])
        seatTicks++;
    }
    sprite.setPosition(x, y);
    sprite.paint(g);
  }

  /**
   * Character 100 draws guyIconSprite; any other value draws its portrait through Overlay.draw, at
   * the given frame.
   */
  private void paintBottomBar(Graphics g, int character, int frame)
  {
    // Character 100 is the dealer figure. Any other value goes to Overlay.draw with the character
    // index and frame.
    if(character == 100)
    {
      guyIconSprite.setPosition(guyIconX, getAvailableHeight() - speakBoxHeight + guyIconY);
      guyIconSprite.paint(g);
      return;
    }
    Overlay.draw(g, guyIconX, getAvailableHeight() - speakBoxHeight + guyIconY, character, frame);
  }

  /**
   * Draws the current result page only after every flip is done, the result is ready, there are
   * reveals and neither end popup is showing. Page 0 lists the hand rows, page 1 each seat's gain
   * since startStacks and page 2 the final stacks. Row i + 1 sits (rowHeight(0) + 2) * (i + 1)
   * below the popup top, leaving row 0 for the heading. The blinking arrows mark which pages lie
   * to either side.
   */
  private void paintResults(Graphics g)
  {
    if(revealAll && revealStep[revealStep.length - 1] >= revealStep.length && resultReady && revealCount > 0 && !leaveShown && !championShown)
    {
      if(resultPage == 0)
      {
        if(blinkTicks <= blinkInterval / 2)
          g.drawImage(arrowImage, menuView.getItem("2").origin[0] + menuView.menu.size[0] - arrowImage.getWidth() / 2, getAvailableHeight() / 2, 20);
        else if(blinkTicks == blinkInterval)
          blinkTicks = 0;
        blinkTicks++;
        int faceDown = 1;
        for(int i = 0; i < handCardRows.length; i++)
        {
          if(handOwnerIds[i] >= 0)
          {
            PokerApp.getImageFont().drawText(g, seats[seatIndexOf(handOwnerIds[i])].name, menuView.getItem("2").getPosition()[0],
                    menuView.getItem("2").getPosition()[1] + (LayoutHelper.rowHeight(0) + 2) * (i + 1), 20);
            if(isRevealed(handOwnerIds[i]))
              g.drawImage(trophyImage, menuView.getItem("2").getPosition()[0] + PokerApp.getImageFont().textWidth(seats[seatIndexOf(handOwnerIds[i])].name) + 2,
                      menuView.getItem("2").getPosition()[1] + (LayoutHelper.rowHeight(0) + 2) * (i + 1), 20);
          }
          // Hand rows are face up when more than one seat is still in, or when one is and the own
          // id was revealed. The row starts six card steps in from the popup's right edge.
          if(activeCount > 1 || activeCount == 1 && isRevealed(((PokerApp) app).getPlayerId()))
            faceDown = 0;
          for(int j = 0; j < handCardRows[i].length; j++)
          {
            LayoutHelper.drawCard(g, handCardRows[i][j], menuView.getItem("2").origin[0] + menuView.getItem("2").size[0] - LayoutHelper.cardStep(0) * 6 + LayoutHelper.cardStep(0) * j,
                    menuView.getItem("2").getPosition()[1] + (LayoutHelper.rowHeight(0) + 2) * (i + 1), faceDown, 0);
          }
        }
        return;
      }
      if(resultPage == 1)
      {
        if(blinkTicks <= blinkInterval / 2)
        {
          g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), Sprite.TRANS_MIRROR, menuView.menu.origin[0] - arrowImage.getWidth() / 2,
                  getAvailableHeight() / 2, 20);
          g.drawImage(arrowImage, menuView.getItem("2").origin[0] + menuView.menu.size[0] - arrowImage.getWidth() / 2, getAvailableHeight() / 2, 20);
        }
        else if(blinkTicks == blinkInterval)
          blinkTicks = 0;
        blinkTicks++;
        PokerApp.getImageFont().drawText(g, rt2Text, menuView.getItem("2").origin[0] + menuView.getItem("2").size[0] - PokerApp.getImageFont().textWidth("$10000000") - 10,
                menuView.getItem("2").getPosition()[1], 20);
        for(int i = 0; i < seatCount; i++)
        {
          PokerApp.getImageFont().drawText(g, seats[i].name, menuView.getItem("2").getPosition()[0], menuView.getItem("2").getPosition()[1] + (LayoutHelper.rowHeight(0) + 2) * (i + 1), 20);
          if(isRevealed(seats[i].id))
            g.drawImage(trophyImage, menuView.getItem("2").getPosition()[0] + PokerApp.getImageFont().textWidth(seats[i].name) + 2,
                    menuView.getItem("2").getPosition()[1] + (LayoutHelper.rowHeight(0) + 2) * (i + 1), 20);
          PokerApp.getImageFont().drawText(g, "$" + (seats[i].chips - startStacks[i]),
                  menuView.getItem("2").origin[0] + menuView.getItem("2").size[0] - PokerApp.getImageFont().textWidth("$10000000") - 10,
                  menuView.getItem("2").getPosition()[1] + (LayoutHelper.rowHeight(0) + 2) * (i + 1), 20);
        }
        return;
      }
      if(resultPage == 2)
      {
        if(blinkTicks <= blinkInterval / 2)
          g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), Sprite.TRANS_MIRROR, menuView.menu.origin[0] - arrowImage.getWidth() / 2,
                  getAvailableHeight() / 2, 20);
        else if(blinkTicks == blinkInterval)
          blinkTicks = 0;
        blinkTicks++;
        PokerApp.getImageFont().drawText(g, rt4Text, menuView.getItem("2").origin[0] + menuView.getItem("2").size[0] - PokerApp.getImageFont().textWidth("$10000000") - 10,
                menuView.getItem("2").getPosition()[1], 20);
        for(int i = 0; i < seats.length; i++)
        {
          PokerApp.getImageFont().drawText(g, seats[i].name, menuView.getItem("2").getPosition()[0], menuView.getItem("2").getPosition()[1] + (LayoutHelper.rowHeight(0) + 2) * (i + 1), 20);
          PokerApp.getImageFont().drawText(g, "$" + seats[i].chips,
                  menuView.getItem("2").origin[0] + menuView.getItem("2").size[0] - PokerApp.getImageFont().textWidth("$10000000") - 10,
                  menuView.getItem("2").getPosition()[1] + (LayoutHelper.rowHeight(0) + 2) * (i + 1), 20);
        }
      }
    }
  }

  private void paintTitleBar(Graphics g)
  {
    MainMenuScreen.fillGradient(g, 13018934, 328961, new int[]{0, getAvailableHeight() / 2 - PokerApp.fontHeight / 2 - 4, getWidth(), PokerApp.fontHeight + 8}, 10);
    g.setColor(0);
    g.drawLine(0, getAvailableHeight() / 2 - PokerApp.fontHeight / 2 - 2, getWidth(), getAvailableHeight() / 2 - PokerApp.fontHeight / 2 - 2);
    g.drawLine(0, getAvailableHeight() / 2 + PokerApp.fontHeight / 2 + 2, getWidth(), getAvailableHeight() / 2 + PokerApp.fontHeight / 2 + 2);
    PokerApp.getImageFont().drawText(g, pasText, getWidth() / 2 - PokerApp.getImageFont().textWidth(pasText) / 2, getAvailableHeight() / 2 - PokerApp.fontHeight / 2 + PokerApp.textSpacing, 20);
  }

  /**
   * Entries of revealedIds past revealCount hold -1, so only ids from the reveal list and -1
   * itself can match.
   */
  private boolean isRevealed(int id)
  {
    boolean result = false;
    for(int i = 0; i < revealedIds.length; i++)
    {
      if(id == revealedIds[i])
      {
        result = true;
        break;
      }
    }
    return result;
  }

  /**
   * Builds a turn action in the layout that applyTurnAction reads, with actorId as the turn id,
   * action 0 and currentBet as the amount. When processQueue applies it, action 0 with the own
   * actor id enables the own choice and picks its actionMode.
   */
  private Message buildTurnAction()
  {
    byte[][] data = new byte[14][0];
    data[0] = String.valueOf(gameId).getBytes();
    data[1] = String.valueOf(actionSeq).getBytes();
    data[2] = String.valueOf(actorId).getBytes();
    data[3] = String.valueOf(0).getBytes();
    data[4] = String.valueOf(currentBet).getBytes();
    data[5] = String.valueOf(0).getBytes();
    data[6] = String.valueOf(0).getBytes();
    data[7] = String.valueOf(0).getBytes();
    data[8] = Message.packBool(false);
    data[9] = Message.packBool(false);
    data[10] = Message.packBool(false);
    data[11] = Message.packBool(false);
    data[12] = String.valueOf(actorId).getBytes();
    data[13] = String.valueOf(lastAmount).getBytes();
    return new Message(2, "Get Poker Table Turn Action", Message.packFields(data), new String[]{"pokerTable"});
  }

  /**
   * Messages this screen sends are handled like received ones.
   */
  public final void onMessageSent(Message msg)
  {
    onMessage(msg);
  }

  /**
   * The first new turn of a hand is applied at once and starts the round wait. Later new turns and
   * turn actions are queued for processQueue, and any other type is ignored.
   */
  public final void onMessage(Message msg)
  {
    if("Poker Table New Turn".equals(msg.type))
    {
      if(firstTurnPending)
      {
        applyNewTurn(msg);
        roundStarting = true;
        firstTurnPending = false;
        return;
      }
      pending.addElement(msg);
      return;
    }
    if("Get Poker Table Turn Action".equals(msg.type))
    {
      pending.addElement(msg);
      return;
    }
  }

  /**
   * Applies one queued message per messageDelay ticks, and only outside the round wait. A new turn
   * starts another round wait and banner. A turn action sets the delay before the next message so
   * that the animation and text of the seat that acted can play. turnDelay restarts after each
   * message.
   */
  private void processQueue()
  {
    if(pending.size() > 0 && !roundStarting)
    {
      if(turnDelay >= messageDelay)
      {
        // a folded player only needs the latest message
        if(PokerApp.screenMode != 2 && seats[seatIndexOf(((PokerApp) app).getPlayerId())].folded)
        {
          Message last = (Message) pending.elementAt(pending.size() - 1);
          pending.removeAllElements();
          pending.addElement(last);
          System.gc();
        }
        Message msg = (Message) pending.elementAt(0);
        if("Poker Table New Turn".equals(msg.type))
        {
          roundStarting = true;
          applyNewTurn(msg);
          roundBanner = true;
        }
        else if("Get Poker Table Turn Action".equals(msg.type))
        {
          applyTurnAction(msg);
          pointerMode = 0;
          if(turnId != ((PokerApp) app).getPlayerId())
          {
            seatDone[orderIndexOf(turnId)] = false;
            seats[seatIndexOf(turnId)].frame = 0;
            logPending = true;
            if(seats[seatIndexOf(turnId)].frameLimit > 0)
              messageDelay = seats[seatIndexOf(turnId)].frameLimit + 35;
            else
              messageDelay = 35;
          }
          else if(actionType != 12 && actionType != 13)
          {
            messageDelay = 0;
          }
          else
          {
            messageDelay = 35;
            seatDone[orderIndexOf(turnId)] = false;
          }
          if(spectating)
            messageDelay = spectateDelay;
        }
        pending.removeElementAt(0);
        turnDelay = 0;
        showSeatInfo = false;
      }
      turnDelay++;
    }
  }

  /**
   * Applies one turn action. A non-zero code becomes actionType and sets currentBet, while code 0
   * only sets actionType to 0. The seat's mood, status and flags are then updated, followed by the
   * actor and last amount. When the actor is the own player, a non-zero code queues the own prompt
   * and code 0 enables the panel with a chosen actionMode.
   */
  private void applyTurnAction(Message msg)
  {
    actionEnabled = false;
    // Field order: game id, sequence, turn id, action, amount, expression, mood, status line, four
    // flags, actor id and last amount. buildTurnAction writes the same layout.
    gameId = msg.readInt();
    actionSeq = msg.readInt();
    turnId = msg.readInt();
    int action = msg.readInt();
    actionAmount = msg.readInt();
    if(action != 0)
    {
      actionType = action;
      currentBet = actionAmount;
      // Action 6 marks the seat folded and leaves its entry in currentBets unchanged.
      if(actionType != 6)
      {
        lastActionType = actionType;
        currentBets[seatIndexOf(turnId)] = currentBet;
      }
      else
      {
        seats[seatIndexOf(turnId)].folded = true;
      }
    }
    else
    {
      actionType = 0;
    }
    // Every seat is marked done so that any running move animation stops before the new one
    // starts.
    for(int i = 0; i < seatDone.length; i++)
      seatDone[i] = true;
    seats[seatIndexOf(turnId)].expression = msg.readInt();
    seats[seatIndexOf(turnId)].mood = msg.readInt();
    seats[seatIndexOf(turnId)].setStatusLine(msg.readInt());
    seats[seatIndexOf(turnId)].showLabel = msg.readBoolean();
    seats[seatIndexOf(turnId)].showOnTurn = msg.readBoolean();
    seats[seatIndexOf(turnId)].active = msg.readBoolean();
    seats[seatIndexOf(turnId)].highlight = msg.readBoolean();
    // A spectator's copy clears the status line and flags that were just read.
    if(spectating)
    {
      seats[seatIndexOf(turnId)].setStatusLine(0);
      seats[seatIndexOf(turnId)].showLabel = false;
      seats[seatIndexOf(turnId)].showOnTurn = false;
      seats[seatIndexOf(turnId)].active = false;
    }
    actorId = msg.readInt();
    lastAmount = msg.readInt();
    lastAmountText = "";
    // Only codes 3 and 4 show an amount, for example "120.".
    if(action == 4 || action == 3)
      lastAmountText = lastAmount + ".";
    if(actorId == ((PokerApp) app).getPlayerId())
    {
      if(action != 0)
      {
        pending.addElement(buildTurnAction());
      }
      else
      {
        // With nothing to call the mode is 1. After code 1 it is 4 if chips do not exceed
        // currentBet, and 1 otherwise. After codes 2 to 5 it is 5 if chips are at most currentBet,
        // and 0 otherwise. For example, currentBet 40, an own bet of 10, 500 chips and a last code
        // of 4 give mode 0. Any other last code keeps the previous mode.
        if(currentBet - currentBets[seatIndexOf(((PokerApp) app).getPlayerId())] <= 0)
          actionMode = 1;
        else if(lastActionType == 1)
        {
          if(Math.max(0, seats[seatIndexOf(((PokerApp) app).getPlayerId())].chips - currentBet) <= 0)
            actionMode = 4;
          else
            actionMode = 1;
        }
        else if(lastActionType == 4 || lastActionType == 3 || lastActionType == 5 || lastActionType == 2)
        {
          if(seats[seatIndexOf(((PokerApp) app).getPlayerId())].chips <= currentBet)
            actionMode = 5;
          else
            actionMode = 0;
        }
        actionEnabled = true;
      }
    }
    lastAction = 0;
    // Blind posts skip the seat's own action update. logPending is set here because processQueue
    // does not set it for an own blind.
    if(actionType != 12 && actionType != 13)
      seats[seatIndexOf(turnId)].applyAction(seats[seatIndexOf(turnId)].mood, actionType);
    if(actionType == 12 || actionType == 13)
      logPending = true;
    if(seats[seatIndexOf(turnId)].showLabel)
      seats[seatIndexOf(turnId)].clearStatus();
    // The message is closed after its last field is read.
    msg.close();
  }

  private void applyNewTurn(Message msg)
  {
    // Field order: game id, sequence, stage, small blind, big blind, one unused int, five board
    // cards, one unused int, pot, one unused int and seat count. Then, for each seat: id, name,
    // character, stack, two cards and the folded flag. After the seats come the dealer, small
    // blind, big blind and turn ids, and then the reveal list.
    gameId = msg.readInt();
    actionSeq = msg.readInt();
    stage = msg.readInt();
    smallBlind = msg.readInt();
    bigBlind = msg.readInt();
    msg.readInt();
    for(int i = 0; i < 5; i++)
      communityCards[i] = msg.readInt();
    msg.readInt();
    potBase = msg.readInt();
    displayTotal = potBase;
    msg.readInt();
    int count = msg.readInt();
    seatCount = count;
    // Bets, seat order mapping, roles and the reveal and hand row arrays are rebuilt on every new
    // turn message. Seats, start stacks, dealing order and shown stacks are rebuilt only on a
    // hand's first message.
    currentBets = null;
    currentBets = new int[count];
    seatIndex = null;
    seatIndex = new int[count];
    roleIndices = null;
    roleIndices = new int[3];
    if(firstTurnPending)
    {
      startStacks = null;
      startStacks = new int[count];
      seats = null;
      seats = new Seat[count];
      seatOrder = null;
      seatOrder = new int[count];
      displayedStacks = null;
      displayedStacks = new int[count];
    }
    for(int i = 0; i < roleIndices.length; i++)
      roleIndices[i] = -1;
    revealedIds = null;
    revealedIds = new int[count];
    revealedValues = null;
    revealedValues = new int[count];
    revealedCards = null;
    revealedCards = new int[count][5];
    handCardRows = null;
    handCardRows = new int[count][0];
    handOwnerIds = new int[count];
    revealedNames = null;
    revealedNames = new String[count];
    for(int i = 0; i < roleIndices.length; i++)
      roleIndices[i] = -1;
    for(int i = 0; i < count; i++)
    {
      currentBets[i] = 0;
      revealedIds[i] = -1;
      revealedValues[i] = 0;
      handOwnerIds[i] = -1;
      for(int j = 0; j < 5; j++)
        revealedCards[i][j] = 0;
      revealedNames[i] = "no card";
      int seatId = msg.readInt();
      String seatName = msg.readString();
      int seatCharacter = msg.readInt();
      int seatStack = msg.readInt();
      if(firstTurnPending)
      {
        seats[i] = null;
        startStacks[i] = seatStack;
        displayedStacks[i] = seatStack;
        seats[i] = new Seat(seatId, seatName, seatCharacter, seatStack);
        seats[i].actionLabels = actionLabels;
        seats[i].labels = tableTexts;
      }
      seats[i].chips = seatStack;
      // Outside screen mode 1, the own stack is recorded as the current record.
      if(((PokerApp) app).getPlayerId() == seatId && ((PokerApp) app).getScreenMode() != 1)
        ((PokerApp) app).setCurrentRecord(seatStack);
      int[] cards = new int[2];
      for(int j = 0; j < 2; j++)
        cards[j] = msg.readInt();
      seats[i].cards = cards;
      seats[i].folded = msg.readBoolean();
      // This rotation puts the last listed seat at order 0. For four seats seatIndex becomes {3,
      // 0, 1, 2}, so seats[0] sits at order 1.
      if(i < count - 1)
        seatIndex[i + 1] = i;
      else
        seatIndex[0] = i;
    }
    dealerId = msg.readInt();
    smallBlindId = msg.readInt();
    bigBlindId = msg.readInt();
    turnId = msg.readInt();
    // The small blind gets role 2 and the big blind role 3. The dealer's role 1 is set afterwards,
    // so a seat that is both dealer and small blind ends with role 1, and updateSeatOrder does not
    // find it as role 2.
    for(int i = 0; i < seatCount; i++)
    {
      if(seats[i].id == smallBlindId)
      {
        seats[i].role = 2;
        roleIndices[1] = i;
      }
      if(seats[i].id == bigBlindId)
      {
        seats[i].role = 3;
        roleIndices[2] = i;
      }
    }
    activeCount = 0;
    int row = 0;
    // Only seats that have not folded get a hand row. Rows past activeCount keep an empty card
    // array and owner -1, so paintResults draws neither a name nor cards for them.
    for(int i = 0; i < seatCount; i++)
    {
      if(!seats[i].folded)
      {
        handCardRows[row] = LayoutHelper.layoutHand(seats[i].cards, communityCards);
        handOwnerIds[row] = seats[i].id;
        row++;
        activeCount++;
      }
    }
    // Each revealed seat other than the own is marked not done, so paintPlayers animates it.
    revealCount = msg.readInt();
    for(int i = 0; i < revealCount; i++)
    {
      revealedIds[i] = msg.readInt();
      if(revealedIds[i] != ((PokerApp) app).getPlayerId())
        seatDone[orderIndexOf(revealedIds[i])] = false;
      revealedValues[i] = msg.readInt();
      for(int j = 0; j < 5; j++)
        revealedCards[i][j] = msg.readInt();
      revealedNames[i] = msg.readString();
    }
    // currentBet restarts at 0 on each new turn. On a hand's first message the blinds are entered
    // as the two seats' bets and currentBet becomes bigBlind; with blinds of 10 and 20,
    // currentBets gets 10 and 20 and currentBet is 20.
    currentBet = 0;
    if(firstTurnPending)
    {
      currentBets[roleIndices[1]] = smallBlind;
      currentBets[roleIndices[2]] = bigBlind;
      currentBet = bigBlind;
      if(((PokerApp) app).getPlayerId() == turnId)
        actionMode = 0;
      actionAmount = 0;
      logText = "";
      // Each seat loads its character sheet for its table order, with seatFrameCounts frames: back
      // for orders 0 and 5, side for 1 and 4, front for 2 and 3. Character index 0 at order 0
      // loads "/character_1_back.png".
      for(int i = 0; i < seatCount; i++)
      {
        int order;
        if((order = orderIndexOf(seats[i].id)) != 0 && order != 5)
        {
          if(order != 1 && order != 4)
          {
            if(order == 2 || order == 3)
              seats[i].loadSprite("/character_" + (seats[i].characterIndex + 1) + "_front.png", seatFrameCounts[seats[i].characterIndex], 1);
          }
          else
          {
            seats[i].loadSprite("/character_" + (seats[i].characterIndex + 1) + "_side.png", seatFrameCounts[seats[i].characterIndex], 1);
          }
        }
        else
        {
          seats[i].loadSprite("/character_" + (seats[i].characterIndex + 1) + "_back.png", seatFrameCounts[seats[i].characterIndex], 1);
        }
      }
    }
    // For an own turn, the mode is 4 with no best hands, 1 with no bet to match or after code 1,
    // and 0 after codes 2 to 5. The panel is enabled only past stage 1.
    if(((PokerApp) app).getPlayerId() == turnId)
    {
      if(PokerApp.bestHands.length <= 0)
        actionMode = 4;
      else if(currentBet <= 0)
        actionMode = 1;
      else if(lastActionType == 1)
        actionMode = 1;
      else if(lastActionType == 4 || lastActionType == 3 || lastActionType == 5 || lastActionType == 2)
        actionMode = 0;
      if(stage != 1)
        actionEnabled = true;
    }
    else
    {
      actionEnabled = false;
    }
    // Each stage from 1 to 5 adds its round name as a new line of the action log.
    if(stage >= 1 && stage <= 5)
      logText = logText + roundNames[stage - 1] + "\n";
    if(infoOpen)
      menuView.getItem("4").setText(logText);
    for(int i = 0; i < seatCount; i++)
    {
      if(seats[i].id == dealerId)
      {
        seats[i].role = 1;
        roleIndices[0] = i;
      }
    }
    // The dealing order is computed once per hand, after the roles are set.
    if(firstTurnPending)
      updateSeatOrder();
  }

  /**
   * Reports the loading progress that onShow sets.
   */
  public final int getProgress()
  {
    return progress;
  }

  /**
   * Opens the same soft key menu as command -6.
   */
  public final void openMenu()
  {
    showKeyboardMenu();
  }
}
