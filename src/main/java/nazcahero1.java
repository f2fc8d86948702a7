import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class nazcahero1
  extends MIDlet
  implements GameConstants, ItemTables
{
  int introPhase = 0;
  boolean running = true;
  int frameTick;
  ActionThread pulseThread;
  RedrawThread redrawThread;
  Image[] hudImages = new Image[9];
  int busy;
  int scrollOffset;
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
  Graphics graphics;
  Cell[] cursors = new Cell[3];
  byte animFrame;
  byte menuIndex;
  byte menuTop;
  byte levelNo;
  byte selectedItem;
  byte dialogIndex;
  byte dialogPage;
  byte textLine;
  byte textCount;
  String[] textLines = new String[12];
  String message;
  byte[] lineFlags = new byte[12];
  byte sound_mode;
  byte menuCount;
  byte screenState;
  byte keyHits;
  byte stageId;
  String[] menuItems = new String[12];
  String[][] itemLabels = new String[38][2];
  String[] tips = new String[20];
  byte tipIndex;
  Board player;
  byte[] map;
  Sprite[] sprites = new Sprite[20];
  byte spriteCount;
  byte spriteIndex;
  byte turn;
  byte phase;
  boolean paused;
  byte enemyTurn;
  byte selection;
  byte difficulty;
  Enemy[] enemies = new Enemy[6];
  byte enemyCount;
  byte enemyIndex;
  int[] stats = new int[11];
  int statTotal;
  byte queueState;
  ByteQueue keyQueue;
  byte dialogState;
  byte shopIndex;
  byte shopPage;
  byte bonusLevel;
  byte aimDir;
  byte bonusCharges;
  byte itemCount;
  byte flashTimer;
  byte ammoRate;
  byte lastSeq;
  byte eventFlag;
  byte bonusCount;
  int[] keyState = new int[4];
  byte moveDir;
  boolean moving;
  byte moveStep;
  int moveTimer;
  int gold;
  byte effectType;
  byte effectFrame;
  byte effectX;
  byte effectY;
  byte difficulty2;
  byte dirY;
  byte bonusBase;
  byte shots;
  byte shopItem;
  byte shopCount;
  byte[] charges = new byte[3];
  byte counter;
  byte blinkTimer;
  byte blinkState;
  int timer;
  byte keyIndex;
  byte[] keyCodes = new byte[13];
  Image[] images = new Image[27];
  Image[] images2 = new Image[19];
  Image[] bgImages = new Image[12];
  int rowIndex;
  int maxUnlocked;
  byte subState;
  byte saveSlot;
  byte slotCount;
  Board backup;
  byte[] rawBuffer;
  boolean isPlaying;
  boolean soundOn = true;
  byte[] scratch = new byte[64];
  byte[] buf = new byte[2];
  int[] tileIds = new int[9801];
  int[] tileStates = new int[9801];
  char[] ch = new char[200];
  int frameCount;
  int animTimer;
  int shakeOffset;
  byte shakeTimer;
  HeroCanvas canvas;
  StorageThread storage;
  Display display;
  boolean fullRedraw;
  private int pointerX;
  private int pointerY;
  int menuPage = 0;
  Image splashImage;
  Image gameOverImage;
  IntroThread sequenceThread;
  static int sessionCount = 0;
  boolean initialized = false;
  boolean started = false;
  int idleTicks = 0;

  public nazcahero1()
  {
    menuPage = 0;
    if (display == null)
      display = Display.getDisplay(this);
    if (canvas == null)
      canvas = new HeroCanvas(this);
    backup = new Board();
    for (int i = 0; i < 3; i++)
      cursors[i] = new Cell();
    try
    {
      splashImage = Image.createImage("/image/0.png");
      gameOverImage = Image.createImage("/image/00.png");
    }
    catch (Exception localException)
    {
    }
    sequenceThread = new IntroThread(this);
    pulseThread = new ActionThread(this);
    redrawThread = new RedrawThread(this);
    storage = new StorageThread(this);
    sequenceThread.start();
    display.setCurrent(canvas);
    busy = 0;
  }

  public void drawSplash()
  {
    graphics.setColor(16777215);
    graphics.fillRect(0, 0, 176, 220);
    if (splashImage != null)
      graphics.drawImage(splashImage, 30, 61, 16 | 4);
  }

  public void drawGameOver()
  {
    graphics.setColor(16777215);
    graphics.fillRect(0, 0, 176, 220);
    if (gameOverImage != null)
      graphics.drawImage(gameOverImage, 30, 61, 16 | 4);
  }

  protected void startApp()
  {
  }

  protected void destroyApp(boolean paramBoolean)
  {
  }

  protected void pauseApp()
  {
  }

  public void saveSoundSetting()
  {
    try
    {
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      DataOutputStream localDataOutputStream = new DataOutputStream(localByteArrayOutputStream);
      localDataOutputStream.writeBoolean(soundOn);
      byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
      StorageThread localStorage = new StorageThread();
      localStorage.select(3);
      localStorage.write(arrayOfByte);
      localStorage.close();
      localStorage = null;
    }
    catch (Exception localException)
    {
    }
  }

  public boolean loadSoundSetting()
  {
    try
    {
      StorageThread localStorage = new StorageThread();
      localStorage.select(3);
      if (localStorage.hasData())
      {
        byte[] arrayOfByte = localStorage.read();
        ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(arrayOfByte);
        DataInputStream localDataInputStream = new DataInputStream(localByteArrayInputStream);
        soundOn = localDataInputStream.readBoolean();
        localStorage.close();
        localStorage = null;
        return soundOn;
      }
      localStorage.close();
      localStorage = null;
    }
    catch (Exception localException)
    {
    }
    return true;
  }

  public void saveGame()
  {
    try
    {
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      DataOutputStream localDataOutputStream = new DataOutputStream(localByteArrayOutputStream);
      localDataOutputStream.writeByte(player.armor);
      localDataOutputStream.writeByte(difficulty);
      localDataOutputStream.writeByte(screenState);
      localDataOutputStream.writeByte(stageId);
      for (int k = 0; k < player.cursor.length; k++)
        localDataOutputStream.writeInt(player.cursor[k]);
      localDataOutputStream.writeByte(player.cooldown);
      localDataOutputStream.writeInt(player.energy);
      for (int k = 0; k < player.buffs.length; k++)
        localDataOutputStream.writeByte(player.buffs[k]);
      localDataOutputStream.writeByte(player.hits);
      localDataOutputStream.writeByte(player.longPress);
      localDataOutputStream.writeByte(player.guard);
      localDataOutputStream.writeByte(player.combo);
      localDataOutputStream.writeInt(player.hpMax);
      localDataOutputStream.writeInt(player.value);
      localDataOutputStream.writeInt(player.quota);
      localDataOutputStream.writeInt(player.newCount);
      for (int k = 0; k < player.inventory.length; k++)
        localDataOutputStream.writeByte(player.inventory[k]);
      for (int k = 0; k < player.achievements.length; k++)
        localDataOutputStream.writeByte(player.achievements[k]);
      localDataOutputStream.writeInt(gold);
      localDataOutputStream.writeByte(bonusLevel);
      localDataOutputStream.writeByte(aimDir);
      localDataOutputStream.writeByte(bonusCharges);
      localDataOutputStream.writeByte(itemCount);
      localDataOutputStream.writeByte(flashTimer);
      localDataOutputStream.writeByte(ammoRate);
      localDataOutputStream.writeByte(lastSeq);
      localDataOutputStream.writeByte(bonusCount);
      localDataOutputStream.writeByte(difficulty2);
      localDataOutputStream.writeByte(dirY);
      localDataOutputStream.writeByte(bonusBase);
      localDataOutputStream.writeByte(shots);
      for (int k = 0; k < charges.length; k++)
        localDataOutputStream.writeByte(charges[k]);
      localDataOutputStream.writeByte(counter);
      byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
      StorageThread localStorage = new StorageThread();
      localStorage.select(saveSlot);
      localStorage.write(arrayOfByte);
      localStorage.close();
      localStorage = null;
    }
    catch (Exception localException1)
    {
    }
    reset();
    animFrame = 0;
    subState = 0;
    screenState = 33;
    player.keep = false;
    canvas.changeScreen(5);
  }

  public void loadGame()
  {
    canvas.changeScreen(14);
    int k;
    try
    {
      StorageThread localStorage = new StorageThread();
      localStorage.select(saveSlot);
      byte[] arrayOfByte = localStorage.read();
      localStorage.close();
      localStorage = null;
      ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(arrayOfByte);
      DataInputStream localDataInputStream = new DataInputStream(localByteArrayInputStream);
      player.armor = localDataInputStream.readByte();
      difficulty = localDataInputStream.readByte();
      screenState = localDataInputStream.readByte();
      stageId = localDataInputStream.readByte();
      for (k = 0; k < player.cursor.length; k++)
        player.cursor[k] = localDataInputStream.readInt();
      player.cooldown = localDataInputStream.readByte();
      player.energy = localDataInputStream.readInt();
      for (k = 0; k < player.buffs.length; k++)
        player.buffs[k] = localDataInputStream.readByte();
      player.hits = localDataInputStream.readByte();
      player.longPress = localDataInputStream.readByte();
      player.guard = localDataInputStream.readByte();
      player.combo = localDataInputStream.readByte();
      player.hpMax = localDataInputStream.readInt();
      player.value = localDataInputStream.readInt();
      player.quota = localDataInputStream.readInt();
      player.newCount = localDataInputStream.readInt();
      for (k = 0; k < player.inventory.length; k++)
        player.inventory[k] = localDataInputStream.readByte();
      for (k = 0; k < player.achievements.length; k++)
        player.achievements[k] = localDataInputStream.readByte();
      gold = localDataInputStream.readInt();
      bonusLevel = localDataInputStream.readByte();
      aimDir = localDataInputStream.readByte();
      bonusCharges = localDataInputStream.readByte();
      itemCount = localDataInputStream.readByte();
      flashTimer = localDataInputStream.readByte();
      ammoRate = localDataInputStream.readByte();
      lastSeq = localDataInputStream.readByte();
      bonusCount = localDataInputStream.readByte();
      difficulty2 = localDataInputStream.readByte();
      dirY = localDataInputStream.readByte();
      bonusBase = localDataInputStream.readByte();
      shots = localDataInputStream.readByte();
      for (k = 0; k < charges.length; k++)
        charges[k] = localDataInputStream.readByte();
      counter = localDataInputStream.readByte();
      localDataInputStream.close();
      localDataInputStream = null;
      localByteArrayInputStream.close();
      localByteArrayInputStream = null;
    }
    catch (Exception localException1)
    {
    }
    // Re-create the units standing in the visible part of the 99x99 map
    for (int i = 0; i < 15; i++)
      for (int j = 0; j < 14; j++)
      {
        k = player.cursor[0] + j + (player.cursor[1] + i) * 99;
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
    if (player.cooldown != 0)
      player.tick = 1;
    if (player.cooldown == 1)
      player.tick = 0;
    if ((player.cursor[0] == -1) && (player.cursor[1] == 86))
    {
      player.cursor[0] = 1;
      player.offset[1] = 5;
    }
    if ((player.cursor[0] == 1) && (player.cursor[1] == 82))
      player.offset[1] = 9;
    paused = true;
    images[14] = null;
    screenState = 5;
    stageId = 9;
    setColor(0, 16777215);
    drawScene();
    canvas.changeScreen(9);
    player.keep = false;
  }

  public void drawProgress()
  {
    drawMap();
    Image localImage = loadImage(59, true);
    drawClipped(7, 19, 106, 106, localImage, 0, 0);
    for (int k = 0; k < bonusCount - 52; k++)
      drawClipped(ItemTables.mapMarkers[k][0], ItemTables.mapMarkers[k][1], 8, 8, localImage, 106, 0);
    drawClipped(player.cursor[0] + player.offset[0] + 10, player.cursor[1] + player.offset[1] + 23, 7, 7, localImage, 106, 8);
    localImage = null;
    reset();
  }

  public void drawOptions()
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
    swapImages(images, 16);
    drawClipped(1, 129, 118, 12, images[16], 0, 0);
    swapImages(images, 16);
    drawClipped(1, 2, 118, 12, images[16], 0, 0);
    if (difficulty == 0)
      drawClipped(7, 38, 31, 34, images[11], 118, 0);
    for (int k = 0; k < player.hits; k++)
      drawClipped(ItemTables.buffSlots[k][0], ItemTables.buffSlots[k][1], 15, 15, images[5], 15 * player.buffs[k], 0);
    drawClipped(ItemTables.menuSlots[rowIndex][0], ItemTables.menuSlots[rowIndex][1], 35, 10, images[11], 118, 67 + rowIndex * 10);
    for (int k = 0; k < 9; k++)
      drawClipped(101 - k * 4, 20, 3, 6, images[11], 118 + digitAt(gold, k + 1) * 3, 61);
    drawClipped(33, 19, 3, 6, images[11], 118 + digitOf(player.armor, 1) * 3, 61);
    drawClipped(29, 19, 3, 6, images[11], 118 + digitOf(player.armor, 2) * 3, 61);
    drawClipped(67, 46, 3, 6, images[11], 118 + digitOf(aimDir, 1) * 3, 61);
    drawClipped(63, 46, 3, 6, images[11], 118 + digitOf(aimDir, 2) * 3, 61);
    drawClipped(71, 56, 3, 6, images[11], 118 + digitAt(player.value, 1) * 3, 61);
    drawClipped(67, 56, 3, 6, images[11], 118 + digitAt(player.value, 2) * 3, 61);
    drawClipped(63, 56, 3, 6, images[11], 118 + digitAt(player.value, 3) * 3, 61);
    drawClipped(71, 66, 3, 6, images[11], 118 + digitAt(player.newCount, 1) * 3, 61);
    drawClipped(67, 66, 3, 6, images[11], 118 + digitAt(player.newCount, 2) * 3, 61);
    drawClipped(63, 66, 3, 6, images[11], 118 + digitAt(player.newCount, 3) * 3, 61);
    drawClipped(110, 46, 3, 6, images[11], 118 + digitOf(player.longPress, 1) * 3, 61);
    drawClipped(106, 46, 3, 6, images[11], 118 + digitOf(player.longPress, 2) * 3, 61);
    drawClipped(110, 56, 3, 6, images[11], 118 + digitOf(player.guard, 1) * 3, 61);
    drawClipped(106, 56, 3, 6, images[11], 118 + digitOf(player.guard, 2) * 3, 61);
    drawClipped(110, 66, 3, 6, images[11], 118 + digitOf(player.combo, 1) * 3, 61);
    drawClipped(106, 66, 3, 6, images[11], 118 + digitOf(player.combo, 2) * 3, 61);
    drawClipped(108, 87, 3, 6, images[11], 118 + digitOf(bonusCharges, 1) * 3, 54);
    drawClipped(104, 87, 3, 6, images[11], 118 + digitOf(bonusCharges, 2) * 3, 54);
    drawClipped(108, 96, 3, 6, images[11], 118 + digitOf(itemCount, 1) * 3, 54);
    drawClipped(104, 96, 3, 6, images[11], 118 + digitOf(itemCount, 2) * 3, 54);
    reset();
  }

  // Returns the decimal digit at the given position, 1 being the ones
  private int digitAt(int paramInt1, int paramInt2)
  {
    int k = 1;
    if (paramInt1 == 0)
      return 0;
    for (int m = 0; m < paramInt2; m++)
      k *= 10;
    if (paramInt2 > 1)
      return paramInt1 % k / (k / 10);
    return paramInt1 % k;
  }

  public void drawHud()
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
    if (difficulty == 0)
    {
      for (int k = 0; k < 4; k++)
        drawClipped(ItemTables.skillSlots[k][0], ItemTables.skillSlots[k][1], 22, 20, images[12], 118, k * 20);
      for (int k = 0; k < 3; k++)
        drawClipped(ItemTables.skillSlots[(k + 4)][0], ItemTables.skillSlots[(k + 4)][1], 22, 20, images[12], 140, k * 20);
    }
    if (bonusLevel > 0)
    {
      drawClipped(ItemTables.skillSlots[0][0], ItemTables.skillSlots[0][1], 22, 20, images[13], 0, 0);
      if (player.armor >= 6)
      {
        drawClipped(ItemTables.skillSlots[1][0], ItemTables.skillSlots[1][1], 22, 20, images[13], 44, 0);
        maxUnlocked = 2;
      }
      if ((player.armor >= 12) && (player.inventory[0] != 0))
      {
        drawClipped(ItemTables.skillSlots[2][0], ItemTables.skillSlots[2][1], 22, 20, images[13], 22, 0);
        maxUnlocked = 3;
      }
      if ((player.armor >= 18) && (player.inventory[2] != 0))
      {
        drawClipped(ItemTables.skillSlots[3][0], ItemTables.skillSlots[3][1], 22, 20, images[13], 88, 0);
        maxUnlocked = 4;
      }
      if ((player.armor >= 22) && (player.inventory[2] != 0) && (player.inventory[1] != 0))
      {
        drawClipped(ItemTables.skillSlots[4][0], ItemTables.skillSlots[4][1], 22, 20, images[13], 66, 0);
        maxUnlocked = 5;
      }
      if ((player.armor >= 26) && (player.inventory[3] != 0))
      {
        drawClipped(ItemTables.skillSlots[5][0], ItemTables.skillSlots[5][1], 22, 20, images[13], 110, 0);
        maxUnlocked = 6;
      }
      if ((player.armor >= 30) && (player.inventory[5] != 0) && (player.inventory[4] != 0))
      {
        drawClipped(ItemTables.skillSlots[6][0], ItemTables.skillSlots[6][1], 22, 20, images[13], 132, 0);
        maxUnlocked = 7;
      }
      drawClipped(ItemTables.skillSlots[rowIndex][0], ItemTables.skillSlots[rowIndex][1], 36, 20, images[12], 118, 87);
    }
    drawClipped(44, 30, 3, 5, images[12], 118 + digitOf(player.inventory[0], 1) * 3, 107);
    drawClipped(40, 30, 3, 5, images[12], 118 + digitOf(player.inventory[0], 2) * 3, 107);
    drawClipped(105, 31, 3, 5, images[12], 118 + digitOf(player.inventory[2], 1) * 3, 107);
    drawClipped(101, 31, 3, 5, images[12], 118 + digitOf(player.inventory[2], 2) * 3, 107);
    drawClipped(44, 53, 3, 5, images[12], 118 + digitOf(player.inventory[1], 1) * 3, 107);
    drawClipped(40, 53, 3, 5, images[12], 118 + digitOf(player.inventory[1], 2) * 3, 107);
    drawClipped(105, 74, 3, 5, images[12], 118 + digitOf(player.inventory[4], 1) * 3, 107);
    drawClipped(101, 74, 3, 5, images[12], 118 + digitOf(player.inventory[4], 2) * 3, 107);
    drawClipped(44, 81, 3, 5, images[12], 118 + digitOf(player.inventory[3], 1) * 3, 107);
    drawClipped(40, 81, 3, 5, images[12], 118 + digitOf(player.inventory[3], 2) * 3, 107);
    drawClipped(63, 105, 3, 5, images[12], 118 + digitOf(player.inventory[5], 1) * 3, 107);
    drawClipped(59, 105, 3, 5, images[12], 118 + digitOf(player.inventory[5], 2) * 3, 107);
    drawClipped(106, 111, 3, 5, images[12], 118 + digitOf(player.inventory[6], 1) * 3, 107);
    drawClipped(102, 111, 3, 5, images[12], 118 + digitOf(player.inventory[6], 2) * 3, 107);
    drawClipped(17, 118, 3, 5, images[12], 118 + digitOf(bonusLevel, 1) * 3, 107);
    drawClipped(13, 118, 3, 5, images[12], 118 + digitOf(bonusLevel, 2) * 3, 107);
    reset();
  }

  class Sprite
  {
    int health;
    byte mode;
    byte kind;
    byte flag;
    int[] cell = new int[2];
    int[] cells = new int[2];
    byte state;
    int[] offset = new int[2];
  }

  class Enemy
  {
    byte action;
    byte direction;
    byte animIndex;
    int anim;
    byte frame;
    int[] pos = new int[2];
    int[] velocity = new int[2];
    int[] frameDurations = new int[6];
    int[][] frameYs = new int[6][2];
    byte kind;
    byte[] ai = new byte[2];
    byte active;
    byte alive;
    byte cooldown;
    int[] bonus = new int[2];
    byte attackPower;
    byte facing;
    byte blocked;
    int count;
    int count2;
    byte accel;
    int col;
    int row;
    int health;
  }

  class Board {
    int[] cursor = new int[2];
    byte[] offset = new byte[2];
    int[] bestPos = new int[2];
    int[] offsets = new int[2];
    int rows;
    byte jump;
    byte speed;
    byte next;
    byte bonus;
    byte anim;
    byte facing;
    int remaining;
    byte mode;
    boolean keep;
    int[] path = new int[6];
    int[] mark = new int[2];
    int[] home = new int[2];
    int[] timers = new int[6];
    int[][] points = new int[6][2];
    byte[] frames = new byte[2];
    byte state;
    byte direction;
    byte tick;
    byte cooldown;
    int energy;
    byte[] buffs = new byte[13];
    byte hits;
    byte armor;
    byte longPress;
    byte guard;
    byte combo;
    int hpMax;
    int value;
    int quota;
    int newCount;
    byte[] inventory = new byte[7];
    byte[] achievements = new byte[7];
  }

  // Once woken, waits the delay and resolves the pending turn
  static class ActionThread extends Thread
  {
    private final nazcahero1 game;
    private boolean running;
    public int delay;

    public ActionThread(nazcahero1 paramnazcahero12)
    {
      game = paramnazcahero12;
      delay = 200;
      running = false;
      start();
    }

    public synchronized void wake()
    {
      running = true;
      notify();
    }

    public synchronized void stop()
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
          game.resolveTurn();
          synchronized (this)
          {
            running = false;
            game.busy = 0;
          }
        }
        catch (Exception localException)
        {
        }
    }
  }

  // Once woken, waits the delay and redraws
  static class RedrawThread extends Thread
  {
    private final nazcahero1 game;
    private boolean running;
    public int delay;

    public RedrawThread(nazcahero1 paramnazcahero12)
    {
      game = paramnazcahero12;
      delay = 500;
      running = false;
      start();
    }

    public synchronized void wake()
    {
      running = true;
      notify();
    }

    public synchronized void stop()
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
          game.redraw();
          synchronized (this)
          {
            running = false;
            game.busy = 0;
          }
        }
        catch (Exception localException)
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

    public IntroThread(nazcahero1 paramnazcahero12)
    {
      game = paramnazcahero12;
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
              step = 0;
              game.introPhase = 0;
              game.running = false;
              game.canvas.changeScreen(14);
              game.startMenu();
              game.storage.select(1);
            }
          }
        }
        catch (Exception localException)
        {
        }
    }
  }

  class ByteQueue
  {
    int index;
    int count;
    byte[] data = new byte[20];
  }

  class Cell
  {
    int x;
    int y;
    int z;
  }

}
