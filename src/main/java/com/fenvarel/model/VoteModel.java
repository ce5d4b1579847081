package com.fenvarel.model;

import java.io.Serializable;

/**
 * A vote of an announcement: title, type ("1" several choices, "0" one), how many may be chosen, options joined by ",".
 */
public class VoteModel implements Serializable {
    private String title;
    private String type;
    /**
     * chooseCount is text; parse it before comparing with the number of ticked options.
     */
    private String chooseCount;
    /**
     * Options must not themselves hold ",", since detail joins them with it.
     */
    private String detail;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChooseCount() {
        return chooseCount;
    }

    public void setChooseCount(String chooseCount) {
        this.chooseCount = chooseCount;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
