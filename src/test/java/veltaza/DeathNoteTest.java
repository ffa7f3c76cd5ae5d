/*
 * Drives the DeathNote plug-in through the stub server's text console and compares the exact text
 * printed, colour codes included. Each test gets an empty plugins folder. Once a line stops the
 * server, or a test sets the field to null, the next run loads the plug-in afresh from that
 * folder, which is how tests check what notes.dat keeps across restarts.
 */
package veltaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.tr7zw.changeme.nbtapi.NBTItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeathNoteTest {
    /**
     * The plug-in's reply both to /dn naming a player who is not online and to /dn with two
     * arguments.
     */
    private static final String UNKNOWN = "§cUnknown command. Use /dn help for more info.\n";

    @TempDir
    File plugins;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;

    // Types the lines on the console, starting the server when it is not running; returns what they printed.
    private String run(String... lines) throws Exception {
        if (this.server == null) this.server = new Server(this.plugins, new PrintStream(this.output, true));
        // Cleared after any start, so whatever starting the server prints is left out of the
        // result.
        this.output.reset();
        // A false from handle means the line stopped the server; dropping it makes the next call
        // build a new one.
        for (String line : lines) if (!this.server.handle(line)) this.server = null;
        return this.output.toString();
    }

    // alice, an operator, holds the note that /deathnote gave her; bob is online.
    private void holdNote() throws Exception {
        // pickup takes the newest dropped item, which here is the book that /deathnote just
        // dropped.
        this.run("join alice", "op alice", "join bob", "alice /deathnote", "alice pickup");
    }

    @Test
    void startLogsCreatesNotesFileAndRegistersCommandWithAlias() throws Exception {
        ByteArrayOutputStream logged = new ByteArrayOutputStream();
        StreamHandler log = new StreamHandler(logged, new SimpleFormatter());
        // Added before the first run starts the plug-in; the stub names the plug-in's logger after
        // its data folder.
        Logger.getLogger("DeathNote").addHandler(log);
        // (?s) lets the dot cross line ends, and {2} wants two help texts, one for the alias dn
        // and one for deathnote.
        assertTrue(this.run("/dn help", "/deathnote help").matches("(?s)(\\[DeathNote].*purgeall.*){2}"));
        log.close();
        assertTrue(logged.toString().contains("Plugin loaded"));
        assertTrue(new File(this.plugins, "DeathNote/notes.dat").exists());
    }

    @Test
    void notesGivenBeforeRestartAreStillTracked() throws Exception {
        // The first start leaves notes.dat empty; that server then dies without a disable.
        this.run();
        this.server = null;
        this.holdNote();
        // stop runs onDisable before this server ends; the third server, started by purgeall,
        // still counts the one note.
        this.run("stop");
        assertEquals("§c1§9 DeathNotes have been removed\n", this.run("/dn purgeall"));
    }

    @Test
    void deathnoteDropsBookTaggedWithTheNote() throws Exception {
        assertEquals("Console can't execute this command.\n", this.run("/deathnote"));
        this.run("join alice", "op alice");
        assertEquals("[alice] §4You have invoked a Death Note\n[alice] (sound AMBIENT_CAVE)\n", this.run("alice /deathnote"));
        this.run("alice pickup");
        long id = new NBTItem(this.server.getPlayerExact("alice").getItemInHand()).getLong("ID");
        assertTrue(this.run("alice /dn info").startsWith("[alice] ID: " + id + "\nTimestamp: 0\nDate created: "));
    }

    @Test
    void deathnoteWithNameGivesBookToThatOnlinePlayer() throws Exception {
        assertTrue(this.run("join bob", "/dn BOB").startsWith("[bob] §4You have invoked a Death Note\n"));
        assertEquals(UNKNOWN, this.run("/dn carl"));
    }

    @Test
    void heldNoteCommandsNeedANote() throws Exception {
        String red = "[bob] §cYou are not holding any DeathNote.\n";
        // bob is an operator but holds only air, so each of the three commands gets the same
        // refusal.
        assertEquals(red.repeat(3), this.run("join bob", "op bob", "bob /dn reset", "bob /dn info", "bob /dn purge"));
    }

    @Test
    void resetAndResetallEndTheCooldown() throws Exception {
        this.holdNote();
        this.run("alice write bob");
        assertTrue(this.run("alice /dn reset", "alice write bob").contains("You have written bob"));
        assertTrue(this.run("/dn resetall", "alice write bob").startsWith("§aAll DeathNote cooldowns have been removed.\n[alice] §9You have written bob"));
    }

    @Test
    void purgeAndPurgeallUntrackTheNote() throws Exception {
        this.holdNote();
        // After purge, writing still adds the page, but the plug-in prints nothing about it.
        assertEquals("[alice] §dThis DeathNote has been deleted.\n[alice] (pages [bob])\n", this.run("alice /dn purge", "alice write bob"));
        this.holdNote();
        // The count of 1 shows that the note purged above is no longer tracked and only the second
        // one is.
        assertEquals("§c1§9 DeathNotes have been removed\n[alice] (pages [bob])\n", this.run("/dn purgeall", "alice write bob"));
    }

    @Test
    void refusesNonOperatorsAndTwoArguments() throws Exception {
        assertEquals("[bob] /deathnote\n", this.run("join bob", "bob /dn"));
        assertEquals(UNKNOWN, this.run("/dn reset all"));
    }

    @Test
    void writtenNameDiesAtTick800AndTheNoteWaitsAnHourKeepingItsPages() throws Exception {
        this.holdNote();
        assertEquals("[alice] §9You have written bob in your Death Note. He will die in 40 seconds.\n[alice] (pages [bob])\n",
                this.run("alice write bob"));
        // wait 39 runs 780 ticks, short of the 800 that the kill needs.
        assertEquals("", this.run("wait 39"));
        assertEquals("bob was slain by alice\n", this.run("wait 1"));
        // The pages stay [bob]: the refused write leaves no page for carl.
        assertEquals("[alice] §cYou must wait 3600 seconds to use any Death Note again.\n[alice] (pages [bob])\n",
                this.run("alice write carl"));
    }

    @Test
    void unknownNameHalvesTheCooldown() throws Exception {
        this.holdNote();
        assertTrue(this.run("alice write carl").startsWith("[alice] §cYou have written an unknown player name."));
        // 1800 seconds is half of the 3600 that a killed player costs.
        assertTrue(this.run("alice write bob").startsWith("[alice] §cYou must wait 1800 seconds"));
    }
}
