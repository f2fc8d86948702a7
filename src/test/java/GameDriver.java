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
  private static final long TIMEOUT_MS = 10000, PAUSE_MS = 50;
  private static final File HOME =
      new File(System.getProperty("java.io.tmpdir"), "nazcahero-" + UUID.randomUUID());
  private static Displayable hidden;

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
    if (!rms.getPath().startsWith(HOME.getPath()))
      throw new IllegalStateException("MicroEmulator home is not the test's: " + rms);
    stop();
    delete(rms);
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
    waitUntil(() -> game.screenState == 1 && game.levelNo == 4, 10000);
    return game;
  }

  /** From the main menu: new game with 韩尔, through the opening fight, lost, to the town (screenState 5). */
  public static void toTown(nazcahero1 game)
  {
    press(GameCanvas.KEY_FIRE);
    press(GameCanvas.KEY_FIRE);
    waitUntil(() -> game.canvas.screenState == 10, TIMEOUT_MS);
    while (game.screenState == 3)
    {
      LockSupport.parkNanos(1100000000L);
      press(GameCanvas.KEY_FIRE);
    }
    waitUntil(() -> game.screenState == 4, 120000);
    while (game.screenState == 4)
      press(GameCanvas.KEY_FIRE);
    waitUntil(() -> game.canvas.screenState == 9, TIMEOUT_MS);
  }

  /** The hero's map cell {x, y}: view origin + offset in the view + (3, 4). */
  public static int[] cell(nazcahero1 game)
  {
    return new int[] {game.player.tile[0] + game.player.tileOffset[0] + 3, game.player.tile[1] + game.player.tileOffset[1] + 4};
  }

  /** Takes one step in the town with an arrow key; returns once the step is done or the screen changed. */
  public static void step(nazcahero1 game, int key)
  {
    waitUntil(() -> game.player.moveStep == 0 || game.screenState != 5, TIMEOUT_MS);
    press(key);
    waitUntil(() -> game.player.moveStep == 0 || game.screenState != 5, TIMEOUT_MS);
  }

  /** Walks in the town, first along the row, then along the column, while nothing else opens. */
  public static void walkTo(nazcahero1 game, int x, int y)
  {
    while (game.screenState == 5 && cell(game)[0] != x)
      step(game, cell(game)[0] < x ? GameCanvas.KEY_RIGHT : GameCanvas.KEY_LEFT);
    while (game.screenState == 5 && cell(game)[1] != y)
      step(game, cell(game)[1] < y ? GameCanvas.KEY_DOWN : GameCanvas.KEY_UP);
  }

  /** From the town's row 43: steps down, then chases the nearest thug (code 70) on the map below; its dialogue opens. */
  public static void toThug(nazcahero1 game)
  {
    for (int n = 0; n < 300 && game.screenState == 5; n++)
    {
      int[] c = cell(game);
      int best = 999, key = GameCanvas.KEY_DOWN;
      for (int i = 0; i < game.enemyCount && c[1] > 43; i++)
      {
        int h = game.sprites[i].health, dx = h % 99 - c[0], dy = h / 99 - c[1];
        if (game.sprites[i].mode == 70 && h / 99 > 43 && Math.abs(dx) + Math.abs(dy) < best)
        {
          best = Math.abs(dx) + Math.abs(dy);
          key = dx != 0 ? (dx < 0 ? GameCanvas.KEY_LEFT : GameCanvas.KEY_RIGHT) : (dy < 0 ? GameCanvas.KEY_UP : GameCanvas.KEY_DOWN);
        }
      }
      step(game, key);
    }
    if (game.screenState != 6)
      throw new AssertionError("no thug met");
  }

  /** From now on the game draws into a recorder; returns what it draws: texts as "text@y", image clips as "x,y wxh". */
  public static Collection<String> watch(nazcahero1 game)
  {
    Collection<String> seen = new ConcurrentLinkedQueue<>();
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
    return seen.stream().anyMatch(s -> s.startsWith(text + "@"));
  }

  /** Presses and releases keys (several: in quick succession) through the emulator's display, then lets the game react. */
  public static void press(int... keyCodes)
  {
    for (int keyCode : keyCodes)
    {
      display().keyPressed(keyCode);
      display().keyReleased(keyCode);
    }
    settle();
  }

  /** Presses a key that ends the MIDlet; returns once the emulator's launcher has replaced it. */
  public static void pressToEnd(int keyCode)
  {
    MIDlet midlet = MIDletBridge.getCurrentMIDlet();
    display().keyPressed(keyCode);
    waitUntil(() -> MIDletBridge.getCurrentMIDlet() != midlet, TIMEOUT_MS);
  }

  /** The phone puts a screen of its own over the game (a call comes in): the game's hideNotify(). */
  public static void hide()
  {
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
      if (System.currentTimeMillis() > end)
        throw new AssertionError("condition not met within " + timeoutMs + " ms");
      LockSupport.parkNanos(10000000);
    }
  }

  private static MIDlet launch()
  {
    // Returns once the MIDlet is constructed and its startApp() has run on this thread.
    Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", MIDLET});
    MIDlet midlet = MIDletBridge.getCurrentMIDlet();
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
    AtomicBoolean done = new AtomicBoolean();
    display().getDisplay().callSerially(() -> done.set(true));
    waitUntil(done::get, TIMEOUT_MS);
    LockSupport.parkNanos(PAUSE_MS * 1000000);
  }

  private static void delete(File f)
  {
    File[] children = f.listFiles();
    if (children != null)
      for (File c : children)
        delete(c);
    f.delete();
  }
}
