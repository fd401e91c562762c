// Stand-in for the host: LightningBolt; lives a few ticks. A real bolt hurts entities near it with lightning damage,
// a visual-only one does nothing (no fire is set here).
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class LightningBolt extends Entity {
    public static final int LIFE_TICKS = 10;
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    public void setVisualOnly(boolean visualOnly) { this.visualOnly = visualOnly; }
    public boolean isVisualOnly() { return visualOnly; }

    @Override
    public void tick() {
        super.tick();
        if (tickCount == 1 && !visualOnly && level() instanceof ServerLevel sl) {
            for (Entity e : sl.getEntities(this, getBoundingBox().inflate(3.0, 6.0, 3.0), Entity::isAlive)) {
                e.hurtServer(sl, damageSources().lightningBolt(), 5.0f);
            }
        }
        if (tickCount >= LIFE_TICKS) discard();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putBoolean("VisualOnly", visualOnly);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        visualOnly = input.getBooleanOr("VisualOnly", false);
    }
}
