package com.sollerio.bookroom.Event;

/**
 * Posted on EventBus when the user checks or unchecks a node of the people tree: level 0 is a
 * group (name = the group), level 1 a user (name = the user's name).
 */
public class TreeSelectEvent {

    private final int level;
    private final String name;
    private final boolean isClick;

    public TreeSelectEvent(int level, String name, boolean isClick) {
        this.level = level;
        this.name = name;
        this.isClick = isClick;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public boolean getIsClick() {
        return isClick;
    }
}
