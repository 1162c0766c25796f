/*
 * Kicks an online player with a free-text reason built from every argument after the name. Targets
 * that hold the kick permission themselves stay connected, and the sender is told nothing.
 */
package de.welnevel.bungeebansystem.commands;

import de.welnevel.bukkitban.sharedbansystem.interfaces.IBanPlayer;
import de.welnevel.bungeebansystem.BanSystemPlugin;
import de.welnevel.bungeebansystem.config.ConfigProvider;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public final class KickCommand extends Command {

    private final String command;
    private final String permission;

    public KickCommand(String command, String permission) {
        super(command);
        this.command = command;
        this.permission = permission;
    }

    @Override
    public void execute(CommandSender commandSender, String[] args) {
        ConfigProvider configProvider = BanSystemPlugin.getInstance().getConfigProvider();

        if (!commandSender.hasPermission(this.permission)) {
            commandSender.sendMessage(configProvider.getPrefix() + configProvider.getNoPermissions());
            return;
        }
        // At least a name and one reason word are required.
        if (args.length < 2) { // checks if the length of the parameters is correct
            commandSender.sendMessage(configProvider.getPrefix() + configProvider.getUsage().replace("$command$", this.command));
            return;
        }

        // The lookup is among connected players, not the PlayerManager, so offline names fail with
        // the not-exist message.
        ProxiedPlayer targetProxiedPlayer = ProxyServer.getInstance().getPlayer(args[0]);
        if (targetProxiedPlayer == null) { // checks if the player is online
            commandSender.sendMessage(configProvider.getPrefix() + configProvider.getPlayerNotExist());
            return;
        }
        // Compares the target with the sender object itself.
        if (targetProxiedPlayer.equals(commandSender)) { // sends message, if the player tries to kick himself
            commandSender.sendMessage(configProvider.getPrefix() + configProvider.getKickYourSelf());
            return;
        }

        if (!targetProxiedPlayer.hasPermission(this.permission)) { // if the player don't has the permission to kick player
                                                                 // than try to kick player
            String reason = "";
            // Words are joined with a trailing space: the arguments Steve, spam, links give the
            // reason 'spam links '.
            for (int i = 1; i < args.length; i++) {
                reason += args[i] + " ";
            }

            // The kick goes through the player's IBanPlayer record, fetched by the online player's
            // UUID.
            IBanPlayer banPlayer = BanSystemPlugin.getInstance().getPlayerManager()
                    .getBanPlayer(targetProxiedPlayer.getUniqueId());
            banPlayer.kick(reason);
        }

    }
}
