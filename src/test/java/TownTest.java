/*
 * Walks a fresh game through the town, checking scrolling, the left map edge, a column free of
 * wall tiles, an area name and the units placed on screen, then loses a thug fight to reach game
 * over.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collection;
import org.junit.Test;

/** Walking the town (walls, scrolling, units, area names) and game over after a lost thug fight. */
public class TownTest
{
  @Test
  public void walkingScrollsStopsAtWallsShowsUnitsAndAreaNames()
  {
    nazcahero1 game = GameDriver.mainMenu();
    GameDriver.toTown(game);
    assertTrue(hasUnit(game, 63, 41, 43));
    GameDriver.step(game, GameCanvas.KEY_NUM2);
    // One step down moves the view's top row to 34.
    assertEquals(34, game.player.viewOrigin[1]);
    GameDriver.walkTo(game, 1, 42);
    GameDriver.step(game, GameCanvas.KEY_NUM4);
    assertArrayEquals(new int[] {1, 42}, GameDriver.cell(game));
    // At x 1 left is blocked: the cell is unchanged and the view stops at origin -2 with tile
    // offset 0.
    assertArrayEquals(new int[] {-2, 0}, new int[] {game.player.viewOrigin[0], game.player.tileOffset[0]});
    int x = 2;
    // Finds the first column from 2 whose rows 33 to 41 hold neither tile 70 nor 76; x++ runs once
    // more after the check passes, hence x - 1 below.
    for (boolean clear = false; !clear; x++)
    {
      clear = true;
      for (int y = 33; y < 42; y++)
        clear &= game.map[x + 99 * y] != 70 && game.map[x + 99 * y] != 76;
    }
    GameDriver.walkTo(game, x - 1, 33);
    Collection<String> texts = GameDriver.watch(game);
    GameDriver.walkTo(game, 6, 32);
    assertEquals(5, game.screenState);
    GameDriver.waitUntil(() -> GameDriver.drew(texts, "地盘B(江成敏)"), 5000);
    assertTrue(hasUnit(game, 52, 8, 32));
  }

  @Test
  public void losingAThugFightShowsGameOverAndFireReturnsToTheMenu()
  {
    nazcahero1 game = GameDriver.mainMenu();
    GameDriver.toTown(game);
    GameDriver.toThug(game);
    while (game.screenState == 6)
      GameDriver.press(GameCanvas.KEY_FIRE);
    assertEquals(8, game.stageId);
    // With hp at 1 the thugs win, and the 120 s wait covers the fight.
    game.player.hp = 1;
    GameDriver.waitUntil(() -> game.screenState == 48 && game.canvas.screenState == 12, 120000);
    GameDriver.press(GameCanvas.KEY_FIRE);
    GameDriver.waitUntil(() -> game.screenState == 1 && game.canvas.screenState == 15, 10000);
  }

  private static boolean hasUnit(nazcahero1 game, int code, int x, int y)
  {
    // A unit counts only if its code, map index (x + 99 × y) and screen cell match; e.g. view
    // origin (38,39) puts a unit at (41,43) in cell (0,0).
    for (int i = 0; i < game.unitCount; i++)
      if (game.sprites[i].unitCode == code && game.sprites[i].mapIndex == x + 99 * y
          && game.sprites[i].cell[0] == x - game.player.viewOrigin[0] - 3 && game.sprites[i].cell[1] == y - game.player.viewOrigin[1] - 4)
        return true;
    return false;
  }
}
