// Stand-in for the label printer itself (a device): a raw-port server on this machine that speaks
// the printer's raster command language. It answers status requests from its configured model and
// media, takes print jobs and keeps every job it received. Host and port come from the setting
// "printer.address" (host:port, default 127.0.0.1:9100); port 0 takes a free port.
package labelprinter;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LabelPrinterDevice {
    /** Model code of the status record (QL-820NWB), media type byte (continuous roll), width, length. */
    public volatile int modelCode = 0x41;
    public volatile int mediaType = 0x0A;
    public volatile int mediaWidthMm = 62;
    public volatile int mediaLengthMm = 0;
    /** The two error-information bytes (8 and 9); 0 when ready. */
    public volatile int errorInfo1;
    public volatile int errorInfo2;
    /** How long printing a job takes before the printer answers it. */
    public volatile long printMillis;

    public final List<byte[]> jobs = Collections.synchronizedList(new ArrayList<>());
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<>());
    private ServerSocket server;

    /** Starts listening on the setting's address. */
    public static LabelPrinterDevice start() throws IOException {
        return start(System.getProperty("printer.address", "127.0.0.1:9100"));
    }

    public static LabelPrinterDevice start(String address) throws IOException {
        int colon = address.lastIndexOf(':');
        String host = colon < 0 ? address : address.substring(0, colon);
        int port = colon < 0 ? 9100 : Integer.parseInt(address.substring(colon + 1));
        LabelPrinterDevice device = new LabelPrinterDevice();
        device.server = new ServerSocket(port, 8, InetAddress.getByName(host));
        Thread accept = new Thread(device::acceptLoop, "label-printer");
        accept.setDaemon(true);
        accept.start();
        return device;
    }

    /** host:port it listens on. */
    public String address() {
        return server.getInetAddress().getHostAddress() + ":" + server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        synchronized (clients) {
            for (Socket client : clients) {
                try {
                    client.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                clients.add(client);
                Thread serve = new Thread(() -> serve(client), "label-printer-client");
                serve.setDaemon(true);
                serve.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            ByteArrayOutputStream job = new ByteArrayOutputStream();
            while (true) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                if (b == 0x1B) {
                    int c = in.readUnsignedByte();
                    if (c == '@') {
                        continue;
                    }
                    int command = in.readUnsignedByte();
                    if (c == 'i' && command == 'S') {
                        out.write(record(0x00));
                        out.flush();
                        continue;
                    }
                    job.write(0x1B);
                    job.write(c);
                    job.write(command);
                    int length = command == 'z' ? 10 : command == 'd' ? 2 : 1;
                    copy(in, job, length);
                } else if (b == 'g') {
                    int lo = in.readUnsignedByte();
                    int hi = in.readUnsignedByte();
                    job.write(b);
                    job.write(lo);
                    job.write(hi);
                    copy(in, job, lo | (hi << 8));
                } else if (b == 'M') {
                    job.write(b);
                    copy(in, job, 1);
                } else if (b == 0x1A) {
                    job.write(b);
                    jobs.add(job.toByteArray());
                    job.reset();
                    sleep(printMillis);
                    boolean failed = errorInfo1 != 0 || errorInfo2 != 0;
                    out.write(record(failed ? 0x02 : 0x01));
                    out.flush();
                } else if (b != 0x00) {
                    job.write(b);
                }
            }
        } catch (EOFException e) {
            // the client went away mid-command
        } catch (IOException ignored) {
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void copy(DataInputStream in, ByteArrayOutputStream to, int length) throws IOException {
        byte[] data = new byte[length];
        in.readFully(data);
        to.write(data, 0, length);
    }

    /** Status type: 0x00 reply to a status request, 0x01 printing completed, 0x02 error occurred. */
    private byte[] record(int statusType) {
        byte[] r = new byte[32];
        r[0] = (byte) 0x80;
        r[1] = 0x20;
        r[2] = 'B';
        r[3] = '4';
        r[4] = (byte) modelCode;
        r[5] = '0';
        r[8] = (byte) errorInfo1;
        r[9] = (byte) errorInfo2;
        r[10] = (byte) mediaWidthMm;
        r[11] = (byte) mediaType;
        r[17] = (byte) mediaLengthMm;
        r[18] = (byte) statusType;
        return r;
    }
}
