package ir.elviro.rozbarg.database.model;

/**
 * The content categories. value is what the database and the server store.
 */
public enum ExtraItemType {
    Taghche(1), Safir(2), Koshk(3), Naghare(4);

    public final int value;

    ExtraItemType(int value) {
        this.value = value;
    }

    /**
     * Maps a stored value back to its category; an unknown value gives Taghche.
     */
    public static ExtraItemType getExtraItemType(int value) {
        for (ExtraItemType type : values()) {
            if (type.value == value)
                return type;
        }
        return Taghche;
    }
}
