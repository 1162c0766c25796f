/*
 * Shows staff a summary of one known player: name and UUID lines that can be clicked to place them
 * in the chat box, then the ban and mute status. The ban and mute lines are built up front with a
 * hover that, when a record exists, names the staff member, reason and expiry date. Each is sent
 * only if the matching flag is set; otherwise a plain 'Nein' line is sent. Two struck-through
 * separator lines frame the block.
 */
package de.welnevel.bungeebansystem.commands;

import de.welnevel.bukkitban.sharedbansystem.interfaces.IBanInfo;
import de.welnevel.bukkitban.sharedbansystem.interfaces.IBanPlayer;
import de.welnevel.bukkitban.sharedbansystem.interfaces.IMuteInfo;
import de.welnevel.bungeebansystem.BanSystemPlugin;
import de.welnevel.bungeebansystem.config.ConfigProvider;
import de.welnevel.bungeebansystem.utils.TimeUtil;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public final class CheckCommand extends Command {

    private final String command;
    private final String permission;

    public CheckCommand(String command, String permission) {
        super(command);
        this.command = command;
        this.permission = permission;
    }

    @Override
    public void execute(CommandSender commandSender, String[] args) {
        ConfigProvider configProvider = BanSystemPlugin.getInstance().getConfigProvider();

        // checks if the player has permissions to use the command
        if (!commandSender.hasPermission(this.permission)) {
            commandSender.sendMessage(configProvider.getPrefix() + configProvider.getNoPermissions());
            return;
        }

        // checks if the length of the arguments is correct
        if (args.length != 1) {
            // Exactly one argument, the player name, is accepted.
            commandSender.sendMessage(configProvider.getPrefix() + configProvider.getUsage().replace("$command$"
            , this.command));
            return;
        }

        IBanPlayer banPlayer = BanSystemPlugin.getInstance().getPlayerManager().getBanPlayer(args[0]);

        // checks if the given player exists
        if (banPlayer == null) {
            commandSender.sendMessage(configProvider.getPrefix() + configProvider.getPlayerNotExist());
            return;
        }

        // constructed a TextComponent for ban information
        TextComponent banned = new TextComponent();
        // The § characters are Minecraft formatting codes: §7 and §8 colour the label grey, §a
        // turns the answer green.
        banned.setText("§7Gebannt§8: §aJa");

        // checks if banInfo is null or not and sets the hover events from the TextComponent
        IBanInfo banInfo = banPlayer.getBanInfo();
        if (banInfo != null) {
            // The staff member is looked up by the UUID stored in the record, so the hover can
            // show a name instead of a raw UUID.
            IBanPlayer staffMember = BanSystemPlugin.getInstance().getPlayerManager().getBanPlayer(banInfo.staffMember());
            // The hover text spans three lines joined by \n; duration() is passed to
            // TimeUtil.getDateFormatted and shown as the expiry date.
            banned.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Content[]{new Text("§7Gebannt von§8: §e" +
                    staffMember.getName() + "\n§7Grund§8: §e" + banInfo.reason() + "\n§7Ablaufdatum§8: §e" + TimeUtil.getDateFormatted(banInfo.duration()))}));
        }

        // constructed a TextComponent for mute information
        TextComponent muted = new TextComponent();
        muted.setText("§7Gemuted§8: §aJa");

        // checks if muteInfo is null or not and sets the hover events from the TextComponent
        IMuteInfo muteInfo = banPlayer.getMuteInfo();
        if (muteInfo != null) {
            IBanPlayer staffMember = BanSystemPlugin.getInstance().getPlayerManager().getBanPlayer(muteInfo.staffMember());
            muted.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Content[]{new Text("§7Gemuted von§8: §e" +
                    staffMember.getName() + "\n§7Grund§8: §e" + muteInfo.reason() + "\n§7Ablaufdatum§8: §e" + TimeUtil.getDateFormatted(muteInfo.duration()))}));
        }

        // constructed a TextComponent for player name
        TextComponent name = new TextComponent();
        name.setText("§7Name§8: §e" + banPlayer.getName());
        // SUGGEST_COMMAND puts the text into the viewer's chat input on click rather than sending
        // it.
        name.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, banPlayer.getName()));

        // constructed a TextComponent for player uuid
        TextComponent uuid = new TextComponent();
        uuid.setText("§7UUID§8: §e" + banPlayer.getUUID());
        uuid.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, banPlayer.getUUID().toString()));

        // The cast is unchecked, so the summary assumes a player ran the command.
        ProxiedPlayer proxiedPlayer = (ProxiedPlayer) commandSender;

        // sends the constructed messages to command sender
        commandSender.sendMessage ("§8§m-------------------------------------");
        proxiedPlayer.sendMessage(name);
        proxiedPlayer.sendMessage(uuid);
        // §a on its own renders as an empty line separating identity from punishment status.
        proxiedPlayer.sendMessage("§a");
        // The status flag, not whether a record exists, decides which line is shown.
        if (banPlayer.isBanned()) proxiedPlayer.sendMessage(banned);
        else proxiedPlayer.sendMessage("§7Gebannt§8: §cNein");
        if (banPlayer.isMuted()) proxiedPlayer.sendMessage(muted);
        else proxiedPlayer.sendMessage("§7Gemuted§8: §cNein");
        commandSender.sendMessage ("§8§m-------------------------------------");
    }

}
