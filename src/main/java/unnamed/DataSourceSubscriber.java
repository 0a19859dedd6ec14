/*
 * Relays callbacks from a j1 data source to an ImageController for one request, named by
 * requestId. The progress callback first asks the controller whether this request and data source
 * are still current; a stale source is logged and closed. Failures pass dataSource.d() to
 * handleFailure, and results go to handleNewResult with the progress, the finished flag and
 * isPrefetch. A null result is reported as a NullPointerException failure only once the source is
 * finished, and is ignored before that.
 */
package unnamed;

public final class DataSourceSubscriber extends g30 {
    public final ImageController controller;
    public final boolean isPrefetch;
    public final String requestId;

    public DataSourceSubscriber(ImageController controller, String requestId, boolean isPrefetch) {
        this.controller = controller;
        this.requestId = requestId;
        this.isPrefetch = isPrefetch;
    }

    /**
     * Progress reaches the tracker only while unfinished and when findLayer(3) on its state is
     * non-null; raising batchDepth before setProgress and calling endBatch after wraps the change
     * in one batch.
     */
    @Override
    public final void a(DataSourceBase dataSourceBase) {
        j1 dataSource = (j1) dataSourceBase;
        boolean finished = dataSource.g();
        float progress = dataSource.e();
        String requestId = this.requestId;
        ImageController imageController = this.controller;
        if (!imageController.isCurrentRequest(requestId, dataSource)) {
            imageController.logMessage("ignore_old_datasource @ onProgress", null);
            dataSource.close();
            return;
        }
        if (!finished) {
            ProgressTracker progressTracker = imageController.progressTracker;
            if (progressTracker != null) {
                RequestState requestState = progressTracker.state;
                if (requestState.findLayer(3) != null) {
                    requestState.batchDepth++;
                    progressTracker.setProgress(progress);
                    requestState.endBatch();
                }
            }
        }
    }

    @Override
    public final void e(DataSourceBase dataSourceBase) {
        j1 dataSource = (j1) dataSourceBase;
        Throwable cause = dataSource.d();
        this.controller.handleFailure(this.requestId, dataSource, cause, true);
    }

    @Override
    public final void f(j1 dataSource) {
        boolean finished = dataSource.g();
        float progress = dataSource.e();
        Object result = dataSource.a();
        ImageController imageController = this.controller;
        String requestId = this.requestId;
        if (result != null) {
            imageController.handleNewResult(requestId, dataSource, result, progress, finished, this.isPrefetch, false);
        } else if (finished) {
            imageController.handleFailure(requestId, dataSource, new NullPointerException(), true);
        }
    }
}
