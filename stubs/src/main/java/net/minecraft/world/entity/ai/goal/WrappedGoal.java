// Stand-in for the host: WrappedGoal, a goal with its priority and running state in a GoalSelector.
package net.minecraft.world.entity.ai.goal;

public class WrappedGoal {
    private final int priority;
    private final Goal goal;
    private boolean running;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    public Goal getGoal() {
        return this.goal;
    }

    public int getPriority() {
        return this.priority;
    }

    public boolean isRunning() {
        return this.running;
    }

    // A running goal gives up its flags to a goal of strictly higher priority (lower number).
    public boolean canBeReplacedBy(WrappedGoal other) {
        return this.goal.isInterruptable() && other.priority < this.priority;
    }

    public void start() {
        if (!this.running) {
            this.running = true;
            this.goal.start();
        }
    }

    public void stop() {
        if (this.running) {
            this.running = false;
            this.goal.stop();
        }
    }
}
