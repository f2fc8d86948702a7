/*
 * Fights one thug battle through four tests that share a static game and run in name order, each
 * starting where the previous one left off. The class setup reaches the town, raises level and
 * defence, learns six skills on the screen opened with pound, and walks to a thug until the battle
 * state (7) is reached. The tests then cover skill selection and casting, potions, pausing, and
 * the battle menu, whose last row quits to the main menu. battleKey repeats a key until its effect
 * shows. enemyHp and scene take snapshots of the fight for comparison.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Skills, potions, pause and the battle menu, in one thug fight. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleControlsTest
{
  private static nazcahero1 game;

  @BeforeClass
  public static void toBattleWithAllSkills()
  {
    game = GameDriver.mainMenu();
    GameDriver.toTown(game);
    game.player.level = 30;
    game.player.defense = 127; // defence: thugs do no damage, HP changes only by potions
    GameDriver.press(GameCanvas.KEY_POUND);
    // Fire and then down on each of seven rows; the assertion below expects six skills learned
    // this way.
    for (int row = 0; row < 7; row++)
    {
      GameDriver.press(GameCanvas.KEY_FIRE);
      GameDriver.press(GameCanvas.KEY_DOWN);
    }
    assertEquals(6, game.player.skillCount);
    // The second pound closes the screen that the first one opened.
    GameDriver.press(GameCanvas.KEY_POUND);
    GameDriver.toThug(game);
    // State 6 is the thug's dialogue, which toThug waits for; fire pages through it until the
    // battle state 7 begins.
    while (game.screenState == 6)
      GameDriver.press(GameCanvas.KEY_FIRE);
    assertEquals(7, game.screenState);
  }

  @Test
  public void battle1SkillKeysCycleAndCastWhileMpSuffices()
  {
    // Each NUM7 press moves selectedSkill on by one, so waiting for 1 through 5 walks it from 0 to
    // 5, the slot that holds skill id 6.
    for (int tick = 1; tick <= 5; tick++)
    {
      int t = tick;
      battleKey(GameCanvas.KEY_NUM7, () -> game.player.selectedSkill == t);
    }
    assertEquals(6, game.player.skillList[game.player.selectedSkill]);
    int hp = enemyHp(), mp = game.player.mp;
    // A cast costs 47 MP and sets battleAction 11. The test waits for the summed enemy HP to drop
    // and for input to unlock, and a second press must then spend nothing and leave action 11
    // unset.
    battleKey(GameCanvas.KEY_NUM1, () -> game.player.mp < mp);
    assertEquals(mp - 47, game.player.mp);
    assertEquals(11, game.player.battleAction);
    GameDriver.waitUntil(() -> enemyHp() < hp, 10000);
    GameDriver.waitUntil(() -> !game.player.inputLocked, 20000);
    GameDriver.press(GameCanvas.KEY_NUM1);
    assertEquals(mp - 47, game.player.mp);
    assertNotEquals(11, game.player.battleAction);
  }

  @Test
  public void battle1bSkillCastsRightAfterTheHeroTurnsRound()
  {
    int facing = game.player.battleFacing;
    game.player.mp = 75;
    // The arrow opposite the current facing (facing 1 means left) turns the hero round. The next
    // NUM1 must still cast: 75 MP minus 47 leaves 28.
    battleKey(facing == 1 ? GameCanvas.KEY_LEFT : GameCanvas.KEY_RIGHT, () -> game.player.battleFacing != facing);
    battleKey(GameCanvas.KEY_NUM1, () -> game.player.mp < 75);
    assertEquals(75 - 47, game.player.mp);
    assertEquals(11, game.player.battleAction);
  }

  @Test
  public void battle2PotionsRestoreHpAndMpUpToTheMaximum()
  {
    int max = game.player.maxHp;
    game.hpPotions = 2;
    game.mpPotions = 1;
    // HP starts 60 below the maximum. The first star potion raises it by 50, to max - 10. The
    // second would add another 50, to max + 40, and is capped at max. The pound potion takes MP
    // from 10 to 40.
    game.player.hp = max - 60;
    game.player.mp = 10;
    battleKey(GameCanvas.KEY_STAR, () -> game.hpPotions == 1);
    assertEquals(max - 10, game.player.hp);
    battleKey(GameCanvas.KEY_STAR, () -> game.hpPotions == 0);
    assertEquals(max, game.player.hp);
    battleKey(GameCanvas.KEY_POUND, () -> game.mpPotions == 0);
    assertEquals(40, game.player.mp);
    // Both potion counts are now zero, so star and pound leave HP at max - 60 and MP at 40.
    game.player.hp = max - 60;
    GameDriver.waitUntil(() -> !game.player.inputLocked, 20000);
    GameDriver.press(GameCanvas.KEY_STAR);
    GameDriver.press(GameCanvas.KEY_POUND);
    assertEquals(max - 60, game.player.hp);
    assertEquals(40, game.player.mp);
  }

  @Test
  public void battle3SoftRightPausesAndResumes()
  {
    // Soft right opens the pause screen (21). The scene string must stay the same over one second,
    // then move again once a second soft right resumes state 3.
    GameDriver.press(GameCanvas.KEY_SOFT_RIGHT);
    assertEquals(21, game.canvas.screenState);
    String frozen = scene();
    LockSupport.parkNanos(1000000000L);
    assertEquals(frozen, scene());
    GameDriver.press(GameCanvas.KEY_SOFT_RIGHT);
    GameDriver.waitUntil(() -> !scene().equals(frozen), 10000);
    assertEquals(3, game.canvas.screenState);
  }

  @Test
  public void battle4MenuRowsSettingsHelpResumeAndQuit()
  {
    boolean sound = game.soundOn;
    // Soft left opens the battle menu (22). Row 1 leads to settings (127), where fire toggles
    // sound, and soft right comes back to the menu. Down again opens help (13), where right turns
    // to page 2.
    GameDriver.press(GameCanvas.KEY_SOFT_LEFT);
    assertEquals(22, game.canvas.screenState);
    GameDriver.press(GameCanvas.KEY_DOWN);
    GameDriver.press(GameCanvas.KEY_FIRE);
    assertEquals(127, game.screenState);
    GameDriver.press(GameCanvas.KEY_FIRE);
    assertEquals(!sound, game.soundOn);
    GameDriver.press(GameCanvas.KEY_SOFT_RIGHT);
    GameDriver.waitUntil(() -> game.screenState == 7 && game.canvas.screenState == 22, 10000);
    GameDriver.press(GameCanvas.KEY_DOWN);
    GameDriver.press(GameCanvas.KEY_FIRE);
    assertEquals(13, game.canvas.screenState);
    GameDriver.press(GameCanvas.KEY_RIGHT);
    assertEquals(2, game.animFrame);
    GameDriver.press(GameCanvas.KEY_SOFT_RIGHT);
    GameDriver.waitUntil(() -> game.screenState == 7 && game.canvas.screenState == 22, 10000);
    // Two ups from the help row reach row 0, which resumes the fight. When the menu is reopened,
    // one up from row 0 lands on row 3, which quits to the main menu (screenState 1).
    GameDriver.press(GameCanvas.KEY_UP);
    GameDriver.press(GameCanvas.KEY_UP);
    assertEquals(0, game.rowIndex);
    String menu = scene();
    GameDriver.press(GameCanvas.KEY_FIRE);
    GameDriver.waitUntil(() -> !scene().equals(menu), 10000);
    assertEquals(3, game.canvas.screenState);
    GameDriver.press(GameCanvas.KEY_SOFT_LEFT);
    GameDriver.press(GameCanvas.KEY_UP);
    assertEquals(3, game.rowIndex);
    GameDriver.press(GameCanvas.KEY_FIRE);
    GameDriver.waitUntil(() -> game.screenState == 1, 10000);
  }

  /** Presses a battle key once the hero is free, until it took effect (a blow may swallow it). */
  private static void battleKey(int key, BooleanSupplier done)
  {
    // The loop makes up to ten tries, each waiting up to 20 s for input to unlock, because a blow
    // can swallow a key press. The final assert fails if the effect never appeared.
    for (int i = 0; i < 10 && !done.getAsBoolean(); i++)
    {
      GameDriver.waitUntil(() -> !game.player.inputLocked, 20000);
      GameDriver.press(key);
    }
    assertTrue(done.getAsBoolean());
  }

  private static int enemyHp()
  {
    int sum = 0;
    // Sums HP over the first battleEnemyCount enemies, so any hit on any enemy lowers the total.
    for (int i = 0; i < game.battleEnemyCount; i++)
      sum += game.enemies[i].hp;
    return sum;
  }

  private static String scene()
  {
    StringBuilder s = new StringBuilder();
    // Joins each enemy's draw position and step with the hero's moveIndex; two equal strings mean
    // nothing on the field has moved.
    for (int i = 0; i < game.battleEnemyCount; i++)
      s.append(game.enemies[i].drawPos[0]).append(',').append(game.enemies[i].drawPos[1]).append(',').append(game.enemies[i].step).append(' ');
    return s.append(game.player.moveIndex).toString();
  }
}
