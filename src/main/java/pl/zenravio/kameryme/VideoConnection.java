/*
 * Periodically downloads one camera image over HTTP GET and passes it to the image form. A single
 * task, kept in the static field vc, runs on the shared timer in Main at the period set in the
 * settings form. connect() replaces any running timer and task. changeCamera, changeRate and exit
 * only set flags, which the next run() reads: a changed camera drops the next image, a rate change
 * restarts the schedule, and exit stops the task. The first response after each connect() sets the
 * camera count through its "a" header.
 */
package pl.zenravio.kameryme;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

/**
 * Zadanie obsługujące połączenie z serwerem obrazu
 */
public class VideoConnection extends TimerTask {
    /*1-nieaktywne, 2-aktywne(połączone)*/
    private static final byte NOT_CONNECTED = 1;
    private static final byte CONNECTED = 2;

    /**
     * The live task. The static setters flag it, or start one when it is null. onExit compares
     * against it so that a task a newer one has replaced does not stop the newer timer.
     */
    private static VideoConnection vc;
    private static Address address;
    private static int camNo;
    private static int camId;
    private byte[] img;
    private boolean exit = false;
    /**
     * Set back to true by every connect(), so the camera count is read again after each reconnect.
     */
    private static boolean first = true;
    private boolean changed = false;
    private InputStream is;
    private boolean changeRate = false;
    private byte state;
    private HttpConnection connection;

    private VideoConnection() {
    }

    private void connectionError(String info) {
        try {
            System.out.println("connection error: " + info);
            Alert alert = new Alert("Warning", info, null, AlertType.WARNING);
            alert.setTimeout(Alert.FOREVER);
            Main.getMain().display.setCurrent(alert, Main.getMain().addressBook);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void connect(Address address) {
        System.out.println("connect(address)");
        // A new address always starts at camera 0.
        camId = 0;
        VideoConnection.address = address;
        connect();
    }

    public static void connect() {
        if (Main.getMain().timer != null) {
            Main.getMain().timer.cancel();
        }
        // A cancelled Timer accepts no new tasks, so each connect needs a fresh Timer as well as a
        // fresh task.
        Main.getMain().timer = new Timer();
        vc = new VideoConnection();
        first = true;
        // rozpoczęcie pobierania obrazu
        Main.getMain().timer.schedule(vc, 1, Main.getMain().settingsForm.getRate());
        Main.getMain().imageForm.waiting();
    }

    public void run() {
        int length = 0;
        try {
            System.out.println("run");
            if (exit) {
                onExit();
                return;
            }
            connection = (HttpConnection) Connector.open("http://" + address.url + ":" + address.port);
            connection.setRequestMethod(HttpConnection.GET);
            // The camera id, login and password travel as the custom request headers a, l and h.
            connection.setRequestProperty("a", Integer.toString(camId));
            connection.setRequestProperty("l", address.login);
            connection.setRequestProperty("h", address.password);
            System.out.println("Before request");
            // Any status other than 200 shows an alert and stops polling for good.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                connectionError("Bad response code: " + connection.getResponseCode());
                onExit();
                return;
            }
            System.out.println("response: " + connection.getResponseCode());
            length = (int) connection.getLength();
            System.out.println("length: " + length);
            is = connection.openInputStream();
            if (first) {
                String header = connection.getHeaderField("a");
                if (header != null) {
                    camNo = Integer.parseInt(header);
                    Main.getMain().imageForm.initialize(camNo);
                }
                first = false;
            }
            // odczyt całego obrazu; koniec strumienia przerywa pętlę
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int readed = 0;
            // getLength gives a negative value when the length is unknown; reading then goes on
            // until end of stream. With a length of 2500, the reads ask for 1024, 1024 and then
            // 452 bytes.
            while (length < 0 || readed < length) {
                int max = buffer.length;
                if (length >= 0 && length - readed < max) {
                    max = length - readed;
                }
                int count = is.read(buffer, 0, max);
                if (count < 0) {
                    break;
                }
                out.write(buffer, 0, count);
                readed += count;
            }
            img = out.toByteArray();
            is.close();
            connection.close();
            System.out.println("addImage: " + img.length);
            // After a camera change, one finished image is dropped instead of shown.
            if (changed) {
                changed = false;
            } else {
                Main.getMain().imageForm.addImage(img);
            }
            // connect() cancels the timer and schedules a new task with the current rate, so this
            // task's pending flags are not carried over.
            if (changeRate && !exit) {
                Main.getMain().timer.cancel();
                VideoConnection.connect();
            }
            if (exit) {
                onExit();
            }
        } catch (IOException e) {
            // An I/O failure stops polling without an alert.
            e.printStackTrace();
            onExit();
        }
    }

    public static void changeCamera(int id) {
        // The id is stored before the flag is set, so the next request already asks for the new
        // camera.
        VideoConnection.camId = id;
        if (vc != null) {
            vc.changed = true;
        } else {
            // With no task running, polling starts again with the last address.
            connect();
        }
    }

    public static void changeRate() {
        if (vc != null) {
            // Has no effect while no task is running.
            vc.changeRate = true;
        }
    }

    private void onExit() {
        System.out.println("onExit()");
        // Zwolnienie wszystkich zasobów: strumieni, połączenia, itp.
        cancel();
        // MicroEmulator schedules a periodic task again after a cancel() from its own run(), so
        // the timer that runs it stops too; a task that a newer one has replaced leaves both alone.
        if (vc == this) {
            Main.getMain().timer.cancel();
            vc = null;
        }
        try {
            if (is != null) {
                is.close();
            }
            if (connection != null) {
                connection.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        exit = false;
    }

    public static void exit() {
        if (vc != null) {
            // Takes effect at the start of the next run, or right after the fetch in progress.
            vc.exit = true;
        }
    }

    public static int getCamId() {
        return camId;
    }

    public static int getCamNo() {
        // Stays 0 until a first response brings the "a" header, and keeps its value across
        // reconnects that lack that header.
        return camNo;
    }
}
