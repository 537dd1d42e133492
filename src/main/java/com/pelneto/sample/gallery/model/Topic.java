/*
 * Topic record (id, type, name, author, content, favourite flag, sound, show flag) that can move
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order. The CREATOR rebuilds instances through that constructor.
 */
package com.pelneto.sample.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Topic implements Parcelable {
    public int id;
    public String type;
    public String name;
    public String author;
    public String content;
    public boolean favourite;

    /**
     * No constructor sets sound. Only rebuilding a Topic from a parcel fills it; otherwise it
     * stays null.
     */
    public String sound;
    public boolean show;

    public Topic(int id, String type, String name, String author, String content, boolean favourite, boolean show) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.author = author;
        this.content = content;
        this.favourite = favourite;
        this.show = show;
    }

    public Topic() {

    }

    /**
     * Returns only the name, so anything that renders a Topic through toString shows its name.
     */
    @Override
    public String toString() {
        return name;
    }

    public Topic(int id, String type, String name, String author, String content, boolean favourite) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.author = author;
        this.content = content;
        this.favourite = favourite;
    }

    /**
     * Reads in exactly the order writeToParcel writes. favourite comes back from a single byte,
     * and any non-zero value means true.
     */
    protected Topic(Parcel in) {
        id = in.readInt();
        type = in.readString();
        name = in.readString();
        author = in.readString();
        content = in.readString();
        favourite = in.readByte() != 0;
        sound = in.readString();
    }

    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(author);
        dest.writeString(content);
        dest.writeByte((byte) (favourite ? 1 : 0));
        dest.writeString(sound);
    }
}
