// Stand-in for firebase-database's com.google.firebase.database.DatabaseError (no registry serves
// firebase-database). The in-process tree neither denies nor cancels a listener, so none is created.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
