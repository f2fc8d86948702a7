/*
 * Walks a fresh game into the town and checks that a person's dialogue opens on contact, is closed
 * by fire, and opens again only after the hero leaves and re-enters the person's cell.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

/** Walking into a town person opens a one-line dialogue; fire closes it; it opens again only after a step away. */
public class NpcTest
{
  @Test
  public void peopleTalkOnceUntilTheHeroStepsAway()
  {
    nazcahero1 game = GameDriver.mainMenu();
    GameDriver.toTown(game);
    GameDriver.step(game, GameCanvas.KEY_UP);
    GameDriver.walkTo(game, 41, 43);
    // Cell (41,43) is next to the first person, which sets encounterType 2.
    assertEquals(2, game.encounterType);
    String[] lines = GameDriver.talk(game);
    assertTrue(Arrays.asList("这附近无人不晓喜鹊帮.太可恶了", "听说最近占领北部地区地盘B作尽坏事呢.").contains(lines[0]));
    assertEquals(1, game.speechCount);
    // The pauseFlag change and return mark one full dialogue cycle closing, after which the town
    // canvas (9) is back.
    int tick = game.pauseFlag;
    GameDriver.waitUntil(() -> game.pauseFlag != tick, 5000);
    GameDriver.waitUntil(() -> game.pauseFlag == tick, 5000);
    assertEquals(9, game.canvas.screenState);
    GameDriver.step(game, GameCanvas.KEY_LEFT);
    // Stepping away clears encounterType to 0, which is what lets the next step back reopen the
    // talk.
    assertEquals(0, game.encounterType);
    GameDriver.step(game, GameCanvas.KEY_RIGHT);
    assertEquals(2, game.encounterType);
    GameDriver.talk(game);
    GameDriver.walkTo(game, 38, 43);
    // The person beside (38,43) uses encounterType 3.
    assertEquals(3, game.encounterType);
    lines = GameDriver.talk(game);
    assertEquals(1, game.speechCount);
    assertTrue(lines[0].length() > 0);
    GameDriver.waitUntil(() -> game.canvas.screenState == 9 && game.encounterType == 0, 5000);
  }
}
