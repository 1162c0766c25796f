/*
 * Integration tests that load the built plug-in jar into StandInProxy, drive it with scripted
 * join, chat, leave and console lines, and check both the captured console output and the rows in
 * a MySQL database. firstStart clears target/it, copies the jar, drops the plug-in's three tables
 * and registers the proxy as the ProxyServer instance. It then starts the proxy twice: once so the
 * plug-in writes its default files, and again after mysql.yml points at bansystem_test. All tests
 * share that one proxy and one JDBC connection, so rows pile up across tests; most tests use
 * player names ending in their own number to keep their rows apart.
 */
package de.welnevel.bungeebansystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.md_5.bungee.api.ProxyServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.StandInProxy;

/**
 * Each job of the plug-in, loaded from its jar by the stand-in proxy, against the database bansystem_test that
 * scripts/database.sh makes (only the first start, with the default mysql.yml, reaches the default database).
 * Every test has players of its own.
 */
class BanSystemIT {

    private static final Path FOLDER = Path.of("target", "it");
    /**
     * The plug-in's data folder, where it writes mysql.yml, commands.yml and messages.yml for read
     * and edit.
     */
    private static final Path DATA = FOLDER.resolve("plugins/BanSystem");
    private static final StandInProxy proxy = new StandInProxy(FOLDER.toFile());
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000; a ban is expected to end 30 of
     * these after it is given.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * The test's own connection to bansystem_test, apart from the plug-in's; opened in firstStart
     * and closed in stop.
     */
    private static Connection database;
    /**
     * Output of the first start against bansystem_test, captured before any test runs, so its load
     * counts do not depend on test order.
     */
    private static String startOutput;

