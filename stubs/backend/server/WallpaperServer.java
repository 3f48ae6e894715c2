// Stand-in for the app's wallpaper backend, which can't be had here. It pages the catalogue that it
// ships (catalogue.csv beside it) 30 a page, as GET <api_url>wallpapers?page=N answers, and serves
// each wallpaper's images as PNGs that it renders in the wallpaper's own colour.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WallpaperServer {

    public static final int PAGE_SIZE = 30;
    /** Image sizes by kind: the full image (url), the grid's (image_url) and the pager's (thumbnail_url). */
    private static final Map<String, int[]> SIZES = Map.of(
            "full", new int[]{720, 1280}, "image", new int[]{360, 640}, "thumb", new int[]{180, 320});

    private final String apiUrl;
    private final List<String[]> catalogue = new ArrayList<>();
    private final Map<String, byte[]> rendered = new ConcurrentHashMap<>();

    private WallpaperServer(String apiUrl) throws IOException {
        this.apiUrl = apiUrl;
        for (String line : Files.readAllLines(Paths.get("stubs/backend/catalogue.csv"))) {
            if (!line.startsWith("#") && !line.isBlank()) catalogue.add(line.split(","));
        }
    }

    /**
     * Serves the backend at the host and port of apiUrl (the app's api_url setting). When the port
     * is taken, another test sandbox of this JVM already serves it, and this call does nothing.
     */
    public static void start(String apiUrl) throws IOException {
        URI uri = URI.create(apiUrl);
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        } catch (BindException alreadyServing) {
            return;
        }
        WallpaperServer server = new WallpaperServer(apiUrl);
        http.createContext(uri.getPath() + "wallpapers", server::page);
        http.createContext(uri.getPath() + "images/", server::image);
        http.start();
    }

    /** GET wallpapers?page=N, pages 1-based: {"total": T, "wallpapers": [...]}. */
    private void page(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        int page;
        try {
            page = Integer.parseInt(query.replaceFirst("^.*\\bpage=(\\d+).*$", "$1"));
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", "page=N expected".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder json = new StringBuilder("{\"total\":" + catalogue.size() + ",\"wallpapers\":[");
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(page * PAGE_SIZE, catalogue.size()); i++) {
            String[] item = catalogue.get(i);
            if (json.charAt(json.length() - 1) == '}') json.append(',');
            json.append("{\"name\":\"").append(item[0]).append("\",\"extension\":\"").append(item[1])
                    .append("\",\"size\":").append(render("full", item[0]).length)
                    .append(",\"premium\":").append(Boolean.parseBoolean(item[2])).append(",\"type\":\"0\"")
                    .append(",\"url\":\"").append(imageUrl("full", item[0]))
                    .append("\",\"image_url\":\"").append(imageUrl("image", item[0]))
                    .append("\",\"thumbnail_url\":\"").append(imageUrl("thumb", item[0])).append("\"}");
        }
        send(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    private String imageUrl(String kind, String name) {
        return apiUrl + "images/" + kind + "/" + name + ".png";
    }

    /** GET images/<kind>/<name>.png */
    private void image(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        String kind = parts[parts.length - 2];
        String name = parts[parts.length - 1].replaceFirst("\\.png$", "");
        byte[] png = render(kind, name);
        if (png == null) send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
        else send(exchange, 200, "image/png", png);
    }

    /** The PNG of one wallpaper's image of one kind, one solid colour; null for an unknown one. */
    private byte[] render(String kind, String name) {
        int[] size = SIZES.get(kind);
        String[] item = catalogue.stream().filter(i -> i[0].equals(name)).findFirst().orElse(null);
        if (size == null || item == null) return null;
        return rendered.computeIfAbsent(kind + "/" + name, key -> {
            BufferedImage image = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics graphics = image.getGraphics();
            graphics.setColor(Color.decode(item[3]));
            graphics.fillRect(0, 0, size[0], size[1]);
            graphics.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", png);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return png.toByteArray();
        });
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
