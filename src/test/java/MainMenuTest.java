/*
 * Tests the main menu entries. entry(n) starts a game at the main menu and presses right n times,
 * waiting after each press until the slide-in is done (menuSlideStep 4). Entries 2, 3 and 4 are
 * settings, help and about; three more rights from settings reach exit. back() returns with soft
 * right and waits for canvas state 15. The exit test turns sound off, ends the MIDlet, and
 * restarts it with the same record stores to check that the setting was kept.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The main menu's settings, help, about and exit entries. */
public class MainMenuTest
{
  static nazcahero1 entry(int n)
  {
    return right(GameDriver.mainMenu(), n);
  }

  static nazcahero1 right(nazcahero1 game, int n)
  {
    for (int i = 0; i < n; i++)
    {
      GameDriver.press(GameCanvas.KEY_RIGHT);
      // Each press waits until menuSlideStep is back at 4 before the next one is sent.
      GameDriver.waitUntil(() -> game.menuSlideStep == 4, 5000);
    }
    return game;
  }

  static void back(nazcahero1 game)
  {
    GameDriver.press(GameCanvas.KEY_SOFT_RIGHT);
    GameDriver.waitUntil(() -> game.screenState == 1 && game.canvas.screenState == 15, 5000);
  }

  @Test
  public void settingsToggleSound()
  {
    nazcahero1 game = entry(2);
    GameDriver.press(GameCanvas.KEY_FIRE);
    assertEquals(16, game.canvas.screenState);
    assertTrue(game.soundOn);
    GameDriver.press(GameCanvas.KEY_FIRE);
    assertFalse(game.soundOn);
    // NUM5 toggles sound just as fire does, turning it back on.
    GameDriver.press(GameCanvas.KEY_NUM5);
    assertTrue(game.soundOn);
    back(game);
  }

  @Test
  public void helpTurnsFifteenPages()
  {
    nazcahero1 game = entry(3);
    GameDriver.press(GameCanvas.KEY_FIRE);
    assertEquals(13, game.canvas.screenState);
    // Help opens on page 1 and left does not go below it. Sixteen rights stop at page 15, and NUM4
    // steps back one page to 14.
    GameDriver.press(GameCanvas.KEY_LEFT);
    assertEquals(1, game.animFrame);
    for (int i = 0; i < 16; i++)
      GameDriver.press(GameCanvas.KEY_RIGHT);
    assertEquals(15, game.animFrame);
    GameDriver.press(GameCanvas.KEY_NUM4);
    assertEquals(14, game.animFrame);
    back(game);
  }

  @Test
  public void aboutShowsStudio()
  {
    nazcahero1 game = entry(4);
    GameDriver.press(GameCanvas.KEY_FIRE);
    assertEquals(11, game.canvas.screenState);
    assertEquals(39, game.screenState);
    back(game);
  }

  @Test
  public void exitSavesSoundSettingForNextStart()
  {
    nazcahero1 game = entry(2);
    GameDriver.press(GameCanvas.KEY_FIRE);
    GameDriver.press(GameCanvas.KEY_FIRE);
    back(game);
    // Three rights from settings (entry 2) reach entry 5, where fire ends the MIDlet.
    right(game, 3);
    GameDriver.pressToEnd(GameCanvas.KEY_FIRE);
    assertNotSame(game, MIDletBridge.getCurrentMIDlet());
    // restart() keeps the record stores, so the new instance must read back the sound setting
    // saved as off.
    nazcahero1 next = (nazcahero1) GameDriver.restart();
    GameDriver.waitUntil(() -> next.initialized, 20000);
    assertFalse(next.soundOn);
  }
}
