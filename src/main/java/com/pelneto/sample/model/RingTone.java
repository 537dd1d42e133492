/*
 * Holds a ring tone's display name and its URI as a string.
 */
package com.pelneto.sample.model;

public class RingTone {
    public String name;
    public String uri;

    public RingTone(String name, String uri) {
        this.name = name;
        this.uri = uri;
    }
}
