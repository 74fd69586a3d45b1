/*
 * Routes inventory clicks to the menu they came from, telling menus apart by the type of the
 * inventory's holder. Every click in these menus is cancelled, so items cannot be moved. The main
 * menu opens the color, gradient or pattern menus or clears the selection. Those three menus map
 * the clicked slot to the option at the same position in their list, check that it is unlocked,
 * toggle the player's active type and id, and save. The admin menus reload, toggle the chat mute,
 * clear chat, or give or remove all options for a target player. Sounds are read from the GUI
 * config, and any error while playing them is swallowed.
 */
package com.dalvolio.listener;

import com.dalvolio.DalvoLio;
import com.dalvolio.color.ColorManager;
import com.dalvolio.color.GradientManager;
import com.dalvolio.color.PatternManager;
import com.dalvolio.gui.AdminGUI;
import com.dalvolio.gui.AdminPlayerGUI;
import com.dalvolio.gui.ColorGUI;
import com.dalvolio.gui.GradientGUI;
import com.dalvolio.gui.MainGUI;
import com.dalvolio.gui.PatternGUI;
import com.dalvolio.player.PlayerData;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.InventoryHolder;

public class InventoryListener implements Listener {
    private final DalvoLio plugin;

    public InventoryListener(DalvoLio plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Only players can use these menus; clicks from any other entity return without being
        // cancelled.
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();

        // getInventory() is the top inventory of the open view, so clicks in the player's own
        // inventory while a menu is open also reach these branches and are cancelled.
        InventoryHolder holder = event.getInventory().getHolder();

        // Handle MainGUI
        if (holder instanceof MainGUI) {
            event.setCancelled(true);
            playClickSound(player);

            // Raw slots count from 0 in the top inventory. Slots 11, 13, 15 and 22 are the main
            // menu's buttons; any other slot only plays the click sound.
            int slot = event.getRawSlot();
            if (slot == 11) {
                new ColorGUI(plugin, player).open();
            } else if (slot == 13) {
                new GradientGUI(plugin, player).open();
            } else if (slot == 15) {
                new PatternGUI(plugin, player).open();
            } else if (slot == 22) {
                PlayerData data = plugin.getPlayerSettingsManager().getPlayerData(player);
                // Clearing uses type "none" with an empty id. The data is saved before the message
                // is sent and the menu closes.
                data.setActiveType("none");
                data.setActiveId("");
                plugin.getPlayerSettingsManager().saveAll();
                player.sendMessage(plugin.getMiniMessageManager().parse(plugin.getConfigManager().getMessage("selection-reset")));
                player.closeInventory();
            }
            return;
        }

        // Handle ColorGUI
        if (holder instanceof ColorGUI) {
            event.setCancelled(true);
            int slot = event.getRawSlot();

            // Slot 49 goes back to the main menu. It is checked before the option loop, so an
            // option at list position 49 can never be picked.
            if (slot == 49) {
                playClickSound(player);
                new MainGUI(plugin).open(player);
                return;
            }

            // Walks the colors in the order getColors returns them and treats the Nth option as
            // sitting in raw slot N, e.g. a click on slot 3 picks the fourth color. A slot past
            // the end of the list, or the negative raw slot reported for a click outside the
            // window, matches nothing, and the click is just cancelled.
            int index = 0;
            for (ColorManager.ChatColorOption option : plugin.getColorManager().getColors()) {
                if (index == slot) {
                    // Unlock status is looked up by the kind "color" and the option's id.
                    boolean unlocked = plugin.getIntegrationManager().getChatColorHook().isUnlocked(player, "color", option.getId());
                    if (unlocked) {
                        PlayerData data = plugin.getPlayerSettingsManager().getPlayerData(player);
                        // Clicking the option that is already active, compared case-insensitively,
                        // clears the selection instead, so each option acts as a toggle.
                        if (data.getActiveType().equalsIgnoreCase("color") && data.getActiveId().equalsIgnoreCase(option.getId())) {
                            data.setActiveType("none");
                            data.setActiveId("");
                            player.sendMessage(plugin.getMiniMessageManager().parse(plugin.getConfigManager().getMessage("selection-reset")));
                        } else {
                            data.setActiveType("color");
                            data.setActiveId(option.getId());
                            player.sendMessage(plugin.getMiniMessageManager().parse(plugin.getConfigManager().getMessage("color-selected").replace("%name%", option.getName())));
                        }
                        // saveAll is called after each successful change, before the sound plays
                        // and the menu closes; a locked option changes nothing and leaves the menu
                        // open.
                        plugin.getPlayerSettingsManager().saveAll();
                        playSuccessSound(player);
                        player.closeInventory();
                    } else {
                        playErrorSound(player);
                        player.sendMessage(plugin.getMiniMessageManager().parse(plugin.getConfigManager().getMessage("option-locked")));
                    }
                    return;
                }
                index++;
            }
            return;
        }

        // Handle GradientGUI
        if (holder instanceof GradientGUI) {
            event.setCancelled(true);
            int slot = event.getRawSlot();

            if (slot == 49) {
                playClickSound(player);
                new MainGUI(plugin).open(player);
                return;
            }

            int index = 0;
            // Same slot-to-position mapping and toggle as the color menu, but over the gradient
            // list with the kind "gradient" and the gradient-selected message.
            for (GradientManager.ChatGradientOption option : plugin.getGradientManager().getGradients()) {
                if (index == slot) {
                    boolean unlocked = plugin.getIntegrationManager().getChatColorHook().isUnlocked(player, "gradient", option.getId());
                    if (unlocked) {
                        PlayerData data = plugin.getPlayerSettingsManager().getPlayerData(player);
                        if (data.getActiveType().equalsIgnoreCase("gradient") && data.getActiveId().equalsIgnoreCase(option.getId())) {
                            data.setActiveType("none");
                            data.setActiveId("");
                            player.sendMessage(plugin.getMiniMessageManager().parse(plugin.getConfigManager().getMessage("selection-reset")));
                        } else {
                            data.setActiveType("gradient");
                            data.setActiveId(option.getId());
                            player.sendMessage(plugin.getMiniMessageManager().parse(plugin.getConfigManager().getMessage("gradient-selected").replace("%name%", option.getName())));
                        }
                        plugin.getPlayerSettingsManager().saveAll();
                        playSuccessSound(player);
                        player.closeInventory();
                    } else {
                        playErrorSound(player);
                        player.sendMessage(plugin.getMiniMessageManager().parse(plugin.getConfigManager().getMessage("option-locked")));
                    }
                    return;
                }
                index++;
            }
            return;
        }

        // Handle PatternGUI
        if (holder instanceof PatternGUI) {
            event.setCancelled(true);
            int slot = event.getRawSlot();

            if (slot == 49) {
                playClickSound(player);
                new MainGUI(plugin).open(player);
                return;
            }

            int index = 0;
            // Same flow again over the pattern list, using the kind "pattern" and the
            // pattern-selected message.
            for (PatternManager.ChatPatternOption option : plugin.getPatternManager().getPatterns()) {
                if (index == slot) {
                    boolean unlocked = plugin.getIntegrationManager().getChatColorHook().isUnlocked(player, "pattern", option.getId());
                    if (unlocked) {
                        PlayerData data = plugin.getPlayerSettingsManager().getPlayerData(player);
                        if (data.getActiveType().equalsIgnoreCase("pattern") && data.getActiveId().equalsIgnoreCase(option.getId())) {
                            data.setActiveType("none");
                            data.setActiveId("");
                            player.sendMessage(plugin.getMiniMessageManager().parse(plugin.getConfigManager().getMessage("selection-reset")));
                        } else {
                            data.setActiveType("pattern");
                            data.setActiveId(option.getId());
                            player.sendMessage(plugin.getMiniMessageManager().parse(plugin.getConfigManager().getMessage("pattern-selected").replace("%name%", option.getName())));
                        }
                        plugin.getPlayerSettingsManager().saveAll();
                        playSuccessSound(player);
                        player.closeInventory();
                    } else {
                        playErrorSound(player);
                        player.sendMessage(plugin.getMiniMessageManager().parse(plugin.getConfigManager().getMessage("option-locked")));
                    }
                    return;
                }
                index++;
            }
            return;
        }

        // Handle AdminGUI
        if (holder instanceof AdminGUI) {
            event.setCancelled(true);
            playClickSound(player);
            int slot = event.getRawSlot();

            if (slot == 12) {
                // The reload runs before the message is read, so the success text comes from the
                // freshly loaded config.
                plugin.reload();
                player.sendMessage(plugin.getMiniMessageManager().parse(plugin.getConfigManager().getMessage("reload-success")));
                player.closeInventory();
            } else if (slot == 14) {
                boolean muted = plugin.getChatManager().getModerationManager().isChatMuted();
                // Flips the current mute state; no confirmation is sent from here.
                plugin.getChatManager().getModerationManager().setChatMuted(!muted);
                player.closeInventory();
            } else if (slot == 16) {
                // The clicking admin's name is passed to clearChat.
                plugin.getChatManager().getModerationManager().clearChat(player.getName());
                player.closeInventory();
            }
            return;
        }

        // Handle AdminPlayerGUI
        if (holder instanceof AdminPlayerGUI) {
            event.setCancelled(true);
            playClickSound(player);
            // The holder carries the target player whose unlocks slots 11 and 15 change, while
            // feedback goes to the clicking admin.
            AdminPlayerGUI gui = (AdminPlayerGUI) holder;
            int slot = event.getRawSlot();

            if (slot == 11) {
                // Give All unlocked
                plugin.getIntegrationManager().getChatColorHook().give(gui.getTarget(), "all", "");
                player.sendMessage(plugin.getMiniMessageManager().parse(plugin.getConfigManager().getMessage("give-all-success").replace("%player%", gui.getTarget().getName())));
                player.closeInventory();
            } else if (slot == 15) {
                // Remove All unlocked
                plugin.getIntegrationManager().getChatColorHook().remove(gui.getTarget(), "all", "");
                player.sendMessage(plugin.getMiniMessageManager().parse(plugin.getConfigManager().getMessage("remove-all-success").replace("%player%", gui.getTarget().getName())));
                player.closeInventory();
            }
            return;
        }
    }

