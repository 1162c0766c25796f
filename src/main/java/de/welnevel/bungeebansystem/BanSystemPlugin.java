/*
 * Proxy plugin entry point that wires the ban system together at startup and holds the shared
 * services that commands reach through the static instance. onEnable runs a fixed order: the
 * configuration is created and read, the MySQL connection is built from its values and opened,
 * players and then punishments are loaded, and only then are listeners and commands registered,
 * since command names and permissions come from the configuration. onDisable closes the database
 * connection.
 */
package de.welnevel.bungeebansystem;

import com.google.common.collect.Lists;

import de.welnevel.bukkitban.sharedbansystem.mysql.MySQL;
import de.welnevel.bungeebansystem.commands.BanCommand;
import de.welnevel.bungeebansystem.commands.CheckCommand;
import de.welnevel.bungeebansystem.commands.KickCommand;
import de.welnevel.bungeebansystem.commands.MuteCommand;
import de.welnevel.bungeebansystem.commands.UnbanCommand;
import de.welnevel.bungeebansystem.commands.UnmuteCommand;
import de.welnevel.bungeebansystem.config.ConfigProvider;
import de.welnevel.bungeebansystem.listener.JoinListener;
import de.welnevel.bungeebansystem.listener.PlayerChatListener;
import de.welnevel.bungeebansystem.player.PlayerManager;
import de.welnevel.bungeebansystem.player.punish.PunishmentManager;

import java.util.List;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

public final class BanSystemPlugin extends Plugin {

    /**
     * Set first in onEnable; commands and listeners read the services through getInstance, so it
     * is null until the plugin enables.
     */
    private static BanSystemPlugin instance;

    private ConfigProvider configProvider;
    private PlayerManager playerManager;
    private PunishmentManager punishmentManager;
    private MySQL mySQL;

    private final List<Listener> listenerList = Lists.newArrayList();

    @Override
    public void onEnable() {
        instance = this;

        this.configProvider = new ConfigProvider();
        // Both calls come before the MySQL setup below, which reads host, credentials, database
        // and port from the loaded values.
        this.configProvider.initConfig();
        this.configProvider.loadConfig();

        this.mySQL = new MySQL(this.configProvider.getHostname(), this.configProvider.getUsername(),
                this.configProvider.getPassword(), this.configProvider.getDatabase(), this.configProvider.getPort());
        this.mySQL.connect();

        this.playerManager = new PlayerManager();
        // Placed after connect() and before registration, so players are loaded before any command
        // can look one up.
        this.playerManager.createTables();
        this.playerManager.loadBanPlayers();

        this.punishmentManager = new PunishmentManager();
        this.punishmentManager.loadPunishments();

        this.registerCommandAndListeners();
    }

    @Override
    public void onDisable() {
        this.mySQL.disconnect();
    }

    /**
     * onEnable calls this once; a second call would add both listeners to the list again and
     * register them alongside a second set of commands.
     */
    public void registerCommandAndListeners() {
        PluginManager pluginManager = ProxyServer.getInstance().getPluginManager();

        this.addListeners();

        this.listenerList.forEach(listener -> pluginManager.registerListener(this, listener));

        // Each command takes its label and required permission from the configuration, so both can
        // be renamed without code changes.
        pluginManager.registerCommand(this, new KickCommand(configProvider.getKickCommand(), configProvider.getKickCommandPermission()));
        pluginManager.registerCommand(this, new CheckCommand(configProvider.getCheckCommand(), configProvider.getCheckCommandPermission()));
        pluginManager.registerCommand(this, new BanCommand(configProvider.getBanCommand(), configProvider.getBanCommandPermission()));
        pluginManager.registerCommand(this, new MuteCommand(configProvider.getMuteCommand(), configProvider.getMuteCommandPermission()));
        pluginManager.registerCommand(this, new UnbanCommand(configProvider.getUnbanCommand(), configProvider.getUnbanCommandPermission()));
        pluginManager.registerCommand(this, new UnmuteCommand(configProvider.getUnmuteCommand(), configProvider.getUnmuteCommandPermission()));
    }

    private void addListeners() {
        this.listenerList.add(new JoinListener());
        this.listenerList.add(new PlayerChatListener());
    }

    public static BanSystemPlugin getInstance() {
        return instance;
    }

    public ConfigProvider getConfigProvider() {
        return configProvider;
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    public PunishmentManager getPunishmentManager() {
        return punishmentManager;
    }

    public MySQL getMySQL() {
        return mySQL;
    }

}
