/*
 * Maps numeric ids to the three question contact actions.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.question;

public enum QuestionDetailEnum {
    CALL(0), URL(2), SMS(1);

    int val;

    QuestionDetailEnum(int val) {
        this.val = val;
    }

    /**
     * Switches on the given id, not on val. Any id other than 1 or 2 returns CALL.
     */
    public static QuestionDetailEnum getFromID(int id) {
        switch (id) {

            case 0:
            default:
                return CALL;
            case 2:
                return URL;
            case 1:
                return SMS;
        }
    }
}
