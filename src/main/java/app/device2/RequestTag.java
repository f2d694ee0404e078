/*
 * Wraps one link string, set at construction and only readable afterwards.
 */
package app.device2;

public class RequestTag {
    private String link;

    public RequestTag(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }
}