    private void playClickSound(Player player) {
        try {
            // The configured name must match a Sound enum constant exactly. Sound.valueOf throws
            // on an unknown name, and the catch turns that into silence. Volume and pitch default
            // to 1.0 when missing.
            String soundName = plugin.getConfigManager().getGui().getString("gui.sounds.click", "UI_BUTTON_CLICK");
            float vol = (float) plugin.getConfigManager().getGui().getDouble("gui.sounds.volume", 1.0);
            float pitch = (float) plugin.getConfigManager().getGui().getDouble("gui.sounds.pitch", 1.0);
            Sound sound = Sound.valueOf(soundName);
            player.playSound(player.getLocation(), sound, vol, pitch);
        } catch (Exception ignored) {
        }
    }

    private void playSuccessSound(Player player) {
        try {
            // Only the sound name is configurable here; volume and pitch are fixed at 1.
            String soundName = plugin.getConfigManager().getGui().getString("gui.sounds.success", "ENTITY_PLAYER_LEVELUP");
            Sound sound = Sound.valueOf(soundName);
            player.playSound(player.getLocation(), sound, 1f, 1f);
        } catch (Exception ignored) {
        }
    }

    private void playErrorSound(Player player) {
        try {
            // The error sound is fixed and not read from config.
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
        } catch (Exception ignored) {
        }
    }
}
