/*
 * Connects a camera session to a barcode scanner. The constructor builds a scanner for the formats
 * in the options. createSession builds a frame-analysis use case that requests either full
 * resolution or 1280x720. analyze passes each frame, with its rotation, to the scanner as an
 * asynchronous task and attaches success, failure and completion listeners. An atomic flag allows
 * only one scan at a time and drops other frames. dispose closes the scanner and shuts down the
 * executor.
 */
package unnamed;

import android.content.res.TypedArray;
import android.media.Image;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;
import android.util.Size;

import com.google.mlkit.vision.barcode.internal.zzh;
import com.jalderix.nitro.camera.CameraOrientation;
import com.jalderix.nitro.camera.HybridCameraOutputSpec;
import com.jalderix.nitro.camera.MediaType;
import com.jalderix.nitro.camera.MirrorMode;
import com.jalderix.nitro.camera.barcodescanner.BarcodeScannerOutputOptions;
import com.jalderix.nitro.camera.barcodescanner.BarcodeScannerOutputResolution;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BarcodeScannerCameraOutput extends HybridCameraOutputSpec implements FrameAnalyzer, SessionOutput {
   public final BarcodeScannerOutputOptions scannerOptions;
   public final MediaType mediaType;
   /**
    * Mutable. setOutputOrientation changes it and also pushes the new rotation to a live session.
    */
   public CameraOrientation outputOrientation;
   public final MirrorMode mirrorMode;
   /**
    * Starts null. getCurrentResolution returns null and setOutputOrientation skips the session
    * update while it is unset.
    */
   public FrameAnalysis captureSession;
   public final ExecutorService executor;
   public final zzh barcodeScanner;
   // Set while a frame is being scanned; further frames are dropped meanwhile.
   public final AtomicBoolean processing;
   /**
    * Target size that createSession requests unless the options ask for FULL resolution.
    */
   public final Size resolution;

   public BarcodeScannerCameraOutput(BarcodeScannerOutputOptions scannerOptions) {
      super();
      this.scannerOptions = scannerOptions;
      this.mediaType = MediaType.VIDEO;
      this.outputOrientation = CameraOrientation.UP;
      this.mirrorMode = MirrorMode.AUTO;
      this.executor = Executors.newSingleThreadExecutor();
      // The scanner is built once per output from the formats in the options, and dispose closes
      // it.
      FormatListBuilder formatBuilder = new FormatListBuilder(5, false);
      FormatSetup.addFormats(formatBuilder, scannerOptions.getBarcodeFormats());
      this.barcodeScanner = FontUtils.createScanner(new ScannerOptions(formatBuilder.formats));
      this.processing = new AtomicBoolean(false);
      this.resolution = new Size(1280, 720);
   }

   @Override
   public final void dispose() throws IOException {
      try {
         super.dispose();
         this.barcodeScanner.close();
         ExecutorService service = this.executor;
         // The executor is closed directly when it is AutoCloseable. Otherwise it is shut down and
         // awaited, unless it is the common ForkJoinPool, which is left running.
         if (service instanceof AutoCloseable) {
            ((AutoCloseable)service).close();
            return;
         }

         if (service != null) {
            if (service != ForkJoinPool.commonPool()) {
               boolean terminated = service.isTerminated();
               if (!terminated) {
                  service.shutdown();
                  boolean interrupted = false;

                  while (!terminated) {
                     try {
                        // Waits in day-long steps until termination. The first interrupt escalates
                        // to shutdownNow and later interrupts are absorbed. The thread's interrupt
                        // flag is restored after the loop so callers still see it.
                        terminated = service.awaitTermination(1L, TimeUnit.DAYS);
                     } catch (InterruptedException e) {
                        if (!interrupted) {
                           service.shutdownNow();
                           interrupted = true;
                        }
                     }
                  }

                  if (interrupted) {
                     Thread.currentThread().interrupt();
                  }
               }
            }
            return;
         }

         if (service instanceof TypedArray) {
            ((TypedArray)service).recycle();
            return;
         }

         if (service instanceof MediaMetadataRetriever) {
            ((MediaMetadataRetriever)service).release();
            return;
         }

         if ((Object)service instanceof MediaDrm) {
            ((MediaDrm)(Object)service).release();
            return;
         }

         Checks.fail();
      } catch (Throwable thrown) {
         // Any failure, checked or not, leaves dispose unwrapped.
         throw rethrow(thrown);
      }
   }

   @Override
   public final void analyze(FrameProxy image) {
      AtomicBoolean processing = this.processing;

      try {
         // If another scan holds the flag, this frame is closed at once and dropped, so the camera
         // can reuse its buffer.
         if (!processing.compareAndSet(false, true)) {
            image.close();
            return;
         }

         Image mediaImage = image.imageHolder.getImage();
         if (mediaImage == null) {
            throw new Error("`ImageProxy` does not have an `Image`!");
         }

         // The rotation from the frame's metadata travels with the image to the scanner.
         ScanImage inputImage = ScanImage.fromMediaImage(mediaImage, ((FrameInfo)image.imageInfo).getRotationDegrees());
         ScanTask task = this.barcodeScanner.v(inputImage);
         ResultMapper resultMapper = new ResultMapper(19, this);
         TaskListener successListener = new TaskListener(4, resultMapper);
         TaskExecutor callbackExecutor = TaskExecutors.DIRECT;
         // The success and failure callbacks run directly on the thread that completes the task.
         // The completion handler receives the frame and this output.
         task.addSuccessListener(callbackExecutor, successListener);
         task.addFailureListener(callbackExecutor, new TaskListener(5, this));
         task.addCompleteListener(new CompletionHandler(10, image, this));
      } catch (Throwable e) {
         // After a synchronous failure no listener will run, so the frame is closed and the flag
         // is cleared here. Otherwise every later frame would be dropped. The error then goes to
         // the options' onError callback.
         image.close();
         processing.set(false);
         this.scannerOptions.getOnError().invoke(e);
      }
   }

   @Override
   public final MirrorMode getMirrorMode() {
      return this.mirrorMode;
   }

   @Override
   public final MediaType getMediaType() {
      return this.mediaType;
   }

   @Override
   public final SessionConfig createSession(MirrorMode mirrorMode, CameraSession cameraSession) {
      // FULL requests the full resolution. Any other option requests the fixed 1280x720 size.
      ResolutionChoice resolutionSelector = this.scannerOptions.getOutputResolution() == BarcodeScannerOutputResolution.FULL
         ? ResolutionChoice.FULL
         : new ResolutionChoice(this.resolution);
      ResolutionPolicy analyzerSelector = new ResolutionPolicy(AspectChoice.DEFAULT, resolutionSelector, null, 1);
      AnalysisBuilder builder = new AnalysisBuilder(0);
      ConfigOption modeOption = AnalysisOptions.MODE_OPTION;
      Integer mode = 1;
      MutableConfig config = builder.config;
      config.insert(modeOption, mode);
      config.insert(AnalysisOptions.FLAG_OPTION, Boolean.FALSE);
      config.insert(OutputOptions.RESOLUTION_POLICY_OPTION, analyzerSelector);
      config.insert(AnalysisOptions.LEVEL_OPTION, 0);
      FrameAnalysis analysis = builder.build();
      // The returned config pairs the built analysis use case with a callback that receives both
      // this output and that use case.
      return new SessionConfig(analysis, new SessionCallback(12, this, analysis));
   }

   @Override
   public final CameraOrientation getOutputOrientation() {
      return this.outputOrientation;
   }

   @Override
   public final void setOutputOrientation(CameraOrientation newOutputOrientation) {
      this.outputOrientation = newOutputOrientation;
      FrameAnalysis session = this.captureSession;
      // updateOutput runs only when setTargetRotation returns true. With no session, the
      // orientation is only stored.
      if (session != null && session.setTargetRotation(OrientationConversions.toSurfaceRotation(newOutputOrientation))) {
         session.updateOutput();
      }
   }

   @Override
   public final com.jalderix.nitro.camera.Size getCurrentResolution() {
      CameraUseCase session = this.captureSession;
      // Returns null until a session exists and has stream info. The size comes from the stream
      // spec, not from the requested resolution.
      if (session != null) {
         StreamInfo streamInfo = session.getStreamInfo();
         if (streamInfo != null) {
            return SizeConversions.toNitroSize(((StreamSpecData)streamInfo.spec).size);
         }
      }

      return null;
   }

   // Rethrows any throwable, checked or not, without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
