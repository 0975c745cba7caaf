package com.google.firebase.iid;

/**
 * Stand-in for Firebase's instance id, which is not served here: push messaging cannot be reached,
 * so getToken() answers null, as the real one does before a token exists.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
