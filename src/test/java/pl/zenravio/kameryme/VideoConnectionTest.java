/*
 * Drives the camera view against a local HTTP peer. Each test adds a peer address as the third
 * address book row, connects by selecting it, and checks request headers, frame scaling, camera
 * switching, error handling and request timing. The peer handler runs on server threads while the
 * test thread reads its records and changes its status mid-run. cancel() is the shared check that
 * polling has stopped.
 */
package pl.zenravio.kameryme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Connects to a camera peer on 127.0.0.1 that records each request (its a, l and h headers and
 * when it came) and answers with status and a 240x188 PNG, header a saying 3 cameras.
 */
public class VideoConnectionTest extends MidletTest {
    private HttpServer peer;
    /**
     * Read by the handler on every request, so setting it to 401 mid-test makes the next reply
     * fail.
     */
    private volatile int status = 200;
    /**
     * One "a l h" triple per request, for example "0 user secret" for camera index 0.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Arrival time of each request, at the same index as its entry in requests.
     */
    private final List<Long> times = new CopyOnWriteArrayList<>();

    @Before
    public void startPeer() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(240, 188, BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] frame = png.toByteArray();
        // Port 0 lets the system pick a free port, which is read back when the address is added.
        peer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        peer.createContext("/", exchange -> {
            requests.add(exchange.getRequestHeaders().getFirst("a") + " " + exchange.getRequestHeaders().getFirst("l")
                    + " " + exchange.getRequestHeaders().getFirst("h"));
            times.add(System.currentTimeMillis());
            exchange.getResponseHeaders().set("a", "3");
            exchange.sendResponseHeaders(status, frame.length);
            exchange.getResponseBody().write(frame);
            exchange.close();
        });
        peer.start();
        // Appended after the two seeded defaults, this address becomes row 2, the row connect()
        // selects.
        main.addressBook.addAddress(new Address("Peer", "127.0.0.1", peer.getAddress().getPort(), "user", "secret"));
    }

    @After
    public void stopPeer() {
        peer.stop(0);
    }

    /**
     * Index 2 is the 100 ms rate, which makes failures and camera switches show up quickly.
     */
    private void chooseRate(int index) throws Exception {
        press(main.mainForm, "Settings");
        ((ChoiceGroup) main.settingsForm.get(0)).setSelectedIndex(index, true);
        press(main.settingsForm, "OK");
    }

    private void connect() throws Exception {
        // Firing SELECT_COMMAND opens the first camera, index 0, which the title shows as 1.
        select(main.addressBook, 2);
        waitFor(main.imageForm);
        assertEquals("Camera: 1", main.imageForm.getTitle());
        // The frame counts as shown only once its width equals Settings.WIDTH, which shows the
        // 240-wide PNG was scaled.
        waitUntil("a frame", () -> main.imageForm.size() == 1
                && ((ImageItem) main.imageForm.get(0)).getImage().getWidth() == Settings.WIDTH);
    }

    /** Cancel stops the requests: none comes once the last one is answered. */
    private void cancel() throws Exception {
        press(main.imageForm, "Cancel");
        waitFor(main.addressBook);
        // The first pause lets a request already in flight finish. The count must then stay still
        // through the second pause.
        Thread.sleep(500);
        int sent = requests.size();
        Thread.sleep(500);
        assertEquals(sent, requests.size());
    }

    @Test
    public void framesAreShownScaledAndCamerasSwitch() throws Exception {
        chooseRate(2);
        connect();
        assertEquals("0 user secret", requests.get(0));
        Image shown = ((ImageItem) main.imageForm.get(0)).getImage();
        assertEquals(Settings.HEIGHT, shown.getHeight());

        press(main.imageForm, "Camera");
        waitUntil("camera list", () -> main.display.getCurrent() instanceof javax.microedition.lcdui.List);
        javax.microedition.lcdui.List cameras = (javax.microedition.lcdui.List) main.display.getCurrent();
        assertArrayEquals(new String[] {"Camera: 1", "Camera: 2", "Camera: 3"}, rows(cameras));
        // Row 1 of the camera list asks the peer for camera index 1.
        select(cameras, 1);
        waitFor(main.imageForm);
        assertEquals("Camera: 2", main.imageForm.getTitle());
        waitUntil("a request for camera 2", () -> requests.contains("1 user secret"));

        cancel();
    }

    /** At the Medium rate (5 s) the old connection's next tick is far off when the new one starts. */
    @Test
    public void connectingAgainRightAfterCancelFetchesAtOnceAndCancelStopsIt() throws Exception {
        connect();
        press(main.imageForm, "Cancel");
        waitFor(main.addressBook);
        // The new connection must fetch within 2 s of starting instead of waiting for a tick. At
        // the 5 s rate, exactly one request per connection is expected by then.
        long start = System.currentTimeMillis();
        connect();
        assertEquals(2, requests.size());
        assertTrue("a frame at once", times.get(1) - start < 2000);

        cancel();
        // Waiting past the 5 s period shows the first connection's pending tick also sent nothing.
        Thread.sleep(4500);
        assertEquals(2, requests.size());
    }

    @Test
    public void badResponseWarnsAndReturnsToTheAddressBook() throws Exception {
        chooseRate(2);
        connect();
        // The next reply fails, which must raise an alert quoting the code and stop the polling.
        status = 401;
        waitUntil("warning", () -> main.display.getCurrent() instanceof Alert);
        Alert warning = (Alert) main.display.getCurrent();
        assertEquals("Bad response code: 401", warning.getString());
        press(warning, "OK");
        waitFor(main.addressBook);
        int sent = requests.size();
        Thread.sleep(300);
        assertEquals(sent, requests.size());
    }

    @Test
    public void settingsWhileConnectedChangeTheRate() throws Exception {
        connect();
        press(main.imageForm, "Settings");
        waitFor(main.settingsForm);
        ((ChoiceGroup) main.settingsForm.get(0)).setSelectedIndex(2, true);
        press(main.settingsForm, "OK");
        waitFor(main.imageForm);
        // At the 100 ms rate, eight requests come quickly, and index last-5 is at least 2.
        waitUntil("requests at the fast rate", () -> requests.size() >= 8);
        int last = times.size() - 1;
        // Five intervals of about 100 ms come to roughly 500 ms, well under the 1000 ms bound.
        assertTrue("5 requests within a second", times.get(last) - times.get(last - 5) < 1000);

        cancel();
    }
}
