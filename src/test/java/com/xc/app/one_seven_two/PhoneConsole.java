package com.xc.app.one_seven_two;

import com.xc.app.one_seven_two.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start command (build/start.sh): runs the app from its launcher with the server stand-in
 * and lets a person use it by lines on standard input. Not a test (surefire skips this name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneConsole {
    private static final String HELP = "commands: screen | tap <id or text> | type <id or hint> <text> | "
            + "pick [<list id>] <row> | back | shot <file.png> | quit | enter <id or hint> | menu <title> | "
            + "longtap <id or text> | (<id, text or hint>#<n>: the n-th of several, from 0)";

    @Test
    public void run() throws Exception {
        BackendServer.start(true);
        Phone phone = new Phone().launch();
        System.out.println(HELP);
        System.out.println(phone.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] words = line.trim().split(" ", 3);
            try {
                switch (words[0]) {
                    case "tap": phone.tap(line.trim().substring(4)); break;
                    case "type": phone.type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "pick":
                        if (words.length > 2) phone.pick(words[1], Integer.parseInt(words[2]));
                        else phone.pick(null, Integer.parseInt(words[1]));
                        break;
                    case "back": phone.back(); break;
                    case "enter": phone.enter(words[1]); break;
                    case "menu": phone.menu(line.trim().substring(5)); break;
                    case "longtap": phone.longTap(line.trim().substring(8)); break;
                    case "shot": phone.screenshot(words[1]); System.out.println("saved " + words[1]); break;
                    case "screen": case "": phone.settle(); break;
                    default: System.out.println(HELP);
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e.getMessage());
            }
            System.out.println(phone.screen());
        }
        BackendServer.stop();
    }
}
