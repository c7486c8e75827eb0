/*
 * Stand-in for the game's server (not the real one): a small loopback server that keeps accounts,
 * items, locations, chat, mail, groups and fights in memory so that the client's own code runs.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens on 127.0.0.1 only, one thread per client. {@code new GameServer(0).start()} picks a free
 * port, {@link #port()} tells which, {@link #stop()} closes everything. All requests are handled
 * under the server's lock, so the state below needs no further care.
 */
public final class GameServer {
    public static final int DEFAULT_PORT = 19900;

    private final int requestedPort;
    private ServerSocket listener;
    private Thread acceptor;
    private final List<Session> sessions = new ArrayList<>();

    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<Integer, Place> places = new LinkedHashMap<>();
    final Map<Integer, Building> buildings = new LinkedHashMap<>();
    final Map<Integer, Proto> protos = new LinkedHashMap<>();
    final Map<Integer, Beast> beasts = new LinkedHashMap<>();
    final Map<Integer, Zone> zones = new LinkedHashMap<>();
    final Map<Long, Group> groups = new LinkedHashMap<>();
    final List<Mail> mails = new ArrayList<>();
    final List<Pack> packs = new ArrayList<>();
    final Map<Integer, List<Object[]>> chatLines = new LinkedHashMap<>();
    int nextId = 1;
    /** The newest client: version, where to get it and what is new; null while none is offered. */
    int[] clientVersion;
    String clientUrl, clientNotes;

    public GameServer(int port) {
        this.requestedPort = port;
        buildWorld();
    }

