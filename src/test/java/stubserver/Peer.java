package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import stubserver.Wire.T;

/**
 * A second player for tests: a plain socket client of the stand-in server. It logs in, creates
 * battles on request and answers every turn it is asked for with the first move.
 */
public final class Peer implements Runnable {
    private final Socket socket;
    private volatile boolean joining;

    public Peer(GameServer server, String login, String password) throws IOException {
        socket = new Socket("127.0.0.1", server.port());
        send(2, new T().s(1, login).s(2, password));
        Thread reader = new Thread(this, "peer");
        reader.setDaemon(true);
        reader.start();
    }

    /** Creates a team battle in the battle hall (building 104) for levels 1 to 3 with the given team size. */
    public void createBattle(int size) throws IOException {
        send(80, new T().i(0, 1).i(1, 3).i(2, size).i(3, 104));
    }

    /** Joins the first battle the hall lists (msg 82, then msg 84 with its id). */
    public void joinBattle() throws IOException {
        joining = true;
        send(82, new T());
    }

    /** Leaves the battle it waits in (msg 87). */
    public void leaveBattle() throws IOException {
        send(87, new T());
    }

    public void close() throws IOException {
        socket.close();
    }

    private synchronized void send(int id, T table) throws IOException {
        byte[] payload = Wire.encode(table);
        int length = payload.length + 9;
        OutputStream out = socket.getOutputStream();
        // A key of zeros leaves header and payload as they are.
        out.write(new byte[] {(byte) (id >> 8), (byte) id, (byte) (length >> 8), (byte) length, 0, 0, 0, 0, 0});
        out.write(payload);
        out.flush();
    }

    @Override
    public void run() {
        try {
            InputStream in = socket.getInputStream();
            while (true) {
                byte[] head = read(in, 9);
                for (int i = 0; i < 4; i++) {
                    head[i] ^= head[4 + i];
                }
                int id = ((head[0] & 0xFF) << 8) | (head[1] & 0xFF);
                byte[] payload = read(in, ((head[2] & 0xFF) << 8) | (head[3] & 0xFF));
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= head[4 + i % 5];
                }
                T table = Wire.decode(payload);
                if (id == 83 && joining) {
                    joining = false;
                    send(84, new T().i(0, table.i(0)).i(1, 2));
                }
                if (id == 91 && table.z(2)) {
                    send(92, new T().i(0, table.i(0)).i(1, 1).i(2, 0));
                }
            }
        } catch (IOException e) {
            // closed
        }
    }

    private static byte[] read(InputStream in, int n) throws IOException {
        byte[] data = new byte[n];
        for (int off = 0; off < n; ) {
            int r = in.read(data, off, n - off);
            if (r < 0) {
                throw new IOException("closed");
            }
            off += r;
        }
        return data;
    }
}
