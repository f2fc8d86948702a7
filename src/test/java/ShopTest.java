/*
 * Buys, is refused and sells in the shop, checking gold, items, strength and the drawn prompts
 * after each step. The buy helper moves the shop cursor to an item and confirms, waiting between
 * keys so no key is merged into another.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collection;
import org.junit.Test;

/** The shop at the door (50,43): browse and buy, refusals, the sell list, leaving. */
public class ShopTest
{
  /**
   * Upper bound in ms for every poll here.
   */
  private static final long WAIT = 10000;

  @Test
  public void shopBuysRefusesSellsAndLeaves()
  {
    nazcahero1 game = GameDriver.mainMenu();
    GameDriver.toTown(game);
    Collection<String> seen = GameDriver.watch(game);
    game.gold = 1000;
    GameDriver.toShop(game);
    buy(game, 2);
    assertTrue(seen.contains("棉手套@101") && seen.contains("1.购买   2.取消@131"));
    // Item 2 costs 50: 1000 becomes 950.
    assertEquals(950, game.gold);
    assertEquals(2, game.player.items[0]);
    assertEquals(5, game.player.strength);
    buy(game, 0);
    assertEquals(930, game.gold);
    assertEquals(1, game.hpPotions);
    assertEquals(1, game.player.itemCount);
    buy(game, 6);
    // Item 6 costs more than the 930 left, so the refusal shows and gold is unchanged.
    GameDriver.waitUntil(() -> seen.contains("余额不足.@131"), WAIT);
    assertEquals(930, game.gold);
    GameDriver.press(GameCanvas.KEY_FIRE);
    // Gloves are bought until 12 items are held; the next buy is refused.
    while (game.player.itemCount < 12)
      buy(game, 2);
    buy(game, 2);
    GameDriver.waitUntil(() -> seen.contains("无法购买.@131"), WAIT);
    // The 11 further gloves cost 11 × 50 = 550, so 930 drops to 380.
    assertEquals(380, game.gold);
    GameDriver.press(GameCanvas.KEY_FIRE);
    GameDriver.waitUntil(() -> game.screenState == 29, WAIT);
    GameDriver.press(GameCanvas.KEY_NUM2);
    GameDriver.waitUntil(() -> game.pauseFlag == 1, WAIT);
    GameDriver.press(GameCanvas.KEY_FIRE);
    GameDriver.waitUntil(() -> game.screenState == 32 && seen.contains("1.出售   2.取消@131"), WAIT);
    GameDriver.press(GameCanvas.KEY_NUM1);
    // Selling one item drops the count to 11 and adds 50 gold, giving 430.
    GameDriver.waitUntil(() -> game.player.itemCount == 11, WAIT);
    assertEquals(430, game.gold);
    assertEquals(25, game.player.strength);
    GameDriver.press(GameCanvas.KEY_SOFT_RIGHT);
    GameDriver.waitUntil(() -> game.screenState == 5, WAIT);
  }

  /** In the buy list: moves to the item, asks, answers 1. */
  private static void buy(nazcahero1 game, int item)
  {
    GameDriver.waitUntil(() -> game.screenState == 29, WAIT);
    while (game.shopItem != item)
    {
      GameDriver.press(game.shopItem < item ? GameCanvas.KEY_RIGHT : GameCanvas.KEY_LEFT);
      // Each arrow must be handled before the next one, or two presses could be read as one.
      GameDriver.waitUntil(() -> game.shopKey == 0, WAIT);
    }
    // An arrow's clock repaints 300 ms later, and that frame runs the shop key stored then once more.
    GameDriver.waitUntil(() -> game.pendingScreen == 0, WAIT);
    GameDriver.press(GameCanvas.KEY_FIRE);
    GameDriver.waitUntil(() -> game.screenState == 30, WAIT);
    GameDriver.press(GameCanvas.KEY_NUM1);
    // Leaving the confirm screen (30) means the purchase or refusal has been handled.
    GameDriver.waitUntil(() -> game.screenState != 30, WAIT);
  }
}
