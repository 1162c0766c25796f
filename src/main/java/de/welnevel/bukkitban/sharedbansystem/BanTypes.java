/*
 * Ban reasons with their lengths in milliseconds, looked up by their display name through byName.
 */
package de.welnevel.bukkitban.sharedbansystem;

public enum BanTypes {

    /**
     * The (long) cast makes the product long from the start: 30 days is 2,592,000,000 ms, above
     * the int maximum of 2,147,483,647.
     */
    HACKING ("Hacking", (long) 30*24*60*60*1000),
    TROLLING ("Trolling", (long) 30*24*60*60*1000),
    BUGUSING ("Bugusing", (long) 30*24*60*60*1000),
    TEAMING ("Teaming", (long) 30*24*60*60*1000),
    SKIN ("Skin", (long) 60*24*60*60*1000),
    NAME ("Name", 15*24*60*60*1000);

    private final String name;
    private final long duration;

    BanTypes(String name, long duration) {
        this.name = name;
        this.duration = duration;
    }

    /**
     * Case-insensitive linear search over the display names; returns null when nothing matches,
     * including null input.
     */
    public static BanTypes byName(String banType) {
        for (BanTypes banTypes : values()) {
            if (banTypes.getName().equalsIgnoreCase(banType)) {
                return banTypes;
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
