import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** J0: the phone starts the MIDlet; logos, loading and intro lead to the main menu, whose entries the keys move over. */
public class StartTest
{
  @Test
  public void startReachesMainMenuWhereKeysMoveSelection()
  {
    nazcahero1 game = (nazcahero1) GameDriver.start();
    GameDriver.waitUntil(() -> game.initialized, 20000);
    GameDriver.press(GameCanvas.KEY_FIRE);
    GameDriver.waitUntil(() -> game.screenState == 1 && game.levelNo == 4, 10000);
    assertEquals(0, game.hudMode);
    GameDriver.press(GameCanvas.KEY_NUM6);
    assertEquals(1, game.hudMode);
    GameDriver.waitUntil(() -> game.levelNo == 4, 5000);
    GameDriver.press(GameCanvas.KEY_LEFT);
    assertEquals(0, game.hudMode);
  }
}
