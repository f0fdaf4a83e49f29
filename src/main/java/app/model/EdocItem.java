package app.model;

/** One e-document of EdocListAdapter: its title and the document form code it opens. */
public class EdocItem {
    public String title;
    public String docFormCode;
}
