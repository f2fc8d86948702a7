/*
 * A single MIDlet class that runs a top-down town game and a side-view brawler on a 176-pixel-wide
 * screen. Startup creates the display, canvas and helper threads. The intro thread shows the
 * splash steps, then calls initGame, which loads the 99x99 map layers, places roaming units and
 * loads the menu images. From there each draw method reads and updates shared fields such as
 * screenState, stageId, animFrame and player, and hands the next screen id to canvas.changeScreen,
 * either at once or after a delay through scheduleTimer and one of three waiting threads. The town
 * screens move the player over the map and turn contact with units or special cells into dialogue,
 * shop, save or battle screens. Battles (initStage, drawBattle) spawn enemies from a queue,
 * hit-test attacks, apply damage and experience, and return to dialogue when the queue is used up.
 * Saves are a fixed sequence of DataOutputStream writes that loadGame must read back in the same
 * order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class nazcahero1
  extends MIDlet
  implements GameConstants, ItemTables
{
  /**
   * Intro state: IntroThread's constructor sets this to 1, its run loop only advances while it is
   * 1, and the last intro step sets it back to 0.
   */
  int introPhase = 0;
  /**
   * Loop condition of IntroThread.run; the last intro step clears it, so that thread ends after
   * handing control to the menu.
   */
  boolean running = true;
  /**
   * Screen id waiting in SoundThread, where 0 means nothing is pending; schedule sets it, halt and
   * run clear it, and cancelTimer compares against it.
   */
  int pendingScreen;
  /**
   * Waits its delay after a left or right tap, then calls resolveDashInput so a second tap inside
   * the window can turn a walk into a dash.
   */
  ActionThread pulseThread;
  /**
   * Waits its delay after a combo hit, then calls resetCombo, so the next attack starts a new
   * combo unless it comes in time.
   */
  RedrawThread redrawThread;
  /**
   * Nine backdrop pieces for the current battle background, filled by loadBattleBackground and
   * drawn by drawBackground.
   */
  Image[] backdropImages = new Image[9];
  /**
   * Set to 1 while a left or right press is being resolved; ActionThread and RedrawThread set it
   * back to 0, and the skill key in handleAction is ignored while it is not 0.
   */
  int busy;
  /**
   * Which refusal drawShop shows in state 31: 1 when the inventory already holds 12 items, 0 when
   * the gold is short.
   */
  int shopRefusal;
  /**
   * Backdrop colours packed as 0xRRGGBB by packRgb; for example (255, 0, 255) gives 255*65536 +
   * 255 = 16711935. They are used only by drawBackground.
   */
  int colorMagenta = packRgb(255, 0, 255);
  int colorPeach = packRgb(255, 204, 153);
  int colorCream = packRgb(204, 204, 153);
  int colorKhaki = packRgb(204, 204, 102);
  int colorSky = packRgb(102, 204, 255);
  int colorBlue = packRgb(102, 153, 255);
  int colorIce = packRgb(153, 204, 255);
  int colorOlive = packRgb(153, 153, 102);
  int colorAmber = packRgb(255, 204, 51);
  int colorBlack = packRgb(0, 0, 0);
  /**
   * Graphics of the current paint; every draw helper uses it, so these methods only work while the
   * canvas has set it.
   */
  Graphics graphics;
  /**
   * Three effect points for hero 1's projectile skills: x and y start at the hero's position, and
   * z is counted down by 6 per frame in drawBattleFrontLayer until the last one reaches 0.
   */
  Cell[] cursors = new Cell[3];
  /**
   * Per-screen frame counter. Several screens treat 0 as "images not loaded yet", load what they
   * need, then set it non-zero; the intro and help screens also use it as their step or page
   * number.
   */
  byte animFrame;
  /**
   * Menu entry shown before the current selection; drawMenu slides from this label to
   * mainMenuIndex and copies it over when the slide ends.
   */
  byte prevSelected;
  /**
   * Selected main menu entry, 0 to 5, which picks the highlighted icon and the label strip row.
   */
  byte mainMenuIndex;
  /**
   * Slide step of the menu label, where 4 means finished; drawMenu counts it up once per frame
   * while the selection differs from prevSelected.
   */
  byte menuSlideStep;
  /**
   * Slide direction: 0 moves the old label out to the left, any other value moves it out to the
   * right.
   */
  byte menuSlideDir;
  /**
   * Index into dialogueLines of the speech being shown; drawDialogue moves it on once the last
   * page of the speech is passed.
   */
  byte speechIndex;
  /**
   * Number of filled entries in dialogueLines for the current dialogue, set by loadDialogue.
   */
  byte speechCount;
  /**
   * Page of the current speech; page p shows lineTexts from p times the lines per page onward.
   */
  byte dialoguePage;
  /**
   * Page count of the current speech, computed by layoutText from its number of lines.
   */
  byte dialoguePageCount;
  /**
   * Up to 12 wrapped lines of the current speech as laid out by layoutText.
   */
  String[] lineTexts = new String[12];
  /**
   * Result text for screen state 26 (the coin reward), built by loadDialogue(26) and laid out
   * instead of a dialogueLines entry.
   */
  String message;
  /**
   * Character count of each wrapped line; 0 marks an unused line that drawDialogue skips.
   */
  byte[] lineLengths = new byte[12];
  /**
   * Selects the speaker portrait through the ItemTables dialog tables; loadDialogue sets it to
   * heroId, 2 or 3.
   */
  byte portraitIndex;
  byte menuCount;
  /**
   * Main sub-state number read by the shop, dialogue, save and battle code. In the shop, 29 is
   * browsing, 30 the buy prompt, 31 a refusal and 32 the sell prompt; 33 and 34 belong to the save
   * menu.
   */
  byte screenState;
  byte keyHits;
  /**
   * Current scene. 9 is the town, and drawDialogue uses it to pick the town text box; 8 is a
   * street fight, 10 to 22 are story stages, and 47 briefly marks a quest fight that initStage
   * turns back into 8.
   */
  byte stageId;
  /**
   * Twelve place labels shown above the HUD while the player stands on map codes 31 to 42; code c
   * shows helpLines[c - 31].
   */
  String[] helpLines = new String[12];
  /**
   * Name and effect text for the 38 item ids; the index is the item id, which is also the index
   * into ShopData.PRICES.
   */
  String[][] itemLabels = new String[38][2];
  /**
   * Speeches of the current dialogue, filled by loadDialogue; the array is replaced on each load,
   * so old entries become null.
   */
  String[] dialogueLines = new String[20];
  byte tipIndex;
  /**
   * Player record holding the map position, battle motion and character stats; resetPlayer
   * replaces it with a fresh Board.
   */
  Board player;
  /**
   * 99x99 cell codes read from /layer.naz, where a cell index is x + y * 99. Code 1 blocks
   * walking, 2 opens the shop, 3 the save menu, 12 to 23 are stage doors, 31 to 42 show labels,
   * and 52 to 63 and 70 to 73 hold units. Units walk along cells equal to their kind.
   */
  byte[] map;
  /**
   * Shared generator behind randomInt.
   */
  Random random = new Random();
  /**
   * Town units in view; only the first unitCount entries are live, and removal shifts later
   * entries down with copyState.
   */
  Sprite[] sprites = new Sprite[20];
  /**
   * Number of live entries in sprites; addUnit appends and every removal decrements it.
   */
  byte unitCount;
  /**
   * Alternates between 0 and 1 on each town frame and picks the unit animation frame.
   */
  byte unitAnimFrame;
  /**
   * Contact result set in the town: 1 for unit code 70, which starts a fight, 2 for codes 52 to
   * 63, 3 for 71, 4 for 72, 5 for 73 (the quest giver), 0 for none.
   */
  byte encounterType;
  byte cursor;
  /**
   * Blocks doors, special cells and encounters until the player takes a step; updatePlayer clears
   * it on the first moving step, so arriving on a special cell does not fire it again at once.
   */
  boolean triggerLock;
  /**
   * Code of the map cell ahead of the player, or of the touched unit. Door codes 12 to 23 are
   * raised by 40 so they can be compared with storyProgress.
   */
  byte touchedCode;
  byte selection;
  /**
   * Chosen hero, 0 or 1; it picks the hero images, the frame tables and several skill behaviours.
   */
  byte heroId;
  /**
   * Battle enemy slots. battleEnemyCount of them are in play; alive 5 marks an active enemy and 4
   * a defeated slot.
   */
  Enemy[] enemies = new Enemy[6];
  /**
   * Enemy slots in play: 3 below level 15, 4 below level 28, otherwise 5 for street and story
   * fights, and 1 on stage 10.
   */
  byte battleEnemyCount;
  /**
   * Slot of the boss. Street fights use 100 and story stages start at battleEnemyCount + 1, both
   * above the count, so checkBossAttacks does nothing until spawnEnemy writes the real slot of a
   * kind 2 or 3 enemy.
   */
  byte bossIndex;
  /**
   * Enemy slots sorted by vertical position for drawing. It has 11 entries because the insertion
   * shift in moveAndSortEnemies writes up to index 10.
   */
  int[] enemyOrder = new int[11];
  /**
   * Milliseconds until the next battle frame, passed to scheduleTimer at the end of drawBattle;
   * most actions use 100, and some skills change it in drawBattleBackLayer.
   */
  int frameDelay;
  /**
   * Frame counter of a running skill effect. While it is not 0, drawBattle skips AI, movement and
   * frame advance, so the effect plays over a frozen field.
   */
  byte skillFxFrame;
  /**
   * Spawn queue of enemy kinds for the current fight, filled by initStage and drained by dequeue.
   */
  Buffer queue;
  /**
   * Level-up badge frame: 100 hides the badge, and 0 to 8 animate it above the player.
   */
  byte levelUpFrame;
  /**
   * Enemies still to defeat in this fight. Each defeat lowers it; at 0, endBattleIfCleared starts
   * counting idle frames.
   */
  byte enemiesLeft;
  /**
   * Slot that spawnEnemy fills; callers set it before each spawn.
   */
  byte currentEnemyIndex;
  /**
   * Points spent on the skills screen; level-ups, quest rewards and resetPlayer raise them.
   */
  byte skillPoints;
  /**
   * Points turned into stats on the status screen; each level-up adds one.
   */
  byte statPoints;
  /**
   * Health potions: the star key uses one for up to 50 hp; shop item 0 adds one.
   */
  byte hpPotions;
  /**
   * Energy potions: the pound key uses one for up to 30 mp; shop item 1 adds one.
   */
  byte mpPotions;
  /**
   * Percent of maxMp given back each time the player is hit (handleAction case 13); items 17 to 21
   * and 35 raise it.
   */
  byte mpOnHitPercent;
  /**
   * Percent of each damage dealt that returns to the player's hp; items 22 to 26 and 36 raise it.
   */
  byte lifeStealPercent;
  /**
   * Percent of each damage dealt that returns to the player's mp; items 27 to 31 and 37 raise it.
   */
  byte mpStealPercent;
  /**
   * 0 tells drawDialogue to load and set up the next dialogue on its next call; it then becomes 1
   * until resetDialogueLoaded or initStage clears it.
   */
  byte dialogueLoaded;
  /**
   * Story stage counter that starts at 52 and grows by one per story stage cleared. A door of code
   * c (12 to 23) opens stage c + 1 only when storyProgress equals c + 40, and the mini map draws
   * storyProgress - 52 markers.
   */
  byte storyProgress;
  /**
   * Vertical backdrop offsets for a screen shake. drawBattle reads shakeOffsets[shakeStep], and
   * entry 3 stays 0, so step 3 is the rest position.
   */
  int[] shakeOffsets = new int[4];
  /**
   * Shake position 0 to 3; hero 0's skill 11 sets it to 0 when it ends, and drawBattle steps it up
   * to 3.
   */
  byte shakeStep;
  /**
   * True from the start of a skill until its action ends; drawBattle then draws the skill
   * highlight.
   */
  boolean skillActive;
  /**
   * Random index below skillCount chosen when a skill starts; it picks the cursorRect entry drawn
   * while skillActive is true.
   */
  byte bonusIndex;
  /**
   * Reward of the fight computed in initStage and shown by the state 26 message.
   */
  int coins;
  /**
   * Money spent and earned in the shop; it is saved as an int.
   */
  int gold;
  /**
   * When 1, defeated enemies are not replaced one by one and the fight runs in waves; initStage
   * sets it to 0 in every stage shown.
   */
  byte waveMode;
  /**
   * Enemies left in the current wave; reaching 0 starts the walk to the next wave.
   */
  byte waveEnemiesLeft;
  /**
   * Wave walk progress: 0 is idle, 3 to 51 rise in steps of 3 while the player walks right, and 54
   * means the next wave has spawned. movePlayer applies motion only at 0 or 54.
   */
  byte waveAdvanceStep;
  /**
   * Wave sign counter: 100 hides the sign; otherwise it counts 0 to 251 and the sign shows on
   * multiples of 4.
   */
  byte waveSignBlink;
  /**
   * Quest state: 0 none, 1 active, 2 done and waiting for the reward. The collection quests use 15
   * while gathering and 19 once all items are found.
   */
  byte questState;
  /**
   * Current quest number, chosen by level band when the player touches unit 73 while no quest is
   * active.
   */
  byte questId;
  /**
   * Quests finished in the current level band. Reaching level 6, 11, 16, 21, 26 or 31 sets it back
   * to 0, and at 2 the quest giver answers with state 28.
   */
  byte bandQuestCount;
  /**
   * Kills counted for quests 3 and 11; the value 100 means kills are not counted.
   */
  byte questKillCount;
  /**
   * Quest parameter: 1 or 0 for whether the item of quests 7 and 12 is owned, and a threshold from
   * 10 to 50 for quests 4 and 5.
   */
  byte questFlag;
  /**
   * Reward variant drawn at random when a quest completes; loadDialogue may override it, and
   * applyQuestReward reads it.
   */
  byte rewardChoice;
  /**
   * Order in which the three items of a drop quest appear; resetQuestProgress fills it with 0, 1,
   * 2.
   */
  byte[] questDropOrder = new byte[3];
  /**
   * Items found so far in a drop quest, 0 to 3; the item just found is
   * questDropOrder[questDropCount - 1].
   */
  byte questDropCount;
  /**
   * Shared counter with several roles. In the shop, 0 browses shop items and 1 browses the
   * player's own items. In the town, drawTown cycles it 0 to 7, and updateTownUnits moves units
   * only at 0 and eases them back on the other seven frames.
   */
  byte pauseFlag;
  /**
   * Selected shop entry: an item id in buy mode, or an index into player.items in sell mode.
   */
  byte shopItem;
  /**
   * Key code that drawShop acts on during its next call; 0 means no pending key.
   */
  int shopKey;
  /**
   * Highlighted slot 0 to 4 of the five-slot item bar.
   */
  byte shopBarCursor;
  /**
   * Item ids in the visible bar slots; 100 marks an empty slot, which ends the bar drawing loop.
   */
  byte[] shopBarItems = new byte[13];
  /**
   * Town and interface images. Pairs i and i + 10, such as 16 and 26, are swapped by swapImages to
   * draw the second image from the same slot.
   */
  Image[] images = new Image[27];
  /**
   * Battle sprites. Slots i and i + 10 hold the two facings of one sprite (hero 1/11, boss 4/14
   * and 5/15), and swapImages exchanges them when a facing changes.
   */
  Image[] battleImages = new Image[19];
  /**
   * Menu, intro and character-select images loaded by loadMenuImages.
   */
  Image[] bgImages = new Image[12];
  /**
   * Highlighted row in the town menu, status screen and skills screen.
   */
  int rowIndex;
  /**
   * Number of the last skill slot drawSkills found unlocked.
   */
  int maxUnlocked;
  /**
   * Title strip of the save menu; drawSaveMenu draws source x saveMenuTitle * 48.
   */
  byte saveMenuTitle;
  /**
   * Chosen save slot 0 to 2, which saveGame and loadGame use as the storage record; record 3 holds
   * the sound flag.
   */
  byte menuCursor;
  /**
   * Damage mode. At 99, hitEnemy deals half again as much damage, and the end of an attack or
   * skill switches it to 100. At 100, skills cost no mp.
   */
  byte gameMode;
  Board backup;
  byte[] rawBuffer;
  boolean isPlaying;
  /**
   * Sound preference, stored as one boolean in record 3 and read back by initGame.
   */
  boolean soundOn = true;
  byte[] scratch = new byte[64];
  byte[] buf = new byte[2];
  /**
   * Ground layer from /map.da, one tile number per map cell, which picks a 16-pixel column of
   * images[0].
   */
  int[] tileIds = new int[9801];
  /**
   * Object layer from /object.da. Values 1 to 76 are drawn under units and the player, values from
   * 77 up over them, both from images[1] at column value - 1.
   */
  int[] mapPrevious = new int[9801];
  char[] ch = new char[200];
  /**
   * When not 0, loadDialogue keeps the previous npcLineIndex instead of rolling a new one and then
   * resets this to 0.
   */
  int frameCount;
  /**
   * When not 0, drawDialogue skips one reload of the state 5 dialogue and resets this to 0.
   */
  int blinkTimer2;
  /**
   * Index of the random remark shown in town talks; it is kept across redraws while frameCount is
   * not 0.
   */
  int npcLineIndex;
  byte shakeTimer;
  /**
   * Screen host that receives screen ids through changeScreen; its images[0] is drawn under the
   * battle field.
   */
  GameCanvas canvas;
  /**
   * Thread that delivers a screen id after a delay, used for most timed redraws.
   */
  SoundThread clock;
  Display display;
  boolean paused2;
  /**
   * Colour stored by setBackground.
   */
  private int bgColor;
  /**
   * Battle backdrop variant 0 to 2, chosen at random in initStage and passed to drawBackground as
   * its variant.
   */
  private int backgroundX;
  int menuPage = 0;
  /**
   * First splash image, dropped on the first intro frame so it can be freed.
   */
  Image splashImage;
  Image secondSplashImage;
  /**
   * Intro thread; drawIntro drops the reference on its first frame.
   */
  IntroThread sequenceThread;
  static int sessionCount = 0;
  /**
   * Set to true at the end of initGame.
   */
  boolean initialized = false;
  boolean started = false;
  int idleTicks = 0;

  /**
   * Builds the display, canvas and helper objects and starts the intro. ActionThread, RedrawThread
   * and SoundThread start themselves in their constructors. The intro thread is started only after
   * clock exists, because its last step calls clock.schedule.
   */
  public nazcahero1()
  {
    menuPage = 0;
    if (display == null)
      display = Display.getDisplay(this);
    if (canvas == null)
      canvas = new GameCanvas(this);
    // Spare Board kept alongside the player record.
    backup = new Board();
    // Three reusable effect points for hero 1's projectile skills.
    for (int i = 0; i < 3; i++)
      cursors[i] = new Cell();
    // A missing splash image leaves the field null, and the splash draw methods check for null.
    try
    {
      splashImage = Image.createImage("/image/0.png");
      secondSplashImage = Image.createImage("/image/00.png");
    }
    catch (Exception e)
    {
    }
    sequenceThread = new IntroThread(this);
    pulseThread = new ActionThread(this);
    redrawThread = new RedrawThread(this);
    clock = new SoundThread(this);
    music = new GameMenu(this);
    sequenceThread.start();
    // Shows the canvas, which paints while the intro thread sends it screen ids.
    display.setCurrent(canvas);
    busy = 0;
  }

  /**
   * Fills the 176x220 screen with white (0xFFFFFF) and draws the first splash at (30, 61) in raw
   * screen coordinates, without the 28/24 shift that drawClipped adds. A missing image leaves only
   * the white fill.
   */
  public void drawSplash()
  {
    graphics.setColor(16777215);
    graphics.fillRect(0, 0, 176, 220);
    if (splashImage != null)
      graphics.drawImage(splashImage, 30, 61, Graphics.LEFT | Graphics.TOP);
  }

  /**
   * Same white fill as drawSplash, with the second splash image at the same position.
   */
  public void drawSecondSplash()
  {
    graphics.setColor(16777215);
    graphics.fillRect(0, 0, 176, 220);
    if (secondSplashImage != null)
      graphics.drawImage(secondSplashImage, 30, 61, Graphics.LEFT | Graphics.TOP);
  }

  protected void startApp()
  {
  }

  protected void destroyApp(boolean unconditional)
  {
  }

  protected void pauseApp()
  {
  }

  /**
   * Stores the sound flag as a single boolean in storage record 3, apart from the three save
   * slots. Any error is ignored, so the setting may simply not persist.
   */
  public void saveSoundSetting()
  {
    try
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeBoolean(soundOn);
      byte[] data = bytes.toByteArray();
      StorageThread storage = new StorageThread();
      storage.select(3);
      storage.write(data);
      storage.close();
      storage = null;
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Returns the stored sound flag, or true when record 3 is empty or reading fails, so sound
   * defaults to on.
   */
  public boolean loadSoundSetting()
  {
    try
    {
      StorageThread storage = new StorageThread();
      storage.select(3);
      if (storage.hasData())
      {
        byte[] data = storage.read();
        ByteArrayInputStream bytes = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(bytes);
        soundOn = in.readBoolean();
        storage.close();
        storage = null;
        return soundOn;
      }
      storage.close();
      storage = null;
    }
    catch (Exception e)
    {
    }
    return true;
  }

  /**
   * Writes the progress into the save slot menuCursor, then goes back to the save menu. The byte
   * and int order here is the record format: loadGame reads the same sequence, so a new field must
   * go into the same position in both. Level and hero come first because drawSaveMenu reads only
   * those two bytes to label a slot. Write errors are swallowed.
   */
  public void saveGame()
  {
    try
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeByte(player.level);
      out.writeByte(heroId);
      out.writeByte(screenState);
      out.writeByte(stageId);
      // View origin ints, the map cell at the top-left of the view, from which loadGame rebuilds
      // the visible units.
      for (int k = 0; k < player.viewOrigin.length; k++)
        out.writeInt(player.viewOrigin[k]);
      out.writeByte(player.skillCount);
      out.writeInt(player.exp);
      // All 13 inventory slots are written, including the empty markers of 100, followed by the
      // count of real items.
      for (int k = 0; k < player.items.length; k++)
        out.writeByte(player.items[k]);
      out.writeByte(player.itemCount);
      out.writeByte(player.strength);
      out.writeByte(player.defense);
      out.writeByte(player.agility);
      out.writeInt(player.hp);
      out.writeInt(player.maxHp);
      out.writeInt(player.mp);
      out.writeInt(player.maxMp);
      for (int k = 0; k < player.skillLevels.length; k++)
        out.writeByte(player.skillLevels[k]);
      for (int k = 0; k < player.skillList.length; k++)
        out.writeByte(player.skillList[k]);
      // Gold is the only money value written as an int; coins is not part of the record.
      out.writeInt(gold);
      out.writeByte(skillPoints);
      out.writeByte(statPoints);
      out.writeByte(hpPotions);
      out.writeByte(mpPotions);
      out.writeByte(mpOnHitPercent);
      out.writeByte(lifeStealPercent);
      out.writeByte(mpStealPercent);
      out.writeByte(storyProgress);
      out.writeByte(questState);
      out.writeByte(questId);
      out.writeByte(bandQuestCount);
      out.writeByte(questKillCount);
      for (int k = 0; k < questDropOrder.length; k++)
        out.writeByte(questDropOrder[k]);
      out.writeByte(questDropCount);
      byte[] data = bytes.toByteArray();
      StorageThread storage = new StorageThread();
      // Record number is the chosen slot 0 to 2; record 3 is the sound flag.
      storage.select(menuCursor);
      storage.write(data);
      storage.close();
      storage = null;
    }
    catch (Exception e)
    {
    }
    // After saving, it returns to the save menu exactly as stepping on a map cell with code 3
    // does: screenState 33, title 0 and screen 5.
    reset();
    animFrame = 0;
    saveMenuTitle = 0;
    screenState = 33;
    player.inputLocked = false;
    canvas.changeScreen(5);
  }

  /**
   * Restores the slot menuCursor in the same field order as saveGame. If reading fails part way,
   * the fields read so far keep their new values and the rest keep their old ones. It then
   * rebuilds the units around the view, restores town state and reloads the town images.
   */
  public void loadGame()
  {
    // Screen 14 is shown before the slow work, as loadImages and initStage also do.
    canvas.changeScreen(14);
    int k;
    try
    {
      StorageThread storage = new StorageThread();
      storage.select(menuCursor);
      byte[] data = storage.read();
      storage.close();
      storage = null;
      ByteArrayInputStream bytes = new ByteArrayInputStream(data);
      DataInputStream in = new DataInputStream(bytes);
      player.level = in.readByte();
      heroId = in.readByte();
      screenState = in.readByte();
      stageId = in.readByte();
      for (k = 0; k < player.viewOrigin.length; k++)
        player.viewOrigin[k] = in.readInt();
      player.skillCount = in.readByte();
      player.exp = in.readInt();
      for (k = 0; k < player.items.length; k++)
        player.items[k] = in.readByte();
      player.itemCount = in.readByte();
      player.strength = in.readByte();
      player.defense = in.readByte();
      player.agility = in.readByte();
      player.hp = in.readInt();
      player.maxHp = in.readInt();
      player.mp = in.readInt();
      player.maxMp = in.readInt();
      for (k = 0; k < player.skillLevels.length; k++)
        player.skillLevels[k] = in.readByte();
      for (k = 0; k < player.skillList.length; k++)
        player.skillList[k] = in.readByte();
      gold = in.readInt();
      skillPoints = in.readByte();
      statPoints = in.readByte();
      hpPotions = in.readByte();
      mpPotions = in.readByte();
      mpOnHitPercent = in.readByte();
      lifeStealPercent = in.readByte();
      mpStealPercent = in.readByte();
      storyProgress = in.readByte();
      questState = in.readByte();
      questId = in.readByte();
      bandQuestCount = in.readByte();
      questKillCount = in.readByte();
      for (k = 0; k < questDropOrder.length; k++)
        questDropOrder[k] = in.readByte();
      questDropCount = in.readByte();
      in.close();
      in = null;
      bytes.close();
      bytes = null;
    }
    catch (Exception e)
    {
    }
    // Re-create the units standing in the visible part of the 99x99 map
    unitCount = 0;
    for (int i = 0; i < 15; i++)
      for (int j = 0; j < 14; j++)
      {
        // Map cell of view column j and row i; for origin (40, 35), j = 0 and i = 0 give 40 + 35 *
        // 99 = 3505. Units get view cell (j - 3, i - 4), so the window spans columns -3 to 10 and
        // rows -4 to 10 like the scroll code.
        k = player.viewOrigin[0] + j + (player.viewOrigin[1] + i) * MAP_COLS;
        if ((k < 0) || (k >= 9801))
          continue;
        if (map[k] == 70)
          addUnit(k, 70, 76, j - 3, i - 4);
        else if ((map[k] >= 52) && (map[k] <= 63))
          addUnit(k, map[k], 77, j - 3, i - 4);
        else if (map[k] == 71)
          addUnit(k, 71, 77, j - 3, i - 4);
        else if (map[k] == 72)
          addUnit(k, 72, 78, j - 3, i - 4);
        else if (map[k] == 73)
          addUnit(k, 73, 79, j - 3, i - 4);
      }
    // With skills learned the selected entry is 1, and with exactly one skill it is 0, so the
    // index stays below skillCount.
    if (player.skillCount != 0)
      player.selectedSkill = 1;
    if (player.skillCount == 1)
      player.selectedSkill = 0;
    // Two saved view origins next to the map edge get a fixed player row: origin (-1, 86) is moved
    // to column 1 with the player on row 5, and origin (1, 82) puts the player on row 9.
    if ((player.viewOrigin[0] == -1) && (player.viewOrigin[1] == 86))
    {
      player.viewOrigin[0] = 1;
      player.tileOffset[1] = 5;
    }
    if ((player.viewOrigin[0] == 1) && (player.viewOrigin[1] == 82))
      player.tileOffset[1] = 9;
    // Set so that the cell under the restored position does not fire until the player steps.
    triggerLock = true;
    // Drops the save menu image before the town images are reloaded.
    images[14] = null;
    // Back in the town scene: state 5 and stage 9.
    screenState = 5;
    stageId = 9;
    setColor(0, 16777215);
    // The menus freed the town images, so they are loaded again before screen 9 is shown.
    loadImages();
    canvas.changeScreen(9);
    player.inputLocked = false;
  }

  /**
   * Draws the town, then the mini map panel from image 59 over it, with one marker per cleared
   * story stage and a dot for the player.
   */
  public void drawMiniMap()
  {
    drawMap();
    Image image = loadImage(59, true);
    drawClipped(7, 19, 106, 106, image, 0, 0);
    // storyProgress starts at 52, so a value of 54 draws two markers, from mapMarkers[0] and
    // mapMarkers[1].
    for (int k = 0; k < storyProgress - 52; k++)
      drawClipped(ItemTables.mapMarkers[k][0], ItemTables.mapMarkers[k][1], 8, 8, image, 106, 0);
    // The dot moves one pixel per map cell: its position is the player's map column and row (view
    // origin plus tile offset) shifted by (10, 23).
    drawClipped(player.viewOrigin[0] + player.tileOffset[0] + 10, player.viewOrigin[1] + player.tileOffset[1] + 23, 7, 7, image, 106, 8);
    image = null;
    reset();
  }

  /**
   * Status screen over the town. On its first frame it loads the panel (60), the bar (64) and the
   * second bar (164), then draws the stat numbers as 3x6 digit glyphs cut from images[11].
   */
  public void drawStatus()
  {
    drawMap();
    if (animFrame == 0)
    {
      animFrame = 1;
      if (images[11] == null)
      {
        images[11] = loadImage(60, true);
        images[16] = loadImage(64, true);
        images[26] = loadImage(164, true);
      }
    }
    drawClipped(1, 14, 118, 116, images[11], 0, 0);
    // Swapping 16 and 26 makes images[16] hold image 164 for the bottom bar; the second swap
    // restores image 64 for the top bar.
    swapImages(images, 16);
    drawClipped(1, 129, 118, 12, images[16], 0, 0);
    swapImages(images, 16);
    drawClipped(1, 2, 118, 12, images[16], 0, 0);
    // Only hero 0 has a portrait on this panel.
    if (heroId == 0)
      drawClipped(7, 38, 31, 34, images[11], 118, 0);
    // One 15-pixel icon per owned item; the icon is column 15 * id of images[5], placed through
    // ItemTables.buffSlots.
    for (int k = 0; k < player.itemCount; k++)
      drawClipped(ItemTables.buffSlots[k][0], ItemTables.buffSlots[k][1], 15, 15, images[5], 15 * player.items[k], 0);
    // Highlight of the selected row, from the strip at y 67 + rowIndex * 10 of the panel image.
    drawClipped(ItemTables.menuSlots[rowIndex][0], ItemTables.menuSlots[rowIndex][1], 35, 10, images[11], 118, 67 + rowIndex * 10);
    // Gold as nine digits from right to left, 4 pixels apart from x 101 down to 69, leading zeros
    // included. Digit d is the 3-pixel glyph at x 118 + 3d; for 1250 the rightmost four glyphs
    // read 1, 2, 5, 0.
    for (int k = 0; k < 9; k++)
      drawClipped(101 - k * 4, 20, 3, 6, images[11], 118 + digitOf(gold, k + 1) * 3, 61);
    // Level as two digits: the ones at x 33 and the tens at x 29.
    drawClipped(33, 19, 3, 6, images[11], 118 + digitOf(player.level, 1) * 3, 61);
    drawClipped(29, 19, 3, 6, images[11], 118 + digitOf(player.level, 2) * 3, 61);
    drawClipped(67, 46, 3, 6, images[11], 118 + digitOf(statPoints, 1) * 3, 61);
    drawClipped(63, 46, 3, 6, images[11], 118 + digitOf(statPoints, 2) * 3, 61);
    drawClipped(71, 56, 3, 6, images[11], 118 + digitOf(player.maxHp, 1) * 3, 61);
    drawClipped(67, 56, 3, 6, images[11], 118 + digitOf(player.maxHp, 2) * 3, 61);
    drawClipped(63, 56, 3, 6, images[11], 118 + digitOf(player.maxHp, 3) * 3, 61);
    drawClipped(71, 66, 3, 6, images[11], 118 + digitOf(player.maxMp, 1) * 3, 61);
    drawClipped(67, 66, 3, 6, images[11], 118 + digitOf(player.maxMp, 2) * 3, 61);
    drawClipped(63, 66, 3, 6, images[11], 118 + digitOf(player.maxMp, 3) * 3, 61);
    drawClipped(110, 46, 3, 6, images[11], 118 + digitOf(player.strength, 1) * 3, 61);
    drawClipped(106, 46, 3, 6, images[11], 118 + digitOf(player.strength, 2) * 3, 61);
    drawClipped(110, 56, 3, 6, images[11], 118 + digitOf(player.defense, 1) * 3, 61);
    drawClipped(106, 56, 3, 6, images[11], 118 + digitOf(player.defense, 2) * 3, 61);
    drawClipped(110, 66, 3, 6, images[11], 118 + digitOf(player.agility, 1) * 3, 61);
    drawClipped(106, 66, 3, 6, images[11], 118 + digitOf(player.agility, 2) * 3, 61);
    // Potion counts use the second digit row at y 54 of the panel image.
    drawClipped(108, 87, 3, 6, images[11], 118 + digitOf(hpPotions, 1) * 3, 54);
    drawClipped(104, 87, 3, 6, images[11], 118 + digitOf(hpPotions, 2) * 3, 54);
    drawClipped(108, 96, 3, 6, images[11], 118 + digitOf(mpPotions, 1) * 3, 54);
    drawClipped(104, 96, 3, 6, images[11], 118 + digitOf(mpPotions, 2) * 3, 54);
    reset();
  }

  // Returns the decimal digit at the given position, 1 being the ones
  private int digitOf(int number, int position)
  {
    int k = 1;
    if (number == 0)
      return 0;
    // k becomes 10 to the power of position, for example 1000 for position 3.
    for (int m = 0; m < position; m++)
      k *= 10;
    // For 347 and position 2, k is 100, 347 % 100 = 47 and 47 / 10 = 4; position 1 returns 347 %
    // 10 = 7.
    if (position > 1)
      return number % k / (k / 10);
    return number % k;
  }

  /**
   * Skills screen. It loads the tree panel on its first frame, lights skill slots whose level and
   * prerequisite skills are met while skill points remain, and draws each skill's level as two
   * digits.
   */
  public void drawSkills()
  {
    drawMap();
    if (animFrame == 0)
    {
      animFrame = 1;
      if (images[12] == null)
      {
        images[12] = loadImage(61, true);
        images[16] = loadImage(64, true);
        images[26] = loadImage(164, true);
      }
    }
    drawClipped(1, 17, 118, 112, images[12], 0, 0);
    swapImages(images, 16);
    drawClipped(1, 129, 118, 12, images[16], 0, 0);
    swapImages(images, 16);
    drawClipped(1, 5, 118, 12, images[16], 0, 0);
    if (heroId == 0)
    {
      // Hero 0's icons sit in two source columns: the first four at x 118, the other three at x
      // 140.
      for (int k = 0; k < 4; k++)
        drawClipped(ItemTables.skillSlots[k][0], ItemTables.skillSlots[k][1], 22, 20, images[12], 118, k * 20);
      for (int k = 0; k < 3; k++)
        drawClipped(ItemTables.skillSlots[(k + 4)][0], ItemTables.skillSlots[(k + 4)][1], 22, 20, images[12], 140, k * 20);
    }
    // Slots are lit only while skillPoints > 0. Slot 0 is always open; the others need level 6,
    // 12, 18, 22, 26 or 30, and most need earlier skills learned, such as skill 0 for slot 2.
    if (skillPoints > 0)
    {
      drawClipped(ItemTables.skillSlots[0][0], ItemTables.skillSlots[0][1], 22, 20, images[13], 0, 0);
      if (player.level >= 6)
      {
        drawClipped(ItemTables.skillSlots[1][0], ItemTables.skillSlots[1][1], 22, 20, images[13], 44, 0);
        // Each satisfied check overwrites maxUnlocked, so it ends at the last slot lit. At level
        // 20 with skills 0 and 2 learned, slots 1, 2 and 3 pass and the value is 4.
        maxUnlocked = 2;
      }
      if ((player.level >= 12) && (player.skillLevels[0] != 0))
      {
        drawClipped(ItemTables.skillSlots[2][0], ItemTables.skillSlots[2][1], 22, 20, images[13], 22, 0);
        maxUnlocked = 3;
      }
      if ((player.level >= 18) && (player.skillLevels[2] != 0))
      {
        drawClipped(ItemTables.skillSlots[3][0], ItemTables.skillSlots[3][1], 22, 20, images[13], 88, 0);
        maxUnlocked = 4;
      }
      if ((player.level >= 22) && (player.skillLevels[2] != 0) && (player.skillLevels[1] != 0))
      {
        drawClipped(ItemTables.skillSlots[4][0], ItemTables.skillSlots[4][1], 22, 20, images[13], 66, 0);
        maxUnlocked = 5;
      }
      if ((player.level >= 26) && (player.skillLevels[3] != 0))
      {
        drawClipped(ItemTables.skillSlots[5][0], ItemTables.skillSlots[5][1], 22, 20, images[13], 110, 0);
        maxUnlocked = 6;
      }
      if ((player.level >= 30) && (player.skillLevels[5] != 0) && (player.skillLevels[4] != 0))
      {
        drawClipped(ItemTables.skillSlots[6][0], ItemTables.skillSlots[6][1], 22, 20, images[13], 132, 0);
        maxUnlocked = 7;
      }
      // The cursor frame marks the slot at rowIndex.
      drawClipped(ItemTables.skillSlots[rowIndex][0], ItemTables.skillSlots[rowIndex][1], 36, 20, images[12], 118, 87);
    }
    // Skill levels as two 3x5 digits, the tens 4 pixels left of the ones; the screen order of the
    // slots differs from the order of skillLevels.
    drawClipped(44, 30, 3, 5, images[12], 118 + digitOf(player.skillLevels[0], 1) * 3, 107);
    drawClipped(40, 30, 3, 5, images[12], 118 + digitOf(player.skillLevels[0], 2) * 3, 107);
    drawClipped(105, 31, 3, 5, images[12], 118 + digitOf(player.skillLevels[2], 1) * 3, 107);
    drawClipped(101, 31, 3, 5, images[12], 118 + digitOf(player.skillLevels[2], 2) * 3, 107);
    drawClipped(44, 53, 3, 5, images[12], 118 + digitOf(player.skillLevels[1], 1) * 3, 107);
    drawClipped(40, 53, 3, 5, images[12], 118 + digitOf(player.skillLevels[1], 2) * 3, 107);
    drawClipped(105, 74, 3, 5, images[12], 118 + digitOf(player.skillLevels[4], 1) * 3, 107);
    drawClipped(101, 74, 3, 5, images[12], 118 + digitOf(player.skillLevels[4], 2) * 3, 107);
    drawClipped(44, 81, 3, 5, images[12], 118 + digitOf(player.skillLevels[3], 1) * 3, 107);
    drawClipped(40, 81, 3, 5, images[12], 118 + digitOf(player.skillLevels[3], 2) * 3, 107);
    drawClipped(63, 105, 3, 5, images[12], 118 + digitOf(player.skillLevels[5], 1) * 3, 107);
    drawClipped(59, 105, 3, 5, images[12], 118 + digitOf(player.skillLevels[5], 2) * 3, 107);
    drawClipped(106, 111, 3, 5, images[12], 118 + digitOf(player.skillLevels[6], 1) * 3, 107);
    drawClipped(102, 111, 3, 5, images[12], 118 + digitOf(player.skillLevels[6], 2) * 3, 107);
    drawClipped(17, 118, 3, 5, images[12], 118 + digitOf(skillPoints, 1) * 3, 107);
    drawClipped(13, 118, 3, 5, images[12], 118 + digitOf(skillPoints, 2) * 3, 107);
    reset();
  }

  /**
   * Town unit made from a map cell. mapIndex is the cell it occupies, and unitCode is the map code
   * it came from (52 to 63 or 70 to 73). kind is the path code it walks on (76 to 79) and also
   * picks its frame row as kind - 76. cell is its tile relative to the view, offset the pixel lag
   * eased back to 0, and scrollPixels a one-frame shift applied while the view scrolls.
   */
  class Sprite
  {
    int mapIndex;
    byte kind;
    byte unitCode;
    byte state;
    int[] offset = new int[2];
    int[] cell = new int[2];
    byte facing;
    int[] scrollPixels = new int[2];
  }

  /**
   * Battle enemy. drawPos is the top-left of the sprite and pos its hit point, drawPos plus
   * ItemTables.spriteOffsets. action and step select the frame through FrameTables, and lastStep
   * is the last step of the action. repeatCount counts replays of a reaction. direction 1 faces
   * toward larger x. ai[0] is the behaviour and ai[1] its remaining frames. projectileTick of 100
   * means no shot in flight, and alive is 5 when active and 4 when defeated.
   */
  class Enemy
  {
    byte step;
    byte lastStep;
    byte action;
    int repeatCount;
    byte direction;
    int[] pos = new int[2];
    int[] drawPos = new int[2];
    int[] stepDy = new int[6];
    int[][] stepDx = new int[6][2];
    byte animIndex;
    byte[] ai = new byte[2];
    byte speed;
    byte kind;
    byte projectileTick;
    int[] projectileOrigin = new int[2];
    byte attackMode;
    byte alive;
    byte level;
    int attack;
    int row;
    byte active;
    int hp;
    int maxHp;
    int count2;
  }

  /**
   * Player record. In the town, viewOrigin is the map cell at the view's top-left, tileOffset the
   * player's tile within the view (column 0 to 10, row 0 to 11), and facing is 0, 3, 6 or 9 for
   * right, up, down and left. moveStep is 0, 1 or 2, and moveStep + facing picks the walking
   * frame. In battle, pos is the sprite's top-left and worldPos the foot point at pos + (8, 33);
   * battleAction, moveIndex, actionLength and repeatCount drive the animation. It also holds the
   * stats, items and skills that saveGame writes.
   */
  class Board {
    int[] viewOrigin = new int[2];
    byte[] tileOffset = new byte[2];
    int[] offset = new int[2];
    int[] pixelOffset = new int[2];
    int moveStep;
    byte moveIndex;
    byte facing;
    byte inputReady;
    byte bonus;
    byte actionLength;
    byte battleAction;
    int repeatCount;
    byte battleFacing;
    boolean inputLocked;
    int[] caseSlots = new int[6];
    int[] worldPos = new int[2];
    int[] pos = new int[2];
    int[] stepDy = new int[6];
    int[][] stepDx = new int[6][2];
    byte[] dashKeys = new byte[2];
    byte stateId;
    byte enemiesBehind;
    byte selectedSkill;
    byte skillCount;
    int exp;
    byte[] items = new byte[13];
    byte itemCount;
    byte level;
    byte strength;
    byte defense;
    byte agility;
    int hp;
    int maxHp;
    int mp;
    int maxMp;
    byte[] skillLevels = new byte[7];
    byte[] skillList = new byte[7];
  }

  // Once woken, waits the delay and resolves the pending left/right tap (walk, turn or dash)
  static class ActionThread extends Thread
  {
    private final nazcahero1 game;
    private boolean running;
    public int delay;

    /**
     * The thread starts itself here and waits in run until wake is called.
     */
    public ActionThread(nazcahero1 midlet)
    {
      game = midlet;
      delay = 200;
      running = false;
      start();
    }

    /**
     * Sets the flag and wakes run. scheduleTimer stores the delay first, so the sleep uses the new
     * value.
     */
    public synchronized void wake()
    {
      running = true;
      notify();
    }

    /**
     * Only clears the flag. A run already sleeping still calls resolveDashInput when the sleep
     * ends.
     */
    public synchronized void halt()
    {
      running = false;
    }

    public void run()
    {
      while (true)
        try
        {
          synchronized (this)
          {
            // Waits without using time until wake sets running.
            while (!running)
              wait();
          }
          sleep(delay);
          // After the delay the pending tap is resolved. If a second tap came in the meantime,
          // handleAction has already resolved it and cleared the keys.
          game.resolveDashInput();
          synchronized (this)
          {
            // One wake gives one resolve; busy is released so the skill key works again.
            running = false;
            game.busy = 0;
          }
        }
        catch (Exception e)
        {
        }
    }
  }

  // Once woken, waits the delay and ends the combo
  static class RedrawThread extends Thread
  {
    private final nazcahero1 game;
    private boolean running;
    public int delay;

    /**
     * Delay of 500 ms, the window in which the next basic attack continues a combo.
     */
    public RedrawThread(nazcahero1 midlet)
    {
      game = midlet;
      delay = 500;
      running = false;
      start();
    }

    public synchronized void wake()
    {
      running = true;
      notify();
    }

    public synchronized void halt()
    {
      running = false;
    }

    public void run()
    {
      while (true)
        try
        {
          synchronized (this)
          {
            while (!running)
              wait();
          }
          sleep(delay);
          // Ends the combo by setting player.repeatCount back to 0.
          game.resetCombo();
          synchronized (this)
          {
            running = false;
            game.busy = 0;
          }
        }
        catch (Exception e)
        {
        }
    }
  }

  // Steps through the intro screens, then opens the menu
  static class IntroThread extends Thread
  {
    private final nazcahero1 game;
    public int step;
    public int delay;

    /**
     * Sets introPhase before start is called, so run steps from the first tick on.
     */
    public IntroThread(nazcahero1 midlet)
    {
      game = midlet;
      delay = 100;
      step = 0;
      game.introPhase = 1;
    }

    public void run()
    {
      while (game.running)
        try
        {
          sleep(delay);
          if (game.introPhase == 1)
          {
            // Each 100 ms tick moves the intro on one step: steps 1 to 14 send screen -1, 15 to 28
            // screen 0, 29 screen 24, and step 30 ends the intro after about 3 seconds.
            step += 1;
            if (step < 15)
            {
              game.canvas.changeScreen(-1);
            }
            else if (step < 29)
            {
              game.canvas.changeScreen(0);
            }
            else if (step < 30)
            {
              game.canvas.changeScreen(24);
            }
            else
            {
              // The intro ends once: the loop flag is cleared, the map and menu are built by
              // initGame, and clock.schedule(1) asks SoundThread for screen 19 after its delay.
              step = 0;
              game.introPhase = 0;
              game.running = false;
              game.canvas.changeScreen(14);
              game.initGame();
              game.clock.schedule(1);
            }
          }
        }
        catch (Exception e)
        {
        }
    }
  }

  /**
   * Spawn queue for one fight. data holds enemy kinds, count is the head (0 while entries remain,
   * -1 once drained), and index is the last valid entry; see dequeue.
   */
  class Buffer
  {
    int count;
    int index;
    byte[] data = new byte[20];
  }

  /**
   * Effect point: x and y are a position and z a countdown for hero 1's projectile skills.
   */
  class Cell
  {
    int x;
    int y;
    int z;
  }


    /**
     * Town pause menu. It loads its panel image on the first frame and draws five labelled rows 15
     * pixels apart, with the highlight and arrow at rowIndex.
     */
    public void drawTownMenu() {
        drawMap();
        if (animFrame == 0) {
            animFrame = 1;
            if (images[10] == null) {
                images[10] = loadImage(58, true);
            }
        }
        drawMap();
        // Compose the menu panel from pieces of images[10]
        drawClipped(27, 37, 66, 49, images[10], 0, 0);
        drawClipped(27, 86, 66, 15, images[10], 0, 34);
        drawClipped(27, 101, 66, 22, images[10], 0, 49);
        drawClipped(40, 42 + rowIndex * 15, 46, 12, images[10], 0, 71); // selection highlight
        drawClipped(31, 43 + rowIndex * 15, 4, 10, images[10], 47, 72); // arrow
        for (int i = 0; i < 5; i++) {
            // Row labels come from ShopData.MENU_LABELS: element 0 is the label height and element
            // 1 its offset below y 83 in the panel image.
            drawClipped(44, 44 + i * 15, 42, ShopData.MENU_LABELS[i][0], images[10], 0, 83 + ShopData.MENU_LABELS[i][1]); // row label
        }
    }

    /**
     * Battle version of the menu with four rows. Rows 0 and 1 use labels 0 and 1, rows 2 and 3 use
     * labels 3 and 4. The first call only loads the panel, so drawing starts on the next call.
     */
    public void drawBattleMenu() {
        if (images[10] != null) {
            drawClipped(27, 37, 66, 71, images[10], 0, 0);
            drawClipped(40, 42 + rowIndex * 15, 46, 12, images[10], 0, 71); // highlight
            drawClipped(31, 43 + rowIndex * 15, 4, 10, images[10], 47, 72); // arrow
            for (int i = 0; i < 4; i++) {
                if (i < 2) {
                    drawClipped(44, 44 + i * 15, 42, ShopData.MENU_LABELS[i][0], images[10], 0, 83 + ShopData.MENU_LABELS[i][1]);
                } else {
                    drawClipped(44, 44 + i * 15, 42, ShopData.MENU_LABELS[i][0], images[10], 0, 83 + ShopData.MENU_LABELS[i + 1][1]);
                }
            }
        } else {
            images[10] = loadImage(58, true);
        }
    }

    /**
     * Gives the reward for questId according to rewardChoice, by quest band. Quests 3 and 4 give a
     * skill point, 15 max hp or 10 max mp. Quests 5 and 6 add item 4, 14 or 9, or a skill point.
     * Quests 7 and 8 give a level, 2 skill points, 30 max hp or 20 max mp. Quests 9 to 13 add item
     * 34, 33, 35, 36 or 37, or a skill point. Quest 14 gives 3 levels with 3 skill and 3 stat
     * points, whatever the choice.
     */
    void applyQuestReward() {
        switch (questId) {
            case 3:
            case 4:
                switch (rewardChoice) {
                    case 0:
                        skillPoints++;
                        return;
                    case 1:
                        player.maxHp = player.maxHp + 15;
                        return;
                    case 2:
                        player.maxMp = player.maxMp + 10;
                        return;
                    default:
                        return;
                }
            case 5:
            case 6:
                switch (rewardChoice) {
                    case 0:
                        // The item is appended at itemCount and the count is raised; the stat
                        // bonus is not applied here.
                        player.items[player.itemCount++] = 4;
                        return;
                    case 1:
                        player.items[player.itemCount++] = 14;
                        return;
                    case 2:
                        player.items[player.itemCount++] = 9;
                        return;
                    case 3:
                        skillPoints++;
                        return;
                    default:
                        return;
                }
            case 7:
            case 8:
                switch (rewardChoice) {
                    case 0:
                        player.level++;
                        skillPoints++;
                        statPoints++;
                        return;
                    case 1:
                        skillPoints = (byte) (skillPoints + 2);
                        return;
                    case 2:
                        player.maxHp = player.maxHp + 30;
                        return;
                    case 3:
                        player.maxMp += 20;
                        return;
                    default:
                        return;
                }
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                switch (rewardChoice) {
                    case 0:
                        player.items[player.itemCount++] = 34;
                        return;
                    case 1:
                        player.items[player.itemCount++] = 33;
                        return;
                    case 2:
                        player.items[player.itemCount++] = 35;
                        return;
                    case 3:
                        player.items[player.itemCount++] = 36;
                        return;
                    case 4:
                        player.items[player.itemCount++] = 37;
                        return;
                    case 5:
                        skillPoints++;
                        return;
                    default:
                        return;
                }
            case 14:
                player.level += 3;
                skillPoints += 3;
                statPoints += 3;
                return;
            default:
                return;
        }
    }

    /**
     * Loads the sprite pair of the special enemy the stage will spawn. Stage 10 loads images 20
     * and 120 into slots 5 and 15, flipped at once if the current enemy faces right. Stages 11 to
     * 21 and 47 pick one of three sprite sets for slots 4 and 14. Stage 22 loads slots 5 and 15.
     * Any other stage loads image 52 into slot 8.
     */
    void loadBossImages() {
        switch (stageId) {
            case 10:
                // Stage 10 is a single-enemy fight, so the one enemy counts as behind the player
                // for drawing.
                player.enemiesBehind = 1;
                battleEnemyCount = 1;
                battleImages[5] = loadImage(20, true);
                battleImages[15] = loadImage(120, true);
                if (enemies[currentEnemyIndex].direction == 1) {
                    swapImages(battleImages, 5);
                }
                return;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 47:
                // one of three sprite variants, picked at random
                switch (randomInt(3)) {
                    case 0:
                        battleImages[4] = loadImage(19, true);
                        battleImages[14] = loadImage(119, true);
                        return;
                    case 1:
                        battleImages[4] = loadImage(17, true);
                        battleImages[14] = loadImage(117, true);
                        return;
                    case 2:
                        battleImages[4] = loadImage(18, true);
                        battleImages[14] = loadImage(118, true);
                        return;
                    default:
                        return;
                }
            case 22:
                battleImages[5] = loadImage(20, true);
                battleImages[15] = loadImage(120, true);
                return;
            default:
                battleImages[8] = loadImage(52, true);
                return;
        }
    }

    /**
     * Shop screen, drawn over the town. It first acts on the pending shopKey, then draws the
     * panel, the item bar, the selected item's name and effect, and any prompt or refusal box.
     * pauseFlag 0 lists shop items by id, and 1 lists the player's own items. Most key branches
     * end by asking for screen 8 to draw the updated state.
     */
    public void drawShop() {
        drawMap();
        String nameStr = "";
        int textColor = packRgb(255, 206, 0);
        switch (shopKey) {
            // Soft right leaves the shop: back to town state 5, stage 9, with the second bar image
            // dropped.
            case GameCanvas.KEY_SOFT_RIGHT:
                screenState = 5;
                stageId = 9;
                images[16] = null;
                canvas.changeScreen(9);
                return;
            case GameCanvas.KEY_RIGHT:
                // Moving is only possible while browsing (state 29). In buy mode the id stops at
                // 37; in sell mode it stops at the last owned item.
                if (screenState == 29) {
                    if (pauseFlag == 0) {
                        if (shopItem < 37) {
                            shopItem++;
                            // With the highlight in the last slot, the window scrolls so the last
                            // slot shows shopItem. Moving from 4 to 5 with the cursor at 4 makes
                            // the bar show ids 1 to 5.
                            if (shopBarCursor >= 4) {
                                for (int i = 0; i < 5; i++) {
                                    shopBarItems[i] = (byte) (shopItem - (4 - i));
                                }
                            } else {
                                shopBarCursor++;
                            }
                        }
                    } else if (shopItem < player.itemCount - 1) {
                        shopItem++;
                        if (shopBarCursor >= 4) {
                            for (int i2 = 0; i2 < 5; i2++) {
                                shopBarItems[i2] = player.items[shopItem - (4 - i2)];
                            }
                        } else {
                            shopBarCursor++;
                        }
                    }
                    // After 300 ms SoundThread case 9 asks for screen 8, which draws the shop
                    // again.
                    scheduleTimer(300, 9);
                }
                break;
            case GameCanvas.KEY_LEFT:
                if (screenState == 29) {
                    if (shopItem > 0) {
                        shopItem--;
                        // At the first slot the window scrolls back so slot 0 shows shopItem.
                        if (shopBarCursor <= 0) {
                            if (pauseFlag == 0) {
                                for (int i3 = 0; i3 < 5; i3++) {
                                    shopBarItems[i3] = (byte) (i3 + shopItem);
                                }
                            } else {
                                for (int i4 = 0; i4 < 5; i4++) {
                                    shopBarItems[i4] = player.items[i4 + shopItem];
                                }
                            }
                        } else {
                            shopBarCursor--;
                        }
                    }
                    scheduleTimer(300, 9);
                }
                break;
            case GameCanvas.KEY_NUM1:
                // Confirming a purchase from the buy prompt (state 30). More than 11 items refuses
                // with shopRefusal 1, too little gold refuses with 0, and both show state 31.
                if (screenState == 30) {
                    if (player.itemCount < 12) {
                        if (gold - ShopData.PRICES[shopItem] < 0) {
                            screenState = 31;
                            shopRefusal = 0;
                        } else {
                            gold -= ShopData.PRICES[shopItem];
                            // Ids 0 and 1 are potions, counted in hpPotions and mpPotions, and do
                            // not take an inventory slot.
                            if (shopItem >= 2) {
                                player.items[player.itemCount++] = shopItem;
                            }
                            // Each item's bonus is added when bought. Ids 2 to 6 add 2, 5, 8, 10
                            // and 12 strength, 7 to 11 agility and 12 to 16 defense. Ids 17 to 31
                            // add 5 to 25 percent to the three return rates, and 32 to 37 give +15
                            // stat or +30 percent.
                            switch (shopItem) {
                                case 0:
                                    hpPotions++;
                                    break;
                                case 1:
                                    mpPotions++;
                                    break;
                                case 2:
                                    player.strength += 2;
                                    break;
                                case 3:
                                    player.strength += 5;
                                    break;
                                case 4:
                                    player.strength += 8;
                                    // Item 4 is quest 7's item: buying it sets questFlag to 1 and
                                    // rechecks the quest.
                                    if (questState == 1 || questId == 7) {
                                        questFlag = 1;
                                        updateQuestProgress();
                                        break;
                                    }
                                    break;
                                case 5:
                                    player.strength += 10;
                                    break;
                                case 6:
                                    player.strength += 12;
                                    break;
                                case 7:
                                    player.agility += 2;
                                    break;
                                case 8:
                                    player.agility += 5;
                                    break;
                                case 9:
                                    player.agility += 8;
                                    break;
                                case 10:
                                    player.agility += 10;
                                    break;
                                case 11:
                                    player.agility += 12;
                                    break;
                                case 12:
                                    player.defense += 2;
                                    break;
                                case 13:
                                    player.defense += 5;
                                    break;
                                case 14:
                                    player.defense += 8;
                                    break;
                                case 15:
                                    player.defense += 10;
                                    break;
                                case 16:
                                    player.defense += 12;
                                    break;
                                case 17:
                                    mpOnHitPercent = (byte) (mpOnHitPercent + 5);
                                    break;
                                case 18:
                                    mpOnHitPercent = (byte) (mpOnHitPercent + 10);
                                    break;
                                case 19:
                                    mpOnHitPercent = (byte) (mpOnHitPercent + 15);
                                    break;
                                case 20:
                                    mpOnHitPercent = (byte) (mpOnHitPercent + 20);
                                    break;
                                case 21:
                                    mpOnHitPercent = (byte) (mpOnHitPercent + 25);
                                    break;
                                case 22:
                                    lifeStealPercent = (byte) (lifeStealPercent + 5);
                                    break;
                                case 23:
                                    lifeStealPercent = (byte) (lifeStealPercent + 10);
                                    break;
                                case 24:
                                    lifeStealPercent = (byte) (lifeStealPercent + 15);
                                    break;
                                case 25:
                                    lifeStealPercent = (byte) (lifeStealPercent + 20);
                                    // Item 25 is quest 12's item and is handled the same way.
                                    if (questState == 1 || questId == 12) {
                                        questFlag = 1;
                                        updateQuestProgress();
                                        break;
                                    }
                                    break;
                                case 26:
                                    lifeStealPercent = (byte) (lifeStealPercent + 25);
                                    break;
                                case 27:
                                    mpStealPercent = (byte) (mpStealPercent + 5);
                                    break;
                                case 28:
                                    mpStealPercent = (byte) (mpStealPercent + 10);
                                    break;
                                case 29:
                                    mpStealPercent = (byte) (mpStealPercent + 15);
                                    break;
                                case 30:
                                    mpStealPercent = (byte) (mpStealPercent + 20);
                                    break;
                                case 31:
                                    mpStealPercent = (byte) (mpStealPercent + 25);
                                    break;
                                case 32:
                                    player.strength += 15;
                                    break;
                                case 33:
                                    player.agility += 15;
                                    break;
                                case 34:
                                    player.defense += 15;
                                    break;
                                case 35:
                                    mpOnHitPercent = (byte) (mpOnHitPercent + 30);
                                    break;
                                case 36:
                                    lifeStealPercent = (byte) (lifeStealPercent + 30);
                                    break;
                                case 37:
                                    mpStealPercent = (byte) (mpStealPercent + 30);
                                    break;
                            }
                            screenState = 29;
                            shopRefusal = 0;
                        }
                    } else {
                        screenState = 31;
                        shopRefusal = 1;
                    }
                    pauseFlag = 0;
                }
                // Confirming a sale from the sell prompt (state 32): the item's price is added to
                // gold and its bonus is taken back below.
                if (screenState == 32) {
                    byte soldItem = player.items[shopItem];
                    gold += ShopData.PRICES[soldItem];
                    player.items[shopItem] = 100;
                    if (player.items[shopItem] >= 2) {
                        for (int k = shopItem; k < player.itemCount - 1; k++) {
                            player.items[k] = player.items[k + 1];
                        }
                        player.itemCount--;
                    }
                    // take back the bonus of the sold item
                    switch (soldItem) {
                        case 2:
                            player.strength -= 2;
                            break;
                        case 3:
                            player.strength -= 5;
                            break;
                        case 4:
                            player.strength -= 8;
                            // Selling item 4 sets quest 7's flag back to 0 and rechecks, so the
                            // quest returns to active.
                            if (questState == 1 || questId == 7) {
                                questFlag = 0;
                                updateQuestProgress();
                                break;
                            }
                            break;
                        case 5:
                            player.strength -= 10;
                            break;
                        case 6:
                            player.strength -= 12;
                            break;
                        case 7:
                            player.agility -= 2;
                            break;
                        case 8:
                            player.agility -= 5;
                            break;
                        case 9:
                            player.agility -= 8;
                            break;
                        case 10:
                            player.agility -= 10;
                            break;
                        case 11:
                            player.agility -= 12;
                            break;
                        case 12:
                            player.defense -= 2;
                            break;
                        case 13:
                            player.defense -= 5;
                            break;
                        case 14:
                            player.defense -= 8;
                            break;
                        case 15:
                            player.defense -= 10;
                            break;
                        case 16:
                            player.defense -= 12;
                            break;
                        case 17:
                            mpOnHitPercent = (byte) (mpOnHitPercent - 5);
                            break;
                        case 18:
                            mpOnHitPercent = (byte) (mpOnHitPercent - 10);
                            break;
                        case 19:
                            mpOnHitPercent = (byte) (mpOnHitPercent - 15);
                            break;
                        case 20:
                            mpOnHitPercent = (byte) (mpOnHitPercent - 20);
                            break;
                        case 21:
                            mpOnHitPercent = (byte) (mpOnHitPercent - 25);
                            break;
                        case 22:
                            lifeStealPercent = (byte) (lifeStealPercent - 5);
                            break;
                        case 23:
                            lifeStealPercent = (byte) (lifeStealPercent - 10);
                            break;
                        case 24:
                            lifeStealPercent = (byte) (lifeStealPercent - 15);
                            break;
                        case 25:
                            lifeStealPercent = (byte) (lifeStealPercent - 20);
                            if (questState == 1 || questId == 12) {
                                questFlag = 0;
                                updateQuestProgress();
                                break;
                            }
                            break;
                        case 26:
                            lifeStealPercent = (byte) (lifeStealPercent - 25);
                            break;
                        case 27:
                            mpStealPercent = (byte) (mpStealPercent - 5);
                            break;
                        case 28:
                            mpStealPercent = (byte) (mpStealPercent - 10);
                            break;
                        case 29:
                            mpStealPercent = (byte) (mpStealPercent - 15);
                            break;
                        case 30:
                            mpStealPercent = (byte) (mpStealPercent - 20);
                            break;
                        case 31:
                            mpStealPercent = (byte) (mpStealPercent - 25);
                            break;
                        case 32:
                            player.strength -= 15;
                            break;
                        case 33:
                            player.agility -= 15;
                            break;
                        case 34:
                            player.defense -= 15;
                            break;
                        case 35:
                            mpOnHitPercent = (byte) (mpOnHitPercent - 30);
                            break;
                        case 36:
                            lifeStealPercent = (byte) (lifeStealPercent - 30);
                            break;
                        case 37:
                            mpStealPercent = (byte) (mpStealPercent - 30);
                            break;
                    }
                    screenState = 29;
                    pauseFlag = 1;
                }
                // After a buy or sale leaves state 29, the shop reopens on the first page in buy
                // mode. drawTown also comes here by setting shopKey to KEY_NUM1.
                if (screenState == 29) {
                    shopKey = 0;
                    pauseFlag = 0;
                    shopItem = 0;
                    shopBarCursor = 0;
                    for (int i5 = 0; i5 < 5; i5++) {
                        shopBarItems[i5] = ShopData.SHOP_FIRST_ITEMS[i5];
                    }
                    canvas.changeScreen(8);
                }
                break;
            case GameCanvas.KEY_NUM2:
                // Key 2 cancels a prompt. When browsing, it switches to sell mode with the bar
                // filled from the player's items and 100 in the empty slots.
                if (screenState == 30 || screenState == 32) {
                    pauseFlag = 0;
                    screenState = 29;
                } else if (screenState == 29) {
                    shopKey = 0;
                    pauseFlag = 1;
                    shopItem = 0;
                    shopBarCursor = 0;
                    shopBarItems = new byte[13];
                    for (int i6 = 0; i6 < 13; i6++) {
                        shopBarItems[i6] = 100;
                    }
                    for (int i7 = 0; i7 < player.itemCount; i7++) {
                        shopBarItems[i7] = player.items[i7];
                    }
                    canvas.changeScreen(8);
                }
                break;
            default:
                break;
        }

        // Panel and title: the title strip row is 35 * pauseFlag, which picks the buy or sell
        // title.
        drawClipped(1, 17, 118, 112, images[6], 0, 0);
        drawClipped(45, 23, 68, 35, images[8], 0, pauseFlag * 35);

        // Swapping 16 and 26 draws image 164 at the bottom and, after swapping back, image 64 at
        // the top.
        swapImages(images, 16);
        drawClipped(1, 129, 118, 12, images[16], 0, 0);
        swapImages(images, 16);
        drawClipped(1, 5, 118, 12, images[16], 0, 0);

        // Item bar: five slots, 18px apart, up to the first empty one
        for (int i = 0; i < 5 && shopBarItems[i] != 100; i++) {
            // Icons are 15 pixels wide, taken from column id * 15 of images[5].
            drawClipped(16 + i * 18, 107, 15, 15, images[5], shopBarItems[i] * 15, 0);
        }

        // Currently selected item
        if (shopBarItems[0] != 100) {
            if (pauseFlag == 0) {
                drawClipped(8, 82, 15, 15, images[5], shopItem * 15, 0);
            } else {
                drawClipped(8, 82, 15, 15, images[5], player.items[shopItem] * 15, 0);
            }
        }

        // The 19-pixel box sits 2 pixels left of and above slot x 16 + cursor * 18, so it frames
        // the 15-pixel icon.
        drawClipped(14 + shopBarCursor * 18, 105, 19, 19, images[9], 0, 0); // selection box

        // White text field for the item name at y 77 and its effect at y 91.
        fillClip(31, 74, 86, 31, 16777215); // item text background (white)
        setColor(0, 0);
        if (pauseFlag == 0) {
            drawText(itemLabels[shopItem][0], 34, 77, 20);
        } else if (player.items[0] != 100) {
            drawText(itemLabels[player.items[shopItem]][0], 34, 77, 20);
        }
        // Fire, key 5 or soft left opens a prompt: state 30 to buy or 32 to sell. Selling with an
        // empty inventory returns without the prompt. A pending refusal (state 31) is cleared back
        // to browsing instead.
        switch (shopKey) {
            case GameCanvas.KEY_SOFT_LEFT:
            case GameCanvas.KEY_FIRE:
            case GameCanvas.KEY_NUM5:
                if (screenState == 31) {
                    screenState = 29;
                    pauseFlag = 0;
                    drawText(itemLabels[shopItem][1], 34, 91, 20);
                } else {
                    if (player.itemCount > 0 || pauseFlag != 1) {
                        // BUY/SELL prompt panel
                        drawClipped(0, 105, 120, 30, images[6], 0, 88);
                        // -- Item bar --
                        for (int i2 = 0; i2 < 5; i2++) {
                            drawClipped(16 + i2 * 18, 107, 15, 15, images[5], (i2 + shopItem - shopBarCursor) * 15, 0);
                        }
                        // Border box around the prompt (textColor rectangle outline)
                        fillClip(1, 104, 118, 24, 0); // fill black
                        fillClip(1, 104, 118, 1, textColor); // top edge
                        fillClip(1, 128, 118, 1, textColor); // bottom edge
                        fillClip(1, 104, 1, 25, textColor); // left edge
                        fillClip(118, 104, 1, 25, textColor); // right edge
                        if (pauseFlag == 0) {
                            screenState = 30;
                            setColor(0, 16777215);
                            drawText("1.购买   2.取消", 0, 107, 17);
                        } else if (pauseFlag == 1) {
                            screenState = 32;
                            setColor(0, 16777215);
                            drawText("1.出售   2.取消", 0, 107, 17);
                        }
                    } else {
                        return;
                    }
                }
                break;
            // Draws the arrow of the last move and clears the key. Arrow keys also close an open
            // prompt.
            case GameCanvas.KEY_RIGHT:
                if (screenState == 29) {
                    drawClipped(106, 108, 8, 13, images[7], 8, 0); // right arrow
                }
                shopKey = 0;
                if (screenState == 30 || screenState == 32) {
                    screenState = 29;
                    pauseFlag = 0;
                }
                break;
            case GameCanvas.KEY_LEFT:
                if (screenState == 29) {
                    drawClipped(5, 108, 8, 13, images[7], 0, 0); // left arrow
                }
                shopKey = 0;
                if (screenState == 30 || screenState == 32) {
                    screenState = 29;
                    pauseFlag = 0;
                }
                break;
        }
        if (shopKey != -5) {
            if (pauseFlag == 0) {
                drawText(itemLabels[shopItem][1], 34, 91, 20);
            } else if (player.items[0] != 100) {
                drawText(itemLabels[player.items[shopItem]][1], 34, 91, 20);
            }
        }

        // "insufficient funds / cannot buy" message
        if (screenState == 31) {
            drawClipped(0, 105, 120, 30, images[6], 0, 88);
            for (int i3 = 0; i3 < 5; i3++) {
                drawClipped(16 + i3 * 18, 107, 15, 15, images[5], (i3 + shopItem - shopBarCursor) * 15, 0);
            }
            fillClip(1, 104, 118, 24, 0); // black fill
            fillClip(1, 104, 118, 1, textColor); // top border
            fillClip(1, 128, 118, 1, textColor); // bottom border
            fillClip(1, 104, 1, 25, textColor); // left border
            fillClip(118, 104, 1, 25, textColor); // right border
            setColor(0, 16777215);
            if (shopRefusal == 1) {
                drawText("无法购买.", 0, 107, 17);
                return;
            }
            drawText("余额不足.", 0, 107, 17);
        }
    }

    /**
     * Town tiles are 16 pixels square on a 99x99 map, so a cell index is column + row * 99.
     */
    private static final int TILE_SIZE = 16;
    private static final int MAP_COLS = 99;
    private static final int MAP_ROWS = 99;

    /**
     * Applies one town movement step in player.facing. A wall cell (code 1) ahead stops it at
     * once. Otherwise, on the step phase, it either scrolls the view one cell, shifting units and
     * adding the ones that enter at the new edge, or moves the player within the view. It ends
     * with a contact test against the units.
     */
    void updatePlayer() {
        // Code of the cell ahead; it stays 0 when that cell lies outside the map.
        byte tile = 0;
        int[] playerPos = new int[2];
        int[] spritePos = new int[2];
        // Scroll and step offsets last one frame, so they are cleared first and set again only if
        // a step happens now.
        player.offset[0] = 0;
        player.offset[1] = 0;
        player.pixelOffset[0] = 0;
        player.pixelOffset[1] = 0;

        // a wall tile (1) in the facing direction blocks the move
        if ((player.viewOrigin[0] + player.tileOffset[0] + 3) + (player.viewOrigin[1] + player.tileOffset[1] + 4) * MAP_COLS + ItemTables.directionOffsets[player.facing] >= 0
                && (player.viewOrigin[0] + player.tileOffset[0] + 3) + (player.viewOrigin[1] + player.tileOffset[1] + 4) * MAP_COLS + ItemTables.directionOffsets[player.facing] < map.length) {
            // Map cell of the player is column viewOrigin.x + tileOffset.x + 3 and row
            // viewOrigin.y + tileOffset.y + 4; with origin (40, 35) and tile (4, 4) that is 47 +
            // 43 * 99 = 4304. directionOffsets then gives the neighbour in the facing direction.
            tile = map[player.viewOrigin[0] + player.tileOffset[0] + 3 + (player.viewOrigin[1] + player.tileOffset[1] + 4) * MAP_COLS + ItemTables.directionOffsets[player.facing]];
            // A wall returns before any state changes, so the player keeps its place and its
            // offsets stay 0.
            if (tile == 1) {
                return;
            }
        }

        // Motion is applied only on step phase 1; drawTown then moves the phase to 2 and back.
        if (player.moveStep == 1) {
            touchedCode = (byte) tile;
            if (triggerLock) {
                triggerLock = false;
            }
            // either scroll the view by one tile (shifting sprites and spawning units at the new edge)
            // or move the player within the view
            switch (player.facing) {
                case 0:
                    // Right: the map draws 8 pixels shifted for this frame, half a tile, while the
                    // view origin moves one column, so the scroll looks smooth.
                    player.offset[0] = 8;
                    // The view scrolls only while its origin column is below 85 and the player is
                    // at tile column 4 or more; otherwise the player walks inside the view.
                    if (player.viewOrigin[0] < 85) {
                        if (player.tileOffset[0] >= 4) {
                            ++player.viewOrigin[0];

                            // Each unit moves one view column left. scrollPixels 8 draws it at its
                            // old place for this frame, and drawTown clears that afterwards.
                            for (int i = 0; i < unitCount; ++i) {
                                --sprites[i].cell[0];
                                sprites[i].scrollPixels[0] = 8;
                                // Units that pass column -3 leave the view. Later entries shift
                                // down and i is lowered, so the entry moved into slot i is checked
                                // too.
                                if (sprites[i].cell[0] < -3) {
                                    if (i != unitCount - 1) {
                                        for (int j = i; j < unitCount - 1; ++j) {
                                            copyState(sprites[j], sprites[j + 1]);
                                        }
                                        --unitCount;
                                        --i;
                                    } else {
                                        sprites[i] = new Sprite();
                                        --unitCount;
                                    }
                                }
                            }

                            // The new right edge is map column viewOrigin.x + 13, scanned over 15
                            // rows; its units enter at view column 10.
                            for (int i = 0; i < 15; ++i) {
                                int index = player.viewOrigin[0] + 13 + (player.viewOrigin[1] + i) * MAP_COLS;
                                if (index >= 0 && index < map.length) {
                                    if (map[index] == 70) {
                                        addUnit(index, 70, 76, 10, i - 4);
                                    } else if (map[index] >= 52 && map[index] <= 63) {
                                        addUnit(index, map[index], 77, 10, i - 4);
                                    } else if (map[index] == 71) {
                                        addUnit(index, 71, 77, 10, i - 4);
                                    } else if (map[index] == 72) {
                                        addUnit(index, 72, 78, 10, i - 4);
                                    } else if (map[index] == 73) {
                                        addUnit(index, 73, 79, 10, i - 4);
                                    }
                                }
                            }

                        } else {
                            // Walking inside the view: the tile column grows, and pixelOffset -8
                            // draws the player half a tile back this frame. Column 10 is the
                            // limit, where the step does not move.
                            player.offset[0] = 0;
                            if (player.tileOffset[0] < 10) {
                                player.pixelOffset[0] = -8;
                                ++player.tileOffset[0];
                            } else {
                                player.pixelOffset[0] = 0;
                            }
                        }
                    } else {
                        player.offset[0] = 0;
                        if (player.tileOffset[0] < 10) {
                            player.pixelOffset[0] = -8;
                            ++player.tileOffset[0];
                        } else {
                            player.pixelOffset[0] = 0;
                        }
                    }
                    break;

                case 3:
                    // Up mirrors right on rows: the view scrolls while the origin row is above -3
                    // and the player is at row 4 or less. The new top row gets units at view row
                    // -4.
                    player.offset[1] = -8;
                    if (player.viewOrigin[1] > -3) {
                        if (player.tileOffset[1] <= 4) {
                            --player.viewOrigin[1];

                            for (int i = 0; i < unitCount; ++i) {
                                ++sprites[i].cell[1];
                                sprites[i].scrollPixels[1] = -8;
                                if (sprites[i].cell[1] > 10) {
                                    if (i != unitCount - 1) {
                                        for (int j = i; j < unitCount - 1; ++j) {
                                            copyState(sprites[j], sprites[j + 1]);
                                        }
                                        --unitCount;
                                        --i;
                                    } else {
                                        sprites[i] = new Sprite();
                                        --unitCount;
                                    }
                                }
                            }

                            for (int i = 0; i < 14; ++i) {
                                int index = player.viewOrigin[0] + i + player.viewOrigin[1] * MAP_COLS;
                                if (index >= 0 && index < map.length) {
                                    if (map[index] == 70) {
                                        addUnit(index, 70, 76, i - 3, -4);
                                    } else if (map[index] >= 52 && map[index] <= 63) {
                                        addUnit(index, map[index], 77, i - 3, -4);
                                    } else if (map[index] == 71) {
                                        addUnit(index, 71, 77, i - 3, -4);
                                    } else if (map[index] == 72) {
                                        addUnit(index, 72, 78, i - 3, -4);
                                    } else if (map[index] == 73) {
                                        addUnit(index, 73, 79, i - 3, -4);
                                    }
                                }
                            }
                        } else {
                            player.offset[1] = 0;
                            if (player.tileOffset[1] > 0) {
                                player.pixelOffset[1] = 8;
                                --player.tileOffset[1];
                            } else {
                                player.pixelOffset[1] = 0;
                            }
                        }
                    } else {
                        player.offset[1] = 0;
                        if (player.tileOffset[1] > 0) {
                            player.pixelOffset[1] = 8;
                            --player.tileOffset[1];
                        } else {
                            player.pixelOffset[1] = 0;
                        }
                    }
                    break;
                case 6:
                    // Down: the view scrolls while the origin row is below 82. The new bottom row
                    // viewOrigin.y + 14 enters at view row 10, and inside the view the row limit
                    // is 11.
                    player.offset[1] = 8;
                    if (player.viewOrigin[1] < 82) {
                        if (player.tileOffset[1] >= 4) {
                            ++player.viewOrigin[1];

                            for (int i = 0; i < unitCount; ++i) {
                                --sprites[i].cell[1];
                                sprites[i].scrollPixels[1] = 8;
                                if (sprites[i].cell[1] < -4) {
                                    if (i != unitCount - 1) {
                                        for (int j = i; j < unitCount - 1; ++j) {
                                            copyState(sprites[j], sprites[j + 1]);
                                        }
                                        --unitCount;
                                        --i;
                                    } else {
                                        sprites[i] = new Sprite();
                                        --unitCount;
                                    }
                                }
                            }

                            for (int i = 0; i < 14; ++i) {
                                int index = player.viewOrigin[0] + i + (player.viewOrigin[1] + 14) * MAP_COLS;
                                if (index >= 0 && index < map.length) {
                                    if (map[index] == 70) {
                                        addUnit(index, 70, 76, i - 3, 10);
                                    } else if (map[index] >= 52 && map[index] <= 63) {
                                        addUnit(index, map[index], 77, i - 3, 10);
                                    } else if (map[index] == 71) {
                                        addUnit(index, 71, 77, i - 3, 10);
                                    } else if (map[index] == 72) {
                                        addUnit(index, 72, 78, i - 3, 10);
                                    } else if (map[index] == 73) {
                                        addUnit(index, 73, 79, i - 3, 10);
                                    }
                                }
                            }
                        } else {
                            player.offset[1] = 0;
                            if (player.tileOffset[1] < 11) {
                                player.pixelOffset[1] = -8;
                                ++player.tileOffset[1];
                            } else {
                                player.pixelOffset[1] = 0;
                            }
                        }
                    } else {
                        player.offset[1] = 0;
                        if (player.tileOffset[1] < 11) {
                            player.pixelOffset[1] = -8;
                            ++player.tileOffset[1];
                        } else {
                            player.pixelOffset[1] = 0;
                        }
                    }
                    break;
                case 9:
                    // Left: the view scrolls while the origin column is above -2. The new left
                    // column viewOrigin.x enters at view column -3.
                    player.offset[0] = -8;
                    if (player.viewOrigin[0] > -2) {
                        if (player.tileOffset[0] <= 4) {
                            --player.viewOrigin[0];
                            for (int i = 0; i < unitCount; ++i) {
                                ++sprites[i].cell[0];
                                sprites[i].scrollPixels[0] = -8;
                                if (sprites[i].cell[0] > 10) {
                                    if (i != unitCount - 1) {
                                        for (int j = i; j < unitCount - 1; ++j) {
                                            copyState(sprites[j], sprites[j + 1]);
                                        }
                                        --unitCount;
                                        --i;
                                    } else {
                                        sprites[i] = new Sprite();
                                        --unitCount;
                                    }
                                }
                            }

                            for (int i = 0; i < 15; ++i) {
                                int index = player.viewOrigin[0] + (player.viewOrigin[1] + i) * MAP_COLS;
                                if (index >= 0 && index < map.length) {
                                    if (map[index] == 70) {
                                        addUnit(index, 70, 76, -3, i - 4);
                                    } else if (map[index] >= 52 && map[index] <= 63) {
                                        addUnit(index, map[index], 77, -3, i - 4);
                                    } else if (map[index] == 71) {
                                        addUnit(index, 71, 77, -3, i - 4);
                                    } else if (map[index] == 72) {
                                        addUnit(index, 72, 78, -3, i - 4);
                                    } else if (map[index] == 73) {
                                        addUnit(index, 73, 79, -3, i - 4);
                                    }
                                }
                            }
                        } else {
                            player.offset[0] = 0;
                            if (player.tileOffset[0] > 0) {
                                player.pixelOffset[0] = 8;
                                --player.tileOffset[0];
                            } else {
                                player.pixelOffset[0] = 0;
                            }
                        }
                    } else {
                        player.offset[0] = 0;
                        if (player.tileOffset[0] > 0) {
                            player.pixelOffset[0] = 8;
                            --player.tileOffset[0];
                        } else {
                            player.pixelOffset[0] = 0;
                        }
                    }
            }
        }

        // cursor is recomputed below from the units and the player's height.
        cursor = 0;

        // find the draw-order split and the first sprite touched by the player
        for (int i = 0; i < unitCount; ++i) {
            // The player's test point is 7 pixels right of and 10 below its sprite origin, and a
            // unit's is 9 right and 8 below its cell including offsets. Both are compared in view
            // pixels.
            playerPos[0] = player.tileOffset[0] * TILE_SIZE + player.pixelOffset[0] + 7;
            playerPos[1] = player.tileOffset[1] * TILE_SIZE + player.pixelOffset[1] + 10;
            spritePos[0] = sprites[i].cell[0] * TILE_SIZE + sprites[i].offset[0] + sprites[i].scrollPixels[0] + 9;
            spritePos[1] = sprites[i].cell[1] * TILE_SIZE + sprites[i].offset[1] + sprites[i].scrollPixels[1] + 8;
            // Records 1 + the index of the first unit whose point lies above the player's.
            if (cursor == 0 && playerPos[1] > spritePos[1]) {
                cursor = (byte) (i + 1);
            }
            // Contact means both axes differ by at most 7 pixels, and only once triggerLock has
            // been cleared by a step. Only the first unit touched counts, because the loop breaks
            // afterwards.
            if (!triggerLock && playerPos[0] - spritePos[0] >= -7 && playerPos[0] - spritePos[0] <= 7
                    && playerPos[1] - spritePos[1] >= -7 && playerPos[1] - spritePos[1] <= 7) {
                switch (sprites[i].unitCode) {
                    case 52: case 53: case 54: case 55: case 56: case 57:
                    case 58: case 59: case 60: case 61: case 62: case 63:
                        encounterType = 2;
                        touchedCode = sprites[i].unitCode;
                        break;
                    // Touching a code 70 unit removes it from the list and sets encounterType 1,
                    // which drawTown turns into a street fight.
                    case 70:
                        encounterType = 1;
                        for (int j = i; j < unitCount - 1; ++j) {
                            copyState(sprites[j], sprites[j + 1]);
                        }
                        --unitCount;
                        break;
                    case 71:
                        encounterType = 3;
                        break;
                    case 72:
                        encounterType = 4;
                        break;
                    case 73: {
                        encounterType = 5;
                        // With no quest active, the quest giver picks a quest by level band:
                        // levels 1 to 5 give 3 + bandQuestCount, 6 to 10 give 5, 11 to 15 give 7 +
                        // bandQuestCount, 16 to 25 give 11 + bandQuestCount, 26 to 30 give 13 and
                        // 31 to 35 give 14. Results 9 and 10 become 11.
                        if (questState == 0) {
                            if (player.level >= 1 && player.level <= 5) {
                                questId = (byte) (3 + bandQuestCount);
                            } else if (player.level >= 6 && player.level <= 10) {
                                questId = 5;
                            } else if (player.level >= 11 && player.level <= 15) {
                                questId = (byte) (7 + bandQuestCount);
                            } else if (player.level >= 16 && player.level <= 25) {
                                questId = (byte) (11 + bandQuestCount);
                            } else if (player.level >= 26 && player.level <= 30) {
                                questId = 13;
                            } else if (player.level >= 31 && player.level <= 35) {
                                questId = 14;
                            }
                            if (questId == 9 || questId == 10) {
                                questId = 11;
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Animates and moves the town units. On frames where pauseFlag is not 0, it eases their pixel
     * lag back to 0. On frame 0 of drawTown's eight-frame cycle, it moves each unit one cell along
     * its path, updates the map codes and drops units that leave the view. While the player stands
     * still it also runs a tighter contact test.
     */
    void updateTownUnits() {
        int[] moves = new int[4];
        int moveCount = 0;
        int[] playerPos = new int[2];
        int[] spritePos = new int[2];
        boolean hasEnemies = false;

        // Toggles between 0 and 1 on each call.
        if (unitAnimFrame != 0) {
            unitAnimFrame = 0;
        } else {
            unitAnimFrame = (byte) (1 - unitAnimFrame);
        }

        // Easing 2 pixels per frame takes a new 14-pixel lag back to 0 in the seven frames before
        // the next move.
        if (pauseFlag != 0) {
            // ease sprite offsets back towards their tiles
            for (byte i = 0; i < unitCount; ++i) {
                if (sprites[i].offset[0] < 0) {
                    sprites[i].offset[0] += 2;
                } else if (sprites[i].offset[0] > 0) {
                    sprites[i].offset[0] -= 2;
                }
                if (sprites[i].offset[1] < 0) {
                    sprites[i].offset[1] += 2;
                } else if (sprites[i].offset[1] > 0) {
                    sprites[i].offset[1] -= 2;
                }
            }

        } else {
            // move each sprite along neighbouring map cells that match its path kind
            for (byte i = 0; i < unitCount; ++i) {
                // A unit may step right or left only onto a cell equal to its kind. Right is
                // tested first and sel is 0, so right wins whenever both are possible.
                moveCount = 0;
                if (map[sprites[i].mapIndex + 1] == sprites[i].kind) {
                    moves[moveCount++] = 1;
                }
                if (map[sprites[i].mapIndex - 1] == sprites[i].kind) {
                    moves[moveCount++] = -1;
                }
                if (moveCount != 0) {
                    byte sel = 0;
                    if (sprites[i].mapIndex >= 3915 && sprites[i].mapIndex <= 3920) {
                        map[4017] = (byte) moves[sel];
                    }
                    // A move changes the view cell and sets a 14-pixel lag opposite the move, so
                    // the unit starts drawn at its old place and eases forward.
                    switch (moves[sel]) {
                        case -99:
                            sprites[i].offset[0] = 0;
                            if (sprites[i].offset[1] == 0) {
                                sprites[i].offset[1] = 14;
                            }
                            --sprites[i].cell[1];
                            if (sprites[i].cell[1] < -3) {
                                if (i == unitCount - 1) {
                                    sprites[i] = new Sprite();
                                    --unitCount;
                                    continue;
                                }
                                for (byte j = i; j < unitCount - 1; ++j) {
                                    copyState(sprites[j], sprites[j + 1]);
                                }
                                --unitCount;
                                hasEnemies = true;
                            }
                            break;
                        case -1:
                            sprites[i].facing = 0;
                            if (sprites[i].offset[0] <= 0) {
                                sprites[i].offset[0] = 14;
                            }
                            sprites[i].offset[1] = 0;
                            --sprites[i].cell[0];
                            // A unit that leaves the view is removed by shifting later entries
                            // down; hasEnemies makes the loop step back and check the shifted
                            // entry.
                            if (sprites[i].cell[0] < -3) {
                                if (i == unitCount - 1) {
                                    sprites[i] = new Sprite();
                                    --unitCount;
                                    continue;
                                }
                                for (byte j = i; j < unitCount - 1; ++j) {
                                    copyState(sprites[j], sprites[j + 1]);
                                }
                                --unitCount;
                                hasEnemies = true;
                            }
                            break;
                        case 1:
                            sprites[i].facing = 1;
                            if (sprites[i].offset[0] >= 0) {
                                sprites[i].offset[0] = -14;
                            }
                            sprites[i].offset[1] = 0;
                            ++sprites[i].cell[0];
                            if (sprites[i].cell[0] > 10) {
                                if (i == unitCount - 1) {
                                    sprites[i] = new Sprite();
                                    --unitCount;
                                    continue;
                                }
                                for (byte j = i; j < unitCount - 1; ++j) {
                                    copyState(sprites[j], sprites[j + 1]);
                                }
                                --unitCount;
                                hasEnemies = true;
                            }
                            break;
                        case 99:
                            sprites[i].offset[0] = 0;
                            if (sprites[i].offset[1] == 0) {
                                sprites[i].offset[1] = -14;
                            }
                            ++sprites[i].cell[1];
                            if (sprites[i].cell[1] > 11) {
                                if (i == unitCount - 1) {
                                    sprites[i] = new Sprite();
                                    --unitCount;
                                    continue;
                                }
                                for (byte j = i; j < unitCount - 1; ++j) {
                                    copyState(sprites[j], sprites[j + 1]);
                                }
                                --unitCount;
                                hasEnemies = true;
                            }
                            break;
                    }
                    // A removed unit skips the map update, because its slot now holds the next
                    // unit.
                    if (hasEnemies) {
                        --i;
                        hasEnemies = false;
                        continue;
                    }
                    // The new cell gets the unit's code and the old cell gets the path code back,
                    // so the map always marks where each unit stands.
                    map[sprites[i].mapIndex + moves[sel]] = sprites[i].unitCode;
                    map[sprites[i].mapIndex] = sprites[i].kind;
                    sprites[i].mapIndex += moves[sel];
                }
            }
            // While the player stands ready, contact is tested again with a 4-pixel tolerance, and
            // the first unit touched ends the method.
            if (player.inputReady == 1) {
                cursor = 0;
                for (byte i = 0; i < unitCount; ++i) {
                    playerPos[0] = player.tileOffset[0] * TILE_SIZE + player.pixelOffset[0] + 7;
                    playerPos[1] = player.tileOffset[1] * TILE_SIZE + player.pixelOffset[1] + 10;
                    spritePos[0] = sprites[i].cell[0] * TILE_SIZE + sprites[i].offset[0] + sprites[i].scrollPixels[0] + 9;
                    spritePos[1] = sprites[i].cell[1] * TILE_SIZE + sprites[i].offset[1] + sprites[i].scrollPixels[1] + 8;
                    if (cursor == 0 && playerPos[1] > spritePos[1]) {
                        cursor = i;
                    }
                    // Same responses as in updatePlayer, returning after the first contact, with
                    // one difference in band selection: levels 6 to 10 give 5 + bandQuestCount.
                    if (!triggerLock && playerPos[0] - spritePos[0] >= -4 && playerPos[0] - spritePos[0] <= 4
                            && playerPos[1] - spritePos[1] >= -4 && playerPos[1] - spritePos[1] <= 4) {
                        switch (sprites[i].unitCode) {
                            case 52: case 53: case 54: case 55: case 56: case 57:
                            case 58: case 59: case 60: case 61: case 62: case 63:
                                encounterType = 2;
                                touchedCode = sprites[i].unitCode;
                                return;
                            case 70:
                                encounterType = 1;
                                for (byte j = i; j < unitCount - 1; ++j) {
                                    copyState(sprites[j], sprites[j + 1]);
                                }
                                --unitCount;
                                return;
                            case 71:
                                encounterType = 3;
                                return;
                            case 72:
                                encounterType = 4;
                                return;
                            case 73: {
                                if (questState == 0) {
                                    if (player.level >= 1 && player.level <= 5) {
                                        questId = (byte) (3 + bandQuestCount);
                                    } else if (player.level >= 6 && player.level <= 10) {
                                        questId = (byte) (5 + bandQuestCount);
                                    } else if (player.level >= 11 && player.level <= 15) {
                                        questId = (byte) (7 + bandQuestCount);
                                    } else if (player.level >= 16 && player.level <= 25) {
                                        questId = (byte) (11 + bandQuestCount);
                                    } else if (player.level >= 26 && player.level <= 30) {
                                        questId = 13;
                                    } else if (player.level >= 31 && player.level <= 35) {
                                        questId = 14;
                                    }
                                    if (questId == 9 || questId == 10) {
                                        questId = 11;
                                    }
                                }
                                encounterType = 5;
                                return;
                            }
                        }
                        return;
                    }
                }
                return;
            }
            return;
        }
    }

    /**
     * One town frame. It starts the town music, steps the player and the units, then draws ground,
     * low objects, units, the player, high objects, a place label and the HUD. After that it
     * reacts to the cell underfoot (shop, save, door) or to an encounter, and schedules the next
     * frame 60 ms later.
     */
    public void drawTown() {
        playSound(2);
        updatePlayer();
        updateTownUnits();

        // ground layer and low decorations
        for (int row = 0; row < 14; ++row) {
            for (int col = -1; col < 11; ++col) {
                // Map cell of view column col and row row is offset by 3 in both axes. Column -1
                // is drawn too, so the half-tile scroll does not open a gap at the left edge.
                int mapIndex = player.viewOrigin[0] + 3 + col + (player.viewOrigin[1] + 3 + row) * MAP_COLS;
                if (mapIndex >= 0 && mapIndex < MAP_COLS * MAP_ROWS) {
                    // Screen position: 16 pixels per cell, plus the one-frame scroll offset, minus
                    // 28 and 32 to undo drawClipped's shift and place the first row above the top.
                    drawClipped(col * TILE_SIZE + player.offset[0] - 28, row * TILE_SIZE + player.offset[1] - 8 - 24, TILE_SIZE, TILE_SIZE, 
                        images[0], tileIds[mapIndex] * TILE_SIZE, 0);
                    if (mapPrevious[mapIndex] >= 1 && mapPrevious[mapIndex] <= 76) {
                        drawClipped(col * TILE_SIZE + player.offset[0] - 28, row * TILE_SIZE + player.offset[1] - 8 - 24, TILE_SIZE, TILE_SIZE, 
                            images[1], (mapPrevious[mapIndex] - 1) * TILE_SIZE, 0);
                    }
                }
            }
        }

        // Units use a frame width from ItemTables.monsterFrames[kind - 76], and their source
        // column depends on facing.
        for (int i = 0; i < unitCount; ++i) {
            drawClipped(sprites[i].cell[0] * TILE_SIZE + sprites[i].offset[0] + sprites[i].scrollPixels[0] - 28, 
                -24 + sprites[i].cell[1] * TILE_SIZE + sprites[i].offset[1] + sprites[i].scrollPixels[1], 
                ItemTables.monsterFrames[sprites[i].kind - 76][unitAnimFrame][2], 20, 
                images[4], ItemTables.monsterFrames[sprites[i].kind - 76][unitAnimFrame][sprites[i].facing], 0);
        }

        // The player's frame is chosen by moveStep + facing through ItemTables.frameWidths and
        // frameSourceX.
        drawClipped(player.tileOffset[0] * TILE_SIZE + 2 + player.pixelOffset[0] - 28, 
            -24 + player.tileOffset[1] * TILE_SIZE + player.pixelOffset[1] + 2, 
            ItemTables.frameWidths[heroId][player.moveStep + player.facing], 20, 
            images[2], ItemTables.frameSourceX[heroId][player.moveStep + player.facing], 0);

        // decorations drawn above the sprites
        for (int row = 0; row < 14; ++row) {
            // Objects of value 77 or more are drawn again over units and the player.
            for (int col = -1; col < 11; ++col) {
                int mapIndex = player.viewOrigin[0] + 3 + col + (player.viewOrigin[1] + 3 + row) * MAP_COLS;
                if (mapIndex >= 0 && mapIndex < MAP_COLS * MAP_ROWS && mapPrevious[mapIndex] >= 77) {
                    drawClipped(col * TILE_SIZE + player.offset[0] - 28, -24 + row * TILE_SIZE + player.offset[1] - 8, TILE_SIZE, TILE_SIZE, 
                        images[1], (mapPrevious[mapIndex] - 1) * TILE_SIZE, 0);
                }
            }
        }

        // Same cell formula as updatePlayer: the cell the player stands on.
        int mapIndex = player.viewOrigin[0] + player.tileOffset[0] + 3 + (player.viewOrigin[1] + player.tileOffset[1] + 4) * MAP_COLS;
        // Cells 31 to 42 show helpLines[code - 31] centred at the top.
        if (mapIndex >= 0 && mapIndex <= map.length && map[mapIndex] >= 31 && map[mapIndex] <= 42) {
            drawText(helpLines[map[mapIndex] - 31], 0, -22, 17);
        }

        drawClipped(22, 169, 120, 27, images[3], 0, 0);
        // Code 2 under the player opens the shop once the player has stepped: the music stops,
        // triggerLock is set so it fires once, and state 29 is entered.
        if (mapIndex >= 0 && mapIndex < map.length && map[mapIndex] == 2 && !triggerLock) {
            reset();
            screenState = 29;
            stopSound();
            player.inputLocked = false;
            triggerLock = true;

            // The map is drawn again without units, so the shop opens over a clean town view.
            for (int row = 0; row < 14; ++row) {
                for (int col = -1; col < 11; ++col) {
                    mapIndex = player.viewOrigin[0] + 3 + col + (player.viewOrigin[1] + 3 + row) * MAP_COLS;
                    if (mapIndex >= 0 && mapIndex < MAP_COLS * MAP_ROWS) {
                        drawClipped(col * TILE_SIZE + player.offset[0] - 28, -24 + row * TILE_SIZE + player.offset[1] - 8, TILE_SIZE, TILE_SIZE, 
                            images[0], tileIds[mapIndex] * TILE_SIZE, 0);
                        if (mapPrevious[mapIndex] >= 77) {
                            drawClipped(col * TILE_SIZE + player.offset[0] - 28, -24 + row * TILE_SIZE + player.offset[1] - 8, TILE_SIZE, TILE_SIZE, 
                                images[1], (mapPrevious[mapIndex] - 1) * TILE_SIZE, 0);
                        }
                    }
                }
            }
            setColor(0, 0);
            // Setting KEY_NUM1 makes drawShop's first call take its state 29 branch, which resets
            // the bar to the first shop page and asks for screen 8.
            shopKey = GameCanvas.KEY_NUM1;
            for (int i = 0; i < 5; ++i) {
                shopBarItems[i] = ShopData.SHOP_FIRST_ITEMS[i];
            }
            images[16] = loadImage(64, true);
            images[26] = loadImage(164, true);
            canvas.changeScreen(8);
        } else {
            // Code 3 opens the save menu the same way saveGame returns to it: state 33, title 0
            // and screen 5.
            if (mapIndex >= 0 && mapIndex < map.length && map[mapIndex] == 3 && !triggerLock) {
                reset();
                screenState = 33;
                stopSound();
                player.inputLocked = false;
                triggerLock = true;
                setColor(0, 0);
                animFrame = 0;
                saveMenuTitle = 0;
                canvas.changeScreen(5);
            } else {
                // Phase 1 becomes 2 and the scroll shift ends. From 2 the walk continues with 1
                // while inputReady is 0, or stops with 0.
                if (player.moveStep == 1) {
                    player.moveStep = 2;
                    for (int i = 0; i < unitCount; ++i) {
                        sprites[i].scrollPixels[0] = 0;
                        sprites[i].scrollPixels[1] = 0;
                    }
                } else if (player.moveStep == 2) {
                    if (player.inputReady == 0) {
                        player.moveStep = 1;
                    } else {
                        player.moveStep = 0;
                    }
                    // Door cells 12 to 23 become 52 to 63 and are compared with storyProgress.
                    // Equal opens stage code - 41, so door 12 opens stage 11. Lower gives state
                    // 24, higher gives state 25, and both show a line of text.
                    if (touchedCode >= 12 && touchedCode <= 23 && !triggerLock) {
                        touchedCode += 40;
                        if (storyProgress == touchedCode) {
                            // Doors 53, 56 and 59 stay closed (state 27) while a quest is active
                            // or waiting for its reward.
                            if (touchedCode != 53 && touchedCode != 56 && touchedCode != 59 || questState != 1 && questState != 2) {
                                stageId = (byte) (touchedCode - 41);
                                // During a collection quest (state 15), the door leads to state 46
                                // instead of the normal stage intro.
                                if (questState == 15) {
                                    screenState = 46;
                                } else {
                                    screenState = 3;
                                }
                                initStage();
                            } else {
                                screenState = 27;
                                canvas.changeScreen(10);
                            }
                            return;
                        }
                        if (storyProgress < touchedCode) {
                            screenState = 24;
                        } else {
                            screenState = 25;
                        }
                        canvas.changeScreen(10);
                        return;
                    }
                }
                // Counts 0 to 7 and wraps, so units move on one frame in eight.
                if (pauseFlag == 7) {
                    pauseFlag = 0;
                } else {
                    ++pauseFlag;
                }

                // SoundThread case 8 asks for screen 9 after 60 ms, which gives the next town
                // frame.
                scheduleTimer(60, 8);
                // An encounter fires once, then triggerLock holds until the next step. Type 1
                // starts a street fight (stage 8); the others open the dialogue screen 10. For the
                // quest giver, a full band gives state 28 and questState 19 gives 27.
                if (encounterType != 0 && !triggerLock) {
                    triggerLock = true;
                    if (encounterType == 1) {
                        screenState = 5;
                        stageId = 8;
                        initStage();
                    } else {
                        if (encounterType == 5) {
                            if (bandQuestCount == 2) {
                                screenState = 28;
                            } else if (questState == 19) {
                                screenState = 27;
                            }
                        }
                        canvas.changeScreen(10);
                    }
                }
            }
        }
    }
 


 /**
  * Draws the town as drawTown does, without moving anything or reacting to cells. The town menus
  * and screens use it as their backdrop.
  */
 public void drawMap(){
     int row = 0;
     int col=0;
     for(row = 0; row < 14; ++row) {
         for(col = -1; col < 11; ++col) {
             int tileIndex = player.viewOrigin[0] +3+ col + (player.viewOrigin[1]+3 + row) * MAP_COLS;
             if(tileIndex >= 0 && tileIndex < 9801) {
                 this.drawClipped( col * 16 + player.offset[0]-28, row * 16 + player.offset[1] - 8-24, 16, 16, this.images[0], this.tileIds[tileIndex] * 16, 0);
                 if(this.mapPrevious[tileIndex] >= 1 && this.mapPrevious[tileIndex] <= 76) {
                     this.drawClipped( col * 16 + player.offset[0]-28, row * 16 + player.offset[1] -8-24, 16, 16, this.images[1], (this.mapPrevious[tileIndex] - 1) * 16, 0);
                     
                    
                 }
             }
         }
     }


     int spriteIndex;
     for(spriteIndex = 0; spriteIndex < this.unitCount; ++spriteIndex) {
         this.drawClipped(sprites[spriteIndex].cell[0] * 16 + sprites[spriteIndex].offset[0] + sprites[spriteIndex].scrollPixels[0]-28,  sprites[spriteIndex].cell[1] * 16 + sprites[spriteIndex].offset[1] + sprites[spriteIndex].scrollPixels[1]-24,ItemTables.monsterFrames[sprites[spriteIndex].kind - 76][unitAnimFrame][2], 20, this.images[4], ItemTables.monsterFrames[sprites[spriteIndex].kind - 76][unitAnimFrame][sprites[spriteIndex].facing], 0);
     }
     drawClipped( player.tileOffset[0] * 16+2 + player.pixelOffset[0]-28, player.tileOffset[1] * 16 + player.pixelOffset[1]+2-24, ItemTables.frameWidths[heroId][player.moveStep + player.facing], 20,  this.images[2],  ItemTables.frameSourceX[heroId][player.moveStep + player.facing], 0);

     for(row = 0; row < 14; ++row) {
         for(col = -1; col < 11; ++col) {
             int tileIndex = player.viewOrigin[0] + 3 + col + (player.viewOrigin[1] + 3 + row) * MAP_COLS;
             if(tileIndex >= 0 && tileIndex < 9801 && this.mapPrevious[tileIndex] >= 77) {
                 this.drawClipped( col * 16 + player.offset[0]-28, -24+ row * 16 + player.offset[1] - 8, 16, 16, this.images[1], (this.mapPrevious[tileIndex] - 1) * 16, 0);
             }
         }
     }
     int cellIndex = player.viewOrigin[0] + player.tileOffset[0] + 3 + (player.viewOrigin[1] + player.tileOffset[1] + 4) * MAP_COLS;
     if(cellIndex >= 0 && cellIndex <= this.map.length && this.map[cellIndex] >= 31 && this.map[cellIndex] <= 42) {
         this.drawText(this.helpLines[this.map[cellIndex] - 31],0,-22,17);

     }

     this.drawClipped(22,169,120,27, this.images[3], 0, 0);
     // standing on a type 2 cell: the map is drawn again over the sprites
     if(cellIndex >= 0 && cellIndex < this.map.length && this.map[cellIndex] == 2 && !this.triggerLock) {
         // On a shop cell, the ground and high objects are drawn again over the units.
         for(row = 0; row < 14; ++row) {
             for(col = -1; col < 11; ++col) {
                 int tileIndex = player.viewOrigin[0] + 3 + col + (player.viewOrigin[1] + 3 + row) * MAP_COLS;
                 if(tileIndex >= 0 && tileIndex < 9801) {
                     this.drawClipped( col * 16 + player.offset[0]-28, -24+row * 16 + player.offset[1] - 8, 16, 16, this.images[0], this.tileIds[tileIndex] * 16, 0);
                     if(this.mapPrevious[tileIndex] >= 77) {
                         this.drawClipped( col * 16 + player.offset[0]-28, -24+row * 16 + player.offset[1] - 8, 16, 16, this.images[1], (this.mapPrevious[tileIndex] - 1) * 16, 0);
                     }
                 }
             }
         }
     } else if(cellIndex >= 0 && cellIndex < this.map.length && this.map[cellIndex] == 3 && !this.triggerLock) {
         return;
     }

 }
 
    
             
     /**
      * Drops the menu backgrounds, the battle backdrop pieces and the HUD image so they can be
      * collected.
      */
     void releaseBackgroundImages(){
         for(int i = 0; i < 12; ++i) {
             if(this.bgImages[i] != null) {
                 this.bgImages[i] = null;
             }
         }
         for(int i = 0; i < 9; ++i) {
             if( this.backdropImages[i] != null) {
                  this.backdropImages[i] = null;
             }
         }
         if(this.images[3] != null) {
               this.images[3] = null;
         }
  
     }
     
     
     
     /**
      * Frees the battle images and enemies, then loads the town image set. Slot 0 holds the tiles
      * (1), slot 1 the objects (2), slot 3 the HUD (4) and slot 4 the units (43). Slots 5 to 9
      * hold the shop and item images, with slot 5 the item icons and slot 9 the selection box.
      * Slots 10 to 12 are cleared for the menus to load on demand.
      */
     void loadImages() {
         int i = 0;
         
         for(i = 0; i < 5; ++i) {
             if(this.enemies[i] != null) {
                 this.collectGarbage( this.enemies[i]);
                 this.enemies[i] = null;
             }
         }
         
         for(i = 0; i < 12; ++i) {
             if(this.bgImages[i] != null) {
                 this.bgImages[i] = null;
             }
         }

         // Screen 14 is shown while the images load.
         this.canvas.changeScreen(14);
         
         for(i = 0; i < 19; ++i) {
             if(this.battleImages[i] != null) {
                 this.battleImages[i] = null;
             }
         }

         for(i = 0; i < 9; ++i) {
             if(this.backdropImages[i] != null) {
                 this.backdropImages[i] = null;
             }
         }

         if(this.images[3] != null) {
             this.images[3] = null;
         }

         for(i = 0; i < 5; ++i) {
             if(this.enemies[i] != null) {
                 this.collectGarbage(this.enemies[i]);

                 this.enemies[i] = null;
             }
         }


        //*****************************************************************只初始化游戏地图的背景图片
         this.queue = new Buffer();
         this.images[0] = this.loadImage(1,true);
         this.images[1] = this.loadImage(2,true);
         this.images[3] = this.loadImage(4,true);
         this.images[4] = this.loadImage(43,true);
         this.images[5] = this.loadImage(52,true);
         this.images[6] = this.loadImage(53,true);
         this.images[7] = this.loadImage(54,true);
         this.images[8] = this.loadImage(55,true);
         this.images[9] = this.loadImage(56,true);

         this.images[10] = null;
         this.images[11] = null;
         this.images[12] = null;
         if(this.images[14] != null) {
             this.images[14] = null;
         }

         // Skill icons and town walking sprites depend on the hero: hero 0 uses images 28 and 23,
         // hero 1 uses 27 and 3.
         if(this.heroId == 0) {
             this.images[13] = this.loadImage( 28,true);
         } else {
             this.images[13] = this.loadImage( 27,true);
         }
          if(this.heroId == 1) {
         this.images[2] = this.loadImage( 3,true);
         } else {
         this.images[2] = this.loadImage( 23,true);
         }

     }

     
 /**
  * Prepares the counters of a newly chosen quest, only while no quest is active (questState 0).
  */
 void resetQuestProgress() {
     int index = 0;
     if(this.questState != 0) {
         return;
     }
     switch(this.questId) {
        case 3:
            this.questKillCount = 0;
            break;
        case 4:
        case 5:
            // Quests 4 and 5 get a threshold of 50, 40, 30, 20 or 10. updateQuestProgress succeeds
            // when randomInt(60) + 40 exceeds it: always at 30 or less, 59 of 60 at 40, and 49 of
            // 60 at 50.
            this.questFlag = (byte)(100 - (this.randomInt(5) + 6) * 10);
            break;
        case 7:
            this.questFlag = 0;
            break;
        case 11:
            this.questKillCount = 0;
            break;
        case 12:
            this.questFlag = 0;
            break;
        case 14:
        case 16:
        case 18: {
            this.questDropCount = 0;
            int value = 0;

            // The three drop items come out in the order 0, 1, 2.
            for(; index < 3; ++index) {
                this.questDropOrder[index] = (byte) value++;
                if(value == 3) {
                    value = 0;
                }
            }

            break;
        }
        case 17:
            this.questDropCount = 0;
            break;
        default:
            break;
     }

 }

 void resetDialogueLoaded() {
     this.dialogueLoaded = 0;
 }

 /**
  * Called by RedrawThread 500 ms after a combo hit, so the next basic attack starts the combo from
  * its first hit.
  */
 void resetCombo() {
     this.player.repeatCount = 0;
 }


 
 
 /**
  * Lets each ordinary enemy hurt the player, through its shot or a melee strike, and re-rolls the
  * behaviour of enemies that do not attack. It does nothing while the player runs an action longer
  * than 3 frames. The boss slot is skipped and handled by checkBossAttacks.
  */
 void checkMonsterCollisions() {
     int index = 0;

     if(this.player.actionLength > 3) {
     } else {
         for(index = 0; index < this.battleEnemyCount; ++index) {
             if(index != this.bossIndex && this.enemies[index].alive != 4) {
                 if(this.enemies[index].projectileTick != 100) {
                     if(this.enemies[index].direction == 0) {
                         // A shot hits when the enemy is within 5 pixels vertically and the
                         // player's x lies inside the shot frame, whose left edge comes from
                         // enemyOffXB and width from enemySrcB. Even then, randomInt(13) == 5 lets
                         // one roll in 13 miss.
                         if(this.enemies[index].pos[1] + 5 >=this. player.worldPos[1] && this.enemies[index].pos[1] - 5 <= this.player.worldPos[1] && this.player.worldPos[0] >= this.enemies[index].projectileOrigin[0] + ItemTables.enemyOffXB[(0 + this.enemies[index].projectileTick + 5) % 12][0+this.enemies[index].direction] && this.player.worldPos[0] <= this.enemies[index].projectileOrigin[0] + ItemTables.enemyOffXB[(0 + this.enemies[index].projectileTick + 5) % 12][0+this.enemies[index].direction] + ItemTables.enemySrcB[(0 + this.enemies[index].projectileTick + 5) % 12][2] && this.randomInt(13) != 5) {
                             this.handleAction(13, this.enemies[index].direction, index);
                         }
                     } else if(this.enemies[index].pos[1] + 5 >= this.player.worldPos[1] && this.enemies[index].pos[1] - 5 <= this.player.worldPos[1] && this.player.worldPos[0] >= this.enemies[index].projectileOrigin[0] + ItemTables.enemyOffXB[(0 + this.enemies[index].projectileTick + 5) % 12][0+this.enemies[index].direction] && this.player.worldPos[0] <= this.enemies[index].projectileOrigin[0] + ItemTables.enemyOffXB[(0 + this.enemies[index].projectileTick + 5) % 12][0+this.enemies[index].direction] + ItemTables.enemySrcB[(0 + this.enemies[index].projectileTick + 5) % 12][2] && this.randomInt(13) != 5) {
                         this.handleAction(13, this.enemies[index].direction, index);
                     }
                 }

                 // Only enemies in idle frames (animIndex 0 or 1) start an attack. Kind 0 must
                 // also be within 18 pixels in front, and all kinds must be within 5 pixels
                 // vertically.
                 if(this.enemies[index].animIndex <= 1) {
                     if((this.enemies[index].kind != 0
                     || this.enemies[index].direction == 1 && this.player.worldPos[0] - this.enemies[index].pos[0] <= 18
                     || this.enemies[index].direction == 0 && this.player.worldPos[0] - this.enemies[index].pos[0] >= -18)
                     && this.enemies[index].pos[1] + 5 >= this.player.worldPos[1] && this.enemies[index].pos[1] - 5 <= this.player.worldPos[1]) {
                        // Attack chance is randomInt(20) > 17 - level / 10: 2 in 20 at level 1 and
                        // 5 in 20 at level 30. Kind 0 then hits at once 9 times in 10; otherwise
                        // the enemy picks a new behaviour.
                        if(this.randomInt(20) > 17 - this.player.level / 10) {
                            this.setEnemyAction(1, index);
                            if(this.enemies[index].kind  == 0 && this.randomInt(10) != 5) {
                                this.handleAction(13, this.enemies[index].direction, index);
                            }
                        } else {
                            switch(this.enemies[index].kind) {
                                case 0:
                                    this.rollEnemyAi(index, 4, 3);
                                    break;
                                case 1:
                                    this.rollEnemyAi(index, 2, 3);
                                    break;
                            default:
                            }
                        }
                     }
                 }
             }
         }

     }
 }
 
 /**
  * Boss version of the attack test. It returns at once while bossIndex is above battleEnemyCount,
  * which is the case before the boss has spawned. The boss shot is a 50-pixel box moving stepX
  * pixels per tick, hitting 9 times in 10.
  */
 void checkBossAttacks() {
     if(this.bossIndex > this.battleEnemyCount) {
     } else {
         if(this.player.actionLength > 3) {
         } else if(this.enemies[this.bossIndex].projectileTick != 100) {
             if(this.enemies[this.bossIndex].direction == 0) {
                 if(this.enemies[this.bossIndex].pos[1] + 5 >= this.player.worldPos[1] && this.enemies[this.bossIndex].pos[1] - 5 <= this.player.worldPos[1] && this.player.worldPos[0] >= this.enemies[this.bossIndex].projectileOrigin[0] + ItemTables.enemyOffXC[7][this.enemies[this.bossIndex].direction] + ItemTables.stepX[this.enemies[this.bossIndex].direction] * this.enemies[this.bossIndex].projectileTick && this.player.worldPos[0] <= this.enemies[this.bossIndex].projectileOrigin[0] + ItemTables.enemyOffXC[7][this.enemies[this.bossIndex].direction] + ItemTables.stepX[this.enemies[this.bossIndex].direction] * this.enemies[this.bossIndex].projectileTick + 50 && this.randomInt(10) != 5) {
                     this.handleAction(13, this.enemies[this.bossIndex].direction, this.bossIndex);
                 }
             } else if(this.enemies[this.bossIndex].pos[1] + 5 >= this.player.worldPos[1] && this.enemies[this.bossIndex].pos[1] - 5 <= this.player.worldPos[1] && this.player.worldPos[0] >= this.enemies[this.bossIndex].projectileOrigin[0] + ItemTables.enemyOffXC[7][this.enemies[this.bossIndex].direction] + ItemTables.stepX[this.enemies[this.bossIndex].direction] * this.enemies[this.bossIndex].projectileTick && this.player.worldPos[0] <= this.enemies[this.bossIndex].projectileOrigin[0] + ItemTables.enemyOffXC[7][this.enemies[this.bossIndex].direction] + ItemTables.stepX[this.enemies[this.bossIndex].direction] * this.enemies[this.bossIndex].projectileTick + 50 && this.randomInt(10) != 5) {
                 this.handleAction(13, this.enemies[this.bossIndex].direction, this.bossIndex);
             }
         }

         // The boss starts attacks only up to the idle frame limit of its kind in
         // ItemTables.cooldownTable.
         if(this.enemies[this.bossIndex].animIndex > ItemTables.cooldownTable[this.enemies[this.bossIndex].kind]) {
         } else {
             // In attackMode 0 it strikes within 25 pixels in front, 2 times in 10 per frame. In
             // mode 1 it fires a shot (action 2) 5 times in 10 when none is in flight.
             if(this.enemies[this.bossIndex].attackMode == 0) {
                 if((( this.enemies[this.bossIndex].direction == 1 && this.player.worldPos[0] - this.enemies[this.bossIndex].pos[0] <= 25)
                 || (this.enemies[this.bossIndex].direction == 0 && this.player.worldPos[0] - this.enemies[this.bossIndex].pos[0] >= -25))
                 && this.enemies[this.bossIndex].pos[1] + 5 >= this.player.worldPos[1] && this.enemies[this.bossIndex].pos[1] - 5 <= this.player.worldPos[1] && this.randomInt(10) > 7) {
                     this.setEnemyAction(1, this.bossIndex);
                     if(this.randomInt(10) != 5) {
                         this.handleAction(13, this.enemies[this.bossIndex].direction, this.bossIndex);
                     }
                 }
             } else if(this.enemies[this.bossIndex].attackMode == 1 && this.enemies[this.bossIndex].projectileTick == 100 && this.enemies[this.bossIndex].pos[1] + 5 >= this.player.worldPos[1] && this.enemies[this.bossIndex].pos[1] - 5 <= this.player.worldPos[1] && this.randomInt(10) > 4) {
                 this.setEnemyAction(2, this.bossIndex);
             }

         }
     }
 }
 

 
 /**
  * Builds the game world once after the intro. It fills the place labels and the item texts, loads
  * the ground and object layers through DataLoader and the cell codes from /layer.naz, and
  * scatters street-fight units. It then sets the menu state and loads the sound setting and the
  * menu images.
  */
 void initGame() {
         this.screenState = 0;
        
            
            this.helpLines[0] = "地盘A(喜鹊帮)";
            this.helpLines[1] = "地盘B(江成敏)";
            this.helpLines[2] = "地盘C(仁韩彬)";
            this.helpLines[3] = "地盘D(吴敏哲)";
            this.helpLines[4] = "地盘E(金太英)";
            this.helpLines[5] = "地盘F(江佑石)";
            this.helpLines[6] = "地盘G(金政基)";
            this.helpLines[7] = "地盘H(天明浩)";
            this.helpLines[8] = "地盘I(韩贤敏)";
         
            this.helpLines[9] = "地盘J(安大赫)";
            this.helpLines[10] = "地盘K(江贤成)";
            this.helpLines[11] = "地盘L(韩贤日)";
            this.itemLabels[0][0] = "体力糖果";
            this.itemLabels[0][1] = "生命值+30%";
            this.itemLabels[1][0] = "气力糖果";
            this.itemLabels[1][1] = "气力值+30%";
            this.itemLabels[2][0] = "棉手套";
            this.itemLabels[2][1] = "力量 +2";
            this.itemLabels[3][0] = "丝手套";
            this.itemLabels[3][1] = "力量 +5";
            this.itemLabels[4][0] = "皮手套";
            this.itemLabels[4][1] = "力量 +8";
            this.itemLabels[5][0] = "钢铁手套";
            this.itemLabels[5][1] = "力量 +10";
            this.itemLabels[6][0] = "防弹手套";
            this.itemLabels[6][1] = "力量 +12";
            this.itemLabels[7][0] = "运动鞋";
            this.itemLabels[7][1] = "敏捷 +2";
            this.itemLabels[8][0] = "橡皮短靴";
            this.itemLabels[8][1] = "敏捷 +5";
            this.itemLabels[9][0] = "皮短靴";
            this.itemLabels[9][1] = "敏捷 +8";
            this.itemLabels[10][0] = "钢铁短靴";
            this.itemLabels[10][1] = "敏捷 +10";
            this.itemLabels[11][0] = "防弹短靴";
            this.itemLabels[11][1] = "敏捷 +12";
            this.itemLabels[12][0] = "棉背心";
            this.itemLabels[12][1] = "防御 +2";
            this.itemLabels[13][0] = "橡皮背心";
            this.itemLabels[13][1] = "防御 +5";
            this.itemLabels[14][0] = "皮背心";
            this.itemLabels[14][1] = "防御 +8";
            this.itemLabels[15][0] = "钢铁背心";
            this.itemLabels[15][1] = "防御 +10";
            this.itemLabels[16][0] = "防弹背心";
            this.itemLabels[16][1] = "防御 +12";
            this.itemLabels[17][0] = "铜徽章";
            this.itemLabels[17][1] = "转5%气";
            this.itemLabels[18][0] = "银徽章";
            this.itemLabels[18][1] = "转10%气";
            this.itemLabels[19][0] = "黄金徽章";
            this.itemLabels[19][1] = "转15%气";
            this.itemLabels[20][0] = "金头环徽章";
            this.itemLabels[20][1] = "转20%气";
            this.itemLabels[21][0] = "白金徽章";
            this.itemLabels[21][1] = "转25%气";
            this.itemLabels[22][0] = "铜戒指";
            this.itemLabels[22][1] = "吸5%血";
            this.itemLabels[23][0] = "银戒指";
            this.itemLabels[23][1] = "吸10%血";
            this.itemLabels[24][0] = "黄金戒指";
            this.itemLabels[24][1] = "吸15%血";
            this.itemLabels[25][0] = "金头环戒指";
            this.itemLabels[25][1] = "吸20%血";
            this.itemLabels[26][0] = "白金戒指";
            this.itemLabels[26][1] = "吸25%血";
            this.itemLabels[27][0] = "铜腰带";
            this.itemLabels[27][1] = "转5%气";
            this.itemLabels[28][0] = "银腰带";
            this.itemLabels[28][1] = "转10%气";
            this.itemLabels[29][0] = "黄金腰带";
            this.itemLabels[29][1] = "转15%气";
            this.itemLabels[30][0] = "金头环腰带";
            this.itemLabels[30][1] = "转20%气";
            this.itemLabels[31][0] = "白金腰带";
            this.itemLabels[31][1] = "转25%气";
            this.itemLabels[32][0] = "权利手套";
            this.itemLabels[32][1] = "力量 +15";
            this.itemLabels[33][0] = "带翅膀的鞋";
            this.itemLabels[33][1] = "敏捷 +15";
            this.itemLabels[34][0] = "无敌背心";
            this.itemLabels[34][1] = "防御 +15";
            this.itemLabels[35][0] = "传说的徽章";
            this.itemLabels[35][1] = "转30%气";
            this.itemLabels[36][0] = "传说戒指";
            this.itemLabels[36][1] = "吸30%血";
            this.itemLabels[37][0] = "传说腰带";
            this.itemLabels[37][1] = "吸30%气";
            this.map = new byte[9801];

            // All 20 sprite slots exist from the start; addUnit and the scroll code only overwrite
            // their fields.
            for(int i = 0; i < 20; ++i) {
                this.sprites[i] = new Sprite();
            }

            DataLoader loader = new DataLoader();

            try {
                // A failed read prints the trace and leaves the arrays as they were.
                loader.loadData(this.tileIds, "/map.da");
                loader.loadData(this.mapPrevious, "/object.da");
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            try {
                InputStream layer = this.getClass().getResourceAsStream("/layer.naz");
                // The cell code file is read as raw bytes into the 9801 cells.
                layer.read(this.map, 0, 9801);
                layer.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // place 25 cells of type 70 in each of 9 map bands, marking their empty neighbours with 76
            for(int block = 0; block < 9; ++block) {
                int placed = 0;

                do {
                    // Band b covers cells 100 + 1088b to 889 + 1088b; for b = 8 that is 8804 to
                    // 9593. Neighbours up to 100 cells away therefore stay inside the 9801 cells.
                    int cellIndex = this.randomInt(790) + 100 + block * 1088;
                    // Only empty cells (code 0) take a unit, and cells drawn again are simply
                    // retried. Each band must hold at least 25 empty cells, because the loop runs
                    // until 25 have been placed.
                    if(this.map[cellIndex] == 0) {
                        // The eight neighbours that are empty are set to 76. Code 70 units have
                        // kind 76, so these cells form the patch the unit can walk on.
                        if(this.map[cellIndex - 100] == 0) {
                            this.map[cellIndex - 100] = 76;
                        }

                        if(this.map[cellIndex - 99] == 0) {
                            this.map[cellIndex - 99] = 76;
                        }

                        if(this.map[cellIndex - 98] == 0) {
                            this.map[cellIndex - 98] = 76;
                        }

                        if(this.map[cellIndex + 100] == 0) {
                            this.map[cellIndex + 100] = 76;
                        }

                        if(this.map[cellIndex + 99] == 0) {
                            this.map[cellIndex + 99] = 76;
                        }

                        if(this.map[cellIndex + 98] == 0) {
                            this.map[cellIndex + 98] = 76;
                        }

                        if(this.map[cellIndex + 1] == 0) {
                            this.map[cellIndex + 1] = 76;
                        }

                        if(this.map[cellIndex - 1] == 0) {
                            this.map[cellIndex - 1] = 76;
                        }

                        this.map[cellIndex] = 70;
                        ++placed;
                    }


                    
                } while(placed != 25);
            }


                
            
                // The story starts at the first door: door 12 plus 40.
                this.storyProgress = 52;


            
            
            
            
            this.menuSlideStep =4;
            this.animFrame = 0;
            this.prevSelected = 0;
            this.mainMenuIndex = 0;
            heroId = 0;
            
                 this.screenState = 0;
                 // Normal damage mode; 99 and 100 are the boosted and free-skill modes.
                 this.gameMode=1;
                 
                 
             this.soundOn = this.loadSoundSetting();

            
            // The menu state was just set to 0, so the menu images are loaded here.
            if(this.screenState == 0) {
                this.loadMenuImages();
            }
            
            this.initialized=true;

            
    }


     
 /**
  * Clears and reloads all twelve menu images. Slot 5 is the full-screen backdrop, slots 7 and 8
  * the menu labels and icons, slot 9 the title strip also used by help, settings and about, and
  * slots 10 and 11 the character select panel and portraits.
  */
 void loadMenuImages() {
     


     if(this.bgImages != null) {

         for(int i = 0; i < 12; ++i) {
             this.bgImages[i] = null;
         }
     }

     this.bgImages[0] = this.loadImage(65,true);
     this.bgImages[1] = this.loadImage(66,true);
     this.bgImages[2] = this.loadImage(67,true);
     this.bgImages[3] = this.loadImage(68,true);
     this.bgImages[4] = this.loadImage(44,true);
     this.bgImages[5] = this.loadImage(45,true);
     this.bgImages[6] = this.loadImage(14,true);
     this.bgImages[7] = this.loadImage(46,true);
     this.bgImages[8] = this.loadImage( 47,true);
     this.bgImages[10] = this.loadImage( 48,true);
     this.bgImages[9] = this.loadImage( 57,true);
     this.bgImages[11] = this.loadImage( 49,true);


 }

    /**
     * Plays the opening animation by frame number, one frame per 100 ms through SoundThread case
     * 1. Frame 0 clears the screen, starts the music and drops the intro thread and splash images.
     * Frames 1 to 26 show three pictures for nine frames each. Frames 27 to 32 fall into the slide
     * branch with a negative step, which clears the screen and places the band outside its right
     * edge. Frames 33 to 51 reveal a vertical band in four 5-frame parts, and 52 to 66 add
     * nothing.
     */
    public void drawIntro() {
        // 按帧序号分段绘制开场动画
    	if (animFrame == 0) {
            this.fillClip(-28, -24, 176, 208, 0);
    		this.playSound(1);
            if (this.sequenceThread != null) {
            	this.sequenceThread = null;
            	this.splashImage = null;
            	this.secondSplashImage = null;
            }
    	} else if (this.animFrame < 9) {
            this.fillClip(-28, -24, 176, 208, 0);
            this.drawClipped(32, 43, 55, 60, this.bgImages[1], 0, 0);
        } else if (this.animFrame < 18) {
            this.fillClip(-28, -24, 176, 208, 0);
            this.drawClipped(38, 43, 44, 60, this.bgImages[0], 0, 0);
        } else if (this.animFrame < 27) {
            this.fillClip(-28, -24, 176, 208, 0);
            this.drawClipped(32, 43, 56, 60, this.bgImages[2], 0, 0);
        } else if( this.animFrame > 32 && this.animFrame < 67) {	
	    	if( this.animFrame < 37 ) {
	    		this.drawClipped(50, 20, 28, 30, this.bgImages[4], 0 , 0) ;
	    	} else if ( this.animFrame < 42 ) {
	    		this.drawClipped(50, 50, 28, 30, this.bgImages[4], 0 , 30) ;
	    	} else if ( this.animFrame < 47 ) {
	    		this.drawClipped(50, 80, 28, 28, this.bgImages[4], 0 , 60) ;
	    	} else if ( this.animFrame < 52 ) {
	    		this.drawClipped(50, 108, 28, 28, this.bgImages[4], 0 , 88) ;
	    	} else if ( this.animFrame < 57 || this.animFrame >= 62  ) {	
	    	}
        } else if ( this.animFrame < 76 ) {
	        // Frames 67 to 75 slide the band 7 pixels left and 3 up per frame; at frame 70 it is
	        // at (29, 11).
	        this.fillClip(-28, -24, 176, 208, 0);
	      
			this.fillClip( 50 - (this.animFrame-67) * 7, 20 - (this.animFrame-67) * 3, 30, 162, 0);
		    this.drawClipped( 50 - (this.animFrame-67) * 7, 20 - (this.animFrame-67) * 3, 28, 162, this.bgImages[4], 0, 0);
		} else if ( this.animFrame < 81 )  {
			// Frames 76 to 80 show the menu backdrop with the band at its resting place. Frames 81
			// to 85 draw nothing new.
			this.fillClip(-28, -24, 176, 208, 0);
			this.drawClipped(-28, -24, 176, 208, this.bgImages[5], 0, 0);
			this.drawClipped(-4, -1, 28, 162, this.bgImages[4], 0, 0);
		} else if ( this.animFrame == 86 )  {
            // Frame 86 ends the intro: the counter goes back to 0 for the menu, and SoundThread
            // case 2 asks for screen 15.
            this.animFrame = 0;
            this.scheduleTimer(100, 2);
            return;
        }
        this.animFrame++;

        this.reset();
        this.scheduleTimer(100, 1);
    }

    /**
     * Main menu, redrawn every 100 ms. The first frame frees game images, stops the music and
     * loads the menu images if needed. Each frame draws the backdrop, six icons with the selected
     * one lit, the label of the selection and an animated hero. The label slides over five frames
     * when the selection changes.
     */
    public void drawMenu() {
        if (animFrame == 0) {
            freeImages();
            stopSound();

            if (bgImages[1] == null) {
                loadMenuImages();
            }

            screenState = 1;
            frameCount = 0;
            menuPage = 0;
        }

        fillClip(-28, -24, 176, 208, 0);
        drawClipped(-28, -24, 176, 208, bgImages[5], 0, 0);

        for (byte i = 0; i < 6; i++) {
            // Icon row 0 of bgImages[8] is the lit version, row 1 the dim one.
            byte idx = mainMenuIndex == i ? (byte) 0 : 1;
            drawClipped(slots[i][0], slots[i][1], 18, 25, bgImages[8],
                    i * 18, idx * 25);
        }

        drawClipped(60, 135, 87, 24, bgImages[7], 0, mainMenuIndex * 24);

        // The hero is drawn on all but one frame in 32, so it blinks briefly once per cycle.
        if (animFrame % 32 != 0) {
            drawClipped(63, -14, 76, 80, bgImages[5], 91, 10);
            drawClipped(
                    92 + heroOffsetX[1][frameIndex[animFrame % 32]][0],
                    11,
                    heroFrames[1][frameIndex[animFrame % 32]][2],
                    37,
                    bgImages[6],
                    heroFrames[1][frameIndex[animFrame % 32]][0], 0);
        }

        // A selection change first plays sound 5 at step 0, then draws the old and new labels side
        // by side. Their widths come from widthTable[menuSlideStep], and at step 4 the new label
        // counts as settled.
        if (mainMenuIndex != prevSelected) {
            if (menuSlideStep == 0) {
                for (byte i = 0; i < 6; i++) {
                    byte idx = mainMenuIndex == i ? (byte) 0 : 1;
                    drawClipped(slots[i][0], slots[i][1], 18, 25, bgImages[8],
                            i * 18, idx * 25);
                }
                playSound(5);
            }

            if (menuSlideDir == 0) {
                drawClipped(60, 135, 87 - widthTable[menuSlideStep], 24, bgImages[7],
                        widthTable[menuSlideStep], prevSelected * 24);
                drawClipped(147 - widthTable[menuSlideStep], 135, widthTable[menuSlideStep],
                        24, bgImages[7], 0, mainMenuIndex * 24);
            } else {
                drawClipped(60 + widthTable[menuSlideStep], 135,
                        87 - widthTable[menuSlideStep], 24, bgImages[7], 0,
                        prevSelected * 24);
                drawClipped(60, 135, widthTable[menuSlideStep], 24, bgImages[7],
                        87 - widthTable[menuSlideStep], mainMenuIndex * 24);
            }

            if (menuSlideStep == 4) {
                prevSelected = mainMenuIndex;
            } else {
                menuSlideStep++;
            }
        } else {
            menuSlideStep = 4;
        }

        animFrame++;
        // The counter wraps from 129 to 1 and never returns to 0, so the first-frame setup is not
        // repeated.
        if (animFrame >= 129 || animFrame < 0) {
            animFrame = 1;
        }
        scheduleTimer(100, 2);
    }

    /**
     * Settings screen: a title and the sound label, with the on or off word taken from a different
     * source column of bgImages[9].
     */
    public void drawSettings() {
        clearScreen(bgImages[5], 150, colorBlack, 0);
        animFrame = 1;
        onEvent(0, 0);

        drawClipped(28, 48, 64, 14, bgImages[9], 0, 0);
        drawClipped(31, 71, 37, 10, bgImages[9], 344, 0);
        if (soundOn) {
            drawClipped(70, 71, 16, 10, bgImages[9], 381, 0);
        } else {
            drawClipped(70, 71, 21, 10, bgImages[9], 397, 0);
        }
    }

    /**
     * Help pages 1 to 15, chosen by animFrame. From the menu (state 38) it uses the loaded title
     * strip. Elsewhere it loads image 57, the same file as bgImages[9], because the menu images
     * may have been freed.
     */
    public void drawHelp() {
        Image helpImage = null;
        String[] helpText = new String[7];
        fillClip(-28, -24, 176, 208, 0);

        if (screenState == 38) {
            clearScreen(bgImages[5], 150, colorBlack, 0);
            setColor(0, 0xffffff);
            if (animFrame == 0) {
                animFrame = 1;
            }
            onEvent(0, 0);
            drawClipped(28, 13, 64, 14, bgImages[9], 128, 0);
        } else {
            fillClip(-28, -24, 176, 208, 0);
            setColor(0, 0xffffff);
            helpImage = loadImage(0x39, true);
            onEvent(0, 0);
            drawClipped(28, 13, 64, 14, helpImage, 128, 0);
        }

        // ===== Help Text Draw ==========
        switch (animFrame) {
        case 1:
            helpText[0] = "\u89d2\u8272\u6210\u957f\u8bf4\u660e";
            helpText[1] = "";
            helpText[2] = "\u4e3b\u89d2\u901a\u8fc7\u4e0e";
            helpText[3] = "\u6df7\u6df7\u7684\u5bf9\u51b3,";
            helpText[4] = "\u83b7\u5f97\u7ecf\u9a8c\u503c.";
            helpText[5] = "\u7ecf\u9a8c\u503c\u7d2f\u79ef\u5230\u4e00\u5b9a";
            helpText[6] = "\u7a0b\u5ea6\u7ea7\u522b\u4f1a\u63d0\u9ad8.";
            break;
        case 2:
            helpText[0] = "\u4f46\u662f\u4e0e\u5176\u4ed6RPG";
            helpText[1] = "\u6e38\u620f\u4e0d\u540c,";
            helpText[2] = "\u5373\u4f7f\u7ea7\u522b\u4e0a\u5347,";
            helpText[3] = "\u80fd\u529b\u503c\u4e5f\u4e0d\u4f1a\u4e0a\u5347.";
            helpText[4] = "\u4f46\u4f1a\u83b7\u5f97";
            helpText[5] = "\u7ea7\u522b\u70b9\u6570\u548c";
            helpText[6] = "\u6280\u80fd\u70b9\u6570. ";
            break;
        case 3:
            helpText[0] = "\u628a\u7ea7\u522b\u70b9\u6570\u548c";
            helpText[1] = "\u6280\u80fd\u70b9\u6570\u9002\u5f53\u7684";
            helpText[2] = "\u8f6c\u6362\u6210\u89d2\u8272";
            helpText[3] = "\u80fd\u529b\u503c,\u8fdb\u800c\u5f3a\u5316";
            helpText[4] = "\u81ea\u5df1\u7684\u89d2\u8272.";
            helpText[5] = "";
            helpText[6] = "";
            break;
        case 4:
            helpText[0] = "\u7ea7\u522b\u70b9\u6570\u8bf4\u660e";
            helpText[1] = "";
            helpText[2] = "\u7ea7\u522b\u70b9\u6570\u5728\u72b6\u6001";
            helpText[3] = "\u680f\u4e2d\u7528LP\u8868\u793a.";
            helpText[4] = "\u79fb\u52a8\u5149\u6807\u53cc\u51fb";
            helpText[5] = "\u751f\u547d,\u6c14\u529b,\u529b\u91cf,\u9632\u5fa1";
            helpText[6] = ",\u654f\u6377\u65f6,\u7ea7\u522b\u70b9\u6570";
            break;
        case 5:
            helpText[0] = "\u8f6c\u6362\u6210\u76f8\u5e94 ";
            helpText[1] = "\u7684\u80fd\u529b\u503c.";
            helpText[2] = "\u4e0d\u80fd\u53d6\u6d88,";
            helpText[3] = "\u56e0\u6b64\u8981\u614e\u91cd";
            helpText[4] = "\u9009\u62e9\u8f6c\u6362.";
            helpText[5] = "";
            helpText[6] = "";
            break;
        case 6:
            helpText[0] = "\u6280\u80fd\u70b9\u6570\u8bf4\u660e";
            helpText[1] = "";
            helpText[2] = "\u6280\u80fd\u503c\u5728\u6280\u80fd\u4ed3";
            helpText[3] = "\u7528SP\u8868\u793a.";
            helpText[4] = "\u79fb\u52a8\u5149\u6807\uff0c";
            helpText[5] = "\u5355\u51fb\u6280\u80fd\u65f6\uff0c";
            helpText[6] = "\u6280\u80fd\u70b9\u8f6c\u6362\u6210";
            break;
        case 7:
            helpText[0] = "\u6280\u80fd\u80fd\u529b\u503c.";
            helpText[1] = "\u4e0d\u80fd\u53d6\u6d88\uff0c";
            helpText[2] = "\u56e0\u6b64\u8981\u614e\u91cd";
            helpText[3] = "\u9009\u62e9\u5e76\u8f6c\u6362.";
            helpText[4] = "";
            helpText[5] = "";
            helpText[6] = "";
            break;
        case 8:
            helpText[0] = "#\u952e\uff1a\u89d2\u8272\u6280\u80fd";
            helpText[1] = "";
            helpText[2] = "\u6bcf\u4e2a\u89d2\u8272\u7ea7\u522b";
            helpText[3] = "\u8fbe\u5230\u4e00\u5b9a\u7a0b\u5ea6,";
            helpText[4] = "\u5c31\u53ef\u4ee5\u4f7f\u7528";
            helpText[5] = "\u65b0\u7684\u653b\u51fb\u6280\u672f";
            helpText[6] = "\u6280\u80fd\u80fd\u529b\u503c";
            break;
        case 9:
            helpText[0] = "\u8d8a\u9ad8\uff0c";
            helpText[1] = "\u6280\u80fd\u8d8a\u5f3a.";
            helpText[2] = "\u5728\u6218\u6597\u4e2d\uff0c";
            helpText[3] = "\u6309\u76f8\u5e94\u7684";
            helpText[4] = "\u6570\u5b57\u952e\uff0c";
            helpText[5] = "\u4f7f\u7528\u6280\u80fd.";
            helpText[6] = "\u6280\u80fd\u952e:";
            break;
        case 10:
            helpText[0] = "\u6218\u6597\u8bf4\u660e";
            helpText[1] = "";
            helpText[2] = "\u666e\u901a\u653b\u51fb:5\u952e";
            helpText[3] = "\u6280\u80fd\u653b\u51fb:1\u952e";
            helpText[4] = "\u5207\u6362\u6280\u80fd:7\u952e";
            helpText[5] = "\u4f7f\u7528\u8840\u74f6:*\u952e";
            helpText[6] = "\u4f7f\u7528\u9b54\u74f6:#\u952e";
            break;
        case 11:
            helpText[0] = "\u4e3b\u7ebf\u4efb\u52a1\u8bf4\u660e";
            helpText[1] = "";
            helpText[2] = "\u5c0f\u5730\u56fe\u4e0a\u7684\u7ea2\u70b9\u4ee3\u8868";
            helpText[3] = "\u5267\u60c5boss\u6240\u5728\u5904\u7684\u5b66";
            helpText[4] = "\u6821\u6309\u7167\u5b57\u6bcd\u6392\u5217\u987a\u5e8f";
            helpText[5] = "\u4f9d\u6b21\u6311\u6218\u6700\u7ec8\u518d\u6b21\u6311";
            helpText[6] = "\u6218A\u5904\u5373\u53ef\u5b8c\u6210\u4efb\u52a1";
            break;
        case 12:
            helpText[0] = "\u4e2d\u7acbNPC\u8bf4\u660e";
            helpText[1] = "";
            helpText[2] = "\u5c0f\u5b69,\u8001\u5976\u5976: \u76f8";
            helpText[3] = "\u649e\u65f6\u4f1a\u663e\u793a";
            helpText[4] = "\u6e38\u620f\u4e2d\u5fc5\u8981";
            helpText[5] = "\u7684\u6307\u793a\u4fe1\u606f";
            helpText[6] = "\u5973\u5b69:\u76f8\u649e\u65f6";
            break;
        case 13:
            helpText[0] = "\u4f1a\u53d1\u751f";
            helpText[1] = "\u4e00\u4e9b\u60c5\u51b5.";
            helpText[2] = "\u6df7\u6df7:\u76f8\u649e\u65f6";
            helpText[3] = "\u53d1\u751f\u6218\u6597.";
            helpText[4] = "";
            helpText[5] = "";
            helpText[6] = "";
            break;
        case 14:
            helpText[0] = "\u5efa\u7b51\u7269\u8bf4\u660e";
            helpText[1] = "store(\u5546\u5e97): \u4e70\u5356";
            helpText[2] = "\u9053\u5177\u548c\u88c5\u5907.";
            helpText[3] = "\u5723\u5802:\u4fdd\u5b58\u6e38\u620f.";
            helpText[4] = "\u5b66\u6821: \u6709\u6545\u4e8b\u60c5\u8282";
            helpText[5] = "\u91cc\u7684boss";
            helpText[6] = "";
            break;
        case 15:
            helpText[0] = "\u64cd\u4f5c\u8bf4\u660e";
            helpText[1] = "";
            helpText[2] = "\u4eba\u7269\u79fb\u52a8:\u4e0a\u4e0b\u5de6\u53f3(2846)";
            helpText[3] = "\u57fa\u672c\u653b\u51fb: 5\u952e";
            helpText[4] = "\u4eba\u7269\u72b6\u6001: *\u952e";
            helpText[5] = "\u4eba\u7269\u6280\u80fd: #\u952e";
            helpText[6] = "\u6e38\u620f\u83dc\u5355: \u5de6\u8f6f\u952e";
            break;
        default:
            break;
        }

        // Up to seven lines, centred 14 pixels apart from y 33; empty strings are drawn as
        // nothing.
        for (int i = 0; i < 7; i++) {
            if (helpText[i] != null) {
                drawText(helpText[i], 0, 33 + i * 14, 17);
            }
        }


        if (screenState == 38) {
            // A right arrow shows while pages follow (page below 15) and a left arrow after page
            // 1.
            if (animFrame < 15) {
                drawClipped(98, 141, 12, 9, bgImages[9], 332, 5);
            }
            if (animFrame > 1) {
                drawClipped(12, 141, 12, 9, bgImages[9], 320, 5);
            }
        } else {
            if (animFrame < 15) {
                drawClipped(98, 141, 12, 9, helpImage, 332, 5);
            }
            if (animFrame > 1) {
                drawClipped(12, 141, 12, 9, helpImage, 320, 5);
            }
            helpImage = null;
        }

        reset();
    }

    /**
     * About screen in state 39: a title from the strip and four centred text lines in a small
     * proportional font (face 64, style 0, size 8).
     */
    public void drawAbout() {
        screenState = 39;
        clearScreen(bgImages[5], 150, colorBlack, 0);
        animFrame = 1;
        fillClip(-28, -24, 176, 208, 0);
        setColor(0, 0xffffff);
        onEvent(0, 0);
        drawClipped(28, 33, 64, 14, bgImages[9], 64, 0);
        graphics.setFont(Font.getFont(64, 0, 8));
        drawText("\u793a\u4f8b\u6e38\u620f\u5de5\u4f5c\u5ba4", 0, 51, 17);
        drawText("\u5ba2\u670d\u90ae\u7bb1\uff1asupport@studio.example", 0, 65, 17);
        drawText("\u5ba2\u670d\u7535\u8bdd\uff1a000-0000000", 0, 79, 17);
        drawText("\u516c\u53f8\u7f51\u5740\uff1awww.studio.example", 0, 93, 17);
        reset();
    }

    /**
     * Starts a new character. It replaces the player record, puts the view at (40, 35) for a new
     * game (state 3), spawns the units of the visible window and sets the starting stats, points
     * and quest state. The inventory becomes 13 empty slots marked 100.
     */
    void resetPlayer()
    {
    	int tmpA = 0;
    	int tmpB = 0;
    	int tmpC = 0;
        if(player != null)
        {
            collectGarbage(player);
            player = null;
        }
        player = new Board();

               if(screenState == 3)
          {
              player.viewOrigin[0] = 40;
              player.viewOrigin[1] = 35;
          }

        // 扫描光标附近 14x15 的地图格，为特定地块生成单位
        unitCount = 0;
        for(int y = 0; y < 15; y++)
        {
            for(int x = 0; x < 14; x++)
            {
                // With origin (40, 35), the window covers map columns 40 to 53 and rows 35 to 49.
                // Units get view cells from -3 to 10 across and -4 to 10 down.
                tmpA = (player.viewOrigin[0] + x) + (player.viewOrigin[1] + y) * MAP_COLS;
                if(tmpA >= 0 && tmpA < 9801)
                    if(map[tmpA] == 70){
                        addUnit(tmpA, 70, 76, x - 3, y - 4);
                    }else if (map[tmpA]>=52 && map[tmpA]<=63) {
                        addUnit(tmpA, map[tmpA], 77, x - 3, y - 4);
                    }else if (map[tmpA]==71) {
                    	addUnit(tmpA, 71, 77, x - 3, y - 4);
                    }else if(map[tmpA]==72){
                        addUnit(tmpA, 72, 78, x - 3, y - 4);
                    }else if (map[tmpA]==73) {
                        addUnit(tmpA, 73, 79, x - 3, y - 4);
                    }

            }

        }

        // The player starts at view tile (4, 4), facing right and standing ready.
        player.tileOffset[0] = 4;
        player.tileOffset[1] = 4;
        player.facing = 0;
        player.moveStep = 0;
        player.moveIndex = 0;
        player.inputLocked = false;
        player.inputReady = 1;
        player.level = 1;
        player.strength = 3;
        player.defense = 3;
        player.agility = 3;
        player.hp = 150;
        player.maxHp = 150;
        player.mp = 75;
        player.maxMp = 75;
        encounterType = 0;
        unitAnimFrame = 0;
        triggerLock = false;
        // 100 means quest kills are not counted.
        questKillCount = 100;
        shopKey = 0;
        skillPoints = 0;
        statPoints = 0;
        hpPotions = 0;
        mpPotions = 0;
        gold = 0;
        saveMenuTitle = 1;
        // Story, quests and bands start from the beginning: first door, no quest, quest 3 next.
        storyProgress = 52;
        questState = 0;
        questId = 3;
        bandQuestCount = 0;
        // A fresh image array drops every image held by the previous session.
        images = new Image[27];
        player.items = new byte[13];
        for(int x = 0; x < 13; x++)
            player.items[x] = 100;

        player.itemCount = 0;
        player.exp = 0;
        for(int i = 0; i < 7; i++)
            player.skillLevels[i] = 0;

        skillPoints = 20;
        player.selectedSkill = 0;
        player.skillCount = 0;
        player.skillList = new byte[6];
    }

    // 同一地图格只登记一次
    void addUnit(int tileIndex, int mode, int kind, int cellX, int cellY)
    {
        for (int i = 0; i < unitCount; i++) {
            if (sprites[i].mapIndex == tileIndex) {
                return;
            }
        }
        sprites[unitCount].mapIndex = tileIndex;
        sprites[unitCount].unitCode = (byte) mode;
        sprites[unitCount].kind = (byte) kind;
        sprites[unitCount].cell[0] = cellX;
        sprites[unitCount].cell[1] = cellY;
        sprites[unitCount].state = (byte) randomInt(2);
        sprites[unitCount].facing = 1;
        sprites[unitCount].offset[0] = 0;
        sprites[unitCount].offset[1] = 0;
        sprites[unitCount].scrollPixels[0] = 0;
        sprites[unitCount].scrollPixels[1] = 0;
        unitCount++;
    }

	/**
	 * Save and load menu. The first frame loads image 62 and puts the cursor on slot 0. Each frame
	 * draws the three slots with the hero and level read from the first two bytes of records 0 to
	 * 2. Empty slots show a short text, and state 34 adds a confirm box over the slots.
	 */
	public void drawSaveMenu() {
		if (this.animFrame == 0) {
			if (this.images[14] != null) {
				this.images[14] = null;
			}
			this.images[14] = loadImage(62, true);
			this.animFrame = 2;
			this.menuCursor = 0;
			setColor(0, 0);
		}

		fillClip(-28, -24, 176, 208, 0);

		drawClipped(1, 19, 118, 100, this.images[14], 0, 0);
		drawClipped(1, 119, 118, 12, this.images[14], 0, 144);

		// The slot highlight sits 22 pixels lower per slot, starting at y 53.
		drawClipped(4, 53 + (this.menuCursor * 22), 42, 16, this.images[14], 0,
				116);

		drawClipped(4, 19, 48, 16, this.images[14], this.saveMenuTitle * 48, 100);

		if (this.animFrame == 1) {
			this.animFrame = 2;
			setColor(0, 16777215);
			drawClipped(1, 50, 118, 69, this.images[14], 0, 31);
		}

		// Each save slot holds the level and the chosen hero
		try {
			StorageThread decoder = new StorageThread();
			decoder.select(0);
			byte[] data = decoder.read();
			decoder.close();
			if (data != null) {
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				// Only level and heroId are read, the first two values saveGame writes. Level 23
				// shows 2 at x 80 and 3 at x 88.
				byte lv = dis.readByte();
				byte ch = dis.readByte();
				drawClipped(62, 58, 14, 8, this.images[14], 96, 100);
				drawClipped(88, 58, 7, 8, this.images[14], 42 + (lv % 10) * 7,
						123);
				drawClipped(80, 58, 7, 8, this.images[14], 42 + (lv / 10) * 7,
						123);
				// Hero portrait: 30-pixel column heroId * 30 of the menu image.
				drawClipped(9, 56, 30, 12, this.images[14], 30 * ch, 132);
			} else if (this.screenState != 34) {
				drawText("无记录", 54, 56, 20);
			}
		} catch (Exception ignored) {}
		try {
			StorageThread decoder = new StorageThread();
			decoder.select(1);
			byte[] data = decoder.read();
			decoder.close();
			if (data != null) {
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				byte lv = dis.readByte();
				byte ch = dis.readByte();
				drawClipped(62, 80, 14, 8, this.images[14], 96, 100);
				drawClipped(88, 80, 7, 8, this.images[14], 42 + (lv % 10) * 7,
						123);
				drawClipped(80, 80, 7, 8, this.images[14], 42 + (lv / 10) * 7,
						123);
				drawClipped(9, 78, 30, 12, this.images[14], 30 * ch, 132);
			} else if (this.screenState != 34) {
				drawText("无记录", 54, 78, 20);
			}
		} catch (Exception ignored) {}
		try {
			StorageThread decoder = new StorageThread();
			decoder.select(2);
			byte[] data = decoder.read();
			decoder.close();
			if (data != null) {
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				byte lv = dis.readByte();
				byte ch = dis.readByte();
				drawClipped(62, 102, 14, 8, this.images[14], 96, 100);
				drawClipped(88, 102, 7, 8, this.images[14], 42 + (lv % 10) * 7,
						123);
				drawClipped(80, 102, 7, 8, this.images[14], 42 + (lv / 10) * 7,
						123);
				drawClipped(9, 100, 30, 12, this.images[14], 30 * ch, 132);
			} else if (this.screenState != 34) {
				drawText("无记录", 54, 100, 20);
			}
		} catch (Exception ignored) {}
		// Confirm box: black fill, gold frame, a question and two buttons from image 25.
		if (this.screenState == 34) {
			onEvent(50, 0);
			fillClip(1, 50, 118, 69, 0);
			onEvent(0, 0);
			fillClip(1, 50, 118, 1, packRgb(255, 206, 0));
			fillClip(1, 118, 118, 1, packRgb(255, 206, 0));
			fillClip(1, 50, 1, 69, packRgb(255, 206, 0));
			fillClip(118, 50, 1, 69, packRgb(255, 206, 0));
			drawText("要保存吗?", 0, 65, 17);

			Image img = loadImage(25, true);
			drawClipped(21, 86, 32, 10, img, 0, 0);
			drawClipped(67, 86, 32, 10, img, 0, 10);

		}
		reset();
	}

	/**
	 * Character select. The first frame sets the text colour (white in state 58) and makes the
	 * bottom bar image current. Each frame draws the panel and the chosen hero's two-frame
	 * portrait 36 pixels apart per hero. In state 2 it adds the hero's description and redraws
	 * every 100 ms through SoundThread case 3.
	 */
	public void drawCharacterSelect() {
		if (this.animFrame == 0) {
			if (this.screenState == 58)
				setColor(0, 16777215);
			else {
				setColor(0, 0);
			}
			if (this.images[16] == null) {
				this.images[16] = loadImage(64, true);
				this.images[26] = loadImage(164, true);
			}

			swapImages(this.images, 16);
		}

		fillClip(-28, -24, 176, 208, 5399421);

		drawClipped(1, 124, 118, 12, this.images[16], 0, 0);

		drawClipped(1, 17, 118, 106, this.bgImages[10], 0, 0);

		drawClipped(25 + (this.heroId * 36), 36, 34, 32,
				this.bgImages[11], 34 * (this.animFrame % 2), 0);
		if (this.screenState == 2) {
			if (this.heroId == 0) {
				drawText("韩尔", 0, 75, 17);
				drawText("年龄:18 性别:男", 0, 92, 17);
				drawText("武术: 欣折拳", 0, 106, 17);
			} else {
				drawText("施纳", 0, 75, 17);
				drawText("年龄:17 性别:女", 0, 92, 17);
				drawText("武术:虎燕腿", 0, 106, 17);
			}
			scheduleTimer(100, 3);
		}

		this.animFrame += 1;
		// Wrap back to 1 before the byte overflows, so 0 keeps meaning "not initialised"
		if (this.animFrame < 1) {
			this.animFrame = 1;
		}
		reset();
	}

	/**
	 * Sets up a fight for stageId. It stops all timers and frees town images, then sets enemy
	 * counts, boss slot and reward. It fills the spawn queue, places the player, loads backdrop
	 * and sprites, spawns the first enemies and hands screen 10 to the canvas, where drawDialogue
	 * shows the opening talk.
	 */
	void initStage() {
		int sameCount = 0;

		// Stops all three timer threads, so no town redraw arrives during setup.
		cancelTimer(0);

		for (int i = 0; i < 12; i++) {
			// Menu image 9 is kept because help and settings draw from it.
			if ((this.bgImages[i] != null) && (i != 9)) {
				this.bgImages[i] = null;
			}
		}
		this.canvas.changeScreen(14);

		for (int i = 0; i < 27; i++) {
			if (this.images[i] != null) {
				this.images[i] = null;
			}
		}
		for (int i = 0; i < this.enemies.length; i++) {
			this.enemies[i] = new Enemy();
		}
		// The street fight of quests 8 and 13 is marked 47, so the quest enemy's images load
		// below; the stage goes back to 8 afterwards.
		if ((this.stageId == 8) && (this.questState == 1)
				&& ((this.questId == 8) || (this.questId == 13))) {
			this.stageId = 47;
		}
		switch (this.stageId) {
		case 8:
			if (this.player.level < 15)
				this.battleEnemyCount = 3;
			else if (this.player.level < 28)
				this.battleEnemyCount = 4;
			else if (this.player.level < 40)
				this.battleEnemyCount = 5;
			else {
				this.battleEnemyCount = 5;
			}
			// A street fight has 3 + level / 10 enemies in total and no boss (bossIndex 100).
			this.enemiesLeft = ((byte) (3 + this.player.level / 10));
			this.bossIndex = 100;
			if (this.player.level > 10) {
				this.waveMode = 0;
				break;
			}
			this.waveMode = 0;
			break;
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 47:
			if (this.player.level < 15)
				this.battleEnemyCount = 3;
			else if (this.player.level < 28)
				this.battleEnemyCount = 4;
			else if (this.player.level < 40)
				this.battleEnemyCount = 5;
			else {
				this.battleEnemyCount = 5;
			}
			// Story stages have 8 + level / 10 enemies. The boss slot starts at battleEnemyCount +
			// 1, which is also the queue position of the boss.
			this.enemiesLeft = ((byte) (8 + this.player.level / 10));
			this.waveMode = 0;
			this.bossIndex = ((byte) (this.battleEnemyCount + 1));
			break;
		case 10:
			this.battleEnemyCount = 1;
			this.bossIndex = 0;
			this.enemiesLeft = 1;
			break;
		default:
			break;
		}

		if (this.waveMode == 1) {
			this.waveEnemiesLeft = this.battleEnemyCount;
		}
		// Reward example: randomInt(10) = 4, level 12 and 4 enemies give (4 + 1) * (12 / 5 + 1) *
		// 4 = 60.
		this.coins = ((randomInt(10) + 1) * (this.player.level / 5 + 1) * this.enemiesLeft);

		this.triggerLock = true;
		this.waveAdvanceStep = 0;
		this.waveSignBlink = 100;
		this.queue = new Buffer();
		for (int i = 0; i < this.battleEnemyCount; i++) {
			this.enemies[i] = new Enemy();
		}
		// Without a boss every entry is kind 0 or 1. With one, entry bossIndex is kind 2, or kind
		// 3 on stages 10 and 22. Because dequeue always takes the head, entry 4 is the fifth enemy
		// to appear.
		if (this.bossIndex == 100) {
			for (int i = 0; i < this.enemiesLeft; i++) {
				this.queue.data[i] = ((byte) randomInt(2));
			}
		} else {
			for (int i = 0; i < this.enemiesLeft; i++) {
				if (i == this.bossIndex) {
					if ((this.stageId == 22) || (this.stageId == 10))
						this.queue.data[i] = 3;
					else
						this.queue.data[i] = 2;
				} else
					this.queue.data[i] = ((byte) randomInt(2));
			}
		}
		this.queue.count = 0;
		// count 0 and index enemiesLeft - 1 put the queue in its full state; see dequeue.
		this.queue.index = (this.enemiesLeft - 1);
		// The player starts at (70, 70), so the foot point used for hits and bounds is (78, 103).
		this.player.pos[0] = 70;
		this.player.pos[1] = 70;
		this.player.worldPos[0] = (this.player.pos[0] + 8);
		this.player.worldPos[1] = (this.player.pos[1] + 33);
		this.player.repeatCount = 0;
		this.player.battleFacing = 0;
		this.player.dashKeys = new byte[2];
		this.frameDelay = 100;
		this.skillFxFrame = 0;
		this.shakeStep = 3;
		this.levelUpFrame = 100;
		this.shakeOffsets[3] = 0;
		this.skillActive = false;
		loadBattleBackground(randomInt(3));
		// Hero sprites go into slots 1 and 11 (two facings) and skill icons into slot 7, by hero.
		if (this.heroId == 1) {
			this.battleImages[1] = loadImage(14, true);
			this.battleImages[11] = loadImage(114, true);
			this.battleImages[7] = loadImage(27, true);
		} else {
			this.battleImages[1] = loadImage(24, true);
			this.battleImages[11] = loadImage(124, true);
			this.battleImages[7] = loadImage(28, true);
		}
		if (this.player.skillLevels[this.player.skillList[this.player.selectedSkill]] == 0)
			onEvent(0, 0);
		else {
			onEvent(0, 0);
		}

		this.battleImages[2] = loadImage(15, true);
		this.battleImages[3] = loadImage(16, true);
		this.battleImages[6] = loadImage(22, true);
		this.images[3] = loadImage(21, true);
		if (this.stageId == 47) {
			loadBossImages();
			this.stageId = 8;
		}
		// Fills slots 0 to battleEnemyCount - 1 from the queue head.
		for (int i = 0; i < this.battleEnemyCount; i++) {
			this.currentEnemyIndex = ((byte) i);
			spawnEnemy();
		}

		// Starts the player in the idle action with its motion tables cleared.
		handleAction(0, 0, 0);
		this.dialogueLoaded = 0;
		if (this.stageId == 10)
			this.battleEnemyCount = 0;
		this.canvas.changeScreen(10);
	}

    // Fills the dialogue lines for the given dialogue id and the current story state.
    void loadDialogue(int dialogueId) {
        String lines[] = new String[20];
        dialogueLines = new String[20];

        speechIndex = 0;
        dialoguePage = 0;

        switch (dialogueId) {
        case 3:
            switch (stageId) {
            case 10:

                dialogueLines[0] = "\u4f60\u5c31\u662f\u90a3\u4e2a\u6076\u9738\uff0c\u559c\u9e4a\u5e2e\u7684\u5934\u5934\u6210\u5e7f\u6d69\uff1f";
                dialogueLines[1] = "\u4f60\u7b97\u54ea\u6839\u8471\uff1f,\u6562\u8fd9\u4e48\u653e\u8086.";
                dialogueLines[2] = "\u73b0\u5728\u56de\u5934\u8fd8\u6765\u5f97\u53ca!";
                dialogueLines[3] = "\u4ec0\u4e48?\u8c61\u6211\u8fd9\u6837\u5584\u826f\u7684\u4eba\u80fd\u505a\u51fa\u4ec0\u4e48\u574f\u4e8b?";
                dialogueLines[4] = "\u8fd8\u60f3\u72e1\u8fa9!\u542c\u8bf4\u4f60\u63b3\u4e86\u5f88\u591a\u5973\u5b69!!";
                dialogueLines[5] = "\u5f00\u4ec0\u4e48\u73a9\u7b11  \u54c8\u54c8.. \u8981\u662f\u8bf4\u505a\u4e0d\u5230\u5462?";
                dialogueLines[6] = "\u662f\u5417\uff1f\u770b\u6765\u4e0d\u7ed9\u4f60\u70b9\u6559\u8bad\u662f\u4e0d\u884c\u4e86..";
                dialogueLines[7] = "\u54c8\u54c8...\u6709\u610f\u601d.. \u90a3\u5c31\u770b\u4f60\u6709\u591a\u5927\u672c\u4e8b\u5427!";
                dialogueLines[8] = "\u90a3\u6211\u5c31\u8ba9\u4f60\u6e05\u9192\u70b9!!!\u5440...";
                speechCount = 9;
                portraitIndex = heroId;
                return;

            case 11:
                dialogueLines[0] = "\u542c\u8bf4\u4f60\u88ab\u8001\u5927\u4fee\u7406\u4e86\uff1f\uff01\uff01...\u54c8\u54c8\u54c8";
                dialogueLines[1] = "\u7ed9\u6211\u95ed\u5634\uff01\u6211\u53ea\u8fc7\u662f\u60f3\u665a\u70b9\u6559\u8bad\u4ed6\u7f62\u4e86";
                dialogueLines[2] = "\u547c\u547c...\u8bf4\u662f\u5012\u633a\u4f1a\u8bf4\u7684.";
                dialogueLines[3] = "\u770b\u6211\u600e\u4e48\u6536\u62fe\u4f60! \u6c5f\u6210\u654f!";
                dialogueLines[4] = "\u4e0d\u77e5\u6b7b\u6d3b\u7684\u5bb6\u4f19,\u90a3\u5c31\u6765\u5427!!";
                speechCount = 5;
                portraitIndex = 3;
                return;

            case 12:
                if (questState != 19) {
                    dialogueLines[0] = "\u8fd9\u662f\u8c01\u5440\uff1f";
                    dialogueLines[1] = "\u4f60\u4e5f\u662f\u559c\u9e4a\u5e2e\u7684\u4eba?\u4ec1\u97e9\u5f6c...";
                    dialogueLines[2] = "\u54c8!\u539f\u6765\u662f\u4f60\u5440!\u542c\u8bf4\u6700\u8fd1\u4f60\u633a\u7316\u72c2\u7684,\u8fd8\u5355\u6311\u4e86\u6211\u4eec\u8001\u5927? \u54c8\u54c8\u54c8..\u770b\u770b\u4f60\u6709\u591a\u5927\u672c\u4e8b?...";
                    dialogueLines[3] = "\u6765\u5427!! .....";
                    dialogueLines[4] = "\u54e6\u54e6\u54e6~\u6162\u7740...\u6211\u63d0\u4e2a\u5efa\u8bae...\u4f60\u8981\u662f\u80fd\u5f04\u5230\u9ec4\u91d1\u5957\u88c5(\u5fbd\u7ae0,\u6212\u6307,\u8170\u5e26)\u7684\u8bdd\uff0c\u6211\u5c31\u4ea4\u51fa\u8fd9\u91cc.\u5176\u5b9e\u6211\u5bf9\u559c\u9e4a\u5e2e\u4e5f\u6ca1\u4ec0\u4e48\u5174\u8da3~\u53ea\u4e0d\u8fc7\u60f3\u8981\u9ec4\u91d13\u603b\u5957\u7f62\u4e86.";
                    dialogueLines[5] = "\u662f\u5417?\u90a3\u5c31\u7528\u94b1\u4e70\u4e00\u4e2a\u5982\u4f55...?_?";
                    speechCount = 6;
                    portraitIndex = 3;
                } else {
                    dialogueLines[0] = "\u662f\u9ec4\u91d1\u5957\u88c5\u2026";
                    dialogueLines[1] = "\u5662~\u4eb2\u7231\u7684~";
                    dialogueLines[2] = "\u662f\u5495\u565c\u5417\uff1f-.-;";
                    dialogueLines[3] = "\u54e6\u54e6.. \u4eb2\u7231\u7684\uff01\u90a3\u5c31\u4e0b\u6b21\u518d\u89c1\u4e86!";
                    dialogueLines[4] = "\u4e0b\u4e00\u4e2a\u5c31\u662f\u654f\u54f2\u90a3\u5c0f\u5b50.";
                    speechCount = 5;
                    portraitIndex = heroId;
                }
                return;

            case 13:
                dialogueLines[0] = "\u5466\u547c~ \u5434\u654f\u54f2..";
                dialogueLines[1] = "\u6211\u8ddf\u4f60\u5f88\u719f\u5417?";
                dialogueLines[2] = "\u6211\u5c31\u662f\u5355\u6311\u8001\u5927\u7684\u4eba!";
                dialogueLines[3] = "\u5662~..\u542c\u8bf4\u88ab\u8001\u5927\u6241\u5f97\u5f88\u60e8..?\u54c8\u54c8\u54c8";
                dialogueLines[4] = "\u600e\u4e48\u8fde\u4ed6\u4eec\u90fd\u77e5\u9053\u4e86\uff01;;?_?;;\u4f60\u4e5f\u53ea\u4e0d\u8fc7\u662f\u6210\u5e7f\u6d69\u7684\u4e00\u6761\u72d7\u7f62\u4e86!";
                dialogueLines[5] = "\u81ed\u5c0f\u5b50\uff01\u600e\u4e48\u5e9f\u8bdd\u90a3\u4e48\u591a! \u6765\u5427!!!!";
                speechCount = 6;
                portraitIndex = heroId;
                return;

            case 14:
                dialogueLines[0] = "\u6765\u4e86\uff1f..\u6b63\u7b49\u7740\u4f60\u5462..\u4f60\u5c31\u662f\u6311\u8845\u654f\u54f2\u7684\u90a3\u5c0f\u5b50\u5427.";
                dialogueLines[1] = "\u90a3\u53c8\u600e\u6837\uff1f\u4f60\u4e5f\u8d81\u65e9\u9000\u51fa\u5427.";
                dialogueLines[2] = "\u547c,\u5c0f\u5b50!\u4f60\u5728\u5f00\u73a9\u7b11?.\u4e0d\u77e5\u6b7b\u6d3b\u7684\u4e1c\u897f!!!";
                dialogueLines[3] = "\u8c01\u8f93\u8fd8\u4e0d\u4e00\u5b9a\u5462!";
                speechCount = 4;
                portraitIndex = 3;
                return;

            case 15:
                if (questState != 19) {
                    dialogueLines[0] = "\u767e\u4e07\u4e8c\u5341\u4e00...\u767e\u4e07\u4e8c\u5341\u4e8c...\u767e\u4e07\u4e8c\u5341\u4e09...";
                    dialogueLines[1] = "\u5927\u5757\u5934\uff01\u4f60\u5c31\u662f\u559c\u9e4a\u5e2e\u7684\u6c5f\u4f51\u77f3\uff1f";
                    dialogueLines[2] = "\u8fd8\u771f\u60f3\u5230\u2026\u4f60\u80fd\u5230\u8fd9\u513f\u6765...\u4f46\u662f..\u8fd9\u53ef\u600e\u4e48\u529e\u5462?\u2026\u6211\u73b0\u5728\u8fd8\u4e0d\u80fd\u8ddf\u4f60\u6253\u8036\uff01";
                    dialogueLines[3] = "\u4ec0\u4e48!\u90a3\u4f60\u5c31\u7ed9\u6211\u5728\u8fd9\u91cc\u6d88\u5931\u6389.";
                    dialogueLines[4] = "\u5662\u547c\u547c~\u4ec0\u4e48?\u53eb\u6211\u6d88\u5931\u6389?\u8981\u662f\u4f60\u80fd\u6253\u8d62\u6211\uff0c\u6211\u5c31\u5982\u4f60\u613f\uff0c\u5982\u4f55\uff1f\u4f60\u5230\u5730\u76d8\u6211\u624b\u4e0b\u90a3\u91cc\u8981\u4e00\u4e2a\u6743\u5229\u624b\u5957\u7ed9\u6211.\u8fd0\u52a8\u4f1a\u628a\u6211\u6f02\u4eae\u7684\u624b\u7ed9\u5f04\u810f\u7684;; ^^;;";
                    dialogueLines[5] = "\u4e3a\u4ec0\u4e48\u662f\u6211\u53bb\u62ff? -.-\uff1b";
                    speechCount = 6;
                    portraitIndex = 3;
                } else {
                    dialogueLines[0] = "\u63a5\u7740\uff01\u662f\u6743\u5229\u624b\u5957...";
                    dialogueLines[1] = "\u5662~~\u7ec8\u4e8e\u6709\u6743\u5229\u624b\u5957\u4e86....\u8c22\u4e86~\u54c8\u54c8...!";
                    dialogueLines[2] = "\uff1f\uff1f\u4f46\u662f\u5e72\u5417\u628a\u8fd9\u4e2a\u7ed9\u6211\uff1f";
                    dialogueLines[3] = "\u60f3\u8ddf\u559c\u9e4a\u5e2e\u6597,\u81f3\u5c11\u5f97\u662f\u8fd9\u79cd\u6863\u6b21...\u8fd9\u4e2a\u7ed9\u4f60\u7528\u5427\u8fd8\u6709,\u6211\u4ece\u6b64\u9000\u51fa\u6c5f\u6e56. \u8fd9\u79cd\u751f\u6d3b\u6211\u4e5f\u5026\u4e86.";
                    dialogueLines[4] = "\u8c22\u4e86!\u771f\u6ca1\u60f3\u5230\u559c\u9e4a\u5e2e\u7adf\u8fd8\u6709\u4f60\u8fd9\u6837\u7684\u4eba.";
                    speechCount = 5;
                    portraitIndex = heroId;
                }
                return;

            case 16:
                dialogueLines[0] = "\u6709\u6ca1\u6709\u4eba?~\u8fd9\u513f\u6709\u6ca1\u6709\u53eb\u91d1\u653f\u57fa\u7684?";
                dialogueLines[1] = "\u5728\u53eb\u8c01\u5462\u4f60?\u90a3\u4e5f\u662f\u4f60\u80fd\u53eb\u7684\u5417\uff1f";
                dialogueLines[2] = "\u4f60\u5c31\u662f\u91d1\u653f\u57fa?";
                dialogueLines[3] = "\u90a3\u53c8\u600e\u6837?";
                dialogueLines[4] = "\u6211\u60f3\u8ba9\u4f60\u9000\u51fa\u8fd9\u91cc.";
                dialogueLines[5] = "\u4f60\u5728\u5f00\u73a9\u7b11\u5417?\u4e0d\u60f3\u6d3b\u4e86?~~!!";
                speechCount = 6;
                portraitIndex = heroId;
                return;

            case 17:
                dialogueLines[0] = "\u4f60\u5c31\u662f\u90a3\u4e2a\u6700\u8fd1\u627e\u6211\u4eec\u559c\u9e4a\u5e2e\u9ebb\u70e6\u7684\u90a3\u4e2a\u5c0f\u5b50\uff1f";
                dialogueLines[1] = "\u6211\u5c31\u662f. \u5929\u660e\u6d69.\u4f60\u4e5f\u4ece\u8fd9\u513f\u9000\u51fa\u5982\u4f55?";
                dialogueLines[2] = "\u4e0d\u53ef\u7406\u55bb\u7684\u5bb6\u4f19.\u4eca\u5929\u4f60\u6b7b\u5b9a\u4e86!";
                speechCount = 3;
                portraitIndex = 3;
                return;

            case 18:
                if (questState != 19) {
                    dialogueLines[0] = "\u5e78\u4f1a\u4e86.\u6b63\u7b49\u7740\u4f60\u5462.";
                    dialogueLines[1] = "\u4ec0\u4e48?\u5728\u7b49\u6211?";
                    dialogueLines[2] = "\u542c\u8bf4\u4f60\u5411\u8001\u5927\u5355\u6311\u4e86?\u52c7\u6c14\u53ef\u5609\u5440!\u6211\u559c\u6b22!\u6211\u5e2e\u4f60\u4e00\u628a\u5982\u4f55?.";
                    dialogueLines[3] = "\u8c22\u4e86.\u4f60\u8981\u5e2e\u6211\u4ec0\u4e48?";
                    dialogueLines[4] = "\u4f60\u77e5\u9053\u65e0\u654c\u80cc\u5fc3\u5417? ";
                    dialogueLines[5] = "\u867d\u7136\u4e0d\u592a\u6e05\u695a.\u4f46\u542c\u8bf4\u662f\u4e00\u79cd\u53ef\u4ee5\u63d0\u9ad8\u9632\u5fa1\u529b\u7684\u80cc\u5fc3.";
                    dialogueLines[6] = "\u662f\u7684.\u8981\u662f\u4f60\u80fd\u7ed9\u6211\u5f04\u4e2a\u9632\u5f39\u624b\u5957,\u9632\u5f39\u80cc\u5fc3,\u9632\u5f39\u77ed\u9774,\u6211\u5c31\u7ed9\u4f60\u505a\u4e00\u4e2a\u65e0\u654c\u80cc\u5fc3\u5982\u4f55\uff1f";
                    dialogueLines[7] = "\u6069.\u542c\u8d77\u6765\u4e0d\u9519\uff01.\u597d.\u5c31\u8fd9\u4e48\u8bf4\u5b9a\u4e86.";
                    speechCount = 8;
                    portraitIndex = 3;
                } else {
                    dialogueLines[0] = "\u62ff\u53bb!\u662f\u7b54\u5e94\u7ed9\u4f60\u7684\u4e1c\u897f.";
                    dialogueLines[1] = "\u6069.\u90fd\u9f50\u4e86...\u7b49\u6211\u4e00\u4f1a\u513f.\u6211\u53bb\u7ed9\u4f60\u5f04\u4e2a\u65e0\u654c\u80cc\u5fc3.(\u8fc7\u4e86\u4e00\u4f1a\u513f)\u558f\uff01\u7ed9\u4f60!\u662f\u65e0\u654c\u80cc\u5fc3.";
                    dialogueLines[2] = "\u8c22\u4e86.\u6b20\u4f60\u7684\u4eba\u60c5\u6211\u4ee5\u540e\u4f1a\u8fd8\u7684.\u4f46\u4f60\u8fd8\u662f\u5f97\u79bb\u5f00.";
                    dialogueLines[3] = "\u4ec0\u4e48\uff1f\u4f60\u60f3\u6069\u5c06\u4ec7\u62a5?";
                    dialogueLines[4] = "\u4f60\u7684\u597d\u610f\u6211\u5fc3\u9886\u4e86.\u4f46\u662f\u6211\u8fd8\u662f\u575a\u6301\u6211\u7684\u7acb\u573a.";
                    dialogueLines[5] = "\u547c\u547c,\u597d\u8c61\u767d\u5fd9\u4e86\u4e00\u573a.\u53ef\u6076\u7684\u5bb6\u4f19.\u672c\u60f3\u653e\u4f60\u4e00\u9a6c\u7684,\u770b\u6765\u662f\u4e0d\u884c\u4e86!";
                    dialogueLines[6] = "\u4f60\u8fd9\u5bb6\u4f19!\u6765\u5427!";
                    speechCount = 7;
                    portraitIndex = heroId;
                }
                return;

            case 19:
                dialogueLines[0] = "\u4f60\u662f\u8c01?\u5e72\u5417\u6321\u6211\u8def?";
                dialogueLines[1] = "\u559c\u9e4a\u5e2e\u5b89\u5927\u8d6b.\u8ddf\u6211\u5206\u4e2a\u80dc\u8d1f\u5427.";
                dialogueLines[2] = "\u4f60\u7ed9\u6e05\u9192\u70b9\u597d\u4e0d\u597d\uff01\u6211\u53ef\u4e0d\u662f\u8ddf\u4ec0\u4e48\u4eba\u90fd\u6253\u7684.";
                dialogueLines[3] = "\u6211\u559c\u6b22\uff01\u4f46\u4f60\u4e0d\u4e5f\u662f\u559c\u9e4a\u5e2e\u7684\u4eba\u5417?";
                dialogueLines[4] = "\u539f\u6765\u4f60\u5c31\u662f\u90a3\u4e2a\u6562\u5355\u6311\u8001\u5927\u7684\u5c0f\u5b50\u5440.";
                speechCount = 5;
                portraitIndex = 3;
                return;

            case 20:
                dialogueLines[0] = "(\u6293\u7740\u4e00\u4e2a\u5973\u5b69)\u6211\u8ba9\u4f60\u8ddf\u6211\u6765\uff0c\u4f60\u6ca1\u542c\u89c1\u5417!";
                dialogueLines[1] = "\u6211\u8bf4 \u6c5f\u8d24\u6210.\u4f60\u7ed9\u6211\u4f4f\u624b.";
                dialogueLines[2] = "\u4f60\u662f\u8c01?\u8ba4\u8bc6\u8fd9\u4e2a\u5973\u5b69?\u8981\u662f\u4e0d\u8ba4\u8bc6\u5c31\u5c11\u7ed9\u6211\u7ba1\u95f2\u4e8b.";
                dialogueLines[3] = "\u6211\u5c31\u662f\u6765\u6559\u8bad\u4f60\u4eec\u8fd9\u4e9b\u6df7\u6df7\u7684";
                dialogueLines[4] = "\u5662...\u539f\u6765\u4f60\u5c31\u662f\u90a3\u4e2a\u4e0d\u77e5\u5929\u9ad8\u5730\u539a\u7684\u5c0f\u5b50\uff01\u4e0d\u7ed9\u4f60\u5403\u70b9\u82e6\u5934\u662f\u4e0d\u884c\u4e86.";
                dialogueLines[5] = "\u5c11\u5e9f\u8bdd\uff01\u63a5\u62db...";
                speechCount = 6;
                portraitIndex = 3;
                return;

            case 21:
                dialogueLines[0] = "\u5662\u545c\uff01\u7279\u5730\u5230\u6821\u95e8\u53e3\u6765\u63a5\u6211\uff0c\u771f\u662f\u4e0d\u597d\u610f\u601d\u554a...";
                dialogueLines[1] = "\u6b63\u7b49\u7740\u4f60\u5462.\u542c\u8bf4\u4f60\u7ed9\u6211\u4eec\u559c\u9e4a\u5e2e\u5236\u9020\u4e0d\u5c11\u9ebb\u70e6\uff1f";
                dialogueLines[2] = "\u90a3\u6709\u600e\u6837\uff01\u5c31\u5269\u4f60\u8ddf\u6210\u5e7f\u6d69\u4e86.";
                dialogueLines[3] = "\u5728\u505a\u68a6\u5427\u4f60\uff01\u6765\uff01\u4e0a\u5427..";
                speechCount = 4;
                portraitIndex = heroId;
                return;

            case 22:
                dialogueLines[0] = "  \u5662\u547c~\u597d\u4e45\u4e0d\u89c1\u4e86.\u542c\u8bf4\u4f60\u6253\u4f24\u4e86\u5f88\u591a\u6211\u7684\u4eba\uff1f";
                dialogueLines[1] = "\u6211\u4ee5\u524d\u597d\u8c61\u8bf4\u8fc7...\u6211\u4f1a\u56de\u6765\u7684..\u50cf\u559c\u9e4a\u5e2e\u8fd9\u79cd\u90aa\u6076\u7ec4\u7ec7\u5e94\u8be5\u6d88\u5931\u6389.";
                dialogueLines[2] = "\u662f\u5417\uff1f\u90a3\u6211\u4eca\u5929\u5c31\u5148\u628a\u4f60\u9664\u6389\uff0c\u518d\u6269\u5927\u559c\u9e4a\u5e2e\u597d\u4e86.\u4eca\u5929\u4f60\u522b\u60f3\u6d3b\u7740\u51fa\u53bb.";
                dialogueLines[3] = "\u6210\u5e7f\u6d69\uff01\u4f60\u522b\u5f97\u610f\uff01\u6211\u518d\u4e5f\u4e0d\u662f\u4ece\u524d\u7684\u6211\u4e86.";
                dialogueLines[4] = "\u54c8\u54c8\u54c8\uff01\u51e0\u5929\u4e0d\u89c1\u53d8\u5e7d\u9ed8\u4e86.\u53bb\u6b7b\u5427\uff01";
                speechCount = 5;
                portraitIndex = 2;
                return;
            }
            return;

        case 4:
            dialogueLines[0] = "\u545c\u2026\u8fd9\u2026\u8fd9\u600e\u4e48\u53ef\u80fd;;?_?;";
            dialogueLines[1] = "\u60f3\u7528\u8fd9\u70b9\u5b9e\u529b\u5c31\u60f3\u7ed9\u6211\u597d\u770b\uff0c\u592a\u5929\u771f\u4e86\u5427....";
            dialogueLines[2] = "\u53ef\u6076...\u7adf\u6562...\u4f60\u7ed9\u6211\u7b49\u7740.\u6210\u5e7f\u6d69\uff01";
            dialogueLines[3] = "\u54c8\u54c8~~\u8fd8\u4e0d\u670d\u8f93...\u5c0f\u5b50...\u4eca\u5929\u5c31\u7b97\u4fbf\u5b9c\u4f60\u4e86\uff01";
            dialogueLines[4] = "\u6210\u5e7f\u6d69...\u7b97\u4f60\u6709\u672c\u4e8b;;...";
            dialogueLines[5] = "\u5148\u628a\u4ed6\u90a3\u4e9b\u624b\u4e0b\u7ed9\u89e3\u51b3\u6389\u518d\u8bf4.\u8d70...";
            speechCount = 6;
            portraitIndex = heroId;
            return;

        case 5:
            switch (encounterType) {
            case 1:
                lines[0] = "\u8fd9\u5e2e\u4eba\u662f\u8c01?\u2026\u662f\u6df7\u6df7?\u5168\u5e72\u6389~~";
                lines[1] = "\u4f60\u4eec\u8fd9\u5e2e\u4eba\u5728\u8fd9\u513f\u5e72\u5417\u5462!\u6df7\u86cb!";
                lines[2] = "\u8fd9\u6751\u5b50\u91cc\u600e\u4e48\u8fd9\u4e48\u591a\u6df7\u6df7?_?;;";
                lines[3] = "\u957f\u7684\u600e\u4e48\u90fd\u4e00\u4e2a\u5fb7\u884c,\u8ba9\u4eba\u770b\u4e86\u5c31\u70e6\u2026?_?;";
                // Street fight remarks: one of four lines at random, spoken by the hero.
                dialogueLines[0] = lines[randomInt(4)];
                speechCount = 1;
                portraitIndex = heroId;
                return;

            case 2:
                stopSound();
                switch (touchedCode) {
                case 52:
                    // Each villager area has two lines before its story stage is cleared and two
                    // after, chosen by comparing storyProgress with the touched code.
                    if (storyProgress <= touchedCode) {
                        lines[0] = "\u6c5f\u6210\u654f?\u4e0d\u592a\u6e05\u695a.";
                        lines[1] = "\u6c5f\u6210\u654f\u662f\u6210\u5e7f\u6d69\u7684\u624b\u4e0b.";
                    } else {
                        lines[0] = "\u6c5f\u6210\u654f\u597d\u8c61\u771f\u7684\u79bb\u5f00\u4e86.";
                        lines[1] = "\u5f80\u897f\u8d70,\u5c31\u6709\u559c\u9e4a\u5e2e\u7684\u5730\u76d8";
                    }
                    break;

                case 53:
                    if (storyProgress <= touchedCode) {
                        lines[0] = "\u8fd9\u91cc\u662f\u4ec1\u97e9\u5f6c\u7684\u5730\u76d8.";
                        lines[1] = "\u542c\u8bf4\u4ed6\u633a\u8d2a\u8d22\u7684.";
                    } else {
                        lines[0] = "\u542c\u8bf4\u6700\u8fd1\u88ab\u5434\u654f\u54f2\u7ed9\u5f04\u7684\u9e21\u98de\u72d7\u8df3\u7684.";
                        lines[1] = "\u542c\u8bf4\u5357\u90e8\u5de5\u5382\u5730\u533a\u6709\u4e2a\u559c\u9e4a\u5e2e\u7684\u5730\u76d8.";
                    }
                    break;

                case 54:
                    if (storyProgress <= touchedCode) {
                        lines[0] = "\u56e0\u4e3a\u6709\u4e2a\u5de5\u5382\uff0c\u6240\u4ee5\u7a7a\u6c14\u6c61\u67d3\u5f88\u4e25\u91cd.";
                        lines[1] = "\u542c\u8bf4\u5434\u654f\u54f2\u5728\u90a3\u513f\u4e3a\u6240\u6b32\u4e3a.";
                    } else {
                        lines[0] = "\u9ec4\u8272\u6876?\u91cc\u8fb9\u662f\u4e0d\u662f\u6709\u5de5\u4e1a\u6cb9.";
                        lines[1] = "\u542c\u8bf4\u91d1\u592a\u82f1\u5728\u897f\u90e8.";
                    }
                    break;

                case 55:
                    if (storyProgress <= touchedCode) {
                        lines[0] = "\u8fd9\u9644\u8fd1\u662f\u4e0d\u662f\u6709\u5f88\u591a\u529e\u516c\u5ba4?";
                        lines[1] = "\u91d1\u592a\u82f1?\u5c31\u90a3\u4e2a\u6076\u9738\uff1f";
                    } else {
                        lines[0] = "\u8fd9\u513f\u4ea4\u901a\u6709\u70b9\u4e0d\u65b9\u4fbf.";
                        lines[1] = "\u6c5f\u4f51\u77f3\u5728\u5317\u4e1c\u90e8\u6700\u8fb9\u4e0a\u7684\u4e2d\u5fc3\uff0c\u79bb\u8fd9\u513f\u5f88\u8fdc.";
                    }
                    break;

                case 56:
                    if (storyProgress <= touchedCode) {
                        lines[0] = "\u542c\u8bf4\u6c5f\u4f51\u77f3\u5f88\u56fa\u6267..";
                        lines[1] = "\u8981\u662f\u80fd\u8ba9\u4ed6\u6d88\u5931\u5c31\u597d\u4e86.";
                    } else {
                        lines[0] = "\u91d1\u653f\u57fa\u7684\u5730\u76d8?\u542c\u8bf4\u5728\u6e56\u8fb9\u9644\u8fd1.";
                        lines[1] = "\u6c5f\u4f51\u77f3\u7684\u65f6\u4ee3\u5df2\u7ecf\u8fc7\u53bb\u4e86.";
                    }
                    break;

                case 57:
                    if (storyProgress <= touchedCode) {
                        lines[0] = "\u8fd9\u5730\u533a\u6709\u5f88\u591a\u8349\u5730,\u5f88\u9002\u5408\u5c45\u4f4f.";
                        lines[1] = "\u91d1\u653f\u57fa?\u6700\u8fd1\u6b7b\u4e86\u2026\u8be5\u6b7b\u7684\u5bb6\u4f19.";
                    } else {
                        lines[0] = "\u542c\u8bf4\u4f60\u628a\u91d1\u653f\u57fa\u7ed9\u8d76\u8dd1\u4e86\uff1f\u771f\u8c22\u8c22\u4f60\u4e86~\uff01";
                        lines[1] = "\u542c\u8bf4\u5357\u90e8\u6700\u8fd1\u6709\u4e2a\u53eb\u5929\u660e\u6d69\u7684\u5c0f\u5b50\u5728\u4f5c\u6076.";
                    }
                    break;

                case 58:
                    if (storyProgress <= touchedCode) {
                        lines[0] = "\u542c\u8bf4\u65c1\u8fb9\u90a3\u4e2a\u5efa\u7b51\u7269\u4ee5\u524d\u662f\u529e\u516c\u5ba4.";
                        lines[1] = "\u8fd9\u91cc? \u5929\u660e\u6d69\uff1f";
                    } else {
                        lines[0] = "\u8fd9\u5730\u533a\u8981\u91cd\u6574..";
                        lines[1] = "\u4e1c\u5317\u90e8\u6709\u97e9\u8d24\u654f\u7684\u79d8\u5bc6\u57fa\u5730.";
                    }
                    break;

                case 59:
                    if (storyProgress <= touchedCode) {
                        lines[0] = "\u8fd9\u6751\u5b50\u662f\u516c\u5bd3\u5730\u57fa.";
                        lines[1] = "\u542c\u8bf4\u97e9\u8d24\u654f\u4eba\u54c1\u4e0d\u9519..";
                    } else {
                        lines[0] = "\u5728\u4e1c\u8fb9\u6709\u4e2a\u5c0f\u6e56..";
                        lines[1] = "\u542c\u8bf4\u5b89\u5927\u8d6b\u5728\u897f\u90e8\u52bf\u529b\u6700\u5927.";
                    }
                    break;

                case 60:
                    if (storyProgress <= touchedCode) {
                        lines[0] = "\u8fd9\u662f\u505c\u8f66\u573a.";
                        lines[1] = "\u5728\u55b7\u6c34\u9644\u8fd1\u6563\u6563\u6b65\u5427!";
                    } else {
                        lines[0] = "\u542c\u8bf4\u6c5f\u8d24\u6210\u90a3\u5c0f\u5b50\u633a\u7316\u72c2\u7684.";
                        lines[1] = "\u8fd9\u513f\u771f\u662f\u4e2a\u597d\u5730\u65b9\u554a~";
                    }
                    break;

                case 61:
                    if (storyProgress <= touchedCode) {
                        lines[0] = "\u8fd9\u513f\u6c14\u6c1b\u6709\u70b9\u4e0d\u5bf9\u52b2.";
                        lines[1] = "\u559c\u9e4a\u5e2e\u597d\u8c61\u8d8a\u6765\u8d8a\u7316\u72c2\u4e86.";
                    } else {
                        lines[0] = "\u6c5f\u8d24\u6210\u90a3\u5c0f\u5b50\u4e0d\u5728\u771f\u597d\uff01";
                        lines[1] = "\u97e9\u7384\u65e5\u5728\u6210\u5e7f\u6d69\u5730\u76d8\u7684\u5357\u8fb9.";
                    }
                    break;

                case 62:
                    if (storyProgress <= touchedCode) {
                        lines[0] = "\u97e9\u7384\u65e5\u662f\u6210\u5e7f\u6d69\u7684\u53f3\u81c2\u5427.";
                        lines[1] = "\u597d\u60f3\u5728\u6709\u84dd\u8272\u5c4b\u9876\u7684\u623f\u5b50\u91cc\u751f\u6d3b\u554a~";
                    } else {
                        lines[0] = "\u5230\u6210\u5e7f\u6d69\u90a3\u513f\u770b\u4e00\u4e0b.";
                        lines[1] = "\u559c\u9e4a\u5e2e\u5fc5\u987b\u5f97\u6d88\u5931.";
                    }
                    break;

                case 63:
                    lines[0] = "\u8fd9\u9644\u8fd1\u65e0\u4eba\u4e0d\u6653\u559c\u9e4a\u5e2e.\u592a\u53ef\u6076\u4e86";
                    lines[1] = "\u542c\u8bf4\u6700\u8fd1\u5360\u9886\u5317\u90e8\u5730\u533a\u5730\u76d8B\u4f5c\u5c3d\u574f\u4e8b\u5462.";
                    break;
                }

                // A new random line is picked only when frameCount is 0; otherwise the previous
                // choice stays and frameCount is reset, so a redraw keeps the same line.
                if (frameCount == 0) {
                    npcLineIndex = randomInt(2);
                } else {
                    frameCount = 0;
                }
                dialogueLines[0] = lines[npcLineIndex];
                speechCount = 1;
                return;

            case 3:
            case 4:
                stopSound();
                lines[0] = "\u7ed9\u6df7\u6df7\u4e00\u70b9\u989c\u8272\u5c31\u80fd\u83b7\u5f97\u7ecf\u9a8c\u503c\u548c\u8d27\u5e01.";
                lines[1] = "\u7ea7\u522b\u4e0a\u5347\u5230\u4e00\u5b9a\u7a0b\u5ea6\u5c31\u80fd\u83b7\u5f97\u72b6\u6001\u70b9,\u6280\u80fd\u70b9.";
                lines[2] = "\u53ef\u4ee5\u7528\u72b6\u6001\u70b9\u63d0\u9ad8\u80fd\u529b.";
                lines[3] = "\u7528\u6280\u80fd\u70b9\u63d0\u9ad8\u653b\u51fb\u6280\u672f.";
                lines[4] = "\u9053\u5177\u548c\u88c5\u5907\u53ef\u4ee5\u5728\u5546\u5e97\u91cc\u8d2d\u4e70.";
                lines[5] = "\u6709\u4e9b\u9053\u5177\u53ef\u4ee5\u63a2\u7d22\u5f97\u5230.";
                lines[6] = "\u5229\u7528\u653b\u51fb\u6280\u672f\u7ec3\u51fa\u8fde\u51fb\u6280\u672f\u5427!";
                lines[7] = "\u53ea\u6709\u5230\u5723\u5802\u624d\u80fd\u5b58\u50a8\u6e38\u620f.";
                lines[8] = "\u8ddf\u5973\u5b69\u8bf4\u8bdd\u65f6\u4f1a\u53d1\u751f\u4e00\u4e9b\u60c5\u51b5.";
                lines[9] = "\u4e0e\u5c0f\u72d7\u72d7\u78b0\u649e\u65f6,\u80fd\u6e90\u5c31\u4f1a\u7f29\u51cf.";
                lines[10] = "\u8ddf\u5c0f\u5b69\u6216\u8001\u5976\u5976\u642d\u8bdd\u770b\u770b\u5427.";
                lines[11] = "\u60f3\u8981\u8d62boss\u5c31\u63d0\u9ad8\u7ea7\u522b\u5427!";
                lines[12] = "\u6267\u884c\u5b8c\u4e00\u4e9b\u4efb\u52a1\u540e\u4f1a\u5f97\u5230\u5956\u8d4f.";
                lines[13] = "\u559c\u9e4a\u5e2e\u7684\u5730\u76d8\u603b\u5171\u670912\u4e2a.";
                lines[14] = "\u82f1\u96c4\u8981\u4f38\u5f20\u6b63\u4e49.";
                lines[15] = "\u7ea7\u522b\u6700\u9ad8\u80fd\u5347\u523099.";
                lines[16] = "\u6ca1\u94b1\u6253\u8f66\u4e86,\u7ed9\u62111000\u5143\u5427!";
                lines[17] = "\u8981\u6d88\u9664\u4e00\u5207\u7684\u6076\u9738.";
                lines[18] = "\u8ba4\u4e0d\u8ba4\u8bc6\u4e00\u4e2a\u53eb\u5b89\u5927\u8d6b\u7684\u4eba? ";
                lines[19] = "\u4ec0\u4e48\u65f6\u5019\u624d\u80fd\u8fc7\u592a\u5e73\u65e5\u5b50\u554a?";
                if (frameCount == 0) {
                    npcLineIndex = randomInt(20);
                } else {
                    frameCount = 0;
                }
                dialogueLines[0] = lines[npcLineIndex];
                speechCount = 1;
                return;

            case 5:
                stopSound();
                // Quests 16 to 18 belong to the stage chiefs, so the quest giver only reminds the
                // player.
                if (questId == 16 || questId == 17 || questId == 18) {
                    dialogueLines[0] = "\u5b8c\u6210\u73b0\u5728\u8fdb\u884c\u7684\u4efb\u52a1.";
                    speechCount = 1;
                } else if (questId == 20) {
                    dialogueLines[0] = "\u8c22\u8c22\u4f60.";
                    speechCount = 1;
                } else {
                    switch (questId) {
                    case 3:
                        if (questState == 0) {
                            dialogueLines[0] = "\u53d1\u751f\u4ec0\u4e48\u4e8b\u4e86?";
                            dialogueLines[1] = "\u5973\u5b69:\u6709\u6ca1\u6709\u8b66\u5bdf?\u90a3\u8fb9\u6709\u51e0\u4e2a\u6df7\u6df7!\u6211\u4e0d\u6562\u8fc7\u53bb.";
                            dialogueLines[2] = "\u662f\u90a3\u51e0\u4e2a\u6df7\u6df7\u5427.";
                            dialogueLines[3] = "\u6211\u5e2e\u4f60\u6559\u8bad\u4e00\u4e0b...";
                            speechCount = 4;
                        } else if (questState == 1) {
                            dialogueLines[0] = "\u5973\u5b69:\u90a3\u5e2e\u6211\u628a\u4ed6\u4eec\u8d76\u8d70\u5427.";
                            speechCount = 1;
                        } else if (questState == 2) {
                            dialogueLines[0] = "\u5973\u5b69:^.^\u2026\u8be5\u600e\u4e48\u62a5\u7b54\u4f60\u5462.\u8fd9\u662f\u5c0f\u5c0f\u610f\u601d!\u4f60\u6536\u4e0b\u5427.";
                            // The reward line matches rewardChoice, the same variant
                            // applyQuestReward grants.
                            switch (rewardChoice) {
                            case 0:
                                dialogueLines[1] = "\u83b7\u5f971\u70b9\u6280\u80fd\u70b9 ";
                                break;

                            case 1:
                                dialogueLines[1] = "\u751f\u547d\u503c\u589e\u52a015";
                                break;

                            case 2:
                                dialogueLines[1] = "\u6c14\u529b\u503c\u589e\u52a010";
                                break;
                            }
                            speechCount = 2;
                        }
                        break;

                    case 4:
                        if (questState == 0) {
                            dialogueLines[0] = "\u5973\u5b69:\u554a\u2026\u8fd9\u53ef\u600e\u4e48\u529e\u5462\u2026\u9ad8\u8ddf\u978b\u8ddf\u65ad\u4e86!";
                            dialogueLines[1] = "\u6069.\u978b\u8ddf\u65ad\u4e86.\u8981\u4e0d\u8981\u7ed9\u4f60\u62ff\u4e2a\u8fd0\u52a8\u978b?";
                            dialogueLines[2] = "\u5973\u5b69:\u90a3\u592a\u611f\u8c22\u4f60\u4e86..";
                            speechCount = 3;
                        } else if (questState == 1) {
                            dialogueLines[0] = "\u5973\u5b69:\u978b\u8ddf\u65ad\u4e86.\u8fd9\u53ef\u600e\u4e48\u529e\u5462!";
                            speechCount = 1;
                        } else if (questState == 2) {
                            dialogueLines[0] = "\u5973\u5b69:\u6258\u4f60\u7684\u798f,\u6211\u80fd\u56de\u5bb6\u4e86.\u8c22\u8c22\u4f60.";
                            switch (rewardChoice) {
                            case 0:
                                dialogueLines[1] = "\u83b7\u5f971\u70b9\u6280\u80fd\u70b9";
                                break;

                            case 1:
                                dialogueLines[1] = "\u751f\u547d\u503c\u589e\u52a015";
                                break;

                            case 2:
                                dialogueLines[1] = "\u6c14\u529b\u503c\u589e\u52a010";
                                break;
                            }
                            speechCount = 2;
                        }
                        break;

                    case 5:
                        if (questState == 0) {
                            dialogueLines[0] = "\u5973\u5b69:\u545c\u545c\u2026\u600e\u4e48\u529e";
                            dialogueLines[1] = "\u53d1\u751f\u4ec0\u4e48\u4e8b\u4e86?";
                            dialogueLines[2] = "\u5973\u5b69:\u6211\u628a\u94f6\u6212\u6307\u7ed9\u5f04\u4e22\u4e86.";
                            dialogueLines[3] = "\u6211\u8981\u4e0d\u8981\u5e2e\u5979?";
                            dialogueLines[4] = "\u5973\u5b69:\u8981\u662f\u4f60\u80fd\u5e2e\u6211\u627e\u5230\u94f6\u6212\u6307,\u6211\u4e00\u5b9a\u4f1a\u62a5\u7b54\u4f60\u7684.";
                            dialogueLines[5] = "\u90a3\u2026\u90a3\u597d\u5427.";
                            speechCount = 6;
                        } else if (questState == 1) {
                            dialogueLines[0] = "\u5973\u5b69:\u627e\u5230\u94f6\u6212\u6307\u4e86\u5417?";
                            speechCount = 1;
                        } else if (questState == 2) {
                            dialogueLines[0] = "\u5973\u5b69:\u554a~\u6258\u4f60\u798f!\u4e0d\u7528\u88ab\u6211\u7537\u670b\u53cb\u9a82\u4e86\uff0c\u8fd9\u4e2a\u9001\u7ed9\u4f60.";
                            // From level 12 on, quest 5 always rewards a skill point: rewardChoice
                            // is forced to 3 so the text and the reward agree.
                            if (player.level < 12) {
                                switch (rewardChoice) {
                                case 0:
                                    dialogueLines[1] = "\u83b7\u5f97\u76ae\u624b\u5957";
                                    break;

                                case 1:
                                    dialogueLines[1] = "\u83b7\u5f97\u76ae\u80cc\u5fc3";
                                    break;

                                case 2:
                                    dialogueLines[1] = "\u83b7\u5f97\u76ae\u77ed\u9774";
                                    break;

                                case 3:
                                    dialogueLines[1] = "\u83b7\u5f971\u70b9\u6280\u80fd\u70b9";
                                    break;

                                default:
                                    break;
                                }
                            } else {
                                rewardChoice = 3;
                                dialogueLines[1] = "\u83b7\u5f971\u70b9\u6280\u80fd\u70b9";
                            }
                            speechCount = 2;
                        }
                        break;

                    case 7:
                        if (questState == 0) {
                            dialogueLines[0] = "\u5973\u5b69:\u554a\u2026\u8fd9\u53ef\u600e\u4e48\u529e\u2026\u60f3\u5f04\u4e2a\u76ae\u8863\u5957\u88c5\u2026\u8fd8\u7f3a\u4e00\u4e2a\u76ae\u624b\u5957.";
                            dialogueLines[1] = "\u76ae\u624b\u5957\u5230\u5546\u5e97\u5c31\u80fd\u4e70\u5230.";
                            dialogueLines[2] = "\u5973\u5b69:\u4ed6\u8bf4\u4e0d\u5356\u7ed9\u6211.\u80fd\u4e0d\u80fd\u7ed9\u6211\u4e70\u4e2a\u624b\u5957.";
                            dialogueLines[3] = "\u90a3\u597d\u5427\u2026^^";
                            speechCount = 4;
                        } else if (questState == 1) {
                            dialogueLines[0] = "\u5973\u5b69:\u4e00\u5b9a\u8981~\u7ed9\u6211\u4e70\u597d\u5417.";
                            speechCount = 1;
                        } else if (questState == 2) {
                            dialogueLines[0] = "\u5973\u5b69:^.^\u592a\u597d\u4e86\u2026\u8c22\u8c22\u4f60^^*\u4eb2\u4e00\u4e2a";
                            switch (rewardChoice) {
                            case 0:
                                dialogueLines[1] = "\u7ea7\u522b\u4e0a\u53471";
                                break;

                            case 1:
                                dialogueLines[1] = "\u83b7\u5f972\u4e2a\u6280\u80fd\u70b9 ";
                                break;

                            case 2:
                                dialogueLines[1] = "\u589e\u52a0\u751f\u547d\u503c30";
                                break;

                            case 3:
                                dialogueLines[1] = "\u6c14\u529b\u503c\u589e\u52a020";
                                break;
                            }
                            speechCount = 2;
                        }
                        break;

                    case 8:
                        if (questState == 0) {
                            dialogueLines[0] = "\u5973\u5b69:\u545c\u545c\u2026\u8fd9\u53ef\u600e\u4e48\u529e\u2026";
                            dialogueLines[1] = "\u600e\u4e48\u4e86? ";
                            dialogueLines[2] = "\u5973\u5b69:\u94b1\u5305\u88ab\u62a2\u4e86.\u5c31\u662f\u90a3\u4e2a\u7537\u4eba.";
                            dialogueLines[3] = "\u4f60\u7b49\u6211\u4e00\u4f1a\u513f.";
                            speechCount = 4;
                        } else if (questState == 1) {
                            dialogueLines[0] = "\u5973\u5b69:\u545c\u545c\u2026\u6211\u7684\u94b1\u5305";
                            speechCount = 1;
                        } else if (questState == 2) {
                            dialogueLines[0] = "\u8c22\u8c22\u4f60.\u5c0f\u5c0f\u610f\u601d.\u8bf7\u4f60\u6536\u4e0b\u5427.";
                            switch (rewardChoice) {
                            case 0:
                                dialogueLines[1] = "\u7ea7\u522b\u4e0a\u53471";
                                break;

                            case 1:
                                dialogueLines[1] = "\u83b7\u5f971\u4e2a\u6280\u80fd\u70b9";
                                break;

                            case 2:
                                dialogueLines[1] = "\u751f\u547d\u503c\u589e\u52a030";
                                break;

                            case 3:
                                dialogueLines[1] = "\u6c14\u529b\u503c\u589e\u52a020";
                                break;
                            }
                            speechCount = 2;
                        }
                        break;

                    case 9:
                    case 10:
                        // Quests 9 and 10 are turned into quest 11 without setting any text.
                        questId = 11;
                        break;

                    case 11:
                        if (questState == 0) {
                            dialogueLines[0] = "\u5973\u5b69:\u545c\u545c\u545c\u2026";
                            dialogueLines[1] = "\u53d1\u751f\u4ec0\u4e48\u4e8b\u4e86?";
                            dialogueLines[2] = "\u5973\u5b69:\u6df7\u6df7\u8bf4\u6211\u501f\u94b1\u4e0d\u8fd8,\u5c31\u6253\u4e86\u6211\u4e00\u987f.";
                            dialogueLines[3] = "\u53ef\u6076.\u600e\u4e48\u53ef\u4ee5\u6253\u4e00\u4e2a\u5973\u5b69.";
                            dialogueLines[4] = "\u4ed6\u8bf4\u8981\u628a\u6211\u7ed9\u5356\u4e86 .";
                            dialogueLines[5] = "\u90a3\u4e2a\u6df7\u6df7\u5728\u54ea\u513f?";
                            dialogueLines[6] = "\u5973\u5b69:\u5728\u90a3\u8fb9!";
                            dialogueLines[7] = "\u4f60\u7b49\u6211\u4e00\u4e0b.";
                            speechCount = 8;
                        } else if (questState == 1) {
                            dialogueLines[0] = "\u5973\u5b69:\u8981\u662f\u88ab\u4ed6\u6349\u8d70\u600e\u4e48\u529e?";
                            speechCount = 1;
                        } else if (questState == 2) {
                            dialogueLines[0] = "\u5973\u5b69:\u8c22\u8c22\u4f60.\u8fd9\u4e2a\u7ed9\u4f60";
                            if (player.level < 12) {
                                switch (rewardChoice) {
                                case 0:
                                    dialogueLines[1] = "\u83b7\u5f97\u65e0\u654c\u80cc\u5fc3";
                                    break;

                                case 1:
                                    dialogueLines[1] = "\u83b7\u5f97\u5e26\u7fc5\u8180\u7684\u978b";
                                    break;

                                case 2:
                                    dialogueLines[1] = "\u83b7\u5f97\u4f20\u8bf4\u4e2d\u7684\u5fbd\u7ae0";
                                    break;

                                case 3:
                                    dialogueLines[1] = "\u83b7\u5f97\u4f20\u8bf4\u4e2d\u7684\u6743\u5229";
                                    break;

                                case 4:
                                    dialogueLines[1] = "\u83b7\u5f97\u4f20\u8bf4\u4e2d\u7684\u8170\u5e26";
                                    break;
                                }
                            } else {
                                // From level 12 on, quests 11 to 13 force rewardChoice 5, the
                                // skill point case of applyQuestReward.
                                rewardChoice = 5;
                                dialogueLines[1] = "\u83b7\u5f97\u6280\u80fd\u70b91";
                            }
                            speechCount = 2;
                        }
                        break;

                    case 12:
                        if (questState == 0) {
                            dialogueLines[0] = "\u5973\u5b69:\u53bb\u54ea\u513f\u4e86\uff1f\u5230\u5e95\u53bb\u54ea\u513f\u4e86\u5462?";
                            dialogueLines[1] = "\u4f60\u5728\u627e\u4ec0\u4e48\uff1f";
                            dialogueLines[2] = "\u5973\u5b69\uff1a\u6211\u628a\u53d4\u53d4\u7ed9\u6211\u7684\u91d1\u5934\u73af\u6212\u6307\u7ed9\u5f04\u4e22\u4e86.";
                            dialogueLines[3] = "\u5728\u5546\u5e97\u53ef\u4ee5\u4e70\u5230\u554a.";
                            dialogueLines[4] = "\u5973\u5b69\uff1a\u545c\u545c~~\u6211\u6ca1\u94b1...";
                            dialogueLines[5] = "\u597d\u8c61\u662f\u60f3\u8ba9\u6211\u7ed9\u5979\u4e70. -_-;";
                            dialogueLines[6] = "\u5973\u5b69\uff1a\u8981\u662f\u7ed9\u6211\u5f04\u5230\uff0c\u6211\u4f1a\u7b54\u8c22\u4f60\u7684.";
                            dialogueLines[7] = "\u90a3\u597d\u5427.";
                            speechCount = 8;
                        } else if (questState == 1) {
                            dialogueLines[0] = "\u5973\u5b69:\u6211\u9700\u8981\u91d1\u5934\u73af\u6212\u6307";
                            speechCount = 1;
                        } else if (questState == 2) {
                            dialogueLines[0] = "\u5973\u5b69:\u592a\u597d\u4e86.\u8bf7\u6536\u4e0b\u8fd9\u4e2a\u5427\uff01";
                            if (player.level < 12) {
                                switch (rewardChoice) {
                                case 0:
                                    dialogueLines[1] = "\u83b7\u5f97\u65e0\u654c\u80cc\u5fc3";
                                    break;

                                case 1:
                                    dialogueLines[1] = "\u83b7\u5f97\u5e26\u7fc5\u8180\u7684\u978b";
                                    break;

                                case 2:
                                    dialogueLines[1] = "\u83b7\u5f97\u4f20\u8bf4\u4e2d\u7684\u5fbd\u7ae0";
                                    break;

                                case 3:
                                    dialogueLines[1] = "\u83b7\u5f97\u4f20\u8bf4\u4e2d\u7684\u6212\u6307";
                                    break;

                                case 4:
                                    dialogueLines[1] = "\u83b7\u5f97\u4f20\u8bf4\u4e2d\u7684\u8170\u5e26";
                                    break;
                                }
                            } else {
                                rewardChoice = 5;
                                dialogueLines[1] = "\u83b7\u5f971\u70b9\u6280\u80fd\u70b9";
                            }
                            speechCount = 2;
                        }
                        break;

                    case 13:
                        if (questState == 0) {
                            dialogueLines[0] = "\u5973\u5b69\uff1a\u90a3\u4e2a...\u8bf7\u5e2e\u5e2e\u6211.";
                            dialogueLines[1] = "\u6211\u73b0\u5728\u6709\u70b9\u5fd9.";
                            dialogueLines[2] = "\u5973\u5b69\uff1a\u8bf7\u4f60\u5e2e\u5e2e\u6211\u5427.\u6211\u4f1a\u7b54\u8c22\u4f60\u7684.";
                            dialogueLines[3] = "\u6709\u4ec0\u4e48\u80fd\u6548\u52b3\u7684\uff1f?";
                            dialogueLines[4] = "\u5973\u5b69\uff1a\u4f60\u5e2e\u6211\u6559\u8bad\u4e00\u4e0b\u90a3\u4e2a\u642d\u8baa\u7684\u6df7\u6df7.";
                            dialogueLines[5] = "\u77e5\u9053\u4e86.";
                            speechCount = 6;
                        } else if (questState == 1) {
                            dialogueLines[0] = "\u5973\u5b69:\u6211\u8ba8\u538c\u4ed6\u5411\u6211\u642d\u8baa.";
                            speechCount = 1;
                        } else if (questState == 2) {
                            dialogueLines[0] = "\u5973\u5b69\uff1a\u8c22\u8c22\u4f60.\u90fd\u662f\u56e0\u4e3a\u6211\u957f\u5f97\u592a\u7f8e\u4e86.\u6536\u5b8c\u8fd9\u4e2a\u4e0d\u8bb8\u8ddf\u7740\u6211\u5466.";
                            if (player.level < 12) {
                                switch (rewardChoice) {
                                case 0:
                                    dialogueLines[1] = "\u83b7\u5f97\u65e0\u654c\u80cc\u5fc3";
                                    break;

                                case 1:
                                    dialogueLines[1] = "\u83b7\u5f97\u5e26\u7fc5\u8180\u7684\u978b";
                                    break;

                                case 2:
                                    dialogueLines[1] = "\u83b7\u5f97\u4f20\u8bf4\u4e2d\u7684\u5fbd\u7ae0";
                                    break;

                                case 3:
                                    dialogueLines[1] = "\u83b7\u5f97\u4f20\u8bf4\u4e2d\u7684\u6212\u6307";
                                    break;

                                case 4:
                                    dialogueLines[1] = "\u83b7\u5f97\u4f20\u8bf4\u4e2d\u7684\u8170\u5e26";
                                    break;
                                }
                            } else {
                                rewardChoice = 5;
                                dialogueLines[1] = "\u83b7\u5f971\u70b9\u6280\u80fd\u70b9";
                            }
                            speechCount = 2;
                        }
                        break;

                    case 14:
                        if (questState == 0) {
                            dialogueLines[0] = "\u5973\u5b69:\u6211\u542c\u8bf4\u8fc7\u4f60\u7684\u540d\u5b57\uff0c\u8bf7\u4f60\u5e2e\u5e2e\u6211\u5427!";
                            dialogueLines[1] = "\u4ec0\u4e48\u4e8b?";
                            dialogueLines[2] = "\u5973\u5b69\uff1a\u5267\u56e2\u8bf4\u6211\u73b0\u5728\u6709\u70b9\u80d6\uff0c\u5c31\u628a\u6211\u7ed9\u8d76\u51fa\u6765\u4e86.\u62dc\u6258\u4f60\u5e2e\u6211\u5f04\u4e00\u4e2a\u7ea2\u821e\u978b\u5427!";
                            dialogueLines[3] = "\u7ea2\u821e\u978b\u53ef\u4e0d\u662f\u5728\u5546\u5e97\u91cc\u5c31\u80fd\u4e70\u5f97\u5230\u7684... ";
                            dialogueLines[4] = "\u5973\u5b69\uff1a\u4f60\u60f3\u6bc1\u4e86\u6211\u7684\u4eba\u751f\uff0c\u8d1f\u8d23\u6211\u4e0b\u534a\u8f88\u5b50\u5417?\u8d76\u7d27\u7ed9\u6211\u53bb\u5f04.\u4e0d\u662f\u53ef\u4ee5\u7528\u767d\u91d1\u5fbd\u7ae0,\u5e26\u7fc5\u8180\u7684\u978b,\u767d\u91d1\u8170\u5e26\u5236\u9020\u7ea2\u821e\u978b\u5417?";
                            dialogueLines[5] = "\u771f\u662f\u65e0\u53ef\u5948\u4f55...\u597d\u597d..\u6211\u8fd9\u5c31\u53bb\u7ed9\u4f60\u5f04.\u8981\u662f\u4e0d\u884c\u7684\u8bdd..";
                            dialogueLines[6] = "\u6211\u53bb\u62ff\u767d\u91d1\u5957\u88c5\u5427!";
                            speechCount = 7;
                        } else if (questState == 1) {
                            dialogueLines[0] = "\u5973\u5b69\uff1a\u5c31\u5f04\u4e00\u4e2a\u5e26\u7fc5\u8180\u7684\u978b\u5c31\u53ef\u4ee5\u4e86.";
                            speechCount = 1;
                        } else if (questState == 2) {
                            dialogueLines[0] = "\u5973\u5b69:\u6211\u4ee5\u540e\u8981\u6210\u4e3a\u821e\u53f0\u754c\u7684\u7687\u540e.";
                            dialogueLines[1] = "\u7ea7\u522b\u4e0a\u53473,\u6280\u80fd\u70b9+3,\u5c5e\u6027\u70b9+3";
                            speechCount = 2;
                        }
                        break;
                    }
                }
                break;
            }
            return;

        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        default:
            return;

        case 23:
            switch (stageId) {
            case 11:
                dialogueLines[0] = "\u4f60...\u4f60\u8fd9...\u4f60\u8fd9\u5c0f\u5b50\uff01";
                dialogueLines[1] = "\u6c5f\u6210\u654f\uff01\u8fd9\u79d8\u5bc6\u636e\u70b9\u4ece\u6b64\u5c31\u8981\u89e3\u6563\uff01\u8981\u662f\u518d\u8ba9\u6211\u770b\u5230\uff0c\u5c31...";
                dialogueLines[2] = "....";
                dialogueLines[3] = "\u6069...\u73b0\u5728\u5c31\u53bb\u6536\u62fe\u4ec1\u97e9\u5f6c\uff1f";
                speechCount = 4;
                portraitIndex = 3;
                return;

            case 13:
                dialogueLines[0] = "\u597d\u8c61\u5df2\u7ecf\u5206\u51fa\u80dc\u8d1f\u4e86\u2026\u547c\u547c..";
                dialogueLines[1] = "\u592a\u53ef\u7b11\u4e86\u2026";
                dialogueLines[2] = "\u4f60\u8fd8\u60f3\u518d\u6765?\u2026";
                dialogueLines[3] = "\u592a\u82f1\u5927\u54e5\u4f1a\u66ff\u6211\u62a5\u4ec7\u7684.";
                dialogueLines[4] = "\u54fc\uff01\u4e0d\u7ba1\u662f\u8c01\u90fd\u53ef\u4ee5.";
                speechCount = 5;
                portraitIndex = heroId;
                return;

            case 14:
                dialogueLines[0] = "\u600e\u6837?\u8fd8\u4e0d\u670d?";
                dialogueLines[1] = "\u54fc!!\u53ef\u6076!";
                dialogueLines[2] = "\u7acb\u523b\u7ed9\u6211\u79bb\u5f00\u8fd9\u513f.";
                speechCount = 3;
                portraitIndex = heroId;
                return;

            case 16:
                dialogueLines[0] = "\u53ef\u6076!\u7adf\u7136\u8f93\u7ed9\u4e00\u4e2a\u4e73\u81ed\u672a\u5e72\u7684\u5c0f\u5b50\u2026";
                dialogueLines[1] = "\u65e2\u7136\u8f93\u4e86\u5c31\u4e56\u4e56\u7ed9\u6211\u79bb\u5f00\u8fd9\u513f\u2026";
                dialogueLines[2] = "\u54fc!\u7b49\u7740\u77a7!\u4e0b\u6b21\u770b\u6211\u600e\u4e48\u6536\u62fe\u4f60!";
                dialogueLines[3] = "\u4e0b\u4e00\u4e2a\u5c31\u662f\u5929\u660e\u6d69\u90a3\u5c0f\u5b50\u5427\u2026";
                speechCount = 4;
                portraitIndex = 3;
                return;

            case 17:
                dialogueLines[0] = "\u5475..\u6211\u5929\u660e\u6d69\u7adf\u7136\u2026\u7adf\u7136\u8f93\u7ed9\u4ed6\u2026";
                dialogueLines[1] = "\u5c31\u56e0\u4e3a\u4f60\u592a\u81ea\u8d1f\u4e86.\u6240\u4ee5\u624d\u4f1a\u8f93";
                speechCount = 2;
                portraitIndex = 3;
                return;

            case 18:
                dialogueLines[0] = "\u53ef\u6076\uff01\u7adf\u7136\u8f93\u7ed9\u8fd9\u79cd\u5bb6\u4f19.";
                dialogueLines[1] = "\u4e0d\u60f3\u8ddf\u4f60\u8fd9\u79cd\u5bb6\u4f19\u8bf4\u8bdd.\u8d76\u7d27\u7ed9\u6211\u6eda.";
                dialogueLines[2] = "\u54fc.\u770b\u4f60\u80fd\u6491\u591a\u4e45...";
                dialogueLines[3] = "\u4e0b\u4e00\u4e2a\u5c31\u8f6e\u5230\u5b89\u5927\u8d6b\u4e86.";
                speechCount = 4;
                portraitIndex = 3;
                return;

            case 19:
                dialogueLines[0] = "\u679c\u7136\u540d\u4e0d\u865a\u4f20.";
                dialogueLines[1] = "\u4f60\u4e5f\u4e0d\u8d56.\u770b\u4f60\u4e0d\u800d\u9634\u62db\uff01\u597d\u50cf\u4e5f\u4e0d\u662f\u65e0\u53ef\u6551\u836f\u7684\u4eba.";
                dialogueLines[2] = "\u867d\u7136\u6709\u70b9\u4e0d\u670d\u6c14.\u4f46\u8fd8\u662f\u79bb\u5f00\u5427.\u8981\u662f\u4e0b\u6b21\u518d\u8ba9\u6211\u770b\u5230\u5c31\u51b3\u4e0d\u653e\u8fc7\u4f60.";
                dialogueLines[3] = "\u8fd9\u5c0f\u5b50\u770b\u8d77\u6765\u4e0d\u9519...";
                speechCount = 4;
                portraitIndex = 3;
                return;

            case 20:
                dialogueLines[0] = "\u53ef\u6076\u2026\u6211\u8ba4\u8f93\u4e86.\u968f\u4f60\u5904\u7f6e.";
                dialogueLines[1] = "\u522b\u518d\u4f5c\u6076,\u7ed9\u6211\u79bb\u5f00\u8fd9\u513f.";
                dialogueLines[2] = "\u4f60\u2026\u4f60\u7ed9\u6211\u8bb0\u4f4f!\u54b1\u7b49\u7740\u77a7!";
                dialogueLines[3] = "\u5c11\u5e9f\u8bdd\uff01\u53cd\u6b63\u522b\u518d\u51fa\u73b0\u5728\u8fd9\u513f\u5c31\u662f\u4e86";
                speechCount = 4;
                portraitIndex = 3;
                return;

            case 21:
                dialogueLines[0] = "\u4f60\u8fd8\u662f\u653e\u5f03\u5427.\u4f60\u6253\u4e0d\u8fc7\u6211\u7684.";
                dialogueLines[1] = "\u53ef\u6076\u2026.\u7adf\u7136\u8f93\u7ed9\u4ed6\u2026";
                dialogueLines[2] = "\u5c31\u6b64\u6210\u5e7f\u6d69\u624b\u4e0b\u5c31\u5168\u5e72\u6389\u4e86\u5427\u2026";
                dialogueLines[3] = "\u547c\u547c\u2026\u6210\u5e7f\u6d69!\u5c31\u5269\u4f60\u4e00\u4e2a\u4e86.";
                dialogueLines[4] = "\u7ec8\u4e8e\u53ef\u4ee5\u62a5\u4ec7\u4e86\uff01";
                speechCount = 5;
                portraitIndex = heroId;
                return;

            case 22:
                dialogueLines[0] = "\u6210\u5e7f\u6d69\u2026.\u4f60\u5c31\u8ba4\u8f93\u5427.";
                dialogueLines[1] = "\u5384\u2026\u7adf\u7136\u88ab\u4f60\u8fd9\u79cd\u5c0f\u5b50\u7ed9\u2026";
                dialogueLines[2] = "\u4f60\u5e94\u8be5\u77e5\u9053\u4f60\u8f93\u5728\u54ea\u513f.\u505a\u574f\u4e8b\u53ea\u6709\u8fd9\u79cd\u4e0b\u573a.";
                dialogueLines[3] = "\u5c11\u5e9f\u8bdd.\u6211\u79bb\u5f00\u5c31\u662f\u4e86.";
                dialogueLines[4] = "\u4ece\u6b64\u518d\u4e5f\u6ca1\u6709\u559c\u9e4a\u5e2e\u8fd9\u4e2a\u7ec4\u7ec7.\u5e0c\u671b\u4f60\u4eec\u80fd\u6539\u8fc7\u81ea\u65b0\uff0c\u4ece\u65b0\u5f00\u59cb.";
                dialogueLines[5] = "\u4f60\u7ed9\u6211\u95ed\u5634.\u603b\u6709\u4e00\u5929\u6211\u4f1a\u62a5\u4ec7\u7684.";
                dialogueLines[6] = "\u4f60\u53ef\u4ee5\u968f\u65f6\u6311\u6218.\u6211\u968f\u65f6\u5949\u966a.";
                speechCount = 7;
                portraitIndex = heroId;
                return;
            }
            return;

        case 24:
            dialogueLines[0] = "\u4e0d\u662f\u8fd9\u91cc...\u5230\u5e95\u5e94\u8be5\u5f80\u54ea\u91cc\u8d70\uff1f";
            speechCount = 1;
            return;

        case 25:
            lines[0] = "\u771f\u662f\u597d\u4e45\u4e0d\u89c1\u4e86...\u54c8\u54c8";
            lines[1] = "\u8fc7\u5f97\u8fd8\u597d\u5427\uff01\u4f60\u5c31\u522b\u62c5\u5fc3\u6211\u4e86\uff0c~\u54c8\u54c8";
            lines[2] = "\u542c\u8bf4\u6210\u5e7f\u6d69\u90a3\u5c0f\u5b50\u6700\u8fd1\u633a\u7316\u72c2\u7684...";
            dialogueLines[0] = lines[randomInt(3)];
            speechCount = 1;
            return;

        case 26:
            // The coin message is built in message, which layoutText uses in state 26.
            message = (new StringBuffer()).append("\u83b7\u5f97").append(coins).append("\u8d27\u5e01").toString();
            speechCount = 1;
            return;

        case 27:
            dialogueLines[0] = "\u8981\u5b8c\u6210\u73b0\u5728\u8fdb\u884c\u7684\u4efb\u52a1\uff01.";
            speechCount = 1;
            return;

        case 28:
            dialogueLines[0] = "\u8981\u5b8c\u6210\u73b0\u5728\u8fdb\u884c\u7684\u4e00\u5207\u4efb\u52a1";
            speechCount = 1;
            return;

        case 46:
            // Reminders from the chiefs of stages 12, 15 and 18 (door codes 53, 56 and 59) while
            // their item quest is open.
            switch (touchedCode) {
            case 53:
                dialogueLines[0] = "\u9ec4\u91d1\u5957\u88c5\uff08\u5fbd\u7ae0\uff0c\u6212\u6307\uff0c\u8170\u5e26\uff09\u8fd8\u6ca1\u5f04\u5230\u5417\uff1f";
                speechCount = 1;
                portraitIndex = 3;
                break;

            case 56:
                dialogueLines[0] = "\u8d76\u7d27\u7ed9\u6211\u53bb\u62ff...\u522b\u8ba9\u6211\u52a8\u624b\uff01";
                speechCount = 1;
                portraitIndex = 3;
                break;

            case 59:
                dialogueLines[0] = "\u6ca1\u5fd8\u662f\u4ec0\u4e48\u4e1c\u897f\u5427\uff1f\u662f\u9632\u5f39\u624b\u5957\uff0c\u9632\u5f39\u80cc\u5fc3\uff0c\u9632\u5f39\u77ed\u9774\uff01";
                dialogueLines[1] = "\u8fd8\u4e0d\u53bb!!!";
                speechCount = 2;
                portraitIndex = 3;
                break;
            }
            return;
        }
    }

    /**
     * Drops the three special enemy sprite slots after a fight so they can be collected.
     */
    void releaseBossImages() {
        if (this.battleImages[5] != null) {
            this.battleImages[5] = null;
        }
        if (this.battleImages[4] != null) {
            this.battleImages[4] = null;
        }
        if (this.battleImages[8] != null) {
            this.battleImages[8] = null;
        }
    }

    /**
     * Draws what lies behind the player in battle. First it sets frameDelay and the under-layer
     * skill effects of the current action. Then it draws the first enemiesBehind entries of
     * enemyOrder, those not lower than the player, with their shots and health bars. Last comes
     * hero 1's beam for action 11.
     */
    void drawBattleBackLayer() {
        int offset = 0;
        if (this.heroId == 1) {
            if (this.player.stateId == 3) {
                switch (this.player.battleAction) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        frameDelay = 100;
                        break;
                    case 7:
                        frameDelay = 50;
                        break;
                    case 8:
                        frameDelay = 500;
                        // Action 8 draws seven copies of the ground effect 20 pixels apart at the
                        // player's height and slows frames to 500 ms.
                        for (int k = 0; k < 7; k++) {
                            drawClipped(k * 20, this.player.pos[1] + 5, 52, 36, battleImages[6], 0, 0);
                        }
                        break;
                    case 10:
                        frameDelay = 100;
                        // Action 10 cycles its effect counter through 0 to 8.
                        skillFxFrame++;
                        if (skillFxFrame == 9) {
                            skillFxFrame = 0;
                        }
                        break;
                    default:
                        break;
                }
            } else {
                frameDelay = 100;
            }
        } else {
            // For hero 0, effects start only while the pose equals the first pose of the action in
            // StateTables.
            if (player.stateId == StateTables.stateTable[0][player.battleAction][0][0]) {
                switch (player.battleAction) {
                    case 8:
                        frameDelay = 500;
                        for (int k = 0; k < 7; k++) {
                            drawClipped(k * 20, this.player.pos[1] + 5, 52, 36, battleImages[6], 20, 0);
                        }
                        break;
                    case 9:
                        skillFxFrame++;
                        if (skillFxFrame == 6) {
                            skillFxFrame = 0;
                        }
                        break;
                    case 11:
                        skillFxFrame++;
                        frameDelay = 2000;
                        // Action 11 closes two tinted curtains from both sides by 10 pixels per
                        // frame, with frames every 10 ms. At frame 10 they meet at 100 pixels each
                        // and the counter resets.
                        fillClip(0, 32, skillFxFrame * 10, 118, packRgb(249, 197, 215));
                        fillClip(120 - skillFxFrame * 10, 32, skillFxFrame * 10, 118, packRgb(249, 197, 215));
                        frameDelay = 10;
                        if (skillFxFrame == 10) {
                            skillFxFrame = 0;
                        }
                        break;
                    default:
                        break;
                }
            } else {
                frameDelay = 100;
            }
        }
        for (int i = 0; i < this.player.enemiesBehind; i++) {
            // Slots whose enemy was defeated (alive 4) are skipped.
            if (this.enemies[this.enemyOrder[i]].alive != 4) {
                if (this.enemies[this.enemyOrder[i]].kind == 0) {
                    // Kinds 0 and 1 keep both facings in one image, with rows 38 and 42 pixels
                    // apart chosen by direction. Kinds 2 and 3 use separate images swapped on
                    // turning.
                    drawClipped(this.enemies[this.enemyOrder[i]].drawPos[0] + ItemTables.enemyOffXA[this.enemies[this.enemyOrder[i]].animIndex][this.enemies[this.enemyOrder[i]].direction], 32 + this.enemies[this.enemyOrder[i]].drawPos[1], ItemTables.enemySrcA[this.enemies[this.enemyOrder[i]].animIndex][2], 38, this.battleImages[2], ItemTables.enemySrcA[this.enemies[this.enemyOrder[i]].animIndex][this.enemies[this.enemyOrder[i]].direction], 38 * this.enemies[this.enemyOrder[i]].direction);
                } else if (this.enemies[this.enemyOrder[i]].kind == 1) {
                    drawClipped(this.enemies[this.enemyOrder[i]].drawPos[0] + ItemTables.enemyOffXB[this.enemies[this.enemyOrder[i]].animIndex][this.enemies[this.enemyOrder[i]].direction], 32 + this.enemies[this.enemyOrder[i]].drawPos[1], ItemTables.enemySrcB[this.enemies[this.enemyOrder[i]].animIndex][2], 42, this.battleImages[3], ItemTables.enemySrcB[this.enemies[this.enemyOrder[i]].animIndex][this.enemies[this.enemyOrder[i]].direction], 42 * this.enemies[this.enemyOrder[i]].direction);
                    if (this.enemies[this.enemyOrder[i]].projectileTick != 100) {
                        drawClipped(this.enemies[this.enemyOrder[i]].projectileOrigin[0] + ItemTables.enemyOffXB[5 + this.enemies[this.enemyOrder[i]].projectileTick][this.enemies[this.enemyOrder[i]].direction], 32 + this.enemies[this.enemyOrder[i]].projectileOrigin[1], ItemTables.enemySrcB[5 + this.enemies[this.enemyOrder[i]].projectileTick][2], 42, this.battleImages[3], ItemTables.enemySrcB[5 + this.enemies[this.enemyOrder[i]].projectileTick][this.enemies[this.enemyOrder[i]].direction], 42 * this.enemies[this.enemyOrder[i]].direction);
                    }
                } else if (this.enemies[this.enemyOrder[i]].kind == 2) {
                    drawClipped(this.enemies[this.enemyOrder[i]].drawPos[0] + ItemTables.enemyOffXC[this.enemies[this.enemyOrder[i]].animIndex][this.enemies[this.enemyOrder[i]].direction], 32 + this.enemies[this.enemyOrder[i]].drawPos[1], ItemTables.enemySrcC[this.enemies[this.enemyOrder[i]].animIndex][2], 44, this.battleImages[4], ItemTables.enemySrcC[this.enemies[this.enemyOrder[i]].animIndex][this.enemies[this.enemyOrder[i]].direction], 0);
                    if (this.enemies[this.enemyOrder[i]].projectileTick != 100) {
                        drawClipped(this.enemies[this.enemyOrder[i]].projectileOrigin[0] + ItemTables.enemyOffXC[7][this.enemies[this.enemyOrder[i]].direction] + ItemTables.stepX[this.enemies[this.enemyOrder[i]].direction] * this.enemies[this.enemyOrder[i]].projectileTick, 32 + this.enemies[this.enemyOrder[i]].projectileOrigin[1], ItemTables.enemySrcC[7][2], 44, this.battleImages[4], ItemTables.enemySrcC[7][this.enemies[this.enemyOrder[i]].direction], 0);
                    }
                } else if (this.enemies[this.enemyOrder[i]].kind == 3) {
                    drawClipped(this.enemies[this.enemyOrder[i]].drawPos[0] + ItemTables.enemyOffXD[this.enemies[this.enemyOrder[i]].animIndex][this.enemies[this.enemyOrder[i]].direction], 32 + this.enemies[this.enemyOrder[i]].drawPos[1], ItemTables.enemySrcD[this.enemies[this.enemyOrder[i]].animIndex][2], 44, this.battleImages[5], ItemTables.enemySrcD[this.enemies[this.enemyOrder[i]].animIndex][this.enemies[this.enemyOrder[i]].direction], 0);
                    if (this.enemies[this.enemyOrder[i]].projectileTick != 100) {
                        drawClipped(this.enemies[this.enemyOrder[i]].projectileOrigin[0] + ItemTables.enemyOffXD[10][this.enemies[this.enemyOrder[i]].direction] + ItemTables.extraX[this.enemies[this.enemyOrder[i]].direction] + ItemTables.stepX[this.enemies[this.enemyOrder[i]].direction] * this.enemies[this.enemyOrder[i]].projectileTick, 32 + this.enemies[this.enemyOrder[i]].projectileOrigin[1], ItemTables.enemySrcD[10][2], 44, this.battleImages[5], ItemTables.enemySrcD[10][this.enemies[this.enemyOrder[i]].direction], 0);
                    }
                }
                // Health bar over idle enemies: 18 pixels of white with a red part of 18 * hp /
                // maxHp; 25 of 40 hp gives 11 pixels.
                if (this.enemies[this.enemyOrder[i]].animIndex <= 1) {
                    fillClip(this.enemies[this.enemyOrder[i]].drawPos[0] + 2, 32 + this.enemies[this.enemyOrder[i]].drawPos[1] - 3, 18, 3, 16777215);
                    fillClip(this.enemies[this.enemyOrder[i]].drawPos[0] + 2, 32 + this.enemies[this.enemyOrder[i]].drawPos[1] - 3, (18 * this.enemies[this.enemyOrder[i]].hp) / this.enemies[this.enemyOrder[i]].maxHp, 3, packRgb(255, 0, 0));
                }
            }
        }
        // Hero 1's action 11 draws a 16-pixel beam of seven coloured columns from the top of the
        // field down to the player.
        if (this.heroId == 1 && this.player.stateId == 3) {
            switch (this.player.battleAction) {
                case 11:
                    frameDelay = 500;
                    fillClip(this.player.pos[0] + ItemTables.heroOffsetX[this.heroId][this.player.stateId][this.player.battleFacing], 32, 2, this.player.pos[1] + 33, packRgb(0, 0, 255));
                    fillClip(this.player.pos[0] + ItemTables.heroOffsetX[this.heroId][this.player.stateId][this.player.battleFacing] + 2, 32, 2, this.player.pos[1] + 33, packRgb(51, 153, 255));
                    fillClip(this.player.pos[0] + ItemTables.heroOffsetX[this.heroId][this.player.stateId][this.player.battleFacing] + 4, 32, 3, this.player.pos[1] + 33, packRgb(204, 204, 255));
                    fillClip(this.player.pos[0] + ItemTables.heroOffsetX[this.heroId][this.player.stateId][this.player.battleFacing] + 7, 32, 2, this.player.pos[1] + 33, 16777215);
                    fillClip(this.player.pos[0] + ItemTables.heroOffsetX[this.heroId][this.player.stateId][this.player.battleFacing] + 9, 32, 3, this.player.pos[1] + 33, packRgb(204, 204, 255));
                    fillClip(this.player.pos[0] + ItemTables.heroOffsetX[this.heroId][this.player.stateId][this.player.battleFacing] + 12, 32, 2, this.player.pos[1] + 33, packRgb(51, 153, 255));
                    fillClip(this.player.pos[0] + ItemTables.heroOffsetX[this.heroId][this.player.stateId][this.player.battleFacing] + 14, 32, 2, this.player.pos[1] + 33, packRgb(0, 0, 255));
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Draws the enemies from enemiesBehind on, those lower on screen than the player, over the
     * hero, then hero 1's front effects for actions 7 and 9.
     */
    public void drawBattleFrontLayer()
    {
        for (int j = this.player.enemiesBehind; j < this.battleEnemyCount; j++) {
            if (this.enemies[this.enemyOrder[j]].alive != 4) {
                if (this.enemies[this.enemyOrder[j]].kind == 0) {
                    drawClipped(this.enemies[this.enemyOrder[j]].drawPos[0] + ItemTables.enemyOffXA[this.enemies[this.enemyOrder[j]].animIndex][this.enemies[this.enemyOrder[j]].direction], 32 + this.enemies[this.enemyOrder[j]].drawPos[1], ItemTables.enemySrcA[this.enemies[this.enemyOrder[j]].animIndex][2], 38, this.battleImages[2], ItemTables.enemySrcA[this.enemies[this.enemyOrder[j]].animIndex][this.enemies[this.enemyOrder[j]].direction], 38 * this.enemies[this.enemyOrder[j]].direction);
                } else if (this.enemies[this.enemyOrder[j]].kind == 1) {
                    drawClipped(this.enemies[this.enemyOrder[j]].drawPos[0] + ItemTables.enemyOffXB[this.enemies[this.enemyOrder[j]].animIndex][this.enemies[this.enemyOrder[j]].direction], 32 + this.enemies[this.enemyOrder[j]].drawPos[1], ItemTables.enemySrcB[this.enemies[this.enemyOrder[j]].animIndex][2], 42, this.battleImages[3], ItemTables.enemySrcB[this.enemies[this.enemyOrder[j]].animIndex][this.enemies[this.enemyOrder[j]].direction], 42 * this.enemies[this.enemyOrder[j]].direction);
                    if (this.enemies[this.enemyOrder[j]].projectileTick != 100) {
                        drawClipped(this.enemies[this.enemyOrder[j]].projectileOrigin[0] + ItemTables.enemyOffXB[5 + this.enemies[this.enemyOrder[j]].projectileTick][this.enemies[this.enemyOrder[j]].direction], 32 + this.enemies[this.enemyOrder[j]].projectileOrigin[1], ItemTables.enemySrcB[5 + this.enemies[this.enemyOrder[j]].projectileTick][2], 42, this.battleImages[3], ItemTables.enemySrcB[5 + this.enemies[this.enemyOrder[j]].projectileTick][this.enemies[this.enemyOrder[j]].direction], 42 * this.enemies[this.enemyOrder[j]].direction);
                    }
                } else if (this.enemies[this.enemyOrder[j]].kind == 2) {
                    drawClipped(this.enemies[this.enemyOrder[j]].drawPos[0] + ItemTables.enemyOffXC[this.enemies[this.enemyOrder[j]].animIndex][this.enemies[this.enemyOrder[j]].direction], 32 + this.enemies[this.enemyOrder[j]].drawPos[1], ItemTables.enemySrcC[this.enemies[this.enemyOrder[j]].animIndex][2], 44, this.battleImages[4], ItemTables.enemySrcC[this.enemies[this.enemyOrder[j]].animIndex][this.enemies[this.enemyOrder[j]].direction], 0);
                    if (this.enemies[this.enemyOrder[j]].projectileTick != 100) {
                        drawClipped(this.enemies[this.enemyOrder[j]].projectileOrigin[0] + ItemTables.enemyOffXC[7][this.enemies[this.enemyOrder[j]].direction] + ItemTables.stepX[this.enemies[this.enemyOrder[j]].direction] * this.enemies[this.enemyOrder[j]].projectileTick, 32 + this.enemies[this.enemyOrder[j]].projectileOrigin[1], ItemTables.enemySrcC[7][2], 44, this.battleImages[4], ItemTables.enemySrcC[7][this.enemies[this.enemyOrder[j]].direction], 0);
                    }
                } else if (this.enemies[this.enemyOrder[j]].kind == 3) {
                    drawClipped(this.enemies[this.enemyOrder[j]].drawPos[0] + ItemTables.enemyOffXD[this.enemies[this.enemyOrder[j]].animIndex][this.enemies[this.enemyOrder[j]].direction], 32 + this.enemies[this.enemyOrder[j]].drawPos[1], ItemTables.enemySrcD[this.enemies[this.enemyOrder[j]].animIndex][2], 44, this.battleImages[5], ItemTables.enemySrcD[this.enemies[this.enemyOrder[j]].animIndex][this.enemies[this.enemyOrder[j]].direction], 0);
                    if (this.enemies[this.enemyOrder[j]].projectileTick != 100) {
                        drawClipped(this.enemies[this.enemyOrder[j]].projectileOrigin[0] + ItemTables.enemyOffXD[10][this.enemies[this.enemyOrder[j]].direction] + ItemTables.extraX[this.enemies[this.enemyOrder[j]].direction] + ItemTables.stepX[this.enemies[this.enemyOrder[j]].direction] * this.enemies[this.enemyOrder[j]].projectileTick, 32 + this.enemies[this.enemyOrder[j]].projectileOrigin[1], ItemTables.enemySrcD[10][2], 44, this.battleImages[5], ItemTables.enemySrcD[10][this.enemies[this.enemyOrder[j]].direction], 0);
                    }
                }
                if (this.enemies[this.enemyOrder[j]].animIndex <= 1) {
                    fillClip(this.enemies[this.enemyOrder[j]].drawPos[0] + 2, 32 + this.enemies[this.enemyOrder[j]].drawPos[1] - 3, 18, 3, 16777215);
                    fillClip(this.enemies[this.enemyOrder[j]].drawPos[0] + 2, 32 + this.enemies[this.enemyOrder[j]].drawPos[1] - 3, (18 * this.enemies[this.enemyOrder[j]].hp) / this.enemies[this.enemyOrder[j]].maxHp, 3, packRgb(255, 0, 0));
                }
            }
        }
        if (this.heroId == 1 && this.player.stateId == 3) {
            int k = 0;
            sw:
            switch (this.player.battleAction) {
                // Action 7 falls through on purpose: frame 2 draws one line, frame 3 two, frame 4
                // three and then resets the counter. The line to the left at -20 is added on
                // frames 1 to 4.
                case 7:
                    skillFxFrame++;
                    drawClipped(this.player.pos[0] + ItemTables.heroOffsetX[this.heroId][this.player.stateId][this.player.battleFacing], 32 + this.player.pos[1], ItemTables.heroFrames[this.heroId][this.player.stateId][2], 37, this.battleImages[1], ItemTables.heroFrames[this.heroId][this.player.stateId][this.player.battleFacing], 0);
                    switch (skillFxFrame) {
                        case 1:
                            break;
                        case 4:
                            fillClip(this.player.pos[0] + ItemTables.heroOffsetX[this.heroId][this.player.stateId][this.player.battleFacing] + 8, 32 + this.player.pos[1] - 7, 1, 25, 16777215);
                            skillFxFrame = 0;
                        case 3:
                            fillClip(this.player.pos[0] + ItemTables.heroOffsetX[this.heroId][this.player.stateId][this.player.battleFacing] + 11, 32 + this.player.pos[1] + 18, 25, 1, 16777215);
                        case 2:
                            fillClip(this.player.pos[0] + ItemTables.heroOffsetX[this.heroId][this.player.stateId][this.player.battleFacing] + 8, 32 + this.player.pos[1] + 23, 1, 25, 16777215);
                            break;
                        default:
                            break sw;
                    }
                    fillClip(this.player.pos[0] + ItemTables.heroOffsetX[this.heroId][this.player.stateId][this.player.battleFacing] - 20, 32 + this.player.pos[1] + 18, 25, 1, 16777215);
                    break;
                case 9:
                    skillFxFrame++;
                    // The first effect point counts down 6 per frame; the second starts below 12
                    // and the third below 6. The effect ends once the third reaches 0.
                    cursors[0].z -= 6;
                    drawShot(graphics, cursors[0]);
                    if (cursors[0].z < 12) {
                        cursors[1].z -= 6;
                    }
                    if (cursors[0].z < 6) {
                        cursors[2].z -= 6;
                    }
                    for (int i = 0; i < 3; i++) {
                        if (cursors[i].z > 0) {
                            drawShot(graphics, cursors[i]);
                        }
                    }
                    if (cursors[2].z <= 0) {
                        skillFxFrame = 0;
                    }
                    drawOverlay(graphics);
                    break;
                default:
                    break;
            }
        }
    }

    private void drawOverlay(Graphics graphics) {
    }

    private void drawShot(Graphics graphics, Cell cell) {
    }

//--------------PLAYER-----------------------
    void movePlayer() {
        // Walking actions 1 and 2 last at most six frames and then turn into idle.
        if (this.player.moveIndex > 5) {
            this.player.moveIndex = 5;
            if (this.player.battleAction == 1 || this.player.battleAction == 2) {
                this.player.battleAction = 0;
                this.player.moveIndex = 1;
            }
        }
        try {
            this.player.stateId = StateTables.stateTable[this.heroId][this.player.battleAction][this.player.repeatCount][this.player.moveIndex];
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // During the wave walk (steps 3 to 51) the player stays in place while the scene advances.
        if (this.waveAdvanceStep == 0 || this.waveAdvanceStep == 54) {
            this.player.pos[0] += this.player.stepDx[this.player.moveIndex][this.player.battleFacing];
            this.player.pos[1] += this.player.stepDy[this.player.moveIndex];
        }
        this.player.worldPos[0] = this.player.pos[0] + 8;
        this.player.worldPos[1] = this.player.pos[1] + 33;
        // The foot point must stay within x -20 to 140 and y 66 to 114; a step that leaves this
        // box is undone. From y 103, two 5-pixel steps down reach 113, and a third would give 118
        // and is undone.
        if (this.player.worldPos[0] < -20 || this.player.worldPos[0] > 140) {
            this.player.pos[0] -= this.player.stepDx[this.player.moveIndex][this.player.battleFacing];
            this.player.worldPos[0] = this.player.pos[0] + 8;
        }
        if (this.player.worldPos[1] < 66 || this.player.worldPos[1] > 114) {
            this.player.pos[1] -= this.player.stepDy[this.player.moveIndex];
            this.player.worldPos[1] = this.player.pos[1] + 33;
        }
        // A reach value of 100 means the pose does not hit anything.
        if (StateTables.reachTable[this.heroId][this.player.stateId][this.player.battleFacing] != 100) {
            byte[] hitSize = new byte[2];
            int step = 1;
            for (int i = 0; i < this.battleEnemyCount; i++) {
                if (this.enemies[i].kind == 0) {
                    // hitSize[0] is the animation frame below which the kind can be hit, and
                    // hitSize[1] the reaction action that hitEnemy raises.
                    hitSize[0] = 5;
                    hitSize[1] = 2;
                } else if (this.enemies[i].kind == 1) {
                    hitSize[0] = 8;
                    hitSize[1] = 2;
                } else if (this.enemies[i].kind == 2) {
                    hitSize[0] = 9;
                    hitSize[1] = 4;
                } else if (this.enemies[i].kind == 3) {
                    hitSize[0] = 7;
                    hitSize[1] = 3;
                }
                if (this.enemies[i].animIndex < hitSize[0]) {
                    // Pose 20 hits every hittable enemy regardless of distance.
                    if (this.player.stateId == 20) {
                        setEnemyAction(hitEnemy(i, hitSize[1]), i);
                    } else if (this.player.worldPos[1] > this.enemies[i].pos[1] + 5 || this.player.worldPos[1] < this.enemies[i].pos[1] - 5) {
                        continue;
                    } else if (this.player.stateId >= 12 && this.player.stateId <= 14) {
                        // Poses 12 to 14 hit from 20 pixels behind up to ItemTables.reachLimit
                        // pixels ahead of the player's sprite.
                        if (this.enemies[i].pos[0] < this.player.pos[0] - 20 || this.enemies[i].pos[0] > this.player.pos[0] + ItemTables.reachLimit[this.player.stateId - 12]) {
                            continue;
                        } else {
                            setEnemyAction(hitEnemy(i, hitSize[1]), i);
                            if (this.bossIndex <= this.battleEnemyCount) {
                                // Every hit gives the boss a new attackMode, 0 or 1.
                                this.enemies[this.bossIndex].attackMode = (byte) randomInt(2);
                            }
                        }
                    } else if ((this.enemies[i].pos[0] < StateTables.reachTable[this.heroId][this.player.stateId][this.player.battleFacing] + this.player.worldPos[0] || this.enemies[i].pos[0] > this.player.worldPos[0]) && (this.enemies[i].pos[0] > StateTables.reachTable[this.heroId][this.player.stateId][this.player.battleFacing] + this.player.worldPos[0] || this.enemies[i].pos[0] < this.player.worldPos[0])) {
                        continue;
                    } else {
                        setEnemyAction(hitEnemy(i, hitSize[1]), i);
                        if (this.bossIndex <= this.battleEnemyCount) {
                            this.enemies[this.bossIndex].attackMode = (byte) randomInt(2);
                        }
                        int hit = 0;
                    }
                }
            }
        }
    }

    // Damages an enemy, gives the player hp/energy back and grants experience; returns the enemy's next action
    int hitEnemy(int slot,int next) {
        int dmg = 0;
        next++;
        switch (this.player.battleAction) {
            case 5:
                dmg = this.player.strength + this.player.skillLevels[0] + 10 + randomInt(10) - 5;
                // The first two combo hits keep the light reaction and restart the 500 ms combo
                // window; only the third hit (repeatCount 2) raises the reaction by one.
                if (this.player.repeatCount != 2) {
                    next--;
                    this.player.repeatCount++;
                    cancelTimer(7);
                   scheduleTimer(500, 7);
                }
                break;
            case 6:
                dmg = this.player.strength + this.player.skillLevels[1] + 10 + randomInt(10) - 5;
                break;
            case 7:
                dmg = this.player.strength + this.player.skillLevels[2] + 10 + randomInt(10) - 5;
                break;
            case 8:
                dmg = this.player.strength + this.player.skillLevels[3] + 20 + randomInt(10) - 5;
                break;
            case 9:
                dmg = this.player.strength + this.player.skillLevels[5] + 30 + randomInt(10) - 5;
                break;
            case 10:
                dmg = this.player.strength + this.player.skillLevels[4] + 20 + randomInt(10) - 5;
                break;
            case 11:
                dmg = this.player.strength + this.player.skillLevels[6] + 35 + randomInt(10) - 5;
                break;
            default:
                break;
        }
        // A result of 0 or less becomes 2 to 4, so every hit does damage.
        if (dmg <= 0) {
            dmg = randomInt(3) + 2;
        }
        if (this.gameMode == 99) {
            dmg = (dmg * 3) / 2;
        }
        // Returns a share of the damage: 20 damage with 10 percent adds 2 hp, capped at maxHp. The
        // same is done for mp with mpStealPercent.
        if (this.player.maxHp - ((dmg * this.lifeStealPercent) / 100) > this.player.hp) {
            this.player.hp += (dmg * this.lifeStealPercent) / 100;
        } else {
            this.player.hp = this.player.maxHp;
        }
        if (this.player.maxMp - ((dmg * this.mpStealPercent) / 100) > this.player.mp) {
            this.player.mp += (dmg * this.mpStealPercent) / 100;
        } else {
            this.player.mp = this.player.maxMp;
        }
        this.enemies[slot].hp -= dmg;
        if (this.enemies[slot].hp <= 0) {
            // A kill switches the reaction to the death action: 4 for kinds 0 and 1, 6 for kind 2.
            switch (this.enemies[slot].kind) {
                case 0:
                case 1:
                    next = 4;
                    break;
                case 2:
                    next = 6;
                    break;
            }
            // Experience units are (enemy level - player level) * (player level / 10), at least 1,
            // times 15 to 19. Below level 10 that gives 15 to 19 exp; a level 25 player against a
            // level 30 enemy gets 10 units, or 150 to 190 exp.
            int gain = (this.enemies[slot].level - this.player.level) * (this.player.level / 10);
            if (gain <= 0) {
                gain = 1;
            }
            this.player.exp += gain * (randomInt(5) + 15);
            int bonusExp = 0;
            int need;
            // Beyond the ItemTables.levelXp table, a level needs 5000 + (level - 35) * 100.
            if (this.player.level < ItemTables.levelXp.length) {
                need = ItemTables.levelXp[this.player.level];
            } else {
                need = 5000 + (this.player.level - 35) * 100;
            }
            // A level-up below 99 subtracts the requirement, adds a skill and a stat point, fully
            // heals and starts the badge. Reaching 6, 11, 16, 21, 26 or 31 opens a new quest band.
            if (this.player.exp >= need && this.player.level < 99) {
                this.player.exp -= need;
                this.player.level++;
                this.skillPoints++;
                this.statPoints++;
                switch (this.player.level) {
                    case 6:
                    case 11:
                    case 16:
                    case 21:
                    case 26:
                    case 31:
                        this.bandQuestCount = 0;
                        break;
                }
                this.player.hp = this.player.maxHp;
                this.player.mp = this.player.maxMp;
                this.levelUpFrame = 0;
                playSound(15);
            }
        }
        return next;
    }

    /**
     * One battle frame. It hands the canvas the pause or menu screen when those are open, then
     * draws the field and HUD, runs collisions, AI and movement unless a skill effect is playing,
     * and draws enemies and player in depth order. It schedules the next frame after frameDelay,
     * advances animations and the wave walk, and clears the canvas's help and settings flags.
     */
    public void drawBattle() {
        if (this.canvas.paused) {
            this.canvas.changeScreen(21);
            return;
        }
        // With the menu open, the frame is only drawn when help or settings was just opened.
        if (this.canvas.menuOpen) {
            this.canvas.changeScreen(22);
            if (!this.canvas.helpOpened && !this.canvas.settingsOpen) {
                return;
            }
        }
        // Frames after the last enemy falls are counted; endBattleIfCleared waits for more than 20
        // of them.
        if (this.enemiesLeft <= 0) {
            this.idleTicks++;
        }
        endBattleIfCleared();
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, 176, 220);
        if (this.gameMode == 99) {
            fillClip(-28, -24, 176, 146, 0);
        } else {
            this.graphics.drawImage(this.canvas.images[0], 0, 0, 20);
            // The backdrop is drawn at y 56 plus the current shake offset.
            drawBackground(this.backgroundX, 0, 56 + this.shakeOffsets[this.shakeStep]);
        }
        fillClip(2, 157, 45, 6, packRgb(0, 0, 0));
        // The hp bar fills from the right toward x 47: 75 of 150 hp gives 22 pixels from x 25.
        fillClip(47 - ((45 * this.player.hp) / this.player.maxHp), 157, (45 * this.player.hp) / this.player.maxHp, 6, packRgb(255, 0, 0));
        drawClipped(-28, 150, 176, 27, this.images[3], 0, 0);
        drawClipped(49, 156, 22, 20, this.battleImages[7], this.player.skillList[this.player.selectedSkill] * 22, 0);
        // Potion counts are two 3x5 digits each, from battleImages[6].
        drawClipped(36, 169, 3, 5, this.battleImages[6], 54 + (digitOf(hpPotions, 1) * 3), 21);
        drawClipped(32, 169, 3, 5, this.battleImages[6], 54 + (digitOf(hpPotions, 2) * 3), 21);
        drawClipped(84, 169, 3, 5, this.battleImages[6], 54 + (digitOf(this.mpPotions, 1) * 3), 21);
        drawClipped(80, 169, 3, 5, this.battleImages[6], 54 + (digitOf(this.mpPotions, 2) * 3), 21);
        if (this.skillActive) {
            drawClipped(49, 156, 22, 20, this.battleImages[6], 107, 0);
            drawClipped(ItemTables.cursorRect[this.bonusIndex][0], 32 + ItemTables.cursorRect[this.bonusIndex][1], ItemTables.cursorRect[this.bonusIndex][2], ItemTables.cursorRect[this.bonusIndex][2], this.battleImages[6], 104 + (this.bonusIndex * 5), 20);
        }
        // While a skill effect plays, enemies and player stand still and cannot hit each other.
        if (this.skillFxFrame == 0) {
            checkMonsterCollisions();
            checkBossAttacks();
            movePlayer();
            moveAndSortEnemies();
        }
        fillClip(73, 157, (45 * this.player.mp) / this.player.maxMp, 6, packRgb(0, 0, 255));
        if (this.player.level < 99) {
            if (this.player.level < ItemTables.levelXp.length) {
                // The experience bar is 115 pixels long: 40 of 100 needed gives 46 pixels.
                fillClip(2, 153, (115 * this.player.exp) / ItemTables.levelXp[this.player.level], 1, 16777215);
            } else {
                fillClip(2, 153, (115 * this.player.exp) / (5000 + (this.player.level - 35) * 100), 1, 16777215);
            }
        }
        drawBattleBackLayer();
        // The level-up badge cycles four images over frames 0 to 8, then hides (100).
        if (this.levelUpFrame != 100) {
            drawClipped(this.player.pos[0] + 4, 32 + this.player.pos[1] - 5, 14, 8, this.battleImages[6], 40, 8 * (this.levelUpFrame % 4));
            if (this.levelUpFrame == 8) {
                this.levelUpFrame = 100;
            } else {
                this.levelUpFrame++;
            }
        }
        drawClipped(this.player.pos[0] + ItemTables.heroOffsetX[this.heroId][this.player.stateId][this.player.battleFacing], 32 + this.player.pos[1], ItemTables.heroFrames[this.heroId][this.player.stateId][2], ItemTables.heroHeights[this.heroId], this.battleImages[1], ItemTables.heroFrames[this.heroId][this.player.stateId][this.player.battleFacing], 0);
        drawBattleFrontLayer();
        if (this.waveSignBlink != 100) {
            // The wave sign blinks, drawn on every fourth frame; the counter wraps at 252.
            if (this.waveSignBlink == 252) {
                this.waveSignBlink = 0;
            }
            if (this.waveSignBlink % 4 == 0) {
                drawClipped(89, 54, 26, 21, this.battleImages[6], 54, 0);
                drawClipped(89, 77, 27, 21, this.battleImages[6], 80, 0);
            }
            this.waveSignBlink++;
        }
        reset();
        // SoundThread case 4 asks for screen 3 after frameDelay, which keeps the battle running.
        scheduleTimer(frameDelay, 4);
        if (this.skillFxFrame == 0) {
            advancePlayerFrame();
            advanceEnemyFrames();
        }
        if (this.shakeStep != 3) {
            this.shakeStep++;
        }
        // Between waves, each frame the player walks right adds 3 to the walk. At 51 the next wave
        // spawns into the free slots and the walk ends at 54.
        if (this.waveAdvanceStep != 0 && this.waveAdvanceStep != 54 && this.player.battleAction == 2) {
            if (this.waveAdvanceStep == 51) {
                this.waveMode = 0;
                this.waveAdvanceStep = 54;
                this.waveSignBlink = 100;
                for (int i = 0; i < this.battleEnemyCount && i < this.enemiesLeft; i++) {
                    currentEnemyIndex = (byte) i;
                    spawnEnemy();
                }
            } else {
                this.waveAdvanceStep += 3;
            }
        }
        this.canvas.helpOpened = false;
        this.canvas.settingsOpen = false;
    }

   // Advances the player's animation and handles the end of the current action
   void advancePlayerFrame() {
      ++this.player.moveIndex;
      if (this.player.moveIndex == this.player.actionLength) {
         switch(this.player.battleAction) {
         case 0:
            this.player.stepDx[0][1] = 0;
            break;
         case 5:
            if (this.player.battleAction != 5) {
               ++this.player.repeatCount;
            }

            // The basic attack combo restarts after three hits.
            if (this.player.repeatCount == 3) {
               this.player.repeatCount = 0;
            }

            // The boosted mode lasts for one action; afterwards skills are free (100).
            if (this.gameMode == 99) {
               this.gameMode = 100;
            }
            break;
         case 6:
         case 7:
         case 8:
         case 10:
            this.skillActive = false;
            if (this.gameMode == 99) {
               this.gameMode = 100;
            }
            break;
         case 9:
            // Hero 0's action 9 plays three times. From the second pass it drifts 4 pixels per
            // frame, and the method returns without going to idle until the third pass ends.
            if (this.heroId == 0) {
               if (this.player.repeatCount < 2) {
                  if (this.player.repeatCount == 0) {
                     this.player.stepDx[0][0] = -4;
                     this.player.stepDx[0][1] = 4;
                  }

                  ++this.player.repeatCount;
                  this.player.moveIndex = 0;
                  return;
               }

               this.player.repeatCount = 0;
               this.player.inputReady = 1;
            }

            this.skillActive = false;
            if (this.gameMode == 99) {
               this.gameMode = 100;
            }
            break;
         case 11:
            if (this.heroId == 0) {
               this.shakeStep = 0;
            }

            this.skillActive = false;
            if (this.gameMode == 99) {
               this.gameMode = 100;
            }
            break;
         // The hit reaction plays three passes. Each pass sends every enemy into a random wander
         // (behaviours 3 to 6), and pass 2 adds the knock-back.
         case 13:
            if (this.player.repeatCount < 2) {
               for(int index = 0; index < this.battleEnemyCount; ++index) {
                  this.rollEnemyAi(index, 4, 3);
               }

               ++this.player.repeatCount;
               this.player.moveIndex = 0;
               this.player.stepDx = new int[6][12];
               this.player.stepDy = new int[6];
               if (this.player.repeatCount == 2) {
                  if (this.heroId == 1) {
                     this.player.stepDy[4] = -10;
                  } else {
                     this.player.stepDx[4][0] = 5;
                     this.player.stepDx[4][1] = -28;
                  }
               }

               // If the player is out of hp after the first pass, the rest of the reaction is cut
               // to 3 frames.
               if (this.player.repeatCount == 1 && this.player.hp <= 0) {
                  this.player.actionLength = 3;
               }

               return;
            }

            this.player.repeatCount = 0;
            this.player.inputReady = 1;
            // After the last pass, a player out of hp loses. Stage 10 is the scripted fight and
            // goes on to its dialogue (state 4); elsewhere the game over state 48 and screen 12
            // follow.
            if (this.player.hp <= 0) {
               if (this.stageId == 10) {
                  this.screenState = 4;
                  this.cancelTimer(4);
                  this.canvas.changeScreen(10);
                  return;
               }

               this.screenState = 48;
               this.releaseBossImages();
               this.cancelTimer(4);
               this.canvas.changeScreen(12);
               return;
            }
            break;
         default:
            break;
         }

         // Ready players drop back to idle; locked players keep their last pose until handleAction
         // unlocks them.
         if (this.player.inputReady == 1) {
            this.handleAction(0, 0, 0);
         }

         this.player.moveIndex = 0;
      }

   }

   /**
    * Draws the game over banner from image 63, which is loaded on each call.
    */
   public void drawGameOver() {
      this.drawClipped(6, 63, 105, 19, loadImage(63, true), 0, 0);
      this.reset();
   }

   /**
    * Steps each enemy's animation, runs its shot timer and handles the end of its action.
    * Reactions replay three passes. A defeated enemy is replaced by a dead slot and, if the queue
    * still has kinds, by the next spawn. Any other finished action returns to idle.
    */
   void advanceEnemyFrames() {
      int lastAction = 0;
      int idleAction = 0;

      for(int index = 0; index < this.battleEnemyCount; ++index) {
         this.enemies[index].step++;
         if (this.enemies[index].step > this.enemies[index].lastStep) {
            this.enemies[index].step = this.enemies[index].lastStep;
         }

         // A shot in flight counts up each frame: boss shots last 7 ticks from the boss's frame 5,
         // other shots end at tick 2.
         if (this.enemies[index].projectileTick != 100) {
            this.enemies[index].projectileTick++;
         }

         if (index == this.bossIndex) {
            if (this.enemies[index].animIndex == 5) {
               this.enemies[index].projectileTick = 0;
               this.enemies[index].projectileOrigin[0] = this.enemies[index].drawPos[0];
               this.enemies[index].projectileOrigin[1] = this.enemies[index].drawPos[1];
            }

            if (this.enemies[index].projectileTick == 7) {
               this.enemies[index].projectileTick = 100;
            }
         } else if (this.enemies[index].projectileTick == 2) {
            this.enemies[index].projectileTick = 100;
         }

         if (this.enemies[index].step == this.enemies[index].lastStep) {
            // Actions at or above the kind's limit (3, 3, 5, 4) are reactions. For kind 1, the end
            // of frame 4 also launches its shot from the sprite's position.
            switch(this.enemies[index].kind) {
            case 0:
               lastAction = 3;
               break;
            case 1:
               lastAction = 3;
               if (this.enemies[index].animIndex == 4) {
                  this.enemies[index].projectileTick = 0;
                  this.enemies[index].projectileOrigin[0] = this.enemies[index].drawPos[0];
                  this.enemies[index].projectileOrigin[1] = this.enemies[index].drawPos[1];
               }
               break;
            case 2:
               lastAction = 5;
               break;
            case 3:
               lastAction = 4;
            }

            if (this.enemies[index].action >= lastAction) {
               // A reaction plays three passes (repeatCount 0, 1, 2). Kind 3 has its vertical
               // motion cleared before the next pass.
               if (this.enemies[index].repeatCount < 2) {
                  this.enemies[index].repeatCount++;
                  this.enemies[index].step = 0;
                  if (this.enemies[index].kind == 3) {
                     this.enemies[index].stepDy = new int[6];
                  }

                  this.setEnemyAction(this.enemies[index].action, index);
                  return;
               }

               this.enemies[index].repeatCount = 0;
               // After the last pass a defeated enemy's slot gets a fresh Enemy marked alive 4.
               // Outside wave mode, the next kind is spawned into the slot while the queue is not
               // drained.
               if (this.enemies[index].hp <= 0) {
                  this.enemies[index] = null;
                  this.enemies[index] = new Enemy();
                  this.enemies[index].alive = 4;
                  this.currentEnemyIndex = (byte)index;
                  if (!this.isEmpty() && this.waveMode == 0) {
                     this.spawnEnemy();
                  } else if (this.waveMode != 0) {
                     --this.waveEnemiesLeft;
                     if (this.waveEnemiesLeft == 0) {
                        this.waveAdvanceStep = 3;
                        this.waveSignBlink = 0;
                     }
                  }

                  // Each defeat lowers the remaining count and, while quest counting is on, the
                  // quest kill count.
                  if (this.enemiesLeft > 0) {
                     --this.enemiesLeft;
                  }

                  if (this.questKillCount != 100) {
                     ++this.questKillCount;
                  }

                  return;
               }
            }

            this.setEnemyAction(idleAction, index);
         }
      }

   }

   /**
    * Ends a cleared fight more than 20 frames after the last enemy fell, so the last death
    * animation can finish. Story stages 11 to 21 move the story on, quests are rechecked, and the
    * dialogue screen shows the coin reward (state 26) for street fights or the after-stage talk
    * (state 23) for story stages.
    */
   void endBattleIfCleared() {
      if (this.enemiesLeft <= 0 && this.idleTicks > 20) {
         this.cancelTimer(4);
         switch(this.stageId) {
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
         case 20:
         case 21:
            ++this.storyProgress;
            break;
         default:
            break;
         }

         this.encounterType = 0;
         this.player.inputReady = 1;
         if (this.questState == 1 || this.questState == 15) {
            this.updateQuestProgress();
         }

         if (this.stageId == 8) {
            this.screenState = 26;
         } else {
            this.screenState = 23;
         }

         this.canvas.changeScreen(10);
         this.idleTicks = 0;
      }

   }

   /**
    * Checks whether the current quest is complete and, if so, sets questState 2 and draws a random
    * reward from 0 to 2. Quest 3 needs 10 kills and quest 11 needs 15. Quests 4 and 5 pass on a
    * roll against questFlag. Quests 7 and 12 follow the item flag set by the shop, and quests 8
    * and 13 complete after their fight. Drop quests find an item 80 percent of the time, up to 3,
    * and quest 17 finds its one item 40 percent of the time.
    */
   void updateQuestProgress() {
      if (this.questState != 2) {
         switch(this.questId) {
         case 3:
            if (this.questKillCount >= 10) {
               this.questState = 2;
               // Completion also sets the counter to 100, so further kills are not counted.
               this.questKillCount = 100;
            }
            break;
         case 4:
         case 5:
            if (this.randomInt(60) + 40 > this.questFlag) {
               this.questState = 2;
            }
            break;
         case 6:
         case 9:
         case 10:
         case 15:
         default:
            break;
         case 7:
            if (this.questFlag == 1) {
               this.questState = 2;
            } else {
               this.questState = 1;
            }
            break;
         case 8:
            this.questState = 2;
            break;
         case 11:
            if (this.questKillCount >= 15) {
               this.questState = 2;
               this.questKillCount = 100;
            }
            break;
         case 12:
            if (this.questFlag == 1) {
               this.questState = 2;
            } else {
               this.questState = 1;
            }
            break;
         case 13:
            this.questState = 2;
            break;
         case 14:
         case 16:
         case 18:
            if (this.randomInt(100) < 80 && this.questDropCount < 3) {
               ++this.questDropCount;
            }
            break;
         case 17:
            if (this.randomInt(100) < 40) {
               this.questDropCount = 1;
            }
         }

         if (this.questState == 2) {
            this.rewardChoice = (byte)this.randomInt(3);
         }

      }
   }

   /**
    * Starts action action for the enemy in slot index and sets up the step motion of that action.
    * stepDx is indexed by step and direction, so one table holds the motion for both facings.
    */
   void setEnemyAction(int action, int index) {
      this.enemies[index].action = (byte)action;
      this.enemies[index].step = 0;
      // An idle enemy near the screen edge (x below 10 or above 110) switches to horizontal
      // chasing, which brings it back toward the player.
      if (action == 0 && (this.enemies[index].pos[0] < 10 || this.enemies[index].pos[0] > 110)) {
         this.enemies[index].ai[0] = 1;
      }

      if (this.enemies[index].kind == 0) {
         switch(action) {
         case 0:
         case 1:
            // Idle and walking actions clear the motion table; their motion comes from the AI, and
            // they end after step 2.
            this.enemies[index].stepDx = new int[6][4];
            this.enemies[index].lastStep = 2;
            break;
         // Light hit reaction: 2 pixels of push-back over one step. The push in direction 0 is
         // only set when the player's basic attack caused it.
         case 2:
            if (this.player.battleAction == 5) {
               this.enemies[index].stepDx[0][0] = 2;
            }

            this.enemies[index].stepDx[0][1] = -2;
            this.enemies[index].lastStep = 1;
            break;
         // Knock-down of 3 or 4 moves 4 then 6 pixels away on the first pass and stands still on
         // the replays; it lasts six steps.
         case 3:
         case 4:
            if (this.enemies[index].repeatCount == 0) {
               this.enemies[index].stepDx[1][0] = 4;
               this.enemies[index].stepDx[1][1] = -4;
               this.enemies[index].stepDx[2][0] = 6;
               this.enemies[index].stepDx[2][1] = -6;
            } else {
               this.enemies[index].stepDx = new int[6][12];
            }

            this.enemies[index].lastStep = 5;
            break;
         default:
            break;
         }
      } else if (this.enemies[index].kind == 1) {
         switch(action) {
         case 0:
            this.enemies[index].stepDx = new int[6][4];
            this.enemies[index].lastStep = 2;
            break;
         case 1:
            this.enemies[index].lastStep = 3;
            break;
         case 2:
            if (this.player.battleAction == 5) {
               this.enemies[index].stepDx[0][0] = 2;
            }

            this.enemies[index].stepDx[0][1] = -2;
            this.enemies[index].lastStep = 1;
            break;
         case 3:
         case 4:
            if (this.enemies[index].repeatCount == 0) {
               this.enemies[index].stepDx[1][0] = 4;
               this.enemies[index].stepDx[1][1] = -4;
               this.enemies[index].stepDx[2][0] = 6;
               this.enemies[index].stepDx[2][1] = -6;
            } else {
               this.enemies[index].stepDx = new int[6][12];
            }

            this.enemies[index].lastStep = 5;
            break;
         default:
            break;
         }
      } else if (this.enemies[index].kind == 2) {
         // Kind 2 has its own ids: 3, 5 and 6 are knock-downs and 4 is the light hit.
         switch(action) {
         case 0:
            this.enemies[index].stepDx = new int[6][4];
            break;
         case 1:
         case 2:
            break;
         case 3:
         case 5:
         case 6:
            if (this.enemies[index].repeatCount == 0) {
               this.enemies[index].stepDx[1][0] = 4;
               this.enemies[index].stepDx[1][1] = -4;
               this.enemies[index].stepDx[2][0] = 6;
               this.enemies[index].stepDx[2][1] = -6;
            } else {
               this.enemies[index].stepDx = new int[6][12];
            }

            this.enemies[index].lastStep = 5;
            return;
         case 4:
            if (this.player.battleAction == 5) {
               this.enemies[index].stepDx[0][0] = 2;
            }

            this.enemies[index].stepDx[0][1] = -2;
            this.enemies[index].lastStep = 1;
            return;
         default:
            return;
         }

         this.enemies[index].lastStep = 2;
      } else if (this.enemies[index].kind == 3) {
         switch(action) {
         case 0:
            this.enemies[index].stepDx = new int[6][4];
            break;
         case 1:
         case 2:
            break;
         case 3:
            this.enemies[index].stepDx[0][0] = 4;
            this.enemies[index].stepDx[0][1] = -4;
            this.enemies[index].lastStep = 1;
            return;
         case 4:
            // Kind 3's knock-down also hops 4 pixels up on step 1 and comes down on step 4.
            if (this.enemies[index].repeatCount == 0) {
               this.enemies[index].stepDx[1][0] = 6;
               this.enemies[index].stepDx[1][1] = -6;
               this.enemies[index].stepDx[2][0] = 4;
               this.enemies[index].stepDx[2][1] = -4;
               this.enemies[index].stepDy[1] = -4;
               this.enemies[index].stepDy[4] = 4;
            } else {
               this.enemies[index].stepDx = new int[6][12];
            }

            this.enemies[index].lastStep = 5;
            return;
         default:
            return;
         }

         this.enemies[index].lastStep = 2;
      }

   }

   /**
    * Draws the dialogue screen. On the first call of a dialogue it stops timers, freezes a battle
    * frame as backdrop where needed and loads the speeches for screenState. Each call then lays
    * out the current speech, draws the town or battle text box and any quest drop notice, shows
    * one page of lines and moves on to the next speech after the last page.
    */
   public void drawDialogue() {
      try {
         String caption = "";
         this.player.inputLocked = false;
         if (this.dialogueLoaded == 0) {
            this.speechIndex = 0;
            this.speechCount = 0;
            this.dialoguePage = 0;
            this.dialoguePageCount = 0;
            this.cancelTimer(0);
            // On stages 10 to 22 one battle frame is drawn as the backdrop; the battle timer it
            // schedules is then cancelled.
            if (this.stageId >= 10 && this.stageId <= 22) {
               this.drawBattle();
               if (this.screenState == 4) {
                  this.releaseBossImages();
               }

               this.cancelTimer(4);
               this.player.inputLocked = false;
            }

            ++this.dialogueLoaded;
            this.setColor(0, 16777215);
            switch(this.screenState) {
            // A stage intro locks input and asks for screen 10 again after one second through
            // SoundThread case 5. The text appears on that next call.
            case 3:
               this.loadDialogue(3);
               this.player.inputLocked = true;
               this.scheduleTimer(1000, 5);
               return;
            case 4:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 46:
               this.loadDialogue(this.screenState);
               break;
            case 5:
               if (this.blinkTimer2 == 0) {
                  this.loadDialogue(5);
               } else {
                  this.blinkTimer2 = 0;
               }

               // A street fight contact moves to state 6, the fight intro, and sorts the enemies
               // so they can be drawn.
               if (this.encounterType == 1) {
                  this.stopSound();
                  this.screenState = 6;
                  this.moveAndSortEnemies();
               } else {
                  this.drawMap();
               }
               break;
            default:
               break;
            }
         }

         // One-line town talks always show their first page.
         if (this.encounterType >= 2 && this.encounterType <= 5 && this.speechCount == 1) {
            this.dialoguePage = 0;
         }

         if (this.dialoguePage == 0) {
            this.layoutText(this.speechIndex);
         }

         int textTop;
         int linesPerPage;
         // The town box holds 2 lines from y 138, and the battle box 3 lines from y 129.
         if (this.stageId == 9) {
            this.drawTownDialogueFrame();
            textTop = 138;
            linesPerPage = 2;
         } else {
            this.drawBattleDialogueFrame();
            textTop = 129;
            linesPerPage = 3;
         }

         // The reward screen also announces quest drops. The last item of a set completes the
         // quest: state 2 for quest 14, and 19 for quests 16 to 18, where a drop completes quest
         // 17 at once.
         if (this.screenState == 26) {
            this.graphics.setColor(this.packRgb(253, 7, 88));
            if (this.questState == 1) {
               if (this.questId == 14 && this.questDropCount > 0) {
                  switch(this.questDropOrder[this.questDropCount - 1]) {
                  case 0:
                     this.drawText("获得白金徽章", 0, 151, 17);
                     break;
                  case 1:
                     this.drawText("获得白金戒指", 0, 151, 17);
                     break;
                  case 2:
                     this.drawText("获得白金腰带", 0, 151, 17);
                     this.questState = 2;
                  }

                  if (this.questState == 2) {
                     this.rewardChoice = (byte)this.randomInt(3);
                  }
               }
            } else if (this.questState == 2) {
               switch(this.questId) {
               case 4:
                  this.drawText("获得运动鞋", 0, 151, 17);
                  break;
               case 6:
                  this.drawText("获得银戒指", 0, 151, 17);
                  break;
               default:
                  break;
               }
            } else if (this.questState == 15) {
               if (this.questId == 16 && this.questDropCount > 0) {
                  switch(this.questDropOrder[this.questDropCount - 1]) {
                  case 0:
                     this.drawText("获得黄金徽章", 0, 151, 17);
                     break;
                  case 1:
                     this.drawText("获得黄金戒指", 0, 151, 17);
                     break;
                  case 2:
                     this.drawText("获得黄金腰带", 0, 151, 17);
                     this.questState = 19;
                  }
               } else if (this.questId == 17) {
                  if (this.questDropCount == 1) {
                     this.drawText("获得权利手套", 0, 151, 17);
                     this.questState = 19;
                  }
               } else if (this.questId == 18 && this.questDropCount > 0) {
                  switch(this.questDropOrder[this.questDropCount - 1]) {
                  case 0:
                     this.drawText("获得防弹手套", 0, 151, 17);
                     break;
                  case 1:
                     this.drawText("获得防弹背心", 0, 151, 17);
                     break;
                  case 2:
                     this.drawText("获得防弹短靴", 0, 151, 17);
                     this.questState = 19;
                  }
               }
            } else {
               textTop = 143;
            }
         }

         for(int line = 0; line < linesPerPage; ++line) {
            // Lines are taken from index page * linesPerPage + line; a length of 0 marks an unused
            // line.
            byte length = this.lineLengths[this.dialoguePage * linesPerPage + line];
            String text = this.lineTexts[this.dialoguePage * linesPerPage + line];
            this.graphics.setColor(16777215);
            this.graphics.setFont(Font.getFont(32, 0, 8));
            if (length != 0) {
               this.drawLabel(text, length, 0, textTop + line * 14, 0, 17);
            }
         }

         // Past the last page, the next speech starts from page 0; the reward and fight intro
         // screens stay on their text.
         if (this.screenState != 26 && this.screenState != 6 && this.dialoguePage > this.dialoguePageCount) {
            this.dialoguePage = 0;
            ++this.speechIndex;
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   // Moves the enemies and keeps enemyOrder sorted by their vertical position
   void moveAndSortEnemies() {
      this.enemyOrder[0] = 0;

      for(int index = 0; index < this.battleEnemyCount; ++index) {
         if (this.enemies[index].step > this.enemies[index].lastStep) {
            this.enemies[index].step = this.enemies[index].lastStep;
         }

         // The frame comes from FrameTables by kind, action, replay pass and step.
         this.enemies[index].animIndex = FrameTables.frameTable[this.enemies[index].kind][this.enemies[index].action][this.enemies[index].repeatCount][this.enemies[index].step];
         if (this.enemies[index].animIndex == 0 && this.enemies[index].alive == 5) {
            if (this.enemies[this.enemyOrder[index]].projectileTick == 100) {
               // Enemies face the player at the start of each action. Kinds 2 and 3 have one image
               // per facing, so their pair is swapped only when the facing really changes.
               if (this.player.worldPos[0] >= this.enemies[index].pos[0]) {
                  if ((this.enemies[index].kind == 3 || this.enemies[index].kind == 2) && this.enemies[index].direction != 1) {
                     swapImages(this.battleImages, 4 + this.enemies[index].kind - 2);
                  }

                  this.enemies[index].direction = 1;
               } else {
                  if ((this.enemies[index].kind == 3 || this.enemies[index].kind == 2) && this.enemies[index].direction != 0) {
                     swapImages(this.battleImages, 4 + this.enemies[index].kind - 2);
                  }

                  this.enemies[index].direction = 0;
               }
            }

            this.runEnemyAi(index);
         }

         this.enemies[index].drawPos[0] += this.enemies[index].stepDx[this.enemies[index].step][this.enemies[index].direction];
         this.enemies[index].drawPos[1] += this.enemies[index].stepDy[this.enemies[index].step];
         // The hit point is the sprite's top-left plus a fixed offset per kind.
         this.enemies[index].pos[0] = this.enemies[index].drawPos[0] + ItemTables.spriteOffsets[this.enemies[index].kind][0];
         this.enemies[index].pos[1] = this.enemies[index].drawPos[1] + ItemTables.spriteOffsets[this.enemies[index].kind][1];

         // Insertion sort: enemy index goes before the first sorted slot with a y at or below its
         // own, shifting the rest right. With y 80 in slot 0, y 100 in slot 1 and a new enemy at
         // 90, the order becomes 0, 2, 1.
         for(int slot = 0; slot < index; ++slot) {
            if (this.enemies[index].pos[1] <= this.enemies[this.enemyOrder[slot]].pos[1]) {
               for(int shift = 9; shift >= slot; --shift) {
                  this.enemyOrder[1 + shift] = this.enemyOrder[shift];
               }

               this.enemyOrder[slot] = index;
               break;
            }

            if (slot == index - 1) {
               this.enemyOrder[index] = index;
            }
         }
      }

      int slot = 0;

      // Enemies whose hit point is no lower than the player's foot point count as behind and are
      // drawn first.
      while(slot < this.battleEnemyCount) {
         if (this.player.worldPos[1] >= this.enemies[this.enemyOrder[slot]].pos[1]) {
            this.player.enemiesBehind = (byte)(slot + 1);
            ++slot;
         } else {
            if (slot == 0) {
               this.player.enemiesBehind = 0;
            }
            break;
         }
      }

   }

   /**
    * Runs the enemy's behaviour ai[0]. 0, 1 and 2 line up with the player vertically, horizontally
    * or both. 3 to 6 wander up, down, left or right. 7, 8 and 9 pick a new behaviour from 0 to 6,
    * 0 to 2 or 3 to 6.
    */
   void runEnemyAi(int index) {
      switch(this.enemies[index].ai[0]) {
      case 0:
         this.chaseY(index);
         break;
      case 1:
         this.chaseX(index);
         break;
      case 2:
         this.chaseY(index);
         this.chaseX(index);
         break;
      case 3:
         this.moveUpward(index);
         break;
      case 4:
         this.moveDownward(index);
         break;
      case 5:
         this.moveLeft(index);
         break;
      case 6:
         this.moveRight(index);
         break;
      case 7:
         this.rollEnemyAi(index, 7, 0);
         break;
      case 8:
         this.rollEnemyAi(index, 3, 0);
         break;
      case 9:
         this.rollEnemyAi(index, 4, 3);
      }

   }

   /**
    * Walks speed pixels per frame toward the player's x. When its time ai[1] runs out or it is
    * within 10 pixels, it picks the next behaviour. Kind 0 then lines up vertically, kind 1 picks
    * at random, and bosses follow their attackMode. Combined chasing picks from 0 to 2.
    */
   void chaseX(int index) {
      --this.enemies[index].ai[1];
      if (this.enemies[index].ai[1] <= 0 || this.player.worldPos[0] - 10 <= this.enemies[index].pos[0] && this.player.worldPos[0] + 10 >= this.enemies[index].pos[0]) {
         if (this.enemies[index].ai[0] == 1) {
            switch(this.enemies[index].kind) {
            case 0:
               this.rollEnemyAi(index, 0, 0);
               break;
            case 1:
               this.rollEnemyAi(index, 7, 0);
               break;
            case 2:
            case 3:
               if (this.enemies[this.bossIndex].attackMode == 0) {
                  this.rollEnemyAi(index, 0, 0);
               } else {
                  this.rollEnemyAi(index, 7, 0);
               }
            }
         } else {
            this.rollEnemyAi(index, 8, 0);
         }
      } else if (this.player.worldPos[0] - 10 > this.enemies[index].pos[0]) {
         this.enemies[index].drawPos[0] += this.enemies[index].speed;
      } else if (this.player.worldPos[0] + 10 < this.enemies[index].pos[0]) {
         this.enemies[index].drawPos[0] -= this.enemies[index].speed;
      }

   }

   /**
    * Vertical counterpart of chaseX with a 4-pixel tolerance. After lining up, kind 0 chases
    * horizontally, and kind 1 picks either at random or from 0 to 1.
    */
   void chaseY(int index) {
      --this.enemies[index].ai[1];
      if (this.enemies[index].ai[1] <= 0 || this.player.worldPos[1] - 4 <= this.enemies[index].pos[1] && this.player.worldPos[1] + 4 >= this.enemies[index].pos[1]) {
         if (this.enemies[index].ai[0] == 1) {
            switch(this.enemies[index].kind) {
            case 0:
               this.rollEnemyAi(index, 1, 0);
               break;
            case 1:
               if (this.randomInt(2) == 0) {
                  this.rollEnemyAi(index, 7, 0);
               } else {
                  this.rollEnemyAi(index, 2, 0);
               }
               break;
            case 2:
            case 3:
               if (this.enemies[this.bossIndex].attackMode == 0) {
                  this.rollEnemyAi(index, 0, 0);
               } else {
                  this.rollEnemyAi(index, 7, 0);
               }
            }
         } else {
            this.rollEnemyAi(index, 8, 0);
         }
      } else if (this.player.worldPos[1] - 4 > this.enemies[index].pos[1]) {
         this.enemies[index].drawPos[1] += this.enemies[index].speed;
      } else if (this.player.worldPos[1] + 4 < this.enemies[index].pos[1]) {
         this.enemies[index].drawPos[1] -= this.enemies[index].speed;
      }

   }

   /**
    * Walks up until the time runs out or the hit point reaches y 70, then picks a new behaviour
    * from 0 to 6. The next three methods do the same down to 115, left to 10 and right to 110.
    */
   void moveUpward(int index) {
      --this.enemies[index].ai[1];
      if (this.enemies[index].ai[1] > 0 && this.enemies[index].pos[1] > 70) {
         this.enemies[index].drawPos[1] -= this.enemies[index].speed;
      } else {
         this.rollEnemyAi(index, 7, 0);
      }

   }

   void moveDownward(int index) {
      --this.enemies[index].ai[1];
      if (this.enemies[index].ai[1] > 0 && this.enemies[index].pos[1] < 115) {
         this.enemies[index].drawPos[1] += this.enemies[index].speed;
      } else {
         this.rollEnemyAi(index, 7, 0);
      }

   }

   void moveLeft(int index) {
      --this.enemies[index].ai[1];
      if (this.enemies[index].ai[1] > 0 && this.enemies[index].pos[0] > 10) {
         this.enemies[index].drawPos[0] -= this.enemies[index].speed;
      } else {
         this.rollEnemyAi(index, 7, 0);
      }

   }

   void moveRight(int index) {
      --this.enemies[index].ai[1];
      if (this.enemies[index].ai[1] > 0 && this.enemies[index].pos[0] < 110) {
         this.enemies[index].drawPos[0] += this.enemies[index].speed;
      } else {
         this.rollEnemyAi(index, 7, 0);
      }

   }

   // Splits the text into lines of about 100 px: wide characters count 12 px, others 6 px
   void layoutText(int messageIndex) {
      String[] unusedLines = new String[200];
      String text;
      if (this.screenState == 26) {
         text = this.message;
      } else {
         text = this.dialogueLines[messageIndex];
      }

      this.dialoguePage = 0;
      this.lineTexts = new String[12];
      this.lineLengths = new byte[12];
      int pos = 0;
      int line = 0;

      while(line < 12) {
         int start = pos;
         int charCount = 0;
         int unusedCount = 0;
         int width = 0;
         String[] tails = new String[200];

         while(pos < text.length()) {
            // Characters above 0x7F are wide.
            if (text.charAt(pos) > '\u007f') {
               ++pos;
               width += 12;
               int wide = 1;
            } else {
               tails[charCount] = text.substring(pos);
               ++pos;
               width += 6;
               int wide = 0;
            }

            ++charCount;
            if (width >= 100) {
               break;
            }
         }

         // A line with no characters means the text is used up.
         if (pos - start == 0) {
            break;
         }

         this.lineLengths[line] = (byte)charCount;
         this.lineTexts[line] = text.substring(start, start + charCount);
         ++line;
         if (pos < text.length()) {
            this.lineLengths[line] = 0;
         }
      }

      if (this.stageId == 9) {
         this.dialoguePageCount = (byte)(line / 3 + 1);
      } else {
         this.dialoguePageCount = (byte)(line / 4 + 1);
      }

   }

    /**
     * Stores the flag only.
     */
    public void setPaused(Graphics graphics, boolean paused) {
        this.paused2 = paused;
    }

    public void setBackground(Graphics graphics, int red, int green, int blue, boolean opaque) {
        this.bgColor = packRgb(red, green, blue);
    }

    /**
     * Battle dialogue backdrop. At the start of an intro it resets the hero's pose and facing. It
     * draws the field, HUD, hero and, for intros, the ordinary enemies. Then come the portrait of
     * portraitIndex, except on the reward screen, and a black text box with a gold frame at y 127.
     */
    void drawBattleDialogueFrame() {
        int color = packRgb(255, 206, 0);
        if (this.speechIndex == 0 && this.dialoguePage == 0) {
            switch (this.screenState) {
                case 3:
                case 6:
                case 46:
                    this.player.stateId = 0;
                    this.player.battleFacing = 0;
                    break;
            }
        }
        this.graphics.drawImage(this.canvas.images[0], 0, 0, 20);
        drawBackground(this.backgroundX, 0, 56);
        fillClip(-28, 157, 176, 36, packRgb(0, 0, 0));
        drawClipped(-28, 150, 176, 27, this.images[3], 0, 0);
        drawClipped(49, 156, 22, 20, this.battleImages[7], this.player.skillList[this.player.selectedSkill] * 22, 0);
        drawClipped(this.player.pos[0] + ItemTables.heroOffsetX[this.heroId][this.player.stateId][this.player.battleFacing], this.player.pos[1] + 32, ItemTables.heroFrames[this.heroId][this.player.stateId][2], ItemTables.heroHeights[this.heroId], this.battleImages[1], ItemTables.heroFrames[this.heroId][this.player.stateId][this.player.battleFacing], 0);
        switch (this.screenState) {
            case 3:
            case 4:
            case 6:
            case 26:
            case 46:
                // Only intro screens (3, 6 and 46) draw the enemies, and only kinds 0 and 1.
                if (this.screenState == 3 || this.screenState == 6 || this.screenState == 46) {
                    for (int i = 0; i < this.battleEnemyCount; i++) {
                        if (this.enemies[this.enemyOrder[i]].kind == 0) {
                            drawClipped(ItemTables.enemyOffXA[this.enemies[this.enemyOrder[i]].animIndex][this.enemies[this.enemyOrder[i]].direction] + this.enemies[this.enemyOrder[i]].drawPos[0], this.enemies[this.enemyOrder[i]].drawPos[1] + 32, ItemTables.enemySrcA[this.enemies[this.enemyOrder[i]].animIndex][2], 38, this.battleImages[2], ItemTables.enemySrcA[this.enemies[this.enemyOrder[i]].animIndex][this.enemies[this.enemyOrder[i]].direction], 38 * this.enemies[this.enemyOrder[i]].direction);
                        } else if (this.enemies[this.enemyOrder[i]].kind == 1) {
                            drawClipped(ItemTables.enemyOffXB[this.enemies[this.enemyOrder[i]].animIndex][this.enemies[this.enemyOrder[i]].direction] + this.enemies[this.enemyOrder[i]].drawPos[0], this.enemies[this.enemyOrder[i]].drawPos[1] + 32, ItemTables.enemySrcB[this.enemies[this.enemyOrder[i]].animIndex][2], 42, this.battleImages[3], ItemTables.enemySrcB[this.enemies[this.enemyOrder[i]].animIndex][this.enemies[this.enemyOrder[i]].direction], 42 * this.enemies[this.enemyOrder[i]].direction);
                        }
                    }
                    // Redraw the parts of enemies that reach below the playfield edge
                    int i2 = 0;
                    while (i2 < this.battleEnemyCount) {
                        if (this.enemies[this.enemyOrder[i2]].kind == 0) {
                            if (this.enemies[this.enemyOrder[i2]].drawPos[1] + 38 > 94) {
                                drawClipped(ItemTables.enemyOffXA[this.enemies[this.enemyOrder[i2]].animIndex][this.enemies[this.enemyOrder[i2]].direction] + this.enemies[this.enemyOrder[i2]].drawPos[0], 126, ItemTables.enemySrcA[this.enemies[this.enemyOrder[i2]].animIndex][2], this.enemies[this.enemyOrder[i2]].drawPos[1] - 56, this.battleImages[2], ItemTables.enemySrcA[this.enemies[this.enemyOrder[i2]].animIndex][this.enemies[this.enemyOrder[i2]].direction], (38 * this.enemies[this.enemyOrder[i2]].direction) + 94 - this.enemies[this.enemyOrder[i2]].drawPos[1]);
                            }
                        } else if (this.enemies[this.enemyOrder[i2]].kind == 1) {
                            if (this.enemies[this.enemyOrder[i2]].drawPos[1] + 42 > 94) {
                                drawClipped(ItemTables.enemyOffXB[this.enemies[this.enemyOrder[i2]].animIndex][this.enemies[this.enemyOrder[i2]].direction] + this.enemies[this.enemyOrder[i2]].drawPos[0], 126, ItemTables.enemySrcB[this.enemies[this.enemyOrder[i2]].animIndex][2], this.enemies[this.enemyOrder[i2]].drawPos[1] - 52, this.battleImages[3], ItemTables.enemySrcB[this.enemies[this.enemyOrder[i2]].animIndex][this.enemies[this.enemyOrder[i2]].direction], (42 * this.enemies[this.enemyOrder[i2]].direction) + 94 - this.enemies[this.enemyOrder[i2]].drawPos[1]);
                            }
                        }
                        i2++;
                    }
                    break;
                }
                break;
        }
        if (this.screenState != 26) {
            // The portrait is loaded on each call from ItemTables.dialogImageIds and placed by
            // dialogImageX and dialogImageSizes.
            Image image = loadImage(ItemTables.dialogImageIds[this.portraitIndex], true);
            drawClipped(ItemTables.dialogImageX[this.portraitIndex], 66, ItemTables.dialogImageSizes[this.portraitIndex][0], ItemTables.dialogImageSizes[this.portraitIndex][1], image, 0, 0);
            image = null;
        }
        fillClip(1, 127, 118, 140, 0);
        fillClip(1, 127, 118, 1, color);
        fillClip(1, 175, 118, 1, color);
        fillClip(1, 127, 1, 48, color);
        fillClip(118, 127, 1, 48, color);
    }

    /**
     * Town text box: black 118x30 at y 136 with a 1-pixel gold frame.
     */
    void drawTownDialogueFrame() {
        int color = packRgb(255, 206, 0);
        if ((this.speechIndex == 0 && this.dialoguePage == 0) || this.player.offset[1] == -8) {
        }
        fillClip(1, 136, 118, 30, 0);
        fillClip(0, 135, 120, 1, color);
        fillClip(0, 166, 120, 1, color);
        fillClip(0, 135, 1, 31, color);
        fillClip(119, 135, 1, 31, color);
    }

    /**
     * Draws a text line: anchor 17 centres it at (screenWidth - x) / 2, others place it at x + 28.
     * Both shift y by 24.
     */
    private void drawLabel(String str, int index, int x, int y, int span, int anchor) {
        if (anchor == 17) {
            this.graphics.drawString(str, (this.canvas.screenWidth - x) / 2, y + 24, anchor);
        } else {
            this.graphics.drawString(str, x + 28, y + 24, anchor);
        }
    }

    /**
     * Starts the battle action for a key code or an internal action id. Every call restarts the
     * frame count and clears the motion tables. Attack, idle, dash-pending and skill-cycle cases
     * return early and keep repeatCount. All other cases fall through to the end, which resets
     * repeatCount and locks input until the action ends.
     */
    void handleAction(int action, int arg, int unit) {
        int costBase = 0;
        int costStep = 0;
        int costExtra = 10000;
        int costCharge = 0;
        this.player.moveIndex = 0;
        this.player.bonus = 0;
        this.player.stepDx = new int[6][12];
        this.player.stepDy = new int[6];
        switch (action) {
            case GameCanvas.KEY_FIRE:
            case GameCanvas.KEY_NUM5:
                // The third combo hit lunges 10 pixels on two frames and lasts 3 frames; the first
                // two last 2.
                if (this.player.repeatCount == 2) {
                    this.player.stepDx[1][0] = -10;
                    this.player.stepDx[1][1] = 10;
                    this.player.stepDx[2][0] = -10;
                    this.player.stepDx[2][1] = 10;
                    this.player.actionLength = 3;
                } else {
                    this.player.actionLength = 2;
                }
                this.player.battleAction = 5;
                this.player.inputLocked = true;
                return;
            case GameCanvas.KEY_RIGHT:
            case GameCanvas.KEY_NUM6:
                this.busy = 1;
                // A left or right press while a tap is pending is the second tap: it is stored as
                // a dash and resolved at once.
                if (this.player.dashKeys[0] != 0) {
                    this.player.dashKeys[1] = 6;
                    cancelTimer(6);
                    resolveDashInput();
                    break;
                } else if (this.player.battleFacing == 1) {
                    this.player.dashKeys[0] = 6;
                    this.player.dashKeys[1] = 0;
                    scheduleTimer(200, 6);
                    return;
                } else {
                    this.player.dashKeys[0] = 6;
                    this.player.dashKeys[1] = 0;
                    cancelTimer(6);
                    resolveDashInput();
                    this.busy = 0;
                    return;
                }
            case GameCanvas.KEY_LEFT:
            case GameCanvas.KEY_NUM4:
                this.busy = 1;
                if (this.player.dashKeys[0] != 0) {
                    this.player.dashKeys[1] = 4;
                    cancelTimer(6);
                    resolveDashInput();
                    break;
                } else if (this.player.battleFacing == 0) {
                    this.player.dashKeys[0] = 4;
                    this.player.dashKeys[1] = 0;
                    scheduleTimer(200, 6);
                    return;
                } else {
                    this.player.dashKeys[0] = 4;
                    this.player.dashKeys[1] = 0;
                    cancelTimer(6);
                    resolveDashInput();
                    this.busy = 0;
                    return;
                }
            // Up and down move 5 pixels on each of two frames.
            case GameCanvas.KEY_DOWN:
            case GameCanvas.KEY_NUM8:
                this.player.actionLength = 2;
                this.player.battleAction = 4;
                this.player.stepDy[0] = 5;
                this.player.stepDy[1] = 5;
                break;
            case GameCanvas.KEY_UP:
            case GameCanvas.KEY_NUM2:
                this.player.actionLength = 2;
                this.player.battleAction = 3;
                this.player.stepDy[0] = -5;
                this.player.stepDy[1] = -5;
                break;
            // Idle. After a hit reaction, the first idle frame moves 20 pixels in facing column 1.
            case 0:
                if (this.player.battleAction == 13) {
                    this.player.stepDx[0][1] = 20;
                }
                this.player.actionLength = 2;
                this.player.battleAction = 0;
                this.player.inputLocked = false;
                return;
            case 12:
                this.player.actionLength = 1;
                this.player.battleAction = 12;
                this.player.stepDx[0][0] = 4;
                this.player.stepDx[0][1] = -4;
                break;
            // The player is hit. Damage is (attack -5 to +4) - (defense -5 to +9), only when
            // positive. With attack 12 and defense 3 it ranges from 0 to 18. The hit also refills
            // mpOnHitPercent percent of maxMp.
            case 13:
                this.skillActive = false;
                int col = this.enemies[unit].attack + randomInt(10) - 5;
                int row = this.player.defense + randomInt(15) - 5;
                if (col - row >= 0) {
                    this.player.hp -= 1 * (col - row);
                }
                if (this.player.maxMp - ((this.player.maxMp * this.mpOnHitPercent) / 100) > this.player.mp) {
                    this.player.mp += (this.player.maxMp * this.mpOnHitPercent) / 100;
                } else {
                    this.player.mp = this.player.maxMp;
                }
                // arg is the attacker's facing. The player turns to face it, swapping the sprite
                // pair if needed, then plays the six-frame knock-back.
                if (arg == 1) {
                    if (this.player.battleFacing == 1) {
                        swapImages(this.battleImages, 1);
                    }
                    this.player.battleFacing = 0;
                } else {
                    if (this.player.battleFacing == 0) {
                        swapImages(this.battleImages, 1);
                    }
                    this.player.battleFacing = 1;
                }
                this.player.actionLength = 6;
                this.player.battleAction = 13;
                if (this.heroId == 1) {
                    this.player.stepDx[1][0] = 4;
                    this.player.stepDx[1][1] = -4;
                    this.player.stepDx[2][0] = 4;
                    this.player.stepDx[2][1] = -4;
                    this.player.stepDx[3][0] = 2;
                    this.player.stepDx[3][1] = -2;
                    this.player.stepDy[3] = 10;
                } else {
                    this.player.stepDx[2][1] = -2;
                    this.player.stepDx[3][1] = 0;
                }
                break;
            case GameCanvas.KEY_POUND:
                // An energy potion restores 30 mp and a health potion 50 hp, capped at the
                // maximum; with none left nothing happens.
                if (this.mpPotions > 0) {
                    this.mpPotions = (byte) (this.mpPotions - 1);
                    if (this.player.maxMp - 30 > this.player.mp) {
                        this.player.mp += 30;
                        break;
                    } else {
                        this.player.mp = this.player.maxMp;
                        break;
                    }
                }
                break;
            case GameCanvas.KEY_STAR:
                if (this.hpPotions > 0) {
                    this.hpPotions = (byte) (this.hpPotions - 1);
                    if (this.player.maxHp - 50 > this.player.hp) {
                        this.player.hp += 50;
                        break;
                    } else {
                        this.player.hp = this.player.maxHp;
                        break;
                    }
                }
                break;
            case GameCanvas.KEY_NUM1:
                try {
                    // Skills need no pending tap and at least one learned skill.
                    if (this.busy == 0) {
                        if (this.player.skillCount == 0) {
                            return;
                        }
                        // Cost is a base plus a third of the skill's level: skill 3 at level 9
                        // costs 40 + 3 = 43. Mode 100 leaves costExtra at 10000 and charges
                        // nothing.
                        if (this.gameMode != 100) {
                            switch (this.player.skillList[this.player.selectedSkill]) {
                                case 1:
                                    costExtra = 35 + (this.player.skillLevels[1] / 3);
                                    break;
                                case 2:
                                    costExtra = 38 + (this.player.skillLevels[2] / 3);
                                    break;
                                case 3:
                                    costExtra = 40 + (this.player.skillLevels[3] / 3);
                                    break;
                                case 4:
                                    costExtra = 42 + (this.player.skillLevels[4] / 3);
                                    break;
                                case 5:
                                    costExtra = 45 + (this.player.skillLevels[5] / 3);
                                    break;
                                case 6:
                                    costExtra = 47 + (this.player.skillLevels[6] / 3);
                                    break;
                            }
                        }
                        if (costExtra != 10000) {
                            if (this.player.mp - costExtra < 0) {
                                return;
                            }
                            this.player.mp -= costExtra;
                        }
                        // Using a skill makes the ordinary enemies drift: kind 0 picks a chase
                        // behaviour from 0 to 2, kind 1 any from 0 to 6.
                        for (int i = 0; i < this.battleEnemyCount; i++) {
                            if (this.enemies[i].kind == 0) {
                                rollEnemyAi(i, 3, 0);
                            } else if (this.enemies[i].kind == 1) {
                                rollEnemyAi(i, 7, 0);
                            }
                        }
                        if (!this.skillActive) {
                            this.skillActive = true;
                            this.bonusIndex = (byte) randomInt(this.player.skillCount);
                        }
                        // Each skill sets its action id, length and per-frame motion. Several
                        // depend on the hero, such as hero 1's projectile setup in the effect
                        // points.
                        switch (this.player.skillList[this.player.selectedSkill]) {
                            case 1:
                                this.player.actionLength = 5;
                                this.player.battleAction = 6;
                                this.player.stepDx[2][0] = -7;
                                this.player.stepDx[2][1] = 7;
                                this.player.stepDx[4][0] = -7;
                                this.player.stepDx[4][1] = 7;
                                break;
                            case 2:
                                if (this.heroId == 1) {
                                    this.player.actionLength = 4;
                                    this.player.battleAction = 7;
                                    this.cursors[0].x = this.player.pos[0] + 8;
                                    this.cursors[0].y = this.player.pos[1] + 20;
                                    this.cursors[0].z = 30;
                                    setPaused(this.graphics, true);
                                    break;
                                } else {
                                    this.player.actionLength = 4;
                                    this.player.battleAction = 7;
                                    break;
                                }
                            case 3:
                                if (this.heroId == 1) {
                                    this.player.actionLength = 4;
                                } else {
                                    this.player.actionLength = 5;
                                }
                                this.player.battleAction = 8;
                                this.player.stepDx[1][0] = -10;
                                this.player.stepDx[2][0] = -10;
                                this.player.stepDx[1][1] = 10;
                                this.player.stepDx[2][1] = 10;
                                break;
                            case 4:
                                if (this.heroId == 1) {
                                    this.player.actionLength = 3;
                                } else {
                                    this.player.actionLength = 4;
                                }
                                this.player.battleAction = 10;
                                this.player.stepDx[1][0] = 20;
                                this.player.stepDx[1][1] = -20;
                                break;
                            case 5:
                                if (this.heroId == 1) {
                                    this.player.actionLength = 4;
                                    this.player.battleAction = 9;
                                    this.cursors[0].x = this.player.pos[0] + 8;
                                    this.cursors[1].x = this.cursors[0].x;
                                    this.cursors[2].x = this.cursors[0].x;
                                    this.cursors[0].y = this.player.pos[1] + 20;
                                    this.cursors[1].y = this.cursors[0].y;
                                    this.cursors[2].y = this.cursors[0].y;
                                    this.cursors[0].z = 18;
                                    this.cursors[1].z = 18;
                                    this.cursors[2].z = 18;
                                    setBackground(this.graphics, 255, 255, 255, true);
                                    setPaused(this.graphics, false);
                                    break;
                                } else {
                                    this.player.actionLength = 5;
                                    this.player.battleAction = 9;
                                    this.player.stepDx[1][0] = -4;
                                    this.player.stepDx[1][1] = 4;
                                    this.player.stepDx[2][0] = -4;
                                    this.player.stepDx[2][1] = 4;
                                    this.player.stepDx[3][0] = -4;
                                    this.player.stepDx[3][1] = 4;
                                    this.player.stepDx[4][0] = -4;
                                    this.player.stepDx[4][1] = 4;
                                    this.player.stepDx[5][0] = -4;
                                    this.player.stepDx[5][1] = 4;
                                    break;
                                }
                            case 6:
                                if (this.heroId == 1) {
                                    this.player.actionLength = 6;
                                    this.player.battleAction = 11;
                                    break;
                                } else {
                                    this.player.actionLength = 2;
                                    this.player.battleAction = 11;
                                    this.shakeOffsets[0] = -3;
                                    this.shakeOffsets[1] = 8;
                                    this.shakeOffsets[2] = -5;
                                    break;
                                }
                        }
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case GameCanvas.KEY_NUM7:
                // Key 7 cycles the selected skill and wraps to 0 at skillCount.
                if (this.player.skillCount > 0) {
                    this.player.selectedSkill++;
                }
                if (this.player.selectedSkill == this.player.skillCount) {
                    this.player.selectedSkill = 0;
                    return;
                }
                return;
            default:
                break;
        }
        this.player.repeatCount = 0;
        this.player.inputLocked = true;
    }

    /**
     * Resolves a left or right press. With no second tap, the player turns if needed and walks 5
     * pixels on each of two frames. A second tap becomes a dash (action 14) of 10 pixels on two
     * frames in the direction of that tap. Both clear the pending keys.
     */
    void resolveDashInput() {
        if (this.player.dashKeys[1] == 0) {
            if (this.player.dashKeys[0] == 4) {
                this.player.actionLength = 2;
                if (this.player.battleFacing == 1) {
                    swapImages(this.battleImages, 1);
                }
                this.player.battleFacing = 0;
                this.player.battleAction = 1;
                this.player.stepDx[0][0] = -5;
                this.player.stepDx[1][0] = -5;
            } else if (this.player.dashKeys[0] == 6) {
                this.player.actionLength = 2;
                if (this.player.battleFacing == 0) {
                    swapImages(this.battleImages, 1);
                }
                this.player.battleFacing = 1;
                this.player.battleAction = 2;
                this.player.stepDx[0][1] = 5;
                this.player.stepDx[1][1] = 5;
            }
            this.player.dashKeys[0] = 0;
            this.player.repeatCount = 0;
            this.player.inputLocked = true;
            return;
        }
        if (this.player.dashKeys[1] == 4) {
            this.player.battleAction = 14;
            this.player.actionLength = 2;
            if (this.player.battleFacing == 1) {
                swapImages(this.battleImages, 1);
            }
            this.player.battleFacing = 0;
            this.player.stepDx[0][0] = -10;
            this.player.stepDx[1][0] = -10;
        } else if (this.player.dashKeys[1] == 6) {
            this.player.battleAction = 14;
            this.player.actionLength = 2;
            if (this.player.battleFacing == 0) {
                swapImages(this.battleImages, 1);
            }
            this.player.battleFacing = 1;
            this.player.stepDx[0][1] = 10;
            this.player.stepDx[1][1] = 10;
        }
        this.player.dashKeys = new byte[2];
    }

    /**
     * Sets behaviour randomInt(range) + base, or 0 when range is 0, and 15 to 34 frames for it;
     * rollEnemyAi(i, 4, 3) gives 3 to 6.
     */
    void rollEnemyAi(int unit, int range, int base) {
        if (range == 0) {
            this.enemies[unit].ai[0] = 0;
        } else {
            this.enemies[unit].ai[0] = (byte) (randomInt(range) + base);
        }
        this.enemies[unit].ai[1] = (byte) (randomInt(20) + 15);
    }

    /**
     * Fills slot currentEnemyIndex from the queue head. A result of 100 means the queue is drained
     * and leaves the slot as it is. Level is the player's plus 0 to 12; speed, start position,
     * facing and behaviour come from the slot's row of SpawnTables.spawnData. Stats grow with
     * level: a kind 0 at level 5 gets 40 + 4 * 5 = 60 hp and attack 10 + 4 / 2 = 12.
     */
    void spawnEnemy() {
        byte unitType = dequeue();
        if (unitType == 100) {
            return;
        }
        this.enemies[this.currentEnemyIndex].level = (byte) (randomInt(13) + this.player.level);
        this.enemies[this.currentEnemyIndex].kind = unitType;
        if (this.enemies[this.currentEnemyIndex].kind == 0) {
            this.enemies[this.currentEnemyIndex].speed = (byte) SpawnTables.spawnData[this.currentEnemyIndex][4];
        } else {
            this.enemies[this.currentEnemyIndex].speed = (byte) (SpawnTables.spawnData[this.currentEnemyIndex][4] + 1);
        }
        this.enemies[this.currentEnemyIndex].drawPos[0] = SpawnTables.spawnData[this.currentEnemyIndex][0];
        this.enemies[this.currentEnemyIndex].drawPos[1] = SpawnTables.spawnData[this.currentEnemyIndex][1];
        this.enemies[this.currentEnemyIndex].direction = (byte) SpawnTables.spawnData[this.currentEnemyIndex][2];
        // Kinds 2 and 3 have one image per facing, so one starting to face right swaps its pair;
        // stage 10 set that up in loadBossImages.
        if (this.enemies[this.currentEnemyIndex].direction == 1 && this.stageId != 10) {
            if (this.enemies[this.currentEnemyIndex].kind == 3) {
                swapImages(this.battleImages, 5);
            } else if (this.enemies[this.currentEnemyIndex].kind == 2) {
                swapImages(this.battleImages, 4);
            }
        }
        this.enemies[this.currentEnemyIndex].ai[0] = (byte) SpawnTables.spawnData[this.currentEnemyIndex][3];
        this.enemies[this.currentEnemyIndex].lastStep = 2;
        this.enemies[this.currentEnemyIndex].step = 0;
        this.enemies[this.currentEnemyIndex].projectileTick = 100;
        this.enemies[this.currentEnemyIndex].alive = 5;
        if (this.enemies[this.currentEnemyIndex].kind == 0) {
            this.enemies[this.currentEnemyIndex].attack = 10 + (((this.enemies[this.currentEnemyIndex].level - 1) * 1) / 2);
            this.enemies[this.currentEnemyIndex].row = 3 + (((this.enemies[this.currentEnemyIndex].level - 1) * 1) / 2);
            this.enemies[this.currentEnemyIndex].active = (byte) (3 + (this.enemies[this.currentEnemyIndex].level - 1));
            this.enemies[this.currentEnemyIndex].hp = 40 + ((this.enemies[this.currentEnemyIndex].level - 1) * 5);
            this.enemies[this.currentEnemyIndex].maxHp = this.enemies[this.currentEnemyIndex].hp;
            this.enemies[this.currentEnemyIndex].count2 = 15 + ((this.enemies[this.currentEnemyIndex].level - 1) * 3);
        } else if (this.enemies[this.currentEnemyIndex].kind == 1) {
            this.enemies[this.currentEnemyIndex].attack = 10 + (this.enemies[this.currentEnemyIndex].level - 1);
            this.enemies[this.currentEnemyIndex].row = 3 + (this.enemies[this.currentEnemyIndex].level - 1);
            this.enemies[this.currentEnemyIndex].active = (byte) (3 + (this.enemies[this.currentEnemyIndex].level - 1));
            this.enemies[this.currentEnemyIndex].hp = 30 + ((this.enemies[this.currentEnemyIndex].level - 1) * 5);
            this.enemies[this.currentEnemyIndex].maxHp = this.enemies[this.currentEnemyIndex].hp;
            this.enemies[this.currentEnemyIndex].count2 = 15 + ((this.enemies[this.currentEnemyIndex].level - 1) * 3);
        } else if (this.enemies[this.currentEnemyIndex].kind == 2) {
            // Spawning kind 2 or 3 records the boss slot, which turns on checkBossAttacks.
            this.bossIndex = this.currentEnemyIndex;
            this.enemies[this.currentEnemyIndex].attack = 30 + (this.enemies[this.currentEnemyIndex].level - 1);
            this.enemies[this.currentEnemyIndex].row = 15 + (this.enemies[this.currentEnemyIndex].level - 1);
            this.enemies[this.currentEnemyIndex].active = (byte) (15 + (this.enemies[this.currentEnemyIndex].level - 1));
            this.enemies[this.currentEnemyIndex].hp = 150 + ((this.enemies[this.currentEnemyIndex].level - 1) * 10);
            this.enemies[this.currentEnemyIndex].maxHp = this.enemies[this.currentEnemyIndex].hp;
            this.enemies[this.currentEnemyIndex].count2 = 70 + ((this.enemies[this.currentEnemyIndex].level - 1) * 5);
            this.enemies[this.currentEnemyIndex].attackMode = (byte) (0 + randomInt(2));
        } else if (this.enemies[this.currentEnemyIndex].kind == 3) {
            this.bossIndex = this.currentEnemyIndex;
            this.enemies[this.currentEnemyIndex].attack = 99;
            this.enemies[this.currentEnemyIndex].row = 99;
            this.enemies[this.currentEnemyIndex].active = 99;
            this.enemies[this.currentEnemyIndex].hp = 999;
            this.enemies[this.currentEnemyIndex].maxHp = 999;
            this.enemies[this.currentEnemyIndex].count2 = 300;
            this.enemies[this.currentEnemyIndex].attackMode = (byte) (0 + randomInt(2));
        }
    }

    /**
     * Loading screen: white fill with image 51 at (41, 71) in raw coordinates and two white boxes
     * over parts of it.
     */
    public void drawLoading() {
        stopSound();
        fillClip(-28, -24, 176, 208, 16777215);
        Image image = loadImage(51, true);
        this.graphics.drawImage(image, 41, 71, Graphics.LEFT | Graphics.TOP);
        fillClip(46, 128, 24, 12, 16777215);
        fillClip(92, 142, 24, 4, 16777215);
        image = null;
    }

    /**
     * Loads the nine backdrop pieces of variant 0, 1 or 2 and remembers the variant for
     * drawBackground; variant 2 uses seven.
     */
    void loadBattleBackground(int variant) {
        this.backgroundX = variant;
        switch (variant) {
            case 0:
                this.backdropImages[0] = loadImage(11, true);
                this.backdropImages[1] = loadImage(10, true);
                this.backdropImages[2] = loadImage(9, true);
                this.backdropImages[3] = loadImage(5, true);
                this.backdropImages[4] = loadImage(6, true);
                this.backdropImages[5] = loadImage(8, true);
                this.backdropImages[6] = loadImage(7, true);
                this.backdropImages[7] = loadImage(12, true);
                this.backdropImages[8] = loadImage(13, true);
                return;
            case 1:
                this.backdropImages[0] = loadImage(29, true);
                this.backdropImages[1] = loadImage(11, true);
                this.backdropImages[2] = loadImage(34, true);
                this.backdropImages[3] = loadImage(35, true);
                this.backdropImages[4] = loadImage(31, true);
                this.backdropImages[5] = loadImage(32, true);
                this.backdropImages[6] = loadImage(30, true);
                this.backdropImages[7] = loadImage(33, true);
                this.backdropImages[8] = loadImage(36, true);
                return;
            case 2:
                this.backdropImages[0] = loadImage(37, true);
                this.backdropImages[1] = loadImage(38, true);
                this.backdropImages[2] = loadImage(42, true);
                this.backdropImages[3] = loadImage(39, true);
                this.backdropImages[4] = loadImage(40, true);
                this.backdropImages[5] = loadImage(41, true);
                this.backdropImages[6] = loadImage(13, true);
                return;
            default:
                return;
        }
    }

    GameMenu music;

    /**
     * Paints battle backdrop variant at the given origin in raw screen coordinates. Colour bands
     * come first, then repeated tiles laid left to right. drawBattle passes y 56 plus the shake
     * offset.
     */
    void drawBackground(int variant, int originX, int originY)
    {
        switch (variant)
        {
            case 0: {
                fillBox(null, originX, originY, 176, 118, colorPeach, true);
                fillBox(battleImages[0], originX + 0, originY + 85, 176, 13, colorCream, true);
                fillBox(battleImages[0], originX + 0, originY + 65, 176, 20, colorKhaki, true);
                fillBox(battleImages[0], originX + 0, originY + 0,  176, 28, colorSky, true);
                drawTile(battleImages[0], backdropImages[0], originX - 25, originY + 5, true);
                drawTile(battleImages[0], backdropImages[0], originX + 42, originY + 9, true);
                drawTile(battleImages[0], backdropImages[0], originX + 97, originY + 6, true);
                drawTile(battleImages[0], backdropImages[1], originX + 62, originY + 0, true);
                drawTile(battleImages[0], backdropImages[2], originX - 45, originY + 10, true);
                drawTile(battleImages[0], backdropImages[2], originX + 25, originY + 11, true);
                drawTile(battleImages[0], backdropImages[2], originX + 92, originY + 13, true);
                drawTile(battleImages[0], backdropImages[1], originX + 2,  originY + 0,  true);
                drawTile(battleImages[0], backdropImages[1], originX + 130, originY + 0, true);
                for(int i=0;i<6;i++) drawTile(battleImages[0], backdropImages[3], originX + (i*32), originY + 36, true);
                drawTile(battleImages[0], backdropImages[4], originX + 1,   originY + 39, true);
                drawTile(battleImages[0], backdropImages[4], originX + 108, originY + 39, true);
                for(int i=0;i<10;i++) drawTile(battleImages[0], backdropImages[5], originX + (i*18), originY + 22, true);
                for(int i=0;i<8;i++)  drawTile(battleImages[0], backdropImages[6], originX + (i*22), originY + 20, true);
                drawTile(battleImages[0], backdropImages[7], originX + 81, originY + 15, true);
                drawTile(battleImages[0], backdropImages[8], originX + 68, originY + 38, true);
                break;
            }
            case 1: {
                fillBox(null, originX, originY, 176, 118, colorPeach, true);
                fillBox(battleImages[0], originX + 0, originY + 85, 176, 13, colorCream, true);
                fillBox(battleImages[0], originX + 0, originY + 65, 176, 20, colorKhaki, true);
                fillBox(battleImages[0], originX + 0, originY + 0,  176, 28, colorSky, true);
                fillBox(battleImages[0], originX + 0, originY + 0,  176, 8,  colorBlue, true);
                fillBox(battleImages[0], originX + 0, originY + 12, 176, 7,  colorIce, true);
                for(int i=0;i<6;i++) drawTile(battleImages[0], backdropImages[0], originX + (i*33), originY + 19, true);
                drawTile(battleImages[0], backdropImages[1], originX + 0,   originY + 5, true);
                drawTile(battleImages[0], backdropImages[1], originX + 140, originY + 5, true);
                drawTile(battleImages[0], backdropImages[2], originX + 54,  originY + 1, true);
                drawTile(battleImages[0], backdropImages[3], originX + 40,  originY + 6, true);
                drawTile(battleImages[0], backdropImages[3], originX - 15,  originY + 7, true);
                drawTile(battleImages[0], backdropImages[4], originX + 6,   originY + 6, true);
                drawTile(battleImages[0], backdropImages[5], originX + 98,  originY + 2, true);
                drawTile(battleImages[0], backdropImages[6], originX + 80,  originY + 0, true);
                drawTile(battleImages[0], backdropImages[7], originX + 3,   originY + 44, true);
                drawTile(battleImages[0], backdropImages[8], originX + 92,  originY + 50, true);
                break;
            }
            case 2: {
                fillBox(null, originX, originY, 176, 118, colorOlive, true);
                fillBox(battleImages[0], originX + 0, originY + 106, 176, 3, colorAmber, true);
                fillBox(battleImages[0], originX + 0, originY + 110, 176, 3, colorAmber, true);
                drawTile(battleImages[0], backdropImages[0], originX + 0, originY + 0, true);
                for(int i=0;i<6;i++) drawTile(battleImages[0], backdropImages[1], originX + (i*33), originY + 15, true);
                for(int i=0;i<10;i++) drawTile(battleImages[0], backdropImages[2], originX + (i*22), originY + 1, true);
                drawTile(battleImages[0], backdropImages[3], originX - 6,  originY + 1, true);
                drawTile(battleImages[0], backdropImages[3], originX + 68, originY + 1, true);
                drawTile(battleImages[0], backdropImages[3], originX + 142,originY + 1, true);
                drawTile(battleImages[0], backdropImages[4], originX + 48, originY + 43, true);
                drawTile(battleImages[0], backdropImages[4], originX + 142,originY + 43, true);
                drawTile(battleImages[0], backdropImages[5], originX + 103,originY + 43, true);
                drawTile(battleImages[0], backdropImages[6], originX + 39, originY + 31, true);
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * Draws the tile with its top-left at (x, y).
     */
    private void drawTile(Image background, Image tile, int x, int y, boolean alpha)
    {
        graphics.drawImage(tile, x, y, Graphics.LEFT | Graphics.TOP);
    }

    private void fillBox(Image background, int x, int y, int w, int h, int color, boolean alpha)
    {
        graphics.setColor(color);
        graphics.fillRect(x, y, w, h);
    }
    
    /**
     * Packs 0 to 255 channels into 0xRRGGBB: (255, 204, 153) gives 16711680 + 52224 + 153 =
     * 16764057.
     */
    private int packRgb(int r, int g, int b)
    {
        return (r * 65536) + (g * 256) + b;
    }
    
    /**
     * Fills the 176x208 area with black.
     */
    private void clearScreen(Image background, int a, int b, int backColor)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
    }
    
    public void setColor(int index, int rgb)
    {
        graphics.setColor(rgb);
    }
    
    /**
     * Resets the clip, then draws at the shifted origin. Anchor 17 (HCENTER | TOP) centres at (176
     * - dx) / 2, so dx 0 gives x 88. Anchor 20 (LEFT | TOP) draws at dx + 28. Other anchors draw
     * nothing.
     */
    private void drawText(String str, int dx, int dy, int anchor)
    {
        graphics.setClip(0, 0, 176, 208);

        if (anchor == (Graphics.HCENTER | Graphics.TOP))
        {
            int x = (176 - dx) / 2;
            int y = 24 + dy;
            graphics.drawString(str, x, y, anchor);
        }
        else if (anchor == (Graphics.LEFT | Graphics.TOP))
        {
            int x = 28 + dx;
            int y = 24 + dy;
            graphics.drawString(str, x, y, anchor);
        }
    }
    
    /**
     * Drops the interface images, battle images and enemies 0 to 4 so the menu can load its own.
     */
    void freeImages() {
    int i = 0;
    for (int j = 0; j < 27; j++) {
        if (images[j] != null) {
            images[j] = null;
        }
    }
    for (int j = 0; j < 19; j++) {
        if (battleImages[j] != null) {
            battleImages[j] = null;
        }
    }
    for (int j = 0; j < 5; j++) {
        if (enemies[j] != null) {
            enemies[j] = null;
        }
    }
}

    /**
     * Requests a garbage collection after references were dropped.
     */
    void collectGarbage(Object o) {
    System.gc();
}

    void stopSound() {
    if (music == null) 
        return;

    music.stop();
}
    private void reset() {}

    /**
     * Coordinates are shifted by (28, 24) like drawClipped, and the clip is restored afterwards.
     * fillClip(-28, -24, 176, 208, c) covers the whole area.
     */
    public void fillClip(int x, int y, int w, int h, int color)
    {
        graphics.setClip(x + 28, y + 24, w, h);
        graphics.setColor(color);
        graphics.fillRect(x + 28, y + 24, w, h);
        graphics.setClip(0, 0, 176, 208);
    }

    /**
     * Id 6 goes to ActionThread and id 7 to RedrawThread. Any other id goes to SoundThread, which
     * later hands a screen id to the canvas. SoundThread holds one pending id, so a new request
     * replaces one not yet delivered.
     */
    void scheduleTimer(int delay, int next) {
        if (next == 6) {
            pulseThread.delay = delay;
            pulseThread.wake();   
        }
        else if (next == 7) {
            redrawThread.delay = delay;
            redrawThread.wake();
        }
        else {
            clock.delay = delay;
            clock.schedule(next);     
        }
    }
    
    //--------------------------------------------------------------------------------  
    void cancelTimer(int num) {
        // Cancelling the pending SoundThread id clears it, so the sleeping thread delivers
        // nothing; 6 and 7 stop their threads, and 0 stops all three.
        if (pendingScreen == num && num != 0) {
            clock.halt();
        } else if (num == 6) {
            pulseThread.halt();
        } else if (num == 7) {
            redrawThread.halt();
        } else if (num == 0) {
            clock.halt();
            pulseThread.halt();
            redrawThread.halt();
        }
    }

    //--------------------------------------------------------------------------------
    static void copyState(Sprite dst, Sprite src) {
        // Copies values, arrays element by element, so shifted entries keep their own arrays; the
        // removal loops rely on this because they reuse the same Sprite objects.
        dst.mapIndex = src.mapIndex;
        dst.kind = src.kind;
        dst.unitCode = src.unitCode;
        dst.state = src.state;
        dst.facing = src.facing;
        for (int i = 0; i < 2; i++) {
            dst.offset[i] = src.offset[i];
            dst.cell[i] = src.cell[i];
            dst.scrollPixels[i] = src.scrollPixels[i];
        }
    }
    
    //--------------------------------------------------------------------------------
    int randomInt(int range) {
        // Returns 0 to range - 1, for example 0 to 2 for 3. The range must not be 0, or the
        // remainder throws ArithmeticException.
        int result = random.nextInt();
        return Math.abs(result % range);
    }

    //--------------------------------------------------------------------------------
    Image loadImage(int index, boolean isAlpha) 
    {
        try {
            // Image n is read from /image/n.png; a missing file prints the trace and gives null.
            String fileName = "/image/" + Integer.toString(index) + ".png";
            return Image.createImage(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    void drawClipped(int x, int y, int width, int height, Image image, int srcX, int srcY)
    {
        // Clips to the destination rectangle and draws the whole image shifted by the source
        // corner, so only that region shows. drawClipped(10, 20, 15, 15, img, 45, 0) shows image
        // columns 45 to 59 at screen (38, 44).
        graphics.setClip(x + 28, y + 24, width, height);
        graphics.drawImage(image, (x + 28) - srcX, (y + 24) - srcY, Graphics.LEFT | Graphics.TOP);
        graphics.setClip(0, 0, 176, 208);
    }
    
    void onEvent(int id, int param) {
    }

    /**
     * Removes the queue head. With entries a, b, c (count 0, index 2): the first call returns a
     * and shifts b and c down, the second returns b. The third finds count equal to index, returns
     * c and marks the queue drained with -1. Later calls return 100.
     */
    byte dequeue() {
        if (queue.count == queue.index) {
            queue.count = -1;
            queue.index = -1;
            return queue.data[0];
        }
        if (queue.count > -1) {
            byte val = queue.data[queue.count];
            if (queue.count != queue.index) {
                for (byte i = (byte)queue.count; i < queue.index; i++) {
                    queue.data[i] = queue.data[i + 1];
                }
            }
            queue.data[queue.index] = 100;
            queue.index--;
            return val;
        }
        return 100;
    }

    /**
     * True once dequeue has drained the queue.
     */
    boolean isEmpty() {
        if (queue.count != -1) {
            return false;
        }
        return true;
    }

    void playSound(int id) {
        // Id 2, requested on every town frame, is the only one passed with true as the first
        // argument.
        if (id == 2) {
            music.play(true, id);
        } else {
            music.play(false, id);
        }
    }

    // Swaps the images idx and idx + 10
    private void swapImages(Image[] imgs, int idx) {
        // Swapping twice restores the pair, so callers swap, draw slot idx, and swap back.
        Image temp = imgs[idx + 10];
        imgs[idx + 10] = imgs[idx];
        imgs[idx] = temp;
    }
    
    static class SoundThread extends Thread
{
    private final nazcahero1 outer;
    public int delay;
    
    /**
     * Starts itself and waits until a screen id is scheduled.
     */
    public SoundThread(nazcahero1 outer)
    {
        this.outer = outer;
        delay = 100;
        start();
    }
    
    public synchronized void schedule(int index)
    {
        try {
            // The id lives in the game's pendingScreen, so cancelTimer can compare against it.
            outer.pendingScreen = index;
            this.notify();
        } catch (Exception e) { }
    }

    public synchronized void halt()
    {
        try {
            // Clearing the id while run sleeps makes the wakeup deliver nothing.
            outer.pendingScreen = 0;

        } catch (Exception e) { }
    }
    
    public void run()
{
    while (true) {
        try {
            synchronized (this) {
                // 0 means idle, so the thread waits for a new id.
                while (outer.pendingScreen == 0) {
                    wait();
                }
            }

            // Sleeps with the delay last set by scheduleTimer.
            Thread.sleep(delay);

            synchronized (this) {
                // Takes and clears the id under the lock, so a halt during the sleep wins and a
                // new schedule after this point is kept for the next round.
                int index = outer.pendingScreen;
                outer.pendingScreen = 0;

                // Maps timer ids to screen ids: 1 to 19, 2 to 15, 3 to 2, 4 to 3, 5 to 10, 8 to 9,
                // 9 to 8 and 10 to 5; other ids are dropped.
                switch (index) {
                    case 1: outer.canvas.changeScreen(19); break;
                    case 2: outer.canvas.changeScreen(15); break;
                    case 3: outer.canvas.changeScreen(2);  break;
                    case 4: outer.canvas.changeScreen(3);  break;
                    case 5: outer.canvas.changeScreen(10); break;
                    case 8: outer.canvas.changeScreen(9);  break;
                    case 9: outer.canvas.changeScreen(8);  break;
                    case 10: outer.canvas.changeScreen(5); break;
                    default: break;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
}

  // Leaves the running game: stops the timers and the music
  void endGame()
  {
    // Stopping all three threads first means no delayed screen id arrives after the game has been
    // left.
    cancelTimer(0);
    stopSound();
    canvas.paused = false;
    canvas.menuOpen = false;
  }

  // Frees the overworld images that loadImages() loaded
  void releaseMap()
  {
    // Drops town image slots 0 to 9 and the skill icons in 13.
    for (int i = 0; i < 10; i++)
      images[i] = null;
    images[13] = null;
  }

  // Re-arms the combo timer that hideNotify cancelled
  void restartComboTimer()
  {
    // Uses the same 500 ms window as hitEnemy, so the combo ends as it would have.
    scheduleTimer(500, 7);
  }
}
