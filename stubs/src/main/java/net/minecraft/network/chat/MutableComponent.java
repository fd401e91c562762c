// Stand-in for the host: MutableComponent, a component that can be styled and appended to.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final boolean translatable;
    private final String contents;
    private final List<Object> args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(boolean translatable, String contents, List<Object> args) {
        this.translatable = translatable;
        this.contents = contents;
        this.args = args;
    }

    @Override
    public String getContents() { return contents; }

    @Override
    public Style getStyle() { return style; }

    @Override
    public List<Component> getSiblings() { return siblings; }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    /**
     * Replaces the whole style here, while Minecraft merges the given style over the current one,
     * so settings that the new style leaves unset keep their old values there.
     */
    public MutableComponent withStyle(Style style) { return setStyle(style); }

    public MutableComponent withStyle(ChatFormatting... formats) {
        Style s = style;
        for (ChatFormatting f : formats) s = s.applyFormat(f);
        return setStyle(s);
    }

    public MutableComponent append(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent append(String text) { return append(Component.literal(text)); }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent c && translatable == c.translatable && contents.equals(c.contents)
                && args.equals(c.args) && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() { return Objects.hash(translatable, contents, style, siblings); }

    @Override
    public String toString() { return (translatable ? "translation{" : "literal{") + contents + "}" + style + siblings; }
}
