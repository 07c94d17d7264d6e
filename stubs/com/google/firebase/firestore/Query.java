// Stand-in for Cloud Firestore's Query (no server here): ordering, cursor and limit applied for real over the data file's collection.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StubBackend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/** Immutable: each call returns a new Query. */
public class Query {

    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    private static final class Order {
        final String field;
        final Direction direction;

        Order(String field, Direction direction) {
            this.field = field;
            this.direction = direction;
        }
    }

    private final String collectionPath;
    private final List<Order> orders;
    private final DocumentSnapshot startAfter;
    private final long limit;

    Query(@NonNull String collectionPath) {
        this(collectionPath, Collections.emptyList(), null, -1);
    }

    private Query(String collectionPath, List<Order> orders, DocumentSnapshot startAfter, long limit) {
        this.collectionPath = collectionPath;
        this.orders = orders;
        this.startAfter = startAfter;
        this.limit = limit;
    }

    /** Adds an ordering; documents without the field sort last, in either direction. */
    @NonNull
    public Query orderBy(@NonNull String field, @NonNull Direction direction) {
        List<Order> next = new ArrayList<>(orders);
        next.add(new Order(field, direction));
        return new Query(collectionPath, next, startAfter, limit);
    }

    @NonNull
    public Query limit(long limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid. Limit must be positive.");
        }
        return new Query(collectionPath, orders, startAfter, limit);
    }

    /** Starts after {@code snapshot}'s position in this query's ordering (ties broken by document id). */
    @NonNull
    public Query startAfter(@NonNull DocumentSnapshot snapshot) {
        return new Query(collectionPath, orders, snapshot, limit);
    }

    /** Runs the query over the data file; the Task is already complete. */
    @NonNull
    public Task<QuerySnapshot> get() {
        JSONObject collection = StubBackend.section("firestore").optJSONObject(collectionPath);
        List<DocumentSnapshot> documents = new ArrayList<>();
        if (collection != null) {
            for (Iterator<String> ids = collection.keys(); ids.hasNext(); ) {
                String id = ids.next();
                JSONObject fields = collection.optJSONObject(id);
                if (fields != null) {
                    documents.add(new DocumentSnapshot(id, fields));
                }
            }
        }
        Comparator<DocumentSnapshot> comparator = comparator();
        Collections.sort(documents, comparator);
        List<DocumentSnapshot> result = new ArrayList<>();
        for (DocumentSnapshot document : documents) {
            if (startAfter != null && comparator.compare(document, startAfter) <= 0) {
                continue;
            }
            if (limit >= 0 && result.size() >= limit) {
                break;
            }
            result.add(document);
        }
        return Tasks.forResult(new QuerySnapshot(result));
    }

    private Comparator<DocumentSnapshot> comparator() {
        return (a, b) -> {
            for (Order order : orders) {
                boolean hasA = a.has(order.field);
                boolean hasB = b.has(order.field);
                int c;
                // Documents lacking the field sort last here, while Firestore leaves them out of
                // an ordered query's results.
                if (!hasA || !hasB) {
                    c = Boolean.compare(!hasA, !hasB);
                } else {
                    c = compareValues(a.field(order.field), b.field(order.field));
                    if (order.direction == Direction.DESCENDING) {
                        c = -c;
                    }
                }
                if (c != 0) {
                    return c;
                }
            }
            // Ties always fall back to ascending id here, while Firestore orders ties by id in the
            // direction of the last orderBy.
            return a.getId().compareTo(b.getId());
        };
    }

    /** null < booleans < numbers < strings < anything else. */
    private static int compareValues(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) {
            return rank;
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Number) {
            // Comparing through double lets two different longs beyond 2^53 compare equal, while
            // Firestore compares integers exactly.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return a == null ? 0 : String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof String) return 3;
        return 4;
    }
}
