// Stand-in for WorldGuard's StateFlag: allow or deny, with a default where no region sets it.
package com.sk89q.worldguard.protection.flags;

public class StateFlag extends Flag<StateFlag.State> {
    public enum State { ALLOW, DENY }

    private final boolean def;

    public StateFlag(String name, boolean def) {
        super(name);
        this.def = def;
    }

    public State getDefault() {
        return def ? State.ALLOW : null;
    }
}
