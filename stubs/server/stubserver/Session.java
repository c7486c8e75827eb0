/*
 * Stand-in for the game's server (not the real one): one connected client. Each request gets the
 * events the client's handlers expect, built from the request and the server's in-memory state.
 */
package stubserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.GameServer.Account;
import stubserver.GameServer.Beast;
import stubserver.GameServer.Building;
import stubserver.GameServer.Group;
import stubserver.GameServer.Item;
import stubserver.GameServer.Mail;
import stubserver.GameServer.Pack;
import stubserver.GameServer.Place;
import stubserver.GameServer.Proto;
import stubserver.GameServer.Unit;
import stubserver.GameServer.Zone;
import stubserver.Wire.T;

final class Session implements Runnable {
    /** Tutorial steps as the client's actionType values, and the nextState that ends each one. */
    private static final int[] STEPS = {1, 5, 6, 7, 8};
    private static final int[] STEP_DONE = {2, 8, 2, 8, 9};
    private static final String[] STEP_TEXT = {
        "Step 1: visit the Outfitter and buy a cap or a helmet.",
        "Step 2: fight the training dummy in the Arena.",
        "Step 3: get some food in the Tavern.",
        "Step 4: join a team battle in the Battle hall.",
        "Well done! Press the right key to finish the tutorial.",
    };
    /** Parts of the avatar editor (event 196). */
    private static final String[] PARTS = {"back", "skin", "hair", "body", "cheekbone", "forehead", "eyes", "lips",
        "nose", "eyebrows", "hairstyle"};

    private final GameServer server;
    private final Socket socket;
    private final OutputStream out;
    Account account;
    int building;
    boolean inChat, offersSent;
    long since;
    Zone zone;
    int duelBuilding, duelHp, duelTurn;
    final List<int[]> prey = new ArrayList<>();
    final List<Item> loot = new ArrayList<>();
    /** The room's chat lines this client has had (it keeps them until it logs out). */
    final Set<Object[]> heard = new HashSet<>();

    Session(GameServer server, Socket socket) throws IOException {
        this.server = server;
        this.socket = socket;
        this.out = socket.getOutputStream();
    }

