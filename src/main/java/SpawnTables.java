// Battle spawn slots: {x, y, direction, ai behaviour, speed} per enemy slot.
public interface SpawnTables
{
  /**
   * Six slots; every row must keep its five fields in this order.
   */
  int[][] spawnData = {
    {90, 40, 0, 2, 1},
    {-6, 50, 1, 2, 1},
    {96, 62, 0, 2, 1},
    {0, 70, 1, 2, 1},
    {84, 74, 0, 2, 1},
    {6, 36, 1, 2, 1}
  };
}
