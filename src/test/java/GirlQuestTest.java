/*
 * Runs four girl quests, each in a fresh game that goes to the town. Each test sets level, gold or
 * quest counters directly, then talks to the girl so that the quest for that level starts
 * (questState 1). The hero then does the quest's task (thug kills, a shop purchase, a boss fight
 * or item drops) until questState reaches 2. Where the test goes back to the girl, rewardChoice,
 * set beforehand, picks the reward. The reward is then checked, and questState returns to 0 or the
 * next quest id is set.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Collection;
import java.util.Random;

import org.junit.Test;

/** The girl (73) offers a quest by the hero's level; it is accepted, progresses and is rewarded on return. */
public class GirlQuestTest
{
  @Test
  public void killQuestCountsBeatenThugsAndRaisesMaxHp()
  {
    nazcahero1 game = GameDriver.mainMenu();
    GameDriver.toTown(game);
    GameDriver.boost(game);
    GameDriver.toGirl(game);
    assertEquals("发生什么事了?", GameDriver.talk(game)[0]);
    // At the new game's level the girl gives quest 3, whose kill count starts at 0.
    assertEquals(3, game.questId);
    assertEquals(1, game.questState);
    assertEquals(0, game.questKillCount);
    // With the count preset to 7, one won thug fight is enough to reach questState 2.
    game.questKillCount = 7;
    GameDriver.step(game, GameCanvas.KEY_LEFT);
    GameDriver.toThug(game);
    GameDriver.winThugFight(game);
    assertEquals(2, game.questState);
    // Reward choice 1 raises max HP by exactly 15 and also counts one finished quest in
    // bandQuestCount.
    game.rewardChoice = 1;
    int maxHp = game.player.maxHp;
    GameDriver.toGirl(game);
    assertEquals("生命值增加15", GameDriver.talk(game)[1]);
    assertEquals(maxHp + 15, game.player.maxHp);
    assertEquals(0, game.questState);
    assertEquals(1, game.bandQuestCount);
  }

  @Test
  public void shopQuestEndsWithTheGlovesBought()
  {
    nazcahero1 game = GameDriver.mainMenu();
    GameDriver.toTown(game);
    // At level 11 with no finished quest the girl gives quest 7; the 1000 gold is enough for the
    // purchase that completes it.
    game.player.level = 11;
    game.gold = 1000;
    GameDriver.toGirl(game);
    GameDriver.talk(game);
    assertEquals(7, game.questId);
    assertEquals(1, game.questState);
    GameDriver.step(game, GameCanvas.KEY_LEFT);
    GameDriver.step(game, GameCanvas.KEY_UP);
    GameDriver.toShop(game);
    // Right moves shopItem on by one; the loop stops on item 4. Fire opens the buy screen (30),
    // and NUM1 buys, taking gold from 1000 to 600.
    while (game.shopItem < 4)
    {
      int item = game.shopItem;
      GameDriver.press(GameCanvas.KEY_RIGHT);
      GameDriver.waitUntil(() -> game.shopItem > item, 5000);
    }
    GameDriver.press(GameCanvas.KEY_FIRE);
    GameDriver.waitUntil(() -> game.screenState == 30, 5000);
    GameDriver.press(GameCanvas.KEY_NUM1);
    GameDriver.waitUntil(() -> game.gold == 600, 5000);
    assertEquals(2, game.questState);
    // Reward choice 0 gives one level: 11 becomes 12, with skillPoints 21 and statPoints 1
    // checked. Soft right first leaves the shop for the map (9).
    game.rewardChoice = 0;
    GameDriver.press(GameCanvas.KEY_SOFT_RIGHT);
    GameDriver.waitUntil(() -> game.canvas.screenState == 9, 5000);
    GameDriver.toGirl(game);
    assertEquals("级别上升1", GameDriver.talk(game)[1]);
    assertEquals(12, game.player.level);
    assertEquals(21, game.skillPoints);
    assertEquals(1, game.statPoints);
  }

