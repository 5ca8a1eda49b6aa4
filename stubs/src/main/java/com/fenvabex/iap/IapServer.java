/*
 * Stand-in for the publisher's IAP server: an HTTP server on 127.0.0.1 that answers a GET whose path ends in a
 * channel with the product list in <dir>/<channel>.xml (stubs/iap by default), or 404 when it has no list for it.
 * The app reaches it as its HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so its URL stays.
 * Start from the project's root: java stubs/src/main/java/com/fenvabex/iap/IapServer.java [port] [dir]
 */
package com.fenvabex.iap;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class IapServer {
    public static HttpServer start(int port, File dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File list = new File(dir, path.substring(path.lastIndexOf('/') + 1) + ".xml");
            byte[] body = list.isFile() ? Files.readAllBytes(list.toPath())
                    : "no list for this channel".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(list.isFile() ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        start(port, new File(args.length > 1 ? args[1] : "stubs/iap"));
        System.out.println("IAP server on 127.0.0.1:" + port);
    }
}
