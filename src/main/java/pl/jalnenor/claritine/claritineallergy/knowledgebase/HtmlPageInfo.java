/*
 * Holds one page's toolbar title string resource, a view id and an HTML file name;
 * HtmlPagerFragment creates these and reads the title and file name.
 */
package pl.jalnenor.claritine.claritineallergy.knowledgebase;

public class HtmlPageInfo {

    private int titleResId;

    public int getTitleResId() {
        return titleResId;
    }

    private int viewId;

    private String fileName;

    public HtmlPageInfo(int titleResId, int viewId, String fileName) {
        this.titleResId = titleResId;
        this.viewId = viewId;
        this.fileName = fileName;
    }

    public HtmlPageInfo() {

    }

    public String getFileName() {
        return fileName;
    }


}
