/*
 * Holds one news entry as four plain strings, each with a getter and setter; no value is checked,
 * so a field stays null until it is set.
 */
package molo.data.news;

/**
 * One news entry from the news server: its id, title, text and publishing date.
 */
public class NewsItem {
    private String id;
    private String title;
    private String content;
    /**
     * Kept exactly as given to setPublishDate; nothing here parses it as a date.
     */
    private String publishDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the publishing date; it pairs with setPublishDate, and there is no setTime.
     */
    public String getTime() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }
}
