// Replacement for Realm's RealmResults: the rows a query found, as a list.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Adding works on this list; Realm's results throw UnsupportedOperationException.
 */
public class RealmResults<E> extends ArrayList<E> {
    RealmResults(Collection<E> rows) { super(rows); }
}
