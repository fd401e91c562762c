// Stand-in for the host: ServerPlayer, a player on the server made plainly from a level and a name.
// Its movement comes from its client: the server does not move it by physics; tests set its position and input.
package net.minecraft.server.level;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    private Input lastClientInput = Input.EMPTY;

    public ServerPlayer(ServerLevel level, String name) {
        super(EntityTypes.PLAYER, level, name);
    }

    public Input getLastClientInput() { return lastClientInput; }

    public void setLastClientInput(Input input) { this.lastClientInput = input; }

    @Override
    protected void travel(Vec3 input) {
    }
}
