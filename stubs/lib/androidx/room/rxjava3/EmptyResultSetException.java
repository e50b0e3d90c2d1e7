// Stand-in for androidx.room:room-rxjava3, which no registry here serves: thrown by Room's
// generated code when a query that returns a Single finds no row.
package androidx.room.rxjava3;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
