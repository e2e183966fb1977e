/*
 * Reply carrying a list of age options as strings, next to the common result fields it inherits.
 */
package com.app.model.protocol;

import java.util.List;

/**
 * 可选的年龄
 */
public class AgesP extends GeneralResultP {
    private List<String> ages;

    public List<String> getAges() {
        return ages;
    }

    public void setAges(List<String> ages) {
        this.ages = ages;
    }
}
