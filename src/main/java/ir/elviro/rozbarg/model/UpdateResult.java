package ir.elviro.rozbarg.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to the version check, mapped by Gson.
 */
public class UpdateResult {

    @SerializedName("has_update")
    private boolean hasUpdate;

    /**
     * True when the installed version is below the lowest one the server still accepts.
     */
    @SerializedName("force")
    private boolean force;

    public boolean hasUpdate() {
        return hasUpdate;
    }

    public boolean isForce() {
        return force;
    }
}
