/*
 * Reply pairing one course's details with a script bean; each stays null until its setter runs, so
 * callers should check both before reading them.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.DetailsB;
import com.app.model.protocol.bean.ScriptB;

/**
 * 课程详情与附加脚本
 */
public class DetailsP extends GeneralResultP {
    private DetailsB details;
    private ScriptB script;

    public DetailsB getDetails() {
        return details;
    }

    public void setDetails(DetailsB details) {
        this.details = details;
    }

    public ScriptB getScript() {
        return script;
    }

    public void setScript(ScriptB script) {
        this.script = script;
    }
}
