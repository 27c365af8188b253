/*
 * Stand-in for the camera server, which is outside code that can't be had here; it lets the
 * MIDlet's camera view be tried by hand. Start it with
 *   java stubs/CameraServer.java [port] [login] [password] [cameras]
 * (defaults 8080 demo demo 4). It listens on 127.0.0.1. Each GET carries the request headers a
 * (camera index from 0), l (login) and h (password); a wrong login or password answers 401, a
 * camera out of range 404, else 200 with header a set to the number of cameras and a PNG frame
 * drawn for this request, showing the camera number and a frame counter.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

public class CameraServer {
    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String login = args.length > 1 ? args[1] : "demo";
        String password = args.length > 2 ? args[2] : "demo";
        int cameras = args.length > 3 ? Integer.parseInt(args[3]) : 4;
        AtomicInteger frames = new AtomicInteger();

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Headers request = exchange.getRequestHeaders();
            int camera;
            try {
                camera = Integer.parseInt(request.getFirst("a"));
            } catch (NumberFormatException e) {
                camera = -1;
            }
            int status = 200;
            byte[] body = new byte[0];
            if (!login.equals(request.getFirst("l")) || !password.equals(request.getFirst("h"))) {
                status = 401;
            } else if (camera < 0 || camera >= cameras) {
                status = 404;
            } else {
                body = frame(camera, frames.incrementAndGet());
                exchange.getResponseHeaders().set("a", Integer.toString(cameras));
            }
            System.out.println("GET a=" + request.getFirst("a") + " l=" + request.getFirst("l") + " -> " + status);
            exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Camera server on 127.0.0.1:" + port + ", login " + login + ", password "
                + password + ", " + cameras + " cameras");
    }

    /** A 240x188 frame, larger than the MIDlet shows, in a colour of its own for each camera. */
    private static byte[] frame(int camera, int frame) throws IOException {
        BufferedImage image = new BufferedImage(240, 188, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(camera / 5f, 0.7f, 0.7f));
        g.fillRect(0, 0, 240, 188);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
        g.drawString("Camera " + (camera + 1), 20, 80);
        g.drawString("Frame " + frame, 20, 140);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
