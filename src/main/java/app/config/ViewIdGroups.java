package app.config;

import kr.or.valsatec.longtermcare.R;

public class ViewIdGroups {
    public static final int[] toggleGroupOne = {R.drawable.toggleGroupOne1, R.drawable.toggleGroupOne2, R.drawable.toggleGroupOne3, R.drawable.toggleGroupOne4, R.drawable.toggleGroupOne5};
    public static final int[] toggleGroupTwo = {R.drawable.toggleGroupTwo1, R.drawable.toggleGroupOne1, R.drawable.toggleGroupOne2, R.drawable.toggleGroupOne3, R.drawable.toggleGroupOne4, R.drawable.toggleGroupOne5};
    public static final int[] toggleGroupThree = {R.drawable.toggleGroupThree1, R.drawable.toggleGroupThree2, R.drawable.toggleGroupThree3};
    public static final int[] toggleGroupFour = {R.drawable.toggleGroupThree1, R.drawable.toggleGroupThree2, R.drawable.toggleGroupFour3};
    public static final int[] toggleGroupFive = {R.drawable.toggleGroupThree1, R.drawable.toggleGroupThree2};
    public static final int[] emptyIds = new int[0];
}
