/*
 * Immutable record of one ban: the banned player, the issuing staff member, the reason and the
 * duration. BanPlayer.ban creates it, and so does PunishmentManager.loadPunishments from the bans
 * table. Its duration is kept exactly as given and is not interpreted here. Because the fields are
 * final, a change means replacing the object through setBanInfo.
 */
package de.welnevel.bungeebansystem.player.punish;

import de.welnevel.bukkitban.sharedbansystem.interfaces.IBanInfo;

import java.util.UUID;

public class BanInfo implements IBanInfo {

    private final UUID bannedPlayer;
    private final UUID staffMember;
    private final String reason;
    private final long duration;

    @Override
    public UUID bannedPlayer() {
        return bannedPlayer;
    }

    @Override
    public UUID staffMember() {
        return staffMember;
    }

    @Override
    public String reason() {
        return reason;
    }

    @Override
    public long duration() {
        return duration;
    }

    public BanInfo(UUID bannedPlayer, UUID staffMember, String reason, long duration) {
        this.bannedPlayer = bannedPlayer;
        this.staffMember = staffMember;
        this.reason = reason;
        this.duration = duration;
    }
}
