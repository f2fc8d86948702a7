import java.io.File;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Config;
import org.microemu.app.Headless;

/**
 * Runs the game MIDlet in MicroEmulator's headless mode in the test JVM and drives it as the phone
 * does: keys and hide/show go through the emulator's display; the game's handlers run on its
 * "event-thread". Record stores are files in a temporary home per JVM: start() empties them (fresh
 * install), restart() keeps them (phone off and on). The game's static fields survive restart()
 * (same classes); a test needing them fresh gets a test class, hence a JVM, of its own.
 * An exception thrown by a key handler kills the emulator's event thread: press() then times out.
 */
public final class GameDriver
{
  public static final String MIDLET = "nazcahero1";
  /**
   * GAME_MS gives each start() ten minutes of key presses.
   */
  private static final long TIMEOUT_MS = 10000, PAUSE_MS = 50, GAME_MS = 600000;
  /**
   * A random name, so JVMs running at once never share record stores.
   */
  private static final File HOME =
      new File(System.getProperty("java.io.tmpdir"), "nazcahero-" + UUID.randomUUID());
  private static Displayable hidden;
  /** When the game started by start() has run too long: every key pressed after it fails the test. */
  private static long deadline;

  /**
   * Must run before MicroEmulator reads user.home, or the record stores land in the real home.
   */
  static
  {
    // MicroEmulator keeps file record stores in ${user.home}/.microemulator/suite-*/
    System.setProperty("user.home", HOME.getPath());
    Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(HOME)));
  }

  /** Starts the MIDlet with empty record stores; returns it once its first screen is current. */
  public static MIDlet start()
  {
    File rms = Config.getConfigPath();
    // Refuses to delete a directory outside the test home, as when user.home was read before this
    // class set it.
    if (!rms.getPath().startsWith(HOME.getPath()))
      throw new IllegalStateException("MicroEmulator home is not the test's: " + rms);
    // The running MIDlet is destroyed before its record stores are deleted.
    stop();
    delete(rms);
    // Only start() resets the deadline; restart() keeps the running one.
    deadline = System.currentTimeMillis() + GAME_MS;
    return launch();
  }

  /** Destroys the running MIDlet and starts a new instance that finds the same record stores. */
  public static MIDlet restart()
  {
    stop();
    return launch();
  }

  /** Starts the game and skips the intro to the main menu (screenState 1), its first entry slid in. */
  public static nazcahero1 mainMenu()
  {
    return mainMenu((nazcahero1) start());
  }

  /** Skips the intro of a started game to the main menu. */
  public static nazcahero1 mainMenu(nazcahero1 game)
  {
    waitUntil(() -> game.initialized, 20000);
    press(GameCanvas.KEY_FIRE);
    // menuSlideStep 4: the first entry has finished sliding in.
    waitUntil(() -> game.screenState == 1 && game.menuSlideStep == 4, 10000);
    return game;
  }

  /** From the main menu: new game with 韩尔, through the opening fight, lost, to the town (screenState 5). */
  public static void toTown(nazcahero1 game)
  {
    press(GameCanvas.KEY_FIRE);
    press(GameCanvas.KEY_FIRE);
    waitUntil(() -> game.canvas.screenState == 10, TIMEOUT_MS);
    // Fire once per 1.1 s while state 3 lasts; the message names the page and lock if 60 s run
    // out.
    for (long end = System.currentTimeMillis() + 60000; game.screenState == 3; press(GameCanvas.KEY_FIRE))
    {
      before(end, "opening dialogue stuck on page " + game.speechIndex + ", keys locked: " + game.player.inputLocked);
      LockSupport.parkNanos(1100000000L);
    }
    // The opening fight ends in defeat without keys; it may take up to two minutes.
    waitUntil(() -> game.screenState == 4, 120000);
    for (long end = System.currentTimeMillis() + 60000; game.screenState == 4; press(GameCanvas.KEY_FIRE))
      before(end, "defeat dialogue stuck on page " + game.speechIndex);
    waitUntil(() -> game.canvas.screenState == 9, TIMEOUT_MS);
  }

  /** The hero's map cell {x, y}: view origin + offset in the view + (3, 4). */
  public static int[] cell(nazcahero1 game)
  {
    // Example: origin (40, 30) and offset (2, 5) give cell (45, 39).
    return new int[] {game.player.viewOrigin[0] + game.player.tileOffset[0] + 3, game.player.viewOrigin[1] + game.player.tileOffset[1] + 4};
  }

  /** Takes one step in the town with an arrow key; returns once the step is done, the screen changed or an encounter began. */
  public static void step(nazcahero1 game, int key)
  {
    // Waits for the current step to end so the key starts a new one.
    waitUntil(() -> game.player.moveStep == 0 || game.screenState != 5 || game.encounterType != 0, TIMEOUT_MS);
    press(key);
    waitUntil(() -> game.player.moveStep == 0 || game.screenState != 5 || game.encounterType != 0, TIMEOUT_MS);
  }

  /** Walks in the town, first along the row, then along the column, while nothing opens. */
  public static void walkTo(nazcahero1 game, int x, int y)
  {
    long end = System.currentTimeMillis() + 120000;
    // Stops at once when a screen opens or an encounter begins; callers must check which.
    while (game.screenState == 5 && game.encounterType == 0 && cell(game)[0] != x)
    {
      before(end, "hero stuck at " + cell(game)[0] + "," + cell(game)[1] + " on the way to " + x + "," + y);
      step(game, cell(game)[0] < x ? GameCanvas.KEY_RIGHT : GameCanvas.KEY_LEFT);
    }
    while (game.screenState == 5 && game.encounterType == 0 && cell(game)[1] != y)
    {
      before(end, "hero stuck at " + cell(game)[0] + "," + cell(game)[1] + " on the way to " + x + "," + y);
      step(game, cell(game)[1] < y ? GameCanvas.KEY_DOWN : GameCanvas.KEY_UP);
    }
  }

  /** Walks into the shop door (50,43) along row 43; returns once the shop's first frame has run its opening key 49
   *  (buy list, first item): a key pressed before that frame would replace it. */
  public static void toShop(nazcahero1 game)
  {
    walkTo(game, 50, 43);
    waitUntil(() -> game.screenState == 29 && game.canvas.screenState == 8 && game.shopKey == 0, TIMEOUT_MS);
  }

  /** Walks, as walkTo, and wins every thug fight met on the way. */
  public static void goTo(nazcahero1 game, int x, int y)
  {
    // Each walk stops at a thug; the fight is won and the walk resumes from there.
    for (walkTo(game, x, y); game.encounterType == 1; walkTo(game, x, y))
      winThugFight(game);
  }

  /** From row 43 (by row 42, past the doors) or another thug-free row: walks to the nearest thug below; its dialogue opens. */
  public static void toThug(nazcahero1 game)
  {
    // Row 43 has the doors, so the search starts from row 42.
    if (cell(game)[1] == 43)
      step(game, GameCanvas.KEY_UP);
    int row = cell(game)[1];
    for (long end = System.currentTimeMillis() + 60000; game.encounterType == 0; )
    {
      before(end, "no thug met from row " + row + ": hero at " + cell(game)[0] + "," + cell(game)[1] + ", state " + game.screenState);
      int[] c = cell(game), t = game.player.viewOrigin;
      int tx = -1, ty = 0;
      // Scans up to 12 columns either side, clamped to 1..97, and the ten rows below the start
      // row.
      for (int x = Math.max(1, c[0] - 12); x < Math.min(98, c[0] + 13); x++)
        for (int y = row + 1; y <= row + 10; y++)
          if (game.map[x + 99 * y] == 70 && open(game, x, row + 1, y, true) && (unit(game, x + 99 * y)
              || x < t[0] || x > t[0] + 13 || y < t[1] || y > t[1] + 14)
              && (tx < 0 || Math.abs(x - c[0]) + Math.abs(y - c[1]) < Math.abs(tx - c[0]) + Math.abs(ty - c[1])))
          {
            tx = x;
            ty = y;
          }
      if (tx < 0)
      {
        // the units of the view may not be listed yet in the town's first frames
        before(end - 50000, "no thug below row " + row);
        LockSupport.parkNanos(100000000L);
        continue;
      }
      // Down only in the target column or once below the start row; otherwise sideways along the
      // row.
      step(game, c[1] < ty && (c[0] == tx || c[1] > row) ? GameCanvas.KEY_DOWN : c[0] < tx ? GameCanvas.KEY_RIGHT
          : c[0] > tx ? GameCanvas.KEY_LEFT : GameCanvas.KEY_UP);
    }
    // Meeting another unit kind fails the test.
    if (game.encounterType != 1)
      throw new AssertionError("met unit kind " + game.encounterType + " at " + cell(game)[0] + "," + cell(game)[1] + " on the way to a thug");
    waitUntil(() -> game.screenState == 6, TIMEOUT_MS);
  }

  private static boolean unit(nazcahero1 game, int index)
  {
    for (int i = 0; i < game.unitCount; i++)
      if (game.sprites[i].mapIndex == index)
        return true;
    return false;
  }

  /** From row 43, 44 or a fight below them: to the girl at (59,43) by row 44; her dialogue opens. */
  public static void toGirl(nazcahero1 game)
  {
    goTo(game, cell(game)[0], 44);
    goTo(game, 59, 43);
  }

  /** Crosses the thug band between rows 33 and 43 by the free column nearest to 47, up from row 43, else down to it. */
  public static void cross(nazcahero1 game)
  {
    int c = 47;
    // Tries columns 47, 46, 48, 45, 49 and so on until rows 33..43 are all ground.
    for (int d = 1; !open(game, c, 33, 44, false); d++)
      c = 47 + (d % 2 == 0 ? d / 2 : -(d + 1) / 2);
    if (cell(game)[1] > 33)
    {
      // From row 43 one step up first, then along row 42 to the column and up it.
      step(game, GameCanvas.KEY_UP);
      walkTo(game, c, 33);
    }
    else
    {
      walkTo(game, cell(game)[0], 33);
      walkTo(game, c, 43);
    }
  }

  /** Walks into the gang-territory entrance at (x, 31): from row 43 across the band, then along row 33. */
  public static void toEntrance(nazcahero1 game, int x)
  {
    if (cell(game)[1] > 33)
      cross(game);
    walkTo(game, cell(game)[0], 33);
    walkTo(game, x, 33);
    walkTo(game, x, 31);
  }

  /** Whether map cells (x, from..to-1) are all ground, or ground, thugs (70) and their walkways (76) when thugs. */
  private static boolean open(nazcahero1 game, int x, int from, int to, boolean thugs)
  {
    for (int y = from; y < to; y++)
    {
      int code = game.map[x + 99 * y];
      // Code 0 is ground.
      if (code != 0 && !(thugs && (code == 70 || code == 76)))
        return false;
    }
    return true;
  }

  /** Waits for the dialogue on screen and pages through it with fire until its last page is closed; returns its lines. */
  public static String[] talk(nazcahero1 game)
  {
    waitUntil(() -> game.canvas.screenState == 10 && game.dialogueLoaded != 0, TIMEOUT_MS);
    // Taken before paging, while the dialogue's lines are loaded.
    String[] lines = game.dialogueLines;
    // Fire until the last page (speechCount - 1) shows; the press after the loop closes it.
    for (long end = System.currentTimeMillis() + 60000; game.speechIndex < game.speechCount - 1; press(GameCanvas.KEY_FIRE))
      before(end, "dialogue stuck on page " + game.speechIndex + " of " + game.speechCount + ", state " + game.screenState);
    press(GameCanvas.KEY_FIRE);
    return lines;
  }

  /** Makes the hero strong enough to win any fight quickly: strength 120, 30000 HP and MP. */
  public static void boost(nazcahero1 game)
  {
    game.player.strength = 120;
    game.player.maxHp = game.player.hp = game.player.maxMp = game.player.mp = 30000;
  }

  /** From a thug encounter: through its dialogue, the battle and the coins dialogue back to the map. */
  public static void winThugFight(nazcahero1 game)
  {
    talk(game);
    winBattle(game, () -> false);
    talk(game);
    waitUntil(() -> game.canvas.screenState == 9, TIMEOUT_MS);
  }

  /** Fights until the battle ends or until holds: lines up with the nearest enemy, faces it, hits (1 = skill when learned, else 5). */
  public static void winBattle(nazcahero1 game, BooleanSupplier until)
  {
    // Gives up after two minutes without failing; callers check the state.
    for (long end = System.currentTimeMillis() + 120000; game.screenState == 7 && !until.getAsBoolean() && System.currentTimeMillis() < end; )
    {
      int dx = 0, dy = 0, best = 1000;
      for (nazcahero1.Enemy e : game.enemies)
        if (e != null && e.alive == 5 && Math.abs(e.pos[0] - game.player.worldPos[0]) + Math.abs(e.pos[1] - game.player.worldPos[1]) < best)
        {
          dx = e.pos[0] - game.player.worldPos[0];
          dy = e.pos[1] - game.player.worldPos[1];
          best = Math.abs(dx) + Math.abs(dy);
        }
      int toward = dx < 0 ? GameCanvas.KEY_NUM4 : GameCanvas.KEY_NUM6, ahead = game.player.battleFacing == 0 ? GameCanvas.KEY_NUM4 : GameCanvas.KEY_NUM6;
      // Gaps over 5 in y move vertically, over 20 in x move toward; facing away, ahead within 12,
      // else toward; otherwise attack.
      press(dy > 5 ? GameCanvas.KEY_NUM8 : dy < -5 ? GameCanvas.KEY_NUM2 : Math.abs(dx) > 20 ? toward
          : toward != ahead && dx != 0 ? (Math.abs(dx) < 12 ? ahead : toward)
          : game.player.skillCount > 0 && game.busy == 0 ? GameCanvas.KEY_NUM1 : GameCanvas.KEY_NUM5);
      // Waits up to 300 ms for the attack's lock to clear.
      for (int i = 0; game.player.inputLocked && i < 30; i++)
        LockSupport.parkNanos(10000000);
    }
  }

  /** From now on the game draws into a recorder; returns what it draws: texts as "text@y", image clips as "x,y wxh". */
  public static Collection<String> watch(nazcahero1 game)
  {
    Collection<String> seen = new ConcurrentLinkedQueue<>();
    // Replaces the game's graphics, so nothing reaches the screen from now on.
    game.graphics = new Graphics()
    {
      public void drawString(String s, int x, int y, int anchor) { seen.add(s + "@" + y); }
      public void setClip(int x, int y, int w, int h) { seen.add(x + "," + y + " " + w + "x" + h); }
      public void drawImage(Image img, int x, int y, int anchor) {}
      public void fillRect(int x, int y, int w, int h) {}
      public void setColor(int rgb) {}
      public void setFont(Font font) {}
    };
    return seen;
  }

  /** Whether the game drew the text, at any height, since watch() or the last clear(). */
  public static boolean drew(Collection<String> seen, String text)
  {
    // The "@" makes this an exact text match, not a prefix match.
    return seen.stream().anyMatch(s -> s.startsWith(text + "@"));
  }

  /** Presses and releases keys (several: in quick succession) through the emulator's display, then lets the game react. */
  public static void press(int... keyCodes)
  {
    for (int keyCode : keyCodes)
    {
      // Each press is paired with its release so no key stays held.
      display().keyPressed(keyCode);
      display().keyReleased(keyCode);
    }
    settle();
  }

  /** Presses a key that ends the MIDlet; returns once the emulator's launcher has replaced it. */
  public static void pressToEnd(int keyCode)
  {
    MIDlet midlet = MIDletBridge.getCurrentMIDlet();
    // No release or settle: the MIDlet is gone afterwards.
    display().keyPressed(keyCode);
    waitUntil(() -> MIDletBridge.getCurrentMIDlet() != midlet, TIMEOUT_MS);
  }

  /** The phone puts a screen of its own over the game (a call comes in): the game's hideNotify(). */
  public static void hide()
  {
    // Remembered so show() can hand the same screen back.
    hidden = display().getCurrent();
    display().setCurrent(new Canvas()
    {
      protected void paint(Graphics g)
      {
      }
    });
    settle();
  }

  /** The phone gives the screen back: the game's showNotify() and a repaint. */
  public static void show()
  {
    display().setCurrent(hidden);
    settle();
  }

  /** Waits until the condition holds; fails the test after timeoutMs. */
  public static void waitUntil(BooleanSupplier condition, long timeoutMs)
  {
    long end = System.currentTimeMillis() + timeoutMs;
    while (!condition.getAsBoolean())
    {
      // A condition true at once never fails, however short the timeout.
      if (System.currentTimeMillis() > end)
        throw new AssertionError("condition not met within " + timeoutMs + " ms");
      LockSupport.parkNanos(10000000);
    }
  }

  /** Fails the test once the deadline has passed, so that a stuck game cannot keep a loop going forever. */
  private static void before(long end, String stuck)
  {
    if (System.currentTimeMillis() > end)
      throw new AssertionError(stuck);
  }

  private static MIDlet launch()
  {
    // Returns once the MIDlet is constructed and its startApp() has run on this thread.
    Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", MIDLET});
    MIDlet midlet = MIDletBridge.getCurrentMIDlet();
    // Another MIDlet or none means the launch failed.
    if (midlet == null || !midlet.getClass().getName().equals(MIDLET))
      throw new IllegalStateException(MIDLET + " did not start: see the log above");
    waitUntil(() -> display() != null && display().getCurrent() != null, TIMEOUT_MS);
    settle();
    return midlet;
  }

  private static void stop()
  {
    MIDletAccess access = MIDletBridge.getMIDletAccess();
    try
    {
      // Nothing runs before the first start.
      if (access != null)
        access.destroyApp(true);
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }

  private static DisplayAccess display()
  {
    MIDletAccess access = MIDletBridge.getMIDletAccess();
    return access == null ? null : access.getDisplayAccess();
  }

  /** Waits until the event thread has run everything queued so far, then a little for game threads. */
  private static void settle()
  {
    // Every key press checks the deadline.
    before(deadline, "still pressing keys " + GAME_MS / 60000 + " minutes after the start: a loop waits for what does not come");
    AtomicBoolean done = new AtomicBoolean();
    // Runs after all events queued so far, so done means their handlers have returned.
    display().getDisplay().callSerially(() -> done.set(true));
    waitUntil(done::get, TIMEOUT_MS);
    // 50 ms for the game's own threads to react.
    LockSupport.parkNanos(PAUSE_MS * 1000000);
  }

  private static void delete(File f)
  {
    File[] children = f.listFiles();
    if (children != null)
      for (File c : children)
        delete(c);
    // Runs after the children, because a directory must be empty to be deleted.
    f.delete();
  }
}
