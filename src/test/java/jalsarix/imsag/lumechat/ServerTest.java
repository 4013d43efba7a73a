/*
 * Checks what the plugin does at server level through Host: the files it writes when it starts,
 * its join and leave messages, and /lumechat reload.
 */
package jalsarix.imsag.lumechat;

import static jalsarix.imsag.lumechat.Host.received;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerTest {
    @TempDir
    File plugins;

    @Test
    void startWritesTheSettingsAndIgnoreFiles() throws Exception {
        // A run with no lines just starts and stops; ignores.yml appears too, since the default
        // storage type is yml.
        Host.run(plugins);
        for (String name : new String[]{"config.yml", "messages.yml", "wordlist.yml", "ignores.yml"}) {
            assertTrue(new File(plugins, "LumeChat/" + name).isFile(), name);
        }
    }

    @Test
    void joinAndLeaveUseTheConfiguredMessages() throws Exception {
        // The configured +/- lines replace the usual join and leave texts.
        String out = Host.run(plugins, "join Alex", "join Bob", "quit Bob");
        assertTrue(out.contains("[Alex] <green>+ Bob"));
        assertTrue(out.contains("[Alex] <red>- Bob"));
        assertFalse(out.contains("joined the game") || out.contains("left the game"));
    }

    @Test
    void reloadAppliesChangedFiles() throws Exception {
        // The files are edited between two commands of the same run, so only the reload can
        // explain the new chat format and the new reply. "foo" is an unknown subcommand, and Bob
        // lacks the permission.
        String out = Host.run(plugins, "join Alex op", "join Bob", "chat Alex before",
                (Runnable) () -> Host.edit(plugins, "config.yml", "<gray>[{world}]</gray> ", "<gold>New</gold> "),
                (Runnable) () -> Host.edit(plugins, "messages.yml", "LumeChat reloaded.", "Fresh settings."),
                "cmd Alex /lumechat reload", "chat Alex after", "cmd Alex /lumechat foo", "cmd Bob /lumechat reload");
        assertTrue(out.contains("[Bob] <gray>[world]</gray> Alex<dark_gray>:</dark_gray> before"));
        assertTrue(received(out, "Alex", "Fresh settings."));
        assertTrue(out.contains("[Bob] <gold>New</gold> Alex<dark_gray>:</dark_gray> after"));
        assertTrue(received(out, "Alex", "Unknown subcommand."));
        assertTrue(received(out, "Bob", "You don't have permission to do that."));
    }
}
