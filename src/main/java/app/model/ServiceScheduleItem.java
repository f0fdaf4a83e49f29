package app.model;

/** One row of the service plan list (SvcScheduleAdapter); bgType 1 to 3 picks the row colours. */
public class ServiceScheduleItem {
    public String time;
    public String name;
    public String number;
    public String type;
    public String center;
    public int bgType;
}
