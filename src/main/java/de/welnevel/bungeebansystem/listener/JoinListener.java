/*
 * Handles proxy logins for the ban system. After a login, a ban record is created for the player
 * through the player manager. Before a login, a banned name's ban end time is checked: an expired
 * ban is lifted and the login goes through, while an active ban cancels the login with a screen
 * showing the reason and end date.
 */
package de.welnevel.bungeebansystem.listener;

import de.welnevel.bukkitban.sharedbansystem.interfaces.IBanInfo;
import de.welnevel.bukkitban.sharedbansystem.interfaces.IBanPlayer;
import de.welnevel.bungeebansystem.BanSystemPlugin;
import de.welnevel.bungeebansystem.utils.TimeUtil;

import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public final class JoinListener implements Listener {

    @EventHandler
    public void playerJoin(PostLoginEvent event){
        BanSystemPlugin.getInstance().getPlayerManager().createBanPlayer(event.getPlayer());
    }

    @EventHandler
    public void preLogin(PreLoginEvent event){
        String name = event.getConnection().getName();
        IBanPlayer banPlayer = BanSystemPlugin.getInstance().getPlayerManager().getBanPlayer(name);
        // Names the player manager does not know are let through without any ban check.
        if (banPlayer == null) return;

        if (banPlayer.isBanned()){
            IBanInfo banInfo = banPlayer.getBanInfo();
            // duration() is compared with currentTimeMillis as an absolute end time in epoch
            // milliseconds, not as a length; a value at or before the current time counts as
            // expired.
            if (banInfo.duration() <= System.currentTimeMillis()){
                banPlayer.unban();
                return;
            }
            event.setCancelled(true);
            event.setCancelReason("§8§m-------------------\n\n§r§7Du wurdest gebannt!\n§7Grund: §6" + banInfo.reason() + "\n§7Ablaufdatum: §6" + TimeUtil.getDateFormatted(banInfo.duration()) + "\n\n§8§m-------------------");
        }
    }

}
