/*
 * Holds one player's ban and mute state in memory and writes the two flags to the banPlayer table
 * on every change. ban and mute set the flag, attach a new BanInfo or MuteInfo, notify the player
 * if connected, then pass this object to the plugin's PunishmentManager, which reads the info just
 * attached to write the punishment row. unban and unmute clear the flag and let PunishmentManager
 * drop the info and its rows.
 */
package de.welnevel.bungeebansystem.player;

import de.welnevel.bukkitban.sharedbansystem.interfaces.IBanInfo;
import de.welnevel.bukkitban.sharedbansystem.interfaces.IBanPlayer;
import de.welnevel.bukkitban.sharedbansystem.interfaces.IMuteInfo;
import de.welnevel.bungeebansystem.BanSystemPlugin;
import de.welnevel.bungeebansystem.config.ConfigProvider;
import de.welnevel.bungeebansystem.player.punish.BanInfo;
import de.welnevel.bungeebansystem.player.punish.MuteInfo;
import de.welnevel.bungeebansystem.utils.TimeUtil;

import java.util.UUID;

import net.md_5.bungee.api.ProxyServer;

public class BanPlayer implements IBanPlayer {

    private final String name;
    private final UUID uuid;
    /**
     * The flags are cached here and stored in the banPlayer table as the text 'true' or 'false',
     * which PlayerManager parses back with Boolean.parseBoolean.
     */
    private boolean banned;
    private boolean muted;
    /**
     * These stay null until a punishment is attached or loaded. PunishmentManager.unmute and unban
     * set them back to null.
     */
    private IMuteInfo iMuteInfo;
    private IBanInfo iBanInfo;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUUID() {
        return uuid;
    }

    @Override
    public boolean isBanned() {
        return banned;
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public void setBanned(Boolean flag) {
        this.banned = flag;
        // The Boolean is concatenated as 'true' or 'false', which matches the varchar column
        // created in PlayerManager.createTables.
        BanSystemPlugin.getInstance().getMySQL().update("UPDATE banPlayer SET banned='" + flag + "' WHERE uuid='" + getUUID().toString() + "'");
    }

    @Override
    public void setMuted(Boolean flag) {
        this.muted = flag;
        BanSystemPlugin.getInstance().getMySQL().update("UPDATE banPlayer SET muted='" + flag + "' WHERE uuid='" + getUUID().toString() + "'");
    }

    @Override
    public void ban(UUID staffMember, String reason, long duration) {
        // Order matters here: PunishmentManager.ban reads getBanInfo(), so the info has to be
        // attached before the final call.
        setBanned(true);
        setBanInfo(new BanInfo(getUUID(), staffMember, reason, duration));
        // Only a player the proxy currently finds by this UUID is disconnected. For an offline
        // player the ban is still recorded.
        if (ProxyServer.getInstance().getPlayer(getUUID()) != null) {
            // The same duration value is stored in BanInfo and passed to TimeUtil.getDateFormatted
            // for the expiry shown on the disconnect screen.
            ProxyServer.getInstance().getPlayer(getUUID()).disconnect("§8§m-------------------\n\n§r§7Du wurdest gebannt!\n§7Grund: §6" + reason + "\n§7Ablaufdatum: §6" + TimeUtil.getDateFormatted(duration) + "\n\n§8§m-------------------");
        }
        BanSystemPlugin.getInstance().getPunishmentManager().ban(this);
    }

    @Override
    public void mute(UUID staffMember, String reason, long duration) {
        ConfigProvider configProvider = BanSystemPlugin.getInstance().getConfigProvider();
        setMuted(true);
        setMuteInfo(new MuteInfo(getUUID(), staffMember, reason, duration));
        // The three chat lines, each starting with the configured prefix, are sent only while the
        // player is online. The mute is stored either way.
        if (ProxyServer.getInstance().getPlayer(getUUID()) != null) {
            ProxyServer.getInstance().getPlayer(getUUID()).sendMessage(configProvider.getPrefix() + "§7Du wurdest aus dem Chat gebannt.");
            ProxyServer.getInstance().getPlayer(getUUID()).sendMessage(configProvider.getPrefix() + "§7Grund§8: §e" + reason);
            ProxyServer.getInstance().getPlayer(getUUID()).sendMessage(configProvider.getPrefix() + "§7Ablaubdatum§8: §e" + TimeUtil.getDateFormatted(duration));
        }
        // PunishmentManager.mute reads the MuteInfo attached above to build its INSERT.
        BanSystemPlugin.getInstance().getPunishmentManager().mute(this);
    }

    @Override
    public void kick(String reason) {
        // Nothing is stored here. The kick only disconnects the player the proxy currently finds
        // by this UUID.
        ProxyServer.getInstance().getPlayer(getUUID()).disconnect("§8§m-------------------\n\n§r§7Du wurdest gekickt!\n§7Grund: §6" + reason + "\n\n§8§m-------------------");
    }

    @Override
    public void unmute() {
        // The flag is cleared first. PunishmentManager.unmute then nulls the MuteInfo and deletes
        // every mutes row for this UUID.
        setMuted(false);
        BanSystemPlugin.getInstance().getPunishmentManager().unmute(this);
    }

    @Override
    public void unban() {
        setBanned(false);
        BanSystemPlugin.getInstance().getPunishmentManager().unban(this);
    }

    @Override
    public IBanInfo getBanInfo() {
        return iBanInfo;
    }

    @Override
    public IMuteInfo getMuteInfo() {
        return iMuteInfo;
    }

    @Override
    public void setBanInfo(IBanInfo iBanInfo) {
        this.iBanInfo = iBanInfo;
    }

    @Override
    public void setMuteInfo(IMuteInfo iMuteInfo) {
        this.iMuteInfo = iMuteInfo;
    }

    /**
     * This is used for fresh players, with both flags false and no info. It is also used for rows
     * loaded from the database, where PunishmentManager.loadPunishments attaches the info objects
     * later.
     */
    public BanPlayer(String name, UUID uuid, boolean banned, boolean muted, IMuteInfo iMuteInfo, IBanInfo iBanInfo) {
        this.name = name;
        this.uuid = uuid;
        this.banned = banned;
        this.muted = muted;
        this.iMuteInfo = iMuteInfo;
        this.iBanInfo = iBanInfo;
    }
}
