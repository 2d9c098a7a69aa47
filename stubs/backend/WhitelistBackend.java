// Stand-in for the whitelist backend, which can't be had here: it answers the mod's protocol for a fixed list of names.
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.function.Consumer;

public class WhitelistBackend {
    /** Usage: PORT TOKEN NAME... */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1], Set.of(Arrays.copyOfRange(args, 2, args.length)), System.out::println);
        System.out.println("whitelist backend listening on http://127.0.0.1:" + args[0]);
    }

    /** Port 0 takes a free one; each ping received is handed to the log. */
    public static HttpServer start(int port, String token, Set<String> allowed, Consumer<String> log) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            int code;
            if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                code = 401;
            } else if (path.equals("/verify") && exchange.getRequestMethod().equals("GET")) {
                String query = String.valueOf(exchange.getRequestURI().getQuery());
                code = Arrays.stream(query.split("&"))
                        .anyMatch(param -> param.startsWith("name=") && allowed.contains(param.substring(5))) ? 200 : 403;
            } else if (path.equals("/ping") && exchange.getRequestMethod().equals("POST")) {
                log.accept("ping: " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                code = 204;
            } else {
                code = 404;
            }
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        server.start();
        return server;
    }
}