    @Override
    public void run() {
        try {
            while (true) {
                Wire.Frame f = Wire.readFrame(socket.getInputStream());
                synchronized (server) {
                    try {
                        handle(f.id, Wire.decode(f.payload));
                    } catch (RuntimeException e) {
                        System.err.println("stubserver: request " + f.id + ": " + e);
                        send(4, new T().s(0, "The server could not handle that request."));
                    }
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            synchronized (server) {
                logout();
            }
            close();
        }
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        server.closed(this);
    }

    void send(int event, T table) {
        try {
            synchronized (out) {
                Wire.writeFrame(out, event, Wire.encode(table));
            }
        } catch (IOException e) {
            close();
        }
    }

    private void ack() {
        send(58, new T());
    }

    private void text(String message) {
        send(4, new T().s(0, message));
    }

    // ---- tables -----------------------------------------------------------------------------------

    /** An item the player holds (InventoryItem layout; key 7 is the instance id). */
    static T item(Item i) {
        // Key 15 is a bag's room (0 for other things); every row of a list has the same keys.
        T t = proto(i.proto).i(7, i.id).z(9, i.worn).z(12, i.active).b(15, i.proto.room);
        // For categories 9, 12, 13 and 15 the client reads key 5 as the count of pieces: one each here.
        int cat = i.proto.cat;
        return cat == 9 || cat == 12 || cat == 13 || cat == 15 ? t.h(5, 1) : t;
    }

    /** An item on offer; its id (keys 0 and 7) is the catalogue type and key 8 the price. */
    static T proto(Proto p) {
        return new T().i(0, p.type).b(1, p.cat).h(2, p.icon).s(3, p.name).s(4, p.text).h(5, p.attack)
                .h(6, p.defence).i(7, p.type).i(8, p.price).z(9, false).i(10, p.level).z(12, false);
    }

    /** Event 97; keys 2 and 3 bound the experience bar: the level starts at 0 here, the next at level * 100. */
    static T levelInfo(Account a) {
        return new T().i(0, a.level).i(1, a.baseHealth).i(2, 0).i(3, a.level * 100);
    }

    static T health(Account a) {
        return new T().i(0, a.health).i(1, a.baseHealth).z(2, false);
    }

    // Payment texts by client language (ru, uz, en): SMS confirmation (%N% number, %T% price text),
    // thank-you, send-by-hand title and the e-wallet help.
    private static final String[] SMS_CONFIRM = {"%T%Send the SMS to %N%?", "%T%Send the SMS to %N%?",
        "%T%Send the SMS to %N%?"};
    private static final String[] SMS_THANKS = {"Thank you! Your SMS is sent.", "Thank you! Your SMS is sent.",
        "Thank you! Your SMS is sent."};
    private static final String[] SMS_BY_HAND = {"The SMS was not sent. Send it by hand to %N%:",
        "The SMS was not sent. Send it by hand to %N%:", "The SMS was not sent. Send it by hand to %N%:"};
    private static final String[] WALLET_HELP = {"Pay with your e-wallet purse code.",
        "Pay with your e-wallet purse code.", "Pay with your e-wallet purse code."};

    private T profile() {
        Account a = account;
        // Keys 5 to 7: the experience, the level's start and the next level's (the character page's bar).
        T t = new T().i(0, a.id).b(1, a.gender).b(2, a.body).b(3, a.hair).i(5, a.exp).i(6, 0).i(7, a.level * 100)
                .s(8, a.nick).i(9, a.money).h(10, a.level).i(12, a.carry()).i(13, 20).z(14, a.dead).i(15, a.health)
                .i(16, a.baseHealth).z(17, false).i(18, 1).i(19, 1).i(20, a.level * 100).i(27, a.moderator ? 1 : 0)
                .b(29, a.settings[0]).b(30, a.settings[1]).b(31, a.settings[2]).l(33, 120000L).z(34, a.confirmed)
                .o(23, SMS_CONFIRM).o(24, SMS_THANKS).o(25, SMS_BY_HAND).o(26, WALLET_HELP);
        if (a.tutorial != 0) {
            t.h(35, a.tutorial);
        }
        t.i(21, 3); // the price named in the prompt of an invitation by SMS
        return t.i(36, 100);
    }

    private T location() {
        Place p = server.places.get(account.place);
        List<T> rows = new ArrayList<>();
        for (Building b : p.buildings) {
            rows.add(new T().i(0, b.id).s(1, b.name).b(2, b.type).i(3, b.icon));
        }
        List<T> next = new ArrayList<>();
        for (int id : p.next) {
            Place n = server.places.get(id);
            next.add(new T().i(0, n.id).h(1, n.icon).s(2, n.name).i(3, 0));
        }
        return new T().l(0, System.currentTimeMillis() - account.lastMove).i(1, p.scene).s(2, p.name)
                .o(3, rows.toArray(new T[0])).o(4, next.toArray(new T[0])).z(7, p.hunting).i(8, p.id);
    }

    private T inventory() {
        List<T> rows = new ArrayList<>();
        for (Item i : account.items) {
            rows.add(item(i));
        }
        return new T().o(0, rows.toArray(new T[0]));
    }

    private T stats() {
        Account a = account;
        return new T().i(0, a.attack()).i(1, 0).i(2, a.health).i(6, a.attack()).i(7, a.defence()).i(10, a.carry()).i(11, 20);
    }

    private T money() {
        return new T().i(0, account.money);
    }

    /** Friend-list row (event 24) for a contact. */
    private T contact(Account c, int kind) {
        // Key 8 is 1 while the player is muted or banned: the moderator may then lift it (option 89).
        return new T().i(0, c.id).s(1, c.nick).h(2, c.level).z(3, true).b(4, kind).z(5, server.online(c.id) != null)
                .i(8, c.mutedUntil > System.currentTimeMillis() || c.banned ? 1 : 0);
    }

    private T member(Account a) {
        Integer kind = account.contacts.get(a.id);
        return new T().i(0, a.id).s(1, a.nick).b(2, a.level).i(3, 0).i(4, a.level)
                .i(6, a.mutedUntil > System.currentTimeMillis() || a.banned ? 1 : 0).b(8, kind == null ? 0 : kind);
    }

    private T groupRow(Account a, Group g) {
        return new T().i(0, a.id).s(1, a.nick).h(2, a.level).z(3, true).b(4, g.leader == a.id ? 1 : 0)
                .z(5, server.online(a.id) != null).b(6, 1).z(7, false).z(8, false);
    }

    private Building building(int id) {
        Building b = server.buildings.get(id);
        if (b != null) {
            building = id;
        }
        return b;
    }

    private boolean unreadMail() {
        for (Mail m : server.mails) {
            if (m.to == account.id && !m.read && !m.deletedByTo) {
                return true;
            }
        }
        return false;
    }

    private Group group() {
        for (Group g : server.groups.values()) {
            if (g.members.contains(account.id)) {
                return g;
            }
        }
        return null;
    }

    private void tutorialPage() {
        int step = Arrays.binarySearch(STEPS, account.tutorial);
        send(205, new T().i(0, 1).s(1, step >= 0 ? STEP_TEXT[step] : ""));
    }

    // ---- requests ---------------------------------------------------------------------------------

    private void handle(int id, T q) {
        if (account == null && id != 1 && id != 2 && id != 29) {
            text("Please log in first.");
            return;
        }
        Account a = account;
        switch (id) {
            case 1: register(q); break;
            case 2: login(q); break;
            case 5: enter(); break;
            case 11:
                for (int packId : q.ints(0)) {
                    Pack found = null;
                    for (Pack p : server.packs) {
                        if (p.id == packId) {
                            found = p;
                        }
                    }
                    if (found != null) {
                        sendPack(found);
                    } else if (packId != 0) {
                        text("That pack is not available.");
                    }
                }
                break;
            case 14: case 29: case 55: case 188: break;
            case 18: setContact(q); break;
            case 25: send(26, new T().s(0, rating(q.i(0)))); break;
            case 27: notices(q.has(0) ? server.accounts.get(q.i(0)) : a); break;
            case 33: {
                Item i = a.item(q.i(0));
                if (i != null) {
                    i.worn = q.z(1);
                    // As on the client, one worn item per category: the others come off.
                    for (Item o : a.items) {
                        if (i.worn && o != i && o.proto.cat == i.proto.cat) {
                            o.worn = false;
                        }
                    }
                }
                send(8, stats());
                break;
            }
            case 34: {
                Item i = a.item(q.i(0));
                if (i == null) {
                    send(35, new T().i(0, q.i(0)).i(1, 0).z(2, false).s(3, "You do not have that item."));
                } else {
                    a.items.remove(i);
                    send(35, new T().i(0, i.id).i(1, 1).z(2, true));
                }
                break;
            }
            case 37: gift(q); break;
            case 39: gifts(q.has(0) ? server.accounts.get(q.i(0)) : a); break;
            case 42:
                if (a.dead) {
                    a.dead = false;
                    a.health = a.baseHealth;
                    a.notice("Revived", "The temple brought you back to life.");
                }
                send(43, new T().z(0, false));
                send(22, health(a));
                break;
            case 45: mailList(q.i(0)); break;
            case 47: sendMail(q.i(0), q.s(1)); break;
            case 48: readMail(q.i(0)); break;
            case 50: deleteMail(q.i(0), q.i(1)); break;
            case 52: smsOffer(q.i(0)); break;
            case 56:
                a.phones.put(q.i(1), q.s(2));
                ack();
                break;
            case 57: text("Invitations by SMS are not available."); break;
            case 60: shopList(q.i(0), q.i(1)); break;
            case 62: case 129: buy(q.i(0), q.i(1)); break;
            case 63: {
                Building b = building(q.i(0));
                List<Integer> cats = new ArrayList<>();
                for (int g : b == null ? new int[0] : b.goods) {
                    int cat = server.protos.get(g).cat;
                    if (!cats.contains(cat)) cats.add(cat);
                }
                byte[] codes = new byte[Math.max(1, cats.size())];
                codes[0] = 1;
                for (int i = 0; i < cats.size(); i++) codes[i] = (byte) (int) cats.get(i);
                send(64, new T().o(0, codes));
                break;
            }
            case 65: workshop(q.i(0)); break;
            case 67: sell(q.i(1)); break;
            case 69: repair(q.i(1)); break;
            case 72:
                if (server.places.containsKey(q.i(0)) && !a.dead) {
                    leaveChat();
                    a.place = q.i(0);
                    a.lastMove = System.currentTimeMillis();
                    building = 0;
                    prey.clear();
                }
                send(7, location());
                break;
            case 73:
                building(q.i(0));
                for (Beast b : server.beasts.values()) {
                    send(74, new T().i(0, b.id).s(1, b.name).i(2, b.id));
                }
                send(75, new T());
                break;
            case 76: fightBeast(q); break;
            case 77: contacts(q.i(0)); break;
            case 80: createZone(q); break;
            case 82:
                for (Zone z : server.zones.values()) {
                    if (!z.started && z.size > 0) {
                        // The row (drawList 15): owner's race icon, name[level]; from min to max level,
                        // size x size; players in / places.
                        Unit owner = z.sides.get(0).isEmpty() ? null : z.sides.get(0).get(0);
                        Account o = owner == null ? null : owner.account;
                        send(83, new T().i(0, z.id).i(1, o == null ? 0 : o.body).i(2, owner == null ? 0 : owner.level)
                                .i(3, z.min).i(4, z.units().size()).i(5, 2 * z.size).s(6, owner == null ? "" : owner.name)
                                .i(7, z.size).i(8, z.max));
                    }
                }
                break;
            case 84: joinZone(q.i(0)); break;
            case 87: leaveZone(); break;
            case 92:
                if (zone != null && zone.id == q.i(0)) {
                    Fight.move(server, this, zone, q.i(1), q.i(2));
                }
                break;
            case 100: enterChat(); break;
            case 102: leaveChat(); break;
            case 104: chat(q.i(0), q.s(1)); break;
            case 107: moderate(q.i(1), q.i(2)); break;
            case 108: {
                Account t = server.accounts.get(q.i(0));
                for (Object[] h : t == null ? new ArrayList<Object[]>() : t.history) {
                    send(109, new T().z(0, false).s(1, (String) h[0]).i(2, (Integer) h[1]).l(3, (Long) h[2]));
                }
                send(109, new T().z(0, true));
                break;
            }
            case 111:
                if (inChat) {
                    for (Session s : roomSessions()) {
                        s.send(110, new T().i(0, a.id).i(1, 0).i(2, q.z(0) ? 1 : 0));
                    }
                }
                break;
            case 120: {
                Beast b = server.beasts.get(q.i(0));
                // The card reads key 1 as the level (a beast's level is its id, as in battle) and 2 as the damage.
                send(121, b == null ? new T().i(0, 0) : new T().i(0, b.id).i(1, b.id).i(2, b.attack).i(3, b.hp)
                        .i(4, b.hp).i(5, b.attack).i(6, 0).s(7, b.name));
                break;
            }
            case 122: playerCard(server.accounts.get(q.i(0))); break;
            case 124: case 141: pages(q.i(0)); break;
            case 127: {
                Building b = building(q.i(0));
                List<T> rows = new ArrayList<>();
                for (int g : b == null ? new int[0] : b.goods) {
                    rows.add(proto(server.protos.get(g)));
                }
                send(128, new T().o(0, rows.toArray(new T[0])));
                break;
            }
            case 130:
                if (!a.password.equals(q.s(0))) {
                    text("The old password is wrong.");
                } else if (q.s(1).isEmpty()) {
                    text("The new password is empty.");
                } else {
                    a.password = q.s(1);
                    send(131, new T());
                }
                break;
            case 132: subPage(q.i(0), q.i(1), q.s(2)); break;
            case 135: {
                // The client names an entry by key 0 of event 40, the icon: the first gift with it goes.
                Object[] gift = null;
                for (Object[] g : a.gifts) {
                    if (gift == null && (Integer) g[5] == q.i(0)) {
                        gift = g;
                    }
                }
                boolean removed = gift != null && a.gifts.remove(gift);
                send(136, new T().i(0, q.i(0)).z(1, removed));
                break;
            }
            case 137: {
                Building b = building(q.i(0));
                send(138, b == null ? new T().z(0, false) : new T().z(0, true).i(1, b.icon).i(2, b.icon));
                break;
            }
            case 139: trophies(q.has(0) ? server.accounts.get(q.i(0)) : a); break;
            case 143: case 147:
                duelBuilding = 0;
                pages(building);
                break;
            case 145:
                if (duelBuilding != 0) {
                    Fight.duelMove(server, this, q.i(0));
                }
                break;
            case 148:
                send(149, new T().i(0, building));
                building = 0;
                break;
            case 151: {
                Account t = q.has(0) ? server.accounts.get(q.i(0)) : a;
                // Time online counts the running session of a player who is online.
                Session on = t == null ? null : server.online(t.id);
                send(152, t == null ? new T().i(0, 0) : new T().i(0, t.logins.size()).l(1, t.created)
                        .l(2, t.onlineMs + (on != null ? System.currentTimeMillis() - on.since : 0)));
                break;
            }
            case 159: createGroup(); break;
            case 161: invite(server.accounts.get(q.i(0))); break;
            case 162: send(163, new T().i(0, 1).s(1, "E-wallet payments are not accepted.")); break;
            case 164: {
                Account t = server.accounts.get(q.i(0));
                // The complaints about the player's letters: who complained, and when.
                for (Object[] c : t == null ? new ArrayList<Object[]>() : t.complaints) {
                    send(165, new T().z(0, false).s(1, (String) c[0]).l(2, (Long) c[1]));
                }
                send(165, new T().z(0, true));
                break;
            }
            case 167: leaveGroup(q.l(0)); break;
            case 171: answerInvite(q.l(0), q.z(1)); break;
            case 173: exclude(q.l(0), q.i(1)); break;
            case 174: case 176: {
                Group g = server.groups.get(q.l(0));
                for (int m : g == null ? new ArrayList<Integer>() : id == 174 ? g.members : g.invited) {
                    send(id + 1, groupRow(server.accounts.get(m), g));
                }
                send(id + 1, new T().z(9, true));
                break;
            }
            case 178: cancelInvite(q.l(0), q.i(1)); break;
            case 180:
                a.settings = new byte[] {(byte) q.i(0), (byte) q.i(1), (byte) q.i(2)};
                a.confirmed = q.z(3);
                break;
            case 182: takeLoot(q.i(1), q.z(2)); break;
            case 185: {
                Place p = server.places.get(a.place);
                while (p.hunting && prey.size() < 3) {
                    Fight.spawn(server, this);
                }
                send(186, new T().i(0, Fight.GRID).i(1, Fight.GRID).i(2, p.scene));
                Fight.field(server, this);
                break;
            }
            case 189: Fight.hunt(server, this, q.i(0)); break;
            case 190: {
                int[] p = Fight.prey(this, q.i(0));
                send(191, p == null ? new T().i(0, 0) : Fight.preyCard(server, p));
                break;
            }
            case 193: award(server.accounts.get(q.i(0)), q.i(1)); break;
            case 195: editor(); break;
            case 197: send(7, location()); break;
            case 198: itemLists(); break;
            case 200: hairdresser(q.i(0)); break;
            case 202: useItem(a.item(q.i(0))); break;
            case 204: tutorial(q.i(0)); break;
            case 206: {
                Building b = building(q.i(0));
                send(207, new T().s(0, b == null ? "Nothing to see here." : b.name + ": " + b.text));
                break;
            }
            case 208: {
                // A complaint about an unread letter (option 122) counts against its sender.
                for (Mail m : server.mails) {
                    if (m.id == q.i(0) && m.to == a.id) {
                        m.read = true;
                        Account from = server.accounts.get(m.from);
                        if (from != null) {
                            from.complaints.add(new Object[] {a.nick, System.currentTimeMillis()});
                        }
                    }
                }
                send(209, new T().i(0, q.i(0)).i(1, 0).s(2, ""));
                break;
            }
            case 210: {
                Building b = building(q.i(1));
                Item i = a.item(q.i(0));
                if (i == null || i.worn || b == null) {
                    text("That item cannot be sold here.");
                } else {
                    a.items.remove(i);
                    a.money += i.proto.price / 2;
                    send(35, new T().i(0, i.id).i(1, 1).z(2, true));
                    send(41, money());
                    pages(b.id);
                }
                break;
            }
            case 211: {
                Account t = server.accounts.get(q.i(0));
                send(212, t == null ? new T().i(0, 0) : new T().i(0, t.id).s(1, t.nick).h(2, t.level));
                break;
            }
            default:
                // No request of the client goes unanswered; an unknown one just clears the busy mark.
                ack();
        }
    }

    // ---- account ----------------------------------------------------------------------------------

    private void register(T q) {
        String login = q.s(1).trim();
        String nick = q.s(2).trim();
        if (login.isEmpty() || nick.isEmpty() || q.s(3).isEmpty()) {
            text("Login, name and password are required.");
        } else if (server.byLogin(login) != null) {
            text("The login " + login + " is taken.");
        } else if (server.byNick(nick) != null) {
            text("The name " + nick + " is taken.");
        } else {
            Account a = server.newAccount(login, q.s(3), nick, (short) STEPS[0]);
            a.gender = q.i(13) == 1 ? 1 : 0;
            a.body = q.i(14) == 2 ? 2 : 1;
            a.hair = q.i(15);
            offerClient(q.i(10), q.i(11), q.i(12));
            start(a);
        }
    }

    private void login(T q) {
        Account a = server.byLogin(q.s(1));
        if (a == null) {
            text("Unknown login.");
        } else if (!a.password.equals(q.s(2))) {
            text("Wrong password.");
        } else if (a.banned) {
            text("You are banned from the game.");
        } else {
            Session old = server.online(a.id);
            if (old != null && old != this) {
                old.logout();
                old.close();
            }
            offerClient(q.i(3), q.i(4), q.i(5));
            start(a);
        }
    }

    /** Event 16 when the server knows a newer client than the one logging in. */
    private void offerClient(int major, int minor, int patch) {
        int[] v = server.clientVersion;
        if (v != null && (major != v[0] ? major < v[0] : minor != v[1] ? minor < v[1] : patch < v[2])) {
            send(16, new T().b(0, v[0]).b(1, v[1]).b(2, v[2]).s(3, server.clientUrl).s(4, server.clientNotes));
        }
    }

    private void start(Account a) {
        logout();
        account = a;
        heard.clear();
        since = System.currentTimeMillis();
        a.logins.add(since);
        send(3, profile());
        // The rating groups of screen 23 (see rating()), each with the punch.pak icons above its text.
        send(21, new T().i(0, 1).z(1, true).o(2, new int[] {0, 1}));
        send(21, new T().i(0, 2).z(1, true).o(2, new int[] {2}));
        List<Pack> list = server.packs;
        int[] ids = new int[list.size()];
        String[] names = new String[list.size()];
        int[] versions = new int[list.size()];
        int[] sizes = new int[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = list.get(i).id;
            names[i] = list.get(i).name;
            versions[i] = list.get(i).version;
            sizes[i] = list.get(i).data.length;
        }
        // The client keys a pack by the id in 2 (its request, message 11, and event 12 name it so). Key 3
        // tells which packs are required; none is, so the player chooses what to download and delete.
        send(17, new T().o(0, versions).o(1, names).o(2, ids).o(3, new boolean[ids.length]).o(4, sizes));
    }

    private void sendPack(Pack p) {
        int chunk = 32768;
        if (p.data.length <= chunk) {
            send(12, new T().i(0, p.id).o(1, p.data));
            return;
        }
        for (int off = 0; off < p.data.length; off += chunk) {
            byte[] part = Arrays.copyOfRange(p.data, off, Math.min(p.data.length, off + chunk));
            send(12, new T().i(0, p.id).o(1, part).i(2, off).i(3, p.data.length));
        }
    }

    /** Message 5: the client has its packs; the town comes next. */
    private void enter() {
        Account a = account;
        building = 0;
        send(7, location());
        send(30, inventory());
        if (a.tutorial != 0) {
            tutorialPage();
        }
        send(8, stats());
        send(22, health(a));
        for (Map.Entry<Integer, Integer> c : a.contacts.entrySet()) {
            send(24, contact(server.accounts.get(c.getKey()), c.getValue()));
        }
        for (Session s : server.sessions()) {
            if (s != this && s.account != null && s.account.contacts.containsKey(a.id)) {
                s.send(36, new T().i(0, a.id).z(1, true));
            }
        }
        send(51, new T().z(0, unreadMail()));
        if (!offersSent) {
            offersSent = true;
            // Payment offers are listed; none is ever confirmed or credited.
            send(44, new T().i(0, 1).s(1, "100 gold").s(2, "5555").s(3, "GOLD").s(4, "100 gold for your character")
                    .i(5, 1).i(6, 1).s(7, "Gold").b(8, 1));
            send(59, new T().i(0, 2).s(1, "Gold by e-wallet").s(2, "5556").s(3, "WALLET").s(4, "Gold by e-wallet code")
                    .i(5, 2).s(9, "WMZ").i(10, 1).i(11, 10));
        }
    }

    private void logout() {
        if (account == null) {
            return;
        }
        leaveChat();
        leaveZone();
        Fight.endDuel(this);
        Group g = group();
        if (g != null) {
            leaveGroup(g.token);
        }
        account.onlineMs += System.currentTimeMillis() - since;
        for (Session s : server.sessions()) {
            if (s != this && s.account != null && s.account.contacts.containsKey(account.id)) {
                s.send(36, new T().i(0, account.id).z(1, false));
            }
        }
        account = null;
    }

    private void setContact(T q) {
        Account a = account;
        if (q.has(0)) {
            Account c = server.accounts.get(q.i(0));
            int kind = q.i(1);
            if (c != null && kind != 0 && c != a) {
                a.contacts.put(c.id, kind);
                send(24, contact(c, kind));
            } else if (c != null) {
                a.contacts.remove(c.id);
                send(24, new T().i(0, c.id).s(1, c.nick).h(2, c.level).z(3, false));
            }
        } else {
            int kind = q.i(1);
            for (Integer id : new ArrayList<>(a.contacts.keySet())) {
                if (a.contacts.get(id) == kind) {
                    a.contacts.remove(id);
                    Account c = server.accounts.get(id);
                    send(24, new T().i(0, c.id).s(1, c.nick).h(2, c.level).z(3, false));
                }
            }
        }
        ack();
    }

    private void contacts(int kind) {
        for (Map.Entry<Integer, Integer> c : account.contacts.entrySet()) {
            if (c.getValue() == kind) {
                Account o = server.accounts.get(c.getKey());
                String phone = account.phones.get(o.id);
                send(78, new T().z(0, false).i(1, o.id).i(2, o.level).s(3, o.nick).s(4, phone == null ? "" : phone)
                        .b(5, kind).z(6, server.online(o.id) != null));
            }
        }
        send(78, new T().z(0, true));
    }

    private String rating(int group) {
        List<Account> all = new ArrayList<>(server.accounts.values());
        if (group == 2) {
            all.sort((x, y) -> y.money - x.money);
        } else {
            all.sort((x, y) -> y.level != x.level ? y.level - x.level : y.exp - x.exp);
        }
        StringBuilder sb = new StringBuilder(group == 2 ? "Richest players" : "Best players").append('\n');
        for (int i = 0; i < all.size() && i < 10; i++) {
            Account x = all.get(i);
            sb.append(i + 1).append(". ").append(x.nick).append(" [").append(group == 2 ? x.money : x.level).append("]\n");
        }
        return sb.toString();
    }

    private void notices(Account t) {
        List<Object[]> list = t == null ? new ArrayList<Object[]>() : t.notices;
        for (int i = 0; i < list.size(); i++) {
            Object[] n = list.get(i);
            send(28, new T().i(0, 1).l(1, (Long) n[0]).s(2, (String) n[1]).s(3, (String) n[2]).i(4, 0)
                    .z(5, i == list.size() - 1));
        }
        if (list.isEmpty()) {
            send(28, new T().i(0, 0).l(1, 0).s(2, "").s(3, "").i(4, 0).z(5, true));
        }
    }

    private void playerCard(Account t) {
        if (t == null) {
            send(123, new T().i(0, 0));
            return;
        }
        // Key 5 is the level and 6 the damage, shown as on the beast card (keys 1 and 2 of event 121).
        T card = new T().i(0, t.id).b(1, t.body).z(2, t.gender == 0).i(3, t.health).i(4, t.baseHealth).h(5, t.level)
                .i(6, t.attack()).s(7, t.nick).b(8, t.hair).i(9, t.money).i(10, t.exp).i(11, t.attack());
        for (int cat = 1; cat <= 8; cat++) {
            card.i(11 + cat, Fight.worn(t, cat));
        }
        send(123, card.i(20, 0).i(21, Fight.worn(t, 14)));
    }

    private void trophies(Account t) {
        List<Integer> list = new ArrayList<>(t == null ? new ArrayList<>() : t.kills.keySet());
        for (int beast : t == null ? new ArrayList<Integer>() : t.losses.keySet()) {
            if (!list.contains(beast)) list.add(beast);
        }
        // A row per beast: the wins over it (key 0) and the losses to it (key 1), in the colours of
        // the battle's gains and hits, beside its icon (key 2).
        for (int i = 0; i < list.size(); i++) {
            int wins = t.kills.getOrDefault(list.get(i), 0);
            send(140, new T().i(0, wins).i(1, t.losses.getOrDefault(list.get(i), 0)).i(2, list.get(i))
                    .i(3, wins).z(4, i == list.size() - 1));
        }
        if (list.isEmpty()) {
            send(140, new T().i(0, 0).i(1, 0).i(2, 0).i(3, 0).z(4, true));
        }
    }

    private void tutorial(int next) {
        Account a = account;
        int step = Arrays.binarySearch(STEPS, a.tutorial);
        if (step < 0) {
            ack();
            return;
        }
        if (next == 10 || next == STEP_DONE[step]) {
            a.tutorial = (short) (next == 10 || step + 1 == STEPS.length ? 0 : STEPS[step + 1]);
            send(3, profile());
        }
        if (a.tutorial != 0) {
            tutorialPage();
        } else {
            ack();
        }
    }

    // ---- items and buildings -------------------------------------------------------------------

    private void shopList(int buildingId, int cat) {
        Building b = building(buildingId);
        List<T> rows = new ArrayList<>();
        for (int g : b == null ? new int[0] : b.goods) {
            Proto p = server.protos.get(g);
            if (p.cat == cat) {
                rows.add(proto(p));
            }
        }
        send(61, new T().o(0, rows.toArray(new T[0])));
    }

    private void buy(int protoId, int buildingId) {
        Account a = account;
        Building b = building(buildingId);
        Proto p = server.protos.get(protoId);
        boolean sold = false;
        for (int g : b == null ? new int[0] : b.goods) {
            sold |= g == protoId;
        }
        if (p == null || !sold) {
            text("That is not sold here.");
        } else if (a.money < p.price) {
            text("Not enough money: " + p.name + " costs " + p.price + ".");
        } else if (a.level < p.level) {
            text(p.name + " needs level " + p.level + ".");
        } else {
            a.money -= p.price;
            Item i = server.give(a, protoId);
            a.notice("Purchase", "You bought " + p.name + ".");
            send(31, item(i));
            send(41, money());
            ack();
        }
    }

    private void workshop(int buildingId) {
        building(buildingId);
        List<Item> list = new ArrayList<>();
        for (Item i : account.items) {
            if (!i.worn) list.add(i);
        }
        int[] ids = new int[list.size()];
        int[] values = new int[list.size()];
        int[] costs = new int[list.size()];
        for (int k = 0; k < ids.length; k++) {
            ids[k] = list.get(k).id;
            values[k] = Math.max(1, list.get(k).proto.price / 2);
            costs[k] = 2 * list.get(k).wear;
        }
        send(66, new T().o(0, ids).o(1, values).o(2, costs));
    }

    private void sell(int itemId) {
        Account a = account;
        Item i = a.item(itemId);
        if (i == null || i.worn) {
            text("That item cannot be sold.");
            return;
        }
        a.items.remove(i);
        a.money += Math.max(1, i.proto.price / 2);
        send(70, new T().i(0, 0));
        send(68, new T().i(0, i.id).z(1, true));
        send(35, new T().i(0, i.id).i(1, 1).z(2, true));
        send(41, money());
    }

    private void repair(int itemId) {
        Account a = account;
        Item i = a.item(itemId);
        if (i == null) {
            text("That item cannot be repaired.");
        } else if (i.wear == 0) {
            send(70, new T().i(0, 1));
        } else if (a.money < 2 * i.wear) {
            send(70, new T().i(0, 2));
        } else {
            a.money -= 2 * i.wear;
            i.wear = 0;
            send(66, new T().o(0, new int[] {i.id}).o(1, new int[] {Math.max(1, i.proto.price / 2)}).o(2, new int[] {0}));
            send(70, new T().i(0, 0));
            send(41, money());
        }
    }

    /** Title and cards of a building with service pages (message 124 or 141). */
    private void pages(int buildingId) {
        Building b = building(buildingId);
        if (b == null) {
            text("Nothing to see here.");
            return;
        }
        send(125, new T().i(0, b.icon).s(1, b.name + "\n" + b.text));
        for (int card : b.cards) {
            send(126, new T().i(0, card).s(1, cardTitle(card)));
        }
    }

    private static String cardTitle(int card) {
        switch (card) {
            case 1: return "Food and drink";
            case 3: return "Back to town";
            case 6: return "Duel with the bot";
            case 21: return "Change your name";
            case 22: return "Buy goods";
            case 23: return "Sell your things";
            default: return "News " + card;
        }
    }

    private void subPage(int buildingId, int code, String newName) {
        Building b = building(buildingId);
        Account a = account;
        if (code == 21) {
            newName = newName.trim();
            Account other = server.byNick(newName);
            if (newName.isEmpty() || (other != null && other != a)) {
                text("The name " + newName + " is taken.");
                return;
            }
            a.nick = newName;
            send(157, new T().s(0, newName));
            for (Session s : server.sessions()) {
                if (s != this && s.account != null && s.account.contacts.containsKey(a.id)) {
                    s.send(158, new T().i(0, a.id).s(1, newName));
                }
            }
            send(134, new T().i(0, b == null ? 1 : b.icon).s(1, "Your name is now " + newName + "."));
            return;
        }
        if (code == 19) {
            pages(buildingId);
            return;
        }
        if (code == 6 && b != null) {
            duelBuilding = b.id;
            duelHp = 3;
            duelTurn = 0;
            send(142, new T().l(0, 60000L).i(1, 1).z(2, false));
            ack();
            return;
        }
        send(134, new T().i(0, b == null ? 1 : b.icon).s(1, cardTitle(code)));
        send(133, new T().i(0, code).s(1, (b == null ? "" : b.name + ": ") + "nothing new today."));
    }

    /** Message 198: the item lists of a trading building, or the hairdresser's prices. */
    private void itemLists() {
        Building b = server.buildings.get(building);
        if (b != null && b.type == 14) {
            if (b.goods.length > 0) {
                List<T> rows = new ArrayList<>();
                for (int g : b.goods) {
                    rows.add(proto(server.protos.get(g)));
                }
                send(199, new T().i(0, b.id).b(1, 0).o(2, rows.toArray(new T[0])));
            } else {
                List<Item> list = new ArrayList<>();
                for (Item i : account.items) {
                    if (!i.worn) list.add(i);
                }
                int[] ids = new int[list.size()];
                int[] prices = new int[list.size()];
                String[] names = new String[list.size()];
                for (int k = 0; k < ids.length; k++) {
                    ids[k] = list.get(k).id;
                    prices[k] = Math.max(1, list.get(k).proto.price / 2);
                    names[k] = list.get(k).proto.name;
                }
                send(199, new T().i(0, b.id).b(1, 1).o(2, ids).o(3, prices).o(4, names));
            }
            return;
        }
        for (Building h : server.places.get(account.place).buildings) {
            if (h.type == 15) {
                building = h.id;
                List<T> rows = new ArrayList<>();
                for (int style = 1; style <= 6; style++) {
                    rows.add(new T().i(0, style).i(1, 0).i(2, 10 * style));
                }
                send(199, new T().i(0, h.id).o(1, rows.toArray(new T[0])));
                return;
            }
        }
        ack();
    }

    private void hairdresser(int style) {
        Account a = account;
        if (style < 1 || style > 6) {
            send(201, new T().z(0, false).s(1, "There is no such style."));
        } else if (a.money < 10 * style) {
            send(201, new T().z(0, false).s(1, "Not enough money."));
        } else {
            a.money -= 10 * style;
            a.hair = style;
            send(41, money());
            send(201, new T().z(0, true).s(1, "Your new hairstyle suits you."));
        }
    }

    private void useItem(Item i) {
        Account a = account;
        if (i == null || (i.proto.cat != 9 && i.proto.cat != 12 && i.proto.cat != 13)) {
            text("That item cannot be used.");
            return;
        }
        if (i.proto.cat == 9 || i.proto.cat == 12) {
            // Elixirs and scrolls become active: the battle bag lists them (event 89). The client
            // reads the flag from the item's row (key 12), so the row comes anew (events 35, 31).
            i.active = true;
            send(35, new T().i(0, i.id).i(1, 1).z(2, true));
            send(31, item(i));
            if (i.proto.cat == 12) {
                send(153, new T().h(0, i.proto.type).i(1, 0).i(2, i.proto.attack).l(3, 600000L)
                        .s(5, i.proto.name + " is active.").i(8, i.proto.icon));
            } else {
                text(i.proto.name + " is in your battle bag.");
            }
        } else {
            a.items.remove(i);
            a.health = Math.min(a.baseHealth, a.health + i.proto.attack);
            send(35, new T().i(0, i.id).i(1, 1).z(2, true));
            send(22, health(a));
        }
        ack();
    }

    private void gift(T q) {
        Account a = account;
        Account to = server.accounts.get(q.i(0));
        Item i = a.item(q.i(1));
        if (to == null || i == null || i.proto.cat != 10) {
            text("The gift could not be sent.");
            return;
        }
        a.items.remove(i);
        to.items.add(i);
        to.gifts.add(new Object[] {server.nextId++, System.currentTimeMillis(), a.nick, i.proto.name, q.s(2), i.proto.icon});
        to.notice("Gift", a.nick + " sent you " + i.proto.name + ".");
        send(35, new T().i(0, i.id).i(1, 1).z(2, true));
        send(38, new T());
        Session s = server.online(to.id);
        if (s != null) {
            s.send(31, item(i));
            s.send(20, new T().s(0, a.nick + " sent you " + i.proto.name + "."));
        }
    }

    private void gifts(Account t) {
        List<Object[]> list = t == null ? new ArrayList<Object[]>() : t.gifts;
        for (int k = 0; k < list.size(); k++) {
            Object[] g = list.get(k);
            send(40, new T().i(0, (Integer) g[5]).l(1, (Long) g[1]).s(2, (String) g[2]).s(3, (String) g[3])
                    .s(4, (String) g[4]).i(5, (Integer) g[0]).z(6, k == list.size() - 1));
        }
        if (list.isEmpty()) {
            send(40, new T().i(0, 0).l(1, 0).s(2, "").s(3, "").s(4, "").i(5, 0).z(6, true));
        }
    }

    private void award(Account to, int itemId) {
        Account a = account;
        Item i = a.item(itemId);
        if (to == null || to == a || i == null || i.proto.cat != 11) {
            send(194, new T().i(0, 1).i(1, itemId));
            return;
        }
        a.items.remove(i);
        to.items.add(i);
        to.notice("Award", a.nick + " gave you " + i.proto.name + ".");
        send(194, new T().i(0, 0).i(1, i.id));
        Session s = server.online(to.id);
        if (s != null) {
            s.send(31, item(i));
        }
    }

    private void editor() {
        int n = PARTS.length;
        int[] ids = new int[n];
        int[] groups = new int[n];
        int[] ones = new int[n];
        for (int k = 0; k < n; k++) {
            ids[k] = k + 1;
            // Two backgrounds to choose from (avatar_back_01 and _02), one of everything else.
            groups[k] = k == 0 ? 2 : 1;
            ones[k] = 1;
        }
        send(196, new T().o(0, ids).o(1, PARTS.clone()).o(2, groups).o(3, ids.clone()).o(4, ones).o(5, ones.clone())
                .o(6, ones.clone()));
    }

    private void takeLoot(int type, boolean take) {
        List<Item> chosen = new ArrayList<>();
        for (Item i : loot) {
            if (type == 0 || i.proto.type == type) chosen.add(i);
        }
        loot.removeAll(chosen);
        if (take) {
            for (Item i : chosen) {
                account.items.add(i);
                send(31, item(i));
            }
        }
        if (loot.isEmpty()) {
            send(183, new T());
            return;
        }
        List<T> rows = new ArrayList<>();
        for (Item i : loot) {
            rows.add(item(i));
        }
        send(183, new T().o(0, rows.toArray(new T[0])).s(1, take ? "Taken." : "Thrown away."));
    }

    // ---- mail -------------------------------------------------------------------------------------

    private void mailList(int folder) {
        for (Mail m : server.mails) {
            boolean mine = folder == 1 ? m.from == account.id && !m.deletedByFrom : m.to == account.id && !m.deletedByTo;
            if (mine) {
                Account other = server.accounts.get(folder == 1 ? m.to : m.from);
                T row = new T().z(0, false).i(1, m.id).s(2, other.nick).i(3, other.id).l(4, m.time)
                        .z(5, !m.read).b(6, 0).z(7, folder == 1);
                // A sent letter is opened by key 8 (message 48) and its addressee's card by key 9.
                send(46, folder == 1 ? row.i(8, m.id).i(9, other.id) : row);
            }
        }
        send(46, new T().z(0, true));
    }

    private void sendMail(int to, String body) {
        Account t = server.accounts.get(to);
        if (t == null || body.trim().isEmpty()) {
            text("The message could not be delivered.");
            return;
        }
        Mail m = new Mail();
        m.id = server.nextId++;
        m.from = account.id;
        m.to = to;
        m.text = body;
        server.mails.add(m);
        ack();
        Session s = server.online(to);
        if (s != null) {
            s.send(51, new T().z(0, true));
        }
    }

    private void readMail(int id) {
        for (Mail m : server.mails) {
            if (m.id == id && (m.to == account.id || m.from == account.id)) {
                if (m.to == account.id) {
                    m.read = true;
                }
                send(49, new T().s(0, m.text).z(1, m.to != account.id));
                send(51, new T().z(0, unreadMail()));
                return;
            }
        }
        send(49, new T().s(0, ""));
    }

    private void deleteMail(int id, int all) {
        for (Mail m : server.mails) {
            if (all != 0 ? m.to == account.id : m.id == id) {
                if (m.to == account.id) m.deletedByTo = true;
                if (m.from == account.id) m.deletedByFrom = true;
            }
        }
        server.mails.removeIf(m -> m.deletedByTo && m.deletedByFrom);
        send(51, new T().z(0, unreadMail()));
        ack();
    }

    private void smsOffer(int offer) {
        if (offer != 1 && offer != 2) {
            send(53, new T().o(0, new String[] {"This offer is not available."}));
            return;
        }
        String code = offer == 1 ? "GOLD" : "WALLET";
        String number = offer == 1 ? "5555" : "5556";
        send(53, new T().o(0, new String[] {"Send " + code + " " + account.id + " to " + number + ".",
            "Gold is added once the payment is confirmed."}));
    }

    // ---- chat -------------------------------------------------------------------------------------

    private List<Session> roomSessions() {
        List<Session> list = new ArrayList<>();
        for (Session s : server.sessions()) {
            if (s.inChat && s.account != null && s.account.place == account.place) {
                list.add(s);
            }
        }
        return list;
    }

    private void enterChat() {
        Account a = account;
        if (!inChat) {
            inChat = true;
            for (Session s : roomSessions()) {
                if (s != this) {
                    s.send(101, s.member(a));
                }
            }
        }
        for (Session s : roomSessions()) {
            send(101, member(s.account));
        }
        if (a.moderator) {
            send(106, new T().b(0, 1).i(1, 0));
        }
        // The client keeps the lines it has when it leaves the room: only the ones it has not had come.
        for (Object[] line : server.chatLines.computeIfAbsent(a.place, k -> new ArrayList<>())) {
            if (heard.add(line)) send(105, new T().i(0, (Integer) line[0]).i(1, 0).b(2, 0).s(3, (String) line[1]));
        }
        ack();
    }

    private void leaveChat() {
        if (!inChat) {
            return;
        }
        inChat = false;
        for (Session s : roomSessions()) {
            s.send(103, new T().i(0, account.id));
        }
    }

    private void chat(int to, String line) {
        Account a = account;
        if (a.mutedUntil == Long.MAX_VALUE) {
            text("You are banned from the chat.");
            return;
        }
        if (a.mutedUntil > System.currentTimeMillis()) {
            text("You cannot write in the chat for "
                    + ((a.mutedUntil - System.currentTimeMillis()) / 60000 + 1) + " more minutes.");
            return;
        }
        if (to == 0) {
            List<Object[]> lines = server.chatLines.computeIfAbsent(a.place, k -> new ArrayList<>());
            Object[] kept = {a.id, line};
            lines.add(kept);
            if (lines.size() > 20) {
                lines.remove(0);
            }
            for (Session s : roomSessions()) {
                s.heard.add(kept);
                s.send(105, new T().i(0, a.id).i(1, 0).b(2, 0).s(3, line));
            }
        } else {
            Session s = server.online(to);
            if (s == null) {
                text("That player is not online.");
                return;
            }
            T msg = new T().i(0, a.id).i(1, to).b(2, 1).s(3, line);
            s.send(105, msg);
            if (s != this) {
                send(105, msg);
            }
        }
    }

    private void moderate(int target, int minutes) {
        Account t = server.accounts.get(target);
        if (!account.moderator) {
            text("Only moderators can do that.");
            return;
        }
        if (t == null) {
            text("No such player.");
            return;
        }
        long now = System.currentTimeMillis();
        String what;
        if (minutes > 0) {
            t.mutedUntil = now + minutes * 60000L;
            what = "Muted for " + minutes + " minutes";
        } else if (minutes == -2) {
            t.mutedUntil = 0;
            t.banned = false;
            what = "Ban lifted";
        } else if (minutes == -3) {
            t.banned = true;
            what = "Banned from the game";
        } else if (minutes < 0) {
            t.mutedUntil = Long.MAX_VALUE;
            what = "Banned from the chat";
        } else {
            what = "Warning";
        }
        t.history.add(new Object[] {what + " by " + account.nick, minutes, now});
        Session s = server.online(t.id);
        if (s != null) {
            s.send(20, new T().s(0, what + "."));
            // A game ban ends the player's session; login refuses the player until the ban is lifted.
            if (t.banned) {
                s.logout();
                s.close();
                s = null;
            }
        }
        // The moderator's rows of the player show the new state (whether option 89 may lift it).
        if (account.contacts.containsKey(t.id)) {
            send(24, contact(t, account.contacts.get(t.id)));
        }
        if (inChat && s != null && roomSessions().contains(s)) {
            send(101, member(t));
        }
        ack();
    }

    // ---- battles ----------------------------------------------------------------------------------

    private Zone newZone() {
        Zone z = new Zone();
        z.id = server.nextId++;
        server.zones.put(z.id, z);
        return z;
    }

    private void fightBeast(T q) {
        Account a = account;
        Beast b = server.beasts.get(q.i(1));
        if (!q.has(1) || b == null) {
            ack();
            return;
        }
        if (a.dead) {
            text("You must be revived at the temple first.");
            return;
        }
        building(q.i(2));
        leaveZone();
        Zone z = newZone();
        z.size = 0;
        z.room = 1 + b.id % 3;
        z.sides.get(0).add(Fight.unit(a, 0));
        z.sides.get(1).add(Fight.beast(z, b));
        zone = z;
        send(96, new T().i(0, z.id).i(1, 0).z(2, false));
        Fight.start(server, z);
    }

    private void createZone(T q) {
        Account a = account;
        if (a.dead) {
            text("You must be revived at the temple first.");
            return;
        }
        building(q.i(3));
        leaveZone();
        Zone z = newZone();
        z.min = q.i(0);
        z.max = q.i(1);
        z.size = Math.max(1, Math.min(5, q.i(2)));
        Unit me = Fight.unit(a, 0);
        z.sides.get(0).add(me);
        zone = z;
        send(81, new T().i(0, z.id));
        send(86, Fight.lobbyRow(z, me, me));
    }

    private void joinZone(int zoneId) {
        Account a = account;
        Zone z = server.zones.get(zoneId);
        int side = z == null ? 0 : z.sides.get(0).size() <= z.sides.get(1).size() ? 0 : 1;
        if (z == null || z.started || z.size == 0) {
            send(85, new T().i(0, zoneId).i(1, 0).i(2, 1).i(3, 0));
            text("That battle is no longer open.");
            return;
        }
        if (z.sides.get(side).size() >= z.size) {
            send(85, new T().i(0, zoneId).i(1, side).i(2, 2).i(3, 0));
            return;
        }
        if (a.level < z.min || (z.max > 0 && a.level > z.max) || a.dead) {
            send(85, new T().i(0, zoneId).i(1, side).i(2, 3).i(3, 0));
            return;
        }
        leaveZone();
        Unit me = Fight.unit(a, side);
        z.sides.get(side).add(me);
        zone = z;
        // Key 1 is 0: each client sees its own team as side 0 (Fight.side). Key 3 is the team size.
        send(85, new T().i(0, z.id).i(1, 0).i(2, 0).i(3, z.size));
        for (Unit u : z.units()) {
            Session s = server.online(u.id);
            if (u != me) {
                send(86, Fight.lobbyRow(z, u, me));
            }
            if (s != null && u != me) {
                s.send(86, Fight.lobbyRow(z, me, u));
            }
        }
        if (z.sides.get(0).size() >= z.size && z.sides.get(1).size() >= z.size) {
            Fight.start(server, z);
        }
    }

    private void leaveZone() {
        Zone z = zone;
        zone = null;
        if (z == null || account == null) {
            return;
        }
        Unit me = Fight.find(z, account.id);
        if (me == null) {
            return;
        }
        if (z.started) {
            Fight.flee(server, z, me);
            return;
        }
        z.sides.get(me.side).remove(me);
        for (Unit u : z.units()) {
            Session s = server.online(u.id);
            if (s != null) {
                s.send(88, new T().i(0, z.id).i(1, me.id));
            }
        }
        if (z.units().isEmpty()) {
            server.zones.remove(z.id);
        }
    }

    // ---- groups -----------------------------------------------------------------------------------

    private void createGroup() {
        if (group() != null) {
            send(160, new T().i(0, 1).s(1, "You are already in a group."));
            return;
        }
        Group g = new Group();
        g.token = server.nextId++;
        g.leader = account.id;
        g.members.add(account.id);
        server.groups.put(g.token, g);
        send(160, new T().i(0, 0).l(2, g.token));
        send(166, groupRow(account, g));
    }

    private void invite(Account t) {
        Group g = group();
        Session s = t == null ? null : server.online(t.id);
        if (g == null || g.leader != account.id) {
            send(168, new T().i(0, 1).s(1, "Only the leader of a group can invite."));
        } else if (s == null) {
            send(168, new T().i(0, 2).s(1, "That player is not online."));
        } else if (s.group() != null || g.invited.contains(t.id)) {
            send(168, new T().i(0, 3).s(1, t.nick + " is already in a group or invited."));
        } else {
            g.invited.add(t.id);
            s.send(169, new T().l(0, g.token).s(1, account.nick + " invites you to a group."));
            send(168, new T().i(0, 0));
        }
    }

    private void answerInvite(long token, boolean yes) {
        Group g = server.groups.get(token);
        if (g == null || !g.invited.contains(account.id)) {
            send(172, new T().l(0, token).i(1, 2).s(2, "That group no longer exists."));
            return;
        }
        g.invited.remove((Integer) account.id);
        if (!yes || group() != null) {
            send(172, new T().l(0, token).i(1, 1).s(2, "Invitation declined."));
            return;
        }
        g.members.add(account.id);
        send(172, new T().l(0, token).i(1, 0));
        for (int m : g.members) {
            Session s = server.online(m);
            if (s == null) continue;
            if (s == this) {
                for (int other : g.members) send(166, groupRow(server.accounts.get(other), g));
            } else {
                s.send(166, s.groupRow(account, g));
            }
        }
    }

    private void leaveGroup(long token) {
        Group g = server.groups.get(token);
        if (g == null || !g.members.contains(account.id)) {
            send(170, new T().l(0, token));
            return;
        }
        if (g.leader == account.id) {
            server.groups.remove(token);
            for (int m : g.members) {
                Session s = server.online(m);
                if (s != null) s.send(170, new T().l(0, token));
            }
            for (int m : g.invited) {
                Session s = server.online(m);
                if (s != null) s.send(179, new T().l(0, token));
            }
            return;
        }
        removeMember(g, account);
    }

    private void removeMember(Group g, Account who) {
        g.members.remove((Integer) who.id);
        Session gone = server.online(who.id);
        if (gone != null) {
            gone.send(170, new T().l(0, g.token));
        }
        for (int m : g.members) {
            Session s = server.online(m);
            if (s != null) {
                s.send(166, new T().i(0, who.id).s(1, who.nick).h(2, who.level).z(3, false));
            }
        }
    }

    private void exclude(long token, int member) {
        Group g = server.groups.get(token);
        Account who = server.accounts.get(member);
        if (g == null || g.leader != account.id || who == null || !g.members.contains(member) || who == account) {
            text("You cannot exclude that player.");
            return;
        }
        removeMember(g, who);
    }

    private void cancelInvite(long token, int player) {
        Group g = server.groups.get(token);
        if (g != null && g.leader == account.id && g.invited.remove((Integer) player)) {
            Session s = server.online(player);
            if (s != null) s.send(179, new T().l(0, token));
        } else if (g != null && g.invited.remove((Integer) account.id)) {
            send(179, new T().l(0, token));
        }
        ack();
    }
}
