/*
 * Holds the arguments of one b0 call so that it can run later through Invokable.invoke. invoke
 * casts the player according to playerType and returns Kotlin's Unit as its result.
 */
package expo.modules.audio;

import kotlin.Unit;
import unnamed.Invokable;

// Deferred call of b0 on an AudioPlayer (type 0) or an AudioPlaylist (any other type).
public class a implements Invokable {
  public final BaseAudioPlayer player;
  public final boolean replaceExisting;
  public final Metadata metadata;
  public final AudioLockScreenOptions lockSceenOptions;
  public final int playerType;

  public a(BaseAudioPlayer player, boolean replaceExisting, Metadata metadata, AudioLockScreenOptions lockScreenOptions, int playerType) {
    this.playerType = playerType;
    this.player = player;
    this.replaceExisting = replaceExisting;
    this.metadata = metadata;
    this.lockSceenOptions = lockScreenOptions;
  }

  @Override
  public Object invoke() {
    // playerType must match the player's real class. 0 needs an AudioPlayer and any other value
    // needs an AudioPlaylist; a mismatch throws ClassCastException.
    switch (playerType) {
      case 0:
          ((AudioPlayer) player)
          .b0(
            replaceExisting,
            metadata,
            lockSceenOptions
          );
        return Unit.INSTANCE;
      default:
          ((AudioPlaylist) player)
          .b0(
            replaceExisting,
            metadata,
            lockSceenOptions
          );
        return Unit.INSTANCE;
    }
  }
}
