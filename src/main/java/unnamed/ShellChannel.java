package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ShellChannel {
    public static final SecureRandom random = new SecureRandom();
    public static final Set<String> allowedOrigins = SetFactory.of("http://localhost");
    public final Callbacks callbacks;
    public boolean closed;
    public boolean closing;
    public final String host;
    public final byte[] key;
    public int bufferedBytes;
    public final Object writeLock = new Object();
    public final String path;
    public BufferedOutputStream output;
    public Socket socket;
    public final ByteQueue pending = new ByteQueue();
    public final Object stateLock = new Object();
    public final ServerSocket serverSocket;

    public ShellChannel(ServerSocket serverSocket, byte[] key, String host, String path, Callbacks callbacks) {
        this.serverSocket = serverSocket;
        this.key = key;
        this.host = host;
        this.path = path;
        this.callbacks = callbacks;
    }

    public static void readFully(BufferedInputStream input, byte[] buf, int want) throws IOException {
        int off = 0;
        while (off < want) {
            int read = input.read(buf, off, want - off);
            if (read < 0) {
                IoErrors.raise("closed");
                break;
            }
            off = off + read;
        }
    }

    public static void sendForbidden(Socket socket) {
        try {
            OutputStream out = socket.getOutputStream();
            byte[] bytes = "HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(TextCharsets.DEFAULT);
            bytes.getClass();
            out.write(bytes);
        } catch (IOException e) {
        }
    }

    // Writes one unmasked WebSocket frame with the FIN bit set.
    public static void writeFrame(OutputStream out, byte[] data, int opcode) throws IOException {
        int length = data.length;
        out.write(128 | opcode);
        if (length < 126) {
            out.write(length);
        } else if (length <= 65535) {
            out.write(126);
            out.write(length >> 8);
            out.write(length & 255);
        } else {
            out.write(127);
            for (int s = 56; s >= 0; s -= 8) {
                out.write((int) (((long) length >> s) & 255));
            }
        }
        out.write(data);
        out.flush();
    }

    public final void shutdown() {
        Closeable stale;
        synchronized (this.stateLock) {
            this.closed = true;
            this.closing = true;
            this.pending.clear();
            stale = this.socket;
            this.stateLock.notifyAll();
        }
        try {
            this.serverSocket.close();
        } catch (Exception e) {
        }
        if (stale != null) {
            try {
                stale.close();
            } catch (Exception e2) {
            }
        }
    }

    public final void closeGracefully() {
        ClosableHolder lateStale = new ClosableHolder(0);
        BufferedOutputStream out;
        synchronized (this.stateLock) {
            if (this.closed) {
                return;
            }
            this.closed = true;
            this.closing = true;
            out = this.output;
            lateStale.value = this.socket;
            this.stateLock.notifyAll();
        }
        try {
            this.serverSocket.close();
        } catch (Exception e) {
        }
        if (out != null && lateStale.value != null) {
            try {
                writeFrameLocked(out, 8, new byte[]{});
            } catch (IOException e2) {
            }
            // Give the peer a moment to answer the close frame before the socket is dropped.
            Timer2.runAfter(1000L, new DispatchTask2(16, lateStale));
        }
    }

    public final void closeWithReason(String code, String reason) {
        Closeable stale;
        synchronized (this.stateLock) {
            if (this.closing) {
                this.closed = true;
                return;
            }
            this.closing = true;
            this.closed = true;
            this.pending.clear();
            stale = this.socket;
            this.stateLock.notifyAll();
        }
        try {
            this.serverSocket.close();
        } catch (Exception e) {
        }
        if (stale != null) {
            try {
                stale.close();
            } catch (Exception e2) {
            }
        }
        ((Function2) this.callbacks.onClose).invoke(code, reason);
    }

    public final void abort(Socket socket, String message) {
        BufferedOutputStream out;
        synchronized (this.stateLock) {
            out = this.output;
        }
        if (out != null) {
            try {
                writeFrameLocked(out, 8, new byte[]{});
            } catch (IOException e) {
            }
        }
        try {
            socket.close();
        } catch (Exception e2) {
        }
        closeWithReason("error", message);
    }

    // Reads masked WebSocket frames from the page and hands complete binary messages to the callbacks.
    public final void readLoop(Socket socket) {
        BufferedInputStream input;
        try {
            InputStream rawInput = socket.getInputStream();
            rawInput.getClass();
            input = rawInput instanceof BufferedInputStream ? (BufferedInputStream) rawInput : new BufferedInputStream(rawInput, 65536);
        } catch (IOException e) {
            closeWithReason("error", "The page connection broke: " + e.getMessage());
            return;
        }
        byte[] header = new byte[14];
        try {
            ByteArrayOutputStream message = null;
            int lastOpcode = 0;
            while (true) {
                readFully(input, header, 2);
                boolean fin = (header[0] & 128) != 0;
                int opcode = header[0] & 15;
                boolean masked = (header[1] & 128) != 0;
                long payloadLength = (long) (header[1] & Byte.MAX_VALUE);
                if (payloadLength == 126) {
                    readFully(input, header, 2);
                    payloadLength = (long) (((header[0] & 255) << 8) | (header[1] & 255));
                } else if (payloadLength == 127) {
                    readFully(input, header, 8);
                    payloadLength = 0;
                    for (int i2 = 0; i2 < 8; i2++) {
                        payloadLength = (payloadLength << 8) | ((long) (header[i2] & 255));
                    }
                }
                if (!masked || payloadLength < 0 || payloadLength > ((long) 16777216)) {
                    abort(socket, "The page sent a bad frame");
                    return;
                }
                readFully(input, header, 4);
                byte[] mask = ByteArrays.copyRange(0, header, 4);
                byte[] payload = new byte[((int) payloadLength)];
                readFully(input, payload, (int) payloadLength);
                for (int i3 = 0; i3 < payload.length; i3++) {
                    payload[i3] = (byte) (payload[i3] ^ mask[i3 & 3]);
                }
                if (opcode == 0 || opcode == 1 || opcode == 2) {
                    if (opcode != 0) {
                        message = null;
                        lastOpcode = opcode;
                    }
                    if (!fin || message != null) {
                        if (message == null) {
                            message = new ByteArrayOutputStream();
                        }
                        if (message.size() + payload.length > 16777216) {
                            abort(socket, "The page sent too much at once");
                            return;
                        }
                        message.write(payload);
                        if (fin) {
                            if (lastOpcode == 2 && message.size() > 0) {
                                Function1 onMessage = (Function1) this.callbacks.onMessage;
                                byte[] assembled = message.toByteArray();
                                assembled.getClass();
                                onMessage.invoke(assembled);
                            }
                            message = null;
                        }
                    } else if (lastOpcode == 2 && payload.length != 0) {
                        ((Function1) this.callbacks.onMessage).invoke(payload);
                    }
                } else if (opcode == 8) {
                    boolean closedNow;
                    synchronized (this.stateLock) {
                        closedNow = this.closed;
                    }
                    if (!closedNow) {
                        BufferedOutputStream out;
                        synchronized (this.stateLock) {
                            out = this.output;
                        }
                        if (out != null) {
                            try {
                                writeFrameLocked(out, 8, new byte[]{});
                            } catch (IOException e) {
                            }
                        }
                    }
                    break;
                } else if (opcode == 9) {
                    BufferedOutputStream bufferedOutputStream;
                    synchronized (this.stateLock) {
                        bufferedOutputStream = this.output;
                    }
                    if (bufferedOutputStream != null) {
                        writeFrameLocked(bufferedOutputStream, 10, payload);
                    }
                } else if (opcode != 10) {
                    abort(socket, "The page sent a bad frame");
                    return;
                }
            }
        } catch (IOException e3) {
            try {
                socket.close();
            } catch (Exception e4) {
            }
            closeWithReason("error", "The page connection broke: " + e3.getMessage());
            return;
        }
        try {
            socket.close();
        } catch (Exception e2) {
        }
        closeWithReason("local", (String) null);
    }

    public final void send(int offset, byte[] bytes, int length) {
        if (length <= 0) {
            return;
        }
        byte[] copy = ByteArrays.copyRange(offset, bytes, offset + length);
        BufferedOutputStream out;
        synchronized (this.stateLock) {
            // Wait while nothing is connected and the queue is already full.
            while (!this.closed && this.output == null && this.bufferedBytes > 2097152) {
                try {
                    this.stateLock.wait(200L);
                } catch (InterruptedException e) {
                    throw sneakyThrow(e);
                }
            }
            if (this.closed) {
                return;
            }
            out = this.output;
            if (out == null) {
                this.pending.addLast(copy);
                this.bufferedBytes += copy.length;
                return;
            }
        }
        try {
            writeFrameLocked(out, 2, copy);
        } catch (IOException e) {
            closeWithReason("error", "The page connection broke: " + e.getMessage());
        }
    }

    public final void writeFrameLocked(BufferedOutputStream out, int opcode, byte[] data) throws IOException {
        synchronized (this.writeLock) {
            writeFrame(out, data, opcode);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
