package app.account;

import java.util.List;

/** One group of the app-lock mask list: a header title and the records whose switch is in the group's state. */
public class AppGroup {
    private List<ItemRecord> apps;
    private GroupState state;
    private String title;

    public List<ItemRecord> getApps() {
        return apps;
    }

    public void setApps(List<ItemRecord> apps) {
        this.apps = apps;
    }

    public GroupState getState() {
        return state;
    }

    public void setState(GroupState state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
