/*
 * Wraps a tab's title and two int icon ids behind CustomTabEntity; the tab layout reads them
 * through the three getters and picks the selected or unselected icon by the tab's state.
 */
package com.briralia.handshop.modle;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * A tab of a CommonTabLayout: its title and icons.
 */
public class TabEntity implements CustomTabEntity {

    /**
     * The fields are final, so a tab can't change once it is built.
     */
    private final String title;
    private final int selectedIcon;
    private final int unSelectedIcon;

    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
