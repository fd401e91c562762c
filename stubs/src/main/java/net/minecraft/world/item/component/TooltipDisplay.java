// Stand-in for the host: TooltipDisplay (which tooltip parts are hidden; nothing is hidden here).
package net.minecraft.world.item.component;

public final class TooltipDisplay {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay();

    private TooltipDisplay() {
    }
}
