/*
 * Saves a game at the church, restarts the MIDlet and loads that save through Continue, checking
 * the restored cell, hero, gold and skill state. The slot list is recognised by the drawn text,
 * each entry watched together with a number after @, so the test can tell which row changed.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Collection;
import org.junit.Test;

/** The church (44,43) saves into the chosen slot; after a restart of the MIDlet, Continue loads it. */
public class SaveTest
{
  /**
   * Upper bound in ms for every poll in this test.
   */
  private static final long WAIT = 10000;

  @Test
  public void churchSaveOutlastsRestartAndContinueLoadsIt()
  {
    nazcahero1 game = GameDriver.mainMenu();
    GameDriver.toTown(game);
    // Pound opens the skill screen, fire spends one skill point and pound closes it, giving the 19
    // points and skill level 1 checked after loading.
    GameDriver.press(GameCanvas.KEY_POUND);
    GameDriver.press(GameCanvas.KEY_FIRE);
    GameDriver.press(GameCanvas.KEY_POUND);
    // A distinctive gold value proves the loaded game came from this save.
    game.gold = 777;
    Collection<String> seen = GameDriver.watch(game);
    GameDriver.walkTo(game, 44, 43);
    GameDriver.waitUntil(() -> game.screenState == 33 && seen.contains("无记录@102"), WAIT);
    GameDriver.press(GameCanvas.KEY_DOWN);
    GameDriver.press(GameCanvas.KEY_FIRE);
    GameDriver.waitUntil(() -> game.screenState == 34 && seen.contains("要保存吗?@89"), WAIT);
    seen.clear();
    GameDriver.press(GameCanvas.KEY_NUM1);
    // After saving, the empty-slot text is still drawn at 124 but no longer at 102, so that row
    // now holds the save.
    GameDriver.waitUntil(() -> game.screenState == 33 && seen.contains("无记录@124"), WAIT);
    assertFalse(seen.contains("无记录@102"));
    GameDriver.press(GameCanvas.KEY_SOFT_RIGHT);
    GameDriver.waitUntil(() -> game.screenState == 5, WAIT);

    // A restarted MIDlet sees only what the save stored, not the first game's fields.
    nazcahero1 again = GameDriver.mainMenu((nazcahero1) GameDriver.restart());
    Collection<String> shown = GameDriver.watch(again);
    GameDriver.press(GameCanvas.KEY_RIGHT);
    GameDriver.press(GameCanvas.KEY_FIRE);
    GameDriver.waitUntil(() -> again.screenState == 36 && shown.contains("无记录@124"), WAIT);
    assertFalse(shown.contains("无记录@102"));
    GameDriver.press(GameCanvas.KEY_DOWN);
    GameDriver.press(GameCanvas.KEY_FIRE);
    GameDriver.waitUntil(() -> again.screenState == 5 && again.canvas.screenState == 9, WAIT);
    assertArrayEquals(new int[] {44, 43}, GameDriver.cell(again));
    assertEquals(1, again.heroId);
    assertEquals(777, again.gold);
    assertEquals(19, again.skillPoints);
    assertEquals(1, again.player.skillLevels[0]);
  }
}