    @BeforeAll
    static void firstStart() throws Exception {
        if (Files.exists(FOLDER)) {
            try (Stream<Path> files = Files.walk(FOLDER)) {
                // Reverse order puts children before their parent directory, so each directory is
                // already empty when File::delete reaches it.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        Files.createDirectories(FOLDER.resolve("plugins"));
        // Files.copy without options throws if the target exists, which the cleanup above rules
        // out.
        Files.copy(Path.of("target", "BanSystem.jar"), FOLDER.resolve("plugins/BanSystem.jar"));
        database = DriverManager.getConnection("jdbc:mysql://localhost:3306/bansystem_test", "username", "password");
        // With the tables gone the plug-in has to create them again, and its first load reports 0
        // players, bans and mutes.
        sql("DROP TABLE IF EXISTS banPlayer, bans, mutes");
        // Set before start, so ProxyServer.getInstance() already returns this proxy while the
        // plug-in loads and enables.
        ProxyServer.setInstance(proxy);
        // The first start writes the defaults; the tests then point mysql.yml at their own database.
        capture(proxy::start);
        // edit fails the setup here if the first start did not write the default database line.
        edit("mysql.yml", "database: database", "database: bansystem_test");
        startOutput = restart();
    }

    @AfterAll
    static void stop() throws SQLException {
        proxy.stop();
        database.close();
    }

    @Test
    void startWritesTheDefaultsCreatesTheTablesAndLoads() throws Exception {
        assertTrue(read("mysql.yml").contains("hostname: localhost"), read("mysql.yml"));
        assertTrue(read("mysql.yml").contains("port: 3306"));
        assertTrue(read("commands.yml").contains("kick: kick\n  kickperm: system.kick"), read("commands.yml"));
        assertTrue(read("messages.yml").contains("prefix: '&8[&cPunish&8] &7'"), read("messages.yml"));
        // Both load lines must appear together and read 0, since the tables were dropped just
        // before this start.
        assertTrue(startOutput.contains("Load 0 players from database.\nLoad 0 Bans and 0 Mutes from database."), startOutput);
        assertEquals(List.of("banPlayer", "bans", "mutes"), sql("SHOW TABLES"));
    }

    @Test
    void joinCreatesOnePlayerRowFoundByNameAndUuid() throws Exception {
        // Jay joins twice, and /check is typed as jAY, so one row per UUID and a case-insensitive
        // name lookup are both exercised; the final console kick shows Jay is online.
        String output = run("join Jay", "leave Jay", "join Jay", "join Staff2 system.check", "chat Staff2 /check jAY",
                "kick Jay bye");
        String uuid = uuid("Jay");
        // CONCAT puts both flags into the one column that sql reads; a duplicate player row would
        // make this a list of two.
        assertEquals(List.of("false,false"), sql("SELECT CONCAT(banned, ',', muted) FROM banPlayer WHERE uuid = ?", uuid));
        assertTrue(output.contains("§7UUID§8: §e" + uuid), output);
        assertTrue(output.contains("[Jay] disconnected:"), output);
    }

    @Test
    void bannedLoginIsRefusedUntilTheBanExpires() throws Exception {
        run("join Staff3 system.ban", "join Troll3", "chat Staff3 /ban Troll3 trolling");
        String refused = run("join Troll3");
        assertTrue(refused.contains("[Troll3] refused:") && refused.contains("Du wurdest gebannt!")
                && refused.contains("Grund: §6Trolling"), refused);

        String uuid = uuid("Troll3");
        // Moving the expiry one second into the past and restarting makes the plug-in load a ban
        // that has already run out; the join below must then pass and remove the ban row.
        sql("UPDATE bans SET duration = ? WHERE uuid = ?", String.valueOf(System.currentTimeMillis() - 1000), uuid);
        restart();
        String output = run("join Troll3", "chat Troll3 back");
        assertTrue(output.contains("Troll3: back"), output);
        assertEquals(List.of("false"), sql("SELECT banned FROM banPlayer WHERE uuid = ?", uuid));
        assertEquals(List.of(), sql("SELECT reason FROM bans WHERE uuid = ?", uuid));
    }

    @Test
    void banStoresTheBanKicksTheTargetAndConfirms() throws Exception {
        run("join Staff4 system.ban", "join Hacker4");
        // before and after bracket the ban, so the stored expiry must lie between before + 30 days
        // and after + 30 days; with before = 1,000,000 that lower bound is 1,000,000 +
        // 2,592,000,000.
        long before = System.currentTimeMillis();
        String output = run("chat Staff4 /ban Hacker4 HACKING", "chat Hacker4 still here?");
        long after = System.currentTimeMillis();
        assertTrue(output.contains("[Hacker4] disconnected: §8§m-------------------\n\n§r§7Du wurdest gebannt!\n§7Grund: §6Hacking"), output);
        // The ban disconnected Hacker4, so this chat line must not be shown as chat.
        assertFalse(output.contains("still here?"));
        assertTrue(output.contains("[Staff4] §8[§cPunish§8] §7Du hast den Spieler erfolgreich gebannt."), output);

        String uuid = uuid("Hacker4");
        // The staff column holds the banning player's UUID, and the reason is stored in the
        // plug-in's spelling: HACKING is saved as Hacking.
        assertEquals(List.of(uuid("Staff4") + ",Hacking"), sql("SELECT CONCAT(staff, ',', reason) FROM bans WHERE uuid = ?", uuid));
        long expiry = Long.parseLong(sql("SELECT duration FROM bans WHERE uuid = ?", uuid).get(0));
        assertTrue(expiry >= before + 30 * DAY && expiry <= after + 30 * DAY, String.valueOf(expiry));
        assertEquals(List.of("true"), sql("SELECT banned FROM banPlayer WHERE uuid = ?", uuid));
    }

    @Test
    void muteStoresTheMuteTellsTheTargetAndConfirms() throws Exception {
        run("join Staff5 system.mute", "join Spammer5");
        long before = System.currentTimeMillis();
        String output = run("chat Staff5 /mute Spammer5 spam");
        assertTrue(output.contains("[Spammer5] §8[§cPunish§8] §7§7Du wurdest aus dem Chat gebannt.\n"
                + "[Spammer5] §8[§cPunish§8] §7§7Grund§8: §eSpam\n[Spammer5] §8[§cPunish§8] §7§7Ablaubdatum§8: §e"), output);
        assertTrue(output.contains("[Staff5] §8[§cPunish§8] §7Du hast den Spieler erfolgreich gemuted."), output);

        String uuid = uuid("Spammer5");
        assertEquals(List.of(uuid("Staff5") + ",Spam"), sql("SELECT CONCAT(staff, ',', reason) FROM mutes WHERE uuid = ?", uuid));
        long expiry = Long.parseLong(sql("SELECT duration FROM mutes WHERE uuid = ?", uuid).get(0));
        // A mute lasts 30 minutes, 1,800,000 ms; the upper bound is taken after the command
        // returns.
        assertTrue(expiry >= before + 30 * 60 * 1000 && expiry <= System.currentTimeMillis() + 30 * 60 * 1000);
        assertEquals(List.of("true"), sql("SELECT muted FROM banPlayer WHERE uuid = ?", uuid));
    }

    @Test
    void mutedChatIsCancelledButCommandsPassUntilTheMuteExpires() throws Exception {
        run("join Staff6 system.mute", "join Ad6", "chat Staff6 /mute Ad6 werbung");
        // The muted player's slash command is not cancelled; no plug-in command has that name, so
        // the proxy echoes it as chat, which the last assert checks.
        String output = run("chat Ad6 buy now", "chat Ad6 /nosuchcommand");
        assertFalse(output.contains("Ad6: buy now"), output);
        // The cancelled chat line is answered by repeating the mute reason to the player.
        assertTrue(output.contains("[Ad6] §8[§cPunish§8] §7§7Grund§8: §eWerbung"), output);
        assertTrue(output.contains("Ad6: /nosuchcommand"), output);

        String uuid = uuid("Ad6");
        // Same expiry trick as the ban test, for the mutes table.
        sql("UPDATE mutes SET duration = ? WHERE uuid = ?", String.valueOf(System.currentTimeMillis() - 1000), uuid);
        restart();
        output = run("join Ad6", "chat Ad6 sorry");
        assertTrue(output.contains("Ad6: sorry"), output);
        assertEquals(List.of("false"), sql("SELECT muted FROM banPlayer WHERE uuid = ?", uuid));
        assertEquals(List.of(), sql("SELECT reason FROM mutes WHERE uuid = ?", uuid));
    }

    @Test
    void unbanLiftsTheBanOnce() throws Exception {
        run("join Staff7 system.ban system.unban", "join Bugs7", "chat Staff7 /ban Bugs7 bugusing");
        // The first /unban uses lower-case bugs7, so the lookup must ignore case; the second gets
        // the not-banned reply; the join and chat then show the ban is gone.
        String output = run("chat Staff7 /unban bugs7", "chat Staff7 /unban Bugs7", "join Bugs7", "chat Bugs7 hi");
        assertTrue(output.contains("[Staff7] §8[§cPunish§8] §7Du hast den Spieler erfolgreich entbannt.\n"
                + "[Staff7] §8[§cPunish§8] §7Der Spieler ist nicht gebannt."), output);
        assertTrue(output.contains("Bugs7: hi"), output);
        assertEquals(List.of("false"), sql("SELECT banned FROM banPlayer WHERE uuid = ?", uuid("Bugs7")));
        assertEquals(List.of(), sql("SELECT reason FROM bans WHERE uuid = ?", uuid("Bugs7")));
    }

    @Test
    void unmuteLiftsTheMuteOnce() throws Exception {
        run("join Staff8 system.mute system.unmute", "join Rude8", "chat Staff8 /mute Rude8 beleidigung");
        // The second /unmute must get the not-muted reply, and Rude8's chat must go through again.
        String output = run("chat Staff8 /unmute Rude8", "chat Staff8 /unmute Rude8", "chat Rude8 hi");
        assertTrue(output.contains("[Staff8] §8[§cPunish§8] §7Du hast den Spieler erfolgreich entmuted.\n"
                + "[Staff8] §8[§cPunish§8] §7Der Spieler ist nicht gemuted."), output);
        assertTrue(output.contains("Rude8: hi"), output);
        assertEquals(List.of("false"), sql("SELECT muted FROM banPlayer WHERE uuid = ?", uuid("Rude8")));
        assertEquals(List.of(), sql("SELECT reason FROM mutes WHERE uuid = ?", uuid("Rude8")));
    }

    @Test
    void kickDisconnectsOnlinePlayersWithTheJoinedReason() {
        run("join Kid9");
        // Both kicks come from the console; after the first one Kid9 is offline, so the second
        // gets the never-on-network reply.
        String output = run("kick kid9 spam bot", "kick Kid9 again");
        // Each reason word is followed by a space, hence spam bot with a trailing blank before the
        // line break.
        assertTrue(output.contains("[Kid9] disconnected: §8§m-------------------\n\n§r§7Du wurdest gekickt!\n§7Grund: §6spam bot \n"), output);
        assertTrue(output.contains("[console] §8[§cPunish§8] §7Dieser Spieler war noch nie auf dem Netzwerk."), output);
    }

    @Test
    void checkShowsNameUuidStateAndWhoPunishedWhy() throws Exception {
        run("join Staff10 system.ban system.mute system.check", "join Team10", "join Clean10",
                "chat Staff10 /ban Team10 teaming", "chat Staff10 /mute Team10 provokation");
        // /check replies as JSON from ComponentSerializer: name and UUID carry suggest_command
        // click events, and a punished state carries hover text with staff, reason and expiry.
        String output = run("chat Staff10 /check Team10", "chat Staff10 /check Clean10");
        String uuid = uuid("Team10");
        assertTrue(output.contains("{\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"Team10\"},\"text\":\"§7Name§8: §eTeam10\"}"), output);
        assertTrue(output.contains("{\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"" + uuid + "\"},\"text\":\"§7UUID§8: §e" + uuid + "\"}"), output);
        // date() must give the same dd.MM.yyyy HH:mm:ss text the plug-in shows, so the expiry is
        // read back from the table rather than computed.
        String banExpiry = date(sql("SELECT duration FROM bans WHERE uuid = ?", uuid).get(0));
        String muteExpiry = date(sql("SELECT duration FROM mutes WHERE uuid = ?", uuid).get(0));
        assertTrue(output.contains("\"contents\":\"§7Gebannt von§8: §eStaff10\\n§7Grund§8: §eTeaming\\n§7Ablaufdatum§8: §e" + banExpiry
                + "\"},\"text\":\"§7Gebannt§8: §aJa\""), output);
        assertTrue(output.contains("\"contents\":\"§7Gemuted von§8: §eStaff10\\n§7Grund§8: §eProvokation\\n§7Ablaufdatum§8: §e" + muteExpiry
                + "\"},\"text\":\"§7Gemuted§8: §aJa\""), output);
        // Clean10 has no ban or mute, so both lines are plain Nein with no hover text.
        assertTrue(output.contains("[Staff10] §7Gebannt§8: §cNein\n[Staff10] §7Gemuted§8: §cNein"), output);
    }

    @Test
    void playersBansAndMutesSurviveARestartAndStopClosesTheConnection() throws Exception {
        run("join Staff11 system.ban system.mute system.check", "join Skin11", "chat Staff11 /ban Skin11 skin",
                "chat Staff11 /mute Skin11 chatverhalten");
        // Earlier tests in the same run add rows, so the expected load line is built from the
        // current counts, not fixed numbers.
        String expected = "Load " + sql("SELECT COUNT(*) FROM banPlayer").get(0) + " players from database.\nLoad "
                + sql("SELECT COUNT(*) FROM bans").get(0) + " Bans and " + sql("SELECT COUNT(*) FROM mutes").get(0)
                + " Mutes from database.";
        proxy.stop();
        // Counts sessions on bansystem_test apart from this test's own connection.
        String connections = "SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE DB = 'bansystem_test' AND ID <> CONNECTION_ID()";
        // After stop the plug-in's session must go away; this polls up to 50 times at 100 ms,
        // about 5 seconds, before the assert.
        for (int i = 0; i < 50 && !sql(connections).equals(List.of("0")); i++) {
            Thread.sleep(100);
        }
        assertEquals(List.of("0"), sql(connections));
        String output = capture(proxy::start);
        assertTrue(output.contains(expected), output + expected);

        // The lower-case /check and the refused join show that the ban and mute came back from the
        // database after the restart.
        output = run("join Staff11 system.check", "chat Staff11 /check skin11", "join Skin11");
        assertTrue(output.contains("Gebannt von§8: §eStaff11\\n§7Grund§8: §eSkin"), output);
        assertTrue(output.contains("Gemuted von§8: §eStaff11\\n§7Grund§8: §eChatverhalten"), output);
        assertTrue(output.contains("[Skin11] refused:"), output);
    }

    @Test
    void banAndMuteRefuseWithTheirMessages() {
        // Each pair hits one refusal: Plain12 lacks permission; /ban without a reason and /mute
        // with three words are wrong usage; Nobody12 never joined; staff12 is the sender himself;
        // flying is not a known reason. The last four lines punish twice to get the
        // already-punished replies.
        String output = run("join Staff12 system.ban system.mute", "join Plain12", "join Name12",
                "chat Plain12 /ban Name12 name", "chat Plain12 /mute Name12 spam",
                "chat Staff12 /ban Name12", "chat Staff12 /mute Name12 spam now",
                "chat Staff12 /ban Nobody12 name", "chat Staff12 /mute Nobody12 spam",
                "chat Staff12 /ban staff12 name", "chat Staff12 /mute Staff12 spam",
                "chat Staff12 /ban Name12 flying", "chat Staff12 /mute Name12 flying",
                "chat Staff12 /ban Name12 name", "chat Staff12 /ban Name12 name",
                "chat Staff12 /mute Plain12 spam", "chat Staff12 /mute Plain12 spam");
        String prefix = "§8[§cPunish§8] §7";
        // Only the first ten lines are compared, since the successful ban and mute after them
        // print kick and confirmation lines as well.
        assertEquals(List.of(
                "[Plain12] " + prefix + "Dazu hast du keine Rechte.",
                "[Plain12] " + prefix + "Dazu hast du keine Rechte.",
                "[Staff12] " + prefix + "§cNutze§8: §c/ban <Name> <Grund>",
                "[Staff12] " + prefix + "§cNutze§8: §c/mute <Name> <Grund>",
                "[Staff12] " + prefix + "Dieser Spieler war noch nie auf dem Netzwerk.",
                "[Staff12] " + prefix + "Dieser Spieler war noch nie auf dem Netzwerk.",
                "[Staff12] " + prefix + "Du kannst dich selber nicht bannen.",
                "[Staff12] " + prefix + "Du kannst dich selber nicht muten.",
                "[Staff12] " + prefix + "Dieser Grund existiert nicht.",
                "[Staff12] " + prefix + "Dieser Grund existiert nicht."),
                output.lines().limit(10).toList(), output);
        assertTrue(output.contains("[Staff12] " + prefix + "Der Spieler ist bereits gebannt."), output);
        // endsWith proves the second /mute of Plain12 is the last thing printed.
        assertTrue(output.endsWith("[Staff12] " + prefix + "Der Spieler ist bereits gemuted.\n"), output);
    }

    @Test
    void unbanUnmuteKickAndCheckRefuseWithTheirMessages() {
        // Mod13 holds system.kick; the expected list below has no line for kicking Mod13, and the
        // final chat proves Mod13 stays online.
        String output = run("join Staff13 system.unban system.unmute system.kick system.check", "join Plain13",
                "join Mod13 system.kick",
                "chat Plain13 /unban Staff13", "chat Plain13 /unmute Staff13", "chat Plain13 /kick Staff13 x",
                "chat Plain13 /check Staff13",
                "chat Staff13 /unban", "chat Staff13 /unmute a b", "chat Staff13 /kick Plain13", "chat Staff13 /check",
                "chat Staff13 /unban Nobody13", "chat Staff13 /unmute Nobody13", "chat Staff13 /kick Nobody13 x",
                "chat Staff13 /check Nobody13",
                "chat Staff13 /kick staff13 x", "chat Staff13 /kick Mod13 x", "chat Mod13 still here");
        String prefix = "§8[§cPunish§8] §7";
        List<String> expected = new ArrayList<>();
        // The list must equal the whole output, so the joins and the ignored kick of Mod13 print
        // nothing.
        for (int i = 0; i < 4; i++) {
            expected.add("[Plain13] " + prefix + "Dazu hast du keine Rechte.");
        }
        // All four usage replies share the same <Name> <Grund> text, /unban and /unmute included.
        for (String command : List.of("unban", "unmute", "kick", "check")) {
            expected.add("[Staff13] " + prefix + "§cNutze§8: §c/" + command + " <Name> <Grund>");
        }
        for (int i = 0; i < 4; i++) {
            expected.add("[Staff13] " + prefix + "Dieser Spieler war noch nie auf dem Netzwerk.");
        }
        // The self-kick reply ends in a dash, matched exactly.
        expected.add("[Staff13] " + prefix + "Du kannst dich selber nicht kicken-");
        expected.add("Mod13: still here");
        assertEquals(expected, output.lines().toList());
    }

    @Test
    void editedCommandNamesAndMessagesTakeEffectAtTheNextStart() throws Exception {
        edit("commands.yml", "kick: kick", "kick: rauswurf");
        edit("messages.yml", "prefix: '&8[&cPunish&8] &7'", "prefix: '&4[Strafe] &7'");
        // The finally block restores both files and restarts, so tests run after this one see the
        // default kick name and prefix even if an assert fails.
        try {
            restart();
            String output = run("join Kid14", "kick kid14 x", "rauswurf Kid14 tschuess");
            // kick is no longer a registered command name, so the very first output is the proxy's
            // Command not found.
            assertTrue(output.startsWith("[console] Command not found\n"), output);
            assertTrue(output.contains("[Kid14] disconnected:"), output);
            // Kid14 is offline after the kick, giving the never-on-network reply under the new
            // prefix, &4[Strafe] shown as §4[Strafe].
            assertTrue(run("rauswurf Kid14 x").contains("[console] §4[Strafe] §7Dieser Spieler war noch nie"));
        } finally {
            edit("commands.yml", "kick: rauswurf", "kick: kick");
            edit("messages.yml", "prefix: '&4[Strafe] &7'", "prefix: '&8[&cPunish&8] &7'");
            restart();
        }
    }

    /**
     * Feeds the lines to the proxy in order and returns everything printed meanwhile.
     */
    private static String run(String... lines) {
        return capture(() -> {
            for (String line : lines) {
                proxy.handle(line);
            }
        });
    }

    /**
     * Stop then start, so the plug-in rereads its files and the database; returns the output of
     * the start.
     */
    private static String restart() {
        proxy.stop();
        return capture(proxy::start);
    }

    private static String capture(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The buffer is UTF-8 and auto-flushing, so § and umlauts come back intact in the string
        // below.
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            // Restored in finally so a failing action cannot leave System.out pointing at the
            // buffer.
            System.setOut(out);
        }
        String output = bytes.toString(StandardCharsets.UTF_8);
        // Echoed to the real stream so the captured text still shows in the test log.
        System.out.print(output);
        return output;
    }

    private static String read(String file) throws IOException {
        return Files.readString(DATA.resolve(file));
    }

    private static void edit(String file, String from, String to) throws IOException {
        // Fails the test if from is absent, so a changed default cannot turn the edit into a
        // silent no-op; replace changes every occurrence.
        assertTrue(read(file).contains(from), read(file));
        Files.writeString(DATA.resolve(file), read(file).replace(from, to));
    }

    private static String uuid(String name) throws SQLException {
        // get(0) throws IndexOutOfBoundsException when no row has that name, as for a player who
        // never joined.
        return sql("SELECT uuid FROM banPlayer WHERE name = ?", name).get(0);
    }

    private static String date(String millis) {
        // Uses the JVM's default time zone.
        return new java.text.SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(Long.parseLong(millis));
    }

    /** Runs one statement with its values; a query gives its first column. */
    private static List<String> sql(String sql, String... values) throws SQLException {
        try (PreparedStatement statement = database.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                // Values are bound as strings in order, the first to the first ? marker.
                statement.setString(i + 1, values[i]);
            }
            List<String> result = new ArrayList<>();
            // execute returns true only when the statement yields a result set, so updates and
            // drops return an empty list.
            if (statement.execute()) {
                try (ResultSet rows = statement.getResultSet()) {
                    while (rows.next()) {
                        // Only column 1 is read, which is why queries use CONCAT to check several
                        // columns at once.
                        result.add(rows.getString(1));
                    }
                }
            }
            return result;
        }
    }
}
