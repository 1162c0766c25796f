/*
 * Immutable record of one mute: the muted player, the issuing staff member, the reason and the
 * duration. BanPlayer.mute creates it, and so does PunishmentManager.loadPunishments from the
 * mutes table. Its duration is kept exactly as given and is not interpreted here. Because the
 * fields are final, a change means replacing the object through setMuteInfo.
 */
package de.welnevel.bungeebansystem.player.punish;

import de.welnevel.bukkitban.sharedbansystem.interfaces.IMuteInfo;

import java.util.UUID;

public class MuteInfo implements IMuteInfo {

    private final UUID mutedPlayer;
    private final UUID staffMember;
    private final String reason;
    private final long duration;

    @Override
    public UUID mutedPlayer() {
        return mutedPlayer;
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

    public MuteInfo(UUID mutedPlayer, UUID staffMember, String reason, long duration) {
        this.mutedPlayer = mutedPlayer;
        this.staffMember = staffMember;
        this.reason = reason;
        this.duration = duration;
    }
}
