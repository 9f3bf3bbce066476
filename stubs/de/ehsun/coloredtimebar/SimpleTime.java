/* Stand-in for the coloredtimebar library's SimpleTime (not served by the registry): a time of day, shown "HH:mm". */
package de.ehsun.coloredtimebar;

public final class SimpleTime implements Comparable<SimpleTime> {
    private final int hour;
    private final int minute;

    public SimpleTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    /** Parses "H:mm". */
    static SimpleTime parse(String text) {
        String[] parts = text.trim().split(":");
        return new SimpleTime(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
    }

    static SimpleTime ofMinutes(int minutes) {
        return new SimpleTime(minutes / 60, minutes % 60);
    }

    int toMinutes() {
        return hour * 60 + minute;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    @Override
    public int compareTo(SimpleTime other) {
        return Integer.compare(toMinutes(), other.toMinutes());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SimpleTime && ((SimpleTime) o).toMinutes() == toMinutes();
    }

    @Override
    public int hashCode() {
        return toMinutes();
    }

    @Override
    public String toString() {
        return String.format("%02d:%02d", hour, minute);
    }
}
