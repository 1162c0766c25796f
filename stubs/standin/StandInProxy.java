/*
 * Imitates the BungeeCord proxy just enough to load the jars in plugins/ with the API's
 * PluginManager and drive them from text lines: join, chat, leave and end, or a console command.
 * Players, pending connections and the console are dynamic proxies that print what they are sent
 * and how they are disconnected.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;
import net.md_5.bungee.chat.ComponentSerializer;

/**
 * A stand-in for the BungeeCord proxy, which no registry serves. It does the proxy's part for the plug-ins in
 * plugins/ of its folder and no more: it loads and enables them with the API's own PluginManager, then reads one
 * action a line (join, chat, leave, end, or a console command) and prints what the proxy would show or send.
 */
public final class StandInProxy extends ProxyServer {

    private final File folder;
    private final Logger logger = Logger.getLogger("StandInProxy");
    private final Map<UUID, ProxiedPlayer> players = new LinkedHashMap<>();
    private final CommandSender console = client(CommandSender.class, "CONSOLE", null, null);
    /**
     * Only isLogCommands is asked, by PluginManager.dispatchCommand; the proxy's default is false.
     */
    private final ProxyConfig config = (ProxyConfig) Proxy.newProxyInstance(ProxyConfig.class.getClassLoader(),
            new Class<?>[]{ProxyConfig.class}, (self, method, args) -> {
                if (method.getName().equals("isLogCommands")) {
                    return false;
                }
                throw new UnsupportedOperationException(method.getName());
            });
    private PluginManager pluginManager;

    public StandInProxy(File folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws IOException {
        StandInProxy proxy = new StandInProxy(new File("."));
        ProxyServer.setInstance(proxy);
        proxy.start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null && proxy.handle(line)) {
            // each line is one action
        }
        proxy.stop();
    }

    /**
     * Loads the jars of plugins/ the way BungeeCord does and enables them.
     */
    public void start() {
        pluginManager = new PluginManager(this);
        getPluginsFolder().mkdirs();
        pluginManager.detectPlugins(getPluginsFolder());
        pluginManager.loadPlugins();
        pluginManager.enablePlugins();
    }

    /**
     * Handles one line of input; returns false on end.
     */
    public boolean handle(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "join" -> join(words[1], Arrays.copyOfRange(words, 2, words.length));
                case "chat" -> chat(getPlayer(words[1]), line.trim().split(" +", 3)[2]);
                case "leave" -> players.values().remove(getPlayer(words[1]));
                case "end" -> {
                    return false;
                }
                default -> {
                    if (!words[0].isEmpty() && !pluginManager.dispatchCommand(console, line.trim())) {
                        console.sendMessage("Command not found");
                    }
                }
            }
        } catch (RuntimeException exception) {
            System.out.println("error: " + exception);
        }
        return true;
    }

    private void join(String name, String... permissions) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        PendingConnection connection = client(PendingConnection.class, name, uuid, Set.of());
        // Unlike BungeeCord, no LoginEvent is fired between these two events, and no server
        // connection follows the PostLoginEvent.
        PreLoginEvent login = pluginManager.callEvent(new PreLoginEvent(connection, (event, error) -> { }));
        if (login.isCancelled()) {
            System.out.println("[" + name + "] refused: " + BaseComponent.toLegacyText(login.getReason()));
            return;
        }
        ProxiedPlayer player = client(ProxiedPlayer.class, name, uuid, Set.of(permissions));
        players.put(uuid, player);
        pluginManager.callEvent(new PostLoginEvent(player, null, (event, error) -> { }));
    }

    private void chat(ProxiedPlayer player, String text) {
        if (pluginManager.callEvent(new ChatEvent(player, null, text)).isCancelled()) {
            return;
        }
        // Text that no proxy command takes goes on to the player's server, shown here as a chat line.
        if (!text.startsWith("/") || !pluginManager.dispatchCommand(player, text.substring(1))) {
            System.out.println(player.getName() + ": " + text);
        }
    }

    /**
     * A player, pending connection or (with no UUID) the console, answering only the members the plug-in and the
     * API call. Null permissions hold every permission.
     */
    private <T> T client(Class<T> type, String name, UUID uuid, Set<String> permissions) {
        String tag = uuid == null ? "[console] " : "[" + name + "] ";
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            switch (method.getName()) {
                case "getName", "toString":
                    return name;
                case "getUniqueId":
                    return uuid;
                case "hasPermission":
                    return permissions == null || permissions.contains((String) args[0]);
                case "sendMessage":
                    Object message = args[args.length - 1];
                    for (Object line : message instanceof String[] strings ? strings : new Object[]{message}) {
                        System.out.println(tag + (line instanceof String ? line : ComponentSerializer.toString(line)));
                    }
                    return null;
                case "disconnect":
                    players.remove(uuid);
                    Object reason = args[0];
                    System.out.println(tag + "disconnected: " + (reason instanceof String ? reason
                            : reason instanceof BaseComponent component ? component.toLegacyText()
                            : BaseComponent.toLegacyText((BaseComponent[]) reason)));
                    return null;
                case "equals":
                    return self == args[0];
                case "hashCode":
                    return System.identityHashCode(self);
                default:
                    throw new UnsupportedOperationException(method.getName());
            }
        }));
    }

    /**
     * Disables every plug-in; the players are gone with the proxy.
     */
    @Override
    public void stop() {
        // BungeeCord's stop also disconnects every player and ends the process; here only each
        // plug-in's onDisable runs and the players are forgotten, so start can be called again on
        // the same object.
        for (Plugin plugin : pluginManager.getPlugins()) {
            try {
                plugin.onDisable();
            } catch (RuntimeException exception) {
                System.out.println("error: " + exception);
            }
        }
        players.clear();
    }

    @Override
    public void stop(String reason) {
        // The reason is ignored, where BungeeCord shows it to the players it disconnects.
        stop();
    }

    @Override
    public String getName() {
        return "StandInProxy";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public String getTranslation(String name, Object... args) {
        // Returns the key unchanged and drops args, where BungeeCord looks the key up in its
        // message bundle and formats it.
        return name;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return Collections.unmodifiableCollection(players.values());
    }

    @Override
    public ProxiedPlayer getPlayer(String name) {
        return players.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public ProxiedPlayer getPlayer(UUID uuid) {
        return players.get(uuid);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public File getPluginsFolder() {
        return new File(folder, "plugins");
    }

    @Override
    public int getOnlineCount() {
        return players.size();
    }

    @Override
    public Collection<String> getDisabledCommands() {
        return Collections.emptySet();
    }

    @Override
    public ProxyConfig getConfig() {
        return config;
    }

    @Override
    public Map<String, ServerInfo> getServers() {
        // This and every member below throw UnsupportedOperationException, where BungeeCord
        // answers them.
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo getServerInfo(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ConfigurationAdapter getConfigurationAdapter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setConfigurationAdapter(ConfigurationAdapter adapter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ReconnectHandler getReconnectHandler() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setReconnectHandler(ReconnectHandler handler) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerChannel(String channel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterChannel(String channel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<String> getChannels() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getGameVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getProtocolVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public TaskScheduler getScheduler() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(String message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent... message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<ProxiedPlayer> matchPlayer(String match) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Title createTitle() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Unsafe unsafe() {
        throw new UnsupportedOperationException();
    }
}
