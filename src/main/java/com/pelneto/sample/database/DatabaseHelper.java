/*
 * Static access layer over the shared Application.database SQLite connection for the app's local
 * data: the signed-in user, favourite post ids, stored quotes, topic_quote rows and favourite
 * lessons. getUser caches the user row in the static user field and clearUser drops it. Quotes
 * carry a show flag: QuoteOfDay picks a random unshown one and, once every row has been shown,
 * resets all the flags, while updateQuote marks a chosen quote as shown. Lessons are favourites by
 * presence: insertLesson adds one, deleteLesson removes it and checkFavouriteLesson tests for its
 * row.
 */
package com.pelneto.sample.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelneto.sample.Application;
import com.pelneto.sample.gallery.model.Topic;
import com.pelneto.sample.model.Quote;
import com.pelneto.sample.model.User;

import java.util.ArrayList;
import java.util.Random;

public class DatabaseHelper {
    /**
     * Cache shared by all callers; saveUser does not touch it.
     */
    public static User user;

    public static User getUser() {
        // Only the first User row is read. If the table is empty the cache stays null and the next
        // call queries again.
        if (user == null) {
            String query = "select * from User";
            Cursor cursor = Application.database.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                // The column is spelled "frist_name" here, in getUserFromLocal and in saveUser, so
                // all three must match the table.
                String first_name = cursor.getString(cursor.getColumnIndex("frist_name"));
                String last_name = cursor.getString(cursor.getColumnIndex("last_name"));
                String email = cursor.getString(cursor.getColumnIndex("email"));
                String gender = cursor.getString(cursor.getColumnIndex("gender"));
                user = new User(id, first_name, last_name, email, gender);
            }
            cursor.close();
            return user;
        } else {
            return user;
        }
    }

    /**
     * Always queries, and neither reads nor fills the cached user. SQLite table names ignore case,
     * so "user" is the same table as "User".
     */
    public static User getUserFromLocal() {
        User user = null;
        String query = "select * from user";
        Cursor cursor = Application.database.rawQuery(query, null);
        if (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String first_name = cursor.getString(cursor.getColumnIndex("frist_name"));
            String last_name = cursor.getString(cursor.getColumnIndex("last_name"));
            String email = cursor.getString(cursor.getColumnIndex("email"));
            String gender = cursor.getString(cursor.getColumnIndex("gender"));
            user = new User(id, first_name, last_name, email, gender);
        }
        return user;
    }

    public static void saveUser(User user) {
        ContentValues values = new ContentValues();
        values.put("id", user.id);
        values.put("frist_name", user.first_name);
        values.put("last_name", user.last_name);
        values.put("email", user.email);
        values.put("gender", user.gender);
        Application.database.insert("User", null, values);
    }

    public static void clearUser() {
        // Clearing the cache as well makes the next getUser find no user instead of returning the
        // removed one.
        Application.database.delete("User", null, null);
        user = null;
    }

    public static long saveFavourite(String id_post) {
        ContentValues values = new ContentValues();
        values.put("id_post", id_post);
        // Returns the new row ID, or -1 if the insert failed.
        return Application.database.insert("Favourite", null, values);
    }

    public static boolean isFavourite(String id_post) {
        String query = "select * from Favourite where id_post = ?";
        // True when at least one Favourite row has this post id.
        Cursor cursor = Application.database.rawQuery(query, new String[]{String.valueOf(id_post)});
        if (cursor.moveToNext())
            return true;
        else {
            return false;
        }
    }

    public static int deleteFavourite(String id) {
        // Removes every row with this post id and returns how many were deleted.
        return Application.database.delete("Favourite", " id_post = ? ", new String[]{id});
    }

    /**
     * Inserts without checking for an existing date, unlike the Quote overload.
     */
    public static void onSaveQuote(String text, String author, String date, String time) {
        ContentValues values = new ContentValues();
        values.put("text", text);
        values.put("author", author);
        values.put("date", date);
        values.put("time", time);
        Application.database.insert("Quote", null, values);
    }

    /**
     * Despite its name this reads topic_quote, not Favourite. Because of the where clause, each
     * returned topic has favourite true, and name is the only other field set.
     */
    public static ArrayList<Topic> getFavourite() {
        String query = "select * from topic_quote where favourite = 1 ";
        Cursor cursor = Application.database.rawQuery(query, null);
        ArrayList<Topic> imagesList = new ArrayList<>();
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            boolean favourite = cursor.getInt(cursor.getColumnIndex("favourite")) > 0 ? true : false;
            Topic topic = new Topic();
            topic.name = name;
            topic.favourite = favourite;
            imagesList.add(topic);
        }
        return imagesList;
    }

    public static void onSaveQuote(Quote quote) {
        String query = "select * from Quote where date = ?";
        Cursor cursor = Application.database.rawQuery(query, new String[]{String.valueOf(quote.date)});
        // Skips the insert when any Quote row already has this date, so a second quote for the
        // same date is not stored.
        if (cursor.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("text", quote.text);
            values.put("author", quote.author);
            values.put("date", quote.date);
            values.put("time", quote.time);
            Application.database.insert("Quote", null, values);
        }
    }


    public static boolean checkTopicExist(Topic topic) {
        String query = "select * from topic_quote where  name  = ?";
        Cursor cursor = Application.database.rawQuery(query, new String[]{String.valueOf(topic.name)});
        // Matches by name only; type is not compared.
        return cursor.getCount() > 0;
    }

    public static void insertTopic(Topic topic) {
        ContentValues values = new ContentValues();
        values.put("name", topic.name);
        values.put("type", topic.type);
        Application.database.insert("topic_quote", null, values);
    }


    /**
     * Has a side effect: a non-null topic with no row of that name is inserted and reported as not
     * favourite. A null topic gives false.
     */
    public static boolean checkFavourite(Topic topic) {
        if (topic != null) {
            String query = "select * from topic_quote where  name  = ?";
            Cursor cursor = Application.database.rawQuery(query, new String[]{String.valueOf(topic.name)});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (cursor.getInt(cursor.getColumnIndex("favourite")) > 0)
                    return true;
                else return false;
            } else {
                insertTopic(topic);
            }
        }
        return false;
    }


    public static void updateQuote(Quote item) {
        ContentValues values = new ContentValues();
        // ContentValues stores true as 1, so this row no longer matches show = 0 in QuoteOfDay.
        values.put("show", true);
        values.put("date", item.date);
        Application.database.update("quote", values, " id = ? ", new String[]{"" + item.id});
    }

    /**
     * Returns a random quote that has not been shown, or null when the quote table is empty. This
     * method does not mark it shown; updateQuote does.
     */
    public static Quote QuoteOfDay() {

        String query = "select * from quote where show = 0";
        Cursor cursor = Application.database.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            Random rand = new Random();
            // nextInt(count) gives 0 to count - 1, so with 5 unshown quotes the cursor moves to
            // one of rows 0 to 4.
            int index = rand.nextInt(cursor.getCount());
            cursor.moveToPosition(index);
            Quote quote = getQuoteByCursor(cursor);
            cursor.close();
            return quote;
        } else {
            // every quote has been shown: reset the flags and pick again
            cursor.close();
            ContentValues cv = new ContentValues();
            // false is stored as 0, which makes every row match show = 0 again.
            cv.put("show", false);
            Application.database.update("quote", cv, null, null);
            query = "select * from quote where show = 0";
            cursor = Application.database.rawQuery(query, null);
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            Random rand = new Random();
            int index = rand.nextInt(cursor.getCount());
            cursor.moveToPosition(index);
            Quote quote = getQuoteByCursor(cursor);
            cursor.close();
            return quote;
        }

    }

    /**
     * Fills only id, text and author; date and time are not read from the row.
     */
    private static Quote getQuoteByCursor(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        String text = cursor.getString(cursor.getColumnIndex("text"));
        String author = cursor.getString(cursor.getColumnIndex("author"));
        Quote quote = new Quote();
        quote.id = id;
        quote.text = text;
        quote.author = author;
        return quote;
    }

    public static boolean checkCategoryExist(String name) {
        String query = "select * from catelog where name = ?";
        // True when at least one catelog row has this name.
        Cursor cursor = Application.database.rawQuery(query, new String[]{String.valueOf(name)});
        return cursor.getCount() > 0;
    }

    public static int getCountLessonFavourite() {
        String sql = "select * from lesson where favourite = 1";
        Cursor cursor = Application.database.rawQuery(sql, null);
        // Counts the lesson rows whose favourite column is 1.
        return cursor.getCount();
    }

    public static boolean checkFavouriteLesson(Topic topic) {
        if (topic != null) {
            // Any lesson row with this id counts, whatever its favourite column holds;
            // insertLesson always writes 1 there.
            String query = "select * from lesson where  id " + " ='" + topic.id + "'";
            Cursor cursor = Application.database.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                return true;
            }
        }
        return false;
    }

    public static void deleteLesson(Topic topic) {
        // Deleting the row is what removes a lesson from the favourites, since
        // checkFavouriteLesson tests only for its presence.
        Application.database.delete("lesson", " id = ? ", new String[]{"" + topic.id});
    }

    public static void insertLesson(Topic topic) {
        // A null topic is ignored; otherwise the row is stored with favourite set to 1.
        if (topic != null) {
            ContentValues values = new ContentValues();
            values.put("id", topic.id);
            values.put("name", topic.name);
            values.put("author", topic.author);
            values.put("content", topic.content);
            values.put("favourite", 1);
            values.put("sound", topic.sound);
            Application.database.insert("lesson", null, values);
        }
    }
}
