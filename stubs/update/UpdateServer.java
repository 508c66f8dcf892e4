package update;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

// Stand-in for the app's update server, on this machine: it answers every request with
// {"version": VERSION, "url": URL}, the answer UpdateTask reads.
// Run: java -cp target/classes update.UpdateServer PORT VERSION URL
public final class UpdateServer {

    public static HttpServer start(int port, String version, String url) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        byte[] answer = ("{\"version\": \"" + version + "\", \"url\": \"" + url + "\"}")
                .getBytes(StandardCharsets.UTF_8);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("update server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
