/*
 * Serializable favourite entry that ties an item to a lesson number, along with its name, sound,
 * text and flag.
 */
package com.pelneto.sample.model;

import java.io.Serializable;

public class Favourite implements Serializable {
    public int id;
    public int lesson;
    public String name;
    public String sound;
    public String text;
    public boolean favourite;

    /**
     * Maps lessons 1 to 3 to a label. Any other number, including the default 0, gives an empty
     * string.
     */
    public String getLessonName() {
        String lessonName = "";
        switch (lesson) {
            case 1:
                lessonName = "LESSON 1";
                break;
            case 2:
                lessonName = "LESSON 2";
                break;
            case 3:
                lessonName = "LESSON 3";
                break;
        }
        return lessonName;
    }
}
