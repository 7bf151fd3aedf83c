// Stand-in for starting a Minecraft server: loads the plugin jar named first on the command line
// into the stand-in server (folder: the second argument, or run/), then reads console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public class ServerMain {

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args.length > 1 ? args[1] : "run"));
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, ServerMain.class.getClassLoader()));
        System.out.println("Console: a command, join NAME [IP], chat NAME TEXT, as NAME COMMAND, op NAME, stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            String[] words = line.trim().split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "" -> { }
                    case "join" -> server.join(words[1], words.length > 2 ? words[2] : "127.0.0.1");
                    case "op" -> server.setOp(words[1]);
                    case "chat", "as" -> {
                        Player player = server.getPlayerExact(words[1]);
                        if (player == null) System.out.println(words[1] + " is not online");
                        else if (words[0].equals("chat")) server.chat(player, words[2]);
                        else server.dispatch(player, words[2]);
                    }
                    default -> server.dispatch(server.getConsole(), line);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                System.out.println("Missing words: " + line);
            }
        }
        server.stop();
    }
}
