/*
 * Handles the mute command with the same checks in the same order as the ban command: permission,
 * exactly two arguments, known target, not the sender, not already muted, and a reason matching a
 * MuteTypes entry. It then mutes until now plus that type's length.
 */
package de.welnevel.bungeebansystem.commands;

import de.welnevel.bukkitban.sharedbansystem.MuteTypes;
import de.welnevel.bukkitban.sharedbansystem.interfaces.IBanPlayer;
import de.welnevel.bungeebansystem.BanSystemPlugin;
import de.welnevel.bungeebansystem.config.ConfigProvider;
import de.welnevel.bungeebansystem.player.PlayerManager;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public final class MuteCommand extends Command {

    private final String command;
    private final String permission;

    public MuteCommand(String command, String permission) {
        super(command);
        this.command = command;
        this.permission = permission;
    }

    @Override
    public void execute(CommandSender commandSender, String[] args) {
        ConfigProvider configProvider = BanSystemPlugin.getInstance().getConfigProvider();
        // The cast comes before the permission check; the sender's UUID is used for the self-mute
        // check and recorded as the staff member.
        ProxiedPlayer proxiedPlayer = (ProxiedPlayer) commandSender;

        // checks if the player has permissions to use the command
        if (!commandSender.hasPermission(this.permission)) {
            commandSender.sendMessage(configProvider.getPrefix() + configProvider.getNoPermissions());
            return;
        }

        // checks if the length of the arguments is correct
        if (args.length != 2) {
            commandSender.sendMessage(configProvider.getPrefix() + configProvider.getUsage().replace("$command$"
                    , this.command));
            return;
        }

        PlayerManager playerManager = BanSystemPlugin.getInstance().getPlayerManager();
        // Resolves the target by name through PlayerManager; null means no such player is known.
        IBanPlayer banPlayer = playerManager.getBanPlayer(args[0]);

        // checks if the given player exists
        if (banPlayer == null) {
            commandSender.sendMessage(configProvider.getPrefix() + configProvider.getPlayerNotExist());
            return;
        }

        // checks if the sender try to mute his self
        if (banPlayer.getUUID().equals(proxiedPlayer.getUniqueId())) {
            proxiedPlayer.sendMessage(configProvider.getPrefix() + configProvider.getMuteYourSelf());
            return;
        }

        // checks if the player is already muted
        if (banPlayer.isMuted()) {
            commandSender.sendMessage(configProvider.getPrefix() + configProvider.getAlreadyMuted());
            return;
        }

        // checks if the reason exists
        MuteTypes muteTypes = MuteTypes.byName(args[1]);
        if (muteTypes == null) {
            commandSender.sendMessage(configProvider.getPrefix() + configProvider.getReasonNotExist());
            return;
        }

        // This is an end time, not a length: a Spam mute issued at time T lasts until T +
        // 1,800,000 ms, 30 minutes later.
        long duration = muteTypes.getDuration() + System.currentTimeMillis();
        // The enum's own name is stored, whatever case was typed.
        banPlayer.mute(proxiedPlayer.getUniqueId(), muteTypes.getName(), duration);

        // Only the sender gets a confirmation; nothing here notifies the target.
        proxiedPlayer.sendMessage(configProvider.getPrefix() + configProvider.getSuccessfullyMuted());
    }

}
