// Stand-in for the host: SharedConstants (game version constants).
package net.minecraft;

public class SharedConstants {
    public static String VERSION_STRING = "unknown";

    public static void tryDetectVersion() {
        VERSION_STRING = "stand-in";
    }
}
