package app.model;

/** One row of the side menu (SideMenuAdapter): icon drawable and label. */
public class SideMenuItem {
    public int iconResId;
    public String title;
}
