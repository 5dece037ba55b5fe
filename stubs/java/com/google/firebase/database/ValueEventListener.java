// Stand-in for firebase-database's com.google.firebase.database.ValueEventListener (no registry serves
// firebase-database).
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
