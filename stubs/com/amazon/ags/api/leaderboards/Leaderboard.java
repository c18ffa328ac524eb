// Stand-in for an Amazon GameCircle leaderboard: its id, its name and its best score as display text.
package com.amazon.ags.api.leaderboards;

public class Leaderboard {
    private final String id;
    private final String name;
    private final String displayText;

    Leaderboard(String id, String name, String displayText) {
        this.id = id;
        this.name = name;
        this.displayText = displayText;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDisplayText() {
        return displayText;
    }
}
