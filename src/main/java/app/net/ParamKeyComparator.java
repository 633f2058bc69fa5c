/*
 * Orders keys by their string forms; if either key is null, the two count as equal.
 */
package app.net;

import java.util.Comparator;

public final class ParamKeyComparator implements Comparator<Object> {
    @Override
    public int compare(Object obj1, Object obj2) {
        return obj1 != null && obj2 != null ? String.valueOf(obj1).compareTo(String.valueOf(obj2)) : 0;
    }
}
