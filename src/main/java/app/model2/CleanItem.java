/*
 * Mutable holder for one cleanup entry. Package name, title, size and count can be read back,
 * while summary, type and detail are only set. Defaults apply to whatever a constructor leaves
 * out.
 */
package app.model2;

public class CleanItem {

    private String packageName;
    private String title;
    private String summary;
    /**
     * Fields left out by a constructor keep these defaults: detail non-null, count 0, level 1 and
     * status 0.
     */
    private String detail = "";
    private int count = 0;
    private int level = 1;
    private int size;
    private int status =0;
    private int type;

    public CleanItem(){
    }

    public CleanItem(String packageName){
        this.packageName = packageName;
    }

    /**
     * Sets only these four fields, so summary stays null and type 0.
     */
    public CleanItem(String packageName,String title,int size,int count){
        this.packageName = packageName;
        this.title = title;
        this.size = size;
        this.count = count;
    }


    public String getPackageName(){
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public int getSize() {
        return size;
    }

    public void setSummary(String summary){
        this.summary = summary;
    }

    public void setType(int type){
        this.type = type;
    }

    public void setDetail(String detail){
        this.detail = detail;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSize(int size){
        this.size = size;
    }
}
