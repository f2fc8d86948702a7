/*
 * Hides and shows the game, the way an incoming call would, at several points. On the main menu,
 * animFrame must hold still for 0.6 s while hidden and move again after show. In the opening
 * dialogue, the page survives. In battle, hiding sets canvas.paused, and showing lands on the
 * pause screen (21) until soft right resumes state 3. In the shop, hiding on the buy screen (30)
 * comes back to the shop list (29).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.locks.LockSupport;
import org.junit.Test;

/** The phone hides the game (a call) and shows it again: timers stop, then the screen the player was on comes back. */
public class HideShowTest
{
  @Test
  public void menuDialogueAndBattleResume()
  {
    nazcahero1 game = GameDriver.mainMenu();
    GameDriver.hide();
    int frame = game.animFrame;
    LockSupport.parkNanos(600000000L);
    assertEquals(frame, game.animFrame);
    GameDriver.show();
    GameDriver.waitUntil(() -> game.animFrame != frame, 5000);
    GameDriver.press(GameCanvas.KEY_FIRE);
    // Two fires start a new game and open the opening dialogue (10); one more fire moves it to
    // speech 1.
    GameDriver.press(GameCanvas.KEY_FIRE);
    GameDriver.waitUntil(() -> game.canvas.screenState == 10 && !game.player.inputLocked, 10000);
    GameDriver.press(GameCanvas.KEY_FIRE);
    GameDriver.hide();
    GameDriver.show();
    assertEquals(10, game.canvas.screenState);
    assertEquals(1, game.speechIndex);
    assertEquals(0, game.dialoguePage);
    // Fire pages through the dialogue until state 3 ends and the opening fight begins.
    while (game.screenState == 3)
      GameDriver.press(GameCanvas.KEY_FIRE);
    GameDriver.hide();
    assertTrue(game.canvas.paused);
    GameDriver.show();
    assertEquals(21, game.canvas.screenState);
    GameDriver.press(GameCanvas.KEY_SOFT_RIGHT);
    GameDriver.waitUntil(() -> game.canvas.screenState == 3 && !game.canvas.paused, 5000);
  }

  @Test
  public void townAndShopResume()
  {
    nazcahero1 game = GameDriver.mainMenu();
    GameDriver.toTown(game);
    GameDriver.hide();
    GameDriver.show();
    GameDriver.toShop(game);
    assertEquals(29, game.screenState);
    GameDriver.press(GameCanvas.KEY_FIRE);
    GameDriver.waitUntil(() -> game.screenState == 30, 5000);
    GameDriver.hide();
    GameDriver.show();
    assertEquals(29, game.screenState);
    assertEquals(8, game.canvas.screenState);
  }
}
