// The game's sound player: plays /sound/<id>.mid while the sound is on
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class GameMenu
{
  private final nazcahero1 game;
  private Player player;
  private int playing;
  private boolean looping;
  boolean refresh;

  public GameMenu(nazcahero1 game)
  {
    this.game = game;
  }

  public void play(boolean loop, int id)
  {
    if (!game.soundOn)
      return;
    // A looping request for the id already looping keeps the current player instead of restarting
    // it; a one-shot request for the same id restarts it.
    if (loop && looping && playing == id)
      return;
    stop();
    playing = id;
    looping = loop;
    try
    {
      player = Manager.createPlayer(getClass().getResourceAsStream("/sound/" + id + ".mid"), "audio/midi");
      // A loop count of -1 makes the MIDI player repeat without end.
      if (loop)
        player.setLoopCount(-1);
      player.start();
    }
    catch (Exception e)
    {
      // If the player was made but failed to start, it is closed and dropped so stop() has nothing
      // left to release.
      if (player != null)
        player.close();
      player = null;
    }
  }

  public void stop()
  {
    // The flag is cleared even when no player exists, so the next looping play() of the same id
    // starts afresh.
    looping = false;
    if (player == null)
      return;
    try
    {
      player.stop();
    }
    catch (Exception e)
    {
    }
    player.close();
    player = null;
  }

  public void hide()
  {
    stop();
  }
}
