import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The phone starts the MIDlet; logos, loading and intro lead to the main menu, whose entries the keys move over. */
public class StartTest
{
  @Test
  public void startReachesMainMenuWhereKeysMoveSelection()
  {
    nazcahero1 game = GameDriver.mainMenu();
    assertEquals(0, game.mainMenuIndex);
    // 6 moves the selection like RIGHT does. LEFT is pressed only after the slide reaches step 4.
    GameDriver.press(GameCanvas.KEY_NUM6);
    assertEquals(1, game.mainMenuIndex);
    GameDriver.waitUntil(() -> game.menuSlideStep == 4, 5000);
    GameDriver.press(GameCanvas.KEY_LEFT);
    assertEquals(0, game.mainMenuIndex);
  }
}
