// Stand-in for the label-printer SDK (lmprinter), which no registry serves: opens a channel's stream.
package com.obvovan.sdk.lmprinter;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.UUID;

/** Wi-Fi: a TCP connection to the printer's raw port; Bluetooth: an RFCOMM serial-port socket. */
public class PrinterDriverGenerator {
    static final int DEFAULT_PORT = 9100;
    static final int CONNECT_TIMEOUT_MS = 5000;
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static PrinterDriverGenerateResult openChannel(Channel channel) {
        try {
            switch (channel.type) {
                case Wifi: {
                    Socket socket = new Socket();
                    socket.connect(address(channel.info), CONNECT_TIMEOUT_MS);
                    return new PrinterDriverGenerateResult(
                            new PrinterDriver(socket.getInputStream(), socket.getOutputStream(), socket),
                            OpenChannelError.ErrorCode.NoError);
                }
                case Bluetooth: {
                    if (channel.adapter == null) {
                        return new PrinterDriverGenerateResult(null, OpenChannelError.ErrorCode.ChannelNotSupported);
                    }
                    BluetoothSocket socket = channel.adapter.getRemoteDevice(channel.info)
                            .createRfcommSocketToServiceRecord(SERIAL_PORT);
                    socket.connect();
                    return new PrinterDriverGenerateResult(
                            new PrinterDriver(socket.getInputStream(), socket.getOutputStream(), socket),
                            OpenChannelError.ErrorCode.NoError);
                }
                default:
                    return new PrinterDriverGenerateResult(null, OpenChannelError.ErrorCode.ChannelNotSupported);
            }
        } catch (SocketTimeoutException e) {
            return new PrinterDriverGenerateResult(null, OpenChannelError.ErrorCode.Timeout);
        } catch (SecurityException e) {
            return new PrinterDriverGenerateResult(null, OpenChannelError.ErrorCode.PermissionDenied);
        } catch (IOException | IllegalArgumentException e) {
            return new PrinterDriverGenerateResult(null, OpenChannelError.ErrorCode.OpenStreamFailure);
        }
    }

    /** "host" or "host:port". */
    static InetSocketAddress address(String info) {
        int colon = info.lastIndexOf(':');
        if (colon > 0 && info.indexOf(':') == colon) {
            return new InetSocketAddress(info.substring(0, colon), Integer.parseInt(info.substring(colon + 1)));
        }
        return new InetSocketAddress(info, DEFAULT_PORT);
    }
}
