package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * This class is a simple Socket client for connecting to a messaging server and
 * running its own message reception thread. Message packets are read from the
 * server, deobfuscating and parsing into expected application messages, and
 * sent out to the application.
 */
public final class SocketClient extends Thread {

    private EventListener listener = null;
    private long lastSendTime;
    private long lastReceiveTime;
    /**
     * Frame layout: a 4-byte header with id and length, a 5-byte key, then the payload; header and
     * payload are XORed with the key.
     */
    private byte[] rxHeader = new byte[4];
    private byte[] rxTrailer = new byte[5];
    private byte[] rxPayload = new byte[2048];
    private int rxPayloadLength = 0;
    private int rxId = 0;
    private byte[] txHeader = new byte[4];
    private byte[] txTrailer = new byte[5];
    private byte[] txBuffer = new byte[3072];
    private SocketConnection connection = null;
    private InputStream input = null;
    private OutputStream output = null;
    private boolean running = false;

    /**
     * Create an instance of the socket client.
     *
     * @param listener the callback interface for passing messages out
     */
    public SocketClient(EventListener listener) {
        this.listener = listener;
        this.lastSendTime = System.currentTimeMillis();
        this.lastReceiveTime = this.lastSendTime;
    }

    /**
     * Connect to the remote host and set-up the IO streams.
     *
     * @param host IP address or hostname
     * @param port destination port number to connect to
     * @return integer status code: 0 for success, 1 if the connection socket
     * cannot be opened, 2 if the input and output streams cannot be opened
     */
    public final int connect(String host, int port) {
        int failure = 0;
        try {
            // The receiver thread starts before the streams open. run skips reading while input is
            // null and sleeps 100 ms between polls.
            this.connection = (SocketConnection) Connector.open("socket://" + host + ":" + port);
            this.connection.setSocketOption(SocketConnection.KEEPALIVE, 1);
            this.running = true;
            this.start();
        } catch (Exception e) {
            this.connection = null;
            failure = 1;
        }
        try {
            // Streams are opened only when the socket opened.
            if (!((failure != 0) || (this.connection == null))) {
                this.input = this.connection.openInputStream();
                this.output = this.connection.openOutputStream();
            }
        } catch (Exception e) {
            failure = 2;
        }
        return failure;
    }

    /**
     * Disconnect from the remote host.
     */
    public final void disconnect() {
        // Cleared first so an IOException caused by closing the streams does not call
        // listener.tick.
        this.running = false;
        try {
            if (this.input != null) {
                this.input.close();
            }
            if (this.output != null) {
                this.output.close();
            }
            if (this.connection != null) {
                this.connection.close();
            }
        } catch (Exception ignore) {
        } finally {
            this.input = null;
            this.output = null;
            this.connection = null;
        }
    }

