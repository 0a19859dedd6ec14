/*
 * Passes events from the data source at one position in a Player's source list back to that
 * Player. A completed source with a result may become the player's result index, and sources at
 * higher positions are then removed and closed. Its data is set as the result when it is the
 * current source. Once such completions reach sourceCount, any stored error is delivered. Progress
 * is forwarded only from position 0. Added events, and finished sources without a result, go to
 * Player.handleFailure.
 */
package unnamed;

public final class PlayerListener implements SegmentListener {
    public final Player player;
    public final int index;

    public PlayerListener(Player player, int index) {
        this.player = player;
        this.index = index;
    }

    @Override
    public final void onSegmentAdded(DataSourceBase dataSource) {
        Player.handleFailure(this.player, this.index, dataSource);
    }

    @Override
    public final void onSegmentCompleted(DataSourceBase dataSource) {
        int i = this.index;
        Player player = this.player;
        if (dataSource.hasResult()) {
            ProgressSegment progressSegment = (ProgressSegment) dataSource;
            boolean finished = progressSegment.isFinished();
            // sources after the new result index are closed outside the lock
            closeSuperseded: {
                int oldIndex;
                int newIndex;
                synchronized (player) {
                    oldIndex = player.resultIndex;
                    // Nothing moves if this source no longer sits at index i or is already the
                    // result.
                    if (progressSegment != player.getDataSource(i) || i == player.resultIndex) {
                        break closeSuperseded;
                    }
                    // The index stays put while a current source exists and this one is unfinished
                    // or not earlier than the result. Otherwise i becomes the result index. For
                    // example, with resultIndex 3 and a finished source at 1, resultIndex becomes
                    // 1 and the sources at 3 and 2 are removed and closed.
                    if (player.currentSource() != null && (!finished || i >= player.resultIndex)) {
                        newIndex = oldIndex;
                    } else {
                        player.resultIndex = i;
                        newIndex = i;
                    }
                }
                for (; oldIndex > newIndex; oldIndex--) {
                    DataSourceBase superseded = player.removeSource(oldIndex);
                    if (superseded != null) {
                        superseded.close();
                    }
                }
            }
            if (progressSegment == player.currentSource()) {
                // The finished flag passed on can be true only for the source at index 0.
                player.setResult(null, i == 0 && progressSegment.isFinished(), progressSegment.data);
            }
            // Only completions with a result are counted here. When the count reaches sourceCount,
            // a stored pendingError is reported with pendingExtras.
            if (player.finishedCount.incrementAndGet() == player.sourceCount) {
                Throwable th = player.pendingError;
                if (th != null) {
                    player.setFailure(th, player.pendingExtras);
                    return;
                }
                return;
            }
            return;
        }
        if (((ProgressSegment) dataSource).isFinished()) {
            Player.handleFailure(player, i, dataSource);
        }
    }

    @Override
    public final void onSegmentSkipped(DataSourceBase dataSource) {
    }

    @Override
    public final void onProgress(DataSourceBase dataSource) {
        // Only the source at index 0 drives the player's progress.
        if (this.index == 0) {
            float progress = ((ProgressSegment) dataSource).getProgress();
            Player player = this.player;
            player.setProgress(progress);
        }
    }
}
