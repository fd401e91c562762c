// Stand-in for the host: Component, a chat text (literal or translation key) with style and siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    String getContents();

    Style getStyle();

    List<Component> getSiblings();

    default String getString() {
        StringBuilder sb = new StringBuilder(getContents());
        for (Component c : getSiblings()) sb.append(c.getString());
        return sb.toString();
    }

    static MutableComponent literal(String text) { return new MutableComponent(false, text, List.of()); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(true, key, List.of(args)); }

    static MutableComponent empty() { return literal(""); }
}
