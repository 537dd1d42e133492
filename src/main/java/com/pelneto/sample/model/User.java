package com.pelneto.sample.model;

/**
 * The signed-in Facebook user. The field names match the keys of the Graph "me" response, so Gson
 * fills them directly; DatabaseHelper stores the same five values in the User table.
 */
public class User {
    public String id;
    public String first_name;
    public String last_name;
    public String email;
    public String gender;

    /**
     * Used by Gson, which then sets the fields from the JSON keys.
     */
    public User() {
    }

    public User(String id, String first_name, String last_name, String email, String gender) {
        this.id = id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.email = email;
        this.gender = gender;
    }
}
