// Main-menu tables: button positions, title-demo hero states, label slide-in widths.
public interface GameConstants
{
  int[][] slots = {{-4, 100}, {18, 100}, {40, 100}, {62, 100}, {84, 100}, {106, 100}};
  int[] frameIndex = {
    0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1,
    5, 6, 5, 7, 5, 5, 8, 8, 3, 9, 3, 10, 3, 11, 0, 0
  };
  int[] widthTable = {17, 35, 52, 70, 87};
}
