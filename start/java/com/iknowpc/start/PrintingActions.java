package com.iknowpc.start;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import android.os.SystemClock;
import labelprinter.LabelPrinterDevice;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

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

  /** ARGS: PATH WIDTHxHEIGHT; writes a PNG there (a black frame on white), as the app's camera or gallery would. */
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
    for (int y = 0; y < height; y++) {
      bitmap.setPixel(0, y, Color.BLACK);
      bitmap.setPixel(width - 1, y, Color.BLACK);
    }
    File file = new File(parts[0]);
    file.getAbsoluteFile().getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return "image at " + file.getAbsolutePath();
  }

  /** The user grants the app's Bluetooth permissions, and Bluetooth is on. */
  public static String grantBluetooth(Js js, String args) {
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN", "android.permission.ACCESS_FINE_LOCATION");
    Shadows.shadowOf(adapter()).setEnabled(true);
    return "Bluetooth permissions granted, Bluetooth on";
  }

  /** ARGS: ADDRESS NAME [bonded]; a Bluetooth device in range. */
  public static String bluetoothDevice(Js js, String args) {
    String[] parts = args.split("\\s+");
    BluetoothDevice device = adapter().getRemoteDevice(parts[0]);
    Shadows.shadowOf(device).setName(parts[1]);
    Shadows.shadowOf(device).setBondState(parts.length > 2 ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
    Shadows.shadowOf(device).setCreatedBond(true);
    if (parts.length > 2) {
      Set<BluetoothDevice> bonded = new HashSet<>(adapter().getBondedDevices());
      bonded.add(device);
      Shadows.shadowOf(adapter()).setBondedDevices(bonded);
    }
    return "device " + parts[0] + " " + parts[1] + (parts.length > 2 ? " bonded" : "");
  }

  /** ARGS: ADDRESS; the device is found by the next discovery (the system's ACTION_FOUND). */
  public static String foundByDiscovery(Js js, String args) {
    return whenHeard(BluetoothDevice.ACTION_FOUND, args.trim(), BluetoothDevice.BOND_NONE);
  }

  /** ARGS: ADDRESS; the device accepts the next bond request (ACTION_BOND_STATE_CHANGED, bonded). */
  public static String acceptsBond(Js js, String args) {
    return whenHeard(BluetoothDevice.ACTION_BOND_STATE_CHANGED, args.trim(), BluetoothDevice.BOND_BONDED);
  }

  /** ARGS: ADDRESS; the device connects (ACTION_ACL_CONNECTED). */
  public static String connects(Js js, String args) {
    RuntimeEnvironment.getApplication().sendBroadcast(intent(BluetoothDevice.ACTION_ACL_CONNECTED, args.trim(), 0));
    js.idle(200);
    return "device " + args.trim() + " connected";
  }

  private static String whenHeard(String action, String address, int bondState) {
    Thread thread = new Thread(() -> {
      long end = System.currentTimeMillis() + 10_000;
      while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).isEmpty()
          && System.currentTimeMillis() < end) {
        SystemClock.sleep(10);
      }
      if (bondState == BluetoothDevice.BOND_BONDED) {
        Shadows.shadowOf(adapter().getRemoteDevice(address)).setBondState(bondState);
      }
      RuntimeEnvironment.getApplication().sendBroadcast(intent(action, address, bondState));
    });
    thread.start();
    return "device " + address + " waits for " + action;
  }

  private static Intent intent(String action, String address, int bondState) {
    return new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, adapter().getRemoteDevice(address))
        .putExtra(BluetoothDevice.EXTRA_BOND_STATE, bondState);
  }

  private static BluetoothAdapter adapter() {
    return RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
  }
}
