/*
 * Writes ban and mute details to the bans and mutes tables and restores them at startup.
 * loadPunishments reads both tables and attaches each row to the matching player from
 * PlayerManager, so loadBanPlayers must have run first. The banned and muted flags themselves keep
 * the values loaded from banPlayer. BanPlayer calls ban and mute after attaching the info, and
 * each writes one row from it. unmute and unban clear the info and delete every row for the UUID.
 */
package de.welnevel.bungeebansystem.player.punish;

import de.welnevel.bukkitban.sharedbansystem.interfaces.IBanInfo;
import de.welnevel.bukkitban.sharedbansystem.interfaces.IBanPlayer;
import de.welnevel.bukkitban.sharedbansystem.interfaces.IMuteInfo;
import de.welnevel.bukkitban.sharedbansystem.mysql.MySQL;
import de.welnevel.bungeebansystem.BanSystemPlugin;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public final class PunishmentManager {

    private final MySQL mySQL;

    public PunishmentManager() {
        mySQL = BanSystemPlugin.getInstance().getMySQL();
    }

    public void loadPunishments() {
        int mutes = 0;
        int bans = 0;

        ResultSet muteResult = mySQL.getResult("SELECT * FROM mutes");
        try {
            assert muteResult != null;
            while (muteResult.next()) {
                UUID playerUUID = UUID.fromString(muteResult.getString("uuid"));
                UUID staffUUID = UUID.fromString(muteResult.getString("staff"));
                // duration is read as text and parsed with Long.parseLong, so a non-numeric value
                // throws NumberFormatException, which this catch block does not handle.
                long duration = Long.parseLong(muteResult.getString("duration"));
                String reason = muteResult.getString("reason");
                IMuteInfo iMuteInfo = new MuteInfo(playerUUID, staffUUID, reason, duration);
                // Each mutes row is expected to have a matching player already loaded by
                // PlayerManager.loadBanPlayers.
                IBanPlayer banPlayer = BanSystemPlugin.getInstance().getPlayerManager().getBanPlayer(playerUUID);
                // When several rows share a UUID, the last one read is kept, because each call
                // replaces the previous info.
                banPlayer.setMuteInfo(iMuteInfo);
                mutes++;
            }
            muteResult.getStatement().close();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }

        ResultSet banResult = mySQL.getResult("SELECT * FROM bans");
        try {
            assert banResult != null;
            while (banResult.next()) {
                UUID playerUUID = UUID.fromString(banResult.getString("uuid"));
                UUID staffUUID = UUID.fromString(banResult.getString("staff"));
                long duration = Long.parseLong(banResult.getString("duration"));
                String reason = banResult.getString("reason");
                IBanInfo iBanInfo = new BanInfo(playerUUID, staffUUID, reason, duration);
                IBanPlayer banPlayer = BanSystemPlugin.getInstance().getPlayerManager().getBanPlayer(playerUUID);
                // Same rule as for mutes: of several bans rows for one UUID, the last one read is
                // the one attached.
                banPlayer.setBanInfo(iBanInfo);
                bans++;
            }
            banResult.getStatement().close();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }

        // Both counts are logged even if a SQLException ended either loop early.
        System.out.println("Load " + bans + " Bans and " + mutes + " Mutes from database.");
    }

    public void ban(IBanPlayer iBanPlayer) {
        IBanInfo banInfo = iBanPlayer.getBanInfo();
        // duration is written inside quotes like the other values. Only the free-text reason goes
        // through escape.
        mySQL.update("INSERT INTO bans (uuid,staff,duration,reason) VALUES ('" + iBanPlayer.getUUID().toString() + "','" + banInfo.staffMember().toString() + "','" + banInfo.duration() + "','" + escape(banInfo.reason()) + "')");
    }

    public void mute(IBanPlayer iBanPlayer) {
        IMuteInfo muteInfo = iBanPlayer.getMuteInfo();
        mySQL.update("INSERT INTO mutes (uuid,staff,duration,reason) VALUES ('" + iBanPlayer.getUUID().toString() + "','" + muteInfo.staffMember().toString() + "','" + muteInfo.duration() + "','" + escape(muteInfo.reason()) + "')");
    }

    public void unmute(IBanPlayer iBanPlayer) {
        // The in-memory info is cleared before the DELETE, which removes every mutes row for this
        // UUID, not only the latest one.
        iBanPlayer.setMuteInfo(null);
        mySQL.update("DELETE FROM mutes WHERE uuid='" + iBanPlayer.getUUID() + "'");
    }

    public void unban(IBanPlayer iBanPlayer) {
        // The DELETE removes every bans row for this UUID, so a player with several stored bans
        // loses all of them.
        iBanPlayer.setBanInfo(null);
        mySQL.update("DELETE FROM bans WHERE uuid='" + iBanPlayer.getUUID() + "'");
    }

    // Escapes free text for use inside a single-quoted SQL literal
    private static String escape(String value) {
        // A null reason stays null, and string concatenation then writes the text null inside the
        // quotes.
        if (value == null) {
            return null;
        }
        // Each backslash is doubled and each single quote becomes two. For example, O'Brien\x
        // becomes O''Brien\\x, so the literal keeps both characters as data.
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
