// A stand-in for the Minecraft server: how text reaches the printed output.
package standin;

import net.md_5.bungee.api.chat.BaseComponent;

public final class Text {
    private Text() { }

    /** Colour codes are shown plainly: the section sign is printed as '&'. */
    public static String plain(String s) { return s == null ? "null" : s.replace('\u00a7', '&'); }

    public static String plain(BaseComponent... components) {
        String legacy = BaseComponent.toLegacyText(components);
        if (legacy.startsWith("\u00a7f")) legacy = legacy.substring(2);
        return plain(legacy);
    }
}
