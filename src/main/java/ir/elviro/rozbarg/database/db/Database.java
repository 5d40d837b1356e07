package ir.elviro.rozbarg.database.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.database.model.News;
import ir.elviro.rozbarg.database.model.Note;

/**
 * The local Room database, kept in the file named database. Its queries must run off the main
 * thread; LiveData queries may be observed from it.
 */
@androidx.room.Database(entities = {News.class, Note.class, Fav.class}, version = 1, exportSchema = false)
public abstract class Database extends RoomDatabase {
    private static Database instance;

    public static synchronized Database getInstance(Context context) {
        if (instance == null)
            instance = Room.databaseBuilder(context.getApplicationContext(), Database.class, "database").build();
        return instance;
    }

    public abstract DaoAccess DaoAccess();
}
