/*
 * Handles each chat message at highest priority and skips events that are already cancelled. The
 * text is rebuilt from legacy codes into a component that allows only colour, decoration and reset
 * tags. A toggled staff member's message goes to staff chat. Every other message passes anti-spam,
 * the global mute and slowmode, any of which can cancel it. A message that gets through is run
 * through ChatManager's swear filter, links and mentions, then formatted once, and the sender's
 * name is stored under their UUID in the last-sender map.
 */
package jalsarix.imsag;

import jalsarix.imsag.lumechat.LumeChat;
import jalsarix.imsag.lumechat.manager.ChatManager;
import jalsarix.imsag.lumechat.manager.StaffChat;
import jalsarix.imsag.lumechat.util.Messages;
import jalsarix.imsag.lumechat.util.Sounds;

import io.papermc.paper.event.player.AsyncChatEvent;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;
import net.kyori.adventure.text.minimessage.tag.standard.StandardTags;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class ChatListener implements Listener {

    private final LumeChat plugin;
    private final ChatManager chatManager;
    private final MiniMessage miniMessage = MiniMessage.builder()
            .tags(TagResolver.resolver(
                    StandardTags.color(),
                    StandardTags.decorations(),
                    StandardTags.reset()
            ))
            .build();

    public ChatListener(LumeChat plugin, ChatManager chatManager) {
        this.plugin = plugin;
        this.chatManager = chatManager;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onChat(AsyncChatEvent event) {
        Player player = event.getPlayer();
        Component message = event.message();

        // Convert legacy color codes to MiniMessage
        String plain = LegacyComponentSerializer.legacySection().serialize(message);
        // Section signs become '&' so that translateLegacyColors, which only matches '&' codes,
        // can convert them; codes the player typed as '&' are converted too, so "§cHi" and "&cHi"
        // both become "<red>Hi".
        plain = plain.replace('§', '&');
        String translated = ChatManager.translateLegacyColors(plain);
        message = miniMessage.deserialize(translated);

        StaffChat staffChat = plugin.getStaffChat();
        // Staff chat is checked before anti-spam, mute and slowmode, so a toggled player's
        // messages skip all three.
        if (staffChat.isToggled(player)) {
            event.setCancelled(true);
            // StaffChat still uses filters and links
            message = chatManager.applySwearFilter(player, message);
            message = chatManager.processLinks(message);
            // Section signs become '&' codes, which StaffChat's parse turns back into colors.
            String plainMsg = LegacyComponentSerializer.legacySection().serialize(message).replace('§', '&');
            staffChat.broadcast(player, plainMsg);
            return;
        }

        // AntiSpam
        if (chatManager.getAntiSpam().check(player, message)) {
            event.setCancelled(true);
            Messages.send(player, "spam-blocked");
            return;
        }

        // ChatMod Mute
        ChatMod mod = plugin.getChatMod();
        // Holders of the staff chat permission can still talk while chat is muted.
        if (mod.isMuted() && !player.hasPermission("lumechat.staffchat")) {
            event.setCancelled(true);
            Messages.send(player, "chat-muted");
            Sounds.play(player, "chat-muted");
            return;
        }

        // Slowmode
        if (mod.getSlowmode() > 0 && !player.hasPermission("lumechat.bypass.spam")) {
            // checkSlowmode sends the warning and plays its sound.
            if (!mod.checkSlowmode(player)) {
                // Only checkSlowmode records message times, and it runs after the anti-spam and
                // mute checks, so messages blocked earlier do not start a wait.
                event.setCancelled(true);
                return;
            }
        }

        // Apply swear filter, links and mentions
        message = chatManager.applySwearFilter(player, message);
        message = chatManager.processLinks(message);
        message = chatManager.processMentions(message, player);

        // Finally format the message
        final Component formatted = chatManager.formatMessage(player, message);
        // The renderer returns the same formatted component for every viewer, so formatting runs
        // once per message.
        event.renderer((source, sourceDisplayName, msg, viewer) -> formatted);

        // Update lastSender
        chatManager.getLastSender().put(player.getUniqueId(), player.getName());
    }
}
