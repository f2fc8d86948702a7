/*
 * Starts thug fights from the town in a boosted game and checks the payout and a level up after
 * winning. A fight leaves to town stage 9 once its result dialogue is paged.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Thug fights and level up: a thug met in the town is fought in stage 8 for coins and experience. */
public class ThugTest
{
  @Test
  public void beatenWavePaysItsCoins()
  {
    nazcahero1 game = GameDriver.mainMenu();
    GameDriver.toTown(game);
    GameDriver.boost(game);
    // Level 10 makes the fight start with 3 enemies on screen and 4 still to beat.
    game.player.level = 10;
    GameDriver.toThug(game);
    GameDriver.talk(game);
    assertEquals(8, game.stageId);
    assertEquals(3, game.battleEnemyCount);
    assertEquals(4, game.enemiesLeft);
    GameDriver.waitUntil(() -> game.screenState == 7 && game.canvas.screenState == 3, 5000);
    GameDriver.winBattle(game, () -> false);
    // A won wave ends on screen 26 with no enemies left and the queue count at -1.
    assertEquals(26, game.screenState);
    assertEquals(0, game.enemiesLeft);
    assertEquals(-1, game.queue.count);
    GameDriver.talk(game);
    assertEquals("获得" + game.coins + "货币", game.message);
    // The coin message and the gold both carry game.coins.
    assertEquals(game.coins, game.gold);
    GameDriver.waitUntil(() -> game.canvas.screenState == 9, 5000);
    assertEquals(9, game.stageId);
  }

  @Test
  public void killGivesLevelPointsAndRefills()
  {
    nazcahero1 game = GameDriver.mainMenu();
    GameDriver.toTown(game);
    GameDriver.boost(game);
    game.player.level = 5;
    // One experience point below the level 5 threshold, so a single kill levels up.
    game.player.exp = ItemTables.levelXp[5] - 1;
    game.player.hp = 29000;
    game.player.mp = 0;
    game.bandQuestCount = 1;
    GameDriver.toThug(game);
    GameDriver.talk(game);
    GameDriver.waitUntil(() -> game.screenState == 7, 5000);
    // The predicate stops the fight as soon as the level rises.
    GameDriver.winBattle(game, () -> game.player.level > 5);
    assertNotEquals(100, game.levelUpFrame);
    assertEquals(6, game.player.level);
    // Level 6 gives 21 skill points and 1 stat point, clears bandQuestCount and refills hp and mp.
    assertEquals(21, game.skillPoints);
    assertEquals(1, game.statPoints);
    assertEquals(0, game.bandQuestCount);
    assertTrue(game.player.hp > 29000);
    assertEquals(game.player.maxMp, game.player.mp);
  }
}
