/*
 * Runs the app interactively for a person: it starts the backend server, launches the app on a
 * Robolectric phone, and prints the help and the first screen. It then reads commands from
 * standard input, one per line, until input ends or a line is "quit". Each line goes to a matching
 * Phone method. A RuntimeException from a command is printed after "!", and the loop carries on.
 * The screen is printed again after every line, and the server is stopped once the loop ends.
 */
package com.xc.app.one_seven_two;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.xc.app.one_seven_two.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;

/**
 * The start command (build/start.sh): runs the app from its launcher with the server stand-in
 * and lets a person use it by lines on standard input. Not a test (surefire skips this name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+xxhdpi") // a phone's screen: sharp enough that a QR code on a screenshot reads
public class PhoneConsole {
    /**
     * Printed once at start and again for any line whose first word is not a known command.
     */
    private static final String HELP = "commands: screen | tap <id or text> | type <id or hint> <text> | "
            + "pick [<list id>] <row> | back | shot <file.png> | quit | enter <id or hint> | menu <title> | "
            + "longtap <id or text> | touch <x> <y> | put <file> <folder> | answer <file on the phone> | "
            + "contact <name> <number> | qr <file.png> <text> | wait <seconds> | "
            + "(<id, text or hint>#<n>: the n-th of several, from 0)";

    @Test
    public void run() throws Exception {
        BackendServer.start(true);
        Phone phone = new Phone().launch();
        System.out.println(HELP);
        System.out.println(phone.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        // Ends at end of input or at a line that trims to exactly "quit"; surrounding spaces are
        // ignored.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            // The limit of 3 keeps any spaces in the last argument, so "type et_content hello
            // world" gives the words type, et_content and "hello world".
            String[] words = line.trim().split(" ", 3);
            try {
                switch (words[0]) {
                    // substring(4) drops "tap " so the target may itself contain spaces; a bare
                    // "tap" throws StringIndexOutOfBoundsException, which the catch below prints.
                    case "tap": phone.tap(line.trim().substring(4)); break;
                    // "type <id>" with no text types the empty string.
                    case "type": phone.type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "pick":
                        // "pick lv_contacts 0" names the list; "pick 0" passes null as the list id
                        // and parses the only argument as the row.
                        if (words.length > 2) phone.pick(words[1], Integer.parseInt(words[2]));
                        else phone.pick(null, Integer.parseInt(words[1]));
                        break;
                    case "back": phone.back(); break;
                    case "enter": phone.enter(words[1]); break;
                    case "menu": phone.menu(line.trim().substring(5)); break;
                    case "longtap": phone.longTap(line.trim().substring(8)); break;
                    case "touch": phone.touch(Float.parseFloat(words[1]), Float.parseFloat(words[2])); break;
                    // Prints the folder given plus the name of the file that put returns.
                    case "put": System.out.println("on the phone: " + words[2] + "/" + phone.put(new File(words[1]), words[2]).getName()); break;
                    // "Download/a.png" is split into the folder Download, resolved under the
                    // public external storage directory, and the name a.png.
                    case "answer": File file = new File(words[1]);
                        phone.answer(new File(Environment.getExternalStoragePublicDirectory(file.getParent()), file.getName())); break;
                    case "contact": phone.contact(words[1], words[2]); break;
                    case "wait": phone.idle(Integer.parseInt(words[1])); break;
                    case "qr": qr(words[1], words[2]); System.out.println("saved " + words[1]); break;
                    case "shot": phone.screenshot(words[1]); System.out.println("saved " + words[1]); break;
                    // An empty line or "screen" only lets the phone settle; the screen is printed
                    // below as usual.
                    case "screen": case "": phone.settle(); break;
                    default: System.out.println(HELP);
                }
            } catch (RuntimeException e) {
                // A RuntimeException without a message prints "! null".
                System.out.println("! " + e.getMessage());
            }
            // Runs after failed commands too, so the user always sees the current state.
            System.out.println(phone.screen());
        }
        BackendServer.stop();
    }

    /** Makes a QR code picture on this machine (with zxing), as a person's other device shows one. */
    private static void qr(String file, String text) {
        // The stream is closed even when encoding fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The UTF-8 hint lets non-ASCII text be encoded; the 400 by 400 matrix is scaled to
            // fill that size.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < 400; x++) {
                // Each cell of the matrix becomes one black or white pixel at the same x and y.
                for (int y = 0; y < 400; y++) bitmap.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (WriterException | IOException e) {
            // Wrapped as a RuntimeException so that the console loop reports it instead of
            // stopping.
            throw new IllegalStateException(e);
        }
    }
}