    public static void main(String[] args) throws Exception {
        GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        if (args.length > 1) {
            // Every file of this folder is offered as a content pack, named as the file.
            File[] files = new File(args[1]).listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile()) {
                        server.addPack(f.getName(), 1, Files.readAllBytes(f.toPath()));
                    }
                }
            }
        }
        server.start();
        System.out.println("stand-in game server on 127.0.0.1:" + server.port());
    }

    public synchronized void start() throws IOException {
        listener = new ServerSocket(requestedPort, 50, InetAddress.getByName("127.0.0.1"));
        acceptor = new Thread(this::acceptLoop, "stubserver-accept");
        acceptor.start();
    }

    /** The bound port, e.g. after {@code new GameServer(0).start()}. */
    public int port() {
        return listener.getLocalPort();
    }

    public void stop() {
        try {
            listener.close();
        } catch (IOException ignored) {
        }
        List<Session> open;
        synchronized (this) {
            open = new ArrayList<>(sessions);
        }
        for (Session s : open) {
            s.close();
        }
    }

    /** Offers a newer client (event 16) to every client older than this version that logs in or registers. */
    public synchronized void setClientVersion(int major, int minor, int patch, String url, String notes) {
        clientVersion = new int[] {major, minor, patch};
        clientUrl = url;
        clientNotes = notes;
    }

    /** An existing player past the tutorial, for tests that start from a login. */
    public void addAccount(String login, String password, String nick) {
        newAccount(login, password, nick, (short) 0);
    }

    synchronized Account newAccount(String login, String password, String nick, short tutorial) {
        Account a = new Account();
        a.id = nextId++;
        a.login = login;
        a.nick = nick;
        a.password = password;
        a.moderator = accounts.isEmpty();
        a.tutorial = tutorial;
        accounts.put(a.id, a);
        give(a, 1).worn = true;
        give(a, 9).worn = true;
        give(a, 12);
        give(a, 13);
        give(a, 15);
        a.notice("Welcome", "Your character was created.");
        return a;
    }

    /**
     * Offers a content pack in event 17 and serves it for message 11. The client fetches it when it
     * holds no pack of that name, or an older version (the bundled packs are version 1).
     */
    public synchronized void addPack(String name, int version, byte[] data) {
        packs.add(new Pack(1000 + packs.size(), name, version, data));
    }

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                Socket socket = listener.accept();
                Session session = new Session(this, socket);
                synchronized (this) {
                    sessions.add(session);
                }
                Thread t = new Thread(session, "stubserver-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    synchronized void closed(Session s) {
        sessions.remove(s);
    }

    /** The session where the account is logged in, or null. */
    synchronized Session online(int accountId) {
        for (Session s : sessions) {
            if (s.account != null && s.account.id == accountId) {
                return s;
            }
        }
        return null;
    }

    synchronized List<Session> sessions() {
        return new ArrayList<>(sessions);
    }

    Account byLogin(String login) {
        for (Account a : accounts.values()) {
            if (a.login.equalsIgnoreCase(login)) {
                return a;
            }
        }
        return null;
    }

    Account byNick(String nick) {
        for (Account a : accounts.values()) {
            if (a.nick.equalsIgnoreCase(nick)) {
                return a;
            }
        }
        return null;
    }

    Item give(Account a, int protoId) {
        Item item = new Item(nextId++, protos.get(protoId));
        a.items.add(item);
        return item;
    }

    // ---- state ---------------------------------------------------------------------------------

    static final class Account {
        int id;
        String login, password, nick;
        int gender, body = 1, hair;
        int money = 100, level = 1, exp, health = 100, baseHealth = 100;
        boolean dead, moderator, banned;
        int place = 1;
        long lastMove, created = System.currentTimeMillis(), onlineMs, mutedUntil;
        short tutorial;
        byte[] settings = {0, 0, 0};
        boolean confirmed;
        final List<Item> items = new ArrayList<>();
        final Map<Integer, Integer> contacts = new LinkedHashMap<>(); // id -> 1 friend, 2 enemy
        final Map<Integer, String> phones = new LinkedHashMap<>();
        final List<Object[]> notices = new ArrayList<>(); // time, title, text
        final List<Object[]> gifts = new ArrayList<>(); // id, time, from, item name, text, icon
        final List<Object[]> history = new ArrayList<>(); // text, minutes, time
        final List<Object[]> complaints = new ArrayList<>(); // who complained, time
        final List<Long> logins = new ArrayList<>();
        final Map<Integer, Integer> kills = new LinkedHashMap<>(); // beast -> wins over it
        final Map<Integer, Integer> losses = new LinkedHashMap<>(); // beast -> battles lost to it

        int attack() {
            int sum = 5 + level;
            for (Item i : items) if (i.worn) sum += i.proto.attack;
            return sum;
        }

        int defence() {
            int sum = level;
            for (Item i : items) if (i.worn) sum += i.proto.defence;
            return sum;
        }

        /** How many things the character may carry unworn: 20, and the room of the bags worn. */
        int carry() {
            int sum = 20;
            for (Item i : items) if (i.worn) sum += i.proto.room;
            return sum;
        }

        void notice(String title, String text) {
            notices.add(new Object[] {System.currentTimeMillis(), title, text});
        }

        Item item(int id) {
            for (Item i : items) if (i.id == id) return i;
            return null;
        }
    }

    static final class Proto {
        final int type, cat, icon, attack, defence, price, level;
        final String name, text;
        int room; // the carrying room a worn bag (category 16) adds

        Proto(int type, int cat, int icon, String name, String text, int attack, int defence, int price, int level) {
            this.type = type; this.cat = cat; this.icon = icon; this.name = name; this.text = text;
            this.attack = attack; this.defence = defence; this.price = price; this.level = level;
        }
    }

    static final class Item {
        final int id;
        final Proto proto;
        boolean worn, active;
        int wear;

        Item(int id, Proto proto) {
            this.id = id;
            this.proto = proto;
        }
    }

    static final class Place {
        final int id, icon, scene;
        final String name;
        final boolean hunting;
        final List<Building> buildings = new ArrayList<>();
        int[] next = {};

        Place(int id, int icon, String name, int scene, boolean hunting) {
            this.id = id; this.icon = icon; this.name = name; this.scene = scene; this.hunting = hunting;
        }
    }

    static final class Building {
        final int id, type, icon;
        final String name, text;
        int[] goods = {};
        int[] cards = {};

        Building(int id, String name, int type, int icon, String text) {
            this.id = id; this.name = name; this.type = type; this.icon = icon; this.text = text;
        }
    }

    static final class Beast {
        final int id, hp, attack, gold;
        final String name;

        Beast(int id, String name, int hp, int attack, int gold) {
            this.id = id; this.name = name; this.hp = hp; this.attack = attack; this.gold = gold;
        }
    }

    static final class Mail {
        int id, from, to;
        String text;
        long time = System.currentTimeMillis();
        boolean read, deletedByFrom, deletedByTo;
    }

    /** A battle: two sides of units, players and beasts. */
    static final class Zone {
        int id, min, max, size, room = 1, turn;
        boolean started;
        final List<List<Unit>> sides = new ArrayList<>();

        Zone() {
            sides.add(new ArrayList<>());
            sides.add(new ArrayList<>());
        }

        List<Unit> units() {
            List<Unit> all = new ArrayList<>(sides.get(0));
            all.addAll(sides.get(1));
            return all;
        }
    }

    static final class Unit {
        int id, side, hp, maxHp, attack, defence, level, move, beast;
        String name;
        Account account; // null for a beast
    }

    /** A group of players; the client calls it a sale and its token replyToken. */
    static final class Group {
        long token;
        int leader;
        final List<Integer> members = new ArrayList<>();
        final List<Integer> invited = new ArrayList<>();
    }

    static final class Pack {
        final int id, version;
        final String name;
        final byte[] data;

        Pack(int id, String name, int version, byte[] data) {
            this.id = id; this.name = name; this.version = version; this.data = data;
        }
    }

    // ---- world ---------------------------------------------------------------------------------

    private void proto(int type, int cat, int icon, String name, String text, int attack, int defence, int price, int level) {
        protos.put(type, new Proto(type, cat, icon, name, text, attack, defence, price, level));
    }

    private Building building(Place p, int id, String name, int type, int icon, String text) {
        Building b = new Building(id, name, type, icon, text);
        p.buildings.add(b);
        buildings.put(id, b);
        return b;
    }

    private void buildWorld() {
        proto(1, 1, 1, "Linen shirt", "A plain shirt.", 0, 2, 20, 1);
        proto(2, 1, 2, "Leather vest", "Hardened leather.", 0, 5, 60, 2);
        proto(3, 2, 1, "Felt cap", "Keeps the rain off.", 0, 1, 15, 1);
        proto(4, 2, 2, "Iron helmet", "A sturdy helmet.", 0, 4, 70, 1);
        proto(5, 3, 1, "Cloth trousers", "Plain trousers.", 0, 1, 15, 1);
        proto(6, 4, 1, "Sandals", "Light footwear.", 0, 1, 10, 1);
        proto(7, 5, 1, "Shoulder pads", "Padded cloth.", 0, 2, 30, 1);
        proto(8, 6, 1, "Bracers", "Leather bracers.", 0, 2, 25, 1);
        proto(9, 7, 1, "Wooden sword", "For training.", 3, 0, 15, 1);
        proto(10, 7, 2, "Short sword", "A sharp blade.", 6, 0, 50, 2);
        proto(11, 8, 1, "Buckler", "A small shield.", 0, 3, 35, 1);
        proto(12, 9, 1, "Healing elixir", "Restores 30 health.", 30, 0, 10, 1);
        proto(13, 10, 1, "Rose", "A gift for a friend.", 0, 0, 5, 1);
        proto(14, 10, 2, "Ribbon", "A gift for a friend.", 0, 0, 8, 1);
        proto(15, 11, 1, "Bronze medal", "An award.", 0, 0, 30, 1);
        proto(16, 12, 1, "Scroll of vigour", "Attack +10 for a while.", 10, 0, 25, 1);
        proto(17, 13, 1, "Bread", "Restores 20 health.", 20, 0, 3, 1);
        proto(18, 13, 2, "Roast meat", "Restores 40 health.", 40, 0, 8, 1);
        proto(19, 14, 1, "Rain cloak", "A long cloak.", 0, 2, 40, 1);
        proto(20, 15, 1, "Wolf fang", "A hunting trophy.", 0, 0, 6, 1);
        proto(21, 16, 1, "Small bag", "Holds a few things.", 0, 0, 30, 1);
        proto(22, 16, 2, "Large bag", "Holds many things.", 0, 0, 80, 1);
        protos.get(21).room = 5;
        protos.get(22).room = 10;

        beasts.put(1, new Beast(1, "Rat", 20, 3, 3));
        beasts.put(2, new Beast(2, "Wolf", 40, 6, 8));
        beasts.put(3, new Beast(3, "Training dummy", 15, 1, 1));
        beasts.put(4, new Beast(4, "Bear", 80, 10, 20));

        Place town = new Place(1, 1, "Town square", 1, false);
        Place market = new Place(2, 2, "Market street", 2, false);
        Place forest = new Place(3, 3, "Forest edge", 3, true);
        town.next = new int[] {2, 3};
        market.next = new int[] {1, 3};
        forest.next = new int[] {1, 2};
        for (Place p : new Place[] {town, market, forest}) {
            places.put(p.id, p);
        }
        building(town, 101, "Outfitter", 3, 1, "Clothes, weapons and gifts.").goods =
                new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 16, 19, 21};
        building(town, 102, "Workshop", 4, 2, "Repairs and buys used things.");
        building(town, 103, "Arena", 6, 3, "Beasts wait for a fight.");
        building(town, 104, "Battle hall", 2, 4, "Team battles.");
        building(town, 105, "Temple", 5, 5, "The fallen come back to life here.");
        Building tavern = building(town, 106, "Tavern", 9, 6, "Food and drink.");
        tavern.goods = new int[] {17, 18, 12};
        tavern.cards = new int[] {1, 2, 3};
        Building merchant = building(market, 201, "Merchant", 14, 7, "Fine goods for sale.");
        merchant.goods = new int[] {2, 4, 10, 16, 19, 21};
        merchant.cards = new int[] {22, 2, 3};
        building(market, 202, "Pawnshop", 14, 8, "Buys what you carry.").cards = new int[] {23, 2, 3};
        building(market, 203, "Hairdresser", 15, 9, "New hairstyles.");
        building(market, 204, "Gallery", 12, 10, "Pictures of the town.");
        building(market, 205, "Guild house", 13, 11, "News of the guild.").cards = new int[] {7, 8, 9, 20, 3};
        building(market, 206, "Duel yard", 1, 12, "Duels with a bot, name changes.").cards = new int[] {2, 6, 21, 3};
        building(market, 207, "Barracks", 8, 13, "Team battles.");
        Building hut = building(forest, 301, "Hunter's hut", 9, 14, "Simple food for hunters.");
        hut.goods = new int[] {17, 18};
        hut.cards = new int[] {1, 2, 3};
    }
}
