/*
 * Room entity for a news item; the app's Gson instance writes the whole object as its data string
 * through toDataString.
 */
package ir.elviro.rozbarg.database.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import ir.elviro.rozbarg.model.ItemBaseModel;
import ir.elviro.rozbarg.util.GsonBuilder;

/**
 * A news item kept on the device under the server's id, with a read mark and a synced flag.
 */
@Entity
public class News extends ItemBaseModel {

    /**
     * Unlike Fav and Note, no ID is made here, so the caller sets the server's id, and rows with
     * equal IDs share one primary key.
     */
    @PrimaryKey
    @NonNull
    private String ID = "";

    private String title = "";

    private String data = "";

    private boolean read;

    /**
     * Unlike in Fav and Note, no setter here clears this flag; only setSynced changes it.
     */
    private boolean synced;

    @Override
    @NonNull
    public String getID() {
        return ID;
    }

    public void setID(@NonNull String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    @Override
    public String toDataString() {
        return GsonBuilder.getInstance().toJson(this);
    }
}
