/*
 * Accessors for one mute record; CheckCommand shows duration() as the expiry date.
 */
package de.welnevel.bukkitban.sharedbansystem.interfaces;

import java.util.UUID;

public interface IMuteInfo {

    UUID mutedPlayer();

    UUID staffMember();

    String reason();

    long duration();

}
