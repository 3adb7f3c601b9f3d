/*
 * Immutable menu entry pairing a code, which MenuFragment switches on, with the icon and text
 * resource ids that MenuAdapter draws.
 */
package com.landerio.tineol.menu;

class MenuItem {

    private final int iconResource;
    private final int textResource;
    private final int code;

    MenuItem(int menuCode, int iconResource, int textResource) {
        this.code = menuCode;
        this.iconResource = iconResource;
        this.textResource = textResource;
    }

    int getCode() {
        return code;
    }

    int getIconResource() {
        return iconResource;
    }

    int getTextResource() {
        return textResource;
    }

}
