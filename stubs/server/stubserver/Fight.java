/*
 * Stand-in for the game's server (not the real one): plain fights, computed from the moves the
 * client sends. Team battles and arena beasts share one turn model; bot duels and hunting have
 * their own small ones.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

import stubserver.GameServer.Account;
import stubserver.GameServer.Beast;
import stubserver.GameServer.Item;
import stubserver.GameServer.Unit;
import stubserver.GameServer.Zone;
import stubserver.Wire.T;

final class Fight {
    static final int BEAST_UNIT = 1000000;

    private Fight() {
    }

    static Unit unit(Account a, int side) {
        Unit u = new Unit();
        u.id = a.id;
        u.side = side;
        u.name = a.nick;
        u.level = a.level;
        u.account = a;
        u.maxHp = a.baseHealth;
        u.hp = Math.max(1, a.health);
        u.attack = a.attack();
        u.defence = a.defence();
        return u;
    }

    static Unit beast(Zone z, Beast b) {
        Unit u = new Unit();
        u.id = BEAST_UNIT + z.id;
        u.side = 1;
        u.name = b.name;
        u.level = b.id;
        u.beast = b.id;
        u.hp = u.maxHp = b.hp;
        u.attack = b.attack;
        u.defence = 0;
        return u;
    }

    /**
     * The side of a unit as the viewer's client reads it: 0 its own team (the lobby's first list,
     * the battle's allies, where startAction looks for the player's hits), 1 the other team.
     */
    static int side(Unit u, Unit viewer) {
        return u.side == viewer.side ? 0 : 1;
    }

    /** Lobby row (event 86) of a unit, for the viewer. */
    static T lobbyRow(Zone z, Unit u, Unit viewer) {
        boolean male = u.account == null || u.account.gender == 0;
        return new T().i(0, z.id).i(1, side(u, viewer)).i(2, 0).i(3, u.id).i(4, u.level).s(5, u.name).z(6, male).i(7, 0);
    }

    /** Battle card (event 90) of a unit, for the viewer. */
    static T card(Zone z, Unit u, Unit viewer) {
        Account a = u.account;
        T t = new T().i(0, z.id).i(1, side(u, viewer)).i(2, u.id).s(3, u.name).i(4, u.level)
                .z(5, a == null || a.gender == 0).i(6, a == null ? 0 : a.body).i(7, a == null ? u.beast : a.hair);
        for (int cat = 1; cat <= 8; cat++) {
            t.i(7 + cat, a == null ? 0 : worn(a, cat));
        }
        // Key 22 is the weapon's stance (0..3, as inventory key 11 and event 123 key 20, which the
        // stand-in leaves at 0); key 23 the worn cloak (category 14), as event 123 key 21.
        return t.i(16, u.hp).i(17, u.maxHp).z(18, false).z(19, false).i(22, 0).i(23, a == null ? 0 : worn(a, 14));
    }

    /** Icon index of the worn item of a category, 0 if none. */
    static int worn(Account a, int cat) {
        for (Item i : a.items) {
            if (i.worn && i.proto.cat == cat) {
                return i.proto.icon;
            }
        }
        return 0;
    }

    /** Milliseconds the players watch the timed view before the battle starts. */
    static final long WAIT = 1500;

    /**
     * Opens the timed view (event 154) for every player of the zone, with the building to come
     * back to (155) and a log line per fighter (156); after WAIT the battle starts.
     */
    static void start(GameServer server, Zone z) {
        z.started = true;
        for (Unit p : z.units()) {
            Session s = p.account == null ? null : server.online(p.account.id);
            if (s == null) {
                continue;
            }
            GameServer.Building b = server.buildings.get(s.building);
            s.send(154, new T().l(0, WAIT).i(1, z.room));
            s.send(155, new T().i(0, b == null ? 0 : b.id).i(1, b == null ? 0 : b.type));
            for (Unit u : z.units()) {
                s.send(156, new T().s(0, u.name + " [" + u.level + "]").z(1, false));
            }
        }
        later(server, () -> begin(server, z));
    }

    /** Runs the action under the server's lock after WAIT, on a thread of its own. */
    private static void later(GameServer server, Runnable action) {
        Thread later = new Thread(() -> {
            try {
                Thread.sleep(WAIT);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (server) {
                action.run();
            }
        }, "stubserver-later");
        later.setDaemon(true);
        later.start();
    }

    /** Sends the cards and the start event to every player of the zone. */
    private static void begin(GameServer server, Zone z) {
        for (Unit p : z.units()) {
            Session s = p.account == null ? null : server.online(p.account.id);
            if (s == null) {
                continue;
            }
            for (Unit u : z.units()) {
                s.send(90, card(z, u, p));
            }
            // Key 2: the things in the battle bag, the active elixirs and scrolls the client lists.
            int bag = 0;
            for (Item i : p.account.items) {
                if (i.active && (i.proto.cat == 9 || i.proto.cat == 12)) bag++;
            }
            s.send(89, new T().i(0, z.id).i(1, z.room).i(2, bag));
            pairing(s, z, p);
        }
    }

    /** The next turn's pair (event 91 twice): the foe with its hit points, then the player, free to move. */
    static void pairing(Session s, Zone z, Unit p) {
        Unit foe = firstAlive(z.sides.get(1 - p.side));
        if (foe == null) {
            foe = z.sides.get(1 - p.side).get(0);
        }
        s.send(91, new T().i(0, z.id).i(1, foe.id).z(2, false).i(3, foe.hp).i(4, foe.maxHp));
        s.send(91, new T().i(0, z.id).i(1, p.id).z(2, p.hp > 0).i(3, p.hp).i(4, p.maxHp));
    }

    /** Records a move; once every living player has moved, the turn is played. */
    static void move(GameServer server, Session from, Zone z, int move, int elixir) {
        Unit me = find(z, from.account.id);
        if (me == null || !z.started || me.hp <= 0) {
            return;
        }
        me.move = move >= 1 && move <= 3 ? move : 1;
        // A thing from the battle bag: an elixir heals, a scroll adds its attack for this battle.
        Item potion = from.account.item(elixir);
        if (potion != null && potion.active && (potion.proto.cat == 9 || potion.proto.cat == 12)) {
            if (potion.proto.cat == 9) {
                me.hp = Math.min(me.maxHp, me.hp + potion.proto.attack);
            } else {
                me.attack += potion.proto.attack;
            }
            from.account.items.remove(potion);
            from.send(35, new T().i(0, potion.id).i(1, 1).z(2, true));
        }
        for (Unit u : z.units()) {
            if (u.account != null && u.hp > 0 && u.move == 0) {
                return;
            }
        }
        playTurn(server, z);
    }

    /** Leaving a running battle counts as falling in it. */
    static void flee(GameServer server, Zone z, Unit me) {
        me.hp = 0;
        for (int side = 0; side < 2; side++) {
            if (firstAlive(z.sides.get(side)) == null) {
                finish(server, z, 1 - side);
                return;
            }
        }
        for (Unit u : z.units()) {
            if (u.account != null && u.hp > 0 && u.move == 0) {
                return;
            }
        }
        playTurn(server, z);
    }

    private static void playTurn(GameServer server, Zone z) {
        z.turn++;
        List<T> actions = new ArrayList<>();
        List<Unit> units = z.units();
        for (Unit u : units) {
            if (u.beast != 0) {
                u.move = (z.turn + u.beast) % 3 + 1;
            }
        }
        for (Unit u : units) {
            Unit target = firstAlive(z.sides.get(1 - u.side));
            if (u.hp <= 0 || target == null) {
                continue;
            }
            // A move that meets the same move of the target is half blocked.
            int damage = Math.max(1, u.attack + 2 * u.move - target.defence / 2);
            if (target.move == u.move) {
                damage = Math.max(1, damage / 2);
            }
            // Keys: 3 the move, 4 the reaction (0: the hit lands), 5 the damage, 13/14 the hit points
            // of attacker and target before the hit.
            actions.add(new T().i(0, z.id).i(1, u.id).i(2, target.id).i(3, u.move).i(4, 0)
                    .i(5, damage).z(6, false).i(13, u.hp).i(14, target.hp));
            target.hp = Math.max(0, target.hp - damage);
        }
        for (Unit p : units) {
            Session s = p.account == null ? null : server.online(p.account.id);
            if (s == null) {
                continue;
            }
            // Each client plays the hits of its own pair: by it, or on it.
            for (T a : actions) {
                if (a.i(1) == p.id || a.i(2) == p.id) {
                    s.send(93, a);
                }
            }
            for (Unit u : units) {
                s.send(95, new T().i(0, u.id).i(1, u.hp).i(2, u.maxHp).o(8, new short[0]));
            }
        }
        for (Unit u : units) {
            if (u.account != null) {
                u.move = 0;
            }
        }
        for (int side = 0; side < 2; side++) {
            if (firstAlive(z.sides.get(side)) == null) {
                finish(server, z, 1 - side);
                return;
            }
        }
        for (Unit p : units) {
            Session s = p.account == null ? null : server.online(p.account.id);
            if (s != null) {
                pairing(s, z, p);
            }
        }
    }

    private static void finish(GameServer server, Zone z, int winner) {
        int gold = 0;
        for (Unit u : z.sides.get(1 - winner)) {
            gold += u.beast != 0 ? server.beasts.get(u.beast).gold : 5 * u.level;
        }
        for (Unit u : z.units()) {
            Account a = u.account;
            if (a == null) {
                continue;
            }
            boolean won = u.side == winner;
            a.health = u.hp;
            for (Item i : a.items) {
                if (i.worn) i.wear++;
            }
            Session s = server.online(a.id);
            T result = new T().i(0, z.id).z(1, won);
            if (won) {
                a.money += gold;
                a.exp += 10 * z.sides.get(1 - winner).size();
                for (Unit foe : z.sides.get(1 - winner)) {
                    if (foe.beast != 0) a.kills.merge(foe.beast, 1, Integer::sum);
                }
                while (a.exp >= a.level * 100) {
                    a.exp -= a.level * 100;
                    a.level++;
                    a.baseHealth += 10;
                }
                result.i(2, gold).i(3, 10);
                // A tutorial fight leaves neither: the client reports its step only after a fight
                // without loot and trophy.
                if (s != null && a.tutorial == 0) {
                    // The trophy is handed over (key 9); an elixir lies on the field to take or throw (key 8).
                    Item trophy = server.give(a, z.sides.get(1 - winner).get(0).beast != 0 ? 20 : 15);
                    s.send(31, Session.item(trophy));
                    Item loot = new Item(server.nextId++, server.protos.get(12));
                    s.loot.add(loot);
                    result.o(8, new T[] {Session.item(loot)}).o(9, new T[] {Session.item(trophy)});
                }
                a.notice("Battle won", "You won " + gold + " gold.");
            } else {
                for (Unit foe : z.sides.get(winner)) {
                    if (foe.beast != 0) a.losses.merge(foe.beast, 1, Integer::sum);
                }
                a.notice("Battle lost", "Better luck next time.");
            }
            if (a.health <= 0) {
                a.dead = true;
            }
            if (s != null) {
                s.send(94, result);
                // Event 192: the money and the experience.
                s.send(192, new T().i(0, a.money).i(1, a.exp));
                s.send(97, Session.levelInfo(a));
                if (a.dead) {
                    s.send(43, new T().z(0, true));
                }
                s.send(96, new T().i(0, 0).i(1, 0).z(2, false));
                s.zone = null;
            }
        }
        server.zones.remove(z.id);
    }

    static Unit find(Zone z, int id) {
        for (Unit u : z.units()) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    private static Unit firstAlive(List<Unit> side) {
        for (Unit u : side) {
            if (u.hp > 0) {
                return u;
            }
        }
        return null;
    }

    // ---- bot duel --------------------------------------------------------------------------------

    /** A move against the bot: the bot guards one of three moves; an unguarded move hits. */
    static void duelMove(GameServer server, Session s, int choice) {
        s.duelTurn++;
        int guard = (s.duelTurn * 7 + 3) % 3 + 1;
        boolean hit = choice != guard;
        if (hit) {
            s.duelHp--;
        }
        boolean won = s.duelHp <= 0;
        s.send(146, new T().i(0, s.duelBuilding).i(1, s.duelTurn).i(2, guard).z(3, hit).i(4, choice).z(5, won));
        if (won) {
            s.account.money += 5;
            s.account.notice("Duel won", "The bot gave up.");
            s.send(41, new T().i(0, s.account.money));
            // The view closes (event 144) once the last turn has played on the client, unless
            // another duel began meanwhile.
            int building = s.duelBuilding;
            s.duelBuilding = 0;
            later(server, () -> {
                if (s.duelBuilding == 0) {
                    s.send(144, new T().i(0, building));
                }
            });
        }
    }

    static void endDuel(Session s) {
        if (s.duelBuilding != 0) {
            s.send(144, new T().i(0, s.duelBuilding));
        }
        s.duelBuilding = 0;
    }

    // ---- hunting ---------------------------------------------------------------------------------

    static final int GRID = 8;

    /** One prey on the hunting field: {id, beast, x, y, hp}. */
    static void spawn(GameServer server, Session s) {
        int id = server.nextId++;
        int beast = 1 + id % 2;
        s.prey.add(new int[] {id, beast, id % GRID, (id / GRID) % GRID, server.beasts.get(beast).hp});
    }

    static int[] prey(Session s, int id) {
        for (int[] p : s.prey) {
            if (p[0] == id) {
                return p;
            }
        }
        return null;
    }

    /**
     * A prey's row: no icon (key 5), for the client shows a prey with an icon by the icon alone and
     * the stand-in's icons are blank; without one it names the prey (7) and its level (8).
     */
    static T preyRow(GameServer server, int[] p) {
        return new T().i(2, p[0]).i(3, p[2]).i(4, p[3]).i(5, 0).z(6, false)
                .s(7, server.beasts.get(p[1]).name).i(8, p[1]);
    }

    /** Sends the whole field: mark all stale, refresh each prey, purge the rest. */
    static void field(GameServer server, Session s) {
        s.send(187, new T().z(0, true).z(1, s.prey.isEmpty()));
        for (int i = 0; i < s.prey.size(); i++) {
            T row = preyRow(server, s.prey.get(i));
            if (i == s.prey.size() - 1) {
                row.z(1, true);
            }
            s.send(187, row);
        }
    }

    static T preyCard(GameServer server, int[] p) {
        Beast b = server.beasts.get(p[1]);
        // As event 121: key 1 the level (the beast's id, as in battle), key 2 the damage.
        return new T().i(0, b.id).i(1, b.id).i(2, b.attack).i(3, p[4]).i(4, b.hp).i(5, b.attack).i(6, 0).s(7, b.name);
    }

    /** An attack on a prey: the hit is the player's attack; the prey bites back. */
    static void hunt(GameServer server, Session s, int id) {
        int[] p = prey(s, id);
        Account a = s.account;
        if (p == null || a.dead) {
            s.send(191, new T().i(0, 0));
            return;
        }
        Beast b = server.beasts.get(p[1]);
        p[4] = Math.max(0, p[4] - a.attack());
        a.health = Math.max(1, a.health - b.attack / 2);
        s.send(22, Session.health(a));
        if (p[4] > 0) {
            s.send(191, preyCard(server, p));
            return;
        }
        s.prey.remove(p);
        a.money += b.gold;
        a.kills.merge(b.id, 1, Integer::sum);
        spawn(server, s);
        s.send(192, new T().i(0, a.money).i(1, a.exp));
        field(server, s);
        s.send(191, preyCard(server, p));
    }
}
