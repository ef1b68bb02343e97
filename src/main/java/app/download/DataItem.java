/*
 * Holds a captured link and the time it was recorded. Equality and hashing use only the link, so a
 * set treats two captures of the same link as one.
 */
package app.download;

public final class DataItem {
    public String link;
    public long time;

    public DataItem(String link, long time) {
        this.link = link;
        this.time = time;
    }

    // Items are equal when their links are equal; the time is ignored.
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DataItem)) {
            return false;
        }
        String otherLink = ((DataItem) o).link;
        return otherLink == null ? link == null : otherLink.equals(link);
    }

    @Override
    public int hashCode() {
        // Keeps hashCode consistent with equals: a null link hashes to 0, and equal links hash
        // alike whatever their times.
        return link != null ? link.hashCode() : 0;
    }

    @Override
    public String toString() {
        return new StringBuilder("DataItem(link=").append(link).append(", time=").append(time).append(")").toString();
    }
}
