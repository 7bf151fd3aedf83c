// Stand-in for Discord's webhook endpoint, which can't be reached here: listens on 127.0.0.1 at the
// port given, prints each POSTed body on one line and answers 204 as Discord does.
package standin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

public class DiscordReceiver {

    public static void main(String[] args) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        http.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.replace('\n', ' '));
            // Any method and path gets 204; Discord checks the webhook URL.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        http.start();
        System.out.println("Discord receiver stand-in listening on http://127.0.0.1:" + args[0] + "/");
    }
}
