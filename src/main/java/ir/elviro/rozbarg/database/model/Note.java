package ir.elviro.rozbarg.database.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import ir.elviro.rozbarg.model.ItemBaseModel;
import ir.elviro.rozbarg.util.GsonBuilder;

import java.util.UUID;

/**
 * A note or a notes folder, told apart by itemType as in Fav. The ID is made on the device, so it
 * exists before the first sync and is the id the server stores. Changing a field that sendNote sends
 * (all but the ID) marks the row unsynced.
 */
@Entity
public class Note extends ItemBaseModel {

    @PrimaryKey
    @NonNull
    private String ID = UUID.randomUUID().toString();

    private String parentID = "";

    /**
     * Id of the noted item on the server.
     */
    private String resID = "";

    private String data = "";

    private String title = "";

    private String note = "";

    /**
     * The ExtraItemType value.
     */
    private int type;

    private String itemType = Fav.ITEM;

    /**
     * 1 active, 0 deleted.
     */
    private int status = 1;

    // Declared last: Room sets the fields in this order, so a stored flag wins over the resets
    // that the setters above make.
    private boolean synced;

    @Override
    @NonNull
    public String getID() {
        return ID;
    }

    public void setID(@NonNull String ID) {
        this.ID = ID;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
        synced = false;
    }

    public String getResID() {
        return resID;
    }

    public void setResID(String resID) {
        this.resID = resID;
        synced = false;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
        synced = false;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        synced = false;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
        synced = false;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        synced = false;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        synced = false;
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
