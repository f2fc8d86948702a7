/*
 * Opens the skill, status and town menu screens by key in one shared game set up once in the town.
 * The tests run in name order and the state they leave carries over, so the quitting town menu
 * test runs last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collection;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The screens the keys open in the town; the town menu test quits, so it runs last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TownScreensTest
{
  private static final long WAIT = 10000;
  /**
   * Shared by every test; each one must leave the game back on town screen 5.
   */
  private static nazcahero1 game;

  @BeforeClass
  public static void toTown()
  {
    game = GameDriver.mainMenu();
    GameDriver.toTown(game);
  }

  @Test
  public void skillScreenSpendsSkillPointsOnUnlockedSkills()
  {
    // Level 6 makes the skill screen unlock two skills.
    game.player.level = 6;
    GameDriver.press(GameCanvas.KEY_POUND);
    GameDriver.waitUntil(() -> game.screenState == 45 && game.maxUnlocked == 2, WAIT);
    GameDriver.press(GameCanvas.KEY_FIRE);
    assertEquals(1, game.player.skillLevels[0]);
    // The first fire spends one of 20 points on skill 0, leaving 19.
    assertEquals(19, game.skillPoints);
    GameDriver.press(GameCanvas.KEY_DOWN);
    while (game.skillPoints > 0)
      GameDriver.press(GameCanvas.KEY_FIRE);
    GameDriver.press(GameCanvas.KEY_FIRE);
    // The remaining 19 points all go to the skill below; the extra fire at zero points leaves that
    // level at 19, and skill 2 is then the single list entry.
    assertEquals(19, game.player.skillLevels[2]);
    assertEquals(2, game.player.skillList[0]);
    assertEquals(1, game.player.skillCount);
    GameDriver.press(GameCanvas.KEY_POUND);
    GameDriver.waitUntil(() -> game.screenState == 5, WAIT);
  }

  @Test
  public void statusScreenSpendsLevelPoints()
  {
    GameDriver.press(GameCanvas.KEY_STAR);
    GameDriver.waitUntil(() -> game.screenState == 44, WAIT);
    GameDriver.press(GameCanvas.KEY_FIRE);
    // With no stat points, fire leaves maxHp at 150.
    assertEquals(150, game.player.maxHp);
    game.statPoints = 5;
    // One point per row, five rows: maxHp rises 10 to 160, maxMp ends at 80 and the other three
    // stats at 4.
    for (int row = 0; row < 5; row++)
    {
      GameDriver.press(GameCanvas.KEY_FIRE);
      GameDriver.press(GameCanvas.KEY_DOWN);
    }
    assertEquals(160, game.player.maxHp);
    assertEquals(80, game.player.maxMp);
    assertEquals(4, game.player.strength);
    assertEquals(4, game.player.defense);
    assertEquals(4, game.player.agility);
    assertEquals(0, game.statPoints);
    GameDriver.press(GameCanvas.KEY_SOFT_RIGHT);
    GameDriver.waitUntil(() -> game.screenState == 5, WAIT);
  }

  @Test
  public void townMenuReturnsSetsSoundShowsMapAndHelpAndQuits()
  {
    Collection<String> seen = GameDriver.watch(game);
    game.storyProgress = 53;
    GameDriver.press(GameCanvas.KEY_SOFT_LEFT);
    // The first town menu entry returns to screen 5.
    GameDriver.press(GameCanvas.KEY_FIRE);
    assertEquals(5, game.screenState);
    GameDriver.press(GameCanvas.KEY_SOFT_LEFT);
    GameDriver.press(GameCanvas.KEY_DOWN);
    GameDriver.press(GameCanvas.KEY_FIRE);
    assertEquals(126, game.screenState);
    // Fire on the sound screen (126) turns sound off.
    GameDriver.press(GameCanvas.KEY_FIRE);
    assertFalse(game.soundOn);
    GameDriver.press(GameCanvas.KEY_SOFT_RIGHT);
    GameDriver.press(GameCanvas.KEY_DOWN);
    GameDriver.press(GameCanvas.KEY_DOWN);
    seen.clear();
    GameDriver.press(GameCanvas.KEY_FIRE);
    // With storyProgress 53 the map draws a marker on B, at 37,70, and none on C.
    GameDriver.waitUntil(() -> game.screenState == 42 && seen.contains("82,86 7x7"), WAIT);
    assertTrue("marker on territory B (6,31)", seen.contains("37,70 8x8"));
    assertFalse("no marker on C", seen.contains("45,70 8x8"));
    GameDriver.press(GameCanvas.KEY_SOFT_RIGHT);
    GameDriver.press(GameCanvas.KEY_UP);
    GameDriver.press(GameCanvas.KEY_UP);
    GameDriver.press(GameCanvas.KEY_FIRE);
    GameDriver.press(GameCanvas.KEY_RIGHT);
    assertEquals(43, game.screenState);
    // Right on the help screen (43) turns to page 2.
    assertEquals(2, game.animFrame);
    GameDriver.press(GameCanvas.KEY_SOFT_RIGHT);
    GameDriver.press(GameCanvas.KEY_UP);
    GameDriver.press(GameCanvas.KEY_FIRE);
    // The last entry quits to screen 1.
    GameDriver.waitUntil(() -> game.screenState == 1, WAIT);
  }
}
