/*
 * Reply holding the article categories as a list of ClassifiesB, each a name plus an int classify
 * value.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.ClassifiesB;

import java.util.List;

/**
 * 精选文章的分类
 */
public class ClassifiesP extends GeneralResultP {
    private List<ClassifiesB> classifies;

    public List<ClassifiesB> getClassifies() {
        return classifies;
    }

    public void setClassifies(List<ClassifiesB> classifies) {
        this.classifies = classifies;
    }
}
