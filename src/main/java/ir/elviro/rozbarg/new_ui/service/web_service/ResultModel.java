package ir.elviro.rozbarg.new_ui.service.web_service;

/**
 * A server reply: its status and message, its data (a JSONArray as WebService builds it), the
 * next page's link and the meta object's text.
 */
public class ResultModel<T> {
    boolean status;
    String message;
    private T data;
    private String nextPage;
    private String meta;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }
}
