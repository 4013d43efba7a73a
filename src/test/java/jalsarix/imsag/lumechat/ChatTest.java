/*
 * Checks public chat end to end through Host, which feeds console lines to a server and returns
 * its output. Each output line starts with the receiver in brackets, so a test can tell who saw
 * what. Every test gets a fresh temporary plugins folder, so files written by one test do not
 * carry over into another.
 */
package jalsarix.imsag.lumechat;

import static jalsarix.imsag.lumechat.Host.received;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChatTest {
    @TempDir
    File plugins;

    @Test
    void formatFillsNameWorldAndMessageWithLegacyColors() throws Exception {
        // Checks that the name, world and text are filled into the format and that the legacy &c
        // becomes <red>.
        String out = Host.run(plugins, "join Alex", "join Bob", "chat Bob hi &cthere");
        assertTrue(out.contains("[Alex] <gray>[world]</gray> Bob<dark_gray>:</dark_gray> hi <red>there"));
    }

    @Test
    void groupFormatAndPrefixComeFromLuckPerms() throws Exception {
        // Alex, in the admin group and with a prefix, gets the group format and the prefix; Bob,
        // in no group, keeps the default format.
        String out = Host.run(plugins, "join Alex", "join Bob", "group Alex admin", "prefix Alex &c[Boss] ",
                "chat Alex hi", "chat Bob yo");
        assertTrue(out.contains("[Bob] <red>[Admin]</red> <red>[Boss] </red>Alex<dark_gray>:</dark_gray> hi"));
        assertTrue(out.contains("[Alex] <gray>[world]</gray> Bob<dark_gray>:</dark_gray> yo"));
    }

    @Test
    void swearFilterReplacesWholeWordsIgnoringCase() throws Exception {
        // "DAMN" is replaced despite its case, while "damnation" stays because only whole words
        // match; the sender also hears a sound.
        String out = Host.run(plugins, "join Bob", "chat Bob DAMN that damnation");
        assertTrue(out.contains("[Bob] <gray>[world]</gray> Bob<dark_gray>:</dark_gray> **** that damnation"));
        assertTrue(out.contains("[Bob] sound BLOCK_NOTE_BLOCK_BASS"));
        // A replacement of "$1" must come out literally, so the replacement text is not read as a
        // regex group reference.
        Host.edit(plugins, "config.yml", "\"****\"", "\"$1\"");
        assertTrue(Host.run(plugins, "join Bob", "chat Bob damn").contains("Bob<dark_gray>:</dark_gray> $1"));
    }

    @Test
    void linkOpensItsUrl() throws Exception {
        // The trailing comma stays outside the link, so the URL ends at its last real character.
        String out = Host.run(plugins, "join Bob", "chat Bob see https://example.com/a?b=1, now");
        assertTrue(received(out, "Bob", "<click:open_url:'https://example.com/a?b=1'><hover:show_text:'<gray>Click to open'>https://example.com/a?b=1</hover></click></aqua></underlined>, now"));
    }

    @Test
    void mentionHighlightsAndPingsOthersButNotSenderOrVanished() throws Exception {
        // "alex" in lowercase is turned into an @Alex mention, while the sender's own name and the
        // vanished Carol are not, and only Alex hears the ping.
        String out = Host.run(plugins, "join Alex", "join Bob", "join Carol", "vanish Carol",
                "chat Bob hi alex, bob and carol");
        assertTrue(out.contains("[Carol] <gray>[world]</gray> Bob<dark_gray>:</dark_gray> hi "
                + "<#aa00ff><click:suggest_command:'/msg Alex '>@Alex</click></#aa00ff>, bob and carol"));
        assertTrue(out.contains("[Alex] sound BLOCK_NOTE_BLOCK_PLING"));
        assertFalse(out.contains("[Bob] sound"));
        assertFalse(out.contains("[Carol] sound"));
    }

    @Test
    void antiSpamBlocksRepeatsAndQuickMessagesUnlessBypassed() throws Exception {
        // With a 300 ms delay: "hello" passes, "other" is too soon, and after a 400 ms pause
        // "HELLO" is blocked as a repeat while "later" passes, giving Bob two warnings. Alex, as
        // operator, bypasses the check, so both "x" messages arrive.
        Host.edit(plugins, "config.yml", "delay: 1000", "delay: 300");
        String out = Host.run(plugins, "join Alex op", "join Bob", "chat Bob hello", "chat Bob other",
                (Runnable) () -> pause(400), "chat Bob HELLO", "chat Bob later", "chat Alex x", "chat Alex x");
        assertEquals(2, out.lines().filter(line -> line.startsWith("[Bob] ") && line.contains("Please don't spam.")).count());
        assertTrue(out.contains("[Alex] <gray>[world]</gray> Bob<dark_gray>:</dark_gray> later"));
        assertFalse(out.contains("Bob<dark_gray>:</dark_gray> other"));
        assertEquals(2, out.lines().filter(line -> line.startsWith("[Bob] ") && line.endsWith("Alex<dark_gray>:</dark_gray> x")).count());
    }

    /**
     * Turns the checked InterruptedException into an unchecked one so the sleep fits inside a
     * Runnable.
     */
    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
