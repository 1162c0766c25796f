/*
 * Creates default YAML files in the plugin data folder for database settings, command names with
 * their permission nodes, and chat messages, then reads them into fields that the getters return.
 * initConfig writes defaults only into files it newly creates, so values a server owner edits
 * survive later starts. loadConfig then reads all three files. Callers need to run initConfig
 * before loadConfig, and loadConfig before any getter, because every String field stays null and
 * port stays 0 until it has run. Message texts get each & turned into § while loading, so the YAML
 * can use & color codes.
 */
package de.welnevel.bungeebansystem.config;

import de.welnevel.bungeebansystem.BanSystemPlugin;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public final class ConfigProvider {

    /**
     * The three file paths are built when the object is constructed, from the plugin's data
     * folder, so BanSystemPlugin.getInstance() must already return the running plugin when this
     * class is instantiated.
     */
    private final File mySQLFile = new File(BanSystemPlugin.getInstance().getDataFolder(), "mysql.yml");
    private final File commandsFile = new File(BanSystemPlugin.getInstance().getDataFolder(), "commands.yml");
    private final File messagesFile = new File(BanSystemPlugin.getInstance().getDataFolder(), "messages.yml");

    //MySQL
    private String hostname, username, password, database;
    /**
     * Command names, filled from commands.yml by loadConfig; each name pairs with the permission
     * field of the same prefix on the next line.
     */
    private String banCommand, muteCommand, kickCommand, checkCommand, unbanCommand, unmuteCommand;
    private String banCommandPermission, muteCommandPermission, kickCommandPermission, checkCommandPermission, unbanCommandPermission, unmuteCommandPermission;
    /**
     * Message texts from messages.yml, stored after the & to § replacement; usage keeps its
     * $command$ token exactly as written.
     */
    private String prefix, noPermissions, playerNotExist, kickYourSelf, alreadyBannend, banYourSelf, playerIsNotBanned, reasonNotExist, successfullyBanned, successfullyUnbanned, muteYourSelf, alreadyMuted, successfullyMuted, playerIsNotMuted, successfullyUnmuted, usage;
    /**
     * Parsed from mysql.port by loadConfig; it is 0 until then or when the MySQL file could not be
     * read.
     */
    private int port;

    /**
     * Makes sure the data folder and each config file exist, and fills a newly created file with
     * its default keys. A file that already exists is not opened or changed, so calling this on
     * every start keeps edited values.
     */
    public void initConfig(){

        // The folder has to exist before createNewFile runs below, because File.createNewFile
        // throws IOException when the parent directory is missing.
        if (!BanSystemPlugin.getInstance().getDataFolder().exists()) {
            BanSystemPlugin.getInstance().getDataFolder().mkdir();
        }

        if (!messagesFile.exists()) {
            ConfigurationProvider configurationProvider = ConfigurationProvider.getProvider(YamlConfiguration.class);
            try {
                // createNewFile returns true only when this call created the file; the new, still
                // empty file is then loaded and the defaults are set on it.
                if (messagesFile.createNewFile()) {
                    Configuration configuration = ConfigurationProvider.getProvider(YamlConfiguration.class).load(messagesFile);
                    // The defaults use & color codes; loadConfig later turns each & into §, so
                    // this prefix is read back as §8[§cPunish§8] §7.
                    configuration.set("message.prefix", "&8[&cPunish&8] &7");
                    configuration.set("message.noPermissions", "Dazu hast du keine Rechte.");
                    configuration.set("message.playerNotExist", "Dieser Spieler war noch nie auf dem Netzwerk.");
                    configuration.set("message.kickYourSelf", "Du kannst dich selber nicht kicken-");
                    configuration.set("message.alreadyBannend", "Der Spieler ist bereits gebannt.");
                    configuration.set("message.banYourSelf", "Du kannst dich selber nicht bannen.");
                    configuration.set("message.playerIsNotBanned", "Der Spieler ist nicht gebannt.");
                    configuration.set("message.reasonNotExist", "Dieser Grund existiert nicht.");
                    configuration.set("message.successfullyBanned", "Du hast den Spieler erfolgreich gebannt.");
                    configuration.set("message.successfullyUnbanned", "Du hast den Spieler erfolgreich entbannt.");
                    configuration.set("message.muteYourSelf", "Du kannst dich selber nicht muten.");
                    configuration.set("message.alreadyMuted", "Der Spieler ist bereits gemuted.");
                    configuration.set("message.successfullyMuted", "Du hast den Spieler erfolgreich gemuted.");
                    configuration.set("message.playerIsNotMuted", "Der Spieler ist nicht gemuted.");
                    configuration.set("message.successfullyUnmuted", "Du hast den Spieler erfolgreich entmuted.");
                    // $command$ is saved as a literal token; nothing in this class replaces it.
                    configuration.set("message.usage", "&cNutze&8: &c/$command$ <Name> <Grund>");
                    // Nothing reaches disk until this save; the set calls above only change the
                    // in-memory Configuration.
                    configurationProvider.save(configuration, messagesFile);
                } else {
                    return;
                }
            } catch (IOException exception) {
                // The IOException is only printed; the method then goes on to check the commands
                // file.
                exception.printStackTrace();
            }
        }
        if (!commandsFile.exists()){
            ConfigurationProvider configurationProvider = ConfigurationProvider.getProvider(YamlConfiguration.class);
            try {
                if (commandsFile.createNewFile()) {
                    Configuration configuration = ConfigurationProvider.getProvider(YamlConfiguration.class).load(commandsFile);
                    // Each command name has a companion permission node under the same key plus
                    // perm; loadConfig reads back exactly these twelve keys.
                    configuration.set("command.ban", "ban");
                    configuration.set("command.banperm", "system.ban");
                    configuration.set("command.kick", "kick");
                    configuration.set("command.kickperm", "system.kick");
                    configuration.set("command.check", "check");
                    configuration.set("command.checkperm", "system.check");
                    configuration.set("command.unban", "unban");
                    configuration.set("command.unbanperm", "system.unban");
                    configuration.set("command.unmute","unmute");
                    configuration.set("command.unmuteperm","system.unmute");
                    configuration.set("command.mute","mute");
                    configuration.set("command.muteperm","system.mute");


                    configurationProvider.save(configuration, commandsFile);
                } else {
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Connection defaults, with port 3306 as the standard MySQL port; the other values are
        // plain text to be replaced by the server owner.
        if (!mySQLFile.exists()) {
            ConfigurationProvider configurationProvider = ConfigurationProvider.getProvider(YamlConfiguration.class);
            try {
                if (mySQLFile.createNewFile()) {
                    Configuration configuration = ConfigurationProvider.getProvider(YamlConfiguration.class).load(mySQLFile);
                    configuration.set("mysql.hostname", "localhost");
                    configuration.set("mysql.username", "username");
                    configuration.set("mysql.password", "password");
                    configuration.set("mysql.database", "database");
                    // The port is stored as a number; loadConfig reads it back through
                    // String.valueOf and Integer.parseInt, so a quoted "3306" typed by hand parses
                    // as well.
                    configuration.set("mysql.port", 3306);
                    configurationProvider.save(configuration, mySQLFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the three files into the fields, each file in its own try block, so if one file cannot
     * be read only its own fields stay unset and the other two still load. Values come from get
     * and pass through String.valueOf, so a key for which get returns null is stored as the
     * four-letter text "null", not as a null field.
     */
    public void loadConfig(){
        try{
            Configuration configuration = ConfigurationProvider.getProvider(YamlConfiguration.class).load(mySQLFile);
            this.hostname = String.valueOf(configuration.get("mysql.hostname"));
            this.username = String.valueOf(configuration.get("mysql.username"));
            this.password = String.valueOf(configuration.get("mysql.password"));
            this.database = String.valueOf(configuration.get("mysql.database"));
            // Integer.parseInt throws NumberFormatException for text such as "abc" or "null"; that
            // is not an IOException, so the catch below does not handle it and it leaves this
            // method.
            this.port = Integer.parseInt(String.valueOf(configuration.get("mysql.port")));
        }catch (IOException ignored){
            System.out.println("Can not load mysqlFile");
        }
        try{
            // The commands block runs even when the MySQL block above caught an IOException,
            // because each file has its own try.
            Configuration configuration = ConfigurationProvider.getProvider(YamlConfiguration.class).load(commandsFile);
            this.banCommand = String.valueOf(configuration.get("command.ban"));
            this.banCommandPermission = String.valueOf(configuration.get("command.banperm"));
            this.muteCommand = String.valueOf(configuration.get("command.mute"));
            this.muteCommandPermission = String.valueOf(configuration.get("command.muteperm"));
            this.checkCommand = String.valueOf(configuration.get("command.check"));
            this.checkCommandPermission = String.valueOf(configuration.get("command.checkperm"));
            this.kickCommand = String.valueOf(configuration.get("command.kick"));
            this.kickCommandPermission = String.valueOf(configuration.get("command.kickperm"));
            this.unbanCommand = String.valueOf(configuration.get("command.unban"));
            this.unbanCommandPermission = String.valueOf(configuration.get("command.unbanperm"));
            this.unmuteCommand = String.valueOf(configuration.get("command.unmute"));
            this.unmuteCommandPermission = String.valueOf(configuration.get("command.unmuteperm"));
        }catch (IOException ignored){
            System.out.println("Can not load commandsFile");
        }
        try{
            // Message texts are loaded last; the same get and String.valueOf pattern applies,
            // followed by the color-code replacement.
            Configuration configuration = ConfigurationProvider.getProvider(YamlConfiguration.class).load(messagesFile);
            // replace swaps every & for the § color-code character, including an & meant
            // literally; for example &cNutze&8: becomes §cNutze§8:.
            this.prefix = String.valueOf(configuration.get("message.prefix")).replace("&", "§");
            this.noPermissions = String.valueOf(configuration.get("message.noPermissions")).replace("&", "§");
            this.playerNotExist = String.valueOf(configuration.get("message.playerNotExist")).replace("&", "§");
            this.kickYourSelf = String.valueOf(configuration.get("message.kickYourSelf")).replace("&", "§");
            this.alreadyBannend = String.valueOf(configuration.get("message.alreadyBannend")).replace("&", "§");
            this.banYourSelf = String.valueOf(configuration.get("message.banYourSelf")).replace("&", "§");
            this.playerIsNotBanned = String.valueOf(configuration.get("message.playerIsNotBanned")).replace("&", "§");
            this.reasonNotExist = String.valueOf(configuration.get("message.reasonNotExist")).replace("&", "§");
            this.successfullyBanned = String.valueOf(configuration.get("message.successfullyBanned")).replace("&", "§");
            this.successfullyUnbanned = String.valueOf(configuration.get("message.successfullyUnbanned")).replace("&", "§");
            this.muteYourSelf = String.valueOf(configuration.get("message.muteYourSelf")).replace("&", "§");
            this.alreadyMuted = String.valueOf(configuration.get("message.alreadyMuted")).replace("&", "§");
            this.successfullyMuted = String.valueOf(configuration.get("message.successfullyMuted")).replace("&", "§");
            this.playerIsNotMuted = String.valueOf(configuration.get("message.playerIsNotMuted")).replace("&", "§");
            this.successfullyUnmuted = String.valueOf(configuration.get("message.successfullyUnmuted")).replace("&", "§");
            this.usage = String.valueOf(configuration.get("message.usage")).replace("&", "§");
        }catch (IOException exception){
            System.out.println("Can not load messagesFile");
        }
    }

    /**
     * The getters return the values last stored by loadConfig and do not reread the files; editing
     * a YAML file only takes effect after loadConfig runs again.
     */
    public String getHostname() {
        return hostname;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getDatabase() {
        return database;
    }

    public String getBanCommand() {
        return banCommand;
    }

    public String getMuteCommand() {
        return muteCommand;
    }

    public String getKickCommand() {
        return kickCommand;
    }

    public String getCheckCommand() {
        return checkCommand;
    }

    public String getUnbanCommand() {
        return unbanCommand;
    }

    public String getUnmuteCommand() {
        return unmuteCommand;
    }

    public String getBanCommandPermission() {
        return banCommandPermission;
    }

    public String getMuteCommandPermission() {
        return muteCommandPermission;
    }

    public String getKickCommandPermission() {
        return kickCommandPermission;
    }

    public String getCheckCommandPermission() {
        return checkCommandPermission;
    }

    public String getUnbanCommandPermission() {
        return unbanCommandPermission;
    }

    public String getUnmuteCommandPermission() {
        return unmuteCommandPermission;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getNoPermissions() {
        return noPermissions;
    }

    public String getPlayerNotExist() {
        return playerNotExist;
    }

    public String getKickYourSelf() {
        return kickYourSelf;
    }

    public String getAlreadyBannend() {
        return alreadyBannend;
    }

    public String getBanYourSelf() {
        return banYourSelf;
    }

    public String getPlayerIsNotBanned() {
        return playerIsNotBanned;
    }

    public String getReasonNotExist() {
        return reasonNotExist;
    }

    public String getSuccessfullyBanned() {
        return successfullyBanned;
    }

    public String getSuccessfullyUnbanned() {
        return successfullyUnbanned;
    }

    public String getMuteYourSelf() {
        return muteYourSelf;
    }

    public String getAlreadyMuted() {
        return alreadyMuted;
    }

    public String getSuccessfullyMuted() {
        return successfullyMuted;
    }

    public String getPlayerIsNotMuted() {
        return playerIsNotMuted;
    }

    public String getSuccessfullyUnmuted() {
        return successfullyUnmuted;
    }

    public String getUsage() {
        return usage;
    }

    /**
     * Returns 0 until loadConfig has parsed mysql.port.
     */
    public int getPort() {
        return port;
    }
}
