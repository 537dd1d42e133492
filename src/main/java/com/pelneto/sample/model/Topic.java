/*
 * Vocabulary entry holding a word, its stored and user-supplied meanings, spelling, group, two
 * examples with meanings, favourite flag, image, part-of-speech category and a data string. It
 * moves between Android components as a Parcelable, so writeToParcel and the Parcel constructor
 * must list all fourteen fields in one order. Display helpers turn the category into a short tag
 * and choose which meaning to show.
 */
package com.pelneto.sample.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Topic implements Parcelable {

    public int id;
    public String name = "";
    public String mean = "";
    /**
     * User-entered meaning. When non-empty, it overrides mean in getCorrectMean.
     */
    public String your_mean = "";
    public String spell = "";
    public int group;
    public String example1 = "";
    public String mean_exmaple1 = "";
    public String example2 = "";
    public String mean_example2 = "";
    public boolean favourite;
    public String image = "";
    public int category; //0: noun; 1: pronoun; 2: adjective; 3: verb; 4: adverb; 5: preposition; 6: conjunction; 7: interjection.
    /**
     * Only the no-argument and Parcel constructors assign data. The long constructor leaves it at
     * the "" initialiser.
     */
    public String data = "";

    public Topic(int id, String name, String mean, String your_mean, String spell, int group, String example1, String mean_exmaple1, String example2, String mean_example2, boolean favourite, String image,int category
    ) {
        this.id = id;
        this.name = name;
        this.mean = mean;
        this.your_mean = your_mean;
        this.spell = spell;
        this.group = group;
        this.example1 = example1;
        this.mean_exmaple1 = mean_exmaple1;
        this.example2 = example2;
        this.mean_example2 = mean_example2;
        this.favourite = favourite;
        this.image = image;
        this.category = category;
    }

    public Topic(int id, String name, String description, String text, int group, boolean favourite) {

    }

    /**
     * Marks an unset entry with -1 for id, group and category and with empty strings elsewhere.
     * returnCategory maps that -1 category to "n".
     */
    public Topic() {
        this.id = -1;
        this.name = "";
        this.mean = "";
        this.your_mean = "";
        this.spell = "";
        this.group = -1;
        this.example1 = "";
        this.mean_exmaple1 = "";
        this.example2 = "";
        this.mean_example2 = "";
        this.favourite = false;
        this.image = "";
        this.category = -1;
        this.data = "";
    }

    /**
     * Mirrors writeToParcel field for field. favourite is one byte, and any non-zero value reads
     * as true. A new field must be added at the same position in both methods, or every later
     * field is read shifted.
     */
    protected Topic(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.mean = in.readString();
        this.your_mean = in.readString();
        this.spell = in.readString();
        this.group = in.readInt();
        this.example1 = in.readString();
        this.mean_exmaple1 = in.readString();
        this.example2 = in.readString();
        this.mean_example2 = in.readString();
        this.favourite = in.readByte() != 0;
        this.image = in.readString();
        this.category = in.readInt();
        this.data = in.readString();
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
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(mean);
        parcel.writeString(your_mean);
        parcel.writeString(spell);
        parcel.writeInt(group);
        parcel.writeString(example1);
        parcel.writeString(mean_exmaple1);
        parcel.writeString(example2);
        parcel.writeString(mean_example2);
        parcel.writeByte((byte) (favourite ? 1 : 0));
        parcel.writeString(image);
        parcel.writeInt(category);
        parcel.writeString(data);
    }

    /**
     * Short tag for category. Values outside 0 to 7, such as the -1 default, fall back to "n" like
     * nouns.
     */
    public String returnCategory() {
        switch (category) {
            case 0:
                return "n";
            case 1:
                return "pro";
            case 2:
                return "adj";
            case 3:
                return "v";
            case 4:
                return "adv";
            case 5:
                return "pre";
            case 6:
                return "con";
            case 7:
                return "int";
            default:
                return "n";
        }
    }

    /**
     * A null or empty your_mean falls back to mean, so your_mean "" with mean "cat" returns "cat".
     */
    public String getCorrectMean() {
        if (your_mean != null && !your_mean.isEmpty()) {
            return your_mean;
        } else {
            return mean;
        }
    }
}
