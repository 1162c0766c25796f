/*
 * Handles the ban command. It checks the permission, the argument count, that the target is known,
 * is not the sender and is not already banned, and that the reason names a BanTypes entry. It then
 * bans for that type's length from now.
 */
package de.welnevel.bungeebansystem.commands;

import de.welnevel.bukkitban.sharedbansystem.BanTypes;
import de.welnevel.bukkitban.sharedbansystem.interfaces.IBanPlayer;
import de.welnevel.bungeebansystem.BanSystemPlugin;
import de.welnevel.bungeebansystem.config.ConfigProvider;
import de.welnevel.bungeebansystem.player.PlayerManager;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public final class BanCommand extends Command {

    private final String command;
    private final String permission;

    public BanCommand(String command, String permission) {
        super(command);
        this.command = command;
        this.permission = permission;
    }

    @Override
    public void execute(CommandSender commandSender, String[] args) {
        // The sender is cast to a player before the permission check, since its UUID is needed for
        // the self-ban check and is recorded as the staff member.
        ProxiedPlayer proxiedPlayer = (ProxiedPlayer) commandSender;

        ConfigProvider configProvider = BanSystemPlugin.getInstance().getConfigProvider();

        // checks if the player has permissions to use the command
        if (!commandSender.hasPermission(this.permission)) {
            commandSender.sendMessage(configProvider.getPrefix() + configProvider.getNoPermissions());
            return;
        }

        // checks if the length of the arguments is correct
        if (args.length != 2) {
            // Exactly two arguments are expected, the target name and the reason name; the usage
            // text gets the configured label in place of $command$.
            commandSender.sendMessage(configProvider.getPrefix() + configProvider.getUsage().replace("$command$"
                    , this.command));
            return;
        }

        PlayerManager playerManager = BanSystemPlugin.getInstance().getPlayerManager();
        IBanPlayer banPlayer = playerManager.getBanPlayer(args[0]);

        // checks if the given player exists
        if (banPlayer == null) {
            commandSender.sendMessage(configProvider.getPrefix() + configProvider.getPlayerNotExist());
            return;
        }

        // checks if the sender try to ban his self
        if (banPlayer.getUUID().equals(proxiedPlayer.getUniqueId())) {
            proxiedPlayer.sendMessage(configProvider.getPrefix() + configProvider.getBanYourSelf());
            return;
        }

        // checks if the player is already banned
        if (banPlayer.isBanned()) {
            commandSender.sendMessage(configProvider.getPrefix() + configProvider.getAlreadyBannend());
            return;
        }

        // checks if the reason exists
        BanTypes banTypes = BanTypes.byName(args[1]);
        if (banTypes == null) {
            commandSender.sendMessage(configProvider.getPrefix() + configProvider.getReasonNotExist());
            return;
        }

        // This is an end time, not a length: a Hacking ban issued at time T expires at T +
        // 2,592,000,000 ms, 30 days later.
        long duration = banTypes.getDuration() + System.currentTimeMillis();
        // The enum's own name is stored, so 'hacking' typed in any case is recorded as 'Hacking'.
        banPlayer.ban(proxiedPlayer.getUniqueId(), banTypes.getName(), duration);

        proxiedPlayer.sendMessage(configProvider.getPrefix() + configProvider.getSuccessfullyBanned());
    }
}
