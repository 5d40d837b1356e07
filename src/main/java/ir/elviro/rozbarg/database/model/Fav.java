package ir.elviro.rozbarg.database.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import ir.elviro.rozbarg.model.ItemBaseModel;
import ir.elviro.rozbarg.util.GsonBuilder;

import java.util.UUID;

/**
 * A favourite or a favourites folder, told apart by itemType. A folder's data is its name; a
 * favourite's parentID is its folder's ID. The ID is made on the device, so it exists before the
 * first sync and is the id the server stores. Changing a field that sendFav sends (all but the ID)
 * marks the row unsynced.
 */
@Entity
public class Fav extends ItemBaseModel {
    public static final String FOLDER = "folder";
    public static final String ITEM = "item";

    @PrimaryKey
    @NonNull
    private String ID = UUID.randomUUID().toString();

    private String parentID = "";

    /**
     * Id of the favourite's item on the server.
     */
    private String resID = "";

    private String data = "";

    /**
     * The ExtraItemType value.
     */
    private int type;

    private String itemType = ITEM;

    /**
     * 1 active, 0 deleted.
     */
    private int status = 1;

    // Declared last: Room sets the fields in this order, so a stored flag wins over the reset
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
