package app.model;

/** One row of the service history list (SvcOfferListAdapter), texts as shown. */
public class ServiceHistoryItem {
    public String name;
    public String number;
    public String startTime;
    public String finishTime;
    public String totalTime;
    public String type;
    public String center;
    public String price;
}
