// Stand-in for the host: LivingEntityRenderState, body and head angles, walk and swing of a living entity.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.LivingEntity;

public class LivingEntityRenderState extends EntityRenderState {
    /** Body yaw in degrees. */
    public float bodyRot;
    /** Head yaw relative to the body, and head pitch, in degrees. */
    public float yRot;
    public float xRot;
    public float walkAnimationPos;
    public float walkAnimationSpeed;
    public float scale = 1.0F;
    /** Swing progress from 0 to 1, 0 when not swinging. */
    public float swingAnimation;
    public LivingEntity.SwingDescription currentSwing;
}
