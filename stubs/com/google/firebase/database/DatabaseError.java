// Stand-in for Firebase Realtime Database (com.google.firebase.database.DatabaseError): the reason a listener was
// cancelled. The in-memory tree has no access rules and no network, so it never cancels a listener and makes none.
package com.google.firebase.database;

public final class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
