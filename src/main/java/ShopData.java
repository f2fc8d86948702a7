// Shop and pause-menu tables: menu label rects, item prices, first items of the buy list.
public interface ShopData
{
  int[][] MENU_LABELS = {{12, 0}, {12, 12}, {12, 24}, {12, 36}, {12, 48}};
  int[] PRICES = {
    20, 20,
    50, 150, 400, 800, 1500,
    50, 150, 400, 800, 1500,
    50, 150, 400, 800, 1500,
    50, 150, 400, 800, 1500,
    50, 150, 400, 800, 1500,
    50, 150, 400, 800, 1500,
    5000, 5000, 5000, 5000, 5000, 5000
  };
  byte[] SHOP_FIRST_ITEMS = {0, 1, 2, 3, 4};
}