    /**
     * Run the receiving thread which handles data reception from the input
     * stream, assembling received messages, parsing and then sending up to the
     * application listening for the event.
     */
    public final void run() {
        while (this.running) {
            try {
                if (this.input != null) {
                    int data = 0;
                    int state = 0, offset = 0;
                    // Reads exactly one frame. The loop exits back at state 0, offset 0, or on end
                    // of stream.
                    do {
                        if (data == -1) {
                            break;
                        }
                        if ((state == 2) && (this.rxPayloadLength == 0)) {
                            data = 0;
                        } else {
                            data = this.input.read();
                        }
                        if (data != -1) {
                            this.lastReceiveTime = System.currentTimeMillis();
                            switch (state) {
                                case 0:
                                    // receiving header
                                    this.rxHeader[offset++] = (byte) data;
                                    if (offset >= this.rxHeader.length) {
                                        offset = 0;
                                        state = 1;
                                    }
                                    break;
                                case 1:
                                    // receiving trailer
                                    this.rxTrailer[offset++] = (byte) data;
                                    if (offset >= this.rxTrailer.length) {
                                        offset = 0;
                                        state = 2;

                                        // decode the received header with the trailer key
                                        Game.DataCodec.xorWithKey(this.rxHeader, 0, this.rxHeader.length, this.rxTrailer);

                                        // read the message ID and payload length from the header
                                        this.rxId = (Game.DataCodec.readShort(this.rxHeader, 0)) & 0xFFFF;
                                        this.rxPayloadLength = (Game.DataCodec.readShort(this.rxHeader, 2)) & 0xFFFF;
                                        // Grows to fit a large payload and shrinks back to 2048
                                        // after one.
                                        if (this.rxPayload.length < this.rxPayloadLength) {
                                            this.rxPayload = null;
                                            this.rxPayload = new byte[this.rxPayloadLength];
                                        } else if ((this.rxPayload.length > 2048) && (this.rxPayloadLength < 2048)) {
                                            this.rxPayload = null;
                                            this.rxPayload = new byte[2048];
                                        }
                                    }
                                    break;
                                case 2:
                                    // receiving payload
                                    if (this.rxPayloadLength > 0) {
                                        this.rxPayload[offset++] = (byte) data;
                                    }
                                    if (offset >= this.rxPayloadLength) {
                                        // turn received message buffer into application message
                                        Game.DataCodec.xorWithKey(this.rxPayload, 0, this.rxPayloadLength, this.rxTrailer);
                                        // Runs on this receiver thread, and rxPayload is reused
                                        // for the next frame.
                                        this.listener.handleEvent(this.rxId, this.rxPayloadLength == 0 ? new Hashtable() : Param.parse(this.rxPayload, 0));
                                        state = 0;
                                        offset = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } while (!((state == 0) && (offset == 0)));
                }
                // Sleeps after every frame, so at most one frame is handled per 100 ms.
                Thread.sleep(100);
            } catch (IOException e) {
                // Reports a lost connection once. After disconnect or halt, running is false and
                // no tick is sent.
                if (this.running) {
                    this.listener.tick();
                    this.running = false;
                }
            } catch (Exception e) {
                if (this.running) {
                    this.listener.tick();
                }
                this.running = false;
            }
        }
    }

    /**
     * Send a message to the server.
     *
     * @param id message ID
     * @param params message arguments
     */
    public final void send(int id, Hashtable params) {
        int length = Param.write(params, this.txBuffer, 0);
        this.send(id, length, this.txBuffer);
    }

    /**
     * Send a formatted message to the server.
     *
     * @param id message ID
     * @param length size of the message payload
     * @param variables encoded message payload
     */
    private void send(int id, int length, byte[] variables) {
        this.lastSendTime = System.currentTimeMillis();

        // assemble the packet header
        Game.DataCodec.writeShort(this.txHeader, 0, id);
        // The declared length counts header and trailer, 9 bytes more than the payload.
        Game.DataCodec.writeShort(this.txHeader, 2, length + this.txHeader.length + this.txTrailer.length);
        // create a random trailer to obfuscate
        Random random = new Random();
        for (int i = 0; i < this.txTrailer.length; i++) {
            int r = random.nextInt(), t = (r >= 0) ? r : -r;
            this.txTrailer[i] = (byte) ((t) % 127);
        }
        try {
            // XOR is done in place, so txBuffer no longer holds the plain payload after sending.
            Game.DataCodec.xorWithKey(this.txHeader, 0, this.txHeader.length, this.txTrailer);
            Game.DataCodec.xorWithKey(variables, 0, length, this.txTrailer);
            // Header, key, then payload: the order run reads them in.
            this.output.write(this.txHeader, 0, this.txHeader.length);
            this.output.write(this.txTrailer, 0, this.txTrailer.length);
            this.output.write(variables, 0, length);
            this.output.flush();
        } catch (IOException e) {
            System.out.println("send bytes java.io.IOException " + e);
            // When not connected, output is null; the resulting NullPointerException falls to the
            // catch below.
            if (this.running) {
                this.listener.tick();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Stop the receiver thread from running eventually.
     */
    public final void halt() {
        this.running = false;
    }
}
