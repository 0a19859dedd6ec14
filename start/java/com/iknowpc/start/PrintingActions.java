package com.iknowpc.start;

import android.graphics.Bitmap;
import android.graphics.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import labelprinter.LabelPrinterDevice;
import org.robolectric.RuntimeEnvironment;

/**
 * The printing area's system side for the start command: the label printer (its stand-in on this
 * machine) and image files to print.
 */
public final class PrintingActions {
  private static LabelPrinterDevice printer;

  /** Switches the printer on at ARGS (host:port; none: the setting printer.address) and points the finder at it. */
  public static String startPrinter(Js js, String args) throws IOException {
    printer = args.isEmpty() ? LabelPrinterDevice.start() : LabelPrinterDevice.start(args);
    System.setProperty("printer.address", printer.address());
    return "printer on at " + printer.address();
  }

  public static String stopPrinter(Js js, String args) {
    printer.stop();
    return "printer off";
  }

  /** The jobs the printer received. */
  public static String jobs(Js js, String args) {
    StringBuilder out = new StringBuilder(printer.jobs.size() + " job(s)");
    for (byte[] job : printer.jobs) {
      out.append("; ").append(job.length).append(" bytes");
    }
    return out.toString();
  }

  /** Writes a WIDTHxHEIGHT PNG (black frame on white) to ARGS' file name in the app's cache; prints its path. */
  public static String image(Js js, String args) throws IOException {
    String[] parts = args.split("\\s+");
    String[] size = parts[1].split("x");
    int width = Integer.parseInt(size[0]);
    int height = Integer.parseInt(size[1]);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.WHITE);
    for (int x = 0; x < width; x++) {
      bitmap.setPixel(x, 0, Color.BLACK);
      bitmap.setPixel(x, height - 1, Color.BLACK);
    }
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), parts[0]);
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return "file://" + file.getAbsolutePath();
  }
}
