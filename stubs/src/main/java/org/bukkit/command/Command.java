// Stand-in for the Bukkit server API: a command declared in a plugin.yml, run by the executor the
// plugin sets on it.
package org.bukkit.command;

public class Command {

    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // A false return sends nothing here; Bukkit then sends the usage from plugin.yml.
        return executor.onCommand(sender, this, label, args);
    }
}
