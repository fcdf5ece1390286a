// Stand-in for the Bukkit API: an online player. What is sent to it is printed and kept.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.Permission;

public class Player implements CommandSender {
    private final String name;
    private final UUID uniqueId;
    private final boolean playedBefore;
    private final PlayerInventory inventory = new PlayerInventory();
    public Location location;
    public boolean op;
    public final Set<String> permissions = new HashSet<>();
    public final Set<Player> hidden = new HashSet<>();
    public final List<String> messages = new ArrayList<>();

    public Player(String name, UUID uniqueId, boolean playedBefore, Location location) {
        this.name = name;
        this.uniqueId = uniqueId;
        this.playedBefore = playedBefore;
        this.location = location;
    }

    public String getName() { return name; }

    public String getDisplayName() { return name; }

    public UUID getUniqueId() { return uniqueId; }

    public boolean hasPlayedBefore() { return playedBefore; }

    @Override
    public boolean hasPermission(Permission permission) { return op || permissions.contains(permission.getName()); }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + ChatColor.stripColor(message));
    }

    public World getWorld() { return location.getWorld(); }

    public Location getLocation() { return location; }

    public boolean teleport(Location to) {
        // Fires no teleport event and always gives true, unlike Bukkit, which gives false when the
        // event is cancelled.
        location = to;
        System.out.println(name + " is teleported to " + to);
        return true;
    }

    public PlayerInventory getInventory() { return inventory; }

    public void hidePlayer(Player player) { hidden.add(player); }

    public void showPlayer(Player player) { hidden.remove(player); }
}
