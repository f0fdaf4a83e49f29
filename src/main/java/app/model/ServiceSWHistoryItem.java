package app.model;

/** One row of the social worker service history list (SvcOfferSummaryAdapter), texts as shown. */
public class ServiceSWHistoryItem {
    public String name;
    public String number;
    public String startTime;
    public String finishTime;
    public String totalTime;
    public String type;
    public String center;
    public String price;
}
