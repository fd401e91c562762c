// Stand-in for the host: GoalSelector, runs goals by priority with flag locks.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Has no removeGoal or flag disabling here, unlike Minecraft's GoalSelector, which mobs use to
 * block flags such as MOVE while a passenger controls them.
 */
public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void addGoal(int priority, Goal goal) {
        this.availableGoals.add(new WrappedGoal(priority, goal));
    }

    public Set<WrappedGoal> getAvailableGoals() {
        return this.availableGoals;
    }

    public void tick() {
        List<WrappedGoal> goals = new ArrayList<>(this.availableGoals);
        for (WrappedGoal w : goals) {
            if (w.isRunning() && !w.getGoal().canContinueToUse()) {
                w.stop();
            }
        }
        goals.sort(Comparator.comparingInt(WrappedGoal::getPriority));
        for (WrappedGoal w : goals) {
            if (w.isRunning() || !this.availableGoals.contains(w) || !this.flagsFreeFor(w, goals)
                    || !w.getGoal().canUse()) {
                continue;
            }
            for (WrappedGoal other : goals) {
                if (other != w && other.isRunning() && holdsFlagOf(other, w)) {
                    other.stop();
                }
            }
            w.start();
        }
        for (WrappedGoal w : goals) {
            if (w.isRunning()) {
                w.getGoal().tick();
            }
        }
    }

    private boolean flagsFreeFor(WrappedGoal w, List<WrappedGoal> goals) {
        for (WrappedGoal other : goals) {
            if (other != w && other.isRunning() && holdsFlagOf(other, w) && !other.canBeReplacedBy(w)) {
                return false;
            }
        }
        return true;
    }

    private static boolean holdsFlagOf(WrappedGoal holder, WrappedGoal w) {
        for (Goal.Flag flag : w.getGoal().getFlags()) {
            if (holder.getGoal().getFlags().contains(flag)) {
                return true;
            }
        }
        return false;
    }
}
