/*
 * Holds one question entry as parsed from JSON by Gson, turning the stored colour string and type
 * number into values the UI can use when they are read.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.question.model;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import ir.elviro.rozbarg.new_ui.view_model.home.pages.question.QuestionDetailEnum;

public class QuestionItem{

    private int image ;
    @SerializedName("title")
    private String name;
    /**
     * The JSON key "summery" fills this short text, while the key "description" fills
     * descriptionLong.
     */
    @SerializedName("summery")
    private String description;
    @SerializedName("description")
    private String descriptionLong;
    @SerializedName("number")
    private String number;
    @SerializedName("color")
    private String color;
    @SerializedName("type")
    private int type;
    /**
     * image and recommended have no SerializedName, so Gson matches them by their field names if
     * those keys appear in the JSON.
     */
    private boolean recommended;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * A null or empty colour falls back to black; any other value goes to Color.parseColor, which
     * accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for text
     * it cannot parse.
     */
    public int getColor() {
        if (color == null || color.equals(""))
            return Color.parseColor("#000000");
        return Color.parseColor(color);
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDescriptionLong() {
        return descriptionLong;
    }

    public void setDescriptionLong(String descriptionLong) {
        this.descriptionLong = descriptionLong;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public String getNumber() {
        return number;

    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * The raw int is mapped through QuestionDetailEnum.getFromID on every call.
     */
    public QuestionDetailEnum getType() {
        return QuestionDetailEnum.getFromID(type);
    }

    public void setType(int type) {
        this.type = type;
    }
}
