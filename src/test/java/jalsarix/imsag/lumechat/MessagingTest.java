/*
 * Checks staff chat, private messages, social spy and ignore by running console scripts through
 * Host. Each script plays players joining and using commands. The tests then look at the bracketed
 * receiver prefix of each output line to prove who did and did not see a message.
 */
package jalsarix.imsag.lumechat;

import static jalsarix.imsag.lumechat.Host.received;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MessagingTest {
    @TempDir
    File plugins;

    @Test
    void staffChatReachesStaffOnly() throws Exception {
        // Carol has the staffchat permission. /staffchat with text sends once, /staffchat alone
        // turns the mode on, and her next plain chat, with &e turned into yellow, goes to staff
        // only. Bob lacks the permission and is refused.
        String out = Host.run(plugins, "join Carol lumechat.staffchat", "join Bob", "cmd Carol /staffchat hello team",
                "cmd Carol /staffchat", "chat Carol &esecret", "cmd Bob /staffchat");
        assertTrue(out.contains("[Carol] <aqua>[Staff] Carol:</aqua> hello team"));
        assertTrue(received(out, "Carol", "Staff chat on."));
        assertTrue(out.contains("[Carol] <aqua>[Staff] Carol:</aqua> <yellow>secret"));
        assertFalse(received(out, "Bob", "secret") || received(out, "Bob", "hello team"));
        assertTrue(received(out, "Bob", "You don't have permission to do that."));
    }

    @Test
    void privateMessageReachesBothAndSocialSpies() throws Exception {
        // Alex turns spying on and sees Bob's message to Carol. Carol, who is not an operator, is
        // refused /socialspy. After Alex quits and rejoins, the spy mode is gone, so he no longer
        // sees "again".
        String out = Host.run(plugins, "join Alex op", "join Bob", "join Carol", "cmd Alex /socialspy",
                "cmd Bob /msg Carol psst <b>hi</b>", "cmd Carol /socialspy", "quit Alex", "join Alex", "cmd Bob /msg Carol again");
        assertTrue(received(out, "Alex", "Social spy on."));
        // The tags typed by Bob appear escaped, and each line is followed directly by that
        // player's sound.
        assertTrue(out.contains("[Bob] <light_purple>Bob -> Carol:</light_purple> psst \\<b>hi\\</b>\n[Bob] sound ENTITY_EXPERIENCE_ORB_PICKUP"));
        assertTrue(out.contains("[Carol] <light_purple>Bob -> Carol:</light_purple> psst \\<b>hi\\</b>\n[Carol] sound ENTITY_EXPERIENCE_ORB_PICKUP"));
        assertTrue(out.contains("[Alex] <gray>[Spy] Bob -> Carol: psst \\<b>hi\\</b>"));
        assertFalse(received(out, "Bob", "[Spy]") || received(out, "Carol", "[Spy]"));
        assertTrue(received(out, "Carol", "You don't have permission to do that."));
        assertFalse(received(out, "Alex", "again"));
    }

    @Test
    void privateMessageIsRefusedWhenIgnoredMistypedOrUnreachable() throws Exception {
        // In turn this checks an ignored message, a missing text, an offline target and a console
        // sender, each getting its own refusal.
        String out = Host.run(plugins, "join Bob", "join Carol", "cmd Carol /ignore Bob", "cmd Bob /msg Carol hi",
                "cmd Bob /msg Carol", "cmd Bob /msg Nobody hi", "cmd console /msg Bob hi");
        assertTrue(received(out, "Bob", "That player ignores you."));
        assertFalse(received(out, "Carol", "Bob -> Carol"));
        assertTrue(received(out, "Bob", "Usage: /msg \\<player> \\<message>"));
        assertTrue(received(out, "Bob", "That player is not online."));
        assertTrue(out.contains("[Bob] sound ENTITY_VILLAGER_NO"));
        assertTrue(received(out, "console", "Only players can use this command."));
    }

    @Test
    void ignoreAndUnignoreCheckTheirTarget() throws Exception {
        // Walks through each /ignore and /unignore outcome: an offline target, yourself, a new
        // ignore, a repeat, an unignore, and an unignore with nothing to undo.
        String out = Host.run(plugins, "join Alex", "join Bob", "cmd Alex /ignore Nobody", "cmd Alex /ignore Alex",
                "cmd Alex /ignore Bob", "cmd Alex /ignore Bob", "cmd Alex /unignore Bob", "cmd Alex /unignore Bob");
        assertTrue(received(out, "Alex", "That player is not online."));
        assertTrue(received(out, "Alex", "You can't ignore yourself."));
        assertTrue(received(out, "Alex", "You now ignore Bob."));
        assertTrue(received(out, "Alex", "You already ignore that player."));
        assertTrue(received(out, "Alex", "You no longer ignore Bob."));
        assertTrue(received(out, "Alex", "You don't ignore that player."));
    }
}
