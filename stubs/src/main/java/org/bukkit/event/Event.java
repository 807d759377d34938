// Stand-in for the Bukkit API of the game server, which no registry serves: only what FrontierGuard calls.
package org.bukkit.event;

public abstract class Event {
    public enum Type { PLAYER_MOVE, CUSTOM_EVENT }

    public enum Priority { Normal }

    private final Type type;

    /** A named event is a custom one. */
    public Event(String name) {
        // The name is ignored here; Bukkit's Event keeps it.
        this(Type.CUSTOM_EVENT);
    }

    protected Event(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
