/*
 * Starts the plugin and owns the objects that live for its whole run. onEnable builds the settings
 * first, then the ignore storage, then the chat manager and the other managers, and registers
 * listeners and command executors that share those instances. Other code reaches the plugin
 * through the static getInstance and reads settings through getConfigManager. /lumechat reload
 * rereads the settings, swaps in a fresh storage and hands it to Ignore. onDisable closes
 * whichever storage is current at that moment.
 */
package jalsarix.imsag.lumechat;

import jalsarix.imsag.ChatListener;
import jalsarix.imsag.ChatMod;
import jalsarix.imsag.ChatModCommands;
import jalsarix.imsag.LeaveJoin;
import jalsarix.imsag.lumechat.manager.ChatManager;
import jalsarix.imsag.lumechat.manager.ConfigManager;
import jalsarix.imsag.lumechat.manager.Ignore;
import jalsarix.imsag.lumechat.manager.PrivateMessage;
import jalsarix.imsag.lumechat.manager.SocialSpy;
import jalsarix.imsag.lumechat.manager.StaffChat;
import jalsarix.imsag.lumechat.manager.StorageManager;
import jalsarix.imsag.lumechat.storage.Storage;
import jalsarix.imsag.lumechat.storage.YamlStorage;
import jalsarix.imsag.lumechat.util.Messages;
import jalsarix.imsag.lumechat.util.Sounds;

import net.luckperms.api.LuckPerms;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class: loads the settings and storage, creates the managers and registers the listeners
 * and commands. Handles /lumechat itself.
 */
public class LumeChat extends JavaPlugin {
    /**
     * Set at the start of onEnable; getInstance returns null before then.
     */
    private static LumeChat instance;
    private ConfigManager configManager;
    private Storage storage;
    private ChatManager chatManager;
    private ChatMod chatMod;
    private StaffChat staffChat;
    private Ignore ignore;

    public static LumeChat getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        // Set first, so code reached from the constructors below that calls getInstance finds this
        // plugin.
        instance = this;
        // Must exist before createStorage, whose fallback warning reads the config through
        // configManager.
        configManager = new ConfigManager(this);
        storage = createStorage();
        // LuckPerms is optional: without it ChatManager uses "chat.format" and no prefix or suffix.
        RegisteredServiceProvider<LuckPerms> luckPerms = getServer().getServicesManager().getRegistration(LuckPerms.class);
        // getProvider is called only when a registration exists; otherwise the manager gets null.
        chatManager = new ChatManager(this, luckPerms != null ? luckPerms.getProvider() : null);
        chatMod = new ChatMod(this);
        staffChat = new StaffChat(this);
        SocialSpy socialSpy = new SocialSpy(this);
        // Ignore keeps this storage reference until reload hands it a new one.
        ignore = new Ignore(this, storage);

        getServer().getPluginManager().registerEvents(new ChatListener(this, chatManager), this);
        getServer().getPluginManager().registerEvents(new LeaveJoin(this), this);
        getCommand("staffchat").setExecutor(staffChat);
        getCommand("socialspy").setExecutor(socialSpy);
        // One Ignore object serves both /ignore and /unignore, so both work on the same ignore
        // data.
        getCommand("ignore").setExecutor(ignore);
        getCommand("unignore").setExecutor(ignore);
        // The socialSpy passed here is the same object as the /socialspy executor, so toggles made
        // there decide who sees private messages.
        getCommand("msg").setExecutor(new PrivateMessage(this, ignore, socialSpy));
        // One object handles all three moderation commands and shares the chatMod that getChatMod
        // also returns.
        ChatModCommands chatModCommands = new ChatModCommands(this, chatMod);
        getCommand("chatmute").setExecutor(chatModCommands);
        getCommand("slowmode").setExecutor(chatModCommands);
        getCommand("clearchat").setExecutor(chatModCommands);
    }

    @Override
    public void onDisable() {
        // storage is still null if onEnable failed before createStorage returned.
        if (storage != null) storage.close();
    }

    /**
     * /lumechat reload reads the settings files again and reopens the storage.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // null when the sender is the console, so only the text goes to it; Sounds.play gets that
        // null as is.
        Player player = sender instanceof Player ? (Player) sender : null;
        // Permission is checked before the subcommand, so a sender without it gets no-permission
        // even for a wrong subcommand.
        if (!sender.hasPermission("lumechat.reload")) {
            Messages.send(sender, "no-permission");
            Sounds.play(player, "no-permission");
            return true;
        }
        // Only "reload", in any letter case, is accepted; no argument or any other word gives
        // unknown-subcommand.
        if (args.length == 0 || !args[0].equalsIgnoreCase("reload")) {
            Messages.send(sender, "unknown-subcommand");
            Sounds.play(player, "unknown-subcommand");
            return true;
        }
        // The settings are reread first, so the steps below that read them, such as the fallback
        // warning in createStorage, see the new files.
        configManager.reload();
        chatManager.reload();
        // The old connection or file is released before a new storage is opened on the same
        // settings.
        storage.close();
        storage = createStorage();
        // Without this, Ignore would keep using the storage closed just above.
        ignore.reload(storage);
        Messages.send(sender, "reload-success");
        Sounds.play(player, "reload-success");
        return true;
    }

    /**
     * Falls back to ignores.yml when the configured storage could not be opened.
     */
    private Storage createStorage() {
        Storage created = StorageManager.create(this);
        // A JdbcStorage reports not initialized when it could not connect or create its table, for
        // example a MySQL port with nothing listening.
        if (!created.isInitialized()) {
            getLogger().warning("Storage \"" + configManager.getConfig().getString("storage.type") + "\" could not be opened; using ignores.yml");
            // The failed storage is closed before it is dropped; for a JdbcStorage with no
            // connection this returns at once.
            created.close();
            created = new YamlStorage(this);
        }
        return created;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public StaffChat getStaffChat() {
        return staffChat;
    }

    public ChatMod getChatMod() {
        return chatMod;
    }
}
