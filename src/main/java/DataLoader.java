// Reads a map layer file, one unsigned byte per cell of the 99x99 map
import java.io.DataInputStream;
import java.io.IOException;

public class DataLoader
{
  public void loadData(int[] target, String res) throws IOException
  {
    byte[] cells = new byte[target.length];
    DataInputStream in = new DataInputStream(getClass().getResourceAsStream(res));
    in.readFully(cells);
    in.close();
    for (int i = 0; i < cells.length; i++)
      target[i] = cells[i] & 0xFF;
  }
}
