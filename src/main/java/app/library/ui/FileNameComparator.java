/*
 * Orders File objects by name in reverse lexicographic order; an element that is not a File throws
 * ClassCastException.
 */
package app.library.ui;

import java.io.File;
import java.util.Comparator;

public final class FileNameComparator<T> implements Comparator<T> {
    @Override
    public int compare(T o1, T o2) {
        return ((File) o2).getName().compareTo(((File) o1).getName());
    }
}
