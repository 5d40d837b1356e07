/*
 * Room data access for three tables: News, Note and Fav. Note and Fav rows are either folders or
 * items, told apart by comparing itemType with Fav.FOLDER and Fav.ITEM, and an item points to its
 * folder through parentID. Every folder or item query also requires status = 1. Methods returning
 * LiveData are re-run by Room whenever their table changes, while plain List and int methods run
 * synchronously on the caller's thread. Queries on synced = 0 collect rows not yet synced, and
 * every insert uses REPLACE, so a row with an existing primary key is overwritten.
 */
package ir.elviro.rozbarg.database.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.database.model.News;
import ir.elviro.rozbarg.database.model.Note;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface DaoAccess {

    @Query("SELECT * FROM News")
    LiveData<List<News>> getAllNews();

    /**
     * read = 0 keeps only unread news; setReadNews flips the flag, which drops the row from this
     * list.
     */
    @Query("SELECT * FROM News WHERE read = 0")
    LiveData<List<News>> getAllNewNews();

    /**
     * Notes are filtered with the Fav.ITEM constant, so Note follows the same item/folder
     * convention as Fav.
     */
    @Query("SELECT * FROM Note WHERE itemType = '" + Fav.ITEM + "' AND status = 1")
    LiveData<List<Note>> getAllNotes();

    /**
     * An empty list means no active note exists for that resource and type.
     */
    @Query("SELECT * FROM Note WHERE resID = :dataId AND type = :type AND itemType = '" + Fav.ITEM + "' AND status = 1")
    LiveData<List<Note>> noteExist(String dataId, int type);

    /**
     * Room returns the new row id; with REPLACE a conflicting row is deleted and inserted again.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertNews(News news);

    @Update
    void updateNews(News news);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertNews(ArrayList<News> news);

    /**
     * Deletes by ID alone, unlike the overload below, which matches the entity's primary key and
     * returns the number of rows removed.
     */
    @Query("DELETE FROM News WHERE ID = :id")
    void deleteNews(String id);

    @Delete
    int deleteNews(News news);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertNote(Note note);

    @Update
    void updateNote(Note note);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertNote(ArrayList<Note> coordData);

    @Delete
    int deleteNote(Note note);

    @Query("SELECT * FROM News WHERE ID = :id")
    LiveData<News> getNews(String id);

    @Query("SELECT * FROM Note WHERE type = :type AND itemType = '" + Fav.ITEM + "' AND status = 1")
    LiveData<List<Note>> getAllNoteFromType(int type);

    /**
     * No status or itemType filter, so folders and inactive rows are collected too.
     */
    @Query("SELECT * FROM Note WHERE synced = 0")
    List<Note> getNotSyncNote();

    @Query("DELETE FROM Note")
    void deleteAllNote();

    @Query("SELECT * FROM Fav WHERE type = :type AND itemType = '" + Fav.FOLDER + "' AND status = 1")
    LiveData<List<Fav>> getFavFoldersFromType(int type);

    @Query("SELECT * FROM Fav WHERE type = :type AND itemType = '" + Fav.FOLDER + "' AND status = 1")
    List<Fav> getFavFoldersFromTypeSync(int type);

    /**
     * The subquery gathers the parent IDs of active items with this resID and type; for example,
     * an item with resID 42 filed in folders A and B returns folders A and B.
     */
    @Query("SELECT * FROM Fav WHERE type = :type AND itemType = '" + Fav.FOLDER + "' AND status = 1 AND ID IN (SELECT parentID FROM Fav WHERE resID = :id AND type = :type AND itemType = '" + Fav.ITEM + "' AND status = 1)")
    LiveData<List<Fav>> getAllFolderHaveItemID(String id, int type);

    @Query("SELECT * FROM Fav WHERE type = :type AND itemType = '" + Fav.FOLDER + "' AND status = 1 AND ID IN (SELECT parentID FROM Fav WHERE resID = :id AND type = :type AND itemType = '" + Fav.ITEM + "' AND status = 1)")
    List<Fav> getAllFolderHaveItemIDSync(String id, int type);

    @Query("SELECT * FROM Note WHERE type = :type AND itemType = '" + Fav.FOLDER + "' AND status = 1")
    LiveData<List<Note>> getNoteFoldersFromType(int type);

    @Query("SELECT * FROM Fav WHERE type = :type AND parentID = :parentId AND itemType = '" + Fav.ITEM + "' AND status = 1")
    LiveData<List<Fav>> getFavItemInFolder(int type, String parentId);

    @Query("SELECT * FROM Fav WHERE type = :type AND parentID = :parentId AND itemType = '" + Fav.ITEM + "' AND status = 1")
    List<Fav> getFavItemInFolderSync(int type, String parentId);

    @Query("SELECT COUNT(*) FROM Fav WHERE type = :type AND itemType = '" + Fav.FOLDER + "' AND status = 1")
    int getFolderCountFromType(int type);

    @Query("SELECT * FROM Fav WHERE resID = :wordId AND type = :favTypeNumber AND itemType = '" + Fav.ITEM + "' AND status = 1")
    LiveData<List<Fav>> favExist(String wordId, int favTypeNumber);

    /**
     * Counts every active item of the type, whatever its parentID.
     */
    @Query("SELECT COUNT(*) FROM Fav WHERE type = :type AND itemType = '" + Fav.ITEM + "' AND status = 1")
    int getCountOfItemInFolderFromType(int type);

    @Query("SELECT COUNT(*) FROM Fav WHERE type = :type AND parentID = :folderId AND itemType = '" + Fav.ITEM + "' AND status = 1")
    int getFavCountInFolder(int type, String folderId);

    // Subjects are Taghche items (ExtraItemType value 1).
    @Query("SELECT * FROM Fav WHERE type = 1 AND itemType = '" + Fav.FOLDER + "' AND status = 1 AND ID IN (SELECT parentID FROM Fav WHERE resID = :id AND type = 1 AND itemType = '" + Fav.ITEM + "' AND status = 1)")
    List<Fav> getAllSubjectFolderSync(String id);

    /**
     * itemType is a parameter here, so the same query lists either subfolders or items under one
     * parent.
     */
    @Query("SELECT * FROM Fav WHERE parentID = :wordId AND itemType = :itemType AND type = :favTypeNumber AND status = 1")
    List<Fav> getFavByParentID(String wordId, String itemType, int favTypeNumber);

    /**
     * Two updateFavs overloads exist; an ArrayList argument binds to the ArrayList version at
     * compile time, and both update by primary key.
     */
    @Update
    void updateFavs(List<Fav> fav);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertFav(ArrayList<Fav> dataModelLive);

    @Delete
    int deleteFav(Fav fav);

    @Update
    void updateFav(Fav fav);

    @Update
    void updateFavs(ArrayList<Fav> fav);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertFav(Fav fav);

    /**
     * Clears the whole Fav table, including unsynced rows.
     */
    @Query("DELETE FROM Fav")
    void deleteAllFav();

    @Query("UPDATE News SET read = 1 WHERE ID = :id")
    void setReadNews(String id);

    @Query("SELECT * FROM News WHERE synced = 0")
    List<News> getNotSyncAllNews();

    @Query("SELECT * FROM Fav WHERE synced = 0")
    List<Fav> getNotSyncFav();
}
