/*
 * Blocks chat from muted players at the proxy. Messages that start with / count as commands and
 * pass through. For other chat, the player's mute info is looked up by UUID. An expired mute is
 * lifted and the message is allowed. An active mute cancels the message and sends the player three
 * prefixed lines with a notice, the reason and the end date.
 */
package de.welnevel.bungeebansystem.listener;

import de.welnevel.bukkitban.sharedbansystem.interfaces.IBanPlayer;
import de.welnevel.bukkitban.sharedbansystem.interfaces.IMuteInfo;
import de.welnevel.bungeebansystem.BanSystemPlugin;
import de.welnevel.bungeebansystem.config.ConfigProvider;
import de.welnevel.bungeebansystem.utils.TimeUtil;

import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public final class PlayerChatListener implements Listener {

    @EventHandler
    public void playerChatEvent(ChatEvent event){
        Connection sender = event.getSender();
        ConfigProvider configProvider = BanSystemPlugin.getInstance().getConfigProvider();
        // Only player connections are checked; messages from any other kind of sender pass
        // unchanged.
        if (sender instanceof ProxiedPlayer){
            if (event.getMessage().startsWith("/")) return;
            ProxiedPlayer proxiedPlayer = (ProxiedPlayer) sender;
            IBanPlayer banPlayer = BanSystemPlugin.getInstance().getPlayerManager().getBanPlayer(proxiedPlayer.getUniqueId());
            IMuteInfo muteInfo = banPlayer.getMuteInfo();
            // A null muteInfo means the player has no mute, so the message is left alone.
            if (muteInfo == null) return;
            // The mute end is an absolute time in epoch milliseconds, so a value at or before the
            // current time means the mute has run out and is removed before the message passes.
            if (muteInfo.duration() <= System.currentTimeMillis()){
                banPlayer.unmute();
                return;
            }
            // Cancelling the event stops the message from being forwarded, and the lines below
            // then tell the sender why.
            event.setCancelled(true);
            proxiedPlayer.sendMessage(configProvider.getPrefix() + "§7Du wurdest aus dem Chat gebannt.");
            proxiedPlayer.sendMessage(configProvider.getPrefix() + "§7Grund§8: §e" + muteInfo.reason());
            proxiedPlayer.sendMessage(configProvider.getPrefix() + "§7Ablaubdatum§8: §e" + TimeUtil.getDateFormatted(muteInfo.duration()));
        }
    }
}
