package expo.modules.audio;

import kotlin.Unit;
import unnamed.Invokable;

// Deferred call of v on an AudioPlayer (type 0) or an AudioPlaylist (any other type).
public class b implements Invokable {
  public final BaseAudioPlayer player;
  public final Metadata metadata;
  public final int playerType;

  public b(BaseAudioPlayer player, Metadata metadata, int playerType) {
    this.playerType = playerType;
    this.player = player;
    this.metadata = metadata;
  }

  /**
   * playerType must match the class of player: 0 needs an AudioPlayer and any other value an
   * AudioPlaylist, or the cast throws.
   */
  @Override
  public Object invoke() {
    switch (playerType) {
      case 0:
          ((AudioPlayer) player).v(metadata);
        return Unit.INSTANCE;
      default:
          ((AudioPlaylist) player).v(metadata);
        return Unit.INSTANCE;
    }
  }
}
