// A stand-in for the Minecraft server: where the stand-in prints what the server and each player perceive.
package standin;

import java.io.PrintStream;

public final class Out {
    public static volatile PrintStream out = System.out;

    private Out() {
    }

    /** A line of the server's own. */
    public static void line(String text) {
        out.println(text);
    }

    /** What one player perceives, e.g. {@code Steve> chat: hello}. */
    public static void perceive(String player, String what) {
        out.println(player + "> " + what);
    }
}
