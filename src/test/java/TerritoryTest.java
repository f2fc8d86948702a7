/*
 * Checks that the gang territories open in story order, using storyProgress and questState set
 * straight into a boosted game to skip earlier steps. A territory entrance that is not next gives
 * the wrong-way line; the next one starts dialogue and a boss fight or a quest, and beating it
 * raises storyProgress. Quests finish by setting questState to 19, through thug drops or directly,
 * and re-entering the entrance.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

/** The gang territories, in order B..L, and the last one, A, which ends the game. */
public class TerritoryTest
{
  /**
   * Steps off the entrance cell and back on, so the entrance reacts again.
   */
  private static void reenter(nazcahero1 game)
  {
    GameDriver.step(game, GameCanvas.KEY_DOWN);
    GameDriver.step(game, GameCanvas.KEY_UP);
  }

  @Test
  public void onlyTheNextTerritoryOpensItsBossFight()
  {
    nazcahero1 game = GameDriver.mainMenu();
    GameDriver.toTown(game);
    GameDriver.boost(game);
    // Entrance 14 is not yet open, so screen 24 and the wrong-way line appear.
    GameDriver.toEntrance(game, 14);
    assertEquals(24, game.screenState);
    assertEquals("不是这里...到底应该往哪里走？", GameDriver.talk(game)[0]);
    GameDriver.toEntrance(game, 6);
    assertEquals(11, game.stageId);
    GameDriver.talk(game);
    GameDriver.waitUntil(() -> game.screenState == 7, 5000);
    // The stop predicate is always false, so the battle runs until it is won.
    GameDriver.winBattle(game, () -> false);
    assertEquals(23, game.screenState);
    // Beating B sets storyProgress to 53.
    assertEquals(53, game.storyProgress);
    assertEquals("你...你这...你这小子！", GameDriver.talk(game)[0]);
    GameDriver.waitUntil(() -> game.canvas.screenState == 9, 5000);
    reenter(game);
    // A beaten territory answers re-entry with screen 25.
    assertEquals(25, game.screenState);
    GameDriver.talk(game);
    GameDriver.walkTo(game, 8, 32);
    assertEquals(2, game.encounterType);
    assertTrue(Arrays.asList("江成敏好象真的离开了.", "往西走,就有喜鹊帮的地盘").contains(GameDriver.talk(game)[0]));
  }

  @Test
  public void territoryCLetsPassForTheGoldSet()
  {
    nazcahero1 game = GameDriver.mainMenu();
    GameDriver.toTown(game);
    GameDriver.boost(game);
    // Progress 53 makes C, at entrance 14, the next territory.
    game.storyProgress = 53;
    GameDriver.toEntrance(game, 14);
    assertEquals(12, game.stageId);
    GameDriver.talk(game);
    GameDriver.waitUntil(() -> game.canvas.screenState == 9, 5000);
    // C gives quest 16 in state 15 instead of a fight.
    assertEquals(15, game.questState);
    assertEquals(16, game.questId);
    reenter(game);
    assertEquals(46, game.screenState);
    assertEquals("黄金套装（徽章，戒指，腰带）还没弄到吗？", GameDriver.talk(game)[0]);
    // Raising questDropCount speeds up the drops; at most eight thug fights are tried until the
    // quest reaches state 19.
    game.questDropCount = 2;
    for (int i = 0; i < 8 && game.questState == 15; i++)
    {
      GameDriver.goTo(game, GameDriver.cell(game)[0], 33);
      GameDriver.toThug(game);
      GameDriver.winThugFight(game);
    }
    assertEquals(19, game.questState);
    GameDriver.goTo(game, GameDriver.cell(game)[0], 33);
    GameDriver.cross(game);
    GameDriver.toGirl(game);
    assertEquals(27, game.screenState);
    // While a quest is running, the girl answers with screen 27 and this line.
    assertEquals("要完成现在进行的任务！.", GameDriver.talk(game)[0]);
    GameDriver.step(game, GameCanvas.KEY_LEFT);
    assertEquals(58, GameDriver.cell(game)[0]);
    GameDriver.toEntrance(game, 14);
    assertEquals("是黄金套装…", GameDriver.talk(game)[0]);
    GameDriver.waitUntil(() -> game.canvas.screenState == 9, 5000);
    // Handing in the set moves progress to 54 and clears the quest.
    assertEquals(54, game.storyProgress);
    assertEquals(0, game.questState);
  }

  @Test
  public void territoriesFAndIGiveTheirItems()
  {
    nazcahero1 game = GameDriver.mainMenu();
    GameDriver.toTown(game);
    GameDriver.boost(game);
    game.storyProgress = 56;
    // An open quest makes entrance 38 refuse with screen 27; clearing it then lets the territory
    // open.
    game.questState = 1;
    GameDriver.toEntrance(game, 38);
    assertEquals(27, game.screenState);
    GameDriver.talk(game);
    game.questState = 0;
    reenter(game);
    assertEquals(15, game.stageId);
    GameDriver.talk(game);
    GameDriver.waitUntil(() -> game.canvas.screenState == 9, 5000);
    assertEquals(17, game.questId);
    // Setting state 19 marks the quest done without playing it.
    game.questState = 19;
    reenter(game);
    GameDriver.talk(game);
    GameDriver.waitUntil(() -> game.canvas.screenState == 9, 5000);
    // Finishing the quest appends item 32 to the end of the item list.
    assertEquals(32, game.player.items[game.player.itemCount - 1]);
    assertEquals(57, game.storyProgress);
    game.storyProgress = 59;
    // Progress 59 makes entrance 62 the next territory.
    GameDriver.toEntrance(game, 62);
    GameDriver.talk(game);
    GameDriver.waitUntil(() -> game.canvas.screenState == 9, 5000);
    assertEquals(18, game.questId);
    game.questState = 19;
    reenter(game);
    GameDriver.talk(game);
    assertEquals(34, game.player.items[game.player.itemCount - 1]);
    GameDriver.waitUntil(() -> game.screenState == 7, 5000);
    GameDriver.winBattle(game, () -> false);
    assertEquals(18, game.stageId);
    GameDriver.talk(game);
    GameDriver.waitUntil(() -> game.canvas.screenState == 9, 5000);
    // Winning that fight moves progress to 60.
    assertEquals(60, game.storyProgress);
  }

  @Test
  public void beatingAEndsTheGame()
  {
    nazcahero1 game = GameDriver.mainMenu();
    GameDriver.toTown(game);
    GameDriver.boost(game);
    // Level 6 unlocks a second skill (maxUnlocked 2), which down and fire then raise.
    game.player.level = 6;
    GameDriver.press(GameCanvas.KEY_POUND);
    GameDriver.waitUntil(() -> game.maxUnlocked == 2, 5000);
    GameDriver.press(GameCanvas.KEY_DOWN);
    GameDriver.press(GameCanvas.KEY_FIRE);
    GameDriver.press(GameCanvas.KEY_POUND);
    game.storyProgress = 63;
    GameDriver.toEntrance(game, 94);
    assertEquals(22, game.stageId);
    GameDriver.talk(game);
    GameDriver.waitUntil(() -> game.screenState == 7, 5000);
    GameDriver.winBattle(game, () -> false);
    assertEquals(23, game.screenState);
    assertEquals("成广浩….你就认输吧.", GameDriver.talk(game)[0]);
    // Beating the last boss returns to title screen 1 with canvas 15, and storyProgress stays 63.
    GameDriver.waitUntil(() -> game.screenState == 1 && game.canvas.screenState == 15, 10000);
    assertEquals(63, game.storyProgress);
  }
}
