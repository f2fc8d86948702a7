/*
 * Drives a fresh game from the main menu through hero select, the opening dialogue and the first
 * scripted battle, sending keys through GameDriver and checking the screen fields of both the game
 * and its canvas. Screens change on the game's own timing, so each check after a key is a
 * waitUntil poll rather than a direct read. The battle test first checks one move per key by
 * comparing positions, then steers the hero by its offset from the boss until the fight is lost
 * and the town loads.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collection;
import org.junit.Test;

/** Hero select, the opening dialogue with 成广浩 and the fight he cannot lose. */
public class NewGameTest
{
  @Test
  public void heroSelectTogglesHeroesAndSoftRightGoesBack()
  {
    nazcahero1 game = GameDriver.mainMenu();
    GameDriver.press(GameCanvas.KEY_FIRE);
    // One fire on the main menu opens canvas screen 2, where both heroes' names and martial arts
    // are drawn.
    assertEquals(2, game.canvas.screenState);
    Collection<String> texts = GameDriver.watch(game);
    GameDriver.press(GameCanvas.KEY_RIGHT);
    GameDriver.waitUntil(() -> GameDriver.drew(texts, "施纳") && GameDriver.drew(texts, "武术:虎燕腿"), 5000);
    // Cleared so the next wait passes only on text drawn after NUM4, not on labels left over from
    // the RIGHT press.
    texts.clear();
    GameDriver.press(GameCanvas.KEY_NUM4);
    GameDriver.waitUntil(() -> GameDriver.drew(texts, "韩尔") && GameDriver.drew(texts, "武术: 欣折拳"), 5000);
    GameDriver.press(GameCanvas.KEY_SOFT_RIGHT);
    GameDriver.waitUntil(() -> game.screenState == 1 && game.canvas.screenState == 15, 5000);
  }

  @Test
  public void openingDialogueIsLockedOneSecondThenPagesIntoTheBattle()
  {
    nazcahero1 game = GameDriver.mainMenu();
    GameDriver.press(GameCanvas.KEY_FIRE);
    // From another thread: the lock lasts one second, which the new game's load could use up inside press().
    new Thread(() -> GameDriver.press(GameCanvas.KEY_FIRE)).start();
    // The wait ends only when the dialogue canvas (10) is up with input still locked; 20 s leaves
    // room for the new game's load.
    GameDriver.waitUntil(() -> game.canvas.screenState == 10 && game.player.inputLocked, 20000);
    assertEquals(10, game.stageId);
    // This press falls inside the lock, so speechIndex must stay 0.
    GameDriver.press(GameCanvas.KEY_FIRE);
    assertEquals(0, game.speechIndex);
    GameDriver.waitUntil(() -> !game.player.inputLocked, 5000);
    GameDriver.press(GameCanvas.KEY_FIRE);
    assertEquals(1, game.speechIndex);
    // Each fire pages one line while screenState is 3; leaving it lands on battle state 7.
    while (game.screenState == 3)
      GameDriver.press(GameCanvas.KEY_FIRE);
    assertEquals(7, game.screenState);
    GameDriver.waitUntil(() -> game.canvas.screenState == 3, 5000);
    assertEquals(999, game.enemies[0].hp);
  }

  @Test
  public void battleKeysWalkDashPunchComboThenTheLossLeadsToTown()
  {
    nazcahero1 game = GameDriver.mainMenu();
    GameDriver.press(GameCanvas.KEY_FIRE);
    GameDriver.press(GameCanvas.KEY_FIRE);
    GameDriver.waitUntil(() -> game.canvas.screenState == 10, 10000);
    while (game.screenState == 3)
    {
      GameDriver.waitUntil(() -> !game.player.inputLocked, 5000);
      GameDriver.press(GameCanvas.KEY_FIRE);
    }
    // This holds the player's position array itself, so reading pos after each move sees the new
    // values as long as player.pos is not replaced.
    int[] pos = game.player.pos;
    // Each row is key, expected x change, expected y change; -1 means pressing 6 twice, a dash
    // that must move 20 along x, and 5 must not move the hero.
    int[][] moves = {{'8', 0, 10}, {'2', 0, -10}, {'6', 10, 0}, {-1, 0, 0}, {'4', -10, 0}, {'5', 0, 0}};
    for (int[] m : moves)
    {
      int x = pos[0], y = pos[1];
      if (m[0] == -1)
        GameDriver.press('6', '6');
      else
        GameDriver.press(m[0]);
      int[] expected = m[0] == -1 ? new int[] {x + 20, y} : new int[] {x + m[1], y + m[2]};
      // Positions are compared only once the action is over, with battleAction back to 0 and input
      // unlocked.
      GameDriver.waitUntil(() -> game.player.battleAction == 0 && !game.player.inputLocked, 5000);
      assertArrayEquals(expected, new int[] {pos[0], pos[1]});
    }
    // A large hp pool keeps the hero alive long enough to land a two-hit combo.
    game.player.hp = game.player.maxHp = 1000;
    nazcahero1.Enemy boss = game.enemies[0];
    int combo = 0;
    long end = System.currentTimeMillis() + 180000;
    while (game.screenState == 7 && System.currentTimeMillis() < end)
    {
      // Once the combo is seen and both sides are hurt, hp drops to 1 so the fight ends in the
      // loss the story needs.
      if (combo == 2 && game.player.hp < 1000 && boss.hp < 999 && game.player.hp > 1)
        game.player.hp = 1;
      GameDriver.waitUntil(() -> !game.player.inputLocked || game.screenState != 7, 10000);
      int dx = boss.pos[0] - game.player.worldPos[0], dy = boss.pos[1] - game.player.worldPos[1];
      boolean facing = game.player.battleFacing == 1 ? dx > 0 && dx < 22 : dx < 0 && dx > -22;
      int ahead = game.player.battleFacing == 1 ? '6' : '4';
      // Vertical alignment comes first (dy beyond ±5), then a punch when facing, else a step ahead
      // when near, else a walk toward the boss; e.g. dy 0, dx -30, facing right gives 4.
      GameDriver.press(dy > 5 ? '8' : dy < -5 ? '2' : facing ? '5' : Math.abs(dx) < 12 ? ahead : dx > 0 ? '6' : '4');
      combo = Math.max(combo, game.player.repeatCount);
    }
    assertEquals(2, combo);
    assertEquals(4, game.screenState);
    while (game.screenState == 4)
      GameDriver.press(GameCanvas.KEY_FIRE);
    GameDriver.waitUntil(() -> game.canvas.screenState == 9, 10000);
    // After the loss the hero appears at town cell (47,43) with hp refilled to maxHp.
    assertArrayEquals(new int[] {47, 43}, GameDriver.cell(game));
    assertEquals(game.player.maxHp, game.player.hp);
  }
}
