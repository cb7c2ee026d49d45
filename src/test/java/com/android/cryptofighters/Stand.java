/*
 * Every test that needs a server calls start and stops it in tearDown. The static server and
 * outbox belong to one test at a time, and start replaces them without stopping the previous
 * server. The settings served are the shipped settings.json after an optional text edit. waitFor
 * and settle idle Robolectric's main looper while background work completes, so the app's posted
 * callbacks run during the wait.
 */
package com.android.cryptofighters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import stub.StubServer;

/** Runs the stand-in server for one test, and lets the app's main looper work while a test waits. */
public final class Stand {
    /**
     * The single server shared by all helpers; start replaces it, and stop clears it.
     */
    private static StubServer server;
    /**
     * Temp file that the server writes sent messages into, recreated on every start.
     */
    private static Path outbox;

    /** What the server's outbox holds after {@link #mail}'s message. */
    public static final String MAIL = "app: Fighter Cards\nfrom: bob+1@mail.example\nmsg: Fast & fair? #1 100% =)\n\n";

    private Stand() {
    }

    /**
     * Serves the shipped settings unchanged.
     */
    public static void start() throws Exception {
        start(json -> json);
    }

    /** Serves the shipped settings as edited; an edit that gives null leaves the server with none (404). */
    public static void start(UnaryOperator<String> edit) throws Exception {
        String json = new String(Files.readAllBytes(StubServer.HOME.resolve("settings.json")), StandardCharsets.UTF_8);
        // A new temp file each time, so edits never touch the shipped settings.json.
        Path settings = Files.createTempFile("settings", ".json");
        String edited = edit.apply(json);
        if (edited == null) {
            // Deleting the file leaves the server pointed at a path that does not exist.
            Files.delete(settings);
        } else {
            Files.write(settings, edited.getBytes(StandardCharsets.UTF_8));
        }
        outbox = Files.createTempFile("outbox", ".txt");
        server = new StubServer(settings, outbox).start();
    }

    /** An edit of the settings that empties one field. */
    public static UnaryOperator<String> blank(String field) {
        // The regex only matches a key followed by a colon, exactly one space and a quoted value.
        // For example, blank("banner") turns a value like "banner": "x.png" into "banner": "".
        // Fields written with other spacing are left as they are.
        return json -> json.replaceAll("\"" + field + "\": \"[^\"]*\"", "\"" + field + "\": \"\"");
    }

    /** Leaves the server answering over https alone. */
    public static void httpsOnly() {
        // Needs a running server; calling it before start throws a NullPointerException.
        server.stopHttp();
    }

    public static void stop() {
        // Does nothing when no server is running, so tearDown can call it after tests that never
        // started one or already stopped it.
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static String outbox() throws IOException {
        return new String(Files.readAllBytes(outbox), StandardCharsets.UTF_8);
    }

    /** Fills in the feedback dialog and taps its send button. */
    public static void send(Dialog dialog, String name, String email, String message) {
        ((EditText) dialog.findViewById(R.id.edDialogName)).setText(name);
        ((EditText) dialog.findViewById(R.id.edDialogEmail)).setText(email);
        ((EditText) dialog.findViewById(R.id.edDialogMessage)).setText(message);
        // The fields are filled before the tap, because the tap is what makes the dialog read and
        // check them.
        dialog.findViewById(R.id.btnDialogSent).performClick();
    }

    /**
     * Taps the button, sends a message with reserved URL characters through the feedback dialog
     * it opens, and returns what the server got; then checks that a message the server fails to
     * deliver is not reported as sent and leaves its dialog open.
     */
    public static String mail(View button) throws Exception {
        // Only the first send is returned; the failing send afterwards is a check on the same
        // button.
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        send(dialog, "Bob", "bob+1@mail.example", "Fast & fair? #1 100% =)");
        // The dialog closes only once the send has succeeded.
        waitFor(() -> !dialog.isShowing());
        assertEquals("Your message has been sent. Thank you!", ShadowToast.getTextOfLatestToast());
        String mail = outbox();

        // Replacing the outbox file with a directory of the same name means the server cannot
        // write the next message, so that send must fail.
        Files.delete(outbox);
        Files.createDirectory(outbox);
        button.performClick();
        Dialog failing = ShadowDialog.getLatestDialog();
        send(failing, "Bob", "bob@mail.example", "Hi");
        // The failure shows up as the connection toast, and the dialog stays open.
        waitFor(() -> "Check your Internet connection !!!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(failing.isShowing());
        return mail;
    }

    /**
     * Polls the condition every 10 ms for up to 10 seconds, idling the main looper each round so
     * callbacks posted from background threads run. It fails with an AssertionError when time runs
     * out.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Lets the main looper work for a second, for a test that expects nothing to come. */
    public static void settle() throws InterruptedException {
        // Reuses waitFor's looper idling with a condition that only becomes true after one second.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
