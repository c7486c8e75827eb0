package stubserver;

/** Test seeding of the stand-in server's state, for the jobs that need more than a fresh account. */
public final class World {
    private World() {
    }

    /** Puts the account at a location (1 town square, 2 market street, 3 forest edge). */
    public static void place(GameServer server, String login, int place) {
        synchronized (server) {
            server.byLogin(login).place = place;
        }
    }

    /** Sets the account's tutorial step (0: past the tutorial, 1: its first step). */
    public static void tutorial(GameServer server, String login, int step) {
        synchronized (server) {
            server.byLogin(login).tutorial = (short) step;
        }
    }

    /** Marks the account's items of a catalogue type active (elixirs taken into battle). */
    public static void activate(GameServer server, String login, int type) {
        synchronized (server) {
            for (GameServer.Item i : server.byLogin(login).items) {
                i.active |= i.proto.type == type;
            }
        }
    }
}
