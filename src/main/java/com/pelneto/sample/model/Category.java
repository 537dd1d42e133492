package com.pelneto.sample.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A vocabulary group (a row of the catelog table). learn is 1 when the group is chosen for
 * learning, count is the number of words in it, and isLongClick marks it as selected on screen.
 */
public class Category implements Parcelable {
    public int id;
    public String name = "";
    public int position;
    public int learn;
    public int count;
    public String image = "";
    public boolean isLongClick;

    public Category() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Category(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.position = in.readInt();
        this.learn = in.readInt();
        this.count = in.readInt();
        this.image = in.readString();
        this.isLongClick = in.readByte() != 0;
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeInt(position);
        parcel.writeInt(learn);
        parcel.writeInt(count);
        parcel.writeString(image);
        parcel.writeByte((byte) (isLongClick ? 1 : 0));
    }
}
