// Stand-in for the Bukkit server API: whoever runs a command. It records every message it receives
// and prints it with its name, colour codes left out; the console holds every permission.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {

    private final String name;
    private final List<String> messages = new ArrayList<>();

    public CommandSender(String name) { this.name = name; }

    public String getName() { return name; }

    public boolean hasPermission(String permission) { return true; }

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[to " + name + "] " + plain(message));
    }

    public List<String> getMessages() { return messages; }

    protected static String plain(String text) { return text.replaceAll("\u00a7.", ""); }
}