  @Test
  public void walletQuestsFightBringsAGangBossAmongTheThugs()
  {
    nazcahero1 game = GameDriver.mainMenu();
    GameDriver.toTown(game);
    GameDriver.boost(game);
    game.player.level = 11;
    // Same level 11 as above, but with one finished quest counted, so the girl gives quest 8
    // instead of 7.
    game.bandQuestCount = 1;
    GameDriver.toGirl(game);
    GameDriver.talk(game);
    assertEquals(8, game.questId);
    assertEquals(1, game.questState);
    GameDriver.step(game, GameCanvas.KEY_LEFT);
    GameDriver.goTo(game, GameDriver.cell(game)[0], 44);
    GameDriver.toThug(game);
    // Under quest 8 the thug fight is stage 8, with boss index 4, its battle image loaded and 9
    // enemies left.
    assertEquals(8, game.stageId);
    assertEquals(4, game.bossIndex);
    assertEquals(9, game.enemiesLeft);
    assertNotNull(game.battleImages[4]);
    GameDriver.winThugFight(game);
    assertEquals(2, game.questState);
  }

  @Test
  public void dropQuestEndsTheLevelBandsQuests()
  {
    nazcahero1 game = GameDriver.mainMenu();
    GameDriver.toTown(game);
    GameDriver.boost(game);
    // Level 31 brings quest 14, which counts item drops from won fights.
    game.player.level = 31;
    GameDriver.toGirl(game);
    GameDriver.talk(game);
    assertEquals(14, game.questId);
    assertEquals(1, game.questState);
    GameDriver.step(game, GameCanvas.KEY_LEFT);
    // a fight without a drop still shows its coins: its rolls out of 100 all land on 80..99, the others as before
    GameDriver.goTo(game, GameDriver.cell(game)[0], 44);
    GameDriver.toThug(game);
    Random dice = game.random;
    game.random = new Random()
    {
      // Only nextInt() is replaced: 100 * k + 80..99 always has a remainder of 80..99 when divided
      // by 100. For example k = 3 with 5 gives 385, and 385 % 100 = 85.
      public int nextInt() { return 100 * dice.nextInt(1000000) + 80 + dice.nextInt(20); }
    };
    // The recorder is set before the dialogue so that the coins text drawn after the battle is
    // captured.
    Collection<String> seen = GameDriver.watch(game);
    GameDriver.talk(game);
    GameDriver.winBattle(game, () -> false);
    GameDriver.waitUntil(() -> GameDriver.drew(seen, "获得" + game.coins + "货币"), 5000);
    assertEquals(0, game.questDropCount);
    // The original dice are restored before the coins dialogue closes, so later fights roll
    // normally.
    game.random = dice;
    GameDriver.talk(game);
    GameDriver.waitUntil(() -> game.canvas.screenState == 9, 5000);
    // With 2 drops preset, one more drop completes the quest (3 checked). Up to eight fights are
    // tried while the quest is still running.
    game.questDropCount = 2;
    for (int i = 0; i < 8 && game.questState == 1; i++)
    {
      GameDriver.goTo(game, GameDriver.cell(game)[0], 44);
      GameDriver.toThug(game);
      GameDriver.winThugFight(game);
    }
    assertEquals(3, game.questDropCount);
    assertEquals(2, game.questState);
    GameDriver.toGirl(game);
    // The reward adds 3 levels and 3 skill points, and the next quest id becomes 20.
    int level = game.player.level, skill = game.skillPoints;
    assertEquals("级别上升3,技能点+3,属性点+3", GameDriver.talk(game)[1]);
    assertEquals(level + 3, game.player.level);
    assertEquals(skill + 3, game.skillPoints);
    assertEquals(20, game.questId);
    // One step away and one step back touches the girl again, which opens state 28.
    GameDriver.step(game, GameCanvas.KEY_LEFT);
    GameDriver.step(game, GameCanvas.KEY_RIGHT);
    // step() returns once the girl is touched; the same town frame then opens state 28
    GameDriver.waitUntil(() -> game.screenState == 28, 5000);
    assertEquals("要完成现在进行的一切任务", GameDriver.talk(game)[0]);
    // The test ends back on the map with no encounter pending.
    GameDriver.waitUntil(() -> game.canvas.screenState == 9 && game.encounterType == 0, 5000);
  }
}
