/*
 * Per-player punishment state: ban and mute flags, the attached ban and mute records, and the
 * actions that change them; the commands pass ban and mute an end time already offset from the
 * current time.
 */
package de.welnevel.bukkitban.sharedbansystem.interfaces;

import java.util.UUID;

public interface IBanPlayer {

    String getName();

    UUID getUUID();

    boolean isBanned();

    boolean isMuted();

    void setBanned(Boolean banned);

    void setMuted(Boolean muted);

    void ban(UUID staffMember, String reason, long duration);

    void mute(UUID staffMember, String reason, long duration);

    void kick(String reason);

    void unmute();

    void unban();

    IBanInfo getBanInfo();

    IMuteInfo getMuteInfo();

    void setBanInfo(IBanInfo banInfo);

    void setMuteInfo(IMuteInfo muteInfo);

}
