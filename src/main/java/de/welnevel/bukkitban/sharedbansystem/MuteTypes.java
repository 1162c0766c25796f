/*
 * Mute reasons with their lengths in milliseconds, resolved from typed names by byName for
 * MuteCommand.
 */
package de.welnevel.bukkitban.sharedbansystem;

public enum MuteTypes {

    CHATVERHALTEN ("Chatverhalten", 24*60*60*1000),
    SPAM ("Spam", 30*60*1000),
    PROVOKATION ("Provokation", 24*60*60*1000),
    /**
     * The cast is needed because 30 days in ms, 2,592,000,000, exceeds int range; the entries
     * above fit in int.
     */
    WERBUNG ("Werbung", (long) 30*24*60*60*1000),
    BELEIDIGUNG ("Beleidigung", 8640009900L);

    private final String name;
    private final long duration;

    MuteTypes(String name, long duration) {
        this.name = name;
        this.duration = duration;
    }

    /**
     * Matches names ignoring case; returns null when nothing matches.
     */
    public static MuteTypes byName(String muteType) {
        for (MuteTypes muteTypes : values()) {
            if (muteTypes.getName().equalsIgnoreCase(muteType)) {
                return muteTypes;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public long getDuration() {
        return duration;
    }

}
