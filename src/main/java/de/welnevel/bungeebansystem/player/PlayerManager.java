/*
 * Keeps every known player in two in-memory indexes, one by UUID and one by lower-cased name, and
 * writes new players to the banPlayer table. createTables sets up the three tables used here and
 * by PunishmentManager. loadBanPlayers fills both indexes without punishment details;
 * PunishmentManager.loadPunishments later attaches those by UUID lookup, so players must be loaded
 * first. createBanPlayer adds a player only when its UUID is not yet known.
 */
package de.welnevel.bungeebansystem.player;

import com.google.common.collect.Maps;

import de.welnevel.bukkitban.sharedbansystem.interfaces.IBanPlayer;
import de.welnevel.bukkitban.sharedbansystem.mysql.MySQL;
import de.welnevel.bungeebansystem.BanSystemPlugin;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.connection.ProxiedPlayer;

public final class PlayerManager {

    private final MySQL mySQL;

    /**
     * Both maps hold the same BanPlayer objects. The name map's keys are lower-cased, so a later
     * player whose name matches an earlier one when lower-cased replaces that entry.
     */
    private final Map<UUID, IBanPlayer> banPlayers;
    private final Map<String, IBanPlayer> banPlayersByName;

    public PlayerManager() {
        // Fetched once here, so the plugin's MySQL instance must exist before this manager is
        // constructed.
        mySQL = BanSystemPlugin.getInstance().getMySQL();
        banPlayers = Maps.newHashMap();
        banPlayersByName = Maps.newHashMap();
    }

    public void loadBanPlayers() {
        int players = 0;
        ResultSet result = mySQL.getResult("SELECT * FROM banPlayer");
        try {
            // The assert runs only when the JVM has assertions enabled.
            assert result != null;
            while (result.next()) {
                String name = result.getString("name");
                UUID uuid = UUID.fromString(result.getString("uuid"));
                // The columns are varchar, so the flags are parsed from text; any value other than
                // 'true' (ignoring case) reads as false.
                boolean banned = Boolean.parseBoolean(result.getString("banned"));
                boolean muted = Boolean.parseBoolean(result.getString("muted"));
                IBanPlayer banPlayer = new BanPlayer(name, uuid, banned, muted, null, null);
                banPlayers.put(uuid, banPlayer);
                // Uses the same lower-casing as getBanPlayer(String), so a lookup for "Steve" or
                // "steve" finds this entry.
                banPlayersByName.put(name.toLowerCase(), banPlayer);
                players++;
            }
            // Closing the statement also closes its result set.
            result.getStatement().close();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
        // The count is the number of rows read, and it is logged even when a SQLException ended
        // the loop early.
        System.out.println("Load " + players + " players from database.");
    }

    public void createTables() {
        // Both flags are varchar columns, and duration is declared LONG in the bans and mutes
        // tables.
        mySQL.update("CREATE TABLE IF NOT EXISTS banPlayer(name varchar(100), uuid varchar(100), banned varchar(100), muted varchar(100))");
        mySQL.update("CREATE TABLE IF NOT EXISTS bans(uuid varchar(100), staff varchar(100), duration LONG, reason varchar(100))");
        mySQL.update("CREATE TABLE IF NOT EXISTS mutes(uuid varchar(100), staff varchar(100), duration LONG, reason varchar(100))");
    }

    public IBanPlayer getBanPlayer(UUID uuid) {
        return banPlayers.get(uuid);
    }

    public IBanPlayer getBanPlayer(String playerName) {
        return banPlayersByName.get(playerName.toLowerCase());
    }

    public void createBanPlayer(ProxiedPlayer proxiedPlayer) {
        // Returning early keeps a rejoining player's existing state and avoids a second banPlayer
        // row for the same UUID.
        if (getBanPlayer(proxiedPlayer.getUniqueId()) != null) {
            return;
        }
        BanPlayer banPlayer = new BanPlayer(proxiedPlayer.getName(), proxiedPlayer.getUniqueId(), false, false, null, null);
        banPlayers.put(proxiedPlayer.getUniqueId(), banPlayer);
        banPlayersByName.put(proxiedPlayer.getName().toLowerCase(), banPlayer);
        // Both flags start as the text 'false', the form loadBanPlayers parses back.
        mySQL.update("INSERT INTO banPlayer (name,uuid,banned,muted) VALUES ('" + proxiedPlayer.getName() + "','" + proxiedPlayer.getUniqueId().toString() + "','false','false')");
    }
}
