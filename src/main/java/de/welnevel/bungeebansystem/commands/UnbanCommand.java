package de.welnevel.bungeebansystem.commands;

import de.welnevel.bukkitban.sharedbansystem.interfaces.IBanPlayer;
import de.welnevel.bungeebansystem.BanSystemPlugin;
import de.welnevel.bungeebansystem.config.ConfigProvider;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

/**
 * Lifts a ban: /<command> <player>.
 */
public final class UnbanCommand extends Command {

    private final String command;
    private final String permission;

    public UnbanCommand(String command, String permission) {
        super(command);
        this.command = command;
        this.permission = permission;
    }

    @Override
    public void execute(CommandSender commandSender, String[] args) {
        ConfigProvider configProvider = BanSystemPlugin.getInstance().getConfigProvider();
        // Only player senders work. For the console, this cast throws before the permission check.
        ProxiedPlayer proxiedPlayer = (ProxiedPlayer) commandSender;

        // checks if the player has permissions to use the command
        if (!proxiedPlayer.hasPermission(this.permission)) {
            proxiedPlayer.sendMessage(configProvider.getPrefix() + configProvider.getNoPermissions());
            return;
        }
        // checks if the length of the arguments is correct
        if (args.length != 1) {
            commandSender.sendMessage(configProvider.getPrefix() + configProvider.getUsage()
                    .replace("$command$", this.command));
            return;
        }
        // checks if the given player exists
        IBanPlayer banPlayer = BanSystemPlugin.getInstance().getPlayerManager().getBanPlayer(args[0]);
        if (banPlayer == null) {
            proxiedPlayer.sendMessage(configProvider.getPrefix() + configProvider.getPlayerNotExist());
            return;
        }
        // checks if the given player banned. if not than resend message to player sender
        if (!banPlayer.isBanned()) {
            proxiedPlayer.sendMessage(configProvider.getPrefix() + configProvider.getPlayerIsNotBanned());
            return;
        }

        banPlayer.unban();
        // The confirmation goes only to the sender. The unbanned player is not told here.
        proxiedPlayer.sendMessage(configProvider.getPrefix() + configProvider.getSuccessfullyUnbanned());
    }

}
