/*
 * Holds one label, content and editable triple for the profile list; desc is a string resource id
 * that UserInfoActivity matches against fixed R.string values.
 */
package com.zenreren.cpbase.userinfo.userinfosetting.bean;

/** One row of the profile list: its label (a string resource), its content, and whether it can be changed. */
public class InfoItem {
    private int desc;
    private String modCon;
    private boolean edit;

    /**
     * Content and editability are set only here; only desc has a setter.
     */
    public InfoItem(int desc, String modCon, boolean edit) {
        this.desc = desc;
        this.modCon = modCon;
        this.edit = edit;
    }

    public int getDesc() {
        return desc;
    }

    public void setDesc(int desc) {
        this.desc = desc;
    }

    public String getModCon() {
        return modCon;
    }

    public boolean isEdit() {
        return edit;
    }
}
