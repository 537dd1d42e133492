/*
 * Holds the words of one multiple-choice page and carries them between screens as a Parcelable:
 * writeToParcel writes topicList as a typed list, and the Parcel constructor rebuilds it through
 * Topic.CREATOR.
 */
package com.pelneto.sample.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The words of one multiple-choice page: each word's meaning has to be matched to it.
 */
public class MultipleChoice implements Parcelable {
    public List<Topic> topicList = new ArrayList<>();

    public MultipleChoice() {
    }

    protected MultipleChoice(Parcel in) {
        // This read must mirror writeToParcel, because a different creator or order would misread
        // the parcel.
        this.topicList = in.createTypedArrayList(Topic.CREATOR);
    }

    public static final Creator<MultipleChoice> CREATOR = new Creator<MultipleChoice>() {
        @Override
        public MultipleChoice createFromParcel(Parcel in) {
            return new MultipleChoice(in);
        }

        @Override
        public MultipleChoice[] newArray(int size) {
            return new MultipleChoice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(topicList);
    }
}
