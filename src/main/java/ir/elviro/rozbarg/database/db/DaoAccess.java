package ir.elviro.rozbarg.database.db;

import androidx.lifecycle.LiveData;

import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.database.model.News;
import ir.elviro.rozbarg.database.model.Note;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries and writes for News, Note and Fav rows. Methods returning LiveData deliver results to
 * observers. Methods returning a plain List, count or row id hand the result straight back to the
 * caller. The getNotSync methods return rows not yet marked as synced.
 */
public interface DaoAccess {

    LiveData<List<News>> getAllNews();

    LiveData<List<News>> getAllNewNews();

    LiveData<List<Note>> getAllNotes();

    LiveData<List<Note>> noteExist(String dataId, int type);

    long insertNews(News news);

    void updateNews(News news);

    /**
     * Overloads take a whole list, so batches are written in one call.
     */
    void insertNews(ArrayList<News> news);

    void deleteNews(String id);

    int deleteNews(News news);

    long insertNote(Note note);

    void updateNote(Note note);

    void insertNote(ArrayList<Note> coordData);

    int deleteNote(Note note);

    LiveData<News> getNews(String id);

    LiveData<List<Note>> getAllNoteFromType(int type);

    List<Note> getNotSyncNote();

    void deleteAllNote();

    LiveData<List<Fav>> getFavFoldersFromType(int type);

    List<Fav> getFavFoldersFromTypeSync(int type);

    LiveData<List<Fav>> getAllFolderHaveItemID(String id, int type);

    List<Fav> getAllFolderHaveItemIDSync(String id, int type);

    LiveData<List<Note>> getNoteFoldersFromType(int type);

    LiveData<List<Fav>> getFavItemInFolder(int type, String parentId);

    List<Fav> getFavItemInFolderSync(int type, String parentId);

    int getFolderCountFromType(int type);

    LiveData<List<Fav>> favExist(String wordId, int favTypeNumber);

    int getCountOfItemInFolderFromType(int type);

    int getFavCountInFolder(int type, String folderId);

    List<Fav> getAllSubjectFolderSync(String id);

    List<Fav> getFavByParentID(String wordId, String itemType, int favTypeNumber);

    void updateFavs(List<Fav> fav);

    void insertFav(ArrayList<Fav> dataModelLive);

    int deleteFav(Fav fav);

    void updateFav(Fav fav);

    void updateFavs(ArrayList<Fav> fav);

    long insertFav(Fav fav);

    void deleteAllFav();

    void setReadNews(String id);

    List<News> getNotSyncAllNews();

    List<Fav> getNotSyncFav();
}
