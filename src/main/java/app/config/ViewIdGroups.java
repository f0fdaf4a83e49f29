package app.config;

public class ViewIdGroups {
    public static final int[] toggleGroupOne = {R.id.toggleGroupOne1, R.id.toggleGroupOne2, R.id.toggleGroupOne3, R.id.toggleGroupOne4, R.id.toggleGroupOne5};
    public static final int[] toggleGroupTwo = {R.id.toggleGroupTwo1, R.id.toggleGroupOne1, R.id.toggleGroupOne2, R.id.toggleGroupOne3, R.id.toggleGroupOne4, R.id.toggleGroupOne5};
    public static final int[] toggleGroupThree = {R.id.toggleGroupThree1, R.id.toggleGroupThree2, R.id.toggleGroupThree3};
    public static final int[] toggleGroupFour = {R.id.toggleGroupThree1, R.id.toggleGroupThree2, R.id.toggleGroupFour3};
    public static final int[] toggleGroupFive = {R.id.toggleGroupThree1, R.id.toggleGroupThree2};
    public static final int[] emptyIds = new int[0];
}
