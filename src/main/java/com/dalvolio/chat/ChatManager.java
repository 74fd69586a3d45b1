/*
 * Creates one of each chat helper (formatter, hover, click, mention, channel, moderation and
 * processor), passes each the same plugin instance, and hands them out through getters. It holds
 * no other state. Every helper is built in the constructor, so every getter returns a non-null
 * object that lives as long as this manager.
 */
package com.dalvolio.chat;

import com.dalvolio.DalvoLio;

public class ChatManager {
    private final DalvoLio plugin;
    private final ChatFormatter formatter;
    private final HoverManager hoverManager;
    private final ClickActionManager clickActionManager;
    private final MentionManager mentionManager;
    private final ChannelManager channelManager;
    private final ModerationManager moderationManager;
    private final ChatProcessor processor;

    /**
     * Construction order does not matter here, because each helper's constructor only stores the
     * plugin reference.
     */
    public ChatManager(DalvoLio plugin) {
        this.plugin = plugin;
        this.formatter = new ChatFormatter(plugin);
        this.hoverManager = new HoverManager(plugin);
        this.clickActionManager = new ClickActionManager(plugin);
        this.mentionManager = new MentionManager(plugin);
        this.channelManager = new ChannelManager(plugin);
        this.moderationManager = new ModerationManager(plugin);
        this.processor = new ChatProcessor(plugin);
    }

    public ChatFormatter getFormatter() {
        return formatter;
    }

    public HoverManager getHoverManager() {
        return hoverManager;
    }

    public ClickActionManager getClickActionManager() {
        return clickActionManager;
    }

    public MentionManager getMentionManager() {
        return mentionManager;
    }

    public ChannelManager getChannelManager() {
        return channelManager;
    }

    public ModerationManager getModerationManager() {
        return moderationManager;
    }

    public ChatProcessor getProcessor() {
        return processor;
    }
}
