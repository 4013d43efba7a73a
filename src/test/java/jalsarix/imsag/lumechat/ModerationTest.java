/*
 * Checks the chat mute, slowmode and clear-chat commands as driven through Host. It also checks
 * who is exempt from them and what the console may and may not do.
 */
package jalsarix.imsag.lumechat;

import static jalsarix.imsag.lumechat.Host.received;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModerationTest {
    @TempDir
    File plugins;

    @Test
    void chatMuteBlocksPlayersButNotStaff() throws Exception {
        // The console mutes the chat. Bob's message is blocked, while Carol, who has the staffchat
        // permission, still talks. Bob is refused /chatmute.
        String out = Host.run(plugins, "join Bob", "join Carol lumechat.staffchat", "cmd console /chatmute",
                "chat Bob hi", "chat Carol still here", "cmd Bob /chatmute");
        assertTrue(received(out, "console", "The chat is now muted."));
        assertTrue(received(out, "Bob", "The chat is muted."));
        assertFalse(out.contains("Bob<dark_gray>:</dark_gray> hi"));
        assertTrue(out.contains("[Bob] <gray>[world]</gray> Carol<dark_gray>:</dark_gray> still here"));
        assertTrue(received(out, "Bob", "You don't have permission to do that."));
    }

    @Test
    void slowmodeBlocksASecondMessageInsideTheWindow() throws Exception {
        // Anti-spam's delay is set to 0, so only slowmode can block Bob's second message; the
        // non-number "five" gets the usage reply.
        Host.edit(plugins, "config.yml", "delay: 1000", "delay: 0");
        String out = Host.run(plugins, "join Alex op", "join Bob", "cmd Alex /slowmode five", "cmd Alex /slowmode 5",
                "chat Bob one", "chat Bob two");
        assertTrue(received(out, "Alex", "Usage: /slowmode \\<seconds>"));
        assertTrue(received(out, "Alex", "Slowmode set to 5 seconds."));
        assertTrue(out.contains("[Alex] <gray>[world]</gray> Bob<dark_gray>:</dark_gray> one"));
        assertFalse(out.contains("Bob<dark_gray>:</dark_gray> two"));
        assertTrue(received(out, "Bob", "wait 5 seconds"));
    }

    @Test
    void clearChatPushesOldLinesAwayForEveryone() throws Exception {
        // Bob receives 100 empty lines and a notice naming who cleared the chat; the console is
        // refused because the command needs a player.
        String out = Host.run(plugins, "join Alex op", "join Bob", "cmd Alex /clearchat", "cmd console /clearchat");
        assertEquals(100, out.lines().filter(line -> line.equals("[Bob] ")).count());
        assertTrue(received(out, "Bob", "The chat was cleared by Alex."));
        assertTrue(received(out, "console", "Only players can use this command."));
    }
}
